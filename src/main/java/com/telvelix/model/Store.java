package com.telvelix.model;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseStore;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;

public class Store extends BaseStore implements TimedModel {
	private static final long serialVersionUID = 1L;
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
		return StringUtils.isEmpty(value) ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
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
		try (javax.json.JsonReader reader = javax.json.Json.createReader(new java.io.StringReader(thresholds))) {
			return reader.readArray();
		}
	}

	public void putTaxThreshold(String thresholdJsonArray) {
		addProperty("tax_thresholds", thresholdJsonArray); //$NON-NLS-1$
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		return StringUtils.isEmpty(value) ? defaultValue : Boolean.valueOf(value);
	}

	/**
	 * Whether a sale lowers the on-hand stock (inventory settings; on by default).
	 */
	public boolean isUpdateOnHandBlncForSale() {
		return getBooleanProperty("updateOnHandBlncForSale", true); //$NON-NLS-1$
	}

	/**
	 * Whether a sale lowers the available stock (inventory settings; on by default).
	 */
	public boolean isUpdateAvlBlncForSale() {
		return getBooleanProperty("updateAvlBlncForSale", true); //$NON-NLS-1$
	}

	/**
	 * Whether purchases set an item's cost to the weighted average cost ("avg") rather than the last
	 * purchase price (inventory settings).
	 */
	public boolean isInventoryAvgPricingMethod() {
		return "avg".equals(getProperty("inventory.pricing.method")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Marks the database with the schema version its data is in (read back by DatabaseUtil).
	 */
	public void setDatabaseVersion(int databaseVersion) {
		addProperty(com.telvelix.util.DatabaseUtil.DATABASE_VERSION_KEY, String.valueOf(databaseVersion));
	}

	public void setSoftwareNumericVersion(int softwareNumericVersion) {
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
			return Integer.parseInt(getProperty("kitchen.send_order_before_time", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setSendOrderBeforeTime(int minutes) {
		addProperty("kitchen.send_order_before_time", String.valueOf(minutes)); //$NON-NLS-1$
	}

	public boolean isEnableOnlineOrdering() {
		return getBooleanProperty("online_ordering.enabled", false); //$NON-NLS-1$
	}

	public void setEnableOnlineOrdering(boolean enable) {
		addProperty("online_ordering.enabled", String.valueOf(enable)); //$NON-NLS-1$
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
		return logo == null || logo.getImageBytes() == null ? null : new ImageIcon(logo.getImageBytes());
	}

	/**
	 * Base address of the cloud server's data service: the restaurant's "web.service.url" setting
	 * followed by /service/data.
	 */
	public static String getWebServiceUrl() {
		return StoreDAO.getRestaurant().getProperty("web.service.url") + "/service/data"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String toString() {
		return getName();
	}

	private transient boolean updateSyncTime;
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
}
