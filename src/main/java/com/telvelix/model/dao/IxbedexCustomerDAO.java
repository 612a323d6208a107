package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Customer;
import com.telvelix.model.MemberType;
import com.telvelix.swing.BeanTableModel;

/**
 * The club member search of the member picker.
 */
public class IxbedexCustomerDAO extends CustomerDAO {
	private static IxbedexCustomerDAO instance;

	public static IxbedexCustomerDAO getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new IxbedexCustomerDAO();
		}
		return instance;
	}

	/**
	 * Fills the model's current page with the members whose first name, last name or member id
	 * contains the text, of the member type when one is given, only active ones when asked; the
	 * model's row count is set to all that match.
	 */
	@SuppressWarnings("unchecked")
	public void findCustomer(String name, MemberType memberType, BeanTableModel<Customer> tableModel, boolean hideInactiveMembers) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Customer.class);
			// Null or blank text adds no name filter, so every member matches; otherwise the
			// trimmed text is matched anywhere, ignoring case.
			if (name != null && !name.isBlank()) {
				criteria.add(Restrictions.or(Restrictions.ilike(Customer.PROP_FIRST_NAME, name.trim(), MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_LAST_NAME, name.trim(), MatchMode.ANYWHERE),
						Restrictions.ilike(Customer.PROP_MEMBER_ID, name.trim(), MatchMode.ANYWHERE)));
			}
			if (memberType != null) {
				// The member type is compared by its enum name.
				criteria.add(Restrictions.eq("memberType", memberType.name())); //$NON-NLS-1$
			}
			if (hideInactiveMembers) {
				criteria.add(Restrictions.eq(Customer.PROP_ACTIVE, Boolean.TRUE));
			}
			// The count comes first; the projection is cleared and ROOT_ENTITY restored so the
			// page query returns customers.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			tableModel.setNumRows(rowCount == null ? 0 : rowCount.intValue());

			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			// The order is added only after counting.
			criteria.addOrder(Order.asc(Customer.PROP_FIRST_NAME));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			tableModel.setRows(criteria.list());
		}
	}
}
