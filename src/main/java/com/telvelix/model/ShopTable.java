package com.telvelix.model;

import com.telvelix.model.base.BaseShopTable;

public class ShopTable extends BaseShopTable implements TimedModel {
	private static final long serialVersionUID = 1L;

	public ShopTable() {
	}

	/**
	 * Constructor for primary key
	 */
	public ShopTable(java.lang.Integer id) {
		super(id);
	}

	/**
	 * A table of this number placed on the floor at x, y.
	 */
	public ShopTable(ShopFloor floor, Integer x, Integer y, Integer number) {
		// The table number is the id, so two tables cannot share a number.
		super(number);
		setFloor(floor);
		setX(x);
		setY(y);
		// Comes after the id is set, because a new status row takes the table's id.
		setTableStatus(TableStatus.Available);
	}

	/**
	 * As lists show it: its number, then its name.
	 */
	@Override
	public String toString() {
		// Example: table 5 named "Patio" shows "5 Patio"; without a name it shows "5".
		return getName() == null ? String.valueOf(getId()) : getId() + " " + getName(); //$NON-NLS-1$
	}

	public ShopTableStatus getStatus() {
		return getShopTableStatus();
	}

	public String getFloorId() {
		return getFloor() == null ? null : getFloor().getId();
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public void addProperty(String key, String value) {
		if (getProperties() == null) {
			setProperties(new java.util.HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
	}

	/**
	 * The table's kinds by name, comma separated (empty while they are not read).
	 */
	public String getTypesAsString() {
		// Returns empty rather than loading the types, so it neither queries the database nor
		// fails outside a Hibernate session.
		if (getTypes() == null || !org.hibernate.Hibernate.isInitialized(getTypes())) {
			return ""; //$NON-NLS-1$
		}
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (ShopTableType type : getTypes()) {
			names.add(type.getName());
		}
		// Example: types "Booth" and "Bar" give "Booth, Bar".
		return String.join(", ", names); //$NON-NLS-1$
	}

	/**
	 * The number the table is known by (its id).
	 */
	public Integer getTableNumber() {
		return getId();
	}

	/**
	 * The table's status; null while it has none.
	 */
	public TableStatus getTableStatus() {
		// Returns null when there is no status row.
		return getShopTableStatus() == null ? null : getShopTableStatus().getTableStatus();
	}

	/**
	 * Sets the status on the table's status row (made for a stored table, with the table's id).
	 */
	public void setTableStatus(TableStatus tableStatus) {
		if (getShopTableStatus() == null) {
			// The status row shares the table's id, so the id has to be set before the status.
			setShopTableStatus(new ShopTableStatus(getId()));
		}
		getShopTableStatus().setTableStatus(tableStatus);
	}

	/**
	 * The first ticket open at the table; null when none is.
	 */
	public String getTicketId() {
		java.util.List<String> ticketIds = getShopTableStatus() == null ? null : getShopTableStatus().getListOfTicketNumbers();
		// The first in list order; other tickets at a shared table are not returned here.
		return ticketIds == null || ticketIds.isEmpty() ? null : ticketIds.get(0);
	}

	/** Shown on the floor map only: the table's button may be dragged. */
	private transient boolean reArrange;
	/** Shown on the floor map only: the guests of the table's tickets and when its ticket opened. */
	private transient int guestNumber;
	/**
	 * Used on the floor map only; not stored.
	 */
	private transient boolean showStatus;
	private transient java.util.Date ticketCreateTime;

	public boolean isReArrange() {
		return reArrange;
	}

	public void setReArrange(boolean reArrange) {
		this.reArrange = reArrange;
	}

	public int getGuestNumber() {
		return guestNumber;
	}

	public void setGuestNumber(int guestNumber) {
		this.guestNumber = guestNumber;
	}

	public boolean isShowStatus() {
		return showStatus;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	public java.util.Date getTicketCreateTime() {
		return ticketCreateTime;
	}

	public void setTicketCreateTime(java.util.Date ticketCreateTime) {
		this.ticketCreateTime = ticketCreateTime;
	}

	/**
	 * Transient and left out of XML, so these flags are never stored or sent. A new object
	 * refreshes the last update time by default.
	 */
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

	public SalesArea getSalesArea() {
		// Queries the database on each call; with no sales area id, it returns null without a
		// query.
		return getSalesAreaId() == null ? null : com.telvelix.model.dao.SalesAreaDAO.getInstance().findById(getSalesAreaId());
	}
}
