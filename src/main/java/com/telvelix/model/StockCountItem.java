package com.telvelix.model;

/**
 * One line of a stock count: the item's name, the location it was counted at, the unit it was
 * counted in and its type.
 */
public class StockCountItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public static String PROP_INVENTORY_LOCATION = "inventoryLocation"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SKU = "sku"; //$NON-NLS-1$
	public static String PROP_UNIT = "unit"; //$NON-NLS-1$
	public static String PROP_UNIT_ON_HAND = "unitOnHand"; //$NON-NLS-1$
	public static String PROP_ACTUAL_UNIT = "actualUnit"; //$NON-NLS-1$
	public static String PROP_COST = "cost"; //$NON-NLS-1$

	private String id;
	private String name;
	private InventoryLocation inventoryLocation;
	private String unitId;
	private String unitType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public InventoryLocation getInventoryLocation() {
		return inventoryLocation;
	}

	public void setInventoryLocation(InventoryLocation inventoryLocation) {
		this.inventoryLocation = inventoryLocation;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitType() {
		return unitType;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	private String sku;
	private String itemId;
	private String unit;
	private Double unitOnHand;
	private Double actualUnit;
	private Double cost;
	private StockCount stockCount;
	/**
	 * Not serialized. After deserialization, getMenuItem loads the item again from itemId.
	 */
	private transient MenuItem menuItem;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/** The unique code of the unit the item was counted in. */
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getUnitOnHand() {
		// An unset count reads as 0. With unitOnHand unset and actualUnit 3, the count variance is
		// 3.
		return unitOnHand == null ? Double.valueOf(0) : unitOnHand;
	}

	public void setUnitOnHand(Double unitOnHand) {
		this.unitOnHand = unitOnHand;
	}

	public Double getActualUnit() {
		return actualUnit == null ? Double.valueOf(0) : actualUnit;
	}

	public void setActualUnit(Double actualUnit) {
		this.actualUnit = actualUnit;
	}

	public Double getCost() {
		return cost == null ? Double.valueOf(0) : cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	@javax.xml.bind.annotation.XmlTransient
	public StockCount getStockCount() {
		return stockCount;
	}

	public void setStockCount(StockCount stockCount) {
		this.stockCount = stockCount;
	}

	/** The counted item: the one set, else the stored item of the item id. */
	@javax.xml.bind.annotation.XmlTransient // read from the database; the item id is written
	public MenuItem getMenuItem() {
		// The item is loaded once and kept. A later setItemId does not clear the kept item, and a
		// null itemId leaves the item null.
		if (menuItem == null && itemId != null) {
			menuItem = com.telvelix.model.dao.MenuItemDAO.getInstance().get(itemId);
		}
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	/** What was counted less what the stock said. */
	public double getCountVariance() {
		// Counted 8 against 10 on hand gives -2, so a negative value means fewer were found than
		// recorded.
		return getActualUnit() - getUnitOnHand();
	}

	public double getCostVariance() {
		// A count variance of -2 at a cost of 1.5 gives -3.0. An unset cost gives 0.
		return getCountVariance() * getCost();
	}

	/** The counted item's menu group name (for sorting the count report). */
	public String getMenuItemGroupName() {
		// This may query the item through getMenuItem on the first call.
		return getMenuItem() == null ? null : getMenuItem().getMenuGroupName();
	}

	/** The counted item's menu category name (for sorting the count report). */
	public String getMenuItemCategoryName() {
		return getMenuItem() == null ? null : getMenuItem().getMenuCategoryName();
	}

	/** The counted location's name (for the count report). */
	public String getInventoryLocationName() {
		return getInventoryLocation() == null ? null : getInventoryLocation().getName();
	}
}
