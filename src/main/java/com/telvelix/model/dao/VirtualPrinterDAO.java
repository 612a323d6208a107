package com.telvelix.model.dao;

/**
 * Queries on virtual printers, plus storing the rows received from the cloud.
 */
public class VirtualPrinterDAO extends BaseVirtualPrinterDAO {

	public VirtualPrinterDAO() {
	}

	/**
	 * Stores the VirtualPrinter rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateVirtualPrinter(java.util.List<com.telvelix.model.VirtualPrinter> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * A receipt printer (type RECEIPT), or null when none is set up.
	 */
	public com.telvelix.model.VirtualPrinter findAReceiptPrinter() {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq(com.telvelix.model.VirtualPrinter.PROP_TYPE, com.telvelix.model.VirtualPrinter.RECEIPT));
			// Several receipt printers may exist; with no order set, which one is returned is not
			// fixed.
			criteria.setMaxResults(1);
			return (com.telvelix.model.VirtualPrinter) criteria.uniqueResult();
		}
	}
}
