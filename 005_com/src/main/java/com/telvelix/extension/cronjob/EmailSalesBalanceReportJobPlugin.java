/*
 * Provides the settings screen for the sales balance email job, which has a single address field.
 * getConfigurationPane must run first because it creates the field. Loading reads the address from
 * the job's JSON properties, and saving writes it back under the same key after
 * validateRequireFields has checked it. convertToActualCronJob copies the stored job into an
 * EmailSalesBalanceReportJob, which reads that key when it runs.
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
public class EmailSalesBalanceReportJobPlugin extends CronJobPlugin {

	private JTextField emailField;
	private JLabel emailLabel;
	
	@Override
	public String getProductName() {
		return Messages.getString("EmailSalesBalanceReportJobPlugin.0");
	}

	@Override
	public String getId() {
		return "email-sales-balance-report";
	}

	@Override
	public void initializeConfigurationPaneByProperties() {
		try {
			// A missing job or empty properties leaves the field empty.
			if (getCronJob() == null || StringUtils.isEmpty(getCronJob().getProperties()))
				return;

			ObjectMapper mapper = new ObjectMapper();
			Map<String, String> map = mapper.readValue(getCronJob().getProperties(), new TypeReference<Map<String, String>>() {});

			// Uses the "EMAIL" key defined on EmailSalesReportJob, which
			// EmailSalesBalanceReportJob also reads.
			emailField.setText(map.get(EmailSalesReportJob.PROP_EMAIL));
		}
		catch (Exception e) {
			// Parse failures reach the caller as an Error wrapping the cause.
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public void updatePropertiesFromConfigurationPane() {
		try {
			// The saved properties are replaced by a map holding only the address.
			Map<String, String> map = new HashMap<String, String>();
			map.put(EmailSalesReportJob.PROP_EMAIL, emailField.getText());

			ObjectMapper mapper = new ObjectMapper();
			getCronJob().setProperties(mapper.writeValueAsString(map));
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public JPanel getConfigurationPane() throws Exception {
		JPanel configPane = new JPanel(new MigLayout("", "[][grow]", ""));
		configPane.setBorder(BorderFactory.createTitledBorder(""));

		emailField = new JTextField(28);
		emailLabel = new JLabel(Messages.getString("EmailSalesReportJobPlugin.8")); //$NON-NLS-1$
		configPane.add(emailLabel);
		configPane.add(emailField, "growx");
		
		return configPane;
	}

	@Override
	public String toString() {
		return getProductName();
	}

	@Override
	public CronJob convertToActualCronJob() {
		// Copies every stored field onto the concrete job type whose execute the scheduler runs.
		EmailSalesBalanceReportJob emailSalesBalance = new EmailSalesBalanceReportJob();
		emailSalesBalance.setExecutionTime(getCronJob().getExecutionTime());
		emailSalesBalance.setFrequency(getCronJob().getFrequency());
		emailSalesBalance.setId(getCronJob().getId());
		emailSalesBalance.setJobId(getCronJob().getJobId());
		emailSalesBalance.setJobName(getCronJob().getJobName());
		emailSalesBalance.setLastSyncTime(getCronJob().getLastSyncTime());
		emailSalesBalance.setLastUpdateTime(getCronJob().getLastUpdateTime());
		emailSalesBalance.setProperties(getCronJob().getProperties());
		emailSalesBalance.setVersion(getCronJob().getVersion());
		emailSalesBalance.setActive(getCronJob().isActive());
		return emailSalesBalance;
	}

	@Override
	public void validateRequireFields() throws PosException {
		if(StringUtils.isBlank(emailField.getText()))
			throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.1")); 
		
		// The whole text is checked as one address; unlike EmailReportJobPlugin, it is not split
		// on commas first.
		if(!EmailValidator.getInstance().isValid(emailField.getText())) {
			throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.2")); 
		}

	}



}
