/*
 * A DownloadException subtype carrying only a message, so callers can catch this case separately.
 */
package com.lornerex.manager1.exception;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String message) {
        super(message);
    }
}
