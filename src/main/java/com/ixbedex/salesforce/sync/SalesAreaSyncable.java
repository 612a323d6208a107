/*
 * Pulls the Salesforce sales areas into local SalesArea rows keyed by their Salesforce Id,
 * updating the name of rows that already exist, then records the sync time as a store property.
 * doSync drives the SyncView: it sets the progress range to the number of fetched entries, steps
 * it for each saved row and disposes the view at the end, so a view must be set first or the call
 * does nothing.
 */
package com.ixbedex.salesforce.sync;

import java.util.Date;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.SalesArea;
import com.telvelix.model.Store;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.JsonUtil;

/**
 * Pulls the Salesforce sales areas into SalesArea rows (by the Salesforce id, named as there) and
 * stamps the sales area sync time.
 */
public class SalesAreaSyncable implements SalesForceSyncable {
	private SyncView syncView;

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

	@Override
	public void doSync() throws Exception {
		if (syncView == null) {
			return;
		}
		// Taken before the fetch, so the stored sync time is the moment the fetch began, not when
		// it ended.
		Date syncDate = new Date();
		JsonArray salesAreas = SFUtil.getSalesAreas();
		// With no list from Salesforce the view is canceled and closed, and no sync time is
		// stored.
		if (salesAreas == null) {
			syncView.setCanceled(true);
			syncView.dispose();
			return;
		}
		syncView.setProgressMaximum(salesAreas.size());
		int count = 0;
		for (JsonValue value : salesAreas) {
			syncView.checkCancelStatus();
			JsonObject salesAreaObject = (JsonObject) value;
			String id = JsonUtil.getStringValue(salesAreaObject.get("Id")); //$NON-NLS-1$
			// An entry without an Id is skipped and does not advance the progress, so the bar can
			// stop short of its maximum.
			if (StringUtils.isEmpty(id)) {
				continue;
			}
			SalesArea salesArea = SalesAreaDAO.getInstance().findById(id);
			if (salesArea == null) {
				salesArea = new SalesArea();
				salesArea.setId(id);
			}
			salesArea.setName(JsonUtil.getStringValue(salesAreaObject.get("Name"))); //$NON-NLS-1$
			SalesAreaDAO.getInstance().saveOrUpdate(salesArea);
			syncView.setProgressValue(++count);
		}
		DataProvider.get().refreshStore();
		Store store = DataProvider.get().getStore();
		store.addProperty("salesforce.salesAreaSyncTime", SFDateUtil.formatDateAsSFFormat(syncDate)); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		syncView.dispose();
	}
}
