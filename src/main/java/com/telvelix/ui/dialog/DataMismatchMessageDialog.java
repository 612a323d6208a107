package com.telvelix.ui.dialog;

import javax.swing.JOptionPane;

import com.telvelix.POSConstants;
import com.telvelix.util.POSUtil;

/**
 * Asks how to go on when received data clashes with this database's: gives the option chosen, or
 * POSConstants.CANCEL when the question is closed or canceled.
 */
public class DataMismatchMessageDialog {

	public static String show(String title, String message, String[] options) {
		String[] choices = new String[options.length + 1];
		System.arraycopy(options, 0, choices, 0, options.length);
		// Cancel goes last so the given options keep indices 0 to n-1. An empty options array
		// shows Cancel alone.
		choices[options.length] = POSConstants.CANCEL;
		int choice = JOptionPane.showOptionDialog(POSUtil.getFocusedWindow(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				choices, choices[0]);
		// Closing the window gives a negative choice (-1), which is mapped to Cancel.
		return choice < 0 ? POSConstants.CANCEL : choices[choice];
	}
}
