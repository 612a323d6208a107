/*
 * Adds no members; every query and store comes from BaseRequisitionDAO.
 */
package com.telvelix.model.dao;

public class RequisitionDAO extends BaseRequisitionDAO {
}
