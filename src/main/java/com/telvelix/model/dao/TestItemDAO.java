/*
 * DAO for TestItem rows; it adds nothing to BaseTestItemDAO.
 */
package com.telvelix.model.dao;

public class TestItemDAO extends BaseTestItemDAO {
}
