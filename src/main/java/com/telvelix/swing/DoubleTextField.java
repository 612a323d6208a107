package com.telvelix.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field for a decimal number: it takes only what can still be read as one (at most the given
 * digits before and after the point; a minus sign where negative values are allowed).
 */
public class DoubleTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * By default, up to 16 digits before the point and 6 after.
	 */
	private int integerDigits = 16;
	private int fractionDigits = 6;
	private boolean allowNegativeValue;

	public DoubleTextField() {
		this(0);
	}

	public DoubleTextField(int columns) {
		super(columns);
		setDocument(new DecimalDocument());
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * A field of the given width that takes at most integerDigits digits before the point and
	 * fractionDigits after it.
	 */
	public DoubleTextField(int columns, int integerDigits, int fractionDigits) {
		this(columns);
		// Set after the document is installed. isValidText reads these fields on every insert, so
		// the new limits apply from then on.
		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
	}

	/**
	 * A field of the given width that takes at most integerDigits digits before the point.
	 */
	public DoubleTextField(int columns, int integerDigits) {
		this(columns);
		this.integerDigits = integerDigits;
	}

	/**
	 * Only later inserts are checked against this; text already in the field stays.
	 */
	public void setAllowNegativeValue(boolean allowNegativeValue) {
		this.allowNegativeValue = allowNegativeValue;
	}

	/**
	 * The value; NaN when the field is empty or holds no number.
	 */
	public double getDouble() {
		try {
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * The value; 0 when the field is empty or holds no number.
	 */
	public double getDoubleOrZero() {
		double value = getDouble();
		return Double.isNaN(value) ? 0 : value;
	}

	private boolean isValidText(String text) {
		// A lone minus passes so that a negative number can be typed sign first.
		if (text.isEmpty() || text.equals("-") && allowNegativeValue) { //$NON-NLS-1$
			return true;
		}
		// Built at each check from the current limits. With 3 and 2 and negatives allowed it is
		// -?\d{0,3}(\.\d{0,2})?, which takes "-12.5" and "." but not "1234".
		String regex = (allowNegativeValue ? "-?" : "") + "\\d{0," + integerDigits + "}(\\.\\d{0," + fractionDigits + "})?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return text.matches(regex);
	}

	private class DecimalDocument extends PlainDocument {
		private static final long serialVersionUID = 1L;

		@Override
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
			if (text == null) {
				return;
			}
			String current = getText(0, getLength());
			// The whole text as it would be after the insert is checked. A failing insert is
			// dropped entirely, never trimmed. Removals aren't checked.
			String result = current.substring(0, offset) + text + current.substring(offset);
			if (isValidText(result)) {
				super.insertString(offset, text, attributes);
			}
		}
	}

	public boolean isEmpty() {
		return getText().trim().isEmpty();
	}
}
