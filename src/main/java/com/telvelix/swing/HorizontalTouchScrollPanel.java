package com.telvelix.swing;

import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A panel of buttons that scrolls sideways in its scroll pane when dragged, as on a touch screen.
 */
public class HorizontalTouchScrollPanel extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	public HorizontalTouchScrollPanel() {
		this(new java.awt.FlowLayout());
	}

	public HorizontalTouchScrollPanel(LayoutManager layout) {
		super(layout);
		scrollOnDrag(this, true);
	}

	/**
	 * Makes a drag on the panel move the view of the viewport that holds it, sideways or up and
	 * down.
	 */
	static void scrollOnDrag(JComponent panel, boolean horizontal) {
		MouseAdapter dragger = new MouseAdapter() {
			private Point start;

			@Override
			public void mousePressed(MouseEvent e) {
				// Points are kept in panel coordinates.
				start = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), panel);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// This only works when the panel is the direct view of a viewport. Without a
				// recorded press, a drag does nothing.
				if (start == null || !(panel.getParent() instanceof JViewport)) {
					return;
				}
				JViewport viewport = (JViewport) panel.getParent();
				// start is never updated. Press at x=100 and drag 10 left: now is 90 and the view
				// moves 10 right. The panel shifts under the pointer, so the pointer is at 100
				// again, and each event adds only the new movement.
				Point now = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), panel);
				Point position = viewport.getViewPosition();
				// The farthest the view can go is the panel size minus the viewport size, and 0
				// when the panel fits.
				int maxX = Math.max(0, panel.getWidth() - viewport.getWidth());
				int maxY = Math.max(0, panel.getHeight() - viewport.getHeight());
				if (horizontal) {
					position.x = Math.max(0, Math.min(maxX, position.x + start.x - now.x));
				}
				else {
					position.y = Math.max(0, Math.min(maxY, position.y + start.y - now.y));
				}
				viewport.setViewPosition(position);
			}
		};
		panel.addMouseListener(dragger);
		panel.addMouseMotionListener(dragger);
	}
}
