/*
 * Opens the table booking browser in a dialog sized to the whole screen. Both constructors require
 * the table booking permission before the action runs.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.model.UserPermission;
import com.telvelix.ui.dialog.POSDialog;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableBookingBrowser;

import java.awt.BorderLayout;
import java.awt.Toolkit;

public class ShowBookingAction extends PosAction {

	public ShowBookingAction() {
		super(Messages.getString("ShowBookingAction.0")); //$NON-NLS-1$
		setRequiredPermission(UserPermission.TABLE_BOOKING);
	}

	/**
	 * Gives the action a name only when background is true; the permission requirement is set in
	 * either case.
	 */
	public ShowBookingAction(boolean background, boolean requiredPermission) {
		// uses the table booking permission as the action's name
		if (background)
			putValue(PosAction.NAME, UserPermission.TABLE_BOOKING);

		setRequiredPermission(UserPermission.TABLE_BOOKING);
	}

	@Override
	public void execute() {
		// Every call builds a new dialog and browser, so no state carries over from one opening to
		// the next.
		POSDialog dialog = new POSDialog();
		TableBookingBrowser tableBookingBrowser = new TableBookingBrowser();
		dialog.add(tableBookingBrowser, BorderLayout.CENTER);
		dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		dialog.open();
	}
}
