// Stand-in for the licence manager library's licence details dialog (com.pelbeno.licensemanager.ui),
// which no registry serves: shows the licence a product holds (none, when the licence manager
// refused it).
package com.pelbeno.licensemanager.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.pelbeno.licensemanager.OroLicense;

public class LicenseAboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JButton updateButton = new JButton("Update licence"); //$NON-NLS-1$

	public LicenseAboutDialog(LicenseSelectionListener listener, OroLicense license) {
		setModal(true);
		setLayout(new BorderLayout());
		String text = license == null || !license.isValid() ? "No valid licence" //$NON-NLS-1$
				: "<html>" + license.getProductName() + "<br>" + license.getHolderEmail() + "<br>" + license.getExpiryDate() + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		add(new JLabel(text, JLabel.CENTER));
		JPanel buttons = new JPanel();
		JButton closeButton = new JButton("Close"); //$NON-NLS-1$
		closeButton.addActionListener(e -> dispose());
		updateButton.addActionListener(e -> {
			java.io.File file = PluginFileChooser.selectPluginFile(this);
			if (file == null) {
				return;
			}
			try {
				listener.licenseFileSelected(file);
				dispose();
			} catch (Exception ex) {
				javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		});
		buttons.add(updateButton);
		buttons.add(closeButton);
		add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void setUpdateBtnvisibility(boolean visible) {
		updateButton.setVisible(visible);
	}
}
