package com.ixbedex.salesforce.sync;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.telvelix.ui.dialog.OkCancelOptionDialog;

/**
 * Shows the JSON an upload is about to send (sync debug mode, "salesforce.debug.enabled"), editable;
 * OK sends the text as it stands, Cancel stops the upload.
 */
public class SFJsonInfoDisplayDialog extends OkCancelOptionDialog {
	private final JTextArea taJson = new JTextArea();

	public SFJsonInfoDisplayDialog(String jsonString) {
		super("JSON"); //$NON-NLS-1$
		taJson.setText(jsonString);
		getContentPanel().setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(taJson);
		scrollPane.setPreferredSize(new Dimension(700, 500));
		getContentPanel().add(scrollPane);
		pack();
	}

	@Override
	public void doOk() {
		// Clears canceled before closing. The caller reads that flag to decide whether to send.
		setCanceled(false);
		dispose();
	}

	public String getJsonString() {
		return taJson.getText();
	}

	/**
	 * The text as it stands in the area, edits included.
	 */
	public String getUpdateJsonString() {
		return getJsonString();
	}
}
