package com.raltetra.ae;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for Android's media provider: scanning a file gives it a content Uri. Android
 * scans the camera's output file of an app that targets SDK 23 before the camera gets it.
 */
public class MediaProvider extends ContentProvider {
    public static final List<File> scanned = new ArrayList<>();

    @Override
    public boolean onCreate() {
        scanned.clear();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
