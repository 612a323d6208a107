/*
 * Callback interface through which a MachineResult is handed over via lastResult.
 */
package com.telvelix.hl7;

import com.telvelix.model.MachineResult;

public interface ResultListener {
	
	void lastResult(MachineResult result);

}
