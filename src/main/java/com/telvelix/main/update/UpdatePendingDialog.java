/*
 * A countdown dialog: a Swing timer fires once a second and moves a 0 to 30 progress bar one step
 * each time. Reaching 30 and pressing the button both end through close(), which stops the timer,
 * marks the dialog not canceled and disposes it.
 */
package com.telvelix.main.update;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import com.telvelix.Messages;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;

/**
 * Shown before a downloaded update is applied: the other terminals have been told, and the update
 * starts after 30 seconds, or at once on "Update now".
 */
class UpdatePendingDialog extends POSDialog {
	private final JProgressBar progressBar = new JProgressBar(0, 30);
	/**
	 * The Swing Timer runs tick() on the event thread, so it can change the bar directly; 30 ticks
	 * of 1000 ms make the 30 seconds.
	 */
	private final Timer timer = new Timer(1000, e -> tick());

	UpdatePendingDialog() {
		super(null, Messages.getString("UpdatePendingDialog.0")); //$NON-NLS-1$
		// Closing from the window frame does nothing, so the timer and the button are the only
		// ways out.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JLabel label = new JLabel(Messages.getString("UpdatePendingDialog.1")); //$NON-NLS-1$
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(label, BorderLayout.NORTH);
		add(progressBar, BorderLayout.CENTER);
		PosButton btnUpdate = new PosButton(Messages.getString("UpdatePendingDialog.2")); //$NON-NLS-1$
		btnUpdate.addActionListener(e -> close());
		add(btnUpdate, BorderLayout.SOUTH);
		setSize(PosUIManager.getSize(450, 200));
	}

	@Override
	public void open() {
		// The timer starts before super.open(), so the countdown runs while the dialog is open.
		timer.start();
		super.open();
	}

	private void tick() {
		progressBar.setValue(progressBar.getValue() + 1);
		// After the 30th tick the value is 30, so close() runs; JProgressBar keeps the value at
		// most 30.
		if (progressBar.getValue() >= 30) {
			close();
		}
	}

	private void close() {
		timer.stop();
		// The timeout and the button both report the dialog as not canceled.
		setCanceled(false);
		dispose();
	}
}
