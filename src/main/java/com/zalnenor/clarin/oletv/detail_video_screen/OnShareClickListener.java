/*
 * Opens the system share chooser limited to the messaging app tied to the clicked button.
 * openShare lists every activity that accepts a plain-text ACTION_SEND. It keeps those whose
 * package name contains the word matching the button id (twitter, facebook, whatsapp or telegram).
 * Each kept activity gets the item's URL, passed through ParserUtils.parseUrl, as both title and
 * text. The first match becomes the chooser's main intent and later matches are added as labelled
 * extra entries.
 */
package com.zalnenor.clarin.oletv.detail_video_screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;

import com.zalnenor.clarin.oletv.ParserUtils;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.model.News;

import java.util.ArrayList;
import java.util.List;

public class OnShareClickListener implements View.OnClickListener {
    private News n;
    private Context context;
    public OnShareClickListener(Context context, News n) {
        this.context = context;
        this.n = n;
    }

    @Override
    public void onClick(View v) {
        // The view id selects the app; an id other than the four share buttons matches no package.
        openShare(v.getId());
    }

    public void openShare(int id) {

        Resources resources = context.getResources();

        PackageManager pm = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        Intent intent = new Intent();
        Intent chooserIntent = Intent.createChooser(intent, resources.getString(R.string.share_chooser_text));

        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        // Stays true until the first matching app has filled the main intent; every later match
        // goes to intentList.
        boolean initial = true;

        for (int j = 0; j < resInfo.size(); j++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(j);
            String packageName = ri.activityInfo.packageName;
            // The test is a substring match, so every installed package whose name contains the
            // word qualifies for that button.
            if ((packageName.contains("twitter")  && id == R.id.twitter) ||
                    (packageName.contains("facebook") && id == R.id.facebook) ||
                    (packageName.contains("whatsapp") && id == R.id.whatsapp) ||
                    (packageName.contains("telegram") && id == R.id.telegram)) {
                if (initial) {
                    // the first matching app becomes the chooser's own target
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TITLE,String.valueOf(ParserUtils.parseUrl(n.getUrl())));
                    intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(ParserUtils.parseUrl(n.getUrl())));
                    initial = false;
                } else {
                    Intent extraIntent = new Intent();
                    extraIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    extraIntent.setAction(Intent.ACTION_SEND);
                    extraIntent.setType("text/plain");
                    extraIntent.putExtra(Intent.EXTRA_TITLE,String.valueOf(ParserUtils.parseUrl(n.getUrl())));
                    extraIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(ParserUtils.parseUrl(n.getUrl())));
                    // The LabeledIntent carries the app's own label and icon so the chooser shows
                    // it as a separate entry.
                    intentList.add(new LabeledIntent(extraIntent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
        }

        // With one match or none, this array is empty and the chooser offers no extra entries.
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(chooserIntent);
    }
}
