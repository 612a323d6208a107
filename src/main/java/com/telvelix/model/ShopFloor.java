/*
 * A floor plan record with helpers that turn its stored image id, size and background colour code
 * into Swing and AWT values. The image is fetched through the image resource DAO on every call to
 * getImage, and getFloorSize uses that image's pixel size when width or height is unset.
 */
package com.telvelix.model;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;

import com.telvelix.model.base.BaseShopFloor;
import com.telvelix.model.dao.ImageResourceDAO;

public class ShopFloor extends BaseShopFloor {
	private static final long serialVersionUID = 1L;

	public ShopFloor() {
	}

	/**
	 * Constructor for primary key
	 */
	public ShopFloor(java.lang.String id) {
		super(id);
	}

	/**
	 * The floor plan's image; null without one.
	 */
	public ImageIcon getImage() {
		ImageResource image = getImageId() == null ? null : ImageResourceDAO.getInstance().get(getImageId());
		return image == null || image.getImageBytes() == null ? null : new ImageIcon(image.getImageBytes());
	}

	/**
	 * The plan's size: its stored width and height, else its image's, else 1024 by 768.
	 */
	public Dimension getFloorSize() {
		// Both sides must be stored; a width alone still falls through to the image.
		if (getWidth() != null && getHeight() != null) {
			return new Dimension(getWidth(), getHeight());
		}
		ImageIcon image = getImage();
		return image != null ? new Dimension(image.getIconWidth(), image.getIconHeight()) : new Dimension(1024, 768);
	}

	public Color getBackgroundColor() {
		return getBackgroundColorCode() == null ? null : new Color(getBackgroundColorCode());
	}

	public void setBackgroundColor(Color color) {
		// getRGB packs alpha too, so an opaque colour is stored as a negative int, and new
		// Color(int) in getBackgroundColor ignores those alpha bits and reads it back opaque.
		setBackgroundColorCode(color == null ? null : color.getRGB());
	}

	@Override
	public String toString() {
		return getName();
	}

}
