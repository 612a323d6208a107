/*
 * Callbacks that a sync job uses to report progress, poll for cancellation and close its view.
 */
package com.ixbedex.salesforce.sync;

public interface SyncView {
	public void setSyncMessage(String message);

	public void setCanceled(boolean canceled);

	public void dispose();

	public void setProgressMaximum(int max);

	public void setProgressValue(int value);

	public void checkCancelStatus();
}
