package com.telvelix.ui.views.order;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.telvelix.model.Ticket;

/**
 * The order screen: the ticket being worked on, shown in its ticket view. Registered with the
 * root view as {@link #VIEW_NAME} when first asked for.
 */
public class OrderView extends JPanel implements com.telvelix.ui.views.order.actions.DataChangeListener, com.telvelix.ui.RefreshableView {
	private static final long serialVersionUID = 1L;

	public static final String VIEW_NAME = "ORDER_VIEW"; //$NON-NLS-1$

	private static OrderView instance;

	private final TicketView ticketView = new TicketView();
	private final OrderController orderController = new OrderController();
	private Ticket currentTicket;
	/** In 86 mode a click on an item switches it off or on instead of ordering it. */
	private boolean _86Mode;

	private OrderView() {
		super(new BorderLayout());
		add(ticketView, BorderLayout.CENTER);
	}

	/**
	 * The first call builds the view and registers it with the root view. Synchronized, so only
	 * one instance is built and registered.
	 */
	public static synchronized OrderView getInstance() {
		if (instance == null) {
			instance = new OrderView();
			RootView.getInstance().addView(VIEW_NAME, instance);
		}
		return instance;
	}

	public Ticket getCurrentTicket() {
		return currentTicket;
	}

	/**
	 * The ticket view is kept showing the same ticket as this view.
	 */
	public void setCurrentTicket(Ticket ticket) {
		this.currentTicket = ticket;
		ticketView.setTicket(ticket);
	}

	public OrderController getOrderController() {
		return orderController;
	}

	public TicketView getTicketView() {
		return ticketView;
	}

	/** Shows the current ticket again (its items, tables and names). */
	public void updateView() {
		ticketView.setTicket(currentTicket);
	}

	/** Loads the current ticket again from the database. */
	@Override
	public void refresh() {
		// Only a stored ticket (one with an id) is reloaded; an unsaved one is left as it is.
		if (currentTicket != null && currentTicket.getId() != null) {
			setCurrentTicket(com.telvelix.model.dao.TicketDAO.getInstance().loadFullTicket(currentTicket.getId()));
		}
	}

	/** The order screen's selection is its ticket. */
	@Override
	public Object getSelectedData() {
		return currentTicket;
	}

	@Override
	public void dataAdded(Object data) {
		// Every kind of change simply redraws the whole ticket.
		updateView();
	}

	@Override
	public void dataChanged(Object data) {
		updateView();
	}

	@Override
	public void dataRemoved(Object data) {
		updateView();
	}

	@Override
	public void dataSetUpdated() {
		updateView();
	}

	public boolean is_86Mode() {
		return _86Mode;
	}
}
