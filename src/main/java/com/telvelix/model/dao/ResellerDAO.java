/*
 * Adds no members; every query and store comes from BaseResellerDAO.
 */
package com.telvelix.model.dao;

public class ResellerDAO extends BaseResellerDAO {
}
