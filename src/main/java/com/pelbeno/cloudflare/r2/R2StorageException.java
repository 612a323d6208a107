/*
 * Unchecked exception for a failed R2 storage operation, with or without its underlying cause.
 */
package com.pelbeno.cloudflare.r2;

/**
 * A failed R2 storage operation.
 */
public class R2StorageException extends RuntimeException {

	public R2StorageException(String message) {
		super(message);
	}

	public R2StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
