package com.telvelix.model;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseTerminal;

/**
 * A POS terminal. Its settings are text values in a string-to-string properties map, read through
 * getProperty.
 */
public class Terminal extends BaseTerminal {
	private static final long serialVersionUID = 1L;

	/** The file (or folder) the daily database backup is written to. */
	public static final String AUTO_DB_BACKUP_PATH = "auto_db_backup_path"; //$NON-NLS-1$

	public Terminal() {
	}

	public Terminal(Integer id) {
		super(id);
	}

	public String getProperty(String key) {
		// A terminal with no properties map reads every key as null.
		return getProperties() == null ? null : getProperties().get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		// An empty value counts as unset and gives the default. So an empty "show_table_number"
		// still reads as true.
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	/** The department this terminal belongs to (departmentId), or null. */
	public Department getDepartment() {
		String id = getDepartmentId();
		// A blank id gives null without a lookup. Otherwise the department is read through the DAO
		// on every call.
		return StringUtils.isEmpty(id) ? null : com.telvelix.model.dao.DepartmentDAO.getInstance().get(id);
	}

	/** The sales area this terminal sells in (salesAreaId), or null. */
	public SalesArea getSalesArea() {
		String id = getSalesAreaId();
		// A blank id gives null without a lookup. Otherwise the sales area is read on every call.
		return StringUtils.isEmpty(id) ? null : com.telvelix.model.dao.SalesAreaDAO.getInstance().findById(id);
	}

	public String getAutoDbBackupPath() {
		return getProperty(AUTO_DB_BACKUP_PATH);
	}

	/** The custom font of the order screen's menu item buttons (FontsConfigurationView). */
	public static final String MENU_ITEM_FONT_ENABLE = "menu_item_font.enable"; //$NON-NLS-1$
	public static final String MENU_ITEM_FONT_BOLD = "menu_item_font.bold"; //$NON-NLS-1$
	public static final String MENU_ITEM_FONT_NAME = "menu_item_font.name"; //$NON-NLS-1$
	public static final String MENU_ITEM_FONT_SIZE = "menu_item_font.size"; //$NON-NLS-1$
	/** The custom font of the order screen's category and group buttons. */
	public static final String CATEGORY_FONT_ENABLE = "category_font.enable"; //$NON-NLS-1$
	public static final String CATEGORY_FONT_NAME = "category_font.name"; //$NON-NLS-1$
	public static final String CATEGORY_FONT_SIZE = "category_font.size"; //$NON-NLS-1$

	public void putEnableMenuItemFontNameAndSize(boolean enable) {
		addProperty(MENU_ITEM_FONT_ENABLE, String.valueOf(enable));
	}

	public boolean isEnableMenuItemFontNameAndSize() {
		// Boolean.parseBoolean takes only "true" (in any case) as true, so an unset or other value
		// means off.
		return Boolean.parseBoolean(getProperty(MENU_ITEM_FONT_ENABLE));
	}

	public void putEnableMenuItemFontBold(boolean bold) {
		addProperty(MENU_ITEM_FONT_BOLD, String.valueOf(bold));
	}

	public boolean isEnableMenuItemFontBold() {
		return Boolean.parseBoolean(getProperty(MENU_ITEM_FONT_BOLD));
	}

	public void putMenuItemFontName(String name) {
		addProperty(MENU_ITEM_FONT_NAME, name);
	}

	public String getMenuItemFontName() {
		return getProperty(MENU_ITEM_FONT_NAME);
	}

	public void putMenuItemFontSize(Integer size) {
		// A null size is passed on as a null value for the key.
		addProperty(MENU_ITEM_FONT_SIZE, size == null ? null : String.valueOf(size));
	}

	public Integer getMenuItemFontSize() {
		return toInteger(getProperty(MENU_ITEM_FONT_SIZE));
	}

	public void putEnableCategoryOrGroupFontNameAndSize(boolean enable) {
		addProperty(CATEGORY_FONT_ENABLE, String.valueOf(enable));
	}

	public boolean isEnableCategoryOrGroupFontNameAndSize() {
		return Boolean.parseBoolean(getProperty(CATEGORY_FONT_ENABLE));
	}

	public void putCategoryOrGroupFontName(String name) {
		addProperty(CATEGORY_FONT_NAME, name);
	}

	public String getCategoryOrGroupFontName() {
		return getProperty(CATEGORY_FONT_NAME);
	}

	public void putCategoryOrGroupFontSize(Integer size) {
		addProperty(CATEGORY_FONT_SIZE, size == null ? null : String.valueOf(size));
	}

	public Integer getCategoryOrGroupFontSize() {
		return toInteger(getProperty(CATEGORY_FONT_SIZE));
	}

	private static Integer toInteger(String value) {
		// Only plain digits count, so "-5", "+5", "1.5" and " 12" all give null. The empty check
		// keeps "" out as well.
		return StringUtils.isNumeric(value) && !value.isEmpty() ? Integer.valueOf(value) : null;
	}

	/** The store's master terminal runs the services one terminal runs for all (the data service, sync). */
	private Boolean masterTerminal;

	public Boolean isMasterTerminal() {
		// A null flag counts as not master, so this never returns null even though it returns a
		// Boolean.
		return masterTerminal != null && masterTerminal;
	}

	public Boolean getMasterTerminal() {
		return masterTerminal;
	}

	public void setMasterTerminal(Boolean masterTerminal) {
		this.masterTerminal = masterTerminal;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Not stored with the terminal; these hold only what a caller has set.
	 */
	private transient Outlet outlet;
	private transient TerminalType terminalType;

	public Outlet getOutlet() {
		return outlet;
	}

	public void setOutlet(Outlet outlet) {
		this.outlet = outlet;
	}

	public TerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	/**
	 * Whether the cashier confirms each settlement (tendered amount) before it is made (property
	 * "confirm_ticket_settlement").
	 */
	public boolean isConfirmTicketSettlement() {
		return Boolean.parseBoolean(getProperty("confirm_ticket_settlement")); //$NON-NLS-1$
	}

	/** Whether this terminal takes cash in several currencies (property "enable_multi_currency"). */
	public boolean isEnableMultiCurrency() {
		return Boolean.parseBoolean(getProperty("enable_multi_currency")); //$NON-NLS-1$
	}

	/**
	 * The terminal's current cash drawer while it is open (not yet reported), else null.
	 */
	public CashDrawer getActiveCurrentCashDrawer() {
		CashDrawer cashDrawer = getCurrentCashDrawer();
		// A drawer with a report time has been closed, so it no longer counts as current.
		return cashDrawer == null || cashDrawer.getReportTime() != null ? null : cashDrawer;
	}

	/**
	 * Whether kitchen receipts list the items grouped by category (property
	 * kitchen_receipt.group_by_category).
	 */
	public boolean isGroupByCatagoryKitReceipt() {
		return Boolean.parseBoolean(getProperty("kitchen_receipt.group_by_category")); //$NON-NLS-1$
	}

	/** Whether this terminal names tables by number (else by their names); by number unless set. */
	public boolean isShowTableNumber() {
		// This is on by default: only a set value other than "true" turns it off.
		return Boolean.parseBoolean(getProperty("show_table_number", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Whether this terminal shows and prints text right to left. */
	public boolean isEnableRtl() {
		return Boolean.parseBoolean(getProperty("enable_rtl")); //$NON-NLS-1$
	}

	/** Whether items are shown and printed with both their name and their translated name. */
	public boolean isShowBothNameAndTranslatedName() {
		return Boolean.parseBoolean(getProperty("show_both_name_and_translated_name")); //$NON-NLS-1$
	}

	/** Whether this terminal works with two cash drawers (property "enable_two_cash_drawers"). */
	public boolean isTwoCashDrawersEnable() {
		return Boolean.parseBoolean(getProperty("enable_two_cash_drawers")); //$NON-NLS-1$
	}

	/** Whether this terminal takes payments (property "receive_payment"); it does unless set. */
	public boolean doesReceivePayment() {
		// This is on by default: only a set value other than "true" turns it off.
		return Boolean.parseBoolean(getProperty("receive_payment", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** How this terminal's cash is kept (CashDrawerType's number, property "cash_drawer_type"). */
	public int getCashDrawerType() {
		String value = getProperty("cash_drawer_type"); //$NON-NLS-1$
		// An unset, empty or non-digit value falls back to the plain cash drawer type.
		return StringUtils.isNumeric(value) && !value.isEmpty() ? Integer.parseInt(value) : CashDrawerType.CASH_DRAWER.getTypeNumber();
	}

	public boolean isCashDrawerAssigned() {
		return getActiveCurrentCashDrawer() != null;
	}

	/** The terminal's second open cash drawer (property "second_cash_drawer_id"), or null. */
	public CashDrawer getSecondCashDrawer() {
		String id = getProperty("second_cash_drawer_id"); //$NON-NLS-1$
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		CashDrawer cashDrawer = com.telvelix.model.dao.CashDrawerDAO.getInstance().get(id);
		// A drawer that cannot be found, or one that has been reported, counts as none even though
		// its id stays in the properties.
		return cashDrawer == null || cashDrawer.getReportTime() != null ? null : cashDrawer;
	}

	public void setSecondCashDrawer(CashDrawer cashDrawer) {
		// Clearing the drawer passes a null value for the key.
		addProperty("second_cash_drawer_id", cashDrawer == null ? null : cashDrawer.getId()); //$NON-NLS-1$
	}

	public boolean isSecondCashDrawerAssigned() {
		return getSecondCashDrawer() != null;
	}
}
