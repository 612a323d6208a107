/*
 * Shows one button per order type in a single row, followed by a cancel button. Clicking a type
 * button stores that type and closes the dialog as not canceled, and cancel closes it as canceled.
 * Callers read the choice through getSelectedOrderType after the dialog closes.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.model.OrderType;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DeliveryOrderTypeSelectionDialog extends POSDialog
{

	/**
	 * Stays null until a type button is clicked, and so it is still null after cancel.
	 */
	private OrderType selectedOrderType;
	private List<OrderType> orderTypes;

	public DeliveryOrderTypeSelectionDialog(List<OrderType> orderTypes)
	{
		this.orderTypes = orderTypes;
		initComponents();
	}

	private void initComponents()
	{
		setTitle(OroCustMessages.getString("OrderTypeSelectionDialog.0"));
		setResizable(false);
		setLayout(new BorderLayout(5, 5));

		// GridLayout(1, 0) means one row whose columns grow with each added component; three types
		// plus cancel give four equal-width cells.
		JPanel panel = new JPanel(new GridLayout(1, 0, 10, 10));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		// A null list leaves the dialog with the cancel button alone.
		if (orderTypes != null)
		{
			for (OrderType orderType : orderTypes)
			{
				panel.add(new DeliveryOrderTypeButton(orderType));
			}
		}

		PosButton button = new PosButton(POSConstants.CANCEL_BUTTON_TEXT);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setCanceled(true);
				dispose();
			}
		});

		panel.add(button, "growx, span");

		add(panel);
	}

	public OrderType getSelectedOrderType()
	{
		return selectedOrderType;
	}

	/**
	 * Each button holds its own type and writes it into the outer dialog's selectedOrderType when
	 * clicked.
	 */
	private class DeliveryOrderTypeButton extends PosButton implements ActionListener
	{
		OrderType orderType;

		public DeliveryOrderTypeButton(OrderType orderType)
		{
			this.orderType = orderType;
			setText(orderType.getName());
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			selectedOrderType = orderType;
			setCanceled(false);
			dispose();
		}
	};
}
