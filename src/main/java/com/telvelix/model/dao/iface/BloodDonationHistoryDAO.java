/*
 * Declares the persistence operations for BloodDonationHistory records, which are keyed by String
 * ids; every method except findAll declares HibernateException.
 */
package com.telvelix.model.dao.iface;

import com.telvelix.model.BloodDonationHistory;

import java.util.List;

import org.hibernate.HibernateException;

public interface BloodDonationHistoryDAO {
	public BloodDonationHistory get(String id) throws HibernateException;

	public BloodDonationHistory load(String id) throws HibernateException;

	public List<BloodDonationHistory> findAll();

	/**
	 * Returns the String identifier of the stored record.
	 */
	public String save(BloodDonationHistory bloodDonationHistory) throws HibernateException;

	public void saveOrUpdate(BloodDonationHistory bloodDonationHistory) throws HibernateException;

	public void update(BloodDonationHistory bloodDonationHistory) throws HibernateException;

	/**
	 * Removes a record by id; the overload below takes the entity instead.
	 */
	public void delete(String id) throws HibernateException;

	public void delete(BloodDonationHistory bloodDonationHistory) throws HibernateException;
}
