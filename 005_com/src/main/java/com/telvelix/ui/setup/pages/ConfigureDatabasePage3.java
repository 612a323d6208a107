/*
 * Third wizard page: asks for a database name and hands test, create and update actions to the
 * DatabaseConfigListener given to the constructor. The update button appears only in development
 * mode. Each action validates the name first and shows an error when it is empty, so the listener
 * is called only with a non-empty name. The page opens no connections itself, and onNext always
 * accepts.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ConfigureDatabasePage3 extends PosWizardPage {

	private POSTextField databaseNameField;
	private boolean initialized;
	/**
	 * Receives all three button actions and is not checked for null.
	 */
	private DatabaseConfigListener listener;

	public ConfigureDatabasePage3(DatabaseConfigListener listener) {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195"));
		this.listener = listener;
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			return;
		}

		removeAll();

		databaseNameField = new POSTextField();
		JLabel databaseNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.16") + ":");

		setLayout(new MigLayout());
		JButton testConnectionButton = new JButton(Messages.getString("TestConnection"));
		testConnectionButton.addActionListener(event -> onTestConnection());
		JButton createDatabaseButton = new JButton(Messages.getString("ConfigureDatabasePage3.0"));
		createDatabaseButton.addActionListener(event -> onCreateDatabase());
		JButton updateDatabaseButton = new JButton(Messages.getString("ConfigureDatabasePage3.1"));
		updateDatabaseButton.addActionListener(event -> onUpdateDatabase());

		add(databaseNameLabel, "newline");
		add(databaseNameField, "grow");
		add(testConnectionButton);
		add(createDatabaseButton);
		// In development mode only, the update button goes to column 2, row 2 of the grid.
		if (Application.getInstance().isDevelopmentMode()) {
			add(updateDatabaseButton, "cell 2 2, newline");
		}

		initialized = true;
	}

	private void onTestConnection() {
		String databaseName = getValidatedDatabaseName();
		if (databaseName != null) {
			listener.connectionTest(getValidatedDatabaseName());
		}
	}

	private void onCreateDatabase() {
		String databaseName = getValidatedDatabaseName();
		if (databaseName != null) {
			listener.createDatabase(getValidatedDatabaseName());
		}
	}

	private void onUpdateDatabase() {
		String databaseName = getValidatedDatabaseName();
		if (databaseName != null) {
			listener.updateDatabase(getValidatedDatabaseName());
		}
	}

	/**
	 * Returns the field text when it is non-empty, and null after an error dialog when it is
	 * empty. Before initialize it returns null without a dialog. Only emptiness is checked, so a
	 * name of spaces passes.
	 */
	private String getValidatedDatabaseName() {
		if (databaseNameField != null) {
			String dbName = databaseNameField.getText();
			if (dbName != null && !dbName.isEmpty()) {
				return dbName;
			}
			else {
				POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.0"));
				return null;
			}
		}
		return null;
	}

	public boolean onNext(WizardSettings settings) {
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Returns the raw text without validation, and needs initialize to have run.
	 */
	public String getDatabaseName() {
		return databaseNameField.getText();
	}

	public interface DatabaseConfigListener {
		public void connectionTest(String databaseName);

		public void createDatabase(String databaseName);

		public void updateDatabase(String databaseName);
	}
}
