/*
 * Drops a store-configured number of leading characters from a member id when member id scanning
 * is enabled; otherwise the id passes through unchanged.
 */
package com.telvelix.util;

import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

public class CustomerUtil {

    public static String getMemberIdWithoutClubNo(String value) {
		Store store = DataProvider.get().getStore();
		if (store.isMemberIdScanEnabled()) {
			int clubNumberConsistsDigit = store.getClubNumberConsistsDigit();
			// With a prefix length of 2, "1234" becomes "34"; an id no longer than the prefix is
			// returned whole.
			if (value.length() > clubNumberConsistsDigit) {
				return value.substring(clubNumberConsistsDigit);
			}
			return value;
		}
		return value;

	}
}
