/*
 * Exercises NewDesignerActivity, the designer's own activity. It covers adding and editing texts
 * through the bottom-sheet row, selecting and dragging texts and their handles on DrawingView, and
 * the tool panels opened into contextCV. It also covers background changes from templates,
 * gradients, the gallery with its cropper and the camera, plus saving, sharing, the back dialog
 * and the ad retry. Write permission is granted before each test. The static helpers are shared
 * with DesignFragmentTest, and most of them idle the main looper so posted work has run before a
 * view is read.
 */
package com.raltetra.ae.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.GeezKeyboard;
import com.raltetra.ae.Launch;
import com.raltetra.ae.HostProvider;
import com.raltetra.ae.OtherApps;
import com.raltetra.ae.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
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
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class DesignerTest {

    static void grant(String... permissions) {
        // Grants through the application's shadow, so every activity started later sees the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Before
    public void storageGranted() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static NewDesignerActivity designer(String text) {
        NewDesignerActivity designer = Launch.tap(Launch.launcher(text), R.id.designerBtn, NewDesignerActivity.class);
        ShadowLooper.idleMainLooper();
        // The designer is framed after idling so the drawing has a size and laid-out texts before
        // a test touches it.
        Launch.frame(designer.drawingView);
        return designer;
    }

    static View panel(Activity screen) {
        ShadowLooper.idleMainLooper();
        // The open panel is contextCV's first child. It is null when no tool is open, which tests
        // assert after a second tap on a tool.
        return ((ViewGroup) screen.findViewById(R.id.contextCV)).getChildAt(0);
    }

    static void tapItem(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out its rows. getChildAt counts only laid-out
        // children, so position matches the adapter only while the list shows its first row. The
        // second idle lets the click's posted effects land.
        ShadowLooper.idleMainLooper();
        list.getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void slide(View seekBar, float fraction) {
        // One touch at the given fraction of the width, halfway down. A SeekBar set by touch takes
        // the progress under that x, so 0.5 lands near half its max.
        Launch.touch(seekBar, seekBar.getWidth() * fraction, seekBar.getHeight() / 2f);
    }

    /** The text row in the bottom sheet: its field, then OK with what is typed. */
    static void typeInRow(Activity screen, int sheetId, String text) {
        // Child 0 of the sheet is the row. Index 3 of that row, used in the keyboard test, is a
        // switch.
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(sheetId)).getChildAt(0);
        ((EditText) row.getChildAt(1)).setText(text);
        row.getChildAt(2).performClick();
    }

    /** The camera app: writes its photo where the capture intent asks, and answers OK. */
    static void takePhoto(Activity screen) throws Exception {
        // Registers HostProvider under MediaStore's authority, so the insert made for the capture
        // is answered by HostProvider. Its first scanned file is where the photo is then written.
        Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.fromCameraIb).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.parse("content://media/external/file/1"), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo(HostProvider.scanned.get(0));
        // The result carries null data, as a camera that wrote to EXTRA_OUTPUT returns. The
        // activity must read the photo from the URI it kept.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    static Bitmap background(DrawingView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static File photo(File file) throws Exception {
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Creates any missing parent folders, since the camera's target folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void addsATextThroughTheRowRestylesItAndSavesThePicture() throws Exception {
        NewDesignerActivity designer = designer("");
        DrawingView drawing = designer.drawingView;
        // A fresh designer shows template_18 with one text even when the launcher text is empty.
        assertEquals(R.drawable.template_18, drawing.getImageResId());
        assertEquals(1, drawing.getTextDrawData().size());

        designer.findViewById(R.id.fab_ad_new).performClick();
        typeInRow(designer, R.id.bottom_sheet, "አዲስ");
        assertEquals(2, drawing.getTextDrawData().size());
        Template added = drawing.getSelectedText();
        assertEquals("አዲስ", added.label);
        // A text added with + takes the first of FontToolbar.fontNames and becomes the selection.
        assertEquals(FontToolbar.fontNames.get(0), added.font.fileName);

        designer.findViewById(R.id.stylesIb).performClick();
        // Style item 2 sets the text colour to md_red_900.
        tapItem(Launch.find(panel(designer), RecyclerView.class), 2);
        assertEquals(designer.getColor(R.color.md_red_900), added.textColor);

        designer.findViewById(R.id.svaeImageIb).performClick();
        assertEquals("Image saved successfully!", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BibleImages").listFiles();
        // Exactly one file is saved. Its size equals the background bitmap's, so saving keeps the
        // background's own resolution, not the view's size.
        assertEquals(1, saved.length);
        Bitmap picture = Launch.decode(saved[0]);
        assertEquals(background(drawing).getWidth(), picture.getWidth());
        assertEquals(background(drawing).getHeight(), picture.getHeight());
    }

    @Test
    public void pendingTextAloneAndTheTextToolEditsOrDeletesTheSelectedText() {
        NewDesignerActivity designer = designer("ሰላም");
        DrawingView drawing = designer.drawingView;
        assertEquals(1, drawing.getTextDrawData().size());
        assertEquals("ሰላም", drawing.getTextDrawData().get(0).label);

        // With a text selected, the add button opens the row filled with that text's label. OK
        // then edits the text in place instead of adding a second one.
        designer.findViewById(R.id.addnewIb).performClick();
        ViewGroup row = (ViewGroup) ((ViewGroup) designer.findViewById(R.id.bottom_sheet)).getChildAt(0);
        assertEquals("ሰላም", ((EditText) row.getChildAt(1)).getText().toString());
        ((androidx.appcompat.widget.SwitchCompat) row.getChildAt(3)).setChecked(true);
        // The switch turned on in child 3 of the row shows the GeezKeyboard in aicontainer, aimed
        // at the row's field.
        GeezKeyboard keyboard = Launch.find(designer.findViewById(R.id.aicontainer), GeezKeyboard.class);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(row.getChildAt(1), keyboard.getTarget());

        typeInRow(designer, R.id.bottom_sheet, "ሰላም ለሁሉ");
        assertEquals("ሰላም ለሁሉ", drawing.getTextDrawData().get(0).label);

        // After two more taps of the add button, OK with only a space removes the selected text
        // instead of keeping a blank one, leaving no texts.
        designer.findViewById(R.id.addnewIb).performClick();
        designer.findViewById(R.id.addnewIb).performClick();
        typeInRow(designer, R.id.bottom_sheet, " ");
        assertEquals(0, drawing.getTextDrawData().size());
    }

    @Test
    public void tapSelectsDragMovesHandlesRotateAndResizeAndTheBarSizes() {
        NewDesignerActivity designer = designer("ሰላም");
        DrawingView drawing = designer.drawingView;
        Template text = drawing.getTextDrawData().get(0);

        // A touch at (2,2), away from the text, clears the selection and sets sizeContainer to
        // INVISIBLE.
        Launch.touch(drawing, 2, 2);
        assertNull(drawing.getSelectedText());
        assertEquals(View.INVISIBLE, designer.findViewById(R.id.sizeContainer).getVisibility());
        // text.bounds is read only after a frame, so the touch lands on the text's drawn centre.
        Launch.frame(drawing);
        Launch.touch(drawing, text.bounds.centerX(), text.bounds.centerY());
        assertEquals(text, drawing.getSelectedText());
        assertEquals(View.VISIBLE, designer.findViewById(R.id.sizeContainer).getVisibility());

        float marginX = text.marginX;
        // Margins count in hundredths of the view width. On a 400 px wide view, the width/10 drag
        // is 40 px and adds 10 to marginX.
        Launch.drag(drawing, text.bounds.centerX(), text.bounds.centerY(), text.bounds.centerX() + drawing.getWidth() / 10f, text.bounds.centerY());
        assertEquals(marginX + 10, text.marginX, 0.5f);

        Launch.frame(drawing);
        RectF rotate = new RectF(drawing.getRotateRect());
        // Drags from the rotate handle to a point 80 px right of and 80 px above the text centre.
        // With y growing downward, the angle of (80, -80) is -45 degrees, within 2.
        Launch.drag(drawing, rotate.centerX(), rotate.centerY(), text.bounds.centerX() + 80, text.bounds.centerY() - 80);
        assertEquals(-45, text.rotation, 2);
        // Rotation is reset so the handle positions and drags below work on an unrotated text.
        text.rotation = 0;

        Launch.frame(drawing);
        float wrap = text.width;
        RectF scaleX = new RectF(drawing.getScaleXRect());
        // Dragging the horizontal scale handle left by a tenth of the view width takes 10 off the
        // wrap width, in the same hundredths as the margin.
        Launch.drag(drawing, scaleX.centerX(), scaleX.centerY(), scaleX.centerX() - drawing.getWidth() / 10f, scaleX.centerY());
        assertEquals(wrap - 10, text.width, 0.5f);

        Launch.frame(drawing);
        int target = text.height;
        // The height handle is hit 10 dp right of the centre and 13 dp below the box. Dragging it
        // down a tenth of the view height adds 10 to height, within 1, and turns autoFit on.
        float x = text.bounds.centerX() + DrawingView.dpToPx(10, drawing.getResources());
        float y = text.bounds.bottom + DrawingView.dpToPx(13, drawing.getResources());
        Launch.drag(drawing, x, y, x, y + drawing.getHeight() / 10f);
        assertEquals(target + 10, text.height, 1);
        assertTrue(text.autoFit);

        SeekBar bar = designer.findViewById(R.id.FSseekBar);
        // The size bar then overrides that height: height now equals the bar's progress, no longer
        // target + 10.
        slide(bar, 0.25f);
        assertEquals(bar.getProgress(), text.height);
        assertNotEquals(target + 10, text.height);
    }

    @Test
    public void eachToolOpensItsPanelOnTheSelectedTextAndASecondTapClosesIt() {
        NewDesignerActivity designer = designer("ሰላም");
        Template text = designer.drawingView.getTextDrawData().get(0);

        designer.findViewById(R.id.fontIb).performClick();
        // In the font panel, child 2 holds the font and colour buttons and child 3 the style
        // toggles.
        FontToolbar font = (FontToolbar) panel(designer);
        LinearLayout fontRow = (LinearLayout) font.getChildAt(2);
        fontRow.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog fontList = ShadowDialog.getLatestDialog();
        // Item 3 in the font dialog's list sets fontNames[3] and closes the dialog.
        tapItem(Launch.find(fontList.getWindow().getDecorView(), RecyclerView.class), 3);
        assertEquals(FontToolbar.fontNames.get(3), text.font.fileName);
        assertFalse(fontList.isShowing());
        fontRow.getChildAt(1).performClick();
        Launch.pickColor(0.5f);
        assertNotEquals(Color.WHITE, text.textColor);
        LinearLayout styles = (LinearLayout) font.getChildAt(3);
        // Styles 0, 1 and 2 toggle bold, italic and underline; style 5 sets ALIGN_OPPOSITE.
        styles.getChildAt(0).performClick();
        styles.getChildAt(1).performClick();
        styles.getChildAt(2).performClick();
        styles.getChildAt(5).performClick();
        assertTrue(text.bold && text.italic && text.underline);
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, text.alignment);
        // A second tap on the same tool closes its panel, so panel() finds no child.
        designer.findViewById(R.id.fontIb).performClick();
        assertNull(panel(designer));

        designer.findViewById(R.id.strokeIb).performClick();
        SeekBar stroke = (SeekBar) ((ViewGroup) panel(designer)).getChildAt(1);
        slide(stroke, 0.8f);
        assertTrue(stroke.getProgress() > 50);
        // After a slide to 80%, progress is over 50. The width is progress / 25, so a progress of
        // 80 gives 3.2.
        assertEquals(stroke.getProgress() / 25f, text.strokeWidth, 0.01f);
        float width = text.strokeWidth;
        // Closes and reopens the stroke panel, then taps its colour button, child 0 of child 2.
        // Picking a colour must leave the width as it was set.
        designer.findViewById(R.id.strokeIb).performClick();
        designer.findViewById(R.id.strokeIb).performClick();
        ((ViewGroup) ((ViewGroup) panel(designer)).getChildAt(2)).getChildAt(0).performClick();
        Launch.pickColor(0.5f);
        assertEquals(width, text.strokeWidth, 0.01f);

        designer.findViewById(R.id.shadowIb).performClick();
        ViewGroup shadowRows = (ViewGroup) ((ViewGroup) panel(designer)).getChildAt(1);
        // The X slider of the first shadow row, moved to its full width, gives shadowX 25, its
        // end.
        slide(((ViewGroup) shadowRows.getChildAt(0)).getChildAt(1), 1f);
        assertEquals(25, text.shadowX);

        designer.findViewById(R.id.shade).performClick();
        ViewGroup shade = (ViewGroup) ((ViewGroup) panel(designer)).getChildAt(1);
        ViewGroup shapes = (ViewGroup) shade.getChildAt(2);
        // Shape 1 is CIRCLE. The offset slider at half gives offsetX 50 within 1, and shape 3
        // clears the shape to null.
        shapes.getChildAt(1).performClick();
        assertEquals(Template.Shape.CIRCLE, text.shadow.shape);
        slide(((ViewGroup) shade.getChildAt(0)).getChildAt(1), 0.5f);
        assertEquals(50, text.shadow.getOffsetX(), 1);
        shapes.getChildAt(3).performClick();
        assertNull(text.shadow.shape);

        designer.findViewById(R.id.imagebgs).performClick();
        RecyclerView backgrounds = Launch.find(panel(designer), RecyclerView.class);
        // Background item 3 applies TemplateCatalog.templateResIds[3]. Item 0 opens the gradient
        // popup instead of a template.
        tapItem(backgrounds, 3);
        assertEquals(TemplateCatalog.templateResIds[3], designer.drawingView.getImageResId());
        tapItem(backgrounds, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tapItem(Launch.find(popup.getContentView(), RecyclerView.class), 2);
        Bitmap gradient = background(designer.drawingView);
        assertEquals(gradient.getWidth() * 2 / 3, gradient.getHeight());
        // Opposite corners differ, so the gradient runs across the bitmap instead of filling it
        // with one colour.
        assertNotEquals(gradient.getPixel(1, 1), gradient.getPixel(gradient.getWidth() - 2, gradient.getHeight() - 2));
    }

    @Test
    public void withNoSelectionAToolTakesTheFirstTextAndWithNoTextOnlyShowsAToast() {
        NewDesignerActivity designer = designer("ሰላም");
        // The selection is cleared first, so the font tool must pick a text itself: the first one
        // in the list.
        Launch.touch(designer.drawingView, 2, 2);
        assertNull(designer.drawingView.getSelectedText());
        designer.findViewById(R.id.fontIb).performClick();
        assertTrue(panel(designer) instanceof FontToolbar);
        assertEquals(designer.drawingView.getTextDrawData().get(0), designer.drawingView.getSelectedText());
        designer.findViewById(R.id.fontIb).performClick();

        // With the list emptied, the tool opens no panel and only shows a toast.
        designer.drawingView.getTextDrawData().clear();
        designer.findViewById(R.id.fontIb).performClick();
        assertNull(panel(designer));
        assertEquals("Please add text fist. Press + Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryGoesThroughTheCropperAndTheCameraPhotoBecomesTheBackground() throws Exception {
        NewDesignerActivity designer = designer("ሰላም");
        // The first tap is answered through Dexter with true, and after that a tap starts the pick
        // at once.
        designer.findViewById(R.id.changeBgIb).performClick();
        Launch.answerDexter(designer, true);

        designer.findViewById(R.id.changeBgIb).performClick();
        Intent pick = shadowOf(designer).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        // An OK result with no data URI starts no crop, so nothing is started.
        shadowOf(designer).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(designer).getNextStartedActivity());
        designer.findViewById(R.id.changeBgIb).performClick();
        pick = shadowOf(designer).getNextStartedActivity();
        shadowOf(designer).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(new File(designer.getCacheDir(), "picked.png")))));
        Intent crop = shadowOf(designer).getNextStartedActivity();
        // Runs the cropper for real and hands its result code and intent back. The 800x600 photo
        // comes back as a 600x600 square.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(designer).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(600, background(designer.drawingView).getWidth());
        assertEquals(600, background(designer.drawingView).getHeight());

        // A camera photo then replaces the background at its full width of 800 and becomes the
        // pending URI.
        takePhoto(designer);
        assertEquals(800, background(designer.drawingView).getWidth());
        assertEquals(Uri.fromFile(HostProvider.scanned.get(0)), AmharicApp.getInstance().getPendingUri());
    }

    @Test
    public void savingWithoutPermissionAsksThroughDexterAndSharingSendsAContentUri() throws Exception {
        // Revokes the grant made in @Before, so the launch itself asks through Dexter; answering
        // false shows the denial toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewDesignerActivity designer = designer("ሰላም");
        Launch.answerDexter(designer, false);
        assertEquals("Operation Failed!! you denied the requested permissions", ShadowToast.getTextOfLatestToast());
        designer.findViewById(R.id.svaeImageIb).performClick();
        // The save tap asks again, and answering true lets the save go through.
        Launch.answerDexter(designer, true);
        designer.findViewById(R.id.shareImageIb).performClick();
        Intent chooser = shadowOf(designer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.raltetra.ae.fileprovider/images/TextImage.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The stream is a content URI for TextImage.jpg, and a readable JPEG of that name is
        // written in AmharicImages under the app's files dir.
        assertNotNull(Launch.decode(new File(designer.getFilesDir(), "AmharicImages/TextImage.jpg")));
    }

    @Test
    public void aboutCloseBackAndTheAdThatNeverLoads() throws Exception {
        NewDesignerActivity designer = designer("ሰላም");
        // Drops the activities started during setup so the next read is the about screen.
        shadowOf(designer).clearNextStartedActivities();
        designer.findViewById(R.id.about_ib).performClick();
        assertEquals(OtherApps.class.getName(), shadowOf(designer).getNextStartedActivity().getComponent().getClassName());

        // The ad and its retry handler are private fields, so the test reads them through
        // reflection.
        Field ad = NewDesignerActivity.class.getDeclaredField("interstitialAd");
        Field retry = NewDesignerActivity.class.getDeclaredField("retryHandler");
        ad.setAccessible(true);
        retry.setAccessible(true);
        // At 119 seconds the ad field is still null. At 120 it is set and the retry handler has
        // message 4791 queued, while the activity keeps running.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertNull(ad.get(designer));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(ad.get(designer));
        assertTrue(((android.os.Handler) retry.get(designer)).hasMessages(4791));
        assertFalse(designer.isFinishing());

        // Back asks first: the positive button keeps the designer open and the negative one
        // finishes it.
        designer.onBackPressed();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(designer.isFinishing());
        designer.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(designer.isFinishing());

        // A second designer is needed because the first is finishing; its old-tools button
        // finishes it as well.
        NewDesignerActivity other = designer("ሰላም");
        other.findViewById(R.id.old_toolz_ib).performClick();
        assertTrue(other.isFinishing());
    }
}
