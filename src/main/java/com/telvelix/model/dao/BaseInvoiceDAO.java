/*
 * Holds one shared InvoiceDAO and types the generic _RootDAO calls to Invoice with String keys.
 * Lookup and save have plain and Session forms; update and delete have only the plain form, and no
 * saveOrUpdate is declared.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Invoice;

/**
 * DAO of Invoice: the generic calls of _RootDAO typed to Invoice, with String keys.
 */
public abstract class BaseInvoiceDAO extends _RootDAO {

	public static InvoiceDAO instance;

	public static InvoiceDAO getInstance() {
		if (null == instance) {
			instance = new InvoiceDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Invoice.class;
	}

	public Invoice get(String key) throws HibernateException {
		return (Invoice) get(getReferenceClass(), key);
	}

	public Invoice get(String key, Session s) throws HibernateException {
		return (Invoice) get(getReferenceClass(), key, s);
	}

	public String save(Invoice invoice) throws HibernateException {
		return (String) super.save(invoice);
	}

	public String save(Invoice invoice, Session s) throws HibernateException {
		// The (Object) cast makes this the parent save(Object, Session); the id it returns is cast
		// to String.
		return (String) save((Object) invoice, s);
	}

	public void update(Invoice invoice) throws HibernateException {
		update((Object) invoice);
	}

	public void delete(Invoice invoice) throws HibernateException {
		delete((Object) invoice);
	}
}
