package com.telvelix.model.dao;

/**
 * DAO of DocumentMeta.
 */
public class DocumentMetaDAO extends BaseDocumentMetaDAO {

	/**
	 * Adds nothing to BaseDocumentMetaDAO; every method is inherited.
	 */
	public DocumentMetaDAO() {
	}
}
