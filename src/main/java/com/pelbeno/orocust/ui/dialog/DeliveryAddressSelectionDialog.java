/*
 * Lists the given addresses, skipping any whose address text is null or empty, and stores the
 * selected one when Select is pressed. Cancel marks the dialog canceled instead. The Customer
 * constructor copies the saved addresses into a list and delegates, and a null collection gives an
 * empty list.
 */
package com.pelbeno.orocust.ui.dialog;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.model.Customer;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSDialog;

/**
 * Modal picker over delivery addresses: a customer's saved ones, or the places a map search found.
 * Read getSelectedAddress only after the dialog closes and was not canceled.
 */
public class DeliveryAddressSelectionDialog extends POSDialog {
	private final DefaultListModel<DeliveryAddress> listModel = new DefaultListModel<>();
	private final JList<DeliveryAddress> addressList = new JList<>(listModel);
	private DeliveryAddress selectedAddress;

	public DeliveryAddressSelectionDialog(Customer customer) {
		// The customer's address collection becomes a new list for the List constructor; null is
		// passed on as null.
		this(customer.getDeliveryAddresses() == null ? null : new java.util.ArrayList<>(customer.getDeliveryAddresses()));
	}

	public DeliveryAddressSelectionDialog(List<DeliveryAddress> addresses) {
		setLayout(new BorderLayout(5, 5));
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		if (addresses != null) {
			for (DeliveryAddress address : addresses) {
				// Entries with no address text are dropped, so neither a saved address nor a map
				// result shows as a blank row.
				if (address.getAddress() != null && !address.getAddress().isEmpty()) {
					listModel.addElement(address);
				}
			}
		}
		// A fixed cell height lets the list skip measuring each entry to size its row.
		addressList.setFixedCellHeight(60);
		mainPanel.add(new JScrollPane(addressList), BorderLayout.CENTER);

		PosButton selectButton = new PosButton(OroCustMessages.getString("DeliveryInstructionSelectionDialog.3")); //$NON-NLS-1$
		selectButton.addActionListener(e -> {
			// If nothing is selected, the press is ignored and the dialog stays open.
			selectedAddress = addressList.getSelectedValue();
			if (selectedAddress == null) {
				return;
			}
			// The canceled flag is cleared only here, which is how callers tell a real choice from
			// Cancel.
			setCanceled(false);
			dispose();
		});
		PosButton cancelButton = new PosButton(POSConstants.CANCEL.toUpperCase());
		cancelButton.addActionListener(e -> {
			// Cancel flags the dialog as canceled and closes it without touching selectedAddress.
			setCanceled(true);
			dispose();
		});
		TransparentPanel buttonBar = new TransparentPanel();
		buttonBar.add(selectButton);
		buttonBar.add(cancelButton);
		mainPanel.add(buttonBar, BorderLayout.SOUTH);
		add(mainPanel);
	}

	public DeliveryAddress getSelectedAddress() {
		return selectedAddress;
	}
}
