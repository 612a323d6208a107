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

	public ImageComponent(Image image) {
		this.image = image;
	}

	/**
	 * The image's own width (0 without an image).
	 */
	public int getImageWidth() {
		// With this as the observer, the component repaints once a loading image is ready. Until
		// then the width may be -1.
		return image == null ? 0 : image.getWidth(this);
	}

	public int getImageHeight() {
		return image == null ? 0 : image.getHeight(this);
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// Stretched to the component's size; the aspect ratio isn't kept.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
