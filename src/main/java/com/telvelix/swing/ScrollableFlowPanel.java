package com.telvelix.swing;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel that lays its components out in rows, wrapping to the width of the scroll pane it is
 * shown in, so only vertical scrolling is needed.
 */
public class ScrollableFlowPanel extends JPanel implements Scrollable {

	public ScrollableFlowPanel() {
		this(FlowLayout.LEFT);
	}

	/** Rows aligned as FlowLayout's alignment (LEFT, LEADING, CENTER...) says. */
	public ScrollableFlowPanel(int alignment) {
		// Rows wrap to the width the viewport gives, since this panel tracks that width.
		super(new WrapLayout(alignment));
	}

	/**
	 * The panel the items are laid out in (this one).
	 */
	public JPanel getContentPane() {
		return this;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// 20 pixels per unit at the default font, growing with it.
		return PosUIManager.getSize(20);
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A page step scrolls one full visible height.
		return visibleRect.height;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Tracking the width fits the panel to the viewport, so rows wrap instead of scrolling
		// sideways.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// The height is not tracked, so rows past the view scroll vertically.
		return false;
	}
}
