package com.raltetra.ae;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one intent per matching app and shows them in a chooser.
 */

public class ShareLauncher {
    /**
     * Set only by the three-argument constructor. It switches the chooser title.
     */
    boolean searchMode = false;
    Context context;
    List<Intent> intents;

    /**
     * Builds one explicit ACTION_SEND intent per app that accepts plain text, each pinned to its
     * package.
     */
    public ShareLauncher(Context context, String text){
        this.context = context;
        intents = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            // This is a substring match, so it also skips any package whose name merely contains
            // this one.
            if (packageName.contains("com.raltetra.ae")){
                continue;
                //take out your own app from the list in case shere is called from inside this app
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setPackage(packageName);
            intents.add(shareIntent);
        }
    }

    /**
     * Same scheme for an image stream. This app is not filtered out here.
     */
    public ShareLauncher(Context context, Uri uri){
        this.context = context;
        intents = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setPackage(packageName);
            intents.add(shareIntent);
        }
    }

    /**
     * The boolean value is never read. Choosing this overload alone selects ACTION_VIEW and search
     * mode.
     */
    public ShareLauncher(Context context, Uri uri, boolean searchRequest){
        searchMode = true;
        this.context = context;
        intents = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
            shareIntent.setPackage(packageName);
            intents.add(shareIntent);
        }
    }

    public void launch(){
        String title = "Send or Share via";
        if (searchMode) title = "Search using";

        // The first intent becomes the chooser target and the rest go into EXTRA_INITIAL_INTENTS.
        // With no matching app there is nothing to choose from, so the user is told. Each call
        // also removes one entry, so a second launch offers one app fewer.
        if (intents.isEmpty()) {
            Toast.makeText(context, "No app found", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = intents.remove(0);
        Intent chooser = Intent.createChooser(shareIntent, title);
        Parcelable[] array =  intents.toArray(new Parcelable[0]);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, array);
        context.startActivity(chooser);
    }

}
