/*
 * Orders files with directories before plain files; within each group names compare
 * case-insensitively in descending order, so Z comes before A.
 */
package com.lornerex.manager1.utils;

import java.io.File;
import java.util.Comparator;

public class SDComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        return file1.isDirectory() && !file2.isDirectory() ? -1000 : !file1.isDirectory() && file2.isDirectory() ? 1000 : file2.getName().toLowerCase().compareTo(file1.getName().toLowerCase());
    }
}
