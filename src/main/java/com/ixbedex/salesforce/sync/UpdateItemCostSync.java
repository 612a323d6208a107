/*
 * Uploads the cost, quantity on hand, description and type of menu items to Salesforce as one JSON
 * array, and records when it did so. doSync reads the previous sync time from a store property and
 * asks SFSyncDAO for the items to upload since then. It folds variants into their parent items,
 * posts them through SFUtil, checks the reply, logs the results, and then saves the new sync time.
 * Progress and cancel checks go through the SyncView, which must be set before doSync is called.
 * An empty item list, a non-200 HTTP status or a confirmed cancel ends the run with an exception,
 * and the stored sync time stays unchanged.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.MenuItem;
import com.telvelix.model.SFSyncErrorLog;
import com.telvelix.model.Store;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.SFSyncDAO;
import com.telvelix.model.dao.SFSyncErrorLogDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateItemCostSync implements SalesForceSyncable {
	private SyncView syncView;
	/**
	 * Next progress value. It starts at 1, so with 3 items the bar is set to 1, 2 and 3 against a
	 * maximum of 3.
	 */
	private int count;
	private List<MenuItem> menuItems;
	/**
	 * Maps item id to failure reason; logResult reads it to build log lines and SFSyncErrorLog
	 * rows.
	 */
	private Map<String, String> errorMap = new HashMap<>();
	private List<MenuItem> errornuousItemList = new ArrayList<MenuItem>();
	/**
	 * Set when the JSON body of the Salesforce reply reports a status other than "200"; it makes
	 * logResult save error log rows.
	 */
	public boolean hasSyncError;
	private String currentErrorMessage;

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

	@Override
	public void doSync() throws Exception {
		// Without a view there is nowhere to report progress or poll for cancellation, so the run
		// is skipped with no error.
		if (syncView == null) {
			return;
		}

		// Error state is cleared so that results from an earlier run on this instance do not carry
		// over.
		errornuousItemList.clear();
		errorMap.clear();
		hasSyncError = false;
		currentErrorMessage = "";
		Store store = Application.getInstance().getStore();
		String syncTimeStr = store.getProperty("salesforce.updateItemSyncTime");
		Date prevSyncTime = StringUtils.isNotEmpty(syncTimeStr) ? SFDateUtil.parseBySFDate(syncTimeStr): null;
		// Taken before the query, so items changed while the upload runs are picked up by the next
		// run instead of being skipped.
		Date syncedTime = new Date();
		menuItems = SFSyncDAO.getInstance().getMenuItemsToUploadCostAndBalance(prevSyncTime);
		if (menuItems == null || menuItems.isEmpty()) {
			throw new PosException("No data to post."); 
		}

		Map<String, MenuItemCostSyncModel>map = new HashMap<String, MenuItemCostSyncModel>();
		
		// Example: for a plain item P and variants V1 and V2 of item Q, the map ends with the keys
		// P and Q, once each. Variants are replaced by their parent, and a parent already in the
		// map is not loaded again.
		for(MenuItem menuItem : menuItems) {
			if(!menuItem.isVariant()) {
				addMenuItemToMap(map, menuItem);
				continue;
			}
			
			// variants are uploaded through their parent item
			String parentMenuItemId = menuItem.getParentMenuItem().getId();
			MenuItemCostSyncModel menuItemInMap = map.get(parentMenuItemId);
			if(menuItemInMap != null) {
				continue;
			}
			
			MenuItem parentMenuItem = MenuItemDAO.getInstance().get(parentMenuItemId);
			addMenuItemToMap(map, parentMenuItem);

		}
		
		List<MenuItemCostSyncModel> list = new ArrayList<UpdateItemCostSync.MenuItemCostSyncModel>(map.values());
		if (list == null || list.isEmpty()) {
			throw new PosException("No data to post."); 
		}

		int itemsToUpload = list.size();
		count = 1;
		syncView.setSyncMessage("Total items to upload: " + itemsToUpload);
		syncView.setProgressMaximum(itemsToUpload);
		doUploadItems(list);
		logResult();

		// Reached only when the upload and logging did not throw, so a failed run keeps the old
		// time and the next run covers the same range again.
		doUpdateSyncTime(syncedTime);
		
		if (syncView != null) {
			// The job closes the view itself after a successful run.
			syncView.dispose();
		}
	}
	
	private void addMenuItemToMap(Map<String, MenuItemCostSyncModel> map, MenuItem menuItem) {
		// The item is initialized through the DAO before its fields, including the type name, are
		// read.
		MenuItemDAO.getInstance().initialize(menuItem); 
		
		MenuItemCostSyncModel costSyncModel = new MenuItemCostSyncModel();
		costSyncModel.setMenuItemId(menuItem.getId());
		costSyncModel.setMenuItemCost(menuItem.getCost());
		costSyncModel.setDescription(menuItem.getDescription());
		costSyncModel.setQuantityOnHand(menuItem.getUnitOnHand());
		costSyncModel.setChargeItemType(menuItem.getCmsTypeName());
		
		// Keyed by item id, so adding the same item twice keeps a single entry.
		map.put(menuItem.getId(), costSyncModel);
	}

	/**
	 * Refreshing the store before and after the save keeps the in-memory store in step with the
	 * saved property. Any exception here is swallowed, which leaves the old time stored and makes
	 * the next run cover that range again.
	 */
	private void doUpdateSyncTime(Date syncedTime) {
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();
			store.addProperty("salesforce.updateItemSyncTime", SFDateUtil.formatDateAsSFFormat(syncedTime));
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		} catch (Exception e) {
		}
	}

	private void doUploadItems(List<MenuItemCostSyncModel> itemCostSyncList) throws Exception, IOException, SFException {
		// This is the only cancel checkpoint in the class, and it comes before the JSON is built;
		// once the post starts, the run cannot be canceled.
		syncView.checkCancelStatus();

		JSONArray rootArray = new JSONArray();
		for (MenuItemCostSyncModel itemCostSyncModel : itemCostSyncList) {
			JSONObject menuItemObj = new JSONObject();
			createMenuItemObj(menuItemObj, itemCostSyncModel);

			rootArray.put(menuItemObj);
			// Progress tracks JSON building, not the network call, which happens once for the
			// whole array.
			syncView.setProgressValue(count++);
		}

		PosLog.info(UpdateItemCostSync.class, rootArray.toString());
		HttpResponse response = SFUtil.postSfService(rootArray.toString(), SFUtil.POST_SERVICE_TYPE.UPDATE_ITEM);
		if (response == null) {
			throw new PosException("No response found from salesforce.."); //$NON-NLS-1$
		}

		// A reply whose JSON status is not "200" is logged but does not throw, so doSync still
		// moves the sync time forward.
		final boolean hasError = !verifySFResponse(response);
		if (hasError) {
			PosLog.error(UpdateItemCostSync.class, currentErrorMessage);
		}
	}

	private void createMenuItemObj(JSONObject menuItemObj, MenuItemCostSyncModel costSyncModel) {
		menuItemObj.put("chargeItem_Id", costSyncModel.getMenuItemId());
		menuItemObj.put("chargeItem_cost", costSyncModel.getMenuItemCost());
		menuItemObj.put("chargeItem_quantityOnHand", costSyncModel.getQuantityOnHand());
		menuItemObj.put("chargeItem_description", costSyncModel.getDescription());
		menuItemObj.put("chargeItem_type", costSyncModel.getChargeItemType());
	}

	private boolean verifySFResponse(HttpResponse response) throws SFException, ParseException, IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		// An HTTP status other than 200 throws SFException carrying the response body and the
		// status code.
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, Integer.valueOf(statusCode)); //$NON-NLS-1$
		}

		byte[] bytes = EntityUtils.toByteArray(response.getEntity());
		JSONObject jsonObject = new JSONObject(new String(bytes));
		// The JSON body carries its own statusCode as a string, which is compared with "200".
		String jsonStatusCode = (String) jsonObject.get("statusCode"); //$NON-NLS-1$
		if (!"200".equals(jsonStatusCode)) //$NON-NLS-1$
		{
			Object msgObj = jsonObject.get("message"); //$NON-NLS-1$
			if (msgObj != null) {
				String errorMessage = msgObj.toString();
				currentErrorMessage = errorMessage;
			}
			hasSyncError = true;
			return false;
		}
		return true;
	}

	private ArrayList<Object> errorItems;

	private void logResult() {
		StringBuffer buffer = new StringBuffer();
		if (errornuousItemList.size() > 0) {
			buffer.append("Error syncing the following items:\n");
			for (MenuItem menuItem : errornuousItemList) {
				buffer.append(String.format("item id: %s, item name: %s, cost %s, error reason: %s", menuItem.getId(),
						menuItem.getName(), menuItem.getCost(), errorMap.get(menuItem.getId())));
				buffer.append("\n");
			}
		}

		String errorLogString = buffer.toString();
		if (StringUtils.isNotEmpty(errorLogString)) {
			PosLog.error(getClass(), "Sync error------------------------\n" + errorLogString);
		}

		if (hasSyncError) {
			errorItems = new ArrayList<Object>();
			errorItems.addAll(errornuousItemList);

			List<SFSyncErrorLog> errorLogs = new ArrayList<SFSyncErrorLog>();
			for (Map.Entry<String, String> entry : errorMap.entrySet()) {
				SFSyncErrorLog errorLog = new SFSyncErrorLog();
				errorLog.setId(entry.getKey());
				// Reasons are cut to at most 255 characters; a 300-character reason keeps its
				// first 255, and a null reason becomes an empty string.
				String reason = entry.getValue() != null ? entry.getValue().substring(0,
						Math.min(entry.getValue().length(), 255)) : "";
				errorLog.setErrorReason(reason);
				errorLogs.add(errorLog);
			}
			SFSyncErrorLogDAO.getInstance().saveAll(errorLogs);
		}

	}

	/**
	 * Flat holder for one item's upload values; createMenuItemObj maps each field to a chargeItem_
	 * JSON key.
	 */
	public class MenuItemCostSyncModel {
		private String menuItemId;
		private double menuItemCost;
		private double quantityOnHand;
		private String description;
		private String chargeItemType;

		public String getMenuItemId() {
			return menuItemId;
		}

		public void setMenuItemId(String menuItemId) {
			this.menuItemId = menuItemId;
		}

		public double getMenuItemCost() {
			return menuItemCost;
		}

		public void setMenuItemCost(double menuItemCost) {
			this.menuItemCost = menuItemCost;
		}

		public double getQuantityOnHand() {
			return quantityOnHand;
		}

		public void setQuantityOnHand(double quantityOnHand) {
			this.quantityOnHand = quantityOnHand;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getChargeItemType() {
			return chargeItemType;
		}

		public void setChargeItemType(String chargeItemType) {
			this.chargeItemType = chargeItemType;
		}
	}

}
