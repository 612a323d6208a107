/*
 * Adds no members, so every operation is inherited from BaseQuotationDAO.
 */
package com.telvelix.model.dao;

public class QuotationDAO extends BaseQuotationDAO {
}
