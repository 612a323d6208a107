/*
 * Lazily creates one shared TicketItemSectionDAO on the first getInstance call, and binds the
 * inherited _RootDAO operations to the TicketItemSection entity class.
 */
package com.telvelix.model.dao;

import com.telvelix.model.TicketItemSection;

/**
 * Typed access to the stored ticket item sections.
 */
public abstract class BaseTicketItemSectionDAO extends _RootDAO {
	public static TicketItemSectionDAO instance;

	public static TicketItemSectionDAO getInstance() {
		if (null == instance) instance = new TicketItemSectionDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return TicketItemSection.class;
	}
}
