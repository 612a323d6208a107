/*
 * DAO for TestItemGroup rows; it adds nothing to BaseTestItemGroupDAO.
 */
package com.telvelix.model.dao;

public class TestItemGroupDAO extends BaseTestItemGroupDAO {
}
