package com.telvelix;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The program's icons and images, loaded from its resources (e.g. /images/).
 */
public class IconFactory {

	/** The image at path + name in the resources; null when there is none. */
	public static ImageIcon getIcon(String path, String name) {
		// Path and name are joined as they are, so the path needs its trailing slash. A path
		// starting with "/" is looked up from the classpath root, any other from this class's
		// package.
		URL url = IconFactory.class.getResource(path + name);
		return url == null ? null : new ImageIcon(url);
	}

	/** The image of the name among the program's images (/images/); null when there is none. */
	public static ImageIcon getIcon(String name) {
		return getIcon("/images/", name); //$NON-NLS-1$
	}

	/** The image at path + name, scaled to the size; null when there is none. */
	public static ImageIcon getIcon(String path, String name, java.awt.Dimension size) {
		ImageIcon icon = getIcon(path, name);
		// The size must not be null.
		return icon == null ? null : new ImageIcon(icon.getImage().getScaledInstance(size.width, size.height, java.awt.Image.SCALE_SMOOTH));
	}

	/** The stored image of this id scaled to the size; null when there is none. */
	public static ImageIcon getIconFromImageResource(String imageId, int width, int height) {
		// A null id returns null without a lookup.
		if (imageId == null) {
			return null;
		}
		com.telvelix.model.ImageResource imageResource = com.telvelix.model.dao.ImageResourceDAO.getInstance().findById(imageId);
		return imageResource == null ? null : imageResource.getScaledImage(width, height);
	}
}
