/*
 * Wraps the generic lookup, listing, save, update, delete and refresh methods of _RootDAO with
 * InvoiceTemplate types, so callers avoid casts. Key-based reads pass the class from
 * getReferenceClass to the base methods, and writes pass the template upcast to Object so the
 * inherited overloads are chosen. getInstance hands out one instance created on its first call.
 */
package com.telvelix.model.dao;

import com.telvelix.model.InvoiceTemplate;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

public abstract class BaseInvoiceTemplateDAO extends _RootDAO {
	public static InvoiceTemplateDAO instance;

	public static InvoiceTemplateDAO getInstance() {
		if (null == instance)
			instance = new com.telvelix.model.dao.InvoiceTemplateDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return com.telvelix.model.InvoiceTemplate.class;
	}

	public Order getDefaultOrder() {
		// No default ordering is defined; this class returns null rather than a sort criterion.
		return null;
	}
	public InvoiceTemplate cast(Object object) {
		return (InvoiceTemplate) object;
	}

	public InvoiceTemplate get(String key) throws HibernateException {
		return (InvoiceTemplate) get(getReferenceClass(), key);
	}

	public InvoiceTemplate get(String key, Session s) throws HibernateException {
		// The lookup uses the caller's session, and the result is cast to InvoiceTemplate.
		return (InvoiceTemplate) get(getReferenceClass(), key, s);
	}

	public InvoiceTemplate load(String key) throws HibernateException {
		return (InvoiceTemplate) load(getReferenceClass(), key);
	}

	public InvoiceTemplate load(String key, Session s) throws HibernateException {
		return (InvoiceTemplate) load(getReferenceClass(), key, s);
	}

	public InvoiceTemplate loadInitialize(String key, Session s) throws HibernateException {
		InvoiceTemplate obj = load(key, s);
		if (!Hibernate.isInitialized(obj)) {
			// Only an uninitialized proxy is loaded here, so its fields can be read after the
			// session closes. An already loaded object is returned as is.
			Hibernate.initialize(obj);
		}
		return obj; 
	}

	@SuppressWarnings("unchecked")
	public List<InvoiceTemplate> findAll() {
		return super.findAll();
	}

	@SuppressWarnings("unchecked")
	public List<InvoiceTemplate> findAll(Order defaultOrder) {
		// The annotation hides the unchecked conversion of the base list; a wrong element type
		// would surface only when an element is read.
		return super.findAll(defaultOrder);
	}

	@SuppressWarnings("unchecked")
	public List<InvoiceTemplate> findAll(Session s, Order defaultOrder) {
		return super.findAll(s, defaultOrder);
	} 

	public String save(InvoiceTemplate invoiceTemplate) throws HibernateException {
		return (String) super.save(invoiceTemplate);
	}

	public String save(InvoiceTemplate invoiceTemplate, Session s) throws HibernateException {
		return (String) save((Object) invoiceTemplate, s);
	}

	public void saveOrUpdate(InvoiceTemplate invoiceTemplate) throws HibernateException {
		saveOrUpdate((Object) invoiceTemplate);
	}

	public void saveOrUpdate(InvoiceTemplate invoiceTemplate, Session s) throws HibernateException {
		// Without the Object cast, this call would resolve to this same method and recurse until
		// the stack overflows.
		saveOrUpdate((Object) invoiceTemplate, s);
	}

	public void update(InvoiceTemplate invoiceTemplate) throws HibernateException {
		update((Object) invoiceTemplate);
	}

	public void update(InvoiceTemplate invoiceTemplate, Session s) throws HibernateException {
		update((Object) invoiceTemplate, s);
	}

	public void delete(String id) throws HibernateException {
		delete((Object) load(id));
	}

	public void delete(String id, Session s) throws HibernateException {
		// The same session loads the template and then deletes it, keeping the instance attached
		// to the deleting session.
		delete((Object) load(id, s), s); 
	}

	public void delete(InvoiceTemplate invoiceTemplate) throws HibernateException {
		delete((Object) invoiceTemplate);
	}

	public void delete(InvoiceTemplate invoiceTemplate, Session s) throws HibernateException {
		delete((Object) invoiceTemplate, s);
	}

	public void refresh(InvoiceTemplate invoiceTemplate, Session s) throws HibernateException {
		refresh((Object) invoiceTemplate, s);
	}
}
