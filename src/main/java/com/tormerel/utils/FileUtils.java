/*
 * File helpers for paths under external storage. They check the storage and make folders, work out
 * the extension and MIME type, and format size and time for display. getFileType feeds both
 * getFileMimeType and Constants.getFileIcon.
 */
package com.tormerel.utils;

import android.app.Activity;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.tormerel.R;
import com.tormerel.controller.ToastController;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    /**
     * Evaluated once, when the class is first used; every folder path here and in DownloadUtils
     * builds on it.
     */
    public static String folderSystem = Environment.getExternalStorageDirectory().toString();

    /**
     * True when external storage is mounted and the folder stands, or was made, under folderSystem.
     */
    public static boolean isSDCardOK(String folderName) {
        File folder = new File(folderSystem + "/" + folderName);
        // mkdirs runs only when the folder is missing, and its result decides; a path that is
        // taken by a plain file fails both tests.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (folder.isDirectory() || folder.mkdirs());
    }

    /**
     * The extension of the path's last name, without the dot; empty when it has none.
     */
    public static String getFileType(String filePath) {
        int dot = filePath.lastIndexOf('.');
        // The dot must come after the last slash: "a.b/c" gives "", "x.tar.gz" gives "gz", and a
        // trailing dot gives "".
        return dot > filePath.lastIndexOf('/') ? filePath.substring(dot + 1) : "";
    }

    public static String getFileSize(File file) {
        return getFileSize(file.length());
    }

    public static String getFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        double value = size;
        // Divides by 1024 up to GB: 1536 gives "1.5 KB", 5368709120 gives "5 GB", and anything
        // below 1024 stays in bytes.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + units[unit];
    }

    public static String getFileTime(File file) {
        // Formats in the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
    }

    public static String getFileMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(file.getName()).toLowerCase());
        return type == null ? "*/*" : type;
    }

    public static void deleteFile(Activity activity, File file) {
        // A failed delete shows a short toast instead of throwing.
        if (!file.delete()) {
            ToastController.toastShort(activity, activity.getString(R.string.errorDeleteFile));
        }
    }

    public static boolean renameFile(String oldPath, String newPath) {
        // Returns false on failure instead of throwing.
        return new File(oldPath).renameTo(new File(newPath));
    }
}
