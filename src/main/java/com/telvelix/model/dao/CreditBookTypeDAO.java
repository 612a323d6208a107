/*
 * Works in a single session: it sums a member's credit book balances for each credit book type,
 * then returns the matching type objects, each carrying the member's summed balance.
 */
package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.CreditBook;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.OrderType;

public class CreditBookTypeDAO extends BaseCreditBookTypeDAO {

	/**
	 * The active credit book types the member holds books of (not expired), each with the summed
	 * balance of those books; with an order type, only the types the order type takes.
	 */
	@SuppressWarnings("unchecked")
	public List<CreditBookType> getSFCreditBookTypesForMember(String memberId, OrderType orderType) {
		List<CreditBookType> types = new ArrayList<>();
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(CreditBook.class);
			criteria.add(Restrictions.eq(CreditBook.PROP_CUSTOMER_ID, memberId));
			criteria.add(Restrictions.or(Restrictions.isNull(CreditBook.PROP_EXPIRED), Restrictions.eq(CreditBook.PROP_EXPIRED, Boolean.FALSE)));
			// A null expiry date means the book never expires. Otherwise the expiry is compared
			// with the current time, so a book whose expiry time passed earlier today is left out.
			criteria.add(Restrictions.or(Restrictions.isNull(CreditBook.PROP_EXPIRY_DATE), Restrictions.ge(CreditBook.PROP_EXPIRY_DATE, new Date())));
			criteria.addOrder(Order.asc(CreditBook.PROP_CREATED_DATE));
			// The LinkedHashMap keeps the types in the order of their oldest book, and the
			// returned list follows that order. For example, books A=10.0, A=null and B=5.0 give
			// A=10.0 and B=5.0, because a null balance counts as 0.
			Map<String, Double> balances = new LinkedHashMap<>();
			for (CreditBook book : (List<CreditBook>) criteria.list()) {
				if (book.getCreditBookTypeId() != null) {
					balances.merge(book.getCreditBookTypeId(), book.getBalance() == null ? 0 : book.getBalance(), Double::sum);
				}
			}
			for (Map.Entry<String, Double> balance : balances.entrySet()) {
				// The type is loaded in the same session. A missing or inactive type is skipped,
				// even when the member holds a balance in it.
				CreditBookType type = get(balance.getKey(), session);
				if (type == null || !Boolean.TRUE.equals(type.isActive())) {
					continue;
				}
				// An order type that has no credit book type collection excludes every type.
				if (orderType != null && (orderType.getCreditBookTypes() == null || !orderType.getCreditBookTypes().contains(type))) {
					continue;
				}
				type.setMemberBalance(balance.getValue());
				types.add(type);
			}
		}
		return types;
	}
}
