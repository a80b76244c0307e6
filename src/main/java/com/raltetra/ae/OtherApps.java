/*
 * Builds an about screen showing the installed version with contact and policy text, font credit
 * text, and five buttons. Three buttons open store listings for fixed package ids, one opens this
 * app's own listing, and one opens a license dialog. onCreate fills both text views and wires
 * every button. The store buttons all go through openMarketListing, and the license button goes
 * through showLicense.
 */
package com.raltetra.ae;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class OtherApps extends Activity{
	
	
	
	/**
	 * Tries the store app first through the market scheme. If no activity can handle that intent,
	 * startActivity throws ActivityNotFoundException, and the same id is sent to the store's web
	 * page instead. If that intent cannot be handled either, the second startActivity is not
	 * caught, and its exception leaves this method.
	 */
	protected void openMarketListing(String name) {
		
		// The id is appended as is, so a call with com.raltetra.advancedenglish gives
		// details?id=com.raltetra.advancedenglish.
		Uri uri = Uri.parse("market://details?id=" + name);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ name)));
		}
	}
	
	/**
	 * Each call makes a new builder and shows a new dialog, so every tap opens a fresh dialog.
	 */
	public void showLicense(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
				ad.setTitle("End user license agreement");
				// The message is plain text, mostly Unicode escapes with English headings, and it
				// gets no link handling.
				ad.setMessage("Amharic Tools 6.0\n" +
						"Copyright (c) 2014-2020 Example Labs\n\n" +
						"END USER LICENSE AGREEMENT\n" +
						"\u12e8\u1270\u1320\u1243\u121a\u12cd \u1348\u1243\u12f5 \u1235\u121d\u121d\u1290\u1275\n\n\n" +
						"1. \u134d\u1243\u12f5\n\n" +
						"Amharic Tools( \"\u1236\u134d\u1275\u12cc\u122d\") \u121b\u12cd\u1228\u12f5 \u12a5\u1293 \u1260\u1218\u1320\u1240\u121d,\u121b\u1208\u1275 \u12ed\u1205 \u1235\u121d\u121d\u1290\u1275 (END USER LICENSE AGREEMENT /EULA/)  \u1260\u1215\u130d \u12e8\u121a\u12eb\u1235\u1308\u12f5\u12f5 \u12a5\u1293 \u1270\u1240\u1263\u12ed\u1290\u1275 \u12eb\u1208\u12cd \u12cd\u120d \u1218\u1206\u1291\u1295 \u12a0\u12cd\u1240\u12cd  \u1260\u12cd\u1209 \u1208\u1218\u1308\u12db\u1275 \u12e8\u1235\u121d\u121d\u1290\u1275 \u1201\u1294\u1273\u12ce\u127d\u1295 \u1201\u1209 \u1208\u121b\u12ad\u1260\u122d \"\u1270\u1235\u121b\u121d\u1270\u12cb\u120d\" \u121b\u1208\u1275 \u1232\u1206\u1295\u1362 \u12a0\u1295\u1270/\u12a0\u1295\u127a \u1208\u12da\u1205 \u1235\u121d\u121d\u1290\u1275 \u1208\u1218\u1308\u12db\u1275 \u1218\u1235\u121b\u121b\u1275 \u12e8\u121b\u1275\u127d\u120d/\u12ed \u12a8\u1206\u1290\u1365 \u12a0\u1201\u1295\u1291 Amharic Tools\u1295 \u12a8\u1235\u120d\u12ad\u12ce \u121b\u122b\u1308\u134d (uninstall) \u121b\u12f5\u1228\u130d \u12ed\u1320\u1265\u1245\u1265\u12ce\u1273\u120d\u1362\n\n" +
						"2. \u1235\u122d\u132d\u1275/Distribution\n\n" +
						"Amharic Tools \u1201\u1209\u121d \u1230\u12cd \u1260\u1290\u133b \u12a5\u1295\u12f2\u1320\u1240\u121d\u1260\u1275  \u12e8\u1270\u1208\u1240\u1240 \u1236\u134d\u1275\u12cc\u122d \u1290\u12cd\u1362 \u1235\u1208\u12da\u1205 \u121b\u1295\u129b\u12cd\u121d \u130d\u1208 \u1235\u1265 \u1208\u1295\u130d\u12f5 \u1263\u120d\u1206\u1290 \u12d3\u120b\u121b \u1260\u1290\u1343 \u12ae\u1352 \u121b\u12f5\u122d\u130d\u1365 \u120c\u120e\u127d \u1235\u120d\u12ae\u127d \u120b\u12ed \u121b\u1235\u122b\u1328\u1275 \u12a5\u1293 \u1218\u132b\u1295 \u12eb\u1208\u1308\u12f0\u1265 \u1270\u1348\u1245\u12f5\u12cb\u120d\u1362 \u12e8\u1263\u1208\u1264\u1275\u1290\u1275 \u1218\u1265\u1275 \u130d\u1295 \u1208Example Labs \u12e8\u1270\u1320\u1260\u1240 \u1290\u12cd\u1362 \n\n\n" +
						"3. \u12e8\u1270\u1320\u1243\u121a\u12cd \u1308\u12f0\u1266\u127d/ Use Restrictions\n\n" +
						"Amharic Tools \u12e8\u1270\u1208\u1240\u1240\u12cd \u12e8\u1203\u1308\u122b\u127d\u1295\u121d \u1206\u1290 \u12e8\u12d3\u1208\u121d \u12a0\u1240\u134d \u1205\u130e\u127d\u1295 \u1260\u121b\u12ed\u1325\u1235 \u1218\u120d\u12a9 \u12a5\u1295\u12f2\u1320\u1240\u1219\u1260\u1275 \u1290\u12cd\u1362 \u1260\u1203\u12ed\u121b\u1296\u1275\u1365 \u1260\u130e\u1233 \u1365  \u1260\u12d8\u122d\u1365  \u1260\u1356\u1208\u1272\u12ab \u12a5\u1293 \u1260\u1218\u1233\u1230\u1209\u1275 \u1201\u1294\u1273\u12ce\u127d \u120b\u12ed \u12e8\u130d\u1208\u1230\u1266\u127d\u1295 \u12c8\u12ed\u121d \u12f5\u122d\u1305\u1276\u127d\u1295 \u1218\u1265\u1275 \u1260\u121a\u1325\u1235 \u1218\u120d\u12a9 Amharic Tools\u1295 \u1218\u1320\u1240\u121d \u1260\u1325\u1265\u1245 \u12e8\u1270\u12a8\u1208\u12a8\u1208 \u1290\u12cd\u1362\n\n" +
						"\u1260\u12da\u1205 \u1218\u1230\u1228\u1275\u1364 \u1270\u1320\u1243\u121a\u12cd  \u1208\u121a\u1348\u1325\u122b\u1278 \u127d\u130d\u122e\u127d Example Labs \u1270\u1320\u12eb\u1242 \u12a0\u12ed\u1206\u1295\u121d\u1362\n\n\n" +
						"4. \u12e8\u12cb\u1235\u1275\u1293 \u121b\u1235\u1270\u1263\u1265\u12eb\n\n" +
						"\u12ed\u1205 \u1236\u134d\u1275\u12cc\u122d \u12e8\u1270\u1230\u1320\u12ce\u1275 (\u201cAS IS\u201d)\u12eb\u1208 \u121d\u1295\u121d \u12cb\u1235\u1275\u1293 \u1290\u12cd\u1362 \u1260\u12a0\u1320\u1243\u1240\u121d\u121d \u1206\u1290 \u1260\u1236\u134d\u1275\u12cc\u1229 \u1265\u1243\u1275 \u1208\u121a\u12a8\u1230\u1271 \u121b\u1295\u129b\u12cd\u121d \u12a0\u12ed\u1290\u1275 \u127d\u130d\u122e\u127d\u1365 \u1325\u134b\u1276\u127d\u1365 \u12aa\u1233\u122b\u1365 \u1309\u12f3\u1276\u127d Example Labs/Alex Sample \u1203\u120b\u134a\u1290\u1275 \u12a0\u12ed\u12c8\u1235\u12f5\u121d\u1362 " +
						"\u1260\u122b\u1235\u12ce \u1203\u120b\u134a\u1290\u1275 \u12ed\u1320\u1240\u1219\u1362\n\n\n\n"
						);
			
				// The handler is empty because tapping any AlertDialog button already dismisses
				// the dialog, so this button only closes it.
				ad.setNeutralButton("\u12dd\u130b", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
	
					}
				});
				ad.create().show();
	
	}
	

	/**
	 * Sets up the whole screen in one pass: first the layout, then the version and credit text,
	 * then the click handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requestWindowFeature throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_who_is);
		
		TextView maker=findViewById(R.id.makerTV);
		// Shown only if this package's own info cannot be found; otherwise the installed
		// versionName replaces it, so a versionName of 6.0 displays as v6.0.
		String ver = "3.+";
		try {
			ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only logged, and the screen still opens with the fallback version.
			e.printStackTrace();
		} 
		// The mask has to be set before setText, because links are detected when the text is set;
		// ALL also links the email address.
		maker.setAutoLinkMask(Linkify.ALL);
		maker.setLinksClickable(true);
		maker.setText("v"+ver+"\nBy Alex Sample\nalex.sample@mail.example\nhttp://examplelabs.example\nPrivacy policy\nhttp://examplelabs.example/app_privacy.php\n");
		
		TextView fonts=findViewById(R.id.textView);
		fonts.setAutoLinkMask(Linkify.WEB_URLS);
		fonts.setLinksClickable(true);
		fonts.setText("Amharic font licences\n\n"
				+"Copyright (c) 1998-2008, Senamirmir Project\n(http://www.senamirmir.org)."
				+"\n\"Jiret\", \"WashRa Bold\", \"Zelan\", \"Wookianos\", \"Yebse\", \"Fantuwua\", \"Yigezu Bisrat Goffer\""
				+"\nThese fonts are licensed under the SIL Open Font License, Version 1.1."
				+ "\nThis license is available with a FAQ at:" +"\nhttp://scripts.sil.org/OFL");
		
		
		
		// Each of these ids must exist in activity_who_is, because a missing one makes
		// findViewById return null and the setOnClickListener call below throw.
		Button tryAm=findViewById(R.id.ambible);
		Button dictionary=findViewById(R.id.adveng);
		Button amhEmail=findViewById(R.id.amhemail);
		Button eulabtn=findViewById(R.id.eulabtn);
		Button ratemeBTn=findViewById(R.id.ratemeBTn);
		
		tryAm.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				// OtherApps.this names the enclosing activity, because plain this inside the
				// anonymous listener is the listener object.
				OtherApps.this.openMarketListing("com.fynsystem.amharic_bible");
				
			}
		});
		dictionary.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				OtherApps.this.openMarketListing("com.raltetra.advancedenglish");
				
			}
		});
		
		amhEmail.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				OtherApps.this.openMarketListing("com.raltetra.engamharicdictionary");
				
			}
		});
		
		ratemeBTn.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				// Passes this app's own package name, so this button opens the listing for the
				// running app.
				OtherApps.this.openMarketListing(OtherApps.this.getPackageName());				
			}
		});
		eulabtn.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View view) 
			{
				OtherApps.this.showLicense();				
			}
		});
		
		
	}

}
