/*
 * Configuration plugin for the e-mail report cron job. It builds a Swing pane with an e-mail field
 * and one check box per report, then saves the choices as JSON in the cron job's properties and
 * loads them back. getConfigurationPane must run first, because it creates the field and, through
 * each ReportRow constructor, fills reportRows. The stored keys are EMAIL (the field's raw text)
 * and EMAIL_REPORTS_LIST (checked report ids joined by commas). convertToActualCronJob then copies
 * the stored job into an EmailReportJob.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CronJob;
import com.telvelix.swing.FixedLengthTextField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;
import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

@PluginImplementation
public class EmailReportJobPlugin extends CronJobPlugin {

	private FixedLengthTextField emailField;
	private JLabel emailLabel;
	/**
	 * Keyed by report id as a string, for example "3", and filled only by ReportRow constructors.
	 */
	private HashMap<String, ReportRow> reportRows = new HashMap<String, ReportRow>();
	private JPanel reportPanel;

	@Override
	public String getProductName() {
		return Messages.getString("EmailReportJobPlugin.0"); //$NON-NLS-1$
	}

	@Override
	public String getId() {
		return "email-report";
	}

	@Override
	public void initializeConfigurationPaneByProperties() {

		try {
			// With no cron job, or an empty properties string, nothing is loaded and the pane
			// keeps its defaults.
			if ((getCronJob() != null) && StringUtils.isNotEmpty(getCronJob().getProperties())) {
				TypeReference<Map<String, String>> ref = new TypeReference<Map<String, String>>() {
				};
				Map<String, String> prop = new ObjectMapper().readValue(getCronJob().getProperties(), ref);
				emailField.setText(prop.get("EMAIL"));
				selectReports(prop.get("EMAIL_REPORTS_LIST"));
			}
		}
		catch (Exception e) {
			// Parse failures are rethrown as an Error, so handlers that catch only Exception do
			// not stop them.
			throw new ExceptionInInitializerError(e);
		}
	}

	private void selectReports(String prop) {

		// A missing list unchecks every box; otherwise a box is checked only when its id appears
		// exactly as an element, so "1,3" checks reports 1 and 3.
		List<String> propStrings = prop == null ? null : Arrays.asList(prop.split(","));
		for (Iterator iterator = reportRows.keySet().iterator(); iterator.hasNext();) {
			String report = (String) iterator.next();
			reportRows.get(report).checkBox.setSelected(prop == null ? false : propStrings.contains(report));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.extension.cronjob.CronJobPlugin#updatePropertiesFromConfigurationPane()
	 * 
	 * Stores the e-mail address and the comma separated ids of the selected reports.
	 */

	@Override
	public void updatePropertiesFromConfigurationPane() {
		try {
			Map<String, String> properties = new HashMap<String, String>();
			StringBuilder propValue = new StringBuilder();
			List<ReportRow> selectedRows = new ArrayList<EmailReportJobPlugin.ReportRow>();
			// Ids are written in the HashMap's iteration order, which need not match the order of
			// the boxes in the pane.
			for (Iterator iterator = reportRows.values().iterator(); iterator.hasNext();) {
				ReportRow row = (ReportRow) iterator.next();
				if (!row.checkBox.isSelected()) {
					continue;
				}
				selectedRows.add(row);
			}

			for (Iterator<ReportRow> iterator = selectedRows.iterator(); iterator.hasNext();) {
				ReportRow row = iterator.next();
				propValue.append(row.checkBox.getName());
				// Commas go only between ids, so when nothing is checked the value is an empty
				// string.
				if (iterator.hasNext()) {
					propValue.append(",");
				}
			}

			properties.put("EMAIL", emailField.getText());
			properties.put("EMAIL_REPORTS_LIST", propValue.toString());
			getCronJob().setProperties(new ObjectMapper().writeValueAsString(properties));
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public JPanel getConfigurationPane() throws Exception {
		JPanel panel = new JPanel(new MigLayout("", "[][grow]", ""));

		panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
		emailLabel = new JLabel(Messages.getString("EmailSalesReportJobPlugin.8")); //$NON-NLS-1$
		emailField = new FixedLengthTextField(28, 256);

		panel.add(emailLabel);
		panel.add(emailField, "growx,wrap");

		reportPanel = new JPanel(new MigLayout("", "[][grow]", ""));
		// values() returns a fresh array and the list is backed by it, so the swap reorders only
		// this pane: the daily sales report (id 5) comes first and the payout report (id 1) last.
		List<ReportName> reports = Arrays.asList(ReportName.values());
		//To reorder
		Collections.swap(reports, 0, 4);
		
		for (ReportName reportname : reports) {
			// The row registers itself in reportRows, and its id becomes the check box name, which
			// is what gets saved.
			ReportRow row = new ReportRow(String.valueOf((reportname.getId())), reportname.getName(), false);
			reportPanel.add(row.checkBox, "wrap");
		}

		JScrollPane scrollPane = new JScrollPane(reportPanel);
		scrollPane.setBorder(BorderFactory.createTitledBorder("Report"));
		// "skip 1" places the report list in the second, growing column, under the e-mail field.
		panel.add(scrollPane, "skip 1,grow");
		return panel;
	}

	@Override
	public String toString() {
		return getProductName();
	}

	@Override
	public CronJob convertToActualCronJob() {
		EmailReportJob dailyJob = new EmailReportJob();

		// Every stored setting is copied over, so the scheduled EmailReportJob keeps the same id,
		// schedule, properties, version and active flag.
		dailyJob.setExecutionTime(getCronJob().getExecutionTime());
		dailyJob.setFrequency(getCronJob().getFrequency());
		dailyJob.setId(getCronJob().getId());
		dailyJob.setJobId(getCronJob().getJobId());
		dailyJob.setJobName(getCronJob().getJobName());
		dailyJob.setLastSyncTime(getCronJob().getLastSyncTime());
		dailyJob.setLastUpdateTime(getCronJob().getLastUpdateTime());
		dailyJob.setProperties(getCronJob().getProperties());
		dailyJob.setVersion(getCronJob().getVersion());
		dailyJob.setActive(getCronJob().isActive());

		return dailyJob;
	}

	/* (non-Javadoc)
	 * @see com.telvelix.extension.cronjob.CronJobPlugin#validateRequireFields()
	 */
	@Override
	public void validateRequireFields() throws PosException {
		String emailString = emailField.getText();
		if (StringUtils.isBlank(emailString)) {
			throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.1")); //$NON-NLS-1$
		}

		// Each comma-separated part is validated exactly as typed, and the first part that fails
		// is named in the message.
		String[] emails = emailString.split(",");
		for (String s : emails) {
			boolean valid = EmailValidator.getInstance().isValid(s);
			if (!valid) {
				throw new PosException(Messages.getString("EmailReportJobPlugin.7") + s + Messages.getString("EmailReportJobPlugin.8")); //$NON-NLS-1$
			}
		}
		// At least one report must be checked before the job can be saved.
		if (reportRows != null) {

			List<ReportRow> selectedRows = new ArrayList<EmailReportJobPlugin.ReportRow>();
			for (Iterator iterator = reportRows.values().iterator(); iterator.hasNext();) {
				ReportRow row = (ReportRow) iterator.next();
				if (!row.checkBox.isSelected()) {
					continue;
				}
				selectedRows.add(row);
			}
			if (selectedRows.size() == 0)
				throw new PosException(Messages.getString("EmailReportJobPlugin.1")); //$NON-NLS-1$
		}

	}

	class ReportRow implements ItemListener {
		JCheckBox checkBox;

		public ReportRow(String reportId, String reportName, boolean selected) {
			checkBox = new JCheckBox(reportName, selected);
			checkBox.setName(reportId);
			reportRows.put(reportId, this);
			checkBox.addItemListener(this);
		}

		public boolean isSelected() {
			return checkBox.isSelected();
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			JCheckBox jCheckBox = (JCheckBox) e.getSource();
			// The constructor has already stored this row under the same id, so this put leaves
			// the map's contents as they were.
			reportRows.put(jCheckBox.getName(), this);
		}

	}

	enum ReportName {
		Email_payout_report(1, Messages.getString("EmailReportJobPlugin.2")),
		Email_sales_balance_report(2, Messages.getString("EmailReportJobPlugin.5")),
		Email_sales_report(3, Messages.getString("EmailReportJobPlugin.4")),
		Email_EOD_sales_report(4, Messages.getString("EmailReportJobPlugin.6")),
		Email_daily_sales_report(5, Messages.getString("EmailReportJobPlugin.9")),;
		
		private int id;
		private String name;
		
		ReportName(int id, String name) {
			setId(id);
			setName(name);
		}
		
		/**
		 * Linear search over the constants. An unknown id returns null, which getReportNameById
		 * turns into an empty string.
		 */
		public static ReportName getReportName(int id) {
			for (ReportName r : values()) {
				if (r.getId() == id) {
					return r;
				}
			}
			
			return null;
		}
		
		public static String getReportNameById(int id) {
			return getReportName(id) == null ? "" : getReportName(id).getName();
		}

		
		public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
	}
}
