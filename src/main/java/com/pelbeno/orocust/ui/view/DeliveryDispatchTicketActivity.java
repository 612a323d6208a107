/*
 * A Swing panel for dispatching delivery tickets: it shows tickets of one order type in a
 * DeliveryDispatchTicketListView, with buttons to create, edit, inspect, send to the kitchen, tip,
 * assign or unassign drivers, settle and close them. Nine buttons route through actionPerformed to
 * private handlers; close order and settle ticket have their own listeners. Each handler reads the
 * selection from the list view, usually reloads the full ticket from TicketDAO, opens a modal
 * dialog and saves the result. Each handler that changes tickets then refreshes the list. The
 * shared state is the list view and the orderType field, and setVisible turns the list's automatic
 * update checks on and off with the panel.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.ITicketList;
import com.telvelix.POSConstants;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TicketListUpdateListener;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.PasswordEntryDialog;
import com.telvelix.ui.dialog.SendToKitchenOptionSelectionDialog;
import com.telvelix.ui.views.OrderInfoDialog;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.ui.views.order.OrderController;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.payment.GratuityInputDialog;
import com.telvelix.ui.views.payment.SettleTicketDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.TicketAlreadyExistsException;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.dialog.DeliveryOrderTypeSelectionDialog;
import com.pelbeno.orocust.ui.dialog.DeliverySelectionDialog;
import com.pelbeno.orocust.ui.dialog.DeliveryTicketSelectionDialog;
import com.pelbeno.orocust.ui.dialog.DriverSelectionDialog;
import com.pelbeno.orocust.ui.dialog.KitchenStatusDialog;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * Doubles as the ticket source for shared actions through ITicketList and as a listener on its own
 * list view.
 */
public class DeliveryDispatchTicketActivity extends JPanel implements ITicketList, TicketListUpdateListener, ActionListener {

	private PosButton newTicketButton;
	private PosButton editTicketButton;
	private PosButton orderInfoButton;
	private PosButton kitchenStatusButton;
	private PosButton sendToKitchenButton;

	private PosButton deliverySelectionButton;
	private PosButton assignDriverButton;
	private PosButton unassignDriverButton;
	private PosButton closeOrderButton;
	private PosButton settleTicketButton;
	/**
	 * May be null; in that case createDeliveryTicket asks the user to choose among the delivery
	 * order types, or picks the only one.
	 */
	private OrderType orderType;
	private DeliveryDispatchTicketListView ticketListView;

	private PosButton cancelButton;
	private PosButton gratuityButton;

	/**
	 * The list is loaded once here, after the layout exists, so the panel never shows empty before
	 * its first refresh.
	 */
	public DeliveryDispatchTicketActivity(OrderType orderType) {
		this.orderType = orderType;
		setLayout(new BorderLayout());
		buildLayout();
		// Orientation follows the default locale, so buttons and list mirror in right-to-left
		// locales.
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		updateTicketList();
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

		ticketListView = new DeliveryDispatchTicketListView();
		ticketListView.setOrderType(orderType);
		// Registers this panel so the list view can notify it; ticketListUpdated is empty, so
		// these notifications change nothing here.
		ticketListView.addTicketListUpateListener(this);

		JPanel nonSelectedItemsPanel = new JPanel(new BorderLayout(5, 5));
		TitledBorder border = BorderFactory.createTitledBorder(null, OroCustMessages.getString("DeliveryDispatchTicketActivity.0"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION);

		// Must run before the two addActionListener calls below, because createButtonPanel is
		// where closeOrderButton and settleTicketButton are created.
		JPanel bottomPanel = createButtonPanel();

		nonSelectedItemsPanel.setBorder(BorderFactory.createCompoundBorder(border, new EmptyBorder(2, 2, 2, 2)));
		nonSelectedItemsPanel.add(ticketListView, BorderLayout.CENTER);
		nonSelectedItemsPanel.add(bottomPanel, BorderLayout.SOUTH);

		closeOrderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCloseOrder();
			}
		});

		// Settling needs exactly one open ticket; getFirstSelectedTicket has already shown a
		// message when this returns early.
		settleTicketButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Ticket selectedTicket = getFirstSelectedTicket();
				if (selectedTicket == null) {
					return;
				}
				SettleTicketAction action = new SettleTicketAction(selectedTicket);
				action.actionPerformed(e);

			}
		});

		centerPanel.add(nonSelectedItemsPanel, BorderLayout.CENTER);
		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Builds the button strip and wires nine buttons to this panel's actionPerformed; the add
	 * order below, not the creation order, sets their order on screen.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonContainer = new JPanel(new BorderLayout(5, 5));

		JPanel buttonGroupPanel = new JPanel(new MigLayout("hidemode 3, fill, ins 0", "fill, grow", ""));
		JPanel buttonPanel = new JPanel(new MigLayout("fillx"));
		newTicketButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.2"));
		editTicketButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.3"));
		orderInfoButton = new PosButton(POSConstants.ORDER_INFO_BUTTON_TEXT);

		kitchenStatusButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.4"));
		sendToKitchenButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.5"));
		gratuityButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.6"));
		deliverySelectionButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.7"));
		assignDriverButton = new PosButton(POSConstants.ASSIGN_DRIVER_BUTTON_TEXT);
		unassignDriverButton = new PosButton(OroCustMessages.getString("DeliveryDispatchTicketActivity.8"));
		closeOrderButton = new PosButton(POSConstants.CLOSE_ORDER_BUTTON_TEXT);
		settleTicketButton = new PosButton(POSConstants.SETTLE_TICKET_BUTTON_TEXT);

		newTicketButton.addActionListener(this);
		editTicketButton.addActionListener(this);
		orderInfoButton.addActionListener(this);
		kitchenStatusButton.addActionListener(this);
		sendToKitchenButton.addActionListener(this);

		deliverySelectionButton.addActionListener(this);
		assignDriverButton.addActionListener(this);
		unassignDriverButton.addActionListener(this);
		gratuityButton.addActionListener(this);

		buttonPanel.add(orderInfoButton, "grow");
		buttonPanel.add(kitchenStatusButton, "grow");
		buttonPanel.add(sendToKitchenButton, "grow");
		buttonPanel.add(gratuityButton, "grow");
		buttonPanel.add(newTicketButton, "grow");
		buttonPanel.add(editTicketButton, "grow");
		buttonPanel.add(deliverySelectionButton, "grow");
		buttonPanel.add(settleTicketButton, "grow");
		buttonPanel.add(closeOrderButton, "grow");
		buttonPanel.add(assignDriverButton, "grow");
		buttonPanel.add(unassignDriverButton, "grow");

		buttonGroupPanel.add(buttonPanel);

		// Starts hidden and is never shown in this class; when visible it closes the enclosing POS
		// dialog as canceled.
		cancelButton = new PosButton(POSConstants.CANCEL.toUpperCase());
		cancelButton.setPreferredSize(new Dimension(78, 0));

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeParentDialog(false);
			}
		});
		cancelButton.setVisible(false);

		buttonContainer.add(buttonGroupPanel);
		buttonContainer.add(cancelButton, BorderLayout.EAST);

		return buttonContainer;
	}

	/**
	 * Tries the logged-in user first and, if they may not close the ticket, asks for another
	 * user's password. canCloseTicket already closes the ticket when it returns true, so both
	 * successful branches just return. The refusal message appears only when the second user is
	 * also rejected. Cancelling the password prompt returns without a message.
	 */
	private void closeTicketAfterAuth(Ticket ticket) {
		User currentUser = Application.getCurrentUser();
		User ticketDriver = ticket.getAssignedDriver();
		boolean authorized = canCloseTicket(ticket, currentUser, ticketDriver);
		if (!authorized) {
			User selectedUser = PasswordEntryDialog.getUser(Application.getPosWindow(), OroCustMessages.getString("OrderWithCustomerService.2"), OroCustMessages.getString("OrderWithCustomerService.3"));
			if (selectedUser == null) {
				return;
			}
			if (canCloseTicket(ticket, selectedUser, ticketDriver)) {
				return;
			}
		} else {
			return;
		}

		POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.20"));
	}

	/**
	 * Closes the ticket when allowed and reports whether it was. Administrators and managers may
	 * always close. Otherwise the assigned driver may close, or the owner when no driver is set.
	 * True means permission was granted, not that the ticket was closed, because closeTicket still
	 * stops if settlement is declined.
	 */
	private boolean canCloseTicket(Ticket ticket, User currentUser, User driver) {
		if (currentUser.isAdministrator() || currentUser.isManager()) {
			closeTicket(ticket);
			return true;
		} else if (driver != null && currentUser.equals(driver)) {
			closeTicket(ticket);
			return true;
		} else if (driver == null && currentUser.equals(ticket.getOwner())) {
			closeTicket(ticket);
			return true;
		}
		return false;
	}

	/**
	 * Closes only when settleTicketIfDue returns a ticket, so a ticket with a balance still owing
	 * stays open.
	 */
	private void closeTicket(Ticket ticket) {
		Ticket paidTicket = settleTicketIfDue(ticket);
		if (paidTicket != null) {
			TicketDAO.closeOrders(paidTicket);
		}
	}

	/**
	 * With exactly one ticket selected, only that ticket is handled through the password check. No
	 * selection or several selected tickets lead to the bulk path below, which uses the list's
	 * full contents.
	 */
	protected void doCloseOrder() {
		Ticket ticket = getSelectedTicket();
		User currentUser = Application.getCurrentUser();

		List<Ticket> paidTickets = new ArrayList<Ticket>();
		if (ticket != null) {
			closeTicketAfterAuth(ticket);
			updateTicketList();
			return;
		}
		List<Ticket> tickets = ticketListView.getTickets();
		if (tickets == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.21"));
			return;
		}

		List<Ticket> currentUserClosableTickets = new ArrayList<Ticket>();
		for (Ticket t : tickets) {
			// Applies the same permission rules as canCloseTicket, but without closing anything
			// and without asking for another user; the owner is matched by id here.
			if (currentUser.isAdministrator() || currentUser.isManager()) {
				currentUserClosableTickets.add(t);
				continue;
			}
			User owner = t.getOwner();
			User assignedDriver = t.getAssignedDriver();
			if (assignedDriver != null && currentUser.equals(assignedDriver)) {
				currentUserClosableTickets.add(t);
			} else if (assignedDriver == null && owner.getId().equals(currentUser.getId())) {
				currentUserClosableTickets.add(t);
			}
		}

		// Also shown when the list has tickets but none that this user may close.
		if (currentUserClosableTickets.isEmpty()) {
			POSMessageDialog.showMessage(OroCustMessages.getString("DeliveryDispatchTicketActivity.21"));
			return;
		}

		DeliveryTicketSelectionDialog dialog = new DeliveryTicketSelectionDialog(currentUserClosableTickets);
		dialog.setTitle(OroCustMessages.getString("DeliveryDispatchTicketActivity.23"));
		dialog.setCaption(OroCustMessages.getString("DeliveryDispatchTicketActivity.24"));
		dialog.openFullScreen();

		if (dialog.isCanceled()) {
			return;
		}

		// Each selected ticket is settled one at a time, and only those that come back paid, or
		// had nothing due, are kept. Closing then needs one more confirmation that covers all of
		// them.
		List<Ticket> selectedTickets = dialog.getSelectedTickets();
		for (Ticket t : selectedTickets) {
			Ticket paidTicket = settleTicketIfDue(t);
			if (paidTicket != null) {
				paidTickets.add(paidTicket);
			}
		}

		if (paidTickets == null || paidTickets.size() == 0) {
			return;
		}

		int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.25"), OroCustMessages.getString("DeliveryDispatchTicketActivity.26"));

		if (option == JOptionPane.YES_OPTION) {
			TicketDAO.closeOrders(paidTickets.toArray(new Ticket[paidTickets.size()]));
		}

		updateTicketList();
	}

	/**
	 * Returns the ticket to close, or null to skip it. With nothing due, for example a due amount
	 * of 0, the same instance comes back without a reload. With 12.50 due, the user confirms, a
	 * cash drawer must be assigned, and the settle dialog works on a freshly loaded full ticket.
	 * That ticket is returned only if it ends up fully paid.
	 */
	private Ticket settleTicketIfDue(Ticket ticket) {
		if (ticket.getDueAmount() > 0) {
			int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), OroCustMessages.getString("SwitchboardView.6") + ticket.getId() + OroCustMessages.getString("DeliveryDispatchTicketActivity.28"), OroCustMessages.getString("OrderWithCustomerService.9"));

			if (option != JOptionPane.YES_OPTION) {
				return null;
			}

			if (!POSUtil.checkDrawerAssignment()) {
				return null;
			}

			Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			SettleTicketDialog settleTicketDialog = new SettleTicketDialog(fullTicket, Application.getCurrentUser());
			settleTicketDialog.setSize(Application.getPosWindow().getSize());
			settleTicketDialog.setDefaultCloseOperation(SettleTicketDialog.DISPOSE_ON_CLOSE);
			settleTicketDialog.openUndecoratedFullScreen();

			if (settleTicketDialog.isCanceled()) {
				return null;
			}

			// A partial payment leaves the ticket unpaid, so it is skipped even though the dialog
			// was not canceled.
			if (!fullTicket.isPaid()) {
				return null;
			}
			return fullTicket;
		}
		return ticket;
	}

	/**
	 * Unlike most handlers, this one accepts several selected tickets. It loads each in full so
	 * the info view shows all its items.
	 */
	private void showOrderInfo() {
		List<Ticket> tickets = ticketListView.getSelectedTickets();
		try {
			if (tickets.size() == 0) {
				POSMessageDialog.showMessage(OroCustMessages.getString("DeliveryDispatchTicketActivity.30"));
				return;
			}

			List<Ticket> fullTickets = new ArrayList<Ticket>();
			for (int i = 0; i < tickets.size(); i++) {
				Ticket ticket = tickets.get(i);
				Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());

				fullTickets.add(fullTicket);
			}

			OrderInfoView v = new OrderInfoView(fullTickets);
			OrderInfoDialog orderInfoDialog = new OrderInfoDialog(v);

			orderInfoDialog.updateView();
			orderInfoDialog.pack();
			// The height comes from PosUIManager's scaling of 650, and the width is the packed
			// width plus 50.
			orderInfoDialog.setSize(orderInfoDialog.getSize().width + 50, PosUIManager.getSize(650));
			orderInfoDialog.setLocationRelativeTo(Application.getPosWindow());
			orderInfoDialog.setVisible(true);
			// Choosing reorder in the info dialog closes the enclosing POS dialog so the order
			// screen can take over.
			if (orderInfoDialog.isReorder()) {
				closeParentDialog(true);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Edits delivery address, pickup flag and extra info for one open ticket. Tickets whose order
	 * type is not a delivery type are ignored without a message.
	 */
	private void showDeliveryDetails() {
		Ticket ticket = getFirstSelectedTicket();
		if (ticket == null) {
			return;
		}

		// Fills the selected instance in place, so the values passed to the dialog below come from
		// the full ticket.
		TicketDAO.getInstance().loadFullTicket(ticket);

		Customer customer = null;
		if (ticket.getCustomerId() != null) {
			customer = CustomerDAO.getInstance().findById(ticket.getCustomerId());
		}

		OrderType orderType = ticket.getOrderType();
		if (!orderType.isDelivery()) {
			return;
		}
		DeliverySelectionDialog dialog = new DeliverySelectionDialog(Application.getPosWindow(), ticket, orderType, customer);
		dialog.setLocationRelativeTo(Application.getPosWindow());
		if (customer != null) {
			dialog.setRecipientName(customer.getName());
		}
		dialog.setCustomerWillPickUp(ticket.isCustomerWillPickup());
		dialog.setDeliveryAddress(ticket.getDeliveryAddress());
		dialog.setExtraDeliveryInfo(ticket.getExtraDeliveryInfo());
		dialog.setTicket(ticket);
		dialog.openUndecoratedFullScreen();

		if (dialog.isCanceled()) {
			return;
		}
		// The dialog is expected to have written its values into the ticket; they are persisted
		// only when it was not canceled.
		OrderController.saveOrder(ticket);
		updateTicketList();
	}

	/**
	 * Returns false only when there is no single open ticket or the ticket is already paid. An
	 * exception is shown and still counts as true, so actionPerformed then closes the parent
	 * dialog.
	 */
	private boolean editSelectedTicket() {
		Ticket selectedTicket = getFirstSelectedTicket();
		if (selectedTicket == null) {
			return false;
		}

		try {

			boolean opened = openTicketInOrderView(selectedTicket);
			if (!opened) {
				return false;
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
		updateTicketList();
		return true;
	}

	/**
	 * Paid tickets cannot be reopened for editing. Otherwise the full ticket becomes the order
	 * view's current ticket, and the root view switches to it by the name "ORDER_VIEW".
	 */
	private boolean openTicketInOrderView(Ticket selectedTicket) {
		if (selectedTicket.isPaid()) {
			POSMessageDialog.showMessage(this, OroCustMessages.getString("SwitchboardView.14"));
			return false;
		}
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(selectedTicket.getId());
		OrderView.getInstance().setCurrentTicket(fullTicket);
		RootView.getInstance().showView("ORDER_VIEW");
		return true;
	}

	/**
	 * The edit button is enabled only when the user type's permissions include CREATE_TICKET. If
	 * the user has no type or the type has no permission set, the button keeps its current state.
	 */
	public void updateView() {
		UserType userType = Application.getCurrentUser().getType();

		if (userType != null) {
			Set<UserPermission> permissions = userType.getPermissions();
			if (permissions != null) {
				editTicketButton.setEnabled(false);

				for (UserPermission userPermission : permissions) {
					if (userPermission.equals(UserPermission.CREATE_TICKET)) {
						editTicketButton.setEnabled(true);
					}
				}
			}
		}
		updateTicketList();
	}

	/**
	 * A logged-in driver is always assigned to themself without a dialog. Otherwise the driver
	 * list must not be empty, and null means no driver was chosen.
	 */
	private User selectDriver() {
		User currentUser = Application.getCurrentUser();
		if (currentUser.isDriver()) {
			return currentUser;
		}
		List<User> drivers = UserDAO.getInstance().findDrivers();
		if (drivers == null || drivers.size() == 0) {
			POSMessageDialog.showError(Application.getPosWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.31"));
			return null;
		}
		DriverSelectionDialog dialog = new DriverSelectionDialog(Application.getPosWindow());
		dialog.setSize(550, 450);
		dialog.setData(null, drivers);
		dialog.setLocationRelativeTo(Application.getPosWindow());
		dialog.setVisible(true);
		if (dialog.isCanceled()) {
			return null;
		}
		return dialog.getSelectedDriver();
	}

	/**
	 * Keeps tickets that are neither customer pickups nor dispatched. Tickets that already have a
	 * driver are not filtered out, so the bulk dialog can reassign them.
	 */
	private List<Ticket> getUnassignedTickets() {
		List<Ticket> tickets = new ArrayList<Ticket>();
		List<Ticket> ticketList = ticketListView.getTickets();
		for (Ticket t : ticketList) {
			if (t.isCustomerWillPickup() || isDispatched(t)) {
				continue;
			}
			tickets.add(t);
		}
		return tickets;
	}

	/**
	 * A ticket counts as dispatched once its "OUT_AT" property is set to any non-empty text; a
	 * missing property or an empty one means not dispatched.
	 */
	private boolean isDispatched(Ticket t) {
		if (StringUtils.isNotEmpty(t.getProperty("OUT_AT"))) {
			return true;
		}
		return false;
	}

	/**
	 * With one ticket selected, it is checked first and the driver is chosen after. With no
	 * selection or several selected, the driver is chosen first and the tickets are then picked
	 * from the unassigned list. An empty pick returns without a message.
	 */
	protected void doAssignDriver() {
		try {
			List<Ticket> selectedTickets = new ArrayList<Ticket>();
			User selectedDriver = null;
			Ticket ticket = getSelectedTicket();
			if (ticket == null) {
				selectedDriver = selectDriver();
				if (selectedDriver == null) {
					return;
				}

				List<Ticket> unassignedTickets = getUnassignedTickets();

				DeliveryTicketSelectionDialog dialog = new DeliveryTicketSelectionDialog(unassignedTickets);
				dialog.setTitle(OroCustMessages.getString("DeliveryDispatchTicketActivity.33"));
				dialog.setCaption(OroCustMessages.getString("DeliveryDispatchTicketActivity.34"));
				dialog.openFullScreen();

				if (dialog.isCanceled()) {
					return;
				}
				selectedTickets = dialog.getSelectedTickets();
			} else {
				if (ticket.isCustomerWillPickup()) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.32"));
					return;
				}
				if (warnIfDispatched(ticket)) {
					return;
				}
				selectedDriver = selectDriver();
				if (selectedDriver == null) {
					return;
				}
				selectedTickets.add(ticket);
			}

			if (selectedTickets.size() == 0) {
				return;
			}

			// Each ticket is filled in full before saving so the update does not write a partial
			// ticket. A receipt is then printed for each assignment.
			for (Ticket t : selectedTickets) {
				TicketDAO.getInstance().loadFullTicket(t);
				t.setAssignedDriver(selectedDriver);
				TicketDAO.getInstance().saveOrUpdate(t);
				ReceiptPrintService.printTicket(t);
			}
			selectedTickets.clear();
			updateTicketList();

			// The single-ticket path names the ticket's display number; the bulk path shows a
			// general confirmation.
			if (ticket != null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.35") + ticket.getNumberToDisplay());
			} else {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.36"));
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	protected void doUnassignDriver() {
		try {
			Ticket ticket = getFirstSelectedTicket();
			if (ticket == null) {
				return;
			}

			// Reloads in place so the pickup, dispatch and driver checks below see stored values
			// rather than the list's copy.
			TicketDAO.getInstance().loadFullTicket(ticket);
			if (ticket.isCustomerWillPickup()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.37"));
				return;
			}
			if (warnIfDispatched(ticket)) {
				return;
			}

			if (ticket.getAssignedDriver() == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.38") + ticket.getId() + OroCustMessages.getString("DeliveryDispatchTicketActivity.39"));
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.40"), OroCustMessages.getString("DeliveryDispatchTicketActivity.41"));

			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			ticket.setAssignedDriver(null);

			TicketDAO.getInstance().saveOrUpdate(ticket);
			updateTicketList();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.42") + ticket.getId());
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	/**
	 * Shows the dispatched warning and returns true so callers can stop; driver changes are
	 * refused once a ticket is out.
	 */
	private boolean warnIfDispatched(Ticket ticket) {
		if (isDispatched(ticket)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.43") + OroCustMessages.getString("DeliveryDispatchTicketActivity.44"));
			return true;
		}
		return false;
	}

	/**
	 * A tip can be added only to a ticket with an assigned driver. The amount entered is added to
	 * any existing gratuity, so 2.00 already present plus 3.00 entered gives 5.00. The ticket is
	 * reloaded after the dialog, and its price is recalculated so totals include the new gratuity
	 * before saving.
	 */
	private void addGratuity() {
		try {
			Ticket ticket = getFirstSelectedTicket();
			if (ticket == null) {
				return;
			}

			if (ticket.getAssignedDriver() == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.45"));
				return;
			}

			GratuityInputDialog gratuityInputDialog = new GratuityInputDialog();
			gratuityInputDialog.pack();
			gratuityInputDialog.setResizable(false);
			gratuityInputDialog.open();

			if (gratuityInputDialog.isCanceled()) {
				return;
			}

			ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			double amount = gratuityInputDialog.getGratuityAmount();
			Gratuity gratuity = ticket.getGratuity();
			if (gratuity == null) {
				gratuity = ticket.createGratuity();
				gratuity.setAmount(amount);
			} else {
				double amount2 = gratuity.getAmount();
				gratuity.setAmount(amount + amount2);
			}

			ticket.setGratuity(gratuity);
			ticket.calculatePrice();
			OrderController.saveOrder(ticket);

			updateTicketList();

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), OroCustMessages.getString("DeliveryDispatchTicketActivity.46") + ticket.getId());

		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	/**
	 * Acts only when the panel sits inside a POSDialog: that dialog's canceled flag is set and the
	 * window is disposed. In any other window nothing happens.
	 */
	void closeParentDialog(boolean canceled) {
		Window parentWindow = SwingUtilities.getWindowAncestor(this);

		if (parentWindow instanceof POSDialog) {
			POSDialog dialog = (POSDialog) parentWindow;
			dialog.setCanceled(true);
			parentWindow.dispose();
		}
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);

		// Showing the panel refreshes permissions and the list before turning on the list's
		// automatic update checks; hiding it turns them off.
		if (aFlag) {
			updateView();
			ticketListView.setAutoUpdateCheck(true);
		} else {
			ticketListView.setAutoUpdateCheck(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == editTicketButton) {

			// A true result means the order view was switched to, so the dispatch dialog is
			// closed.
			boolean itemAdded = editSelectedTicket();
			if (itemAdded) {
				closeParentDialog(true);
			}
		} else if (source == newTicketButton) {
			createDeliveryTicket();
		} else if (source == orderInfoButton) {
			showOrderInfo();
		} else if (source == kitchenStatusButton) {
			showKitchenStatus();
		} else if (source == sendToKitchenButton) {
			sendToKitchen();
		} else if (source == deliverySelectionButton) {
			showDeliveryDetails();
		} else if (source == assignDriverButton) {
			doAssignDriver();
		} else if (source == unassignDriverButton) {
			doUnassignDriver();
		} else if (source == gratuityButton) {
			addGratuity();
		}
	}

	private void sendToKitchen() {
		Ticket ticket = getFirstSelectedTicket();
		if (ticket == null) {
			return;
		}
		// The kitchen option dialog gets the full ticket so it sees every item; the list is
		// refreshed only when the dialog was not canceled.
		ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		SendToKitchenOptionSelectionDialog dialog = new SendToKitchenOptionSelectionDialog(ticket);

		dialog.pack();
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}
		updateTicketList();
	}

	private void showKitchenStatus() {
		Ticket ticket = getFirstSelectedTicket();
		if (ticket == null) {
			return;
		}

		KitchenStatusDialog dialog = new KitchenStatusDialog(ticket);
		dialog.setSize(PosUIManager.getSize(500, 680));
		dialog.open();
	}

	/**
	 * Resolves an order type only when none is set. With more than one delivery type the user
	 * picks one, with exactly one it is used directly, and with none an error is shown. The type
	 * is stored in the field, so later clicks reuse it without asking.
	 */
	private void createDeliveryTicket() {
		if (orderType == null) {
			List<OrderType> orderTypes = Application.getInstance().getOrderTypes();
			List<OrderType> applicableOrderTypes = new ArrayList<>();
			if (orderTypes != null) {
				for (OrderType type : orderTypes) {
					if (type.isDelivery()) {
						applicableOrderTypes.add(type);
					}
				}
			}
			if (applicableOrderTypes.size() > 1) {
				DeliveryOrderTypeSelectionDialog dialog = new DeliveryOrderTypeSelectionDialog(applicableOrderTypes);
				dialog.pack();
				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}
				orderType = dialog.getSelectedOrderType();
			} else {
				if (applicableOrderTypes.isEmpty()) {
					POSMessageDialog.showError(this, OroCustMessages.getString("NO_DELIVERY_ORDER_TYPE"));
					return;
				}
				orderType = applicableOrderTypes.get(0);
			}
		}
		try {
			OrderServiceFactory.getOrderService().createNewTicket(orderType, null, null);
		} catch (TicketAlreadyExistsException e) {
			// The order service reports an existing ticket through this exception; the error is
			// shown and the list is still refreshed.
			POSMessageDialog.showError(this, OroCustMessages.getString("DeliveryDispatchTicketActivity.47") + "\n" + OroCustMessages.getString("DeliveryDispatchTicketActivity.49"), e);
		}
		updateTicketList();
	}

	/**
	 * Used by the handlers that need exactly one open ticket. It explains with a message why it
	 * returns null: no ticket or several tickets are selected, or the one ticket is closed.
	 */
	public Ticket getFirstSelectedTicket() {
		List<Ticket> selectedTickets = ticketListView.getSelectedTickets();

		if (selectedTickets.size() == 0 || selectedTickets.size() > 1) {
			POSMessageDialog.showMessage(this, OroCustMessages.getString("SwitchboardView.22"));
			return null;
		}

		Ticket ticket = selectedTickets.get(0);
		if (ticket.isClosed()) {
			POSMessageDialog.showError(this, OroCustMessages.getString("DeliveryDispatchTicketActivity.50"));
			return null;
		}

		return ticket;
	}

	@Override
	public Ticket getSelectedTicket() {
		List<Ticket> selectedTickets = ticketListView.getSelectedTickets();

		if (selectedTickets.size() == 0 || selectedTickets.size() > 1)
			return null;

		return selectedTickets.get(0);
	}

	@Override
	public void updateTicketList() {
		ticketListView.updateTicketList();
	}

	@Override
	public void ticketListUpdated() {
	}

	@Override
	public void updateCustomerTicketList(String customerId) {

	}

	public OrderType getOrderType() {
		return orderType;
	}

	/**
	 * Unlike the assignment in createDeliveryTicket, this also passes the type to the list view so
	 * the list filters by it.
	 */
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
		ticketListView.setOrderType(orderType);
	}

}
