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
		// The document is replaced, dropping any text already typed, so call this before setInput.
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

	/**
	 * Asks for a line of text under the title and caption, the field starting with the value (the
	 * hint as its tool tip, of the columns' width); null when cancelled.
	 */
	public static String showInputDialog(String title, String caption, String value, String hint) {
		// The default here is 20 columns, narrower than the field's own 25.
		return showInputDialog(title, caption, value, hint, 20);
	}

	public static String showInputDialog(String title, String caption, String value, String hint, int columns) {
		GlobalInputDialog dialog = new GlobalInputDialog(com.telvelix.util.POSUtil.getFocusedWindow());
		dialog.setTitle(title);
		dialog.setCaption(caption);
		dialog.setInput(value);
		dialog.tfInput.setToolTipText(hint);
		dialog.tfInput.setColumns(columns);
		// Packed after the columns are set, so the dialog width follows the column count.
		dialog.pack();
		dialog.open();
		// Null only when canceled; OK with an empty field gives "".
		return dialog.isCanceled() ? null : dialog.getInput();
	}
}
