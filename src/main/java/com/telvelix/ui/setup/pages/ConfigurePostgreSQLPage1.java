/*
 * Offers two choices: set up a new PostgreSQL database or connect to an existing one. The
 * new-database choice is selected by default. Next is refused for a new setup when a server
 * already answers on localhost at PostgreSQL's standard port 5432. getSelectedOption returns the
 * chosen option's key: 2 for new, 1 for existing, or 0 if neither is selected.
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

@SuppressWarnings("serial")
public class ConfigurePostgreSQLPage1 extends PosWizardPage {
	private JRadioButton setupNewDatabaseRadio;
	private JRadioButton connectExistingRadio;

	public ConfigurePostgreSQLPage1() {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		// A new group and buttons are made on every initialize, so each visit starts again with
		// the new-database choice selected.
		ButtonGroup bg = new ButtonGroup();
		setupNewDatabaseRadio = new JRadioButton(DatabaseSetupOption.SETUP_NEW_DATABASE.getDisplayString());
		setupNewDatabaseRadio.setSelected(true);

		connectExistingRadio = new JRadioButton(DatabaseSetupOption.CONNECT_TO_AN_EXISTING_DATABASE.getDisplayString());

		bg.add(setupNewDatabaseRadio);
		bg.add(connectExistingRadio);

		removeAll();
		setLayout(new MigLayout("", "[][grow]", ""));

		add(setupNewDatabaseRadio);
		add(connectExistingRadio, "newline");
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		boolean proceed = true;
		if (setupNewDatabaseRadio.isSelected()) {
			// Connecting to an existing database is never checked here; only a new setup is
			// blocked when a local server is already running.
			if (DatabaseServerListDialog.isDbServerAvailable("localhost", 5432)) {
				POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.1"));
				proceed = false;
			}
		}

		return proceed;
	}

	@Override
	public void finish() throws Exception {
	}

	public int getSelectedOption() {
		if (setupNewDatabaseRadio.isSelected()) {
			return DatabaseSetupOption.SETUP_NEW_DATABASE.getKey();
		}
		if (connectExistingRadio.isSelected()) {
			return DatabaseSetupOption.CONNECT_TO_AN_EXISTING_DATABASE.getKey();
		}
		return 0;
	}

	/**
	 * The keys are what getSelectedOption returns: existing database is 1 and new database is 2.
	 */
	enum DatabaseSetupOption {
		CONNECT_TO_AN_EXISTING_DATABASE(1, Messages.getString("ConfigureDatabasePage1.2")),
		SETUP_NEW_DATABASE(2, Messages.getString("ConfigureDatabasePage1.3"));

		private final int key;
		private final String displayString;

		private DatabaseSetupOption(int key, String displayString) {
			this.key = key;
			this.displayString = displayString;
		}

		public int getKey() {
			return key;
		}

		public String getDisplayString() {
			return displayString;
		}

		@Override
		public String toString() {
			return displayString;
		}

		public static ReportFrequency fromKey(String key) {
			ReportFrequency[] values = ReportFrequency.values();
			for (ReportFrequency reportFrequency : values) {
				if (reportFrequency.getKey().equals(key))
					return reportFrequency;
			}
			return null;
		}
	}
}
