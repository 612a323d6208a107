/*
 * Adds no members, so every operation is inherited from BasePriceShiftDAO.
 */
package com.telvelix.model.dao;

public class PriceShiftDAO extends BasePriceShiftDAO {
}
