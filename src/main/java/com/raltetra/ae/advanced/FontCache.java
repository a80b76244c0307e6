/*
 * Caches Android Typeface objects in one shared map so each font is built only once. loadFromFile
 * keys by the bare file name, and loadFromAsset keys by the asset path as given. A failed load is
 * never stored, so the next call tries again.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * A simple tool to cache the loading of typefaces.
 */
public class FontCache {
    HashMap<String, Typeface> typefaces = new HashMap<>();

    public Typeface loadFromFile(File file) {
        if (file == null) return null;
        if (typefaces.get(file.getName()) != null)
            return typefaces.get(file.getName());

        try {
            Typeface typeface = Typeface.createFromFile(file);
            typefaces.put(file.getName(), typeface);
            return typeface;
        }
        catch (RuntimeException ignored){
            // When a file font fails to load, this method returns null. loadFromAsset instead
            // falls back to a default typeface.
            return null;
        }
    }

    public Typeface loadFromAsset(String fontFileName, final Context context) {
        if (typefaces.get(fontFileName) != null)
            return typefaces.get(fontFileName);
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), fontFileName);
            typefaces.put(fontFileName, tf);
            Log.w("BizCards", "Typeface created- " + fontFileName);
            return tf;
        } catch (Exception e) {
            e.printStackTrace();
            if(fontFileName == FontToolbar.fontNames.get(0))
                return Typeface.DEFAULT_BOLD;
            else
                return Typeface.DEFAULT;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
