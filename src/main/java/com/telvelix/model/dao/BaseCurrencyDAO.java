/*
 * Shared DAO for Currency whose getReferenceClass names Currency and which adds a Currency-typed
 * saveOrUpdate.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Currency;

/**
 * Typed access to the stored currencies.
 */
public abstract class BaseCurrencyDAO extends _RootDAO {
	public static CurrencyDAO instance;

	public static CurrencyDAO getInstance() {
		if (null == instance) instance = new CurrencyDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Currency.class;
	}

	public void saveOrUpdate(Currency currency) {
		// super keeps this call from reaching itself.
		super.saveOrUpdate(currency);
	}
}
