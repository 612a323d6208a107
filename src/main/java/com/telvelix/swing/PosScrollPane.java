package com.telvelix.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane with scroll bars wide enough for a finger, and faster wheel scrolling.
 */
public class PosScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public PosScrollPane() {
		init();
	}

	public PosScrollPane(Component view) {
		super(view);
		init();
	}

	public PosScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
		super(view, verticalPolicy, horizontalPolicy);
		init();
	}

	private void init() {
		// 30 pixels wide at a 12-point font, and 45 at 18 points.
		getVerticalScrollBar().setPreferredSize(PosUIManager.getSize(30, 30));
		// One scroll unit is 20 pixels at the default font and grows with it.
		getVerticalScrollBar().setUnitIncrement(PosUIManager.getSize(20));
		getHorizontalScrollBar().setUnitIncrement(PosUIManager.getSize(20));
	}
}
