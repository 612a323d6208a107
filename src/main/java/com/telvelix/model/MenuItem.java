package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItem;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class MenuItem extends BaseMenuItem implements TimedModel {
	private static final long serialVersionUID = 1L;

	/** A new item is shown on the order screen until it is hidden. */
	public MenuItem() {
		// Jackson reads through this constructor too, so an import with no visible value leaves
		// the item visible.
		setVisible(Boolean.TRUE);
	}

	/**
	 * The name shown for the item on screens and printouts.
	 */
	public String getDisplayName() {
		return getName();
	}

	/**
	 * Constructor for primary key
	 */
	public MenuItem(java.lang.String id) {
		// Unlike the no-argument constructor, this one does not set visible.
		super(id);
	}

	/**
	 * Id of the menu group the item is shown under, or null when it has none.
	 */
	public String getMenuGroupId() {
		return getParent() == null ? null : getParent().getId();
	}

	/**
	 * The tax group whose taxes apply to the item (stored by id), or null when it has none.
	 */
	public TaxGroup getTaxGroup() {
		// Each call reads the tax group through the DAO, and only the id is kept on the item.
		return getTaxGroupId() == null ? null : com.telvelix.model.dao.TaxGroupDAO.getInstance().get(getTaxGroupId());
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		setTaxGroupId(taxGroup == null ? null : taxGroup.getId());
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * A cloud product is sold as a subscription, renewed each period.
	 */
	public boolean isCloudProduct() {
		// An unset flag counts as false, like the other flag getters here.
		return Boolean.TRUE.equals(getCloudProduct());
	}

	/**
	 * An item whose price is set when it is sold, not taken from the catalogue.
	 */
	public boolean isEditablePrice() {
		return Boolean.TRUE.equals(getEditablePrice());
	}

	/**
	 * A combo whose items are each billed at their own price.
	 */
	public boolean isModifiablePriceForComboItem() {
		return Boolean.TRUE.equals(getModifiablePriceForComboItem());
	}

	/**
	 * A featured item is sold as a bundle of its combo items.
	 */
	public boolean isFeatured() {
		return Boolean.TRUE.equals(getFeatured());
	}

	/**
	 * How many of the second unit one of the first unit makes, from the units' conversion rates
	 * (e.g. 1000 from kilogram, rate 1, to gram, rate 1000); 1 when either unit is not known.
	 */
	public double getUnitQuantity(InventoryUnit fromUnit, InventoryUnit toUnit) {
		if (fromUnit == null || toUnit == null) {
			return 1;
		}
		// The casts pick the IUnit overload; without them this call would recurse into itself.
		return getUnitQuantity((IUnit) fromUnit, (IUnit) toUnit);
	}

	/** As above, for any units (a unit with no rate counts as rate 1). */
	public double getUnitQuantity(IUnit fromUnit, IUnit toUnit) {
		if (fromUnit == null || toUnit == null) {
			return 1;
		}
		// A null or zero rate counts as 1, which also keeps the division from being by zero.
		double fromRate = fromUnit.getConversionRate() == null || fromUnit.getConversionRate() == 0 ? 1 : fromUnit.getConversionRate();
		double toRate = toUnit.getConversionRate() == null || toUnit.getConversionRate() == 0 ? 1 : toUnit.getConversionRate();
		// For example, a kilogram at rate 1 and a gram at rate 1000 give 1000 / 1 = 1000 grams to
		// a kilogram.
		return toRate / fromRate;
	}

	/** Whether the item is sold in more than one unit, so the unit is picked on ordering. */
	public boolean isAllowUnitSelection() {
		// The item's own unit counts as one, so one stock unit beside it is enough to offer a
		// choice.
		return getUnits() != null && getUnits().size() > 1;
	}

	/**
	 * The item's price for the ticket. No price rule is held for an item here (price rules have
	 * no item, shift or customer members), so it is the item's own price.
	 */
	public double getPriceFromPriceRule(Ticket ticket) {
		// A null price gives 0.
		return getPrice() == null ? 0 : getPrice();
	}

	/**
	 * The price of one destination unit, where quantity destination units make one of the item's
	 * own unit (e.g. 10.0 a kilogram is 0.01 a gram).
	 */
	public double getDestinationUnitPrice(Ticket ticket, MenuItem menuItem, IUnit destinationUnit, double quantity) {
		// The price comes from the menuItem argument, not from this item.
		double price = menuItem.getPriceFromPriceRule(ticket);
		// A quantity of 0 returns the whole price instead of dividing by zero.
		return quantity == 0 ? price : price / quantity;
	}

	/**
	 * An inventory item keeps stock: its sales and purchases move stock.
	 */
	public boolean isInventoryItem() {
		return Boolean.TRUE.equals(getInventoryItem());
	}

	/** Kept as Salesforce's item sync sends them: its charge item's code, type and sub type. */
	private Double retailPrice;
	private String cmsItemCode;
	private String cmsTypeName;
	private String cmsSubTypeName;
	private String description;
	private Boolean discountRestricted;
	private java.util.Date lastUpdateDate;
	private Boolean hasRevenueSplits;
	/** The item's revenue splits, as the JSON array text Salesforce sends. */
	private String revenueSplitItems;

	public Double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(Double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public void setCmsItemCode(String cmsItemCode) {
		this.cmsItemCode = cmsItemCode;
	}

	public String getCmsTypeName() {
		return cmsTypeName;
	}

	public void setCmsTypeName(String cmsTypeName) {
		this.cmsTypeName = cmsTypeName;
	}

	public String getCmsSubTypeName() {
		return cmsSubTypeName;
	}

	public void setCmsSubTypeName(String cmsSubTypeName) {
		this.cmsSubTypeName = cmsSubTypeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscountRestricted(Boolean discountRestricted) {
		this.discountRestricted = discountRestricted;
	}

	public void setLastUpdateDate(java.util.Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	/** The group the item is listed under (its parent), its name kept with the item. */
	public void setMenuGroup(MenuGroup menuGroup) {
		setParent(menuGroup);
		// The group's name is copied now. Renaming the group later does not change the copy.
		setMenuGroupName(menuGroup == null ? null : menuGroup.getName());
	}

	/** Puts the item under the stored menu group of the id (under none for null). */
	public void setMenuGroupId(String menuGroupId) {
		// Unlike setMenuGroup, this does not update the stored group name.
		setParent(menuGroupId == null ? null : com.telvelix.model.dao.MenuGroupDAO.getInstance().get(menuGroupId));
	}

	public void setFractionalUnit(boolean fractionalUnit) {
		// Boxing sends the call to the Boolean setter; passing the primitive would call this
		// method again without end.
		setFractionalUnit(Boolean.valueOf(fractionalUnit));
	}

	/** The price the item sells at (0 when it has none). */
	public double getVariantPrice() {
		return getPrice() == null ? 0 : getPrice();
	}

	/** Whether modifier groups are set for the item. */
	public boolean hasModifiers() {
		// A null or empty spec list means the item has no modifiers.
		return getMenuItemModiferSpecs() != null && !getMenuItemModiferSpecs().isEmpty();
	}

	/** Whether the order screen shows the item once per unit it is sold in. */
	public boolean isAllowUnitWiseSelection() {
		// A missing property parses as false.
		return Boolean.parseBoolean(getProperty("menuitem.allow_unit_wise_selection")); //$NON-NLS-1$
	}

	/**
	 * The price of one of the unit, from the price of one of the item's own unit and how many of the
	 * unit that makes (e.g. 12.00 a kilogram, 1000 grams a kilogram: 0.012 a gram).
	 */
	public double getDestinationUnitPrice(MenuItem menuItem, InventoryUnit unit, Double price, double unitQuantity) {
		// A null price is taken as 0.
		if (price == null) {
			return 0;
		}
		// A unitQuantity of 0 returns the price undivided instead of dividing by zero.
		return unitQuantity == 0 ? price : price / unitQuantity;
	}

	public boolean getHasModifiers() {
		// Same answer as hasModifiers().
		return hasModifiers();
	}

	public boolean isHasModifiers() {
		return hasModifiers();
	}

	/** Whether one of the item's enabled modifier groups opens by itself when the item is ordered. */
	public boolean hasAutoShowModifierGroup() {
		if (getMenuItemModiferSpecs() == null) {
			return false;
		}
		for (MenuItemModifierSpec spec : getMenuItemModiferSpecs()) {
			// A disabled group never opens by itself, even when it is marked auto-show.
			if (spec.isEnable() && spec.isAutoShow()) {
				return true;
			}
		}
		return false;
	}

	public void setEnable(boolean enable) {
		// Boxed so the Boolean setter is called and not this method.
		setEnable(Boolean.valueOf(enable));
	}

	public boolean isDeleted() {
		// A null deleted flag counts as not deleted.
		return Boolean.TRUE.equals(getDeleted());
	}

	/** The button's colour, or null for the default. */
	public java.awt.Color getButtonColor() {
		// The code is a packed RGB int as java.awt.Color(int) reads it. Alpha is ignored, so the
		// colour is always opaque.
		return getButtonColorCode() == null ? null : new java.awt.Color(getButtonColorCode());
	}

	/** The button text's colour, or null for the default. */
	public java.awt.Color getTextColor() {
		// Read the same way as the button colour.
		return getTextColorCode() == null ? null : new java.awt.Color(getTextColorCode());
	}

	/** Set on the order screen's copies of an item, one per unit it is sold in. */
	private transient boolean unitWiseItem;
	private transient boolean showChildUnits;
	private transient boolean unitWiseSelection;

	public boolean isUnitWiseItem() {
		return unitWiseItem;
	}

	public void setUnitWiseItem(boolean unitWiseItem) {
		this.unitWiseItem = unitWiseItem;
	}

	public void setShowChildUnits(boolean showChildUnits) {
		this.showChildUnits = showChildUnits;
	}

	public void setUnitWiseSelection(boolean unitWiseSelection) {
		this.unitWiseSelection = unitWiseSelection;
	}

	/**
	 * The units the order screen offers for the item: its own unit and its stock (packaging) units.
	 */
	public java.util.List<IUnit> getUnits(boolean showChildUnits, boolean unitWiseSelection) {
		return getUnits();
	}

	/** The item's properties as a JSON object (empty when it has none). */
	public org.json.JSONObject getPropertiesJson() {
		// Parsed anew on each call. Changes to the returned object are kept only when it is passed
		// to setPropertiesJson.
		return org.apache.commons.lang.StringUtils.isBlank(getProperties()) ? new org.json.JSONObject() : new org.json.JSONObject(getProperties());
	}

	public void setPropertiesJson(org.json.JSONObject properties) {
		// Null clears the properties; otherwise the object is stored as its JSON text.
		setProperties(properties == null ? null : properties.toString());
	}

	public void setHasRevenueSplits(boolean hasRevenueSplits) {
		this.hasRevenueSplits = hasRevenueSplits;
	}

	public void setRevenueSplitItems(javax.json.JsonArray revenueSplitItems) {
		// Stored as JSON text, which getRevenueSplitItems parses back.
		this.revenueSplitItems = revenueSplitItems == null ? null : revenueSplitItems.toString();
	}

	/** The item's revenue splits, read from the stored "splits" array; none when it has none. */
	@javax.xml.bind.annotation.XmlTransient
	public java.util.List<com.telvelix.ui.model.RevenueSplit> getRevenueSplitItems() {
		java.util.List<com.telvelix.ui.model.RevenueSplit> splits = new java.util.ArrayList<>();
		// No text or empty text gives an empty list, not null.
		if (revenueSplitItems == null || revenueSplitItems.isEmpty()) {
			return splits;
		}
		// try-with-resources closes the reader even when parsing throws.
		try (javax.json.JsonReader reader = javax.json.Json.createReader(new java.io.StringReader(revenueSplitItems))) {
			// Text that is not a JSON array makes readArray throw.
			for (javax.json.JsonValue split : reader.readArray()) {
				// Each element must be a JSON object, or the cast throws ClassCastException.
				splits.add(new com.telvelix.ui.model.RevenueSplit((javax.json.JsonObject) split));
			}
		}
		return splits;
	}

	/**
	 * The item this variant is a variation of, read from the database; null for an item that is no
	 * variant. Not written out (the parent's id is).
	 */
	@javax.xml.bind.annotation.XmlTransient
	public MenuItem getParentMenuItem() {
		// A parent set in memory comes first, so a variant of a parent not yet stored, with no id,
		// still finds it.
		if (parentMenuItem != null) {
			return parentMenuItem;
		}
		// Otherwise the parent is read through the DAO on every call.
		return getParentMenuItemId() == null ? null : com.telvelix.model.dao.MenuItemDAO.getInstance().get(getParentMenuItemId());
	}

	private transient boolean updateSyncTime;
	/**
	 * These TimedModel flags are transient and so not serialized. Last update time is on by
	 * default and sync time is off.
	 */
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/** A pizza item: its modifiers are pizza modifiers, priced by size and crust. */
	private Boolean pizzaType;

	public boolean isPizzaType() {
		// Unset counts as false.
		return Boolean.TRUE.equals(pizzaType);
	}

	public void setPizzaType(boolean pizzaType) {
		this.pizzaType = pizzaType;
	}

	public boolean isComboItem() {
		return Boolean.TRUE.equals(getComboItem());
	}

	/**
	 * A variant is sold as one of its parent item's variations (e.g. a size or colour).
	 */
	public boolean isVariant() {
		return Boolean.TRUE.equals(getVariant());
	}

	/**
	 * The value stored under the key in the item's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// Blank properties return null before parsing, because JSONObject cannot parse empty text.
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// Any value comes back as text, so true gives "true" and 5 gives "5". A missing key gives
		// null.
		return properties.has(key) ? properties.get(key).toString() : null;
	}

	/** A lab test's container (a Tag), under the key its ticket items keep it. */
	@javax.xml.bind.annotation.XmlTransient
	@com.fasterxml.jackson.annotation.JsonIgnore
	public String getContainerId() {
		return getProperty("container_id"); //$NON-NLS-1$
	}

	@javax.xml.bind.annotation.XmlTransient
	@com.fasterxml.jackson.annotation.JsonIgnore
	public String getSpecimenId() {
		return getProperty("specimen_id"); //$NON-NLS-1$
	}

	@javax.xml.bind.annotation.XmlTransient
	@com.fasterxml.jackson.annotation.JsonIgnore
	public String getLabTestMethod() {
		return getProperty("method"); //$NON-NLS-1$
	}

	/**
	 * How many of the item's own unit one of the unit makes (1 for an unknown unit).
	 */
	public double getUnitQuantity(IUnit unit) {
		if (unit instanceof InventoryUnit) {
			// This goes from the unit to the item's own unit. For example, a kilogram at rate 1 on
			// a gram item at rate 1000 gives 1000.
			return getUnitQuantity((InventoryUnit) unit, getUnit());
		}
		// Other units give their own rate. A null rate counts as 1, but unlike
		// getUnitQuantity(IUnit, IUnit) a rate of 0 comes back as 0.
		return unit == null || unit.getConversionRate() == null ? 1 : unit.getConversionRate();
	}

	/**
	 * The units the item is counted in: its own unit and its stock (packaging) units.
	 */
	public java.util.List<IUnit> getUnits() {
		// A new list on each call, with the own unit first and then the stock units. Adding to it
		// does not change the item.
		java.util.List<IUnit> units = new java.util.ArrayList<>();
		if (getUnit() != null) {
			units.add(getUnit());
		}
		if (getStockUnits() != null) {
			units.addAll(getStockUnits());
		}
		return units;
	}

	public void setService(boolean service) {
		// Boxed so the Boolean setter is called and not this method.
		setService(Boolean.valueOf(service));
	}

	public TicketItem convertToTicketItem(Ticket ticket, double quantity, IUnit unit) {
		// Uses the unit's name and copies no modifiers.
		return convertToTicketItem(ticket, quantity, false, unit, false);
	}

	/**
	 * As convertToTicketItem(ticket, quantity), sold in the unit (its name on the item) unless only
	 * the base unit is used. No caller asks for modifiers to be copied, so none are.
	 */
	public TicketItem convertToTicketItem(Ticket ticket, double quantity, boolean useBaseUnitOnly, IUnit unit, boolean copyModifier) {
		TicketItem ticketItem = convertToTicketItem(ticket, quantity);
		// With a null unit or useBaseUnitOnly, the ticket item's unit name is left unset.
		if (!useBaseUnitOnly && unit != null) {
			// The unit's unique code is what is stored as the unit name.
			ticketItem.setUnitName(unit.getUniqueCode());
		}
		return ticketItem;
	}

	/**
	 * A ticket item of this item for the ticket (a combo ticket item for a combo): its name, price,
	 * cost, product and service type, the given
	 * quantity, linked to the ticket (not yet added to its items).
	 */
	public TicketItem convertToTicketItem(Ticket ticket, double quantity) {
		// A combo gets a ComboTicketItem. Everything below is set the same way for both kinds.
		TicketItem ticketItem = isComboItem() ? new ComboTicketItem() : new TicketItem();
		ticketItem.setMenuItemId(getId());
		ticketItem.setName(getName());
		// A null price or cost is set as 0.0.
		ticketItem.setUnitPrice(getPrice() == null ? 0.0 : getPrice());
		ticketItem.setUnitCost(getCost() == null ? 0.0 : getCost());
		ticketItem.setQuantity(quantity);
		ticketItem.setProductType(getProductType());
		ticketItem.setServiceType(getServiceType());
		ticketItem.setService(Boolean.TRUE.equals(getService()));
		// The payment type is copied only when set, so otherwise the ticket item keeps its own
		// value.
		if (getPaymentType() != null) {
			ticketItem.setPaymentType(getPaymentType());
		}
		// An unset flag counts as false, and KitchenTicket.fromTicket skips such items.
		ticketItem.setShouldPrintToKitchen(Boolean.TRUE.equals(isShouldPrintToKitchen()));
		// Read from the properties, where setPrinterGroup keeps it. The value is null when no
		// group was set.
		ticketItem.setPrinterGroupId(getProperty("printerGroupId")); //$NON-NLS-1$
		ticketItem.setCreateDate(new java.util.Date());
		// Linked to the ticket but not added to its items; the caller adds it.
		ticketItem.setTicket(ticket);
		return ticketItem;
	}

	/**
	 * Transient, so it is not serialized and stays null until set.
	 */
	private transient String vendorNames;

	/**
	 * The names of the item's vendors, as the inventory list shows them (not stored).
	 */
	public String getVendorNames() {
		return vendorNames;
	}

	public void setVendorNames(String vendorNames) {
		this.vendorNames = vendorNames;
	}

	/** Id of the report group the item's sales are reported under. */
	private String reportGroupId;

	public String getReportGroupId() {
		return reportGroupId;
	}

	public void setReportGroupId(String reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	public ReportGroup getReportGroup() {
		// Read through the DAO on every call; only the id is kept.
		return reportGroupId == null ? null : com.telvelix.model.dao.ReportGroupDAO.getInstance().get(reportGroupId);
	}

	public void setReportGroup(ReportGroup reportGroup) {
		setReportGroupId(reportGroup == null ? null : reportGroup.getId());
	}

	/** Puts the item in the stored unit of the id (in none for null). */
	public void setUnitId(String unitId) {
		// Each non-null id is read through the DAO at once, and the unit it returns is set.
		setUnit(unitId == null ? null : com.telvelix.model.dao.InventoryUnitDAO.getInstance().get(unitId));
	}

	public void setPrintKitchenSticker(boolean printKitchenSticker) {
		// Kept in the properties JSON, which isPrintKitchenSticker reads back as false when the
		// key is missing.
		putProperty("printKitchenSticker", printKitchenSticker); //$NON-NLS-1$
	}

	public boolean isPrintKitchenSticker() {
		// A missing key reads as false, as with the other optBoolean flags here.
		return getPropertiesJson().optBoolean("printKitchenSticker"); //$NON-NLS-1$
	}

	/** The printer group the item's kitchen tickets go to (kept in the properties; none for null). */
	public void setPrinterGroup(PrinterGroup printerGroup) {
		// A null group is put as null, which org.json's put treats as removing the key.
		putProperty("printerGroupId", printerGroup == null ? null : printerGroup.getId()); //$NON-NLS-1$
	}

	/** Combo pricing rule: the combo sells at its own (base) price only. */
	public boolean isBasePriceForComboItem() {
		return getPropertiesJson().optBoolean("combo.basePrice"); //$NON-NLS-1$
	}

	public void setBasePriceForComboItem(boolean basePrice) {
		putProperty("combo.basePrice", basePrice); //$NON-NLS-1$
	}

	/** Combo pricing rule: the base price plus the prices set in its groups for the picked items. */
	public boolean isBaseAndGroupPriceForComboItem() {
		return getPropertiesJson().optBoolean("combo.baseAndGroupPrice"); //$NON-NLS-1$
	}

	public void setBaseAndGroupPriceForComboItem(boolean baseAndGroupPrice) {
		putProperty("combo.baseAndGroupPrice", baseAndGroupPrice); //$NON-NLS-1$
	}

	/** Combo pricing rule: the combo sells at the price of its highest priced item. */
	public boolean isHighestPricedComboItem() {
		return getPropertiesJson().optBoolean("combo.highestPrice"); //$NON-NLS-1$
	}

	public void setHighestPricedComboItem(boolean highestPrice) {
		putProperty("combo.highestPrice", highestPrice); //$NON-NLS-1$
	}

	/** Whether the guest picks a quantity of each item of the combo's groups. */
	public boolean isEnableComboQuantitySelection() {
		return getPropertiesJson().optBoolean("combo.quantitySelection"); //$NON-NLS-1$
	}

	public void setEnableComboQuantitySelection(boolean enable) {
		putProperty("combo.quantitySelection", enable); //$NON-NLS-1$
	}

	/**
	 * Read, change, store back. The properties live as text, so a change made to a parsed copy is
	 * lost unless it is written back.
	 */
	private void putProperty(String key, Object value) {
		org.json.JSONObject properties = getPropertiesJson();
		properties.put(key, value);
		setPropertiesJson(properties);
	}

	/** Adds the value under the key to the item's properties. */
	public void addProperty(String key, String value) {
		// The value is stored as a JSON string, and getProperty returns it as that text.
		putProperty(key, value);
	}

	public boolean isService() {
		return Boolean.TRUE.equals(getService());
	}

	/** A service sold only to a customer picked for the ticket. */
	public boolean isCustomerRequired() {
		return getPropertiesJson().optBoolean("service.customerRequired"); //$NON-NLS-1$
	}

	public void setCustomerRequired(boolean customerRequired) {
		putProperty("service.customerRequired", customerRequired); //$NON-NLS-1$
	}

	/** How a service (a membership) is paid, or null. */
	public ServicePaymentType getPaymentType() {
		// A missing key gives null.
		String name = getPropertiesJson().optString("service.paymentType", null); //$NON-NLS-1$
		// valueOf throws for a stored name that ServicePaymentType does not have.
		return name == null ? null : ServicePaymentType.valueOf(name);
	}

	public void setPaymentType(ServicePaymentType paymentType) {
		// Null is stored as JSONObject.NULL, so the key stays in the properties.
		putProperty("service.paymentType", paymentType == null ? org.json.JSONObject.NULL : paymentType.name()); //$NON-NLS-1$
	}

	public void setHasMandatoryModifiers(boolean hasMandatoryModifiers) {
		putProperty("hasMandatoryModifiers", hasMandatoryModifiers); //$NON-NLS-1$
	}

	public void setServiceChargeApplicable(boolean serviceChargeApplicable) {
		putProperty("serviceCharge.applicable", serviceChargeApplicable); //$NON-NLS-1$
	}

	public void setServiceChargeRefundable(boolean serviceChargeRefundable) {
		putProperty("serviceCharge.refundable", serviceChargeRefundable); //$NON-NLS-1$
	}

	public void setTaxOnServiceCharge(boolean taxOnServiceCharge) {
		putProperty("serviceCharge.taxed", taxOnServiceCharge); //$NON-NLS-1$
	}

	/** The order types the item is sold under (stored by id); none means all. */
	public void setOrderTypeList(java.util.List<OrderType> orderTypes) {
		org.json.JSONArray ids = new org.json.JSONArray();
		if (orderTypes != null) {
			for (OrderType orderType : orderTypes) {
				// Only the ids are stored, in list order. A null list stores an empty array.
				ids.put(orderType.getId());
			}
		}
		putProperty("orderTypeIds", ids); //$NON-NLS-1$
	}

	/** The variant's position among its parent's variants, or null. */
	public Integer getVariantSortOrder() {
		// setVariantSortOrder(null) removes the key, so this returns null again. getInt throws on
		// a stored value that is not a number.
		return getPropertiesJson().has("variantSortOrder") ? getPropertiesJson().getInt("variantSortOrder") : null; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setVariantSortOrder(Integer variantSortOrder) {
		putProperty("variantSortOrder", variantSortOrder); //$NON-NLS-1$
	}

	/** The variants not deleted. */
	public java.util.List<MenuItem> getActiveVariants() {
		java.util.List<MenuItem> active = new java.util.ArrayList<>();
		if (getVariants() != null) {
			for (MenuItem variant : getVariants()) {
				// Deleted variants are left out, and a null variants list gives an empty list.
				if (!variant.isDeleted()) {
					active.add(variant);
				}
			}
		}
		return active;
	}

	/** The parent this variant is made from (kept until the parent is stored and has an id). */
	private transient MenuItem parentMenuItem;

	public void setParentMenuItem(MenuItem parentMenuItem) {
		this.parentMenuItem = parentMenuItem;
		// The id is copied now. A parent with no id yet leaves it null, and getParentMenuItem
		// falls back on the field until then.
		setParentMenuItemId(parentMenuItem == null ? null : parentMenuItem.getId());
	}

	/** The variant's name: the parent's name and the variant's attributes, e.g. "Shirt - Red L". */
	public String createVariantName(String parentName) {
		// A null parent name gives only the attribute part, for example " - Red L".
		StringBuilder name = new StringBuilder(parentName == null ? "" : parentName); //$NON-NLS-1$
		if (getAttributes() != null && !getAttributes().isEmpty()) {
			name.append(" -"); //$NON-NLS-1$
			for (Attribute attribute : getAttributes()) {
				name.append(' ').append(attribute.getName());
			}
		}
		return name.toString();
	}

	public boolean isFractionalUnit() {
		return Boolean.TRUE.equals(getFractionalUnit());
	}

	/** The part of a pizza's modifiers' price charged by default, in percent (its property "defaultSellPortion", else 100). */
	public double getDefaultSellPortion() {
		// With no stored portion, the default is 100, which is the full price.
		return getPropertiesJson().optDouble("defaultSellPortion", 100); //$NON-NLS-1$
	}

	private java.util.List<PizzaPrice> pizzaPriceList;

	public java.util.List<PizzaPrice> getPizzaPriceList() {
		return pizzaPriceList;
	}

	public void setPizzaPriceList(java.util.List<PizzaPrice> pizzaPriceList) {
		this.pizzaPriceList = pizzaPriceList;
	}

	/** The item's tax group; none for a customer exempt from tax. */
	public TaxGroup getTaxGroup(Customer customer) {
		// Only a tax exempt value of exactly TRUE drops the tax group. A null customer keeps it.
		return customer != null && Boolean.TRUE.equals(customer.isTaxExempt()) ? null : getTaxGroup();
	}

	/** The ticket item takes the menu item's current price and cost. */
	public void setTicketItemUnitPriceAndCost(TicketItem ticketItem, MenuItem menuItem, IUnit unit, Ticket ticket) {
		// Price and cost come from the menuItem argument, not this item, and nulls become 0.0.
		ticketItem.setUnitPrice(menuItem.getPrice() == null ? 0.0 : menuItem.getPrice());
		ticketItem.setUnitCost(menuItem.getCost() == null ? 0.0 : menuItem.getCost());
	}

	/** The item's taxes become those of the tax group (none without one). */
	public static void setItemTaxes(TicketItem ticketItem, TaxGroup taxGroup, OrderType orderType) {
		// The list is replaced, not added to, so taxes set before are dropped.
		java.util.List<TicketItemTax> taxes = new java.util.ArrayList<>();
		if (taxGroup != null && taxGroup.getTaxes() != null) {
			for (Tax tax : taxGroup.getTaxes()) {
				// Each tax becomes a TicketItemTax with its id, name and rate.
				taxes.add(new TicketItemTax(tax.getId(), tax.getName(), tax.getRate()));
			}
		}
		ticketItem.setTaxes(taxes);
	}

	/** The units stock of the item is counted in (see getUnits). */
	public java.util.List<IUnit> getStockCountableUnits() {
		return getUnits();
	}

	/** The unit stock of the item is counted in by default: its own unit. */
	public InventoryUnit getStockCountableUnit() {
		return getUnit();
	}

	/**
	 * The cost of one of the unit: the item's cost (in its own unit) times how many of its own unit
	 * the unit is.
	 */
	public double getCost(IUnit unit) {
		double cost = getCost() == null ? 0 : getCost();
		// A null unit or the item's own unit gives the cost unchanged.
		if (unit == null || unit.equals(getUnit())) {
			return cost;
		}
		if (unit instanceof InventoryStockUnit) {
			// A stock unit holds several of the own unit, so cost 2.00 with box rate 12 gives
			// 24.00. A null rate keeps the cost.
			return unit.getConversionRate() == null ? cost : cost * unit.getConversionRate();
		}
		// Any other unit must be an InventoryUnit, or the cast throws. For example, cost 5.00 a
		// kilogram with gram rate 1000 over kilogram rate 1 gives 0.005 a gram.
		return cost / getUnitQuantity(getUnit(), (InventoryUnit) unit);
	}

	/** The cost of one of the item's unit of the code (see getCost(IUnit)). */
	public double getCost(String unitCode) {
		for (IUnit unit : getUnits()) {
			// Matched by unique code. An unknown or null code falls back to the cost in the own
			// unit.
			if (unit.getUniqueCode() != null && unit.getUniqueCode().equals(unitCode)) {
				return getCost(unit);
			}
		}
		return getCost() == null ? 0 : getCost();
	}

	/** The item's cost; a variant without its own cost costs as its parent. */
	public double getVariantCost() {
		// Walks up the parents while costs are missing, and stops at the first variant or item
		// with a cost.
		if (getCost() == null && isVariant() && getParentMenuItem() != null) {
			return getParentMenuItem().getVariantCost();
		}
		return getCost() == null ? 0 : getCost();
	}

	public double getVariantCost(IUnit unit) {
		if (getCost() == null && isVariant() && getParentMenuItem() != null) {
			return getParentMenuItem().getVariantCost(unit);
		}
		return getCost(unit);
	}

	/**
	 * The item's stock status row (its stored one, else a new one) holding the item's units on hand
	 * and available.
	 */
	public MenuItemInventoryStatus getStockStatus() {
		// An unsaved item, with no id, skips the lookup and gets a new row.
		MenuItemInventoryStatus status = getId() == null ? null : com.telvelix.model.dao.MenuItemInventoryStatusDAO.getInstance().findByMenuItemId(getId());
		if (status == null) {
			status = new MenuItemInventoryStatus();
			status.setMenuItemId(getId());
			// A new row is placed in the current outlet and counted in the item's own unit.
			status.setOutletId(com.telvelix.model.util.DataProvider.get().getCurrentOutletId());
			status.setUnitCode(getUnit() == null ? null : getUnit().getUniqueCode());
		}
		// The counts are refreshed from the item on a stored row too. Nothing here saves the row.
		status.setUnitOnHand(getUnitOnHand());
		status.setAvailableUnit(getAvailableUnit());
		return status;
	}
}
