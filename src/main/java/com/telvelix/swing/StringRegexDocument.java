package com.telvelix.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes only the characters matching a pattern; by default those of
 * a name in a web address (letters, digits, '-', '_' and '.').
 */
public class StringRegexDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private final String regex;

	public StringRegexDocument() {
		// The trailing * lets empty text match as well.
		this("[A-Za-z0-9\\-_.]*"); //$NON-NLS-1$
	}

	public StringRegexDocument(String regex) {
		this.regex = regex;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		// Each insertion is checked on its own, not the resulting text. A paste must match as a
		// whole, and a rejected one is dropped without any message.
		if (text == null || !text.matches(regex)) {
			return;
		}
		super.insertString(offset, text, attributes);
	}
}
