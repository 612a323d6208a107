/*
 * Adds nothing to BaseVisitorLogDAO, so every data-access operation here is inherited unchanged.
 */
package com.telvelix.model.dao;

public class VisitorLogDAO extends BaseVisitorLogDAO {
}
