/*
 * Declares only an empty public constructor, so every operation is inherited from
 * BaseProtocolTemplateDAO.
 */
package com.telvelix.model.dao;

public class ProtocolTemplateDAO extends BaseProtocolTemplateDAO {

	public ProtocolTemplateDAO() {
	}
}
