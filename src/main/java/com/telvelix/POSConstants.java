package com.telvelix;

/**
 * Texts many screens share.
 */
public class POSConstants {
	public static final String SELECT = Messages.getString("SELECT"); //$NON-NLS-1$
	public static final String CAPITAL_NEXT = Messages.getString("CAPITAL_NEXT"); //$NON-NLS-1$
	public static final String INVALID_NUMBER = Messages.getString("INVALID_NUMBER"); //$NON-NLS-1$
	public static final String CHECK = Messages.getString("CHECK"); //$NON-NLS-1$
	public static final String CONFIRM = Messages.getString("CONFIRM"); //$NON-NLS-1$
	public static final String COPY = Messages.getString("COPY"); //$NON-NLS-1$
	public static final String NAME = Messages.getString("NAME"); //$NON-NLS-1$
	public static final String RATE = Messages.getString("RATE"); //$NON-NLS-1$
	public static final String NEW_TAX_RATE = Messages.getString("NEW_TAX_RATE"); //$NON-NLS-1$
	public static final String EDIT_TAX_RATE = Messages.getString("EDIT_TAX_RATE"); //$NON-NLS-1$
	public static final String DETAILS = Messages.getString("DETAILS"); //$NON-NLS-1$
	public static final String ERROR_MESSAGE = Messages.getString("ERROR_MESSAGE"); //$NON-NLS-1$
	public static final String OK = Messages.getString("OK"); //$NON-NLS-1$
	public static final String TOTAL = Messages.getString("TOTAL"); //$NON-NLS-1$
	public static final String GRAND_TOTAL = Messages.getString("GRAND_TOTAL"); //$NON-NLS-1$
	public static final String CANCEL = Messages.getString("CANCEL"); //$NON-NLS-1$
	public static final String LOGOUT = Messages.getString("LOGOUT"); //$NON-NLS-1$
	public static final String BACK_OFFICE = Messages.getString("BACK_OFFICE"); //$NON-NLS-1$
	public static final String NO_TICKET_WITH_ID = Messages.getString("NO_TICKET_WITH_ID"); //$NON-NLS-1$
	public static final String FOUND = Messages.getString("FOUND"); //$NON-NLS-1$
	public static final String CANCEL_BUTTON_TEXT = Messages.getString("CANCEL_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String CONFIG_TAB_UX = Messages.getString("CONFIG_TAB_UX"); //$NON-NLS-1$
	public static final String SAVE = Messages.getString("SAVE"); //$NON-NLS-1$
	public static final String SAVE_BUTTON_TEXT = SAVE;
	public static final String DESCRIPTION = Messages.getString("DESCRIPTION"); //$NON-NLS-1$
	public static final String NEW = Messages.getString("NEW"); //$NON-NLS-1$
	public static final String ADD = Messages.getString("ADD"); //$NON-NLS-1$
	public static final String START_TIME = Messages.getString("START_TIME"); //$NON-NLS-1$
	public static final String END_TIME = Messages.getString("END_TIME"); //$NON-NLS-1$
	public static final String EDIT = Messages.getString("EDIT"); //$NON-NLS-1$
	public static final String DELETE = Messages.getString("DELETE"); //$NON-NLS-1$
	public static final String CONFIRM_DELETE = Messages.getString("CONFIRM_DELETE"); //$NON-NLS-1$
	public static final String GO = Messages.getString("GO"); //$NON-NLS-1$
	public static final String CLEAR = Messages.getString("CLEAR"); //$NON-NLS-1$
	public static final String FROM = Messages.getString("FROM"); //$NON-NLS-1$
	public static final String TO = Messages.getString("TO"); //$NON-NLS-1$
	public static final String VOID = Messages.getString("VOID"); //$NON-NLS-1$
	public static final String REFUND_BUTTON_TEXT = Messages.getString("REFUND_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String NOTES = Messages.getString("NOTES"); //$NON-NLS-1$
	public static final String CUSTOMER = Messages.getString("CUSTOMER"); //$NON-NLS-1$
	public static final String FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_ = Messages.getString("FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_"); //$NON-NLS-1$
	public static final String DINE_IN_BUTTON_TEXT = Messages.getString("DINE_IN_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String TAKE_OUT_BUTTON_TEXT = Messages.getString("TAKE_OUT_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String RETAIL_BUTTON_TEXT = Messages.getString("RETAIL_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_ID = Messages.getString("TICKET_LIST_COLUMN_ID"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_SERVER = Messages.getString("TICKET_LIST_COLUMN_SERVER"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_CREATE_DATE = Messages.getString("TICKET_LIST_COLUMN_CREATE_DATE"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_TABLE = Messages.getString("TICKET_LIST_COLUMN_TABLE"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_TOTAL = Messages.getString("TICKET_LIST_COLUMN_TOTAL"); //$NON-NLS-1$
	public static final String TICKET_LIST_COLUMN_DUE = Messages.getString("TICKET_LIST_COLUMN_DUE"); //$NON-NLS-1$
	public static final String ACTIVE = Messages.getString("ACTIVE"); //$NON-NLS-1$
	public static final String DEACTIVE = Messages.getString("DEACTIVE"); //$NON-NLS-1$
	public static final String NONE = Messages.getString("NONE"); //$NON-NLS-1$
	public static final String REFRESH = Messages.getString("REFRESH"); //$NON-NLS-1$
	public static final String SEARCH_ITEM_BUTTON_TEXT = Messages.getString("SEARCH_ITEM_BUTTON_TEXT"); //$NON-NLS-1$
	public static final String NAME_REQUIRED = Messages.getString("NAME_REQUIRED"); //$NON-NLS-1$
	public static final String VISIBLE = Messages.getString("VISIBLE"); //$NON-NLS-1$
	public static final String SORT_ORDER = Messages.getString("SORT_ORDER"); //$NON-NLS-1$
	public static final String CONFIG_TAB_CLOUD_SYNC = "Cloud Sync"; //$NON-NLS-1$
	public static final String TITLE_OROPOS = Messages.getString("TITLE_OROPOS"); //$NON-NLS-1$
	public static final String NAME_IS_EMPTY = Messages.getString("NAME_IS_EMPTY"); //$NON-NLS-1$
	public static final String SKU = Messages.getString("SKU"); //$NON-NLS-1$
	public static final String CATEGORY = Messages.getString("CATEGORY"); //$NON-NLS-1$
	public static final String GROUP = Messages.getString("GROUP"); //$NON-NLS-1$
	public static final String PRICE = Messages.getString("PRICE"); //$NON-NLS-1$
	public static final String TAX = Messages.getString("TAX"); //$NON-NLS-1$
	public static final String MODIFIERS = Messages.getString("MODIFIERS"); //$NON-NLS-1$
	public static final String IMAGE = Messages.getString("IMAGE"); //$NON-NLS-1$
	public static final String CAPITAL_PREV = Messages.getString("CAPITAL_PREV"); //$NON-NLS-1$
	public static final String ITEMS = Messages.getString("ITEMS"); //$NON-NLS-1$
}
