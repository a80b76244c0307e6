/*
 * Runs a text-on-image designer screen: a DrawingView canvas, a row of tool buttons that each swap
 * a settings panel into a context frame or a bottom sheet, and a toolbar for saving, sharing,
 * picking a gallery image or taking a camera photo. All seven panels report edits through one
 * shared PanelBase.ActionListener, which forwards them to the DrawingView, while the canvas
 * reports selection changes back so the panels and size slider can be reset. The field
 * selectedViewId is shared state that lets a second tap on the same tool close its panel. Storage
 * permissions are requested through Dexter with one shared listener, and gallery images pass
 * through a CropImage square-crop step before reaching the canvas. An interstitial ad load is
 * posted through a Handler two minutes after creation and retried every 30 seconds after an error
 * until the activity pauses.
 */
package com.raltetra.ae.advanced;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.GeezKeyboard;
import com.raltetra.ae.OtherApps;
import com.raltetra.ae.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * Nothing here keeps the design across instances; the canvas content lives only in drawingView,
 * which is why onBackPressed asks before finishing.
 */
public class NewDesignerActivity extends AppCompatActivity {

    /**
     * Replaced by a new object on each loadInterstitial call and shown as soon as that object
     * reports it has loaded.
     */
    private InterstitialAd interstitialAd;
    private PermissionListener permissionListener;
    /**
     * Set by openCamera before the camera is launched and read back in onActivityResult, so it
     * must be a field: the result arrives in a later callback, not in openCamera.
     */
    private Uri cameraUri;

    DrawingView drawingView;
    /**
     * Id of the tool button whose panel is currently open, or -1 for none; contextListener
     * compares a tapped view's id with it to decide between opening and closing.
     */
    private int selectedViewId = -1;
    /**
     * onActivityResult checks pickImageRequest first, then cameraRequest, then the crop library's
     * request code, so an equal value would send a result to the earlier branch.
     */
    private int pickImageRequest = 2781;
    private int cameraRequest = 1235;

    // message 4791 triggers loading of the interstitial ad
    private Handler retryHandler = new Handler() {
        // The Handler is built during field initialisation, which runs on the thread that
        // constructs the activity, so messages are handled there; any other message code is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4791) loadInterstitial();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, and every later lookup
        // depends on these ids existing in fragment_new_designer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_designer);

        // One listener serves every Dexter request in the class, for both write and read storage.
        // The granted branches take no further action, so after granting, the user has to tap
        // save, share or background again to run the step that needed the permission.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showMessage("Operation Failed!! you denied the requested permissions", MessageType.ERROR);
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                if (response.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                } else if (response.getPermissionName().equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                }
            }

            // Called when the system wants a reason shown before asking again; Continue lets
            // Dexter show the system prompt, while Cancel ends the request and Dexter then reports
            // it through the denied callback.
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken permissionToken) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewDesignerActivity.this);
                builder.setTitle("Permission Required");
                builder.setMessage("The app needs Storage permission to access your photo and save new ones");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionToken != null) {
                            permissionToken.continuePermissionRequest();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionToken != null) {
                            permissionToken.cancelPermissionRequest();
                        }
                    }
                });
                // Back or a tap outside cancels the request too, so it is not left pending.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (permissionToken != null) {
                            permissionToken.cancelPermissionRequest();
                        }
                    }
                });
                builder.create().show();
            }
        };


        // The request runs asynchronously: onCreate carries on building the screen without
        // waiting, and the answer arrives later in permissionListener.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            Dexter.withActivity(this).
                    withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                    withListener(permissionListener).
                    check();

        contextView = findViewById(R.id.contextCV);
        bottomSheet = findViewById(R.id.bottom_sheet);
        actionLayout = findViewById(R.id.actionLayout);
        contextView = findViewById(R.id.contextCV);
        // The floating button sits outside actionLayout, so the loop over actionLayout's children
        // does not reach it; it is wired to contextListener separately further down.
        ImageButton fab = findViewById(R.id.fab_ad_new);
        FrameLayout keyboardContainer = findViewById(R.id.aicontainer);
        // The keyboard is built in code and starts INVISIBLE, which keeps its layout space; it is
        // handed to the text input row, and every context panel case below hides it again.
        GeezKeyboard keyboard = new GeezKeyboard(this);
        keyboard.setVisibility(View.INVISIBLE);
        keyboardContainer.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        drawingView = findViewById(R.id.mDrawing);
        // 120000 ms is two minutes after creation before the first ad load; onPause removes this
        // message if the screen is left sooner.
        retryHandler.sendMessageDelayed(retryHandler.obtainMessage(4791), 120000);

        // Single bridge from every panel to the canvas: each callback maps a panel event to one or
        // two DrawingView calls, and the callbacks that finish an edit also close the bottom
        // sheet.
        PanelBase.ActionListener actionListener = new PanelBase.ActionListener() {
            @Override
            public void onShapeChanged(Template.Shape shape, int offsetX, int offsetY, int color) {
                drawingView.setBackgroundShape(shape, offsetX, offsetY, color);
            }

            @Override
            public void onTemplateChanged(Template t) {
                // A newly chosen template always starts with the first entry of FontToolbar's font
                // lists, index 0, with its typeface resolved through AmharicApp before the text is
                // added, so the canvas never gets a template without a font.
                FontToolbar.FontItem item = new FontToolbar.FontItem();
                item.fileName = FontToolbar.fontNames.get(0);
                item.displayName = FontToolbar.fontLabels.get(0);
                item.typeface = AmharicApp.getInstance().resolveTypeface(item, getApplication());
                t.font = item;
                drawingView.addText(t);
                // Clearing the bottom sheet closes the input row once the new text is on the
                // canvas.
                bottomSheet.removeAllViews();
            }

            @Override
            public void onTextChanged(FontToolbar.FontItem fontItem, boolean bold, boolean italic, boolean underline, boolean strikeThru, int color, Layout.Alignment alignment) {
                drawingView.setTextStyle(fontItem, bold, italic, underline, strikeThru, color, alignment);
            }

            // Tapping a template only restyles the current selection; with nothing selected it
            // returns without effect. invalidate is needed because copyStyleFrom changes the
            // template, not the view, so the canvas would otherwise not redraw.
            @Override
            public void onTemplateTapped(Template t) {

                if (drawingView.getSelectedText() == null) return;
                drawingView.getSelectedText().copyStyleFrom(t);
                drawingView.invalidate();
            }

            @Override
            public void onStrokeChanged(float width, int color) {
                drawingView.setStrokeSize(width);
                drawingView.setStrokeColor(color);
            }

            @Override
            public void onBackgroundChanged(int resId) {
                drawingView.setImageResource(resId);
            }

            @Override
            public void onColorsChanged(int[] colors) {
                drawingView.setColorMode(colors);
            }

            @Override
            public void onShadowChanged(int x, int y, int radius, int color) {
                drawingView.setShadow(x, y, radius, color);
            }

            // TextUtils.isEmpty treats null and "" alike, so a null or empty message deletes the
            // selected text rather than setting it blank; a non-empty one replaces the text. The
            // sheet closes in both cases.
            @Override
            public void onMessage(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    drawingView.deleteSelectedText();
                } else {
                    drawingView.setTextTxt(msg);
                }
                bottomSheet.removeAllViews();
            }
        };

        // OutlineSettingsView serves both the shadow panel and the stroke panel below; the two
        // differ only in the boolean argument. Each gets seed values of 30 and a colour.
        OutlineSettingsView shadowPanel = new OutlineSettingsView(this, new Object[]{30, Color.BLUE}, true);
        shadowPanel.setOnActionListener(actionListener);
        // The colour string is ARGB: alpha 0x77, 119 of 255, about 47 percent opaque, over black.
        ShapeStylePanel shadePanel = new ShapeStylePanel(this, new Object[]{30, Color.parseColor("#77000000")}, true);
        shadePanel.setOnActionListener(actionListener);
        OutlineSettingsView strokePanel = new OutlineSettingsView(this, new Object[]{30, Color.BLUE}, false);
        strokePanel.setOnActionListener(actionListener);
        TextInputRow inputRow = new TextInputRow(this);
        inputRow.setKB(keyboard);
        inputRow.setOnActionListener(actionListener);

        FontToolbar fontToolbar = new FontToolbar(this);
        fontToolbar.setOnActionListener(actionListener);

        TemplateListPanel templatePanel = new TemplateListPanel(this, false);
        templatePanel.setOnActionListener(actionListener);

        ToolPickerView toolPickerView = new ToolPickerView(this);
        toolPickerView.setOnActionListener(actionListener);

        // Toggle logic: tapping the open tool again clears the context frame, hides the keyboard
        // and unhighlights everything; tapping another tool highlights it, then the switch fills
        // the matching container for the currently selected text.
        View.OnClickListener contextListener = view -> {

            if (view.getId() == selectedViewId) {
                // Only when a panel is actually shown are the views removed and the keyboard
                // hidden; the bottom sheet is not touched by this branch.
                if (contextView.getChildCount() > 0) {
                    contextView.removeAllViews();
                    keyboard.hide();
                }
                highlightButton(-1);
                selectedViewId = -1;
            } else {

                highlightButton(view.getId());
                // Snapshot of the selection; the cases below may replace it with the first text
                // when nothing is selected.
                Template selectedText = drawingView.getSelectedText();

                switch (view.getId()) {
                    case R.id.addnewIb:

                        bottomSheet.removeAllViews();

                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        bottomSheet.addView(inputRow);
                        inputRow.bindTemplate(selectedText);

                        break;
                    // Same pattern as the other context tools: clear the context frame, fall back
                    // to the first text if needed, show the panel bound to that text, and hide the
                    // keyboard since these panels take no typing. An empty canvas stops at the
                    // toast with the frame left empty.
                    case R.id.shade:

                        contextView.removeAllViews();

                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextView.addView(shadePanel);
                        shadePanel.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.fontIb:

                        contextView.removeAllViews();

                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextView.addView(fontToolbar);
                        fontToolbar.bindTemplate(selectedText);
                        keyboard.hide();

                        break;
                    case R.id.strokeIb:

                        contextView.removeAllViews();
                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextView.addView(strokePanel);
                        strokePanel.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.shadowIb:

                        contextView.removeAllViews();

                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextView.addView(shadowPanel);
                        shadowPanel.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.stylesIb:

                        contextView.removeAllViews();

                        if (selectedText == null) {
                            if (drawingView.selectFirstText()) {
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokePanel.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextView.addView(templatePanel);
                        templatePanel.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    // Unlike addnewIb, this binds null instead of the selection and never falls
                    // back to the first text, so it works even on an empty canvas.
                    case R.id.fab_ad_new:

                        bottomSheet.removeAllViews();
                        bottomSheet.addView(inputRow);
                        inputRow.bindTemplate(null);

                        break;

                    // The only context tool that does not require a text: selectedText may still
                    // be null when it is bound.
                    case R.id.imagebgs:

                        contextView.removeAllViews();
                        contextView.addView(toolPickerView);
                        toolPickerView.bindTemplate(selectedText);
                        keyboard.hide();

                        break;

                    // Views without a case, including any other child of actionLayout, undo the
                    // highlight set above.
                    default:
                        highlightButton(-1);
                        selectedViewId = -1;
                        break;
                }

                // Runs after every case, default included, so selectedViewId always ends as the
                // tapped id here; a second tap on the same view then takes the closing branch.
                selectedViewId = view.getId();
            }
        };

        // Each child of actionLayout gets the shared listener, so tool buttons need distinct ids
        // for the open and close toggle to tell them apart.
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            View v = actionLayout.getChildAt(i);
            v.setOnClickListener(contextListener);
        }

        // Starting state: a default background and one blank Template. stylesIb is highlighted,
        // but selectedViewId stays -1 and no panel is added, so the first tap on stylesIb opens
        // the styles panel instead of closing it.
        drawingView.setImageResource(R.drawable.template_18);
        drawingView.addText(new Template());
        highlightButton(R.id.stylesIb);

        View.OnClickListener toolbarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.about_ib:
                        openOtherApps();
                        break;

                    case R.id.old_toolz_ib:
                        closeActivity();
                        break;

                    case R.id.svaeImageIb:
                        // saveMode is set before the permission check; when permission is missing,
                        // only the request runs and nothing is saved until the button is tapped
                        // again.
                        saveMode = true;

                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // saveMode was set to true just above, so this branch always calls
                            // saveToStorage.
                            if (saveMode) {
                                saveToStorage();
                            } else {
                                shareImage();
                            }
                        } else {
                            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                Dexter.withActivity(NewDesignerActivity.this).
                                        withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                                        withListener(permissionListener).
                                        check();
                        }
                        break;
                    case R.id.shareImageIb:
                        // Mirrors the save case with saveMode false, so the permission-granted
                        // path always shares.
                        saveMode = false;
                        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (saveMode) {
                                saveToStorage();
                            } else {
                                shareImage();
                            }
                        } else {
                            Dexter.withActivity(NewDesignerActivity.this).
                                    withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                                    withListener(permissionListener).
                                    check();
                        }
                        break;
                    // The camera is launched without a permission check here; openCamera handles
                    // the output file itself.
                    case R.id.fromCameraIb:
                        openCamera();
                        break;
                    case R.id.changeBgIb:
                        // Picking an image asks for read access, while saving and sharing ask for
                        // write access.
                        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            pickImage();
                        } else {
                            Dexter.withActivity(NewDesignerActivity.this).
                                    withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).
                                    withListener(permissionListener).
                                    check();
                        }
                        break;
                }
            }
        };

        sizeContainer = findViewById(R.id.sizeContainer);
        ImageButton saveImage = findViewById(R.id.svaeImageIb);
        ImageButton sendImageIB = findViewById(R.id.shareImageIb);
        ImageButton changeBgIb = findViewById(R.id.changeBgIb);
        ImageButton getImageCamera = findViewById(R.id.fromCameraIb);
        ImageButton toolsIb = findViewById(R.id.old_toolz_ib);
        ImageButton aboutIb = findViewById(R.id.about_ib);
        SeekBar seekBar = findViewById(R.id.FSseekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The flag b is true only for user drags, so the setProgress call in
                // onTextSelected does not feed back into setTextHeight; the null check covers
                // callbacks before drawingView is set.
                if (drawingView != null && b)
                    drawingView.setTextHeight(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveImage.setOnClickListener(toolbarListener);
        sendImageIB.setOnClickListener(toolbarListener);
        changeBgIb.setOnClickListener(toolbarListener);
        getImageCamera.setOnClickListener(toolbarListener);
        fab.setOnClickListener(contextListener);
        toolsIb.setOnClickListener(toolbarListener);
        aboutIb.setOnClickListener(toolbarListener);

        drawingView.setOnTextSelectedListener(new DrawingView.OnTextSelectedListener() {
            @Override
            public void onTextSelected(Template data) {


                // A null selection hides the size controls and resets the tool state. Any
                // selection change clears both containers, so a panel never stays bound to text
                // that is no longer selected.
                if (data == null) {
                    sizeContainer.setVisibility(View.INVISIBLE);
                    highlightButton(-1);
                    selectedViewId = -1;
                } else {
                    sizeContainer.setVisibility(View.VISIBLE);
                    // The seek bar mirrors the height of the newly selected text.
                    seekBar.setProgress(data.height);
                }
                contextView.removeAllViews();
                bottomSheet.removeAllViews();
            }
        });

        Template t = new Template();
        t.label = "አዲስ ጽሁፍ";


        // When AmharicApp holds pending text, it replaces the blank template added earlier: the
        // canvas text list is cleared and a single template carrying that text is added. With null
        // or empty pending text, t is never added and the blank template stays.
        String msg = AmharicApp.getInstance().getPendingText();

        if (drawingView != null) {
            // Editing is enabled whether or not pending text exists.
            drawingView.setEditable(true);
            if (!TextUtils.isEmpty(msg)) {
                t.label = msg;
                drawingView.getTextDrawData().clear();
                drawingView.addText(t);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The canvas resources are released and its listener detached before super.onDestroy, so
        // no selection callback reaches this activity's views during teardown.
        if (drawingView != null) {
            drawingView.releaseResources();
            drawingView.setOnTextSelectedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any queued ad load, whether the first two-minute post or a 30-second retry.
        // onResume posts nothing again, so once paused no further load is queued unless a load
        // already in flight reports an error.
        retryHandler.removeMessages(4791);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the canvas to measure and lay out again when the screen returns.
        if (drawingView != null)
            drawingView.requestLayout();
    }

    /**
     * These view references are assigned in onCreate and read later by the listeners built there,
     * so they must stay fields rather than locals.
     */
    private FrameLayout contextView;
    private FrameLayout bottomSheet;
    private LinearLayout actionLayout;
    private View sizeContainer;


    /**
     * Each child of actionLayout whose id equals id gets the selected background, and every other
     * child loses its background; callers pass -1 to clear. A child with no id has View.NO_ID,
     * which is -1, and would match that clearing call, so tool buttons need ids.
     */
    private void highlightButton(int id) {

        // Guards calls made before onCreate has looked up actionLayout.
        if (actionLayout == null) return;

        for (int k = 0; k < actionLayout.getChildCount(); k++) {
            View curChild = actionLayout.getChildAt(k);
            if (curChild.getId() == id) {
                curChild.setBackgroundResource(R.drawable.selected);
            } else {
                curChild.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Each call builds a fresh ad object with its own listener and starts a load. A successful
     * load shows the ad at once; an error posts message 4791 again after 30000 ms, 30 seconds, so
     * loading repeats until it succeeds or onPause removes the message.
     */
    private void loadInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    retryHandler.sendMessageDelayed(retryHandler.obtainMessage(4791), 30000);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown the moment it loads, without waiting for any user action.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            interstitialAd.loadAd();
        } catch (NullPointerException ex) {
            // A NullPointerException while setting up the ad is handled like a load error: another
            // attempt is posted after 30 seconds.
            retryHandler.sendMessageDelayed(retryHandler.obtainMessage(4791), 30000);
        }
    }


    /**
     * Checks the current grant only and never prompts; the prompts come from the Dexter calls.
     */
    private boolean hasPermission(String p) {
        return ContextCompat.checkSelfPermission(NewDesignerActivity.this, p) == PackageManager.PERMISSION_GRANTED;
    }

    private void saveToStorage() {
        if (drawingView != null) {
            showMessage("Saving...", MessageType.INFO);
            // The "Saving..." toast appears before the save runs on the calling thread, which for
            // every shown caller is the click handler.
            try {

                // saveImage returns null when saving fails, and an exception is reported the same
                // way.
                File f = drawingView.saveImage(false);
                if (f != null) {
                    showMessage("Image saved successfully!", MessageType.INFO);
                } else {
                    showMessage("Error!\n Image not saved. Check if you have space on SD card! ", MessageType.ERROR);
                }


            } catch (Exception e) {
                // Catches any Exception, so any failure inside saveImage ends as the same error
                // toast as a null result.
                e.printStackTrace();
                showMessage("Error!\n Image not saved. Check if you have space on SD card! ", MessageType.ERROR);
            }
        }
    }

    /**
     * Records whether the last toolbar action was save (true) or share (false); both buttons set
     * it just before their permission check.
     */
    private boolean saveMode = true;

    /**
     * Saves with the flag true, then wraps the file in a content Uri through FileProvider. The
     * authority string must match a provider declared for the app, or getUriForFile throws. The
     * read grant flag lets the app chosen in the chooser open that Uri.
     */
    private void shareImage() {
        if (drawingView != null) {
            showMessage("Saving...", MessageType.INFO);
            try {

                File c = drawingView.saveImage(true);
                if (c != null) {
                    Uri dir = FileProvider.getUriForFile(this, "com.raltetra.ae.fileprovider", c);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, dir);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                } else {
                    showMessage("Error!\n Image not sent. Check if you have space on SD card! ", MessageType.ERROR);
                }

            } catch (IOException e) {
                // Only IOException is caught here, while saveToStorage catches any Exception.
                e.printStackTrace();
                showMessage("Error!\n Image not sent. Check if you have space on SD card! ", MessageType.ERROR);
            }
        }
    }

    private void openOtherApps() {
        startActivity(new Intent(this, OtherApps.class));
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target is a file in the public DCIM directory named "img_" followed by the current
        // time in milliseconds, so two photos taken in separate milliseconds get separate files.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "img_" + System.currentTimeMillis());

        // The file Uri is handed to the camera as EXTRA_OUTPUT, and the camera writes the photo
        // there; the same Uri is kept in cameraUri to load it once the result comes back.
        cameraUri = Uri.fromFile(mediaStorageDir);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(takePictureIntent, cameraRequest);

    }

    private void closeActivity() {
        finish();
    }

    /**
     * The toast background colour follows the message type: ERROR uses TemplateCatalog.accentRed
     * and INFO uses accentCyan; any other type keeps the default look.
     */
    private void showMessage(String msg, MessageType type) {
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        if (type == MessageType.ERROR) {
            t.getView().setBackgroundColor(TemplateCatalog.accentRed);

        } else if (type == MessageType.INFO) {
            t.getView().setBackgroundColor(TemplateCatalog.accentCyan);
        }

        t.show();
    }

    protected void pickImage() {
        Intent intent;
        // Before KitKat the gallery ACTION_PICK is used; from KitKat on, ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream. Both
        // filter on image types.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        }
        startActivityForResult(intent, pickImageRequest);
    }

    /**
     * Three result paths: a picked gallery image goes to cropImage, whose own result comes back
     * here under the crop request code and sets the background; a camera photo sets the background
     * directly, without cropping, and is also stored in AmharicApp as the pending Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Logs every result, including null intents, before any branch runs.
        Log.e("PIXC", intent + " req " + requestCode);
        if (requestCode == pickImageRequest && resultCode == RESULT_OK) {
            Log.e("PIXC", String.valueOf(intent.getData()));
            // The crop step starts only when getData is non-null, since cropImage returns on null.
            cropImage(intent.getData());
        } else if (requestCode == cameraRequest && resultCode == RESULT_OK) {
            AmharicApp.getInstance().setPendingUri(cameraUri);
            if (drawingView != null) {
                drawingView.setImageURI(cameraUri);
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri resultUri = null;
            // The crop result is read before the result code is checked; only RESULT_OK changes
            // the canvas, and any other code leaves the current image in place.
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                resultUri = result.getUri();
                if (drawingView != null) {
                    drawingView.setImageURI(resultUri);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Opens the crop screen with a fixed 720:720 ratio, which is 1:1, so the user can only pick a
     * square, with guidelines shown. start(this) makes the crop activity return to this activity's
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        if (imageUri == null) return;
        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
        builder.setAspectRatio(720, 720);
        builder.setFixAspectRatio(true);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.start(this);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so Back alone never closes the screen; only the
        // dialog's Exit button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit??");
        builder.setMessage("if you exit changes you made on the image will be lost. Do you want to continue?");
        // The positive button is labelled Cancel and only dismisses the dialog, leaving the design
        // open.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button is labelled Exit; it dismisses the dialog and then finishes the
        // activity, which drops the current design.
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                NewDesignerActivity.this.finish();
            }
        });
        builder.create().show();

    }
}
