package com.telvelix.ui.kitchendisplay;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The kitchen display screen: one kitchen ticket list panel filling the view, refreshed by the
 * other terminals' kitchen updates over MQTT.
 */
public class KitchenDisplayView extends JPanel {
	private static final long serialVersionUID = 1L;

	private static KitchenDisplayView instance;

	private final KitchenTicketListPanel ticketListPanel = new KitchenTicketListPanel();

	private KitchenDisplayView() {
		super(new BorderLayout());
		add(ticketListPanel);
		ticketListPanel.subscribeToNotificationService();
	}

	/**
	 * Synchronised lazy creation gives one view. Its constructor subscribes, so there is only ever
	 * one subscription.
	 */
	public static synchronized KitchenDisplayView getInstance() {
		if (instance == null) {
			instance = new KitchenDisplayView();
		}
		return instance;
	}

	public void updateView() {
		ticketListPanel.updateKDSView();
	}
}
