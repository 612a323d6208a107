package com.telvelix.swing;

import javax.swing.JTextField;

/**
 * A text field that takes no more characters than its length (by default 30).
 */
public class FixedLengthTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public FixedLengthTextField() {
		this(30);
	}

	public FixedLengthTextField(int length) {
		// The width in columns equals the character limit.
		this(length, length);
	}

	public FixedLengthTextField(int columns, int length) {
		super(columns);
		// getLength and setLength rely on the document being a FixedLengthDocument.
		setDocument(new FixedLengthDocument(length));
	}

	public int getLength() {
		return ((FixedLengthDocument) getDocument()).getMaxLength();
	}

	public void setLength(int length) {
		((FixedLengthDocument) getDocument()).setMaxLength(length);
	}
}
