/*
 * Adds no members, so every operation is inherited from BaseRecepieItemDAO.
 */
package com.telvelix.model.dao;

public class RecepieItemDAO extends BaseRecepieItemDAO {
}
