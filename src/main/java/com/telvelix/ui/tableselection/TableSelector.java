package com.telvelix.ui.tableselection;

import javax.swing.JPanel;

/**
 * A view the order screen picks the tables of a ticket from.
 */
public abstract class TableSelector extends JPanel {
	private static final long serialVersionUID = 1L;
}
