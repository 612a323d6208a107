package com.telvelix.report;

/**
 * Helpers the reports share.
 */
public class ReportUtil {

	/**
	 * The label in bold, as the reports' HTML text fields show it.
	 */
	public static String reportLabelWithBoldTag(String label) {
		return "<b>" + label + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The header of the clinic's printed forms: the outlet's (else the store's) name and address.
	 */
	public static void populateMedlogicsProperties(java.util.HashMap<String, Object> contextMap, com.telvelix.model.Outlet outlet) {
		com.telvelix.model.Store store = com.telvelix.model.util.DataProvider.get().getStore();
		String name = outlet != null && outlet.getName() != null ? outlet.getName() : store == null ? null : store.getName();
		contextMap.put("storeName", name); //$NON-NLS-1$
		String address = outlet == null ? null : outlet.getProperty("address"); //$NON-NLS-1$
		if (address == null && store != null) {
			address = store.getAddressLine1();
		}
		contextMap.put("storeAddress", address); //$NON-NLS-1$
	}
}
