/*
 * Backs the SMS and contacts Uris in tests with an in-memory SQLite database: insert writes a row
 * to the table chosen by the Uri's authority, and query reads rows back after a permission check.
 * The static lists and flag are shared by every instance, while each object opens its own database
 * in onCreate. Because onCreate also resets the shared state, registering the provider at the
 * start of a test clears what the last test left. call records a scanned file and answers with a
 * media Uri numbered by how many files have been scanned.
 */
package com.raltetra.ae;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for Android's SMS, contacts and media providers. It holds the rows a test
 * inserts, and like Android's SMS provider sorts by date, newest first, when no order is asked;
 * like Android's, it refuses a query from an app that lacks READ_SMS or READ_CONTACTS.
 * It keeps each cursor it hands out, and answers no cursor while unavailable, as Android's
 * resolver does when the provider is gone. Scanning a file gives it a media content Uri: Android scans the camera's output file, and a
 * shared file, of an app that targets SDK 23 before the other app gets it.
 */
public class HostProvider extends ContentProvider {
    /**
     * Files passed to call, in order; its size numbers the Uri that call returns, so the first
     * scan gives .../file/1 and the second .../file/2.
     */
    public static final List<File> scanned = new ArrayList<>();
    /**
     * Every cursor that query returned, kept so a test can check afterwards that each one was
     * closed.
     */
    public static final List<Cursor> cursors = new ArrayList<>();
    /**
     * When set, query still checks the permission and then returns null; tests set it between
     * calls.
     */
    public static boolean unavailable;
    private SQLiteDatabase db;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The arg is taken as a file path; method and extras are ignored, so any call name records
        // a scan.
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
        return out;
    }

    @Override
    public boolean onCreate() {
        scanned.clear();
        cursors.clear();
        unavailable = false;
        // A null path makes an in-memory database, so its rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER, body TEXT, read INTEGER, person INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        return true;
    }

    private static boolean isSms(Uri uri) {
        return "sms".equals(uri.getAuthority());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the authority picks the permission and the table; any authority other than sms is
        // treated as contacts.
        String permission = isSms(uri) ? Manifest.permission.READ_SMS : Manifest.permission.READ_CONTACTS;
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
        // The newest-first default applies to SMS alone; contacts keep the caller's order or none.
        if (isSms(uri) && sortOrder == null) sortOrder = "date DESC";
        // Checked after the permission test, so a caller without the permission gets the exception
        // even while unavailable.
        if (unavailable) return null;
        Cursor cursor = db.query(isSms(uri) ? "sms" : "contacts", projection, selection, selectionArgs, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and that number becomes the last
        // segment of the returned Uri.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(isSms(uri) ? "sms" : "contacts", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * delete and update change nothing and report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
