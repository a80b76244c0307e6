/*
 * Robolectric tests that drive the conversation screen end to end. Bubbles are added through the
 * dialog opened by the left and right add buttons, edited and deleted from each row's context
 * menu, coloured from the action bar, and saved or shared as a JPEG. Helper methods open the
 * screen from the launcher, answer the latest dialog, and force a layout pass so that rows exist
 * as child views. The last two tests check ConversationAdapter's position rules and
 * ConversationBinder's avatar choice directly.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.conversation.Conversation;
import com.raltetra.ae.conversation.ConversationAdapter;
import com.raltetra.ae.conversation.ConversationBinder;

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
import java.util.ArrayList;

/**
 * Native graphics mode gives real pixels for the saved image, and the fixed 400 by 800 dp screen
 * keeps widths and heights predictable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class ConversationTest {

    static ConversationActivity host() {
        ConversationActivity host = Launch.tap(Launch.launcher(""), R.id.conversationBtn, ConversationActivity.class);
        // Idling lets the fragment transaction commit, so its views can be found.
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** Fills the open dialog: the text, a character, and OK. */
    static void answerDialog(String text, int character) {
        // The first idle lets the dialog show, and the one after setSelection lets the spinner
        // deliver the choice before OK is pressed.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.conversation_textview)).setText(text);
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(character);
        ShadowLooper.idleMainLooper();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView list(ConversationActivity host) {
        RecyclerView list = host.findViewById(R.id.conversation_recycler);
        // RecyclerView creates its rows only during layout, so a frame is drawn before any
        // getChildAt call.
        Launch.frame(host.getWindow().getDecorView());
        ShadowLooper.idleMainLooper();
        return list;
    }

    static ConversationAdapter adapter(ConversationActivity host) {
        return (ConversationAdapter) ((RecyclerView) host.findViewById(R.id.conversation_recycler)).getAdapter();
    }

    @Test
    public void twoBubblesThroughTheDialogSavedAsOneJpegAsTallAsBothRows() throws Exception {
        ConversationActivity host = host();
        host.findViewById(R.id.fab_add_left).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView styles = Launch.find(dialog.findViewById(R.id.container_ll), RecyclerView.class);
        ShadowLooper.idleMainLooper();
        // Picks the third style in the dialog's style strip; the text colour checked below comes
        // from it.
        styles.getChildAt(2).performClick();
        answerDialog("ሰላም", 5);
        host.findViewById(R.id.fab_add_right).performClick();
        answerDialog("እንደምን ነህ", 0);

        ArrayList<Conversation> bubbles = adapter(host).getConversations();
        assertEquals(2, bubbles.size());
        // Side is -1 for a left bubble and 1 for a right one.
        assertEquals(-1, bubbles.get(0).side);
        assertEquals("ሰላም", bubbles.get(0).text.toString());
        // Spinner position 5 selects the avatar at index 5 of ResourceIds.resourceIds.
        assertEquals(ResourceIds.resourceIds[5], bubbles.get(0).character.avatar);
        assertEquals(host.getColor(R.color.md_red_900), bubbles.get(0).style.textColor);
        assertEquals(1, bubbles.get(1).side);
        RecyclerView list = list(host);
        View right = list.getChildAt(1);
        View avatar = right.findViewById(R.id.right_avatar);
        int[] listAt = new int[2], avatarAt = new int[2];
        list.getLocationOnScreen(listAt);
        avatar.getLocationOnScreen(avatarAt);
        assertEquals(list.getWidth(), right.getWidth());
        // The right avatar's right edge must meet the list's right edge less the row's right
        // padding, so right bubbles sit against the far side.
        assertEquals(listAt[0] + list.getWidth() - right.getPaddingRight(), avatarAt[0] + avatar.getWidth());

        host.findViewById(R.id.action_save).performClick();
        // Granting the storage permission lets the save go ahead.
        Launch.answerDexter(host, true);
        assertEquals("Successfully Saved in Gallery", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "AmharicImages").listFiles();
        assertTrue(saved[0].getName().matches("Con_\\d+\\.jpg"));
        Bitmap picture = Launch.decode(saved[0]);
        View container = host.findViewById(R.id.conversation_container);
        // The image spans the full screen width and is two measured container heights tall, one
        // per bubble.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, picture.getWidth());
        assertEquals(2 * container.getMeasuredHeight(), picture.getHeight());
        // After saving, the container used for drawing is left invisible.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void rowsEditInPlaceAndDeleteAndMoreThanFiveShowsInfo() {
        ConversationActivity host = host();
        // Five bubbles are added first; the sixth add shows an info toast but still opens the
        // dialog, so the list reaches six.
        for (int i = 0; i < 5; i++) {
            host.findViewById(R.id.fab_add_left).performClick();
            answerDialog("ቁጥር " + i, 0);
        }
        host.findViewById(R.id.fab_add_right).performClick();
        assertEquals("\u12a85 \u1260\u120b\u12ed \u1295\u130d\u130d\u122e\u127d \u1218\u1328\u1218\u122d \u12a0\u12ed\u121d\u12a8\u122d\u121d", ShadowToast.getTextOfLatestToast());
        answerDialog("ስድስት", 0);
        assertEquals(6, adapter(host).getItemCount());

        View row = list(host).getChildAt(1);
        // Tapping a row reveals its context menu with the edit and delete buttons.
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.context_menu).getVisibility());
        row.findViewById(R.id.edit_conversation).performClick();
        answerDialog("ተቀየረ", 3);
        assertEquals("ተቀየረ", adapter(host).getConversation(1).text.toString());
        assertEquals(ResourceIds.resourceIds[3], adapter(host).getConversation(1).character.avatar);
        // Editing replaces the bubble in place, so the count stays at six.
        assertEquals(6, adapter(host).getItemCount());

        list(host).getChildAt(0).findViewById(R.id.delete_conversation).performClick();
        assertEquals(5, adapter(host).getItemCount());
        // Deleting the first row moves the edited bubble up to index 0.
        assertEquals("ተቀየረ", adapter(host).getConversation(0).text.toString());
    }

    @Test
    public void colourMenuColoursTheListAndShareSendsTheImage() throws Exception {
        // Registers a provider under the MediaStore authority so the share path has somewhere to
        // insert the image.
        Robolectric.setupContentProvider(HostProvider.class, MediaStore.AUTHORITY);
        ConversationActivity host = host();
        host.findViewById(R.id.fab_add_left).performClick();
        answerDialog("ሰላም", 0);

        host.findViewById(R.id.action_bg_color).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView colours = Launch.find(popup.getContentView(), RecyclerView.class);
        // The third colour is green 500, and both the list and the drawing container must take it
        // so the image matches the screen.
        colours.getChildAt(2).performClick();
        int chosen = host.getColor(R.color.md_green_500);
        assertEquals(chosen, ((ColorDrawable) host.findViewById(R.id.conversation_recycler).getBackground()).getColor());
        assertEquals(chosen, ((ColorDrawable) host.findViewById(R.id.conversation_container).getBackground()).getColor());

        host.findViewById(R.id.action_share).performClick();
        // Denying the permission only shows the toast, and nothing is started.
        Launch.answerDexter(host, false);
        assertEquals("Operation Failed!! you denied the requested permissions", ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.action_save).performClick();
        Launch.answerDexter(host, true);
        // Saving starts no activity and writes exactly one gallery file.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "AmharicImages").listFiles().length);
        // No permission answer is needed here, since storage was already granted during the save
        // above.
        host.findViewById(R.id.action_share).performClick();
        // The share intent is wrapped in a chooser, so the real intent sits in EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared copy goes to a hidden folder under a fixed name, which is why the gallery
        // folder still holds only one file.
        File shared = new File(Environment.getExternalStorageDirectory(), ".AmharicImages/conversation.jpg");
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, Launch.decode(shared).getWidth());
    }

    @Test
    public void adapterReplacesInsideTheListAppendsOutsideAndIgnoresBadRemovals() {
        // A null second argument is enough for the adapter's list logic.
        ConversationAdapter adapter = new ConversationAdapter(RuntimeEnvironment.getApplication(), null);
        Conversation first = Conversation.create(-1);
        Conversation second = Conversation.create(1);
        Conversation replacement = Conversation.create(1);
        // Positions -1 and 7 both lie outside the list and append; position 0 then replaces the
        // first bubble.
        adapter.putConversation(-1, first);
        adapter.putConversation(7, second);
        adapter.putConversation(0, replacement);
        assertEquals(2, adapter.getItemCount());
        assertEquals(replacement, adapter.getConversation(0));
        assertEquals(second, adapter.getConversation(1));

        // Removals at 2 and -1 fall outside the two-item list and change nothing.
        adapter.removeConversation(2);
        adapter.removeConversation(-1);
        assertEquals(2, adapter.getItemCount());
        adapter.removeConversation(0);
        assertEquals(second, adapter.getConversation(0));
    }

    @Test
    public void binderShowsOnlyTheAvatarOfTheSpeakersSide() {
        View row = android.view.LayoutInflater.from(Robolectric.setupActivity(ConversationActivity.class))
                .inflate(R.layout.conversation_adapter, null);
        // A right-side bubble shows only the right avatar, with the meme drawable as its default
        // image.
        ConversationBinder.bind(row, Conversation.create(1));
        assertEquals(View.GONE, row.findViewById(R.id.left_avatar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_avatar).getVisibility());
        assertEquals(R.drawable.meme, shadowOf(((ImageView) row.findViewById(R.id.right_avatar)).getDrawable()).getCreatedFromResId());

        // Rebinding the same row to a left bubble swaps the visibility, so the binder sets both
        // avatars every time.
        ConversationBinder.bind(row, Conversation.create(-1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_avatar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.right_avatar).getVisibility());
        assertEquals(R.drawable.meme_wow, shadowOf(((ImageView) row.findViewById(R.id.left_avatar)).getDrawable()).getCreatedFromResId());
    }
}
