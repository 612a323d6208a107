/*
 * Plain mutable holder for what is known about one stored R2 object. Every field starts null and
 * is set one by one through its setters, with no checks and no derivation, so a field such as
 * category or file name stays null unless a caller sets it.
 */
package com.pelbeno.cloudflare.r2;

import java.util.Date;

/**
 * What R2 tells of one stored object: key, size, type, upload date, category (first key segment)
 * and original file name.
 */
public class R2StorageMetadata {
	private String r2Key;
	/**
	 * Boxed, so the size can stay null until a caller sets it.
	 */
	private Long fileSize;
	private String contentType;
	private Date uploadedDate;
	private String category;
	private String fileName;

	public String getR2Key() {
		return r2Key;
	}

	public void setR2Key(String r2Key) {
		this.r2Key = r2Key;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Date getUploadedDate() {
		return uploadedDate;
	}

	public void setUploadedDate(Date uploadedDate) {
		// Keeps the Date object it is given, so later changes to that object show here too.
		this.uploadedDate = uploadedDate;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
