/*
 * An empty subclass of BaseAllergyCategoryDAO; everything is inherited from it.
 */
package com.telvelix.model.dao;

public class AllergyCategoryDAO extends BaseAllergyCategoryDAO {
}
