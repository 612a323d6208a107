package com.telvelix.report;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.util.DataProvider;

/**
 * The heading every printed report starts with: the outlet's (or else the store's) name,
 * address and phone, and the report's title.
 */
public class StoreInfoReportUtil {

	public static void addStoreInfo(Outlet outlet, Map<String, Object> dataMap, String reportHeader) {
		Store store = DataProvider.get().getStore();
		// With an outlet, its name and address are used even when null, which gives "", and
		// nothing falls back to the store. The phone is always the store's.
		String name = outlet != null ? outlet.getName() : (store == null ? null : store.getName());
		String address = outlet != null ? outlet.getAddressLine1() : (store == null ? null : store.getAddressLine1());
		dataMap.put("storeName", StringUtils.defaultString(name)); //$NON-NLS-1$
		dataMap.put("storeAddress", StringUtils.defaultString(address)); //$NON-NLS-1$
		dataMap.put("storePhone", store == null ? "" : StringUtils.defaultString(store.getTelephone())); //$NON-NLS-1$ //$NON-NLS-2$
		dataMap.put("reportHeader", StringUtils.defaultString(reportHeader)); //$NON-NLS-1$
	}
}
