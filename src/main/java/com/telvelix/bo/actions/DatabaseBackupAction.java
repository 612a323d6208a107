/*
 * Has the user pick a target file, then writes a database backup to it inside a progress dialog.
 * The save chooser suggests a default name, and the extension is appended when the chosen name
 * lacks it. The backup service runs in the dialog's execute, reports progress through the observer
 * and ends with a success or an error message.
 */
package com.telvelix.bo.actions;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.telvelix.Messages;
import com.telvelix.actions.PosAction;
import com.telvelix.main.Application;
import com.telvelix.model.UserPermission;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressDialog;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.export_import.service.DataBackupService;
import com.telvelix.util.POSUtil;

/**
 * Writes every table of the program's database to a backup file (.orodb) the user picks.
 */
public class DatabaseBackupAction extends PosAction {
	private static final long serialVersionUID = 1L;

	/** The name part of a backup file made without a name given: backup_posdb.orodb. */
	public static final String BACKUP_FILE_NAME = Application.DEFAULT_DATABASE_NAME;
	/**
	 * Shared with the restore action, which filters its open chooser by the same extension and
	 * description.
	 */
	static final String FILE_EXTENSION = "orodb"; //$NON-NLS-1$
	static final String FILE_TYPE_DESCRIPTION = "Database backup (*.orodb)"; //$NON-NLS-1$

	public DatabaseBackupAction() {
		// Created with the administrative-task permission, as are the restore and migration
		// actions.
		super(Messages.getString("DatabaseBackupAction.0"), UserPermission.PERFORM_ADMINISTRATIVE_TASK); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new FileNameExtensionFilter(FILE_TYPE_DESCRIPTION, FILE_EXTENSION));
		// The suggested name is backup_ followed by BACKUP_FILE_NAME, a dot and the extension.
		fileChooser.setSelectedFile(new File(String.format("backup_%s.%s", BACKUP_FILE_NAME, FILE_EXTENSION))); //$NON-NLS-1$
		if (fileChooser.showSaveDialog(POSUtil.getFocusedWindow()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File selectedFile = fileChooser.getSelectedFile();
		// Example: a chosen name of mybackup becomes mybackup.orodb in the same folder, and
		// mybackup.orodb is kept as it is. The check is case sensitive, so mybackup.ORODB gets a
		// second extension.
		File backupFile = selectedFile.getName().endsWith("." + FILE_EXTENSION) ? selectedFile //$NON-NLS-1$
				: new File(selectedFile.getParentFile(), selectedFile.getName() + "." + FILE_EXTENSION); //$NON-NLS-1$
		ProgressDialog progressDialog = new ProgressDialog() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(ProgressObserver observer) {
				try {
					// Any exception from the backup is caught here and shown with the full path's
					// message left out, so execute itself never fails because of it.
					new DataBackupService(observer, backupFile).startBackup();
					POSMessageDialog.showMessage(Messages.getString("DatabaseBackupAction.done") + " " + backupFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (Exception e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DatabaseBackupAction.failed") + " " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		};
		// The dialog's title is the action's own menu name.
		progressDialog.setTitle(getValue(NAME).toString());
		progressDialog.setSize(PosUIManager.getSize(500, 150));
		progressDialog.setCancelable(false);
		progressDialog.open();
	}
}
