/*
 * Adds no members, so every operation is inherited from BaseOrderHistoryDAO.
 */
package com.telvelix.model.dao;

public class OrderHistoryDAO extends BaseOrderHistoryDAO {
}
