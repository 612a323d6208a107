/*
 * Adds no members, so every operation is inherited from BasePayoutRecepientDAO.
 */
package com.telvelix.model.dao;

public class PayoutRecepientDAO extends BasePayoutRecepientDAO {
}
