package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.User;

public class UserDAO extends BaseUserDAO {

	public UserDAO() {
	}

	/**
	 * The user whose secret key (password) is the given one, null when there is none.
	 */
	public User findUserBySecretKey(String secretKey) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(User.PROP_PASSWORD, secretKey));
			criteria.setMaxResults(1);
			return (User) criteria.uniqueResult();
		}
	}
}
