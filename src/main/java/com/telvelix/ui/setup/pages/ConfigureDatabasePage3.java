/*
 * Asks for the database name, or for a single-user Derby database a folder chosen with a browse
 * button. The Test, Create and Update buttons hand the entered name to a DatabaseConfigListener.
 * The Update button appears only in development mode. The page is rebuilt on each initialize, but
 * the name field is kept and adjusted from the selected database and the saved configuration.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.AppConfig;
import com.telvelix.main.Application;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("serial")
public class ConfigureDatabasePage3 extends PosWizardPage {
	private POSTextField databaseNameField;
	private DatabaseConfigListener listener;
	private Database selectedDb;
	private boolean autoFillDbName;

	public ConfigureDatabasePage3(DatabaseConfigListener listener) {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195")); //$NON-NLS-1$ //$NON-NLS-2$
		this.listener = listener;
	}

	@Override
	public void initialize() throws Exception {
		// The layout is rebuilt on every visit, but the text field is created once so a typed name
		// survives moving between pages.
		removeAll();

		if (databaseNameField == null) {
			databaseNameField = new POSTextField(20);
		}

		JLabel dbNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.16") + ":");

		setLayout(new MigLayout());

		final JButton testButton = new JButton(Messages.getString("TestConnection"));
		testButton.addActionListener(e -> onTestConnection());

		JButton createButton = new JButton(Messages.getString("ConfigureDatabasePage3.0"));
		createButton.addActionListener(e -> onCreateDatabase());

		JButton updateButton = new JButton(Messages.getString("ConfigureDatabasePage3.1"));
		updateButton.addActionListener(e -> onUpdateDatabase());

		final JButton browsButton = new JButton(POSConstants.SELECT);
		browsButton.addActionListener(e -> browseDatabaseFolder());

		boolean isDerbySingle = selectedDb != null && selectedDb.equals(Database.DERBY_SINGLE);
		String textField = databaseNameField.getText();
		// A path-like name only suits single-user Derby. For example, "C:\db\pos" is cleared when
		// the selected database is POSTGRES.
		if (textField.contains("\\") || textField.contains("/")) {
			if (!isDerbySingle) {
				databaseNameField.setText("");
			}
		}

		// A blank name is filled with the configured name only when the selected database is the
		// configured provider. The configured name is cleared when a different database is
		// selected. autoFillDbName, checked afterwards, overrides both rules.
		boolean currentDb = selectedDb != null && selectedDb.equals(Database.getByProviderName(AppConfig.getDatabaseProviderName()));
		if (StringUtils.isBlank(textField) && currentDb) {
			databaseNameField.setText(AppConfig.getDatabaseName());
		}
		else if (textField.equals(AppConfig.getDatabaseName()) && !currentDb) {
			databaseNameField.setText("");
		}

		if (autoFillDbName) {
			databaseNameField.setText(AppConfig.getDatabaseName());
		}
		add(dbNameLabel, "newline");
		add(databaseNameField, "grow");
		if (isDerbySingle)
			add(browsButton, "wrap");
		// For single-user Derby the browse button takes the field's row, so Test and Create move
		// to the next row after a skipped cell.
		add(testButton, isDerbySingle ? "skip 1, split 2" : "");
		add(createButton);
		if (Application.getInstance().isDevelopmentMode())
			add(updateButton, "cell " + (isDerbySingle ? "1 3" : "2 2") + ", newline");

	}

	private void browseDatabaseFolder() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int option = fc.showOpenDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			databaseNameField.setText(selectedFile.getAbsolutePath());
		}
	}

	private void onTestConnection() {
		String enteredDbName = getEnteredDbName();
		if (enteredDbName != null) {
			listener.connectionTest(enteredDbName);
		}
	}

	private void onCreateDatabase() {
		String enteredDbName = getEnteredDbName();
		if (enteredDbName != null) {
			listener.createDatabase(enteredDbName);
		}
	}

	private void onUpdateDatabase() {
		String enteredDbName = getEnteredDbName();
		if (enteredDbName != null) {
			listener.updateDatabase(enteredDbName);
		}
	}

	/**
	 * Returns null and shows an error when the field is empty, and the callers then skip the
	 * listener. So every listener call receives a non-empty name.
	 */
	private String getEnteredDbName() {
		if (databaseNameField != null) {
			String enteredDbName = databaseNameField.getText();
			if (enteredDbName != null && !enteredDbName.isEmpty()) {
				return enteredDbName;
			}
			POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.0"));
		}
		return null;
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	public String getDatabaseName() {
		return databaseNameField.getText();
	}

	public interface DatabaseConfigListener {
		void connectionTest(String dbName);

		void createDatabase(String dbName);

		void updateDatabase(String dbName);
	}

	public void setSelectedDb(Database selectedDb) {
		this.selectedDb = selectedDb;
	}

	public void setAutoFillDbName(boolean fill) {
		this.autoFillDbName = fill;
	}
}
