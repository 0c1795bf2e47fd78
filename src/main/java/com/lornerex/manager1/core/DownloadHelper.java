/*
 * Starts the download service with intents of the form the service reads: an int "type" naming the
 * command and a "url" string. addNewTask first checks storage and the task count and reports the
 * first failure to the listener with codes 1 to 3. startAllTask asks the service to bring back the
 * saved tasks.
 */
package com.lornerex.manager1.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lornerex.manager1.services.DownloadService;
import com.lornerex.manager1.utils.DownloadUtils;
import com.tormerel.utils.FileUtils;

public class DownloadHelper {
    /**
     * Counted against the entries in the service's task preferences, which hold paused tasks as
     * well as running ones, so paused tasks also take a place.
     */
    public static final int MAX_TASK_COUNT = 20;

    public interface PreDownloadStatusListener {
        void notFoundSDCard(int errorCode, String errorInfo);

        void sdCardCannotWriteOrRead(int errorCode, String errorInfo);

        void moreTaskCount(int errorCode, String errorInfo);
    }

    /**
     * Calls the listener for the first check that fails: storage mounted, download folder
     * writable, fewer than MAX_TASK_COUNT tasks. Otherwise the service adds the url.
     */
    public static void addNewTask(Context context, String url, PreDownloadStatusListener listener) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            listener.notFoundSDCard(1, "External storage is not mounted");
        } else if (!FileUtils.isSDCardOK(DownloadUtils.FOLDER)) {
            listener.sdCardCannotWriteOrRead(2, "Cannot write to " + DownloadUtils.FILE_ROOT);
        } else if (DownloadService.getTaskPreferences(context).getAll().size() >= MAX_TASK_COUNT) {
            listener.moreTaskCount(3, "At most " + MAX_TASK_COUNT + " tasks");
        } else {
            startService(context, DownloadService.ADD, url);
        }
    }

    public static void startAllTask(Context context) {
        startService(context, DownloadService.START, null);
    }

    private static void startService(Context context, int type, String url) {
        // The action together with this package picks the service; setPackage makes the intent
        // explicit, which startService requires on recent Android versions.
        Intent intent = new Intent("com.lornerex.manager1.services.IDownloadService");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        // For START the url is null, so the service looks up no single task.
        intent.putExtra("url", url);
        context.startService(intent);
    }
}
