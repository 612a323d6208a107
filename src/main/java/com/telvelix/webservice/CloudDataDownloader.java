/*
 * Pulls the rows that the cloud web service reports as changed into the local database, one table
 * at a time. downloadAllData sends each model class's last update time and gets back the tables
 * that have rows to fetch, with their row counts. It then calls downloadTable for each table,
 * paging through large tables by moving the web service offset, and afterwards stamps the table's
 * class with the sync start time. Each per-table method fetches a list, shifts its timestamps by
 * the gap between the local and server clocks, and hands the list to a DAO save. Relations of
 * departments, terminal types and order types are held back in pending lists and applied after
 * every table is in. Order types whose id or name clash with local rows are collected in
 * conflictingOrderTypeIds, so that they and the tickets, menu pages, pizza prices and links that
 * use them can be dropped.
 */
package com.telvelix.webservice;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.extension.cronjob.OroCronJobManager;
import com.telvelix.main.Application;
import com.telvelix.model.CronJob;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.Department;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuPage;
import com.telvelix.model.OrderType;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TimedModel;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.AddressDAO;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.AttributeDAO;
import com.telvelix.model.dao.AttributeGroupDAO;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.CookingInstructionDAO;
import com.telvelix.model.dao.CourseDAO;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.model.dao.CustomPaymentDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.DeclaredTipsDAO;
import com.telvelix.model.dao.DeletedDataDAO;
import com.telvelix.model.dao.DeliveryAddressDAO;
import com.telvelix.model.dao.DeliveryChargeDAO;
import com.telvelix.model.dao.DeliveryInstructionDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.DiscountDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.GratuityPaymentHistoryDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.InventoryClosingBalanceDAO;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemSizeDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.model.dao.MultiplierDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PizzaCrustDAO;
import com.telvelix.model.dao.PizzaPriceDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.PriceRuleDAO;
import com.telvelix.model.dao.PriceTableDAO;
import com.telvelix.model.dao.PrinterGroupDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.model.dao.ShopFloorTemplateDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.ShopTableStatusDAO;
import com.telvelix.model.dao.ShopTableTypeDAO;
import com.telvelix.model.dao.SlideShowImageDAO;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.StoreSessionControlDAO;
import com.telvelix.model.dao.StoreSessionDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TerminalTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.model.dao.VirtualPrinterDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.dao.VoidReasonDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.DataMismatchMessageDialog;
import com.telvelix.model.util.SyncUtil;
import com.telvelix.util.XMLTransientUtil;
import com.pelbeno.rest.service.ServiceUtils;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import com.pelbeno.rest.service.server.TicketDataServiceDao;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.ws.rs.core.GenericEntity;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.exception.DataException;

public class CloudDataDownloader {
	/**
	 * Client from PosWebService.get(). Its offset is set before every fetch here and is read back
	 * by reportProgress to tell a first page from a later one.
	 */
	private PosWebService webService;
	/**
	 * Bar points added on each downloadTable call. It is set once per run in downloadAllData.
	 */
	private int progressStep;
	private ProgressObserver progressObserver;
	/**
	 * Main progress value. It starts at the caller's value in downloadAllData and grows by
	 * progressStep on every downloadTable call, including each extra page of a paged table. It is
	 * returned so the caller can carry on from it.
	 */
	private Integer progress = 0;
	/**
	 * Department relations held back until all tables are downloaded. The list is null until the
	 * first Department page arrives and is then grown by addPending; the two lists below work the
	 * same way for order types and terminal types.
	 */
	private List<Department> pendingDepartments = null;
	private List<OrderType> pendingOrderTypes = null;
	private List<TerminalType> pendingTerminalTypes = null;
	/**
	 * Null until downloadCloudSettings sets it to true. Nothing sets it back, so cloud-settings
	 * mode lasts for the life of this instance; it is read through isCloudSettingsEnabled.
	 */
	private Boolean cloudSettings = null;
	private int errorCount;
	private List<DataSyncInfo> syncInfos;
	private Date syncStartTime;
	/**
	 * Milliseconds by which syncStartTime is ahead of the server time given to the constructor,
	 * negative if it is behind. shiftTimestamps subtracts it from every downloaded lastUpdateTime,
	 * and a value of zero turns shifting off.
	 */
	private long timeOffset;
	/**
	 * Passed as the force flag to the DAO saves below. It starts false and no method here changes
	 * it.
	 */
	private boolean forceUpdate = false;
	/**
	 * When true, getUpdatedSyncInfos asks about the sample-data class list in place of the full
	 * sync list. It is set by setDownloadSampleDataForNewStore.
	 */
	private boolean downloadSampleData;
	/**
	 * Ids of downloaded order types that clash by id or name with local rows and were not merged.
	 * checkOrderTypeConflicts fills it, and the order type, ticket, menu page, pizza price and
	 * relation code uses it to drop anything bound to those ids.
	 */
	private List<String> conflictingOrderTypeIds = new ArrayList<String>();
	
	/**
	 * Computes timeOffset from the two clocks. For example, a sync start of 12:00:05.000 and a
	 * server time of 12:00:02.000 give 3000. logMessage, reportProgress and reportSuccess accept a
	 * null observer, but downloadAllData and downloadStore call the observer directly, so those
	 * two need a real one.
	 */
	public CloudDataDownloader(ProgressObserver progressObserver, Date syncStartTime, Date serverTime){
		this.progressObserver = progressObserver;
		this.webService = PosWebService.get();
		this.syncStartTime = syncStartTime;
		this.timeOffset = syncStartTime.getTime() - serverTime.getTime();
	}
	
	/**
	 * Turns on cloud-settings mode before the store download. downloadStores then copies the
	 * store's name and flags even when the local record is not older. Later downloads in this
	 * instance also keep the cloud copy of the current terminal and pass the flag to the outlet,
	 * currency and tax saves.
	 */
	public void downloadCloudSettings() throws Exception {
		cloudSettings = true;
		downloadStores();
	}

	/**
	 * Shows a starting message at 0 and then refreshes the store record. It does not touch
	 * cloud-settings mode.
	 */
	public void downloadStore(boolean forceOverrideSettings) throws Exception {
		progressObserver.progress(0, Messages.getString("CloudDataDownloader.56")); //$NON-NLS-1$
		downloadStores();
	}
	
	/**
	 * Runs one full download and returns the progress value reached. The error counter, offset,
	 * progress and pending relation lists are reset first, so nothing from an earlier call on this
	 * instance carries over. conflictingOrderTypeIds is not reset here; it is cleared by each
	 * order type download.
	 */
	public Integer downloadAllData(Integer startProgress) throws Exception {
		errorCount = 0;
		webService.setOffset(-1);
		progress = startProgress;
		pendingDepartments = null;
		pendingOrderTypes = null;
		pendingTerminalTypes = null;
		
		PosLog.debug(getClass(), "=======================Checking for download================="); //$NON-NLS-1$
		syncInfos = getUpdatedSyncInfos();
	
		// A null or empty answer means no table has rows to fetch. The bar jumps to 50, the
		// sub-progress view is hidden, and the unchanged start progress is returned without saving
		// anything.
		if (syncInfos == null || syncInfos.isEmpty()) {
			progressObserver.progress(50, "Downloading...."); //$NON-NLS-1$
			logMessage("Nothing to download. Everything is up to date.");
			progressObserver.hideSubProgressView();
			return progress;
		}
		
		PosLog.debug(getClass(), syncInfos.size() + " table data found to update"); //$NON-NLS-1$
		for (DataSyncInfo info : syncInfos) {
			PosLog.info(getClass(), "Table - " + info.getRef() + ": " + info.getRowCount()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		PosLog.debug(getClass(), "=======================Starting Download======================="); //$NON-NLS-1$
		
		// Spreads 50 bar points over the tables by integer division. For example, 12 tables give 4
		// points each. With more than 50 tables the division gives 0, which is raised to 1; for
		// example, 80 tables still move the bar 1 point per call.
		progressStep = 50 / syncInfos.size();
		if (progressStep == 0) {
			progressStep = 1;
		}
		for (DataSyncInfo info : syncInfos) {
			// Reset before every table so that a table fetched in a single call runs at offset -1.
			// That reset is also what lets reportProgress show the table's header.
			webService.setOffset(-1);
			// SYNC_BATCH_SIZE is a static field on SyncService, so this choice applies globally.
			// Images are fetched 10 per page and every other table 100 per page, and the same
			// value decides just below whether the table is paged at all.
			if (info.getRef().equals("ImageResource")) {
				SyncService.SYNC_BATCH_SIZE = 10;
			} else {
				SyncService.SYNC_BATCH_SIZE = 100;
			}
			// A null row count is treated as 0, which takes the single-fetch branch.
			Integer rowCount = info.getRowCount() == null ? 0 : info.getRowCount().intValue();
			// A table with no more rows than one batch is fetched in one call; for example, 80
			// menu items with a batch of 100. The table's mark only moves after the fetch returns,
			// so a table whose download throws keeps its old mark and is asked about again next
			// run.
			if (rowCount <= SyncService.SYNC_BATCH_SIZE) {
				downloadTable(info);
				markLastUpdateTime(info,syncStartTime);
				reportSuccess(info);
			} else {
				progressObserver.subProgress("Total records: " + rowCount); //$NON-NLS-1$
		
				// Fetches pages at offsets 0, batch, 2×batch and so on while below rowCount. For
				// example, 25 images with a batch of 10 are fetched at offsets 0, 10 and 20. Every
				// page goes through downloadTable again, so progress rises once per page.
				for (int i = 0; i < rowCount; i += SyncService.SYNC_BATCH_SIZE) {
					webService.setOffset(i);
					downloadTable(info);
					// Percent of rows covered once this page is in. For 250 rows with a batch of
					// 100, offset 0 gives 100/250×100 = 40 and offset 100 gives 80.
					int p = (int) ((double) (i + SyncService.SYNC_BATCH_SIZE) / rowCount * 100);
					progressObserver.subProgress(p, "Total records: " + rowCount); //$NON-NLS-1$
				}
				
				// The mark is stamped only after every page has been saved without an exception.
				markLastUpdateTime(info,syncStartTime);
				reportSuccess(info);
				progressObserver.hideSubProgressView();
			}
		}
		
		// Runs once, after every table, so the rows these relations point at have had their chance
		// to be saved in this run. Each list holds only the entries whose lazy data was kept
		// during the page downloads.
		saveDownloadedReferences(pendingDepartments, pendingOrderTypes, pendingTerminalTypes);
		progressObserver.progress(progress, "Downloading....");//$NON-NLS-1$
		PosLog.info(getClass(), "=======================Download Complete======================="); //$NON-NLS-1$
		return progress;
	}
	
	/**
	 * Stamps the table's bean class through GenericDAO. downloadAllData always passes the
	 * constructor's syncStartTime, so every table in one run gets the same mark no matter how long
	 * its own download took.
	 */
	private void markLastUpdateTime(DataSyncInfo info, Date syncStartTime) {
		Class<?> beanClass = info.getBeanClass();

		GenericDAO.getInstance().updateLastUpdateTimeProperty(beanClass,syncStartTime);
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void updateLastUpdateTime() {
	}

	/**
	 * Dispatches one fetch-and-save for the table named by info.getRef(), at whatever offset the
	 * web service currently holds. progress rises before the switch, so refs that fall to the
	 * default case still move the bar. Each case calls reportProgress first, and that method shows
	 * its message only on the first page. Unknown refs are only logged, yet downloadAllData still
	 * stamps them as updated.
	 */
	private void downloadTable(DataSyncInfo info) throws Exception {
		progress += progressStep;
		switch (info.getRef()) {
			case "Outlet":
				reportProgress(info, Messages.getString("CloudDataDownloader.0")); //$NON-NLS-1$
				downloadOutlets();
				break;
	
			// Each page's relations are added to the pending list, so a paged table keeps the
			// relations from every page fetched.
			case "OrderType":
				reportProgress(info, Messages.getString("CloudDataDownloader.7")); //$NON-NLS-1$
				pendingOrderTypes = addPending(pendingOrderTypes, downloadOrderTypes());
				break;
	
			case "ImageResource":
				reportProgress(info, "Downloading image resourses"); //$NON-NLS-1$
				downloadImageResources();
				break;
	
			case "Currency":
				reportProgress(info, Messages.getString("CloudDataDownloader.1")); //$NON-NLS-1$
				downloadCurrencies();
				break;
	
			case "StoreSession":
				reportProgress(info, Messages.getString("CloudDataDownloader.2")); //$NON-NLS-1$
				downloadStoreSessions();
				break;
	
			case "StoreSessionControl":
				reportProgress(info, Messages.getString("CloudDataDownloader.57")); //$NON-NLS-1$
				downloadStoreSessionControls();
				break;
	
			case "CashDrawer":
				reportProgress(info, Messages.getString("CloudDataDownloader.3")); //$NON-NLS-1$
				downloadCashDrawers();
				break;
	
			case "TerminalType":
				reportProgress(info, Messages.getString("CloudDataDownloader.4")); //$NON-NLS-1$
				pendingTerminalTypes = addPending(pendingTerminalTypes, downloadTerminalTypes());
				break;
	
			case "Terminal":
				reportProgress(info, Messages.getString("CloudDataDownloader.5")); //$NON-NLS-1$
				downloadTerminals();
				break;
	
			case "TaxGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.11")); //$NON-NLS-1$
				downloadTaxGroups();
				break;
	
			case "Tax":
				reportProgress(info, Messages.getString("CloudDataDownloader.12")); //$NON-NLS-1$
				downloadTaxes();
				break;
	
			case "Department":
				reportProgress(info, Messages.getString("CloudDataDownloader.8")); //$NON-NLS-1$
				pendingDepartments = addPending(pendingDepartments, downloadDepartments());
				break;
	
			case "UserType":
				reportProgress(info, Messages.getString("CloudDataDownloader.9")); //$NON-NLS-1$
				downloadUserTypes();
				break;
	
			case "User":
				reportProgress(info, Messages.getString("CloudDataDownloader.10")); //$NON-NLS-1$
				downloadUsers();
				break;
	
			case "Customer":
				reportProgress(info, Messages.getString("CloudDataDownloader.13")); //$NON-NLS-1$
				downloadCustomers();
				break;
	
			case "BalanceUpdateTransaction":
				reportProgress(info, "Downloading customer transactions.."); //$NON-NLS-1$
				downloadBalanceUpdateTransactions();
				break;
	
			case "MenuItemSize":
				reportProgress(info, "Downloading menu items size.."); //$NON-NLS-1$
				downloadMenuItemSizes();
				break;
	
			case "PizzaCrust":
				reportProgress(info, Messages.getString("CloudDataDownloader.52")); //$NON-NLS-1$
				downloadPizzaCrusts();
				break;
	
			case "PizzaPrice":
				reportProgress(info, Messages.getString("CloudDataDownloader.53")); //$NON-NLS-1$
				downloadPizzaPrices();
				break;
	
			case "MenuModifier":
				reportProgress(info, Messages.getString("CloudDataDownloader.14")); //$NON-NLS-1$
				downloadMenuModifiers();
				break;
	
			case "ModifierGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.15")); //$NON-NLS-1$
				downloadModifierGroups();
				break;
	
			case "MenuCategory":
				reportProgress(info, Messages.getString("CloudDataDownloader.16")); //$NON-NLS-1$
				downloadMenuCategories();
				break;
	
			case "MenuGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.17")); //$NON-NLS-1$
				downloadMenuGroups();
				break;
	
			case "AttributeGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.18")); //$NON-NLS-1$
				downloadAttributeGroups();
				break;
	
			case "Attribute":
				reportProgress(info, Messages.getString("CloudDataDownloader.19")); //$NON-NLS-1$
				downloadAttributes();
				break;
	
			case "MenuItem":
				reportProgress(info, Messages.getString("CloudDataDownloader.20")); //$NON-NLS-1$
				downloadMenuItems();
				break;
	
			case "InventoryVendor":
				reportProgress(info, Messages.getString("CloudDataDownloader.21")); //$NON-NLS-1$
				downloadInventoryVendors();
				break;
	
			case "InventoryVendorItems":
				reportProgress(info, Messages.getString("CloudDataDownloader.22")); //$NON-NLS-1$
				downloadInventoryVendorItems();
				break;
	
			case "InventoryUnitGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.23")); //$NON-NLS-1$
				downloadInventoryUnitGroups();
				break;
	
			case "InventoryUnit":
				reportProgress(info, Messages.getString("CloudDataDownloader.24")); //$NON-NLS-1$
				downloadInventoryUnits();
				break;
	
			case "InventoryLocation":
				reportProgress(info, Messages.getString("CloudDataDownloader.27")); //$NON-NLS-1$
				downloadInventoryLocations();
				break;
	
			case "InventoryTransaction":
				reportProgress(info, Messages.getString("CloudDataDownloader.28")); //$NON-NLS-1$
				downloadInventoryTransactions();
				break;
	
			case "InventoryStock":
				reportProgress(info, Messages.getString("CloudDataDownloader.29")); //$NON-NLS-1$
				downloadInventoryStocks();
				break;
	
			case "InventoryClosingBalance":
				reportProgress(info, Messages.getString("CloudDataDownloader.30")); //$NON-NLS-1$
				downloadInventoryClosingBalances();
				break;
	
			case "ShopFloor":
				reportProgress(info, Messages.getString("CloudDataDownloader.31")); //$NON-NLS-1$
				downloadShopFloors();
				break;
	
			case "ShopTable":
				reportProgress(info, Messages.getString("CloudDataDownloader.32")); //$NON-NLS-1$
				downloadShopTables();
				break;
	
			case "ShopTableStatus":
				reportProgress(info, Messages.getString("CloudDataDownloader.58")); //$NON-NLS-1$
				downloadShopTableStatus();
				break;
	
			case "BookingInfo":
				reportProgress(info, Messages.getString("CloudDataDownloader.33")); //$NON-NLS-1$
				downloadBookingInfos();
				break;
	
			case "Ticket":
				reportProgress(info, Messages.getString("CloudDataDownloader.34")); //$NON-NLS-1$
				downloadTickets();
				break;
	
			case "PosTransaction":
				reportProgress(info, Messages.getString("CloudDataDownloader.59")); //$NON-NLS-1$
				downloadPosTransactions();
				break;
	
			case "Shift":
				reportProgress(info, Messages.getString("CloudDataDownloader.35")); //$NON-NLS-1$
				downloadShifts();
				break;
	
			case "Address":
				reportProgress(info, Messages.getString("CloudDataDownloader.36")); //$NON-NLS-1$
				downloadAddresses();
				break;
	
			case "CookingInstruction":
				reportProgress(info, Messages.getString("CloudDataDownloader.38")); //$NON-NLS-1$
				downloadCookingInstructions();
				break;
	
			case "Course":
				reportProgress(info, Messages.getString("CloudDataDownloader.39")); //$NON-NLS-1$
				downloadCourses();
				break;
	
			case "CustomerGroup":
				reportProgress(info, Messages.getString("CloudDataDownloader.40")); //$NON-NLS-1$
				downloadCustomerGroups();
				break;
	
			case "CustomPayment":
				reportProgress(info, Messages.getString("CloudDataDownloader.41")); //$NON-NLS-1$
				downloadCustomPayments();
				break;
	
			case "DeclaredTips":
				reportProgress(info, Messages.getString("CloudDataDownloader.42")); //$NON-NLS-1$
				downloadDeclaredTips();
				break;
	
			case "DeliveryAddress":
				reportProgress(info, Messages.getString("CloudDataDownloader.43")); //$NON-NLS-1$
				downloadDeliveryAddresses();
				break;
	
			case "DeliveryCharge":
				reportProgress(info, Messages.getString("CloudDataDownloader.44")); //$NON-NLS-1$
				downloadDeliveryCharges();
				break;
	
			case "Discount":
				reportProgress(info, Messages.getString("CloudDataDownloader.45")); //$NON-NLS-1$
				downloadDiscounts();
				break;
	
			case "GiftCard":
				reportProgress(info, Messages.getString("CloudDataDownloader.46")); //$NON-NLS-1$
				downloadGiftCards();
				break;
	
			case "GratuityPaymentHistory":
				reportProgress(info, Messages.getString("CloudDataDownloader.47")); //$NON-NLS-1$
				downloadGratuityPaymentHistories();
				break;
	
			case "DeliveryInstruction":
				reportProgress(info, Messages.getString("CloudDataDownloader.48")); //$NON-NLS-1$
				downloadDeliveryInstructions();
				break;
	
			case "Multiplier":
				reportProgress(info, Messages.getString("CloudDataDownloader.49")); //$NON-NLS-1$
				downloadMultipliers();
				break;
	
			case "MenuItemModifierSpec":
				reportProgress(info, Messages.getString("CloudDataDownloader.50")); //$NON-NLS-1$
				downloadMenuItemModifierSpecs();
				break;
	
			case "MenuItemModifierPage":
				reportProgress(info, Messages.getString("CloudDataDownloader.51")); //$NON-NLS-1$
				downloadMenuItemModifierPages();
				break;
	
			case "MenuPage":
				reportProgress(info, "Downloading MenuPage.."); //$NON-NLS-1$
				downloadMenuPages();
				break;
	
			case "SalesArea":
				reportProgress(info, Messages.getString("CloudDataDownloader.54")); //$NON-NLS-1$
				downloadSalesAreas();
				break;
	
			case "PriceTable":
				reportProgress(info, "Downloading Price Table"); //$NON-NLS-1$
				downloadPriceTables();
				break;
	
			case "PriceRule":
				reportProgress(info, "Downloading Price Rules"); //$NON-NLS-1$
				downloadPriceRules();
				break;
	
			case "ReportGroup":
				reportProgress(info, "Downloading Report Groups"); //$NON-NLS-1$
				downloadReportGroups();
				break;
	
			case "PrinterGroup":
				reportProgress(info, "Downloading Printer Groups"); //$NON-NLS-1$
				downloadPrinterGroups();
				break;
	
			case "VirtualPrinter":
				reportProgress(info, "Downloading Printers"); //$NON-NLS-1$
				downloadVirtualPrinters();
				break;
	
			case "VoidReason":
				reportProgress(info, "Downloading Void Reasons"); //$NON-NLS-1$
				downloadVoidReasons();
				break;
	
			case "ShopTableType":
				reportProgress(info, "Downloading table types"); //$NON-NLS-1$
				downloadShopTableTypes();
				break;
	
			case "VoidItem":
				reportProgress(info, "Downloading void items"); //$NON-NLS-1$
				downloadVoidItems();
				break;
	
			case "Recepie":
				reportProgress(info, "Downloading recipes"); //$NON-NLS-1$
				downloadRecipes();
				break;
	
			case "PurchaseOrder":
				reportProgress(info, "Downloading purchase orders"); //$NON-NLS-1$
				downloadPurchaseOrders();
				break;
	
			case "StockCount":
				reportProgress(info, "Downloading stock counts"); //$NON-NLS-1$
				downloadStockCounts();
				break;
	
			case "ShopFloorTemplate":
				reportProgress(info, "Downloading shop floor templates"); //$NON-NLS-1$
				downloadShopFloorTemplates();
				break;
	
			case "CronJob":
				reportProgress(info, "Downloading cron jobs"); //$NON-NLS-1$
				downloadCronJobs();
				break;
	
			case "Gratuity":
				reportProgress(info, "Downloading gratuity"); //$NON-NLS-1$
				downloadGratuities();
				break;
	
			case "SlideShowImage":
				reportProgress(info, "Downloading slide images"); //$NON-NLS-1$
				downloadSlideShowImages();
				break;
	
			case "DeletedData":
				reportProgress(info, "Downloading deleted data"); //$NON-NLS-1$
				downloadDeletedData();
				break;
				
			default:
				PosLog.debug(getClass(), "Download skipped for " + info.getRef()); //$NON-NLS-1$
				break;
		
		}
	}

	/**
	 * Logs the message with the table's row count and moves the main bar, but only while the
	 * offset is -1 or 0, so a paged table reports once rather than on every page. The log line is
	 * written even without an observer; only the bar update needs one.
	 */
	private void reportProgress(DataSyncInfo info, String message) throws Exception {
		if (webService.getOffset() > 0) {
			return;
		}
		logMessage(message + " (" + info.getRowCount() + ") : "); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (progressObserver == null) {
			return;
		}
		
		progressObserver.progress(progress, message);
	}

	/**
	 * Applies the held-back relations onto rows already stored locally. A department or terminal
	 * type not found locally is skipped, not created. Clashing order types are taken out of each
	 * relation list before it is set on the row. The order type list itself is filtered the same
	 * way and then saved with saveOrUpdateOrderTypeCollections.
	 */
	private void saveDownloadedReferences(List<Department> departments, List<OrderType> orderTypes,
			List<TerminalType> terminalTypes) {
		if (departments != null && departments.size() > 0) {
			for (Department department : departments) {
				Department existingDepartment = DepartmentDAO.getInstance().get(department.getId());
				if (existingDepartment == null) {
					continue;
				}
				List<OrderType> orderTypeList = department.getOrderTypes();
				removeConflictingOrderTypes(orderTypeList);
				existingDepartment.setOrderTypes(orderTypeList);
				
				// Outlets are set exactly as downloaded, with no conflict filtering.
				existingDepartment.setOutlets(department.getOutlets());
				existingDepartment.setUpdateLastUpdateTime(false);
				DepartmentDAO.getInstance().update(existingDepartment);
			}
		}

		if (terminalTypes != null && terminalTypes.size() > 0) {
			for (TerminalType terminalType : terminalTypes) {
				TerminalType existingTerminalType = TerminalTypeDAO.getInstance().get(terminalType.getId());
				if (existingTerminalType == null) {
					continue;
				}
				// Categories are copied as downloaded; only the order type list below is filtered.
				existingTerminalType.setCategories(terminalType.getCategories());
				List<OrderType> orderTypeList = terminalType.getOrderTypes();
				removeConflictingOrderTypes(orderTypeList);
				existingTerminalType.setOrderTypes(orderTypeList);
				existingTerminalType.setUpdateLastUpdateTime(false);
				TerminalTypeDAO.getInstance().update(existingTerminalType);
			}
		}

		if (orderTypes != null && orderTypes.size() > 0) {
			removeConflictingOrderTypes(orderTypes);
			OrderTypeDAO.getInstance().saveOrUpdateOrderTypeCollections(orderTypes);
		}
	}

	/**
	 * Removes, in place and through the iterator, every order type whose id is in
	 * conflictingOrderTypeIds. The caller's list is changed directly, and for the relation lists
	 * that list is the one set on the stored row. It returns at once when there are no conflicts
	 * or the list is null or empty.
	 */
	private void removeConflictingOrderTypes(List<OrderType> orderTypeList) {
		if (conflictingOrderTypeIds == null || conflictingOrderTypeIds.size() == 0) {
			return;
		}
		
		if(orderTypeList==null || orderTypeList.size()<=0) {
			return;
		}
		
		Iterator iterator = orderTypeList.iterator();
		while (iterator.hasNext()) {
			OrderType orderType = (OrderType) iterator.next();
			if (conflictingOrderTypeIds.contains(orderType.getId())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Grows a pending list across pages. The first page's list becomes the accumulator itself and
	 * later pages are appended to it; for example, pages of 3 and 2 departments give one list of
	 * 5. The page argument is never null, because each caller passes the new list its download
	 * method returns.
	 */
	private <T> List<T> addPending(List<T> pending, List<T> page) {
		if (pending == null) {
			return page;
		}
		pending.addAll(page);
		return pending;
	}

	private void downloadStoreSessionControls() throws Exception {
		List storeSessionControls = webService.getAllStoreSessionControls();
		if (storeSessionControls != null && storeSessionControls.size() > 0) {
			shiftTimestamps(storeSessionControls);
			StoreSessionControlDAO.getInstance().saveOrUpdateStoreSessionControl(storeSessionControls,forceUpdate,true);
		}
	}
	
	/**
	 * Builds the request that asks the server which tables have rows to fetch. Each DataSyncInfo
	 * gets its lastUpdateTime from the web service for the local store. A failure for one class is
	 * logged and the loop goes on, leaving that entry's time as it was. The list is wrapped in an
	 * anonymous GenericEntity subclass so that its List<DataSyncInfo> type survives erasure for
	 * the JAX-RS call.
	 */
	private List<DataSyncInfo> getUpdatedSyncInfos() throws Exception {
		Store restaurant = StoreDAO.getRestaurant();
		List<DataSyncInfo> list = SyncService.getSyncModelClasses();
		
		// In sample-data mode the class list is replaced outright, not extended.
		if(downloadSampleData) {
			list = SyncService.getSyncSampleDataClasses();
		}
		for (DataSyncInfo info : list) {
			try {
				info.setLastUpdateTime(webService.getLastUpdateTime(info.getBeanClass(), restaurant));
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
		GenericEntity entity = new GenericEntity<List<DataSyncInfo>>(list) {};
		return webService.getUpdatedRowCount(entity);
	}

	/**
	 * Refreshes the local store record from the cloud list; a store missing locally is never
	 * created here. The name, voided-items and tax-rule fields are copied in cloud-settings mode,
	 * or when shouldSave says the cloud copy is newer. The online-ordering flag is copied whenever
	 * it differs. Either copy sets merge, and only a merged store is saved and reloaded through
	 * DataProvider.
	 */
	private void downloadStores() throws Exception {
		webService.setOffset(-1);
		List<Store> stores = webService.getAllStores();
		if (stores != null && stores.size() > 0) {
			for (Store store : stores) {
				boolean merge = false;
				Store localStore = StoreDAO.getInstance().get(store.getId());
				if(localStore!=null) {
					// shouldSave compares the cloud and local update times. Outside cloud-settings
					// mode a false answer leaves these three fields as they are.
					if ((cloudSettings == null || !cloudSettings)
							&& !BaseDataServiceDao.get().shouldSave(store.getLastUpdateTime(), localStore.getLastUpdateTime())) {
						//local store is up to date
					}
					else {
						localStore.setName(store.getName());
						localStore.setShowVoidedItemsOnTicket(store.isShowVoidedItemsOnTicket());
						localStore.setEnableFloridaTaxRule(store.isEnableFloridaTaxRule());
						merge = true;
					}
				}
				
				if(localStore != null && store.isEnableOnlineOrdering() != localStore.isEnableOnlineOrdering()) {
					localStore.setEnableOnlineOrdering(store.isEnableOnlineOrdering());
					merge = true;
				}
				
				// The uuid and friendly uid are copied onto every local store found. They reach
				// the database only if this store is saved below.
				if(localStore!=null) {
					localStore.setUuid(store.getUuid());
					localStore.setFriendlyUid(store.getFriendlyUid());
				}
				
				// The cloud uuid was just copied onto the local store. So the equality test holds
				// whenever both uuids are set, and a blank uuid trips one of the two tests before
				// it. As a result a store goes on to be saved only when merge is true.
				if(!merge && (localStore == null 
						|| !StringUtils.isNotBlank(localStore.getUuid()) 
						|| !StringUtils.isNotBlank(store.getUuid()) 
						|| localStore.getUuid().equals(store.getUuid()))) {
					continue;
				}
				
				// Saved through TerminalDAO's batch save, then DataProvider is told to refresh its
				// store so later reads see the new values.
				TerminalDAO.getInstance().performBatchSave(localStore);
				DataProvider.get().refreshStore();
			}
		}
	}
	
	/**
	 * Shows the pattern most handlers below follow: fetch the current page, stop on null or empty,
	 * shift timestamps, then save with forceUpdate and true as the DAO's last two arguments.
	 */
	private void downloadAttendenceHistories() throws Exception {
		List attendenceHistories = webService.getAllAttendenceHistories();
		if (attendenceHistories != null && attendenceHistories.size() > 0) {
			shiftTimestamps(attendenceHistories);
			AttendenceHistoryDAO.getInstance().saveOrUpdateAttendenceHistoryList(attendenceHistories,forceUpdate,true);
		}
	}
	
	private void downloadAddresses() throws Exception {
		List addresses = webService.getAllAddress();
		if (addresses != null && addresses.size() > 0) {
			shiftTimestamps(addresses);
			AddressDAO.getInstance().saveOrUpdateAddressList(addresses,forceUpdate,true);
		}
	}
	
	private void downloadShifts() throws Exception {
		List shifts = webService.getAllShifts();
		if (shifts != null && shifts.size() > 0) {
			shiftTimestamps(shifts);
			ShiftDAO.getInstance().saveOrUpdateShifts(shifts,forceUpdate,true);
		}
	}
	
	/**
	 * Saves tickets one by one rather than as a list, so each can be checked against its stored
	 * copy and prepared first. Tickets on a clashing order type are dropped before anything else.
	 * A ticket is skipped when a stored copy exists and shouldSave says the downloaded one,
	 * compared after the timestamp shift, is not newer.
	 */
	private void downloadTickets() throws Exception {
		List<Ticket> tickets = webService.getAllTickets();
		
		// Only a ticket with a non-blank order type id can match a clash; tickets without one are
		// always kept. The filter is skipped entirely when there are no clashes.
		if(conflictingOrderTypeIds.size() > 0) {
			Iterator<Ticket> iterator = tickets.iterator();
			while (iterator.hasNext()) {
				Ticket ticket = iterator.next();
				if(StringUtils.isNotBlank(ticket.getOrderTypeId()) && conflictingOrderTypeIds.contains(ticket.getOrderTypeId())) {
					PosLog.debug(getClass(), "Ignored: Conflicted order type ticket# " + ticket.getId() + " :" + ticket.getOrderTypeId()); //$NON-NLS-1$ //$NON-NLS-2$
					iterator.remove();
				}
				else {
					PosLog.debug(getClass(), "Accepted: Order type ticket# " + ticket.getId() + " :" + ticket.getOrderTypeId()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		
		shiftTimestamps(tickets);
		
		for (Ticket ticket : tickets) {
			Ticket storedTicket = TicketDAO.getInstance().get(ticket.getId());
			if (storedTicket != null && !BaseDataServiceDao.get().shouldSave(ticket.getLastUpdateTime(), storedTicket.getLastUpdateTime())) {
				continue;
			}
			PosLog.debug(getClass(), "Saving ticket " + ticket.getId()); //$NON-NLS-1$
			ticket.setShouldPublishMqtt(false);
			// Each payment is rebuilt as the kind the uploader named in its classType.
			Set<PosTransaction> transactions = new HashSet<PosTransaction>();
			for (PosTransaction transaction : ticket.getTransactions()) {
				// The rebuilt transactions go into a new HashSet, so transactions that are equal
				// by equals() end up once.
				transactions.add(transaction.getClassType() == null ? transaction : ServiceUtils.convertPosTransactionUsingClassType(transaction));
			}
			ticket.setTransactions(transactions);
			// Runs after the transaction set is replaced, so it works on the rebuilt transaction
			// objects.
			SyncUtil.fixTicketReferencesToChildren(ticket);
			TicketDataServiceDao.get().saveOrUpdateTicket(ticket, forceUpdate, true);
		}
	}
	
	/**
	 * Follows the usual pattern, but each transaction with a classType is first replaced by index
	 * with the object convertPosTransactionUsingClassType returns. Replacing by index keeps the
	 * list order; transactions without a classType stay as they came.
	 */
	private void downloadPosTransactions() throws Exception {
		List posTransactions = webService.getAllPosTransactions();
		if (posTransactions != null && posTransactions.size() > 0) {
			shiftTimestamps(posTransactions);
			for (int i = 0; i < posTransactions.size(); i++) {
				PosTransaction transaction = (PosTransaction) posTransactions.get(i);
				if (transaction.getClassType() != null) {
					posTransactions.set(i, ServiceUtils.convertPosTransactionUsingClassType(transaction));
				}
			}
			PosTransactionDAO.getInstance().saveOrUpdatePosTransactions(posTransactions,forceUpdate,true);
		}
	}

	private void downloadCashDrawers() throws Exception {
		List cashDrawers = webService.getAllCashDrawer();
		if (cashDrawers != null && cashDrawers.size() > 0) {
			shiftTimestamps(cashDrawers);
			CashDrawerDAO.getInstance().saveOrUpdateCashDrawer(cashDrawers,forceUpdate,true);
		}
	}
	
	private void downloadStoreSessions() throws Exception {
		List storeSessions = webService.getAllStoreSession();
		if (storeSessions != null && storeSessions.size() > 0) {
			shiftTimestamps(storeSessions);
			StoreSessionDAO.getInstance().saveOrUpdateStoreSessions(storeSessions,forceUpdate,true);
		}
	}

	private void downloadBookingInfos() throws Exception {
		List bookingInfos = webService.getBookingInfos();
		if (bookingInfos != null && bookingInfos.size() > 0) {
			shiftTimestamps(bookingInfos);
			BookingInfoDAO.getInstance().saveOrUpdateBookingInfos(bookingInfos,forceUpdate,true);
		}
	}

	private void downloadShopTables() throws Exception {
		List<ShopTable> shopTables = webService.getShopTables();
		if (shopTables != null && shopTables.size() > 0) {
			shiftTimestamps(shopTables);
			ShopTableDAO.getInstance().saveOrUpdateShoptables(shopTables,forceUpdate,true);
		}
	}
	
	private void downloadShopTableStatus() throws Exception {
		List shopTableStatus = webService.getAllShopTableStatus();
		if (shopTableStatus != null && shopTableStatus.size() > 0) {
			shiftTimestamps(shopTableStatus);
			ShopTableStatusDAO.getInstance().saveOrUpdateShopTableStatus(shopTableStatus,forceUpdate,true);
		}
	}

	/**
	 * Before the floors are saved, the update-time flag is turned off on every table nested in a
	 * floor. Floors with a null or empty table set are left as they are.
	 */
	private void downloadShopFloors() throws Exception {
		List<ShopFloor> shopFloors = webService.getShopFloors();
		if (shopFloors != null && shopFloors.size() > 0) {
			for (ShopFloor shopFloor : shopFloors) {
				if (shopFloor.getTables() != null && shopFloor.getTables().size() > 0) {
					for (ShopTable table : shopFloor.getTables()) {
						table.setUpdateLastUpdateTime(false);
						table.setUpdateLastUpdateTime(false);
					}
				}
			}
			shiftTimestamps(shopFloors);
			ShopFloorDAO.getInstance().saveOrUpdateShopFloors(shopFloors,forceUpdate,true);
		}
	}

	private void downloadInventoryClosingBalances() throws Exception {
		List closingBalances = webService.getInventoryClosingBalance();
		if (closingBalances != null && closingBalances.size() > 0) {
			shiftTimestamps(closingBalances);
			InventoryClosingBalanceDAO.getInstance().saveOrUpdateInventoryClosingBalances(closingBalances,forceUpdate,true);
		}
	}

	/**
	 * Fetches no rows. It only stamps InventoryStock with the current time, and downloadAllData
	 * then stamps it again with the sync start time. The logged note says stock is adjusted from
	 * inventory transactions instead.
	 */
	private void downloadInventoryStocks() throws Exception {
		Date startTime = new Date();
		
		PosLog.info(getClass(), "Note: Menu Item Inventory Status && Inventory stock will be adjusted using inventory transaction."); //$NON-NLS-1$
		
		markClassLastUpdateTime(InventoryStock.class, startTime);
	}

	private void downloadInventoryUnitGroups() throws Exception {
		List unitGroups = webService.getAllInventoryUnitGroups();
		if (unitGroups != null && unitGroups.size() > 0) {
			shiftTimestamps(unitGroups);
			InventoryUnitGroupDAO.getInstance().saveOrUpdateInventoryUnitGroups(unitGroups,forceUpdate,true);
		}
	}

	private void downloadInventoryUnits() throws Exception {
		List inventoryUnits = webService.getAllInventoryUnits();
		if (inventoryUnits != null && inventoryUnits.size() > 0) {
			shiftTimestamps(inventoryUnits);
			InventoryUnitDAO.getInstance().saveOrUpdateInventoryUnits(inventoryUnits,forceUpdate,true);
		}
	}

	private void downloadInventoryTransactions() throws Exception {
		List inventoryTransactions = webService.getInventoryTransactions();
		if (inventoryTransactions != null && inventoryTransactions.size() > 0) {
			shiftTimestamps(inventoryTransactions);
			BaseDataServiceDao.get().saveOrUpdateInventoryTransactions(inventoryTransactions,forceUpdate,true);
		}
	}

	private void downloadInventoryLocations() throws Exception {
		List inventoryLocations = webService.getInventoryLocations();
		if (inventoryLocations != null && inventoryLocations.size() > 0) {
			shiftTimestamps(inventoryLocations);
			InventoryLocationDAO.getInstance().saveOrUpdateInventoryLocation(inventoryLocations,forceUpdate,true);
		}
	}

	private void downloadInventoryVendorItems() throws Exception {
		List inventoryVendorItems = webService.getInventoryVendorItems();
		if (inventoryVendorItems != null && inventoryVendorItems.size() > 0) {
			shiftTimestamps(inventoryVendorItems);
			InventoryVendorItemsDAO.getInstance().saveOrUpdateInventoryVendorItems(inventoryVendorItems,forceUpdate,true);
		}
	}

	private void downloadInventoryVendors() throws Exception {
		List inventoryVendors = webService.getInventoryVendors();
		if (inventoryVendors != null && inventoryVendors.size() > 0) {
			shiftTimestamps(inventoryVendors);
			InventoryVendorDAO.getInstance().saveOrUpdateInventoryVendors(inventoryVendors,forceUpdate,true);
		}
	}

	/**
	 * The same stamp as markLastUpdateTime, but for a class given directly; it is used by the
	 * handlers that fetch nothing.
	 */
	private void markClassLastUpdateTime(Class<?> beanClass, Date time) {
		GenericDAO.getInstance().updateLastUpdateTimeProperty(beanClass,time);
	}

	/**
	 * Prints one success line for each table once its mark is stored; it does nothing without an
	 * observer.
	 */
	private void reportSuccess(DataSyncInfo info) {
		if (progressObserver == null) {
			return;
		}
		
		progressObserver.printInfo("success");
	}

	private void downloadCustomers() throws Exception {
		List customers = webService.getCustomers();
		if (customers != null && customers.size() > 0) {
			shiftTimestamps(customers);
			CustomerDAO.getInstance().saveOrUpdateCustomers(customers,forceUpdate, true);
		}
	}
	
	private void downloadBalanceUpdateTransactions() throws Exception {
		List balanceUpdateTransactions = webService.getBalanceUpdateTransactions();
		if (balanceUpdateTransactions != null && balanceUpdateTransactions.size() > 0) {
			shiftTimestamps(balanceUpdateTransactions);
			BalanceUpdateTransactionDAO.getInstance().saveOrUpdateBalanceUpdateTransactions(balanceUpdateTransactions, forceUpdate, true);
		}
	}
	
	/**
	 * Also passes the current outlet id and the cloud-settings flag to the DAO.
	 */
	private void downloadOutlets() throws Exception {
		List outlets = webService.getOutlets();
		if (outlets != null && outlets.size() > 0) {
			shiftTimestamps(outlets);
			OutletDAO.getInstance().saveOrUpdateOutlets(outlets, DataProvider.get().getCurrentOutletId(), isCloudSettingsEnabled(), forceUpdate, true);
		}
	}

	/**
	 * Subtracts timeOffset from the lastUpdateTime of every item in the list. Only the first
	 * element's type is tested, and the whole list is then cast, so a list is expected to hold one
	 * type. Null or empty lists, lists of other types and a zero offset are returned unchanged.
	 */
	private void shiftTimestamps(List<?> listOfObjects) {
		if (listOfObjects == null || listOfObjects.isEmpty()) {
			return;
		}
		
		if(!(listOfObjects.get(0) instanceof TimedModel)) {
			return;
		}
		
		if(timeOffset == 0) {
			return;
		}
		Calendar instance = Calendar.getInstance();
		for(TimedModel o : (List<TimedModel>) listOfObjects) {
			instance.setTime(o.getLastUpdateTime());
			// Calendar is lenient by default, so a millisecond value outside 0–999 carries into
			// the seconds and above. For example, with timeOffset 3000 and a time of 10:00:00.200,
			// the field becomes -2800 and the result is 09:59:57.200.
			instance.set(Calendar.MILLISECOND, (int) (instance.get(Calendar.MILLISECOND) - timeOffset));
			o.setLastUpdateTime(instance.getTime());
		}
	}
	
	private void downloadPriceTables() throws Exception {
		List priceTables = webService.getPriceList();
		if (priceTables != null && priceTables.size() > 0) {
			shiftTimestamps(priceTables);
			PriceTableDAO.getInstance().saveOrUpdatePriceTableList(priceTables, forceUpdate, true);
		}
	}
	
	/**
	 * Like several handlers below, this one tests only for null, so an empty list still reaches
	 * the DAO save.
	 */
	private void downloadPriceRules() throws Exception {
		List priceRules = webService.getPriceRules();
		if (priceRules != null) {
			shiftTimestamps(priceRules);
			PriceRuleDAO.getInstance().saveOrUpdatePriceRuleList(priceRules, forceUpdate, true);
		}
	}

	private void downloadMenuModifiers() throws Exception {
		List menuModifiers = webService.getMenuModifiers();
		if (menuModifiers != null) {
			shiftTimestamps(menuModifiers);
			BaseDataServiceDao.get().saveOrUpdateMenuModifiers(menuModifiers,forceUpdate, true);
		}
	}

	private void downloadModifierGroups() throws Exception {
		List modifierGroups = webService.getModifierGroups();
		if (modifierGroups != null) {
			shiftTimestamps(modifierGroups);
			ModifierGroupDAO.getInstance().saveOrUpdateModifierGroups(modifierGroups,forceUpdate, true);
		}
	}

	/**
	 * Saves menu items with the update-time flag false and the sync-time flag true, rather than
	 * forceUpdate. Tax groups the items point at are made present locally first, through
	 * downloadMissingTaxGroups. The DAO save returns a list; if that list is non-empty, it is
	 * saved once more with the same flags, and there is no further pass.
	 */
	private void downloadMenuItems() throws Exception {
		boolean lastUpdateTime = false;
		boolean syncTime = true;
		
		List<MenuItem> menuItems = null;
		menuItems = webService.getMenuItems();
		
		if (menuItems != null && menuItems.size() > 0) {
			// Collects distinct, non-null tax group ids in the order they are first seen.
			List<String> taxGroupIds = new ArrayList<String>();
			shiftTimestamps(menuItems);
			for (MenuItem menuItem : menuItems) {
				if (menuItem.getTaxGroupId() != null && !taxGroupIds.contains(menuItem.getTaxGroupId())) {
					taxGroupIds.add(menuItem.getTaxGroupId());
				}
			}
			downloadMissingTaxGroups(taxGroupIds);
			BaseDataServiceDao dao = BaseDataServiceDao.get();
			List list = dao.saveOrUpdateMenuItems(menuItems, lastUpdateTime, syncTime);
			
			if(list!=null && list.size()>0) {
				dao.saveOrUpdateMenuItems(list, lastUpdateTime, syncTime);
			}
		}
	}

	/**
	 * Looks up each id through DataProvider and fetches from the web service only the tax groups
	 * it cannot find; ids the service also cannot resolve are dropped. Each tax in a fetched group
	 * that is not yet stored is saved with its rate set to 0.0. The group itself is saved with
	 * version 0 when absent. Groups and taxes already stored are not changed here.
	 */
	private void downloadMissingTaxGroups(List<String> taxGroupIds) throws Exception {
		List<TaxGroup> taxGroups = new ArrayList<TaxGroup>();
		
		if (taxGroupIds.size() > 0) {
			for (String taxGroupId : taxGroupIds) {
				TaxGroup taxGroup = DataProvider.get().getTaxGroupById(taxGroupId);
				if (taxGroup == null) {
					taxGroup = webService.getTaxGroup(taxGroupId);
					if (taxGroup != null) {
						taxGroups.add(taxGroup);
					}
				}
			}
		}
		
		if (taxGroups.size() > 0) {
			for (TaxGroup taxGroup : taxGroups) {
				if (taxGroup.getTaxes() != null) {
					for (Tax tax : taxGroup.getTaxes()) {
						Tax savedTax = TaxDAO.getInstance().get(tax.getId());
						if(savedTax == null) {
							tax.setRate(0.0);
							tax.setUpdateLastUpdateTime(true);
							tax.setUpdateSyncTime(false);
							TaxDAO.getInstance().save(tax);
						}
					}
				}

				TaxGroupDAO taxGroupDAO = TaxGroupDAO.getInstance();
				TaxGroup savedTaxGroup = taxGroupDAO.get(taxGroup.getId());
				if(savedTaxGroup == null) {
					taxGroup.setVersion(0L);
					taxGroup.setUpdateLastUpdateTime(true);
					taxGroup.setUpdateSyncTime(false);
					taxGroupDAO.save(taxGroup);
				}
			}
		}
	}

	private void downloadMenuItemSizes() throws Exception {
		List menuItemSizes = webService.getMenuItemSize();
		if (menuItemSizes != null) {
			shiftTimestamps(menuItemSizes);
			MenuItemSizeDAO.getInstance().saveOrUpdateMenuItemSize(menuItemSizes,forceUpdate, true);
		}
	}

	private void downloadMenuGroups() throws Exception {
		List menuGroups = webService.getMenuGroups();
		if (menuGroups != null) {
			shiftTimestamps(menuGroups);
			MenuGroupDAO.getInstance().saveOrUpdateMenuGroups(menuGroups,forceUpdate, true);
		}
	}

	private void downloadMenuCategories() throws Exception {
		List menuCategories = webService.getMenuCategories();
		if (menuCategories != null) {
			shiftTimestamps(menuCategories);
			MenuCategoryDAO.getInstance().saveOrUpdateMenuCategorys(menuCategories,forceUpdate, true);
		}
	}

	private void downloadUsers() throws Exception {
		List users = webService.getUsers();
		if (users != null && users.size() > 0) {
			shiftTimestamps(users);
			BaseDataServiceDao.getInstance().saveOrUpdateUsers(users,forceUpdate, true);
		}
	}

	private void downloadUserTypes() throws Exception {
		List userTypes = webService.getUserTypes();
		if (userTypes != null) {
			shiftTimestamps(userTypes);
			UserTypeDAO.getInstance().saveOrUpdateUserTypes(userTypes,forceUpdate, true);
		}
	}
	

	/**
	 * Finds the application's current terminal in the downloaded list with equals(). After the
	 * save, the application reloads its terminal whenever the current one was in the list, even
	 * when it was removed from the list and not saved.
	 */
	private void downloadTerminals() throws Exception {
		List<Terminal> terminals = webService.getTerminals();
		
		if (terminals != null && terminals.size() > 0) {
			shiftTimestamps(terminals);
			final Terminal currentTerminal = Application.getInstance().getTerminal();
			boolean update = terminals.indexOf(currentTerminal) != -1;
			
			// The local copy of the current terminal is kept unless the cloud's settings are taken
			// (downloadCloudSettings); then the cloud copy overwrites it.
			if (update && !isCloudSettingsEnabled()) {
				terminals.remove(currentTerminal);
			}
			
			TerminalDAO.getInstance().saveOrUpdateTerminal(terminals,forceUpdate, true);
			if (update) {
				Application.getInstance().refreshAndGetTerminal();
			}
		}
	}
	
	/**
	 * Saves the downloaded terminal types with their relations stripped. It returns their lazy
	 * relation data for saveDownloadedReferences, and a null answer gives an empty list.
	 */
	private List<TerminalType> downloadTerminalTypes() throws Exception {
		List<TerminalType> pendingTerminalTypes = new ArrayList<TerminalType>();
		List<TerminalType> terminalTypes = webService.getTerminalTypes();
		if (terminalTypes != null) {
			shiftTimestamps(terminalTypes);
			
			// Keep the lazy relations for saving after all tables are downloaded, then strip them.
			for (Iterator iterator = terminalTypes.iterator(); iterator.hasNext();) {
				TerminalType terminalType = (TerminalType) iterator.next();
				
				TerminalType savedTerminalType = XMLTransientUtil.getLazyData(terminalType);
				if (savedTerminalType != null) {
					pendingTerminalTypes.add(savedTerminalType);
				}
				XMLTransientUtil.makeXMLTransient(terminalType);
			}
			
			TerminalTypeDAO.getInstance().saveOrUpdateTerminalTypes(terminalTypes, forceUpdate, true);
		}
		return pendingTerminalTypes;
	}
	
	/**
	 * Conflicts are checked before relations are stripped, and that check can ask the user and
	 * abort the sync before anything is saved. A clashing type's relation data still goes into the
	 * returned list and is filtered later in saveDownloadedReferences. The types themselves are
	 * filtered here, and the save is skipped when none remain.
	 */
	private List<OrderType> downloadOrderTypes() throws Exception {
		List<OrderType> pendingOrderTypes = new ArrayList<OrderType>();
		List<OrderType> orderTypes = webService.getOrderTypes();
		if (orderTypes != null) {
			shiftTimestamps(orderTypes);
			checkOrderTypeConflicts(orderTypes);
			
			// Keep the lazy relations for saving after all tables are downloaded, then strip them.
			for (Iterator iterator = orderTypes.iterator(); iterator.hasNext();) {
				OrderType orderType = (OrderType) iterator.next();
				
				OrderType savedOrderType = XMLTransientUtil.getLazyData(orderType);
				if (savedOrderType != null) {
					pendingOrderTypes.add(savedOrderType);
				}
				XMLTransientUtil.makeXMLTransient(orderType);
			}
			
			removeConflictingOrderTypes(orderTypes);
			if (orderTypes.size() > 0) {
				OrderTypeDAO.getInstance().saveOrUpdateOrderTypes(orderTypes,forceUpdate, true);
			}
		}
		
		return pendingOrderTypes;
	}

	/**
	 * Decides which downloaded order types clash with local rows, based on the store property
	 * sync.conflict_resolve_option compared case-insensitively with the localized Merge and Ignore
	 * strings. Merge returns before any check, so the list stays empty and everything is saved.
	 * Ignore keeps every clash found. Any other value, or none, shows a dialog when clashes exist.
	 */
	private void checkOrderTypeConflicts(List<OrderType> orderTypes) throws InterruptedException {
		// Cleared on every call, so it holds only the clashes of the latest order type page.
		conflictingOrderTypeIds.clear();
		
		String conflictResolveOption = StoreDAO.getRestaurant().getProperty("sync.conflict_resolve_option"); //$NON-NLS-1$
		
		if(conflictResolveOption!=null 
				&& conflictResolveOption.equalsIgnoreCase(Messages.getString("Merge"))) { //$NON-NLS-1$
			return;
		}
		
		for (OrderType orderType : orderTypes) {
			// Deleted order types are never counted as clashes.
			if (orderType.isDeleted()) {
				continue;
			}
			
			try {
				// A DuplicateDataException from this check is how a clash is detected; the id is
				// then recorded.
				GenericDAO.getInstance().checkIdOrNameExists(orderType.getId(), orderType.getName(), OrderType.class);
			} catch (DuplicateDataException e) {
				conflictingOrderTypeIds.add(orderType.getId());
			}
		}
		
		if(conflictResolveOption!=null 
				&& conflictResolveOption.equalsIgnoreCase(Messages.getString("Ignore"))) { //$NON-NLS-1$
			return;
		}
		
		if (conflictingOrderTypeIds.size() > 0) {
			String result = DataMismatchMessageDialog.show(POSConstants.CONFIRM, Messages.getString("DataMismatchPromptMsg"), new String[] { Messages.getString("Merge"), Messages.getString("Ignore") }); //$NON-NLS-1$ //$NON-NLS-2$
			
			// Null or Cancel throws InterruptedException, which passes up through
			// downloadOrderTypes, downloadTable and downloadAllData and stops the whole sync
			// before this page is saved. Choosing Ignore leaves the list as it is.
			if(result == null || result.equals(POSConstants.CANCEL)) {
				throw new InterruptedException(Messages.getString("SyncCancelled"));
			}
			else if(result.equals(Messages.getString("Merge"))) { //$NON-NLS-1$
				conflictingOrderTypeIds.clear();
			}
		}
	}

	private void downloadSalesAreas() throws Exception {
		List salesAreas = webService.getSalesArea();
		if (salesAreas != null) {
			shiftTimestamps(salesAreas);
			SalesAreaDAO.getInstance().saveOrUpdateSalesArea(salesAreas, forceUpdate, true);
		}
	}
	
	private void downloadReportGroups() throws Exception {
		List reportGroups = webService.getReportGroup();
		if (reportGroups != null) {
			shiftTimestamps(reportGroups);
			ReportGroupDAO.getInstance().saveOrUpdateReportGroup(reportGroups, forceUpdate, true);
		}
	}
	
	private void downloadPrinterGroups() throws Exception {
		List printerGroups = webService.getPrinterGroup();
		if (printerGroups != null) {
			shiftTimestamps(printerGroups);
			PrinterGroupDAO.getInstance().saveOrUpdatePrinterGroup(printerGroups, forceUpdate, true);
		}
	}
	
	private void downloadVoidReasons() throws Exception {
		List voidReasons = webService.getVoidReason();
		if (voidReasons != null) {
			shiftTimestamps(voidReasons);
			VoidReasonDAO.getInstance().saveOrUpdateVoidReason(voidReasons, forceUpdate, true);
		}
	}
	
	private void downloadShopTableTypes() throws Exception {
		List shopTableTypes = webService.getShopTableType();
		if (shopTableTypes != null) {
			shiftTimestamps(shopTableTypes);
			ShopTableTypeDAO.getInstance().saveOrUpdateShopTableType(shopTableTypes, forceUpdate, true);
		}
	}
	
	private void downloadSlideShowImages() throws Exception {
		List slideShowImages = webService.getSlideShowImage();
		if (slideShowImages != null) {
			shiftTimestamps(slideShowImages);
			SlideShowImageDAO.getInstance().saveOrUpdateSlideShowImage(slideShowImages, forceUpdate, true);
		}
	}
	
	/**
	 * Saves in slices of 3000 through subList views of the same list; for example, 7000 rows go as
	 * 0–3000, 3000–6000 and 6000–7000. A list of 3000 or fewer is saved in one call.
	 */
	private void downloadActionHistories() throws Exception {
		List actionHistories = webService.getActionHistory();
		if (actionHistories != null && actionHistories.size() > 0) {
			shiftTimestamps(actionHistories);
			int listSize = actionHistories.size();
			int batchSize = 3000;
			
			if (listSize > batchSize) {
				for (int i = 0; listSize > i; i += batchSize) {
					List actionHistoriesSublist = null;
					
					if (listSize - i < batchSize) {
						actionHistoriesSublist = actionHistories.subList(i, listSize);
					}
					else {
						actionHistoriesSublist = actionHistories.subList(i, i + batchSize);
					}
					
					ActionHistoryDAO.getInstance().saveOrUpdateActionHistory(actionHistoriesSublist,forceUpdate, true);
				}
			}
			else {
				ActionHistoryDAO.getInstance().saveOrUpdateActionHistory(actionHistories,forceUpdate, true);
			}
		}
	}
	
	private void downloadVoidItems() throws Exception {
		List voidItems = webService.getVoidItem();
		if (voidItems != null) {
			shiftTimestamps(voidItems);
			VoidItemDAO.getInstance().saveOrUpdateVoidItem(voidItems, forceUpdate, true);
		}
	}
	
	private void downloadRecipes() throws Exception {
		List recipes = webService.getRecipe();
		if (recipes != null) {
			shiftTimestamps(recipes);
			RecepieDAO.getInstance().saveOrUpdateRecipes(recipes, forceUpdate, true);
		}
	}
	
	private void downloadPurchaseOrders() throws Exception {
		List purchaseOrders = webService.getPurchaseOrder();
		if (purchaseOrders != null) {
			shiftTimestamps(purchaseOrders);
			PurchaseOrderDAO.getInstance().saveOrUpdatePurchaseOrders(purchaseOrders, forceUpdate, true);
		}
	}
	
	private void downloadStockCounts() throws Exception {
		List stockCounts = webService.getStockCount();
		if (stockCounts != null) {
			shiftTimestamps(stockCounts);
			StockCountDAO.getInstance().saveOrUpdateStockCounts(stockCounts, forceUpdate, true);
		}
	}
	
	private void downloadShopFloorTemplates() throws Exception {
		List shopFloorTemplates = webService.getShopFloorTemplate();
		if (shopFloorTemplates != null) {
			shiftTimestamps(shopFloorTemplates);
			ShopFloorTemplateDAO.getInstance().saveOrUpdateShopFloorTemplates(shopFloorTemplates, forceUpdate, true);
		}
	}
	
	/**
	 * After the save, jobs are rescheduled with OroCronJobManager only on the master terminal.
	 * With no current terminal, or a terminal that is not master, the loop skips every job. Each
	 * rescheduled job has its update-time flag turned off first.
	 */
	private void downloadCronJobs() throws Exception {
		List<CronJob> cronJobs = webService.getCronJob();
		if (cronJobs != null) {
			shiftTimestamps(cronJobs);
			CronJobDAO.getInstance().saveOrUpdateCronJob(cronJobs, forceUpdate, true);
			
			Terminal terminal = DataProvider.get().getCurrentTerminal();
			boolean masterTerminal = (terminal != null && terminal.isMasterTerminal());
			for (CronJob cronJob : cronJobs) {
				if (!masterTerminal) {
					continue;
				}
				cronJob.setUpdateLastUpdateTime(false);
				OroCronJobManager.getInstance().reScheduleJob(cronJob);
			}
		}
	}
	
	private void downloadVirtualPrinters() throws Exception {
		List virtualPrinters = webService.getVirtualPrinter();
		if (virtualPrinters != null) {
			shiftTimestamps(virtualPrinters);
			VirtualPrinterDAO.getInstance().saveOrUpdateVirtualPrinter(virtualPrinters, forceUpdate, true);
		}
	}

	/**
	 * Works like downloadTerminalTypes: it returns the lazy relation data and saves the
	 * departments stripped of it. A null or empty answer gives an empty list.
	 */
	private List<Department> downloadDepartments() throws Exception {
		List<Department> pendingDepartments = new ArrayList<Department>();
		List<Department> departments = webService.getDepartments();
		if (departments != null && departments.size() > 0) {
			shiftTimestamps(departments);
			
			// Keep the lazy relations for saving after all tables are downloaded, then strip them.
			for (Iterator iterator = departments.iterator(); iterator.hasNext();) {
				Department department = (Department) iterator.next();
				
				Department savedDepartment = XMLTransientUtil.getLazyData(department);
				if (savedDepartment != null) {
					pendingDepartments.add(savedDepartment);
				}
				XMLTransientUtil.makeXMLTransient(department);
			}
			
			
			DepartmentDAO.getInstance().saveOrUpdateDepartments(departments,forceUpdate, true);
		}
		return pendingDepartments;
	}

	/**
	 * Unlike most handlers, this one also passes the cloud-settings flag to the save, as
	 * downloadTaxes does.
	 */
	private void downloadCurrencies() throws Exception {
		List currencies = webService.getCurrencies();
		
		if(currencies == null || currencies.size() <= 0) {
			return;
		}
		
		shiftTimestamps(currencies);
		CurrencyDAO.getInstance().saveOrUpdateCurrency(currencies, forceUpdate, true, isCloudSettingsEnabled());
	}

	/**
	 * Each group keeps only the taxes already stored locally, swapped for the stored instances, so
	 * a tax not yet present drops out of the group. An existing group takes every property of the
	 * downloaded one through PropertyUtils.copyProperties, then gets its own id and version back,
	 * so the update runs against the stored row's version. A new group is saved with version 0.
	 * Both paths use update-time false and sync-time true.
	 */
	private void downloadTaxGroups() throws Exception {
		boolean lastUpdateTime = false;
		boolean syncTime = true;
		
		List<TaxGroup> taxGroups = webService.getTaxGroups();
		if (taxGroups != null && taxGroups.size() > 0) {
			shiftTimestamps(taxGroups);
			for (TaxGroup taxGroup : taxGroups) {
				List<Tax> taxes = new ArrayList<Tax>();
				if (taxGroup.getTaxes() != null) {
					for (Tax tax : taxGroup.getTaxes()) {
						Tax savedTax = TaxDAO.getInstance().get(tax.getId());
						if(savedTax == null) continue;
						taxes.add(savedTax);
					}
				}

				taxGroup.setTaxes(taxes);

				TaxGroupDAO taxGroupDAO = TaxGroupDAO.getInstance();
				TaxGroup savedTaxGroup = taxGroupDAO.get(taxGroup.getId());
				if (savedTaxGroup != null) {
					String id = savedTaxGroup.getId();
					long version = savedTaxGroup.getVersion();
					PropertyUtils.copyProperties(savedTaxGroup, taxGroup);
					savedTaxGroup.setId(id);
					savedTaxGroup.setVersion(version);
					savedTaxGroup.setUpdateLastUpdateTime(lastUpdateTime);
					savedTaxGroup.setUpdateSyncTime(syncTime);
					taxGroupDAO.update(savedTaxGroup);
				}
				else {
					taxGroup.setVersion(0L);
					taxGroup.setUpdateLastUpdateTime(lastUpdateTime);
					taxGroup.setUpdateSyncTime(syncTime);
					taxGroupDAO.save(taxGroup);
				}
			}
		}
	}

	private void downloadTaxes() throws Exception {
		List taxes = webService.getTaxes();
		
		if(taxes == null || taxes.size() <= 0) {
			return;
		}
		
		shiftTimestamps(taxes);
		TaxDAO.getInstance().saveOrUpdateTaxs(taxes, forceUpdate, true, isCloudSettingsEnabled());
	}
	
	/**
	 * Drops pages whose non-blank order type id is in the clash list. Pages with a blank order
	 * type id are always kept.
	 */
	private void downloadMenuPages() throws Exception {
		List<MenuPage> menuPages = webService.getMenuPage();
		if (menuPages != null) {
			shiftTimestamps(menuPages);
			
			Iterator<MenuPage> iterator = menuPages.iterator();
			while (iterator.hasNext()) {
				MenuPage menuPage = iterator.next();
				if(StringUtils.isNotBlank(menuPage.getOrderTypeId()) && conflictingOrderTypeIds.contains(menuPage.getOrderTypeId())) {
					iterator.remove();
				}
			}
			
			MenuPageDAO.getInstance().saveOrUpdateMenuPageList(menuPages, forceUpdate, true);
		}
	}
	
	/**
	 * Removes prices whose OrderType object has a clashing id; prices with no order type stay. The
	 * filter runs only when there are clashes.
	 */
	private void downloadPizzaPrices() throws Exception {
		List<PizzaPrice> pizzaPrices = webService.getPizzaPrice();
		if (pizzaPrices != null) {
			shiftTimestamps(pizzaPrices);
			
			if(conflictingOrderTypeIds != null && conflictingOrderTypeIds.size() > 0) {
				Iterator<PizzaPrice> iterator = pizzaPrices.iterator();
				while (iterator.hasNext()) {
					PizzaPrice pizzaPrice = iterator.next();
					OrderType orderType = pizzaPrice.getOrderType();
					if (orderType != null) {
						if (conflictingOrderTypeIds.contains(orderType.getId())) {
							iterator.remove();
							continue;
						}
					}
				}
			}
			
			PizzaPriceDAO.getInstance().saveOrUpdatePizzaPriceList(pizzaPrices, forceUpdate, true);
		}
	}
	
	private void downloadPizzaCrusts() throws Exception {
		List pizzaCrusts = webService.getPizzaCrust();
		if (pizzaCrusts != null) {
			shiftTimestamps(pizzaCrusts);
			PizzaCrustDAO.getInstance().saveOrUpdatePizzaCrustList(pizzaCrusts, forceUpdate, true);
		}
	}
	
	/**
	 * Fetches no rows; it only stamps MenuItemModifierPage with the current time. The spec handler
	 * below does the same for MenuItemModifierSpec.
	 */
	private void downloadMenuItemModifierPages() throws Exception {
		markClassLastUpdateTime(MenuItemModifierPage.class, new Date());
	}
	
	private void downloadMenuItemModifierSpecs() throws Exception {
		markClassLastUpdateTime(MenuItemModifierSpec.class, new Date());
	}
	
	private void downloadMultipliers() throws Exception {
		List multipliers = webService.getMultiplier();
		if (multipliers != null) {
			shiftTimestamps(multipliers);
			MultiplierDAO.getInstance().saveOrUpdateMultiplierList(multipliers, forceUpdate, true);
		}
	}

	private void downloadDeliveryInstructions() throws Exception {
		List deliveryInstructions = webService.getDeliveryInstruction();
		if (deliveryInstructions != null) {
			shiftTimestamps(deliveryInstructions);
			DeliveryInstructionDAO.getInstance().saveOrUpdateDeliveryInstructionList(deliveryInstructions, forceUpdate, true);
		}
	}

	private void downloadGratuityPaymentHistories() throws Exception {
		List gratuityPaymentHistories = webService.getGratuityPaymentHistory();
		if (gratuityPaymentHistories != null) {
			shiftTimestamps(gratuityPaymentHistories);
			GratuityPaymentHistoryDAO.getInstance().saveOrUpdateGratuityPaymentHistoryList(gratuityPaymentHistories, forceUpdate, true);
		}
	}
	
	private void downloadGiftCards() throws Exception {
		List giftCards = webService.getGiftCard();
		if (giftCards != null) {
			shiftTimestamps(giftCards);
			GiftCardDAO.getInstance().saveOrUpdateGiftCardList(giftCards, forceUpdate, true);
		}
	}
	
	private void downloadGratuities() throws Exception {
		List gratuities = webService.getGratuity();
		if (gratuities != null) {
			shiftTimestamps(gratuities);
			GratuityDAO.getInstance().saveOrUpdateGratuityList(gratuities, forceUpdate, true);
		}
	}
	
	private void downloadDiscounts() throws Exception {
		List discounts = webService.getDiscount();
		if (discounts != null) {
			shiftTimestamps(discounts);
			DiscountDAO.getInstance().saveOrUpdateDiscountList(discounts, forceUpdate, true);
		}
	}
	
	private void downloadDeliveryCharges() throws Exception {
		List deliveryCharges = webService.getDeliveryCharge();
		if (deliveryCharges != null) {
			shiftTimestamps(deliveryCharges);
			DeliveryChargeDAO.getInstance().saveOrUpdateDeliveryChargeList(deliveryCharges, forceUpdate, true);
		}
	}
	
	private void downloadDeliveryAddresses() throws Exception {
		List deliveryAddresses = webService.getDeliveryAddress();
		if (deliveryAddresses != null) {
			shiftTimestamps(deliveryAddresses);
			DeliveryAddressDAO.getInstance().saveOrUpdateDeliveryAddressList(deliveryAddresses, forceUpdate, true);
		}
	}
	
	private void downloadDeclaredTips() throws Exception {
		List declaredTips = webService.getDeclaredTips();
		if (declaredTips != null) {
			shiftTimestamps(declaredTips);
			DeclaredTipsDAO.getInstance().saveOrUpdateDeclaredTipsList(declaredTips, forceUpdate, true);
		}
	}
	
	private void downloadCustomPayments() throws Exception {
		List customPayments = webService.getCustomPayment();
		if (customPayments != null) {
			shiftTimestamps(customPayments);
			CustomPaymentDAO.getInstance().saveOrUpdateCustomPaymentList(customPayments, forceUpdate, true);
		}
	}
	
	private void downloadCustomerGroups() throws Exception {
		List customerGroups = webService.getCustomerGroup();
		if (customerGroups != null) {
			shiftTimestamps(customerGroups);
			CustomerGroupDAO.getInstance().saveOrUpdateCustomerGroupList(customerGroups, forceUpdate, true);
		}
	}
	
	private void downloadCourses() throws Exception {
		List courses = webService.getCourses();
		if (courses != null) {
			shiftTimestamps(courses);
			CourseDAO.getInstance().saveOrUpdateCourseList(courses, forceUpdate, true);
		}
	}

	private void downloadCookingInstructions() throws Exception {
		List cookingInstructions = webService.getCookingInstructions();
		if (cookingInstructions != null) {
			shiftTimestamps(cookingInstructions);
			CookingInstructionDAO.getInstance().saveOrUpdateCookingInstructionList(cookingInstructions, forceUpdate, true);
		}
	}
	
	private void downloadDeletedData() throws Exception {
		List deletedDataList = webService.getDeletedDataList();
		if (deletedDataList != null) {
			shiftTimestamps(deletedDataList);
			DeletedDataDAO.getInstance().saveOrUpdateDeletedDataList(deletedDataList, forceUpdate, true);
		}
	}
	
	private void downloadAttributes() throws Exception {
		List attributes = webService.getAttributes();
		if (attributes != null) {
			shiftTimestamps(attributes);
			AttributeDAO.getInstance().saveOrUpdateAttributeList(attributes, forceUpdate, true);
		}
	}
	
	private void downloadAttributeGroups() throws Exception {
		List attributes = webService.getAttributeGroups();
		if (attributes != null) {
			shiftTimestamps(attributes);
			AttributeGroupDAO.getInstance().saveOrUpdateAttributeGroupList(attributes, forceUpdate, true);
		}
	}
	
	/**
	 * Tries a single save of the whole list first. If that throws anything at all,
	 * saveImageResources retries the same list one image at a time, and an exception from that
	 * retry leaves this method.
	 */
	private void downloadImageResources() throws Exception {
		List<ImageResource> imageResources = webService.getImageResources();
		if (imageResources != null) {
			try {
				shiftTimestamps(imageResources);
				ImageResourceDAO.getInstance().saveOrUpdateImageResourceList(imageResources, forceUpdate, true);
			} catch (Exception e) {
				saveImageResources(imageResources);
			}
		}
	}
	
	/**
	 * Saves each image on its own. A Hibernate DataException marks that image for shrinking; any
	 * other exception ends the method. Marked images are then shrunk and saved again, and a
	 * failure at that stage, including the PosException from shrinkImageResource, passes up.
	 */
	private void saveImageResources(List<ImageResource> imageResources) throws Exception {
		List<ImageResource> pendingImageResources = new ArrayList<ImageResource>();
		for (ImageResource imageResource : imageResources) {
			try {
				ImageResourceDAO.getInstance().saveOrUpdateImageResource(null, imageResource, forceUpdate, true);
			} catch (DataException e) {
				logMessage("Image size is too big :" + imageResource.getId() + " " + imageResource.getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
				pendingImageResources.add(imageResource);
			}
		}
		
		if (pendingImageResources.size() == 0) {
			return;
		}
		
		logMessage("Trying to resolve big size images...");
		for (ImageResource resource : pendingImageResources) {
			ImageResourceDAO.getInstance().saveOrUpdateImageResource(null, shrinkImageResource(resource), forceUpdate, true);
		}
		logMessage(""); //$NON-NLS-1$
	}

	/**
	 * Leaves an image unchanged when it has no bytes or its size in whole KB is 500 or less. For
	 * example, 512,000 bytes gives 500 and is kept, while 513,024 gives 501 and is shrunk. A
	 * larger image is redrawn by scaleImage from its own size and its bytes are replaced with the
	 * JPEG result. If that JPEG still exceeds 500 KB, a PosException is thrown.
	 */
	private ImageResource shrinkImageResource(ImageResource imageResource) throws Exception {
		byte[] imageBytes = imageResource.getImageBytes();
		if (imageBytes == null) {
			return imageResource;
		}

		int sizeInKB = imageBytes.length / 1024;
		if (sizeInKB > 500) {
			Image originalImage = imageResource.getImage();
			BufferedImage scaledImage = scaleImage(originalImage, false, originalImage.getWidth(null), originalImage.getHeight(null));
			byte[] jpegBytes = toJpegBytes(scaledImage);
			if (jpegBytes != null) {
				sizeInKB = jpegBytes.length / 1024;
				if (sizeInKB > 500) {
					throw new PosException(Messages.getString("ImageUploaderDialog.0")); //$NON-NLS-1$
				}
				imageResource.setImageBytes(jpegBytes);
			}
		}
		return imageResource;
	}

	/**
	 * Draws the image at width by height onto an RGB canvas and encodes it as JPEG. While the
	 * result exceeds 500 KB, the method calls itself with recurse true. That cuts 100 pixels off
	 * the longer side and scales the other side by the same ratio using integer maths; for
	 * example, 1600×1200 becomes 1500×1125 (1200×1500/1600), then 1400×1050. The first call, with
	 * recurse false, tries the size as given.
	 */
	private BufferedImage scaleImage(Image originalImage, boolean recurse, int width, int height) throws IOException {
		if (recurse) {
			if (width > height) {
				int originalWidth = width;
				width = width - 100;
				height = height * width / originalWidth;
			}
			else {
				int originalHeight = height;
				height = height - 100;
				width = width * height / originalHeight;
			}
		}
		// TYPE_INT_RGB has no alpha channel, so drawImage paints transparent pixels with the white
		// background colour, since JPEG cannot hold transparency.
		BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaledImage.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(originalImage, 0, 0, width, height, Color.WHITE, null);
		g.dispose();

		byte[] jpegBytes = toJpegBytes(scaledImage);
		int sizeInKB = jpegBytes.length / 1024;
		if (sizeInKB > 500) {
			jpegBytes = null;
			scaledImage = null;
			return scaleImage(originalImage, true, width, height);
		}
		return scaledImage;
	}
	
	/**
	 * Encodes with ImageIO's jpg writer into memory. The bytes are copied out before
	 * try-with-resources closes the stream.
	 */
	private byte[] toJpegBytes(BufferedImage image) throws IOException {
		try (ByteArrayOutputStream ba = new ByteArrayOutputStream();) {
			ImageIO.write(image, "jpg", ba); //$NON-NLS-1$
			ba.flush();
			return ba.toByteArray();
		}
	}
	
	/**
	 * Always writes to the debug log. An observer, when present, also gets the message, starting
	 * on a new line.
	 */
	private void logMessage(String message) {
		PosLog.debug(getClass(), message);
		
		if (progressObserver == null) {
			return;
		}
		
		progressObserver.printInfo("\n" + message); //$NON-NLS-1$
	}

	/**
	 * Reads the Boolean without risking a null unboxing; it is true only after
	 * downloadCloudSettings.
	 */
	private boolean isCloudSettingsEnabled() {
		return cloudSettings != null && cloudSettings == true;
	}

	/**
	 * To take effect it must be set before downloadAllData, because getUpdatedSyncInfos reads it
	 * when a run starts.
	 */
	public void setDownloadSampleDataForNewStore(boolean downloadSampleData) {
		this.downloadSampleData = downloadSampleData;
	}
}
