/*
 * Wraps a view in a scroll pane with no horizontal bar and attaches one mouse listener to the view
 * itself, so pressing and dragging anywhere on the view moves the viewport.
 */
package com.telvelix.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * A scroll pane for touch screens: it scrolls only up and down, and a drag on its view scrolls it.
 */
public class VerticalTouchScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public VerticalTouchScrollPane(Component view) {
		super(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		MouseAdapter drag = new MouseAdapter() {
			private Point start;

			@Override
			public void mousePressed(MouseEvent e) {
				start = e.getLocationOnScreen();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (start == null) {
					return;
				}
				JViewport viewport = getViewport();
				Point position = viewport.getViewPosition();
				int maxY = Math.max(0, viewport.getView().getHeight() - viewport.getHeight());
				// Screen coordinates are used because the view moves under the pointer as it
				// scrolls. Dragging up by 30 pixels raises y by 30, clamped to 0..maxY; start is
				// reset after each move so each event applies only its own delta.
				int y = Math.max(0, Math.min(maxY, position.y + start.y - e.getLocationOnScreen().y));
				viewport.setViewPosition(new Point(position.x, y));
				start = e.getLocationOnScreen();
			}
		};
		view.addMouseListener(drag);
		view.addMouseMotionListener(drag);
	}
}
