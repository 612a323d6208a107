/*
 * Holds three buttons labeled new, edit and delete, with no listeners attached; the explorer that
 * owns the panel takes each button through its getter and adds the action itself.
 */
package com.telvelix.bo.ui.explorer;

import javax.swing.JButton;

import com.telvelix.POSConstants;
import com.telvelix.swing.TransparentPanel;

/**
 * The add, edit and delete buttons of an explorer; the explorer gives each its action.
 */
public class ExplorerButtonPanel extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	private final JButton addButton = new JButton(POSConstants.NEW);
	private final JButton editButton = new JButton(POSConstants.EDIT);
	private final JButton deleteButton = new JButton(POSConstants.DELETE);

	/**
	 * The buttons are added in this order, add, edit, delete, which is the order they take in the
	 * panel.
	 */
	public ExplorerButtonPanel() {
		add(addButton);
		add(editButton);
		add(deleteButton);
	}

	public JButton getAddButton() {
		return addButton;
	}

	public JButton getEditButton() {
		return editButton;
	}

	public JButton getDeleteButton() {
		return deleteButton;
	}
}
