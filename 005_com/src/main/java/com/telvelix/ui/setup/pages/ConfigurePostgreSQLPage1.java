/*
 * Wizard page for choosing between setting up a new PostgreSQL database and connecting to an
 * existing one, with new as the default. onNext refuses the new-database choice, with an error,
 * when a server already answers on localhost port 5432. getSelectedOption reports the choice as
 * the enum key.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.model.ReportFrequency;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ConfigurePostgreSQLPage1 extends PosWizardPage {

	private JRadioButton setupNewRadio;
	private JRadioButton connectExistingRadio;

	public ConfigurePostgreSQLPage1() {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195"));
	}

	@Override
	public void initialize() throws Exception {

		// There is no initialized guard here, so each call builds new buttons and resets the
		// choice to new.
		ButtonGroup buttonGroup = new ButtonGroup();

		setupNewRadio = new JRadioButton(DatabaseSetupOption.SETUP_NEW_DATABASE.getDisplayString());
		setupNewRadio.setSelected(true);
		connectExistingRadio = new JRadioButton(DatabaseSetupOption.CONNECT_TO_AN_EXISTING_DATABASE.getDisplayString());

		buttonGroup.add(setupNewRadio);
		buttonGroup.add(connectExistingRadio);

		removeAll();
		setLayout(new MigLayout("", "[][grow]", ""));
		add(setupNewRadio); // set as default
		add(connectExistingRadio, "newline");
	}

	public boolean onNext(WizardSettings settings) {
		boolean success = true;

		// Only the new-database choice is checked. Connecting to an existing database always
		// passes.
		if (setupNewRadio.isSelected()) {
			if (DatabaseServerListDialog.isDbServerAvailable("localhost", 5432)) {
				POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.1"));
				success = false;
				return success;
			}
		}
		return success;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Returns 2 for new, 1 for existing, and 0 if neither radio is selected.
	 */
	public int getSelectedOption() {
		if (setupNewRadio.isSelected()) {
			return DatabaseSetupOption.SETUP_NEW_DATABASE.getKey();
		}
		else if (connectExistingRadio.isSelected()) {
			return DatabaseSetupOption.CONNECT_TO_AN_EXISTING_DATABASE.getKey();
		}

		return 0;
	}

	/**
	 * Keys are 1 for connecting to an existing database and 2 for setting up a new one. toString
	 * gives the display label.
	 */
	enum DatabaseSetupOption {
		CONNECT_TO_AN_EXISTING_DATABASE(1, Messages.getString("ConfigureDatabasePage1.2")),
		SETUP_NEW_DATABASE(2, Messages.getString("ConfigureDatabasePage1.3"));

		private final int key;
		private final String displayString;

		DatabaseSetupOption(int key, String displayName) {
			this.key = key;
			this.displayString = displayName;
		}

		public int getKey() {
			return this.key;
		}

		public String getDisplayString() {
			return this.displayString;
		}

		@Override
		public String toString() {
			return displayString;
		}

		public static ReportFrequency fromKey(String key) {
			for (ReportFrequency v : ReportFrequency.values()) {
				if (v.getKey().equals(key)) {
					return v;
				}
			}
			return null;
		}
	}

}
