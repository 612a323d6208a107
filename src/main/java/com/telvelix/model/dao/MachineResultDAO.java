/*
 * Declares no members; all data access comes from BaseMachineResultDAO.
 */
package com.telvelix.model.dao;

public class MachineResultDAO extends BaseMachineResultDAO {
}
