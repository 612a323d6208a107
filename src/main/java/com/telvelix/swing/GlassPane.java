/*
 * Covers a window with a translucent grey shade and, when asked, a centred message with a running
 * progress bar. The message panel is the only child added, so the show and hide methods reach it
 * as component 0 and switch it on or off together with the pane.
 */
package com.telvelix.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A shade over a window that takes all mouse input while the window is busy; it may show a
 * message with a running progress bar.
 */
public class GlassPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private float opacity = 0.5f;
	private final JLabel messageLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar();

	public GlassPane() {
		setOpaque(false);
		setLayout(new GridBagLayout());
		JPanel messagePanel = new JPanel();
		messagePanel.add(messageLabel);
		messagePanel.add(progressBar);
		progressBar.setIndeterminate(true);
		messagePanel.setVisible(false);
		add(messagePanel);
		// An empty mouse listener is enough to make the pane take mouse events, so clicks don't
		// reach the components beneath it.
		addMouseListener(new MouseAdapter() {
		});
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void showMessageWithIndeterminateProgress(String message) {
		messageLabel.setText(message);
		getComponent(0).setVisible(true);
		setVisible(true);
	}

	public void hideMessageWithIndeterminateProgress() {
		getComponent(0).setVisible(false);
		setVisible(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		// Painting on a copy keeps the alpha composite out of later painting; at 0.5 the grey is
		// blended half over the window.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		g2.setColor(Color.GRAY);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
