/*
 * Swing panel that shows the discount report for a date range, defaulting to the current month. On
 * Go, generateReport asks ReportService for two DiscountReportDataModel tables, one of
 * ticket-level and one of item-level discounts. Each table is passed as a data source parameter
 * next to its subreport template. The master template is filled with an empty data source, so its
 * content comes from the parameters and subreports, and the resulting viewer replaces the previous
 * one in reportPanel.
 */
package com.telvelix.report;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.report.ReportService;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.jdesktop.swingx.JXDatePicker;

public class DiscountReportView extends JPanel {
	/**
	 * Initial range runs from the start to the end of the current month, so Go works without any
	 * date being picked.
	 */
	private JXDatePicker startDatePicker = UiUtil.getCurrentMonthStart();
	private JXDatePicker endDatePicker = UiUtil.getCurrentMonthEnd();
	private JButton goButton = new JButton(POSConstants.GO);
	private JPanel reportPanel;

	public DiscountReportView() {
		super(new BorderLayout());
		JPanel topPanel = new JPanel(new MigLayout());
		topPanel.add(new JLabel(POSConstants.FROM + ":"), "grow");
		topPanel.add(startDatePicker);
		topPanel.add(new JLabel(POSConstants.TO + ":"), "grow");
		topPanel.add(endDatePicker);
		topPanel.add(goButton, "skip 1, al right");
		add(topPanel, BorderLayout.NORTH);

		JPanel reportPanelContainer = new JPanel(new BorderLayout());
		reportPanelContainer.setBorder(new EmptyBorder(0, 10, 10, 10));
		reportPanelContainer.add(new JSeparator(), BorderLayout.NORTH);

		reportPanel = new JPanel(new BorderLayout());
		reportPanelContainer.add(reportPanel);

		add(reportPanelContainer);

		goButton.addActionListener(event -> generateReport());
	}

	private void generateReport() {
		try {
			// The raw dates are validated first and only then widened to the start and end of
			// their days.
			Date startDate = startDatePicker.getDate();
			Date endDate = endDatePicker.getDate();
			DateUtil.validateDate(startDate, endDate);

			startDate = DateUtil.startOfDay(startDate);
			endDate = DateUtil.endOfDay(endDate);

			ReportService service = new ReportService();
			// Ticket-level discounts; each row's amount comes from its JSON discount list.
			DiscountReportDataModel ticketDiscountReportModel = service.createTicketDiscountDataList(startDate, endDate);

			DiscountReportDataModel itemDiscountReportModel = service.createItemDiscountDataList(startDate, endDate);

			HashMap h = new HashMap();

			ReportUtil.populateRestaurantProperties(h, true);
			ReportUtil.populateReportHeader(h, null, startDate, endDate, null);
			ReportUtil.populateReportFooter(h);
			putLabels(h);

			// The same template name is loaded twice, giving the ticket and item sections their
			// own JasperReport objects.
			JasperReport ticketDiscountSubReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("discount-sub-report")); //$NON-NLS-1$
			JasperReport itemDiscountSubReport = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("discount-sub-report")); //$NON-NLS-1$

			// These keys must match the parameter names the master template reads for its
			// subreports.
			h.put("ticketDiscountDataSource", new JRTableModelDataSource(ticketDiscountReportModel));
			h.put("itemDiscountDataSource", new JRTableModelDataSource(itemDiscountReportModel));
			h.put("ticketDiscountReport", ticketDiscountSubReport);
			h.put("itemDiscountReport", itemDiscountSubReport);

			// JREmptyDataSource built with no arguments yields a single record, so the master
			// report body prints once.
			JasperPrint p = JasperFillManager.fillReport(ReportUtil.getReport(PaperSize.getReportNameAccording2Size("discount-report")), h, new JREmptyDataSource());

			JRViewer viewer = new JRViewer(p);

			reportPanel.removeAll();
			reportPanel.add(viewer);
			reportPanel.revalidate();
		} catch (PosException e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
		} catch (Exception ex) {
			// Unlike the PosException branch, this dialog uses the panel itself as its parent.
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, ex);
		}
	}

	/**
	 * Fills the title, column and section labels, partly from Messages keys and partly from
	 * POSConstants. The two total columns combine POSConstants.TICKET or ITEM with the lowercased
	 * TOTAL text.
	 */
	private void putLabels(HashMap<String, Object> h) {
		h.put("reportTitle", Messages.getString("DiscountReportView.0")); //$NON-NLS-1$ //$NON-NLS-2$
		h.put("colItemName", POSConstants.ITEM_NAME);
		h.put("colTicketId", POSConstants.TICKET_ID);
		h.put("colDate", POSConstants.DATE);
		h.put("colDiscount", POSConstants.DISCOUNT);
		h.put("coltotalWithDiscount", POSConstants.TICKET + " " + POSConstants.TOTAL.toLowerCase());
		h.put("colItemTotalWithDiscount", POSConstants.ITEM + " " + POSConstants.TOTAL.toLowerCase());
		h.put("colDiscountName", Messages.getString("DiscountReportView.1"));
		h.put("lblTicketDiscount", Messages.getString("PaymentInputView.0"));
		h.put("lblTicketItemDiscount", Messages.getString("PaymentInputView.1"));
		h.put("lblGrandTotal", POSConstants.TOTAL+":");
	}

}
