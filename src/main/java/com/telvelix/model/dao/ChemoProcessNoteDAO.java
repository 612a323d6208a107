/*
 * Adds only an empty public constructor; its behavior comes from BaseChemoProcessNoteDAO.
 */
package com.telvelix.model.dao;

/**
 * DAO of ChemoProcessNote.
 */
public class ChemoProcessNoteDAO extends BaseChemoProcessNoteDAO {

	public ChemoProcessNoteDAO() {
	}
}
