/*
 * Keeps the local store database in step with the cloud web service. sync first reads the server's
 * current time and the locally stored last server timestamp. On a new-schema server it prepares
 * the outlet and moves settings one way or the other; on an older server it exchanges the store
 * record. It then downloads all data before uploading it and finally records the server time on
 * the store. upload does only the upload half and stamps the last update time of every synced
 * model. The model lists built here drive those per-model timestamps and the outlet switching, and
 * DataProvider's current outlet is shared state that is both read and changed along the way.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ProgressObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncService {

	/**
	 * Model reference names. Each is paired with its model class in the DataSyncInfo lists below
	 * or handed by name to the outlet DAO calls, so these strings identify a model in sync
	 * bookkeeping. Every value paired with a class in this file equals that class's simple name,
	 * except Recipe.
	 */
	public static final String Address = "Address"; 
	public static final String AttributeGroup = "AttributeGroup"; //$NON-NLS-1$
	public static final String Attribute = "Attribute"; //$NON-NLS-1$
	public static final String BookingInfo = "BookingInfo"; //$NON-NLS-1$
	public static final String CashDrawer = "CashDrawer"; //$NON-NLS-1$
	public static final String CookingInstruction = "CookingInstruction"; //$NON-NLS-1$
	public static final String CustomerGroup = "CustomerGroup"; //$NON-NLS-1$
	public static final String Customer = "Customer"; //$NON-NLS-1$
	public static final String BalanceUpdateTransaction = "BalanceUpdateTransaction"; //$NON-NLS-1$
	public static final String CustomPayment = "CustomPayment"; //$NON-NLS-1$
	public static final String Currency = "Currency"; //$NON-NLS-1$
	public static final String Course = "Course"; //$NON-NLS-1$
	public static final String DeclaredTips = "DeclaredTips"; //$NON-NLS-1$
	public static final String DeliveryAddress = "DeliveryAddress"; //$NON-NLS-1$
	public static final String DeliveryCharge = "DeliveryCharge"; //$NON-NLS-1$
	public static final String DeliveryInstruction = "DeliveryInstruction"; //$NON-NLS-1$
	public static final String Department = "Department"; //$NON-NLS-1$
	public static final String Discount = "Discount"; //$NON-NLS-1$
	public static final String GiftCard = "GiftCard"; //$NON-NLS-1$
	public static final String GratuityPaymentHistory = "GratuityPaymentHistory"; //$NON-NLS-1$
	public static final String ImageResource = "ImageResource"; //$NON-NLS-1$
	public static final String InventoryClosingBalance = "InventoryClosingBalance"; //$NON-NLS-1$
	public static final String InventoryTransaction = "InventoryTransaction"; //$NON-NLS-1$
	public static final String InventoryLocation = "InventoryLocation"; //$NON-NLS-1$
	public static final String InventoryStock = "InventoryStock"; //$NON-NLS-1$
	public static final String InventoryUnitGroup = "InventoryUnitGroup"; //$NON-NLS-1$
	public static final String InventoryVendorItems = "InventoryVendorItems"; //$NON-NLS-1$
	public static final String InventoryVendor = "InventoryVendor"; //$NON-NLS-1$
	public static final String InventoryUnit = "InventoryUnit"; //$NON-NLS-1$
	public static final String MenuCategory = "MenuCategory"; //$NON-NLS-1$
	public static final String MenuGroup = "MenuGroup"; //$NON-NLS-1$
	public static final String MenuItemModifierPage = "MenuItemModifierPage"; //$NON-NLS-1$
	public static final String MenuItemModifierSpec = "MenuItemModifierSpec"; //$NON-NLS-1$
	public static final String MenuItem = "MenuItem"; //$NON-NLS-1$
	public static final String MenuItemSize = "MenuItemSize"; //$NON-NLS-1$
	public static final String MenuPage = "MenuPage"; //$NON-NLS-1$
	public static final String ModifierGroup = "ModifierGroup"; //$NON-NLS-1$
	public static final String MenuModifier = "MenuModifier"; //$NON-NLS-1$
	public static final String Multiplier = "Multiplier"; //$NON-NLS-1$
	public static final String Outlet = "Outlet"; //$NON-NLS-1$
	public static final String OrderType = "OrderType"; //$NON-NLS-1$
	public static final String PackagingUnit = "PackagingUnit"; //$NON-NLS-1$
	public static final String PizzaCrust = "PizzaCrust"; //$NON-NLS-1$
	public static final String PizzaPrice = "PizzaPrice"; //$NON-NLS-1$
	public static final String PriceTable = "PriceTable"; //$NON-NLS-1$
	public static final String PriceRule = "PriceRule"; //$NON-NLS-1$
	public static final String SalesArea = "SalesArea"; //$NON-NLS-1$
	public static final String Shift = "Shift"; //$NON-NLS-1$
	public static final String ShopFloor = "ShopFloor"; //$NON-NLS-1$
	public static final String ShopTable = "ShopTable"; //$NON-NLS-1$
	public static final String ShopTableStatus = "ShopTableStatus"; //$NON-NLS-1$
	public static final String StoreSessionControl = "StoreSessionControl"; //$NON-NLS-1$
	public static final String StoreSession = "StoreSession"; //$NON-NLS-1$
	public static final String Tax = "Tax"; //$NON-NLS-1$
	public static final String TaxGroup = "TaxGroup"; //$NON-NLS-1$
	public static final String Terminal = "Terminal"; //$NON-NLS-1$
	public static final String TerminalType = "TerminalType"; //$NON-NLS-1$
	public static final String Ticket = "Ticket"; //$NON-NLS-1$
	public static final String PosTransaction = "PosTransaction"; //$NON-NLS-1$
	public static final String User = "User"; //$NON-NLS-1$
	public static final String UserType = "UserType"; //$NON-NLS-1$
	public static final String PrinterGroup = "PrinterGroup"; //$NON-NLS-1$
	public static final String VirtualPrinter = "VirtualPrinter"; //$NON-NLS-1$
	public static final String VoidReason = "VoidReason"; //$NON-NLS-1$
	public static final String ReportGroup = "ReportGroup"; //$NON-NLS-1$
	public static final String ShopTableType = "ShopTableType"; //$NON-NLS-1$
	public static final String VoidItem = "VoidItem"; //$NON-NLS-1$
	/**
	 * The value is spelled "Recepie" to match the model class com.telvelix.model.Recepie.
	 * Changing it changes the reference name recorded for recipes.
	 */
	public static final String Recipe = "Recepie"; //$NON-NLS-1$
	public static final String PurchaseOrder = "PurchaseOrder"; //$NON-NLS-1$
	public static final String StockCount = "StockCount"; //$NON-NLS-1$
	public static final String ShopFloorTemplate = "ShopFloorTemplate"; //$NON-NLS-1$
	public static final String CronJob = "CronJob"; //$NON-NLS-1$
	public static final String Gratuity = "Gratuity"; //$NON-NLS-1$
	public static final String SlideShowImage = "SlideShowImage"; //$NON-NLS-1$
	public static final String DeletedData = "DeletedData"; //$NON-NLS-1$
	/**
	 * Public and not final, so any code can reassign it at run time; 100 is only its starting
	 * value.
	 */
	public static int SYNC_BATCH_SIZE = 100;

	/**
	 * Runs a full two-way sync for the current outlet. On a new-schema server it takes the cloud's
	 * settings rather than pushing local ones.
	 */
	public static void sync(ProgressObserver observer) throws Exception {
		sync(observer, false);
	}

	/**
	 * localSettings chooses which way settings move on a new-schema server: true uploads local
	 * settings, false downloads the cloud's. The outlet is whatever DataProvider holds at call
	 * time. On that path it must not be null, because prepareOutletSettings calls getId on it.
	 */
	public static void sync(ProgressObserver observer, boolean localSettings) throws Exception {
		sync(observer, localSettings, DataProvider.get().getOutlet());
	}

	public static void sync(ProgressObserver observer, boolean localSettings, Outlet outlet) throws Exception {
		// Both times are read before anything is transferred, so the time recorded at the end is
		// this earlier newServerTime even if the transfer runs long. The downloader and uploader
		// both receive it along with the locally stored lastServerTime.
		boolean newSchema = PosWebService.get().isNewSchema();
		Date newServerTime = PosWebService.get().getCurrentServerTime();
		Date lastServerTime = StoreDAO.getServerTimestamp();
		CloudDataDownloader downloader = new CloudDataDownloader(observer, newServerTime, lastServerTime);
		CloudDataUploader uploader = new CloudDataUploader(observer, newServerTime, lastServerTime);

		if (newSchema) {
			// The third argument is the inverse of localSettings, so it is true exactly when cloud
			// settings are about to be downloaded. This step runs before either settings transfer,
			// so the outlet switch and the seeded timestamps are already in place when they start.
			prepareOutletSettings(lastServerTime, outlet, !localSettings);
			if (localSettings) {
				uploader.uploadLocalSettings();
			}
			else {
				// The progress text comes from the Messages bundle and is shown only on the
				// download branch.
				observer.progress(Messages.getString("SyncService.77"));
				downloader.downloadCloudSettings();
			}
		}
		else { // old server
			// Servers without the new schema skip outlet preparation and exchange only the store
			// record, downloading it before uploading the local copy.
			downloader.downloadStore(false);
			uploader.uploadStore();
		}

		// Download always comes before upload. The numeric arguments are progress starting points:
		// the download reports from 0 percent and the upload from 51 percent.
		downloader.downloadAllData(0 /* 0% */);
		uploader.uploadAllData(newSchema, 51);

		// Reached only if every step above succeeded. An exception anywhere above leaves both this
		// call and progressComplete unreached.
		updateStoreLastUpdateTime(uploader, newServerTime);

		observer.progressComplete(true);
	}

	/**
	 * Pushes local settings and all data for the given outlet without downloading anything, always
	 * in new-schema mode. It then marks every synced model and the store as up to date.
	 */
	public static void upload(ProgressObserver observer, Outlet outlet) throws Exception {
		Date newServerTime = PosWebService.get().getCurrentServerTime();
		Date lastServerTime = StoreDAO.getServerTimestamp();

		CloudDataUploader uploader = new CloudDataUploader(observer, newServerTime, lastServerTime);
		// false is passed here since nothing from the cloud replaces local data in this flow.
		prepareOutletSettings(lastServerTime, outlet, false);

		uploader.uploadLocalSettings();
		int percentage = 51;
		uploader.uploadAllData(true, percentage);

		List<DataSyncInfo> syncModelClasses = getSyncModelClasses();

		// A second server time is read after the upload finishes. sync instead records the time
		// read before transferring. Every model's last update time and the store's own time are
		// set to this later value.
		Date currentServerTime = PosWebService.get().getCurrentServerTime();
		Store restaurant = StoreDAO.getRestaurant();

		// Each model's time is written as a property on the store record. The record is saved once
		// after the loop, not once per class.
		for (DataSyncInfo dataSyncInfo : syncModelClasses) {
			GenericDAO.getInstance().updateLastUpdateTimeProperty(restaurant, dataSyncInfo.getBeanClass(), currentServerTime);
		}

		GenericDAO.getInstance().saveOrUpdate(restaurant);

		// updateStoreLastUpdateTime loads the store again and saves it a second time with its own
		// timestamp.
		updateStoreLastUpdateTime(uploader, currentServerTime);

		observer.progressComplete(true);
	}

	/**
	 * Aligns local data with the target outlet and seeds missing per-model timestamps with date.
	 * outlet and its id must be non-null, since outlet.getId().equals is called on them. A null
	 * current outlet id simply counts as a different outlet.
	 */
	private static void prepareOutletSettings(Date date, Outlet outlet, boolean askAndReplaceCurrentOutletInfo) throws Exception {
		GenericDAO dao = GenericDAO.getInstance();

		// switch to the given outlet if it differs from the current one
		String outletId = DataProvider.get().getCurrentOutletId();

		if (!outlet.getId().equals(outletId)) {
			// When the outlet differs, the DAO gets the outlet-related model names together with
			// the new outlet. DataProvider is then re-initialized before the loop below, which
			// reads its outlet again through getSyncModelClasses.
			dao.changeCurrentOutletAndRelatedModels(getOutletRelatedModelClasses(), outlet);
			DataProvider.get().initialize();
		}
		else {
			// Same outlet: the DAO gets the same list of model names through a different call that
			// takes no outlet.
			dao.updateOutletRelatedModelsIfNullExists(getOutletRelatedModelClasses());
		}

		// Timestamps are filled only where they are null, so a model that already has a time keeps
		// it. For example, a model with no time gets the caller's stored last server time, while
		// one that has its own earlier time is left alone.
		for (DataSyncInfo syncInfo : getSyncModelClasses()) {
			dao.updateLastUpdateTimeIfNull(syncInfo.getRef(), date);
		}
	}

	/**
	 * Records date as the store's own last update time. The first time it runs, it also sets
	 * setup_complete and uploads the store once. Any failure is logged and thrown on, so the sync
	 * that called it does not report completion.
	 */
	private static void updateStoreLastUpdateTime(CloudDataUploader uploader, Date date) throws Exception {
		try {
			Store restaurant = StoreDAO.getRestaurant();

			// A missing property defaults to false, so a fresh store takes the first-run path
			// below.
			if (restaurant.getBooleanProperty("setup_complete", false)) { //$NON-NLS-1$
				// This is the usual path once setup is complete: stamp the store, save it and
				// return without uploading it.
				GenericDAO.getInstance().updateLastUpdateTimeProperty(restaurant, Store.class, date);
				GenericDAO.getInstance().saveOrUpdate(restaurant);
				return;
			}

			// The flag is saved before uploadStore. If the upload then fails, the flag is cleared
			// again so a later run retries it.
			restaurant.addProperty("setup_complete", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			GenericDAO.getInstance().updateLastUpdateTimeProperty(restaurant, Store.class, date);
			GenericDAO.getInstance().saveOrUpdate(restaurant);

			try {
				uploader.uploadStore();
			} catch (Exception e) {
				// The string false is written in the same form as the true written above. It is
				// saved before the exception is rethrown to the outer handler, which logs a
				// message and throws it on again.
				restaurant.addProperty("setup_complete", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				GenericDAO.getInstance().saveOrUpdate(restaurant);
				throw e;
			}
		} catch (Exception e) {
			PosLog.error(SyncService.class, String.format("Could not update %s.lastUpdateTime in store properties.", Store.REF)); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * Builds a new list on each call, pairing each synced model class with its reference name.
	 * Entries given outletId are tied to the current outlet, and they get null when DataProvider
	 * has no outlet. Store is not in this list; its time is stamped separately by
	 * updateStoreLastUpdateTime.
	 */
	public static List<DataSyncInfo> getSyncModelClasses() {
		Outlet outlet = DataProvider.get().getOutlet();
		String outletId = outlet == null ? null : outlet.getId();

		List<DataSyncInfo> classes = new ArrayList<DataSyncInfo>();
		classes.add(new DataSyncInfo(com.telvelix.model.Address.class, Address));
		classes.add(new DataSyncInfo(com.telvelix.model.Currency.class, Currency, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Outlet.class, Outlet));
		classes.add(new DataSyncInfo(com.telvelix.model.StoreSession.class, StoreSession, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ImageResource.class, ImageResource));
		classes.add(new DataSyncInfo(com.telvelix.model.Shift.class, Shift, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.CashDrawer.class, CashDrawer, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Terminal.class, Terminal, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Tax.class, Tax, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.TaxGroup.class, TaxGroup, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.OrderType.class, OrderType, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Department.class, Department));
		classes.add(new DataSyncInfo(com.telvelix.model.UserType.class, UserType));
		classes.add(new DataSyncInfo(com.telvelix.model.User.class, User, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.BalanceUpdateTransaction.class, BalanceUpdateTransaction));
		classes.add(new DataSyncInfo(com.telvelix.model.Customer.class, Customer));
		classes.add(new DataSyncInfo(com.telvelix.model.Multiplier.class, Multiplier));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuItemSize.class, MenuItemSize));
		classes.add(new DataSyncInfo(com.telvelix.model.PizzaCrust.class, PizzaCrust));
		classes.add(new DataSyncInfo(com.telvelix.model.PizzaPrice.class, PizzaPrice));
		classes.add(new DataSyncInfo(com.telvelix.model.PriceTable.class, PriceTable, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.PriceRule.class, PriceRule, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuModifier.class, MenuModifier));
		classes.add(new DataSyncInfo(com.telvelix.model.ModifierGroup.class, ModifierGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuCategory.class, MenuCategory));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuGroup.class, MenuGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.AttributeGroup.class, AttributeGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.Attribute.class, Attribute));
		classes.add(new DataSyncInfo(com.telvelix.model.CookingInstruction.class, CookingInstruction));
		classes.add(new DataSyncInfo(com.telvelix.model.Course.class, Course));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryUnitGroup.class, InventoryUnitGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryUnit.class, InventoryUnit));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryLocation.class, InventoryLocation));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuItem.class, MenuItem));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryVendor.class, InventoryVendor));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryVendorItems.class, InventoryVendorItems));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryClosingBalance.class, InventoryClosingBalance, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopFloor.class, ShopFloor, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopTableStatus.class, ShopTableStatus, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopTable.class, ShopTable, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.BookingInfo.class, BookingInfo, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Ticket.class, Ticket, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.PosTransaction.class, PosTransaction, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.CustomerGroup.class, CustomerGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.CustomPayment.class, CustomPayment, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.DeclaredTips.class, DeclaredTips));
		classes.add(new DataSyncInfo(com.telvelix.model.DeliveryAddress.class, DeliveryAddress));
		classes.add(new DataSyncInfo(com.telvelix.model.DeliveryCharge.class, DeliveryCharge, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.DeliveryInstruction.class, DeliveryInstruction));
		classes.add(new DataSyncInfo(com.telvelix.model.Discount.class, Discount));
		classes.add(new DataSyncInfo(com.telvelix.model.GiftCard.class, GiftCard));
		classes.add(new DataSyncInfo(com.telvelix.model.SalesArea.class, SalesArea));
		classes.add(new DataSyncInfo(com.telvelix.model.TerminalType.class, TerminalType, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryTransaction.class, InventoryTransaction, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.PrinterGroup.class, PrinterGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.VirtualPrinter.class, VirtualPrinter));
		classes.add(new DataSyncInfo(com.telvelix.model.VoidReason.class, VoidReason));
		classes.add(new DataSyncInfo(com.telvelix.model.ReportGroup.class, ReportGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopTableType.class, ShopTableType));
		classes.add(new DataSyncInfo(com.telvelix.model.VoidItem.class, VoidItem, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Recepie.class, Recipe));
		classes.add(new DataSyncInfo(com.telvelix.model.PurchaseOrder.class, PurchaseOrder, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.StockCount.class, StockCount, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopFloorTemplate.class, ShopFloorTemplate, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Gratuity.class, Gratuity, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.GratuityPaymentHistory.class, GratuityPaymentHistory, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.SlideShowImage.class, SlideShowImage));

		return classes;
	}

	/**
	 * Reference names handed to both outlet DAO calls in prepareOutletSettings. A model left out
	 * of this list is passed to neither of them. A new list is built on each call.
	 */
	public static List<String> getOutletRelatedModelClasses() {
		List<String> classes = new ArrayList<String>();
		classes.add(BookingInfo);
		classes.add(CashDrawer);
		classes.add(Gratuity);
		classes.add(InventoryClosingBalance);
		classes.add(InventoryLocation);
		classes.add(InventoryTransaction);
		classes.add(InventoryVendor);
		classes.add(InventoryVendorItems);
		classes.add(PosTransaction);
		classes.add(PriceRule);
		classes.add(PriceTable);
		classes.add(PurchaseOrder);
		classes.add(ShopFloor);
		classes.add(ShopTable);
		classes.add(StockCount);
		classes.add(StoreSession);
		classes.add(Terminal);
		classes.add(Ticket);
		classes.add(User);

		return classes;
	}

	/**
	 * Returns the store property keys as a new list on each call. The entries are exact property
	 * names, so a key renamed elsewhere stops matching unless it is also changed here.
	 */
	public static List<String> getNotReplaceableStoreKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("database.version"); //$NON-NLS-1$
		keys.add("software.version"); //$NON-NLS-1$
		keys.add("software.numeric.version"); //$NON-NLS-1$
		keys.add("web.service.url"); //$NON-NLS-1$
		keys.add("web.service.username"); //$NON-NLS-1$
		keys.add("web.service.password"); //$NON-NLS-1$
		keys.add("web.service.schema"); //$NON-NLS-1$
		keys.add("web.service.customer.id"); //$NON-NLS-1$
		keys.add("subscription.plan"); //$NON-NLS-1$
		keys.add("subscription.ticket_limit"); //$NON-NLS-1$
		return keys;
	}

	/**
	 * Every entry here also appears in getSyncModelClasses, with the same outlet scoping and in
	 * the same relative order. As in that list, outletId is null when DataProvider has no outlet.
	 */
	public static List<DataSyncInfo> getSyncSampleDataClasses() {
		Outlet outlet = DataProvider.get().getOutlet();
		String outletId = outlet == null ? null : outlet.getId();

		List<DataSyncInfo> classes = new ArrayList<DataSyncInfo>();
		classes.add(new DataSyncInfo(com.telvelix.model.ImageResource.class, ImageResource));
		classes.add(new DataSyncInfo(com.telvelix.model.Tax.class, Tax, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.TaxGroup.class, TaxGroup, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Multiplier.class, Multiplier));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuItemSize.class, MenuItemSize));
		classes.add(new DataSyncInfo(com.telvelix.model.PizzaCrust.class, PizzaCrust));
		classes.add(new DataSyncInfo(com.telvelix.model.PizzaPrice.class, PizzaPrice));
		classes.add(new DataSyncInfo(com.telvelix.model.PriceTable.class, PriceTable, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.PriceRule.class, PriceRule, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuModifier.class, MenuModifier));
		classes.add(new DataSyncInfo(com.telvelix.model.ModifierGroup.class, ModifierGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuCategory.class, MenuCategory));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuGroup.class, MenuGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.AttributeGroup.class, AttributeGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.Attribute.class, Attribute));
		classes.add(new DataSyncInfo(com.telvelix.model.CookingInstruction.class, CookingInstruction));
		classes.add(new DataSyncInfo(com.telvelix.model.Course.class, Course));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryUnitGroup.class, InventoryUnitGroup));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryUnit.class, InventoryUnit));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryLocation.class, InventoryLocation));
		classes.add(new DataSyncInfo(com.telvelix.model.MenuItem.class, MenuItem));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryVendor.class, InventoryVendor));
		classes.add(new DataSyncInfo(com.telvelix.model.InventoryVendorItems.class, InventoryVendorItems));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopFloor.class, ShopFloor, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.ShopTable.class, ShopTable, outletId));
		classes.add(new DataSyncInfo(com.telvelix.model.Recepie.class, Recipe));
		return classes;
	}
}
