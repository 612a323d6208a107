/*
 * Uploads ticket items that are pending a YellowDog sync, in pages of 100, through YellowDogUtil.
 * doSync counts the pending items, sizes the SyncView progress bar, and for each page fetches
 * items into a PaginatedListModel and passes them to doUploadItems. That method loads each item's
 * full ticket and builds one transaction JSON object per item, with a lines array for the item and
 * its modifiers. It posts the array, then marks the items found in the posted JSON as synced. An
 * AppConfig debug flag lets the user review and edit the JSON first, and cancelling there sets
 * isCanceled, which stops the page loop.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.YellowDogConfigurationView;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.swing.PaginatedListModel;
import com.ixbedex.yellowDog.YellowDogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class YellowDogSyncable implements SalesForceSyncable {

	private SyncView syncView;
	/**
	 * Set only by doCustomizeJsonString when the debug dialog is cancelled. doSync checks it after
	 * each page, then disposes the view and returns.
	 */
	private boolean isCanceled = false;
	/**
	 * Running total used as the progress value; it grows by the size of each page that was posted.
	 */
	private int count;

	public YellowDogSyncable() {

	}

	public YellowDogSyncable(List<TicketItem> activeTicketItems) {
		this(activeTicketItems, false);
	}

	public YellowDogSyncable(List<TicketItem> jsonArray, boolean isUploadSeperately) {
	}

	public SyncView getSyncView() {
		return syncView;
	}

	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}

	@Override
	public void doSync() throws Exception {

		if (syncView == null)
			return;

		// The row count fixes both the progress maximum and how many pages are read. Zero or fewer
		// items stops the sync with a PosException.
		int itemsToUpload = TicketItemDAO.getInstance().rowCountYellowDogActiveTicketItems();

		if (itemsToUpload <= 0)
			throw new PosException(Messages.getString("PaymentSyncable.2"));

		syncView.setSyncMessage(Messages.getString("PaymentSyncable.3") + itemsToUpload);
		syncView.setProgressMaximum(itemsToUpload);

		PaginatedListModel<TicketItem> dataModel = new PaginatedListModel<TicketItem>();
		dataModel.setPageSize(100);
		dataModel.setNumRows(itemsToUpload);

		PosLog.debug(getClass(), String.format("%s items need yellow dog sync", dataModel.getNumRows()));

		count = 0;

		// Makes one pass per page, so 250 items give passes for i = 0, 100 and 200. The row index
		// is set to 0 on every pass rather than to i, so i only bounds the loop and numbers the
		// logged range.
		for (int i = 0; i < dataModel.getNumRows(); i += dataModel.getPageSize()) {

			dataModel.setCurrentRowIndex(0);

			TicketItemDAO.getInstance().findYellowDogActiveTicketItems(dataModel);
			PosLog.debug(getClass(), String.format("Fetched item from %s to %s to yellow dog sync", i + 1, i + dataModel.getSize()));

			doUploadItems(dataModel.getDataList());

			if (isCanceled) {
				if (syncView != null)
					syncView.dispose();
				return;
			}

		}

		if (syncView != null)
			syncView.dispose();
	}

	/**
	 * Items are handled one at a time, each loading its full ticket. Two items from the same
	 * ticket therefore become two transaction objects with the same transactionNumber.
	 */
	private void doUploadItems(List<TicketItem> ticketItems) {
		JSONArray array = new JSONArray();
		int i = 0;
		for (TicketItem ticketItem : ticketItems) {

			Ticket ticketToEdit = TicketDAO.getInstance().loadFullTicket(ticketItem.getTicket().getId());

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("thirdPartyId", ticketToEdit.getId());
			jsonObject.put("transactionNumber", ticketToEdit.getId());
			jsonObject.put("checkClosed", ticketToEdit.getClosingDate());
			jsonObject.put("employeeName", ticketToEdit.getOwner().getFullName());
			Set<PosTransaction> transactions = ticketToEdit.getTransactions();
			String pay = "";
			// Payment type display strings are joined with commas in the set's iteration order.
			// Two transactions shown as A and B give "A,B".
			for (Iterator<PosTransaction> iterator = transactions.iterator(); iterator.hasNext();) {
				PosTransaction posTransaction = iterator.next();
				pay += posTransaction.getPaymentType().getDisplayString();
				if (iterator.hasNext()) {
					pay += ",";
				}
			}
			jsonObject.put("tender", pay);
			jsonObject.put("registerNumber", ticketToEdit.getTerminal().getId());
			jsonObject.put("registerName", ticketToEdit.getTerminal().getName());

			JSONObject jsonObjectStore = new JSONObject();
			jsonObjectStore.put("id", ticketItem.getYellowDogStoreId());
			jsonObject.put("store", jsonObjectStore);

			JSONObject lineObject = new JSONObject();

			lineObject.put("thirdPartyLineId", ticketItem.getId());
			lineObject.put("quantity", ticketItem.getQuantity());
			lineObject.put("itemRetail", ticketItem.getTotalAmount());   //This is retail price

			// lineNumber counts items within this page, starting at 1, and restarts with every
			// page. Modifier lines reuse their item's number.
			i = i + 1;

			lineObject.put("lineNumber", i);
			// Discounts are sent as negative amounts, so an adjusted discount of 2.5 becomes -2.5.
			lineObject.put("itemDiscount", -1 * ticketItem.getAdjustedDiscount().doubleValue());
			String discountNames = createDiscountName(ticketItem, ticketToEdit);
			lineObject.put("discountDescription", discountNames);

			MenuItem menuItem = ticketItem.getMenuItem();
			if (menuItem != null) {

				// Variants are reported under their parent item id.
				if (menuItem.isVariant())
					lineObject.put("itemNumber", menuItem.getParentMenuItemId());
				else
					lineObject.put("itemNumber", ticketItem.getMenuItemId());

				lineObject.put("itemDescription", ticketItem.getName());

				// The base price is sent as 0 when member inventory is enabled for the item.
				if (ticketItem.isMemberInventoryEnable()) {
					lineObject.put("baseRetail", 0);
				}
				else {
					lineObject.put("baseRetail", menuItem.getPrice());
				}

			}
			else {
				lineObject.put("itemNumber", ticketItem.getMenuItemId());
			}

			JSONArray jsonArray = new JSONArray();
			jsonArray.put(lineObject);

			// Each modifier becomes an extra line after the item's own line in the same
			// transaction.
			if (ticketItem.isHasModifiers()) {
				List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();

				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					jsonArray.put(createModifierJSON(ticketItemModifier, i, ticketItem, discountNames));
				}
			}

			jsonObject.put("lines", jsonArray);

			array.put(jsonObject);
		}

		// Upload failures are rethrown, which ends the sync with an error (the sync dialog shows
		// it). A cancel in debug mode is caught silently, and isCanceled ends the loop.
		try {
			boolean isDebugMode = AppConfig.getBoolean("salesforce.debug.enabled", false);

			String doCustomizeJsonString = array.toString();
			if (isDebugMode) {
				doCustomizeJsonString = doCustomizeJsonString(array.toString(5));
			}

			PosLog.debug(YellowDogConfigurationView.class, doCustomizeJsonString);
			YellowDogUtil.postTransactions(doCustomizeJsonString);
			// Runs only after postTransactions returns without throwing. Marking is driven by the
			// posted string, so after a debug edit only lines still present in it mark their
			// items.
			updateYellowDogTicketSyncStatus(doCustomizeJsonString, ticketItems);

			syncView.setProgressValue(count += ticketItems.size());

			// The 200 ms pause between pages is skipped in debug mode, where the dialog already
			// waits on the user.
			if (!isDebugMode)
				Thread.sleep(200);
		} catch (SyncCanceledException e) {
			//If user closes dialog in debug mode.

		} catch (Exception e1) {
			throw new RuntimeException(e1.getMessage(), e1);
		}

	}

	/**
	 * Builds a line for one modifier. It carries the parent item's line number, the parent's id in
	 * the modifier field and the same discount description. itemNumber is left out when the
	 * modifier's item id is blank.
	 */
	private JSONObject createModifierJSON(TicketItemModifier ticketItemModifier, int i, TicketItem ticketItem, String discountNames) {
		JSONObject lineObject = new JSONObject();
		lineObject.put("thirdPartyLineId", ticketItemModifier.getId());

		String itemId = ticketItemModifier.getItemId();
		if (StringUtils.isNotBlank(itemId)) {
			lineObject.put("itemNumber", itemId);
		}

		lineObject.put("itemDescription", ticketItemModifier.getName());
		lineObject.put("itemRetail", ticketItemModifier.getTotalAmount());   //This is retail price
		lineObject.put("baseRetail", ticketItemModifier.getUnitPrice());
		lineObject.put("itemDiscount", -1 * ticketItemModifier.getAdjustedDiscount().doubleValue());
		lineObject.put("quantity", ticketItemModifier.getItemQuantity());

		lineObject.put("lineNumber", i);
		lineObject.put("modifier", ticketItem.getId());
		lineObject.put("discountDescription", discountNames);
		return lineObject;
	}

	/**
	 * Collects the page's items whose id equals a thirdPartyLineId in any line of the JSON, then
	 * flags them synced in one DAO call. Modifier lines carry modifier ids, so they match only an
	 * item with the same id. A blank string skips the update.
	 */
	private void updateYellowDogTicketSyncStatus(String doCustomizeJsonString, List<TicketItem> ticketItems) {

		if (StringUtils.isNotBlank(doCustomizeJsonString)) {

			List<TicketItem> newYDticketItems = new ArrayList<TicketItem>();

			JSONArray mainArray = new JSONArray(doCustomizeJsonString);

			for (int i = 0; i < mainArray.length(); i++) {

				JSONObject explrObject = mainArray.getJSONObject(i);
				JSONArray jsonLinesArray = explrObject.getJSONArray("lines");

				for (int j = 0; j < jsonLinesArray.length(); j++) {

					JSONObject explrTicketItemObject = jsonLinesArray.getJSONObject(j);
					String ticketItemId = explrTicketItemObject.getString("thirdPartyLineId");

					for (TicketItem ticketItem : ticketItems) {
						if (ticketItem.getId().equals(ticketItemId)) {
							newYDticketItems.add(ticketItem);
						}
					}
				}
			}

			TicketItemDAO.getInstance().updateYellowDogSyncItem(newYDticketItems, Boolean.TRUE);
		}
	}

	/**
	 * Ticket-level discount names come first, then the item's own, all joined by comma and space.
	 * Ticket discounts A and B with item discount C give "A, B, C".
	 */
	private String createDiscountName(TicketItem ticketItem, Ticket ticketToEdit) {
		String discountName = "";
		List<TicketDiscount> ticketDiscounts = ticketToEdit.getDiscounts();
		if (ticketDiscounts != null && !ticketDiscounts.isEmpty()) {
			for (Iterator<TicketDiscount> iterator = ticketDiscounts.iterator(); iterator.hasNext();) {
				TicketDiscount ticketDiscount = iterator.next();
				discountName += ticketDiscount.getName();
				if (iterator.hasNext())
					discountName += ", ";
			}
		}
		List<TicketItemDiscount> itemDiscounts = ticketItem.getDiscounts();
		if (itemDiscounts != null && !itemDiscounts.isEmpty()) {
			if (StringUtils.isNotBlank(discountName))
				discountName = discountName + ", ";
			for (Iterator<TicketItemDiscount> iterator = itemDiscounts.iterator(); iterator.hasNext();) {
				TicketItemDiscount ticketItemDiscount = iterator.next();
				discountName += ticketItemDiscount.getName();
				if (iterator.hasNext())
					discountName += ", ";
			}
		}
		return discountName;
	}

	/**
	 * Cancelling sets both the view's flag and isCanceled before throwing SyncCanceledException.
	 * doUploadItems catches that exception silently, so isCanceled is what then ends doSync.
	 */
	private String doCustomizeJsonString(String jsonString) {
		SFJsonInfoDisplayDialog dialog = new SFJsonInfoDisplayDialog(jsonString);
		dialog.open();
		if (dialog.isCanceled()) {
			syncView.setCanceled(true);
			isCanceled = true;
			throw new SyncCanceledException(Messages.getString("YellowDogSyncable.0"));
		}

		return dialog.getUpdateJsonString();
	}

	/**
	 * True only for items that have a menu item id and are not yet cloud synced.
	 */
	private boolean isSyncable(TicketItem ticketItem) {
		if (StringUtils.isEmpty(ticketItem.getMenuItemId()))
			return false;

		if (!ticketItem.isCloudSynced())
			return true;

		return false;
	}

}
