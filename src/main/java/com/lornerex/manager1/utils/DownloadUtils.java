/*
 * Names where downloads live and what each one is called. DownloadTask builds both its final and
 * its partial path from these and getFileName, so a url gets the same name in both folders.
 */
package com.lornerex.manager1.utils;

import android.net.Uri;

import com.tormerel.utils.FileUtils;

public class DownloadUtils {
    /**
     * The folder under external storage that holds finished downloads, and the hidden one beside
     * it that holds partial files, which the Downloaded list does not show.
     */
    public static final String FOLDER = "DownloadManager";
    public static final String FILE_ROOT = FileUtils.folderSystem + "/" + FOLDER + "/";
    public static final String TEMP_ROOT = FileUtils.folderSystem + "/." + FOLDER + "/";

    /**
     * The last segment of the URL's path, or its host when the path has none.
     */
    public static String getFileName(String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        // Two urls that end in the same segment map to the same files.
        return name == null ? uri.getHost() : name;
    }
}
