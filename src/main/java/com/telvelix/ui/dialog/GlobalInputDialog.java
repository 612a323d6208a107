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

	public GlobalInputDialog() {
		this(com.telvelix.util.POSUtil.getFocusedWindow());
	}

	/** Keeps the input to that many characters. */
	public void setInputLength(int length) {
		tfInput.setDocument(new com.telvelix.swing.FixedLengthDocument(length));
	}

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
