/*
 * Fetches store data from a remote service over HTTP with a Jersey client and pushes local store
 * sessions, cash drawers, terminals and tickets back to it, after first registering or logging the
 * store in. Every fetch goes through doGetRequest, which appends the parameters built by
 * getConnectionProperties to the query string. Those parameters are the device id, customer id,
 * stored user email and password, and, when one is stored, a last update time for the entity
 * class. Any status other than 200 is rejected. Uploads go through uploadData, which posts a
 * GenericEntity to "<pathInfo>/save" and throws on any non-2xx status, and callers mark row ids as
 * synced through GenericDAO only after it returns. Before an upload, the makeXMLTransient
 * overloads cut back-references and heavy associations out of loaded objects, so the serialized
 * graph carries ids rather than parent objects. The URL and credentials are read from store
 * properties on each call, and the instance holds no fields.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Address;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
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
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.DeliveryCharge;
import com.telvelix.model.Department;
import com.telvelix.model.Discount;
import com.telvelix.model.GiftCard;
import com.telvelix.model.Gratuity;
import com.telvelix.model.GratuityPaymentHistory;
import com.telvelix.model.ImageResource;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemInventoryStatus;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuItemSize;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.MenuPage;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.PizzaCrust;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceShift;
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
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.VoidItem;
import com.telvelix.model.VoidReason;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.XMLTransientUtil;
import com.google.gson.GsonBuilder;
import com.pelbeno.rest.service.PosResponse;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.hibernate.Hibernate;

public class PosWebService {
	/**
	 * Reads the URL, user name and password from the restaurant Store's "web.service.*" properties
	 * and uses the current terminal's id. It then runs the same login request the cloud setup
	 * uses.
	 */
	public PosResponse checkConnection() throws Exception {
		Store store = StoreDAO.getRestaurant();
		Terminal terminal = DataProvider.get().getCurrentTerminal();
		String serviceURL = store.getProperty("web.service.url");
		String userName = store.getProperty("web.service.username");
		String password = store.getProperty("web.service.password");
		return checkConnection(serviceURL, userName, password, String.valueOf(terminal.getId()));
	}

	/**
	 * A connection check is a full login. It only succeeds when the server can be reached and also
	 * accepts the credentials and terminal id.
	 */
	public PosResponse checkConnection(String url, String adminUserName, String adminPassword, String terminalId) throws Exception {
		PosResponse response = login(url, adminUserName, adminPassword, terminalId);
		return response;
	}

	/**
	 * Posts the four values as a form map to url + "/service/store/login" and parses the JSON body
	 * into a PosResponse. An empty body yields null rather than a response object, so callers must
	 * check for null.
	 */
	public PosResponse login(String url, String adminUserName, String adminPassword, String terminalId) throws Exception {
		try {
			Client client = createWebClient();

			// The server reads these exact keys. Note that the terminal id uses the camel-case key
			// "terminalId", while the other keys use underscores.
			MultivaluedMap map = new MultivaluedMapImpl();
			map.add("device_id", DataProvider.get().getMqttDeviceId());
			map.add("user_email", adminUserName);
			map.add("password", adminPassword);
			map.add("terminalId", terminalId);

			WebResource webResource = client.resource(url + "/service/store/login");
			ClientResponse response = (ClientResponse) webResource.accept(new String[] { MediaType.APPLICATION_JSON }).post(ClientResponse.class, map);

			// Only status 200 is accepted here. For example, a 401 raises a RuntimeException whose
			// text is the localized message followed by "401".
			if (response.getStatus() != 200) {
				throw new RuntimeException(Messages.getString("PosWebService.72") //$NON-NLS-1$
						+ response.getStatus());
			}

			PosResponse posResponse = createResponseFromEntity(response);

			return posResponse;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Validates the inputs before any network call. The first failed check decides which localized
	 * PosException is thrown, and the checks run in this order: empty url, empty user name, user
	 * name that is not an email address, empty password. The store name is passed on without any
	 * check.
	 */
	public PosResponse register(String url, String storeName, String adminUserName, String adminPassword) throws Exception {
		try {
			if (StringUtils.isEmpty(url)) {
				throw new PosException(Messages.getString("CloudLoginPanel.0")); //$NON-NLS-1$
			}
			if (StringUtils.isEmpty(adminUserName)) {
				throw new PosException(Messages.getString("CloudLoginPanel.1")); //$NON-NLS-1$
			}
			if (!EmailValidator.getInstance().isValid(adminUserName)) {
				throw new PosException(Messages.getString("CloudLoginPanel.3")); //$NON-NLS-1$
			}
			if (StringUtils.isEmpty(adminPassword)) {
				throw new PosException(Messages.getString("CloudLoginPanel.4")); //$NON-NLS-1$
			}

			Client client = createWebClient();

			MultivaluedMap map = new MultivaluedMapImpl();
			map.add("store_name", storeName);
			map.add("user_email", adminUserName);
			map.add("password", adminPassword);
			// Sent as the literal string "false", so the remote store is created without sample
			// records.
			map.add("create_sample_data", "false");

			WebResource webResource = client.resource(url + "/service/store/register");
			ClientResponse response = (ClientResponse) webResource.accept(new String[] { MediaType.APPLICATION_JSON }).post(ClientResponse.class, map);

			// Validation PosExceptions raised above pass through the catch block unchanged. Only a
			// non-200 reply produces this RuntimeException, which carries the status code.
			if (response.getStatus() != 200) {
				throw new RuntimeException(Messages.getString("PosWebService.68") //$NON-NLS-1$
						+ response.getStatus());
			}

			PosResponse posResponse = createResponseFromEntity(response);

			return posResponse;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Takes its URL and credentials as arguments instead of reading store properties, so it can
	 * run before they are saved. For a base "<base>" and store id "s1", the request goes to
	 * "<base>/service/data/store/s1/isEmpty?device_id=…&customer_id=…&user_email=…&password=…".
	 */
	public boolean isRemoteAccountEmty(String service_url, String userName, String password, String customerId, String storeId) throws Exception {
		service_url = service_url + "/service/data/store/" + storeId; //$NON-NLS-1$

		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("device_id", DataProvider.get().getMqttDeviceId())); //$NON-NLS-1$
		map.add(new BasicNameValuePair("customer_id", customerId)); //$NON-NLS-1$
		map.add(new BasicNameValuePair("user_email", userName)); //$NON-NLS-1$
		map.add(new BasicNameValuePair("password", password)); //$NON-NLS-1$
		// Uses the overload that accepts an explicit base URL, which bypasses getServiceUrl. No
		// lastUpdateTime parameter is added.
		ClientResponse response = doGetRequest("/isEmpty", createWebClient(), service_url, map); //$NON-NLS-1$
		Boolean entity = response.getEntity(Boolean.class);
		return entity;
	}

	/**
	 * Passes a null date, so getConnectionProperties omits lastUpdateTime and the request asks for
	 * the whole list under "/" + entity. The result is an untyped List.
	 */
	public List getDataList(String entity) throws Exception {
		ClientResponse response = doGetRequest("/" + entity, null);

		List list = response.getEntity(new GenericType<List>() {
		});
		return list;
	}

	/**
	 * All the typed getters below follow this pattern. They pass the stored last update time of
	 * the entity class, so the server can limit its reply to newer rows, and they omit the
	 * parameter when no time is stored. The anonymous GenericType subclass keeps the
	 * List<OrderType> element type at runtime so Jersey can decode the JSON array into typed
	 * objects.
	 */
	public List<OrderType> getOrderTypes() throws Exception {
		ClientResponse response = doGetRequest("/ordertype", getLastUpdateTime(OrderType.class));

		List<OrderType> orderTypes = response.getEntity(new GenericType<List<OrderType>>() {
		});
		return orderTypes;
	}

	public List<Store> getAllStores() throws Exception {
		ClientResponse response = doGetRequest("/store", getLastUpdateTime(Store.class));

		List<Store> stores = response.getEntity(new GenericType<List<Store>>() {
		});
		return stores;
	}

	public List<ImageResource> getImageResources() throws Exception {
		ClientResponse response = doGetRequest("/imageResources", getLastUpdateTime(ImageResource.class));

		List<ImageResource> imageResources = response.getEntity(new GenericType<List<ImageResource>>() {
		});
		return imageResources;
	}

	public List<Outlet> getOutlets() throws Exception {
		ClientResponse response = doGetRequest("/outlet", getLastUpdateTime(Outlet.class));

		List<Outlet> outlets = response.getEntity(new GenericType<List<Outlet>>() {
		});
		return outlets;
	}

	public List<Customer> getCustomers() throws Exception {
		ClientResponse response = doGetRequest("/customer", getLastUpdateTime(Customer.class));

		List<Customer> list = response.getEntity(new GenericType<List<Customer>>() {
		});
		return list;
	}

	public List<SalesArea> getSalesArea() throws Exception {
		ClientResponse response = doGetRequest("/salesarea", getLastUpdateTime(SalesArea.class));

		List<SalesArea> salesArea = response.getEntity(new GenericType<List<SalesArea>>() {
		});
		return salesArea;
	}

	public List<CronJob> getCronJob() throws Exception {
		ClientResponse response = doGetRequest("/cronJob", getLastUpdateTime(CronJob.class));

		List<CronJob> cronJob = response.getEntity(new GenericType<List<CronJob>>() {
		});
		return cronJob;
	}

	public List<ReportGroup> getReportGroup() throws Exception {
		ClientResponse response = doGetRequest("/reportGroup", getLastUpdateTime(ReportGroup.class));

		List<ReportGroup> reportGroup = response.getEntity(new GenericType<List<ReportGroup>>() {
		});
		return reportGroup;
	}

	public List<PrinterGroup> getPrinterGroup() throws Exception {
		ClientResponse response = doGetRequest("/printerGroup", getLastUpdateTime(PrinterGroup.class));

		List<PrinterGroup> printerGroup = response.getEntity(new GenericType<List<PrinterGroup>>() {
		});
		return printerGroup;
	}

	/**
	 * The request path is "/printer", but the last update time is looked up under the class name
	 * "VirtualPrinter". Path and property key are chosen independently.
	 */
	public List<VirtualPrinter> getVirtualPrinter() throws Exception {
		ClientResponse response = doGetRequest("/printer", getLastUpdateTime(VirtualPrinter.class));

		List<VirtualPrinter> printers = response.getEntity(new GenericType<List<VirtualPrinter>>() {
		});
		return printers;
	}

	public List<VoidReason> getVoidReason() throws Exception {
		ClientResponse response = doGetRequest("/voidReason", getLastUpdateTime(VoidReason.class));

		List<VoidReason> voidReason = response.getEntity(new GenericType<List<VoidReason>>() {
		});
		return voidReason;
	}

	public List<ShopTableType> getShopTableType() throws Exception {
		ClientResponse response = doGetRequest("/shopTableType", getLastUpdateTime(ShopTableType.class));

		List<ShopTableType> printers = response.getEntity(new GenericType<List<ShopTableType>>() {
		});
		return printers;
	}

	public List<SlideShowImage> getSlideShowImage() throws Exception {
		ClientResponse response = doGetRequest("/slideShowImage", getLastUpdateTime(SlideShowImage.class));

		List<SlideShowImage> slideShowImages = response.getEntity(new GenericType<List<SlideShowImage>>() {
		});
		return slideShowImages;
	}

	public List<ActionHistory> getActionHistory() throws Exception {
		ClientResponse response = doGetRequest("/actionHistory", getLastUpdateTime(ActionHistory.class));

		List<ActionHistory> actionHistories = response.getEntity(new GenericType<List<ActionHistory>>() {
		});
		return actionHistories;
	}

	public List<VoidItem> getVoidItem() throws Exception {
		ClientResponse response = doGetRequest("/voidItem", getLastUpdateTime(VoidItem.class));

		List<VoidItem> voidItems = response.getEntity(new GenericType<List<VoidItem>>() {
		});
		return voidItems;
	}

	/**
	 * The property key comes from the class's simple name, "Recepie", not from the request path
	 * "/recipe".
	 */
	public List<Recepie> getRecipe() throws Exception {
		ClientResponse response = doGetRequest("/recipe", getLastUpdateTime(Recepie.class));

		List<Recepie> recepies = response.getEntity(new GenericType<List<Recepie>>() {
		});
		return recepies;
	}

	public List<PurchaseOrder> getPurchaseOrder() throws Exception {
		ClientResponse response = doGetRequest("/purchaseOrder", getLastUpdateTime(PurchaseOrder.class));

		List<PurchaseOrder> purchaseOrders = response.getEntity(new GenericType<List<PurchaseOrder>>() {
		});
		return purchaseOrders;
	}

	public List<StockCount> getStockCount() throws Exception {
		ClientResponse response = doGetRequest("/stockCount", getLastUpdateTime(StockCount.class));

		List<StockCount> recepies = response.getEntity(new GenericType<List<StockCount>>() {
		});
		return recepies;
	}

	public List<ShopFloorTemplate> getShopFloorTemplate() throws Exception {
		ClientResponse response = doGetRequest("/shopFloorTemplate", getLastUpdateTime(ShopFloorTemplate.class));

		List<ShopFloorTemplate> shopFloorTemplates = response.getEntity(new GenericType<List<ShopFloorTemplate>>() {
		});
		return shopFloorTemplates;
	}

	public List<Department> getDepartments() throws Exception {
		ClientResponse response = doGetRequest("/department", getLastUpdateTime(Department.class));

		List<Department> departments = response.getEntity(new GenericType<List<Department>>() {
		});
		return departments;
	}

	public List<TerminalType> getTerminalTypes() throws Exception {
		ClientResponse response = doGetRequest("/terminaltype", getLastUpdateTime(TerminalType.class));

		List<TerminalType> terminalTypes = response.getEntity(new GenericType<List<TerminalType>>() {
		});
		return terminalTypes;
	}

	public List<Terminal> getTerminals() throws Exception {
		ClientResponse response = doGetRequest("/terminal", getLastUpdateTime(Terminal.class));

		List<Terminal> terminals = response.getEntity(new GenericType<List<Terminal>>() {
		});
		return terminals;
	}

	public List<Currency> getCurrencies() throws Exception {
		ClientResponse response = doGetRequest("/currency", getLastUpdateTime(Currency.class));

		List<Currency> currencies = response.getEntity(new GenericType<List<Currency>>() {
		});
		return currencies;
	}

	public List<UserPermission> getUserPermissions() throws Exception {
		ClientResponse response = doGetRequest("/userpermission", getLastUpdateTime(UserPermission.class));

		List<UserPermission> userPermissions = response.getEntity(new GenericType<List<UserPermission>>() {
		});
		return userPermissions;
	}

	public List<UserType> getUserTypes() throws Exception {
		ClientResponse response = doGetRequest("/usertype", getLastUpdateTime(UserType.class));

		List<UserType> userTypes = response.getEntity(new GenericType<List<UserType>>() {
		});
		return userTypes;
	}

	public List<User> getUsers() throws Exception {
		ClientResponse response = doGetRequest("/user", getLastUpdateTime(User.class));

		List<User> user = response.getEntity(new GenericType<List<User>>() {
		});
		return user;
	}

	public List<Tax> getTaxes() throws Exception {
		ClientResponse response = doGetRequest("/tax", getLastUpdateTime(Tax.class));

		List<Tax> taxes = response.getEntity(new GenericType<List<Tax>>() {
		});
		return taxes;
	}

	public List<TaxGroup> getTaxGroups() throws Exception {
		ClientResponse response = doGetRequest("/taxgroup", getLastUpdateTime(TaxGroup.class));

		List<TaxGroup> taxgroups = response.getEntity(new GenericType<List<TaxGroup>>() {
		});
		return taxgroups;
	}

	/**
	 * The paths in this group use capitalized names such as "/MenuCategory". They are sent exactly
	 * as written, so their case has to match the server's routes.
	 */
	public List<MenuCategory> getMenuCategories() throws Exception {
		ClientResponse response = doGetRequest("/MenuCategory", getLastUpdateTime(MenuCategory.class));

		List<MenuCategory> menuCategories = response.getEntity(new GenericType<List<MenuCategory>>() {
		});
		return menuCategories;
	}

	public List<MenuGroup> getMenuGroups() throws Exception {
		ClientResponse response = doGetRequest("/MenuGroup", getLastUpdateTime(MenuGroup.class));

		List<MenuGroup> menuGroups = response.getEntity(new GenericType<List<MenuGroup>>() {
		});
		return menuGroups;
	}

	public List<MenuItem> getMenuItems() throws Exception {
		ClientResponse response = doGetRequest("/MenuItem", getLastUpdateTime(MenuItem.class));

		List<MenuItem> items = response.getEntity(new GenericType<List<MenuItem>>() {
		});
		return items;
	}

	public List<MenuItemSize> getMenuItemSize() throws Exception {
		ClientResponse response = doGetRequest("/MenuItemSize", getLastUpdateTime(MenuItemSize.class));

		List<MenuItemSize> menuItemSizes = response.getEntity(new GenericType<List<MenuItemSize>>() {
		});
		return menuItemSizes;
	}

	public List<ModifierGroup> getModifierGroups() throws Exception {
		ClientResponse response = doGetRequest("/ModifierGroup", getLastUpdateTime(ModifierGroup.class));

		List<ModifierGroup> modifierGroups = response.getEntity(new GenericType<List<ModifierGroup>>() {
		});
		return modifierGroups;
	}

	public List<MenuModifier> getMenuModifiers() throws Exception {
		ClientResponse response = doGetRequest("/MenuModifier", getLastUpdateTime(MenuModifier.class));

		List<MenuModifier> modifiers = response.getEntity(new GenericType<List<MenuModifier>>() {
		});
		return modifiers;
	}

	public List<PriceRule> getPriceRules() throws Exception {
		ClientResponse response = doGetRequest("/PriceRule", getLastUpdateTime(PriceRule.class));

		List<PriceRule> priceRules = response.getEntity(new GenericType<List<PriceRule>>() {
		});
		return priceRules;
	}

	/**
	 * The path "/PriceTable" is decoded into PriceTable objects. The method name differs from the
	 * entity it fetches.
	 */
	public List<PriceTable> getPriceList() throws Exception {
		ClientResponse response = doGetRequest("/PriceTable", getLastUpdateTime(PriceTable.class));

		List<PriceTable> priceLists = response.getEntity(new GenericType<List<PriceTable>>() {
		});
		return priceLists;
	}

	public List<PriceShift> getPriceShift() throws Exception {
		ClientResponse response = doGetRequest("/PriceShift", getLastUpdateTime(PriceShift.class));

		List<PriceShift> priceShifts = response.getEntity(new GenericType<List<PriceShift>>() {
		});
		return priceShifts;
	}

	public List<InventoryVendor> getInventoryVendors() throws Exception {
		ClientResponse response = doGetRequest("/inventoryVendor", getLastUpdateTime(InventoryVendor.class));

		List<InventoryVendor> inventoryVendor = response.getEntity(new GenericType<List<InventoryVendor>>() {
		});
		return inventoryVendor;
	}

	public List<InventoryVendorItems> getInventoryVendorItems() throws Exception {
		ClientResponse response = doGetRequest("/inventoryVendorItem", getLastUpdateTime(InventoryVendorItems.class));

		List<InventoryVendorItems> inventoryVendorItems = response.getEntity(new GenericType<List<InventoryVendorItems>>() {
		});
		return inventoryVendorItems;
	}

	public List<InventoryLocation> getInventoryLocations() throws Exception {
		ClientResponse response = doGetRequest("/inventorylocation", getLastUpdateTime(InventoryLocation.class));

		List<InventoryLocation> inventoryLocations = response.getEntity(new GenericType<List<InventoryLocation>>() {
		});
		return inventoryLocations;
	}

	public List<InventoryTransaction> getInventoryTransactions() throws Exception {
		ClientResponse response = doGetRequest("/inventoryTransaction", getLastUpdateTime(InventoryTransaction.class));

		List<InventoryTransaction> inventoryTransactions = response.getEntity(new GenericType<List<InventoryTransaction>>() {
		});
		return inventoryTransactions;
	}

	public List<MenuItemInventoryStatus> getMenuItemInvStatus() throws Exception {
		ClientResponse response = doGetRequest("/menuItemInvStatus", getLastUpdateTime(MenuItemInventoryStatus.class));

		List<MenuItemInventoryStatus> menuItemInventoryStatus = response.getEntity(new GenericType<List<MenuItemInventoryStatus>>() {
		});
		return menuItemInventoryStatus;
	}

	public List<InventoryStockUnit> getInventoryStockUnits() throws Exception {
		ClientResponse response = doGetRequest("/inventoryStockUnits", getLastUpdateTime(InventoryStockUnit.class));

		List<InventoryStockUnit> inventoryStockUnits = response.getEntity(new GenericType<List<InventoryStockUnit>>() {
		});
		return inventoryStockUnits;
	}

	public List<InventoryStock> getInventoryStocks() throws Exception {
		ClientResponse response = doGetRequest("/inventoryStock", getLastUpdateTime(InventoryStock.class));

		List<InventoryStock> inventoryStocks = response.getEntity(new GenericType<List<InventoryStock>>() {
		});
		return inventoryStocks;
	}

	public List<InventoryUnitGroup> getAllInventoryUnitGroups() throws Exception {
		ClientResponse response = doGetRequest("/inventoryUnitGroup", getLastUpdateTime(InventoryUnitGroup.class));

		List<InventoryUnitGroup> inventoryUnitGroup = response.getEntity(new GenericType<List<InventoryUnitGroup>>() {
		});
		return inventoryUnitGroup;
	}

	public List<InventoryUnit> getAllInventoryUnits() throws Exception {
		ClientResponse response = doGetRequest("/inventoryUnit", getLastUpdateTime(InventoryUnit.class));

		List<InventoryUnit> inventoryUnit = response.getEntity(new GenericType<List<InventoryUnit>>() {
		});
		return inventoryUnit;
	}

	public List<PackagingUnit> getAllPackagingUnits() throws Exception {
		ClientResponse response = doGetRequest("/packagingUnit", getLastUpdateTime(PackagingUnit.class));

		List<PackagingUnit> packagingUnits = response.getEntity(new GenericType<List<PackagingUnit>>() {
		});
		return packagingUnits;
	}

	/**
	 * The path string is sent exactly as written. The property key is still
	 * "InventoryClosingBalance." followed by Store.PROP_LAST_UPDATE_TIME, because it comes from
	 * the class name.
	 */
	public List<InventoryClosingBalance> getInventoryClosingBalance() throws Exception {
		ClientResponse response = doGetRequest("/inventoryClosingBlance", getLastUpdateTime(InventoryClosingBalance.class));

		List<InventoryClosingBalance> inventoryClosingBalance = response.getEntity(new GenericType<List<InventoryClosingBalance>>() {
		});
		return inventoryClosingBalance;
	}

	public List<ShopFloor> getShopFloors() throws Exception {
		ClientResponse response = doGetRequest("/shopFloors", getLastUpdateTime(ShopFloor.class));

		List<ShopFloor> list = response.getEntity(new GenericType<List<ShopFloor>>() {
		});
		return list;
	}

	public List<ShopTable> getShopTables() throws Exception {
		ClientResponse response = doGetRequest("/shopTables", getLastUpdateTime(ShopTable.class));

		List<ShopTable> list = response.getEntity(new GenericType<List<ShopTable>>() {
		});
		return list;
	}

	public List<BookingInfo> getBookingInfos() throws Exception {
		ClientResponse response = doGetRequest("/bookingInfos", getLastUpdateTime(BookingInfo.class));

		List<BookingInfo> list = response.getEntity(new GenericType<List<BookingInfo>>() {
		});
		return list;
	}

	public List<ShopTableStatus> getAllShopTableStatus() throws Exception {
		ClientResponse response = doGetRequest("/shopTableStatus", getLastUpdateTime(ShopTableStatus.class));

		List<ShopTableStatus> list = response.getEntity(new GenericType<List<ShopTableStatus>>() {
		});
		return list;
	}

	public List<CashBreakdown> getAllCashBreakdown() throws Exception {
		ClientResponse response = doGetRequest("/cashBreakdown", getLastUpdateTime(CashBreakdown.class));

		List<CashBreakdown> list = response.getEntity(new GenericType<List<CashBreakdown>>() {
		});
		return list;
	}

	public List<StoreSession> getAllStoreSession() throws Exception {
		ClientResponse response = doGetRequest("/storeSession", getLastUpdateTime(StoreSession.class));

		List<StoreSession> list = response.getEntity(new GenericType<List<StoreSession>>() {
		});
		return list;
	}

	public List<StoreSessionControl> getAllStoreSessionControls() throws Exception {
		ClientResponse response = doGetRequest("/storeSessionControl", getLastUpdateTime(StoreSessionControl.class));

		List<StoreSessionControl> list = response.getEntity(new GenericType<List<StoreSessionControl>>() {
		});
		return list;
	}

	/**
	 * Fetches from "/allCashDrawer". Like every getter here, it returns whatever list the server
	 * sends for the given last update time.
	 */
	public List<CashDrawer> getAllCashDrawer() throws Exception {
		ClientResponse response = doGetRequest("/allCashDrawer", getLastUpdateTime(CashDrawer.class));

		List<CashDrawer> list = response.getEntity(new GenericType<List<CashDrawer>>() {
		});
		return list;
	}

	/**
	 * Same pattern; the GenericType is only kept in a local variable before decoding.
	 */
	public List<Ticket> getAllTickets() throws Exception {
		ClientResponse response = doGetRequest("/ticket", getLastUpdateTime(Ticket.class)); //$NON-NLS-1$

		GenericType<List<Ticket>> genericEntity = new GenericType<List<Ticket>>() {
		};

		List<Ticket> list = response.getEntity(genericEntity);
		return list;
	}

	public List<Shift> getAllShifts() throws Exception {
		ClientResponse response = doGetRequest("/shift", getLastUpdateTime(Shift.class)); //$NON-NLS-1$

		List<Shift> list = response.getEntity(new GenericType<List<Shift>>() {
		});
		return list;
	}

	public List<Address> getAllAddress() throws Exception {
		ClientResponse response = doGetRequest("/address", getLastUpdateTime(Address.class)); //$NON-NLS-1$

		List<Address> list = response.getEntity(new GenericType<List<Address>>() {
		});
		return list;
	}

	public List<AttendenceHistory> getAllAttendenceHistories() throws Exception {
		ClientResponse response = doGetRequest("/attendencehistory", getLastUpdateTime(AttendenceHistory.class)); //$NON-NLS-1$

		List<AttendenceHistory> list = response.getEntity(new GenericType<List<AttendenceHistory>>() {
		});
		return list;
	}

	public List<AttributeGroup> getAttributeGroups() throws Exception {
		ClientResponse response = doGetRequest("/attributegroup", getLastUpdateTime(AttributeGroup.class)); //$NON-NLS-1$

		List<AttributeGroup> list = response.getEntity(new GenericType<List<AttributeGroup>>() {
		});
		return list;
	}

	/**
	 * The fully qualified class name resolves to the same imported Attribute type, so the key is
	 * still "Attribute." followed by the last-update property name.
	 */
	public List<Attribute> getAttributes() throws Exception {
		ClientResponse response = doGetRequest("/attribute", getLastUpdateTime(com.telvelix.model.Attribute.class)); //$NON-NLS-1$

		List<Attribute> list = response.getEntity(new GenericType<List<Attribute>>() {
		});
		return list;
	}

	public List<CookingInstruction> getCookingInstructions() throws Exception {
		ClientResponse response = doGetRequest("/cookingInstruction", getLastUpdateTime(CookingInstruction.class)); //$NON-NLS-1$

		List<CookingInstruction> list = response.getEntity(new GenericType<List<CookingInstruction>>() {
		});
		return list;
	}

	public List<Course> getCourses() throws Exception {
		ClientResponse response = doGetRequest("/courses", getLastUpdateTime(Course.class)); //$NON-NLS-1$

		List<Course> list = response.getEntity(new GenericType<List<Course>>() {
		});
		return list;
	}

	public List<CustomerGroup> getCustomerGroup() throws Exception {
		ClientResponse response = doGetRequest("/CustomerGroup", getLastUpdateTime(CustomerGroup.class)); //$NON-NLS-1$

		List<CustomerGroup> list = response.getEntity(new GenericType<List<CustomerGroup>>() {
		});
		return list;
	}

	public List<CustomPayment> getCustomPayment() throws Exception {
		ClientResponse response = doGetRequest("/CustomPayment", getLastUpdateTime(CustomPayment.class)); //$NON-NLS-1$

		List<CustomPayment> list = response.getEntity(new GenericType<List<CustomPayment>>() {
		});
		return list;
	}

	public List<DeclaredTips> getDeclaredTips() throws Exception {
		ClientResponse response = doGetRequest("/DeclaredTips", getLastUpdateTime(DeclaredTips.class)); //$NON-NLS-1$

		List<DeclaredTips> list = response.getEntity(new GenericType<List<DeclaredTips>>() {
		});
		return list;
	}

	public List<DeliveryAddress> getDeliveryAddress() throws Exception {
		ClientResponse response = doGetRequest("/DeliveryAddress", getLastUpdateTime(DeliveryAddress.class)); //$NON-NLS-1$

		List<DeliveryAddress> list = response.getEntity(new GenericType<List<DeliveryAddress>>() {
		});
		return list;
	}

	public List<DeliveryCharge> getDeliveryCharge() throws Exception {
		ClientResponse response = doGetRequest("/DeliveryCharge", getLastUpdateTime(DeliveryCharge.class)); //$NON-NLS-1$

		List<DeliveryCharge> list = response.getEntity(new GenericType<List<DeliveryCharge>>() {
		});
		return list;
	}

	public List<Discount> getDiscount() throws Exception {
		ClientResponse response = doGetRequest("/Discount", getLastUpdateTime(Discount.class)); //$NON-NLS-1$

		List<Discount> list = response.getEntity(new GenericType<List<Discount>>() {
		});
		return list;
	}

	public List<GiftCard> getGiftCard() throws Exception {
		ClientResponse response = doGetRequest("/GiftCard", getLastUpdateTime(GiftCard.class)); //$NON-NLS-1$

		List<GiftCard> list = response.getEntity(new GenericType<List<GiftCard>>() {
		});
		return list;
	}

	public List<Gratuity> getGratuity() throws Exception {
		ClientResponse response = doGetRequest("/Gratuity", getLastUpdateTime(Gratuity.class)); //$NON-NLS-1$

		List<Gratuity> list = response.getEntity(new GenericType<List<Gratuity>>() {
		});
		return list;
	}

	public List<GratuityPaymentHistory> getGratuityPaymentHistory() throws Exception {
		ClientResponse response = doGetRequest("/GratuityPaymentHistory", getLastUpdateTime(GratuityPaymentHistory.class)); //$NON-NLS-1$

		List<GratuityPaymentHistory> list = response.getEntity(new GenericType<List<GratuityPaymentHistory>>() {
		});
		return list;
	}

	public List<Multiplier> getMultiplier() throws Exception {
		ClientResponse response = doGetRequest("/Multiplier", getLastUpdateTime(Multiplier.class)); //$NON-NLS-1$

		List<Multiplier> list = response.getEntity(new GenericType<List<Multiplier>>() {
		});
		return list;
	}

	public List<MenuItemModifierSpec> getMenuItemModifierSpec() throws Exception {
		ClientResponse response = doGetRequest("/MenuItemModifierSpec", getLastUpdateTime(MenuItemModifierSpec.class)); //$NON-NLS-1$

		List<MenuItemModifierSpec> list = response.getEntity(new GenericType<List<MenuItemModifierSpec>>() {
		});
		return list;
	}

	public List<MenuItemModifierPage> getMenuItemModifierPage() throws Exception {
		ClientResponse response = doGetRequest("/MenuItemModifierPage", getLastUpdateTime(MenuItemModifierPage.class)); //$NON-NLS-1$

		List<MenuItemModifierPage> list = response.getEntity(new GenericType<List<MenuItemModifierPage>>() {
		});
		return list;
	}

	public List<PizzaCrust> getPizzaCrust() throws Exception {
		ClientResponse response = doGetRequest("/PizzaCrust", getLastUpdateTime(PizzaCrust.class)); //$NON-NLS-1$

		List<PizzaCrust> list = response.getEntity(new GenericType<List<PizzaCrust>>() {
		});
		return list;
	}

	public List<PizzaPrice> getPizzaPrice() throws Exception {
		ClientResponse response = doGetRequest("/PizzaPrice", getLastUpdateTime(PizzaPrice.class)); //$NON-NLS-1$

		List<PizzaPrice> list = response.getEntity(new GenericType<List<PizzaPrice>>() {
		});
		return list;
	}

	/**
	 * The last typed getter. Like the others, it throws a RuntimeException from doGetRequest when
	 * the status is not 200, so no partial list is returned.
	 */
	public List<MenuPage> getMenuPage() throws Exception {
		ClientResponse response = doGetRequest("/MenuPage", getLastUpdateTime(MenuPage.class)); //$NON-NLS-1$

		List<MenuPage> list = response.getEntity(new GenericType<List<MenuPage>>() {
		});
		return list;
	}

	/**
	 * The base URL for all fetches and uploads comes from Store.getWebServiceUrl(). Login and
	 * register take their URL as an argument instead.
	 */
	private String getServiceUrl() {
		return Store.getWebServiceUrl();
	}

	/**
	 * The first of three doGetRequest overloads. It creates a new client and the default
	 * connection parameters for the given date, then hands off to the next overload, which adds
	 * the base URL.
	 */
	private ClientResponse doGetRequest(String requestPath, Date date) throws Exception {
		return doGetRequest(requestPath, createWebClient(), getConnectionProperties(date));
	}

	/**
	 * Fills in the base URL from getServiceUrl, so the relative paths used by the getters resolve
	 * against the configured service.
	 */
	private ClientResponse doGetRequest(String requestPath, Client client, List<NameValuePair> map) throws Exception {
		return doGetRequest(requestPath, client, getServiceUrl(), map);
	}

	/**
	 * Does the actual GET. It joins base URL + path + "?" + encoded parameters, asks for JSON and
	 * returns the raw response so each caller can decode its own type.
	 */
	private ClientResponse doGetRequest(String requestPath, Client client, String serviceUrl, List<NameValuePair> map) throws Exception {
		String paramString = URLEncodedUtils.format(map, "utf-8"); //$NON-NLS-1$

		// The path is appended without a separator, so every requestPath must start with "/". The
		// "?" is added even when the parameter string is empty.
		WebResource webResource = client.resource(serviceUrl + requestPath + "?" + paramString); //$NON-NLS-1$
		ClientResponse response = (ClientResponse) webResource.accept(new String[] { MediaType.APPLICATION_JSON }).get(ClientResponse.class);
		// Only an exact 200 is accepted here, whereas uploadData accepts any 2xx. A 204 reply to a
		// GET would therefore throw.
		if (response.getStatus() != 200) {
			throw new RuntimeException(Messages.getString("PosWebService.72") + response.getStatus()); //$NON-NLS-1$
		}

		return response;
	}

	/**
	 * Reads the whole body as text and parses it with Gson only when the text is not empty. A null
	 * or empty body returns null, and malformed JSON propagates Gson's parse exception.
	 */
	private PosResponse createResponseFromEntity(ClientResponse response) {
		String entity = response.getEntity(String.class);
		PosResponse posResponse = null;

		if (StringUtils.isNotEmpty(entity)) {
			posResponse = new GsonBuilder().create().fromJson(entity, PosResponse.class);
		}

		return posResponse;
	}

	/**
	 * Returns true only when a response object came back and its own responseCode field is 200.
	 * That field is separate from the HTTP status, which login already required to be 200. Any
	 * exception is logged by message, and the method returns false.
	 */
	public boolean isConnected() {
		try {
			PosResponse posResponse = checkConnection();
			return posResponse != null && posResponse.getResponseCode() == 200;
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
		}

		return false;
	}

	/**
	 * Checks only that the URL, user name and password properties are all non-empty; the server is
	 * not contacted. The negated isNotEmpty tests are equivalent to isEmpty, so a single blank
	 * value returns false.
	 */
	public boolean isCloudConfigured() {
		try {
			Store store = StoreDAO.getRestaurant();
			String serviceURL = store.getProperty("web.service.url");
			String userName = store.getProperty("web.service.username");
			String password = store.getProperty("web.service.password");

			if (!StringUtils.isNotEmpty(serviceURL) || !StringUtils.isNotEmpty(userName) || !StringUtils.isNotEmpty(password)) {
				return false;
			}

			return true;

		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
		}

		return false;
	}

	/**
	 * Each call builds a new Jersey Client; no client is cached or shared between requests.
	 */
	private Client createWebClient() {
		Client client = Client.create();

		client.getProperties();

		return client;
	}

	/**
	 * Builds the query parameters shared by fetches and uploads, in this fixed order: device_id,
	 * customer_id, user_email, password. These are read from the device and from the restaurant
	 * Store's properties on every call.
	 */
	private List<NameValuePair> getConnectionProperties(Date lastUpdateTime) {
		Store store = StoreDAO.getRestaurant();

		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("device_id", DataProvider.get().getMqttDeviceId())); //$NON-NLS-1$
		map.add(new BasicNameValuePair("customer_id", store.getProperty("web.service.customer.id"))); //$NON-NLS-1$
		map.add(new BasicNameValuePair("user_email", store.getProperty("web.service.username"))); //$NON-NLS-1$
		map.add(new BasicNameValuePair("password", store.getProperty("web.service.password"))); //$NON-NLS-1$

		// Uploads and getDataList pass null, so they never send a last update time. When a date is
		// given, it is sent as epoch milliseconds: a Date whose getTime() is 1500 gives
		// "lastUpdateTime=1500".
		if (lastUpdateTime != null) {
			map.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime.getTime()))); //$NON-NLS-1$
		}

		return map;
	}

	/**
	 * Uploads each unsynced session in the order the DAO returns them. Only sessions with a close
	 * time are collected for stamping, so an open session stays unsynced and is sent again on the
	 * next run.
	 */
	public void uploadStoreSessionData() throws Exception {
		GenericDAO instance = GenericDAO.getInstance();
		List<StoreSession> storeSessionList = instance.findAllUnSyncItem(StoreSession.class);
		List<String> storeSessionIds = new ArrayList<>();
		if (storeSessionList != null) {
			for (StoreSession storeSession : storeSessionList) {
				if (storeSession.getCloseTime() != null) {
					storeSessionIds.add(storeSession.getId());
				}
				// Each session is uploaded together with its cash drawers and tickets. If any of
				// those throws, the loop stops, and no session in this run is stamped, including
				// ones already uploaded earlier in the loop.
				uploadStoreSessionData(storeSession);
			}
		}

		// Reached only when every upload succeeded. It runs even when the id list is empty, for
		// example when there were no sessions or all of them are still open.
		instance.updateItemsLastSyncTime(storeSessionIds, StoreSession.REF);
	}

	/**
	 * Sends one session, then its cash drawers, then its tickets, in that order. The properties
	 * are copied into a new StoreSession so the outlet id is set on the copy and not on the loaded
	 * instance. PropertyUtils.copyProperties is shallow, so nested objects are still shared with
	 * the original.
	 */
	public void uploadStoreSessionData(StoreSession storeSessionOrgin) throws Exception {
		StoreSession storeSession = new StoreSession();
		PropertyUtils.copyProperties(storeSession, storeSessionOrgin);
		storeSession.setOutletId(DataProvider.get().getStore().getDefaultOutletId());
		// A failed session upload is shown in a dialog inside doSendStoreSessionToCloud and
		// rethrown, so the session is not stamped as synced.
		doSendStoreSessionToCloud(Arrays.asList(storeSession));
		// Receives the copy, not the original. Errors from the drawer upload propagate without a
		// dialog, and that method stamps its own drawers only after their upload succeeds.
		uploadSessionCashDrawers(storeSession);
		// Ticket upload errors are shown to the user and rethrown, so the caller does not stamp
		// this session.
		try {
			uploadTickets(storeSession);
		} catch (Exception e) {
			String message = Messages.getString("PosWebService.89");
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
			throw e;
		}
	}

	/**
	 * The anonymous GenericEntity subclass keeps the List<StoreSession> element type available to
	 * Jersey. Failures are shown to the user, then wrapped in an unchecked RuntimeException with
	 * the original exception as its cause.
	 */
	private void doSendStoreSessionToCloud(List<StoreSession> sessions) {
		try {
			GenericEntity<List<StoreSession>> entity = new GenericEntity<List<StoreSession>>(sessions) {
			};
			uploadData(entity, "storesession");
		} catch (Exception e) {
			String message = Messages.getString("PosWebService.91");
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Loads every terminal, clears its current cash drawer and assigned user on the loaded objects
	 * themselves, and posts the list to "terminal". Nothing is sent when there are no terminals.
	 * An upload failure is only shown in a dialog and not rethrown, and no sync time is recorded
	 * in either case.
	 */
	public void uploadTerminal() {
		List<Terminal> terminals = TerminalDAO.getInstance().findAll();
		if (terminals == null || terminals.isEmpty()) {
			return;
		}
		for (Terminal terminal : terminals) {
			makeXMLTransient(terminal);
		}

		try {
			uploadData(new GenericEntity<List<Terminal>>(terminals) {
			}, "terminal");
		} catch (Exception e) {
			String message = Messages.getString("PosWebService.93");
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
		}
	}

	/**
	 * Sends the session's unsynced cash drawers as shallow copies. It returns without a request
	 * when there are none.
	 */
	private void uploadSessionCashDrawers(StoreSession storeSession) throws Exception {
		List<String> ids = new ArrayList<>();
		List<CashDrawer> drawers = new ArrayList<>();
		List<CashDrawer> cashDrawers = CashDrawerDAO.getInstance().findByUnSyncStoreOperationData(storeSession);
		if (cashDrawers == null || cashDrawers.isEmpty()) {
			return;
		}

		for (CashDrawer cashDrawer : cashDrawers) {
			CashDrawer drawer = new CashDrawer();
			PropertyUtils.copyProperties(drawer, cashDrawer);
			drawers.add(drawer);

			// Only drawers that already have a report time are stamped as synced, so a drawer
			// without one is uploaded again on later runs.
			if (cashDrawer.getReportTime() != null) {
				ids.add(drawer.getId());
			}
			// Drawers without a start time get no report. The rest have their report populated from
			// the loaded drawer.
			if (cashDrawer.getStartTime() == null) {
				continue;
			}

			CashDrawerReportService reportService = new CashDrawerReportService(cashDrawer);
			reportService.populateReport();
		}

		// Stamping happens after the upload because uploadData throws on a non-2xx status, which
		// leaves these drawers unsynced for the next attempt.
		uploadData(new GenericEntity<List<CashDrawer>>(drawers) {
		}, "cashdrawers");
		GenericDAO.getInstance().updateItemsLastSyncTime(ids, CashDrawer.REF);
	}

	/**
	 * Ignores a null terminal. Otherwise it drops the two associations that would pull a cash
	 * drawer and a user into the terminal's serialized form.
	 */
	private void makeXMLTransient(Terminal terminal) {
		if (terminal == null) {
			return;
		}
		terminal.setCurrentCashDrawer(null);
		terminal.setAssignedUser(null);
	}

	/**
	 * A null list returns null. Otherwise each ticket is fully loaded and stripped in place, and
	 * the same list object is returned. Stripping here uses XMLTransientUtil rather than the
	 * private overloads below.
	 */
	public List<Ticket> initializeTicket(List<Ticket> ticketList) {
		if (ticketList == null) {
			return null;
		}

		Iterator<Ticket> iterator = ticketList.iterator();
		while (iterator.hasNext()) {
			Ticket ticket = iterator.next();
			TicketDAO.getInstance().loadFullTicket(ticket);
			XMLTransientUtil.makeXMLTransient(ticket);
		}
		return ticketList;
	}

	/**
	 * Collects the session's unsynced tickets, fully loads and strips each one, sets the default
	 * outlet id and sends them as one batch. When there are no tickets, an empty list is still
	 * posted and stamped.
	 */
	private void uploadTickets(StoreSession storeSession) throws Exception {
		TicketDAO ticketDAOInstance = TicketDAO.getInstance();
		List<Ticket> tickets = new ArrayList<>();
		List<Ticket> ticketOrgin = ticketDAOInstance.findAllUnSyncTicket(storeSession);
		Store thisStore = DataProvider.get().getStore();
		String outletId = thisStore.getDefaultOutletId();
		if (ticketOrgin != null && !ticketOrgin.isEmpty()) {
			for (Ticket ticket : ticketOrgin) {
				// The full load runs before stripping so the traversal below sees every item,
				// discount and transaction, and not just what was loaded lazily.
				ticketDAOInstance.loadFullTicket(ticket);
				makeXMLTransient(ticket);
				ticket.setOutletId(outletId);
				tickets.add(ticket);
			}
		}
		doSendTicketToCloud(tickets);
	}

	/**
	 * Posts the whole list to "tickets" and then stamps every ticket id. If uploadData throws, the
	 * loop and the stamping are skipped, so none of these tickets is marked as synced.
	 */
	public void doSendTicketToCloud(List<Ticket> tickets) throws Exception {
		GenericEntity<List<Ticket>> ticketEntity = new GenericEntity<List<Ticket>>(tickets) {
		};
		uploadData(ticketEntity, "tickets");

		List<String> ticketIds = new ArrayList<>();
		for (Ticket ticket : tickets) {
			ticketIds.add(ticket.getId());
		}
		GenericDAO.getInstance().updateItemsLastSyncTime(ticketIds, Ticket.REF);
	}

	/**
	 * Strips a ticket in place: it drops the department, cuts back-references from discounts,
	 * trims the order type, strips every item recursively, and detaches transactions from the
	 * ticket object while keeping their ticket ids.
	 */
	private void makeXMLTransient(Ticket ticket) {
		ticket.setDepartment(null);
		List<TicketDiscount> discountList = ticket.getDiscounts();
		if (discountList != null && discountList.size() > 0) {
			for (TicketDiscount ticketDiscount : discountList) {
				makeXMLTransient(ticketDiscount);
			}
		}
		OrderType orderType = ticket.getOrderType();
		if (orderType != null) {
			makeXMLTransient(orderType);
		}
		List<TicketItem> ticketItemList = ticket.getTicketItems();
		if (ticketItemList != null) {
			// Forces the lazy item collection to load before it is iterated.
			Hibernate.initialize(ticketItemList);
			for (TicketItem ticketItem : ticketItemList) {
				makeXMLTransient(ticketItem);
			}
		}

		// Iterates a copy of the transaction collection, not the live one. For each transaction
		// the ticket id is read first and written back after setTicket(null), so the id survives
		// whatever setTicket does to it.
		ArrayList<PosTransaction> transactions = new ArrayList<PosTransaction>(ticket.getTransactions());
		for (PosTransaction posTransaction : transactions) {
			String ticketId = posTransaction.getTicketId();
			posTransaction.setTicket(null);
			posTransaction.setTicketId(ticketId);
		}
	}

	private void makeXMLTransient(TicketDiscount ticketDiscount) {
		ticketDiscount.setTicket(null);
	}

	/**
	 * Strips an item in place: it clears modifier back-references, recurses into combo items to
	 * any nesting depth, strips the size modifier, replaces the menu item object with its id and
	 * clears item-discount back-references.
	 */
	private void makeXMLTransient(TicketItem ticketItem) {
		ticketItem.setTicket(null);
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				makeXMLTransient(ticketItemModifier);
			}
		}
		// Combo children are themselves TicketItems, so each goes through this same method,
		// including its own modifiers and discounts.
		Boolean isComboItem = ticketItem.isComboItem();
		if (isComboItem) {
			List<TicketItem> comboTicketItems = ticketItem.getComboItems();
			if (comboTicketItems != null) {
				for (TicketItem cTicketItem : comboTicketItems) {
					makeXMLTransient(cTicketItem);
				}
			}
		}
		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		if (sizeModifier != null) {
			makeXMLTransient(sizeModifier);
		}
		// As with transactions, the id is captured before the object is cleared and then set
		// again, so the payload keeps only the menu item id.
		String menuItemId = ticketItem.getMenuItemId();
		ticketItem.setMenuItem(null);
		ticketItem.setMenuItemId(menuItemId);
		List<TicketItemDiscount> discountList = ticketItem.getDiscounts();
		if (discountList != null && discountList.size() > 0) {
			for (TicketItemDiscount ticketDiscount : discountList) {
				makeXMLTransient(ticketDiscount);
			}
		}
	}

	private void makeXMLTransient(TicketItemModifier ticketItemModifier) {
		ticketItemModifier.setTicketItem(null);
	}

	private void makeXMLTransient(TicketItemDiscount ticketDiscount) {
		ticketDiscount.setTicketItem(null);
	}

	/**
	 * Clears three collections from the order type. The image bytes are saved, the image data is
	 * cleared, and the same bytes are set back afterwards, so the bytes field still has its value
	 * after the clear.
	 */
	private void makeXMLTransient(OrderType orderType) {
		orderType.setTerminalTypes(null);
		orderType.setCategories(null);
		orderType.setDepartments(null);
		byte[] imageBytes = orderType.getImageBytes();
		orderType.setImageData(null);
		orderType.setImageBytes(imageBytes);
	}

	/**
	 * Posts the given entity to "/sync/count" with the connection parameters and no
	 * lastUpdateTime. A 200 returns the decoded list and a 500 throws. Any other status, such as
	 * 401 or 404, returns null, so callers must handle null separately from an empty list.
	 */
	public List<DataSyncInfo> getUpdatedRowCount(GenericEntity entitiesToCheck) throws Exception {
		List list = null;
		Client client = createWebClient();
		String paramString = URLEncodedUtils.format(getConnectionProperties(null), "utf-8"); //$NON-NLS-1$
		WebResource webResource = client.resource(getServiceUrl() + "/sync/count?" + paramString);
		ClientResponse response = (ClientResponse) webResource.accept(new String[] { MediaType.APPLICATION_JSON })
				.post(ClientResponse.class, entitiesToCheck);

		if (response.getStatus() == 200) {
			list = response.getEntity(new GenericType<List<DataSyncInfo>>() {
			});
			return list;
		} else if (response.getStatus() == 500) {
			throw new Exception(Messages.getString("PosWebService.68") //$NON-NLS-1$
					+ response.getStatus());
		}

		return null;
	}

	/**
	 * Builds "<base>/" + pathInfo + "/save?" + parameters; for example, pathInfo "tickets" posts
	 * to "<base>/tickets/save?device_id=…". The body is the GenericEntity, and the response body
	 * is never read.
	 */
	public void uploadData(GenericEntity dataToUpload, String pathInfo) throws Exception {
		Client client = createWebClient();
		String paramString = URLEncodedUtils.format(getConnectionProperties(null), "utf-8"); //$NON-NLS-1$

		WebResource webResource = client.resource(getServiceUrl() + "/" + pathInfo + "/save?" + paramString); //$NON-NLS-1$

		ClientResponse response = (ClientResponse) webResource.accept(new String[] { MediaType.APPLICATION_JSON }).post(ClientResponse.class, dataToUpload);

		// Any status outside the 2xx range raises here, so callers stamp the uploaded rows as
		// synced only after a successful upload.
		if (response.getStatus() < 200 || response.getStatus() >= 300) {
			throw new Exception(Messages.getString("PosWebService.100"));
		}
	}

	/**
	 * Returns a new instance on every call. The class holds no fields, so separate instances
	 * behave the same.
	 */
	public static PosWebService get() {
		return new PosWebService();
	}

	/**
	 * Looks up the time on the restaurant Store returned by StoreDAO.
	 */
	public Date getLastUpdateTime(Class<?> entityClass) throws Exception {
		return getLastUpdateTime(entityClass, StoreDAO.getRestaurant());
	}

	/**
	 * The key is the class's simple name, a dot and Store.PROP_LAST_UPDATE_TIME; for Ticket.class,
	 * for example, it is "Ticket." followed by that constant. A missing property returns null,
	 * which makes fetches omit lastUpdateTime. A value that cannot be parsed propagates from
	 * DateUtil.parseSyncTime.
	 */
	public Date getLastUpdateTime(Class<?> entityClass, Store store) throws Exception {
		String dateProperty = store.getProperty(entityClass.getSimpleName() + "." + Store.PROP_LAST_UPDATE_TIME); //$NON-NLS-1$
		if (dateProperty != null) {
			return DateUtil.parseSyncTime(dateProperty);
		}
		return null;
	}

	/**
	 * Only the transaction's menu item is stripped; a transaction without one is left unchanged.
	 */
	private void makeXMLTransient(InventoryTransaction inventoryTransaction) {
		MenuItem menuItem = inventoryTransaction.getMenuItem();
		if (menuItem != null) {
			makeXMLTransient(menuItem);
		}
	}

	/**
	 * Initializes the menu item through its DAO first, so lazy fields are loaded, then clears nine
	 * associations on the loaded object.
	 */
	private void makeXMLTransient(MenuItem menuItem) {
		MenuItemDAO.getInstance().initialize(menuItem);
		menuItem.setStockUnits(null);
		menuItem.setComboGroups(null);
		menuItem.setComboItems(null);
		menuItem.setParentMenuItem(null);
		menuItem.setPizzaPriceList(null);
		menuItem.setAttributes(null);
		menuItem.setMenuItemModiferSpecs(null);
		menuItem.setPrinterGroup(null);
		menuItem.setVariants(null);

		// The group's parent is replaced by a shallow copy of the category with its departments
		// and order types cleared, so the loaded category object itself is not changed. A group
		// without a category gets an empty new MenuCategory instead of null. If copying fails, the
		// stack trace is printed and the partly filled copy is still set.
		MenuGroup menuGroup = menuItem.getParent();
		if (menuGroup != null) {
			MenuCategory itemCategory = menuGroup.getParent();
			MenuCategory category = new MenuCategory();
			if (itemCategory != null) {
				try {
					PropertyUtils.copyProperties(category, itemCategory);
					category.setDepartments(null);
					category.setOrderTypes(null);
				} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			menuGroup.setParent(category);
		}
	}

	/**
	 * Uploads a single ticket without calling loadFullTicket, so the stripping sees only what the
	 * given ticket already has loaded. The ticket gets the default outlet id. Its unsynced
	 * inventory transactions are stripped, but only the ticket list is posted.
	 */
	public void doUploadTicketToCloud(Ticket mTicket) throws Exception {
		List<Ticket> tickets = new ArrayList<>();
		makeXMLTransient(mTicket);
		String outletId = DataProvider.get().getStore().getDefaultOutletId();
		mTicket.setOutletId(outletId);
		tickets.add(mTicket);
		List<InventoryTransaction> inventoryTrans = InventoryTransactionDAO.getInstance().findUnsyncedByTicketId(mTicket.getId());

		if (inventoryTrans != null) {
			for (InventoryTransaction inventoryTransaction : inventoryTrans) {
				makeXMLTransient(inventoryTransaction);
			}
		}

		// Once the upload succeeds, both the ticket and the inventory transactions found for it
		// are stamped as synced. If the upload throws, neither is stamped.
		GenericEntity<List<Ticket>> ticketEntity = new GenericEntity<List<Ticket>>(tickets) {
		};
		uploadData(ticketEntity, "tickets");

		List<String> ticketIds = new ArrayList<>();
		for (Ticket ticket : tickets) {
			ticketIds.add(ticket.getId());
		}

		List<String> inventoryTransIds = new ArrayList<>();
		if (inventoryTrans != null) {
			for (InventoryTransaction inventoryTran : inventoryTrans) {
				inventoryTransIds.add(inventoryTran.getId());
			}
		}

		GenericDAO instance = GenericDAO.getInstance();
		// Tickets are stamped before transactions. If the first update throws, the transaction ids
		// are not stamped.
		instance.updateItemsLastSyncTime(ticketIds, Ticket.REF);
		instance.updateItemsLastSyncTime(inventoryTransIds, InventoryTransaction.REF);
	}
}
