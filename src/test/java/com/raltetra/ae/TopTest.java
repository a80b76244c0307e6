/*
 * Drives the photo editor end to end. A text typed on the launcher and a picked 800x600 red photo
 * open Top, where the tests move, resize, recolour and rotate the text layer, then check the saved
 * and shared JPEGs on external storage. Two further tests call TextImageRenderer directly. They
 * judge where its ink lands by the rectangle Launch.inked returns against a background colour.
 * Each test builds fresh activities, and the helpers here play the gallery's part.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopTest {

    /** The gallery's answer: a picked 800x600 red photo. */
    private static Uri photo() throws Exception {
        // The photo is 800x600 so that later size checks can tell the unrotated photo (800 wide)
        // from the rotated one (600 wide). PNG keeps the red exact.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Top pickPhotoFromLauncher(String text) throws Exception {
        MainActivity main = Launch.launcher(text);
        main.findViewById(R.id.photoBtn).performClick();
        Launch.answerDexter(main, true);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Top.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Top.class, started).setup().get();
    }

    private static Bitmap shown(Top top) {
        // Top shows the picture as a BitmapDrawable, so this bitmap's size is the edited photo's
        // size.
        return ((BitmapDrawable) ((ImageView) top.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
    }

    @Test
    public void textOnAPhotoMovesResizesRecoloursRotatesSavesAndShares() throws Exception {
        Launch.installApp("com.example.gallery", Intent.ACTION_SEND, null, "image/*");
        Top top = pickPhotoFromLauncher("ሰላም");
        TextView text = top.findViewById(R.id.textTV);
        assertEquals("ሰላም", text.getText().toString());
        assertEquals(800, shown(top).getWidth());

        long now = SystemClock.uptimeMillis();
        // A DOWN at (10,10) followed by a MOVE to (120,150) puts the text view's left and top at
        // the move point itself, not 110,140 away from where it started.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 120, 150, 0));
        assertEquals(120, text.getLeft());
        assertEquals(150, text.getTop());

        float before = text.getTextSize();
        ((SeekBar) top.findViewById(R.id.fontsizeSB)).setProgress(60);
        assertTrue(text.getTextSize() > before);

        top.findViewById(R.id.fontColor2).performClick();
        Launch.pickColor(0.5f);
        assertEquals(top.fontColor, text.getCurrentTextColor());
        assertNotEquals(Color.WHITE, top.fontColor);
        top.findViewById(R.id.fshadowBtn).performClick();
        Launch.pickColor(0.25f);
        assertEquals(top.shadowColor, text.getShadowColor());
        assertNotEquals(Color.BLACK, top.shadowColor);

        // Rotating swaps the photo's sides, so 800x600 is shown as 600x800.
        top.findViewById(R.id.rotateBtn).performClick();
        assertEquals(600, shown(top).getWidth());
        assertEquals(800, shown(top).getHeight());

        top.findViewById(R.id.saveimgbtn).performClick();
        // The file name carries top.randomSuffix, so the path is built only after the save click
        // has set it. The toast is awaited before the file is read.
        File saved = new File(Environment.getExternalStorageDirectory(), "AmharicImages/Amharic_" + top.randomSuffix + ".jpg");
        Launch.waitFor(() -> "Image saved!!".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap image = Launch.decode(saved);
        assertEquals(600, image.getWidth());
        // The bottom-right pixel is taken as the background colour. A non-null inked rectangle
        // means something other than that colour, the text, was drawn into the saved JPEG.
        assertNotNull(Launch.inked(image, image.getPixel(image.getWidth() - 1, image.getHeight() - 1)));

        top.findViewById(R.id.sendimgbtn).performClick();
        Launch.waitFor(() -> shadowOf(top).peekNextStartedActivity() != null);
        Intent share = shadowOf(top).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.gallery", share.getPackage());
        File shared = new File(Environment.getExternalStorageDirectory(), ".AmharicImages/AmharicImage.JPG");
        assertEquals(Uri.fromFile(shared), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared copy has a fixed name in a dot-folder and keeps the rotated height of 800.
        assertEquals(800, Launch.decode(shared).getHeight());
    }

    @Test
    public void aSaveThatCantBeWrittenSaysSo() throws Exception {
        // A plain file named AmharicImages takes the folder's place, so the save cannot use it as
        // a directory. The test waits on top.saving rather than on a toast so that a failed save
        // still ends the wait.
        new File(Environment.getExternalStorageDirectory(), "AmharicImages").createNewFile();
        Top top = pickPhotoFromLauncher("ሰላም");
        top.findViewById(R.id.saveimgbtn).performClick();
        Launch.waitFor(() -> !top.saving);
        assertEquals("Image not saved!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renderTextGrowsTheTextToTheAskedHeightAtTheAskedPlace() {
        Bitmap background = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLACK);
        // Renders on a black 1000x1000 background with the arguments 20, 30, 50, 40. The asserted
        // box puts the ink at or right of 195 and at or below 295, with its bottom above 550 and
        // at most 700.
        Bitmap result = new TextImageRenderer(RuntimeEnvironment.getApplication())
                .renderText(20, 30, 50, 40, "Selam", background, Color.WHITE, Color.BLACK);

        Rect text = Launch.inked(result, Color.BLACK);
        assertTrue(text.left >= 195 && text.top >= 295);
        assertTrue(text.bottom > 550 && text.bottom <= 700);
        // The input's centre pixel is still black after rendering, which is how the test checks
        // that the renderer does not draw into the bitmap it was given.
        assertEquals(Color.BLACK, background.getPixel(500, 500));
    }

    @Test
    public void bannerShrinksLongTextToFitInside() {
        String text = "Selam to all the world. A long text, longer than one line, that must fit.";
        Bitmap banner = new TextImageRenderer(RuntimeEnvironment.getApplication())
                .renderBanner(new int[]{Color.BLUE, Color.YELLOW}, text);

        // Measured against the blue end of the colours, the ink must stay inside a box from 10 to
        // 1070 across and 0 to 720 down, yet stand over 200 pixels tall. The long text is
        // therefore shrunk to fit, not cut.
        Rect inked = Launch.inked(banner, Color.BLUE);
        assertTrue(inked.top > 0 && inked.bottom < 720);
        assertTrue(inked.left >= 10 && inked.right <= 1070);
        assertTrue(inked.height() > 200);
    }
}
