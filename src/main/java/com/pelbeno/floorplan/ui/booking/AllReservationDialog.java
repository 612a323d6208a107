/*
 * A reservations dialog sized through PosUIManager from 1000 by 650. It holds a single
 * TableBookingBrowser that is set up with showButtonsForDialog and fills the center panel.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableBookingBrowser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AllReservationDialog extends POSDialog {

	public AllReservationDialog() {
		setSize(PosUIManager.getSize(1000, 650));
		buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout(5, 5));
		setTitle(Messages.getString("AllReservationDialog.0")); //$NON-NLS-1$

		// "fill" with 10-pixel insets, together with the "grow" constraint below, lets the browser
		// stretch to the full panel.
		JPanel centerPanel = new JPanel(new MigLayout("fill, ins 10 10 10 10"));
		TableBookingBrowser tableBookingBrowser = new TableBookingBrowser();
		tableBookingBrowser.showButtonsForDialog();

		centerPanel.add(tableBookingBrowser, "grow");

		add(centerPanel);

	}
}
