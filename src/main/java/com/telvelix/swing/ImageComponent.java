package com.telvelix.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Draws an image over its whole area (e.g. a floor plan's background).
 */
public class ImageComponent extends JComponent {
	private static final long serialVersionUID = 1L;

	private Image image;

	public ImageComponent() {
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
