/*
 * Stores and looks up customer records through Hibernate criteria, and runs the same kinds of
 * searches against the Agent and Patient entities using the Customer property constants. Every
 * write through save, update or saveOrUpdate first checks field lengths and calls updateTime
 * before handing off to the base class, and delete reuses that path to set a deleted flag instead
 * of removing the row. Most methods open their own session and close it before returning. delete,
 * removeCustomerFromCustomerGroup and getCustomerByCustomerGroup work inside the session the
 * caller passes. Most paged searches follow one order on a single criteria: apply filters, store
 * the total from rowCount on the table model, then set the page window and sort, then load the
 * rows.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.Agent;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.Pagination;
import com.telvelix.model.Patient;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.PatientSourceReportData;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.AESencrp;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.LongType;
import org.hibernate.type.Type;

/**
 * @see com.telvelix.model.dao.BaseCustomerDAO
 */
public class CustomerDAO extends BaseCustomerDAO {

    /**
     * Returns every row of the reference class that passes addDeletedFilter, unpaged and unsorted,
     * from a session opened and closed here.
     */
    @Override
	public List<Customer> findAll() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}

	/**
	 * Soft delete: the customer is flagged deleted and written through saveOrUpdate, so the length
	 * checks and updateTime below also run on delete. It is then removed from every customer group
	 * that lists it, all in the caller's session. A null customer throws PosException with the
	 * localized not-found message and nothing is written.
	 */
	@Override
	protected void delete(Object obj, Session session) {
		Customer customer = (Customer) obj;
		if (customer == null) {
			throw new PosException(Messages.getString("CustomerNotFound")); //$NON-NLS-1$
		}
		customer.setDeleted(Boolean.TRUE);
		saveOrUpdate(customer, session);
		// Group removal runs after the flag is saved and uses the same session, so it joins
		// whatever transaction the caller has open.
		removeCustomerFromCustomerGroup(customer, session);
	}

	/**
	 * Enforces maximum lengths before any write: 128 for first name, last name and email; 256 for
	 * name; 30 for mobile number; 255 for address and note; 10 for zip code. Null and blank values
	 * skip their check, so a value made only of spaces passes at any length. The first violation
	 * throws PosException with the field label and the limit; for example, an 11-character zip
	 * code fails against limit 10, and the fields after it are not checked.
	 */
	public static void doCheckValidation(Object obj) {
		Customer customer = (Customer) obj;

		String firstName = customer.getFirstName();
		if (StringUtils.isNotBlank(firstName) && firstName.length() > 128) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "first name", 128)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String lastName = customer.getLastName();
		if (StringUtils.isNotBlank(lastName) && lastName.length() > 128) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "last name", 128)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String name = customer.getName();
		if (StringUtils.isNotBlank(name) && name.length() > 256) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "name", 256)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String email = customer.getEmail();
		if (StringUtils.isNotBlank(email) && email.length() > 128) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "email", 128)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// The mobile number is reported to the user under the label phone.
		String phone = customer.getMobileNo();
		if (StringUtils.isNotBlank(phone) && phone.length() > 30) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "phone", 30)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		String address = customer.getAddress();
		if (StringUtils.isNotBlank(address) && address.length() > 255) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "address", 255)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		String zipCode = customer.getZipCode();
		if (StringUtils.isNotBlank(zipCode) && zipCode.length() > 10) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "zip code", 10)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		String note = customer.getNote();
		if (StringUtils.isNotBlank(note) && note.length() > 255) {
			throw new PosException(String.format(Messages.getString("value_too_long"), "note", 255)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Stamps the create date from DateUtil's server-time calendar only when none is set, so an
	 * existing create date is never overwritten.
	 */
	public static void doSaveCreateDate(Object obj) {
		Customer customer = (Customer) obj;
		if (customer.getCreateDate() == null) {
			Calendar currentTime = DateUtil.getServerTimeCalendar();
			customer.setCreateDate(currentTime.getTime());
		}
	}

	/**
	 * Finds groups that pass addDeletedFilter and whose customers collection holds this customer's
	 * id, using an alias join. It removes the customer from each group's collection and updates
	 * the group through CustomerGroupDAO in the caller's session. Removal from the collection
	 * depends on the customer's equals matching the element held there. Returns early when no
	 * group matches.
	 */
	public void removeCustomerFromCustomerGroup(Customer customer, Session session) {
		Criteria criteria = session.createCriteria(CustomerGroup.class);
		addDeletedFilter(criteria);
		criteria.createAlias("customers", "customer");
		criteria.add(Restrictions.eq("customer." + Customer.PROP_ID, customer.getId()));

		List<CustomerGroup> customerGroups = criteria.list();
		if (customerGroups == null || customerGroups.isEmpty()) {
			return;
		}
		
		for (CustomerGroup customerGroup : customerGroups) {
			customerGroup.getCustomers().remove(customer);
			CustomerGroupDAO.getInstance().update(customerGroup, session);
		}
	}




	/**
	 * Default sort is ascending by id.
	 */
	@Override
	public Order getDefaultOrder() {
		return Order.asc(Customer.PROP_ID);
	}

	/**
	 * Validation runs first, so a customer with an over-long field throws before updateTime or the
	 * base-class save touches it.
	 */
	@Override
	protected Serializable save(Object obj, Session s) {
		doCheckValidation(obj);
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		doCheckValidation(obj);
		updateTime(obj);
		super.update(obj, s);
	}

	/**
	 * delete calls this override as well, so a soft-deleted customer must still pass the length
	 * checks to be saved.
	 */
	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		doCheckValidation(obj);
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Fills only the first page: rows whose mobile, name, email or loyalty number contain the
	 * text, limited to the page size. It uses like rather than ilike, so case handling follows the
	 * database. The row count is set to the page size instead of a counted total, so the model
	 * reports one full page however many rows match.
	 */
	public void findByMobileLoyalityName(String mobileEmailName, PaginatedTableModel tableModel) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = getSession();
			criteria = session.createCriteria(getReferenceClass());
			Disjunction disjunction = Restrictions.disjunction();

			if (StringUtils.isNotEmpty(mobileEmailName)) {
				disjunction.add(Restrictions.like(Customer.PROP_MOBILE_NO, mobileEmailName, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.like(Customer.PROP_NAME, mobileEmailName, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.like(Customer.PROP_EMAIL, mobileEmailName, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.like(Customer.PROP_LOYALTY_NO, mobileEmailName, MatchMode.ANYWHERE));
			}
			addDeletedFilter(criteria);
			criteria.add(disjunction);

			criteria.setFirstResult(0);
			criteria.setMaxResults(tableModel.getPageSize());
			tableModel.setNumRows(tableModel.getPageSize());
			tableModel.setRows(criteria.list());
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * Counts by loading every matching row and taking the list size. A row matches when its mobile
	 * or name contains the text, ignoring case, and it passes addDeletedFilter. Empty text returns
	 * 0 before any session is opened.
	 */
	@Deprecated
	public int getNumberOfCustomers(String searchString) {

		Session session = null;
		Criteria criteria = null;
		try {

			if (StringUtils.isEmpty(searchString)) {
				return 0;
			}

			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass());
			Disjunction disjunction = Restrictions.disjunction();

			disjunction.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, "%" + searchString + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			disjunction.add(Restrictions.ilike(Customer.PROP_NAME, "%" + searchString + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			addDeletedFilter(criteria);
			criteria.add(disjunction);

			List list = criteria.list();
			if (list == null) {
				return 0;

			}

			return list.size();
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Same in-memory count, where each non-empty argument adds one alternative. A row that matches
	 * several alternatives is still counted once, because each row appears once in the list.
	 */
	@Deprecated
	public int getNumberOfCustomers(String mobile, String loyalty, String name) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass());
			Disjunction disjunction = Restrictions.disjunction();
			if (StringUtils.isNotEmpty(mobile)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, "%" + mobile + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (StringUtils.isNotEmpty(loyalty)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_LOYALTY_NO, "%" + loyalty + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (StringUtils.isNotEmpty(name)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_NAME, "%" + name + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			addDeletedFilter(criteria);
			criteria.add(disjunction);

			List list = criteria.list();
			if (list == null) {
				return 0;

			}

			return list.size();
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Returns every row matching any supplied fragment, ignoring case, unpaged. For example,
	 * mobile 017 and name ali return customers whose mobile contains 017 or whose name contains
	 * ali. Empty arguments add no alternative.
	 */
	public List<Customer> findBy(String mobile, String loyalty, String name) {
		Session session = null;

		Criteria criteria = null;
		try {
			session = getSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			Disjunction disjunction = Restrictions.disjunction();
			if (StringUtils.isNotEmpty(mobile)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, "%" + mobile + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			if (StringUtils.isNotEmpty(loyalty)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_LOYALTY_NO, "%" + loyalty + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (StringUtils.isNotEmpty(name)) {
				disjunction.add(Restrictions.ilike(Customer.PROP_NAME, "%" + name + "%")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			criteria.add(disjunction);
			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * Delegates to findByPhoneOrName with the same arguments.
	 */
	public void findBy(String searchString, PaginationSupport tableModel) {
		findByPhoneOrName(searchString, tableModel);
	}

	/**
	 * Pages active rows whose name, mobile or loyalty number contains the text, ignoring case. The
	 * total is counted before the first result, max results and sort are set on the same criteria,
	 * so the count covers every match and not just one page. Rows are sorted by first name,
	 * ignoring case. For example, current row index 20 with page size 10 fetches matches 21 to 30.
	 */
	public void findByPhoneOrName(String searchString, PaginationSupport tableModel) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = getSession();

			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				// The single or holds all three alternatives, so the outer disjunction adds just
				// that one term.
				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_LOYALTY_NO, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}

	}


	/**
	 * Same search as findByPhoneOrName, but the restriction on the class property keeps only rows
	 * whose mapped entity is exactly Customer. Rows mapped to other entity classes in the same
	 * hierarchy are left out. This version always uses a new session.
	 */
	public void findCustomerByPhoneOrName(String searchString, PaginationSupport tableModel) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Property.forName("class").eq(Customer.class)); //$NON-NLS-1$
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_LOYALTY_NO, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Delegates with no outlet id, so outlet does not narrow the result.
	 */
	public void findByNameOrPhone(String searchString, String status, PaginationSupport tableModel) {
		findByNameOrPhone(searchString, status, null, tableModel);
	}

	/**
	 * Pages rows by name or mobile fragment, status and outlet. Here status chooses the active
	 * filter: POSConstants.ACTIVE keeps active rows, POSConstants.DEACTIVE keeps inactive ones,
	 * and an empty or any other value keeps both.
	 */
	public void findByNameOrPhone(String searchString, String status, String outletId, PaginationSupport tableModel) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			// A non-blank outlet id keeps rows of that outlet plus rows whose outlet id is null.
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.or(Restrictions.eq(Customer.PROP_OUTLET_ID, outletId), Restrictions.isNull(Customer.PROP_OUTLET_ID)));;
			}

			if (StringUtils.isNotEmpty(status)) {
				if (status.equals(POSConstants.ACTIVE)) {
					criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));
				}

				else if (status.equals(POSConstants.DEACTIVE)) {
					criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, false));
				}
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Runs the paged name-or-mobile search against the Agent entity, with the Customer property
	 * names and only active rows.
	 */
	public void findReferrer(String searchString, PaginationSupport tableModel) {

		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}

	}


	/**
	 * Delegates with no outlet id, so every outlet is included.
	 */
	public void findCustomers(String searchString, PaginationSupport tableModel) {
		findCustomers(searchString, null, tableModel);
	}

	/**
	 * Active Customer-entity search by name or mobile fragment. A non-empty outlet id must match
	 * exactly, so rows with a null outlet id are excluded, unlike in findByNameOrPhone.
	 */
	public void findCustomers(String searchString, String outletId, PaginationSupport tableModel) {
		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			if (StringUtils.isNotEmpty(outletId)) {
				criteria.add(Restrictions.eq(Customer.PROP_OUTLET_ID, outletId));
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Pages active agents where each non-empty argument narrows the result further, since all
	 * filters are combined with and. Name and phone are case-insensitive contains matches; agent
	 * type is an exact match.
	 */
	public void findReferrerByNameOrPhoneNoOrType(String nameString, String phoneNo, String agentAgentType, PaginationSupport tableModel) {

		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(nameString)) {
				criteria.add(Restrictions.ilike(Customer.PROP_NAME, nameString, MatchMode.ANYWHERE));
			}

			if (StringUtils.isNotEmpty(phoneNo)) {
				criteria.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, phoneNo, MatchMode.ANYWHERE));
			}

			if (StringUtils.isNotEmpty(agentAgentType)) {
				criteria.add(Restrictions.eq(Customer.PROP_AGENT_TYPE, agentAgentType));
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}

	}

	/**
	 * Returns only the ids of active agents, sorted by first name, with no paging.
	 */
	public List<String> findReferrerIds() {

		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			criteria.setProjection(Projections.property(Customer.PROP_ID));
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());

			return criteria.list();
		}
	}

	/**
	 * Returns every active agent, sorted by first name ignoring case, with no paging.
	 */
	public List<Customer> findReferrer() {

		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());

			return criteria.list();
		}
	}

	/**
	 * Lab doctor fee listing: customers whose lab doctor fee is above zero.
	 */
	public void findLabDoctorFee(PaginatedListModel tableModel, Customer customer) {
		findLabDoctorFee(tableModel, customer, false);
	}

	/**
	 * The referral commission listing reuses the same query, with the commission filter switched
	 * on.
	 */
	public void findReferralCommissionReport(PaginatedListModel tableModel, Customer customer) {
		findLabDoctorFee(tableModel, customer, true);
	}

	/**
	 * isRefefrralReport picks which amount must be positive: commission when true, lab doctor fee
	 * when false. A non-null customer narrows the result to that id. Rows are sorted by name and
	 * handed to the list model through setData, after the total has been set.
	 */
	public void findLabDoctorFee(PaginatedListModel tableModel, Customer customer, boolean isRefefrralReport) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);

			if (isRefefrralReport) {
				criteria.add(Restrictions.gt(Customer.PROP_COMMISSION, 0.0d));
			} else {
				criteria.add(Restrictions.gt(Customer.PROP_LAB_DOCTOR_FEE, 0.0d));
			}

			if (customer != null) {
				criteria.add(Restrictions.eq(Customer.PROP_ID, customer.getId()));
			}
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_NAME).ignoreCase());
			tableModel.setData(criteria.list());
		}
	}

	/**
	 * Returns active agents whose commission is above zero, unpaged and unsorted.
	 */
	public List<Customer> findDueReportOrders(Date beginDate, Date endDate) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));
			criteria.add(Restrictions.gt(Customer.PROP_COMMISSION, 0.0d));

			return criteria.list();
		}
	}

	/**
	 * Exact match on mobile number. Empty or null input adds no filter and returns every row that
	 * passes addDeletedFilter.
	 */
	public List<Customer> findByMobileNumber(String mobileNo) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = getSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			if (StringUtils.isNotEmpty(mobileNo)) {
				criteria.add(Restrictions.eq(Customer.PROP_MOBILE_NO, mobileNo));
			}

			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}

		}

	}

	/**
	 * Case-insensitive contains match on first name. The pattern text already ends in % and
	 * ANYWHERE adds % on both sides, so Ann becomes %Ann%%, which matches the same rows as %Ann%.
	 * Empty input returns all rows.
	 */
	public List<Customer> findByName(String name) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = getSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			if (StringUtils.isNotEmpty(name)) {
				criteria.add(Restrictions.ilike(Customer.PROP_FIRST_NAME, name + "%".trim(), MatchMode.ANYWHERE));
			}

			return criteria.list();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * Finds a customer by encrypting the entered PIN and comparing it with the stored PIN column.
	 * A match therefore needs the stored value to come from the same encryption of the same PIN.
	 * Empty input, and any exception from the encryption, throw PosException before a session is
	 * opened.
	 */
	public Customer findCustomerBySecretPin(String pinString) {

		if (StringUtils.isEmpty(pinString)) {
			throw new PosException("PIN cannot be blank");
		}

		try {
			pinString = AESencrp.encrypt(pinString);
		} catch (Exception e) {
			throw new PosException("Wrong PIN");
		}

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_PIN, pinString));
			// With at most one row fetched, uniqueResult returns the first match instead of
			// failing when several customers share the same encrypted PIN.
			criteria.setMaxResults(1);
			return (Customer) criteria.uniqueResult();
		}
	}

	/**
	 * Returns one row whose mobile or email contains the text, ignoring case, or null. No sort is
	 * set, so when several rows match, which one comes back is not fixed.
	 */
	public Customer findByEmailOrPhone(String searchString) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			Disjunction disjunction = Restrictions.disjunction();

			disjunction.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, searchString, MatchMode.ANYWHERE));
			disjunction.add(Restrictions.ilike(Customer.PROP_EMAIL, searchString, MatchMode.ANYWHERE));
			criteria.add(disjunction);
			criteria.setMaxResults(1);

			return (Customer) criteria.uniqueResult();
		}

	}

	/**
	 * Counts matches with a row-count projection, then clears the projection on the same criteria
	 * so the paged query returns entities. A row matches when its name or email contains the text.
	 * Empty text counts and pages every row that passes addDeletedFilter.
	 */
	public void findByNameOrEmail(Pagination tableModel, String searchString) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = getSession();
			criteria = session.createCriteria(getReferenceClass());

			Disjunction disjunction = Restrictions.disjunction();

			if (StringUtils.isNotEmpty(searchString)) {
				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_EMAIL, searchString, MatchMode.ANYWHERE)));
			}
			addDeletedFilter(criteria);
			criteria.add(disjunction);

			criteria.setProjection(Projections.rowCount());
			Number uniqueResult = (Number) criteria.uniqueResult();
			tableModel.setNumRows(uniqueResult.intValue());

			criteria.setProjection(null);
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			tableModel.setRows(criteria.list());
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}

	}
	/**
	 * The one-argument form skips addDeletedFilter, so a soft-deleted customer is still returned.
	 */
	public Customer findById(String customerId) {
		return findById(customerId, false);
	}
	
	/**
	 * Looks up one row by id with uniqueResult and returns null when none matches.
	 * addDeletedFilter is applied only when filterDeleted is true.
	 */
	public Customer findById(String customerId, boolean filterDeleted) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			if (filterDeleted) {
				addDeletedFilter(criteria);
			}
			criteria.add(Restrictions.eq(Customer.PROP_ID, customerId));
			return (Customer) criteria.uniqueResult();
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	/**
	 * With an empty mobile, only exact email equality is tested; otherwise a row matches on mobile
	 * or email. Returns the first loaded row or null.
	 */
	@Deprecated
	public Customer findByPhoneOrEmail(String mobileNo,String email) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			if (StringUtils.isEmpty(mobileNo)) {
				criteria.add(Restrictions.eq(Customer.PROP_EMAIL, email));
			} else {
				criteria.add(Restrictions.or(Restrictions.eq(Customer.PROP_MOBILE_NO, mobileNo), Restrictions.eq(Customer.PROP_EMAIL, email)));
			}
			List list = criteria.list();
			if (list.size() > 0) {
				return (Customer) list.get(0);
			}

			return null;
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}
	/**
	 * Runs the soft delete and reference clearing for every customer in the list within one
	 * transaction. On any exception the transaction rolls back, the error is logged and then
	 * rethrown wrapped in RuntimeException. A return of true therefore means every customer in the
	 * list was processed and committed.
	 */
	@Deprecated
	public boolean deleteAll(List<Customer> customerList) {
		Transaction tx = null;
		Session sess = null;
		try {
			sess = createNewSession();
			tx = sess.beginTransaction();

			// These updates clear the customer columns only on rows that refer to a customer in
			// the list. They run in the same transaction as the deletes and are rolled back with them.
			String queryDeliveryAddress = "update DELIVERY_ADDRESS set CUSTOMER_ID = null where CUSTOMER_ID = :customerId"; //$NON-NLS-1$
			String queryTableBookingInfo = "update TABLE_BOOKING_INFO set customer_id = null where customer_id = :customerId"; //$NON-NLS-1$
			String queryTicketItemSeat = "update TICKET_ITEM_SEAT set MEMBER_ID = null where MEMBER_ID = :customerId"; //$NON-NLS-1$
			// Each native query is built once and reused, with customerId bound again for every
			// customer.
			Query deliveryAddressUpdateQuery = sess.createSQLQuery(queryDeliveryAddress);
			Query tableBookingInfoUpdateQuery = sess.createSQLQuery(queryTableBookingInfo);
			Query ticketItemSeatUpdateQuery = sess.createSQLQuery(queryTicketItemSeat);

			for (Customer c : customerList) {

				// delete also removes the customer from its groups, inside this transaction's
				// session.
				delete(c, sess);
				deliveryAddressUpdateQuery.setParameter("customerId", c.getId()).executeUpdate(); //$NON-NLS-1$
				tableBookingInfoUpdateQuery.setParameter("customerId", c.getId()).executeUpdate(); //$NON-NLS-1$
				ticketItemSeatUpdateQuery.setParameter("customerId", c.getId()).executeUpdate(); //$NON-NLS-1$
			}
			tx.commit();
			return true;
		} catch (Exception e) {
			tx.rollback();
			LogFactory.getLog(CustomerDAO.class).error(e);
			throw new RuntimeException(e);
		} finally {
			if (sess != null) {
				closeSession(sess);
			}
		}
	}

	/**
	 * Counts rows that pass addDeletedFilter using a row-count projection; a null count becomes 0.
	 */
	@Deprecated
	public int getNumberOfCustomers() {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass());

			addDeletedFilter(criteria);
			criteria.setProjection(Projections.rowCount());
			criteria.list();

			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount == null) {
				return 0;
			}

			return rowCount.intValue();
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Counts rows whose customer group id property equals the group's id. A null group counts
	 * every row that passes addDeletedFilter.
	 */
	public int getNumberOfCustomers(CustomerGroup customerGroup) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass(), "customer");
			addDeletedFilter(criteria);
			criteria.setProjection(Projections.rowCount());

			if (customerGroup != null) {
				criteria.add(Restrictions.eq(Customer.PROP_CUSTOMER_GROUP_ID, customerGroup.getId()));
			}

			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount == null) {
				return 0;
			}
			return rowCount.intValue();
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Pages every row that passes addDeletedFilter, sorted by first name, and sets the full count
	 * before the page window is applied.
	 */
	public void loadCustomers(PaginatedTableModel tableModel) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Pages the rows of one group id, sorted by name rather than first name. A null group pages
	 * every customer.
	 */
	public void loadCustomers(CustomerGroup customerGroup, PaginationSupport tableModel) {

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			if (customerGroup != null) {
				criteria.add(Restrictions.eq(Customer.PROP_CUSTOMER_GROUP_ID, customerGroup.getId()));
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Counts rows using a case-insensitive prefix match on the property named by
	 * MenuModifier.PROP_NAME. Empty text counts all rows that pass addDeletedFilter.
	 */
	public int getRowCount(String searchString) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			criteria.setProjection(Projections.rowCount());

			if (StringUtils.isNotEmpty(searchString)) {
				criteria.add(Restrictions.ilike(MenuModifier.PROP_NAME, searchString, MatchMode.START));
			}

			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount == null)
				return 0;

			return rowCount.intValue();
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Fills one page of rows whose name starts with the text, ignoring case, sorted by name. No
	 * total row count is set on the model.
	 */
	public void loadCustomers(String searchString, BeanTableModel<Customer> listModel) {
		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();
			criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			criteria.addOrder(Order.asc(Customer.PROP_NAME).ignoreCase());

			if (StringUtils.isNotEmpty(searchString)) {
				criteria.add(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.START));
			}

			criteria.setFirstResult(listModel.getCurrentRowIndex());
			criteria.setMaxResults(listModel.getPageSize());

			listModel.setRows(criteria.list());
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Reloads a persisted customer from the database in a fresh session. It then forces the
	 * delivery addresses and patient allergies collections to load, so they can be read after the
	 * session closes. The same instance is returned with its state overwritten by the refresh.
	 * Null customers and customers without an id come back unchanged.
	 */
	public Customer initialize(Customer customer) {

		if (customer == null || customer.getId() == null) {
			return customer;
		}

		Session session = null;
		try {
			session = createNewSession();
			session.refresh(customer);
			Hibernate.initialize(customer.getDeliveryAddresses());
			Hibernate.initialize(customer.getPatientAllergies());
			return customer;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Merges incoming customers into local data within one transaction. An id not found locally is
	 * saved as new. Otherwise BaseDataServiceDao compares the two last update times to decide
	 * whether the incoming copy wins; if it does not, the record is skipped with a log line. Any
	 * failure rolls back the whole batch and rethrows. A null list does nothing.
	 */
	public void saveOrUpdateCustomers(List<Customer> customers, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {

		if (customers == null) {
			return;
		}
		Transaction tx = null;
		Session session = null;

		try {
			session = createNewSession();
			tx = session.beginTransaction();

			for (Iterator iterator = customers.iterator(); iterator.hasNext();) {
				Customer remoteData = (Customer) iterator.next();

				// The local copy is looked up through get, not through this transaction's session.
				Customer localData = get(remoteData.getId());
				if (localData == null) {
					// The caller's two flags are set on the entity before it goes into save.
					remoteData.setUpdateLastUpdateTime(updateLastUpdateTime);
					remoteData.setUpdateSyncTime(updateSyncTime);
					save(remoteData, session);
				} else {
					boolean shouldSave = BaseDataServiceDao.get().shouldSave(remoteData.getLastUpdateTime(), localData.getLastUpdateTime());
					if (!shouldSave) {
						PosLog.info(getClass(), remoteData.getName() + " already updated"); //$NON-NLS-1$
						continue;
					}

					// keep the local id, version, balance and loyalty points
					String id = localData.getId();
					long version = localData.getVersion();
					double balance = localData.getBalance();
					Integer loyaltyPoint = localData.getLoyaltyPoint();
					// copyProperties overwrites every readable and writable property of the local
					// copy with the incoming values, including the four captured above. That is
					// why they are read first and put back afterwards. For example, a local
					// balance of 20 and an incoming balance of 50 leaves 20 after the restore.
					PropertyUtils.copyProperties(localData, remoteData);
					localData.setId(id);
					localData.setVersion(version);
					localData.setBalance(balance);
					localData.setLoyaltyPoint(loyaltyPoint);
					localData.setUpdateLastUpdateTime(updateLastUpdateTime);
					localData.setUpdateSyncTime(updateSyncTime);
					update(localData, session);
				}

			}

			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			closeSession(session);
		}
	}
	
	/**
	 * Exact email match without addDeletedFilter, so soft-deleted customers can be returned. Gives
	 * the first row of the list, or null.
	 */
	public Customer findByEmail(String email) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Customer.PROP_EMAIL, email));

			List list = criteria.list();

			if (list != null && list.size() > 0) {
				return (Customer) list.get(0);
			}

			return null;
		}
	}

	/**
	 * True when at least one row has exactly this email. addDeletedFilter is not applied, so
	 * deleted rows count. Empty input returns false without a query.
	 */
	public boolean isEmailExist(String email) {

		if (StringUtils.isEmpty(email)) {
			return false;
		}

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Customer.PROP_EMAIL, email));

			criteria.setProjection(Projections.rowCount());
			Number number = (Number) criteria.uniqueResult();

			return number != null && (number.intValue() > 0);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * Same check, but the given customer's own row is excluded by id, so that customer's current
	 * email never counts against it. customer is dereferenced once email is non-empty, so it must
	 * not be null then.
	 */
	public boolean isEmailExistExceptCustomer(String email, Customer customer) {

		if (StringUtils.isEmpty(email)) {
			return false;
		}

		Session session = null;
		Criteria criteria = null;
		try {
			session = createNewSession();

			criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Customer.PROP_EMAIL, email));
			criteria.add(Restrictions.ne(Customer.PROP_ID, customer.getId()));
			criteria.setProjection(Projections.rowCount());
			Number number = (Number) criteria.uniqueResult();

			return number != null && (number.intValue() > 0);
		} finally {
			if (session != null) {
				closeSession(session);
			}
		}
	}

	/**
	 * Reads the distinct customer ids of the group from the CUSTOMER_CUST_GROUP join table with
	 * native SQL, in the caller's session. It then loads at most 100 of those customers with only
	 * first and last name projected. aliasToBean turns each row into a new Customer instance that
	 * has just those two fields set. Returns null, not an empty list, when the group has no
	 * customers.
	 */
	public List<Customer> getCustomerByCustomerGroup(CustomerGroup customerGroup, Session session) {
		String sql = "SELECT DISTINCT CUSTOMER_ID FROM CUSTOMER_CUST_GROUP WHERE CUST_GROUP_ID = :tt_id"; //$NON-NLS-1$
		Query query = session.createSQLQuery(sql);
		query.setParameter("tt_id", customerGroup.getId());//$NON-NLS-1$

		List customerIds = query.list();

		if (customerIds != null && !customerIds.isEmpty()) {

			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.in(Customer.PROP_ID, customerIds));

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.property(Customer.PROP_FIRST_NAME), Customer.PROP_FIRST_NAME);
			projectionList.add(Projections.property(Customer.PROP_LAST_NAME), Customer.PROP_LAST_NAME);
			criteria.setProjection(projectionList);
			criteria.setMaxResults(100);

			return criteria.setResultTransformer(Transformers.aliasToBean(getReferenceClass())).list();
		}

		return null;
	}

	/**
	 * Like findByEmail, but addDeletedFilter is applied and at most one row is fetched, so
	 * uniqueResult cannot fail on duplicates.
	 */
	public Customer findCustomerByEmail(String email) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_EMAIL, email));
			criteria.setMaxResults(1);
			return (Customer) criteria.uniqueResult();
		}
	}

	/**
	 * Compares the stored secret code with the encrypted form of the given key, and keeps only
	 * active rows. Returns the first match or null.
	 */
	public Customer findCustomerBySecretKey(String secretKey) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_SECRET_CODE, AESencrp.getEncrypedString(secretKey)));
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));
			criteria.setMaxResults(1);

			return (Customer) criteria.uniqueResult();
		}
	}

	/**
	 * Pages active agents whose name contains the text, ignoring case. The single-term or adds
	 * nothing beyond that one ilike.
	 */
	public void findReferrerByName(String searchString, PaginationSupport tableModel) {

		try (Session session = getSession()) {

			Criteria criteria = session.createCriteria(Agent.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(searchString)) {
				Disjunction disjunction = Restrictions.disjunction();

				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_NAME, searchString, MatchMode.ANYWHERE)));

				criteria.add(disjunction);
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Sets last_update_time with a native update using StoreDAO's server timestamp, so neither the
	 * length checks nor updateTime run. Errors are logged and swallowed, so the caller gets no
	 * signal when the update fails. An unknown id updates nothing.
	 */
	public void setCustomerLastUpdateTime(String customerId) {
		try {

			try (Session session = createNewSession()) {
				Transaction beginTransaction = session.beginTransaction();
				String customerLastUpdateTime = "update customer set last_update_time = :last_update_time where id =:id"; //$NON-NLS-1$
				SQLQuery createSQLQuery = session.createSQLQuery(customerLastUpdateTime);
				createSQLQuery.setParameter("last_update_time", StoreDAO.getServerTimestamp()); //$NON-NLS-1$
				createSQLQuery.setParameter("id", customerId); //$NON-NLS-1$
				createSQLQuery.executeUpdate();
				beginTransaction.commit();
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Returns only the name column of the row with this id, or null for an unknown id.
	 * addDeletedFilter is not applied.
	 */
	public String findCustomerDisplayName(String customerId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			criteria.add(Restrictions.eq(Customer.PROP_ID, customerId));
			criteria.setProjection(Projections.property(Customer.PROP_NAME));
			return (String) criteria.uniqueResult();
		}
	}

	public void findConcernedAgentsByDoctorId(String doctorId, PaginationSupport tableModel) {
		findConcernedAgentsByDoctorId(doctorId, tableModel, null);
	}

	/**
	 * Pages active customers who appear as the referrer on any ticket with this doctor id,
	 * optionally narrowed by a name or mobile fragment. A blank doctor id returns at once without
	 * touching the model, so the model keeps whatever rows it already had.
	 */
	public void findConcernedAgentsByDoctorId(String doctorId, PaginationSupport tableModel, String searchKeyword) {
		if (StringUtils.isBlank(doctorId)) {
			return;
		}
		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotBlank(searchKeyword)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.ilike(Customer.PROP_NAME, searchKeyword, MatchMode.ANYWHERE));
				disjunction.add(Restrictions.ilike(Customer.PROP_MOBILE_NO, searchKeyword, MatchMode.ANYWHERE));
				criteria.add(disjunction);
			}

			// The subquery yields the distinct referrer ids on that doctor's tickets, and the in
			// restriction keeps customers whose id is among them.
			DetachedCriteria dCriteria = DetachedCriteria.forClass(Ticket.class);
			dCriteria.add(Restrictions.eq(Ticket.PROP_DOCTOR_ID, doctorId));
			dCriteria.setProjection(Projections.distinct(Property.forName(Ticket.PROP_REFERRER_ID)));
			criteria.add(Property.forName(Customer.PROP_ID).in(dCriteria));

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Pages active customers where each supplied argument narrows the result further. Name is a
	 * contains match, and the second argument is a contains match on mobile or email. The invoice
	 * filter keeps customers named as the customer on a ticket whose id ends with the text,
	 * ignoring case; for example, 1023 matches ticket ids ending in 1023.
	 */
	public void findCustomerByNameOrInvoiceOrPhoneOrEmail(String nameString, String phoneOrEmailString, String invoiceNo, PaginationSupport tableModel) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);

			criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, true));

			if (StringUtils.isNotEmpty(nameString)) {
				criteria.add(Restrictions.ilike(Customer.PROP_NAME, nameString, MatchMode.ANYWHERE));
			}

			if (StringUtils.isNotEmpty(phoneOrEmailString)) {
				Disjunction disjunction = Restrictions.disjunction();
				disjunction.add(Restrictions.or(Restrictions.ilike(Customer.PROP_MOBILE_NO, phoneOrEmailString, MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_EMAIL, phoneOrEmailString, MatchMode.ANYWHERE)));
				criteria.add(disjunction);
			}

			if (StringUtils.isNotEmpty(invoiceNo)) {
				DetachedCriteria detachedCriteria = DetachedCriteria.forClass(Ticket.class);
				detachedCriteria.add(Restrictions.ilike("id", invoiceNo, MatchMode.END)); //$NON-NLS-1$
				detachedCriteria.setProjection(Projections.property(Ticket.PROP_CUSTOMER_ID));
				criteria.add(Property.forName(Customer.PROP_ID).in(detachedCriteria));
			}

			tableModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME).ignoreCase());
			tableModel.setRows(criteria.list());
		}
	}

	/**
	 * Returns the customer only when both id and mobile match a row that passes addDeletedFilter.
	 * A blank id, or no matching row, throws PosException.
	 */
	public Customer findByPhoneAndCustId(String mobileNumber, String qCustomerId) {
		if (StringUtils.isBlank(qCustomerId)) {
			throw new PosException("Customer ID is required");
		}

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_ID, qCustomerId));
			criteria.add(Restrictions.eq(Customer.PROP_MOBILE_NO, mobileNumber));
			criteria.setMaxResults(1);
			Customer customer = (Customer) criteria.uniqueResult();

			if (customer == null) {
				throw new PosException("Phone number did not match with this customer");
			}

			return customer;
		}
	}

	/**
	 * Blank input throws PosException; otherwise returns the first row with exactly this mobile
	 * number, or null.
	 */
	public Customer findByPhone(String phonNumber) {
		if (StringUtils.isBlank(phonNumber)) {
			throw new PosException("Phone number is required");
		}

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(Customer.PROP_MOBILE_NO, phonNumber));
			criteria.setMaxResults(1);
			return (Customer) criteria.uniqueResult();
		}
	}

	/**
	 * True when one row has both this id and this mobile number; blank input returns false. The
	 * query is read-only, reads only the id and does not apply addDeletedFilter.
	 */
	public boolean isMatchedMobileNoAndId(String phoneNumber, String patientId) {

		if (StringUtils.isBlank(phoneNumber) || StringUtils.isBlank(patientId)) {
			return false;
		}

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			criteria.add(Restrictions.eq(Customer.PROP_ID, patientId));
			criteria.add(Restrictions.eq(Customer.PROP_MOBILE_NO, phoneNumber));
			criteria.setReadOnly(true);
			criteria.setProjection(Projections.id());
			criteria.setMaxResults(1);

			return criteria.uniqueResult() != null;
		}
	}

	/**
	 * Builds per-source patient totals for the report, optionally narrowed by outlet and by date.
	 * Rows are grouped by patient source id, so patients with a null source form a group of their
	 * own.
	 */
	public List<PatientSourceReportData> getPatientSourceReport(String outletId, Date fromDate, Date toDate) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Patient.class);
			addDeletedFilter(criteria);
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(Customer.PROP_OUTLET_ID, outletId));
			}

			// A patient passes when its source-assigned date is set and in range, or when that
			// date is null and its create date is in range. With only one bound given, the other
			// side is open; for example, fromDate alone gives a greater-or-equal test on whichever
			// date applies.
			if (fromDate != null || toDate != null) {
				Disjunction dateFilter = Restrictions.disjunction();

				// Patients registered with patient source assigned
				Conjunction withSource = Restrictions.conjunction();
				withSource.add(Restrictions.isNotNull(Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE));
				if (fromDate != null && toDate != null) {
					withSource.add(Restrictions.between(Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE, fromDate, toDate));
				} else if (fromDate != null) {
					withSource.add(Restrictions.ge(Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE, fromDate));
				} else if (toDate != null) {
					withSource.add(Restrictions.le(Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE, toDate));
				}
				dateFilter.add(withSource);

				// Patients registered without patient source initially
				Conjunction withoutSource = Restrictions.conjunction();
				withoutSource.add(Restrictions.isNull(Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE));
				if (fromDate != null && toDate != null) {
					withoutSource.add(Restrictions.between(Customer.PROP_CREATE_DATE, fromDate, toDate));
				} else if (fromDate != null) {
					withoutSource.add(Restrictions.ge(Customer.PROP_CREATE_DATE, fromDate));
				} else if (toDate != null) {
					withoutSource.add(Restrictions.le(Customer.PROP_CREATE_DATE, toDate));
				}
				dateFilter.add(withoutSource);

				criteria.add(dateFilter);
			}

			// Projections to group by patientSourceId and count
			ProjectionList projectionList = Projections.projectionList();
			// The aliases must match PatientSourceReportData property names for aliasToBean to
			// fill them. The count projection yields a Long.
			projectionList.add(Projections.groupProperty(Customer.PROP_PATIENT_SOURCE_ID), "patientSourceId");
			projectionList.add(Projections.count(Customer.PROP_ID), "patientCount");

			// Add projection for active patient count
			projectionList.add(Projections.sqlProjection(
					"SUM(CASE WHEN active = TRUE THEN 1 ELSE 0 END) as activePatientCount", 
					new String[]{"activePatientCount"}, 
					new Type[]{LongType.INSTANCE}
				), "activePatientCount");

			// The active count is raw SQL over the active column: each active row adds 1 to its
			// group's sum and each inactive row adds 0.
			criteria.setProjection(projectionList);
			criteria.setResultTransformer(Transformers.aliasToBean(PatientSourceReportData.class));
			return criteria.list();
		}
	}

	// Counts patients of the given source (or without source when blank) within the date range
	public long getPatientCountByPatientSource(String patientSourceId, Date fromDate, Date toDate) {

		// The restriction on the class property keeps only rows stored with the value patient. A
		// blank source counts patients with no source, dated by their create date. A given source
		// matches rows with that source, dated by the assigned date. For example, source S with
		// only fromDate counts patients of S assigned on or after fromDate. A null count returns
		// 0.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			criteria.add(Restrictions.eq("class", "patient"));
			addDeletedFilter(criteria);
			if (StringUtils.isBlank(patientSourceId)) {
				criteria.add(Restrictions.isNull(Customer.PROP_PATIENT_SOURCE_ID));
			}
			else {
				criteria.add(Restrictions.eq(Customer.PROP_PATIENT_SOURCE_ID, patientSourceId));
			}

			String dateField =	StringUtils.isBlank(patientSourceId)
								? Customer.PROP_CREATE_DATE
								: Customer.PROP_PATIENT_SOURCE_ASSIGNED_DATE;

			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between(dateField, fromDate, toDate));
			} else if (fromDate != null) {
				criteria.add(Restrictions.ge(dateField, fromDate));
			} else if (toDate != null) {
				criteria.add(Restrictions.le(dateField, toDate));
			}
			criteria.setProjection(Projections.count(Customer.PROP_ID));
			Long count = (Long) criteria.uniqueResult();
			return count != null ? count : 0L;
		}
		
	}

}
