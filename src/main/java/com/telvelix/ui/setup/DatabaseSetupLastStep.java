/*
 * Presents the closing step of database setup as seven mutually exclusive radio options and runs
 * the matching action when the user presses Next. onNext dispatches on whichever button is
 * selected: cloud sync, restore, either migration, sample data followed by a restart, the
 * full-screen setup wizard, or a plain restart. Because onNext returns false on every path, the
 * wizard itself never advances from this page; each option does its own work instead.
 * actionPerformed keeps the controller's buttons in step with the selection, enabling Finish only
 * for the skip option and Next for all others.
 */
package com.telvelix.ui.setup;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.bo.actions.DatabaseRestoreAction;
import com.telvelix.bo.actions.MigrateDatabaseAction;
import com.telvelix.bo.actions.MigrateTelvelixAction;
import com.telvelix.main.ProcessUtil;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.DefaultDataInserter;
import com.telvelix.versioning.VersionInfo;
import com.telvelix.webservice.CloudSyncAction;
import com.github.cjwizard.WizardSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class DatabaseSetupLastStep extends PosWizardPage implements ActionListener {
	private JRadioButton cloudSyncButton;
	private JRadioButton restoreButton;
	private JRadioButton migrateDatabaseButton;
	private JRadioButton migrateTelvelixButton;
	private JRadioButton sampleDataButton;
	private JRadioButton openFullScreenButton;
	private JRadioButton skipButton;

	public DatabaseSetupLastStep() {
		super(Messages.getString("DatabaseSetupLastStep.6")); //$NON-NLS-1$
	}

	@Override
	public void initialize() throws Exception {
		createButtons();
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Checks the buttons in a fixed order, and the ButtonGroup lets at most one be selected, so at
	 * most one branch runs. Only the restore action is wrapped, so its failure is logged and the
	 * page stays where it is.
	 */
	@Override
	public boolean onNext(WizardSettings settings) {
		if (cloudSyncButton.isSelected()) {
			new CloudSyncAction(false).actionPerformed(null);
		}
		else if (restoreButton.isSelected()) {
			try {
				new DatabaseRestoreAction().execute();
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
		else if (migrateDatabaseButton.isSelected()) {
			MigrateDatabaseAction action = new MigrateDatabaseAction();
			action.setCheckDestinationDB(true);
			action.execute();
		}
		else if (migrateTelvelixButton.isSelected()) {
			MigrateTelvelixAction action = new MigrateTelvelixAction();
			action.setCheckDestinationDB(true);
			action.execute();
		}
		else if (sampleDataButton.isSelected()) {
			// Declining the confirmation returns before any data is inserted or the application
			// restarts.
			int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("DatabaseConfigurationDialog.4")); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}
			DefaultDataInserter dataInserter = new DefaultDataInserter();
			dataInserter.createSampleData(false);
			restartApplication();
		}
		else if (openFullScreenButton.isSelected()) {
			// Opens the multi-page SetupWizard instead of advancing this wizard.
			new SetupWizard().openFullScreen();
		}
		else if (skipButton.isSelected()) {
			restartApplication();
		}
		return false;
	}

	private void createButtons() {
		ButtonGroup buttonGroup = new ButtonGroup();

		cloudSyncButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.1")); //$NON-NLS-1$
		restoreButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.8")); //$NON-NLS-1$
		migrateDatabaseButton = new JRadioButton(String.format(Messages.getString("DatabaseSetupLastStep.2"), VersionInfo.getAppName())); //$NON-NLS-1$
		migrateTelvelixButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.7")); //$NON-NLS-1$
		sampleDataButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.3")); //$NON-NLS-1$
		openFullScreenButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.4")); //$NON-NLS-1$
		// This is the default choice. setSelected fires no action event, so actionPerformed runs
		// only after the user clicks a button.
		openFullScreenButton.setSelected(true);
		skipButton = new JRadioButton(Messages.getString("DatabaseSetupLastStep.5")); //$NON-NLS-1$

		cloudSyncButton.addActionListener(this);
		restoreButton.addActionListener(this);
		migrateDatabaseButton.addActionListener(this);
		migrateTelvelixButton.addActionListener(this);
		sampleDataButton.addActionListener(this);
		openFullScreenButton.addActionListener(this);
		skipButton.addActionListener(this);

		buttonGroup.add(cloudSyncButton);
		buttonGroup.add(restoreButton);
		buttonGroup.add(migrateDatabaseButton);
		buttonGroup.add(migrateTelvelixButton);
		buttonGroup.add(sampleDataButton);
		buttonGroup.add(openFullScreenButton);
		buttonGroup.add(skipButton);

		// Uses two columns, with the second one growing. Each button after the first starts a new
		// row, giving one option per line.
		setLayout(new MigLayout("", "[][grow]", ""));

		add(openFullScreenButton);
		add(cloudSyncButton, "newline");
		add(restoreButton, "newline");
		add(migrateDatabaseButton, "newline");
		add(migrateTelvelixButton, "newline");
		add(sampleDataButton, "newline");
		add(skipButton, "newline");
	}

	/**
	 * Shared by the sample-data and skip options: it tells the user before ProcessUtil.restart
	 * takes the application down.
	 */
	private void restartApplication() {
		POSMessageDialog.showMessage(String.format(Messages.getString("DatabaseConfigurationDialog.6"), "1111")); //$NON-NLS-1$
		ProcessUtil.restart();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Selecting skip turns this page into a finishing page. Any other option disables Finish
		// and re-enables Next so that onNext can run its action.
		boolean skip = e.getSource().equals(skipButton);
		getController().setFinishEnabled(skip);
		getController().setNextEnabled(!skip);
	}

}
