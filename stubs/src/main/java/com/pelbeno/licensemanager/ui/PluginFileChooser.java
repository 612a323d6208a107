// Stand-in for the licence manager library's file chooser (com.pelbeno.licensemanager.ui), which no
// registry serves: lets the user pick a licence file.
package com.pelbeno.licensemanager.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class PluginFileChooser {

	/**
	 * The file the user picked; null when he cancels.
	 */
	public static File selectPluginFile(Component parent) {
		JFileChooser fileChooser = new JFileChooser();
		if (fileChooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return fileChooser.getSelectedFile();
	}
}
