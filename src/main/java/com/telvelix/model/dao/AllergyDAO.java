/*
 * An empty subclass of BaseAllergyDAO; everything is inherited from it.
 */
package com.telvelix.model.dao;

public class AllergyDAO extends BaseAllergyDAO {
}
