/*
 * Turns the service's broadcasts into listener calls. Each intent carries a "url" and an int
 * "type" (ADDED, PROGRESS, COMPLETED, ERROR), and onReceive passes it to the matching method.
 * onReceive calls both listeners without a null check, so both must be set before the receiver is
 * registered.
 */
package com.lornerex.manager1.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * The action every broadcast from the service carries; the receiver's registration must filter
     * on it.
     */
    public static final String ACTION = "com.lornerex.manager1.FragmentDownloading";
    /**
     * Values of the "type" extra; the service sends them by these names, so they only need to stay
     * distinct.
     */
    public static final int ADDED = 0;
    public static final int PROGRESS = 1;
    public static final int COMPLETED = 2;
    public static final int ERROR = 3;

    private DownloadListener downloadListener;
    private DownloadErrorListener downloadErrorListener;

    public interface DownloadListener {
        void handleAddAction(String url, Intent intent, boolean isPaused);

        void handleCompletedAction(String url, Intent intent);

        void handleProgress(String url, Intent intent);
    }

    public interface DownloadErrorListener {
        void downloadErrorActions(String url, int errorCode, String errorInfo);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setDownloadErrorListener(DownloadErrorListener downloadErrorListener) {
        this.downloadErrorListener = downloadErrorListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // A missing type reads as -1, which matches no case, so the broadcast is ignored.
        switch (intent.getIntExtra("type", -1)) {
            case ADDED:
                // Only START sends is_paused; an ADD broadcast lacks it, so that row counts as
                // running.
                downloadListener.handleAddAction(url, intent, intent.getBooleanExtra("is_paused", false));
                break;
            case PROGRESS:
                downloadListener.handleProgress(url, intent);
                break;
            case COMPLETED:
                downloadListener.handleCompletedAction(url, intent);
                break;
            case ERROR:
                // A missing error_code reads as 0, the same value as DownloadTask.ERROR_UNKNOWN.
                downloadErrorListener.downloadErrorActions(url, intent.getIntExtra("error_code", 0),
                        intent.getStringExtra("error_info"));
                break;
        }
    }
}
