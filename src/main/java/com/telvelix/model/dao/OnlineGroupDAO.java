/*
 * Adds no members, so every operation is inherited from BaseOnlineGroupDAO.
 */
package com.telvelix.model.dao;

public class OnlineGroupDAO extends BaseOnlineGroupDAO {
}
