/*
 * Sends locally changed POS data to the cloud web service per entity type and records what was
 * sent. Most uploads fetch rows the DAO reports unsynced for fullUpload and syncTime, trim links
 * and fill outlet ids, wrap the list in a GenericEntity and post it to a named endpoint. The
 * returned DataSyncInfo goes to recordStringSync, recordIntSync or recordTicketSync, which stamp
 * the sent ids and save the server time per ref. Fields hold run state shared by the methods: mode
 * flags, timestamps, progress counters and collected syncInfos.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Address;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.CashBreakdown;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CookingInstruction;
import com.telvelix.model.Course;
import com.telvelix.model.CronJob;
import com.telvelix.model.Currency;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.DeclaredTips;
import com.telvelix.model.DeletedData;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.DeliveryCharge;
import com.telvelix.model.DeliveryInstruction;
import com.telvelix.model.Department;
import com.telvelix.model.Discount;
import com.telvelix.model.GiftCard;
import com.telvelix.model.Gratuity;
import com.telvelix.model.GratuityPaymentHistory;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemSize;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.MenuPage;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PizzaCrust;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.Recepie;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Shift;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopFloorTemplate;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.SlideShowImage;
import com.telvelix.model.StockCount;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.StoreSessionControl;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Terminal;
import com.telvelix.model.TerminalType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketType;
import com.telvelix.model.TimedModel;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.VoidItem;
import com.telvelix.model.VoidReason;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.PriceTableItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalTypeDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ProgressObserver;
import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.telvelix.util.ImageUtil;
import com.telvelix.util.XMLTransientUtil;
import com.pelbeno.rest.service.ServiceUtils;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.ws.rs.core.GenericEntity;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Session;

/**
 * All run state lives in instance fields, so the order of calls on one instance matters. The
 * static get() builds a separate instance with no observer for single-record uploads such as
 * uploadOnSaveBookingInfo.
 */
public class CloudDataUploader {

    /**
     * log4j logger used for the debug lines about counts. Info and error lines go through PosLog
     * instead.
     */
    private static Logger logger = Logger.getLogger(CloudDataUploader.class);

    /**
     * May be null. printProgressMessage, showUploadSuccess, logAndPrint, advanceProgress and
     * setProgress check for that and skip output. startUpload, finishUpload and
     * reportBatchProgress call it directly, so the paged uploads need a non-null observer whenever
     * their count is above zero.
     */
    private ProgressObserver progressObserver;
    /**
     * Looked up once in the constructor. Every upload posts through it and reads the DataSyncInfo
     * it returns, except uploadStore and the three relation uploads, which ignore the response.
     */
    private PosWebService posWebService;
    /**
     * Amount added to progressCount by each advanceProgress call. uploadAllData resets it to 1
     * before a run.
     */
    private Integer progressStep = 1;
    /**
     * Running progress value shown to the observer. uploadAllData seeds it from the caller and
     * returns the value reached, so several runs can share one progress bar. uploadLocalSettings
     * restarts it at 0.
     */
    private Integer progressCount = 0;

    /**
     * Passed to every unsynced count and fetch query as the mode flag. uploadLocalSettings forces
     * it to true, and uploadAllData sets it from its argument.
     */
    private boolean fullUpload;
    /**
     * Set into models such as stores, terminal types, customers, modifiers, menu categories, order
     * types and shop tables before they are sent. It is also the base from which uploadTickets
     * derives the gratuity time.
     */
    private Date lastUpdateTime;

    /**
     * Raised only by uploadLocalSettings and never lowered in this class. Once set, later
     * uploadAllData calls on the same instance skip currency, outlet, taxes and addresses, and
     * uploadOutlet sends the outlet even when it is not syncable.
     */
    private boolean settingsOnly;

    /**
     * Rows queued in the current run. startUpload adds a whole count and logUploadCount adds list
     * sizes. uploadAllData resets it, and uploadAllItems reads it only to choose its closing log
     * message.
     */
    private int uploadedCount;
    /**
     * Filter for the unsynced queries and counts. recordStringSync and recordTicketSync also write
     * it as the last sync time of the sent ids. recordIntSync uses the server's time from the
     * response instead.
     */
    private Date syncTime;
    /**
     * Each recorded DataSyncInfo is appended here with its ref set, in upload order.
     * updateStoreLastUpdateTimeProperties replays the list. Nothing in this class clears it, so it
     * keeps growing across runs on the same instance.
     */
    private List<DataSyncInfo> syncInfos = new ArrayList<>();

    /**
     * A null progressObserver is allowed for most paths. lastUpdateTime is stamped on the uploaded
     * models, and syncTime selects the unsynced rows and is written back as their sync time.
     */
    public CloudDataUploader(ProgressObserver progressObserver, Date lastUpdateTime, Date syncTime) {
        this.progressObserver = progressObserver;
        // The web service is looked up here once. uploadOnSaveBookingInfo looks it up again if the
        // field is null.
        this.posWebService = PosWebService.get();
        this.lastUpdateTime = lastUpdateTime;
        this.syncTime = syncTime;
    }

    /**
     * Sends store-level settings only, and marks this instance so that a later uploadAllItems does
     * not send the same types again.
     */
    public void uploadLocalSettings() throws Exception {
        // settingsOnly is raised before uploadOutlet runs below, so that call sends the outlet
        // even when OutletDAO reports it as not syncable.
        this.settingsOnly = true;
        this.fullUpload = true;
        // Progress restarts from zero for the settings pass, regardless of any value a later
        // uploadAllData call continues from.
        progressCount = 0;
        printProgressMessage(Messages.getString("SyncService.76")); //$NON-NLS-1$
        // The server time is read before any upload. Anything changed while the upload is running
        // then stays newer than the recorded time and is picked up next time.
        Date serverTimestamp = StoreDAO.getServerTimestamp();
        // The five settings uploads run in this fixed order. An exception from any of them stops
        // the rest and also skips the Store timestamp write at the end.
        uploadAddress();
        uploadStore();
        uploadOutlet();
        uploadCurrency();
        uploadTaxes();
        // Runs only after all five uploads return normally. A failed pass therefore leaves the
        // previously stored time for the Store type in place.
        GenericDAO.getInstance().updateLastUpdateTimeProperty(Store.class, serverTimestamp);
    }

    /**
     * Resets the per-run counters and continues the progress bar from progressValue. Returns the
     * progress value reached so the caller can continue from it.
     */
    public Integer uploadAllData(boolean fullUpload, Integer progressValue) throws Exception {
        // These assignments replace the values from any earlier run. settingsOnly, syncTime,
        // lastUpdateTime and syncInfos still carry over from earlier calls on this instance.
        this.fullUpload = fullUpload;
        this.progressCount = progressValue;
        // Both counters start fresh, so the nothing-to-upload check at the end reflects only this
        // run.
        uploadedCount = 0;
        progressStep = 1;
        return uploadAllItems();
    }

    /**
     * The order matters. Referenced rows such as outlets, terminal types, order types, departments
     * and menu categories go up before the rows that point to them. The relation uploads run last,
     * once both sides exist on the server.
     */
    private Integer uploadAllItems() throws Exception {
        // These stay null only until the capture methods return. Those methods return an empty
        // list rather than null when nothing changed, so the size checks below handle both cases.
        List<TerminalType> uploadedTerminalTypes = null;
        List<Department> uploadedDepartments = null;
        List<OrderType> uploadedOrderTypes = null;
        PosLog.info(getClass(), "  =======================Starting Upload=======================");
        // Currency and outlet are skipped when this instance has already run uploadLocalSettings,
        // which sends them itself.
        if (!settingsOnly) {
            uploadCurrency();
            uploadOutlet();
        }

        // Sales areas, images, shifts, store sessions, session controls and cash drawers go up
        // before terminals, users, customers and tickets in this sequence.
        uploadSalesAreas();
        uploadImageResources();
        uploadShift();
        uploadStoreSessions();
        uploadStoreSessionControls();
        uploadCashDrawers();

        // Terminal types are captured with their relations here and sent a second time at the end
        // by uploadTerminalTypeRelations.
        uploadedTerminalTypes = uploadTerminalTypes();
        uploadTerminals();
        // Taxes follow the same settings-mode rule as the currency and outlet uploads above.
        if (!settingsOnly)
            uploadTaxes();
        // Order types and departments also return captured copies. Their links are sent by the
        // relation uploads after every other type.
        uploadedOrderTypes = uploadOrderTypes();
        uploadedDepartments = uploadDepartments();
        uploadUserTypes();
        uploadUsers();

        // Balance update transactions are sent just before customers in this order.
        uploadBalanceUpdateTransactions();
        uploadCustomers();

        // Menu building blocks follow in this sequence: multipliers, sizes, crusts and pizza
        // prices, then modifiers, modifier groups, categories, menu groups, attributes and
        // inventory units, and finally menu items.
        uploadMultipliers();
        uploadMenuItemSizes();
        uploadPizzaCrusts();
        uploadPizzaPrices();
        uploadMenuModifiers();
        uploadModifierGroups();
        uploadMenuCategories();
        uploadMenuGroups();
        uploadAttributeGroups();
        uploadAttributes();
        uploadInventoryUnitGroups();
        uploadInventoryUnits();
        uploadMenuItems();
        // Inventory vendors, vendor items, locations, transactions and closing balances come after
        // the menu items, and floors, table statuses, tables and bookings follow them.
        uploadInventoryVendors();
        uploadInventoryVendorItems();
        uploadInventoryLocations();
        uploadInventoryTransactions();
        uploadInventoryClosingBalances();
        uploadShopFloors();
        uploadShopTablesStatus();
        uploadShopTables();
        uploadBookingInfos();

        // Tickets and then standalone transactions are sent after the users, customers, tables and
        // menu data above.
        uploadTickets();
        uploadPosTransactions();
        // Addresses are sent by uploadLocalSettings in settings mode, so they are skipped here.
        if (!settingsOnly) {
            uploadAddress();
        }
        uploadCookingInstructions();
        uploadCourses();

        // The remaining types run in a fixed order. Any of them that throws aborts every later
        // type and the three relation uploads below.
        uploadCustomerGroups();
        uploadCustomPayments();
        uploadDeclaredTips();
        uploadDeliveryAddresses();
        uploadDeliveryCharges();
        uploadDeliveryInstructions();
        uploadDiscounts();
        uploadGiftCards();
        uploadPrinterGroups();
        uploadReportGroups();
        uploadVoidReasons();
        uploadVirtualPrinters();
        uploadShopTableTypes();
        uploadVoidItems();
        uploadRecipes();
        uploadPurchaseOrders();
        uploadStockCounts();
        uploadShopFloorTemplates();
        uploadGratuities();
        uploadGratuityPaymentHistories();
        uploadSlideShowImages();
        uploadPriceTables();
        uploadPriceRules();

        // These lists hold the lazy relation data captured before the main upload stripped it.
        // They are empty when nothing of that type changed.
        if (uploadedDepartments != null && uploadedDepartments.size() > 0) {
            uploadDepartmentRelations(uploadedDepartments);
        }

        if (uploadedOrderTypes != null && uploadedOrderTypes.size() > 0) {
            uploadOrderTypeRelations(uploadedOrderTypes);
        }

        if (uploadedTerminalTypes != null && uploadedTerminalTypes.size() > 0) {
            uploadTerminalTypeRelations(uploadedTerminalTypes);
        }

        // uploadedCount is raised by startUpload and logUploadCount. It stays 0 only if every type
        // found nothing to send.
        if (uploadedCount == 0) {
            logAndPrint("Nothing to upload. Everything is up to date.");
        }
        else {
            PosLog.info(getClass(), "=======================Upload Finished=======================");
        }

        // The caller passes this back as progressValue on its next uploadAllData call so that the
        // bar keeps moving forward.
        return progressCount;
    }

    /**
     * Sends every store row, not just unsynced ones, stamped with lastUpdateTime. Nothing is
     * marked as synced afterwards.
     */
    public void uploadStore() throws Exception {
        // The current value is passed back in, so the bar keeps its position and only the message
        // changes here.
        setProgress(progressCount, Messages.getString("CloudDataUploader.55")); //$NON-NLS-1$
        PosLog.info(getClass(), "");
        List<Store> list = StoreDAO.getInstance().findAll();
        if (list != null) {
            // The stamp is set only in memory, on the rows about to be wrapped. No DAO save
            // happens in this method.
            for (TimedModel model : list) {
                model.setLastUpdateTime(lastUpdateTime);
            }

            // The empty anonymous subclass keeps the List<Store> type argument available at
            // runtime, which JAX-RS needs to serialize a generic list. Every upload below builds
            // its entity the same way.
            GenericEntity<List<Store>> entity = new GenericEntity<List<Store>>(list) {
            };
            // The response is discarded, so no DataSyncInfo for stores reaches syncInfos or the
            // store properties.
            posWebService.uploadData(entity, "store");
        }
    }

    private void uploadStoreSessionControls() throws Exception {
        // A count of zero or less returns before any progress step or sub-progress view is shown.
        int count = getUnSyncCount(StoreSessionControl.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.57")); //$NON-NLS-1$
        // The loop index only counts records. Every pass asks for the first syncBatchSize rows
        // that are still unsynced. It moves forward only because recordStringSync marks the
        // previous batch as synced. If that marking is skipped, the same rows come back again.
        for (int i = 0; i < count; i += syncBatchSize) {
            List<StoreSessionControl> list = GenericDAO.getInstance().findAllUnSyncItem(StoreSessionControl.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Ids come from this batch only, so recordStringSync marks exactly the rows that were
            // just sent.
            List<String> uploadedIds = new ArrayList<>();
            for (StoreSessionControl storeSession : list) {
                uploadedIds.add(storeSession.getId());
            }

            GenericEntity<List<StoreSessionControl>> entity = new GenericEntity<List<StoreSessionControl>>(list) {
            };
            // The string picks the server resource. The returned DataSyncInfo carries the server's
            // last update time, which recordStringSync saves under StoreSessionControl.REF.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "storesessioncontrol");
            recordStringSync(syncInfo, uploadedIds, StoreSessionControl.REF);
            // Reported after marking, with i as the start index of this batch.
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadMenuPages() throws Exception {
        List<String> ids = new ArrayList<>();

        // Single-request upload. All unsynced pages are fetched in one call with no batch limit,
        // unlike the paged types.
        List<MenuPage> menuPageList = GenericDAO.getInstance().findAllUnSyncItem(MenuPage.class, fullUpload, syncTime);
        // Counted before the empty check. logUploadCount ignores null and empty lists, so it adds
        // nothing in that case.
        logUploadCount(menuPageList, " menu page.");
        if (menuPageList == null || menuPageList.isEmpty()) {
            return;
        }
        advanceProgress(Messages.getString("CloudDataUploader.53")); //$NON-NLS-1$
        for (MenuPage page : menuPageList) {
            ids.add(page.getId());
            // Each page is passed to XMLTransientUtil.makeXMLTransient after its id is taken and
            // before the list is wrapped.
            XMLTransientUtil.makeXMLTransient(page);
        }

        GenericEntity<List<MenuPage>> entity = new GenericEntity<List<MenuPage>>(menuPageList) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "menuPage");

        recordStringSync(syncInfo, ids, MenuPage.REF);
        // Reports ids.size(), which equals the page count because every fetched page adds one id.
        showUploadSuccess(ids.size());
    }

    private void uploadPizzaPrices() throws Exception {
        List<String> ids = new ArrayList<>();
        // Pizza prices go up in one request, with the same fetch, record and report steps as menu
        // pages but no transient step.
        List<PizzaPrice> pizzaPrices = GenericDAO.getInstance().findAllUnSyncItem(PizzaPrice.class, fullUpload, syncTime);
        logUploadCount(pizzaPrices, " pizza price.");
        if (pizzaPrices == null || pizzaPrices.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.52")); //$NON-NLS-1$
        for (PizzaPrice pizzaPrice : pizzaPrices) {
            ids.add(pizzaPrice.getId());
        }

        GenericEntity<List<PizzaPrice>> entity = new GenericEntity<List<PizzaPrice>>(pizzaPrices) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "pizzaPrice");

        recordStringSync(syncInfo, ids, PizzaPrice.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadPriceTables() throws Exception {
        int count = getUnSyncCount(PriceTable.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading price table");
        // The step is SyncService.SYNC_BATCH_SIZE, which is the same constant syncBatchSize holds,
        // so the passes match the fetch size. If it were 100 and count were 250, i would take 0,
        // 100 and 200 for three fetches.
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<String> ids = new ArrayList<>();
            List<PriceTable> list = GenericDAO.getInstance().findAllUnSyncItem(PriceTable.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }

            for (PriceTable priceTable : list) {
                // Every table's outlet is overwritten with the current outlet. getCurrentOutletId2
                // throws PosException if no outlet is loaded, which aborts the whole run.
                priceTable.setOutletId(getCurrentOutletId2());
                // Items are loaded through PriceTableItemDAO and attached to the table so that
                // they travel inside the same payload.
                priceTable.setPriceTableItems(PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, true));
                ids.add(priceTable.getId());
            }

            GenericEntity<List<PriceTable>> entity = new GenericEntity<List<PriceTable>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "priceTable");

            recordStringSync(syncInfo, ids, PriceTable.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadPriceRules() throws Exception {
        int count = getUnSyncCount(PriceRule.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading price rule");
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<String> ids = new ArrayList<>();
            List<PriceRule> list = GenericDAO.getInstance().findAllUnSyncItem(PriceRule.class, fullUpload, syncTime, syncBatchSize);
            // Besides startUpload's total, each fetched batch is also passed to logUploadCount
            // here.
            logUploadCount(list, " price rule.");
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (PriceRule priceRule : list) {
                // Each rule is assigned the current outlet before sending, as price tables are.
                priceRule.setOutletId(getCurrentOutletId2());
                ids.add(priceRule.getId());
            }

            GenericEntity<List<PriceRule>> entity = new GenericEntity<List<PriceRule>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "priceRule");

            recordStringSync(syncInfo, ids, PriceRule.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadPizzaCrusts() throws Exception {
        List<String> ids = new ArrayList<>();
        List<PizzaCrust> pizzaCrusts = GenericDAO.getInstance().findAllUnSyncItem(PizzaCrust.class, fullUpload, syncTime);
        // The log suffix comes from the message bundle, while most types pass a literal text.
        logUploadCount(pizzaCrusts, Messages.getString("CloudDataUploader.66")); //$NON-NLS-1$
        if (pizzaCrusts == null || pizzaCrusts.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.51")); //$NON-NLS-1$
        for (PizzaCrust pizzaCrust : pizzaCrusts) {
            ids.add(pizzaCrust.getId());
        }

        GenericEntity<List<PizzaCrust>> entity = new GenericEntity<List<PizzaCrust>>(pizzaCrusts) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "pizzaCrust");

        recordStringSync(syncInfo, ids, PizzaCrust.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadMultipliers() throws Exception {
        List<Multiplier> multipliers = GenericDAO.getInstance().findAllUnSyncItem(Multiplier.class, fullUpload, syncTime);
        logUploadCount(multipliers, Messages.getString("CloudDataUploader.48")); //$NON-NLS-1$
        if (multipliers == null || multipliers.isEmpty()) {
            return;
        }

        // The same bundle key serves as both the log suffix above and the progress message here.
        advanceProgress(Messages.getString("CloudDataUploader.48")); //$NON-NLS-1$

        List<String> ids = new ArrayList<>();
        for (Multiplier multiplier : multipliers) {
            ids.add(multiplier.getId());
        }

        GenericEntity<List<Multiplier>> entity = new GenericEntity<List<Multiplier>>(multipliers) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "multiplier");

        recordStringSync(syncInfo, ids, Multiplier.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadImageResources() throws Exception {
        // Images are sent ten at a time, much smaller than the general sync batch, to keep each
        // request payload down.
        int batchSize = 10;
        // The count decides how many passes run. With 25 unsynced images and a step of 10, i takes
        // 0, 10 and 20, so there are three requests.
        int count = getUnSyncCount(ImageResource.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.56")); //$NON-NLS-1$
        for (int i = 0; i < count; i += batchSize) {
            List<String> ids = new ArrayList<>();
            // The fetch limit matches the loop step of 10, so each pass asks for the next ten
            // unsynced images.
            List<ImageResource> list = GenericDAO.getInstance().findAllUnSyncItem(ImageResource.class, fullUpload, syncTime, batchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (ImageResource model : list) {
                // Shrinking happens before the id is recorded, and the in-memory image data is
                // cleared afterwards so that only the byte form is sent.
                reduceImageSize(model);
                ids.add(model.getId());
                model.setImageData(null);
            }

            GenericEntity<List<ImageResource>> entity = new GenericEntity<List<ImageResource>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "imageResources");

            recordStringSync(syncInfo, ids, ImageResource.REF);
            // The image loop passes its own batch size of 10. With 25 images, the pass at i = 10
            // reports (10+10)/25*100 = 80 percent.
            reportBatchProgress(count, batchSize, i);
        }
        finishUpload(count);
    }

    /**
     * Adds the full unsynced count to uploadedCount before any batch is sent, and assumes
     * progressObserver is present.
     */
    private void startUpload(int count, String message) {
        advanceProgress(message);
        // subProgress is called with no null check, unlike the output helpers that guard against a
        // missing observer.
        progressObserver.subProgress("Total records: " + count);
        logger.debug(message + " Total records: " + count);
        // Adding the whole total up front means uploadedCount is above zero even if a later batch
        // throws.
        uploadedCount += count;
    }

    private void finishUpload(int count) {
        // Reports the count taken before the batches ran, not the number of rows the batches
        // actually fetched.
        showUploadSuccess(count);
        // Hides the sub-progress view that startUpload opened. Like startUpload, it needs an
        // observer.
        progressObserver.hideSubProgressView();
    }

    /**
     * Used by loops that step by syncBatchSize. Image uploads call reportBatchProgress directly
     * with their own batch size.
     */
    private void updateBatchProgress(int totalRecord, int currentRecord) throws Exception {
        // Passing syncBatchSize as the batch size makes the percentage follow the standard fetch
        // size.
        reportBatchProgress(totalRecord, syncBatchSize, currentRecord);
    }

    /**
     * Percent complete after this batch. For example, a total of 50, a batch size of 20 and a
     * current index of 20 give (20+20)/50*100 = 80.
     */
    private void reportBatchProgress(int totalRecord, int recordPerBatch, int currentRecord) throws Exception {
        // The double arithmetic avoids integer division, and the int cast truncates. For example,
        // 39.6 percent is shown as 39.
        progressObserver.subProgress((int) ((((double) (recordPerBatch + currentRecord) / (double) totalRecord) * 100d)),
                "Total records: " + totalRecord);
    }

    private int getUnSyncCount(Class<?> dataClass) {
        GenericDAO genericDAO = GenericDAO.getInstance();
        // Passes the same mode flag and time as the batch queries, which then page through the
        // rows this count covers.
        return genericDAO.getUnSyncItemCount(dataClass, fullUpload, syncTime);
    }

    /**
     * Re-encodes a non-PNG image as PNG and saves it locally. A resource already tagged as PNG, or
     * one with no bytes, is left alone. An IOException is logged and the resource is uploaded as
     * it is.
     */
    private void reduceImageSize(ImageResource imageResource) {
        try {
            // The format tag is read from the resource's property map. Only an exact match with
            // ImageUtil.IMAGE_FORMAT_PNG stops here, and a null or any other value goes on.
            String imageFormat = imageResource.getProperty("imageFormat");
            if (ImageUtil.IMAGE_FORMAT_PNG.equals(imageFormat)) {
                return;
            }

            if (imageResource.getImageBytes() == null || imageResource.getImageBytes().length == 0) {
                return;
            }

            // ImageIO.read returns null when no registered reader understands the bytes. That case
            // skips the block below and leaves the resource unchanged.
            BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(imageResource.getImageBytes()));
            if (bufferedImage != null) {
                // Encodes the decoded image once through ImageUtil to measure its size before
                // deciding whether to shrink it.
                byte[] imageBytes = ImageUtil.convertImageToByteArray(bufferedImage);

                // Only encodings over 1000 KB are reduced. For example, 1,100,000 bytes / 1024 =
                // 1074, so that image is shrunk, while 1,000,000 bytes gives 976 and is kept.
                if ((imageBytes.length / 1024) > 1000) {
                    // Decodes again from the fresh encoding, so reduceImageFileSize works on the
                    // re-encoded pixels.
                    bufferedImage = ImageIO.read(new ByteArrayInputStream(imageBytes));
                    // The longer side is passed as the size argument. For a 3000x2000 image that
                    // is 3000, and for a 1200x1600 image it is 1600.
                    bufferedImage = ImageUtil.reduceImageFileSize(bufferedImage,
                            bufferedImage.getWidth() > bufferedImage.getHeight() ? bufferedImage.getWidth() : bufferedImage.getHeight());
                }

                // The cleared image data, the PNG tag and the new bytes are set together. The tag
                // makes a later call on this resource return at the first check.
                imageResource.setImageData(null);
                imageResource.addProperty("imageFormat", ImageUtil.IMAGE_FORMAT_PNG);
                imageResource.setImageBytes(ImageUtil.convertImageToByteArray(bufferedImage));

                // The local save must not bump the update or sync times. Otherwise the re-encode
                // itself would look like a new edit and the image would be uploaded again.
                imageResource.setUpdateLastUpdateTime(false);
                imageResource.setUpdateSyncTime(false);
                ImageResourceDAO.getInstance().update(imageResource);
            }
        } catch (IOException e) {
            // Only IOException is caught. The resource keeps any changes made before the failure,
            // and the caller still records and uploads it.
            PosLog.error(getClass(), e);
        }
    }

    private void uploadGratuityPaymentHistories() throws Exception {
        int count = getUnSyncCount(GratuityPaymentHistory.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.46")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<String> ids = new ArrayList<>();
            // Gratuity payment histories are paged like the other large types and each row passes
            // through makeXMLTransient.
            List<GratuityPaymentHistory> list = GenericDAO.getInstance().findAllUnSyncItem(GratuityPaymentHistory.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (GratuityPaymentHistory model : list) {
                ids.add(model.getId());
                XMLTransientUtil.makeXMLTransient(model);
            }
            GenericEntity<List<GratuityPaymentHistory>> entity = new GenericEntity<List<GratuityPaymentHistory>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "gratuityPaymentHistory");

            recordStringSync(syncInfo, ids, GratuityPaymentHistory.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadGiftCards() throws Exception {
        int count = getUnSyncCount(GiftCard.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.45")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<GiftCard> list = GenericDAO.getInstance().findAllUnSyncItem(GiftCard.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (GiftCard model : list) {
                // Gift cards are keyed by card number, so those values are what get marked synced.
                ids.add(model.getCardNumber());
            }
            GenericEntity<List<GiftCard>> entity = new GenericEntity<List<GiftCard>>(list) {
            };

            // Sent to the giftCard endpoint. The card numbers gathered above are passed to
            // recordStringSync in place of getId values.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "giftCard");

            recordStringSync(syncInfo, ids, GiftCard.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadDeliveryInstructions() throws Exception {
        int count = getUnSyncCount(DeliveryInstruction.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.47")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<DeliveryInstruction> list = GenericDAO.getInstance().findAllUnSyncItem(DeliveryInstruction.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }

            List<String> ids = new ArrayList<>();
            for (DeliveryInstruction model : list) {
                ids.add(model.getId());
                // Only the linked customer is passed to makeXMLTransient. The instruction itself
                // is sent as it was loaded.
                XMLTransientUtil.makeXMLTransient(model.getCustomer());
            }

            GenericEntity<List<DeliveryInstruction>> entity = new GenericEntity<List<DeliveryInstruction>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "deliveryInstruction");

            recordStringSync(syncInfo, ids, DeliveryInstruction.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadDiscounts() throws Exception {
        int count = getUnSyncCount(Discount.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.44")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<Discount> list = GenericDAO.getInstance().findAllUnSyncItem(Discount.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (Discount model : list) {
                ids.add(model.getId());
                // Discounts go through makeLazy rather than makeXMLTransient before they are sent.
                XMLTransientUtil.makeLazy(model);
            }

            GenericEntity<List<Discount>> entity = new GenericEntity<List<Discount>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "discount");

            recordStringSync(syncInfo, ids, Discount.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadDeliveryCharges() throws Exception {
        int count = getUnSyncCount(DeliveryCharge.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.43")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<DeliveryCharge> list = GenericDAO.getInstance().findAllUnSyncItem(DeliveryCharge.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (DeliveryCharge model : list) {
                // Delivery charges need no preparation beyond collecting ids.
                ids.add(model.getId());
            }

            GenericEntity<List<DeliveryCharge>> entity = new GenericEntity<List<DeliveryCharge>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "deliveryCharge");

            recordStringSync(syncInfo, ids, DeliveryCharge.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadDeliveryAddresses() throws Exception {
        int count = getUnSyncCount(DeliveryAddress.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.42")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<DeliveryAddress> list = GenericDAO.getInstance().findAllUnSyncItem(DeliveryAddress.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (DeliveryAddress model : list) {
                ids.add(model.getId());
                // The customer id is read first so that it survives clearing the customer
                // reference, keeping only the id in the payload.
                String repeatableId = model.getCustomerId();
                model.setCustomer(null);
                model.setCustomerId(repeatableId);
            }

            GenericEntity<List<DeliveryAddress>> entity = new GenericEntity<List<DeliveryAddress>>(list) {
            };

            // After the loop above, each address carries only its customer id and no customer
            // object.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "deliveryAddress");

            recordStringSync(syncInfo, ids, DeliveryAddress.REF);

            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadDeclaredTips() throws Exception {
        int count = getUnSyncCount(DeclaredTips.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.41")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<DeclaredTips> list = GenericDAO.getInstance().findAllUnSyncItem(DeclaredTips.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (DeclaredTips model : list) {
                // Declared tips are sent as fetched, with only their ids collected for marking.
                ids.add(model.getId());
            }

            GenericEntity<List<DeclaredTips>> entity = new GenericEntity<List<DeclaredTips>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "declaredTips");

            recordStringSync(syncInfo, ids, DeclaredTips.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadCustomPayments() throws Exception {
        List<String> ids = new ArrayList<>();

        // Custom payments are few enough to go up in one request with no batch limit.
        List<CustomPayment> list = GenericDAO.getInstance().findAllUnSyncItem(CustomPayment.class, fullUpload, syncTime);
        logUploadCount(list, " custom payment.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.40")); //$NON-NLS-1$
        for (CustomPayment customPayment : list) {
            ids.add(customPayment.getId());
        }

        GenericEntity<List<CustomPayment>> entity = new GenericEntity<List<CustomPayment>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "customPayment");

        recordStringSync(syncInfo, ids, CustomPayment.REF);

        showUploadSuccess(ids.size());
    }

    /**
     * Returns the server-reported last update time in either upload mode.
     */
    private Date getSyncTime(DataSyncInfo syncInfo) {
        return fullUpload ? syncInfo.getLastUpdateTime() : syncInfo.getLastUpdateTime();
    }

    private void uploadCustomerGroups() throws Exception {
        List<String> ids = new ArrayList<>();
        List<CustomerGroup> list = GenericDAO.getInstance().findAllUnSyncItem(CustomerGroup.class, fullUpload, syncTime);
        logUploadCount(list, " customer group.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.39")); //$NON-NLS-1$
        for (CustomerGroup group : list) {
            ids.add(group.getId());
            // Initialization runs before getCustomers is read and before the group is stamped with
            // lastUpdateTime.
            CustomerGroupDAO.getInstance().initialize(group);
            group.setLastUpdateTime(lastUpdateTime);
            // Each member customer goes through makeXMLTransient. makeCustomersTransient skips a
            // null list.
            makeCustomersTransient(group.getCustomers());
        }

        GenericEntity<List<CustomerGroup>> entity = new GenericEntity<List<CustomerGroup>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "customerGroup");

        recordStringSync(syncInfo, ids, CustomerGroup.REF);
        showUploadSuccess(ids.size());
    }

    private void makeCustomersTransient(List<Customer> customers) {
        // A null list is allowed. Elements are passed on as they are, so a null element reaches
        // makeXMLTransient directly.
        if (customers == null)
            return;
        for (Customer c : customers) {
            XMLTransientUtil.makeXMLTransient(c);
        }
    }

    private void uploadCourses() throws Exception {
        List<Course> list = GenericDAO.getInstance().findAllUnSyncItem(Course.class, fullUpload, syncTime);
        logUploadCount(list, " course.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.38")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (Course course : list) {
            // Courses are sent as fetched, in one request.
            ids.add(course.getId());
        }

        GenericEntity<List<Course>> entity = new GenericEntity<List<Course>>(list) {
        };

        DataSyncInfo syncInfo = posWebService.uploadData(entity, "course");

        recordStringSync(syncInfo, ids, Course.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadCookingInstructions() throws Exception {
        List<CookingInstruction> list = GenericDAO.getInstance().findAllUnSyncItem(CookingInstruction.class, fullUpload, syncTime);
        logUploadCount(list, " cooking instructions.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.37")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (CookingInstruction instruction : list) {
            // Cooking instructions are sent as fetched, in one request.
            ids.add(instruction.getId());
        }

        GenericEntity<List<CookingInstruction>> entity = new GenericEntity<List<CookingInstruction>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "cookingInstruction");

        recordStringSync(syncInfo, ids, CookingInstruction.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadDeletedData() throws Exception {
        List<DeletedData> list = GenericDAO.getInstance().findAllUnSyncItem(DeletedData.class, fullUpload, syncTime);
        logUploadCount(list, " deleted data.");
        if (list == null || list.isEmpty()) {
            return;
        }

        // Uses a literal progress message rather than a bundle key.
        advanceProgress("Uploading deleted data...");

        List<String> ids = new ArrayList<>();
        for (DeletedData item : list) {
            ids.add(item.getId());
        }

        GenericEntity<List<DeletedData>> entity = new GenericEntity<List<DeletedData>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "deletedData");

        recordStringSync(syncInfo, ids, DeletedData.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadAttributes() throws Exception {
        List<Attribute> list = GenericDAO.getInstance().findAllUnSyncItem(Attribute.class, fullUpload, syncTime);
        logUploadCount(list, " attribute.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.17")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (Attribute attribute : list) {
            ids.add(attribute.getId());
            // Only the attribute's group is passed to makeXMLTransient, and the attribute itself
            // is sent as loaded.
            XMLTransientUtil.makeXMLTransient(attribute.getGroup());
        }

        GenericEntity<List<Attribute>> entity = new GenericEntity<List<Attribute>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "attribute");

        recordStringSync(syncInfo, ids, Attribute.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadAttributeGroups() throws Exception {
        List<AttributeGroup> list = GenericDAO.getInstance().findAllUnSyncItem(AttributeGroup.class, fullUpload, syncTime);
        logUploadCount(list, " attribute group.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.16")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (AttributeGroup attribute : list) {
            ids.add(attribute.getId());
            // The attributes collection is set to null, so the group goes up without its members.
            // uploadAllItems runs uploadAttributes right after this method.
            attribute.setAttributes(null);
        }

        GenericEntity<List<AttributeGroup>> entity = new GenericEntity<List<AttributeGroup>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "attributeGroup");

        recordStringSync(syncInfo, ids, AttributeGroup.REF);

        showUploadSuccess(ids.size());
    }

    /**
     * Each type is fully initialized first so that getLazyData can capture its relations before
     * makeXMLTransient strips them for the main upload. The captured copies are returned for
     * uploadTerminalTypeRelations.
     */
    private List<TerminalType> uploadTerminalTypes() throws Exception {
        List<String> ids = new ArrayList<>();
        List<TerminalType> uploadedTerminalTypes = new ArrayList<>();
        List<TerminalType> list = GenericDAO.getInstance().findAllUnSyncItem(TerminalType.class, fullUpload, syncTime);
        logUploadCount(list, " terminal type.");
        if (list == null || list.isEmpty()) {
            return uploadedTerminalTypes;
        }

        // Shares the bundle key CloudDataUploader.4 with uploadTerminals, so both steps show the
        // same progress message.
        advanceProgress(Messages.getString("CloudDataUploader.4")); //$NON-NLS-1$

        for (TerminalType modal : list) {
            TerminalTypeDAO.getInstance().initialize(modal);
            modal.setLastUpdateTime(lastUpdateTime);

            // When getLazyData returns null, that type is left out of the relation upload but is
            // still sent and marked here.
            TerminalType uploadedItem = XMLTransientUtil.getLazyData(modal);
            if (uploadedItem != null)
                uploadedTerminalTypes.add(uploadedItem);

            ids.add(modal.getId());
            // The transient step runs after the capture above, so the captured copy is taken
            // before the relations are stripped.
            XMLTransientUtil.makeXMLTransient(modal);
        }
        GenericEntity<List<TerminalType>> entity = new GenericEntity<List<TerminalType>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "terminalType");

        recordStringSync(syncInfo, ids, TerminalType.REF);

        showUploadSuccess(ids.size());

        return uploadedTerminalTypes;
    }

    private void uploadTerminals() throws Exception {
        List<Terminal> list = GenericDAO.getInstance().findAllUnSyncItem(Terminal.class, fullUpload, syncTime);
        logUploadCount(list, " terminal.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.4")); //$NON-NLS-1$
        // Terminals are keyed by Integer ids, so the list is of Integer and goes to recordIntSync
        // below.
        List<Integer> ids = new ArrayList<>();
        for (Terminal terminal : list) {
            // Terminal properties are cleared before sending, and terminals are keyed by Integer
            // ids.
            terminal.setProperties(null);
            ids.add(terminal.getId());
            // Only blank outlet ids are filled, so terminals of another outlet keep their own.
            if (StringUtils.isBlank(terminal.getOutletId()))
                terminal.setOutletId(getCurrentOutletId2());
        }

        GenericEntity<List<Terminal>> entity = new GenericEntity<List<Terminal>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "terminal");

        // recordIntSync stamps the ids with the server time from the response rather than this
        // instance's syncTime.
        recordIntSync(syncInfo, ids, Terminal.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadStoreSessions() throws Exception {
        int count = getUnSyncCount(StoreSession.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.2")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<StoreSession> list = GenericDAO.getInstance().findAllUnSyncItem(StoreSession.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> uploadedIds = new ArrayList<>();
            for (StoreSession storeSession : list) {
                // The session's outlet is always overwritten with the current outlet.
                storeSession.setOutletId(getCurrentOutletId2());
                // Only the closing and opening users are passed to makeXMLTransient. The session
                // is sent with its other fields as loaded.
                XMLTransientUtil.makeXMLTransient(storeSession.getClosedBy());
                XMLTransientUtil.makeXMLTransient(storeSession.getOpenedBy());
                uploadedIds.add(storeSession.getId());
            }

            GenericEntity<List<StoreSession>> entity = new GenericEntity<List<StoreSession>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "storesession");
            recordStringSync(syncInfo, uploadedIds, StoreSession.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    public void uploadTickets() throws Exception {
        // Returns before any progress step when no ticket is unsynced.
        int count = getUnSyncCount(Ticket.class);
        if (count == 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.33")); //$NON-NLS-1$

        // Gratuities get the sync start time with the milliseconds cleared. For example,
        // 10:15:30.742 becomes 10:15:30.000.
        Calendar c = Calendar.getInstance();
        c.setTime(lastUpdateTime);
        c.set(Calendar.MILLISECOND, c.getMinimum(Calendar.MILLISECOND));
        Date gratuityUpdateTime = c.getTime();

        // Each pass fetches the next unsynced tickets again. doSendTicketToCloud marks them
        // synced, and that is what lets the next pass reach new rows. The returned list is used
        // without a null check, so the DAO must return an empty list rather than null.
        for (int i = 0; i < count; i += syncBatchSize) {
            List<Ticket> list = GenericDAO.getInstance().findAllUnSyncItem(Ticket.class, fullUpload, syncTime, syncBatchSize);
            List<Ticket> serviceTickets = new ArrayList<>();
            for (Ticket ticket : list) {
                // Loads the ticket's related data in place before any outlet id or gratuity time
                // is set on it.
                TicketDAO.getInstance().loadFullTicket(ticket);

                Gratuity gratuity = ticket.getGratuity();
                // The ticket, its gratuity and every transaction all receive the current outlet
                // id. getCurrentOutletId2 throws if no outlet is loaded.
                ticket.setOutletId(getCurrentOutletId2());
                if (gratuity != null) {
                    gratuity.setLastUpdateTime(gratuityUpdateTime);
                    gratuity.setOutletId(getCurrentOutletId2());
                }
                if (ticket.getTransactions() != null && ticket.getTransactions().size() > 0) {
                    for (PosTransaction trans : ticket.getTransactions()) {
                        trans.setOutletId(getCurrentOutletId2());
                        // Each transaction is also passed to
                        // ServiceUtils.updatePosTransactionUsingClassType, as
                        // uploadPosTransactions does for standalone transactions.
                        ServiceUtils.updatePosTransactionUsingClassType(trans);
                    }
                }

                // The transient step runs last, after the outlet ids and gratuity time are set on
                // the loaded graph.
                XMLTransientUtil.makeXMLTransient(ticket);

                serviceTickets.add(ticket);
            }
            // One request per batch. An exception here stops the loop and leaves this batch
            // unmarked for the next run.
            doSendTicketToCloud(serviceTickets);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Uses the transaction-specific count and query instead of the generic per-class lookup.
     */
    private void uploadPosTransactions() throws Exception {
        int count = GenericDAO.getInstance().getUnSyncPosTransactionItemCount(fullUpload, syncTime);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.61")); //$NON-NLS-1$

        for (int i = 0; i < count; i += syncBatchSize) {
            // The dedicated query replaces findAllUnSyncItem. Paging still moves forward only
            // because recordStringSync marks each batch below.
            List<PosTransaction> posTransactions = GenericDAO.getInstance().findAllUnSyncPosTransactions(fullUpload, syncTime, syncBatchSize);
            if (posTransactions == null || posTransactions.isEmpty()) {
                continue;
            }

            List<String> uploadedIds = new ArrayList<>();
            for (PosTransaction transaction : posTransactions) {
                // Properties are cleared from each transaction before sending.
                transaction.setProperties(null);
                uploadedIds.add(transaction.getId());
                // Every transaction's outlet is overwritten with the current outlet before the
                // class-type update.
                transaction.setOutletId(getCurrentOutletId2());
                ServiceUtils.updatePosTransactionUsingClassType(transaction);
            }

            GenericEntity<List<PosTransaction>> entity = new GenericEntity<List<PosTransaction>>(posTransactions) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "transactions");
            recordStringSync(syncInfo, uploadedIds, PosTransaction.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Pushes an online-order ticket to the cloud on a background thread and then publishes it over
     * MQTT. Calls for non-online tickets, tickets not flagged for MQTT, null tickets or no cloud
     * configuration do nothing.
     */
    public void uploadTicketIfOnlineOrder(Ticket ticket) {
        if (ticket == null) {
            return;
        }

        // Only tickets whose type number equals the online ticket type are sent.
        if (!ticket.isShouldPublishMqtt() || ticket.getType().intValue() != TicketType.ONLINE.getTypeNo()) {
            return;
        }

        if (!posWebService.isCloudConfigured()) {
            return;
        }

        // Failures are only logged because this runs asynchronously. The ticket is not marked
        // synced here, so the regular sync still picks it up.
        AsyncAction.execute(() -> {
            try {
                // Reloads the ticket by id inside the background task instead of serializing the
                // caller's object directly.
                Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
                XMLTransientUtil.makeXMLTransient(fullTicket);
                // Uses the store's default outlet, not the current outlet that the batch uploads
                // use.
                fullTicket.setOutletId(DataProvider.get().getStore().getDefaultOutletId());
                // Arrays.asList gives a fixed-size one-element list, which is all this single
                // request needs.
                List<Ticket> list = Arrays.asList(fullTicket);

                GenericEntity<List<Ticket>> entity = new GenericEntity<List<Ticket>>(list) {
                };

                PosLog.debug(CloudDataUploader.class, "Ticket uploading: " + fullTicket.getId() + " Gratuity: " + fullTicket.getGratuity());
                // Called with an extra true argument that the batch uploads do not pass. The
                // result is not recorded.
                posWebService.uploadData(entity, "tickets", true);

                // The same one-ticket list is turned into a response string and published on the
                // public topic through the MQTT client.
                String posResponseAsString = ServiceUtils.createPosResponseAsString(list, true);
                OroMqttClient.getInstance().publishData("public", posResponseAsString, true);
            } catch (Throwable e) {
                // Catching Throwable keeps any error from escaping the background task.
                PosLog.error(getClass(), "Failed to upload ticket : " + ticket.getId() + " " + e.getMessage());
            }
        });

    }

    /**
     * Uploads one batch of tickets and then stamps their local sync time. Callers must already
     * have loaded each ticket fully and stripped its non-serializable links. If the upload throws,
     * no ticket is marked, so the whole batch is picked up again on the next run.
     */
    public void doSendTicketToCloud(List<Ticket> list) throws Exception {
        GenericEntity<List<Ticket>> entity = new GenericEntity<List<Ticket>>(list) {
        };
        DataSyncInfo posResp = posWebService.uploadData(entity, "tickets");

        List<String> uploadedIds = new ArrayList<>();
        for (Ticket t : list) {
            // Ids are taken after the upload returns. If uploadData throws, this loop and the
            // marking never run.
            uploadedIds.add(t.getId());
        }
        recordTicketSync(posResp, uploadedIds);
    }

    private void uploadCashDrawers() throws Exception {
        int count = getUnSyncCount(CashDrawer.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.3")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<CashDrawer> list = GenericDAO.getInstance().findAllUnSyncItem(CashDrawer.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            // Each batch goes through sendCashDrawers, which sets the outlet, posts the batch and
            // marks it.
            sendCashDrawers(list);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void sendCashDrawers(List<CashDrawer> list) throws Exception {
        List<String> uploadedIds = new ArrayList<>();
        for (CashDrawer cashDrawer : list) {
            uploadedIds.add(cashDrawer.getId());
            // Every drawer's outlet is overwritten with the current outlet.
            cashDrawer.setOutletId(getCurrentOutletId2());
        }

        GenericEntity<List<CashDrawer>> entity = new GenericEntity<List<CashDrawer>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "cashdrawers");
        recordStringSync(syncInfo, uploadedIds, CashDrawer.REF);
    }

    private void uploadMenuItems() throws Exception {
        int count = getUnSyncCount(MenuItem.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.18")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            // A menu-item query fetches the batch in place of findAllUnSyncItem, with the same
            // mode, time and limit.
            List<MenuItem> list = GenericDAO.getInstance().getUnSyncMenuItems(fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }

            List<String> ids = new ArrayList<>();
            for (MenuItem model : list) {
                ids.add(model.getId());
                // makeTransientCommonMenuItem is the menu-item form of the transient step, applied
                // after the id is taken.
                XMLTransientUtil.makeTransientCommonMenuItem(model);
            }

            GenericEntity<List<MenuItem>> entity = new GenericEntity<List<MenuItem>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "menuitem");

            recordStringSync(syncInfo, ids, MenuItem.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadMenuItemSizes() throws Exception {
        List<MenuItemSize> list = GenericDAO.getInstance().findAllUnSyncItem(MenuItemSize.class, fullUpload, syncTime);
        logUploadCount(list, " menu item size.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.19")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (MenuItemSize model : list) {
            ids.add(model.getId());
        }

        GenericEntity<List<MenuItemSize>> entity = new GenericEntity<List<MenuItemSize>>(list) {
        };
        // Sizes are sent as fetched, in one request to the menuitemsizes endpoint.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "menuitemsizes");

        recordStringSync(syncInfo, ids, MenuItemSize.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadInventoryLocations() throws Exception {
        List<InventoryLocation> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryLocation.class, fullUpload, syncTime);
        logUploadCount(list, " inventory location.");
        if (list == null || list.isEmpty()) {
            return;
        }

        List<String> ids = new ArrayList<>();

        // An iterator is used so that rows can be removed while the list is being walked.
        Iterator<InventoryLocation> iterator = list.iterator();
        // Read once for the whole list from DataProvider.getCurrentOutletId, not through
        // getCurrentOutletId2.
        String id = DataProvider.get().getCurrentOutletId();
        while (iterator.hasNext()) {
            InventoryLocation inventoryLocation = iterator.next();
            // Deleted locations that belong to another outlet are dropped and neither sent nor
            // marked synced. All remaining rows are stamped with the current outlet.
            if (inventoryLocation.isDeleted()) {
                // For example, with current outlet A, a deleted row of outlet B is removed, while
                // a deleted row with a null outlet or outlet A is kept and stamped with A.
                if (inventoryLocation.getOutletId() != null && !inventoryLocation.getOutletId().equals(id)) {
                    iterator.remove();
                    continue;
                }
            }
            inventoryLocation.setOutletId(id);

            ids.add(inventoryLocation.getId());
            XMLTransientUtil.makeXMLTransient(inventoryLocation);
        }

        // The list can become empty after removal, in which case nothing is sent.
        if (list.size() > 0) {
            // Progress moves only when rows remain, so a list emptied by removal shows no step.
            advanceProgress(Messages.getString("CloudDataUploader.26"));
            GenericEntity<List<InventoryLocation>> entity = new GenericEntity<List<InventoryLocation>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventorylocation");

            recordStringSync(syncInfo, ids, InventoryLocation.REF);
            showUploadSuccess(ids.size());
        }
    }

    private void uploadInventoryTransactions() throws Exception {
        int count = getUnSyncCount(InventoryTransaction.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.27")); //$NON-NLS-1$
        for (int i = 0; i < count; i += syncBatchSize) {
            List<InventoryTransaction> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryTransaction.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }

            List<String> ids = new ArrayList<>();
            for (InventoryTransaction model : list) {
                ids.add(model.getId());
                XMLTransientUtil.makeXMLTransient(model);
                // Every transaction's outlet is overwritten after its transient step.
                model.setOutletId(getCurrentOutletId2());
            }

            // Sending and marking go through the public doSendInventoryTransactions, which takes
            // the ids and rows built here.
            doSendInventoryTransactions(ids, list);

            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * The ids must match the rows in list, because only the ids are marked synced after the
     * upload.
     */
    public void doSendInventoryTransactions(List<String> ids, List<InventoryTransaction> list) throws Exception {
        GenericEntity<List<InventoryTransaction>> entity = new GenericEntity<List<InventoryTransaction>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventorytransactions");

        recordStringSync(syncInfo, ids, InventoryTransaction.REF);
    }

    private void uploadInventoryUnitGroups() throws Exception {
        List<InventoryUnitGroup> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryUnitGroup.class, fullUpload, syncTime);
        logUploadCount(list, " inventory unit group.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.22")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (InventoryUnitGroup model : list) {
            // The units collection is cleared. Units go up on their own right after this in
            // uploadInventoryUnits.
            model.setUnits(null);
            ids.add(model.getId());
        }

        GenericEntity<List<InventoryUnitGroup>> entity = new GenericEntity<List<InventoryUnitGroup>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventoryunitgroups");

        recordStringSync(syncInfo, ids, InventoryUnitGroup.REF);
    }

    private void uploadInventoryUnits() throws Exception {
        List<InventoryUnit> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryUnit.class, fullUpload, syncTime);
        logUploadCount(list, " inventory unit.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.23")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (InventoryUnit model : list) {
            ids.add(model.getId());
        }

        GenericEntity<List<InventoryUnit>> entity = new GenericEntity<List<InventoryUnit>>(list) {
        };
        // Units are sent as fetched, in one request.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventoryunits");

        recordStringSync(syncInfo, ids, InventoryUnit.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadInventoryVendors() throws Exception {
        int count = getUnSyncCount(InventoryVendor.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.20")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<InventoryVendor> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryVendor.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (InventoryVendor model : list) {
                ids.add(model.getId());
            }

            GenericEntity<List<InventoryVendor>> entity = new GenericEntity<List<InventoryVendor>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventoryvendors");

            // Vendors are sent as fetched, one batch per request.
            recordStringSync(syncInfo, ids, InventoryVendor.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadInventoryVendorItems() throws Exception {
        int count = getUnSyncCount(InventoryVendorItems.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.21")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<InventoryVendorItems> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryVendorItems.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (InventoryVendorItems model : list) {
                ids.add(model.getId());
                // Each vendor item passes through makeXMLTransient after its id is taken.
                XMLTransientUtil.makeXMLTransient(model);
            }

            GenericEntity<List<InventoryVendorItems>> entity = new GenericEntity<List<InventoryVendorItems>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventoryvendoritems");

            recordStringSync(syncInfo, ids, InventoryVendorItems.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadInventoryClosingBalances() throws Exception {
        int count = getUnSyncCount(InventoryClosingBalance.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.29")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<InventoryClosingBalance> list = GenericDAO.getInstance().findAllUnSyncItem(InventoryClosingBalance.class, fullUpload, syncTime,
                    syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (InventoryClosingBalance model : list) {
                ids.add(model.getId());
                // The outlet comes from DataProvider.getCurrentOutletId here, not from
                // getCurrentOutletId2.
                model.setOutletId(DataProvider.get().getCurrentOutletId());
            }

            GenericEntity<List<InventoryClosingBalance>> entity = new GenericEntity<List<InventoryClosingBalance>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "inventoryclosingbalances");

            recordStringSync(syncInfo, ids, InventoryClosingBalance.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadShopFloors() throws Exception {
        List<ShopFloor> list = GenericDAO.getInstance().findAllUnSyncItem(ShopFloor.class, fullUpload, syncTime);
        logUploadCount(list, " shop floor.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.30")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (ShopFloor model : list) {
            // The floor's own outlet is always overwritten, while its nested tables are filled
            // only when blank.
            model.setOutletId(getCurrentOutletId2());
            ids.add(model.getId());
            XMLTransientUtil.makeXMLTransient(model);

            // Tables nested in a floor without an outlet take the current outlet. Tables that
            // already have one keep it.
            Set<ShopTable> tables = model.getTables();
            if (tables != null && tables.size() > 0) {
                for (ShopTable shopTable : tables) {
                    if (StringUtils.isBlank(shopTable.getOutletId())) {
                        shopTable.setOutletId(getCurrentOutletId2());
                    }
                }
            }
        }

        GenericEntity<List<ShopFloor>> entity = new GenericEntity<List<ShopFloor>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "shopfloors");

        recordStringSync(syncInfo, ids, ShopFloor.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadShopTables() throws Exception {
        int count = getUnSyncCount(ShopTable.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.31")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<ShopTable> list = GenericDAO.getInstance().findAllUnSyncItem(ShopTable.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<Integer> ids = new ArrayList<>();
            for (ShopTable table : list) {
                ids.add(table.getId());
                // Every table's outlet is overwritten, unlike tables nested in a floor, which keep
                // a non-blank outlet.
                table.setOutletId(getCurrentOutletId2());
                XMLTransientUtil.makeXMLTransient(table);

                // Every table in the batch gets the run's lastUpdateTime, repeated once for each
                // table.
                for (TimedModel model : list) {
                    model.setLastUpdateTime(lastUpdateTime);
                }
            }

            GenericEntity<List<ShopTable>> entity = new GenericEntity<List<ShopTable>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "shoptables");
            // Shop tables are Integer keyed, so they are marked through recordIntSync with the
            // server time.
            recordIntSync(syncInfo, ids, ShopTable.REF);
            updateBatchProgress(count, i);
        }

        finishUpload(count);
    }

    public void uploadBookingInfos() throws Exception {
        int count = getUnSyncCount(BookingInfo.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.32")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<BookingInfo> list = GenericDAO.getInstance().findAllUnSyncItem(BookingInfo.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (BookingInfo model : list) {
                ids.add(model.getId());
                // Every booking's outlet is overwritten before its transient step.
                model.setOutletId(getCurrentOutletId2());
                XMLTransientUtil.makeXMLTransient(model);
            }

            GenericEntity<List<BookingInfo>> entity = new GenericEntity<List<BookingInfo>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "bookinginfos");
            recordStringSync(syncInfo, ids, BookingInfo.REF);
            updateBatchProgress(count, i);
        }

        finishUpload(count);
    }

    public void uploadCurrency() throws Exception {
        List<Currency> list = GenericDAO.getInstance().findAllUnSyncItem(Currency.class, fullUpload, syncTime);
        logUploadCount(list, " currency.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.1")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (Currency currency : list) {
            ids.add(currency.getId());
        }

        GenericEntity<List<Currency>> entity = new GenericEntity<List<Currency>>(list) {
        };
        // Currencies go to the currencies endpoint in one request, and their ids are marked under
        // Currency.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "currencies");

        recordStringSync(syncInfo, ids, Currency.REF);
        showUploadSuccess(ids.size());
    }

    public void uploadCashBreakDown() throws Exception {
        List<CashBreakdown> list = GenericDAO.getInstance().findAllUnSyncItem(CashBreakdown.class, fullUpload, syncTime);
        logUploadCount(list, " cash breakdown.");
        if (list == null || list.isEmpty()) {
            return;
        }

        // No progress step is shown for this type, only the success line after marking.
        List<String> ids = new ArrayList<>();
        for (CashBreakdown b : list) {
            ids.add(b.getId());
        }

        GenericEntity<List<CashBreakdown>> entity = new GenericEntity<List<CashBreakdown>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "cashbreakdowns");

        recordStringSync(syncInfo, ids, CashBreakdown.REF);
        showUploadSuccess(ids.size());
    }

    public void uploadShift() throws Exception {
        List<Shift> list = GenericDAO.getInstance().findAllUnSyncItem(Shift.class, fullUpload, syncTime);
        logUploadCount(list, " shift.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.34")); //$NON-NLS-1$
        List<String> uploadedIds = new ArrayList<>();
        for (Shift item : list) {
            uploadedIds.add(item.getId());
            // Only blank outlet ids are filled, so shifts from another outlet keep their own.
            if (StringUtils.isBlank(item.getOutletId()))
                item.setOutletId(getCurrentOutletId2());
        }

        GenericEntity<List<Shift>> entity = new GenericEntity<List<Shift>>(list) {
        };
        // Shifts go in one request, and their ids are marked under Shift.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "shifts");
        recordStringSync(syncInfo, uploadedIds, Shift.REF);
        showUploadSuccess(uploadedIds.size());
    }

    public void uploadShopTablesStatus() throws Exception {
        int count = getUnSyncCount(ShopTableStatus.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading shop table status...");
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<ShopTableStatus> list = GenericDAO.getInstance().findAllUnSyncItem(ShopTableStatus.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<Integer> ids = new ArrayList<>();
            for (ShopTableStatus model : list) {
                ids.add(model.getId());
            }

            GenericEntity<List<ShopTableStatus>> entity = new GenericEntity<List<ShopTableStatus>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "shoptablesstatus");

            // Status rows are Integer keyed and go through recordIntSync.
            recordIntSync(syncInfo, ids, ShopTableStatus.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadModifierGroups() throws Exception {
        int count = getUnSyncCount(ModifierGroup.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.13")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<ModifierGroup> list = GenericDAO.getInstance().findAllUnSyncItem(ModifierGroup.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (ModifierGroup group : list) {
                ids.add(group.getId());
                // Each group passes through makeXMLTransient before the batch is wrapped.
                XMLTransientUtil.makeXMLTransient(group);
            }

            GenericEntity<List<ModifierGroup>> entity = new GenericEntity<List<ModifierGroup>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "modifiergroup");

            recordStringSync(syncInfo, ids, ModifierGroup.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadMenuModifiers() throws Exception {
        int count = getUnSyncCount(MenuModifier.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.12")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<MenuModifier> list = GenericDAO.getInstance().findAllUnSyncItem(MenuModifier.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            Set<String> modifierGroups = new HashSet<>();
            List<String> ids = new ArrayList<>();
            for (MenuModifier modifier : list) {
                ids.add(modifier.getId());
                // Each modifier is initialized and stamped with lastUpdateTime before its groups
                // are trimmed.
                MenuModifierDAO.getInstance().initialize(modifier);
                modifier.setLastUpdateTime(lastUpdateTime);

                // Modifier groups keep only their id data. Their modifier and page lists are
                // cleared so that each modifier's payload does not nest the whole group.
                List<ModifierGroup> groups = modifier.getModifierGroups();
                // A modifier without groups skips the trimming. The continue only moves on to the
                // next modifier in this batch.
                if (groups == null)
                    continue;

                for (ModifierGroup group : groups) {
                    modifierGroups.add(group.getId());
                    group.setModifiers(null);
                    group.setModifierPages(null);
                }
            }

            GenericEntity<List<MenuModifier>> entity = new GenericEntity<List<MenuModifier>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "modifier");

            recordStringSync(syncInfo, ids, MenuModifier.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadMenuGroups() throws Exception {
        int count = getUnSyncCount(MenuGroup.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.15")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<MenuGroup> list = GenericDAO.getInstance().findAllUnSyncItem(MenuGroup.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (MenuGroup group : list) {
                ids.add(group.getId());
                // Each menu group passes through makeXMLTransient before the batch is wrapped.
                XMLTransientUtil.makeXMLTransient(group);
            }

            GenericEntity<List<MenuGroup>> entity = new GenericEntity<List<MenuGroup>>(list) {
            };

            DataSyncInfo syncInfo = posWebService.uploadData(entity, "menugroup");

            recordStringSync(syncInfo, ids, MenuGroup.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadMenuCategories() throws Exception {
        int count = getUnSyncCount(MenuCategory.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.14")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<MenuCategory> list = GenericDAO.getInstance().findAllUnSyncItem(MenuCategory.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (MenuCategory category : list) {
                ids.add(category.getId());
                // initialize returns the instance to change, and its collections are made
                // transient before sending.
                MenuCategory masterData = MenuCategoryDAO.getInstance().initialize(category);
                masterData.setLastUpdateTime(lastUpdateTime);

                // Only the instance returned by initialize is changed here, and the batch list
                // that is sent holds the fetched category objects.
                XMLTransientUtil.makeXMLTransientCollection(masterData);
            }

            GenericEntity<List<MenuCategory>> entity = new GenericEntity<List<MenuCategory>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "menucategory");

            recordStringSync(syncInfo, ids, MenuCategory.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Requires DataProvider to have an outlet. In settings mode the outlet is sent even when the
     * DAO reports it as not syncable.
     */
    private void uploadOutlet() throws Exception {
        OutletDAO dao = OutletDAO.getInstance();
        Outlet outlet = DataProvider.get().getOutlet();
        // Checked before anything else. In a normal run a non-syncable outlet returns at once,
        // with no progress step.
        boolean syncable = dao.isOutletSyncable(outlet.getId());
        if (!settingsOnly && !syncable)
            return;
        dao.initialize(outlet);
        // Store properties are merged in before the timestamp is set and before the outlet is
        // sent.
        applyStoreProperties(outlet);
        outlet.setLastUpdateTime(lastUpdateTime);
        // Departments are cleared so that the outlet payload does not carry the department graph.
        // Department links are sent through uploadDepartmentRelations.
        outlet.setDepartments(null);

        List<String> ids = new ArrayList<>();
        List<Outlet> list = new ArrayList<>();
        ids.add(outlet.getId());
        list.add(outlet);

        advanceProgress(Messages.getString("CloudDataUploader.0")); //$NON-NLS-1$
        GenericEntity<List<Outlet>> entity = new GenericEntity<List<Outlet>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "outlet");

        // The single outlet id is marked under Outlet.REF with this instance's syncTime.
        recordStringSync(syncInfo, ids, Outlet.REF);
        showUploadSuccess(ids.size());
    }

    /**
     * Copies every store property onto the outlet, skipping keys the outlet refuses with
     * UnsupportedOperationException, and copies the tax-inclusive pricing flag.
     */
    private void applyStoreProperties(Outlet outlet) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Store store = StoreDAO.getRestaurant();
        Map<String, String> properties = store.getProperties();
        if (properties != null) {
            Set<String> keySet = properties.keySet();
            for (String key : keySet) {
                try {
                    // Each store entry is offered to the outlet one key at a time, so a refused
                    // key does not stop the others.
                    outlet.addProperty(key, properties.get(key));
                } catch (UnsupportedOperationException e) {

                }
            }
        }
        // The tax-inclusive flag is copied whether or not the store has a property map.
        outlet.setItemPriceIncludesTax(store.isItemPriceIncludesTax());
    }

    private void printProgressMessage(String message) {
        if (progressObserver == null) {
            return;
        }
        // A leading newline starts the message on its own line in the observer's output.
        progressObserver.printInfo("\n" + message);
    }

    /**
     * Taxes and tax groups are checked separately, so groups are still sent when no tax changed.
     */
    public void uploadTaxes() throws Exception {
        List<Tax> list = GenericDAO.getInstance().findAllUnSyncItem(Tax.class, fullUpload, syncTime);
        logUploadCount(list, " tax.");
        if (list != null && !list.isEmpty()) {
            advanceProgress(Messages.getString("CloudDataUploader.10")); //$NON-NLS-1$
            List<String> ids = new ArrayList<>();
            for (Tax tax : list) {
                ids.add(tax.getId());
            }

            GenericEntity<List<Tax>> entity = new GenericEntity<List<Tax>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "tax");

            recordStringSync(syncInfo, ids, Tax.REF);
            showUploadSuccess(ids.size());
        }

        // Tax groups are fetched even when no tax changed, since the tax block above does not
        // return.
        List<String> groupIds = new ArrayList<>();
        List<TaxGroup> taxGroups = GenericDAO.getInstance().findAllUnSyncItem(TaxGroup.class, fullUpload, syncTime);
        logUploadCount(taxGroups, " tax group.");
        if (taxGroups == null || taxGroups.isEmpty()) {
            return;
        }

        advanceProgress("Uploading tax groups...");
        for (TaxGroup taxGroup : taxGroups) {
            groupIds.add(taxGroup.getId());
        }

        GenericEntity<List<TaxGroup>> groupEntity = new GenericEntity<List<TaxGroup>>(taxGroups) {
        };
        DataSyncInfo groupSyncInfo = posWebService.uploadData(groupEntity, "taxgroup");

        recordStringSync(groupSyncInfo, groupIds, TaxGroup.REF);
        showUploadSuccess(groupIds.size());
    }

    private void uploadCustomers() throws Exception {
        int count = getUnSyncCount(Customer.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.11")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<Customer> list = GenericDAO.getInstance().findAllUnSyncItem(Customer.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (Customer customer : list) {
                // Each customer is initialized and stamped before its transient step, in the same
                // order as modifiers and order types.
                CustomerDAO.getInstance().initialize(customer);
                customer.setLastUpdateTime(lastUpdateTime);
                ids.add(customer.getId());
                XMLTransientUtil.makeXMLTransient(customer);
            }

            GenericEntity<List<Customer>> entity = new GenericEntity<List<Customer>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "customer");

            recordStringSync(syncInfo, ids, Customer.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadBalanceUpdateTransactions() throws Exception {
        int count = getUnSyncCount(BalanceUpdateTransaction.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading balance update transaction");
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<BalanceUpdateTransaction> list = GenericDAO.getInstance().findAllUnSyncItem(BalanceUpdateTransaction.class, fullUpload, syncTime,
                    syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (BalanceUpdateTransaction model : list) {
                ids.add(model.getId());
            }

            GenericEntity<List<BalanceUpdateTransaction>> entity = new GenericEntity<List<BalanceUpdateTransaction>>(list) {
            };
            // Balance update transactions are sent as fetched, one batch per request.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "balanceUpdateTransactions");

            recordStringSync(syncInfo, ids, BalanceUpdateTransaction.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Same two-phase pattern as terminal types. The main payload is sent without relations, and
     * the captured copies go to ordertype/categories later.
     */
    private List<OrderType> uploadOrderTypes() throws Exception {
        List<OrderType> uploadedOrderTypes = new ArrayList<>();

        List<OrderType> list = GenericDAO.getInstance().findAllUnSyncItem(OrderType.class, fullUpload, syncTime);
        logUploadCount(list, " order type.");
        if (list == null || list.isEmpty()) {
            return uploadedOrderTypes;
        }

        advanceProgress(Messages.getString("CloudDataUploader.6")); //$NON-NLS-1$

        List<String> ids = new ArrayList<>();
        for (OrderType orderType : list) {
            OrderTypeDAO.getInstance().initialize(orderType);
            orderType.setLastUpdateTime(lastUpdateTime);

            // Captured after initialization and stamping, and before makeXMLTransient strips the
            // relations from the instance being sent.
            OrderType uploadedItem = XMLTransientUtil.getLazyData(orderType);
            if (uploadedItem != null)
                uploadedOrderTypes.add(uploadedItem);

            ids.add(orderType.getId());
            XMLTransientUtil.makeXMLTransient(orderType);
        }

        GenericEntity<List<OrderType>> entity = new GenericEntity<List<OrderType>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "ordertype");

        recordStringSync(syncInfo, ids, OrderType.REF);

        showUploadSuccess(ids.size());

        return uploadedOrderTypes;
    }

    /**
     * Sent only after all referenced rows have been uploaded. The sync result is not recorded, so
     * these links do not move any last update time.
     */
    private void uploadOrderTypeRelations(List<OrderType> orderTypes) throws Exception {
        logUploadCount(orderTypes, " order type -> terminal types and menu categories and departments");
        if (orderTypes == null || orderTypes.isEmpty()) {
            return;
        }

        advanceProgress(" order type -> terminal types and menu categories and departments");

        List<String> ids = new ArrayList<>();
        for (OrderType orderType : orderTypes) {
            // Each captured copy is initialized again and the returned instance is made lazy, but
            // the list sent is still the orderTypes argument.
            OrderType dataForUpload = OrderTypeDAO.getInstance().initialize(orderType);
            ids.add(dataForUpload.getId());

            XMLTransientUtil.makeLazy(dataForUpload);
        }

        GenericEntity<List<OrderType>> entity = new GenericEntity<List<OrderType>>(orderTypes) {
        };
        // The response is discarded, as in the other relation uploads.
        posWebService.uploadData(entity, "ordertype/categories");
    }

    private void uploadTerminalTypeRelations(List<TerminalType> terminalTypes) throws Exception {
        logUploadCount(terminalTypes, " terminal type -> outlets and menu categories");
        if (terminalTypes == null || terminalTypes.isEmpty()) {
            return;
        }

        advanceProgress(" terminal type -> outlets and menu categories");

        List<String> ids = new ArrayList<>();
        for (TerminalType terminalType : terminalTypes) {
            ids.add(terminalType.getId());

            // Unlike order types, these copies are made lazy without being initialized again.
            XMLTransientUtil.makeLazy(terminalType);
        }

        GenericEntity<List<TerminalType>> entity = new GenericEntity<List<TerminalType>>(terminalTypes) {
        };
        // Sent to the terminalType/categories endpoint, and the response is discarded.
        posWebService.uploadData(entity, "terminalType/categories");
    }

    private List<Department> uploadDepartments() throws Exception {
        List<Department> uploadedDepartments = new ArrayList<>();
        List<Department> list = GenericDAO.getInstance().findAllUnSyncItem(Department.class, fullUpload, syncTime);
        logUploadCount(list, " department.");
        if (list == null || list.isEmpty()) {
            return uploadedDepartments;
        }

        advanceProgress("Uploading department");

        List<String> ids = new ArrayList<>();
        for (Department department : list) {
            // Refreshes the department in a new short-lived session and loads its outlets and
            // order types before the session closes, so getLazyData sees them.
            try (Session s = DepartmentDAO.getInstance().createNewSession();) {
                s.refresh(department);
                Hibernate.initialize(department.getOutlets());
                Hibernate.initialize(department.getOrderTypes());
            }
            // Captured before makeXMLTransient so that the relation upload still has the outlet
            // and order type links.
            Department uploadedItem = XMLTransientUtil.getLazyData(department);
            if (uploadedItem != null)
                uploadedDepartments.add(uploadedItem);

            ids.add(department.getId());
            XMLTransientUtil.makeXMLTransient(department);
        }

        GenericEntity<List<Department>> entity = new GenericEntity<List<Department>>(list) {
        };
        // The main payload goes out with relations stripped. The links travel later in
        // uploadDepartmentRelations.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "departments");

        recordStringSync(syncInfo, ids, Department.REF);

        showUploadSuccess(ids.size());

        return uploadedDepartments;
    }

    /**
     * Departments here are the copies returned by uploadDepartments and still carry their outlet
     * and order type links.
     */
    private void uploadDepartmentRelations(List<Department> departments) throws Exception {
        logUploadCount(departments, " department -> outlets and order types");
        if (departments == null || departments.isEmpty()) {
            return;
        }

        advanceProgress(" department -> outlets and order types");
        List<String> ids = new ArrayList<>();
        for (Department department : departments) {
            ids.add(department.getId());
            XMLTransientUtil.makeLazy(department);
        }

        GenericEntity<List<Department>> entity = new GenericEntity<List<Department>>(departments) {
        };
        // The response is discarded, so these links leave syncInfos and the store properties
        // untouched.
        posWebService.uploadData(entity, "departments/orderTypesAndOutlets");
    }

    private void uploadSalesAreas() throws Exception {
        List<SalesArea> list = GenericDAO.getInstance().findAllUnSyncItem(SalesArea.class, fullUpload, syncTime);
        logUploadCount(list, " sales area.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading sales areas..."); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (SalesArea salesArea : list) {
            ids.add(salesArea.getId());
            // Only a blank outlet id is filled, so areas that already belong to an outlet keep it.
            if (StringUtils.isBlank(salesArea.getOutletId()))
                salesArea.setOutletId(getCurrentOutletId2());
        }

        GenericEntity<List<SalesArea>> entity = new GenericEntity<List<SalesArea>>(list) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "salesAreas");

        recordStringSync(syncInfo, ids, SalesArea.REF);

        showUploadSuccess(ids.size());
    }

    private void uploadReportGroups() throws Exception {
        List<ReportGroup> list = GenericDAO.getInstance().findAllUnSyncItem(ReportGroup.class, fullUpload, syncTime);
        logUploadCount(list, " report group.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading report group...");
        List<String> ids = new ArrayList<>();
        for (ReportGroup group : list) {
            ids.add(group.getId());
        }

        GenericEntity<List<ReportGroup>> entity = new GenericEntity<List<ReportGroup>>(list) {
        };

        // Report groups go up in one request and are marked under ReportGroup.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "reportGroups");
        recordStringSync(syncInfo, ids, ReportGroup.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadPrinterGroups() throws Exception {
        List<PrinterGroup> list = GenericDAO.getInstance().findAllUnSyncItem(PrinterGroup.class, fullUpload, syncTime);
        logUploadCount(list, " printer group.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading printer group...");
        List<String> ids = new ArrayList<>();
        for (PrinterGroup group : list) {
            ids.add(group.getId());
        }

        GenericEntity<List<PrinterGroup>> entity = new GenericEntity<List<PrinterGroup>>(list) {
        };

        // Printer groups go up in one request and are marked under PrinterGroup.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "printerGroups");
        recordStringSync(syncInfo, ids, PrinterGroup.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadVoidReasons() throws Exception {
        List<VoidReason> list = GenericDAO.getInstance().findAllUnSyncItem(VoidReason.class, fullUpload, syncTime);
        logUploadCount(list, " void reason.");

        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading void reason...");
        List<String> ids = new ArrayList<>();
        for (VoidReason model : list) {
            ids.add(model.getId());
        }

        GenericEntity<List<VoidReason>> entity = new GenericEntity<List<VoidReason>>(list) {
        };

        // Void reasons go up in one request and are marked under VoidReason.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "voidReasons");
        recordStringSync(syncInfo, ids, VoidReason.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadVirtualPrinters() throws Exception {
        List<VirtualPrinter> list = GenericDAO.getInstance().findAllUnSyncItem(VirtualPrinter.class, fullUpload, syncTime);
        logUploadCount(list, " virtual printer.");

        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading printers...");
        List<String> ids = new ArrayList<>();
        for (VirtualPrinter printer : list) {
            ids.add(printer.getId());
        }

        GenericEntity<List<VirtualPrinter>> entity = new GenericEntity<List<VirtualPrinter>>(list) {
        };

        // Virtual printers go to the printers endpoint and are marked under VirtualPrinter.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "printers");
        recordStringSync(syncInfo, ids, VirtualPrinter.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadShopTableTypes() throws Exception {
        List<ShopTableType> list = GenericDAO.getInstance().findAllUnSyncItem(ShopTableType.class, fullUpload, syncTime);
        logUploadCount(list, " shop table type.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading table types...");
        List<String> ids = new ArrayList<>();
        for (ShopTableType type : list) {
            ids.add(type.getId());
        }

        GenericEntity<List<ShopTableType>> entity = new GenericEntity<List<ShopTableType>>(list) {
        };

        // Table types go up in one request and are marked under ShopTableType.REF.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "shopTableTypes");
        recordStringSync(syncInfo, ids, ShopTableType.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadActionHistories() throws Exception {
        int count = getUnSyncCount(ActionHistory.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading action histories...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<ActionHistory> list = GenericDAO.getInstance().findAllUnSyncItem(ActionHistory.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (ActionHistory history : list) {
                // Both the history and its performer get the current outlet. The performer update
                // is guarded against null.
                history.setOutletId(getCurrentOutletId2());
                if (history.getPerformer() != null) {
                    history.getPerformer().setOutletId(getCurrentOutletId2());
                }
                XMLTransientUtil.makeXMLTransient(history.getPerformer());
                ids.add(history.getId());
            }

            GenericEntity<List<ActionHistory>> entity = new GenericEntity<List<ActionHistory>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "actionHistories");
            recordStringSync(syncInfo, ids, ActionHistory.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void showUploadSuccess(int count) {
        if (progressObserver == null) {
            return;
        }
        // Prints the count on the same line as the preceding step message, since no newline is
        // added.
        progressObserver.printInfo(" (" + count + "): success");
    }

    private void uploadVoidItems() throws Exception {
        int count = getUnSyncCount(VoidItem.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading void items...");
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<VoidItem> list = GenericDAO.getInstance().findAllUnSyncItem(VoidItem.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (VoidItem voidItem : list) {
                ids.add(voidItem.getId());
            }

            GenericEntity<List<VoidItem>> entity = new GenericEntity<List<VoidItem>>(list) {
            };
            // Void items are sent as fetched, one batch per request.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "voidItems");

            recordStringSync(syncInfo, ids, VoidItem.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadRecipes() throws Exception {
        int count = getUnSyncCount(Recepie.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading recipes...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<Recepie> list = GenericDAO.getInstance().findAllUnSyncItem(Recepie.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (Recepie recepie : list) {
                // Recipes go through makeLazy before their ids are collected.
                XMLTransientUtil.makeLazy(recepie);
                ids.add(recepie.getId());
            }

            GenericEntity<List<Recepie>> entity = new GenericEntity<List<Recepie>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "recipes");

            recordStringSync(syncInfo, ids, Recepie.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadPurchaseOrders() throws Exception {
        int count = getUnSyncCount(PurchaseOrder.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading purchase orders...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<PurchaseOrder> list = GenericDAO.getInstance().findAllUnSyncItem(PurchaseOrder.class, fullUpload, syncTime, syncBatchSize);
            // Besides startUpload's total, each batch is also passed to logUploadCount.
            logUploadCount(list, " purchase order.");
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (PurchaseOrder order : list) {
                XMLTransientUtil.makeLazy(order);
                order.setOutletId(getCurrentOutletId2());
                ids.add(order.getId());
            }

            GenericEntity<List<PurchaseOrder>> entity = new GenericEntity<List<PurchaseOrder>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "purchaseOrders");

            recordStringSync(syncInfo, ids, PurchaseOrder.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadStockCounts() throws Exception {
        int count = getUnSyncCount(StockCount.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading stock counts...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<StockCount> list = GenericDAO.getInstance().findAllUnSyncItem(StockCount.class, fullUpload, syncTime, syncBatchSize);
            logUploadCount(list, " stock count.");
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (StockCount stockCount : list) {
                XMLTransientUtil.makeLazy(stockCount);
                ids.add(stockCount.getId());
                // Each stock count is made lazy and then given the current outlet.
                stockCount.setOutletId(getCurrentOutletId2());
            }

            GenericEntity<List<StockCount>> entity = new GenericEntity<List<StockCount>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "stockCounts");

            recordStringSync(syncInfo, ids, StockCount.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadShopFloorTemplates() throws Exception {
        int count = getUnSyncCount(ShopFloorTemplate.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading shop floor templates...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<ShopFloorTemplate> list = GenericDAO.getInstance().findAllUnSyncItem(ShopFloorTemplate.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (ShopFloorTemplate template : list) {
                // Each template passes through makeXMLTransient before its id is collected.
                XMLTransientUtil.makeXMLTransient(template);
                ids.add(template.getId());
            }

            GenericEntity<List<ShopFloorTemplate>> entity = new GenericEntity<List<ShopFloorTemplate>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "shopFloorTemplates");

            recordStringSync(syncInfo, ids, ShopFloorTemplate.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadCronJobs() throws Exception {
        List<CronJob> list = GenericDAO.getInstance().findAllUnSyncItem(CronJob.class, fullUpload, syncTime);
        logUploadCount(list, " cron job.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading cron jobs...");
        List<String> ids = new ArrayList<>();
        for (CronJob job : list) {
            ids.add(job.getId());
        }

        GenericEntity<List<CronJob>> entity = new GenericEntity<List<CronJob>>(list) {
        };

        DataSyncInfo syncInfo = posWebService.uploadData(entity, "cronJobs");
        recordStringSync(syncInfo, ids, CronJob.REF);
        // Reports list.size(), which equals ids.size() because every job adds one id.
        showUploadSuccess(list.size());
    }

    private void uploadGratuities() throws Exception {
        int count = getUnSyncCount(Gratuity.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, "Uploading gratuities...");

        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<Gratuity> list = GenericDAO.getInstance().findAllUnSyncItem(Gratuity.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (Gratuity gratuity : list) {
                ids.add(gratuity.getId());
                // Only blank outlet ids are filled, using DataProvider's current outlet id.
                if (StringUtils.isBlank(gratuity.getOutletId())) {
                    gratuity.setOutletId(DataProvider.get().getCurrentOutletId());
                }
            }

            GenericEntity<List<Gratuity>> entity = new GenericEntity<List<Gratuity>>(list) {
            };
            // Gratuities go to the gratuity endpoint and are marked under Gratuity.REF.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "gratuity");

            recordStringSync(syncInfo, ids, Gratuity.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);

    }

    private void uploadSlideShowImages() throws Exception {
        List<SlideShowImage> list = GenericDAO.getInstance().findAllUnSyncItem(SlideShowImage.class, fullUpload, syncTime);
        logUploadCount(list, " slide images.");

        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress("Uploading slide images...");
        List<String> ids = new ArrayList<>();
        for (SlideShowImage slideShow : list) {
            ids.add(slideShow.getId());
        }

        GenericEntity<List<SlideShowImage>> entity = new GenericEntity<List<SlideShowImage>>(list) {
        };

        DataSyncInfo syncInfo = posWebService.uploadData(entity, "slideShowImages");
        // No success line is printed for slide images after marking.
        recordStringSync(syncInfo, ids, SlideShowImage.REF);
    }

    private void uploadUserTypes() throws Exception {
        List<UserType> list = GenericDAO.getInstance().findAllUnSyncItem(UserType.class, fullUpload, syncTime);
        logUploadCount(list, " user type.");
        if (list == null || list.isEmpty()) {
            return;
        }

        advanceProgress(Messages.getString("CloudDataUploader.8")); //$NON-NLS-1$
        List<String> ids = new ArrayList<>();
        for (UserType model : list) {
            ids.add(model.getId());
        }

        GenericEntity<List<UserType>> entity = new GenericEntity<List<UserType>>(list) {
        };
        // User types go up in one request before uploadUsers runs in uploadAllItems.
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "usertypes");

        recordStringSync(syncInfo, ids, UserType.REF);
        showUploadSuccess(ids.size());
    }

    private void uploadUsers() throws Exception {
        int count = getUnSyncCount(User.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.9")); //$NON-NLS-1$

        for (int i = 0; i < count; i += syncBatchSize) {
            List<User> list = GenericDAO.getInstance().findAllUnSyncItem(User.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (User user : list) {
                ids.add(user.getId());
                // Every user's outlet is overwritten before the transient step.
                user.setOutletId(getCurrentOutletId2());
                XMLTransientUtil.makeXMLTransient(user);
            }

            GenericEntity<List<User>> entity = new GenericEntity<List<User>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "users");
            recordStringSync(syncInfo, ids, User.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Throws PosException when no outlet is loaded, which aborts the upload that is under way.
     */
    private String getCurrentOutletId2() {
        Outlet outlet = DataProvider.get().getOutlet();
        if (outlet == null) {
            // PosException must be unchecked, since this method declares no throws clause, so it
            // passes up through every upload that calls this method.
            throw new PosException(Messages.getString("CloudDataUploader.63"));
        }
        return outlet.getId();
    }

    /**
     * Uploader with no progress observer and both the update and sync times set to now. It suits
     * one-off calls such as uploadOnSaveBookingInfo.
     */
    public static CloudDataUploader get() {
        // One Date serves as both times, so records stamped and marked by this instance share the
        // same moment.
        java.util.Date now = new Date();
        return new CloudDataUploader(null, now, now);
    }

    /**
     * Returns quietly when the cloud is not connected. Otherwise it sends this single booking and
     * marks it synced.
     */
    public void uploadOnSaveBookingInfo(BookingInfo bookingInfo) throws Exception {
        if (!Application.getInstance().isCloudConnected()) {
            return;
        }

        List<String> ids = new ArrayList<>();

        List<BookingInfo> bookingList = new ArrayList<BookingInfo>();
        // The booking is passed to makeXMLTransient before it is wrapped for the single request.
        XMLTransientUtil.makeXMLTransient(bookingInfo);
        bookingList.add(bookingInfo);
        ids.add(bookingInfo.getId());

        // posWebService is fetched again if it is absent, so this method works on instances whose
        // field was never set.
        if (this.posWebService == null) {
            this.posWebService = PosWebService.get();
        }

        GenericEntity<List<BookingInfo>> entity = new GenericEntity<List<BookingInfo>>(bookingList) {
        };
        DataSyncInfo syncInfo = posWebService.uploadData(entity, "bookinginfos");
        // The id is marked with this instance's syncTime, which get() sets to the same moment as
        // lastUpdateTime.
        recordStringSync(syncInfo, ids, BookingInfo.REF);
    }

    public void uploadAddress() throws Exception {
        int count = getUnSyncCount(Address.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.35")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<Address> list = GenericDAO.getInstance().findAllUnSyncItem(Address.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (Address address : list) {
                ids.add(address.getId());
            }

            GenericEntity<List<Address>> entity = new GenericEntity<List<Address>>(list) {
            };
            // Addresses are sent as fetched, one batch per request.
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "address");

            recordStringSync(syncInfo, ids, Address.REF);

            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    private void uploadAttendenceHistories() throws Exception {
        int count = getUnSyncCount(AttendenceHistory.class);
        if (count <= 0) {
            return;
        }
        startUpload(count, Messages.getString("CloudDataUploader.36")); //$NON-NLS-1$
        for (int i = 0; i < count; i += SyncService.SYNC_BATCH_SIZE) {
            List<AttendenceHistory> list = GenericDAO.getInstance().findAllUnSyncItem(AttendenceHistory.class, fullUpload, syncTime, syncBatchSize);
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            for (AttendenceHistory model : list) {
                ids.add(model.getId());
                // The terminal id is kept and the terminal object is dropped, so only the id is
                // sent.
                Integer terminalId = model.getTerminalId();
                model.setTerminal(null);
                model.setTerminalId(terminalId);
                // Every history row's outlet is overwritten, and only its user is passed to
                // makeXMLTransient.
                model.setOutletId(getCurrentOutletId2());
                XMLTransientUtil.makeXMLTransient(model.getUser());
            }

            GenericEntity<List<AttendenceHistory>> entity = new GenericEntity<List<AttendenceHistory>>(list) {
            };
            DataSyncInfo syncInfo = posWebService.uploadData(entity, "attendenceHistory");

            recordStringSync(syncInfo, ids, AttendenceHistory.REF);
            updateBatchProgress(count, i);
        }
        finishUpload(count);
    }

    /**
     * Writes every last update time collected during this run into the store properties in one
     * save.
     */
    public void updateStoreLastUpdateTimeProperties() {
        Store restaurant = StoreDAO.getRestaurant();
        GenericDAO genericDAO = GenericDAO.getInstance();
        // The store is loaded once, and every collected ref and time is applied to it before the
        // one save below.
        for (DataSyncInfo syncInfo : syncInfos) {
            genericDAO.updateLastUpdateTimeProperty(restaurant, syncInfo.getRef(), syncInfo.getLastUpdateTime());
        }
        genericDAO.saveOrUpdate(restaurant);
    }

    /**
     * Integer-keyed variant. Unlike recordStringSync, it takes its time from the server's
     * DataSyncInfo and has no early return on an empty list.
     */
    private void recordIntSync(DataSyncInfo syncInfo, List<Integer> ids, String ref) {
        GenericDAO genericDAO = GenericDAO.getInstance();
        // This local variable shadows the field and holds the server's last update time from the
        // response.
        Date syncTime = getSyncTime(syncInfo);
        genericDAO.updateItemsLastSyncTimeByInt(syncTime, ids, ref);
        syncInfo.setRef(ref);
        // Queued for updateStoreLastUpdateTimeProperties and then saved immediately by
        // saveSyncInfo.
        syncInfos.add(syncInfo);
        saveSyncInfo(syncInfo, genericDAO);
    }

    /**
     * Marks the given ids as synced at this uploader's syncTime and stores the server's last
     * update time for ref in the store properties. An empty or null id list returns before
     * syncInfos is touched.
     */
    private void recordStringSync(DataSyncInfo syncInfo, List<String> ids, String ref) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        int size = ids.size();
        // ids are updated in chunks of this size
        int batch = 12000;

        GenericDAO genericDAO = GenericDAO.getInstance();
        // Large id lists are marked in slices of 12000 so that each update statement stays
        // bounded. For example, 25000 ids are marked as [0,12000), [12000,24000) and
        // [24000,25000).
        if (size > batch) {
            for (int i = 0; i < size; i = i + batch) {
                List<String> syncIds = null;
                // A final slice shorter than batch runs up to size, so subList never goes past the
                // end of the list.
                if (size - i < batch) {
                    syncIds = ids.subList(i, size);
                }
                else {
                    syncIds = ids.subList(i, i + batch);
                }
                genericDAO.updateItemsLastSyncTime(syncTime, syncIds, ref);
            }
        }
        else {
            genericDAO.updateItemsLastSyncTime(syncTime, ids, ref);
        }

        // ref is set on the response object before it is queued, so a later replay knows which
        // type the time belongs to.
        syncInfo.setRef(ref);
        syncInfos.add(syncInfo);
        saveSyncInfo(syncInfo, genericDAO);
    }

    /**
     * Same slicing as recordStringSync, but it uses the ticket-specific update and always records
     * the result under Ticket.REF.
     */
    private void recordTicketSync(DataSyncInfo syncInfo, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        int size = ids.size();
        int batch = 12000;

        GenericDAO genericDAO = GenericDAO.getInstance();
        if (size > batch) {
            for (int i = 0; i < size; i = i + batch) {
                List<String> syncIds = null;
                if (size - i < batch) {
                    syncIds = ids.subList(i, size);
                }
                else {
                    syncIds = ids.subList(i, i + batch);
                }
                // updateTicketsLastSyncTime is called with this instance's syncTime, one slice at
                // a time.
                genericDAO.updateTicketsLastSyncTime(syncTime, syncIds);
            }
        }
        else {
            genericDAO.updateTicketsLastSyncTime(syncTime, ids);
        }

        // The ref is fixed to Ticket.REF, whatever DataSyncInfo the server returned.
        syncInfo.setRef(Ticket.REF);
        syncInfos.add(syncInfo);
        saveSyncInfo(syncInfo, genericDAO);
    }

    /**
     * Persists the server's last update time for this ref straight away, so that a crash later in
     * the run keeps the progress made so far. A failure here is logged and the upload goes on.
     */
    private void saveSyncInfo(DataSyncInfo syncInfo, GenericDAO genericDAO) {
        try {
            Store restaurant = StoreDAO.getRestaurant();
            // The store is loaded fresh and saved on every call, so each batch costs one extra
            // store save.
            genericDAO.updateLastUpdateTimeProperty(restaurant, syncInfo.getRef(), syncInfo.getLastUpdateTime());
            genericDAO.saveOrUpdate(restaurant);
        } catch (Exception ex) {
            PosLog.error(getClass(), String.format("Could not update %s.lastUpdateTime in store properties.", syncInfo.getRef()));
        }
    }

    /**
     * Empty or null lists add nothing, so uploadedCount stays 0 when every type is up to date.
     */
    private void logUploadCount(List<?> items, String model) {
        if (items == null || items.size() == 0) {
            return;
        }
        logger.debug("  Uploading " + items.size() + model);
        // Adds the list size, so a type fetched in one request counts all its rows.
        uploadedCount += items.size();
    }

    private void logAndPrint(String message) {
        // Always logged. It is printed only when an observer exists.
        PosLog.info(getClass(), message);
        if (progressObserver == null) {
            return;
        }
        progressObserver.printInfo("\n" + message);
    }

    /**
     * The progress value moves forward even without an observer, so the returned count stays
     * consistent. Observer errors are logged so that they never stop an upload.
     */
    private void advanceProgress(String message) {
        try {
            // For example, with progressStep 1 and a starting value of 5, three calls show 6, 7
            // and 8.
            progressCount += progressStep;
            if (progressObserver == null) {
                return;
            }
            progressObserver.progress(progressCount, message);
            progressObserver.printInfo("\n" + message);
        } catch (Exception e) {
            PosLog.error(getClass(), e);
        }
    }

    /**
     * Sets the absolute progress value, which later advanceProgress calls build on.
     */
    private void setProgress(Integer progressValue, String message) throws Exception {
        // Stored even without an observer, so the value uploadAllItems returns still reflects it.
        this.progressCount = progressValue;
        if (progressObserver == null) {
            return;
        }
        this.progressObserver.progress(progressValue, message);
    }

    /**
     * The general batch size for paged uploads. ImageResource uses its own smaller size.
     */
    private static final int syncBatchSize = SyncService.SYNC_BATCH_SIZE;

}
