package com.telvelix.model.dao;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.User;
import com.telvelix.util.AESencrp;

public class UserDAO extends BaseUserDAO {

	public UserDAO() {
	}

	public User get(String id, String outletId) {
		try (Session session = createNewSession()) {
			return get(id, outletId, session);
		}
	}

	/**
	 * The user of the given id; an outlet id, where given, must match too.
	 */
	public User get(String id, String outletId, Session session) {
		if (id == null) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(User.PROP_ID, id));
		if (StringUtils.isNotEmpty(outletId)) {
			criteria.add(Restrictions.or(Restrictions.isNull(User.PROP_OUTLET_ID), Restrictions.eq(User.PROP_OUTLET_ID, outletId)));
		}
		criteria.setMaxResults(1);
		return (User) criteria.uniqueResult();
	}

	/**
	 * The active user whose secret key (the login PIN) is the given one, or null.
	 */
	public User findUserBySecretKey(String secretKey) {
		if (StringUtils.isEmpty(secretKey)) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(User.PROP_PASSWORD, AESencrp.getEncrypedString(secretKey)));
			criteria.add(Restrictions.eq(User.PROP_ACTIVE, Boolean.TRUE));
			addDeletedFilter(criteria);
			criteria.setMaxResults(1);
			return (User) criteria.uniqueResult();
		}
	}

	@SuppressWarnings("unchecked")
	public List<User> findAllActive() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(User.PROP_ACTIVE, Boolean.TRUE));
			addDeletedFilter(criteria);
			criteria.addOrder(getDefaultOrder());
			return criteria.list();
		}
	}
}
