package com.telvelix.swing;

import java.awt.Dimension;

import javax.swing.UIManager;

/**
 * Sizes of the program's windows and widgets: the sizes the screens give are for the default font
 * and grow with a larger one.
 */
public class PosUIManager {
	private static final int DEFAULT_FONT_SIZE = 12;

	public static int getDefaultFontSize() {
		java.awt.Font font = UIManager.getFont("Label.font"); //$NON-NLS-1$
		// Without a Label.font, the default size of 12 is assumed.
		return font == null ? DEFAULT_FONT_SIZE : font.getSize();
	}

	public static double getSizeFactor() {
		// Never below 1, so fonts smaller than 12 do not shrink sizes. An 18-point font gives 1.5.
		return Math.max(1.0, (double) getDefaultFontSize() / DEFAULT_FONT_SIZE);
	}

	public static Dimension getSize(int width, int height) {
		double factor = getSizeFactor();
		// Truncated: 30 × 1.5 = 45, and 25 × 1.5 = 37.
		return new Dimension((int) (width * factor), (int) (height * factor));
	}

	public static int getSize(int size) {
		return (int) (size * getSizeFactor());
	}

	/**
	 * A font size given for the default font, grown as the other sizes are.
	 */
	public static int getFontSize(int size) {
		// Rounded, unlike getSize: 11 at 1.25 gives 14 here, but 13 from getSize.
		return (int) Math.round(size * getSizeFactor());
	}

	/** The font size of the amount and quantity entry fields: larger than the labels'. */
	public static int getNumberFieldFontSize() {
		return getSize(16);
	}
}
