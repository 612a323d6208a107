package com.telvelix.model;

import javax.xml.bind.annotation.XmlTransient;

import com.telvelix.model.base.BaseInventoryTransaction;

/**
 * A stock movement; movements made by a ticket are sent to the cloud with it.
 */
public class InventoryTransaction extends BaseInventoryTransaction implements TimedModel {
	private static final long serialVersionUID = 1L;

	/** The reasons a user can give for taking stock out. */
	public static final String[] REASON_OUT = { "DAMAGED", "EXPIRED", "RETURN", "ADJUST" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private boolean updateSyncTime;
	private boolean updateLastUpdateTime = true;

	public InventoryTransaction() {
	}

	public InventoryTransaction(String id) {
		super(id);
	}

	@Override
	@XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * The direction of the movement, kept in the type column (in 1, out -1, transfer 0).
	 */
	@XmlTransient
	public InventoryTransactionType getTransactionType() {
		return InventoryTransactionType.fromInt(getType());
	}

	public void setTransactionType(InventoryTransactionType transactionType) {
		setType(transactionType == null ? null : transactionType.getType());
	}

	/**
	 * Records the unit the item was counted in and the quantity in that unit.
	 */
	public void setDisplayUnit(IUnit unit, Double quantity, MenuItem menuItem) {
		setDisplayUnit(unit == null ? null : unit.getName());
		setDisplayQuantity(quantity);
	}

	/** The item's balance before the month (shown beside the month's movements, not stored). */
	private transient Double openingQty;
	private transient Double openingCost;
	private transient Double openingTotalCost;

	public Double getOpeningQty() {
		return openingQty;
	}

	public void setOpeningQty(Double openingQty) {
		this.openingQty = openingQty;
	}

	public Double getOpeningCost() {
		return openingCost;
	}

	public void setOpeningCost(Double openingCost) {
		this.openingCost = openingCost;
	}

	public Double getOpeningTotalCost() {
		return openingTotalCost;
	}

	public void setOpeningTotalCost(Double openingTotalCost) {
		this.openingTotalCost = openingTotalCost;
	}

	/**
	 * How many of the item's own unit one unit of the movement is: the conversion rate of the
	 * item's stock (packaging) unit the movement was counted in, else 1.
	 */
	public double getBaseUnitQuantity() {
		MenuItem item = getMenuItem();
		if (item == null || item.getStockUnits() == null || getUnitId() == null) {
			return 1;
		}
		for (InventoryStockUnit stockUnit : item.getStockUnits()) {
			if ((getUnitId().equals(stockUnit.getId()) || getUnitId().equals(stockUnit.getName())) && stockUnit.getConversionRate() != null
					&& stockUnit.getConversionRate() > 0) {
				return stockUnit.getConversionRate();
			}
		}
		return 1;
	}

	/** The item's own unit, which getBaseUnitQuantity converts to. */
	public String getBaseUnit() {
		MenuItem item = getMenuItem();
		if (item != null && item.getUnit() != null) {
			return item.getUnit().getCode();
		}
		return getUnit();
	}

	/**
	 * The value of the movement: quantity times unit cost.
	 */
	public void calculateTotal() {
		double quantity = getQuantity() == null ? 0 : getQuantity();
		double unitCost = getUnitCost() == null ? 0 : getUnitCost();
		setTotal(quantity * unitCost);
	}

	public void setToOultetId(String outletId) {
		setToOutletId(outletId);
	}

	public void putPurchaseOrderId(String purchaseOrderId) {
		setPurchaseOrderId(purchaseOrderId);
	}

	public void putExpiryDate(java.util.Date expiryDate) {
		setExpiryDate(expiryDate);
	}

	public String getVendorId() {
		return getVendor() == null ? null : getVendor().getId();
	}

	public void setVendorId(String vendorId) {
		setVendor(vendorId == null ? null : com.telvelix.model.dao.InventoryVendorDAO.getInstance().get(vendorId));
	}

	public String getFromLocationId() {
		return getFromInventoryLocation() == null ? null : getFromInventoryLocation().getId();
	}

	public void setFromLocationId(String locationId) {
		setFromInventoryLocation(locationId == null ? null : com.telvelix.model.dao.InventoryLocationDAO.getInstance().get(locationId));
	}

	public String getToLocationId() {
		return getToInventoryLocation() == null ? null : getToInventoryLocation().getId();
	}

	public void setToLocationId(String locationId) {
		setToInventoryLocation(locationId == null ? null : com.telvelix.model.dao.InventoryLocationDAO.getInstance().get(locationId));
	}

	/** The movement's date and time as the transaction list shows it. */
	public String getTransactionDateAsString() {
		return getTransactionDate() == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(getTransactionDate()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
