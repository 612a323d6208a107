package com.telvelix.model;

import javax.xml.bind.annotation.XmlTransient;

import com.telvelix.model.base.BaseInventoryTransaction;

/**
 * A stock movement; movements made by a ticket are sent to the cloud with it.
 */
public class InventoryTransaction extends BaseInventoryTransaction implements TimedModel {
	private static final long serialVersionUID = 1L;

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
}
