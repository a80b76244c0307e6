/*
 * Mutable, serializable description of one styled text element. It covers size, colours, stroke,
 * shadow, font, margins, background tile and effect type, all kept in public fields that editors
 * read and write directly. The constructor gives every field a default, and copyStyleFrom moves
 * only the colour-and-effect subset from another template. setLineCount reports changes in line
 * count to an optional package-level ChangeListener.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;

import com.raltetra.ae.R;

import java.io.Serializable;

/**
 * Style and layout of one text element. For Java serialization to succeed, each non-null field
 * value, listener included, must itself be serializable.
 */
public class Template implements Serializable {
    public float width;
    public int height;
    public boolean autoFit;
    public boolean strikeThru;
    public float scale;
    public Layout.Alignment alignment;
    public TemplateType type;
    public RectF bounds;
    public String label;
    public int textColor;
    public int strokeColor;
    public float strokeWidth;
    public int shadowColor;
    public int shadowRadius;
    public int shadowX;
    public int shadowY;
    public Shadow shadow;
    public float fontSize;
    public FontToolbar.FontItem font;
    public int rotation;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public float marginX;
    public float marginY;
    public int tileResId;
    public int[] gradientColors;
    public boolean rainbow;

    /**
     * Package-private, so only code in this package can attach it; setLineCount skips the
     * notification while it is null.
     */
    ChangeListener listener;
    /**
     * Changed only through setLineCount, which keeps it in step with what the listener was told.
     */
    private int lineCount;

    /**
     * str replaces the earlier label. type stays null for the solid templates built by
     * TemplateCatalog. strokeWidth defaults to 0.
     */
    public Template(String str) {
        width = 60.0F;
        height = 80;
        autoFit = false;
        alignment = Layout.Alignment.ALIGN_CENTER;
        type = null;
        label = "ጽሑፍ - Text";
        textColor = Color.WHITE;
        strokeColor = Color.BLACK;
        strokeWidth = 0.0F;
        shadowColor = Color.BLACK;
        shadowRadius = 2;
        // The chained assignment sets both shadowX and shadowY to 1.
        shadowY = shadowX = 1;
        shadow = null;
        fontSize = 13.0F;
        // Every new template points at the same static default font item, not at a copy of its
        // own.
        font = FontToolbar.FontItem.defaultItem;
        rotation = 0;
        bold = false;
        italic = false;
        underline = false;
        marginX = 20.0F;
        marginY = 50.0F;
        // A tile drawable id is set even while type is null, so every template carries a tile id
        // from the start.
        tileResId = R.drawable.zebra_tile;
        gradientColors = null;
        rainbow = false;
        label = str;

    }

    public Template() {
        // Passes the same label literal that the main constructor writes first, so both
        // constructors end with that label.
        this("ጽሑፍ - Text");
    }

    /**
     * Copies only colors, type, rainbow flag, gradient, tile and strokeWidth. Size, font, margins,
     * label and shadowRadius stay as they were. The gradient array is shared, not copied.
     */
    public void copyStyleFrom(Template textElement) {
        textColor = textElement.textColor;
        shadowColor = textElement.shadowColor;
        strokeColor = textElement.strokeColor;

        // type and rainbow are copied together, so the target takes on the source's effect as well
        // as its colours.
        type = textElement.type;
        rainbow = textElement.rainbow;
        gradientColors = textElement.gradientColors;

        tileResId = textElement.tileResId;
        strokeWidth = textElement.strokeWidth;
    }

    /**
     * The listener fires only on a real change. lineCount starts at 0, so a first call with 0
     * notifies no one.
     */
    public void setLineCount(int lineCount) {
        if (this.lineCount != lineCount) {
            this.lineCount = lineCount;
            if (listener != null) {
                listener.onLineCountChanged(lineCount, this);
            }
        }
    }

    /**
     * Receives the template along with the count, so one listener can serve several templates.
     */
    public interface ChangeListener {
        void onLineCountChanged(int lineCount, Template textElement);
    }
    public enum TemplateType {
        PATTERN,
        EMBOSE,
        RAINBOW,
    }
    /**
     * Shadow settings; Template.shadow starts null, so a template has a shadow only once one is
     * assigned.
     */
    public static class Shadow implements Serializable {
        /**
         * Black with alpha 0x75, which is 117 of 255, about 46% opaque.
         */
        private int color = Color.parseColor("#75000000");
        /**
         * Offsets are kept in dp, and the Px getters convert them with DrawingView.dpToPx.
         */
        private float offsetX = 2;
        private float offsetY = 1;
        /**
         * Public, unlike the other fields, and RECTANGLE by default.
         */
        public Shape shape = Shape.RECTANGLE;

        public int getColor() {
            return color;
        }

        public float getOffsetX() {
            return offsetX;
        }

        /**
         * With a null context the dp value is returned unconverted.
         */
        public float getOffsetXPx(Context context) {
            if (context == null) return offsetX;
            return DrawingView.dpToPx(offsetX, context.getResources());
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getOffsetYPx(Context context) {
            // Same rule as the X offset: a null context returns the raw dp value.
            if (context == null) return offsetY;
            return DrawingView.dpToPx(offsetY, context.getResources());
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }
    }
    public enum Shape {
        RECTANGLE, CIRCLE
    }

}
