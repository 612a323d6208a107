/*
 * Collects string constants used as property or field names, plus a few literal values, grouped
 * loosely by feature. The groups cover inventory, receipt and kitchen ticket layout, floor plan
 * display, payment buttons, labels, loyalty, gift cards and store-level options. The class has no
 * methods or state. Callers use the constant names, and only the string literals decide which
 * entry is read or written, so renaming a constant leaves its key unchanged, while changing a
 * literal points every caller at a different key.
 */
package com.telvelix.constants;

public class AppConstants {
	/**
	 * The literals abbreviate words that the constant names spell out, for example "Blnce" and
	 * "Avl", so a search for the key text needs the literal form.
	 */
	public static final String INVENTORY_UPDATE_ON_HAND_BALANCE_FOR_SALE = "inventory.updateOnHandBlnceForSale";
	public static final String INVENTORY_UPDATE_AVAIL_BALANCE_FOR_SALE = "inventory.updateAvlBlnceForSale";
	public static final String INVENTORY_UPDATE_ON_HAND_BALANCE_FOR_PURCHASE_ORDER_RECEIVED = "inventory.updateOnHandBalanceForPurchaseOrderReceived";
	public static final String INVENTORY_UPDATE_AVAILABLE_BALANCE_FOR_PURCHASE_ORDER_CREATED = "inventory.updateAvailBalanceForPurchaseOrderCreated"; 
	public static final String INVENTORY_ALLOW_NEGETIVE_ON_HAND_BALANCE = "inventory.allowNegetiveOnHandBalance";
	public static final String INVENTORY_ALLOW_MEMBER_POI = "inventory.allowMemberPOI";
	
	public static final String PROP_LOGIN_SCREEN_BACKGROUND = "loginscreen.background";
	public static final String PROP_TICKET_HEADER = "ticket.header";
	public static final String PROP_TICKET_FOOTER = "ticket.footer";
	public static final String PROP_TICKET_DETAILS = "ticket.details";
	public static final String PROP_TICKET_BOTTOM = "ticket.bottom";
	public static final String PROP_ORDER_INFO = "ticket.order.info";
	public static final String PROP_ADDITIONAL_ORDER_INFO_1 = "ticket.order.extrainfo1";
	public static final String PROP_ADDITIONAL_ORDER_INFO_2 = "ticket.order.extrainfo2";
	/**
	 * Each line-count key pairs with a text key above it. Both additional order info keys share
	 * the single key "ticket.order.extrainfo.numline".
	 */
	public static final String PROP_TICKET_HEADER_LINE_NUM = "ticket.header.numline";
	public static final String PROP_TICKET_FOOTER_LINE_NUM = "ticket.footer.numline";
	public static final String PROP_ORDER_INFO_LINE_NUM = "ticket.order.info.numline";
	public static final String PROP_ADDITIONAL_ORDER_INFO_LINE_NUM = "ticket.order.extrainfo.numline";
	
	/**
	 * The receipt colour keys use the "ticket." prefix. The kitchen colour keys use
	 * "kitchen_ticket.", with an underscore, which differs from the "kitchen." prefix of the
	 * kitchen layout keys below.
	 */
	public static final String PROP_TICKET_MODIFIER_COLOR = "ticket.modifier.color";
	public static final String PROP_TICKET_SEAT_COLOR = "ticket.seat.color";
	public static final String PROP_TICKET_INSTRUCTION_COLOR = "ticket.instruction.color";
	public static final String PROP_KITCHEN_TICKET_MODIFIER_COLOR = "kitchen_ticket.modifier.color";
	public static final String PROP_KITCHEN_TICKET_SEAT_COLOR = "kitchen_ticket.seat.color";
	public static final String PROP_KITCHEN_TICKET_INSTRUCTION_COLOR = "kitchen_ticket.instruction.color";
	
	public static final String PROP_KITCHEN_TICKET_HEADER = "kitchen.header";
	public static final String PROP_KITCHEN_TICKET_FOOTER = "kitchen.footer";
	public static final String PROP_KITCHEN_TICKET_DETAILS = "kitchen.details";
	public static final String PROP_KITCHEN_TICKET_BOTTOM = "kitchen.bottom";
	public static final String PROP_KITCHEN_ORDER_INFO = "kitchen.order.info";
	public static final String PROP_KITCHEN_ADDITIONAL_ORDER_INFO_1 = "kitchen.order.extrainfo1";
	public static final String PROP_KITCHEN_ADDITIONAL_ORDER_INFO_2 = "kitchen.order.extrainfo2";
	
	/**
	 * There is a single logo image key and no kitchen counterpart, while the show-logo flag exists
	 * for both the receipt and the kitchen ticket.
	 */
	public static final String PROP_HEADER_LOGO_IMAGE_ID = "logo.imageid";
	public static final String PROP_SHOW_HEADER_LOGO = "ticket.header.logo.show";
	public static final String PROP_KITCHEN_TICKET_HEADER_LINE_NUM = "kitchen.header.numline";
	public static final String PROP_KITCHEN_TICKET_FOOTER_LINE_NUM = "kitchen.footer.numline";
	public static final String PROP_KITCHEN_ORDER_INFO_LINE_NUM = "kitchen.order.info.numline";
	public static final String PROP_KITCHEN_ADDITIONAL_ORDER_INFO_LINE_NUM = "kitchen.order.extrainfo.numline";
	public static final String PROP_SHOW_KITCHEN_HEADER_LOGO = "kitchen.header.logo.show";
	
	public static final String PROP_SHOW_TIPS_SUGGESTION = "receipt.show_tips_suggestion";
	public static final String PROP_SHOW_TIPS_BLOCK = "receipt.show_tips_block";
	public static final String PROP_SHOW_TAX_BREAKDOWN = "receipt.show_tax_breakdown";
	
	/**
	 * Holds the pricing-method key itself. The two constants that follow are the values defined
	 * here for it.
	 */
	public static final String INVENTORY_PRICING_METHOD = "inventory.pricing.method";
	public static final String INVENTORY_PRICING_METHOD_VALUE_LAST_PURCHASE = "last_purchase";
	public static final String INVENTORY_PRICING_METHOD_VALUE_AVG = "avg";
	
	/**
	 * These payment keys carry no dotted prefix, unlike most keys in this class.
	 */
	public static final String PAYMENT_HIDE_CASH_PAYMENT = "hideCashPayment";
	public static final String PAYMENT_HIDE_CARD_PAYMENT = "hideCardPayment";
	public static final String PAYMENT_HIDE_GIFT_CARD_PAYMENT = "hideGiftCardPayment";
	public static final String PAYMENT_HIDE_CUSTOM_PAYMENT = "hideCustomPayment";
	public static final String PAYMENT_SHOW_INDIV_BTN = "showIndivBtn";
	public static final String PAYMENT_HIDE_CUSTOMER_BLNCE_PAYMENT = "hideCustBlncPayment";
	
	public static final String DINEIN_ORDER_TYPE_ID = "dinein.order_type.id";
	public static final String TAKEOUT_ORDER_TYPE_ID = "takeout.order_type.id";
	
	public static final String PROP_LABEL_PRINT_BARCODE = "label.barcode";
	public static final String PROP_LABEL_PRINT_MEMBER_PRICE = "label.member.price";
	public static final String PROP_LABEL_IS_PRINT_RETAIL_PRICE = "label.isPrint.retail.price";
	public static final String PROP_LABEL_RETAIL_PRICE = "label.retail.price";
	public static final String PROP_LABEL_PRINT_TRANS_NAME = "label.print_translated_name";
	/**
	 * This key also has no prefix, although it sits among the "label." keys.
	 */
	public static final String PROP_SHOW_MODIFIER_PRICE = "showModifierPrice";
	
	public static final String FLOORPLAN_CONFIG_SHOW_TABLE_NAME = "floorplan.showTableName";
	public static final String FLOORPLAN_CONFIG_SHOW_TABLE_NUMBER = "floorplan.showTableNumber";
	public static final String FLOORPLAN_CONFIG_SHOW_SERVER_NAME_ON_TABLE = "floorplan.showServerName";
	/**
	 * The literal says "showTokenName" while the constant name says token number; callers get the
	 * literal.
	 */
	public static final String FLOORPLAN_CONFIG_SHOW_TOKEN_NUMBER_ON_TABLE = "floorplan.showTokenName";
	public static final String FLOORPLAN_CONFIG_PRIMARY_FONT_SIZE = "floorplan.primaryFontSize";
	public static final String FLOORPLAN_CONFIG_SECONDARY_FONT_SIZE = "floorplan.secondaryFontSize";
	
	public static final String FLOORPLAN_CONFIG_SEAT_FORE_COLOR = "floorplan.seatForeColor";
	public static final String FLOORPLAN_CONFIG_SEAT_BG_COLOR = "floorplan.seatBGColor";
	public static final String FLOORPLAN_CONFIG_BOOK_FORE_COLOR = "floorplan.bookForeColor";
	public static final String FLOORPLAN_CONFIG_BOOK_BG_COLOR = "floorplan.bookBGColor";
	public static final String FLOORPLAN_CONFIG_FREE_FORE_COLOR = "floorplan.freeForeColor";
	public static final String FLOORPLAN_CONFIG_FREE_BG_COLOR = "floorplan.freeBGColor";
	public static final String FLOORPLAN_CONFIG_SERVING_FORE_COLOR = "floorplan.servingForeColor";
	public static final String FLOORPLAN_CONFIG_SERVING_BG_COLOR = "floorplan.servingBGColor";
	public static final String FLOORPLAN_CONFIG_SHOW_CUSTOMER_NAME = "floorplan.showCustomerName";
	public static final String FLOORPLAN_CONFIG_SHOW_RES_ID = "floorplan.showResId";
	public static final String FLOORPLAN_CONFIG_SHOW_TABLE_STATUS = "floorplan.showTableStatus";
	public static final String FLOORPLAN_CONFIG_BTN_WIDTH  = "floorplan.btnWidth";
	public static final String FLOORPLAN_CONFIG_BTN_HEIGHT  = "floorplan.btnHeight";
	
	/**
	 * These constants hold only key names under the "salesforce." prefix, never the credential
	 * values themselves.
	 */
	public static final String SALESFORCE_CONFIG_USERNAME = "salesforce.username";
	public static final String SALESFORCE_CONFIG_PASSWORD = "salesforce.password";
	public static final String SALESFORCE_CONFIG_SECURITY_TOKEN = "salesforce.securityToken";
	public static final String SALESFORCE_CONFIG_LOGIN_URL = "salesforce.loginurl";
	public static final String SALESFORCE_CONFIG_CLIENT_ID = "salesforce.clientId";
	public static final String SALESFORCE_CONFIG_CLIENT_SECRET = "salesforce.clientSecret";
	public static final String TIPS_RECEIVED_BY_FOR_DELIVERY = "tips.receiver.delivery";
	public static final String TIPS_RECEIVED_BY_FOR_NON_DELIVERY = "tips.receiver.nonDelivery";
    public static final String  STORE_OVERTIME_MARKUP ="overtime.markup";
    
    public static final String PROP_PERMISSION_CREATE_MEMBER = "member.create.permission";
    public static final String PROP_UPDATE_SERVER_URL = "update_server_url";
    
    public static final String REPORT_PAPER_SIZE = "report.paper_size";
    /**
     * The literals spell "recipt", and a key has to match that spelling exactly to find the entry.
     */
    public static final String MAIN_RECIPT_PAPER_SIZE_IN_MM = "main.recipt.paper_size";
    public static final String KITCHEN_RECIPT_PAPER_SIZE_IN_MM = "kitchen.recipt.paper_size";
    public static final String KITCHEN_STICKER_PAPER_SIZE_IN_MM = "kitchen.sticker.paper_size";
    
    /**
     * Two separate rounding keys, one for penny rounding and one for 10-cent rounding, each under
     * the "store." prefix.
     */
    public static final String STORE_PENY_ROUNDING = "store.peny.rounding";
    public static final String STORE_10_CENT_ROUNDING = "store.10cent.rounding";
    public static final String STORE_ALLOW_MUL_DIS = "store.allow.multiple.discount";
    
    public static final String ORDER_VIEW_TICKET_ON_RIGHT = "order_view.ticket_on_right";
    public static final String CUSTOMER_MONITOR_DIS_OPTION = "customer.monitor.display.option";
    public static final String CUSTOMER_MONITOR_SLIDE_DURATION = "customer.monitor.slide.duration";
    
    /**
     * Sender address and API key both sit under the "store.sendgrid." prefix; the admin email key
     * sits under "store." alone.
     */
    public static final String STORE_SEND_GRID_CONFIG_SENDER_EMAIL = "store.sendgrid.sender.email";
    public static final String STORE_ADMIN_EMAIL = "store.admin.email";
    public static final String STORE_SEND_GRID_CONFIG_API_KEY = "store.sendgrid.api.key";
    public static final String PROP_DELETED = "deleted";
    public static final String PROP_DEFAULT_DATE_FORMAT = "default_date_format";
    
    public static final String PROP_LOYALTY_METHOD = "loyalty.method";
    public static final String PROP_LOYALTY_AMOUNT = "loyalty.amount";
    
    public static final String SHOW_VOIDED_ITEMS_ON_TICKET = "ticket.show_voided_item";
    /**
     * This loyalty key uses a "transaction." prefix instead of "loyalty.".
     */
    public static final String LOYALTY_POINT_EARNED= "transaction.loyalty_point_earned";
    
    public static final String ALLOW_UNIT_SELECTION = "menuitem.allow_unit_selection";
    public static final String ALLOW_UNIT_WISE_SELECTION = "menuitem.allow_unit_wise_selection";

	/**
	 * These keys are separate from PROP_LABEL_PRINT_TRANS_NAME above: the label key and the
	 * kitchen-receipt key have different literals, so setting one does not set the other.
	 */
	public static final String PROP_PRINT_TRANSLATED_NAME = "kitchen_receipt.print_translated_name";
	public static final String PROP_PRINT_COOKING_INSTRUCTION = "kitchen_receipt.print_cooking_instruction";
	
	/**
	 * These keys are plain camelCase words without a dotted prefix.
	 */
	public static final String TRANSLATED_NAME = "translatedName";

	public static final String PRINT_COUNT ="printCount";
	public static final String PREVIEW_TICKET ="previewTicket";
	
	/**
	 * The loyalty settings keys share the "loyalty." prefix, apart from LOYALTY_POINT_EARNED
	 * above.
	 */
	public static final String LOYALTY_ENABLED ="loyalty.enabled";
	public static final String LOYALTY_DEDUCTED ="loyalty.deducted";
	public static final String LOYALTY_DEDUCT_POINT ="loyalty.deductPointOnRefund";
	public static final String LOYALTY_EXCHANGE_RATE ="loyalty.exchangeRate";
	public static final String LOYALTY_POINT_FOR_PURCHASES ="loyalty.pointForPuchases";
	public static final String LOYALTY_POINT_FOR_VISIT ="loyalty.pointForVisit";
	public static final String LOYALTY_MIN_REDEEMABLE_POINT ="loyalty.minRedeemablePoint";
	public static final String IS_GIFT_CARD = "isGiftCard";
	public static final String HAS_GIFT_CARD = "hasGiftCard";
	public static final String GIFT_CARD_NO = "giftCardNo";
	public static final String TIPS_SUGGESTIONS="tips_suggestion";
	
	public static final String PERCENTAGE = "percentage";
	
	public static final String SORT_ORDER = "sortOrder";
	
	public static final String ORDER_TYPE = "order_type";
		
	public static final String ORDER_TYPE_ALL = "generic_order";
	
	/**
	 * The literal ends in a dot, unlike the complete keys around it.
	 */
	public static final String GUEST_CHECK_CCARD = "cc.";
	
	public static final String ALLOW_LOCAL_ITEM = "allowLocalItem";
	
	public static final String RECEIPT_PRINTER_TYPE = "receipt.printer_type";
	/**
	 * RECEIPT_PRINT_SYSTEM has the same literal as RECEIPT_PRINTER_TYPE, so both constants reach
	 * the same entry.
	 */
	public static final String RECEIPT_PRINT_SYSTEM = "receipt.printer_type";
	public static final String MAIN_RECEIPT_PRINT_PREVIEW_SYSTEM = "main.receipt.print_preview_system";
	public static final String KITCHEN_RECEIPT_PRINT_PREVIEW_SYSTEM = "kitchen.receipt.print_preview_system";
	/**
	 * These two hold capitalised words without separators, and the literals differ from the
	 * constant names.
	 */
	public static final String RECEIPT_JASPER = "Standard";
	public static final String RECEIPT_ESC = "EscPOS";
	
	public static final String LOYALTY_CHARGED_AMOUNT = "loyalty.charged_amount";
	public static final String HIDE_MISC_BUTTON_IN_ORDER = "hide_misc_button.in_order";
	public static final String BEVERAGE_IS_MANDATORY = "beverage.is_mandatory";
	/**
	 * The literal here is capitalised camelCase, not the lowercase style of its neighbours.
	 */
	public static final String ENABLE_MANUAL_INPUT_OF_TOKEN = "TokenManualInput";
	public static final String ONLINE_TRANSACTION = "online_transaction";
	public static final String HIDE_SERVER_SUMMARY_BUTTON_IN_USER_VIEW = "hide_server_summary_button.in_user_view";
	public static final String TAX_SAME_AS_ITEM = "tax.same.as.item";
	public static final String SHOW_TAX_EXEMPT_BUTTON_ON_SETTLEMENT_SCREEN = "show_tax_exempt_button.in_settlement_screen";
	public static final String SHOP_TABLE_CUSTOMER_ID = "shop.table_customer.id";
	public static final String TAX_EXEMPT_AMOUNT = "tax.exempt.amount";
	public static final String SHOW_CATEGORY_BREAKOUT = "show_category_breakout.in_server_Summary";
	public static final String RECIPROCAL_MEMBER_NOTE = "reciprocal_member.note";
	public static final String HIDE_PRINT_BUTTON_IN_ORDER_INFO_VIEW = "hide_print_button.in_order_info_view";
	/**
	 * The "do_not_allow" keys each split a dot before the final phrase, for example
	 * "with.open_tickets".
	 */
	public static final String ADDITIONAL_PRINT_REQUIRES_MANAGER_APPROVAL = "additional_print_requires.manager_approval";
	public static final String DO_NOT_ALLOW_CLOSE_STORE_WITH_OPEN_TICKETS = "do_not_allow_close_store_with.open_tickets";
	public static final String DO_NOT_ALLOW_USER_CLOCK_OUT_WITH_OPEN_TICKETS = "do_not_allow_user_clock_out_with.open_tickets";
	public static final String DO_NOT_ALLOW_CLOSE_STAFF_BANK_WITH_OPEN_TICKETS = "do_not_allow_close_staff_bank_with.open_tickets";
	
	public static final String PREFILL_TENDER_AMOUNT = "prefill_tender_amount";
	
	public static final String SHOW_SUBTOTAL_WITHOUT_TAX = "show_subtotal.without_tax";

	/**
	 * A plain dotted key for the decimal place setting.
	 */
	public static final String DECIMAL_PLACE = "decimal.place";
	
	public static final String SETUP_COMPLETE = "setup_complete";
}
