/*
 * Asks the user a three-way question with OK, No and Cancel buttons, each of which closes the
 * dialog. OK and No clear the canceled flag and set newCustomer to true or false. Cancel sets the
 * canceled flag and leaves newCustomer unchanged. A caller should check the canceled state before
 * reading createNewCustomer.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionDialog extends POSDialog {

	private JPanel buttonPanel;
	private PosButton okButton = new PosButton(OroCustMessages.getString("OptionDialog.0")); //$NON-NLS-1$
	private PosButton noButton = new PosButton(OroCustMessages.getString("OptionDialog.1")); //$NON-NLS-1$
	private PosButton cancelButton = new PosButton(POSConstants.CANCEL);
	/**
	 * This defaults to false and is only written by the OK and No handlers.
	 */
	private boolean newCustomer;

	public OptionDialog() {
		setTitle(OroCustMessages.getString("OptionDialog.2")); //$NON-NLS-1$
		initComponents();
		setResizable(false);
	}

	private void initComponents() {

		buttonPanel = new JPanel(new MigLayout("fill", "sg,fill", "")); //$NON-NLS-1$ //$NON-NLS-2$

		TitlePanel titlePanel = new TitlePanel();

		titlePanel.setTitle(OroCustMessages.getString("OptionDialog.6")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				newCustomer = true;
				setCanceled(false);
				dispose();
			}
		});
		noButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				newCustomer = false;
				setCanceled(false);
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel does not touch newCustomer, so after a cancel createNewCustomer still
				// returns its previous value.
				setCanceled(true);
				dispose();
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(noButton);
		buttonPanel.add(cancelButton);
		add(titlePanel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.CENTER);
	}

	/**
	 * This is only meaningful after the dialog has closed through OK or No.
	 */
	public boolean createNewCustomer() {
		return newCustomer;
	}

}
