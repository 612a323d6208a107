package com.telvelix.services.notification;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import com.telvelix.model.Store;

/**
 * What the program's notification mails share: the store's values for the templates, the logo
 * and the address check.
 */
public abstract class AbstractNotificationService {

	/**
	 * Templates read the keys storeName, storeAddress and storePhone. Only the first address line
	 * is included, and a null store value is put as null.
	 */
	protected Map<String, Object> buildStoreContextMap(Store store) {
		Map<String, Object> contextMap = new HashMap<>();
		contextMap.put("storeName", store.getName()); //$NON-NLS-1$
		contextMap.put("storeAddress", store.getAddressLine1()); //$NON-NLS-1$
		contextMap.put("storePhone", store.getTelephone()); //$NON-NLS-1$
		return contextMap;
	}

	/**
	 * The logo as an image to go inline with the mail, or null when there is none.
	 */
	protected DataSource createLogoDataSource(InputStream logoInputStream) throws IOException {
		if (logoInputStream == null) {
			return null;
		}
		// The stream is read whole into memory and closed, also on failure, so the caller cannot
		// read it again.
		try (InputStream in = logoInputStream) {
			// Always labelled PNG, whatever the bytes are.
			return new ByteArrayDataSource(in, "image/png"); //$NON-NLS-1$
		}
	}

	protected abstract boolean isValidEmail(String email);
}
