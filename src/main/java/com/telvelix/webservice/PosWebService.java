/*
 * Connects this terminal to a remote web service over HTTP through a Jersey client: it checks
 * credentials, validates and registers stores, pulls entity lists changed since a stored per-class
 * timestamp, and pushes store sessions, cash drawers, tickets and terminals. Every pull goes
 * through requestSince, which builds query parameters from the saved service URL, credentials and
 * device id, adds an optional lastUpdateTime and paging window, and turns any non-200 status into
 * an exception. Pushes go through uploadData, which first asks the server for its current time,
 * posts a JSON list to a per-entity save path and accepts only a reply whose response code is 1.
 * The only instance state is the paging offset, and get() hands out a fresh instance on each call,
 * so paging set on one instance never reaches another. A heartbeat post and an embedded server
 * start sit beside the sync paths and swallow their own errors.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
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
import com.telvelix.model.InventoryStock;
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
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.XMLTransientUtil;
import com.telvelix.versioning.VersionInfo;
import com.google.gson.GsonBuilder;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;
import com.pelbeno.rest.service.PosResponse;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
	 * Base address used for the heartbeat post in doSendHeartBeat and for the fallback link built
	 * in getOroHubAutoLoginTokenUrl.
	 */
	public static final String LOG_SERVER_URL = "https://backoffice.example"; //$NON-NLS-1$
	
	/**
	 * Paging start for sync requests. At -1 no paging is sent; at 0 or more, buildSyncParams adds
	 * an offset parameter and a limit of SyncService.SYNC_BATCH_SIZE.
	 */
	private int offset = -1;
	
	public PosWebService() {
	}

	/**
	 * Tests the link with the URL, username and password saved as store properties, plus the
	 * current terminal's id as text. Exceptions are left to the caller: isConnected maps them to
	 * false, and checkIsConnectedToHost rethrows them as PosException.
	 */
	public PosResponse checkConnection() throws Exception {
		Store restaurant = StoreDAO.getRestaurant();
		Terminal terminal = DataProvider.get().getCurrentTerminal();

		return checkConnection(restaurant.getProperty("web.service.url"),  //$NON-NLS-1$
				restaurant.getProperty("web.service.username"),  //$NON-NLS-1$
				restaurant.getProperty("web.service.password"),  //$NON-NLS-1$
				String.valueOf(terminal.getId())
		);
	}
	
	/**
	 * The connection check is the same request as login. A 200 reply parsed into a PosResponse
	 * counts as connected only when its own response code is also 200, as isConnected tests.
	 */
	public PosResponse checkConnection(String webServiceUrl, String username, String password, String terminalId) throws Exception {
		return login(webServiceUrl, username, password, terminalId);
	}

	/**
	 * Posts the credentials as form fields to the store login path and asks for JSON. Only HTTP
	 * 200 yields a parsed reply. Any other status raises a PosException whose text ends with the
	 * number, so a 401 reply gives the localized message followed by 401.
	 */
	public PosResponse login(String webServiceUrl, String username, String password, String terminalId) throws Exception {
		try {
			Client client = createClient();
			MultivaluedMap<String, String> formParams = new MultivaluedMapImpl();
			// The device id comes from TerminalUtil.getSystemUID, so the server sees the same
			// machine identifier on login as on every sync request built by buildSyncParams.
			formParams.add("device_id", TerminalUtil.getSystemUID()); //$NON-NLS-1$
			formParams.add("user_email", username); //$NON-NLS-1$
			formParams.add("password", password); //$NON-NLS-1$
			formParams.add("terminalId", terminalId); //$NON-NLS-1$

			WebResource webResource = client.resource(webServiceUrl + "/service/store/login"); //$NON-NLS-1$
			ClientResponse response = webResource.accept("application/json").post(ClientResponse.class, formParams); //$NON-NLS-1$
			int statusCode = response.getStatus();

			if (statusCode == 200) {
				// An empty body yields null rather than an error, and the connection checks then
				// treat the terminal as not connected.
				return parseResponse(response);
			} else {
				throw new PosException(Messages.getString("PosWebService.72") + response.getStatus()); //$NON-NLS-1$
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Asks the service whether a store id is usable before registration. The method either returns
	 * true or throws, so callers must watch for an exception rather than a false result.
	 */
	public boolean doValidateUrl(String webServiceUrl, String id) throws Exception {
		try {
			// A blank URL and a blank id are rejected locally, in that order, before any network
			// call is made.
			if (StringUtils.isEmpty(webServiceUrl)) {
				throw new PosException(Messages.getString("CloudLoginPanel.0")); //$NON-NLS-1$
			}
			if (StringUtils.isEmpty(id)) {
				throw new PosException(Messages.getString("PosWebService.0")); //$NON-NLS-1$
			}

			Client client = createClient();
			// The store id travels as a query parameter, and the reply is read as plain text, not
			// JSON.
			WebResource webResource = client.resource(webServiceUrl + "/service/store/validateid").queryParam("storeId", id); //$NON-NLS-1$ //$NON-NLS-2$
			ClientResponse response = webResource.accept("text/plain").get(ClientResponse.class); //$NON-NLS-1$
			int statusCode = response.getStatus();

			// Status mapping works as follows. 409 passes the server's plain-text body through as
			// the error message. 404 uses a localized message. Any other non-200 status raises a
			// RuntimeException with the status appended.
			if (statusCode == 409) { 
				throw new PosException(response.getEntity(String.class));
			}
			else if (statusCode == 404) {
				throw new PosException(Messages.getString("CloudLoginPanel.5")); //$NON-NLS-1$
			}
			if (statusCode != 200) {
				throw new RuntimeException(Messages.getString("PosWebService.68") + response.getStatus()); //$NON-NLS-1$
			}
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Registers a store account. The URL, username and password are checked locally first, in that
	 * order, and no request is sent if any check fails.
	 */
	public PosResponse register(String webServiceUrl, String id, String storeName, String username, String password, String outletId) throws Exception {
		try {

			if (StringUtils.isEmpty(webServiceUrl)) {
				throw new PosException(Messages.getString("CloudLoginPanel.0")); //$NON-NLS-1$
			}
			if (StringUtils.isEmpty(username)) {
				throw new PosException(Messages.getString("CloudLoginPanel.1")); //$NON-NLS-1$
			}
			// The username must be a well-formed email address according to the commons-validator
			// EmailValidator, so a plain login name is refused here.
			if (!EmailValidator.getInstance().isValid(username)) {
				throw new PosException(Messages.getString("CloudLoginPanel.3")); //$NON-NLS-1$
			}
			if (StringUtils.isEmpty(password)) {
				throw new PosException(Messages.getString("CloudLoginPanel.4")); //$NON-NLS-1$
			}

			Client client = createClient();
			MultivaluedMap<String, String> formParams = new MultivaluedMapImpl();
			// The id argument is sent under the store_url field, and sample-data creation is
			// always switched off for stores registered through this method.
			formParams.add("store_url", id); //$NON-NLS-1$
			formParams.add("store_name", storeName); //$NON-NLS-1$
			formParams.add("user_email", username); //$NON-NLS-1$
			formParams.add("password", password); //$NON-NLS-1$
			formParams.add("create_sample_data", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			formParams.add("source", "oropos");
			formParams.add("outlet_id", outletId);

			WebResource webResource = client.resource(webServiceUrl + "/service/store/register"); //$NON-NLS-1$
			ClientResponse response = webResource.accept("application/json").post(ClientResponse.class, formParams); //$NON-NLS-1$

			int statusCode = response.getStatus();

			// A 404 gets its own localized message, and any other non-200 status becomes a
			// RuntimeException with the status appended. A 200 reply is parsed as JSON into a
			// PosResponse, or gives null if the body is empty.
			if (statusCode == 404) {
				throw new PosException(Messages.getString("CloudLoginPanel.5")); //$NON-NLS-1$
			}
			if (statusCode != 200) {
				throw new RuntimeException(Messages.getString("PosWebService.68") + response.getStatus()); //$NON-NLS-1$
			}

			return parseResponse(response);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Uses the credentials passed in, not the saved store properties, so it can run before any
	 * cloud settings are stored. The request path is built as the given URL plus
	 * /service/data/store/ plus the store id, then /isEmpty. For store id 42 that gives
	 * .../service/data/store/42/isEmpty?device_id=... The server's Boolean reply is returned.
	 */
	public boolean isRemoteAccountEmty(String webServiceUrl, String username, String password, String customerId, String storeId) throws Exception {
		String serviceUrl = webServiceUrl + "/service/data/store/" + storeId; //$NON-NLS-1$
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id", TerminalUtil.getSystemUID())); //$NON-NLS-1$
		params.add(new BasicNameValuePair("customer_id", customerId)); //$NON-NLS-1$
		params.add(new BasicNameValuePair("user_email", username)); //$NON-NLS-1$
		params.add(new BasicNameValuePair("password", password)); //$NON-NLS-1$
		
		ClientResponse response = requestFromUrl("/isEmpty", createClient(), serviceUrl, params);//$NON-NLS-1$

		return response.getEntity(Boolean.class);
	}

	/**
	 * Fetches an entity list by raw name with no lastUpdateTime, so the full set is requested. The
	 * name gains a leading slash, so Tax becomes /Tax. The list elements are whatever the JSON
	 * reader produces for an untyped List.
	 */
	public List getDataList(String entityClassName) throws Exception {
		String entityName = "/" + entityClassName; //$NON-NLS-1$
		ClientResponse response = requestSince(entityName, null);

		return response.getEntity(new GenericType<List>() {
		});
	}

	/**
	 * This is the pattern of every typed pull below. The path is appended to the saved service
	 * URL, and the last update time stored for the element class is sent, so only changes since
	 * then are requested. With no stored time the parameter is left out and the whole set is asked
	 * for. The anonymous GenericType subclass keeps the element type, so Jersey can read the JSON
	 * into a typed list.
	 */
	public List<OrderType> getOrderTypes() throws Exception {
		String name = "/ordertype"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(OrderType.class));

		return response.getEntity(new GenericType<List<OrderType>>() {
		});
	}

	public List<Store> getAllStores() throws Exception {
		return getAllStores(true);
	}
	
	/**
	 * Reads the full store list, with no timestamp sent. Returns the first entry, or null when the
	 * list is null or empty.
	 */
	public Store getStore() throws Exception {
		List<Store> allStores = getAllStores(false);
		if(allStores != null && allStores.size() > 0) {
			return allStores.get(0);
		}
		return null;
	}

	/**
	 * True sends the stored Store timestamp for an incremental pull. False sends none, so every
	 * store record is requested.
	 */
	public List<Store> getAllStores(boolean sinceLastUpdate) throws Exception {
		String name = "/store"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, sinceLastUpdate ? getLastUpdateTime(Store.class) : null);

		return response.getEntity(new GenericType<List<Store>>() {
		});
	}

	public List<ImageResource> getImageResources() throws Exception {
		String url = "/imageResources"; //$NON-NLS-1$
		ClientResponse response = requestSince(url, getLastUpdateTime(ImageResource.class));

		return response.getEntity(new GenericType<List<ImageResource>>() {
		});
	}

	public List<Outlet> getOutlets() throws Exception {
		return getOutlets(true);
	}
	
	/**
	 * When the flag is true, the stored Outlet timestamp limits the result to changes. When false,
	 * no timestamp is sent and all outlets are requested.
	 */
	public List<Outlet> getOutlets(boolean allOutlet) throws Exception {
		String name = "/outlet"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, allOutlet ? getLastUpdateTime(Outlet.class) : null);

		return response.getEntity(new GenericType<List<Outlet>>() {
		});
	}

	public List<Customer> getCustomers() throws Exception {
		String name = "/customer"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Customer.class));

		return response.getEntity(new GenericType<List<Customer>>() {
		});
	}

	public List<BalanceUpdateTransaction> getBalanceUpdateTransactions() throws Exception {
		String name = "/balanceUpdateTransactions"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(BalanceUpdateTransaction.class));

		return response.getEntity(new GenericType<List<BalanceUpdateTransaction>>() {
		});
	}

	public List<com.telvelix.model.SalesArea> getSalesArea() throws Exception {
		String name = "/salesarea"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(SalesArea.class));

		return response.getEntity(new GenericType<List<SalesArea>>() {
		});
	}

	public List<com.telvelix.model.CronJob> getCronJob() throws Exception {
		String name = "/cronJob"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(CronJob.class));

		return response.getEntity(new GenericType<List<CronJob>>() {
		});
	}

	public List<ReportGroup> getReportGroup() throws Exception {
		String name = "/reportGroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ReportGroup.class));

		return response.getEntity(new GenericType<List<ReportGroup>>() {
		});
	}

	public List<com.telvelix.model.PrinterGroup> getPrinterGroup() throws Exception {
		String name = "/printerGroup";
		ClientResponse response = requestSince(name, getLastUpdateTime(PrinterGroup.class));

		return response.getEntity(new GenericType<List<PrinterGroup>>() {
		});
	}

	public List<com.telvelix.model.VirtualPrinter> getVirtualPrinter() throws Exception {
		String url = "/printer";
		ClientResponse response = requestSince(url, getLastUpdateTime(VirtualPrinter.class));

		return response.getEntity(new GenericType<List<VirtualPrinter>>() {
		});
	}

	public List<com.telvelix.model.VoidReason> getVoidReason() throws Exception {
		String url = "/voidReason";
		ClientResponse response = requestSince(url, getLastUpdateTime(VoidReason.class));

		return response.getEntity(new GenericType<List<VoidReason>>() {
		});
	}

	public List<com.telvelix.model.ShopTableType> getShopTableType() throws Exception {
		String name = "/shopTableType"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ShopTableType.class));

		return response.getEntity(new GenericType<List<ShopTableType>>() {
		});
	}

	public List<com.telvelix.model.SlideShowImage> getSlideShowImage() throws Exception {
		String name = "/slideShowImage";
		ClientResponse response = requestSince(name, getLastUpdateTime(SlideShowImage.class));

		return response.getEntity(new GenericType<List<SlideShowImage>>() {
		});

	}

	public List<com.telvelix.model.ActionHistory> getActionHistory() throws Exception {
		String name = "/actionHistory";
		ClientResponse response = requestSince(name, getLastUpdateTime(ActionHistory.class));

		return response.getEntity(new GenericType<List<ActionHistory>>() {
		});

	}

	public List<com.telvelix.model.VoidItem> getVoidItem() throws Exception {
		String name = "/voidItem";
		ClientResponse response = requestSince(name, getLastUpdateTime(VoidItem.class));

		return response.getEntity(new GenericType<List<VoidItem>>() {
		});

	}

	public List<com.telvelix.model.Recepie> getRecipe() throws Exception {
		String name = "/recipe";
		ClientResponse response = requestSince(name, getLastUpdateTime(Recepie.class));

		return response.getEntity(new GenericType<List<Recepie>>() {
		});

	}

	public List<com.telvelix.model.PurchaseOrder> getPurchaseOrder() throws Exception {
		String name = "/purchaseOrder";
		ClientResponse response = requestSince(name, getLastUpdateTime(PurchaseOrder.class));

		return response.getEntity(new GenericType<List<PurchaseOrder>>() {
		});

	}

	public List<com.telvelix.model.StockCount> getStockCount() throws Exception {
		String name = "/stockCount";
		ClientResponse response = requestSince(name, getLastUpdateTime(StockCount.class));

		return response.getEntity(new GenericType<List<StockCount>>() {
		});
	}

	public List<com.telvelix.model.ShopFloorTemplate> getShopFloorTemplate() throws Exception {
		String name = "/shopFloorTemplate";
		ClientResponse response = requestSince(name, getLastUpdateTime(ShopFloorTemplate.class));

		return response.getEntity(new GenericType<List<ShopFloorTemplate>>() {
		});
	}

	public List<com.telvelix.model.Department> getDepartments() throws Exception {
		String name = "/department"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Department.class));

		return response.getEntity(new GenericType<List<Department>>() {
		});
	}

	public List<com.telvelix.model.TerminalType> getTerminalTypes() throws Exception {
		String name = "/terminaltype"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(TerminalType.class));

		return response.getEntity(new GenericType<List<TerminalType>>() {
		});
	}

	public List<Terminal> getTerminals() throws Exception {
		String name = "/terminal"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Terminal.class));

		return response.getEntity(new GenericType<List<Terminal>>() {
		});
	}

	public List<com.telvelix.model.Currency> getCurrencies() throws Exception {
		String name = "/currency"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Currency.class));

		return response.getEntity(new GenericType<List<Currency>>() {
		});
	}

	public List<com.telvelix.model.UserPermission> getUserPermissions() throws Exception {
		String name = "/userpermission"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(UserPermission.class));

		return response.getEntity(new GenericType<List<UserPermission>>() {
		});
	}

	public List<com.telvelix.model.UserType> getUserTypes() throws Exception {
		String name = "/usertype"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(UserType.class));

		return response.getEntity(new GenericType<List<UserType>>() {
		});
	}

	public List<com.telvelix.model.User> getUsers() throws Exception {
		String name = "/user"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(User.class));

		return response.getEntity(new GenericType<List<User>>() {
		});
	}

	public List<com.telvelix.model.Tax> getTaxes() throws Exception {
		String name = "/tax"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Tax.class));

		return response.getEntity(new GenericType<List<Tax>>() {
		});
	}

	public List<com.telvelix.model.TaxGroup> getTaxGroups() throws Exception {
		String name = "/taxgroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(TaxGroup.class));

		return response.getEntity(new GenericType<List<TaxGroup>>() {
		});
	}

	public List<com.telvelix.model.MenuCategory> getMenuCategories() throws Exception {
		String name = "/MenuCategory"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuCategory.class));

		return response.getEntity(new GenericType<List<MenuCategory>>() {
		});
	}

	public List<MenuGroup> getMenuGroups() throws Exception {
		String name = "/MenuGroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuGroup.class));

		return response.getEntity(new GenericType<List<MenuGroup>>() {
		});
	}

	public List<MenuItem> getMenuItems() throws Exception {
		String name = "/MenuItem"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItem.class));

		return response.getEntity(new GenericType<List<MenuItem>>() {
		});
	}

	public List<com.telvelix.model.MenuItemSize> getMenuItemSize() throws Exception {
		String name = "/MenuItemSize"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItemSize.class));

		return response.getEntity(new GenericType<List<MenuItemSize>>() {
		});
	}

	public List<com.telvelix.model.ModifierGroup> getModifierGroups() throws Exception {
		String name = "/ModifierGroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ModifierGroup.class));

		return response.getEntity(new GenericType<List<ModifierGroup>>() {
		});
	}

	public List<com.telvelix.model.MenuModifier> getMenuModifiers() throws Exception {
		String name = "/MenuModifier"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuModifier.class));

		return response.getEntity(new GenericType<List<MenuModifier>>() {
		});
	}

	public List<com.telvelix.model.PriceRule> getPriceRules() throws Exception {
		String name = "/PriceRule"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PriceRule.class));

		return response.getEntity(new GenericType<List<PriceRule>>() {
		});
	}

	/**
	 * The timestamp key comes from PriceTable, the element type of the returned list.
	 */
	public List<com.telvelix.model.PriceTable> getPriceList() throws Exception {
		String name = "/PriceTable"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PriceTable.class));

		return response.getEntity(new GenericType<List<PriceTable>>() {
		});
	}

	public List<com.telvelix.model.PriceShift> getPriceShift() throws Exception {
		String name = "/PriceShift"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PriceShift.class));

		return response.getEntity(new GenericType<List<PriceShift>>() {
		});
	}

	public List<com.telvelix.model.InventoryVendor> getInventoryVendors() throws Exception {
		String name = "/inventoryVendor"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryVendor.class));

		return response.getEntity(new GenericType<List<InventoryVendor>>() {
		});
	}

	public List<com.telvelix.model.InventoryVendorItems> getInventoryVendorItems() throws Exception {
		String name = "/inventoryVendorItem"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryVendorItems.class));

		return response.getEntity(new GenericType<List<InventoryVendorItems>>() {
		});
	}

	public List<com.telvelix.model.InventoryLocation> getInventoryLocations() throws Exception {
		String name = "/inventorylocation"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryLocation.class));

		return response.getEntity(new GenericType<List<InventoryLocation>>() {
		});
	}

	public List<com.telvelix.model.InventoryTransaction> getInventoryTransactions() throws Exception {
		String name = "/inventoryTransaction"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryTransaction.class));

		return response.getEntity(new GenericType<List<InventoryTransaction>>() {
		});
	}

	public List<com.telvelix.model.MenuItemInventoryStatus> getMenuItemInvStatus() throws Exception {
		String name = "/menuItemInvStatus"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItemInventoryStatus.class));

		return response.getEntity(new GenericType<List<MenuItemInventoryStatus>>() {
		});
	}

	/**
	 * The stored timestamp is looked up under PackagingUnit, the class the list holds, so the
	 * property key is PackagingUnit. followed by Store.PROP_LAST_UPDATE_TIME.
	 */
	public List<com.telvelix.model.PackagingUnit> getInventoryStockUnits() throws Exception {
		String name = "/inventoryStockUnits"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PackagingUnit.class));

		return response.getEntity(new GenericType<List<PackagingUnit>>() {
		});
	}

	public List<com.telvelix.model.InventoryStock> getInventoryStocks() throws Exception {
		String name = "/inventoryStock"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryStock.class));

		return response.getEntity(new GenericType<List<InventoryStock>>() {
		});
	}

	public List<com.telvelix.model.InventoryUnitGroup> getAllInventoryUnitGroups() throws Exception {
		String name = "/inventoryUnitGroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryUnitGroup.class));

		return response.getEntity(new GenericType<List<InventoryUnitGroup>>() {
		});
	}

	public List<com.telvelix.model.InventoryUnit> getAllInventoryUnits() throws Exception {
		String name = "/inventoryUnit"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryUnit.class));

		return response.getEntity(new GenericType<List<InventoryUnit>>() {
		});
	}

	public List<com.telvelix.model.InventoryClosingBalance> getInventoryClosingBalance() throws Exception {
		String name = "/inventoryClosingBlance"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(InventoryClosingBalance.class));

		return response.getEntity(new GenericType<List<InventoryClosingBalance>>() {
		});
	}

	public List<com.telvelix.model.ShopFloor> getShopFloors() throws Exception {
		String name = "/shopFloors"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ShopFloor.class));

		return response.getEntity(new GenericType<List<ShopFloor>>() {
		});
	}

	public List<com.telvelix.model.ShopTable> getShopTables() throws Exception {
		String name = "/shopTables"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ShopTable.class));

		return response.getEntity(new GenericType<List<ShopTable>>() {
		});
	}

	public List<com.telvelix.model.BookingInfo> getBookingInfos() throws Exception {
		String name = "/bookingInfos"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(BookingInfo.class));

		return response.getEntity(new GenericType<List<BookingInfo>>() {
		});
	}

	public List<com.telvelix.model.ShopTableStatus> getAllShopTableStatus() throws Exception {
		String name = "/shopTableStatus"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(ShopTableStatus.class));

		return response.getEntity(new GenericType<List<ShopTableStatus>>() {
		});
	}

	public List<CashBreakdown> getAllCashBreakdown() throws Exception {
		String name = "/cashBreakdown"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(CashBreakdown.class));

		return response.getEntity(new GenericType<List<CashBreakdown>>() {
		});
	}

	public List<com.telvelix.model.StoreSession> getAllStoreSession() throws Exception {
		String name = "/storeSession"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(StoreSession.class));

		return response.getEntity(new GenericType<List<StoreSession>>() {
		});
	}

	public List<com.telvelix.model.StoreSessionControl> getAllStoreSessionControls() throws Exception {
		String name = "/storeSessionControl"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(StoreSessionControl.class));

		return response.getEntity(new GenericType<List<StoreSessionControl>>() {
		});
	}

	public List<com.telvelix.model.CashDrawer> getAllCashDrawer() throws Exception {
		String name = "/allCashDrawer"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(CashDrawer.class));

		return response.getEntity(new GenericType<List<CashDrawer>>() {
		});
	}

	public List<com.telvelix.model.PosTransaction> getAllPosTransactions() throws Exception {
		String name = "/transactions"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PosTransaction.class));

		return response.getEntity(new GenericType<List<PosTransaction>>() {
		});
	}

	public List<Ticket> getAllTickets() throws Exception {
		String name = "/ticket"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Ticket.class));

		return response.getEntity(new GenericType<List<Ticket>>() {
		});
	}

	public List<Shift> getAllShifts() throws Exception {
		String name = "/shift"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Shift.class));

		return response.getEntity(new GenericType<List<Shift>>() {
		});
	}

	public List<com.telvelix.model.Address> getAllAddress() throws Exception {
		String name = "/address"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Address.class));

		return response.getEntity(new GenericType<List<Address>>() {
		});
	}

	/**
	 * Requests one address by appending its id to /address/. The reply is still read as a list,
	 * and its first element is returned, or null when the list is null or empty. The stored
	 * Address timestamp is sent along with the id.
	 */
	public Address getAddress(String id) throws Exception {
		String name = "/address/" + id; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Address.class));

		List<Address> addressList = response.getEntity(new GenericType<List<Address>>() {
		});

		return addressList == null || addressList.isEmpty() ? null : addressList.get(0);
	}

	/**
	 * Follows the same single-record pattern as getAddress for a tax group: the first element of
	 * the returned list, or null.
	 */
	public TaxGroup getTaxGroup(String id) throws Exception {
		String name = "/taxGroup/" + id; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(TaxGroup.class));

		List<TaxGroup> groupList = response.getEntity(new GenericType<List<TaxGroup>>() {
		});

		return groupList == null || groupList.isEmpty() ? null : groupList.get(0);
	}

	/**
	 * Unlike getAddress, this returns the whole list the server sends for the id, which may be
	 * empty.
	 */
	public List<MenuItem> getMenuItemsById(String id) throws Exception {
		String name = "/menuItem/" + id; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItem.class));

		List<MenuItem> menuItemList = response.getEntity(new GenericType<List<MenuItem>>() {
		});

		return menuItemList;
	}

	/**
	 * Reads the reply as a single ImageResource object, not a list, so this path must answer with
	 * one JSON object.
	 */
	public ImageResource getImageResourceById(String id) throws Exception {
		String path = "/imageResource/" + id; //$NON-NLS-1$
		ClientResponse response = requestSince(path, getLastUpdateTime(ImageResource.class));

		return response.getEntity(new GenericType<ImageResource>() {
		});
	}

	public List<com.telvelix.model.AttendenceHistory> getAllAttendenceHistories() throws Exception {
		String name = "/attendencehistory";
		ClientResponse response = requestSince(name, getLastUpdateTime(AttendenceHistory.class));

		return response.getEntity(new GenericType<List<AttendenceHistory>>() {
		});
	}

	public List<com.telvelix.model.AttributeGroup> getAttributeGroups() throws Exception {
		String name = "/attributegroup";
		ClientResponse response = requestSince(name, getLastUpdateTime(AttributeGroup.class));

		return response.getEntity(new GenericType<List<AttributeGroup>>() {
		});
	}

	public List<com.telvelix.model.Attribute> getAttributes() throws Exception {
		String url = "/attribute";
		ClientResponse response = requestSince(url, getLastUpdateTime(Attribute.class));

		return response.getEntity(new GenericType<List<Attribute>>() {
		});
	}

	public List<com.telvelix.model.CookingInstruction> getCookingInstructions() throws Exception {
		String url = "/cookingInstruction"; //$NON-NLS-1$
		ClientResponse response = requestSince(url, getLastUpdateTime(CookingInstruction.class));

		return response.getEntity(new GenericType<List<CookingInstruction>>() {
		});
	}

	public List<com.telvelix.model.DeletedData> getDeletedDataList() throws Exception {
		String name = "/deletedData"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(DeletedData.class));

		return response.getEntity(new GenericType<List<DeletedData>>() {
		});
	}

	public List<com.telvelix.model.Course> getCourses() throws Exception {
		String name = "/courses";
		ClientResponse response = requestSince(name, getLastUpdateTime(Course.class));

		return response.getEntity(new GenericType<List<Course>>() {
		});
	}

	public List<com.telvelix.model.CustomerGroup> getCustomerGroup() throws Exception {
		String name = "/CustomerGroup"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(CustomerGroup.class));

		return response.getEntity(new GenericType<List<CustomerGroup>>() {
		});
	}

	public List<com.telvelix.model.CustomPayment> getCustomPayment() throws Exception {
		String name = "/CustomPayment";
		ClientResponse response = requestSince(name, getLastUpdateTime(CustomPayment.class));

		return response.getEntity(new GenericType<List<CustomPayment>>() {
		});
	}

	public List<com.telvelix.model.DeclaredTips> getDeclaredTips() throws Exception {
		String name = "/DeclaredTips"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(DeclaredTips.class));

		return response.getEntity(new GenericType<List<DeclaredTips>>() {
		});
	}

	public List<com.telvelix.model.DeliveryAddress> getDeliveryAddress() throws Exception {
		String name = "/DeliveryAddress"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(DeliveryAddress.class));

		return response.getEntity(new GenericType<List<DeliveryAddress>>() {
		});
	}

	public List<com.telvelix.model.DeliveryCharge> getDeliveryCharge() throws Exception {
		String name = "/DeliveryCharge";
		ClientResponse response = requestSince(name, getLastUpdateTime(DeliveryCharge.class));

		return response.getEntity(new GenericType<List<DeliveryCharge>>() {
		});
	}

	public List<com.telvelix.model.Discount> getDiscount() throws Exception {
		String name = "/Discount";
		ClientResponse response = requestSince(name, getLastUpdateTime(Discount.class));

		return response.getEntity(new GenericType<List<Discount>>() {
		});
	}

	public List<com.telvelix.model.GiftCard> getGiftCard() throws Exception {
		String name = "/GiftCard"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(GiftCard.class));

		return response.getEntity(new GenericType<List<GiftCard>>() {
		});
	}

	public List<com.telvelix.model.Gratuity> getGratuity() throws Exception {
		String name = "/Gratuity";
		ClientResponse response = requestSince(name, getLastUpdateTime(Gratuity.class));

		return response.getEntity(new GenericType<List<Gratuity>>() {
		});
	}

	public List<com.telvelix.model.GratuityPaymentHistory> getGratuityPaymentHistory() throws Exception {
		String name = "/GratuityPaymentHistory"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(GratuityPaymentHistory.class));

		return response.getEntity(new GenericType<List<GratuityPaymentHistory>>() {
		});
	}

	public List<com.telvelix.model.DeliveryInstruction> getDeliveryInstruction() throws Exception {
		String name = "/DeliveryInstruction"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(DeliveryInstruction.class));

		return response.getEntity(new GenericType<List<DeliveryInstruction>>() {
		});
	}

	public List<com.telvelix.model.Multiplier> getMultiplier() throws Exception {
		String name = "/Multiplier"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(Multiplier.class));

		return response.getEntity(new GenericType<List<Multiplier>>() {
		});
	}

	public List<com.telvelix.model.MenuItemModifierSpec> getMenuItemModifierSpec() throws Exception {
		String name = "/MenuItemModifierSpec"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItemModifierSpec.class));

		return response.getEntity(new GenericType<List<MenuItemModifierSpec>>() {
		});
	}
	
	public List<com.telvelix.model.MenuItemModifierPage> getMenuItemModifierPage() throws Exception {
		String name = "/MenuItemModifierPage"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuItemModifierPage.class));
		
		return response.getEntity(new GenericType<List<MenuItemModifierPage>>() {
		});
	}

	public List<PizzaCrust> getPizzaCrust() throws Exception {
		String name = "/PizzaCrust"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PizzaCrust.class));

		return response.getEntity(new GenericType<List<PizzaCrust>>() {
		});
	}

	public List<PizzaPrice> getPizzaPrice() throws Exception {
		String name = "/PizzaPrice"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(PizzaPrice.class));

		return response.getEntity(new GenericType<List<PizzaPrice>>() {
		});
	}
	
	public List<MenuPage> getMenuPage() throws Exception {
		String name = "/MenuPage"; //$NON-NLS-1$
		ClientResponse response = requestSince(name, getLastUpdateTime(MenuPage.class));
		
		return response.getEntity(new GenericType<List<MenuPage>>() {
		});
	}
	
	/**
	 * Request URLs for pulls and uploads come from Store.getWebServiceUrl. The connection checks
	 * read the web.service.url store property instead.
	 */
	private String getWebServiceUrl()  {
		return Store.getWebServiceUrl();
	}

	/**
	 * Shared path for every pull. It creates a fresh client, builds the standard sync parameters
	 * with an optional since time, then sends a GET against the saved service URL.
	 */
	private ClientResponse requestSince(String entityName, Date since) throws Exception {
		Client client = createClient();
		List<NameValuePair> params = buildSyncParams(since);
		return requestData(entityName, client, params);
	}

	private ClientResponse requestData(String entityName, Client client, List<NameValuePair> params) throws Exception {
		String webServiceUrl = getWebServiceUrl();
		return requestFromUrl(entityName, client, webServiceUrl, params);
	}

	/**
	 * Builds the URL by plain concatenation, so entityName must start with a slash: /ordertype
	 * gives <service url>/ordertype?device_id=...&outlet_id=... The parameters are form-encoded as
	 * UTF-8. Only status 200 returns the response. Anything else becomes a RuntimeException
	 * carrying the status, so callers never get an error body back.
	 */
	private ClientResponse requestFromUrl(String entityName, Client client, String webServiceUrl, List<NameValuePair> params) throws Exception {
		String reuestString = URLEncodedUtils.format(params, "utf-8"); //$NON-NLS-1$
		WebResource webResource = client.resource(webServiceUrl + entityName + "?" + reuestString); //$NON-NLS-1$
		ClientResponse response = webResource.accept("application/json").get(ClientResponse.class); //$NON-NLS-1$
		int statusCode = response.getStatus();

		if (statusCode == 200) {
			return response;
		} else {
			throw new RuntimeException(Messages.getString("PosWebService.72") + response.getStatus()); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the body as text and maps it with Gson onto PosResponse. A null or empty body returns
	 * null instead of throwing.
	 */
	private PosResponse parseResponse(ClientResponse response) {
		String serverResponse = response.getEntity(String.class);
		PosResponse posResponse = null;

		if (StringUtils.isNotEmpty(serverResponse)) {
			posResponse = new GsonBuilder().create().fromJson(serverResponse, PosResponse.class);
		}
		return posResponse;
	}

	/**
	 * Returns false without a network call unless URL, username and password are all set.
	 * Otherwise, connected means a non-null reply whose response code is 200. Any exception is
	 * logged and reported as false.
	 */
	public boolean isConnected()  {
		try {
			if (!isCloudConfigured()) { 
				return false;
			}
			
			PosResponse checkConnection = checkConnection();

			return checkConnection != null && checkConnection.getResponseCode() == 200;
		}
		catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return false;
		}
	}

	/**
	 * Runs the same test as isConnected but skips the configuration check. Failures are rethrown
	 * as PosException carrying only the original message, so callers get an exception instead of
	 * false.
	 */
	public boolean checkIsConnectedToHost() {
		try {
			PosResponse response = checkConnection();
			return response != null && response.getResponseCode() == 200;
		} catch (Exception e) {
			throw new PosException(e.getMessage());
		}
	}

	/**
	 * All three store properties must be non-empty. Any exception while reading them is logged and
	 * treated as not configured.
	 */
	public boolean isCloudConfigured() {
		try {
			Store restaurant = StoreDAO.getRestaurant();
			String serviceUrl = restaurant.getProperty("web.service.url"); //$NON-NLS-1$
			String username = restaurant.getProperty("web.service.username"); //$NON-NLS-1$
			String password = restaurant.getProperty("web.service.password"); //$NON-NLS-1$
			
			if(!StringUtils.isNotEmpty(serviceUrl) || 
					!StringUtils.isNotEmpty(username) || 
					!StringUtils.isNotEmpty(password)) {
				return false;
			}
		}
		catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * A new Jersey client is created for every request; nothing is pooled or shared between calls.
	 */
	private Client createClient() {
		Client client = Client.create();
		client.getProperties();
		return client;
	}
	
	/**
	 * Every request carries the device id, the outlet id, and the saved customer id, username and
	 * password. lastUpdateTime is sent as epoch milliseconds, so a since value one second after
	 * the epoch becomes 1000.
	 */
	private List<NameValuePair> buildSyncParams(Date since) {
		Store restaurant = StoreDAO.getRestaurant();
		Outlet outlet = DataProvider.get().getOutlet();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id", TerminalUtil.getSystemUID())); //$NON-NLS-1$
		// With no outlet, the parameter is still added, with a null value, rather than left out.
		params.add(new BasicNameValuePair("outlet_id", outlet == null ? null : outlet.getId())); //$NON-NLS-1$
		params.add(new BasicNameValuePair("customer_id", restaurant.getProperty("web.service.customer.id"))); //$NON-NLS-1$ //$NON-NLS-2$
		params.add(new BasicNameValuePair("user_email", restaurant.getProperty("web.service.username"))); //$NON-NLS-1$ //$NON-NLS-2$
		params.add(new BasicNameValuePair("password", restaurant.getProperty("web.service.password"))); //$NON-NLS-1$ //$NON-NLS-2$
		
		if(since != null) {
			params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(since.getTime()))); //$NON-NLS-1$
		}
		// Paging is added only while offset is 0 or more. With offset 200, the query gains
		// offset=200 and a limit equal to SyncService.SYNC_BATCH_SIZE.
		if(offset >= 0) {
			params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
			params.add(new BasicNameValuePair("limit", String.valueOf(SyncService.SYNC_BATCH_SIZE)));
		}
		
		return params;
	}

	/**
	 * Uploads each unsynced store session, but only sessions with a close time are marked as
	 * synced afterwards, so open sessions stay in the unsynced set. The marking happens after the
	 * loop, so an exception from any session leaves every session of the batch unmarked.
	 */
	public void uploadStoreSessionData() throws Exception {
		GenericDAO dao = GenericDAO.getInstance();
		List<StoreSession> list = dao.findAllUnSyncItem(StoreSession.class);

		List<String> closedMessageIdList = new ArrayList<String>();
		if (list != null) {
			for (StoreSession session : list) {
				if (session.getCloseTime() != null) {
					closedMessageIdList.add(session.getId());
				}
				uploadStoreSessionData(session);
			}
		}
		dao.updateItemsLastSyncTime(closedMessageIdList, StoreSession.REF);
	}

	/**
	 * Works on a property copy of the session, so setting the store's default outlet id leaves the
	 * caller's object unchanged. PropertyUtils.copyProperties copies references, so nested objects
	 * are still shared. The order is fixed: the session record first, then its cash drawers, then
	 * its tickets.
	 */
	public void uploadStoreSessionData(StoreSession session) throws Exception {
		StoreSession copy = new StoreSession();
		PropertyUtils.copyProperties(copy, session);
		
		Store store = DataProvider.get().getStore();
		String outletId = store.getDefaultOutletId();
		copy.setOutletId(outletId);
		
		uploadStoreSessions(Arrays.asList(copy));
		uploadCashDrawerData(copy);
		
		// Ticket upload errors are shown to the user in a dialog and then rethrown. This makes the
		// batch method above stop before marking any session.
		try {
			uploadTicketsForSession(copy);
		} catch (Exception e) {
			
			String message = Messages.getString("PosWebService.89");//$NON-NLS-1$
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
			throw e;
		}
	}
	
	/**
	 * The anonymous GenericEntity subclass keeps the List<StoreSession> type at runtime, so Jersey
	 * can choose a JSON writer for it. Failures show a dialog and are rethrown unchecked.
	 */
	private void uploadStoreSessions(List<StoreSession> sessions) {
		String entityName = "storesession"; //$NON-NLS-1$
		try {
			GenericEntity<List<StoreSession>> list = new GenericEntity<List<StoreSession>>(sessions) {};
			uploadData(list, entityName);
		} catch (Exception e) {
			String message = Messages.getString("PosWebService.91");//$NON-NLS-1$
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Clears the current cash drawer and assigned user on every terminal returned by the DAO
	 * before sending them, so those references are not uploaded. The cleared values remain on the
	 * returned objects. Upload errors are shown in a dialog and not rethrown.
	 */
	public void uploadTerminal() {
		List<Terminal> terminals = TerminalDAO.getInstance().findAll();
		if(terminals == null || terminals.isEmpty()) return;
		
		for (Terminal terminal : terminals) {
			resetTerminal(terminal);
		}	
		
		String entityName = "terminal";//$NON-NLS-1$
		try {
			GenericEntity<List<Terminal>> list = new GenericEntity<List<Terminal>>(terminals) {};
			uploadData(list, entityName);
		}catch (Exception e) {
			String message = Messages.getString("PosWebService.93");//$NON-NLS-1$
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), message, e);
		}
	}

	/**
	 * Sends the session's unsynced cash drawers as property copies. Afterwards, only drawers that
	 * have a report time are marked as synced, so the others are left unmarked. Nothing is sent
	 * when the DAO finds none.
	 */
	private void uploadCashDrawerData(StoreSession session) throws Exception {
		List<String> sendReportTimeListOfCashDrawerIds = new ArrayList<String>();
		List<CashDrawer> writableCashDrawers = new ArrayList<CashDrawer>();
		
		List<CashDrawer> unSyncCashDrawers = CashDrawerDAO.getInstance().findByUnSyncStoreOperationData(session);
		if(unSyncCashDrawers == null || unSyncCashDrawers.isEmpty()) return;
		
		for (CashDrawer cashDrawer : unSyncCashDrawers) {
			CashDrawer writableCashDrawer = new CashDrawer();
			PropertyUtils.copyProperties(writableCashDrawer, cashDrawer);
			writableCashDrawers.add(writableCashDrawer);
			
			if(cashDrawer.getReportTime() != null) {
				sendReportTimeListOfCashDrawerIds.add(writableCashDrawer.getId());
			}
			
			// For drawers with a start time, CashDrawerReportService fills in the report on the
			// original drawer object, not on the copy collected for upload.
			if(cashDrawer.getStartTime() != null) {
				new CashDrawerReportService(cashDrawer).populateReport();
			}
		}
		
		uploadData(new GenericEntity<List<CashDrawer>>(writableCashDrawers) {}, "cashdrawers"); //$NON-NLS-1$
		GenericDAO.getInstance().updateItemsLastSyncTime(sendReportTimeListOfCashDrawerIds, CashDrawer.REF);
	}
	
	/**
	 * Null terminals are skipped.
	 */
	private void resetTerminal(Terminal terminal) {
		if (terminal == null) {
			return;
		}
		terminal.setCurrentCashDrawer(null);
		terminal.setAssignedUser(null);
	}

	/**
	 * Loads each ticket fully and passes it through XMLTransientUtil. The given tickets are
	 * modified in place and the same list is returned; a null list returns null.
	 */
	public List<Ticket> initializeTicket(List<Ticket> ticketList) {
		if (ticketList == null)
			return null;
		for (Ticket ticket : ticketList) {
			TicketDAO.getInstance().loadFullTicket(ticket);
			XMLTransientUtil.makeXMLTransient(ticket);
		}
		return ticketList;
	}
	
	/**
	 * Loads each unsynced ticket of the session fully, detaches its object graph and stamps the
	 * store's default outlet id before the batch upload. The upload is made even when no ticket
	 * qualifies, with an empty list.
	 */
	private void uploadTicketsForSession(StoreSession session) throws Exception {
		TicketDAO dao = TicketDAO.getInstance();
		List<Ticket> ticketList = new ArrayList<Ticket>();
		List<Ticket> tickets = dao.findAllUnSyncTicket(session);
		Store store = DataProvider.get().getStore();
		String outletId = store.getDefaultOutletId();
		
		if(tickets != null && !tickets.isEmpty()) {
			for (Ticket ticket : tickets) {
				dao.loadFullTicket(ticket);
				detachTicket(ticket);
				ticket.setOutletId(outletId);
				ticketList.add(ticket);
			}
		}
		
		doSendTicketToCloud(ticketList);
	}
	
	/**
	 * Marks all the given tickets as synced only after uploadData returns. A failed upload throws
	 * before any id is recorded, so no ticket of the batch is marked.
	 */
	public void doSendTicketToCloud(List<Ticket> ticketList) throws Exception {
		GenericEntity<List<Ticket>> list = new GenericEntity<List<Ticket>>(ticketList) {};
		uploadData(list, "tickets"); //$NON-NLS-1$
		
		List<String> closedTicketIdList = new ArrayList<String>();
		for (Ticket ticket : ticketList) {
			closedTicketIdList.add(ticket.getId());
		}
		
		GenericDAO dao = GenericDAO.getInstance();
		dao.updateItemsLastSyncTime(closedTicketIdList, Ticket.REF);
	}

	/**
	 * Clears the ticket's properties and department, and the references from discounts, items,
	 * modifiers and transactions back to their parents, so the graph serializes from the ticket
	 * downward. Where a cleared reference has a matching id field, the id is saved and set back.
	 */
	private void detachTicket(Ticket ticket) {
		ticket.setProperties(null);
		ticket.setDepartment(null);
		List<TicketDiscount> discounts = ticket.getDiscounts();
		if (discounts != null && discounts.size() > 0) {
			for (TicketDiscount discount : discounts) {
				detachDiscount(discount);
			}
		}
		OrderType orderType = ticket.getOrderType();
		if (orderType != null) {
			detachOrderType(orderType);
		}
		List<TicketItem> ticketItems = ticket.getTicketItems();
		if (ticketItems != null) {
			// Hibernate.initialize forces the lazy item collection to load before it is walked.
			Hibernate.initialize(ticketItems);
			for (TicketItem ticketItem : ticketItems) {
				detachItem(ticketItem);
			}
		}
		// Iterates over a copy of the transaction collection. The ticket id is read before the
		// ticket reference is cleared and written back afterwards, so the transaction still names
		// its ticket whatever setTicket(null) does to the id field.
		List<PosTransaction> transactions = new ArrayList<PosTransaction>(ticket.getTransactions());
		for (PosTransaction transaction : transactions) {
			String id = transaction.getTicketId();
			transaction.setTicket(null);
			transaction.setTicketId(id);
			transaction.setProperties(null);
		}
	}
	
	private void detachDiscount(TicketDiscount discount) {
		discount.setTicket(null);
	}

	/**
	 * Recursive for combo items, so nested combo children are detached the same way. Regular
	 * modifiers and the size modifier both lose their link to the item.
	 */
	private void detachItem(TicketItem ticketItem) {
		ticketItem.setTicket(null);
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				detachModifier(ticketItemModifier);
			}
		}
		if (ticketItem.isComboItem()) {
			List<TicketItem> comboItems = ticketItem.getComboItems();
			if (comboItems != null) {
				for (TicketItem item : comboItems) {
					detachItem(item);
				}
			}
		}
		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		if (sizeModifier != null) {
			detachModifier(sizeModifier);
		}
		// Same id-keeping pattern as for transactions: the menu item object is dropped, but its id
		// is set back.
		String menuItemId = ticketItem.getMenuItemId();
		ticketItem.setMenuItem(null);
		ticketItem.setMenuItemId(menuItemId);

		List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
		if (discounts != null && discounts.size() > 0) {
			for (TicketItemDiscount discount : discounts) {
				detachItemDiscount(discount);
			}
		}
	}
	
	private void detachModifier(TicketItemModifier ticketItemModifier) {
		ticketItemModifier.setTicketItem(null);
	}

	private void detachItemDiscount(TicketItemDiscount ticketItemDiscount) {
		ticketItemDiscount.setTicketItem(null);
	}

	/**
	 * Drops the order type's terminal types, categories and departments. The image bytes are read
	 * first and set back after imageData is cleared, so the byte form of the image is kept.
	 */
	private void detachOrderType(OrderType orderType) {
		orderType.setTerminalTypes(null);
		orderType.setCategories(null);
		orderType.setDepartments(null);
		byte[] imageData = orderType.getImageBytes();
		orderType.setImageData(null);
		orderType.setImageBytes(imageData);
	}
	
	/**
	 * Posts the given entity to /sync/count with the standard parameters and no timestamp. Status
	 * 200 returns the DataSyncInfo list, 500 throws, and any other status returns null, so callers
	 * must handle a null result.
	 */
	public List<DataSyncInfo> getUpdatedRowCount(GenericEntity data) throws Exception {
		String serviceUrl = getWebServiceUrl();
		Client client = createClient();

		List<NameValuePair> syncParams = buildSyncParams(null);
		String reuestString = URLEncodedUtils.format(syncParams, "utf-8"); //$NON-NLS-1$

		WebResource webResource = client.resource(serviceUrl + "/sync/count?" + reuestString); //$NON-NLS-1$
		
		ClientResponse response = webResource.accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, data);
		int statusCode = response.getStatus();
		if (statusCode == 200) {
			return response.getEntity(new GenericType<List<DataSyncInfo>>() {});
		}else if(statusCode == 500) {
			throw new Exception(Messages.getString("PosWebService.68") + response.getStatus()); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * The default upload leaves out updateSyncTime=false.
	 */
	public DataSyncInfo uploadData(GenericEntity data, String entityName) throws Exception {
		return uploadData(data, entityName, false);
	}
	
	/**
	 * Each upload first fetches the server clock through a fresh instance from get(), which has no
	 * paging set, and sends that time as lastUpdateTime. The upload's own parameters include
	 * paging if this instance has an offset. With the flag set, updateSyncTime=false is appended.
	 * The list is posted to <service url>/<entityName>/save, so entity names here have no leading
	 * slash.
	 */
	public DataSyncInfo uploadData(GenericEntity data, String entityName, boolean doNotUpdateLastSyncTime) throws Exception {
		Date currentServerTime = PosWebService.get().getCurrentServerTime();
		String serviceUrl = getWebServiceUrl();
		Client client = createClient();
		List<NameValuePair> syncParams = buildSyncParams(currentServerTime);
		String reuestString = URLEncodedUtils.format(syncParams, "utf-8"); //$NON-NLS-1$
		if(doNotUpdateLastSyncTime) {
			reuestString += "&updateSyncTime=false";
		}
		WebResource webResource = client.resource(serviceUrl + "/" + entityName + "/save?" + reuestString); //$NON-NLS-1$ //$NON-NLS-2$
		
		ClientResponse response = webResource.accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, data);
		// The reply body is read as DataSyncInfo whatever the HTTP status. Only a response code of
		// 1 counts as success. A null body throws a PosException with a fixed text, and any other
		// code throws with the server's message.
		DataSyncInfo dataSyncInfo = response.getEntity(DataSyncInfo.class);
		if (dataSyncInfo == null) {
			throw new PosException("Failed.");
		}
		if (dataSyncInfo.getResponseCode() == 1) {
			return dataSyncInfo;
		}
		throw new PosException(dataSyncInfo.getMsg());
	}
	
	/**
	 * Returns a new instance on each call, not a shared one, so state such as offset is never
	 * carried between callers that use get().
	 */
	public static PosWebService get() {
		return new PosWebService();
	}
	

	public Date getLastUpdateTime(Class<?> classType) throws Exception {
		Store store = StoreDAO.getRestaurant();
		return getLastUpdateTime(classType, store);
	}
	
	/**
	 * Per-class timestamps are stored as store properties keyed by the simple class name. For
	 * Ticket, the key is Ticket. followed by Store.PROP_LAST_UPDATE_TIME. An absent key returns
	 * null, which makes the pull a full one; a present value is parsed by DateUtil.parseSyncTime.
	 */
	public Date getLastUpdateTime(Class<?> classType, Store store) throws Exception {
		String propertyName = classType.getSimpleName() + "." + Store.PROP_LAST_UPDATE_TIME; //$NON-NLS-1$
		String property = store.getProperty(propertyName);
		if (property != null) {
			return DateUtil.parseSyncTime(property);
		}
		return null;
	}

	/**
	 * Returns true only when no store property key ends with the last-update suffix, that is, when
	 * no class has a stored sync timestamp.
	 */
	public boolean isNewSchema() throws Exception {
		Store store = StoreDAO.getRestaurant();
		Map<String, String> properties = store.getProperties();
		Set<String> keySet = properties.keySet();
		for (String key : keySet) {
			if(key.endsWith("." + Store.PROP_LAST_UPDATE_TIME)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets the server's clock by a pull with no timestamp and adds the whole locally measured
	 * round trip. The body is parsed with the pattern MMM dd, yyyy HH:mm:ss.SSSZ in the US locale.
	 */
	public Date getCurrentServerTime() throws Exception {
		long ts1 = System.currentTimeMillis();
		ClientResponse response = requestSince("/currentTime", null);
		long ts2 = System.currentTimeMillis();
		long duration = ts2 - ts1;
		
		String currentTime = response.getEntity(String.class);
		DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ", Locale.US);
		Date date = formatter.parse(currentTime);
		
		// add the request's round trip time to the server time
		if(duration > 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			
			// Adding to the millisecond field relies on Calendar's default lenient mode to carry
			// over. A parsed time at .900 seconds after a 150 ms request becomes .050 in the next
			// second.
			int n = c.get(Calendar.MILLISECOND);		
			n += (int) duration;
			c.set(Calendar.MILLISECOND, n);
			return c.getTime();
		}
		
		return date;
	}

	/**
	 * The service answers with a Boolean body, which is returned as the result.
	 */
	public boolean hasMultiOutletSubscription() throws Exception {
		ClientResponse response = requestSince("/hasMultiOutletSubscription", null);
		return response.getEntity(Boolean.class);
	}

	/**
	 * When connected, asks the service for a login URL and returns it if it is not blank. When not
	 * connected, on a blank reply, or after a logged error, it falls back to LOG_SERVER_URL plus
	 * /store/ and the store's friendly uid.
	 */
	public String getOroHubAutoLoginTokenUrl() {
		if(isConnected()) {
			try {
				ClientResponse response = requestSince("/getAutoLoginTokenUrl", null);
				String loginTokenUrl = response.getEntity(String.class);
				if(StringUtils.isNotBlank(loginTokenUrl)) {
					return loginTokenUrl;
				}
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
		
		Store store = StoreDAO.getRestaurant();
		return LOG_SERVER_URL + "/store/" + store.getFriendlyUid(); //$NON-NLS-1$
	}

	/**
	 * Returns the server's latest update time, or null for a blank reply. It is parsed with the
	 * same pattern and locale as getCurrentServerTime, but with no round-trip adjustment.
	 */
	public Date getMaxLastUpdateTime() throws Exception {
		ClientResponse response = requestSince("/lastUpdateTime", null);
		String lastUpdateTime = response.getEntity(String.class);
		if(StringUtils.isBlank(lastUpdateTime)) {
			return null;
		}
		
		DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ", Locale.US);
		return formatter.parse(lastUpdateTime);
	}

	/**
	 * Set before a paged pull; a negative value turns paging off again.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Posts license, version, store and outlet details as form fields to the heartbeat endpoint
	 * under LOG_SERVER_URL. It returns at once when no license is loaded, ignores the reply, and
	 * discards any Exception, so it never throws one to the caller.
	 */
	public void doSendHeartBeat() {
		try {
			OroLicense license = Application.getInstance().getLicense();
			if(license == null) {
				return;
			}
			
			MultivaluedMap<String, String> formParams = new MultivaluedMapImpl();
			
			String dateFormat = "dd/MM/yyyy hh:mm:ss a";
			formParams.add("productId", license.getProductId()); //$NON-NLS-1$
			formParams.add("productName", license.getProductName()); //$NON-NLS-1$
			formParams.add("productVersion", VersionInfo.getVersion()); //$NON-NLS-1$
			formParams.add("productNumericVersion", String.valueOf(VersionInfo.getNumericVersion())); //$NON-NLS-1$
			formParams.add("customerEmail", license.getHolderEmail()); //$NON-NLS-1$
			formParams.add("terminalKey", TerminalUtil.getSystemUID()); //$NON-NLS-1$
			formParams.add("demoLicense", String.valueOf(license.isDemoLicense())); //$NON-NLS-1$
			// The expiry date is formatted as dd/MM/yyyy hh:mm:ss a, day first, with a 12-hour
			// clock and an AM/PM marker.
			formParams.add("licenseExpiredDate", DateUtil.format(dateFormat, license.getExpiryDate())); //$NON-NLS-1$
			
			// The order id comes from the first license feature that starts with orderId:, with
			// that prefix removed, so orderId:1234 gives 1234. It stays empty when no feature
			// matches.
			String orderId = "";
			List<String> featureList = license.getFeatureList();
			if(featureList != null) {
				for (String feature : featureList) {
					if(feature.startsWith("orderId:")) {
						orderId = feature.replace("orderId:", "");
						break;
					}
				}
			}
			
			formParams.add("orderId", orderId); //$NON-NLS-1$
			
			// Store and outlet here come from DataProvider, while the sync paths read the store
			// through StoreDAO.getRestaurant.
			Store store = DataProvider.get().getStore();
			formParams.add("storeId", store.getUuid()); //$NON-NLS-1$
			formParams.add("storeName", store.getName()); //$NON-NLS-1$
			
			formParams.add("outletName", store.getOutletName()); //$NON-NLS-1$
			
			Outlet outlet = DataProvider.get().getOutlet();
			String country = outlet.getCountry();
			formParams.add("country", country); //$NON-NLS-1$
			
			String address = "";
			if(StringUtils.isNotBlank(outlet.getAddressLine1())) {
				address += outlet.getAddressLine1() + ", ";
			}
			if(StringUtils.isNotBlank(outlet.getAddressLine2())) {
				address += outlet.getAddressLine2() + ", ";
			}
			if(StringUtils.isNotBlank(outlet.getAddressLine3())) {
				address += outlet.getAddressLine3() + ", ";
			}
			if(StringUtils.isNotBlank(outlet.getCity())) {
				address += outlet.getCity() + ", ";
			}
			if(StringUtils.isNotBlank(outlet.getState())) {
				address += outlet.getState() + ", ";
			}
			if(StringUtils.isNotBlank(country)) {
				address += country;
			}
			formParams.add("storeAddress", address); //$NON-NLS-1$
			
			// Plugins without a license are skipped. The licensed product names are joined with a
			// comma and a space, and the final separator is cut, so A, B, becomes A, B.
			String plugins = "";
			List<FloreantPlugin> pluginList = ExtensionManager.getPlugins();
			if(pluginList != null) {
				for (FloreantPlugin plugin : pluginList) {
					OroLicense pluginLicense = plugin.getLicense();
					if(pluginLicense == null) {
						continue;
					}
					plugins += pluginLicense.getProductName();
					plugins += ", ";
				}
			}
			if(StringUtils.isNotBlank(plugins) && plugins.length() > 2 && plugins.endsWith(", ")) {
				plugins = plugins.substring(0, plugins.length() - 2);
			}
			formParams.add("pluginName", plugins); //$NON-NLS-1$

			// The response is not examined; a failed post matters only if it throws, and that
			// exception is discarded below.
			WebResource webResource = createClient().resource(PosWebService.LOG_SERVER_URL + "/service/accessLog/save"); //$NON-NLS-1$
			webResource.accept("application/json").post(ClientResponse.class, formParams); //$NON-NLS-1$
			
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Starts the embedded data-service server only on the master terminal, and only when the
	 * global config data_service.enable is true; it counts as false when unset. A server that is
	 * already running is left alone. Any exception ends the attempt silently.
	 */
	public void doStartDataServiceServer() {
		try {
			Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
			if(!currentTerminal.isMasterTerminal()) {
				return;
			}
				
			boolean toogleServer = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getValueByKey("data_service.enable"), false); //$NON-NLS-1$
			if(!toogleServer) {
				return;
			}

			EmbeddedTomcat tomcat = EmbeddedTomcatFactory.getEmbeddedTomcat();
			if (!tomcat.isRunning()) {
				// The POS window is registered as a server listener before start. The server then
				// starts on the port from GlobalConfigDAO.getEmbdedServerPort.
				tomcat.addTomcatServerListener(Application.getPosWindow());
				tomcat.startServer(true, GlobalConfigDAO.getInstance().getEmbdedServerPort());
			}
		}catch (Exception e) {
			
		}
	}
}
