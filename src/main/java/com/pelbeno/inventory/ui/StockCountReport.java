/*
 * Shows a stock count as a Jasper report in a full-screen dialog. showReport first calls
 * createModels, which wraps the count's items in a nine-column table model. It then fills a
 * parameter map with restaurant properties, localized labels and header lines for the creation
 * date and user, fills the "item_count_report" template with the model as its data source, and
 * shows the result in a viewer with the OK button hidden.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.config.AppProperties;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.ReportService;
import com.telvelix.swing.ListTableModel;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.NumberUtil;
import com.pelbeno.inventory.InvMessages;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

public class StockCountReport {
	private StockCountReportModel model;

	private StockCount stockCount;

	public StockCountReport(StockCount stockCount) {
		this.stockCount = stockCount;
	}

	/**
	 * createModels must run before filling, because the data source reads the model field.
	 */
	public void showReport() throws Exception {
		createModels();

		Map map = new HashMap();
		ReportUtil.populateRestaurantProperties(map);
		map.put("reportTitle", InvMessages.getString("StockCountReport.0"));
		map.put("reportDate", ReportService.formatFullDate(new Date()));

		map.put("line1", InvMessages.getString("StockCountReport.1") + ReportService.formatFullDate(stockCount.getCreatedDate()));
		map.put("line2", InvMessages.getString("StockCountReport.3") + stockCount.getUser());

		map.put("txt1", InvMessages.getString("StockCountReport.5"));
		map.put("txt2", InvMessages.getString("StockCountReport.7"));
		map.put("txt3", InvMessages.getString("StockCountReport.9"));
		map.put("txt4", InvMessages.getString("StockCountReport.11"));

		map.put("txt5", InvMessages.getString("StockCountReport.13"));
		map.put("txt6", InvMessages.getString("StockCountReport.15"));
		map.put("txt7", InvMessages.getString("StockCountReport.17"));
		map.put("txt8", InvMessages.getString("StockCountReport.19"));
		map.put("txt9", InvMessages.getString("StockCountReport.21"));

		map.put("grandTotal", InvMessages.getString("StockCountReport.23"));

		map.put("signature1", InvMessages.getString("StockCountReport.25"));
		map.put("signature2", InvMessages.getString("StockCountReport.27"));

		// The template reads the map keys (reportTitle, line1, txt1 to txt9 and so on) and the row
		// fields col1 to col9.
		JasperPrint jasperPrint = JasperFillManager.fillReport(ReportUtil.getReport("item_count_report"), map, new JRTableModelDataSource(model));

		JRViewer viewer = new JRViewer(jasperPrint);

		// doOk is empty because the dialog only displays the report and its OK button is hidden.
		OkCancelOptionDialog dialog = new OkCancelOptionDialog() {

			@Override
			public void doOk() {

			}
		};
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setTitle(AppProperties.getAppName());
		dialog.setCaption(InvMessages.getString("StockCountReport.28"));
		dialog.getContentPanel().add(viewer);
		dialog.setOkButtonVisible(false);
		dialog.openFullScreen();
	}

	public void createModels() {
		model = new StockCountReportModel();
		model.setRows(stockCount.getCountItems());
	}

	/**
	 * Maps each StockCountItem to the report columns col1..col9 by index in getValueAt.
	 */
	public class StockCountReportModel extends ListTableModel<StockCountItem> {
		public StockCountReportModel() {
			super(new String[] { "col1", "col2", "col3", "col4", "col5", "col6", "col7", "col8", "col9" });
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy hh:mm a");
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			StockCountItem rowData = rows.get(rowIndex);

			switch (columnIndex) {
				case 0:
					return rowData.getSku();

				case 1:
					return rowData.getName();

				case 2:
					return rowData.getInventoryLocation().getName();

				case 3:
					return rowData.getUnit();

				case 4:
					return NumberUtil.formatNumber(rowData.getUnitOnHand(), true);

				case 5:
					return NumberUtil.formatNumber(rowData.getActualUnit(), true);

				case 6:
					return NumberUtil.formatNumber(rowData.getCountVariance(), true);

				case 7:
					return NumberUtil.formatNumber(rowData.getCost(), true);

				case 8:
					// Cost variance is passed through unformatted, unlike columns 4 to 7.
					return rowData.getCostVariance();
			}
			return null;
		}
	}
}
