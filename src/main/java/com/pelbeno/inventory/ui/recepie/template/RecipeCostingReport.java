/*
 * Fills and shows the recipe cost estimate. refresh turns the recipes given to setRecepies into a
 * RecipeReportModel. It adds restaurant properties, a title and the current time as parameters,
 * then fills the compiled report named recipe_costing_report. The resulting viewer is kept in the
 * inherited viewer field and returned by getViewer, so setRecepies must come before refresh.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.POSConstants;
import com.telvelix.model.Recepie;
import com.telvelix.report.Report;
import com.telvelix.report.ReportUtil;
import com.telvelix.services.report.ReportService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

public class RecipeCostingReport extends Report {
	private List<Recepie> recepies;

	public void setRecepies(List<Recepie> recepies) {
		this.recepies = recepies;
	}

	@Override
	public void refresh() throws Exception {
		RecipeReportModel model = new RecipeReportModel();
		model.setItems(recepies);
		HashMap parameterMap = new HashMap();
		ReportUtil.populateRestaurantProperties(parameterMap, true);
		parameterMap.put("reportTitle", "Recipe Cost Estimate");
		parameterMap.put("reportTime",
				ReportUtil.reportLabelWithBoldTag(POSConstants.REPORT_TIME) + " " + ReportService.formatFullDate(new Date()));
		JasperReport report = ReportUtil.getReport("recipe_costing_report");
		// JRTableModelDataSource reads each model row as one report record.
		JasperPrint jasperPrint = JasperFillManager.fillReport(report, parameterMap, new JRTableModelDataSource(model));
		// The viewer is replaced only after filling succeeds, so a failed refresh leaves the
		// previous viewer in place.
		viewer = new JRViewer(jasperPrint);
		viewer.setZoomRatio(0.8f);
	}

	@Override
	public boolean isDateRangeSupported() {
		return false;
	}

	@Override
	public boolean isTypeSupported() {
		return false;
	}

	@Override
	public JRViewer getViewer() {
		return viewer;
	}

}
