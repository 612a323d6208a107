/*
 * Adds only an empty constructor; all data access comes from BaseInvoiceTemplateDAO.
 */
package com.telvelix.model.dao;

/**
 * DAO of InvoiceTemplate.
 */
public class InvoiceTemplateDAO extends BaseInvoiceTemplateDAO {

	public InvoiceTemplateDAO() {
	}
}
