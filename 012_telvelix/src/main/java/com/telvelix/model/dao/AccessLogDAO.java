/*
 * Records access log entries and reads them back through Hibernate. The customer-based create
 * overloads all end in the nine-argument create, which stamps the current date, fills fields and
 * properties, saves, and only logs any failure. The product-specific creators build an entry with
 * createNewAccessLog and then fill store and login details; that helper marks the entry as a test
 * store whenever an earlier entry for the same store id already carries the mark. loadData fills a
 * Pagination either with one page of matching entries, newest first, plus a total count, or with
 * the latest matching entries per store id. deleteLogs, findBy and hasAnyMarkTestStoreLog each
 * open and close their own session.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.AccessLog;
import com.telvelix.model.AccessLog.PRODUCT;
import com.telvelix.model.Customer;
import com.telvelix.model.OnlineStore;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.Store;
import com.telvelix.model.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class AccessLogDAO extends BaseAccessLogDAO {

	public void create(String clientIpAddress) {
		// Only the date and IP address end up set; the eight-argument overload passes a null
		// action.
		create(null, null, null, null, null, null, null, clientIpAddress);
	}

	public void create(Customer customer, String clientIpAddress) {
		create(customer, clientIpAddress, null, null);
	}

	public void create(Customer customer, String clientIpAddress, String orderId, String action) {
		if (customer == null) {
			// With no customer, the action argument is not passed on, so the entry holds only the
			// order id and IP address.
			create(null, null, null, null, null, orderId, null, clientIpAddress, null);
		}
		else {
			create(customer.getId(), customer.getName(), customer.getEmail(), customer.getAddress(), customer.getCountry(), orderId, null, clientIpAddress, action);
		}
	}

	public void create(String customerId, String customerName, String customerEmail, String address, String country, String orderId, String cvcCheck, String clientIpAddress) {
		create(customerId, customerName, customerEmail, address, country, orderId, cvcCheck, clientIpAddress, null);
	}

	public void create(String customerId, String customerName, String customerEmail, String address, String country, String orderId, String cvcCheck, String clientIpAddress, String action) {
		try {
			AccessLog accessLog = new AccessLog();
			accessLog.setAccessLogDate(new Date());
			accessLog.setCountry(country);
			accessLog.setCustomerEmail(customerEmail);
			accessLog.setIpAddress(clientIpAddress);
			accessLog.setOrderId(orderId);

			// Customer id, name, address and CVC check are stored as named properties, and only
			// when non-null, so absent values add no keys.
			if (customerId != null) {
				accessLog.addProperty("customerId", customerId);
			}
			if (customerName != null) {
				accessLog.addProperty("customerName", customerName);
			}
			if (address != null) {
				accessLog.addProperty("customerAddress", address);
			}
			if (cvcCheck != null) {
				accessLog.addProperty("cvcCheck", cvcCheck);
			}
			if (action != null) {
				accessLog.setAction(action);
			}

			save(accessLog);

		} catch (Exception e) {
			// Any exception stops here: callers never see a failure, and only a message listing
			// every field value is logged.
			PosLog.error(getReferenceClass(), "Failed to save access log: Customer ID: " + customerId + " IP Address:" + clientIpAddress + " Name: " + customerName //$NON-NLS-1$ //$NON-NLS-2$
					+ " Address: " + address + " Country: " + country + " CVC Check: " + cvcCheck + " Order Id: " + orderId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	public void loadData(String searchValue, Pagination<AccessLog> pagination) {
		loadData(searchValue, pagination, null, null, null, false, false);
	}

	public void loadData(String searchValue, Pagination<AccessLog> pagination, String productName, String storeId, String storeName, boolean uniqueRecord, boolean markTestStore) {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// This row-count projection matters only for the paged path; the uniqueRecord branch
			// ignores this criteria and runs its own HQL.
			criteria.setProjection(Projections.rowCount());

			// The search matches any part of the customer email or the user email, but only the
			// exact order id; "abc" matches "xabcy@mail" but not order "abc1".
			if (StringUtils.isNotBlank(searchValue)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.like(AccessLog.PROP_CUSTOMER_EMAIL, searchValue, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.eq(AccessLog.PROP_ORDER_ID, searchValue));
				disjunction.add(Restrictions.like(AccessLog.PROP_USER_EMAIL, searchValue, MatchMode.ANYWHERE));

				criteria.add(disjunction);
			}

			if (StringUtils.isNotBlank(productName)) {
				criteria.add(Restrictions.eq(AccessLog.PROP_PRODUCT_NAME, productName));
			}

			if (StringUtils.isNotBlank(storeId)) {
				criteria.add(Restrictions.like(AccessLog.PROP_STORE_ID, storeId, MatchMode.ANYWHERE));
			}

			if (StringUtils.isNotBlank(storeName)) {
				criteria.add(Restrictions.like(AccessLog.PROP_STORE_NAME, storeName, MatchMode.ANYWHERE));
			}

			// When false, rows whose flag was never set count as non-test along with rows flagged
			// false.
			if (markTestStore) {
				criteria.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, markTestStore));
			}
			else {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.isNull(AccessLog.PROP_MARK_TEST_STORE));
				disjunction.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, markTestStore));

				criteria.add(disjunction);
			}

			// This path keeps, for each store id, the entries whose date equals the newest date
			// among that store's matching entries. The filters appear only inside the correlated
			// subquery, and no paging is applied.
			if (uniqueRecord) {
				StringBuilder hql = new StringBuilder();
				hql.append("FROM AccessLog al WHERE al.accessLogDate IN ("); //$NON-NLS-1$
				hql.append("  SELECT MAX(al2.accessLogDate) FROM AccessLog al2"); //$NON-NLS-1$
				hql.append("  WHERE al2.storeId = al.storeId"); //$NON-NLS-1$

				if (StringUtils.isNotBlank(searchValue)) {
					hql.append("  AND (al2.customerEmail LIKE :searchKeyword1 OR al2.orderId = :searchKeyword2 OR al2.userEmail LIKE :searchKeyword3)"); //$NON-NLS-1$
				}

				if (StringUtils.isNotBlank(productName)) {
					hql.append("  AND al2.productName = :productName"); //$NON-NLS-1$
				}

				if (StringUtils.isNotBlank(storeId)) {
					hql.append("  AND al2.storeId LIKE :storeId"); //$NON-NLS-1$
				}

				if (StringUtils.isNotBlank(storeName)) {
					hql.append("  AND al2.storeName LIKE :storeName"); //$NON-NLS-1$
				}

				if (markTestStore) {
					hql.append("  AND al2.markTestStore = :markTestStore"); //$NON-NLS-1$
				}
				else {
					hql.append("  AND (al2.markTestStore IS NULL OR al2.markTestStore = :markTestStore)"); //$NON-NLS-1$
				}

				hql.append(")"); //$NON-NLS-1$

				hql.append(" ORDER BY al.accessLogDate DESC"); //$NON-NLS-1$
				Query query = session.createQuery(hql.toString());

				if (StringUtils.isNotBlank(searchValue)) {
					// HQL LIKE needs the % wildcards added by hand, which matches the
					// MatchMode.ANYWHERE used in the criteria above.
					query.setParameter("searchKeyword1", "%" + searchValue + "%"); //$NON-NLS-1$ //$NON-NLS-2$
					query.setParameter("searchKeyword2", searchValue); //$NON-NLS-1$
					query.setParameter("searchKeyword3", "%" + searchValue + "%"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if (StringUtils.isNotBlank(productName)) {
					query.setParameter("productName", productName); //$NON-NLS-1$
				}

				if (StringUtils.isNotBlank(storeId)) {
					query.setParameter("storeId", "%" + storeId + "%"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				if (StringUtils.isNotBlank(storeName)) {
					query.setParameter("storeName", "%" + storeName + "%"); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Both HQL variants reference :markTestStore, so it must be bound in either
				// branch.
				if (markTestStore) {
					query.setParameter("markTestStore", true); //$NON-NLS-1$
				}
				else {
					query.setParameter("markTestStore", false); //$NON-NLS-1$
				}

				@SuppressWarnings("unchecked")
				List<AccessLog> resultList = query.list();
				pagination.setData(resultList);
				// numRows is the size of the full unpaged list here, not a database count.
				pagination.setNumRows(resultList == null ? 0 : resultList.size());
				return;
			}

			criteria.setProjection(Projections.rowCount());
			// The count runs first so an empty result can skip the second query entirely.
			Number rowCount = (Number) criteria.uniqueResult();
			int numRows = rowCount == null ? 0 : rowCount.intValue();
			pagination.setNumRows(numRows);

			if (numRows == 0) {
				pagination.setData(new ArrayList<>());
				return;
			}

			// Clearing the projection turns the same criteria back into an entity query. With a
			// row index of 40 and a page size of 20, it returns rows 41 to 60 in newest-first
			// order.
			criteria.setProjection(null);
			criteria.setFirstResult(pagination.getCurrentRowIndex());
			criteria.setMaxResults(pagination.getPageSize());
			criteria.addOrder(Order.desc(AccessLog.PROP_ACCESS_LOG_DATE));
			@SuppressWarnings("unchecked")
			List<AccessLog> list = criteria.list();
			pagination.setData(list);
		} finally {
			// The session is closed on every path, including both early returns.
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Login entries carry no action, terminal key or source.
	 */
	public void createOrohubLoginAccessLog(Store store, String customerEmail, User user, String clientIpAddress) {
		createOrohubAccessLog(store, customerEmail, user, clientIpAddress, null, null, null);
	}

	public void createOrohubAccessLog(Store store, String customerEmail, User user, String clientIpAddress, String action, String terminalKey, String source) {
		try {
			// store must not be null, because both this line and the catch block call
			// store.getUuid().
			AccessLog accessLog = createNewAccessLog(PRODUCT.OROHUB, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, customerEmail, user, clientIpAddress);

			if (action != null) {
				accessLog.setAction(action);
			}
			if (terminalKey != null) {
				accessLog.setTerminalKey(terminalKey);
			}

			if (source != null) {
				// The source has no dedicated field, so it is kept as a named property.
				accessLog.addProperty("source", source);
			}

			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), customerEmail, clientIpAddress, e);
		}
	}

	public void createOrderManagerAccessLog(Store store, String customerEmail, User user, String clientIpAddress) {
		try {
			AccessLog accessLog = createNewAccessLog(PRODUCT.ORDER_MANAGER, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, customerEmail, user, clientIpAddress);

			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), customerEmail, clientIpAddress, e);
		}
	}

	public void createOroposLiveLoginAccessLog(Store store, String email, User loginUser, String ipAddress, String terminalKey) {
		try {
			AccessLog accessLog = createNewAccessLog(PRODUCT.OROPOS_LIVE, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, email, loginUser, ipAddress);
			// loginUser must not be null here, since getUserOutletName reads its outlet id
			// directly.
			accessLog.setOutletName(getUserOutletName(loginUser, store));
			accessLog.setTerminalKey(terminalKey);

			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), email, ipAddress, e);
		}
	}

	public void createMenugreatAccessLog(OnlineStore store, Customer customer, String clientIpAddress) {
		// A null store yields an empty store id, which is still used for the test-store lookup and
		// in the error message.
		String storeId = store == null ? "" : store.getStoreId();
		try {
			AccessLog accessLog = createNewAccessLog(PRODUCT.MENUGREAT, storeId);

			if (store != null) {
				accessLog.setStoreName(store.getStoreName());
				accessLog.setStoreId(storeId);
				accessLog.setStoreUrl(store.getFriendlyUrl());
				accessLog.setOutletName(store.getOutletName());
			}

			if (customer != null) {
				// The customer's email goes into the user email field, not the customer email
				// field used by the other creators.
				accessLog.setUserEmail(customer.getEmail());
				accessLog.addProperty("customerId", customer.getId());
			}
			accessLog.setIpAddress(clientIpAddress);

			save(accessLog);
		} catch (Exception e) {
			error(storeId, customer == null ? "" : customer.getEmail(), clientIpAddress, e);
		}
	}

	public void loadStoreInfo(AccessLog accessLog, Store store) {
		accessLog.setStoreName(store.getName());
		accessLog.setStoreId(store.getUuid());
		// The store URL comes from the store's friendly uid.
		accessLog.setStoreUrl(store.getFriendlyUid());
	}

	private void loadLoginInfo(AccessLog accessLog, String customerEmail, User user, String clientIpAddress) {
		// Customer email and IP address are written even when null; only the user email depends on
		// a user being given.
		accessLog.setCustomerEmail(customerEmail);
		accessLog.setIpAddress(clientIpAddress);
		if (user != null) {
			accessLog.setUserEmail(user.getEmail());
		}
	}

	private AccessLog createNewAccessLog(PRODUCT product, String storeId) {
		AccessLog accessLog = new AccessLog();
		accessLog.setAccessLogDate(new Date());
		accessLog.setProductId(product.getId());
		accessLog.setProductName(product.getDisplayString());

		// This runs one extra query for each new entry. Once any entry for a store is flagged,
		// every later entry for that store inherits the flag.
		if (AccessLogDAO.getInstance().hasAnyMarkTestStoreLog(storeId)) {
			accessLog.setMarkTestStore(true);
		}

		return accessLog;
	}

	private void error(String storeId, String customerEmail, String clientIpAddress, Exception e) {
		// Shared by the store-based creators. Unlike the customer create path, it passes the
		// exception itself to the log.
		PosLog.error(getReferenceClass(), "Failed to save access log: Store Id: " + storeId + " Customer Email: " + customerEmail + " IP Address:" + clientIpAddress, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String getUserOutletName(User user, Store store) {
		// If either outlet id is missing, the outlet is looked up by the user's outlet id alone,
		// and null is returned when no outlet is found.
		if (user.getOutletId() == null || store.getDefaultOutletId() == null) {
			Outlet outlet = OutletDAO.getInstance().get(user.getOutletId());
			if (outlet != null) {
				return outlet.getName();
			}
			return null;
		}

		// A user on the store's default outlet gets the store's own outlet name without a database
		// lookup.
		if (store.getDefaultOutletId().equals(user.getOutletId())) {
			return store.getOutletName();
		}

		// Any other outlet id is resolved through OutletDAO. An unknown id yields a null outlet
		// name, not an error.
		Outlet outlet = OutletDAO.getInstance().get(user.getOutletId());
		if (outlet != null) {
			return outlet.getName();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public void deleteLogs(String storeId) {
		Session session = null;
		Transaction transaction = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			// A bulk HQL delete removes every entry for the store in one statement inside the
			// transaction, without loading the entities.
			Query query = session.createQuery("delete from " + AccessLog.REF + " where " + AccessLog.PROP_STORE_ID + "=:storeId");
			query.setParameter("storeId", storeId);
			int affectedRows = query.executeUpdate();
			transaction.commit();
			PosLog.debug(getClass(), "Deleted " + affectedRows + " access log.");
		} catch (Exception e) {
			if (transaction != null) {
				// The rollback undoes a partial delete before the exception is rethrown to the
				// caller, unlike the create methods, which swallow failures.
				transaction.rollback();
			}
			throw e;
		} finally {
			closeSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	public List<AccessLog> findBy(String storeId) {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(AccessLog.class);
			// A blank store id adds no filter, so every access log entry is returned.
			if (StringUtils.isNotBlank(storeId)) {
				criteria.add(Restrictions.eq(AccessLog.PROP_STORE_ID, storeId));
			}
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public boolean hasAnyMarkTestStoreLog(String storeId) {
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(AccessLog.class);
			criteria.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, true));
			criteria.add(Restrictions.eq(AccessLog.PROP_STORE_ID, storeId));
			// Limiting the result to one row keeps uniqueResult from failing when several flagged
			// entries exist for the store.
			criteria.setMaxResults(1);

			AccessLog accessLog = (AccessLog) criteria.uniqueResult();
			return accessLog != null;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
