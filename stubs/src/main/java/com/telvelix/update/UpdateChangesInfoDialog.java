// Stand-in for the auto-updater library's release notes dialog (the library is not served): shows
// the change log file it is given as text.
package com.telvelix.update;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UpdateChangesInfoDialog extends JDialog {
	private boolean canceled = true;

	public UpdateChangesInfoDialog(Window owner, URL changeLog, boolean modal) throws Exception {
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		JTextArea text = new JTextArea();
		text.setEditable(false);
		if (changeLog == null) {
			text.setText("No release notes are available."); //$NON-NLS-1$
		}
		else {
			try (InputStream in = changeLog.openStream()) {
				text.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		add(new JScrollPane(text), BorderLayout.CENTER);
		JButton btnOk = new JButton("OK"); //$NON-NLS-1$
		btnOk.addActionListener(e -> {
			canceled = false;
			dispose();
		});
		add(btnOk, BorderLayout.SOUTH);
	}

	public boolean isCanceled() {
		return canceled;
	}
}
