/*
 * Tests the launcher's share and search buttons and the text-image screen, each starting from
 * Launch.launcher so text is already typed. Other apps are registered with Launch.installApp
 * before the launcher starts, and results are read from the chooser intent the activity started.
 * The image test walks the whole flow in order: render the banner, change background and text
 * colour through the colour dialog, save once the permission request is granted, then share.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode makes Bitmap pixels real, so getPixel reads the colours that were drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    /**
     * Takes the next started activity and fails unless it is a chooser; getNextStartedActivity
     * consumes the intent, so a second call reads the next one.
     */
    private static Intent chooser(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /**
     * Checks every other row and column, a quarter of the pixels; a 1080 by 720 bitmap takes at
     * most 540 × 360 = 194400 reads.
     */
    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void shareOffersTheTypedTextToEveryOtherApp() throws Exception {
        Launch.installApp("com.example.notes", Intent.ACTION_SEND, null, "text/plain");
        Launch.installApp("com.example.chat", Intent.ACTION_SEND, null, "text/plain");
        MainActivity main = Launch.launcher("ሰላም");

        main.findViewById(R.id.shareBtn).performClick();

        Intent chooser = chooser(main);
        assertEquals("Send or Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("ሰላም", first.getStringExtra(Intent.EXTRA_TEXT));
        List<String> offered = new ArrayList<>();
        // Asks which activities accept the share intent's action and type, with the package
        // cleared so the query is not limited to the app the chooser targets.
        List<ResolveInfo> apps = main.getPackageManager().queryIntentActivities(first.cloneFilter().setPackage(null), 0);
        for (ResolveInfo app : apps) {
            if (!app.activityInfo.packageName.equals("com.raltetra.ae")) offered.add(app.activityInfo.packageName);
        }
        // Three matches: the two installed apps plus this app itself, which also accepts
        // plain-text sends; leaving it out gives the two the chooser should offer.
        assertEquals(3, apps.size());
        assertEquals(2, offered.size());
        // The first other app goes in EXTRA_INTENT and the rest in EXTRA_INITIAL_INTENTS, in the
        // package manager's order.
        assertEquals(offered.get(0), first.getPackage());
        assertEquals(1, rest.length);
        assertEquals(offered.get(1), ((Intent) rest[0]).getPackage());
    }

    @Test
    public void shareWithNoOtherAppSaysSo() {
        MainActivity main = Launch.launcher("ሰላም");
        main.findViewById(R.id.shareBtn).performClick();
        // With no other app installed nothing is started, and a toast says so instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOffersAWebSearchForTheTypedText() throws Exception {
        Launch.installApp("com.example.browser", Intent.ACTION_VIEW, "https", null);
        MainActivity main = Launch.launcher("ሰላም");

        main.findViewById(R.id.searchBtn).performClick();

        Intent chooser = chooser(main);
        assertEquals("Search using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent search = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.browser", search.getPackage());
        // The typed text must travel as the q query parameter of the data Uri.
        assertEquals("ሰላም", search.getData().getQueryParameter("q"));
    }

    @Test
    public void textImageDrawsTheBannerRecoloursItSavesAndShares() throws Exception {
        ImagePrev prev = Launch.tap(Launch.launcher("ሰላም"), R.id.textImageBtn, ImagePrev.class);
        Bitmap banner = ((BitmapDrawable) ((ImageView) prev.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(1080, banner.getWidth());
        assertEquals(720, banner.getHeight());
        // Pixel (2, 2) lies in the corner away from the text, so it shows the background; inked
        // returning a box confirms that some pixel was drawn in another colour.
        assertEquals(Color.LTGRAY, banner.getPixel(2, 2));
        assertNotNull(Launch.inked(banner, Color.LTGRAY));

        prev.findViewById(R.id.ibtnBgc).performClick();
        // Full saturation and brightness at half the hue bar gives a saturated colour, which can't
        // equal the grey background.
        Launch.pickColor(0.5f);
        Bitmap recoloured = ((BitmapDrawable) ((ImageView) prev.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertNotEquals(Color.LTGRAY, recoloured.getPixel(2, 2));
        // The chosen colour must be stored in prev.bgColor and used for the redrawn bitmap.
        assertEquals(prev.bgColor, recoloured.getPixel(2, 2));
        prev.findViewById(R.id.ibtnfc).performClick();
        Launch.pickColor(0.8f);
        Bitmap text = ((BitmapDrawable) ((ImageView) prev.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The pick must move the text colour away from black, so finding that colour in the bitmap
        // shows the text was redrawn in it.
        assertNotEquals(Color.BLACK, prev.fgColor);
        assertTrue(hasPixel(text, prev.fgColor));

        // The first tap only starts Dexter's permission request; once it is granted, the second
        // tap writes the file.
        prev.findViewById(R.id.saveImagebtn).performClick();
        Launch.answerDexter(prev, true);
        prev.findViewById(R.id.saveImagebtn).performClick();
        // The saved name is built from prev.randomId, under AmharicImages in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "AmharicImages/Amharic_" + prev.randomId + ".JPG");
        assertEquals(1080, Launch.decode(saved).getWidth());
        assertEquals("Image saved!!", ShadowToast.getTextOfLatestToast());

        prev.findViewById(R.id.shareImagebtn).performClick();
        Intent share = chooser(prev).getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing goes through the FileProvider as a content Uri for a copy in the app's own files
        // folder, not the external file saved above.
        assertEquals(Uri.parse("content://com.raltetra.ae.fileprovider/images/TextImage.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(prev.getFilesDir(), "AmharicImages/TextImage.jpg").isFile());
    }
}
