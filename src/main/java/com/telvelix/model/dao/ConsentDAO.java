/*
 * Declares no members; all its behavior is inherited from BaseConsentDAO.
 */
package com.telvelix.model.dao;

public class ConsentDAO extends BaseConsentDAO {
}
