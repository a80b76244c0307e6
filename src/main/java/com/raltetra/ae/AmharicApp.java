/*
 * Keeps one application object reachable through a static accessor and uses it as a hand-off point
 * between screens. One screen stores the typed text or a picked image Uri, and the screen it opens
 * reads it back. All font lookups go through the single FontCache field, trying the file first and
 * the asset second.
 */
package com.raltetra.ae;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;

import com.raltetra.ae.advanced.FontCache;
import com.raltetra.ae.advanced.FontToolbar;

import java.io.File;

/**
 * The application: holds the text and image Uri that one screen hands on to the next, and loads
 * fonts through one FontCache.
 */
public class AmharicApp extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static AmharicApp instance;
    private final FontCache fontCache = new FontCache();
    /**
     * Each setter overwrites the last value, and nothing here clears either field.
     */
    private String pendingText;
    private Uri pendingUri;

    public static AmharicApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getPendingText() {
        return pendingText;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    public Uri getPendingUri() {
        return pendingUri;
    }

    public void setPendingUri(Uri pendingUri) {
        this.pendingUri = pendingUri;
    }

    /**
     * A font from the custom folder by its file, else the asset named by its fileName.
     */
    public Typeface resolveTypeface(FontToolbar.FontItem item, Context context) {
        Typeface typeface = fontCache.loadFromFile(item.file);
        return typeface != null ? typeface : fontCache.loadFromAsset(item.fileName, context);
    }

    public Typeface getTypefaceByName(String fileName) {
        return fontCache.loadFromAsset(fileName, this);
    }

    public Typeface getTypeface(FontToolbar.FontItem item) {
        // Unlike resolveTypeface there is no asset fallback, so this returns whatever loadFromFile
        // gives, null included.
        return fontCache.loadFromFile(item.file);
    }

    /**
     * The folder on external storage where the user puts .ttf and .otf files.
     */
    public File getCustomFontDir() {
        return new File(Environment.getExternalStorageDirectory(), "AmharicFonts");
    }
}
