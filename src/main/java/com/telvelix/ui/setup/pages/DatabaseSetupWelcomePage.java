/*
 * Opening page of the database setup wizard. Two radio buttons offer standard and advanced mode,
 * and getSelectedMode reports the choice. The controls are built once behind an initialized flag.
 * Clicking either button disables Finish and enables Next on the wizard controller. The page has
 * an empty title, and its description is a message formatted with the application name.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.versioning.VersionInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class DatabaseSetupWelcomePage extends PosWizardPage implements ActionListener {

	public enum Mode {
		STANDARD_MODE, ADVANCED_MODE
	}

	private JRadioButton standardModeButton;
	private JRadioButton advancedModeButton;

	/**
	 * Guards initialize so buildControls runs only on the first call and the radio selection
	 * survives revisits.
	 */
	private boolean initialized;

	public DatabaseSetupWelcomePage() {
		super("", String.format(Messages.getString("DatabaseSetupWelcomePage.0"), VersionInfo.getAppName())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			return;
		}

		buildControls();

		initialized = true;
	}

	@Override
	public void finish() throws Exception {

	}

	private void buildControls() {
		ButtonGroup buttonGroup = new ButtonGroup();

		standardModeButton = new JRadioButton(Messages.getString("DatabaseSetupWelcomePage.1")); //$NON-NLS-1$
		advancedModeButton = new JRadioButton(Messages.getString("DatabaseSetupWelcomePage.2")); //$NON-NLS-1$
		// Both buttons share this page's actionPerformed, so either click gets the same controller
		// update.
		standardModeButton.addActionListener(this);
		advancedModeButton.addActionListener(this);
		// Standard is preselected, so getSelectedMode returns STANDARD_MODE until the user picks
		// advanced.
		standardModeButton.setSelected(true);

		// The group makes the two buttons mutually exclusive.
		buttonGroup.add(standardModeButton);
		buttonGroup.add(advancedModeButton);

		// Two columns, with only the second one taking extra width.
		setLayout(new MigLayout("", "[][grow]", ""));

		JLabel pageHeadlineLabel = new JLabel(new String(Messages.getString("DatabaseSetupWelcomePage.3")));
		pageHeadlineLabel.setFont(pageHeadlineLabel.getFont().deriveFont(16f));
		add(pageHeadlineLabel, "newline, gapbottom 10");
		add(standardModeButton, "newline");
		add(advancedModeButton, "newline");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getController().setFinishEnabled(false);
		getController().setNextEnabled(true);
	}

	public Mode getSelectedMode() {
		// Any state other than advanced being selected maps to STANDARD_MODE.
		return advancedModeButton.isSelected() ? Mode.ADVANCED_MODE : Mode.STANDARD_MODE;
	}
}
