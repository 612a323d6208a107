/*
 * Single-column table model whose rows are images; column 0 returns the BufferedImage itself and
 * every other index returns null.
 */
package com.telvelix.report;

import com.telvelix.swing.ListTableModel;

import java.awt.image.BufferedImage;

public class HtmlToImageReportModel extends ListTableModel<BufferedImage> {

	public HtmlToImageReportModel() {
		super(new String[] { "htmlContent" });
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BufferedImage img = rows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return img;

		default:
			return null;
		}
	}

}
