/*
 * Callbacks a download task reports: its start, errors with code and message, progress and finish.
 */
package com.lornerex.manager1.core;

public interface DownloadTaskListener {
	void preDownload(DownloadTask task);
	void errorDownload(DownloadTask task, int errorCode, String msg);
	void updateProcess(DownloadTask task);
	void finishDownload(DownloadTask task);
}
