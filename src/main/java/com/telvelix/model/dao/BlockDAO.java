/*
 * Declares no members; all its behavior is inherited from BaseBlockDAO.
 */
package com.telvelix.model.dao;

public class BlockDAO extends BaseBlockDAO {
}
