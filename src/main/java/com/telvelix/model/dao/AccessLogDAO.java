/*
 * Records and queries access-log entries. The create overloads and the product-specific login
 * methods build an AccessLog, fill in store, login and extra details, then save it. Any failure is
 * caught and written to PosLog instead of reaching the caller. createNewAccessLog stamps the date
 * and product and looks up hasAnyMarkTestStoreLog, so once a store has a flagged entry, every
 * later entry for it is flagged too. loadData fills a Pagination with either grouped latest
 * entries or one counted page, and deleteLogs and findBy work per store id.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.AccessLog;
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
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class AccessLogDAO extends BaseAccessLogDAO {

	public AccessLogDAO() {}

	public void create(String ipAddress) {
		// Goes through the eight-argument overload, which passes a null action, so only the date
		// and IP address end up set.
		create(null, null, null, null, null, null, null, ipAddress);
	}

	public void create(Customer customer, String ipAddress) {
		create(customer, ipAddress, null, null);
	}

	public void create(Customer customer, String ipAddress, String orderId, String action) {
		// With no customer, only the order id and IP address are passed on; the customer fields
		// and the action are stored as null.
		if (customer == null) {
			create(null, null, null, null, null, orderId, null, ipAddress, null);
		}
		else {
			create(customer.getId(), customer.getName(), customer.getEmail(), customer.getAddress(), customer.getCountry(), orderId, null, ipAddress, action);
		}
	}

	public void create(String customerId, String customerName, String customerEmail, String address, String country, String orderId,
			String cvcCheck, String ipAddress) {
		create(customerId, customerName, customerEmail, address, country, orderId, cvcCheck, ipAddress, null);
	}

	/**
	 * All create overloads end here. Email, country, order id and IP are set even when null.
	 * Customer id, name, address and cvcCheck become extra properties, and only when they are
	 * non-null.
	 */
	public void create(String customerId, String customerName, String customerEmail, String address, String country, String orderId,
			String cvcCheck, String ipAddress, String action) {
		try {
			AccessLog accessLog = new AccessLog();
			accessLog.setAccessLogDate(new Date());
			accessLog.setCountry(country);
			accessLog.setCustomerEmail(customerEmail);
			accessLog.setIpAddress(ipAddress);
			accessLog.setOrderId(orderId);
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
			if (action !=null) {
				accessLog.setAction(action);
			}
			save(accessLog);
		} catch (Exception e) {
			// Any exception from building or saving is swallowed after this message, so callers
			// cannot tell whether the entry was stored.
			PosLog.error(getReferenceClass(), "Failed to save access log: Customer ID: " + customerId + " IP Address:" + ipAddress + " Name: "
					+ customerName + " Address: " + address + " Country: " + country + " CVC Check: " + cvcCheck + " Order Id: " + orderId);
		}
	}

	/**
	 * No product or store filters, no grouping, and only entries not marked as test-store logs.
	 */
	public void loadData(String searchTerm, Pagination<AccessLog> pagination) {
		loadData(searchTerm, pagination, null, null, null, false, false);
	}

	/**
	 * Fills pagination in place and returns nothing. Blank filter strings are ignored.
	 */
	public void loadData(String searchTerm, Pagination<AccessLog> pagination, String productName, String storeId, String storeName, boolean uniqueData,
			boolean showTestStores) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// This row-count projection is replaced in both branches below before any query runs.
			criteria.setProjection(Projections.rowCount());
			if (StringUtils.isNotBlank(searchTerm)) {
				// A search term matches a substring of the customer or user email, or an exact
				// order id.
				Disjunction conditions = Restrictions.disjunction();
				conditions.add(Restrictions.like(AccessLog.PROP_CUSTOMER_EMAIL, searchTerm, MatchMode.ANYWHERE));
				conditions.add(Restrictions.eq(AccessLog.PROP_ORDER_ID, searchTerm));
				conditions.add(Restrictions.like(AccessLog.PROP_USER_EMAIL, searchTerm, MatchMode.ANYWHERE));
				criteria.add(conditions);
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
			if (showTestStores) {
				criteria.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, true));
			}
			else {
				// When test stores are hidden, entries whose flag was never set (null) count as
				// non-test, along with those set to false.
				Disjunction conditions = Restrictions.disjunction();
				conditions.add(Restrictions.isNull(AccessLog.PROP_MARK_TEST_STORE));
				conditions.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, false));
				criteria.add(conditions);
			}

			// Grouped mode returns one row per product name and store id, carrying the newest
			// date, mapped onto AccessLog beans through the aliases. Three logins to one store in
			// one product give a single row with the latest time. No paging is applied, so numRows
			// is just the list size.
			if (uniqueData) {
				ProjectionList projectionList = Projections.projectionList();
				projectionList.add(Projections.property(AccessLog.PROP_STORE_ID), AccessLog.PROP_STORE_ID);
				projectionList.add(Projections.max(AccessLog.PROP_ACCESS_LOG_DATE), AccessLog.PROP_ACCESS_LOG_DATE);
				projectionList.add(Projections.groupProperty(AccessLog.PROP_PRODUCT_NAME), AccessLog.PROP_PRODUCT_NAME);
				projectionList.add(Projections.groupProperty(AccessLog.PROP_STORE_ID), AccessLog.PROP_STORE_ID);

				criteria.setProjection(projectionList);
				criteria.setResultTransformer(Transformers.aliasToBean(AccessLog.class));
				criteria.addOrder(Order.desc(AccessLog.PROP_ACCESS_LOG_DATE));
				List<AccessLog> list = criteria.list();
				pagination.setData(list);
				pagination.setNumRows(list == null ? 0 : list.size());
			}
			else {
				criteria.setProjection(Projections.rowCount());

				// The count runs first. With 45 matches, page size 20 and current row index 40,
				// numRows is 45 and the page query returns 5 entries.
				Number rowCount = (Number) criteria.uniqueResult();
				int numRows = rowCount == null ? 0 : rowCount.intValue();

				pagination.setNumRows(numRows);
				if (numRows != 0) {
					// Clearing the projection makes the same criteria return whole entities again.
					// The date order is added only here because the count does not need it.
					criteria.setProjection(null);
					criteria.setFirstResult(pagination.getCurrentRowIndex());
					criteria.setMaxResults(pagination.getPageSize());
					criteria.addOrder(Order.desc(AccessLog.PROP_ACCESS_LOG_DATE));

					List<AccessLog> list = criteria.list();
					pagination.setData(list);
				}
				else {
					// An empty list rather than null, so callers can iterate without a check.
					pagination.setData(new ArrayList<AccessLog>());
				}
			}
		}
	}



	/**
	 * A login entry with no action, terminal key or source.
	 */
	public void createOrohubLoginAccessLog(Store store, String emailId, User user, String ipAddress) {
		createOrohubAccessLog(store, emailId, user, ipAddress, null, null, null);
	}

	public void createOrohubAccessLog(Store store, String emailId, User user, String ipAddress, String action, String terminalKey, String source) {
		createProductAccessLog(store, emailId, user, ipAddress, action, terminalKey, source, AccessLog.PRODUCT.OROHUB);

	}

	/**
	 * The store must be non-null. store.getUuid() is also called inside the catch, so a null store
	 * would throw from there. Action, terminal key and source are applied only when non-null.
	 */
	public void createProductAccessLog(Store store, String emailId, User user, String ipAddress, String action, String terminalKey, String source, AccessLog.PRODUCT product) {
		try {
			AccessLog accessLog = createNewAccessLog(product, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, emailId, user, ipAddress);
			if (action != null) {
				accessLog.setAction(action);
			}
			if (terminalKey != null) {
				accessLog.setTerminalKey(terminalKey);
			}
			if (source != null) {
				accessLog.addProperty("source", source);
			}
			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), emailId, ipAddress, e);
		}
	}

	/**
	 * Records only store and login details under the order-manager product.
	 */
	public void createOrderManagerAccessLog(Store store, String emailId, User user, String ipAddress) {
		try {
			AccessLog accessLog = createNewAccessLog(AccessLog.PRODUCT.ORDER_MANAGER, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, emailId, user, ipAddress);
			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), emailId, ipAddress, e);
		}
	}

	/**
	 * Unlike the other fields, the terminal key is set even when null. Email and IP come from the
	 * typed values, and the referrer's own email goes to the user email field.
	 */
	public void createMedlogicsReferrerLoginAccessLog(Store store, String enterEmailId, Customer referer, String ipAddress, String terminalKey) {
		try {
			AccessLog accessLog = createNewAccessLog(AccessLog.PRODUCT.MEDLOGICS, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadReferrerLoginInfo(accessLog, enterEmailId, referer, ipAddress);
			accessLog.setTerminalKey(terminalKey);
			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), enterEmailId, ipAddress, e);
		}
	}

	private void loadReferrerLoginInfo(AccessLog accessLog, String enterEmailId, Customer referer, String ipAddress) {
		accessLog.setCustomerEmail(enterEmailId);
		accessLog.setIpAddress(ipAddress);
		if (referer != null) {
			accessLog.setUserEmail(referer.getEmail());
		}
	}

	/**
	 * Same flow as the referrer variant, with the doctor's email as the user email.
	 */
	public void createMedlogicsDoctorLoginAccessLog(Store store, String enterEmailId, Customer doctor, String ipAddress, String terminalKey) {
		try {
			AccessLog accessLog = createNewAccessLog(AccessLog.PRODUCT.MEDLOGICS, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadDoctorLoginInfo(accessLog, enterEmailId, doctor, ipAddress);
			accessLog.setTerminalKey(terminalKey);
			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), enterEmailId, ipAddress, e);
		}
	}

	private void loadDoctorLoginInfo(AccessLog accessLog, String enterEmailId, Customer doctor, String ipAddress) {
		accessLog.setCustomerEmail(enterEmailId);
		accessLog.setIpAddress(ipAddress);
		if (doctor != null) {
			accessLog.setUserEmail(doctor.getEmail());
		}
	}

	public void createOroposLiveLoginAccessLog(Store store, String enterEmailId, User user, String ipAddress, String terminalKey) {
		try {
			AccessLog accessLog = createNewAccessLog(AccessLog.PRODUCT.OROPOS_LIVE, store.getUuid());
			loadStoreInfo(accessLog, store);
			loadLoginInfo(accessLog, enterEmailId, user, ipAddress);
			// The user must be non-null here, because getUserOutletName reads its outlet id. If it
			// is null, the exception is only logged and no entry is saved.
			accessLog.setOutletName(getUserOutletName(user, store));
			accessLog.setTerminalKey(terminalKey);
			save(accessLog);
		} catch (Exception e) {
			error(store.getUuid(), enterEmailId, ipAddress, e);
		}
	}

	/**
	 * Accepts a null store or customer. Then an empty store id is used for the test-store lookup
	 * and the error message, and the store fields stay unset.
	 */
	public void createMenugreatAccessLog(OnlineStore store, Customer customer, String ipAddress) {
		String storeId = store == null ? "" : store.getStoreId();
		try {

			AccessLog accessLog = createNewAccessLog(AccessLog.PRODUCT.MENUGREAT, storeId);
			if (store != null) {
				accessLog.setStoreName(store.getStoreName());
				accessLog.setStoreId(storeId);
				accessLog.setStoreUrl(store.getFriendlyUrl());
				accessLog.setOutletName(store.getOutletName());
			}
			if (customer != null) {
				accessLog.setUserEmail(customer.getEmail());
				// The customer id is kept as an extra property, not a column.
				accessLog.addProperty("customerId", customer.getId());
			}

			accessLog.setIpAddress(ipAddress);
			save(accessLog);
		} catch (Exception e) {
			error(storeId, customer == null ? "" : customer.getEmail(), ipAddress, e);
		}
	}

	/**
	 * The store URL field takes the store's friendly uid, not a full address.
	 */
	public void loadStoreInfo(AccessLog accessLog, Store store) {
		accessLog.setStoreName(store.getName());
		accessLog.setStoreId(store.getUuid());
		accessLog.setStoreUrl(store.getFriendlyUid());
	}

	/**
	 * Keeps the email as typed separately from the matched user's email, which is set only when a
	 * user was found.
	 */
	private void loadLoginInfo(AccessLog accessLog, String enterEmailId, User user, String ipAddress) {
		accessLog.setCustomerEmail(enterEmailId);
		accessLog.setIpAddress(ipAddress);
		if (user != null) {
			accessLog.setUserEmail(user.getEmail());
		}
	}

	/**
	 * Every new entry issues one extra query to check whether its store already has a flagged
	 * entry.
	 */
	private AccessLog createNewAccessLog(AccessLog.PRODUCT product, String storeId) {
		AccessLog accessLog = new AccessLog();
		accessLog.setAccessLogDate(new Date());
		accessLog.setProductId(product.getId());
		accessLog.setProductName(product.getDisplayString());
		if (getInstance().hasAnyMarkTestStoreLog(storeId)) {
			accessLog.setMarkTestStore(true);
		}
		return accessLog;
	}

	/**
	 * Unlike the customer path in create, this message includes the exception itself.
	 */
	private void error(String storeId, String enterEmailId, String ipAddress, Exception e) {
		PosLog.error(getReferenceClass(), "Failed to save access log: Store Id: " + storeId + " Customer Email: " + enterEmailId + " IP Address:" + ipAddress,
				e);
	}

	private String getUserOutletName(User user, Store store) {
		// If the user's outlet is the store's default outlet, the name comes from the store
		// without a database lookup.
		if (user.getOutletId() != null && store.getDefaultOutletId() != null && store.getDefaultOutletId().equals(user.getOutletId())) {
			return store.getOutletName();
		}

		// Otherwise the outlet is loaded by the user's outlet id. If none is found, the result is
		// null and no outlet name is set.
		Outlet outlet = OutletDAO.getInstance().get(user.getOutletId());
		if (outlet != null) {
			return outlet.getName();
		}

		return null;
	}

	/**
	 * A bulk HQL delete of every entry for the store, run in its own transaction. The count is
	 * only written to the debug log.
	 */
	public void deleteLogs(String storeId) {
		Session session = null;
		Transaction tx = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			Query query = session.createQuery("delete from " + AccessLog.REF + " where " + AccessLog.PROP_STORE_ID + "=:storeId");
			query.setParameter("storeId", storeId);
			int i = query.executeUpdate();
			tx.commit();
			PosLog.debug(getClass(), "Deleted " + i + " access log.");
		} catch (Exception e) {
			if (tx != null) {
				// On failure the transaction is rolled back and the exception is rethrown. The
				// finally block closes the session in both cases.
				tx.rollback();
			}
			throw e;
		} finally {
			closeSession(session);
		}
	}

	public List<AccessLog> findBy(String storeId) {
		try (final Session session = createNewSession()) {
			final Criteria criteria = session.createCriteria(AccessLog.class);
			// A blank store id applies no filter, so every access log is returned.
			if (StringUtils.isNotBlank(storeId)) {
				criteria.add(Restrictions.eq(AccessLog.PROP_STORE_ID, storeId));
			}
			return criteria.list();
		}
	}

	public boolean hasAnyMarkTestStoreLog(String storeId) {
		try (final Session session = createNewSession()) {
			final Criteria criteria = session.createCriteria(AccessLog.class);
			criteria.add(Restrictions.eq(AccessLog.PROP_MARK_TEST_STORE, true));
			criteria.add(Restrictions.eq(AccessLog.PROP_STORE_ID, storeId));
			// The single-row limit keeps uniqueResult from failing when a store has many flagged
			// entries. Existence is all that is checked.
			criteria.setMaxResults(1);
			return criteria.uniqueResult() != null;
		}
	}
}
