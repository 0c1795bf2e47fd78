/*
 * Keeps the live DownloadTask objects by url and acts on the commands DownloadHelper sends, each
 * an intent with an int "type" and a "url". Task callbacks come from download threads, and each is
 * reposted to the main looper through the handler. That way the broadcasts and the map and
 * preference changes in finishDownload run on the main thread. Every change of state is broadcast
 * with DownloadReceiver.ACTION for the screens to show.
 */
package com.lornerex.manager1.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lornerex.manager1.core.DownloadReceiver;
import com.lornerex.manager1.core.DownloadTask;
import com.lornerex.manager1.core.DownloadTaskListener;

import java.util.HashMap;

/**
 * Runs the download tasks and broadcasts what they do. Each unfinished task's url is kept in
 * preferences with its paused state, so START brings the tasks back after the app was closed.
 */
public class DownloadService extends Service implements DownloadTaskListener {
    public static final int START = 2;
    public static final int PAUSE = 3;
    public static final int DELETE = 4;
    public static final int CONTINUE = 5;
    public static final int ADD = 6;

    /**
     * Holds only tasks made since the service started; START refills it from preferences after the
     * process has restarted.
     */
    private final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    /**
     * onStartCommand runs on the main thread, so posting the callbacks here keeps them in order
     * with the commands.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SharedPreferences getTaskPreferences(Context context) {
        // The store DownloadHelper counts against MAX_TASK_COUNT: one boolean per url, true when
        // paused.
        return context.getSharedPreferences("downloadTasks", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = getTaskPreferences(this);
        String url = intent.getStringExtra("url");
        // Null for START and for a url with no live task.
        DownloadTask task = tasks.get(url);
        switch (intent.getIntExtra("type", -1)) {
            case START:
                // A url that is already live is not started again, but its ADDED broadcast still
                // goes out so that a reopened screen can list it.
                for (String key : preferences.getAll().keySet()) {
                    boolean isPaused = preferences.getBoolean(key, false);
                    if (!tasks.containsKey(key)) {
                        task = new DownloadTask(key, this);
                        tasks.put(key, task);
                        // Paused tasks are made but stay idle until CONTINUE.
                        if (!isPaused) {
                            task.start();
                        }
                    }
                    sendBroadcast(message(DownloadReceiver.ADDED, key).putExtra("is_paused", isPaused));
                }
                break;
            case ADD:
                // A url that is already live is ignored, so adding it twice starts one download.
                if (task == null) {
                    task = new DownloadTask(url, this);
                    tasks.put(url, task);
                    // Stored before the start, so a later START can bring the task back.
                    preferences.edit().putBoolean(url, false).apply();
                    sendBroadcast(message(DownloadReceiver.ADDED, url));
                    task.start();
                }
                break;
            case PAUSE:
                if (task != null) {
                    task.stop(false);
                    // Kept as paused, so START makes the task again without starting it.
                    preferences.edit().putBoolean(url, true).apply();
                }
                break;
            case CONTINUE:
                if (task != null) {
                    task.start();
                    preferences.edit().putBoolean(url, false).apply();
                }
                break;
            case DELETE:
                if (task != null) {
                    // stop(true) removes the partial file; the entry leaves the map and
                    // preferences even when no task is live.
                    task.stop(true);
                }
                tasks.remove(url);
                preferences.edit().remove(url).apply();
                break;
        }
        // With START_NOT_STICKY the system does not restart a killed service with a null intent,
        // so the intent above is read without a check.
        return START_NOT_STICKY;
    }

    private static Intent message(int type, String url) {
        // Every broadcast carries the type and url that DownloadReceiver.onReceive switches on.
        return new Intent(DownloadReceiver.ACTION).putExtra("type", type).putExtra("url", url);
    }

    @Override
    public void preDownload(DownloadTask task) {
        // A starting task at once shows zero speed and its current percent.
        updateProcess(task);
    }

    @Override
    public void updateProcess(DownloadTask task) {
        // Speed and percent are read now, on the task thread, so the posted broadcast carries this
        // moment's values.
        final Intent intent = message(DownloadReceiver.PROGRESS, task.getUrl())
                .putExtra("process_speed", task.getSpeed()).putExtra("process_progress", task.getPercent());
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void finishDownload(final DownloadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removed on the main thread, in the same order as the commands that read the map
                // and preferences.
                tasks.remove(task.getUrl());
                getTaskPreferences(DownloadService.this).edit().remove(task.getUrl()).apply();
                sendBroadcast(message(DownloadReceiver.COMPLETED, task.getUrl()));
            }
        });
    }

    /**
     * A task that fails is stopped and kept as paused, so it can be continued.
     */
    @Override
    public void errorDownload(final DownloadTask task, final int errorCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The task stays in the map, so CONTINUE starts the same object again.
                getTaskPreferences(DownloadService.this).edit().putBoolean(task.getUrl(), true).apply();
                sendBroadcast(message(DownloadReceiver.ERROR, task.getUrl())
                        .putExtra("error_code", errorCode).putExtra("error_info", msg));
            }
        });
    }
}
