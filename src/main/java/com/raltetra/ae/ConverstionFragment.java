/*
 * Builds a list of chat-style conversation items, then renders them into one tall JPEG that is
 * either saved to external storage or shared. Items live in ConversationAdapter and are added or
 * edited through ConversationDialog, while the options menu starts save, share or a background
 * colour popup. Save and share both go through one storage permission request handled by a single
 * listener. The pendingShare flag, set just before each request, decides which path runs once
 * permission is granted. Rendering binds each item in turn to a hidden container, measures and
 * captures it, and stacks the captures vertically.
 */
package com.raltetra.ae;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.advanced.ColorPickerPopup;
import com.raltetra.ae.advanced.MessageType;
import com.raltetra.ae.advanced.TemplateCatalog;
import com.raltetra.ae.conversation.Conversation;
import com.raltetra.ae.conversation.ConversationAdapter;
import com.raltetra.ae.conversation.ConversationBinder;
import com.raltetra.ae.conversation.ConversationDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ConverstionFragment extends Fragment {

    private ConversationAdapter adapter;
    private RecyclerView conversationRecycler;
    private LinearLayout conversationContainer;   // hidden layout used for rendering
    private PermissionListener permissionListener;
    /**
     * Written only on the share path of saveConversation, as a file URI pointing at the fixed
     * share image.
     */
    private Uri imageUri;

    private ColorPickerPopup colorPicker;
    private View bgColorAnchor;
    /**
     * Chooses what a storage grant triggers: true runs shareConversation and false runs a plain
     * save. Set by the two request methods right before Dexter asks, and cleared after a share
     * finishes.
     */
    private boolean pendingShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the save, share and colour menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_converstion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, so this needs the fragment layout already
        // attached. The container starts INVISIBLE and is shown only while saveConversation
        // captures it.
        conversationContainer = getActivity().findViewById(R.id.conversation_container);
        conversationContainer.setVisibility(View.INVISIBLE);

        conversationRecycler = getActivity().findViewById(R.id.conversation_recycler);
        conversationRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ConversationAdapter(getActivity(), null);
        conversationRecycler.setAdapter(adapter);

        colorPicker = new ColorPickerPopup(getContext());
        colorPicker.confirmSelection(0);
        colorPicker.setListener(new ColorPickerPopup.OnColorSelectedListener() {
            @Override
            public void onSelected(int[] colors, float dimAmount) {
                // A null selection leaves the colours unchanged. Otherwise the first colour paints
                // both the capture container and the visible list, so saved images carry the
                // on-screen background.
                if (colors == null) return;
                conversationContainer.setBackgroundColor(colors[0]);
                conversationRecycler.setBackgroundColor(colors[0]);
            }
        });
        colorPicker.confirmSelection(0);

        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // Save and share both request only WRITE_EXTERNAL_STORAGE, so this branch handles
                // every grant coming from this fragment.
                if (response.getPermissionName().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (pendingShare) {
                        shareConversation();
                        // Cleared after sharing so a later grant defaults to saving.
                        pendingShare = false;
                    } else {
                        saveConversation(false);
                    }
                } else if (response.getPermissionName().equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // not needed here
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // pendingShare is left as it is here, and the next request method overwrites it.
                Toast.makeText(getActivity(), "Operation Failed!! you denied the requested permissions", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(final PermissionRequest permission, final PermissionToken token) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Permission Required");
                builder.setMessage("The app needs Storage permission to access your photo and save new ones");

                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (token != null) {
                            token.continuePermissionRequest();
                        }
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (token != null) {
                            token.cancelPermissionRequest();
                        }
                    }
                });

                // Back or a tap outside cancels the request too, so it is not left pending.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (token != null) {
                            token.cancelPermissionRequest();
                        }
                    }
                });
                builder.create().show();
            }
        };

        // The two add buttons differ only in the side value passed to showAddDialog: -1 for the
        // left button and 1 for the right.
        getActivity().findViewById(R.id.fab_add_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(-1);
            }
        });
        getActivity().findViewById(R.id.fab_add_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(1);
            }
        });

        adapter.setListener(new ConversationAdapter.OnConversationActionListener() {
            @Override
            public void onEdit(int position, Conversation conversation) {
                // Edits reopen the same dialog with the item's stored side and its adapter
                // position.
                showItemDialog(position, conversation.side);
            }

            @Override
            public void onDelete(int position) {
                adapter.removeConversation(position);
            }
        });
    }

    private void showAddDialog(final int side) {
        // At five or more items an info toast is shown, and the dialog below opens either way.
        if (adapter.getItemCount() >= 5) {
            showMessage("\u12a85 \u1260\u120b\u12ed \u1295\u130d\u130d\u122e\u127d \u1218\u1328\u1218\u122d \u12a0\u12ed\u121d\u12a8\u122d\u121d", MessageType.INFO);
        }
        // Any side other than 1 reaches the dialog as -1. The position argument here is -1,
        // whereas showItemDialog passes a real adapter position.
        if (side == 1){
            AlertDialog dialog = ConversationDialog.createDialog(getActivity(), adapter, side,-1);
            dialog.show();
        }else {
            AlertDialog dialog = ConversationDialog.createDialog(getActivity(), adapter, -1,-1);
            dialog.show();
        }

    }

    private void showItemDialog(final int position, int side){
        AlertDialog dialog = ConversationDialog.createDialog(getActivity(), adapter, side,position);
        dialog.show();

    }

    /**
     * Renders every item at screen width and its natural height, stacks the results into one
     * ARGB_8888 image and writes it as JPEG at quality 90. With share=false the file gets a
     * timestamped name in a visible folder. With share=true a fixed file in a dot-prefixed folder
     * is overwritten and its URI is stored in imageUri.
     */
    private void saveConversation(final boolean share) {

        ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
        ArrayList<Conversation> conversationList = adapter.getConversations();
        View progressBar = getActivity().findViewById(R.id.save_progress);
        conversationContainer.setDrawingCacheEnabled(true);
        // The container is shown for the capture, and the finally block hides it again whatever
        // the outcome.
        conversationContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        showMessage("Saving.....",MessageType.INFO);

        try {
            // DisplayMetrics
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Width equals screen width
            int width = displayMetrics.widthPixels;
            // Sum of the captured item heights, which becomes the height of the final image.
            int height = 0;

            LinearLayoutManager layoutManager = (LinearLayoutManager) conversationRecycler.getLayoutManager();

            // Render each conversation item into the hidden container and capture it
            for (int i = 0; i < conversationList.size(); i++) {

                // One container is reused for every item: each is bound into it, laid out at
                // exactly the screen width with unbounded height, then captured.
                ConversationBinder.bind(conversationContainer,conversationList.get(i));

                conversationContainer.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                conversationContainer.layout(0, 0, conversationContainer.getMeasuredWidth(),
                        conversationContainer.getMeasuredHeight());


                conversationContainer.buildDrawingCache();
                Bitmap drawingCache = conversationContainer.getDrawingCache();
                // A copy is kept because the drawing cache belongs to the container and is rebuilt
                // for the next item.
                bitmapArray.add(Bitmap.createBitmap(drawingCache));
                // Example: items 200, 150 and 300 px tall at width 1080 give height 650, so the
                // final image is 1080 by 650.
                height += drawingCache.getHeight();

            }

            // With an empty list the height stays 0 and createBitmap throws. The outer catch
            // reports the error, nothing is written and imageUri stays null.
            Bitmap bigBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);
            // Fills the whole image first. Items are drawn full width over it, so this colour
            // shows only where a capture has transparent pixels.
            bigCanvas.drawColor(getActivity().getResources().getColor(R.color.md_blue_grey_100));
            int top = 0;

            // Items are stacked in list order, each starting where the previous one ended; with
            // the example above they start at tops 0, 200 and 350.
            for (int i = 0; i < bitmapArray.size(); i++) {
                Bitmap bmp = bitmapArray.get(i);
                bigCanvas.drawBitmap(bmp, 0, top, null);
                top += bmp.getHeight();
            }


            //Saving
            String fileName = "Con_" + System.currentTimeMillis() + ".jpg";
            String path = Environment.getExternalStorageDirectory() + File.separator + "AmharicImages";
            // Sharing reuses one fixed file in a dot-prefixed folder, so repeated shares replace
            // it, while plain saves get a unique timestamped name.
            if (share){
                fileName = "conversation.jpg";
                path = Environment.getExternalStorageDirectory() + File.separator + ".AmharicImages";
            }

            File imageDir = new File(path);
            if (!imageDir.exists()) {
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                imageDir.mkdir();            //Directory Created
            }

            String imagePath = path + File.separator + fileName;
            File image = new File(imagePath);
            if (image.exists()) {
                // An existing file of the same name is removed before writing, which matters for
                // the fixed share name.
                image.delete();
            }

            // The URI is set before writing, and the catch below clears it if the write fails.
            if (share){imageUri = Uri.fromFile(image);}
            Log.e("ConversationFrag","saving.............");
            try {
                FileOutputStream outputStream = new FileOutputStream(image);
                bigBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                // The media scan makes the new image visible to gallery apps.
                MediaScannerConnection.scanFile(getContext().getApplicationContext(), new String[]{image.getPath()}, null, null);
                outputStream.flush();

                outputStream.close();
                showMessage("Successfully Saved in Gallery",MessageType.INFO);


            } catch (Exception error) {
                imageUri = null;
                Log.e("Amharic Tools", " " + error);
                showMessage("Error ... "+error.getMessage(),MessageType.ERROR);
            }

            // Frees the pixel memory of the combined image and of every per-item copy. The drawing
            // cache itself is left to the container.
            bigBitmap.recycle();
            bigCanvas.setMatrix(null);
            // Recycling used Bitmaps
            for (int i = 0; i < bitmapArray.size(); i++) {
                bitmapArray.get(i).recycle();
            }
            bitmapArray.clear();


        } catch (Exception ex) {
            ex.printStackTrace();
            showMessage("Error..."+ex.getMessage(),MessageType.ERROR);
        }
        finally {
            conversationContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * saveConversation runs synchronously, so imageUri is set before the intent is built. If
     * saving fails, imageUri stays null and nothing is shared.
     */
    private void shareConversation(){
        imageUri = null;
        saveConversation(true);
        if (imageUri == null) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            requestSavePermission();

            return true;
        } else if (item.getItemId() == R.id.action_share) {
            requestSharePermission();

            return true;
        } else if (item.getItemId() == R.id.action_bg_color) {
            // The popup is anchored to the menu item's view, found in the activity by the same id.
            bgColorAnchor = getActivity().findViewById(R.id.action_bg_color);
            showColorPopup(bgColorAnchor);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showColorPopup(View anchor) {
        // colorPicker stays null until onActivityCreated has run.
        if (colorPicker != null) {
            colorPicker.showAsDropDown(anchor);
        }
    }

    /**
     * ERROR toasts get a red background and INFO toasts a blue one, and any other type keeps the
     * default toast look.
     */
    private void showMessage(String message, MessageType type){
        Toast toaster = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        if (type == MessageType.ERROR){
            View view = toaster.getView();
            view.setBackgroundColor(TemplateCatalog.getColor(getActivity(),R.color.md_red_600));
        }else if (type == MessageType.INFO){
            View view = toaster.getView();
            view.setBackgroundColor(TemplateCatalog.getColor(getActivity(),R.color.md_blue_500));
        }

        toaster.show();
    }

    public void requestSavePermission(){
        // A share that was asked before and denied must not turn this save into a share.
        pendingShare = false;
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener).check();
    }

    public void requestSharePermission(){
        // Set before the check so that the grant callback runs shareConversation instead of a
        // plain save.
        pendingShare = true;
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener).check();
    }

}
