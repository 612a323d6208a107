package com.telvelix;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The program's icons and images, loaded from its resources (e.g. /images/).
 */
public class IconFactory {

	/** The image at path + name in the resources; null when there is none. */
	public static ImageIcon getIcon(String path, String name) {
		URL url = IconFactory.class.getResource(path + name);
		return url == null ? null : new ImageIcon(url);
	}
}
