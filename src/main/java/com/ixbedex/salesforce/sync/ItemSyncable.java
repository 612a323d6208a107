/*
 * Pulls menu items, tax groups and financial accounts from the remote service and upserts them
 * into the local database, reporting progress to a SyncView. doSync logs in, reads the last item
 * sync time from the store and fetches all three arrays. It sizes the progress bar to their
 * combined length, then saves items, taxes and accounts in that order, with one counter shared
 * across the three loops. Menu items are saved in a single transaction, and only after it commits
 * is the new item sync time stored; each tax group is saved in a transaction of its own.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.PosLog;
import com.telvelix.model.FinancialAccount;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.FinancialAccountDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ItemSyncable implements SalesForceSyncable {
	private SyncView syncView;
	/**
	 * Running progress value shared by saveMenuItems, saveTaxes and saveOrUpdateFinancialAccount,
	 * so the bar advances across all three arrays without restarting.
	 */
	private int count;
	
	@Override
	public void doSync() throws Exception {
		if (syncView == null) {
			return;
		}
		
		// A failed login cancels and closes the view before any data is fetched.
		if (!SFAuth.login()) {
			syncView.setCanceled(true);
	    	syncView.dispose();
			return;
		}

		// The time of the previous successful item sync is passed to the item query; it comes from
		// the store property that doUpdateSyncTime writes.
		String lastSyncTime = getSFItemSyncTime();
		PosLog.debug(getClass(), "last sync time: " + lastSyncTime);

		// Captured before fetching, so the recorded sync time is no later than the request.
		Date syncedTime = new Date();
		JsonArray menuItemsArray = SFUtil.getMenuItems(lastSyncTime);
		JsonArray taxArray = SFUtil.getTaxGroups();
		JsonArray financialAccountJsonArray = SFUtil.getFinancialAccounts();

		if (menuItemsArray == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "No data to sync.");
			syncView.setCanceled(true);
			syncView.dispose();
			return;
		}
		
		// Example: 40 items, 3 tax groups and no account array give a maximum of 43; a missing
		// array counts as zero.
		int maxSize = menuItemsArray.size() + (taxArray != null ? taxArray.size():0) + (financialAccountJsonArray != null ? financialAccountJsonArray.size():0);
		
		syncView.setProgressMaximum(maxSize);
		count = 0;
		
		saveMenuItems(menuItemsArray, syncedTime);
		
		// Without a tax array the sync stops after the items, so the account array is not saved
		// even if it was fetched.
		if(taxArray == null) {
			syncView.setCanceled(false);
			return;
		}
		
		saveTaxes(taxArray);
		
		if(financialAccountJsonArray == null) {
			syncView.setCanceled(false);
			return;
		}
		saveOrUpdateFinancialAccount(financialAccountJsonArray);
	}
	
	private void saveOrUpdateFinancialAccount(JsonArray financialAccountJsonArray) {
		Iterator<JsonValue> iterator = financialAccountJsonArray.iterator();
		while (iterator.hasNext()) {
			syncView.checkCancelStatus();
			
			// The server timestamp is read once per account and stored as that account's last sync
			// time.
			Date syncTime = StoreDAO.getServerTimestamp();
				
			JsonObject itemObject = (JsonObject) iterator.next();
			
			String id = JsonUtil.getStringValue(itemObject.get("financialAccountSFId"));
			String name = JsonUtil.getStringValue(itemObject.get("financialAccountName"));
			
			FinancialAccountDAO instance = FinancialAccountDAO.getInstance();
			// Accounts are keyed by the remote financialAccountSFId and saved or updated one by
			// one through the DAO, with no session passed in, unlike menu items.
			FinancialAccount financialAccount = instance.get(id);
			if (financialAccount == null) {
				financialAccount = new FinancialAccount();
				financialAccount.setId(id);
				financialAccount.setName(name);
				financialAccount.setLastSyncTime(syncTime);
				instance.save(financialAccount);
			}
			else {
				financialAccount.setName(name);
				financialAccount.setLastSyncTime(syncTime);
				instance.update(financialAccount);
			}
			
			syncView.setProgressValue(++count);
		}
	}

	private void saveTaxes(JsonArray taxArray) {
		Iterator<JsonValue> iterator = taxArray.iterator();
		while (iterator.hasNext()) {
			syncView.checkCancelStatus();
			JsonObject itemObject = (JsonObject) iterator.next();
			
			String  name = JsonUtil.getStringValue(itemObject.get("Name"));
			String  type = JsonUtil.getStringValue(itemObject.get("Type"));
			String  subType = JsonUtil.getStringValue(itemObject.get("SubType"));
			String  scName = JsonUtil.getStringValue(itemObject.get("SCName"));
			String  billingRecordType = JsonUtil.getStringValue(itemObject.get("billingRecordType"));
			// Unlike the JsonUtil reads, getBoolean requires these keys to be present as JSON
			// booleans and throws otherwise.
			boolean taxOnServiceCharge = itemObject.getBoolean("TaxOnSErviceCharge");
			boolean serviceChargeApplicable = itemObject.getBoolean("SCApplicable");
			double serviceCharge = JsonUtil.getDoubleValue(itemObject.get("SC")); 
			
			// Each key of the Taxes object is a tax name and its value is the rate, which may
			// arrive as a JSON string or a number.
			JsonObject taxesObj = itemObject.getJsonObject("Taxes");
			List<Tax> newTaxes = new ArrayList<Tax>();
			for (@SuppressWarnings("rawtypes") Iterator iterator2 = taxesObj.entrySet().iterator(); iterator2.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry) iterator2.next();
				String taxNameUnformatted = (String) entry.getKey();
				double taxRate = 0;
				try {
					// One leading and one trailing quote are stripped from the value's JSON text,
					// so "\"7.5\"" and 7.5 both parse to 7.5; a value that still fails to parse
					// leaves the rate at 0.
					String value = entry.getValue().toString().replaceAll("^\"|\"$", "");
					taxRate = Double.parseDouble(value);
				} catch (NumberFormatException e) {}
				
				String taxName = formatName(taxNameUnformatted);
				// An existing tax is looked up first by the raw key, which new taxes use as their
				// id, and then by the formatted name.
				Tax tax = TaxDAO.getInstance().get(taxNameUnformatted);
				if(tax == null) {
					tax = TaxDAO.getInstance().get(taxName);
				}

				// New taxes are enabled on creation; existing ones keep their enable flag and only
				// have rate, name and raw name refreshed.
				if(tax == null) {
					tax = new Tax();
					tax.setId(taxNameUnformatted);
					tax.setName(taxName);
					tax.setSfName(taxNameUnformatted);
					tax.setRate(taxRate);
					tax.setEnable(true);
					TaxDAO.getInstance().save(tax);
				}
				else {
					tax.setRate(taxRate);
					tax.setName(taxName);
					tax.setSfName(taxNameUnformatted);
					TaxDAO.getInstance().update(tax);
				}
				newTaxes.add(tax);
			}
			
			// Tax groups are keyed by their Name, which serves as both id and display name for a
			// new group.
			TaxGroup newTaxGroup = TaxGroupDAO.getInstance().get(name);
			if(newTaxGroup == null) {
				// A new group is saved before its taxes are attached; the complete group is
				// written again by saveOrUpdate in the transaction below.
				newTaxGroup = new TaxGroup();
				newTaxGroup.setId(name);
				newTaxGroup.setName(name);
				newTaxGroup.setServiceChargeName(scName);
				TaxGroupDAO.getInstance().save(newTaxGroup);
				for (Tax tax : newTaxes) {
					newTaxGroup.addTotaxes(tax);
				}
			}
			else {
				// The existing group's tax list is made to match newTaxes exactly: missing taxes
				// are appended, then any tax not in newTaxes is removed. Example: old [A, B] and
				// new [B, C] become [A, B, C] and then [B, C].
				List<Tax> taxes = newTaxGroup.getTaxes();
				for (Tax tax : newTaxes) {
					if(!taxes.contains(tax)) {
						taxes.add(tax);
					}
				}
				// Removing through the iterator lets the list be pruned in place without a
				// ConcurrentModificationException.
				for (Iterator<Tax> taxIterator = taxes.iterator(); taxIterator.hasNext();) {
					Tax tax = taxIterator.next();
					if(!newTaxes.contains(tax)) {
						taxIterator.remove();
					}
				}
			}
			newTaxGroup.setType(type);
			newTaxGroup.setSubType(subType);
			newTaxGroup.setBillingRecordType(billingRecordType);
			newTaxGroup.setTaxOnServiceCharge(taxOnServiceCharge);
			newTaxGroup.setServiceCharge(serviceCharge);
			newTaxGroup.setServiceChargeName(scName);
			newTaxGroup.setServiceChargeApplicable(serviceChargeApplicable);
			
			// other groups with the same type, sub type and billing record type are marked deleted
			List<TaxGroup> taxGroups = TaxGroupDAO.getInstance().findTaxGroups(type, subType, billingRecordType);
			
			// Retiring the other matching groups and saving this one share one transaction, so on
			// failure it is rolled back and the error is rethrown unchecked.
			Session session = null;
			Transaction tx = null;
			
			try {
				session = TaxGroupDAO.getInstance().createNewSession();
				tx = session.beginTransaction();
				for (TaxGroup taxGroup : taxGroups) {
					// The group being synced can itself be among the matches, so it is skipped to
					// keep it from being marked deleted.
					if(taxGroup.getId().equals(newTaxGroup.getId())) {
						continue;
					}
					taxGroup.setDeleted(true);
					TaxGroupDAO.getInstance().update(taxGroup, session);
				}
				// Clears any deleted flag left by an earlier sync that retired this group.
				newTaxGroup.setDeleted(false);
				TaxGroupDAO.getInstance().saveOrUpdate(newTaxGroup, session);
				tx.commit();
			}catch (Exception e) {
				if(tx != null) {
					tx.rollback();
				}
				throw new RuntimeException(e);
			}finally {
				if(session != null) {
					session.close();
				}
			}
			
			syncView.setProgressValue(++count);
		}
	}
	
	/**
	 * All items go through one session and transaction; any exception rolls back the whole batch,
	 * is rethrown, and leaves the stored sync time unchanged.
	 */
	public void saveMenuItems(JsonArray readArray, Date syncedTime) throws Exception {
		Session session = null;
		Transaction transaction = null;
		try {
			session = MenuItemDAO.getInstance().createNewSession();
			transaction = session.beginTransaction();
			
			Iterator<JsonValue> iterator = readArray.iterator();
			while (iterator.hasNext()) {
				syncView.checkCancelStatus();
				
				JsonObject itemObject = (JsonObject) iterator.next();
				
				String id = JsonUtil.getStringValue(itemObject.get("Id"));
				String name = JsonUtil.getStringValue(itemObject.get("recordName"));
				double price = JsonUtil.getDoubleValue(itemObject.get("price"));
				double retailPrice = JsonUtil.getDoubleValue(itemObject.get("retailPrice"));
				String typeStr = JsonUtil.getStringValue(itemObject.get("type"));
				String subTypeStr = JsonUtil.getStringValue(itemObject.get("subType"));
				String itemCodeStr = JsonUtil.getStringValue(itemObject.get("itemCode"));
				String lastUpdateDate = JsonUtil.getStringValue(itemObject.get("lastModifiedDate"));
				String barcode = JsonUtil.getStringValue(itemObject.get("barCode"));
				String description = JsonUtil.getStringValue(itemObject.get("description"));
				String unitName = JsonUtil.getStringValue(itemObject.get("unitOfMeasure"));
				String group = JsonUtil.getStringValue(itemObject.get("posGroup"));
				boolean isInventoryItem = JsonUtil.getBoolean(itemObject, "isInventoryItem");
				boolean isActive = JsonUtil.getBoolean(itemObject, "isActive");
				// Read as a nullable Boolean, so a missing discountRestricted value is treated as
				// false.
				Boolean isDiscountRestricted = JsonUtil.getBoolean(itemObject, "discountRestricted");
				isDiscountRestricted = isDiscountRestricted != null ? isDiscountRestricted : false;
				
				JsonArray splitsJsonArray = JsonUtil.getJsonArray(itemObject, "splits");
				
				// Looked up in the same session that saves it, so the read and the write belong to
				// this transaction.
				MenuItem menuItem = MenuItemDAO.getInstance().get(id, session);
				
				boolean newItem = false;
				if(menuItem == null) {
					menuItem = new MenuItem();
					menuItem.setId(id);
					// Kitchen printing is switched off only for newly created items; later syncs
					// leave the local setting alone.
					menuItem.setShouldPrintToKitchen(false);
					newItem = true;
				}
				menuItem.setName(name);
				menuItem.setPrice(price);
				menuItem.setRetailPrice(retailPrice);
				menuItem.setCmsItemCode(itemCodeStr);
				menuItem.setCmsTypeName(typeStr);
				menuItem.setCmsSubTypeName(subTypeStr);
				menuItem.setBarcode(barcode);
				menuItem.setDescription(description);
				menuItem.setInventoryItem(isInventoryItem);
				menuItem.setVisible(isActive);
				menuItem.setDiscountRestricted(isDiscountRestricted);
				
				// A restricted discount also locks the price against editing; when not restricted,
				// the editable flag keeps its previous value.
				if(isDiscountRestricted) {
					menuItem.setEditablePrice(Boolean.FALSE);
				}
				
				if(unitName != null) {
					// Units are matched by name and created when absent, with the lowercased first
					// letter as the code, so "Kilogram" gets "k".
					InventoryUnit inventoryUnit = InventoryUnitDAO.getInstance().findByName(unitName);
					if(inventoryUnit == null) {
						inventoryUnit = new InventoryUnit();
						inventoryUnit.setName(unitName);
						inventoryUnit.setCode(String.valueOf(unitName.charAt(0)).toLowerCase());
						InventoryUnitDAO.getInstance().save(inventoryUnit);
					}
					menuItem.setUnit(inventoryUnit);
				}
				
				if(group != null) {
					// Menu groups are also matched by name and, when absent, created as visible.
					MenuGroup menuGroup = MenuGroupDAO.getInstance().findMenuGroupByName(group);
					if(menuGroup == null) {
						menuGroup = new MenuGroup();
						menuGroup.setName(group);
						menuGroup.setVisible(true);
						MenuGroupDAO.getInstance().save(menuGroup);
					}
					
					menuItem.setMenuGroup(menuGroup);
				}
				
				// A blank lastModifiedDate clears the item's last update date rather than keeping
				// the old one.
				Date lastUpdate = null;
				if (StringUtils.isNotEmpty(lastUpdateDate)) {
					lastUpdate = SFDateUtil.parseBySFDate(lastUpdateDate);
				}
				menuItem.setLastUpdateDate(lastUpdate);
				
				// Splits are touched only when the array is present; an empty array is stored and
				// marks the item as having no revenue splits.
				if(splitsJsonArray != null) {
					menuItem.setHasRevenueSplits(!splitsJsonArray.isEmpty());
					menuItem.setRevenueSplitItems(splitsJsonArray);
				}
				
				if(newItem) {
					MenuItemDAO.getInstance().save(menuItem, session);
				}
				else {
					MenuItemDAO.getInstance().update(menuItem, session);
				}
				
				syncView.setProgressValue(++count);
			}
			transaction.commit();
			
			// The sync time is stored only after the items commit, so after a failed batch the
			// next run fetches again from the previous time.
			doUpdateSyncTime(syncedTime);
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		}
		finally {
			if(session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * Refreshes the store before writing so the property lands on the current copy, then refreshes
	 * again so later reads see the saved value; failures here are ignored and the committed items
	 * stay.
	 */
	private void doUpdateSyncTime(Date syncedTime) {
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();
			String currentTimeInGmt = SFDateUtil.formatDateAsSFFormat(syncedTime);
			store.addProperty("salesforce.itemSyncTime", currentTimeInGmt);
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		} catch (Exception e) {}
	}
	
	/**
	 * Example: "VAT_Percentage_c" loses "_c", then "_Percentage", giving "VAT", and
	 * "Service_Tax_c" becomes "Service Tax"; every occurrence is replaced, not only suffixes.
	 */
	private static String formatName(String name) {
		name = name.replaceAll("_c", "");
		name = name.replaceAll("_Percentage", "");
		name = name.replaceAll("_", " ");
		return name.trim();
	}
	
	public SyncView getSyncView() {
		return syncView;
	}
	
	public void setSyncView(SyncView syncView) {
		this.syncView = syncView;
	}
	
	private String getSFItemSyncTime() {
		Store store = DataProvider.get().getStore();
		return store.getProperty("salesforce.itemSyncTime");
	}
}
