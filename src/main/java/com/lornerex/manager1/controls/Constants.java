/*
 * Maps a file to the name of its type icon by lower-casing its extension, so "Song.MP3" gives
 * icon_mp3.
 */
package com.lornerex.manager1.controls;

import com.tormerel.utils.FileUtils;

import java.io.File;

public class Constants {
    /**
     * The drawable named for the file's extension, as icon_<extension>; null for a name without
     * one.
     */
    public static String getFileIcon(File file) {
        String type = FileUtils.getFileType(file.getName()).toLowerCase();
        return type.length() == 0 ? null : "icon_" + type;
    }
}
