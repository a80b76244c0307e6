/*
 * Runs a screen for laying text over an image. It finds views in the host activity's layout,
 * builds settings panels, and wires the tool buttons so each one puts its panel into a shared
 * container, bound to the text selected in DrawingView. Panel edits come back through one
 * ActionListener that forwards them to the drawing view. Save, share and background picking first
 * get storage permission through Dexter and then carry on in one shared listener, with saveMode
 * choosing between save and share. Picked or captured images return through onActivityResult,
 * become the background and are stored on the application object.
 */
package com.raltetra.ae.advanced;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.GeezKeyboard;
import com.raltetra.ae.OtherApps;
import com.raltetra.ae.R;
import com.raltetra.ae.ShareLauncher;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;

public class DesignFragment extends Fragment {

    /**
     * Row of tool buttons; every child gets the same click listener, and highlightButton walks
     * these children.
     */
    private LinearLayout actionLayout;
    /**
     * Holds the open settings panel; every path that adds a panel clears the container first, so
     * panels never stack.
     */
    private FrameLayout contextContainer;
    DrawingView drawingView;
    private PermissionListener permissionListener;
    /**
     * Held only in memory between captureFromCamera and onActivityResult, where the camera branch
     * reads it.
     */
    private Uri cameraImageUri;
    /**
     * Id of the tool button whose panel is open, or -1 when none; a second tap on the same id
     * takes the close path in the tool listener.
     */
    private int selectedButtonId = -1;
    /**
     * The two request codes must differ so onActivityResult can tell picker results from camera
     * results.
     */
    private int pickImageRequest = 2781;
    private int captureImageRequest = 1235;
    /**
     * Only message code 4791 is handled. onDetach drops queued messages with that code.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4791){
                reset();
            }
        }
    };

    /**
     * Set by the save and share buttons just before the permission check, and read when the write
     * permission is granted to choose saving or sharing.
     */
    private boolean saveMode = true;

    /**
     * Gives the child with the given id the selected background and clears it on all others;
     * callers pass -1 to drop the highlight.
     */
    private void highlightButton(int highLightedId) {
        // Returns quietly if called before onActivityCreated has looked up the row.
        if (actionLayout == null) return;
        for (int i =0; i < actionLayout.getChildCount(); i++){
            View child = actionLayout.getChildAt(i);
            if (child.getId() == highLightedId){
                child.setBackgroundResource(R.drawable.selected);
            } else child.setBackgroundDrawable(null);
        }
    }

    private void reset() {
    }

    /**
     * A null file or an exception is reported by an error toast.
     */
    private void saveImage(){
        // Does nothing when no drawing view was found.
        if (drawingView != null){
            showToast("Saving...", MessageType.INFO);
            try {
                // Saving passes false and sharing passes true to the same DrawingView call.
                File imageFile = drawingView.saveImage(false);
                // A null file and a thrown exception end in the same error toast.
                if (imageFile != null)
                    showToast("Image saved successfully!", MessageType.INFO);
                else showToast("Error!\n Image not saved. Check if you have space on SD card! ", MessageType.ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error!\n Image not saved. Check if you have space on SD card! ", MessageType.ERROR);
            }
        }
    }

    /**
     * Saves the drawing, wraps the file in a content URI from the app's FileProvider and opens
     * ShareLauncher's chooser of apps that accept images.
     */
    private void shareImage(){
        if (drawingView != null){
            showToast("Saving...", MessageType.INFO);
            try {
                File imageFile = drawingView.saveImage(true);
                if (imageFile != null) {
                    // The authority is the package name plus .fileprovider and must match the
                    // provider declared for this package; otherwise getUriForFile throws
                    // IllegalArgumentException, which the catch below reports as a send error.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
                    ShareLauncher launcher = new ShareLauncher(getActivity(), uri);
                    // When no app accepts images, launch shows a toast instead of a chooser.
                    launcher.launch();
                }
                else showToast("Error!\n Image not sent. Check if you have space on SD card! ", MessageType.ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error!\n Image not sent. Check if you have space on SD card! ", MessageType.ERROR);
            }

        }
    }

    private void openAbout(){
      startActivity(new Intent(getActivity(), OtherApps.class));
    }

    private void captureFromCamera(){
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Using the current time in the name gives each capture a new file in the public DCIM
        // folder. The URI is kept in a field because onActivityResult reads it when the camera
        // returns.
        cameraImageUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "img_"+ System.currentTimeMillis()));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // The result comes back in onActivityResult under captureImageRequest; the image is
        // written to cameraImageUri and is not returned in the intent.
        startActivityForResult(captureIntent, captureImageRequest);
    }

    private void closeActivity(){
        // Finishing the host activity also ends this fragment.
        getActivity().finish();
    }

    /**
     * Colours the toast's view red for errors and cyan for info, both taken from TemplateCatalog.
     */
    private void showToast(String message, MessageType type) {
        Toast mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        if (type == MessageType.ERROR){
            mToast.getView().setBackgroundColor(TemplateCatalog.accentRed);
        } else if (type == MessageType.INFO){
            mToast.getView().setBackgroundColor(TemplateCatalog.accentCyan);
        }
        mToast.show();
    }

    protected void pickImage() {
        Intent intent;
        // Before KitKat the gallery pick action is used; from KitKat ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE lists only files that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // The chosen image comes back in onActivityResult under pickImageRequest.
        startActivityForResult(intent, pickImageRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One listener serves every permission request here; onPermissionGranted branches on the
        // permission name, so write leads to save or share and read leads to the picker.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Shown for any denied permission, whatever action asked for it.
                showToast("Operation Failed!! you denied the requested permissions", MessageType.ERROR);
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                if (response.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (saveMode){
                        saveImage();
                    } else {
                        shareImage();
                    }
                } else if (response.getPermissionName().equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    // Only the background button asks for read permission, so its grant goes
                    // straight to the picker.
                    pickImage();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, final PermissionToken token) {
                // Explains why storage is needed; Dexter holds the request until the token is
                // continued or cancelled, which each button and the cancel listener below do.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Permission Required");
                builder.setMessage("The app needs Storage permission to access your photo and save new ones");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (token != null)
                        token.continuePermissionRequest();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (token != null)
                            token.cancelPermissionRequest();
                    }
                });
                // Back or a tap outside cancels the request too, so it is not left pending.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (token != null)
                            token.cancelPermissionRequest();
                    }
                });
                builder.create().show();

            }
        };
        // These views belong to the activity's layout, not this fragment's own view, so they are
        // found through getActivity().
        contextContainer = getActivity().findViewById(R.id.contextCV);
        actionLayout = getActivity().findViewById(R.id.actionLayout);
        contextContainer = getActivity().findViewById(R.id.contextCV);
        ImageButton addButton = getActivity().findViewById(R.id.fab_ad_new);
        FrameLayout keyboardContainer = getActivity().findViewById(R.id.aicontainer);
        // The keyboard starts invisible in its own container; TextInputRow receives it through
        // setKB, and the other panels hide it when they open.
        final GeezKeyboard keyboard = new GeezKeyboard(getActivity());

        keyboard.setVisibility(View.INVISIBLE);
        // Wrap-content lets the keyboard keep its own measured size inside the container.
        ViewGroup.LayoutParams kbparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardContainer.addView(keyboard, kbparam);
        drawingView = getActivity().findViewById(R.id.mDrawing);

        reset();
        // Single receiver shared by every panel; each callback passes its values on to a
        // DrawingView method, and shape changes are not forwarded.
        PanelBase.ActionListener listener = new PanelBase.ActionListener() {


            @Override
            public void onMessage(String message) {
                // An empty message deletes the selected text rather than setting a blank label.
                if (TextUtils.isEmpty(message)) drawingView.deleteSelectedText();
                else drawingView.setTextTxt(message);
            }

            @Override
            public void onTemplateChanged(Template template) {
                drawingView.addText(template);
            }

            @Override
            public void onTextChanged(FontToolbar.FontItem font, boolean isBold, boolean isItalic, boolean isUnderlined, boolean isStrikeThru, int color, Layout.Alignment alignment) {
                drawingView.setTextStyle(font, isBold, isItalic, isUnderlined, isStrikeThru, color, alignment);
            }

            @Override
            public void onTemplateTapped(Template template) {
                if (drawingView.getSelectedText()==null) return; // clearly no text selected
                drawingView.getSelectedText().copyStyleFrom(template);
                // invalidate schedules a redraw so the copied style shows.
                drawingView.invalidate();
            }

            @Override
            public void onBackgroundChanged(int drawableResource) {
                drawingView.setImageResource(drawableResource);
            }

            @Override
            public void onColorsChanged(int[] colors) {
                drawingView.setColorMode(colors);
            }

            @Override
            public void onStrokeChanged(float strokeSize, int strokeColor) {
                drawingView.setStrokeSize(strokeSize);
                drawingView.setStrokeColor(strokeColor);
            }

            @Override
            public void onShadowChanged(int dX, int dY, int rad, int color) {
                drawingView.setShadow(dX, dY, rad, color);
            }

            @Override
            public void onShapeChanged(Template.Shape shape, int offsetX, int offsetY, int color) {

            }
        };

        // The same class serves both outline panels; only the last flag differs, true for the
        // panel used as shadow settings and false for stroke.
        final OutlineSettingsView shadowSettings = new OutlineSettingsView(getActivity(), new Object[]{30, Color.BLUE}, true);
        shadowSettings.setOnActionListener(listener);

        final OutlineSettingsView strokeSettings = new OutlineSettingsView(getActivity(),  new Object[]{30, Color.BLUE}, false);
        strokeSettings.setOnActionListener(listener);

        // Only this panel is given the keyboard, and its tool case is the one that does not hide
        // the keyboard.
        final TextInputRow textInput = new TextInputRow(getActivity());
        textInput.setKB(keyboard);
        textInput.setOnActionListener(listener);

        final FontToolbar fontToolbar = new FontToolbar(getActivity());
        fontToolbar.setOnActionListener(listener);


        final TemplateListPanel stylesPanel = new TemplateListPanel(getActivity(), false);
        stylesPanel.setOnActionListener(listener);

        final ToolPickerView toolPicker = new ToolPickerView(getActivity());
        toolPicker.setOnActionListener(listener);



        // Each tap on a tool button swaps the container's panel: tapping the open button again
        // closes it, otherwise the button is highlighted and its panel is bound to the selected
        // text.
        View.OnClickListener toolButtonsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap on the open tool clears the panel and keyboard, drops the highlight
                // and selection, and returns before the switch.
                if (v.getId() == selectedButtonId){
                    if (contextContainer.getChildCount() > 0){
                        contextContainer.removeAllViews();
                        keyboard.hide();
                    }
                    highlightButton(-1);
                    selectedButtonId = -1;
                    return;
                }
                highlightButton(v.getId());
                // Read before the switch so each case can fall back to the first text when nothing
                // is selected.
                Template selectedText = drawingView.getSelectedText();
                switch (v.getId()){
                    case R.id.stylesIb:
                        contextContainer.removeAllViews();
                        if (selectedText == null){
                            // A false result means there is no text at all; the case breaks with
                            // an empty container and a hint toast shown through the stroke panel,
                            // while the button stays highlighted.
                            if (drawingView.selectFirstText()){
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokeSettings.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextContainer.addView(stylesPanel);
                        stylesPanel.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.fontIb:
                        contextContainer.removeAllViews();
                        if (selectedText == null){
                            if (drawingView.selectFirstText()){
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokeSettings.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextContainer.addView(fontToolbar);
                        fontToolbar.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.shadowIb:
                        contextContainer.removeAllViews();
                        if (selectedText == null){
                            if (drawingView.selectFirstText()){
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokeSettings.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextContainer.addView(shadowSettings);
                        shadowSettings.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    // Same fallback as the other text tools, but the keyboard is left as it is.
                    case R.id.addnewIb:
                        contextContainer.removeAllViews();
                        if (selectedText == null){
                            if (drawingView.selectFirstText()){
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokeSettings.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextContainer.addView(textInput);
                        textInput.bindTemplate(selectedText);
                        break;
                    // The background panel needs no text, so it is bound to the selection even
                    // when that is null.
                    case R.id.imagebgs:
                        contextContainer.removeAllViews();
                        contextContainer.addView(toolPicker);
                        toolPicker.bindTemplate(selectedText);
                        keyboard.hide();
                        break;
                    case R.id.strokeIb:
                        contextContainer.removeAllViews();
                        if (selectedText == null){
                            if (drawingView.selectFirstText()){
                                selectedText = drawingView.getSelectedText();
                            } else {
                                strokeSettings.showToast("Please add text fist. Press + Button", -12);
                                break;
                            }
                        }
                        contextContainer.addView(strokeSettings);
                        strokeSettings.bindTemplate(selectedText);
                        keyboard.hide();
                        break;

                    // Ids without a panel clear the highlight, but the line after the switch still
                    // records the id, so a second tap on the same button runs the close path.
                    default:
                        highlightButton(-1);
                        selectedButtonId = -1;
                        break;
                }
                // Recorded after every case, including those that broke early for lack of text.
                selectedButtonId = v.getId();
            }
        };
        // Every child of the action row shares the listener, and the switch above decides what
        // each id does.
        for (int i = 0 ; i < actionLayout.getChildCount(); i++){
            View child = actionLayout.getChildAt(i);
            child.setOnClickListener(toolButtonsClickListener);
        }
        // A built-in background is set and styles is highlighted at start, but selectedButtonId
        // stays -1, so the first tap on styles opens its panel rather than closing it.
        drawingView.setImageResource(R.drawable.template_18);
        highlightButton(R.id.stylesIb);

        // Handles file, camera, navigation and add buttons, apart from the tool row.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.svaeImageIb:
                        // Set before the check because the grant may arrive later in
                        // permissionListener, which reads this flag to choose save over share.
                        saveMode = true;
                        // With permission already held the action runs at once; otherwise Dexter
                        // asks and permissionListener carries on after the answer.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Dexter.withActivity(getActivity())
                                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(permissionListener)
                                .check();

                        } else {
                            saveImage();
                        }
                        break;
                    case R.id.shareImageIb:
                        saveMode = false;
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Dexter.withActivity(getActivity())
                                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .withListener(permissionListener)
                                    .check();
                        } else {
                            shareImage();
                        }
                        break;

                    case R.id.old_toolz_ib:
                        closeActivity();
                        break;
                    case R.id.changeBgIb:
                        // check permission
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Dexter.withActivity(getActivity())
                                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .withListener(permissionListener)
                                    .check();
                        } else {
                            pickImage();
                        }
                        break;
                    case R.id.fromCameraIb:
                        // The camera path starts the capture directly, with no permission step.
                        captureFromCamera();
                        break;
                    case R.id.about_ib:
                        openAbout();
                        break;
                    // The add button opens the text input bound to null, unlike the tool row,
                    // which binds the current selection.
                    case R.id.fab_ad_new:
                        contextContainer.removeAllViews();
                        contextContainer.addView(textInput);
                        textInput.bindTemplate(null);
                        break;
                }
            }
        };
        final ImageButton saveButton = getActivity().findViewById(R.id.svaeImageIb);
        final ImageButton shareButton = getActivity().findViewById(R.id.shareImageIb);
        final ImageButton pickNewBG = getActivity().findViewById(R.id.changeBgIb);
        final ImageButton fromCamera = getActivity().findViewById(R.id.fromCameraIb);
        final ImageButton closeActivity = getActivity().findViewById(R.id.old_toolz_ib);
        final ImageButton openAbout = getActivity().findViewById(R.id.about_ib);
        final SeekBar textSizeBar = getActivity().findViewById(R.id.FSseekBar);
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags resize text; setProgress from the selection listener also fires
                // this callback, with fromUser false.
                if (drawingView != null && fromUser) drawingView.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saveButton.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        pickNewBG.setOnClickListener(onClickListener);
        fromCamera.setOnClickListener(onClickListener);
        addButton.setOnClickListener(onClickListener);
        closeActivity.setOnClickListener(onClickListener);
        openAbout.setOnClickListener(onClickListener);

        // Keeps the size bar and toolbar in step with the selection, and in every case closes any
        // open panel.
        drawingView.setOnTextSelectedListener(new DrawingView.OnTextSelectedListener() {
            @Override
            public void onTextSelected(Template data) {
                // With no selection, the size bar is hidden and the toolbar loses its highlight
                // and open id.
                if (data == null){
                    textSizeBar.setVisibility(View.INVISIBLE);
                    highlightButton(-1);
                    selectedButtonId = -1;
                } else {
                    textSizeBar.setVisibility(View.VISIBLE);
                    // The float font size is cut to an int for the bar, so a size of 24.7 shows as
                    // progress 24.
                    textSizeBar.setProgress((int) data.fontSize);
                }
                contextContainer.removeAllViews();

            }
        });


        // A default label is prepared, but a text is only added when the application holds pending
        // text, which replaces the label after all existing texts are cleared.
        Template template = new Template("አዲስ ጽሁፍ");
        String txt = AmharicApp.getInstance().getPendingText();
        if (drawingView != null){
            // The view is made editable whether or not there is pending text.
            drawingView.setEditable(true);
            if (!TextUtils.isEmpty(txt)){
                template.label = txt;
                drawingView.getTextDrawData().clear();
                drawingView.addText(template);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PIXC",data+" req "+requestCode);
       // The picker returns the image in data.getData(), while the camera branch uses the URI
       // saved before launch; both are stored with setPendingUri and set as the background, and
       // cancelled or other results are ignored.
       if (requestCode == pickImageRequest && resultCode == Activity.RESULT_OK){
            Log.e("PIXC",String.valueOf(data.getData()));
           AmharicApp.getInstance().setPendingUri(data.getData());
            if (drawingView != null)  drawingView.setImageURI(data.getData());
        } else if (requestCode == captureImageRequest && resultCode == Activity.RESULT_OK){
           AmharicApp.getInstance().setPendingUri(cameraImageUri);
            if (drawingView != null) drawingView.setImageURI(cameraImageUri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_designer, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops selection callbacks from reaching this fragment after it is
        // destroyed.
        if (drawingView != null) {
            drawingView.releaseResources();
            drawingView.setOnTextSelectedListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        handler.removeMessages(4791);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the drawing view to measure and lay out again when the screen returns to the front.
        if (drawingView != null) drawingView.requestLayout();
    }
}
