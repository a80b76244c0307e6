/*
 * Tests the SMS inbox, the reader and the permission path against HostProvider, registered under
 * both the sms and the contacts authorities. Each test starts with one contact and two unread
 * messages. The older message is linked to that contact by person id and the newer one to no
 * contact, so both the order and the sender names can be checked. Tests that open SmsInbox
 * directly grant READ_SMS and READ_CONTACTS first, because HostProvider throws without them; the
 * launcher test gets them by answering Dexter.
 */
package com.raltetra.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private ContentResolver resolver;

    @Before
    public void providers() {
        // Each registration runs HostProvider.onCreate, so the shared lists are cleared again
        // before any row is inserted.
        Robolectric.setupContentProvider(HostProvider.class, "sms");
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        // Id 5 equals the person value of the first message, which links that message to this
        // name.
        contact.put("_id", 5);
        contact.put("display_name", "Abebe");
        resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // Dates are in milliseconds: 1000 is the older message and 2000 the newer.
        receive("0911000001", 1000, "ቀድሞ", 5);
        receive("0911000002", 2000, "አዲስ", 0);
    }

    /**
     * Column names match HostProvider's sms table; read 0 marks the message unread, and person 0
     * matches no contact.
     */
    private void receive(String address, long date, String body, int person) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("date", date);
        sms.put("body", body);
        sms.put("read", 0);
        sms.put("person", person);
        resolver.insert(Uri.parse("content://sms/inbox"), sms);
    }

    private static String row(ListView list, int position, int viewId) {
        // Asks the adapter for the row's view anew, with no view to reuse, and reads one TextView
        // from it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    @Test
    public void inboxListsNewestFirstWithContactNamesAndClosesFromItsButton() {
        MainActivity main = Launch.launcher("");
        main.findViewById(R.id.smsBtn).performClick();
        Launch.answerDexter(main, true);
        SmsInbox inbox = Launch.started(main, SmsInbox.class);
        ListView list = inbox.findViewById(R.id.inBoxLV);

        assertEquals(2, list.getAdapter().getCount());
        // Newest first: the message dated 2000 is row 0 and shows its raw address, since person 0
        // has no contact; the older row shows the contact's name.
        assertEquals("0911000002", row(list, 0, R.id.senderTV));
        assertEquals("አዲስ", row(list, 0, R.id.smsBodyTV));
        assertEquals("Abebe", row(list, 1, R.id.senderTV));

        // The inbox's new-message button finishes the inbox.
        inbox.findViewById(R.id.ibxNewSMSBTN).performClick();
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void aDeniedPermissionOpensNoInbox() {
        MainActivity main = Launch.launcher("");
        main.findViewById(R.id.smsBtn).performClick();
        Launch.answerDexter(main, false);
        // A denied request starts no activity and shows the failure toast instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Operation Failed!! you denied the requested permissions", ShadowToast.getTextOfLatestToast());
    }

    private static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void comingBackListsTheMessagesAgainOrKeepsThemWhenTheInboxCantBeRead() {
        granted();
        ActivityController<SmsInbox> controller = Robolectric.buildActivity(SmsInbox.class).setup();
        // A message that arrives while the inbox is open shows up after a pause and resume.
        receive("0911000003", 3000, "ሦስተኛ", 0);
        controller.pause().resume();

        ListView list = controller.get().findViewById(R.id.inBoxLV);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("ሦስተኛ", row(list, 0, R.id.smsBodyTV));
        // Every cursor from both loads must be closed by now.
        for (Cursor cursor : HostProvider.cursors) assertTrue(cursor.isClosed());

        // With the provider answering null, the resumed inbox keeps its three rows instead of
        // clearing them.
        HostProvider.unavailable = true;
        controller.pause().resume();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aTappedRowExpandsAndTheRowTappedBeforeFolds() {
        granted();
        ListView list = Robolectric.setupActivity(SmsInbox.class).findViewById(R.id.inBoxLV);
        InboxAdapter adapter = (InboxAdapter) list.getAdapter();

        // Tap row 0 and then row 1: row 1 expands to 20 lines and row 0 folds back to 1.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);

        assertEquals(1, ((TextView) adapter.getView(0, null, list).findViewById(R.id.smsBodyTV)).getMaxLines());
        assertEquals(20, ((TextView) adapter.getView(1, null, list).findViewById(R.id.smsBodyTV)).getMaxLines());
    }

    @Test
    public void noDateShowsThePlaceholder() {
        granted();
        // Date 0 is the oldest, so newest-first order puts this message last, at index 2.
        receive("0911000004", 0, "ቀን የለውም", 0);
        ListView list = Robolectric.setupActivity(SmsInbox.class).findViewById(R.id.inBoxLV);
        assertEquals("--:--", row(list, 2, R.id.dateTV));
    }

    @Test
    public void aTextSharedFromAnotherAppOpensTheReader() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, "Abebe").putExtra(Intent.EXTRA_TEXT, "እንደምን ነህ");
        // Resolving shows that a plain-text ACTION_SEND reaches SmsReader; setting the class
        // explicitly then builds it with the intent a share would deliver.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(SmsReader.class.getName(), target.name);
        intent.setClassName(target.packageName, target.name);
        SmsReader reader = Robolectric.buildActivity(SmsReader.class, intent).setup().get();

        // The shared title shows as the sender and the shared text as the body.
        assertEquals("Abebe", ((TextView) reader.findViewById(R.id.senderTv)).getText().toString());
        assertEquals("እንደምን ነህ", ((TextView) reader.findViewById(R.id.msgBody)).getText().toString());
    }
}
