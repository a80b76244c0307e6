/*
 * Robolectric tests for the about screen and the keyboard app page, both opened from the launcher
 * with empty text. Each store button is expected to start an ACTION_VIEW intent. The link it
 * carries depends on which handler apps the test installs beforehand: a market-scheme handler
 * gives the store form, while an http handler alone forces the web page form.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Clicks the button, takes the next activity the screen started, checks that it is a view
     * intent and returns its data; it throws if no activity was started.
     */
    private static String opened(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void aboutShowsVersionLinksAndLicenceAndOpensEachListing() throws Exception {
        // Installing a handler for the market scheme makes the store form of the link resolvable.
        Launch.installApp("com.example.store", Intent.ACTION_VIEW, "market", null);
        OtherApps about = Launch.tap(Launch.launcher(""), R.id.aboutBtn, OtherApps.class);

        TextView maker = about.findViewById(R.id.makerTV);
        // The maker text must open with the version line.
        assertTrue(maker.getText().toString().startsWith("v6.0\n"));
        assertTrue(maker.getUrls().length >= 2);
        TextView fonts = about.findViewById(R.id.textView);
        assertTrue(fonts.getText().toString().contains("SIL Open Font License"));
        assertEquals(2, fonts.getUrls().length);

        assertEquals("market://details?id=com.fynsystem.amharic_bible", opened(about, R.id.ambible));
        assertEquals("market://details?id=com.raltetra.advancedenglish", opened(about, R.id.adveng));
        assertEquals("market://details?id=com.raltetra.engamharicdictionary", opened(about, R.id.amhemail));
        assertEquals("market://details?id=com.raltetra.ae", opened(about, R.id.ratemeBTn));

        about.findViewById(R.id.eulabtn).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        ((AlertDialog) licence).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(licence.isShowing());
    }

    @Test
    public void withoutAStoreAppTheListingOpensAsAWebPage() throws Exception {
        // With activity checking on, starting an intent that no installed app handles fails, so
        // the screen must fall back to the http link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launch.installApp("com.example.browser", Intent.ACTION_VIEW, "http", null);
        OtherApps about = Launch.tap(Launch.launcher(""), R.id.aboutBtn, OtherApps.class);

        assertEquals("http://play.google.com/store/apps/details?id=com.fynsystem.amharic_bible", opened(about, R.id.ambible));
    }

    @Test
    public void keyboardAppPageDescribesItInNyalaAndOpensItsListing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Launch.installApp("com.example.browser", Intent.ACTION_VIEW, "http", null);
        Newthings page = Launch.tap(Launch.launcher(""), R.id.keyboardAppBtn, Newthings.class);

        TextView description = page.findViewById(R.id.description1Tv);
        assertTrue(description.getText().toString().startsWith("fynGeez"));
        // A typeface other than the default shows that a custom font was applied to the
        // description.
        assertNotEquals(Typeface.DEFAULT, description.getTypeface());
        assertEquals("http://play.google.com/store/apps/details?id=com.raltetra.fyngeez", opened(page, R.id.imageButton1));

        // Installing a store handler afterwards switches the same button to the market link, which
        // shows the choice is made at each tap.
        Launch.installApp("com.example.store", Intent.ACTION_VIEW, "market", null);
        assertEquals("market://details?id=com.raltetra.fyngeez", opened(page, R.id.imageButton1));
    }
}
