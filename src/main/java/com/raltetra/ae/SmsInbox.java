/*
 * Reads received SMS rows from the inbox content provider, newest first, copies each one into an
 * SmsMessage and lists them through InboxAdapter. For rows whose person value is above zero, a
 * second query fetches the contact's display name; every other row leaves contactName null.
 * onCreate loads the list and wires the views, and onResume repeats the load and swaps in a new
 * adapter. Each cursor is closed once its rows are copied, so the adapter only ever holds the
 * list.
 */
package com.raltetra.ae;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists received SMS messages, newest first, with a contact name where the
 * message is linked to a contact.
 */
public class SmsInbox extends Activity {
	
	ListView inboxList;
	private Typeface typeface;
	Cursor cursor;
	ArrayList<SmsMessage> messages;
	/**
	 * Both loading loops read columns by index into this array, so its order (_id, address, date,
	 * body, read, person) must stay in step with those indexes.
	 */
	String[] projection;
	/**
	 * Only the display name is requested, which is why the lookup reads column 0.
	 */
	String[] contactProjection;
	
	
	protected void close(){
		this.finish();
	}

	/**
	 * Loads the inbox once and wires the close button and the list; inboxList is assigned here and
	 * reused later by onResume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sms_inbox);

		TextView title=findViewById(R.id.smsInboxTitle);
		title.setText("\u12a0\u132d\u122d \u1218\u120d\u12d5\u12ad\u1275 - Inbox");
		
		// The title and the button share one font loaded from assets; if the asset is missing,
		// createFromAsset throws and onCreate fails.
		typeface=Typeface.createFromAsset(getAssets(), "NYALA.TTF");
		title.setTypeface(typeface,Typeface.BOLD);


		Button newSMS=findViewById(R.id.ibxNewSMSBTN);
		newSMS.setTypeface(typeface);
		// The button held in newSMS finishes this activity through close().
		newSMS.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		contactProjection=new String[] { ContactsContract.Contacts.DISPLAY_NAME };
		projection = new String[]{"_id", "address", "date", "body", "read", "person"};
		// The result may be null, and in that case the loop is skipped and the list is built
		// empty.
		cursor = getContentResolver().query(Uri.parse("content://sms/inbox/"), projection, null, null, "date DESC");
		messages = new ArrayList<SmsMessage>();
		if(cursor != null){
			if( cursor.getCount()>0){
			
				if (cursor.moveToFirst()) { // must check the result to prevent exception			
					do {					
						SmsMessage msg = new SmsMessage();
						 int id = cursor.getInt(cursor.getColumnIndex(projection[0]));
						  msg.address=cursor.getString(cursor.getColumnIndex(projection[1]));
						 msg.body = cursor.getString(cursor.getColumnIndex(projection[3]));
						 msg.timestamp=cursor.getLong(cursor.getColumnIndex(projection[2]));
						 // A value above zero marks the message as linked, and the same value then
						 // serves as the contact _ID in the lookup.
						 boolean isPerson = cursor.getInt(cursor.getColumnIndex(projection[5])) > 0;
						 
						 if(isPerson){
							 // Runs one extra query per linked message, with the id concatenated
							 // into the selection, so person 42 gives _id=42.
							 final Cursor contact = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
									 contactProjection, 
									 ContactsContract.Contacts._ID + "=" +cursor.getInt(cursor.getColumnIndex(projection[5])),
									 null, 
									 null);
							 if(contact!=null && contact.getCount()>0){
								 if (contact.moveToFirst()) {
									 msg.contactName=contact.getString(0);
								 }
								 else{
									 msg.contactName=null;
								 }
								
							 }
							 else{
								 msg.contactName=null;
							 }
							 if(contact!=null)
								 contact.close();
						 }
						 else
							 msg.contactName=null;
						 
						 boolean read = cursor.getInt(cursor.getColumnIndex(projection[4])) > 0;
						 
						 messages.add(msg);
					} while (cursor.moveToNext());						
				}                 
			}
			// The rows are copied into messages, so the cursor is not needed any more.
			cursor.close();
		}
			// The adapter is created even when the query returned null, so the list shows empty
			// instead of being left without an adapter.
			InboxAdapter inboxAdapter=new InboxAdapter(SmsInbox.this, messages);
			inboxList=findViewById(R.id.inBoxLV);
			inboxList.setAdapter(inboxAdapter);
			inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The adapter is read back from the list view and given the tapped position.
					InboxAdapter adapter=(InboxAdapter)parent.getAdapter();
					adapter.setSelectedPosition(position);
				}
			});
	}
	
	/**
	 * Runs after onCreate on first start as well as on every return, so the inbox is queried once
	 * in onCreate and again here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {

		super.onResume();
		
		Cursor oldCursor=cursor;
		// Sorted newest first, as in onCreate. A null cursor keeps the list shown.
		Cursor newCursor=getContentResolver().query(Uri.parse("content://sms/inbox/"), projection, null, null, "date DESC");
		// A new list is built only when the fresh query returned a cursor that is not equal to the
		// stored one; otherwise the adapter set earlier stays.
		if(newCursor != null && ! newCursor.equals(oldCursor)){
		
		cursor=newCursor;
		
		messages = new ArrayList<SmsMessage>();
		if(cursor != null){
			if( cursor.getCount()>0){
			
				if (cursor.moveToFirst()) { // must check the result to prevent exception			
					do {					
						SmsMessage msg = new SmsMessage();
						 int id = cursor.getInt(cursor.getColumnIndex(projection[0]));
						  msg.address=cursor.getString(cursor.getColumnIndex(projection[1]));
						 msg.body = cursor.getString(cursor.getColumnIndex(projection[3]));
						 msg.timestamp=cursor.getLong(cursor.getColumnIndex(projection[2]));
						 boolean isPerson = cursor.getInt(cursor.getColumnIndex(projection[5])) > 0;
						 
						 if(isPerson){
							 final Cursor contact = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
									 contactProjection, 
									 ContactsContract.Contacts._ID + "=" +cursor.getInt(cursor.getColumnIndex(projection[5])),
									 null, 
									 null);
							 if(contact!=null && contact.getCount()>0){
								 if (contact.moveToFirst()) {
									 msg.contactName=contact.getString(0);
								 }
								 else{
									 msg.contactName=null;
								 }
								
							 }
							 else{
								 msg.contactName=null;
							 }
							 if(contact!=null)
								 contact.close();
						 }
						 else
							 msg.contactName=null;
						 
						 boolean read = cursor.getInt(cursor.getColumnIndex(projection[4])) > 0;
						 
						 messages.add(msg);
					} while (cursor.moveToNext());						
				}                 
			}
			// The rows are copied into messages, so the cursor is not needed any more.
			cursor.close();
		}
			InboxAdapter inboxAdapter=new InboxAdapter(SmsInbox.this, messages);
			// inboxList is not looked up again because onCreate always runs before onResume, and
			// the new adapter replaces the old one wholesale.
			inboxList.setAdapter(inboxAdapter);
		}
	}

}
