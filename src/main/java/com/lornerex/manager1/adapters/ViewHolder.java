/*
 * Finds the widgets of one download row once, then fills them from a map keyed by the KEY_
 * constants that getItemDataMap builds. setData shows the file name, speed and progress, and the
 * paused flag picks which of the pause and continue icons shows. All four values travel as
 * strings, so one map can hold them together.
 */
package com.lornerex.manager1.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornerex.manager1.R;
import com.lornerex.manager1.utils.DownloadUtils;

import java.util.HashMap;

/**
 * Binds a row of ui_item_downloading. The view is null when the row is off screen; then every
 * call does nothing.
 */
public class ViewHolder {
    /**
     * Keys of the map built by getItemDataMap; setData reads the same keys, so both must change
     * together.
     */
    public static final int KEY_URL = 0;
    public static final int KEY_SPEED = 1;
    public static final int KEY_PROGRESS = 2;
    public static final int KEY_IS_PAUSED = 3;

    public TextView tvFileName, tvSpeed, tvProgress;
    public ProgressBar progressBar;
    public ImageView ivPause, ivContinue, ivDelete;
    /**
     * Set only when a view was given; setData and setPaused test it because the widget fields stay
     * null otherwise.
     */
    private boolean hasInited;

    public ViewHolder(View view) {
        if (view != null) {
            tvFileName = (TextView) view.findViewById(R.id.tvFileName);
            tvSpeed = (TextView) view.findViewById(R.id.tvSpeed);
            tvProgress = (TextView) view.findViewById(R.id.tvProgress);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            ivPause = (ImageView) view.findViewById(R.id.ivPause);
            ivContinue = (ImageView) view.findViewById(R.id.ivContinue);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            hasInited = true;
        }
    }

    public static HashMap<Integer, String> getItemDataMap(String url, String speed, String progress, String isPaused) {
        HashMap<Integer, String> item = new HashMap<Integer, String>();
        item.put(KEY_URL, url);
        item.put(KEY_SPEED, speed);
        item.put(KEY_PROGRESS, progress);
        item.put(KEY_IS_PAUSED, isPaused);
        return item;
    }

    public void setData(HashMap<Integer, String> item) {
        // The paused value is a string, so Boolean.parseBoolean makes null or anything but "true"
        // (in any case) count as running.
        setData(item.get(KEY_URL), item.get(KEY_SPEED), item.get(KEY_PROGRESS));
        setPaused(Boolean.parseBoolean(item.get(KEY_IS_PAUSED)));
    }

    public void setData(String url, String speed, String progress) {
        if (hasInited) {
            tvFileName.setText(DownloadUtils.getFileName(url));
            tvSpeed.setText(speed);
            // A null progress shows no text and an empty bar; otherwise "42" shows as "42%" with
            // the bar at 42, so the string must be a whole number or parseInt throws.
            tvProgress.setText(progress == null ? null : progress + "%");
            progressBar.setProgress(progress == null ? 0 : Integer.parseInt(progress));
        }
    }

    public void onPause() {
        setPaused(true);
    }

    private void setPaused(boolean isPaused) {
        if (hasInited) {
            // Exactly one of the two icons shows: a paused row offers continue, a running row
            // offers pause.
            ivPause.setVisibility(isPaused ? View.GONE : View.VISIBLE);
            ivContinue.setVisibility(isPaused ? View.VISIBLE : View.GONE);
        }
    }
}
