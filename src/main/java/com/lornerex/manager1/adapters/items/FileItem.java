/*
 * Holds one file's row data for a list: its path, shown name, size and time as ready-made strings,
 * and an icon resource id. The fields are public and also reachable through the getters and
 * setters for path and name.
 */
package com.lornerex.manager1.adapters.items;

public class FileItem {
    public String filePath;
    public String fileName;
    public String fileSize;
    public String fileTime;
    public int fileIcon;

    public FileItem(String filePath, String fileName, String fileSize, String fileTime, int fileIcon) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
        this.fileIcon = fileIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
