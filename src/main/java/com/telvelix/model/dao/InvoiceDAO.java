package com.telvelix.model.dao;

import com.telvelix.model.Invoice;

public class InvoiceDAO extends BaseInvoiceDAO {

	/**
	 * The invoice with the id an order keeps (its property "invoiceId"), or null.
	 */
	public Invoice findByInvoiceId(String invoiceId) {
		// A null id gives null without calling get.
		return invoiceId == null ? null : get(invoiceId);
	}
}
