package com.telvelix.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.json.JsonObject;

/**
 * Licence files that the licence server hands out as JSON.
 */
public class LicenseFileUtil {

	/**
	 * Writes the licence the server sent to a file of its own, for the licence manager to load.
	 */
	public static File convertJsonObjectToFile(JsonObject jsonObject) throws IOException {
		File file = File.createTempFile("licence", ".lic"); //$NON-NLS-1$ //$NON-NLS-2$
		file.deleteOnExit();
		Files.write(file.toPath(), jsonObject.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
