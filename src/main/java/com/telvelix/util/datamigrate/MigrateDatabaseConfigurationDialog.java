/*
 * Collects two database connection settings side by side and turns each into a DbConnectionInfo.
 * The caller shows the dialog, checks the cancelled flag the buttons set, then reads
 * getSourceConnectionInfo and getDestinationConnectionInfo. Each of these builds a fresh info from
 * the field contents at the time of the call. Ticking the checkbox fills the destination fields
 * from AppConfig and locks them; unticking unlocks them without clearing what was filled in.
 */
package com.telvelix.util.datamigrate;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.AppConfig;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the database to copy from (source) and the one to copy into (destination). With "check
 * destination" ticked, the destination is the database the program is set up with.
 */
public class MigrateDatabaseConfigurationDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel superTitleLabel = new JLabel();
	private final DbPanel sourcePanel = new DbPanel(Messages.getString("MigrateDatabaseConfigurationDialog.source")); //$NON-NLS-1$
	private final DbPanel destinationPanel = new DbPanel(Messages.getString("MigrateDatabaseConfigurationDialog.destination")); //$NON-NLS-1$
	private final JCheckBox checkDestinationDB = new JCheckBox(Messages.getString("MigrateDatabaseConfigurationDialog.currentDatabase")); //$NON-NLS-1$

	public MigrateDatabaseConfigurationDialog() {
		super(POSUtil.getFocusedWindow(), true);
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Hidden until setSuperTitle gives it text; BorderLayout skips invisible components, so no
		// empty strip shows above the panels.
		superTitleLabel.setVisible(false);
		contentPanel.add(superTitleLabel, BorderLayout.NORTH);

		// One row, two columns: the source on the left, and on the right the destination with its
		// checkbox below it, 10 px apart.
		JPanel dbPanels = new JPanel(new GridLayout(1, 2, 10, 0));
		dbPanels.add(sourcePanel);
		JPanel destinationContainer = new JPanel(new BorderLayout());
		destinationContainer.add(destinationPanel, BorderLayout.CENTER);
		destinationContainer.add(checkDestinationDB, BorderLayout.SOUTH);
		dbPanels.add(destinationContainer);
		contentPanel.add(dbPanels, BorderLayout.CENTER);

		// An ItemListener fires on both ticking and unticking, so updateDestination runs on every
		// change of state. That includes setSelected calls made through getCheckDestinationDB.
		checkDestinationDB.addItemListener(e -> updateDestination());

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(POSConstants.OK);
		// OK and Cancel only set the flag and dispose, and nothing is checked here. The infos can
		// be read either way, so callers test the flag first.
		okButton.addActionListener(e -> {
			setCanceled(false);
			dispose();
		});
		JButton cancelButton = new JButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
	}

	/**
	 * Ticked, the destination fields show the program's database and can't be changed.
	 */
	private void updateDestination() {
		boolean current = checkDestinationDB.isSelected();
		// Only ticking loads AppConfig's values. Unticking re-enables the fields but leaves those
		// values in them to be edited.
		if (current) {
			destinationPanel.show(AppConfig.getDefaultDatabase(), AppConfig.getDatabaseHost(), AppConfig.getDatabasePort(),
					AppConfig.getDatabaseName(), AppConfig.getDatabaseUser(), AppConfig.getDatabasePassword());
		}
		destinationPanel.setFieldsEnabled(!current);
	}

	public JCheckBox getCheckDestinationDB() {
		return checkDestinationDB;
	}

	/**
	 * Text and visibility are both set, so calling this before the dialog is shown adds a heading
	 * line above the two panels.
	 */
	public void setSuperTitle(String superTitle) {
		superTitleLabel.setText(superTitle);
		superTitleLabel.setVisible(true);
	}

	public DbConnectionInfo getSourceConnectionInfo() {
		return sourcePanel.getConnectionInfo();
	}

	/**
	 * The program's own database when "check destination" is ticked (its stored connect string),
	 * else the one the fields name.
	 */
	public DbConnectionInfo getDestinationConnectionInfo() {
		// The fields are still read for the database type, driver, user and password. Only the
		// connect string is replaced with the stored one, so it need not match what the host, port
		// and name fields would build.
		DbConnectionInfo info = destinationPanel.getConnectionInfo();
		if (checkDestinationDB.isSelected()) {
			info.setConnectionString(AppConfig.getConnectString());
		}
		return info;
	}

	/**
	 * One titled block of fields for a single database, used twice: once for the source and once
	 * for the destination.
	 */
	private static class DbPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private final JComboBox<Database> databaseCombo = new JComboBox<>(Database.values());
		private final JTextField hostField = new JTextField(15);
		private final JTextField portField = new JTextField(6);
		private final JTextField nameField = new JTextField(15);
		private final JTextField userField = new JTextField(15);
		private final JPasswordField passwordField = new JPasswordField(15);

		DbPanel(String title) {
			super(new MigLayout("fillx", "[][grow,fill]")); //$NON-NLS-1$ //$NON-NLS-2$
			setBorder(BorderFactory.createTitledBorder(title));
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.database"))); //$NON-NLS-1$
			add(databaseCombo, "wrap"); //$NON-NLS-1$
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.host"))); //$NON-NLS-1$
			add(hostField, "wrap"); //$NON-NLS-1$
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.port"))); //$NON-NLS-1$
			add(portField, "wrap"); //$NON-NLS-1$
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.name"))); //$NON-NLS-1$
			add(nameField, "wrap"); //$NON-NLS-1$
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.user"))); //$NON-NLS-1$
			add(userField, "wrap"); //$NON-NLS-1$
			add(new JLabel(Messages.getString("MigrateDatabaseConfigurationDialog.password"))); //$NON-NLS-1$
			add(passwordField, "wrap"); //$NON-NLS-1$
			// Picking another database type overwrites the port with that type's default,
			// discarding any port typed. In show the port is set after the type, so the port it is
			// given wins.
			databaseCombo.addActionListener(e -> portField.setText(((Database) databaseCombo.getSelectedItem()).getDefaultPort()));
			// Starting state: single-user Derby on localhost with its default port, and an empty
			// name, user and password.
			show(Database.DERBY_SINGLE, "localhost", Database.DERBY_SINGLE.getDefaultPort(), "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		void show(Database database, String host, String port, String name, String user, String password) {
			databaseCombo.setSelectedItem(database);
			hostField.setText(host);
			portField.setText(port);
			nameField.setText(name);
			userField.setText(user);
			passwordField.setText(password);
		}

		void setFieldsEnabled(boolean enabled) {
			databaseCombo.setEnabled(enabled);
			hostField.setEnabled(enabled);
			portField.setEnabled(enabled);
			nameField.setEnabled(enabled);
			userField.setEnabled(enabled);
			passwordField.setEnabled(enabled);
		}

		/**
		 * Builds a new info on each call. Host, port, name and user are trimmed, but the password
		 * is taken exactly as typed. The driver class and the connect string come from the chosen
		 * Database.
		 */
		DbConnectionInfo getConnectionInfo() {
			Database database = (Database) databaseCombo.getSelectedItem();
			DbConnectionInfo info = new DbConnectionInfo();
			info.setSelectedDatabase(database);
			info.setDriverClass(database.getHibernateConnectionDriverClass());
			info.setConnectionString(database.getConnectString(hostField.getText().trim(), portField.getText().trim(), nameField.getText().trim()));
			info.setUserName(userField.getText().trim());
			info.setPassword(new String(passwordField.getPassword()));
			return info;
		}
	}
}
