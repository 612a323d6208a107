/*
 * Shows one text field under a caption and parses it on OK, as a double or, when floatingPoint is
 * off, as a long. doOk refuses text that does not parse and, per the allow flags, negative or zero
 * values; it then shows an error and leaves the dialog open. The static takeDoubleInput and
 * takeIntInput helpers build a dialog, set its title, caption, mode and start value, and open it.
 * Depending on the overload, a cancel comes back as NaN, null or -1.
 */
package com.telvelix.ui.dialog;

import java.awt.FlowLayout;

import javax.swing.JTextField;

import com.telvelix.util.POSUtil;

/**
 * Asks for a number. The static helpers return the number entered; a cancelled dialog gives NaN
 * (double input) or -1 (whole number input).
 */
public class NumberSelectionDialog2 extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JTextField tfNumber = new JTextField(12);
	/**
	 * Set this before setValue, because setValue formats the text according to this flag.
	 */
	private boolean floatingPoint = true;
	/**
	 * Assigned by the parse in doOk even when the range check then refuses the number. It is 0
	 * before any OK.
	 */
	private double value;
	/**
	 * Both allow flags default to true, so the helpers that do not set them accept any number that
	 * parses.
	 */
	private boolean allowNegativeInput = true;
	private boolean allowZeroInput = true;

	public void setAllowNegativeInput(boolean allowNegativeInput) {
		this.allowNegativeInput = allowNegativeInput;
	}

	public void setAllowZeroInput(boolean allowZeroInput) {
		this.allowZeroInput = allowZeroInput;
	}

	public NumberSelectionDialog2() {
		this(POSUtil.getFocusedWindow());
	}

	public NumberSelectionDialog2(boolean floatingPoint) {
		this();
		setFloatingPoint(floatingPoint);
	}

	public NumberSelectionDialog2(java.awt.Window owner) {
		super(owner);
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(tfNumber);
	}

	public void setFloatingPoint(boolean floatingPoint) {
		this.floatingPoint = floatingPoint;
	}

	public void setValue(double value) {
		// In whole-number mode the value is truncated toward zero: 3.9 shows as 3 and -2.7 as -2.
		tfNumber.setText(floatingPoint ? String.valueOf(value) : String.valueOf((long) value));
	}

	public double getValue() {
		return value;
	}

	@Override
	public void doOk() {
		try {
			// Surrounding spaces are trimmed. In whole-number mode, text such as 2.5 fails long
			// parsing and is refused, and so does an empty field.
			value = floatingPoint ? Double.parseDouble(tfNumber.getText().trim()) : Long.parseLong(tfNumber.getText().trim());
		} catch (NumberFormatException e) {
			POSMessageDialog.showError(this, com.telvelix.Messages.getString("NumberSelectionDialog2.invalid")); //$NON-NLS-1$
			return;
		}
		// Refused values get the same message as text that does not parse. With zero disallowed,
		// -0.0 is also refused because it equals 0.
		if ((value < 0 && !allowNegativeInput) || (value == 0 && !allowZeroInput)) {
			POSMessageDialog.showError(this, com.telvelix.Messages.getString("NumberSelectionDialog2.invalid")); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	public static double takeDoubleInput(String title, double initialValue) {
		// The title is also used as the caption.
		return takeDoubleInput(title, title, initialValue);
	}

	public static double takeDoubleInput(String title, String caption, double initialValue) {
		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(title);
		dialog.setCaption(caption);
		dialog.setValue(initialValue);
		dialog.pack();
		dialog.open();
		// Cancel gives NaN, so callers test with Double.isNaN, since NaN never equals itself.
		return dialog.isCanceled() ? Double.NaN : dialog.getValue();
	}

	/**
	 * The number entered (a whole number unless floatingPoint), starting from none; null when the
	 * dialog is cancelled.
	 */
	public static Double takeDoubleInput(String title, boolean floatingPoint) {
		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(title);
		dialog.setCaption(title);
		dialog.setFloatingPoint(floatingPoint);
		dialog.pack();
		dialog.open();
		// The field starts empty, so pressing OK without typing fails to parse and shows the
		// error.
		return dialog.isCanceled() ? null : dialog.getValue();
	}

	/**
	 * The number entered, starting from the initial value (a whole number unless floatingPoint);
	 * -1 when the dialog is cancelled.
	 */
	public static double takeDoubleInput(String title, double initialValue, boolean floatingPoint) {
		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(title);
		dialog.setCaption(title);
		dialog.setFloatingPoint(floatingPoint);
		dialog.setValue(initialValue);
		dialog.pack();
		dialog.open();
		return dialog.isCanceled() ? -1 : dialog.getValue();
	}

	/**
	 * The number entered, starting from the initial value, refused when negative or zero unless
	 * allowed; -1 when the dialog is cancelled.
	 */
	public static double takeDoubleInput(String title, boolean allowNegativeInput, boolean allowZeroInput, Double initialValue) {
		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(title);
		dialog.setCaption(title);
		dialog.setAllowNegativeInput(allowNegativeInput);
		dialog.setAllowZeroInput(allowZeroInput);
		// A null start value shows 0 in the field.
		dialog.setValue(initialValue == null ? 0 : initialValue);
		dialog.pack();
		dialog.open();
		return dialog.isCanceled() ? -1 : dialog.getValue();
	}

	public static double takeIntInput(String title) {
		return takeIntInput(title, 0);
	}

	public static double takeIntInput(String title, int initialValue) {
		NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
		dialog.setTitle(title);
		dialog.setCaption(title);
		// Whole-number mode is set before setValue so the start value shows without a decimal
		// part: 5, not 5.0.
		dialog.setFloatingPoint(false);
		dialog.setValue(initialValue);
		dialog.pack();
		dialog.open();
		return dialog.isCanceled() ? -1 : dialog.getValue();
	}
}
