package com.telvelix.model;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.constants.AppConstants;
import com.telvelix.model.base.BaseStore;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;

public class Store extends BaseStore implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is not carried if the store is serialized, and it comes back false rather
	 * than true.
	 */
	private transient boolean updateOutletWhileSaving = true;

	public Store() {
	}

	public Store(String id) {
		super(id);
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		// An empty stored value counts as unset and yields the default.
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	/** The lab test methods the store's test items name, kept as a JSON array in the store's properties. */
	public java.util.List<String> getMethods() {
		// Each call builds a new list. Changing it does not touch the properties; addToMethod
		// writes the whole list back.
		java.util.List<String> methods = new java.util.ArrayList<>();
		String value = getProperty("lab_test_methods"); //$NON-NLS-1$
		if (StringUtils.isNotBlank(value)) {
			// A stored value that is not a JSON array of strings throws JSONException.
			org.json.JSONArray array = new org.json.JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				methods.add(array.getString(i));
			}
		}
		return methods;
	}

	/** Adds the method to the store's lab test methods; false when it is blank or already there. */
	public boolean addToMethod(String method) {
		java.util.List<String> methods = getMethods();
		// The match is exact and case-sensitive, so "Blood" and "blood" are both kept.
		if (StringUtils.isBlank(method) || methods.contains(method)) {
			return false;
		}
		methods.add(method);
		// The whole array is rewritten: ["A"] plus "B" is stored as ["A","B"].
		addProperty("lab_test_methods", new org.json.JSONArray(methods).toString()); //$NON-NLS-1$
		return true;
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
	}

	/**
	 * The YellowDog inventory service account (YellowDog settings): client id, user name, password
	 * and the token and stores endpoints, each a store property.
	 */
	public String getClientId() {
		return getProperty("yellowdog.clientId"); //$NON-NLS-1$
	}

	public void setClientId(String clientId) {
		addProperty("yellowdog.clientId", clientId); //$NON-NLS-1$
	}

	public String getClientPassword() {
		return getProperty("yellowdog.clientPassword"); //$NON-NLS-1$
	}

	public void setClientPassword(String clientPassword) {
		addProperty("yellowdog.clientPassword", clientPassword); //$NON-NLS-1$
	}

	public String getYellowDogUserName() {
		return getProperty("yellowdog.username"); //$NON-NLS-1$
	}

	public void setYellowDogUserName(String userName) {
		addProperty("yellowdog.username", userName); //$NON-NLS-1$
	}

	public String getYellowDogsTokenUrl() {
		return getProperty("yellowdog.tokenUrl"); //$NON-NLS-1$
	}

	public void setYellowDogsTokenUrl(String url) {
		addProperty("yellowdog.tokenUrl", url); //$NON-NLS-1$
	}

	public String getYellowDogsFetchUrl() {
		return getProperty("yellowdog.fetchUrl"); //$NON-NLS-1$
	}

	public void setYellowDogsFetchUrl(String url) {
		addProperty("yellowdog.fetchUrl", url); //$NON-NLS-1$
	}

	/**
	 * Whether the Salesforce ticket upload screen shows its button that uploads many items at once.
	 */
	public boolean isEnableMultiUploadButton() {
		return getBooleanProperty("enableMultiUploadButton", false); //$NON-NLS-1$
	}

	/**
	 * Whether an item that has a discount may be given another one.
	 */
	public boolean isAllowMulDiscount() {
		return getBooleanProperty("allow_multiple_discount", false); //$NON-NLS-1$
	}

	/**
	 * Whether the kitchen display prints the order's receipt when a kitchen ticket is bumped.
	 */
	public boolean isPrintRecieptOnBump() {
		return getBooleanProperty("kds.print_receipt_on_bump", false); //$NON-NLS-1$
	}

	/**
	 * Whether the store works with a kitchen display (store property kds.enabled).
	 */
	public boolean isKDSenabled() {
		return getBooleanProperty("kds.enabled", false); //$NON-NLS-1$
	}

	/**
	 * Whether a drawer is closed by counting its notes and coins (store property
	 * drawer.detailed_reconciliation) instead of typing the amount.
	 */
	public boolean isUseDetailedReconciliation() {
		return getBooleanProperty("drawer.detailed_reconciliation", false); //$NON-NLS-1$
	}

	/**
	 * How tables show on the floor plan (floor plan settings): by name or number, and what else a
	 * table button shows. Each is a store property, false unless set.
	 */
	public boolean isShowTableNameOnTable() {
		return getBooleanProperty("floorplan.table.show_name", false); //$NON-NLS-1$
	}

	public void setShowTableNameOnTable(boolean show) {
		addProperty("floorplan.table.show_name", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowTableNumberOnTable() {
		return getBooleanProperty("floorplan.table.show_number", false); //$NON-NLS-1$
	}

	public void setShowTableNumberOnTable(boolean show) {
		addProperty("floorplan.table.show_number", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowServerNameOnTable() {
		return getBooleanProperty("floorplan.table.show_server_name", false); //$NON-NLS-1$
	}

	public void setShowServerNameOnTable(boolean show) {
		addProperty("floorplan.table.show_server_name", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowTokenNumberOnTable() {
		return getBooleanProperty("floorplan.table.show_token_number", false); //$NON-NLS-1$
	}

	public void setShowTokenNumberOnTable(boolean show) {
		addProperty("floorplan.table.show_token_number", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowCustomerNameOnTable() {
		return getBooleanProperty("floorplan.table.show_customer_name", false); //$NON-NLS-1$
	}

	public void setShowCustomerNameOnTable(boolean show) {
		addProperty("floorplan.table.show_customer_name", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowResIdOnTable() {
		return getBooleanProperty("floorplan.table.show_reservation_id", false); //$NON-NLS-1$
	}

	public void setShowResIdOnTable(boolean show) {
		addProperty("floorplan.table.show_reservation_id", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowTableStatusOnTable() {
		return getBooleanProperty("floorplan.table.show_status", false); //$NON-NLS-1$
	}

	public void setShowTableStatusOnTable(boolean show) {
		addProperty("floorplan.table.show_status", String.valueOf(show)); //$NON-NLS-1$
	}

	/**
	 * The font sizes of a table button's first and further lines on the floor plan (store
	 * properties; 14 and 12 unless set).
	 */
	public int getTablePrimaryFontSize() {
		return getIntProperty("floorplan.table.primary_font_size", 14); //$NON-NLS-1$
	}

	public void setTablePrimaryFontSize(int size) {
		addProperty("floorplan.table.primary_font_size", String.valueOf(size)); //$NON-NLS-1$
	}

	public int getTableSecondaryFontSize() {
		return getIntProperty("floorplan.table.secondary_font_size", 12); //$NON-NLS-1$
	}

	public void setTableSecondaryFontSize(int size) {
		addProperty("floorplan.table.secondary_font_size", String.valueOf(size)); //$NON-NLS-1$
	}

	/**
	 * The size of a table button on the floor plan (store properties; 60 by 60 unless set).
	 */
	public int getTableBtnWidth() {
		return getIntProperty("floorplan.table.button_width", 60); //$NON-NLS-1$
	}

	public int getTableBtnHeight() {
		return getIntProperty("floorplan.table.button_height", 60); //$NON-NLS-1$
	}

	public void setTableBtnWidth(int width) {
		addProperty("floorplan.table.button_width", String.valueOf(width)); //$NON-NLS-1$
	}

	public void setTableBtnHeight(int height) {
		addProperty("floorplan.table.button_height", String.valueOf(height)); //$NON-NLS-1$
	}

	private int getIntProperty(String key, int defaultValue) {
		try {
			// The default goes in as text, so an unset key parses to it. A value such as "12px" or
			// " " also falls back to the default.
			return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The text and background colours of a table button for each table status (floor plan
	 * settings), stored as RGB numbers; null while not set.
	 */
	private Color getColorProperty(String key) {
		String rgb = getProperty(key);
		if (StringUtils.isBlank(rgb)) {
			return null;
		}
		try {
			// getRGB stores a signed int, for example opaque red is -65536. new Color(int) keeps
			// only the low 24 bits and makes an opaque colour, so alpha is not kept.
			return new Color(Integer.parseInt(rgb.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private void setColorProperty(String key, Color color) {
		if (color == null) {
			// A null colour removes the key, so the getter returns null again.
			removeProperty(key);
		}
		else {
			addProperty(key, String.valueOf(color.getRGB()));
		}
	}

	public Color getTableFreeForeColor() {
		return getColorProperty("floorplan.table.free.fore_color"); //$NON-NLS-1$
	}

	public void setTableFreeForeColor(Color color) {
		setColorProperty("floorplan.table.free.fore_color", color); //$NON-NLS-1$
	}

	public Color getTableFreeBGColor() {
		return getColorProperty("floorplan.table.free.bg_color"); //$NON-NLS-1$
	}

	public void setTableFreeBGColor(Color color) {
		setColorProperty("floorplan.table.free.bg_color", color); //$NON-NLS-1$
	}

	public Color getTableSeatForeColor() {
		return getColorProperty("floorplan.table.seat.fore_color"); //$NON-NLS-1$
	}

	public void setTableSeatForeColor(Color color) {
		setColorProperty("floorplan.table.seat.fore_color", color); //$NON-NLS-1$
	}

	public Color getTableSeatBGColor() {
		return getColorProperty("floorplan.table.seat.bg_color"); //$NON-NLS-1$
	}

	public void setTableSeatBGColor(Color color) {
		setColorProperty("floorplan.table.seat.bg_color", color); //$NON-NLS-1$
	}

	public Color getTableBookForeColor() {
		return getColorProperty("floorplan.table.booked.fore_color"); //$NON-NLS-1$
	}

	public void setTableBookForeColor(Color color) {
		setColorProperty("floorplan.table.booked.fore_color", color); //$NON-NLS-1$
	}

	public Color getTableBookBGColor() {
		return getColorProperty("floorplan.table.booked.bg_color"); //$NON-NLS-1$
	}

	public void setTableBookBGColor(Color color) {
		setColorProperty("floorplan.table.booked.bg_color", color); //$NON-NLS-1$
	}

	public Color getTableServingForeColor() {
		return getColorProperty("floorplan.table.serving.fore_color"); //$NON-NLS-1$
	}

	public void setTableServingForeColor(Color color) {
		setColorProperty("floorplan.table.serving.fore_color", color); //$NON-NLS-1$
	}

	public Color getTableServingBGColor() {
		return getColorProperty("floorplan.table.serving.bg_color"); //$NON-NLS-1$
	}

	public void setTableServingBGColor(Color color) {
		setColorProperty("floorplan.table.serving.bg_color", color); //$NON-NLS-1$
	}

	/**
	 * Where the release notes are read from; set in the about dialog's release note settings.
	 */
	public String getReleaseNoteUrl() {
		return getProperty("release_note_url"); //$NON-NLS-1$
	}

	public void setReleaseNoteUrl(String releaseNoteUrl) {
		addProperty("release_note_url", releaseNoteUrl); //$NON-NLS-1$
	}

	/**
	 * How many decimals amounts and rates are entered with; 2 unless set (store property
	 * decimal.place).
	 */
	public int getDecimalPlace() {
		try {
			// An unparsable value such as "two" falls back to 2.
			return Integer.parseInt(getProperty("decimal.place", "2")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 2;
		}
	}

	/**
	 * What the customer monitor shows (0, 1 or 2; store property customer.monitor.display.option,
	 * set in the customer monitor settings); 0 unless set.
	 */
	public int getCustomerMonitorDisplayOption() {
		try {
			return Integer.parseInt(getProperty("customer.monitor.display.option", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * How many seconds each slide of the customer monitor's slide show stays (store property
	 * customer.monitor.slide.duration); 5 unless set.
	 */
	public int getCustomerMonitorDisplaySlideDuration() {
		try {
			return Integer.parseInt(getProperty("customer.monitor.slide.duration", "5")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 5;
		}
	}

	/**
	 * The tax thresholds (a tax type switching to another tax group above an amount), as the tax
	 * threshold explorer saves them; null when none are stored.
	 */
	public javax.json.JsonArray getTaxThresholdJsonArray() {
		String thresholds = getProperty("tax_thresholds"); //$NON-NLS-1$
		if (StringUtils.isBlank(thresholds)) {
			return null;
		}
		// Text that is not a JSON array makes readArray throw. The reader is closed either way.
		try (javax.json.JsonReader reader = javax.json.Json.createReader(new java.io.StringReader(thresholds))) {
			return reader.readArray();
		}
	}

	public void putTaxThreshold(String thresholdJsonArray) {
		addProperty("tax_thresholds", thresholdJsonArray); //$NON-NLS-1$
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Only null or empty uses the default. Any other value other than "true" in any case reads
		// false, so "yes" or "1" give false even where the default is true.
		return StringUtils.isEmpty(value) ? defaultValue : Boolean.valueOf(value);
	}

	/**
	 * Whether a sale lowers the on-hand stock (inventory settings; on by default).
	 */
	public boolean isUpdateOnHandBlncForSale() {
		return getBooleanProperty(AppConstants.INVENTORY_UPDATE_ON_HAND_BALANCE_FOR_SALE, true); //$NON-NLS-1$
	}

	/**
	 * Whether receiving a purchase order raises the on-hand stock (inventory settings; on by
	 * default).
	 */
	public boolean isUpdateOnHandBlncForPORec() {
		return getBooleanProperty(AppConstants.INVENTORY_UPDATE_ON_HAND_BALANCE_FOR_PURCHASE_ORDER_RECEIVED, true); //$NON-NLS-1$
	}

	/**
	 * Whether a sale lowers the available stock (inventory settings; on by default).
	 */
	public boolean isUpdateAvlBlncForSale() {
		return getBooleanProperty(AppConstants.INVENTORY_UPDATE_AVAIL_BALANCE_FOR_SALE, true); //$NON-NLS-1$
	}

	/**
	 * Whether creating a purchase order raises the available stock (inventory settings).
	 */
	public boolean isUpdateAvlBlncForPOCreated() {
		return getBooleanProperty(AppConstants.INVENTORY_UPDATE_AVAILABLE_BALANCE_FOR_PURCHASE_ORDER_CREATED, false);
	}

	/**
	 * Whether the on-hand stock may go below zero (inventory settings).
	 */
	public boolean isAllwNegOnHandBlnce() {
		return getBooleanProperty(AppConstants.INVENTORY_ALLOW_NEGETIVE_ON_HAND_BALANCE, false);
	}

	/**
	 * Whether purchase order items name the members they are bought for (inventory settings).
	 */
	public boolean isAllwMemberbasedPOI() {
		return getBooleanProperty(AppConstants.INVENTORY_ALLOW_MEMBER_POI, false);
	}

	/**
	 * Whether purchases set an item's cost to the weighted average cost ("avg") rather than the last
	 * purchase price (inventory settings).
	 */
	public boolean isInventoryAvgPricingMethod() {
		// The match is exact and case-sensitive. Unset or any other text means last purchase
		// price.
		return "avg".equals(getProperty("inventory.pricing.method")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Marks the database with the schema version its data is in (read back by DatabaseUtil).
	 */
	public void setDatabaseVersion(int databaseVersion) {
		addProperty(com.telvelix.util.DatabaseUtil.DATABASE_VERSION_KEY, String.valueOf(databaseVersion));
	}

	/** The numeric version of the software that last ran on this database (null if none is stored). */
	public Integer getSoftwareNumericVersion() {
		String version = getProperty("software.numeric.version"); //$NON-NLS-1$
		// lang3 isNumeric is false for null, "" and "-1", which all give null. A digit string
		// beyond int range still throws NumberFormatException.
		return StringUtils.isNumeric(version) ? Integer.valueOf(version) : null;
	}

	/** The program's update server (set in the about dialog); null unless set. */
	public String getServerUrl() {
		return getProperty("update_server_url"); //$NON-NLS-1$
	}

	public void setSoftwareNumericVersion(Integer softwareNumericVersion) {
		// A null version is stored as "null", which the getter reads back as null since it is not
		// numeric.
		addProperty("software.numeric.version", String.valueOf(softwareNumericVersion)); //$NON-NLS-1$
	}

	/**
	 * Whether saving the store also writes its address to the default outlet; pages that save the
	 * outlet themselves turn it off.
	 */
	public boolean isUpdateOutletWhileSaving() {
		return updateOutletWhileSaving;
	}

	public void setUpdateOutletWhileSaving(boolean updateOutletWhileSaving) {
		this.updateOutletWhileSaving = updateOutletWhileSaving;
	}

	/**
	 * Whether confirmed orders (from the web or MQTT) go to the kitchen without a click; set on the
	 * kitchen display settings.
	 */
	public boolean isAutoSendOrdersToKitchen() {
		return getBooleanProperty("kitchen.auto_send_orders", false); //$NON-NLS-1$
	}

	public void setAutoSendOrdersToKitchen(boolean autoSend) {
		addProperty("kitchen.auto_send_orders", String.valueOf(autoSend)); //$NON-NLS-1$
	}

	/**
	 * Minutes before its delivery time that an order is sent to the kitchen; 0 sends it at once.
	 */
	public int getSendOrderBeforeTime() {
		try {
			// The key is matched exactly as stored. Renaming it would leave values already saved
			// unread.
			return Integer.parseInt(getProperty("deliveryConfig.preperationTime", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setSendOrderBeforeTime(int minutes) {
		addProperty("deliveryConfig.preperationTime", String.valueOf(minutes)); //$NON-NLS-1$
	}

	public boolean isEnableOnlineOrdering() {
		return getBooleanProperty("online_ordering.enabled", false); //$NON-NLS-1$
	}

	public void setEnableOnlineOrdering(boolean enable) {
		addProperty("online_ordering.enabled", String.valueOf(enable)); //$NON-NLS-1$
	}

	/** Whether a pending online order is confirmed as it arrives. */
	public boolean isAutomaticConfirmOrder() {
		return getBooleanProperty("online_ordering.automatic_confirm", false); //$NON-NLS-1$
	}

	public void setEnableFloridaTaxRule(boolean enable) {
		addProperty("tax.florida_rule", String.valueOf(enable)); //$NON-NLS-1$
	}

	public void setShowVoidedItemsOnTicket(boolean show) {
		addProperty(com.telvelix.constants.AppConstants.SHOW_VOIDED_ITEMS_ON_TICKET, String.valueOf(show));
	}

	public boolean isEnableFloridaTaxRule() {
		return getBooleanProperty("tax.florida_rule", false); //$NON-NLS-1$
	}

	/**
	 * Whether item prices are entered with their tax included.
	 */
	public boolean isItemPriceIncludesTax() {
		return getBooleanProperty("tax.included_in_price", false); //$NON-NLS-1$
	}

	public boolean isShowVoidedItemsOnTicket() {
		return getBooleanProperty(com.telvelix.constants.AppConstants.SHOW_VOIDED_ITEMS_ON_TICKET, false); //$NON-NLS-1$
	}

	public void setFriendlyUid(String friendlyUid) {
		addProperty("friendlyUid", friendlyUid); //$NON-NLS-1$
	}

	/**
	 * The store's short name in web links (friendly id), kept in the store's properties.
	 */
	public String getFriendlyUid() {
		return getProperty("friendlyUid"); //$NON-NLS-1$
	}

	/**
	 * The name of the store's default outlet, or null when it has none.
	 */
	public String getOutletName() {
		if (getDefaultOutletId() == null) {
			return null;
		}
		// Each call looks the outlet up again through OutletDAO.
		Outlet outlet = OutletDAO.getInstance().get(getDefaultOutletId());
		return outlet == null ? null : outlet.getName();
	}

	/**
	 * Web address where customers log in to see their orders and reports.
	 */
	public String getCustomerLoginURL() {
		return getProperty("customer.login.url"); //$NON-NLS-1$
	}

	/**
	 * Base web address of the store's site; links to it are built on this host.
	 */
	public String getStoreBaseLink() {
		return getProperty("store.base.link"); //$NON-NLS-1$
	}

	/**
	 * The store's logo (the image whose id is the property "store.logo.image.id"); null without one.
	 */
	public ImageIcon getStoreLogo() {
		String imageId = getProperty("store.logo.image.id"); //$NON-NLS-1$
		ImageResource logo = StringUtils.isBlank(imageId) ? null : ImageResourceDAO.getInstance().get(imageId);
		// Null when there is no image id, no stored image, or no image bytes.
		return logo == null || logo.getImageBytes() == null ? null : new ImageIcon(logo.getImageBytes());
	}

	/**
	 * Base address of the cloud server's data service: the restaurant's "web.service.url" setting
	 * followed by /service/data.
	 */
	public static String getWebServiceUrl() {
		// Static: this reads the store from StoreDAO.getRestaurant(), not this instance. With the
		// property unset, the result is "null/service/data".
		return StoreDAO.getRestaurant().getProperty("web.service.url") + "/service/data"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String toString() {
		// Returns null when the store has no name.
		return getName();
	}

	private transient boolean updateSyncTime;
	/**
	 * Transient like updateOutletWhileSaving, so a deserialized store reads false here despite the
	 * true initializer.
	 */
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/** Whether the order screen's item buttons show the price (a store property, false unless set). */
	public boolean isEnablePriceOnMenuBtn() {
		return getBooleanProperty("menu.button.show_price", false); //$NON-NLS-1$
	}

	/**
	 * Whether an item's variants are picked attribute by attribute (a store property, false unless
	 * set) rather than from one list.
	 */
	public boolean isShowVariantInHierarchyFormat() {
		return getBooleanProperty("menu.variant.show_hierarchy", false); //$NON-NLS-1$
	}

	/** Whether the member picker may create a new member (store property, on unless set off). */
	public boolean hasCreateMemberPermission() {
		return getBooleanProperty("member.create_permission", true); //$NON-NLS-1$
	}

	/** Whether customer lists hide email addresses and phone numbers. */
	public boolean isHideEmailsAndPhoneNumbers() {
		return getBooleanProperty("hide_emails_and_phone_numbers", false); //$NON-NLS-1$
	}

	/** Whether scanned member ids begin with the club number (store setting). */
	public boolean isMemberIdScanEnabled() {
		return getBooleanProperty("member_id_scan_enabled", false); //$NON-NLS-1$
	}

	/** How many leading digits of a scanned member id are the club number. */
	public int getClubNumberConsistsDigit() {
		// 0 unless set. An unparsable value also gives 0.
		return getIntProperty("club_number_digits", 0); //$NON-NLS-1$
	}

	/**
	 * The opening hours kept for the given day of the week (a java.util.Calendar day, Sunday = 1),
	 * under working_hours.<day> as "open-close"; with null times when the store keeps none.
	 */
	public WorkingHours getWorkingHours(int dayOfWeek) {
		// This maps the Calendar day to DayOfWeek. Sunday 1 gives (1+5)%7+1 = 7, SUNDAY; Monday 2
		// gives 1, MONDAY; Saturday 7 gives 6, SATURDAY. Locale.US keeps the key in English
		// whatever the default locale is.
		String day = java.time.DayOfWeek.of((dayOfWeek + 5) % 7 + 1).getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US);
		String hours = getProperty(com.telvelix.util.StoreUtil.WORKING_HOURS_PREFIX + day.toLowerCase());
		if (StringUtils.isBlank(hours)) {
			return new WorkingHours(dayOfWeek, null, null);
		}
		// "09:00-17:00" gives open "09:00" and close "17:00". "09:00" alone gives a null close.
		// Parts after a second dash are ignored.
		String[] times = hours.split("-"); //$NON-NLS-1$
		return new WorkingHours(dayOfWeek, times[0], times.length > 1 ? times[1] : null);
	}

	public boolean hasProperty(String key) {
		// A key stored with an empty value still counts as present here, although getProperty(key,
		// default) treats it as unset.
		return getProperty(key) != null;
	}

	/** Whether the customer receipt prints its QR code in the header (the QR receipt add-on). */
	public boolean isShowQRCodeOnHeader() {
		// parseBoolean reads null or anything but "true", in any case, as false.
		return Boolean.parseBoolean(getProperty("receipt.show_qrcode_on_header")); //$NON-NLS-1$
	}

	public void setShowQRCodeOnHeader(boolean show) {
		addProperty("receipt.show_qrcode_on_header", String.valueOf(show)); //$NON-NLS-1$
	}

	public boolean isShowQRCodeOnFooter() {
		return Boolean.parseBoolean(getProperty("receipt.show_qrcode_on_footer")); //$NON-NLS-1$
	}

	public void setShowQRCodeOnFooter(boolean show) {
		addProperty("receipt.show_qrcode_on_footer", String.valueOf(show)); //$NON-NLS-1$
	}

	/** Whether the kitchen receipt prints the guest's note. */
	public boolean isShowGuestNote() {
		return Boolean.parseBoolean(getProperty("kitchen_receipt.show_guest_note")); //$NON-NLS-1$
	}

	public void setShowGuestNote(boolean show) {
		addProperty("kitchen_receipt.show_guest_note", String.valueOf(show)); //$NON-NLS-1$
	}

	/** Whether the customer receipt is printed in its own font (name and size). */
	public boolean isEnableTicketViewFontNameAndSize() {
		return Boolean.parseBoolean(getProperty("ticket_view_font.enable")); //$NON-NLS-1$
	}

	public void putEnableTicketViewFontNameAndSize(boolean enable) {
		addProperty("ticket_view_font.enable", String.valueOf(enable)); //$NON-NLS-1$
	}

	public String getTicketViewFontName() {
		return getProperty("ticket_view_font.name"); //$NON-NLS-1$
	}

	public void putTicketViewFontName(String name) {
		addProperty("ticket_view_font.name", name); //$NON-NLS-1$
	}

	public Integer getTicketViewFontSize() {
		return getFontSize("ticket_view_font.size"); //$NON-NLS-1$
	}

	public void putTicketViewFontSize(Integer size) {
		// A null size is passed on as a null value rather than as "null".
		addProperty("ticket_view_font.size", size == null ? null : String.valueOf(size)); //$NON-NLS-1$
	}

	/** Whether the kitchen receipt's items are printed in their own font (name and size). */
	public boolean isEnableKitchenItemFontNameAndSize() {
		return Boolean.parseBoolean(getProperty("kitchen_item_font.enable")); //$NON-NLS-1$
	}

	public void putEnableKitchenItemFontNameAndSize(boolean enable) {
		addProperty("kitchen_item_font.enable", String.valueOf(enable)); //$NON-NLS-1$
	}

	public String getKitchenItemFontName() {
		return getProperty("kitchen_item_font.name"); //$NON-NLS-1$
	}

	public void putKitchenItemFontName(String name) {
		addProperty("kitchen_item_font.name", name); //$NON-NLS-1$
	}

	public Integer getKitchenItemFontSize() {
		return getFontSize("kitchen_item_font.size"); //$NON-NLS-1$
	}

	public void putKitchenItemFontSize(Integer size) {
		addProperty("kitchen_item_font.size", size == null ? null : String.valueOf(size)); //$NON-NLS-1$
	}

	/** The font size stored under the key; 12 when none is stored. */
	private Integer getFontSize(String key) {
		String size = getProperty(key);
		// A blank value gives 12, but a non-numeric stored size throws NumberFormatException
		// rather than falling back as getIntProperty does.
		return StringUtils.isBlank(size) ? 12 : Integer.valueOf(size);
	}
}
