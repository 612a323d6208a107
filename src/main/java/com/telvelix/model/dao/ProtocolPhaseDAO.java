/*
 * Declares only an empty public constructor, so every operation is inherited from
 * BaseProtocolPhaseDAO.
 */
package com.telvelix.model.dao;

public class ProtocolPhaseDAO extends BaseProtocolPhaseDAO {

	public ProtocolPhaseDAO() {
	}
}
