package com.telvelix.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A borderless scroll pane that scrolls its view sideways only.
 */
public class HorizontalSimpleScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public HorizontalSimpleScrollPane() {
		// Starts with no view; one can be set later.
		this(null);
	}

	public HorizontalSimpleScrollPane(Component view) {
		// There is never a vertical bar, so a view taller than the pane is cut off at the bottom.
		super(view, VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setBorder(null);
	}
}
