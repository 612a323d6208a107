/*
 * Contract for a sync job that a SyncDialog runs once the dialog opens.
 */
package com.ixbedex.salesforce.sync;

public interface SalesForceSyncable {
	public void doSync() throws Exception;
}
