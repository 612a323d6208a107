package com.telvelix.swing;

import javax.swing.JTextArea;

/**
 * A text area that takes no more characters than its length (by default 255).
 */
public class FixedLengthTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public FixedLengthTextArea() {
		this(255);
	}

	public FixedLengthTextArea(int length) {
		// The limit lives in the document; rows and columns stay unset.
		super(new FixedLengthDocument(length));
	}
}
