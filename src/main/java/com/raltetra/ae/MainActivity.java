/*
 * Builds the launcher: a text field fed by an in-app GeezKeyboard, and a grid of ImgButtons that
 * are all wired through setUpButton. Every click first stores the current text in AmharicApp and
 * then runs its own action. That action opens a screen, launches a share or web search, or asks
 * Dexter for permissions before going on. The photo path is the only one that comes back here: the
 * picked image returns in onActivityResult, is stored as the pending Uri, and Top is opened.
 */
package com.raltetra.ae;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.raltetra.ae.advanced.DesignActivity;
import com.raltetra.ae.advanced.NewDesignerActivity;

import java.util.List;

/**
 * Launcher screen: a text field with the Ge'ez keyboard, and a button for every other screen.
 * Each button hands the typed text to AmharicApp before it does its job. The SMS and photo buttons
 * first ask the permissions that their screens need.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the image picker; onActivityResult acts only on results that carry it.
     */
    static final int PICK_IMAGE_REQUEST = 4107;
    private EditText textField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textField = findViewById(R.id.mainText);
        GeezKeyboard keyboard = new GeezKeyboard(this);
        ((FrameLayout) findViewById(R.id.keyboardContainer)).addView(keyboard);
        // Points the keyboard at textField, the same field that every button reads through text().
        keyboard.setTarget(textField);

        // The third argument marks a button as new; only the designer and conversation buttons set
        // it to true.
        setUpButton(R.id.textImageBtn, R.drawable.ic_launch_text_image, false, v -> open(ImagePrev.class));
        setUpButton(R.id.photoBtn, R.drawable.ic_launch_photo, false, v -> Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Runs only after the storage permission is granted, and the chosen image
                        // comes back through onActivityResult.
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                PICK_IMAGE_REQUEST);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Going on without showing an explanation lets the system ask again
                        // straight away.
                        token.continuePermissionRequest();
                    }
                }).check());
        setUpButton(R.id.designerBtn, R.drawable.ic_launch_designer, true,
                v -> open(NewDesignerActivity.class));
        setUpButton(R.id.designFragmentBtn, R.drawable.ic_launch_design_fragment, false,
                v -> open(DesignActivity.class));
        setUpButton(R.id.conversationBtn, R.drawable.ic_launch_conversation, true,
                v -> open(ConversationActivity.class));
        setUpButton(R.id.smsBtn, R.drawable.ic_launch_sms, false, v -> Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Both the SMS and the contacts permission must be granted; a single
                        // denial is enough to show the toast instead.
                        if (report.areAllPermissionsGranted()) open(SmsInbox.class);
                        else showDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check());
        setUpButton(R.id.aboutBtn, R.drawable.ic_launch_about, false, v -> open(OtherApps.class));
        setUpButton(R.id.keyboardAppBtn, R.drawable.ic_launch_keyboard_app, false,
                v -> open(Newthings.class));
        setUpButton(R.id.shareBtn, R.drawable.ic_launch_share, false,
                v -> new ShareLauncher(this, text()).launch());
        // The typed text is percent-encoded before it is appended as the query, so spaces and
        // Ge'ez letters keep their meaning in the URL.
        setUpButton(R.id.searchBtn, R.drawable.ic_launch_search, false, v -> new ShareLauncher(this,
                Uri.parse("https://www.google.com/search?q=" + Uri.encode(text())), true).launch());
    }

    private String text() {
        return textField.getText().toString();
    }

    private void showDenied() {
        Toast.makeText(this, "Operation Failed!! you denied the requested permissions", Toast.LENGTH_SHORT).show();
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    private void setUpButton(int id, int icon, boolean isNew, View.OnClickListener action) {
        ImgButton button = findViewById(id);
        button.setImage(icon);
        button.setAsNew(isNew);
        // The text is stored on every click, even for buttons whose action does not need it, so
        // whichever screen opens can read the latest text from AmharicApp.
        button.setOnClickListener(v -> {
            AmharicApp.getInstance().setPendingText(text());
            action.onClick(v);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, does nothing and opens no screen.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            AmharicApp.getInstance().setPendingUri(data.getData());
            // Because the Uri was stored first, it is already set when Top is launched.
            open(Top.class);
        }
    }
}
