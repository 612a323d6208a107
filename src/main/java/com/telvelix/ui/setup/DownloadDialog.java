/*
 * Shows a modal dialog with a percent progress bar, owned by the focused window. The frame's close
 * button does nothing, so the code running the download must close it.
 */
package com.telvelix.ui.setup;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * Shows how far a download has come (in percent); the download closes it.
 */
public class DownloadDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The range is 0 to 100, so setProgressValue takes a percent; JProgressBar clamps values
	 * outside it.
	 */
	private final JProgressBar progressBar = new JProgressBar(0, 100);

	public DownloadDialog() {
		super(POSUtil.getFocusedWindow(), true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		progressBar.setStringPainted(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(progressBar, BorderLayout.CENTER);
		setSize(PosUIManager.getSize(400, 100));
		setLocationRelativeTo(getOwner());
	}

	public void setProgressValue(int percent) {
		progressBar.setValue(percent);
	}
}
