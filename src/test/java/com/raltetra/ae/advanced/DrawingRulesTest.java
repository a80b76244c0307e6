/*
 * Robolectric tests for DrawingView on a 400 by 400 px view. They check that a tap picks the
 * topmost text, that handle drags resize only within clamps, and that a drawn picture holds the
 * rotated shade where it should. They also check fixed values of the template catalogue and
 * ColorPickerPopup.shade. Each test builds texts through text() and calls Launch.frame before
 * reading any bounds or handle rectangle. Touches then go through Launch or through raw
 * MotionEvents.
 */
package com.raltetra.ae.advanced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raltetra.ae.Launch;
import com.raltetra.ae.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * NATIVE graphics makes Canvas drawing produce real pixels, which the getPixel checks in the
 * rotated-shade test need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingRulesTest {
    /**
     * Rebuilt before every test, so texts and selection never carry over from one test to the
     * next.
     */
    private DrawingView drawing;

    @Before
    public void drawing() {
        drawing = new DrawingView(Robolectric.setupActivity(DesignActivity.class), null);
        drawing.setEditable(true);
        // The asserts below assume this 400 px size; the font-size check, for one, divides by 400.
        drawing.layout(0, 0, 400, 400);
    }

    /**
     * Adds a text with font size 10 and width 40 at the given margins; the tap test expects each
     * later call to lie above the earlier ones.
     */
    private Template text(String label, float marginX, float marginY) {
        Template text = new Template(label);
        text.marginX = marginX;
        text.marginY = marginY;
        text.fontSize = 10;
        text.width = 40;
        drawing.addText(text);
        return text;
    }

    @Test
    public void aTapSelectsTheTopmostTextUnderItAndAMissSelectsNone() {
        Template below = text("ታች", 10, 10);
        Template above = text("ላይ", 15, 12);
        Launch.frame(drawing);
        // The tap goes to the centre of the area both texts share, so only their stacking decides
        // which one is picked.
        RectF overlap = new RectF(below.bounds);
        overlap.intersect(above.bounds);

        Launch.touch(drawing, overlap.centerX(), overlap.centerY());
        assertEquals(above, drawing.getSelectedText());
        Launch.touch(drawing, below.bounds.left + 1, below.bounds.top + 1);
        assertEquals(below, drawing.getSelectedText());
        // A far corner outside both texts, so the selection clears.
        Launch.touch(drawing, 395, 395);
        assertNull(drawing.getSelectedText());
    }

    @Test
    public void handlesResizeWithinTheirClamps() {
        Template text = text("ጽሑፍ", 10, 10);
        Launch.frame(drawing);
        RectF scaleX = new RectF(drawing.getScaleXRect());
        // A 390 px drag left would take the width far below zero; the assert shows it stops at 2,
        // and the 400 px drag right below stops at 98.
        Launch.drag(drawing, scaleX.centerX(), scaleX.centerY(), scaleX.centerX() - 390, scaleX.centerY());
        assertEquals(2, text.width, 0);
        Launch.frame(drawing);
        // Read again after a frame, since the handle moved with the narrowed text.
        scaleX = new RectF(drawing.getScaleXRect());
        Launch.drag(drawing, scaleX.centerX(), scaleX.centerY(), scaleX.centerX() + 400, scaleX.centerY());
        assertEquals(98, text.width, 0);

        Launch.frame(drawing);
        // The height handle is taken to sit 10 dp right of the text's centre and 13 dp below its
        // bottom; a 400 px drag down stops the height at 98.
        float x = text.bounds.centerX() + DrawingView.dpToPx(10, drawing.getResources());
        float y = text.bounds.bottom + DrawingView.dpToPx(13, drawing.getResources());
        Launch.drag(drawing, x, y, x, y + 400);
        assertEquals(98, text.height);

        // 0.1 is below the smallest size, so it rises to 8 sp in pixels as a percentage of the 400
        // px width; at density 1 that is 8 / 400 * 100 = 2.
        drawing.setTextSize(0.1f);
        assertEquals(DrawingView.spToPx(8, drawing.getResources()) / 400 * 100, text.fontSize, 0.001f);
    }

    @Test
    public void aSlowDragOnTheHeightHandleFollowsTheFingerBothWays() {
        Template text = text("ጽሑፍ", 10, 10);
        Launch.frame(drawing);
        int start = text.height;
        float x = text.bounds.centerX() + DrawingView.dpToPx(10, drawing.getResources());
        float y = text.bounds.bottom + DrawingView.dpToPx(13, drawing.getResources());
        long now = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 40; step++) {
            // The finger moves down 2.4 px per 10 ms step, reaching 48 px at step 20, then comes
            // back to 0 by step 40.
            float down = 2.4f * (step <= 20 ? step : 40 - step);
            drawing.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, x, y + down, 0));
            // 48 px of the 400 px view is 12 percent, hence start + 12; the tolerance of 1 allows
            // for the height being an int.
            if (step == 20) assertEquals(start + 12, text.height, 1);
        }
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y, 0));
        // Lifting where it began brings the height back to its start, so the slow drag is followed
        // upward as well as downward.
        assertEquals(start, text.height, 1);
    }

    @Test
    public void handlesFollowOnlyTheSelectedTextAndARotatedShadeTurnsOnceWithIt() {
        Template plain = text("ጽሑፍ", 10, 10);
        Template turned = text(" ", 40, 50);
        turned.rotation = 90;
        turned.strokeWidth = 1;
        turned.shadow = new Template.Shadow();
        turned.shadow.setColor(Color.MAGENTA);
        Launch.frame(drawing);
        Launch.touch(drawing, plain.bounds.centerX(), plain.bounds.centerY());
        assertEquals(plain, drawing.getSelectedText());
        Launch.frame(drawing);
        int handle = DrawingView.dpToPx(10, drawing.getResources());
        // The rotate handle lies 10 dp beyond the selected text's bottom-right corner.
        assertTrue(drawing.getRotateRect().contains(plain.bounds.right + handle, plain.bounds.bottom + handle));

        // Tapping an empty corner clears the selection before the picture is drawn.
        Launch.touch(drawing, 395, 5);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(picture));
        int x = (int) turned.bounds.centerX(), y = (int) turned.bounds.centerY();
        // Magenta 60 px above and below the centre but not 60 px to the left shows the shade
        // standing upright after one 90 degree turn; turned twice it would lie across.
        assertEquals(Color.MAGENTA, picture.getPixel(x, y - 60));
        assertEquals(Color.MAGENTA, picture.getPixel(x, y + 60));
        assertNotEquals(Color.MAGENTA, picture.getPixel(x - 60, y));
    }

    @Test
    public void catalogueHoldsSolidThenPatternThenRainbowTemplates() {
        ArrayList<Template> templates = new TemplateCatalog(RuntimeEnvironment.getApplication()).getTemplates();
        // 52 is 35 solid templates (0 to 34, type null), 5 patterns (35 to 39) and 12 rainbows (40
        // to 51).
        assertEquals(52, templates.size());
        assertNull(templates.get(34).type);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.md_white_1000), templates.get(0).textColor);
        assertEquals(Color.BLACK, templates.get(0).strokeColor);
        assertEquals(Template.TemplateType.PATTERN, templates.get(35).type);
        assertEquals(R.drawable.cheetah_tile, templates.get(35).tileResId);
        assertEquals(R.drawable.spider_tile, templates.get(39).tileResId);
        assertEquals(Template.TemplateType.RAINBOW, templates.get(40).type);
        assertEquals(3, templates.get(51).gradientColors.length);
        assertEquals(21, TemplateCatalog.templateResIds.length);
        assertEquals(R.drawable.color_bg, TemplateCatalog.templateResIds[0]);
        assertEquals(R.drawable.template_25, TemplateCatalog.templateResIds[20]);
    }

    @Test
    public void shadeScalesEachChannelUpTo255AndKeepsAlpha() {
        // Each channel is multiplied by (100 + 4) / 100 and truncated: 200 becomes 208, 20.8
        // becomes 20 and 100 becomes 104, while alpha stays 128.
        int shaded = ColorPickerPopup.shade(Color.argb(128, 200, 20, 100), 4);
        assertArrayEquals(new int[]{128, 208, 20, 104},
                new int[]{Color.alpha(shaded), Color.red(shaded), Color.green(shaded), Color.blue(shaded)});
        // -50 halves each channel: 200 becomes 100 and 100 becomes 50.
        assertEquals(Color.rgb(100, 50, 0), ColorPickerPopup.shade(Color.rgb(200, 100, 0), -50));
        // 250 and 248 grow past 255 (to 260 and about 258) and are capped, giving white.
        assertEquals(Color.WHITE, ColorPickerPopup.shade(Color.rgb(250, 255, 248), 4));
    }
}
