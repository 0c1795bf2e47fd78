/*
 * Paints views in the app colour kept by AppSettings and lets the user pick a new one from COLORS
 * in an action sheet. The colour is read on every call, so views painted before a change keep the
 * old colour until they are painted again.
 */
package com.tormerel.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.tormerel.R;
import com.tormerel.settings.AppSettings;
import com.tormerel.views.ActionSheet;

public class ColorController {
    /**
     * The colours offered as the app colour, by their names in Color.parseColor; the first is the
     * default. All are dark enough for white text.
     */
    public static final String[] COLORS = {"teal", "blue", "green", "olive", "maroon", "purple", "navy", "black"};

    public static void setBackgroundColor(Activity activity, View view) {
        view.setBackgroundColor(AppSettings.getAppColor(activity));
    }

    public static void setTintColor(Context context, ImageView imageView) {
        // setColorFilter with a plain colour tints the whole image in SRC_ATOP mode.
        imageView.setColorFilter(AppSettings.getAppColor(context));
    }

    /**
     * The chosen colour is kept, and the activity is recreated so that every part of the screen
     * takes it.
     */
    public static void changeAppColor(final Activity activity) {
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setMessage(activity.getString(R.string.favoriteColor));
        // Each button shows the colour's name as its text.
        for (final String color : COLORS) {
            actionSheet.addAction(color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored as the parsed int, the same form getAppColor returns.
                    AppSettings.saveAppColor(activity, Color.parseColor(color));
                    activity.recreate();
                }
            });
        }
        actionSheet.show();
    }
}
