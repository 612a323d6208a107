/*
 * Turns every text document edit into one callback: insert, remove and attribute updates each call
 * change with their event.
 */
package com.telvelix.ui.views.order.actions;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public interface ValueChangeListener extends DocumentListener {
	void change(DocumentEvent e);

	@Override
	default void insertUpdate(DocumentEvent e) {
		change(e);
	}

	@Override
	default void removeUpdate(DocumentEvent e) {
		change(e);
	}

	@Override
	default void changedUpdate(DocumentEvent e) {
		change(e);
	}
}
