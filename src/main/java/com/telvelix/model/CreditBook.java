/*
 * A credit book record; BaseCreditBook holds its fields, this class only constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCreditBook;

public class CreditBook extends BaseCreditBook {
	private static final long serialVersionUID = 1L;

	public CreditBook() {
	}

	public CreditBook(String id) {
		super(id);
	}
}
