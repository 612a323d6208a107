package com.telvelix.model.dao;

import org.hibernate.Hibernate;
import org.hibernate.Session;

import com.telvelix.model.Promotion;

public class PromotionDAO extends BasePromotionDAO {

	/** Loads the promotion's order types, so the form can show them after the session closes. */
	public void initializeOrderTypes(Promotion promotion) {
		// The order types are read in a fresh session and copied onto the caller's promotion.
		try (Session session = createNewSession()) {
			Promotion stored = session.get(Promotion.class, promotion.getId());
			// A promotion no longer stored keeps the order types it had.
			if (stored == null) {
				return;
			}
			Hibernate.initialize(stored.getOrderTypes());
			promotion.setOrderTypes(stored.getOrderTypes());
		}
	}
}
