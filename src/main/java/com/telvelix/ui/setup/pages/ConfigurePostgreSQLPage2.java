/*
 * Wizard page that collects a database name, user name and password in a three-row form and hands
 * the typed values to other code through its getters. initialize builds the controls only once, so
 * returning to the page keeps what was entered. The button beside the password switches the field
 * between masked and plain text. onNext always lets the wizard advance, and finish does nothing.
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
	private JButton showPasswordButton;

	/**
	 * Set at the end of initialize; once true, later calls return at once, so the fields are not
	 * rebuilt and typed text survives revisits.
	 */
	private boolean initialized;

	public ConfigurePostgreSQLPage2() {
		super(Messages.getString("ConfigurePostgresQLPage3.0"), Messages.getString("ConfigurePostgresQLPage3.0"));
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			return;
		}
		// Empties the page first so the layout below starts with no leftover components.
		removeAll();

		databaseNameField = new POSTextField();
		userNameField = new POSTextField();
		passwordField = new POSPasswordField();
		showPasswordButton = new JButton(Messages.getString("UserForm.11"));
		showPasswordButton.addActionListener(e -> toggleEchoChar());

		JLabel dbNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.16") + ":");
		JLabel userLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.19") + ":");
		JLabel passwordLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.22") + ":");

		setLayout(new MigLayout());
		add(dbNameLabel);
		add(databaseNameField, "grow, wrap");
		add(userLabel);
		add(userNameField, "grow, wrap");
		add(passwordLabel);
		add(passwordField, "grow");
		add(showPasswordButton, "grow, wrap");

		initialized = true;
	}

	private void toggleEchoChar() {
		// With no echo char set, the text is currently shown, so the look-and-feel's echo
		// character is restored to mask it; otherwise 0 is set, which makes the field show plain
		// text.
		char echoChar = (!passwordField.echoCharIsSet()) ? (char) UIManager.get("PasswordField.echoChar") : 0;
		passwordField.setEchoChar(echoChar);
		// The label follows the state just set: when masked it shows the same text as on creation,
		// and when plain it shows the other one.
		showPasswordButton.setText(passwordField.getEchoChar() != 0 ? Messages.getString("UserForm.11") : Messages.getString("UserForm.21"));
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return true;
	}

	@Override
	public void finish() throws Exception {

	}

	/**
	 * These getters are valid only after initialize has run, because the fields are created there.
	 */
	public String getDatabaseName() {
		return databaseNameField.getText();
	}

	public String getUserName() {
		return userNameField.getText();
	}

	public String getPassword() {
		// Builds a String from the field's char array.
		return new String(passwordField.getPassword());
	}

}
