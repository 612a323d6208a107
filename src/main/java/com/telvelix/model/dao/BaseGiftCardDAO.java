/*
 * Shared GiftCard DAO offering typed reads by String id, one without and one with a caller's
 * Session; it declares no write methods of its own.
 */
package com.telvelix.model.dao;

import com.telvelix.model.GiftCard;

/**
 * Typed access to the stored gift cards.
 */
public abstract class BaseGiftCardDAO extends _RootDAO {
	public static GiftCardDAO instance;

	public static GiftCardDAO getInstance() {
		if (null == instance) instance = new GiftCardDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return GiftCard.class;
	}

	public GiftCard get(String id) {
		return (GiftCard) get(getReferenceClass(), id);
	}

	public GiftCard get(String id, org.hibernate.Session session) {
		return (GiftCard) get(getReferenceClass(), id, session);
	}
}
