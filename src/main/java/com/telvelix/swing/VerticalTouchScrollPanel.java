package com.telvelix.swing;

import java.awt.LayoutManager;

/**
 * A panel of buttons that scrolls up and down in its scroll pane when dragged, as on a touch
 * screen.
 */
public class VerticalTouchScrollPanel extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	public VerticalTouchScrollPanel() {
		this(new java.awt.FlowLayout());
	}

	public VerticalTouchScrollPanel(LayoutManager layout) {
		super(layout);
		HorizontalTouchScrollPanel.scrollOnDrag(this, false);
	}
}
