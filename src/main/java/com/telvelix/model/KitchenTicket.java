package com.telvelix.model;

import com.telvelix.model.base.BaseKitchenTicket;

public class KitchenTicket extends BaseKitchenTicket {
	private static final long serialVersionUID = 1L;

	public KitchenTicket() {
	}

	public KitchenTicket(String id) {
		super(id);
	}

	private transient Ticket parentTicket;
	private transient Printer printer;

	/**
	 * The ticket the kitchen ticket was made from, while it is at hand (not stored here).
	 */
	public Ticket getParentTicket() {
		return parentTicket;
	}

	public void setParentTicket(Ticket parentTicket) {
		this.parentTicket = parentTicket;
	}

	/**
	 * The printer or display the kitchen ticket goes to (not stored here).
	 */
	public Printer getPrinter() {
		return printer;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	public com.telvelix.model.ext.KitchenStatus getKitchenStatusValue() {
		return com.telvelix.model.ext.KitchenStatus.fromString(getStatus());
	}
}
