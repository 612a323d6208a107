/*
 * Builds a grid of non-focusable key buttons, four rows of ten characters plus a space bar and a
 * backspace. Each key edits the focused editable text component through the static helpers below,
 * and since the buttons never take the focus, the field being typed in keeps it.
 */
package com.telvelix.swing;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * An on-screen keyboard for touch screens: its keys type into the text field that has the focus.
 */
public class QwertyKeyPad extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	private static final String[] ROWS = { "1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm.-_" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	public QwertyKeyPad() {
		super(new MigLayout("fill, gap 2", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String row : ROWS) {
			for (int i = 0; i < row.length(); i++) {
				String key = String.valueOf(row.charAt(i));
				PosButton button = new PosButton(key);
				button.addActionListener(e -> type(key));
				// The last key of each row wraps, giving ten columns; the space bar's span 8 and
				// the backspace's span 2 fill the bottom row's ten.
				add(button, i == row.length() - 1 ? "grow, wrap" : "grow"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		PosButton spaceButton = new PosButton(" "); //$NON-NLS-1$
		spaceButton.addActionListener(e -> type(" ")); //$NON-NLS-1$
		add(spaceButton, "span 8, grow"); //$NON-NLS-1$
		PosButton backspaceButton = new PosButton("\u2190"); //$NON-NLS-1$
		backspaceButton.addActionListener(e -> backspace());
		add(backspaceButton, "span 2, grow"); //$NON-NLS-1$
	}

	private static JTextComponent focusedField() {
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Null when the focus is elsewhere or the field is read-only, so every key then does
		// nothing.
		return owner instanceof JTextComponent && ((JTextComponent) owner).isEditable() ? (JTextComponent) owner : null;
	}

	private static void type(String text) {
		JTextComponent field = focusedField();
		if (field != null) {
			field.replaceSelection(text);
		}
	}

	private static void backspace() {
		JTextComponent field = focusedField();
		if (field == null) {
			return;
		}
		// Selected text is removed at once. Otherwise the character before the caret is selected
		// and removed, e.g. "abc" with the caret at 3 becomes "ab"; at caret 0 nothing changes.
		if (field.getSelectionStart() != field.getSelectionEnd()) {
			field.replaceSelection(""); //$NON-NLS-1$
			return;
		}
		int caret = field.getCaretPosition();
		if (caret > 0) {
			field.setSelectionStart(caret - 1);
			field.setSelectionEnd(caret);
			field.replaceSelection(""); //$NON-NLS-1$
		}
	}

	/** A collapsed keypad hides its keys. */
	public boolean isCollapsed() {
		return getComponentCount() > 0 && !getComponent(0).isVisible();
	}

	public void setCollapsed(boolean collapsed) {
		for (java.awt.Component key : getComponents()) {
			key.setVisible(!collapsed);
		}
		revalidate();
	}
}
