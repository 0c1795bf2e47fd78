/*
 * Another message-only DownloadException subtype that callers can catch on its own.
 */
package com.lornerex.manager1.exception;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String message) {
        super(message);
    }
}
