/*
 * Immutable result of an upload, built only through its two factories: success fills the key, the
 * size and a timestamp, and failure fills only the error message and leaves the other fields null.
 */
package com.pelbeno.cloudflare.r2;

import java.util.Date;

/**
 * Outcome of an upload: the stored key and size, or the reason it failed.
 */
public class R2UploadResponse {
	private final boolean success;
	private final String r2Key;
	private final Long fileSize;
	private final Date uploadedDate;
	private final String errorMessage;

	/**
	 * Private, so each instance comes from success or failure and carries either a key or an error
	 * message, never both.
	 */
	private R2UploadResponse(boolean success, String r2Key, Long fileSize, Date uploadedDate, String errorMessage) {
		this.success = success;
		this.r2Key = r2Key;
		this.fileSize = fileSize;
		this.uploadedDate = uploadedDate;
		this.errorMessage = errorMessage;
	}

	public static R2UploadResponse success(String r2Key, Long fileSize) {
		// The upload date is the moment this response is built, not a time reported by the store.
		return new R2UploadResponse(true, r2Key, fileSize, new Date(), null);
	}

	public static R2UploadResponse failure(String errorMessage) {
		return new R2UploadResponse(false, null, null, null, errorMessage);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getR2Key() {
		return r2Key;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public Date getUploadedDate() {
		return uploadedDate;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
