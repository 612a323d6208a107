package com.telvelix.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field for a whole number: it takes digits only (a leading minus where negative values are
 * allowed).
 */
public class IntegerTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private boolean allowNegativeValue;

	public IntegerTextField() {
		this(0);
	}

	/** At most maxLength digits. */
	public IntegerTextField(int columns, int maxLength) {
		this(columns);
		this.maxLength = maxLength;
	}

	/**
	 * This runs before any constructor body, so the two-argument constructor's value replaces the
	 * default.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public IntegerTextField(int columns) {
		super(columns);
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
				if (text == null) {
					return;
				}
				String current = getText(0, getLength());
				String result = current.substring(0, offset) + text + current.substring(offset);
				// The whole resulting text is checked. With a limit of 3, "12" plus "34" is
				// refused whole. A minus sign counts toward the limit.
				if (result.length() <= maxLength && result.matches(allowNegativeValue ? "-?\\d*" : "\\d*")) { //$NON-NLS-1$ //$NON-NLS-2$
					super.insertString(offset, text, attributes);
				}
			}
		});
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * Only later inserts are checked against this.
	 */
	public void setAllowNegativeValue(boolean allowNegativeValue) {
		this.allowNegativeValue = allowNegativeValue;
	}

	/**
	 * The value; 0 when the field is empty or holds no number.
	 */
	public int getInteger() {
		try {
			// A lone minus, or more digits than an int holds, also gives 0.
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
