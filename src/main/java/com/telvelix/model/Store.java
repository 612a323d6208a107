package com.telvelix.model;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.base.BaseStore;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;

public class Store extends BaseStore {
	private static final long serialVersionUID = 1L;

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
	 * Whether receiving a purchase order raises the on-hand stock (inventory settings; on by
	 * default).
	 */
	public boolean isUpdateOnHandBlncForPORec() {
		return getBooleanProperty("updateOnHandBlncForPORec", true); //$NON-NLS-1$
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
}
