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

	/**
	 * Holds the motion listeners taken off while drags are ignored, and is null while they are
	 * attached.
	 */
	private java.awt.event.MouseMotionListener[] touchScrollListeners;

	/** With true, a drag on the panel no longer scrolls it (so its buttons can be dragged). */
	public void setIgnoreTouchScroll(boolean ignore) {
		if (ignore && touchScrollListeners == null) {
			// This takes every motion listener on the panel, not only the drag scroller, and the
			// reverse call puts all of them back. Repeating a call with the same value does
			// nothing.
			touchScrollListeners = getMouseMotionListeners();
			for (java.awt.event.MouseMotionListener listener : touchScrollListeners) {
				removeMouseMotionListener(listener);
			}
		}
		else if (!ignore && touchScrollListeners != null) {
			for (java.awt.event.MouseMotionListener listener : touchScrollListeners) {
				addMouseMotionListener(listener);
			}
			touchScrollListeners = null;
		}
	}
}
