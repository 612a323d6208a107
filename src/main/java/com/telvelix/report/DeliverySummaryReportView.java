/*
 * Swing panel that builds the delivery summary report for a date range and an optional driver.
 * initComponents lays out start and end pickers set to today, a driver combo whose first entry is
 * POSConstants.ALL followed by the drivers from UserDAO, and a Go button that calls
 * generateReport. generateReport queries ticket items through TicketDAO and fills the paper-size
 * template with them through DeliverySummaryReportModel. It then replaces whatever viewer
 * reportPanel held with the new one.
 */
package com.telvelix.report;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.ext.PaperSize;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.model.DeliverySummaryReportModel;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.jdesktop.swingx.JXDatePicker;

public class DeliverySummaryReportView extends TransparentPanel {
	private JButton goButton;
	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private JPanel reportPanel;
	private JPanel rootPanel;
	private JComboBox driverComboBox;

	public DeliverySummaryReportView() {
		setLayout(new BorderLayout());

		initComponents();
	}

	private void generateReport() {
		try {
			// Checks the raw picker dates before they are widened, so an exception from here
			// reaches the catch blocks before any query runs.
			DateUtil.validateDate(startDatePicker.getDate(), endDatePicker.getDate());

			// Widens the range to whole days, so choosing the same day for both pickers covers
			// that full day.
			Date startDate = DateUtil.startOfDay(startDatePicker.getDate());
			Date endDate = DateUtil.endOfDay(endDatePicker.getDate());
			User driver = null;

			// The ALL entry is a plain constant, not a User, so the cast is done only for other
			// selections. With ALL the driver stays null and is passed to the query as null.
			if (!driverComboBox.getSelectedItem().equals(POSConstants.ALL)) {
				driver = (User) driverComboBox.getSelectedItem();
			}

			PosLog.debug(getClass(), String.format("Delivery summary report, start: %s end: %s", startDate, endDate));

			List ticketItems = TicketDAO.getInstance().findTicketsItemForDeliverySummaryReport(startDate, endDate, driver);

			PosLog.debug(getClass(), String.format("Found %s tickets", ticketItems.size()));

			// The template name is adjusted to the configured paper size before the report is
			// loaded.
			JasperReport r = ReportUtil.getReport(PaperSize.getReportNameAccording2Size("delivery_summary_report"));
			// Parameter map for the fill: restaurant details, the report time range, the footer
			// and the column labels from putReportLabels.
			HashMap h = new HashMap();

			ReportUtil.populateRestaurantProperties(h);
			ReportUtil.populateReportTime(h, startDate, endDate);
			ReportUtil.populateReportFooter(h);
			putReportLabels(h);

			DeliverySummaryReportModel model = new DeliverySummaryReportModel();
			// The queried list becomes the model's rows, and the table model then serves as the
			// Jasper data source.
			model.setRows(ticketItems);

			JasperPrint p = JasperFillManager.fillReport(r, h, new JRTableModelDataSource(model));

			JRViewer viewer = new JRViewer(p);
			// Removing the previous viewer first means only the latest report is shown; revalidate
			// then lays out the new one.
			reportPanel.removeAll();
			reportPanel.add(viewer);
			reportPanel.revalidate();
		} catch (PosException e1) {
			// A PosException shows only its message; any other failure shows the generic error
			// message together with the exception.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, ex);
		}

	}

	private void putReportLabels(HashMap h) {
		h.put("reportTitle", POSConstants.DELIVERY_SUMMARY_REPORT);
		// Currency label: the bold-tagged currency word, a space, the currency name and its
		// bracketed symbol.
		h.put("currency", ReportUtil.reportLabelWithBoldTag(POSConstants.CURRENCY) + " " + CurrencyUtil.getCurrencyName() + CurrencyUtil.getCurrencySymbolWithBracket());
		h.put("colSubtotal", POSConstants.SUBTOTAL+":");
		h.put("colItemName", POSConstants.ITEM);
		h.put("colItemSubTotalAmount", POSConstants.AMOUNT);
		h.put("colDiscount", POSConstants.DISCOUNT);
		h.put("colTax", POSConstants.TAX);
		h.put("colTotal", POSConstants.TOTAL);
		
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		startDatePicker = UiUtil.getDeafultDate();
		startDatePicker.setDate(new Date());
		endDatePicker = UiUtil.getDeafultDate();
		endDatePicker.setDate(new Date());

		driverComboBox = new JComboBox();

		List drivers = UserDAO.getInstance().findDrivers();
		Vector list = new Vector();
		list.add(POSConstants.ALL);
		list.addAll(drivers);
		driverComboBox.setModel(new DefaultComboBoxModel(list));

		goButton = new JButton();
		goButton.setText(POSConstants.GO);
		// Each click builds a new report from the current picker and combo values.
		goButton.addActionListener(event -> generateReport());

		JPanel buttonPanel = new JPanel(new MigLayout());

		buttonPanel.add(new JLabel(POSConstants.START_DATE+":"));
		startDatePicker.setFormats("dd MMM yy");
		buttonPanel.add(startDatePicker);
		buttonPanel.add(new JLabel(POSConstants.END_DATE+":"));
		endDatePicker.setFormats("dd MMM yy");
		buttonPanel.add(endDatePicker);
		buttonPanel.add(new JLabel(Messages.getString("DRIVER")+":"));
		buttonPanel.add(driverComboBox);
		buttonPanel.add(goButton);

		add(buttonPanel, BorderLayout.NORTH);

		JPanel reportPanelContainer = new JPanel(new BorderLayout());
		reportPanelContainer.setBorder(new EmptyBorder(0, 10, 10, 10));
		reportPanelContainer.add(new JSeparator(), BorderLayout.NORTH);

		reportPanel = new JPanel(new BorderLayout());
		reportPanelContainer.add(reportPanel);

		add(reportPanelContainer);
	}

	public JComponent getRootComponent() {
		return rootPanel;
	}
}
