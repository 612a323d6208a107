/*
 * Declares no members; all its behavior is inherited from BaseConsentTemplateDAO.
 */
package com.telvelix.model.dao;

public class ConsentTemplateDAO extends BaseConsentTemplateDAO {
}
