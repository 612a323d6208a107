/*
 * SyncDialog.checkCancelStatus throws this when the user confirms a cancel, and startSyncing
 * catches it to close the dialog without showing an error.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.PosException;

public class SyncCanceledException extends PosException {

  public SyncCanceledException() {
  }

  public SyncCanceledException(String message, Throwable cause) {
    super(message, cause);
  }

  public SyncCanceledException(String message) {
    super(message);
  }

  public SyncCanceledException(Throwable cause) {
    super(cause);
  }

}
