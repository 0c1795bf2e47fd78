/*
 * Sets up the header that screens share: a background in the app colour, left and right icon
 * buttons with their handlers, and the activity title. It also offers to toggle full screen
 * through a yes question.
 */
package com.tormerel.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerel.R;
import com.tormerel.TormeRel;
import com.tormerel.settings.AppSettings;
import com.tormerel.views.ActionSheet;

public class UIController {
    public static void setupUIParent(Activity activity, View header,
                                     ImageView ivLeft, int iconLeft, View.OnClickListener onClickLeft,
                                     ImageView ivRight, int iconRight, View.OnClickListener onClickRight,
                                     TextView tvTitle) {
        ColorController.setBackgroundColor(activity, header);
        ivLeft.setImageResource(iconLeft);
        ivLeft.setOnClickListener(onClickLeft);
        ivRight.setImageResource(iconRight);
        ivRight.setOnClickListener(onClickRight);
        tvTitle.setText(activity.getTitle());
    }

    public static void confirmFullScreen(final Activity activity) {
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setMessage(activity.getString(R.string.askFullScreen));
        actionSheet.addActionOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value and applies it at once; setupScreen skips the title
                // request, which is already in place.
                AppSettings.saveFullScreen(activity, !AppSettings.isFullScreen(activity));
                TormeRel.setupScreen(activity);
            }
        });
        actionSheet.show();
    }
}
