/*
 * Uses the default exclusion set unchanged and adds no names of its own.
 */
package com.pelbeno.rest.service;

public class PrescriptionFieldExcluder extends DefaultFieldExcluder {
	
	public PrescriptionFieldExcluder() throws SecurityException, NoSuchFieldException, ClassNotFoundException {
		super();
	}
	
}
