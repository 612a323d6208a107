/*
 * Holds a file name with its attachment bytes; the array is stored and returned as given, with no
 * copy or validation.
 */
package com.telvelix.mailservices;

public class MailAttachment {

	String fileName;

	byte[] attachment;

	public MailAttachment(String fileName, byte[] attachment) {
		this.fileName = fileName;
		this.attachment = attachment;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}
}
