/*
 * Lets a user set up a scheduled job that e-mails a sales report, storing the address as JSON in
 * the job's properties string under the key EMAIL. getConfigurationPane creates the text field
 * that the loading, saving and validation methods all read, so it has to run before any of them.
 * convertToActualCronJob then turns the configured generic job into an EmailSalesReportJob that
 * the scheduler can run.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CronJob;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

@PluginImplementation
public class EmailSalesReportJobPlugin extends CronJobPlugin {

	private JTextField emailField;
	private JLabel emailLabel;

	@Override
	public String getProductName() {
		return Messages.getString("EmailSalesReportJobPlugin.0");
	}

	@Override
	public String getId() {
		return "email-sales-report";
	}

	@Override
	public void initializeConfigurationPaneByProperties() {
		try {

			if (getCronJob() != null && StringUtils.isNotEmpty(getCronJob().getProperties())) {
				Map<String, String> props = new ObjectMapper().readValue(getCronJob().getProperties(), new TypeReference<Map<String, String>>() {
				});
				emailField.setText(props.get("EMAIL"));
			}
		}
		catch (Exception ex) {
			// Parse errors are rethrown unchecked, wrapped in ExceptionInInitializerError, because
			// the overridden method declares no checked exceptions.
			throw new ExceptionInInitializerError(ex);
		}

	}

	@Override
	public void updatePropertiesFromConfigurationPane() {
		try {
			// The map is built fresh and the whole properties string is replaced, so any other
			// keys stored earlier are dropped on save.
			Map<String, String> props = new HashMap<String, String>();
			props.put("EMAIL", emailField.getText());

			getCronJob().setProperties(new ObjectMapper().writeValueAsString(props));
		}
		catch (Exception ex) {
			throw new ExceptionInInitializerError(ex);
		}

	}

	@Override
	public JPanel getConfigurationPane() throws Exception {
		JPanel panel = new JPanel(new MigLayout("", "[][grow]", ""));
		panel.setBorder(BorderFactory.createTitledBorder(""));

		emailField = new JTextField(28);
		emailLabel = new JLabel(Messages.getString("EmailSalesReportJobPlugin.8"));
		panel.add(emailLabel);
		panel.add(emailField, "growx");

		return panel;
	}

	@Override
	public String toString() {
		return getProductName();
	}

	@Override
	public CronJob convertToActualCronJob() {
		// Every field of the configured job is copied onto a new EmailSalesReportJob, so the
		// scheduler builds its job detail from this concrete class rather than from the generic
		// CronJob.
		EmailSalesReportJob job = new EmailSalesReportJob();
		job.setExecutionTime(getCronJob().getExecutionTime());
		job.setFrequency(getCronJob().getFrequency());
		job.setId(getCronJob().getId());
		job.setJobId(getCronJob().getJobId());
		job.setJobName(getCronJob().getJobName());
		job.setLastSyncTime(getCronJob().getLastSyncTime());
		job.setLastUpdateTime(getCronJob().getLastUpdateTime());
		job.setProperties(getCronJob().getProperties());
		job.setVersion(getCronJob().getVersion());
		job.setActive(getCronJob().isActive());
		return job;
	}

	@Override
	public void validateRequireFields() throws PosException {
		// A blank address gets its own message. Only a non-blank address reaches the Commons
		// Validator e-mail syntax check, which reports a different message.
		if (StringUtils.isBlank(emailField.getText())) {
			throw new PosException(Messages.getString("EmailSalesReportJobPlugin.1")); //$NON-NLS-1$
		}
		if (!EmailValidator.getInstance().isValid(emailField.getText())) {
			throw new PosException(Messages.getString("EmailSalesReportJobPlugin.3")); //$NON-NLS-1$
		}

	}

}
