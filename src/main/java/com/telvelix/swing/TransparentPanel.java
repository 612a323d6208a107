package com.telvelix.swing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that lets its parent's background show through.
 */
public class TransparentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public TransparentPanel() {
		// Not opaque, so the parent's background shows wherever this panel paints nothing.
		setOpaque(false);
	}

	public TransparentPanel(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
