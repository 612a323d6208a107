/*
 * Pages the custom payment transactions that are not voided into a BeanTableModel. One criteria
 * query first counts the matching rows to size the model, then is reused to fetch the page that
 * starts at the model's current row index.
 */
package com.telvelix.model.dao;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.swing.BeanTableModel;

public class CustomPaymentTransactionDAO extends BaseCustomPaymentTransactionDAO {

	public CustomPaymentTransactionDAO() {
	}

	/**
	 * Fills the model with one page (from its current row index) of the custom payments not voided:
	 * the search text matches the ticket or the transaction id, the filter the payment's name or
	 * reference, and the dates (either may be null) the transaction time. Newest first.
	 */
	public void loadCustomTransactions(BeanTableModel<CustomPaymentTransaction> model, String searchText, Date startDate, Date endDate, String filterText) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(CustomPaymentTransaction.class);
			criteria.add(Restrictions.or(Restrictions.isNull(CustomPaymentTransaction.PROP_VOIDED), Restrictions.eq(CustomPaymentTransaction.PROP_VOIDED, Boolean.FALSE)));
			if (StringUtils.isNotBlank(searchText)) {
				// Both text filters match case-insensitively anywhere in the value. For example,
				// "12" matches the ticket id "T-1203" or the transaction id "A12".
				criteria.add(Restrictions.or(Restrictions.ilike(CustomPaymentTransaction.PROP_TICKET_ID, searchText, MatchMode.ANYWHERE),
						Restrictions.ilike(CustomPaymentTransaction.PROP_ID, searchText, MatchMode.ANYWHERE)));
			}
			if (StringUtils.isNotBlank(filterText)) {
				criteria.add(Restrictions.or(Restrictions.ilike(CustomPaymentTransaction.PROP_CUSTOM_PAYMENT_NAME, filterText, MatchMode.ANYWHERE),
						Restrictions.ilike(CustomPaymentTransaction.PROP_CUSTOM_PAYMENT_REF, filterText, MatchMode.ANYWHERE)));
			}
			if (startDate != null) {
				criteria.add(Restrictions.ge(CustomPaymentTransaction.PROP_TRANSACTION_TIME, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.le(CustomPaymentTransaction.PROP_TRANSACTION_TIME, endDate));
			}
			// The count uses the same filters, so the model's total agrees with what paging can
			// reach.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			model.setNumRows(rowCount == null ? 0 : rowCount.intValue());

			// Calling setProjection also switches the result transformer, so both the projection
			// and the transformer must be reset here; without this, list would not return entity
			// objects.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			criteria.addOrder(Order.desc(CustomPaymentTransaction.PROP_TRANSACTION_TIME));
			// For example, with a current row index of 40 and a page size of 20, rows 41 to 60 of
			// the newest-first result are loaded.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}
}
