/*
 * Static helpers that add an emboss mask filter, a rotated multi-color linear gradient or a bitmap
 * shader to a Paint. Each one returns the same Paint so calls can be chained, and a null Paint
 * gives null.
 */
package com.raltetra.ae.advanced;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class PaintUtils {
    public static Paint applyEmboss(Paint p){
        if(p==null) return null;

        // Light falls from direction (0, 1.3, 0.6), with ambient 0.8, specular 3 and a 3-pixel
        // blur.
        p.setMaskFilter(createEmbossFilter(new float[]{0,1.3f,.6f}, .8f, 3f, 3f));

        return p;
    }

    public static Paint applyGradient(Paint p, int angle,int height, int[] colors){
        if(p==null) return null;
        // Runs top to bottom over one text height. Null positions spread the colors evenly, and
        // REPEAT tiles the band beyond that height.
        Shader shader = new LinearGradient(0,0,0,p.getTextSize(),
                colors,

                //the color positions on the gradient
                null, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        // Pivots on half the text size horizontally and half the height vertically; height/2 is
        // integer division, so a height of 45 gives 22.
        matrix.setRotate(angle, p.getTextSize()/2,height/2);
        shader.setLocalMatrix(matrix);
        p.setShader(shader);
        return p;
    }

    public static Paint applyBitmapShader(Paint p, Bitmap b,Shader.TileMode shaderMode,
                                          Shader.TileMode modeY){
        if(p==null) return null;

        // The two modes set horizontal and vertical tiling of the bitmap.
        p.setShader(new BitmapShader(b, shaderMode, modeY));
        return p;
    }

    public static Paint applyDefaultGradient(Paint p, int angle, int height){
        if(p==null) return null;
        // Uses the five fixed colors below, in order.
        applyGradient(p, angle, height, defaultGradientColors());
        return p;
    }

    /**
     * @param lightDirection - x, y and z axis of the light source
     * @param lightAmbient - ambient light
     * @param specular - shininess of specular highlight
     * @param blurRadius -initial blur in pixels
     * @return Emboss filter object
     *
     * */
    public static EmbossMaskFilter createEmbossFilter(float[] lightDirection,
                                       float lightAmbient, float specular, float blurRadius){
        return new EmbossMaskFilter(lightDirection,
                lightAmbient, specular, blurRadius);
    }

    private static int[] defaultGradientColors() {
        return new int[]{
                Color.GREEN,
                Color.YELLOW,
                Color.RED,
                Color.CYAN,
                Color.MAGENTA
        };
    }
}
