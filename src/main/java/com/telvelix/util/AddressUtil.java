package com.telvelix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parts of postal addresses the forms offer.
 */
public class AddressUtil {

	/**
	 * The names of the countries (in English), sorted.
	 */
	public List<String> getCountryNames() {
		List<String> names = new ArrayList<>();
		for (String code : Locale.getISOCountries()) {
			// This locale has no language, only the country code, so its English country name is
			// all it yields.
			names.add(new Locale("", code).getDisplayCountry(Locale.ENGLISH)); //$NON-NLS-1$
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}
}
