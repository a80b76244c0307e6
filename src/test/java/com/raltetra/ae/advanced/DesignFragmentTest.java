/*
 * Exercises DesignActivity, the fragment-hosted form of the designer, reached from the launcher's
 * design button. The tests reuse DesignerTest's helpers for panels, list taps, sliders, photos and
 * the camera. They check permission flows through Dexter: a granted write resumes the save, a
 * granted read resumes the gallery pick, and a rationale closed with Back ends the request so the
 * next tap asks afresh.
 */
package com.raltetra.ae.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.HostProvider;
import com.raltetra.ae.Launch;
import com.raltetra.ae.OtherApps;
import com.raltetra.ae.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class DesignFragmentTest {

    static DesignActivity host(String text) {
        // Idling the main looper runs work the launch posted, so the drawing view exists with its
        // text before Launch.frame lays it out and draws it.
        DesignActivity host = Launch.tap(Launch.launcher(text), R.id.designFragmentBtn, DesignActivity.class);
        ShadowLooper.idleMainLooper();
        Launch.frame(host.findViewById(R.id.mDrawing));
        return host;
    }

    @Test
    public void aGrantedPermissionResumesSaveAndSharingGoesThroughTheChooser() throws Exception {
        Launch.installApp("com.example.gallery", Intent.ACTION_SEND, null, "image/*");
        DesignActivity host = host("ሰላም");
        DrawingView drawing = host.findViewById(R.id.mDrawing);
        // The launcher text becomes the first text, and the default background is template_18.
        assertEquals("ሰላም", drawing.getTextDrawData().get(0).label);
        assertEquals(R.drawable.template_18, drawing.getImageResId());

        // Background item 0 opens a popup, and its item 2 sets a gradient whose height is two
        // thirds of its width. The saved picture keeps that ratio: 900 wide gives 600 high.
        host.findViewById(R.id.imagebgs).performClick();
        DesignerTest.tapItem(Launch.find(DesignerTest.panel(host), RecyclerView.class), 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        DesignerTest.tapItem(Launch.find(popup.getContentView(), RecyclerView.class), 2);

        host.findViewById(R.id.svaeImageIb).performClick();
        // The save click asks for write permission; answering true lets the save go on without a
        // second tap.
        Launch.answerDexter(host, true);
        assertEquals("Image saved successfully!", ShadowToast.getTextOfLatestToast());
        // listFiles has no set order, so saved[0] relies on this save being the only file in
        // BibleImages.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BibleImages").listFiles();
        Bitmap picture = Launch.decode(saved[0]);
        assertEquals(DesignerTest.background(drawing).getWidth(), picture.getWidth());
        assertEquals(picture.getWidth() * 2 / 3, picture.getHeight());

        host.findViewById(R.id.shareImageIb).performClick();
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.gallery", share.getPackage());
        // The stream is a FileProvider content URI under the app's own authority, not a file URI.
        assertEquals(Uri.parse("content://com.raltetra.ae.fileprovider/images/TextImage.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aGrantedReadPermissionResumesTheGalleryPick() throws Exception {
        DesignActivity host = host("ሰላም");
        host.findViewById(R.id.changeBgIb).performClick();
        Launch.answerDexter(host, true);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The 800x600 photo becomes the background at full width, and its URI becomes the app's
        // pending URI.
        Uri photo = Uri.fromFile(DesignerTest.photo(new File(host.getCacheDir(), "picked.png")));
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        DrawingView drawing = host.findViewById(R.id.mDrawing);
        assertEquals(800, DesignerTest.background(drawing).getWidth());
        assertEquals(photo, AmharicApp.getInstance().getPendingUri());

        // A camera photo taken afterwards replaces the pending URI with the file HostProvider
        // recorded.
        DesignerTest.takePhoto(host);
        assertEquals(Uri.fromFile(HostProvider.scanned.get(0)), AmharicApp.getInstance().getPendingUri());
    }

    @Test
    public void textRowSizeBarStrokePanelAboutAndClose() {
        // Starts with empty launcher text. In this host the new text goes through contextCV, not a
        // bottom sheet.
        DesignActivity host = host("");
        DrawingView drawing = host.findViewById(R.id.mDrawing);
        host.findViewById(R.id.fab_ad_new).performClick();
        DesignerTest.typeInRow(host, R.id.contextCV, "አዲስ");
        Template added = drawing.getSelectedText();
        assertEquals("አዲስ", added.label);

        Launch.frame(drawing);
        SeekBar bar = host.findViewById(R.id.FSseekBar);
        // The size bar shows fontSize cut to an int. After a slide to the middle, fontSize equals
        // the bar's progress exactly.
        assertEquals((int) added.fontSize, bar.getProgress());
        DesignerTest.slide(bar, 0.5f);
        assertEquals(bar.getProgress(), added.fontSize, 0);

        host.findViewById(R.id.strokeIb).performClick();
        SeekBar stroke = (SeekBar) ((ViewGroup) DesignerTest.panel(host)).getChildAt(1);
        DesignerTest.slide(stroke, 0.6f);
        // Stroke width is the progress divided by 25, so a progress of 50 gives 2.0.
        assertEquals(stroke.getProgress() / 25f, added.strokeWidth, 0.01f);

        host.findViewById(R.id.about_ib).performClick();
        assertEquals(OtherApps.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.old_toolz_ib).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aRationaleDismissedWithBackCancelsTheRequestSoTheNextTapAsksAgain() {
        DesignActivity host = host("ሰላም");
        // With the rationale flag on, Dexter shows its rationale dialog inside DexterActivity,
        // which the test builds from the started intent.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.findViewById(R.id.svaeImageIb).performClick();
        Robolectric.buildActivity(DexterActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // Back dismisses the rationale dialog, and the request ends as a denial, reported by the
        // toast.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Operation Failed!! you denied the requested permissions", ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.svaeImageIb).performClick();
        // The next save tap starts DexterActivity again, so the dismissed request did not leave
        // Dexter waiting.
        assertEquals(DexterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
