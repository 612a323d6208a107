/*
 * Mutable holder for one sample's test header, with its results keyed by string in a map that
 * starts empty rather than null.
 */
package com.telvelix.hl7.model;

import java.util.HashMap;
import java.util.Map;

public class Test {
	public String machine=null;
	public String patientId=null;
	public String sampleId=null; 
	public String date=null; 
	public String time=null; 
	public String unit=null;
	public Map<String,Result> resultmap= new HashMap<String,Result>();
}
