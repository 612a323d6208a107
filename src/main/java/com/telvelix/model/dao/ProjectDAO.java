/*
 * Adds no members, so every operation is inherited from BaseProjectDAO.
 */
package com.telvelix.model.dao;

public class ProjectDAO extends BaseProjectDAO {
}
