package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseAccessLog;

/**
 * One access to a product of a store (a login, an order page): who, from where and when. Extra
 * details are kept as JSON in the properties column.
 */
public class AccessLog extends BaseAccessLog {
	private static final long serialVersionUID = 1L;

	/**
	 * The products whose accesses are logged.
	 */
	public enum PRODUCT {
		/**
		 * getId returns the constant name, e.g. "ORDER_MANAGER", not the display string, so
		 * renaming a constant changes its id.
		 */
		OROHUB("OroHub"), ORDER_MANAGER("Order Manager"), MEDLOGICS("Medlogics"), OROPOS_LIVE("OroposLive"), MENUGREAT("Menugreat");

		private final String displayString;

		PRODUCT(String displayString) {
			this.displayString = displayString;
		}

		public String getId() {
			return name();
		}

		public String getDisplayString() {
			return displayString;
		}
	}

	public AccessLog() {
	}

	public AccessLog(String id) {
		super(id);
	}

	public void addProperty(String key, String value) {
		// Parses the stored JSON and writes the whole object back, so other keys are kept; blank
		// properties start a new object.
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	public String getProperty(String key) {
		// Blank properties and a missing key both give null, not an exception.
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}
}
