package com.telvelix.ui.kitchendisplay;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;

import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.swing.PosButton;

/**
 * Offers the kitchen statuses (waiting, bump, dispatched, void) for an item; the one pressed is
 * the selected status.
 */
public class KitchenTicketStatusSelector extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless a button is pressed, for example when the dialog is closed.
	 */
	private KitchenStatus selectedStatus;

	public KitchenTicketStatusSelector(Frame parent) {
		super(parent, true);
		setLayout(new GridLayout(0, 1, 5, 5));
		for (KitchenStatus status : KitchenStatus.values()) {
			// Shows the enum constant's name.
			PosButton button = new PosButton(status.name());
			button.addActionListener(e -> {
				selectedStatus = status;
				// Hiding ends the modal show so the caller can read the status.
				setVisible(false);
			});
			add(button);
		}
	}

	public KitchenStatus getSelectedStatus() {
		return selectedStatus;
	}
}
