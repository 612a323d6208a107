package com.telvelix.model.dao;

public class OrderTypeDAO extends BaseOrderTypeDAO {

	/**
	 * Stores the OrderType rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateOrderTypes(java.util.List<com.telvelix.model.OrderType> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Stores the links of the received order types (categories, departments, terminal types), after
	 * those have been stored themselves.
	 */
	public void saveOrUpdateOrderTypeCollections(java.util.List<com.telvelix.model.OrderType> orderTypes) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (com.telvelix.model.OrderType orderType : orderTypes) {
				// merge copies each type's state, links included, onto its stored row, inserting a
				// type not yet stored. If one throws, commit is never reached.
				session.merge(orderType);
			}
			tx.commit();
		}
	}

	/**
	 * The order type events (banquets) are booked under: the reservations' order type of the
	 * store's settings ("Reservation.ordertype"); null when none is set.
	 */
	public com.telvelix.model.OrderType getOrdertypeForEvent() {
		// An unset property yields null without a lookup.
		String orderTypeId = com.telvelix.model.util.DataProvider.get().getStore().getProperty("Reservation.ordertype"); //$NON-NLS-1$
		return orderTypeId == null ? null : get(orderTypeId);
	}

	/** The (first, by name) delivery order type, or null when none delivers. */
	public com.telvelix.model.OrderType getHomeDeliveryOrderType() {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.OrderType.PROP_DELIVERY, Boolean.TRUE));
			criteria.addOrder(org.hibernate.criterion.Order.asc(com.telvelix.model.OrderType.PROP_NAME));
			// Sorted by name first, so the limit picks the same type each time when several
			// deliver.
			criteria.setMaxResults(1);
			return (com.telvelix.model.OrderType) criteria.uniqueResult();
		}
	}
}
