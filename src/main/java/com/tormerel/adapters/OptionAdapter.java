/*
 * Shows OptionItem rows as white checkable lines of text, bold when highlighted and shaded when
 * the row is a section. The constructor starts the adapter empty, so callers add items through the
 * ArrayAdapter methods.
 */
package com.tormerel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.tormerel.adapters.rows.OptionItem;

public class OptionAdapter extends ArrayAdapter<OptionItem> {

    public OptionAdapter(Activity activity) {
        super(activity, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionItem item = getItem(position);
        // A new view for every row, with convertView unused, so nothing from an earlier row
        // carries over.
        CheckedTextView view = (CheckedTextView) LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        view.setText(item.title);
        view.setTextColor(Color.WHITE);
        view.setTypeface(item.isHighlight ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Section rows get a translucent black background.
        view.setBackgroundColor(item.isSection ? 0x55000000 : Color.TRANSPARENT);
        if (item.hasCheck) {
            view.setChecked(item.isChecked);
        } else {
            // A row without a check loses the check mark altogether instead of showing it
            // unticked.
            view.setCheckMarkDrawable(null);
        }
        return view;
    }
}
