/*
 * Backs up the database daily to the path configured on the current terminal, delegating the work
 * to DataBackupService, which reports progress to the POS window. execute is synchronized per
 * instance, and the static backupRunning flag also skips a run while another instance's backup is
 * in progress. Before the backup, an existing file at the path is copied beside it with an "old_"
 * prefix. A path without an extension is treated as a directory that receives a default file name.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.bo.actions.DatabaseBackupAction;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.CronJob;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.export_import.service.DataBackupService;
import com.google.common.io.Files;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DbAutoBackupJob extends CronJob {
	public static final String DB_AUTO_BACKUP = "db_auto_backup";
	public static final String DB_AUTO_BACKUP_NAME = "Db auto backup";
	/**
	 * The flag is static, so all instances share it; it is cleared on both success and failure.
	 */
	private static boolean backupRunning = false;
	
	public DbAutoBackupJob() {
		setId(DB_AUTO_BACKUP);
		setJobId(DB_AUTO_BACKUP);
		setJobName(DB_AUTO_BACKUP_NAME);
		setFrequency("DAILY");
	}
	
	public DbAutoBackupJob(String executionTime) {
		this();
		setExecutionTime(executionTime);
	}

	@Override
	public synchronized void execute(JobExecutionContext context) throws JobExecutionException {
		PosWindow posWindow = Application.getPosWindow();
		posWindow.setProgressType(PosWindow.ProgressType.BACKUP);
		try{
			if (backupRunning) return;
			backupRunning = true;
			posWindow.updateVisibilityOfProgressObserver(true);
			
			PosLog.debug(getClass(), "Starting database backup.....");
			String backPath = DataProvider.get().getCurrentTerminal().getAutoDbBackupPath();
			File backupFile = new File(backPath);
			// For example, an existing "/data/pos.orodb" is copied to "/data/old_pos.orodb",
			// replacing any earlier old copy.
			if (backupFile.isFile()) {
				Files.copy(backupFile, new File(backupFile.getParent(), "old_" + backupFile.getName()));
			}
			
			String extension = FilenameUtils.getExtension(backupFile.getName());
			// A directory path such as "/data/backups" becomes "/data/backups/backup_" plus
			// BACKUP_FILE_NAME plus ".orodb".
			if(StringUtils.isBlank(extension) || !".orodb".endsWith(extension)){
				String defaultFileName = String.format("backup_%s.orodb", DatabaseBackupAction.BACKUP_FILE_NAME);
				backupFile = new File(backupFile.getAbsolutePath(), defaultFileName);
			}
			
			DataBackupService dataBackupService = new DataBackupService(posWindow, backupFile);
			dataBackupService.startBackup();
			
			PosLog.debug(getClass(), "Finished database backup.....");
			backupRunning = false;
		} catch (Exception e) {
			backupRunning = false;
			PosLog.error(getClass(), e);
			posWindow.progressComplete(false);
		}
	}
}
