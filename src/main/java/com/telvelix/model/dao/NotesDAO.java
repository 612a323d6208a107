/*
 * Adds no members, so every operation is inherited from BaseNotesDAO.
 */
package com.telvelix.model.dao;

public class NotesDAO extends BaseNotesDAO {
}
