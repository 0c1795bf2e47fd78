package com.lornerex.manager1.utils;

import java.io.File;
import java.util.Comparator;

public class SDComparator implements Comparator<File> {

    @Override
    public int compare(File _file1, File _file2) {
        // Directories sort first; names then compare case-insensitively in descending order, "b"
        // before "a".
        return _file1.isDirectory() && !_file2.isDirectory() ? -1000 : !_file1.isDirectory() && _file2.isDirectory() ? 1000 : _file2.getName().toLowerCase().compareTo(_file1.getName().toLowerCase());
    }
}
