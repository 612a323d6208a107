/*
 * Adds no members, so every operation is inherited from BaseNurseVisitDAO.
 */
package com.telvelix.model.dao;

public class NurseVisitDAO extends BaseNurseVisitDAO {
}
