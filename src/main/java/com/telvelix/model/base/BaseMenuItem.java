package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a menu item (table MENU_ITEM, mapping hibernate/MenuItem.hbm.xml).
 */
public abstract class BaseMenuItem implements Serializable {

	public static String PROP_SERVICE_TYPE = "serviceType"; //$NON-NLS-1$
	public static String PROP_SERVICE = "service"; //$NON-NLS-1$
	public static String PROP_AVAILABLE_UNIT = "availableUnit"; //$NON-NLS-1$
	public static String PROP_PRODUCT_TYPE = "productType"; //$NON-NLS-1$
	public static String PROP_FIXED_ASSET = "fixedAsset"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	/**
	 * Same property name as PROP_PROPERTIES; both refer to the properties string.
	 */
	public static String PROP_PROPERTIES_JSON = "properties"; //$NON-NLS-1$
	public static String PROP_VARIANT = "variant"; //$NON-NLS-1$
	public static String PROP_COMBO_ITEM = "comboItem"; //$NON-NLS-1$
	public static String PROP_HAS_VARIANT = "hasVariant"; //$NON-NLS-1$
	public static String PROP_PARENT_MENU_ITEM_ID = "parentMenuItemId"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_INVENTORY_ITEM = "inventoryItem"; //$NON-NLS-1$
	public static String PROP_DEFAULT_RECIPE_ID = "defaultRecipeId"; //$NON-NLS-1$
	public static String PROP_AVG_COST = "avgCost"; //$NON-NLS-1$
	public static String PROP_REORDER_LEVEL = "reorderLevel"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_FRACTIONAL_UNIT = "fractionalUnit"; //$NON-NLS-1$
	public static String REF = "MenuItem"; //$NON-NLS-1$
	public static String PROP_RENTAL_DURATION = "rentalDuration"; //$NON-NLS-1$
	public static String PROP_RENTAL_DURATION_TYPE = "rentalDurationType"; //$NON-NLS-1$
	public static String PROP_BARCODE = "barcode"; //$NON-NLS-1$
	public static String PROP_SKU = "sku"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_REPORT_TYPE = "reportType"; //$NON-NLS-1$
	public static String PROP_TEST_ITEMS = "testItems"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_PRICE = "price"; //$NON-NLS-1$
	public static String PROP_BUY_PRICE = "buyPrice"; //$NON-NLS-1$
	public static String PROP_VISIBLE = "visible"; //$NON-NLS-1$
	public static String PROP_BEVERAGE = "beverage"; //$NON-NLS-1$
	public static String PROP_SHOULD_PRINT_TO_KITCHEN = "shouldPrintToKitchen"; //$NON-NLS-1$
	public static String PROP_IMAGE = "image"; //$NON-NLS-1$
	public static String PROP_PARENT = "parent"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_MODIFER_GROUPS = "menuItemModiferGroups"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_MENU_CATEGORY_ID = "menuCategoryId"; //$NON-NLS-1$
	public static String PROP_MENU_CATEGORY_NAME = "menuCategoryName"; //$NON-NLS-1$
	public static String PROP_MENU_GROUP_NAME = "menuGroupName"; //$NON-NLS-1$
	public static String PROP_CLOUD_PRODUCT = "cloudProduct"; //$NON-NLS-1$
	public static String PROP_EDITABLE_PRICE = "editablePrice"; //$NON-NLS-1$
	public static String PROP_MODIFIABLE_PRICE_FOR_COMBO_ITEM = "modifiablePriceForComboItem"; //$NON-NLS-1$
	public static String PROP_FEATURED = "featured"; //$NON-NLS-1$
	public static String PROP_COST = "cost"; //$NON-NLS-1$
	public static String PROP_LAST_PURCHASED_COST = "lastPurchasedCost"; //$NON-NLS-1$
	public static String PROP_AVERAGE_UNIT_PURCHASE_PRICE = "averageUnitPurchasePrice"; //$NON-NLS-1$
	public static String PROP_UNIT_ON_HAND = "unitOnHand"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_TAX_GROUP_ID = "taxGroupId"; //$NON-NLS-1$
	/**
	 * Dotted path to the id of the related unit, not a field of this class.
	 */
	public static String PROP_UNIT_ID = "unit.id"; //$NON-NLS-1$
	public static String PROP_UNIT_NAME = "unitName"; //$NON-NLS-1$
	/**
	 * Dotted path to the id of the parent menu group held in parent.
	 */
	public static String PROP_MENU_GROUP_ID = "parent.id"; //$NON-NLS-1$
	public static String PROP_STOCK_UNITS = "stockUnits"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private String reportType;
	/**
	 * Unlike the other collections here, this has no initial list, so getTestItems returns null
	 * until a list is set.
	 */
	private java.util.List<com.telvelix.model.TestItem> testItems;
	private java.lang.String name;
	private java.lang.Double price;
	private java.lang.Double buyPrice;
	private java.lang.Boolean visible;
	private java.lang.Boolean beverage;
	private java.lang.Boolean shouldPrintToKitchen;
	/**
	 * The array is stored and returned as given, so changing it from outside changes the item.
	 */
	private byte[] image;
	private com.telvelix.model.MenuGroup parent;
	/**
	 * Collection getters return the stored list itself, so adding or removing through them changes
	 * this item. Setters store whatever list they are given, including null.
	 */
	private java.util.List<com.telvelix.model.MenuItemModifierGroup> menuItemModiferGroups = new java.util.ArrayList<>();
	private java.lang.Integer sortOrder;
	private java.lang.Boolean deleted;
	/**
	 * Category and group details are stored as separate strings. setParent does not change them.
	 */
	private java.lang.String menuCategoryId;
	private java.lang.String menuCategoryName;
	private java.lang.String menuGroupName;
	private java.lang.Boolean cloudProduct;
	private java.lang.Boolean editablePrice;
	private java.lang.Boolean modifiablePriceForComboItem;
	private java.lang.Boolean featured;
	private java.lang.Double cost;
	private java.lang.Double lastPurchasedCost;
	private java.lang.Double averageUnitPurchasePrice;
	private java.lang.Double unitOnHand;
	private com.telvelix.model.InventoryUnit unit;
	private java.lang.String taxGroupId;

	public BaseMenuItem() {
	}

	public BaseMenuItem(java.lang.String id) {
		this.setId(id);
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public java.util.List<com.telvelix.model.TestItem> getTestItems() {
		return testItems;
	}

	public void setTestItems(java.util.List<com.telvelix.model.TestItem> testItems) {
		this.testItems = testItems;
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	/**
	 * Null reads as 0, so through this getter an unset price cannot be told from a price of zero.
	 */
	public java.lang.Double getPrice() {
		return price == null ? Double.valueOf(0) : price;
	}

	public void setPrice(java.lang.Double price) {
		this.price = price;
	}

	public java.lang.Double getBuyPrice() {
		return buyPrice == null ? Double.valueOf(0) : buyPrice;
	}

	public void setBuyPrice(java.lang.Double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public java.lang.Boolean isVisible() {
		return visible == null ? Boolean.FALSE : visible;
	}

	public void setVisible(java.lang.Boolean visible) {
		this.visible = visible;
	}

	public java.lang.Boolean isBeverage() {
		return beverage == null ? Boolean.FALSE : beverage;
	}

	public void setBeverage(java.lang.Boolean beverage) {
		this.beverage = beverage;
	}

	public java.lang.Boolean isShouldPrintToKitchen() {
		return shouldPrintToKitchen == null ? Boolean.FALSE : shouldPrintToKitchen;
	}

	public void setShouldPrintToKitchen(java.lang.Boolean shouldPrintToKitchen) {
		this.shouldPrintToKitchen = shouldPrintToKitchen;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public com.telvelix.model.MenuGroup getParent() {
		return parent;
	}

	public void setParent(com.telvelix.model.MenuGroup parent) {
		this.parent = parent;
	}

	/**
	 * Left out of JSON output.
	 */
	@com.fasterxml.jackson.annotation.JsonIgnore
	public java.util.List<com.telvelix.model.MenuItemModifierGroup> getMenuItemModiferGroups() {
		return menuItemModiferGroups;
	}

	public void setMenuItemModiferGroups(java.util.List<com.telvelix.model.MenuItemModifierGroup> menuItemModiferGroups) {
		this.menuItemModiferGroups = menuItemModiferGroups;
	}

	/**
	 * Replaces a null list before adding. Duplicates are kept.
	 */
	public void addTomenuItemModiferGroups(com.telvelix.model.MenuItemModifierGroup obj) {
		if (null == getMenuItemModiferGroups()) {
			setMenuItemModiferGroups(new java.util.ArrayList<com.telvelix.model.MenuItemModifierGroup>());
		}
		getMenuItemModiferGroups().add(obj);
	}

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns null when unset, unlike the is... getters of other flags, which default to false.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.String getTaxGroupId() {
		return taxGroupId;
	}

	public void setTaxGroupId(java.lang.String taxGroupId) {
		this.taxGroupId = taxGroupId;
	}

	public java.lang.String getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(java.lang.String menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	public java.lang.String getMenuCategoryName() {
		return menuCategoryName;
	}

	public void setMenuCategoryName(java.lang.String menuCategoryName) {
		this.menuCategoryName = menuCategoryName;
	}

	public java.lang.String getMenuGroupName() {
		return menuGroupName;
	}

	public void setMenuGroupName(java.lang.String menuGroupName) {
		this.menuGroupName = menuGroupName;
	}

	/**
	 * These Boolean getters return the raw field, so unboxing a null result into boolean throws
	 * NullPointerException.
	 */
	public java.lang.Boolean getCloudProduct() {
		return cloudProduct;
	}

	public void setCloudProduct(java.lang.Boolean cloudProduct) {
		this.cloudProduct = cloudProduct;
	}

	public java.lang.Boolean getEditablePrice() {
		return editablePrice;
	}

	public void setEditablePrice(java.lang.Boolean editablePrice) {
		this.editablePrice = editablePrice;
	}

	public java.lang.Boolean getModifiablePriceForComboItem() {
		return modifiablePriceForComboItem;
	}

	public void setModifiablePriceForComboItem(java.lang.Boolean modifiablePriceForComboItem) {
		this.modifiablePriceForComboItem = modifiablePriceForComboItem;
	}

	public java.lang.Boolean getFeatured() {
		return featured;
	}

	public void setFeatured(java.lang.Boolean featured) {
		this.featured = featured;
	}

	/**
	 * Cost, last purchased cost, average unit purchase price and units on hand all read null as
	 * 0.0.
	 */
	public java.lang.Double getCost() {
		return cost == null ? 0.0 : cost;
	}

	public void setCost(java.lang.Double cost) {
		this.cost = cost;
	}

	public java.lang.Double getLastPurchasedCost() {
		return lastPurchasedCost == null ? 0.0 : lastPurchasedCost;
	}

	public void setLastPurchasedCost(java.lang.Double lastPurchasedCost) {
		this.lastPurchasedCost = lastPurchasedCost;
	}

	public java.lang.Double getAverageUnitPurchasePrice() {
		return averageUnitPurchasePrice == null ? 0.0 : averageUnitPurchasePrice;
	}

	public void setAverageUnitPurchasePrice(java.lang.Double averageUnitPurchasePrice) {
		this.averageUnitPurchasePrice = averageUnitPurchasePrice;
	}

	public java.lang.Double getUnitOnHand() {
		return unitOnHand == null ? 0.0 : unitOnHand;
	}

	public void setUnitOnHand(java.lang.Double unitOnHand) {
		this.unitOnHand = unitOnHand;
	}

	/**
	 * The unit name is stored apart from unit, and setUnit does not change it.
	 */
	private java.lang.String unitName;

	public java.lang.String getUnitName() {
		return unitName;
	}

	public void setUnitName(java.lang.String unitName) {
		this.unitName = unitName;
	}

	public com.telvelix.model.InventoryUnit getUnit() {
		return unit;
	}

	public void setUnit(com.telvelix.model.InventoryUnit unit) {
		this.unit = unit;
	}

	private java.lang.Integer rentalDuration;
	private java.lang.String rentalDurationType;
	private java.lang.String barcode;
	private java.lang.String sku;

	public java.lang.Integer getRentalDuration() {
		// Null reads as 0. What the number counts depends on rentalDurationType.
		return rentalDuration == null ? 0 : rentalDuration;
	}

	public void setRentalDuration(java.lang.Integer rentalDuration) {
		this.rentalDuration = rentalDuration;
	}

	public java.lang.String getRentalDurationType() {
		return rentalDurationType;
	}

	public void setRentalDurationType(java.lang.String rentalDurationType) {
		this.rentalDurationType = rentalDurationType;
	}

	public java.lang.String getBarcode() {
		return barcode;
	}

	public void setBarcode(java.lang.String barcode) {
		this.barcode = barcode;
	}

	public java.lang.String getSku() {
		return sku;
	}

	public void setSku(java.lang.String sku) {
		this.sku = sku;
	}

	@Override
	public boolean equals(Object obj) {
		// Requires a MenuItem. Items lacking ids match only themselves.
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItem)) {
			return false;
		}
		com.telvelix.model.MenuItem other = (com.telvelix.model.MenuItem) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For example, id "a" gives the hash of the class name followed by ":97".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	private Double avgCost;

	/** Stock levels: at the reorder level the item is due for purchase, of the replenish quantity. */
	private Double reorderLevel;
	/**
	 * replenishLevel has no PROP_ constant, unlike reorderLevel.
	 */
	private Double replenishLevel;

	/**
	 * Both levels read null as 0.0, so an item with no level set has a reorder level of zero.
	 */
	public Double getReorderLevel() {
		return reorderLevel == null ? 0.0 : reorderLevel;
	}

	public void setReorderLevel(Double reorderLevel) {
		this.reorderLevel = reorderLevel;
	}

	public Double getReplenishLevel() {
		return replenishLevel == null ? 0.0 : replenishLevel;
	}

	public void setReplenishLevel(Double replenishLevel) {
		this.replenishLevel = replenishLevel;
	}

	/**
	 * Unlike cost, avgCost returns null when unset.
	 */
	public Double getAvgCost() {
		return avgCost;
	}

	public void setAvgCost(Double avgCost) {
		this.avgCost = avgCost;
	}

	private String defaultRecipeId;

	public String getDefaultRecipeId() {
		return defaultRecipeId;
	}

	public void setDefaultRecipeId(String defaultRecipeId) {
		this.defaultRecipeId = defaultRecipeId;
	}

	private Boolean inventoryItem;

	public Boolean getInventoryItem() {
		return inventoryItem;
	}

	public void setInventoryItem(Boolean inventoryItem) {
		this.inventoryItem = inventoryItem;
	}

	private java.util.List<com.telvelix.model.InventoryStockUnit> stockUnits = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.InventoryStockUnit> getStockUnits() {
		return stockUnits;
	}

	public void setStockUnits(java.util.List<com.telvelix.model.InventoryStockUnit> stockUnits) {
		this.stockUnits = stockUnits;
	}

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * A variant's parent is referenced only by id here, while getVariants holds child items as
	 * objects.
	 */
	private String parentMenuItemId;

	public String getParentMenuItemId() {
		return parentMenuItemId;
	}

	public void setParentMenuItemId(String parentMenuItemId) {
		this.parentMenuItemId = parentMenuItemId;
	}

	private Boolean comboItem;

	public Boolean getComboItem() {
		return comboItem;
	}

	public void setComboItem(Boolean comboItem) {
		this.comboItem = comboItem;
	}

	private Boolean variant;

	public Boolean getVariant() {
		return variant;
	}

	public void setVariant(Boolean variant) {
		this.variant = variant;
	}

	private String properties;

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	private java.util.List<com.telvelix.model.Attribute> attributes = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(java.util.List<com.telvelix.model.Attribute> attributes) {
		this.attributes = attributes;
	}

	private java.util.List<com.telvelix.model.ComboGroup> comboGroups = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.ComboGroup> getComboGroups() {
		return comboGroups;
	}

	public void setComboGroups(java.util.List<com.telvelix.model.ComboGroup> comboGroups) {
		this.comboGroups = comboGroups;
	}

	private java.util.List<com.telvelix.model.ComboItem> comboItems = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.ComboItem> getComboItems() {
		return comboItems;
	}

	public void setComboItems(java.util.List<com.telvelix.model.ComboItem> comboItems) {
		this.comboItems = comboItems;
	}

	private java.util.List<com.telvelix.model.Discount> discounts = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.Discount> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(java.util.List<com.telvelix.model.Discount> discounts) {
		this.discounts = discounts;
	}

	private java.util.List<com.telvelix.model.MenuItemModifierSpec> menuItemModiferSpecs = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.MenuItemModifierSpec> getMenuItemModiferSpecs() {
		return menuItemModiferSpecs;
	}

	public void setMenuItemModiferSpecs(java.util.List<com.telvelix.model.MenuItemModifierSpec> menuItemModiferSpecs) {
		this.menuItemModiferSpecs = menuItemModiferSpecs;
	}

	private java.util.List<com.telvelix.model.MenuItem> variants = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.MenuItem> getVariants() {
		return variants;
	}

	public void setVariants(java.util.List<com.telvelix.model.MenuItem> variants) {
		this.variants = variants;
	}

	private Boolean fixedAsset;

	public Boolean getFixedAsset() {
		return fixedAsset;
	}

	public void setFixedAsset(Boolean fixedAsset) {
		this.fixedAsset = fixedAsset;
	}

	private String productType;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	private Double availableUnit;

	/**
	 * Returned as stored, so null stays null, unlike unitOnHand.
	 */
	public Double getAvailableUnit() {
		return availableUnit;
	}

	public void setAvailableUnit(Double availableUnit) {
		this.availableUnit = availableUnit;
	}

	private Boolean service;

	public Boolean getService() {
		return service;
	}

	public void setService(Boolean service) {
		this.service = service;
	}

	private String serviceType;
	private Boolean fractionalUnit;
	private String imageId;
	private Boolean enable;
	/**
	 * isShowImageOnly, isHasVariant and isShowItemCountdown read null as false, the opposite of
	 * enable's default of true.
	 */
	private Boolean showImageOnly;
	/**
	 * Colours are plain Integers and may be null; no default is applied.
	 */
	private Integer buttonColorCode;
	private Integer textColorCode;
	/**
	 * hasVariant is stored on its own and is not derived from getVariants.
	 */
	private Boolean hasVariant;
	private String translatedName;
	private Boolean showItemCountdown;

	/** An item is on sale unless it is switched off (86ed); a new item is. */
	public Boolean isEnable() {
		return enable == null ? Boolean.TRUE : enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Boolean isShowImageOnly() {
		return showImageOnly == null ? Boolean.FALSE : showImageOnly;
	}

	public void setShowImageOnly(Boolean showImageOnly) {
		this.showImageOnly = showImageOnly;
	}

	public Integer getButtonColorCode() {
		return buttonColorCode;
	}

	public void setButtonColorCode(Integer buttonColorCode) {
		this.buttonColorCode = buttonColorCode;
	}

	public Integer getTextColorCode() {
		return textColorCode;
	}

	public void setTextColorCode(Integer textColorCode) {
		this.textColorCode = textColorCode;
	}

	public Boolean isHasVariant() {
		return hasVariant == null ? Boolean.FALSE : hasVariant;
	}

	public void setHasVariant(Boolean hasVariant) {
		this.hasVariant = hasVariant;
	}

	public String getTranslatedName() {
		return translatedName;
	}

	public void setTranslatedName(String translatedName) {
		this.translatedName = translatedName;
	}

	public Boolean isShowItemCountdown() {
		return showItemCountdown == null ? Boolean.FALSE : showItemCountdown;
	}

	public void setShowItemCountdown(Boolean showItemCountdown) {
		this.showItemCountdown = showItemCountdown;
	}

	public Boolean getFractionalUnit() {
		return fractionalUnit;
	}

	public void setFractionalUnit(Boolean fractionalUnit) {
		this.fractionalUnit = fractionalUnit;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
