/*
 * Adds no members, so every operation is inherited from BaseRegistrationReferrerDAO.
 */
package com.telvelix.model.dao;

public class RegistrationReferrerDAO extends BaseRegistrationReferrerDAO {
}
