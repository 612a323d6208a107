/*
 * Adds no members, so every operation is inherited from BasePayoutReasonDAO.
 */
package com.telvelix.model.dao;

public class PayoutReasonDAO extends BasePayoutReasonDAO {
}
