package com.telvelix.ui.views.payment;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * A modal "please wait" dialog with a running progress bar, shown while work runs in the
 * background; the work closes it.
 */
public class BusyDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	public BusyDialog() {
		super(POSUtil.getFocusedWindow(), true);
		// The close box does nothing by itself, so the dialog stays until the work disposes it;
		// only the worker constructor reacts to closing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(progressBar, BorderLayout.CENTER);
		setSize(PosUIManager.getSize(400, 100));
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Waits for the work; closing the dialog cancels it.
	 */
	public BusyDialog(javax.swing.SwingWorker<?, ?> worker) {
		this();
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// cancel(true) may interrupt the worker's thread; the dialog closes without
				// waiting for the work to stop.
				worker.cancel(true);
				dispose();
			}
		});
	}

	public void setCaption(String caption) {
		setTitle(caption);
	}
}
