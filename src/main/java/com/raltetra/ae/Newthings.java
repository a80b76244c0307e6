/*
 * Activity that shows a fixed description text in the bundled NYALA font, plus an image button
 * linking to the Play Store page of one fixed package. openPlayStore first tries a market: URI,
 * which an installed store app handles. When no activity can open that scheme, it falls back to
 * the store's web page for the same package id.
 */
package com.raltetra.ae;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Activity that describes another app and links to its Play Store page.
 */
public class Newthings extends Activity {


	/**
	 * Opens app page on Google Playstore.
	 */
	protected void openPlayStore(String appPackageName){
		Uri uri = Uri.parse("market://details?id=" + appPackageName);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException anfe){
			// Reached when no installed activity handles market: URIs. The same package id goes
			// into the id query parameter of the web address.
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newthings);
		// The font is loaded from the app assets each time the activity is created and is applied
		// only to the description text.
		Typeface type = Typeface.createFromAsset(getAssets(),"NYALA.TTF");
		TextView descTv = this.findViewById(R.id.description1Tv);
		descTv.setTypeface(type);
		// The description is a literal string in code rather than a string resource, so changing
		// it means editing this line.
		descTv.setText("fynGeez \u1260\u12a0\u1240\u122b\u1228\u1261 \u1208\u12e8\u1275 \u12eb\u1208 \u12a5\u1293 \u1208\u1218\u1343\u134d \u121d\u1279 \u12e8\u1206\u1290 \u1263\u1208 \u1265\u12d9 \u1325\u1245\u121d \u12e8\u12a0\u121b\u122d\u129b \u1218\u1343\u134a\u12eb \u12a0\u1355\u120a\u12ac\u123d\u1295 \u1290\u12cd\u1361\u1361fynGeez \u1260\u1235\u120d\u12ad\u12ce \u12a8\u1270\u132b\u1290 \u1260\u121b\u1295\u129b\u12c9\u121d \u1218\u1343\u134a\u12eb \u1266\u1273 (TextBox) \u120b\u12ed \u12a0\u121b\u122d\u129b \u1218\u1343\u134d \u12ed\u127d\u120b\u1209 \u1361\u1361\u1208\u121d\u1233\u120c\n-\tFacebook\n-\tTwitter\n-\tViber\n-\tWhatsapp\n-\tNotes\n-\tEmail\n-\tMessages\n-\tWeb browsers\n-\tContacts\n-\tEtc\u2026\n\u120b\u12ed \u1218\u1320\u1240\u121d \u12ed\u127d\u120b\u1209 \u121b\u1208\u1275 \u1290\u12cd\u1361\u1361 \u1260\u1270\u1328\u121b\u122a\u121d fynGeez \u1265\u12d9 \u1218\u120d\u12ae\u127d (Themes) \u12a5\u1293 \u12e8\u1243\u120b\u1275 \u1218\u1308\u1218\u127b (Word prediction) \u12eb\u1209\u1275 \u1260\u1218\u1206\u1291 \u12a5\u1295\u12f2\u1320\u1240\u1219\u1260\u1275 \u12a5\u1295\u130b\u1265\u12dd\u12ce\u1273\u1208\u1295\u1361\u1361 fynGeez \u1208\u1218\u132b\u1295 \u12a8\u1348\u1208\u1309 \u1260\u1290\u1343 \u1218\u132b\u1295 \u12ed\u127d\u120b\u1209\u1361\u1361 \u12a0\u1201\u1291\u1291 \u1208\u1218\u132b\u1295 \u1273\u127d \u120b\u12ed \u12eb\u1208\u12c9\u1295 \u1241\u120d\u134d \u12ed\u132b\u1291\u1361\u1361");
		ImageButton button = findViewById(R.id.imageButton1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button always opens the page for this one hard-coded package id.
				openPlayStore("com.raltetra.fyngeez");

			}
		});


	}



}
