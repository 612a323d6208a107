package com.telvelix.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A borderless scroll pane that scrolls its view up and down only.
 */
public class VerticalSimpleScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public VerticalSimpleScrollPane(Component view) {
		super(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
		// With no border the view reaches the pane's edges and no frame is drawn.
		setBorder(null);
	}
}
