package com.telvelix.model.dao;

/**
 * The stored blood donations; holds the contract the program names in dao.iface.
 */
public class BloodDonationHistoryDAO extends BaseBloodDonationHistoryDAO implements com.telvelix.model.dao.iface.BloodDonationHistoryDAO {
}
