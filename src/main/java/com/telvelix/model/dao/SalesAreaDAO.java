/*
 * Data access for sales areas in which deletion is soft and guarded. Every save, update and
 * saveOrUpdate refreshes the entity's time through updateTime before delegating. A delete first
 * checks whether order types, price rules, shop tables or terminals still refer to the area, and
 * throws a PosException naming them if so. Only then is the deleted flag set and the row updated.
 * All finders apply the deleted filter. A batch method merges incoming areas into stored ones by
 * comparing last-update times.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Department;
import com.telvelix.model.OrderType;
import com.telvelix.model.PriceRule;
import com.telvelix.model.SalesArea;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Terminal;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class SalesAreaDAO extends BaseSalesAreaDAO{
	
	@Override
	protected Serializable save(Object object, Session s) {
		updateTime(object);
		return super.save(object, s);
	}
	
	@Override
	protected void update(Object object, Session s) {
		updateTime(object);
		super.update(object, s);
	}
	
	@Override
	protected void saveOrUpdate(Object object, Session s) {
		updateTime(object);
		super.saveOrUpdate(object, s);
	}
	
	/**
	 * The row is kept with its deleted flag set. Because it is written through this class's
	 * update, its time is refreshed too. A null argument throws PosException.
	 */
	@Override
	protected void delete(Object object, Session s) {
		SalesArea salesArea = (SalesArea) object;
		if (salesArea == null) {
			throw new PosException(Messages.getString("SalesAreaDAO.0")); //$NON-NLS-1$
		}
		
		// This runs before the flag is set, so an area that is still referenced throws here and
		// stays unchanged.
		checkForeignRelation(salesArea);
		
		salesArea.setDeleted(Boolean.TRUE);
		update(salesArea, s);
	}
	
	/**
	 * Each of the four reference queries runs in a separate new session. For each type with hits,
	 * its label goes into namesMessage and a numbered list goes into detailsMessage. For example,
	 * if two order types and one terminal refer to the area, the names become the two labels
	 * separated by a comma, and the details hold two sections of 2 and 1 rows.
	 */
	private void checkForeignRelation(SalesArea salesArea) throws PosException {
		String id = salesArea.getId();
		
		StringBuilder namesMessage = new StringBuilder();
		StringBuilder detailsMessage = new StringBuilder();
		
		try (Session session = this.createNewSession()) {
			GenericDAO dao = GenericDAO.getInstance();
			List<String> foundData = null;
			
			foundData = dao.getForeignDataListNames(session, OrderType.class, OrderType.PROP_SALES_AREA_ID, id);
			append(foundData, Messages.getString("SalesAreaDAO.1"), namesMessage, detailsMessage); //$NON-NLS-1$
			
			foundData = dao.getForeignDataListNames(session, PriceRule.class, PriceRule.PROP_SALES_AREA_ID, id);
			append(foundData, Messages.getString("SalesAreaDAO.2"), namesMessage, detailsMessage); //$NON-NLS-1$
			
			foundData = dao.getForeignDataListNames(session, ShopTable.class, ShopTable.PROP_SALES_AREA_ID, id);
			append(foundData, Messages.getString("SalesAreaDAO.3"), namesMessage, detailsMessage); //$NON-NLS-1$
			
			foundData = dao.getForeignDataListNames(session, Terminal.class, Terminal.PROP_SALES_AREA_ID, id);
			append(foundData, Messages.getString("SalesAreaDAO.4"), namesMessage, detailsMessage); //$NON-NLS-1$
		}
		
		String details = detailsMessage.toString();
		if(StringUtils.isNotBlank(details)) {
			String name = namesMessage.toString();
			// This removes the trailing separator that append leaves after the last label.
			if(name.endsWith(", ")) { //$NON-NLS-1$
				name = name.substring(0, name.length() - 2);
			}
			throw new PosException (Messages.getString("SalesAreaDAO.6")+name+Messages.getString("SalesAreaDAO.7")+name+".", details); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	/**
	 * A null or empty list adds nothing, so detailsMessage stays blank and no exception is thrown
	 * when nothing refers to the area.
	 */
	private void append(List<String> foundData, String message, StringBuilder namesMessage,	StringBuilder detailsMessage) {
		if(foundData == null || foundData.isEmpty()) {
			return ;
		}
		detailsMessage.append(Messages.getString("SalesAreaDAO.9") + message + ":");  //$NON-NLS-1$ //$NON-NLS-2$
		
		namesMessage.append(message + ", "); //$NON-NLS-1$
		// Numbering restarts at 1 for each group.
		int row = 1;
		for(String text : foundData) {
			detailsMessage.append("\n" + (row++) +". "+text); //$NON-NLS-1$ //$NON-NLS-2$
		}
		detailsMessage.append("\n"); //$NON-NLS-1$
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<SalesArea> findAll() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}
	
	/**
	 * Any exception, including one raised by a null dept, is logged and the method returns null
	 * rather than a list.
	 */
	public List<SalesArea> findSalesAreaByDept(Department dept) {
		Session session = null;
		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			criteria.add(Restrictions.eq(SalesArea.PROP_DEPARTMENT_ID, dept.getId()));
			addDeletedFilter(criteria);
			@SuppressWarnings("unchecked")
			List<SalesArea> list = criteria.list();
			return list;
		} catch (Exception e) {
			PosLog.error(SalesAreaDAO.class, e);
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return null;
	}
	
	public SalesArea findById(String id) {
		Session session = null;
		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			
			criteria.add(Restrictions.eq(SalesArea.PROP_ID, id));
			addDeletedFilter(criteria);
			// A deleted or unknown id yields null, and more than one match makes uniqueResult
			// throw.
			return (SalesArea) criteria.uniqueResult();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * This re-reads the stored, non-deleted copy matching the given area's id. A null argument
	 * returns null before any session is opened.
	 */
	public SalesArea find(SalesArea fastFoodSalesArea) {
		Session session = null;
		try {
			if (fastFoodSalesArea == null) {
				return null;
			}
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(SalesArea.PROP_ID, fastFoodSalesArea.getId()));
			addDeletedFilter(criteria);
			return (SalesArea) criteria.uniqueResult();

		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	
	/**
	 * This is an exact name match, and uniqueResult throws if several non-deleted areas share the
	 * name.
	 */
	public SalesArea findByName(String name) {
		Session session = null;
		try {
			session = getSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(SalesArea.PROP_NAME, name));
			addDeletedFilter(criteria);
			return (SalesArea) criteria.uniqueResult();

		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * A null list returns at once. The loop runs inside one session and transaction, and any
	 * exception rolls back and is rethrown.
	 */
	public void saveOrUpdateSalesArea(List<SalesArea> innerList, boolean saveLastUpdateTime, boolean syncTime) throws Exception {
		if (innerList == null) {
			return;
		}
		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			
			for (SalesArea sArea : innerList) {
				SalesAreaDAO dao = SalesAreaDAO.getInstance();
				SalesArea dbSalesArea = dao.get(sArea.getId());			
				if(dbSalesArea == null) {
					// An area with no stored copy is inserted with version 0 and the caller's
					// update-time flags.
					sArea.setVersion(0L);
					sArea.setUpdateLastUpdateTime(saveLastUpdateTime);
					sArea.setUpdateSyncTime(syncTime);		
					dao.save(sArea);
				} else {
					// The stored copy is overwritten only when shouldSave accepts the incoming and
					// stored last-update times. Otherwise the item is only logged.
					if(BaseDataServiceDao.get().shouldSave(sArea.getLastUpdateTime(), dbSalesArea.getLastUpdateTime())) {
						
						// copyProperties also copies the incoming version, so the stored version
						// is read first and restored after the copy.
						long version = dbSalesArea.getVersion();
						PropertyUtils.copyProperties(dbSalesArea, sArea);
						dbSalesArea.setVersion(version);
						
						dbSalesArea.setUpdateLastUpdateTime(saveLastUpdateTime);
						dbSalesArea.setUpdateSyncTime(syncTime);
						dao.update(dbSalesArea);
						
					} else {
						PosLog.info(getClass(), sArea.getName() + " already updated");
					}
				}
			}
			tx.commit();
		}catch(Exception e) {
			tx.rollback();
			throw e;
		}finally {
			closeSession(session);
		}
	}
}
