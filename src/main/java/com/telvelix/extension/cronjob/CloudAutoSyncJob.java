/*
 * Runs a cloud synchronization as a scheduled Quartz job, where execute simply delegates to sync.
 * The whole run holds the lock on the BaseDataServiceDao singleton, so it cannot overlap other
 * code that synchronizes on that object. The sync goes ahead only when the cloud sync plugin is
 * present and licensed, the terminal is the master terminal and the host is reachable; otherwise
 * it returns quietly.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.extension.CloudSyncPlugin;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.CronJob;
import com.telvelix.model.util.DataProvider;
import com.telvelix.webservice.PosWebService;
import com.telvelix.webservice.SyncService;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import com.sun.jersey.api.client.ClientHandlerException;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CloudAutoSyncJob extends CronJob {
	public static final String CLOUD_AUTO_SYNC_ID = "cloud_auto_sync";
	public static final String CLOUD_AUTO_SYNC_NAME = "Cloud auto sync";

	public CloudAutoSyncJob() {
		setId(CLOUD_AUTO_SYNC_ID);
		setJobId(CLOUD_AUTO_SYNC_ID);
		setJobName(CLOUD_AUTO_SYNC_NAME);
		setFrequency("EVERY");
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		sync();
	}

	public void sync() {
		// Locking the shared DAO instance also stops two runs of this job from overlapping.
		synchronized (BaseDataServiceDao.getInstance()) {
			PosWindow posWindow = Application.getPosWindow();
			posWindow.setProgressType(PosWindow.ProgressType.SYNC);
			try {
				
				CloudSyncPlugin plugin = (CloudSyncPlugin) ExtensionManager.getPlugin(CloudSyncPlugin.class);

				// Cloud sync plugin must be present and licensed
                if (plugin == null || !plugin.hasValidLicense())
                    return;

                // Check terminal is a master terminal
                if (!DataProvider.get().getCurrentTerminal().isMasterTerminal())
                    return;

                if (!PosWebService.get().checkIsConnectedToHost()) {
                    return;
                }
				// The progress observer is shown only after every precondition has passed, so
				// skipped runs never show it.
				posWindow.updateVisibilityOfProgressObserver(true);
                
				PosLog.debug(getClass(), "Starting cloud sync.....");
				SyncService.sync(posWindow);
				PosLog.debug(getClass(), "Finished cloud sync.....");
			}
			catch (ClientHandlerException e) {
				PosLog.debug(getClass(), "Cloud sync connection failed.");
				posWindow.progressComplete(false);
			}
			catch (Exception e) {
				PosLog.debug(getClass(), "Connection lost");
				posWindow.progressComplete(false);
			}
		}
	}
}
