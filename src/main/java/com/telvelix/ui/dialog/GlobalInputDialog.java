package com.telvelix.ui.dialog;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JTextField;

/**
 * Asks for a line of text.
 */
public class GlobalInputDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JTextField tfInput = new JTextField(25);

	public GlobalInputDialog(Window owner) {
		super(owner);
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(tfInput);
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}

	public String getInput() {
		return tfInput.getText();
	}

	public void setInput(String text) {
		tfInput.setText(text);
	}
}
