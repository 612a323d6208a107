// Stand-in for the licence manager library's result message (com.pelbeno.licensemanager.ui), which
// no registry serves: says whether an activation went through, with the reason when it did not.
package com.pelbeno.licensemanager.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PluginMessageDialog {

	private PluginMessageDialog() {
	}

	public static void show(Component parent, LicenseSelectionListener listener, String errorMessage, String title, boolean error) {
		if (error) {
			JOptionPane.showMessageDialog(parent, errorMessage, title, JOptionPane.ERROR_MESSAGE);
		}
		else {
			String product = listener == null || listener.getLicense() == null ? "" : listener.getLicense().getProductName(); //$NON-NLS-1$
			JOptionPane.showMessageDialog(parent, "Activated " + (product == null ? "" : product), title, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
