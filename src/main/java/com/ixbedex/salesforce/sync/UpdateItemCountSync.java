/*
 * Uploads on-hand inventory counts to a Salesforce service as of a sync time stored on the store.
 * doSync reads that time, asks the user for an inventory location, fetches on-hand report rows and
 * merges variant rows into their parent item per location. It then posts the rows in batches of 50
 * through SFUtil and drives the SyncView progress bar. createMenuItemObj turns each row into JSON,
 * and verifySFResponse checks each reply and records failures in hasSyncError and
 * currentErrorMessage. logResult runs after all batches, and setSyncView must be called first
 * because doSync does nothing without a view.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.main.Application;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.MenuItem;
import com.telvelix.model.SFSyncErrorLog;
import com.telvelix.model.Store;
import com.telvelix.model.dao.SFSyncErrorLogDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.ui.dialog.LocationSelectionDialog;
import com.telvelix.ui.dialog.UploadSfTicketsDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.inventory.report.InventoryStockData;
import com.pelbeno.inventory.report.dao.ReportDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateItemCountSync implements SalesForceSyncable {

	private SyncView syncView;
	private int count;
	/**
	 * Error reasons keyed by menu item id. logResult reads them to annotate the lines for
	 * errornuousItemList and to build one SFSyncErrorLog per entry. doSync clears the map at the
	 * start of each run.
	 */
	private Map<String, String> errorMap = new HashMap<String, String>();
	/**
	 * Keys of the form itemId_locationId that this instance has already put into a request.
	 * createMenuItemObj returns null for any key found here, so each item and location pair is
	 * sent once.
	 */
	private Set<String> addedItemSet = new HashSet<String>();
	private List<InventoryStockData> errornuousItemList = new ArrayList<>();
	/**
	 * Set by verifySFResponse when a reply's JSON statusCode is not "200". logResult writes
	 * SFSyncErrorLog rows only when this is true.
	 */
	public boolean hasSyncError = false;
	/**
	 * Message of the latest failed reply; each later failure overwrites it.
	 */
	private String currentErrorMessage;
	private ArrayList<Object> errorItems;

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

	/**
	 * Runs one full upload in a fixed order. The error state is reset first and the location is
	 * chosen before the report query. Merging happens before counting, so the progress maximum
	 * matches the rows processed, and logResult runs only after every batch. Cancelling the
	 * location dialog disposes the view and throws SyncCanceledException.
	 */
	@Override
	public void doSync() throws Exception {

		if (syncView == null)
			return;

		errornuousItemList.clear();
		errorMap.clear();
		hasSyncError = false;
		currentErrorMessage = "";

		Store store = Application.getInstance().getStore();
		// The sync time is required. It is the cut-off passed to the report query and also the
		// inventoryDate sent for every item. An empty property stops the sync with a PosException
		// before any dialog opens.
		String syncTimeStr = store.getProperty("salesforce.updateItemCountSyncTime");

		if(StringUtils.isEmpty(syncTimeStr))
			throw new PosException(Messages.getString("UpdateItemCountSync.3"));

		Date currentSyncTime = StringUtils.isNotEmpty(syncTimeStr) ? SFDateUtil.parseBySFDate(syncTimeStr) : null;

		LocationSelectionDialog locationSelectionDialog = new LocationSelectionDialog();
		locationSelectionDialog.setTitle(VersionInfo.getAppName());
		locationSelectionDialog.setCaption(Messages.getString("UpdateItemCountSync.5"));
		locationSelectionDialog.setSize(PosUIManager.getSize(350, 250));
		locationSelectionDialog.open();

		InventoryLocation inventoryLocation = null;
		if (locationSelectionDialog.isCanceled()) {
			if (syncView != null) {
				syncView.setCanceled(true);
				syncView.dispose();
			}
			throw new SyncCanceledException(Messages.getString("UpdateItemCountSync.6"));
		}
		inventoryLocation = locationSelectionDialog.getInventoryLocation();

		ReportDAO dao = new ReportDAO();
		// getItemName supplies the name filter, and outside development mode it is always an empty
		// string. A null or empty result ends the sync with a PosException.
		List<InventoryStockData> stockDataList = dao.getInventoryOnHandReportData(getItemName(),inventoryLocation, null, currentSyncTime, true);

		if (stockDataList == null || stockDataList.isEmpty())
			throw new PosException(Messages.getString("UpdateItemCountSync.0"));

		stockDataList = mergeVariantItem(stockDataList);

		int itemsToUpload = stockDataList.size();
		// Progress starts at 1 because doUploadItems posts count++ for each row, so the last row
		// sets the value to itemsToUpload.
		count = 1;
		syncView.setSyncMessage(Messages.getString("UpdateItemCountSync.1") + itemsToUpload);
		syncView.setProgressMaximum(itemsToUpload);

		// Each batch of 50 rows is one request, so 120 rows give requests of 50, 50 and 20.
		List<List<InventoryStockData>> partitions = ListUtils.partition(stockDataList, 50);

		for (List<InventoryStockData> list : partitions) {

			doUploadItems(list, currentSyncTime);
		}
		logResult();

		if (syncView != null)
			syncView.dispose();
	}

	/**
	 * Only in development mode can the user type an item name. Cancelling that dialog returns the
	 * same empty string as non-development mode.
	 */
	private String getItemName() {
		
		if(Application.getInstance().isDevelopmentMode()){
		GlobalInputDialog inputDialog= new GlobalInputDialog(POSUtil.getFocusedWindow());
		inputDialog.setCaption(Messages.getString("UpdateItemCountSync.4"));
		inputDialog.open();
			if(inputDialog.isCanceled())
				return "";
		else
			return inputDialog.getInput();		
		}else
		return "";
	}

	/**
	 * Collapses rows that share an item and location into one; a variant with a non-blank parent
	 * id counts as its parent. The first row seen for a key is kept and mutated in place:
	 * quantities are summed, and avgCost becomes the mean of the stored value and the new one.
	 * With costs 4, 6 and 8 it goes 4, then 5, then 6.5. The result comes from HashMap values, so
	 * its order is not the input order.
	 */
	private List<InventoryStockData> mergeVariantItem(List<InventoryStockData> stockDatas) {
		Map<String, InventoryStockData> stockDataMap = new HashMap<>();
		for (InventoryStockData stockData : stockDatas) {
			String key = stockData.getMenuItemId() + "_" + stockData.getLocationId();
			if (stockData.getVariant() && StringUtils.isNotBlank(stockData.getParentMenuItemId())) {
				key = stockData.getParentMenuItemId() + "_" + stockData.getLocationId();
			}
			InventoryStockData inventoryStockMapData = stockDataMap.get(key);

			if (inventoryStockMapData == null) {
				stockDataMap.put(key, stockData);
			}
			else {
				double totalAvgCost = inventoryStockMapData.getAvgCost() + stockData.getAvgCost();
				inventoryStockMapData.setQuantityInHand(inventoryStockMapData.getQuantityInHand() + stockData.getQuantityInHand());
				inventoryStockMapData.setAvgCost(totalAvgCost / 2);
			}
		}
		return new ArrayList<InventoryStockData>(stockDataMap.values());
	}

	private void doUploadItems(List<InventoryStockData> inventoryTransactions, Date currentSyncTime) throws Exception, IOException, SFException {

		// Checked once per batch, so a cancel takes effect before the next request, not during
		// one.
		syncView.checkCancelStatus();

		JSONArray rootArray = new JSONArray();

		for (InventoryStockData inventoryTransaction : inventoryTransactions) {
			JSONObject menuItemObj = createMenuItemObj(inventoryTransaction, currentSyncTime);
			// Rows skipped as already added still advance the progress value.
			if (menuItemObj != null)
				rootArray.put(menuItemObj);
			syncView.setProgressValue(count++);
		}

		String customizedJsonString = rootArray.toString();
		boolean isDebugMode = AppConfig.getBoolean("salesforce.debug.enabled", false);
		// In debug mode the user sees the array indented by 5 and may edit it, and the edited text
		// is what gets posted. The log line below still records the unedited array.
		if (isDebugMode) {
			customizedJsonString = doCustomizeJsonString(rootArray.toString(5));
		}

		PosLog.info(getClass(), rootArray.toString());

		HttpResponse response = SFUtil.postSfService(customizedJsonString, SFUtil.POST_SERVICE_TYPE.UPDATE_INVENTORY_COUNT);

		// A null response aborts the whole sync. A reply that reports failure is only logged, and
		// the next batch still runs.
		if (response == null){
			throw new PosException(Messages.getString("UpdateItemCountSync.2")); 
		}
		else {
			boolean hasError = !verifySFResponse(response);
			if (hasError)
				PosLog.error(UpdateItemCountSync.class, currentErrorMessage);
		}

	}

	/**
	 * Builds the request entry for one row, again mapping a variant to its parent id, here by
	 * menuItem.isVariant rather than the row's own flags. The quantity is the merged total. The
	 * cost sent is getMenuItemCost rounded by NumberUtil, not the averaged avgCost.
	 */
	private JSONObject createMenuItemObj(InventoryStockData inventoryStockData, Date currentSyncTime) {
		String menuItemId = inventoryStockData.getMenuItemId();
		String locationId = inventoryStockData.getLocationId();
		MenuItem menuItem = inventoryStockData.getMenuItem();
		if (menuItem != null && menuItem.isVariant()) {
			menuItemId = menuItem.getParentMenuItemId();
		}
		String addedItemKey = menuItemId + "_" + locationId;
		if (addedItemSet.contains(addedItemKey)) {
			return null;
		}

		JSONObject menuItemObj = new JSONObject();

		menuItemObj.put("chargeItemId", menuItemId);
		menuItemObj.put("locationName", inventoryStockData.getLocationName());
		// Every item gets the same inventoryDate, the stored sync time, formatted with the ticket
		// upload dialog's date format.
		menuItemObj.put("inventoryDate", UploadSfTicketsDialog.getDateFormat().format(currentSyncTime));
		menuItemObj.put("inventoryCount", inventoryStockData.getQuantityInHand());
		menuItemObj.put("inventoryCost", NumberUtil.round(inventoryStockData.getMenuItemCost()));
		addedItemSet.add(addedItemKey);
		return menuItemObj;
	}

	/**
	 * Check the SF response and remember its error message, if any
	 * @param response
	 * @return true if the response reports success
	 * @throws SFException
	 * @throws ParseException
	 * @throws IOException
	 */
	private boolean verifySFResponse(HttpResponse response) throws SFException, ParseException, IOException {

		// A non-200 HTTP status throws SFException with the raw body. A 200 status can still carry
		// a failure in the JSON statusCode field, which is compared as the string "200".
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != 200) {
			String sfdcError = EntityUtils.toString(response.getEntity());
			throw new SFException(sfdcError, statusCode);
		}
		byte[] bytes = EntityUtils.toByteArray(response.getEntity());

		JSONObject jsonObject = new JSONObject(new String(bytes));
		String jsonStatusCode = (String) jsonObject.get("statusCode");
		if (! "200".equals(jsonStatusCode)) {
			Object msgObj = jsonObject.get("message");
			if (msgObj != null) {
				String errorMessage = msgObj.toString();

				currentErrorMessage = errorMessage;
			}

			hasSyncError = true;
		
			return false;
		}

		return true;
	}

	private void logResult() {
		
		StringBuffer buffer = new StringBuffer();
		// One log line is written per entry of errornuousItemList, with its reason looked up in
		// errorMap by menu item id.
		if (errornuousItemList.size() > 0) {
			buffer.append("Error syncing the following items:\n");
			for (InventoryStockData menuItem : errornuousItemList) {
				buffer.append(String.format("item id: %s, name %s, cost %s, error reason: %s",
						menuItem.getMenuItemId(), menuItem.getMenuItemName(), menuItem.getMenuItemCost(),
						errorMap.get(menuItem.getMenuItemId())));
				buffer.append("\n");
			}

		}
		String errorLogString = buffer.toString();

		if (StringUtils.isNotEmpty(errorLogString)) {
			PosLog.error(getClass(), "Sync error------------------------" + "\n" + errorLogString);
		}

		// This runs only when some reply failed. Each errorMap entry becomes an SFSyncErrorLog
		// whose reason is cut to at most 255 characters, so a 300-character reason keeps its first
		// 255, and a null reason becomes empty. All logs are saved in one saveAll call.
		if (hasSyncError) {
			errorItems = new ArrayList<Object>();
			errorItems.addAll(errornuousItemList);

			List<SFSyncErrorLog> errorLogs = new ArrayList<SFSyncErrorLog>();

			for (Map.Entry<String, String> entry : errorMap.entrySet()) {
				SFSyncErrorLog errorLog = new SFSyncErrorLog();
				errorLog.setId(entry.getKey());
				String reason = entry.getValue() != null ? entry.getValue().substring(0, Math.min(entry.getValue().length(), 255)) : "";
				errorLog.setErrorReason(reason);

				errorLogs.add(errorLog);
			}

			SFSyncErrorLogDAO.getInstance().saveAll(errorLogs);
		}
	}

	/**
	 * Shows the JSON for editing. Cancelling marks the view canceled and throws
	 * SyncCanceledException, which neither doUploadItems nor doSync catches, so the run ends
	 * before logResult.
	 */
	private String doCustomizeJsonString(String jsonString) {
		SFJsonInfoDisplayDialog dialog = new SFJsonInfoDisplayDialog(jsonString);
		dialog.open();
		if (dialog.isCanceled()) {
			syncView.setCanceled(true);
			throw new SyncCanceledException(Messages.getString("PaymentSyncable.9"));
		}

		return dialog.getJsonString();
	}
}
