/*
 * Provides the configuration pane for the scheduled sales balance report e-mail job. Its one
 * address field is saved as the EMAIL entry of a JSON map in the cron job's properties and loaded
 * back from that map. getConfigurationPane has to run before the load, save and validate methods,
 * because it creates the field they use, and calling them first fails on a null field.
 * convertToActualCronJob then copies the stored job data onto a new EmailSalesBalanceReportJob.
 */
package com.telvelix.extension.cronjob;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.CronJob;
import com.telvelix.swing.FixedLengthTextField;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;
import net.xeoh.plugins.base.annotations.PluginImplementation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

/**
 * Configuration plugin for the sales balance report e-mail job; stores only the address as JSON.
 */
@PluginImplementation
public class EmailSalesBalanceReportJobPlugin extends CronJobPlugin {

	private FixedLengthTextField emailField;
	private JLabel emailLabel;

	@Override
	public String getProductName() {
		return Messages.getString("EmailSalesBalanceReportJobPlugin.0"); //$NON-NLS-1$
	}

	@Override
	public String getId() {
		// The id string is fixed per plugin; the sibling e-mail plugins use "email-report" and
		// "email-sales-report".
		return "email-sales-balance-report";
	}

	@Override
	public void initializeConfigurationPaneByProperties() {
		try {
			// Empty or missing properties leave the field blank; JSON errors are rethrown as
			// ExceptionInInitializerError.
			if ((getCronJob() != null) && StringUtils.isNotEmpty(getCronJob().getProperties())) {
				TypeReference<Map<String, String>> ref = new TypeReference<Map<String, String>>() {};
				Map<String, String> prop = new ObjectMapper().readValue(getCronJob().getProperties(), ref);
				// An absent EMAIL key gives null from prop.get, so properties of {} load no
				// address.
				emailField.setText(prop.get("EMAIL"));
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.extension.cronjob.CronJobPlugin#updatePropertiesFromConfigurationPane()
	 */

	@Override
	public void updatePropertiesFromConfigurationPane() {
		try {
			Map<String, String> properties = new HashMap<String, String>();
			// The text is stored exactly as typed, with no trimming, so surrounding spaces are
			// kept in the JSON.
			properties.put("EMAIL", emailField.getText());
			// Overwrites any existing properties with just the EMAIL key.
			getCronJob().setProperties(new ObjectMapper().writeValueAsString(properties));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public JPanel getConfigurationPane() throws Exception {
		JPanel panel = new JPanel(new MigLayout("","[][grow]",""));

		panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
		// Only the width argument is passed here, while the two sibling plugins also pass 256.
		emailField = new FixedLengthTextField(28);
		// Reuses the sales report plugin's message key, so both panes show the same label.
		emailLabel = new JLabel(Messages.getString("EmailSalesReportJobPlugin.8")); //$NON-NLS-1$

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
		// Every persisted field, the version and active flag included, is copied so the returned
		// job keeps this plugin's identity and settings.
		EmailSalesBalanceReportJob dailyJob = new EmailSalesBalanceReportJob();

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
		// Blank is checked first so an empty field gets its own message instead of the
		// invalid-address one.
		if(StringUtils.isBlank(emailField.getText())){
			throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.1")); //$NON-NLS-1$
		}
		
		// Only one address is accepted; a comma-separated list fails here, unlike the multi-report
		// plugin.
		if(!EmailValidator.getInstance().isValid(emailField.getText())){
			throw new PosException(Messages.getString("EmailSalesBalanceReportJobPlugin.2")); //$NON-NLS-1$
		}
	}


}
