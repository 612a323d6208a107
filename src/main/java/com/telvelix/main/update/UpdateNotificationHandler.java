/*
 * Receives download and update callbacks for the main application. When a download completes it
 * stores the pending-update flags, the forced mode and the current version in AppConfig, then
 * restarts, so UpdateManager applies the update on the next start.
 */
package com.telvelix.main.update;

import com.telvelix.Messages;
import com.telvelix.actions.PosAction;
import com.telvelix.bo.actions.ShowReleaseNoteAction;
import com.telvelix.config.AppConfig;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.UserPermission;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.update.UpdateListener;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.event.ActionListener;

public class UpdateNotificationHandler implements UpdateListener {

	/**
	 * True skips the announcement and pending dialog when the update is applied after the restart.
	 */
	private boolean forceUpdate;

	/**
	 * The no-arg form defaults to a forced update.
	 */
	public UpdateNotificationHandler() {
		this(true);
	}

	public UpdateNotificationHandler(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void downloadComplete() {
		try {

			AppConfig.put(UpdateManager.HAS_UPDATE, true);
			AppConfig.put(UpdateManager.FORCE_UPDATE, forceUpdate);
			// The version before updating. It lets publishIfNewUpdateAvailable detect the first
			// start of the newer build.
			AppConfig.putInt("last_app_version", VersionInfo.getNumericVersion()); //$NON-NLS-1$
			ProcessUtil.restart();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);

		}

	}

	@Override
	public void downloadFailed() {
	}

	@Override
	public void updateCanceled() {
		// A canceled update is treated as fatal, and the application exits with status 1.
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UpdateNotificationHandler.1")); //$NON-NLS-1$
		System.exit(1);
	}

	@Override
	public void updateComplete() {
	}

	@Override
	public void updateFailed() {
	}

	@Override
	public boolean doCheckuserPermission() {
		return PosAction.doCheckPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK);
	}

	@Override
	public ActionListener releaseNote() {
		return new ShowReleaseNoteAction();
	}
}
