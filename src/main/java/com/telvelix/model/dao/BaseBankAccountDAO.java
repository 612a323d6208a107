/*
 * Wraps _RootDAO in BankAccount-typed calls behind a lazily created BankAccountDAO.
 * BalanceUpdateTransactionDAO uses saveOrUpdate with its Session to store a bank account's new
 * balance after it records the movement.
 */
package com.telvelix.model.dao;

import com.telvelix.model.BankAccount;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Typed get/save/update/delete for BankAccount over _RootDAO.
 */
public abstract class BaseBankAccountDAO extends _RootDAO {
	public static BankAccountDAO instance;

	/**
	 * The DAO is created on the first call, and later calls reuse the stored object.
	 */
	public static BankAccountDAO getInstance() {
		if (null == instance)
			instance = new BankAccountDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return BankAccount.class;
	}

	/**
	 * Casts the generic lookup to BankAccount.
	 */
	public BankAccount get(String id) throws HibernateException {
		return (BankAccount) get(getReferenceClass(), id);
	}

	public BankAccount get(String id, Session s) throws HibernateException {
		return (BankAccount) get(getReferenceClass(), id, s);
	}

	public List<BankAccount> findAll() {
		return super.findAll();
	}

	/**
	 * Passes the caller's Session and sort Order to _RootDAO and returns the list as it comes.
	 */
	public List<BankAccount> findAll(Session s, Order order) {
		return super.findAll(s, order);
	}

	public String save(BankAccount obj) throws HibernateException {
		return (String) super.save(obj);
	}

	public String save(BankAccount obj, Session s) throws HibernateException {
		return (String) save((Object) obj, s);
	}

	public void saveOrUpdate(BankAccount obj) throws HibernateException {
		saveOrUpdate((Object) obj);
	}

	/**
	 * This is the form used after a balance change, and the Object cast stops it from calling
	 * itself.
	 */
	public void saveOrUpdate(BankAccount obj, Session s) throws HibernateException {
		saveOrUpdate((Object) obj, s);
	}

	public void update(BankAccount obj) throws HibernateException {
		update((Object) obj);
	}

	public void update(BankAccount obj, Session s) throws HibernateException {
		update((Object) obj, s);
	}

	/**
	 * The Object cast selects _RootDAO.delete rather than this overload.
	 */
	public void delete(BankAccount obj) throws HibernateException {
		delete((Object) obj);
	}

	public void delete(BankAccount obj, Session s) throws HibernateException {
		delete((Object) obj, s);
	}
}
