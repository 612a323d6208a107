/*
 * Plain mutable holder for one test result: its value, unit, status and range bounds as strings,
 * plus two InventoryUnit links. Every string field starts as null.
 */
package com.telvelix.hl7.model;

import com.telvelix.model.InventoryUnit;

public class Result {
	public String resultNo=null;
	public String result=null;
	public String testName=null; 
	public String unit=null;
	public String status=null;
	public String lowRange=null;
	public String normalLow=null;
	public String normalHigh=null;
	public String highRange=null;
	public InventoryUnit inventoryUnit;
	public InventoryUnit menuItemInventoryUnit;
}
