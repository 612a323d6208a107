package com.telvelix.model;

import com.telvelix.model.base.BaseOrderType;

public class OrderType extends BaseOrderType implements TimedModel {
	private static final long serialVersionUID = 1L;

	public OrderType() {
	}

	/**
	 * Constructor for primary key
	 */
	public OrderType(java.lang.String id) {
		super(id);
	}

	@Override
	public String toString() {
		// Null when the name is unset.
		return getName();
	}


	/** Settings of the order type (a JSON object), e.g. tableSelection.freeTextInput. */
	private java.lang.String properties;

	public String getProperty(String key) {
		if (org.apache.commons.lang.StringUtils.isBlank(properties)) {
			return null;
		}
		org.json.JSONObject json = new org.json.JSONObject(properties);
		// Values are written as strings by addProperty, and getString reads them back as strings.
		return json.has(key) ? json.getString(key) : null;
	}

	public void addProperty(String key, String value) {
		// Read, change, write: other keys are kept, and an existing value under the key is
		// replaced. A null value removes the key.
		org.json.JSONObject json = org.apache.commons.lang.StringUtils.isBlank(properties) ? new org.json.JSONObject() : new org.json.JSONObject(properties);
		json.put(key, value);
		properties = json.toString();
	}

	public boolean isPropertyValueTrue(String key) {
		// A missing key, or any text other than "true" in any case, gives false.
		return Boolean.parseBoolean(getProperty(key));
	}

	/** The credit book types a member may pay orders of this type with. */
	private java.util.List<CreditBookType> creditBookTypes;

	public java.util.List<CreditBookType> getCreditBookTypes() {
		return creditBookTypes;
	}

	public void setCreditBookTypes(java.util.List<CreditBookType> creditBookTypes) {
		this.creditBookTypes = creditBookTypes;
	}

	/* The departments, categories and terminal types the order type is limited to (not stored here). */
	private transient java.util.List<Department> departments;
	private transient java.util.List<MenuCategory> categories;
	private transient java.util.List<TerminalType> terminalTypes;

	public java.util.List<Department> getDepartments() {
		return departments;
	}

	public void setDepartments(java.util.List<Department> departments) {
		this.departments = departments;
	}

	public java.util.List<MenuCategory> getCategories() {
		return categories;
	}

	public void setCategories(java.util.List<MenuCategory> categories) {
		this.categories = categories;
	}

	public java.util.List<TerminalType> getTerminalTypes() {
		return terminalTypes;
	}

	public void setTerminalTypes(java.util.List<TerminalType> terminalTypes) {
		this.terminalTypes = terminalTypes;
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

	/**
	 * The order type's button image (kept base64-encoded); null without one.
	 */
	public byte[] getImageBytes() {
		// Standard base64. Text that is not valid base64 throws IllegalArgumentException.
		return getImageData() == null ? null : java.util.Base64.getDecoder().decode(getImageData());
	}

	public void setImageBytes(byte[] imageBytes) {
		setImageData(imageBytes == null ? null : java.util.Base64.getEncoder().encodeToString(imageBytes));
	}

	/** Ids of the items the order screen's quick menu shows for the order type, comma separated. */
	private String quickMenuIdsText;

	public java.util.List<String> getQuickMenuIds() {
		java.util.List<String> ids = new java.util.ArrayList<>();
		if (quickMenuIdsText != null) {
			// For example, " a, ,b " gives [a, b]. Blank entries are dropped and the rest trimmed;
			// order and duplicates are kept.
			for (String id : quickMenuIdsText.split(",")) { //$NON-NLS-1$
				if (!id.isBlank()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** Whether the items of tickets of this type carry the outlet's service charge. */
	private Boolean serviceChargeApplicable;

	public Boolean isServiceChargeApplicable() {
		// Declared Boolean but never null: unset reads as false.
		return Boolean.TRUE.equals(serviceChargeApplicable);
	}

	public void setServiceChargeApplicable(Boolean serviceChargeApplicable) {
		this.serviceChargeApplicable = serviceChargeApplicable;
	}

	private Boolean enableCourse;

	/** Whether the order type's items are served in courses (printed by course). */
	public boolean isEnableCourse() {
		// Unset reads as false.
		return Boolean.TRUE.equals(enableCourse);
	}

	public void setEnableCourse(boolean enableCourse) {
		this.enableCourse = enableCourse;
	}
}
