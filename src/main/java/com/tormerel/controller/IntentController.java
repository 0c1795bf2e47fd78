/*
 * Starts outside apps through the system chooser: sharing the app's store link as text, writing
 * feedback mail to the address in resources with the screen title in the subject, and sending a
 * file.
 */
package com.tormerel.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.tormerel.R;
import com.tormerel.utils.FileUtils;

import java.io.File;

public class IntentController {
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void feedback(Activity activity) {
        // A mailto: uri with ACTION_SENDTO limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.emailFeedback)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback) + ": " + activity.getTitle());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareFile(Activity activity, String filePath) {
        // The file goes out as a file:// URI, which StrictMode's default policy refuses from API 24.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtils.getFileMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
