/*
 * Builds a recipe cost estimate as a Jasper report viewer: the list passed to setRecepies is
 * wrapped in a table model and filled into the recipe_costing_report layout with title and
 * restaurant parameters. The list is read only when refresh runs, so it must be set first.
 */
package com.ralvelor.inventory.ui.recepie.template;

import com.pelbeno.inventory.ui.recepie.template.RecipeReportModel;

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
	private List<Recepie> recipes;

	public void setRecepies(List<Recepie> recipes) {
		this.recipes = recipes;
	}

	@Override
	public void refresh() throws Exception {
		RecipeReportModel reportModel = new RecipeReportModel();
		reportModel.setItems(recipes);

		// Raw map: restaurant properties go in first, then the title and a bold-labelled timestamp
		// taken when refresh runs.
		HashMap parameters = new HashMap();
		ReportUtil.populateRestaurantProperties(parameters, true);
		parameters.put("reportTitle", "Recipe Cost Estimate");
		parameters.put("reportTime", ReportUtil.reportLabelWithBoldTag(POSConstants.REPORT_TIME) + " " + ReportService.formatFullDate(new Date()));

		JasperReport masterReport = ReportUtil.getReport("recipe_costing_report");
		JasperPrint print = JasperFillManager.fillReport(masterReport, parameters, new JRTableModelDataSource(reportModel));
		viewer = ReportUtil.getCustomJRViewer(print);
		viewer.setZoomRatio(0.80f);
	}

	@Override
	public boolean isDateRangeSupported() {
		// The data is only the recipe list, with no date range.
		return false;
	}

	@Override
	public boolean isTypeSupported() {
		return false;
	}

	@Override
	public JRViewer getViewer() {
		// Returns the viewer that refresh last built, shown at 80% zoom.
		return viewer;
	}
}
