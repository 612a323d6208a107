package com.telvelix.bo.ui.explorer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.Terminal;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a terminal: its name, location, and whether it has a cash drawer and is active. In setup
 * mode (the terminal being set up is the one in use) it stays active and the choice is hidden.
 */
public class TerminalForm extends JPanel {
	private final Terminal terminal;
	private final JTextField tfName = new JTextField(20);
	private final JTextField tfLocation = new JTextField(20);
	private final JCheckBox chkHasCashDrawer = new JCheckBox(Messages.getString("TerminalForm.2")); //$NON-NLS-1$
	private final JCheckBox chkActive = new JCheckBox(Messages.getString("TerminalForm.3")); //$NON-NLS-1$
	private boolean setupMode;

	public TerminalForm(Terminal terminal) {
		super(new MigLayout("wrap 2")); //$NON-NLS-1$
		this.terminal = terminal;
		add(new JLabel(Messages.getString("TerminalForm.0"))); //$NON-NLS-1$
		add(tfName);
		add(new JLabel(Messages.getString("TerminalForm.1"))); //$NON-NLS-1$
		add(tfLocation);
		// "skip" leaves the label column empty, so each check box sits under the fields.
		add(chkHasCashDrawer, "skip"); //$NON-NLS-1$
		add(chkActive, "skip"); //$NON-NLS-1$
	}

	public void setSetupMode(boolean setupMode) {
		this.setupMode = setupMode;
		// The box is only hidden. updateModel still forces active in setup mode.
		chkActive.setVisible(!setupMode);
	}

	public void initialize() {
		tfName.setText(terminal.getName());
		tfLocation.setText(terminal.getLocation());
		// A null flag means no cash drawer.
		chkHasCashDrawer.setSelected(Boolean.TRUE.equals(terminal.isHasCashDrawer()));
		// A null active flag shows as active.
		chkActive.setSelected(!Boolean.FALSE.equals(terminal.isActive()));
	}

	/** Puts the fields into the terminal; false, with the user told, when it has no name. */
	public boolean updateModel() {
		// A blank or whitespace-only name is refused before any field is written, so the terminal
		// stays unchanged.
		if (StringUtils.isBlank(tfName.getText())) {
			POSMessageDialog.showError(this, Messages.getString("TerminalForm.4")); //$NON-NLS-1$
			return false;
		}
		terminal.setName(tfName.getText().trim());
		terminal.setLocation(tfLocation.getText().trim());
		terminal.setHasCashDrawer(chkHasCashDrawer.isSelected());
		// In setup mode the terminal in use is always stored as active, whatever the hidden box
		// holds.
		terminal.setActive(setupMode || chkActive.isSelected());
		return true;
	}

	public Terminal getTerminal() {
		return terminal;
	}
}
