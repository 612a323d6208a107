package com.telvelix.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than a given number of characters (the length of the column
 * the text is stored in); what is typed or pasted beyond is cut off.
 */
public class FixedLengthDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private int maxLength;

	public FixedLengthDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		// Text already longer than the new limit stays; only later inserts are cut.
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}
		// Room left: with a limit of 10 and 7 present it is 3, so a pasted "abcdef" goes in as
		// "abc".
		int room = maxLength - getLength();
		// With the document full, or the limit lowered below the current length, the insert is
		// dropped.
		if (room <= 0) {
			return;
		}
		super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
	}
}
