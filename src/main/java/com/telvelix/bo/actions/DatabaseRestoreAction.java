/*
 * Restores the database from a chosen backup file after a yes/no confirmation, then restarts the
 * program. The restore runs in a progress dialog that cannot be cancelled. On success a message
 * comes before the restart. On failure an error dialog is shown and no restart happens.
 */
package com.telvelix.bo.actions;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.telvelix.Messages;
import com.telvelix.actions.PosAction;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.UserPermission;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressDialog;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.export_import.service.DataRestorService;
import com.telvelix.util.POSUtil;

/**
 * Restores the program's database from a backup file (.orodb, written by the backup) and restarts
 * the program on it.
 */
public class DatabaseRestoreAction extends PosAction {
	private static final long serialVersionUID = 1L;

	public DatabaseRestoreAction() {
		super(Messages.getString("DatabaseSetupLastStep.8"), UserPermission.PERFORM_ADMINISTRATIVE_TASK); //$NON-NLS-1$
		setMandatoryPermission(true);
	}

	@Override
	public void execute() {
		JFileChooser fileChooser = new JFileChooser();
		// Uses the backup action's filter constants, so the chooser offers the same file type that
		// the backup writes.
		fileChooser.setFileFilter(new FileNameExtensionFilter(DatabaseBackupAction.FILE_TYPE_DESCRIPTION, DatabaseBackupAction.FILE_EXTENSION));
		if (fileChooser.showOpenDialog(POSUtil.getFocusedWindow()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File restoreFile = fileChooser.getSelectedFile();
		// The question is titled with the action's name. Any answer other than Yes ends the action
		// before anything is read.
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("DatabaseRestoreAction.confirm"), //$NON-NLS-1$
				getValue(NAME).toString()) != JOptionPane.YES_OPTION) {
			return;
		}
		ProgressDialog progressDialog = new ProgressDialog() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(ProgressObserver observer) {
				try {
					// The restore service gets the observer, so its progress shows in this dialog.
					new DataRestorService(observer, restoreFile).startRestore();
					POSMessageDialog.showMessage(Messages.getString("DatabaseRestoreAction.done")); //$NON-NLS-1$
					// Reached only when startRestore returned without an exception.
					ProcessUtil.restart();
				} catch (Exception e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DatabaseRestoreAction.failed") + " " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		};
		progressDialog.setTitle(getValue(NAME).toString());
		progressDialog.setSize(PosUIManager.getSize(500, 150));
		progressDialog.setCancelable(false);
		progressDialog.open();
	}
}
