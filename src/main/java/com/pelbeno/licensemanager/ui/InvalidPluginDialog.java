/*
 * Builds a modal dialog that reports a plugin problem in bold red and shows the product name, the
 * version and a read-only terminal key, with an activate button and a continue button. The static
 * show method builds the dialog and displays it. Because the dialog is modal, setVisible blocks
 * until one of the buttons disposes it. Activate hands off to the shared licence activation dialog
 * and closes this one only when that dialog was not cancelled. Continue records the checkbox state
 * before closing, so isDoNotPromptAgain is meaningful only after the dialog has closed.
 */
package com.pelbeno.licensemanager.ui;

import com.telvelix.Messages;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.POSUtil;
import com.pelbeno.common.OroCommonMessages;
import com.pelbeno.common.about.dialog.OroCommonLicenceActivationDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InvalidPluginDialog extends JDialog {
	private Component owner;
	private boolean canceled = true;
	private boolean doNotPromptAgain;

	/**
	 * Builds a new dialog for each call and blocks in setVisible until it is disposed, because the
	 * dialog is modal; nothing is returned to the caller.
	 */
	public static void show(LicenseSelectionListener listener, Component owner, String message, String title, String productName,
			String productVersion, String terminalKey) {

		InvalidPluginDialog licenseDialog = new InvalidPluginDialog(listener, owner, message, title, productName, productVersion, terminalKey);
		licenseDialog.setVisible(true);
	}

	public InvalidPluginDialog(final LicenseSelectionListener listener, Component owner, String message, String title, String productName,
			String productVersion, String terminalKey) throws HeadlessException {
		// The parent window is whichever window has focus, not owner; owner is used only to borrow
		// the frame icon and, later, for the activation dialog.
		super(POSUtil.getFocusedWindow());

		setLayout(new BorderLayout());
		setModal(true);
		setTitle(title);
		if (owner instanceof JFrame) {
			setIconImage(((JFrame) owner).getIconImage());
		}

		JPanel jPanelCaption = new JPanel(new MigLayout("fillx,hidemode 3", "[670]", "[][grow]"));
		JLabel captionLabel = new JLabel("Install Plugin");
		captionLabel.setFont(new Font(captionLabel.getFont().getName(), Font.BOLD, PosUIManager.getSize(24)));
		captionLabel.setOpaque(true);

		jPanelCaption.add(captionLabel, "h 40!,growx,center,wrap");
		jPanelCaption.add(new JSeparator(), "growx,span");
		// The message is placed inside HTML markup, so any tags it contains are rendered rather
		// than shown as text.
		JLabel infoLabel = new JLabel("<html><b>"+message+"</b></html>");
		infoLabel.setForeground(Color.red);
		jPanelCaption.add(infoLabel, "wrap");

		JPanel content = new JPanel(new MigLayout("fillx,hidemode 3,inset 10", "", ""));
		content.add(new JLabel("<html><h2>" + productName + "</h2></html>"), "wrap");
		content.add(new JLabel("Copyright \u00a9 Example Corp"), "wrap");
		content.add(new JLabel("Version " + productVersion), "wrap");
		// The field is read-only so the key can be selected and copied but not changed; the white
		// background keeps it from looking disabled.
		JTextField terminalKeyText = new JTextField();
		terminalKeyText.setText(terminalKey);
		terminalKeyText.setEditable(false);
		terminalKeyText.setBackground(Color.WHITE);
		content.add(new JLabel("Terminal key:"), "gaptop 20, split 2");
		content.add(terminalKeyText, "gaptop 20, grow, wrap");

		JCheckBox doNotShowCheckBox = new JCheckBox("Do not show this message again");

		content.add(doNotShowCheckBox, "gaptop 20, align right, wrap");
		JPanel jPanelBottom = new JPanel(new MigLayout("fillx,hidemode 3,ins 0 5 5 5,right"));

		JButton activateButton = new JButton(Messages.getString("InvalidPluginDialog.18")); //$NON-NLS-1$
		activateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				activateLicense(listener, owner, productName, productVersion);
			}
		});

		JButton continueButton = new JButton(Messages.getString("InvalidPluginDialog.19")); //$NON-NLS-1$
		
		continueButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				// The checkbox is sampled only here, so closing the window any other way leaves
				// doNotPromptAgain false.
				doNotPromptAgain = doNotShowCheckBox.isSelected();
				InvalidPluginDialog.this.dispose();
			}
		});

		jPanelBottom.add(new JSeparator(), "grow,gaptop 0px,span");
		jPanelBottom.add(activateButton, "h 40!, split 2, right");
		jPanelBottom.add(continueButton, "h 40!, right");

		this.add(jPanelCaption, BorderLayout.NORTH);
		add(content);
		add(jPanelBottom, BorderLayout.SOUTH);
	}

	/**
	 * Opens the shared activation dialog, titled with a localized prefix plus the product name,
	 * and passes listener on to it.
	 */
	private void activateLicense(LicenseSelectionListener listener, Component owner, String productName, String productVersion) {

		String title = OroCommonMessages.getString("PluginAboutDialog.0") + " " + productName;

		// A null owner gives the activation dialog no icon.
		OroCommonLicenceActivationDialog dialog = new OroCommonLicenceActivationDialog(owner == null ? null : ((Frame) owner).getIconImage(),
				listener, title, productName, productVersion);
		dialog.open();
		// A cancelled activation leaves this dialog open, so the user can still try again or
		// continue.
		if (!dialog.isCanceled()) {
			dispose();
		}
	}

	/**
	 * Opens the about dialog for the listener's current licence, with a 500 by 500 minimum size
	 * and the update button hidden; any exception from getLicense is passed to the caller.
	 */
	private void showLicenseAbout(LicenseSelectionListener listener) throws Exception {
		LicenseAboutDialog licenseAboutDialog = new LicenseAboutDialog(listener, listener.getLicense());
		licenseAboutDialog.setMinimumSize(new Dimension(500, 500));
		licenseAboutDialog.setUpdateBtnvisibility(false);
		licenseAboutDialog.setVisible(true);
	}

	@Override
	public void setVisible(boolean b) {
		// Packs before positioning so the final size is known; setLocationRelativeTo with a null
		// component centres the dialog on the screen.
		pack();
		setLocationRelativeTo((JFrame) owner);
		super.setVisible(b);
	}

	public boolean isDoNotPromptAgain() {
		return doNotPromptAgain;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
