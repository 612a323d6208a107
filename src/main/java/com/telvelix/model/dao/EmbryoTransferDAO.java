/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseEmbryoTransferDAO.
 */
package com.telvelix.model.dao;

public class EmbryoTransferDAO extends BaseEmbryoTransferDAO {

	public EmbryoTransferDAO() {
	}
}
