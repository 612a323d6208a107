/*
 * The field holds text; keypad keys append characters to it, getValue parses it and setValue
 * writes a number back. The minus and plus buttons read the value, step it by one and write it
 * back, so they also work on text typed by hand. decimalAllowed governs both the dot key and how
 * setValue formats the number.
 */
package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.POSUtil;

/**
 * A number field with a touch keypad; its control buttons (- and +) step the value by one.
 * Decimals can be typed only when allowed.
 */
public class NumberSelectionView extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField tfNumber = new JTextField();
	private final PosButton btnMinus = new PosButton("-"); //$NON-NLS-1$
	private final PosButton btnPlus = new PosButton("+"); //$NON-NLS-1$
	private final PosButton btnDot = new PosButton("."); //$NON-NLS-1$
	/**
	 * False by default, matching the dot key being disabled when the keypad is built.
	 */
	private boolean decimalAllowed;

	public NumberSelectionView() {
		super(new BorderLayout(5, 5));
		tfNumber.setHorizontalAlignment(SwingConstants.RIGHT);
		tfNumber.setFont(tfNumber.getFont().deriveFont((float) PosUIManager.getNumberFieldFontSize()));

		JPanel numberPanel = new JPanel(new BorderLayout(5, 5));
		numberPanel.add(btnMinus, BorderLayout.WEST);
		numberPanel.add(tfNumber, BorderLayout.CENTER);
		numberPanel.add(btnPlus, BorderLayout.EAST);
		// Example: field "2.5" with decimals off: getValue gives 2.5, minus gives 1.5, and
		// setValue writes "1" because it drops the fraction; with decimals on it writes "1.5".
		btnMinus.addActionListener(e -> setValue(getValue() - 1));
		btnPlus.addActionListener(e -> setValue(getValue() + 1));
		add(numberPanel, BorderLayout.NORTH);

		// Four rows of three: three digit rows, then the dot, 0 and C.
		JPanel keypad = new JPanel(new GridLayout(4, 3, 5, 5));
		for (String key : new String[] { "7", "8", "9", "4", "5", "6", "1", "2", "3" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			keypad.add(keyButton(key));
		}
		btnDot.setEnabled(false);
		btnDot.addActionListener(e -> {
			// The dot key adds at most one dot; text typed into the field is not checked.
			if (!tfNumber.getText().contains(".")) { //$NON-NLS-1$
				tfNumber.setText(tfNumber.getText() + "."); //$NON-NLS-1$
			}
		});
		keypad.add(btnDot);
		keypad.add(keyButton("0")); //$NON-NLS-1$
		PosButton btnClear = new PosButton("C"); //$NON-NLS-1$
		btnClear.addActionListener(e -> tfNumber.setText("")); //$NON-NLS-1$
		keypad.add(btnClear);
		add(keypad, BorderLayout.CENTER);
	}

	private PosButton keyButton(String key) {
		PosButton button = new PosButton(key);
		button.addActionListener(e -> tfNumber.setText(tfNumber.getText() + key));
		return button;
	}

	public void setDecimalAllowed(boolean decimalAllowed) {
		this.decimalAllowed = decimalAllowed;
		btnDot.setEnabled(decimalAllowed);
	}

	public void setVisibleControlsButton(boolean visible) {
		btnMinus.setVisible(visible);
		btnPlus.setVisible(visible);
	}

	public void setEnableControlsButton(boolean enable) {
		btnMinus.setEnabled(enable);
		btnPlus.setEnabled(enable);
	}

	public void setValue(double value) {
		// The long cast drops the fraction toward zero, so -1.5 shows as "-1"; with decimals on, 3
		// shows as "3.0".
		tfNumber.setText(decimalAllowed ? String.valueOf(value) : String.valueOf((long) value));
	}

	public String getText() {
		return tfNumber.getText();
	}

	/**
	 * The number in the field; a blank or unreadable field gives 0.
	 */
	public double getValue() {
		return POSUtil.parseDouble(tfNumber.getText());
	}
}
