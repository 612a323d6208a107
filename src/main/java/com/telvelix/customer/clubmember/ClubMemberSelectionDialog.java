/*
 * Modal member-picking dialog over the POS window, kept as one lazily created instance. Its pane
 * reports back through the listener methods, which record the choice or a cancellation and dispose
 * the dialog. Callers then read getSelectedMember.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.ui.dialog.POSDialog;

public class ClubMemberSelectionDialog extends POSDialog implements ClubMemberSelectionListener {

	private Customer selectedMember;
	private static ClubMemberSelectionDialog instance;
	private ClubMemberSelectionPane clubMemberSelectionPane;

	private ClubMemberSelectionDialog() {

		super(Application.getPosWindow(), true);
		setTitle("Member Explorer");
		clubMemberSelectionPane = new ClubMemberSelectionPane(this);
		clubMemberSelectionPane.setCancelButtonVisible(true);
		add(clubMemberSelectionPane);
	}

	public Customer getSelectedMember() {
		return selectedMember;
	}

	@Override
	public void clubMemberSelected(Customer clubMember) {
		// Stored before dispose so the chosen member is still readable after the modal call
		// returns.
		this.selectedMember = clubMember;
		setCanceled(false);
		dispose();
	}

	public static ClubMemberSelectionDialog getInstance() {
		if (instance == null) {
			instance = new ClubMemberSelectionDialog();
		}

		// The instance is reused between openings, so each fetch clears the pane's previous
		// selection.
		instance.updateView();
		return instance;
	}

	private void updateView() {
		clubMemberSelectionPane.clearSelection();
	}

	@Override
	public void memberSelectionCanceled() {
		setCanceled(true);
		dispose();
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag) {
			clubMemberSelectionPane.setFocus();
		}
	}
}
