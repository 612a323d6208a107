/*
 * Builds the About dialog, which shows the product version, the numeric revision and this
 * terminal's key, and offers update checks plus settings screens. The constructor calls initUI,
 * which lays out the panels and wires each button to one of the private actions. The
 * update-server, Helpjuice and release-note actions all first pass through isValidSuperPassword,
 * which accepts only a secret key belonging to an administrator. The OK button is the only place
 * that saves the startup-update checkbox. A hidden Ctrl+Alt+Shift+R shortcut on the terminal key
 * field leads to resetTerminalKey.
 */
package com.telvelix.ui.dialog;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.config.TerminalConfig;
import com.telvelix.main.Application;
import com.telvelix.main.Main;
import com.telvelix.model.Store;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.util.TerminalUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class AboutDialog extends POSDialog {

	/**
	 * Shared between initUI and the OK listener; it is assigned after that listener is created,
	 * but the listener reads it only on click, by which time it is set.
	 */
	private AbstractButton chkCheckUpdateOnStartUp;

	public AboutDialog() {
		// The dialog is owned by whichever window currently has focus.
		super(POSUtil.getFocusedWindow(), Messages.getString("AboutDialog.0")); //$NON-NLS-1$
		initUI();
	}

	protected void initUI() {
		JPanel contentPanel = new JPanel(new BorderLayout(20, 20));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		JPanel mainPanel = new JPanel(new MigLayout("ins 0")); //$NON-NLS-1$

		JLabel logoLabel = new JLabel();

		logoLabel.setIcon(IconFactory.getIcon("/ui_icons/", "header_logo.png")); //$NON-NLS-1$ //$NON-NLS-2$
		mainPanel.add(logoLabel, "gapx 40,wrap"); //$NON-NLS-1$

		JPanel centerPanel = new JPanel(new MigLayout("ins 0")); //$NON-NLS-1$
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		JLabel versionLabel = new JLabel(Messages.getString("AboutDialog.7")); //$NON-NLS-1$
		versionLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD, 16));
		// The version and revision fields are non-editable and non-focusable, so they behave like
		// selectable-looking labels.
		JTextField tfVersion = new JTextField(23);
		tfVersion.setEditable(false);
		tfVersion.setFocusable(false);
		tfVersion.setFont(tfVersion.getFont().deriveFont(Font.BOLD, 16));
		tfVersion.setText(Application.getInstance().getProductVersion());

		JLabel revisionOnLabel = new JLabel(Messages.getString("AboutDialog.16")); //$NON-NLS-1$
		revisionOnLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD, 16));
		JTextField tfRevisionNo = new JTextField(23);
		tfRevisionNo.setFocusable(false);
		tfRevisionNo.setEditable(false);
		tfRevisionNo.setFont(versionLabel.getFont().deriveFont(Font.BOLD, 16));
		tfRevisionNo.setText(String.valueOf(VersionInfo.getNumericVersion()));

		JLabel terminalKeyLabel = new JLabel(Messages.getString("AboutDialog.12")); //$NON-NLS-1$
		terminalKeyLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD, 16));
		// Unlike the other two fields, this one stays focusable, because the reset shortcut's key
		// listener only fires while it has keyboard focus.
		JTextField tfTerminalKey = new JTextField(23);
		tfTerminalKey.setEditable(false);
		tfTerminalKey.setFont(versionLabel.getFont().deriveFont(Font.BOLD, 16));
		tfTerminalKey.setText(TerminalUtil.getSystemUID());

		// "split 2" puts the label and its field in one cell, and "wrap" ends the row, giving
		// three label/value rows.
		centerPanel.add(versionLabel, "split 2"); //$NON-NLS-1$
		centerPanel.add(tfVersion, "wrap"); //$NON-NLS-1$

		centerPanel.add(revisionOnLabel, "split 2"); //$NON-NLS-1$
		centerPanel.add(tfRevisionNo, "wrap"); //$NON-NLS-1$

		centerPanel.add(terminalKeyLabel, "split 2"); //$NON-NLS-1$
		centerPanel.add(tfTerminalKey);

		// Borders are removed so the read-only fields blend in with the labels.
		tfVersion.setBorder(null);
		tfRevisionNo.setBorder(null);
		tfTerminalKey.setBorder(null);

		mainPanel.add(centerPanel, "gapx 40"); //$NON-NLS-1$

		contentPanel.add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new MigLayout("ins 0 40 0 0")); //$NON-NLS-1$

		PosButton btnOk = new PosButton(Messages.getString("AboutDialog.5")); //$NON-NLS-1$
		btnOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The checkbox state is written to TerminalConfig only here, so closing the dialog
				// another way does not save a changed checkbox.
				TerminalConfig.setCheckUpdateOnStartUp(chkCheckUpdateOnStartUp.isSelected());
				dispose();
			}

		});

		chkCheckUpdateOnStartUp = new JCheckBox(Messages.getString("AboutDialog.1")); //$NON-NLS-1$
		// Starts from the stored setting, so pressing OK without touching it writes back the same
		// value.
		chkCheckUpdateOnStartUp.setSelected(TerminalConfig.isCheckUpdateOnStartUp());
		chkCheckUpdateOnStartUp.setFocusable(false);

		buttonPanel.add(chkCheckUpdateOnStartUp, "wrap"); //$NON-NLS-1$
		buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "grow, span, wrap, gaptop 5, gapbottom 5"); //$NON-NLS-1$

		PosButton btnCheckForUpdate = new PosButton(Messages.getString("AboutDialog.17")); //$NON-NLS-1$
		btnCheckForUpdate.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				checkForUpdate();
			}
		});
		btnCheckForUpdate.setPreferredSize(PosUIManager.getSize(100, 40));
		// "split 3" lets the following buttons share this row, and OK is added last, at its end.
		buttonPanel.add(btnCheckForUpdate, "split 3");

		PosButton btnUpdateSettings = new PosButton(Messages.getString("AboutDialog.19")); //$NON-NLS-1$
		btnUpdateSettings.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doUpdateSettings();
			}
		});
		btnUpdateSettings.setPreferredSize(PosUIManager.getSize(100, 40));
		buttonPanel.add(btnUpdateSettings);
		
		PosButton btnHelpjuiceSettings = new PosButton(Messages.getString("AboutDialog.18")); //$NON-NLS-1$
		btnHelpjuiceSettings.addActionListener(e -> doUpdateHelpjuiceSettings());
		btnHelpjuiceSettings.setPreferredSize(PosUIManager.getSize(100, 40));
		buttonPanel.add(btnHelpjuiceSettings);
		
		PosButton btnReleaseNoteSettings = new PosButton(Messages.getString("AboutDialog.23")); //$NON-NLS-1$
		btnReleaseNoteSettings.addActionListener(e -> doUpdateReleaseNoteSettings());
		btnReleaseNoteSettings.setPreferredSize(PosUIManager.getSize(100, 40));
		buttonPanel.add(btnReleaseNoteSettings);

		btnOk.setPreferredSize(PosUIManager.getSize(100, 40));
		buttonPanel.add(btnOk);

		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		add(contentPanel);

		// Focus goes to the terminal key field so the reset shortcut can be received.
		tfTerminalKey.requestFocus();

		tfTerminalKey.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Checked on key release and requires all three modifiers together with R; any
				// other combination does nothing.
				if (e.isAltDown() && e.isControlDown() && e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_R) {
					resetTerminalKey();
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	}
	
	/**
	 * Opens the Helpjuice settings dialog only after an administrator key is given; a failed or
	 * cancelled prompt just returns.
	 */
	private void doUpdateHelpjuiceSettings() {
		if (!isValidSuperPassword()) {
			return;
		}
		
		HelpjuiceDialog dialog = new HelpjuiceDialog();
		dialog.setTitle(Messages.getString("AboutDialog.22")); //$NON-NLS-1$
		dialog.setSize(PosUIManager.getSize(390, 210));
		dialog.open();
	}
	
	/**
	 * Same admin gate as the Helpjuice action, then opens the release-note settings dialog at the
	 * same 390x210 scaled size.
	 */
	private void doUpdateReleaseNoteSettings() {
		if (!isValidSuperPassword()) {
			return;
		}
		
		ReleaseNoteSettingsDialog dialog = new ReleaseNoteSettingsDialog();
		dialog.setTitle(Messages.getString("AboutDialog.24")); //$NON-NLS-1$
		dialog.setSize(PosUIManager.getSize(390, 210));
		dialog.open();
	}

	/**
	 * Prompts for the update server URL, prefilled with the store's current server URL, and saves
	 * it as a store property. Any exception from the lookup, save or refresh is shown in an error
	 * dialog.
	 */
	private void doUpdateSettings() {
		try {
			if (!isValidSuperPassword()) {
				return;
			}
			
			Store store = DataProvider.get().getStore();
			String serverUrl = JOptionPane.showInputDialog(this, Messages.getString("AboutDialog.3"), store.getServerUrl()); //$NON-NLS-1$
			// A null result means the prompt was cancelled, so nothing is saved; an empty string
			// is not null and is saved as entered.
			if (serverUrl == null) {
				return;
			}
			store.addProperty("update_server_url", serverUrl); //$NON-NLS-1$
			StoreDAO.getInstance().update(store);
			// Reloads the store held by DataProvider so that later reads see the updated property.
			DataProvider.get().refreshStore();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Shows the password field inside an OK/Cancel confirm dialog, using message type -1 (plain,
	 * with no icon). Cancelling or closing returns false without a message. An empty key, an
	 * unknown key, or a key whose user is not an administrator all show the same message and
	 * return false. For example, a key that matches a cashier account is rejected at the
	 * administrator check.
	 */
	private boolean isValidSuperPassword() {
		JPasswordField tfPassword = new JPasswordField(20);
		
		int option = JOptionPane.showConfirmDialog(this, tfPassword, Messages.getString("AboutDialog.20"), JOptionPane.OK_CANCEL_OPTION, -1); //$NON-NLS-1$
		if (option != JOptionPane.OK_OPTION) {
			return false;
		}
		
		String password = new String(tfPassword.getPassword());
		if (StringUtils.isEmpty(password)) {
			POSMessageDialog.showMessage(this, Messages.getString("AboutDialog.21")); //$NON-NLS-1$
			return false;
		}
		
		User user = UserDAO.getInstance().findUserBySecretKey(password);
		if (user == null || !user.isAdministrator()) {
			POSMessageDialog.showMessage(this, Messages.getString("AboutDialog.21")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Runs an update check; a false result means no update was found, and a message says so.
	 */
	private void checkForUpdate() {
		try {
			if (!Application.getInstance().checkForUpdate(true)) {
				POSMessageDialog.showMessage(Messages.getString("NoUpdateFound")); //$NON-NLS-1$
			}
		} catch (PosException posException) {
			// PosException messages are shown on their own, while any other exception is also
			// passed to the error dialog.
			POSMessageDialog.showError(posException.getMessage());
		}
		catch (Exception exception) {
			POSMessageDialog.showError(exception.getMessage(), exception);
		}
	}

	/**
	 * The steps run in a fixed order: a yes/no confirmation, then admin approval, then the key
	 * reset, a notice, and finally an application restart. Refusing either of the first two steps
	 * leaves the key unchanged.
	 */
	protected void resetTerminalKey() {
		int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("AboutDialog.14")); //$NON-NLS-1$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		if (!POSUtil.addminApproved()) {
			return;
		}

		TerminalUtil.resetTerminalKey();

		POSMessageDialog.showMessage(Messages.getString("AboutDialog.15")); //$NON-NLS-1$
		try {
			// Any exception from the restart is caught and ignored, so the dialog simply stays
			// open.
			Main.restart();
		} catch (Exception e) {
		}
	}

}
