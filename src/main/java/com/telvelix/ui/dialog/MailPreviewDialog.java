package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import com.telvelix.swing.PosUIManager;

/**
 * Shows a mail's HTML body as the reader will see it.
 */
public class MailPreviewDialog extends POSDialog {

	public MailPreviewDialog(String html) {
		// HTML ignores plain line breaks, so each newline becomes <br> to keep the mail's lines. A
		// null body shows an empty page.
		JEditorPane pane = new JEditorPane("text/html", html == null ? "" : html.replace("\n", "<br>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		pane.setEditable(false);
		getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		setSize(PosUIManager.getSize(600, 500));
	}
}
