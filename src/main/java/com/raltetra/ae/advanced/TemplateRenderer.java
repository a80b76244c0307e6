/*
 * Declares a renderer API for one template: its size, bounds and corner radius, its stroke width
 * and text height, its text style, and refresh hooks. Each body is throw null, which in Java
 * throws a NullPointerException. Any call therefore fails at run time, and nothing can use a
 * return value.
 */
package com.raltetra.ae.advanced;

import android.graphics.RectF;
import android.text.Layout;

/**
 * Placeholder implementation: every member throws.
 */
public class TemplateRenderer {
    public Template getTemplate() {
        throw null;
    }

    public int getWidth() {
        throw null;
    }

    public RectF getBounds() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public void refresh() {
        throw null;
    }

    public void applyTextStyle(FontToolbar.FontItem fontItem, boolean bold, boolean italic, boolean underline, boolean strikeThru, int color, Layout.Alignment alignment) {
        throw null;
    }

    public void setStrokeWidth(int i) {
        throw null;
    }

    public void setCornerRadius(int progress) {
        throw null;
    }

    public int getCornerRadius() {
        throw null;
    }

    public void onTextsDrawn() {
        throw null;
    }

    public void setTextHeight(int height) {
        throw null;
    }
}
