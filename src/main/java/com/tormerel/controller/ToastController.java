/*
 * Shows short or long toasts, including the two long ones for storage and network errors. The
 * Activity versions use the activity only to read their texts from resources.
 */
package com.tormerel.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tormerel.R;

public class ToastController {
    public static void toastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void toastSDCardNotOK(Activity activity) {
        toastLong(activity, activity.getString(R.string.errorSDCard));
    }

    public static void toastNoInternet(Activity activity) {
        toastLong(activity, activity.getString(R.string.errorNoInternet));
    }
}
