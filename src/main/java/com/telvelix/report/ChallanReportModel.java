/*
 * Adapts a Challan's items to a ten-column table model for report output. Only item name, quantity
 * and unit come from each ChallanItemDto, and the other columns return fixed blanks or zeros.
 */
package com.telvelix.report;

import com.telvelix.model.Challan;
import com.telvelix.model.ChallanItemDto;
import com.telvelix.swing.ListTableModel;

public class ChallanReportModel extends ListTableModel<ChallanItemDto> {
	public ChallanReportModel(Challan challan) {
		super(new String[] {
			"itemName",
			"qty",
			"unit",
			"itemSubtotalAmount",
			"testCategoryName",
			"productType",
			"labTestRoomNo",
			"itemDiscount",
			"ItemDiscountName",
			"sampleId",
		});
		setRows(challan.getItems());
	}
	/**
	 * Defaults to true, so the name column is wrapped in a SolaimanLipi span unless this is set to
	 * false before rendering.
	 */
	private boolean jasperModel = true;
	public void setJasperModel(boolean jasperModel) {
		this.jasperModel = jasperModel;
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ChallanItemDto labTestItem= rows.get(rowIndex);
		// Columns 3 and 7 give 0.0 and the remaining text columns an empty string; indexes of 10
		// and above return null.
		switch (columnIndex) {
			case 8:
				return "";
			case 0:
				String startTag = jasperModel ? "<span style='font-family: SolaimanLipi;'>" : "";
				String endTag = jasperModel ? "</span>" : "";
				return  startTag + labTestItem.getTicketItemName() + endTag;
			case 4:
				return "";
			case 5:
				return "";
			case 6:
				return "";
			case 1:
				return labTestItem.getItemQuantity();
			case 3:
				return 0.0;
			case 2:
				return labTestItem.getTicketItemUnit();
			case 7:
				return 0.0;
			case 9:
				return "";
			case 14:
				labTestItem.getBarcode();
				break;
		}
		return null;
	}
}
