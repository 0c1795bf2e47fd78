/*
 * Adds a text field to the sheet and an OK button that reads it. The constructor adds the field as
 * a child of the layout before any button. setOnClickOkListener appends OK at the point it is
 * called, so it must be called before show() for OK to stay above cancel.
 */
package com.tormerel.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tormerel.R;
import com.tormerel.controller.ToastController;

/**
 * An ActionSheet with a text field. With check-null on, OK refuses an empty field with a toast
 * and keeps the sheet open.
 */
public class ActionSheetInput extends ActionSheet {
    private final EditText editText;
    /**
     * Off by default, so an empty string reaches the listener unless setCheckNull(true) is called.
     */
    private boolean checkNull;

    public interface OnClickOkListener {
        void onClickOk(String input);
    }

    public ActionSheetInput(Activity activity) {
        super(activity);
        editText = new EditText(activity);
        layout.addView(editText);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setDefaultText(String text) {
        editText.setText(text);
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        editText.setSelectAllOnFocus(selectAllOnFocus);
    }

    public void setCheckNull(boolean checkNull) {
        this.checkNull = checkNull;
    }

    public void setOnClickOkListener(final OnClickOkListener listener) {
        addButton(activity.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = editText.getText().toString();
                // With the check on and the field empty, only the toast runs and the sheet stays
                // open for another try.
                if (checkNull && input.length() == 0) {
                    ToastController.toastShort(activity, activity.getString(R.string.toastInputEmpty));
                } else {
                    dialog.dismiss();
                    listener.onClickOk(input);
                }
            }
        });
    }
}
