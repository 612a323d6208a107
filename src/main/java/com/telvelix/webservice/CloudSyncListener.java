package com.telvelix.webservice;

/**
 * Told when a cloud account has been registered for this store (by CloudRegistrationPanel).
 */
public interface CloudSyncListener {

	/**
	 * Called after a cloud account registration has completed for this store.
	 */
	void registrationComplete();
}
