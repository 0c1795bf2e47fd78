/*
 * Builds a bottom sheet in code. The constructor wraps a vertical LinearLayout in a Dialog with no
 * title, and each add call appends a button to that layout. show() then appends a cancel row,
 * hands the layout to the dialog as content and pins the window to the bottom at full width.
 * Cancel lands below only those buttons added before show().
 */
package com.tormerel.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerel.R;

/**
 * A sheet at the bottom of the screen: an optional message, one button per action and a cancel
 * button. A tapped action closes the sheet, then runs its listener.
 */
public class ActionSheet {
    protected final Activity activity;
    protected final Dialog dialog;
    protected final LinearLayout layout;

    public ActionSheet(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // The no-title feature must be requested before content is set, and content is set only in
        // show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setMessage(String message) {
        TextView tvMessage = new TextView(activity);
        tvMessage.setText(message);
        tvMessage.setPadding(24, 24, 24, 24);
        // Index 0 puts the message above every button and any view added earlier, whatever the
        // call order.
        layout.addView(tvMessage, 0);
    }

    public void addAction(String title, final View.OnClickListener listener) {
        addButton(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the sheet even when the listener is null, as it is for
                // cancel, and before the listener can open anything else.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void addActionOk(View.OnClickListener listener) {
        addAction(activity.getString(R.string.ok), listener);
    }

    protected void addButton(String title, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(title);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    public void show() {
        // Cancel is an action with a null listener, so tapping it only dismisses the sheet.
        addAction(activity.getString(R.string.cancel), null);
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width with content height makes a strip exactly as tall as its rows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
