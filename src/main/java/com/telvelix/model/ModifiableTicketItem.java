/*
 * A ticket item that keeps its modifier list and size modifier in fields of its own, overriding
 * the parent's accessors, and records course data as properties.
 */
package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket item that takes modifiers (and a size modifier) of its own.
 */
public class ModifiableTicketItem extends TicketItem {
	private static final long serialVersionUID = 1L;

	private List<TicketItemModifier> ticketItemModifiers;
	private TicketItemModifier sizeModifier;

	public ModifiableTicketItem() {
	}

	public ModifiableTicketItem(String id) {
		super(id);
	}

	@Override
	public TicketItemModifier getSizeModifier() {
		return sizeModifier;
	}

	@Override
	public void setSizeModifier(TicketItemModifier sizeModifier) {
		this.sizeModifier = sizeModifier;
	}

	@Override
	public List<TicketItemModifier> getTicketItemModifiers() {
		return ticketItemModifiers;
	}

	@Override
	public void setTicketItemModifiers(List<TicketItemModifier> ticketItemModifiers) {
		this.ticketItemModifiers = ticketItemModifiers;
	}

	@Override
	public void addToticketItemModifiers(TicketItemModifier ticketItemModifier) {
		// The list is created on the first add, so getTicketItemModifiers returns null until then
		// unless a list was set.
		if (ticketItemModifiers == null) {
			ticketItemModifiers = new ArrayList<>();
		}
		// Each added modifier is pointed back at this item before it joins the list.
		ticketItemModifier.setTicketItem(this);
		ticketItemModifiers.add(ticketItemModifier);
	}

	/** The course the item is served in. */
	public void setCourseId(String courseId) {
		// Kept under the course_id key through addProperty rather than in a field; setCourseName
		// does the same under course_name.
		addProperty("course_id", courseId); //$NON-NLS-1$
	}

	public void setCourseName(String courseName) {
		addProperty("course_name", courseName); //$NON-NLS-1$
	}
}
