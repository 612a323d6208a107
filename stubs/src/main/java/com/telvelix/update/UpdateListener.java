// Stand-in for the auto-updater library's listener (the library is not served): what the program
// is told as an update is downloaded and applied.
package com.telvelix.update;

import java.awt.event.ActionListener;

public interface UpdateListener {
	void downloadComplete();

	void downloadFailed();

	void updateCanceled();

	void updateComplete();

	void updateFailed();

	boolean doCheckuserPermission();

	ActionListener releaseNote();
}
