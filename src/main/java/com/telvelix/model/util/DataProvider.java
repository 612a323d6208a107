package com.telvelix.model.util;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.pelbeno.medlogics.Module;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.Currency;
import com.telvelix.model.CustomPayment;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.ImageResource;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.UserDAO;
import com.pelbeno.common.util.TerminalUtil;
import com.telvelix.util.DefaultCOADataInserter;
import com.telvelix.util.DefaultCOADataInserter.DataMode;

/**
 * What the running program works with: the store, this machine's terminal and the user logged
 * in, read from the database on initialize and refreshed on demand.
 */
public class DataProvider {
	/**
	 * Created when the class loads. Store and terminal stay null until initialize runs.
	 */
	private static final DataProvider instance = new DataProvider();

	private Store store;
	private Terminal currentTerminal;
	private User currentUser;
	private DataMode dataMode;
	/**
	 * Keys are the class name, ':' and the id, for example "com.telvelix.model.Tax:7". Chart of
	 * accounts entries use "coa:" and the account code. Both maps are guarded by this object's
	 * monitor.
	 */
	private final Map<String, Object> cache = new HashMap<>();
	/**
	 * Grows until initialize; refreshTaxGroup leaves it as is, so isCaching stays true for
	 * TaxGroup and Tax.
	 */
	private final Set<Class<?>> cachedClasses = new HashSet<>();

	public static DataProvider get() {
		return instance;
	}

	/**
	 * Reads the store and this machine's terminal (found by its terminal key) from the database.
	 */
	public void initialize() {
		// Only the maps are cleared under the lock; the fields below are set without it.
		synchronized (this) {
			cache.clear();
			cachedClasses.clear();
		}
		// The store is read before the terminal lookup, because registration takes the store's
		// default outlet when the terminal has none.
		store = StoreDAO.getRestaurant();
		currentTerminal = TerminalDAO.getInstance().getByTerminalKey(TerminalUtil.getSystemUID());
		// Without a stored store, no terminal is registered and currentTerminal stays null.
		if (currentTerminal == null && store != null) {
			currentTerminal = registerTerminal();
		}
	}

	/**
	 * Stores this machine as a new terminal of the store, under an id taken from its terminal key:
	 * the databases of one cloud account each number their own terminals, so the next free id of
	 * this database (1 in each new one) may be another database's terminal in the account.
	 */
	private Terminal registerTerminal() {
		Integer maxId;
		// The max id only tells whether the table has any terminal yet; null means it is empty.
		try (Session session = TerminalDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(Terminal.class);
			criteria.setProjection(org.hibernate.criterion.Projections.max(Terminal.PROP_ID));
			maxId = (Integer) criteria.uniqueResult();
		}
		// Masking clears the sign bit, so the id is between 0 and 2147483647. A hash of -5 gives
		// 2147483643, and the same terminal key always gives the same id.
		int id = TerminalUtil.getSystemUID().hashCode() & Integer.MAX_VALUE;
		Terminal terminal = new Terminal(id);
		terminal.setName(com.telvelix.Messages.getString("Application.terminal") + " " + id); //$NON-NLS-1$ //$NON-NLS-2$
		terminal.setTerminalKey(TerminalUtil.getSystemUID());
		// currentTerminal is still null during initialize, so this is the store's default outlet.
		terminal.setOutletId(DataProvider.get().getCurrentOutletId());
		terminal.setActive(true);
		// The database's first terminal is the store's master terminal.
		terminal.setMasterTerminal(maxId == null);
		TerminalDAO.getInstance().save(terminal);
		return terminal;
	}

	/**
	 * This machine's id as the cloud and MQTT services know it.
	 */
	public String getMqttDeviceId() {
		return TerminalUtil.getSystemUID();
	}

	public Store getStore() {
		return store;
	}

	public void refreshStore() {
		store = StoreDAO.getRestaurant();
	}

	public Terminal getCurrentTerminal() {
		return currentTerminal;
	}

	public void setCurrentTerminal(Terminal terminal) {
		this.currentTerminal = terminal;
	}

	public void refreshCurrentTerminal() {
		if (currentTerminal != null) {
			currentTerminal = TerminalDAO.getInstance().get(currentTerminal.getId());
		}
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User user) {
		this.currentUser = user;
	}

	/**
	 * The outlet this terminal belongs to, else the store's default outlet.
	 */
	public String getCurrentOutletId() {
		// An empty outlet id on the terminal counts as none.
		if (currentTerminal != null && StringUtils.isNotEmpty(currentTerminal.getOutletId())) {
			return currentTerminal.getOutletId();
		}
		return store == null ? null : store.getDefaultOutletId();
	}

	public String getOutletId() {
		return getCurrentOutletId();
	}

	public User getUserById(String userId) {
		return getUserById(userId, getCurrentOutletId());
	}

	public User getUserById(String userId, String outletId) {
		return userId == null ? null : UserDAO.getInstance().get(userId, outletId);
	}

	public Terminal getTerminalById(Integer terminalId, String outletId) {
		// The terminal is found by id alone; the outlet argument does not narrow it.
		return terminalId == null ? null : TerminalDAO.getInstance().get(terminalId);
	}

	public Date getServerTimestamp() {
		return StoreDAO.getServerTimestamp();
	}

	/**
	 * The program's folder: settings, the database folder and the derby server files are in it.
	 */
	public File getAppConfigFileLocation() {
		// user.dir is the folder the program was started from, so this follows the launch folder.
		return new File(System.getProperty("user.dir")); //$NON-NLS-1$
	}

	/**
	 * Which product's data the program works with (clinic or business); null counts as clinic.
	 */
	public DataMode getDataMode() {
		return dataMode;
	}

	public void setDataMode(DataMode dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * The stored object of the class with the given id (null for a null id or none stored), kept
	 * once read until initialize.
	 */
	public <T> T getObjectOf(Class<T> beanClass, Serializable id) {
		// A null id touches neither the cache nor the database.
		if (id == null) {
			return null;
		}
		String key = beanClass.getName() + ":" + id; //$NON-NLS-1$
		// The lock is released during the database read, so a slow read does not block other
		// lookups. Two threads may read the same key at once; the later put wins.
		synchronized (this) {
			if (cache.containsKey(key)) {
				return beanClass.cast(cache.get(key));
			}
		}
		Object object;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			object = session.get(beanClass, id);
		}
		synchronized (this) {
			// A missing object is not cached, so it is looked up again on every call.
			if (object != null) {
				cache.put(key, object);
				cachedClasses.add(beanClass);
			}
		}
		return beanClass.cast(object);
	}

	/**
	 * Tax groups and taxes are read again from the database on their next use (after a change).
	 */
	public synchronized void refreshTaxGroup() {
		// The trailing ':' keeps each prefix to its own class: "com.telvelix.model.Tax:" does not
		// match "com.telvelix.model.TaxGroup:5".
		cache.keySet().removeIf(key -> key.startsWith(TaxGroup.class.getName() + ":") || key.startsWith(Tax.class.getName() + ":")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * True for the store and the terminal, which are kept here, and for classes whose objects have
	 * been read through this provider, so that other terminals have to be told to read them again
	 * after a change.
	 */
	public synchronized boolean isCaching(Class<?> beanClass) {
		// Store and terminal are held in fields, so they count even when nothing of their class is
		// in the cache.
		return Store.class.equals(beanClass) || Terminal.class.equals(beanClass) || cachedClasses.contains(beanClass);
	}

	/**
	 * The outlet this program works for (see getCurrentOutletId); without one set, the first
	 * outlet stored (null before one is).
	 */
	public Outlet getOutlet() {
		String outletId = getCurrentOutletId();
		if (outletId != null) {
			return OutletDAO.getInstance().get(outletId);
		}
		List<Outlet> outlets = OutletDAO.getInstance().findAll();
		// "First" follows the order findAll returns.
		return outlets.isEmpty() ? null : outlets.get(0);
	}

	/**
	 * The currency marked main, in which amounts are kept and charged; null without one.
	 */
	public Currency getMainCurrency() {
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(Currency.class);
			criteria.add(Restrictions.eq(Currency.PROP_MAIN, Boolean.TRUE));
			// Limiting to one row keeps uniqueResult from throwing when more than one currency is
			// marked main.
			criteria.setMaxResults(1);
			return (Currency) criteria.uniqueResult();
		}
	}

	public List<Module> getEnabledModules() {
		return GlobalConfigDAO.getInstance().getEnabledModules();
	}

	public CustomPayment getCustomPaymentById(String customPaymentId, String outletId) {
		// Looked up and cached by id alone; the outlet argument is not used.
		return getObjectOf(CustomPayment.class, customPaymentId);
	}

	public Customer getCustomer(String customerId) {
		return getObjectOf(Customer.class, customerId);
	}

	public ChartOfAccounts getCOAFromMap(String accountCode) {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			// The session closes on return, so the account returned, and any cached copy, outlives
			// it.
			return getCOAFromMap(accountCode, session);
		}
	}

	public ChartOfAccounts getCOAFromMap(String accountCode, Session session) {
		return getCOAFromMap(accountCode, session, false);
	}

	/**
	 * The account of the chart of accounts with the given code (kept once read until initialize);
	 * where asked, an account of the default chart that the database lacks is stored first. Null
	 * when there is none.
	 */
	public ChartOfAccounts getCOAFromMap(String accountCode, Session session, boolean createIfMissing) {
		if (accountCode == null) {
			return null;
		}
		// The "coa:" prefix keeps account codes apart from class keys. refreshTaxGroup leaves
		// these entries; only initialize clears them.
		String key = "coa:" + accountCode; //$NON-NLS-1$
		synchronized (this) {
			if (cache.containsKey(key)) {
				return (ChartOfAccounts) cache.get(key);
			}
		}
		Criteria criteria = session.createCriteria(ChartOfAccounts.class);
		criteria.add(Restrictions.eq(ChartOfAccounts.PROP_ACCOUNT_CODE, accountCode));
		// One row at most, so duplicate codes do not make uniqueResult throw.
		criteria.setMaxResults(1);
		ChartOfAccounts account = (ChartOfAccounts) criteria.uniqueResult();
		if (account == null && createIfMissing) {
			account = DefaultCOADataInserter.getChartOfAccountsByCode(accountCode);
		}
		if (account != null) {
			// A code with no account is not cached, so a later call with createIfMissing can still
			// supply it.
			synchronized (this) {
				cache.put(key, account);
			}
		}
		return account;
	}

	/**
	 * The order type tickets made by the program itself (not at the order screen) are given: the
	 * first one stored.
	 */
	public com.telvelix.model.OrderType getOrderType() {
		java.util.List<com.telvelix.model.OrderType> orderTypes = com.telvelix.model.dao.OrderTypeDAO.getInstance().findAll();
		// Taken from findAll as is, so a deleted order type can be returned here, unlike
		// getOrderTypes.
		return orderTypes.isEmpty() ? null : orderTypes.get(0);
	}

	/**
	 * The stored courses, in a new list the caller may sort.
	 */
	public List<com.telvelix.model.Course> getCourses() {
		// A copy, so sorting it leaves the DAO's list untouched.
		return new java.util.ArrayList<>(com.telvelix.model.dao.CourseDAO.getInstance().findAll());
	}

	public com.telvelix.model.Course getCourse(String courseId) {
		return courseId == null ? null : com.telvelix.model.dao.CourseDAO.getInstance().get(courseId);
	}

	public com.telvelix.model.OrderType getOrderTypeById(String id) {
		return id == null ? null : com.telvelix.model.dao.OrderTypeDAO.getInstance().get(id);
	}

	/**
	 * The terminal's custom font of the menu item buttons; null when it sets none (the look and
	 * feel's button font is used).
	 */
	public java.awt.Font getMenuFont() {
		// Read once into a local so a concurrent setCurrentTerminal cannot swap it between the
		// check and the use.
		Terminal terminal = currentTerminal;
		if (terminal == null || !terminal.isEnableMenuItemFontNameAndSize()) {
			return null;
		}
		return font(terminal.getMenuItemFontName(), terminal.isEnableMenuItemFontBold(), terminal.getMenuItemFontSize());
	}

	/**
	 * The terminal's custom font of the category and group buttons; null when it sets none.
	 */
	public java.awt.Font getCategoryOrGroupViewFont() {
		Terminal terminal = currentTerminal;
		if (terminal == null || !terminal.isEnableCategoryOrGroupFontNameAndSize()) {
			return null;
		}
		// Category and group buttons are always plain; only menu item buttons may be bold.
		return font(terminal.getCategoryOrGroupFontName(), false, terminal.getCategoryOrGroupFontSize());
	}

	private static java.awt.Font font(String name, boolean bold, Integer size) {
		// Even when the terminal enables the font, a missing name or size gives null and the
		// default font.
		if (StringUtils.isEmpty(name) || size == null) {
			return null;
		}
		return new java.awt.Font(name, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN, size);
	}

	/**
	 * One set of printers for the provider's lifetime; initialize does not replace it.
	 */
	private final com.telvelix.model.PosPrinters printers = new com.telvelix.model.PosPrinters();

	public com.telvelix.model.Multiplier getMultiplierById(String multiplierId) {
		return getObjectOf(com.telvelix.model.Multiplier.class, multiplierId);
	}

	public List<com.telvelix.model.Multiplier> getMultiplierList() {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			return session.createCriteria(com.telvelix.model.Multiplier.class).list();
		}
	}

	public com.telvelix.model.PrinterGroup getPrinterGroupById(String printerGroupId) {
		return getObjectOf(com.telvelix.model.PrinterGroup.class, printerGroupId);
	}

	/**
	 * The printer group marked as the default one, or null.
	 */
	public com.telvelix.model.PrinterGroup getDefaultPrinterGroup() {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(com.telvelix.model.PrinterGroup.class);
			criteria.add(Restrictions.eq(com.telvelix.model.PrinterGroup.PROP_DEFAULT_GROUP, Boolean.TRUE));
			criteria.setMaxResults(1);
			return (com.telvelix.model.PrinterGroup) criteria.uniqueResult();
		}
	}

	/**
	 * The printers of this terminal (none until they are set up).
	 */
	public com.telvelix.model.PosPrinters getPrinters() {
		return printers;
	}

	/** The unit of the ticket item: its unit name is the inventory unit's id (the unit type tells no more here). */
	public com.telvelix.model.IUnit getUnitById(String unitId, String unitType) {
		// The unit type is not used; the id alone selects an inventory unit.
		return getInventoryUnitById(unitId);
	}

	/** The inventory unit of the code (a stock count row keeps its unit by code); null when none has it. */
	public com.telvelix.model.IUnit getUnitByCode(String code) {
		return code == null ? null : com.telvelix.model.dao.InventoryUnitDAO.getInstance().findByCode(code);
	}

	public com.telvelix.model.IUnit getInventoryUnitById(String unitId) {
		return getObjectOf(com.telvelix.model.InventoryUnit.class, unitId);
	}

	public Department getDepartmentById(String departmentId) {
		return getObjectOf(Department.class, departmentId);
	}

	public ImageResource getImageResource(String imageId) {
		return getObjectOf(ImageResource.class, imageId);
	}

	public Outlet getOutletById(String outletId) {
		return outletId == null ? null : OutletDAO.getInstance().get(outletId);
	}

	/**
	 * Reads the outlet's settings again from the database.
	 */
	public void refreshOutlet(Outlet outlet) {
		// An outlet without an id has no stored row to read again, so it is skipped.
		if (outlet != null && outlet.getId() != null) {
			OutletDAO.getInstance().refresh(outlet);
		}
	}

	public com.telvelix.model.Tax getTaxById(String taxId) {
		return taxId == null ? null : getObjectOf(com.telvelix.model.Tax.class, taxId);
	}

	public com.telvelix.model.TaxGroup getTaxGroupById(String taxGroupId) {
		return taxGroupId == null ? null : getObjectOf(com.telvelix.model.TaxGroup.class, taxGroupId);
	}

	/** The date of the ticket a payment is for (null when there is no such ticket). */
	public java.util.Date getTransactionsTicketDate(String ticketId, String outletId) {
		try (org.hibernate.Session session = com.telvelix.model.dao.TicketDAO.getInstance().createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(com.telvelix.model.Ticket.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.Ticket.PROP_ID, ticketId));
			// A null outlet searches tickets of every outlet.
			if (outletId != null) {
				criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.Ticket.PROP_OUTLET_ID, outletId));
			}
			// Only the create date is loaded; with no matching ticket uniqueResult gives null.
			criteria.setProjection(org.hibernate.criterion.Projections.property(com.telvelix.model.Ticket.PROP_CREATE_DATE));
			criteria.setMaxResults(1);
			return (java.util.Date) criteria.uniqueResult();
		}
	}

	/** A ticket staged for the screen that is about to create it (the member picker's history view reorders into it). */
	private com.telvelix.model.Ticket ticketToBeCreated;

	public com.telvelix.model.Ticket getTicketToBeCreated() {
		return ticketToBeCreated;
	}

	public void setTicketToBeCreated(com.telvelix.model.Ticket ticketToBeCreated) {
		this.ticketToBeCreated = ticketToBeCreated;
	}

	/**
	 * The order types offered at this outlet (not deleted), by name.
	 */
	public java.util.List<com.telvelix.model.OrderType> getOrderTypes() {
		java.util.List<com.telvelix.model.OrderType> orderTypes = new java.util.ArrayList<>();
		for (Object type : com.telvelix.model.dao.OrderTypeDAO.getInstance().findAll()) {
			com.telvelix.model.OrderType orderType = (com.telvelix.model.OrderType) type;
			if (!orderType.isDeleted()) {
				orderTypes.add(orderType);
			}
		}
		// Null names sort as "" and come first instead of throwing.
		orderTypes.sort(java.util.Comparator.comparing(t -> org.apache.commons.lang.StringUtils.defaultString(t.getName())));
		return orderTypes;
	}

	/** The font the store prints customer receipts in; null when it uses the receipt's own. */
	public java.awt.Font getTicketViewFont() {
		com.telvelix.model.Store store = getStore();
		if (store == null || !store.isEnableTicketViewFontNameAndSize() || store.getTicketViewFontName() == null) {
			return null;
		}
		return new java.awt.Font(store.getTicketViewFontName(), java.awt.Font.PLAIN, store.getTicketViewFontSize());
	}

	/** The font the store prints kitchen receipt items in; null when it uses the receipt's own. */
	public java.awt.Font getKitchenReciptFont() {
		com.telvelix.model.Store store = getStore();
		if (store == null || !store.isEnableKitchenItemFontNameAndSize() || store.getKitchenItemFontName() == null) {
			return null;
		}
		return new java.awt.Font(store.getKitchenItemFontName(), java.awt.Font.PLAIN, store.getKitchenItemFontSize());
	}

	public com.telvelix.model.InventoryLocation getInventoryLocationById(String locationId) {
		return locationId == null ? null : getObjectOf(com.telvelix.model.InventoryLocation.class, locationId);
	}

	/** Whether the user dashboard is the new one (store property "show_new_user_dashboard"). */
	public boolean isShowNewUserDashboard() {
		// False without a store or when the property is absent.
		return store != null && store.getBooleanProperty("show_new_user_dashboard", false); //$NON-NLS-1$
	}

	/** The store's open session, or null when the store is closed. */
	public com.telvelix.model.StoreSession getStoreSession() {
		// Read on every call, not kept here.
		return com.telvelix.util.StoreUtil.getCurrentStoreSession();
	}

	public String getStoreSessionId() {
		com.telvelix.model.StoreSession storeSession = getStoreSession();
		return storeSession == null ? null : storeSession.getId();
	}
}
