package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;

/**
 * A dialog around an order info view.
 */
public class OrderInfoDialog extends POSDialog {
	private final OrderInfoView view;
	private boolean reorder;

	public OrderInfoDialog(OrderInfoView view) {
		super(Application.getPosWindow(), true);
		this.view = view;
		setTitle(POSConstants.TICKET_ID);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(view, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		PosButton btnClose = new PosButton(POSConstants.CLOSE);
		btnClose.addActionListener(e -> dispose());
		buttonPanel.add(btnClose);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public OrderInfoView getOrderInfoView() {
		return view;
	}

	public void updateView() {
		view.updateView();
	}

	/**
	 * Whether the user made a new order from the shown one here.
	 */
	public boolean isReorder() {
		return reorder;
	}
}
