package com.pelbeno.orocust.ui.dialog;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;

import com.telvelix.model.Ticket;
import com.telvelix.model.User;

/**
 * Gives one ticket to the driver picked (the driver selection for a single order).
 */
public class AssignDriverDialog extends DriverSelectionDialog {

	public AssignDriverDialog(Frame parent) {
		super(parent);
	}

	public void setData(Ticket ticket, List<User> drivers) {
		// A null ticket is passed on as a null list, not as a list holding null.
		setData(ticket == null ? null : Collections.singletonList(ticket), drivers);
	}
}
