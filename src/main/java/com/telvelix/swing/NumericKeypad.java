package com.telvelix.swing;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A touch keypad of digits, point and clear that types into the text field holding the focus
 * (its buttons never take the focus themselves); typing replaces a selected text.
 */
public class NumericKeypad extends JPanel {
	private static final long serialVersionUID = 1L;

	public NumericKeypad() {
		// 4 rows of 3: the 11 keys and clear fill all 12 cells.
		super(new GridLayout(4, 3, 5, 5));
		for (String key : new String[] { "7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			PosButton button = new PosButton(key);
			// Not focusable, so a press leaves the focus in the field that is to receive the key.
			button.setFocusable(false);
			button.addActionListener(e -> {
				JTextComponent field = focusedField();
				if (field != null) {
					// Goes in at the caret or over the selection. The field's document may still
					// refuse it.
					field.replaceSelection(key);
				}
			});
			add(button);
		}
		PosButton clear = new PosButton("C"); //$NON-NLS-1$
		clear.setFocusable(false);
		clear.addActionListener(e -> {
			JTextComponent field = focusedField();
			if (field != null) {
				field.setText(""); //$NON-NLS-1$
			}
		});
		add(clear);
	}

	private static JTextComponent focusedField() {
		// The permanent owner, so a temporary focus change still finds the field.
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		return owner instanceof JTextComponent ? (JTextComponent) owner : null;
	}
}
