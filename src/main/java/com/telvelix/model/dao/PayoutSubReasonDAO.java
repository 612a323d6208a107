/*
 * Adds no members, so every operation is inherited from BasePayoutSubReasonDAO.
 */
package com.telvelix.model.dao;

public class PayoutSubReasonDAO extends BasePayoutSubReasonDAO {
}
