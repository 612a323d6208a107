package com.pelbeno.cloudflare.r2;

import java.net.URLConnection;
import java.util.UUID;

/**
 * Key, file name, content type and size helpers for R2 uploads.
 */
public class R2HelperService {

	private R2HelperService() {
	}

	/**
	 * A key of the form {category}/{random id}_{sanitized file name}, unique per call.
	 */
	public static String generateUniqueKey(String category, String fileName) {
		// For example, "docs" and "C:\tmp\my report.pdf" give "docs/" + 32 hex digits +
		// "_my_report.pdf".
		return category + "/" + UUID.randomUUID().toString().replace("-", "") + "_" + sanitizeFileName(fileName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Keeps letters, digits, dot, dash and underscore of the file's own name; anything else
	 * becomes an underscore.
	 */
	public static String sanitizeFileName(String fileName) {
		if (fileName == null || fileName.trim().isEmpty()) {
			return "file"; //$NON-NLS-1$
		}
		String name = fileName.trim();
		// Both separators are checked, and only the last segment is kept, so no folder path
		// reaches the key.
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		name = name.substring(slash + 1);
		// Non-ASCII letters are replaced too: "café.txt" becomes "caf_.txt".
		return name.replaceAll("[^A-Za-z0-9._-]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String detectContentType(String fileName) {
		// These fallbacks apply only when the JDK's guess from the name is null.
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName.toLowerCase());
		if (type == null && fileName != null) {
			String name = fileName.toLowerCase();
			if (name.endsWith(".pdf")) { //$NON-NLS-1$
				type = "application/pdf"; //$NON-NLS-1$
			}
			else if (name.endsWith(".docx")) { //$NON-NLS-1$
				type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; //$NON-NLS-1$
			}
			else if (name.endsWith(".xlsx")) { //$NON-NLS-1$
				type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //$NON-NLS-1$
			}
		}
		return type == null ? "application/octet-stream" : type; //$NON-NLS-1$
	}

	/**
	 * 1536 gives "1.5 KB" and 1048576 gives "1.0 MB". Sizes beyond that stay in TB. The decimal
	 * mark follows the default locale.
	 */
	public static String formatFileSize(long size) {
		// Handled first so that units is never indexed at -1.
		if (size < 1024) {
			return size + " B"; //$NON-NLS-1$
		}
		String[] units = { "KB", "MB", "GB", "TB" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		double value = size;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %s", value, units[unit]); //$NON-NLS-1$
	}
}
