/*
 * Collects the administrator account's name and password and saves it as the user with the fixed
 * id "123". initialize builds the form and, when that user already exists, fills every field from
 * it, including both password boxes. onNext validates the input and then either saves a new user
 * or updates the loaded one, always marking it active, root and of the Administrator type. A
 * single button toggles whether both password fields show their text.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class AdminUserConfigPage extends PosWizardPage {
	private FixedLengthTextField firstNameField;
	private FixedLengthTextField lastNameField;
	private JPasswordField passwordField;
	private JPasswordField confirmPasswordField;
	private User user;
	private JButton togglePasswordButton;

	public AdminUserConfigPage() {
		super(Messages.getString("AdminUserConfigPage.0"), Messages.getString("AdminUserConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		firstNameField = new FixedLengthTextField(40, 60);
		lastNameField = new FixedLengthTextField(40, 60);
		passwordField = new JPasswordField(20);
		confirmPasswordField = new JPasswordField(20);
		
		togglePasswordButton = new JButton();
		togglePasswordButton.setIcon(IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14));
		togglePasswordButton.addActionListener( e -> {
			togglePasswordVisibility();
		});
		
		setLayout(new MigLayout());

		StringBuffer sb = new StringBuffer();
		sb.append("<html>"); //$NON-NLS-1$
		sb.append(Messages.getString("AdminUserConfigPage.4")); //$NON-NLS-1$
		sb.append("</html>"); //$NON-NLS-1$
		
		add(new JLabel(sb.toString()), "span, growx"); //$NON-NLS-1$
		
		add(new JLabel(Messages.getString("AdminUserConfigPage.7"))); //$NON-NLS-1$
		add(firstNameField, ""); //$NON-NLS-1$

		add(new JLabel(Messages.getString("AdminUserConfigPage.9")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		add(lastNameField, ""); //$NON-NLS-1$

		add(new JLabel(Messages.getString("AdminUserConfigPage.12")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		add(passwordField, "split 2"); //$NON-NLS-1$
		add(togglePasswordButton, ""); //$NON-NLS-1$

		add(new JLabel(Messages.getString("AdminUserConfigPage.15")), "newline"); //$NON-NLS-1$ //$NON-NLS-2$
		add(confirmPasswordField, ""); //$NON-NLS-1$

		// The same id is written back in onNext, so the page always edits this one account.
		user = UserDAO.getInstance().get("123"); //$NON-NLS-1$
		if (user != null) {
			firstNameField.setText(user.getFirstName());
			lastNameField.setText(user.getLastName());
			passwordField.setText(user.getPasswordAsPlainText());
			confirmPasswordField.setText(user.getPasswordAsPlainText());
		}
	}
	
	private void togglePasswordVisibility() {
		// An echo char of 0 shows plain text, and restoring the look-and-feel default masks it
		// again. Each field flips from its own state, and both start masked, so they stay in step.
		// The icon follows the first field: masked shows EYE_SLASH, visible shows EYE.
		passwordField.setEchoChar(passwordField.echoCharIsSet() ? (char)0 : (char) UIManager.get("PasswordField.echoChar")); //$NON-NLS-1$
		confirmPasswordField.setEchoChar(confirmPasswordField.echoCharIsSet() ? (char)0 : (char) UIManager.get("PasswordField.echoChar")); //$NON-NLS-1$
		togglePasswordButton.setIcon(passwordField.getEchoChar() != 0 ?IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14) : IconFontSwing.buildIcon(FontAwesome.EYE, 14));
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		String firstName = firstNameField.getText();
		// isEmpty accepts a name made only of spaces, while the password check below uses isBlank
		// and rejects all-space input. The last name is not checked at all.
		if (StringUtils.isEmpty(firstName)) {
			POSMessageDialog.showError(Messages.getString("AdminUserConfigPage.19")); //$NON-NLS-1$
			return false;
		}

		String lastName = lastNameField.getText();
		String password = new String(passwordField.getPassword());
		String confirmPassword = new String(confirmPasswordField.getPassword());

		if (StringUtils.isBlank(password) || StringUtils.isBlank(confirmPassword)) {
			POSMessageDialog.showError(Messages.getString("AdminUserConfigPage.20")); //$NON-NLS-1$
			return false;
		}

		if (!password.equals(confirmPassword)) {
			POSMessageDialog.showError(Messages.getString("AdminUserConfigPage.21")); //$NON-NLS-1$
			return false;
		}

		// Once a new user has been saved, the field is no longer null, so pressing Next again on
		// this page updates the user instead of saving a second one.
		boolean newUser = false;
		if (user == null) {
			newUser = true;
			user = new User();
		}

		user.setId("123"); //$NON-NLS-1$
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setEncryptedPassword(password);
		user.setActive(true);
		user.setRoot(true);
		// The first data's "Administrator" type holds every permission; root alone grants none.
		for (UserType userType : UserTypeDAO.getInstance().findAll()) {
			if ("Administrator".equals(userType.getName())) { //$NON-NLS-1$
				user.setType(userType);
			}
		}

		if (newUser) {
			UserDAO.getInstance().save(user);
		}
		else {
			UserDAO.getInstance().update(user);
		}

		return true;
	}

	@Override
	public void finish() throws Exception {
	}
}
