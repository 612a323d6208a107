/*
 * Offers actions on a single ticket chosen from a customer list view: order info, edit, settle,
 * close order, assign driver, or cancel. The five action buttons share this dialog as their
 * listener, and actionPerformed dispatches on the event source. Every dispatched action ends in
 * finishActivity, which marks the dialog canceled and disposes it. The customer list view is told
 * to close only when editing opened the ticket or order info reported a reorder. Several actions
 * reload the ticket by id first, so they work on stored data rather than the copy passed in.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.OrderServiceExtension;
import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.OrderInfoDialog;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.ui.views.SwitchboardView;
import com.telvelix.ui.views.order.DefaultOrderServiceExtension;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.view.CustomerListView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.logging.LogFactory;

public class TicketActivitySelectionDialog extends POSDialog implements ActionListener {
	private PosButton editTicketButton = new PosButton(POSConstants.EDIT_TICKET_BUTTON_TEXT);
	private PosButton orderInfoButton = new PosButton(POSConstants.ORDER_INFO_BUTTON_TEXT);
	private PosButton settleTicketButton = new PosButton(POSConstants.SETTLE_TICKET_BUTTON_TEXT);
	private PosButton closeOrderButton = new PosButton(POSConstants.CLOSE_ORDER_BUTTON_TEXT);
	private PosButton assignDriverButton = new PosButton(POSConstants.ASSIGN_DRIVER_BUTTON_TEXT);
	private JPanel contentPanel;
	private Ticket ticket;
	private CustomerListView customerListView;

	public TicketActivitySelectionDialog(Ticket ticket, CustomerListView customerListView) {
		setLayout(new BorderLayout(5, 5));

		setTitle(OroCustMessages.getString("TicketActivitySelectionDialog.0")); //$NON-NLS-1$
		setResizable(false);

		this.ticket = ticket;
		this.customerListView = customerListView;

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(OroCustMessages.getString("TicketActivitySelectionDialog.1") + ticket.getId().toString()); //$NON-NLS-1$

		contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel buttonPanel = new JPanel(new MigLayout("fill,inset 0", "sg,fill", "")); //$NON-NLS-1$ //$NON-NLS-2$

		// The "!" in each MigLayout constraint makes the scaled width and height fixed, so all six
		// buttons are the same size.
		int width = PosUIManager.getSize(150);
		int height = PosUIManager.getSize(130);

		buttonPanel.add(orderInfoButton, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buttonPanel.add(editTicketButton, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buttonPanel.add(settleTicketButton, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buttonPanel.add(closeOrderButton, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buttonPanel.add(assignDriverButton, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		editTicketButton.addActionListener(this);
		orderInfoButton.addActionListener(this);
		settleTicketButton.addActionListener(this);
		closeOrderButton.addActionListener(this);
		assignDriverButton.addActionListener(this);

		PosButton btnCancel = new PosButton(POSConstants.CANCEL.toUpperCase());
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setCanceled(true);
				dispose();
			}
		});
		buttonPanel.add(btnCancel, "grow,w " + width + "!,h " + height + "!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		contentPanel.add(buttonPanel, BorderLayout.CENTER);

		add(contentPanel);
	}

	/**
	 * finish is true only when the edit succeeded. The dialog closes after any action, including
	 * one that failed or was declined.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		boolean finish = false;
		if (source == editTicketButton) {
			if (editSelectedTicket()) {
				finish = true;
			}
		}
		else if (source == orderInfoButton) {
			showOrderInfo();
		}
		else if (source == settleTicketButton) {
			settleTicket();
		}
		else if (source == closeOrderButton) {
			doCloseOrder();
		}
		else if (source == assignDriverButton) {
			doAssignDriver();
		}
		finishActivity(finish);
	}

	protected void doCloseOrder() {
		// Reloading picks up payments made since the list was shown, and the reloaded ticket
		// replaces the field.
		ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());

		// The order may be closed only when the due amount is zero to the cent.
		if (!NumberUtil.isZero(ticket.getDueAmount())) {
			POSMessageDialog.showError(this, OroCustMessages.getString("SwitchboardView.5")); //$NON-NLS-1$
			return;
		}

		int option = JOptionPane.showOptionDialog(Application.getPosWindow(), OroCustMessages.getString("SwitchboardView.6") + ticket.getId() + OroCustMessages.getString("SwitchboardView.7"), POSConstants.CONFIRM, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
		// Any result other than OK, including closing the prompt window, leaves the order open.
		if (option != JOptionPane.OK_OPTION) {
			return;
		}
		OrderController.closeOrder(ticket);
	}

	protected void doAssignDriver() {
		try {
			// Only delivery orders may get a driver. If one is already assigned, the user must
			// confirm the reassignment.
			if (!ticket.getOrderType().isDelivery()) {
				POSMessageDialog.showError(this, OroCustMessages.getString("SwitchboardView.8")); //$NON-NLS-1$
				return;
			}
			if (ticket.getAssignedDriver() != null) {
				int option = JOptionPane.showOptionDialog(Application.getPosWindow(), OroCustMessages.getString("SwitchboardView.9"), //$NON-NLS-1$
						POSConstants.CONFIRM, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// If no OrderServiceExtension plugin is registered, the default extension does the
			// assignment, and this dialog's assign button is disabled.
			OrderServiceExtension plugin = (OrderServiceExtension) ExtensionManager.getPlugin(OrderServiceExtension.class);
			if (plugin == null) {
				assignDriverButton.setEnabled(false);
				plugin = new DefaultOrderServiceExtension();
			}
			plugin.assignDriver(ticket.getId());

		}
		catch (Exception e1) {
			// A failure is printed, shown to the user and logged under the SwitchboardView logger.
			e1.printStackTrace();
			POSMessageDialog.showError(this, e1.getMessage());
			LogFactory.getLog(SwitchboardView.class).error(e1);
		}
	}

	/**
	 * Returns true when the order view was opened. A PosException shows its message and returns
	 * false. Any other exception shows its details and returns true, so the caller also closes the
	 * customer list view.
	 */
	private boolean editSelectedTicket() {
		try {
			if (openTicketForEditing(ticket))
				return true;
			return false;
		}
		catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
			return true;
		}
	}

	/**
	 * A paid ticket is not opened, and the method returns false. An unpaid ticket is loaded in
	 * full, made the order view's current ticket, and the root view switches to ORDER_VIEW.
	 */
	private boolean openTicketForEditing(Ticket ticket) {
		if (ticket.isPaid()) {
			POSMessageDialog.showMessage(this, ""); //$NON-NLS-1$
		}
		else {
			Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			OrderView.getInstance().setCurrentTicket(fullTicket);

			RootView.getInstance().showView("ORDER_VIEW"); //$NON-NLS-1$
			return true;
		}
		return false;
	}

	private void settleTicket() {
		try {
			// check cash drawer
			if (!POSUtil.checkDrawerAssignment())
				return;

			// The settle action runs directly with a null event, using this dialog's ticket.
			new SettleTicketAction(ticket).actionPerformed(null);

		}
		catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void showOrderInfo() {
		try {
			// OrderInfoView takes a list, so the freshly loaded ticket is wrapped in one.
			List openTickets = new ArrayList();
			openTickets.add(TicketDAO.getInstance().loadFullTicket(ticket.getId()));
			OrderInfoView view = new OrderInfoView(openTickets);
			OrderInfoDialog dialog = new OrderInfoDialog(view);
			dialog.setSize(400, 600);
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.setLocationRelativeTo(Application.getPosWindow());
			dialog.setVisible(true);
			// On a reorder, this closes the customer list view and this dialog. actionPerformed
			// then calls finishActivity(false), which only sets the canceled flag and disposes
			// again.
			if (dialog.isReorder()) {
				finishActivity(true);
			}
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}

	}

	/**
	 * Whatever the action, the dialog ends canceled and disposed. closeDialog is called on the
	 * customer list view only when finish is true.
	 */
	private void finishActivity(boolean finish) {
		if (finish) {
			customerListView.closeDialog(finish);
		}
		setCanceled(true);
		dispose();
	}
}
