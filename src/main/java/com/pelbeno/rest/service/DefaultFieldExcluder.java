/*
 * Builds a base exclusion set by passing three Patient property constants and eight literal names
 * to the inherited skipField; each subclass constructor runs this first, then adds its own names.
 */
package com.pelbeno.rest.service;

import com.telvelix.model.Patient;

public class DefaultFieldExcluder extends JsonBeanFieldExcluder {
	public DefaultFieldExcluder() throws SecurityException, NoSuchFieldException, ClassNotFoundException {
		skipField(Patient.PROP_HAS_SYNC_ERROR);
		skipField(Patient.PROP_CLOUD_SYNCED);
		skipField(Patient.PROP_LAST_SYNC_TIME);
		
		skipField("updateLastUpdateTime");
		skipField("updateSyncTime");
		skipField("request");
		skipField("version");
		skipField("deviceId");
		skipField("sourceTerminalKey");
		skipField("source");
		skipField("linkedData");
	}
}
