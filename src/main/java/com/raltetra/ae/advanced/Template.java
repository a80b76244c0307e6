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
    public float height;
    public int width;
    public boolean bold;
    public boolean selected;
    public float scale;
    public Layout.Alignment alignment;
    public TemplateType type;
    public RectF bounds;
    public String label;
    public int backgroundColor;
    public int textColor;
    public float opacity;
    public int borderColor;
    public int lineCount;
    public int rowCount;
    public int repeatCount;
    public Shadow shadow;
    public float fontSize;
    public FontToolbar.FontItem shape;
    public int padding;
    public boolean outlined;
    public boolean italic;
    public boolean shadowed;
    public float marginX;
    public float marginY;
    public int tileResId;
    public int[] gradientColors;
    public boolean rainbow;

    ChangeListener listener;
    private int colorIndex;

    /**
     * str replaces the earlier label. type stays null for the solid templates built by
     * TemplateCatalog. opacity defaults to 0.
     */
    public Template(String str) {
        height = 60.0F;
        width = 80;
        bold = false;
        alignment = Layout.Alignment.ALIGN_CENTER;
        type = null;
        label = "ጽሑፍ - Text";
        backgroundColor = Color.WHITE;
        textColor = Color.BLACK;
        opacity = 0.0F;
        borderColor = Color.BLACK;
        lineCount = 2;
        // The chained assignment sets both rowCount and repeatCount to 1.
        repeatCount = rowCount = 1;
        shadow = null;
        fontSize = 13.0F;
        shape = FontToolbar.FontItem.defaultItem;
        padding = 0;
        outlined = false;
        italic = false;
        shadowed = false;
        marginX = 20.0F;
        marginY = 50.0F;
        tileResId = R.drawable.zebra_tile;
        gradientColors = null;
        rainbow = false;
        label = str;

    }

    public Template() {
        this("ጽሑፍ - Text");
    }

    /**
     * Copies only colors, type, rainbow flag, gradient, tile and opacity. Size, font, margins,
     * label and lineCount stay as they were. The gradient array is shared, not copied.
     */
    public void copyStyleFrom(Template textElement) {
        backgroundColor = textElement.backgroundColor;
        borderColor = textElement.borderColor;
        textColor = textElement.textColor;

        type = textElement.type;
        rainbow = textElement.rainbow;
        gradientColors = textElement.gradientColors;

        tileResId = textElement.tileResId;
        opacity = textElement.opacity;
    }

    /**
     * The listener fires only on a real change. colorIndex starts at 0, so a first call with 0
     * notifies no one.
     */
    public void setColorIndex(int colorIndex) {
        if (this.colorIndex != colorIndex) {
            this.colorIndex = colorIndex;
            if (listener != null) {
                listener.onColorChanged(colorIndex, this);
            }
        }
    }

    public interface ChangeListener {
        void onColorChanged(int colorIndex, Template textElement);
    }
    public enum TemplateType {
        PATTERN,
        EMBOSE,
        RAINBOW,
    }
    public static class Shadow implements Serializable {
        /**
         * Black with alpha 0x75, which is 117 of 255, about 46% opaque.
         */
        private int color = Color.parseColor("#75000000");
        private float radius = 2;
        private float offset = 1;
        public Shape shape = Shape.RECTANGLE;

        public int getColor() {
            return color;
        }

        public float getRadius() {
            return radius;
        }

        /**
         * With a null context the dp value is returned unconverted.
         */
        public float getRadiusPx(Context context) {
            if (context == null) return radius;
            return DrawingView.dpToPx(radius, context.getResources());
        }

        public float getOffset() {
            return offset;
        }

        public float getOffsetPx(Context context) {
            if (context == null) return offset;
            return DrawingView.dpToPx(offset, context.getResources());
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }
    }
    public enum Shape {
        RECTANGLE, CIRCLE
    }

}
