/*
 * Runs a job given by a subclass's execute on a SwingWorker thread while the dialog shows, and
 * hands the dialog to the job as its ProgressObserver. The job's progress calls hop onto the event
 * thread to update the label and bar. The worker's done() closes the dialog once execute returns
 * or fails, and the cancel button interrupts the worker and closes it at once. The constructor
 * only builds the view; open starts the job.
 */
package com.telvelix.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * A modal dialog that runs a long job off the event thread and shows its progress; it closes
 * itself when the job ends.
 */
public abstract class ProgressDialog extends POSDialog implements ProgressObserver {
	private static final long serialVersionUID = 1L;

	private final JLabel progressLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JButton cancelButton = new JButton(POSConstants.CANCEL);
	private SwingWorker<Void, Void> worker;

	public ProgressDialog() {
		super(POSUtil.getFocusedWindow(), true);
		// The window's close box does nothing, so the dialog closes only through the cancel button
		// or the end of the job.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressBar.setStringPainted(true);
		contentPanel.add(progressLabel, BorderLayout.NORTH);
		contentPanel.add(progressBar, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		cancelButton.addActionListener(e -> {
			if (worker != null) {
				// cancel(true) interrupts the worker thread. The job stops only if it checks for
				// interruption, and the dialog does not wait for it.
				worker.cancel(true);
			}
			dispose();
		});
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
	}

	/**
	 * The job; runs on a worker thread while the dialog shows.
	 */
	public abstract void execute(ProgressObserver observer);

	@Override
	public void open() {
		worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					ProgressDialog.this.execute(ProgressDialog.this);
				} catch (Exception e) {
					// A failure is only logged; done() still runs and closes the dialog.
					PosLog.error(ProgressDialog.class, e);
				}
				return null;
			}

			@Override
			protected void done() {
				dispose();
			}
		};
		worker.execute();
		super.open();
	}

	public void setProgressLabelText(String text) {
		progressLabel.setText(text);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	public void setCancelable(boolean cancelable) {
		cancelButton.setVisible(cancelable);
	}

	@Override
	public Component getParentComponent() {
		return this;
	}

	@Override
	public void progress(String message) {
		SwingUtilities.invokeLater(() -> progressLabel.setText(message));
	}

	@Override
	public void progress(int value) {
		SwingUtilities.invokeLater(() -> {
			// A negative value, e.g. -1, switches the bar to indeterminate and keeps its last
			// value; 40 shows 40 on the 0-100 scale.
			progressBar.setIndeterminate(value < 0);
			if (value >= 0) {
				progressBar.setValue(value);
			}
		});
	}

	@Override
	public void progress(int value, String message) {
		progress(value);
		progress(message);
	}
}
