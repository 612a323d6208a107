/*
 * Table model for household member records, one JSON object per row, with six columns mapped to
 * JSON keys by position. The account number column always shows an empty string.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.swing.ListTableModel;

import java.util.List;

import org.json.JSONObject;

public class HouseHoldListTableModel extends ListTableModel<JSONObject>{
	
	private static final String[] columns = {
			"MEMBER NO.",
			"FIRST NAME",
			"LAST NAME",
			"ACCOUNT NUMBER",
			"COMPANY NAME",
			"STATUS"
	};
	
	public HouseHoldListTableModel() {
		super(columns);
	}
	
	public HouseHoldListTableModel(List<JSONObject> clubMembers) {
		super(columns, clubMembers);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		JSONObject member = rows.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			// JSONObject.get throws on a missing key, so every row must carry each key read here.
			return member.get("Customer_Id__c");
			
		case 1:
			return member.get("FirstName");
		
		case 2:
			return member.get("LastName");
		
		case 3:
			return "";
		
		case 4:
			return member.get("Company_Name__c");
		
		case 5:
			return member.get("Status__c");
		
		default:
			return null;
		}
	}
}
