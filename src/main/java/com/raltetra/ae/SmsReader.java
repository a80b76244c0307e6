/*
 * Shows one message whose sender and body arrive as EXTRA_TITLE and EXTRA_TEXT in the starting
 * intent, with the body drawn in a font from assets.
 */
package com.raltetra.ae;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class SmsReader extends Activity {

	
	 Typeface typeface;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_sms_reader);
		typeface=Typeface.createFromAsset(getAssets(),"NYALA.TTF" );
		
		Intent startIntent=getIntent();
		// If the caller omits an extra, getStringExtra returns null here, and that value goes
		// straight to setText.
		String from=startIntent.getStringExtra(Intent.EXTRA_TITLE);
		String body=startIntent.getStringExtra(Intent.EXTRA_TEXT);
		
		
		TextView si=findViewById(R.id.senderTv);
		si.setText(from);
		
		TextView sb=findViewById(R.id.msgBody);
		sb.setTypeface(typeface);
		sb.setText(body);
		
	}

}
