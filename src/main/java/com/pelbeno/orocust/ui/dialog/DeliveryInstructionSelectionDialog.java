/*
 * Lists a customer's delivery instructions that have notes and lets the user pick one or cancel.
 * The constructor builds the Swing components first and then fills the list model from the
 * customer. The select handler stores the highlighted instruction and closes the dialog as not
 * canceled, and the caller reads the choice through getSelectedInstruction. A delete handler asks
 * for confirmation and then removes the highlighted instruction through the DAO and then from the
 * list model.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.Customer;
import com.telvelix.model.DeliveryInstruction;
import com.telvelix.model.dao.DeliveryInstructionDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class DeliveryInstructionSelectionDialog extends POSDialog {
	private JList<DeliveryInstruction> instructionList;
	
	private DefaultListModel<DeliveryInstruction> listModel;

	private DeliveryInstruction selectedInstruction;
	
	private JPanel mainPanel;

	Customer customer;

	public DeliveryInstructionSelectionDialog(Customer customer) {
		this.customer = customer;
		// initComponents creates listModel, so it has to run before the loop below; reversing the
		// order would make addElement run on a null model.
		initComponents();
		for (DeliveryInstruction instruction  : customer.getDeliveryInstructions()) {
			// Only instructions with at least one character of notes are listed, so notes of ""
			// are dropped while notes of " " are still shown.
			if(instruction.getNotes().isEmpty()) {
				continue;
			}
			listModel.addElement(instruction);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		this.setLayout(new BorderLayout(5, 5));
		mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		listModel = new DefaultListModel<DeliveryInstruction>();
		JScrollPane scrollPane = new JScrollPane();
		instructionList = new JList<DeliveryInstruction>(listModel);
		// Every row gets the same 60-pixel height whatever the instruction's text, which keeps
		// rows large enough to touch.
		instructionList.setFixedCellHeight(60);
		instructionList.setFocusable(true);
		scrollPane.setViewportView(instructionList);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		add(mainPanel);
		// createButtons adds its bar to mainPanel, so mainPanel must already exist when this runs.
		createButtons();
	}

	private void createButtons() {
		PosButton addButton = new PosButton(OroCustMessages.getString("DeliveryInstructionSelectionDialog.0"));
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String input = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryInstructionSelectionDialog.1"));
					// showInputDialog returns null when the prompt is cancelled or closed; in that
					// case an error message is shown and nothing else happens.
					if (input == null) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryInstructionSelectionDialog.2"));
						return;//cancel pushed
					}
				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}

		});

		PosButton selectButton = new PosButton(OroCustMessages.getString("DeliveryInstructionSelectionDialog.3"));
		selectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {

					// getSelectedValue gives null when no row is highlighted, so this path can
					// close the dialog as not canceled with a null selection.
					selectedInstruction = instructionList.getSelectedValue();
					setCanceled(false);
					dispose();

				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}

		});

		PosButton deleteButton = new PosButton(POSConstants.DELETE.toUpperCase());
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The highlighted item is recorded before the confirmation, so answering No
					// still leaves selectedInstruction set to it.
					selectedInstruction = instructionList.getSelectedValue();
					int option = POSMessageDialog.showYesNoQuestionDialog(DeliveryInstructionSelectionDialog.this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
					if (option != JOptionPane.YES_OPTION) {
						return;
					}
					// The database delete runs before the list removal; if the DAO throws, the
					// item stays in the list and the error is shown.
					new DeliveryInstructionDAO().delete(selectedInstruction);
					listModel.removeElement(selectedInstruction);
				} catch (Exception e1) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
				}
			}
		});
		PosButton cancelButton = new PosButton(POSConstants.CANCEL.toUpperCase());
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel does not reset selectedInstruction, so a value recorded earlier by the
				// delete handler is still returned.
				setCanceled(true);
				dispose();
			}
		});

		// The bar at the bottom of mainPanel carries the select and cancel buttons.
		TransparentPanel buttonBar = new TransparentPanel();
		buttonBar.add(selectButton);
		buttonBar.add(cancelButton);

		mainPanel.add(buttonBar, BorderLayout.SOUTH);
	}

	public DeliveryInstruction getSelectedInstruction() {
		return selectedInstruction;
	}

}
