/*
 * Collects a database name, user name and password on one page and exposes them through getters.
 * No validation is done, so onNext always accepts. initialize builds the form only once, keeping
 * typed values when the page is shown again. A button switches the password between masked and
 * visible and swaps its own label to match.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.swing.POSPasswordField;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class ConfigurePostgreSQLPage2 extends PosWizardPage {

	private POSTextField databaseNameField;
	private POSTextField userNameField;
	private POSPasswordField passwordField;
	private JButton togglePasswordButton;
	private boolean initialized;

	public ConfigurePostgreSQLPage2() {
		super(Messages.getString("ConfigurePostgresQLPage3.0"), Messages.getString("ConfigurePostgresQLPage3.0"));
	}

	@Override
	public void initialize() throws Exception {

		// Keeps typed values when the page is shown again, instead of rebuilding empty fields.
		if (initialized) {
			return;
		}

		removeAll();

		databaseNameField = new POSTextField();
		userNameField = new POSTextField();
		passwordField = new POSPasswordField();
		togglePasswordButton = new JButton(Messages.getString("UserForm.11"));
		togglePasswordButton.addActionListener(event -> togglePasswordEcho());

		JLabel databaseNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.16") + ":");
		JLabel userLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.19") + ":");
		JLabel passwordLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.22") + ":");

		setLayout(new MigLayout());
		add(databaseNameLabel);
		add(databaseNameField, "grow, wrap");
		add(userLabel);
		add(userNameField, "grow, wrap");
		add(passwordLabel);
		add(passwordField, "grow");
		add(togglePasswordButton, "grow, wrap");

		initialized = true;
	}

	private void togglePasswordEcho() {
		// A set echo character is cleared to reveal the text. Otherwise the look-and-feel default
		// from UIManager masks it again.
		char ch = passwordField.echoCharIsSet() ? (char) 0 : ((Character) UIManager.get("PasswordField.echoChar")).charValue();
		passwordField.setEchoChar(ch);
		// The label is "UserForm.11" while the text is masked, matching the label the button
		// starts with, and "UserForm.21" while it is visible.
		togglePasswordButton.setText(passwordField.getEchoChar() != 0 ? Messages.getString("UserForm.11") : Messages.getString("UserForm.21"));
	}

	/**
	 * Empty name, user or password still passes, since nothing is checked here.
	 */
	public boolean onNext(WizardSettings settings) {
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * The getters need initialize to have run, because the fields are null before that.
	 */
	public String getDatabaseName() {
		return databaseNameField.getText();
	}

	public String getUserName() {
		return userNameField.getText();
	}

	/**
	 * Builds the password string from the char array the field returns.
	 */
	public String getPassword() {
		return new String(passwordField.getPassword());
	}
}
