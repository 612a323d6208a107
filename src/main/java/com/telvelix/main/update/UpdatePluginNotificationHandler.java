/*
 * Receives download and update callbacks for one plugin. When a download completes it records the
 * plugin name, its prior version and the forced mode in AppConfig, then restarts, so
 * UpdateManager.applyPendingPluginUpdate can locate that plugin's update.xml.
 */
package com.telvelix.main.update;

import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.main.ProcessUtil;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.update.UpdateListener;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionListener;

public class UpdatePluginNotificationHandler implements UpdateListener {
	private boolean forceUpdate;
	private int oldPluginVersion;
	private String pluginName;

	public UpdatePluginNotificationHandler(boolean forceUpdate, String pluginName, int oldPluginVersion) {
		this.forceUpdate = forceUpdate;
		this.oldPluginVersion = oldPluginVersion;
		this.pluginName = pluginName;
	}

	@Override
	public void downloadComplete() {
		try {

			AppConfig.put(UpdateManager.HAS_PLUGIN_UPDATE, true);
			// Read back by applyPendingPluginUpdate to find <tmpdir>/<name>/update.xml and to name
			// the updater's target.
			AppConfig.put("updated_plugin_name", pluginName); //$NON-NLS-1$
			AppConfig.putInt("old_plugin_version", oldPluginVersion); //$NON-NLS-1$
			AppConfig.put(UpdateManager.FORCE_UPDATE, forceUpdate);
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
		// A canceled plugin update is treated as fatal, and the application exits with status 1.
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UpdatePluginNotificationHandler.2")); //$NON-NLS-1$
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
		// No permission prompt is required for plugin updates.
		return true;
	}

	@Override
	public ActionListener releaseNote() {
		// No release-note action is offered for plugins.
		return null;
	}
}
