package com.telvelix.ui.dialog;

/**
 * Asks for a length (a distance, e.g. to a delivery address); a cancelled dialog gives -1.
 */
public class LengthInputDialog extends NumberSelectionDialog2 {
	private static final long serialVersionUID = 1L;

	public static double takeDoubleInput(String title, double initialValue) {
		double value = NumberSelectionDialog2.takeDoubleInput(title, initialValue);
		// The NaN of a cancelled dialog becomes -1, so callers test for a negative length.
		return Double.isNaN(value) ? -1 : value;
	}
}
