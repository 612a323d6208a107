/*
 * Writes the Base64-decoded license content from a JSON response to a .lic file named after the
 * product in the system temp directory, and returns that file. A missing message or content stops
 * it with a PosException.
 */
package com.telvelix.util;

import com.telvelix.Messages;
import com.telvelix.PosException;

import java.io.File;
import java.io.IOException;

import javax.json.JsonObject;
import javax.json.JsonValue;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class LicenseFileUtil {

	public static File convertJsonObjectToFile(JsonObject obj) throws IOException {
		String message = obj.getString("message");
		if (StringUtils.isEmpty(message)) {
			throw new PosException(Messages.getString("OroLicenceActivationDialog.29"));
		}

		JsonValue licenseContent = obj.get("content");
		String product = obj.getString("product");

		if (licenseContent == null) {
			throw new PosException(Messages.getString("OroLicenceActivationDialog.32"));
		}
		String path = System.getProperty("java.io.tmpdir") + File.separator;

		File temp = new File(path + product + ".lic");
		File baseDir = new File(path).getCanonicalFile();
		// Both paths are made canonical, so a product name with segments such as .. that resolves
		// outside the temp directory is rejected before anything is written.
		if (!temp.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
			throw new IOException("Invalid license file name: " + product);
		}

		FileUtils.writeByteArrayToFile(temp, Base64.decodeBase64(licenseContent.toString()));

		return temp;
	}
}
