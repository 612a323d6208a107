/*
 * Manages inventory locations in the database through Hibernate sessions. The save, update and
 * saveOrUpdate overrides call updateTime before writing. Deleting is soft: the location is checked
 * for child locations, stock, departments, stock count items and purchase orders, and a
 * PosException listing them is thrown if any exist. Otherwise the parent link is cleared and the
 * deleted flag is stored. Lookups skip deleted rows, and the default in and out locations are
 * taken from the current terminal first, then from the flagged location. A bulk sync clears
 * conflicting default flags before merging incoming locations into stored ones, keeping the stored
 * version and children.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.InventoryDepartment;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class InventoryLocationDAO extends BaseInventoryLocationDAO {
	public InventoryLocationDAO() {
	}

	@Override
	protected Serializable save(Object o, Session s) {
		// updateTime runs before delegating, so whatever it sets on the object is written by the
		// same call; update and saveOrUpdate below follow the same order.
		updateTime(o);
		return super.save(o, s);
	}

	@Override
	protected void update(Object o, Session s) {
		updateTime(o);
		super.update(o, s);
	}

	@Override
	protected void saveOrUpdate(Object o, Session s) {
		updateTime(o);
		super.saveOrUpdate(o, s);
	}

	@Override
	public void delete(Object o, Session s) {
		// A null argument passes the cast and is caught by the check below; an object of another
		// type fails here with a ClassCastException.
		InventoryLocation location = (InventoryLocation) o;

		if (location == null) {
			throw new PosException(Messages.getString("InventoryLocationDAO.0")); //$NON-NLS-1$
		}

		// Runs before any field is touched, so when a reference blocks the delete the location is
		// left unchanged and nothing is written.
		checkForeignRelation(location, s);

		// The row is kept and only flagged; going through this class's update means updateTime
		// also runs for the soft delete.
		location.setParentLocation(null);
		location.setDeleted(true);
		update(location, s);
	}

	/**
	 * Collects the blocking references into two buffers: summary gets one label per category that
	 * has matches, and details gets a numbered list per category. Categories with no matches add
	 * nothing, so a nonblank details buffer means at least one reference was found.
	 */
	private void checkForeignRelation(InventoryLocation inventoryLocation, Session s) throws PosException {
		String inventoryLocationId = inventoryLocation.getId();
		StringBuilder summary = new StringBuilder();
		StringBuilder details = new StringBuilder();

		GenericDAO dataDao = GenericDAO.getInstance();

		// Reads the in-memory children collection, so the result depends on that collection being
		// loaded for this object.
		List<InventoryLocation> children = inventoryLocation.getChildren();

		if (children != null && !children.isEmpty()) {
			summary.append(Messages.getString("InventoryLocationDAO.1") + ", "); //$NON-NLS-1$ //$NON-NLS-2$

			details.append(constructExceptionDetailsByInventoryLocations(inventoryLocation, children));
			details.append("\n \n"); //$NON-NLS-1$
		}

		// Finds stock records whose location id equals this location and returns their item names
		// for the listing.
		List<String> metaInvStockList = dataDao.getForeignDataList(s, InventoryStock.class, InventoryStock.PROP_LOCATION_ID, inventoryLocationId,
				InventoryStock.PROP_ITEM_NAME);
		append(metaInvStockList, Messages.getString("InventoryLocationDAO.3"), summary, details); //$NON-NLS-1$

		// Finds departments whose "locations" collection contains this location's id and returns
		// their names.
		List<String> departmentNames = dataDao.getForeignDataListNames(s, InventoryDepartment.class, "locations", InventoryDepartment.PROP_ID, //$NON-NLS-1$
				inventoryLocationId);
		append(departmentNames, Messages.getString("InventoryLocationDAO.4"), summary, details); //$NON-NLS-1$

		List<StockCountItem> stockCountItemList = StockCountItemDAO.getInstance().getStockCountItemByInvLocation(inventoryLocation, s);
		if (stockCountItemList != null && !stockCountItemList.isEmpty()) {
			summary.append(Messages.getString("InventoryLocationDAO.5") + ","); //$NON-NLS-1$ //$NON-NLS-2$

			details.append(constructExceptionDetailsByStockCountItems(inventoryLocation, stockCountItemList));
			details.append("\n \n"); //$NON-NLS-1$

		}

		// Purchase orders are checked last and add their label with no trailing separator, so they
		// end the summary when present.
		List<PurchaseOrder> purchaseOrderList = PurchaseOrderDAO.getInstance().getPurchaseOrderByInvLocation(inventoryLocation, s);
		if (purchaseOrderList != null && !purchaseOrderList.isEmpty()) {
			summary.append(Messages.getString("InventoryLocationDAO.6")); //$NON-NLS-1$

			details.append(constructExceptionDetailsByPurchaseOrders(inventoryLocation, purchaseOrderList));
			details.append("\n"); //$NON-NLS-1$
		}

		String detailString = details.toString();
		if (StringUtils.isNotBlank(detailString)) {
			String summaryString = summary.toString();
			// Strips the ", " left by the last category. Example: children and stock found gives
			// "A, B, " in summary, which becomes "A, B" before the message is built.
			if (summaryString.endsWith(", ")) { //$NON-NLS-1$
				summaryString = summaryString.substring(0, summaryString.length() - 2);
			}
			String message = Messages.getString("InventoryLocationDAO.7") + summaryString + ". " + "\n" + Messages.getString("InventoryLocationDAO.8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The short message goes in the first argument and the full numbered listing in the
			// second.
			throw new PosException(message, detailString);
		}
	}

	/**
	 * A null or empty list adds nothing to either buffer. Example: names [X, Y] add the header,
	 * the label and ":", then "\n1. X\n2. Y" and a blank separator line, and add "label, " to
	 * summary.
	 */
	private void append(List<String> names, String name, StringBuilder summary, StringBuilder details) {
		if (names == null || names.isEmpty()) {
			return;
		}
		details.append(Messages.getString("InventoryLocationDAO.9") + name + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		summary.append(name + ", "); //$NON-NLS-1$
		int count = 1;
		for (String titleName : names) {
			details.append("\n" + count + ". " + titleName); //$NON-NLS-1$ //$NON-NLS-2$
			count++;
		}
		details.append("\n \n"); //$NON-NLS-1$
	}

	@SuppressWarnings("unused")
	private String constructExceptionDetailsByStockCountItems(InventoryLocation location, List<StockCountItem> stockCountItemList) {
		if (stockCountItemList == null || stockCountItemList.isEmpty()) {
			return ""; //$NON-NLS-1$
		}

		StringBuilder sb = new StringBuilder(Messages.getString("InventoryLocationDAO.9") + Messages.getString("InventoryLocationDAO.11")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < stockCountItemList.size(); i++) {
			String info = i + 1 + ". " + stockCountItemList.get(i).getName(); //$NON-NLS-1$
			sb.append("\n ").append(info); //$NON-NLS-1$
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	private String constructExceptionDetailsByPurchaseOrders(InventoryLocation location, List<PurchaseOrder> purchaseOrderList) {
		if (purchaseOrderList == null || purchaseOrderList.isEmpty()) {
			return ""; //$NON-NLS-1$
		}

		StringBuilder sb = new StringBuilder(Messages.getString("InventoryLocationDAO.9") + Messages.getString("InventoryLocationDAO.13")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < purchaseOrderList.size(); i++) {
			String info = i + 1 + ". " + purchaseOrderList.get(i).getId(); //$NON-NLS-1$
			sb.append("\n").append(info); //$NON-NLS-1$
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	private String constructExceptionDetailsByInventoryLocations(InventoryLocation location, List<InventoryLocation> children) {
		if (children == null || children.isEmpty()) {
			return ""; //$NON-NLS-1$
		}

		StringBuilder sb = new StringBuilder(Messages.getString("InventoryLocationDAO.14") + Messages.getString("InventoryLocationDAO.15")); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < children.size(); i++) {
			String info = i + 1 + ". " + children.get(i).getName(); //$NON-NLS-1$
			sb.append("\n").append(info); //$NON-NLS-1$
		}
		return sb.toString();
	}

	@Override
	public List<InventoryLocation> findAll() {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.addOrder(Order.asc(InventoryLocation.PROP_NAME));
			addDeletedFilter(criteria);
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * A null location or one with no id is returned as is. Otherwise the object is reloaded from
	 * the database and its children collection is loaded while the session is still open, so
	 * callers can read the children after it closes.
	 */
	public InventoryLocation initialize(InventoryLocation inventoryLocation) {
		if (inventoryLocation == null || inventoryLocation.getId() == null) {
			return inventoryLocation;
		}

		Session session = null;

		try {
			session = createNewSession();
			session.refresh(inventoryLocation);
			Hibernate.initialize(inventoryLocation.getChildren());
			return inventoryLocation;
		} finally {
			closeSession(session);
		}

	}

	/**
	 * Returns the first non-deleted location flagged as root, or null if there is none. No
	 * ordering is set, so when several are flagged, the database decides which one comes first.
	 */
	public InventoryLocation getRootLocation() {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(InventoryLocation.PROP_ROOT, true));

			List<InventoryLocation> rootLocations = criteria.list();
			if (rootLocations == null || rootLocations.size() <= 0)
				return null;
			return rootLocations.get(0);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public List<InventoryLocation> getRootLocations() {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(InventoryLocation.PROP_ROOT, true));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * The current terminal's configured in-location wins when it exists and is not deleted.
	 * Otherwise the first non-deleted location flagged as default-in is used. Query errors are
	 * logged and give null instead of propagating.
	 */
	public InventoryLocation getDefaultInInventoryLocation() {
		Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
		if (currentTerminal != null) {
			String inventoryInLocationId = currentTerminal.getInventoryInLocationId();
			if (StringUtils.isNotBlank(inventoryInLocationId)) {
				InventoryLocation inventoryLocation = get(inventoryInLocationId);
				// A deleted terminal location falls back to the flagged default location
				if (inventoryLocation != null && !inventoryLocation.isDeleted()) {
					return inventoryLocation;
				}
			}
		}
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(InventoryLocation.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(InventoryLocation.PROP_DEFAULT_IN_LOCATION, true));

			List<InventoryLocation> inLocations = criteria.list();
			if (inLocations == null || inLocations.isEmpty()) {
				return null;
			}
			return inLocations.get(0);
		} catch (Exception e) {
			PosLog.info(getClass(), "" + e);
			return null;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Same lookup order as the default in-location, using the terminal's out-location id and the
	 * default-out flag.
	 */
	public InventoryLocation getDefaultOutInventoryLocation() {
		Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
		if (currentTerminal != null) {
			String inventoryOutLocationId = currentTerminal.getInventoryOutLocationId();
			if (StringUtils.isNotBlank(inventoryOutLocationId)) {
				InventoryLocation inventoryLocation = get(inventoryOutLocationId);
				// A deleted terminal location falls back to the flagged default location
				if (inventoryLocation != null && !inventoryLocation.isDeleted()) {
					return inventoryLocation;
				}
			}
		}
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(InventoryLocation.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(InventoryLocation.PROP_DEFAULT_OUT_LOCATION, true));

			List<InventoryLocation> inLocations = criteria.list();
			if (inLocations == null || inLocations.isEmpty()) {
				return null;
			}
			return inLocations.get(0);
		} catch (Exception e) {
			PosLog.info(getClass(), "" + e);
			return null;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Uses the caller's session and leaves it open, and does not consult the terminal. If no
	 * location is flagged default-out, it falls back to any one non-deleted location, so it
	 * returns null only when none exist.
	 */
	public InventoryLocation getDefaultOutInventoryLocation(Session session) {
		Criteria criteria = session.createCriteria(InventoryLocation.class);
		addDeletedFilter(criteria);
		criteria.add(Restrictions.eq(InventoryLocation.PROP_DEFAULT_OUT_LOCATION, true));

		List<InventoryLocation> inLocations = criteria.list();
		if (inLocations == null || inLocations.isEmpty()) {
			criteria = session.createCriteria(InventoryLocation.class);
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			InventoryLocation notDeletedLocation = (InventoryLocation) criteria.uniqueResult();
			if (notDeletedLocation == null) {
				return null;
			}
			return notDeletedLocation;
		}
		return inLocations.get(0);
	}

	/**
	 * Mirror of the session-based out-location lookup, using the default-in flag, with the same
	 * fallback to any one non-deleted location.
	 */
	public InventoryLocation getDefaultInInventoryLocation(Session session) {
		Criteria criteria = session.createCriteria(InventoryLocation.class);
		addDeletedFilter(criteria);
		criteria.add(Restrictions.eq(InventoryLocation.PROP_DEFAULT_IN_LOCATION, true));
		List<InventoryLocation> inLocations = criteria.list();
		if (inLocations == null || inLocations.isEmpty()) {
			criteria = session.createCriteria(InventoryLocation.class);
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			InventoryLocation notDeletedLocation = (InventoryLocation) criteria.uniqueResult();
			if (notDeletedLocation == null) {
				return null;
			}
			return notDeletedLocation;
		}
		return inLocations.get(0);
	}

	/**
	 * Merges incoming locations into the database in one transaction. The default-flag cleanup
	 * runs first, through separate calls outside this transaction. A null list is ignored; any
	 * exception rolls back and is rethrown to the caller.
	 */
	public void saveOrUpdateInventoryLocation(List<InventoryLocation> inventoryLocations, boolean isUpdateLastUpdateTime, boolean isUpdateSyncTime)
			throws Exception {
		if (inventoryLocations == null)
			return;
		checkAndRemoveMultipleInOutLocationIfNeeded(inventoryLocations);
		Transaction t = null;
		try {
			Session s = this.createNewSession();
			try {
				t = s.beginTransaction();
				for (InventoryLocation newLocation : inventoryLocations) {
					InventoryLocation location = get(newLocation.getId());
					if (location != null) {
						// When shouldSave rejects the incoming last update time against the stored
						// one, this location is skipped and the rest of the list still proceeds.
						if (!BaseDataServiceDao.get().shouldSave(newLocation.getLastUpdateTime(), location.getLastUpdateTime())) {
							PosLog.info(getClass(), newLocation.getName() + " already updated");
							continue;
						}
						// copyProperties overwrites every property of the stored object, so the
						// stored version and children collection are saved first and put back
						// afterwards. This keeps version checking against the stored row and keeps
						// the collection the stored object already holds.
						long version = location.getVersion();
						List<InventoryLocation> children = location.getChildren();
						PropertyUtils.copyProperties(location, newLocation);
						location.setVersion(version);
						location.setChildren(children);
						location.setUpdateLastUpdateTime(isUpdateLastUpdateTime);
						location.setUpdateSyncTime(isUpdateSyncTime);
						this.update(location, s);
					} else {
						// A location not found by id is inserted as given, with the same two
						// update flags applied.
						newLocation.setUpdateLastUpdateTime(isUpdateLastUpdateTime);
						newLocation.setUpdateSyncTime(isUpdateSyncTime);
						this.save(newLocation, s);
					}
				}
				t.commit();
			} finally {
				if (s != null) {
					s.close();
				}
			}
		} catch (Exception e) {
			if (t != null) {
				t.rollback();
			}
			throw e;
		}
	}

	/**
	 * Keeps at most one default-in and one default-out location after a sync. The current defaults
	 * are resolved through the terminal-first lookups. Among the incoming non-deleted locations,
	 * the last one flagged default-in or default-out in list order is taken.
	 */
	private void checkAndRemoveMultipleInOutLocationIfNeeded(List<InventoryLocation> locations) {
		InventoryLocation cLocation = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
		InventoryLocation dLocation = InventoryLocationDAO.getInstance().getDefaultOutInventoryLocation();

		InventoryLocation locationInFromServer = null;
		InventoryLocation locationOutFromServer = null;
		for (InventoryLocation inventoryLocation : locations) {
			if (inventoryLocation.isDeleted())
				continue;
			if (inventoryLocation.isDefaultInLocation()) {
				locationInFromServer = inventoryLocation;
			}

			if (inventoryLocation.isDefaultOutLocation()) {
				locationOutFromServer = inventoryLocation;
			}
		}
		// Example: the current default-in has id A and the incoming one has id B. A's flag is
		// cleared and saved with setUpdateLastUpdateTime(false), so A is not stamped as a new
		// change. Nothing happens if either side is missing or both ids match.
		if (locationInFromServer != null && cLocation != null) {
			if (!locationInFromServer.getId().equals(cLocation.getId())) {
				cLocation.setDefaultInLocation(false);
				cLocation.setUpdateLastUpdateTime(false);
				InventoryLocationDAO.getInstance().update(cLocation);
			}
		}

		if (locationOutFromServer != null && dLocation != null) {
			if (!locationOutFromServer.getId().equals(dLocation.getId())) {
				// The out-location is reloaded from the database before its flag is cleared, so
				// the update applies to its stored state rather than to the object returned by the
				// lookup.
				InventoryLocationDAO.getInstance().refresh(dLocation);
				dLocation.setDefaultOutLocation(false);
				dLocation.setUpdateLastUpdateTime(false);
				InventoryLocationDAO.getInstance().update(dLocation);
			}
		}
	}
}
