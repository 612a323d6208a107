/*
 * Declares no members; all data access comes from BaseManufacturerDAO.
 */
package com.telvelix.model.dao;

public class ManufacturerDAO extends BaseManufacturerDAO {
}
