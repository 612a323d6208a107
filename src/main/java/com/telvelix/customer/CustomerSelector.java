package com.telvelix.customer;

import javax.swing.JPanel;

/**
 * A view the order screen picks the customer of a ticket from.
 */
public abstract class CustomerSelector extends JPanel {
	private static final long serialVersionUID = 1L;
}
