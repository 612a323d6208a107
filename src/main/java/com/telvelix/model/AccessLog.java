package com.telvelix.model;

import org.json.JSONObject;

import com.telvelix.model.base.BaseAccessLog;

/**
 * One recorded access to a web product (who, from where, to which store); extra values are kept
 * as a JSON object in extraProperties.
 */
public class AccessLog extends BaseAccessLog {
	private static final long serialVersionUID = 1L;

	public enum PRODUCT {
		OROHUB(1, "Orohub"), //$NON-NLS-1$
		ORDER_MANAGER(2, "Order Manager"), //$NON-NLS-1$
		OROPOS_LIVE(3, "OroposLive"), //$NON-NLS-1$
		MENUGREAT(4, "Menugreat"), //$NON-NLS-1$
		MEDLOGICS(5, "Medlogics"); //$NON-NLS-1$

		private final int id;
		private final String displayString;

		PRODUCT(int id, String displayString) {
			this.id = id;
			this.displayString = displayString;
		}

		public int getId() {
			return id;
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
		JSONObject properties = getExtraProperties() == null ? new JSONObject() : new JSONObject(getExtraProperties());
		properties.put(key, value);
		setExtraProperties(properties.toString());
	}

	public String getProperty(String key) {
		if (getExtraProperties() == null) {
			return null;
		}
		return new JSONObject(getExtraProperties()).optString(key, null);
	}
}
