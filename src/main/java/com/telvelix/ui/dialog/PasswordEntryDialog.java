package com.telvelix.ui.dialog;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JPasswordField;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;

/**
 * Asks for a user's secret key (the login PIN) and finds the active user it belongs to.
 */
public class PasswordEntryDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JPasswordField tfPassword = new JPasswordField(12);
	private User user;

	public PasswordEntryDialog(Window owner, String title, String caption) {
		super(owner, title);
		setCaption(caption);
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(tfPassword);
	}

	@Override
	public void doOk() {
		// The typed characters become a String so the DAO can match them against stored secret
		// keys.
		user = UserDAO.getInstance().findUserBySecretKey(new String(tfPassword.getPassword()));
		if (user == null) {
			POSMessageDialog.showError(this, Messages.getString("LoginView.wrongSecretKey")); //$NON-NLS-1$
			// A wrong key clears the field and returns before setCanceled/dispose, so the dialog
			// stays open for another try.
			tfPassword.setText(""); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	public User getUser() {
		return user;
	}

	/**
	 * The user whose secret key was typed; null when the dialog was cancelled.
	 */
	public static User getUser(Window owner, String title, String caption) {
		PasswordEntryDialog dialog = new PasswordEntryDialog(owner, title, caption);
		dialog.pack();
		dialog.open();
		// A cancelled dialog always yields null, even if a user was found on an earlier attempt.
		return dialog.isCanceled() ? null : dialog.getUser();
	}

	/**
	 * Asks the user for their own secret key: true when the key typed is theirs, false when it is
	 * not (said) or the dialog is cancelled.
	 */
	public static boolean verifyPassword(User user, Window owner, String title, String caption) {
		User typedUser = getUser(owner, title, caption);
		if (typedUser == null) {
			return false;
		}
		// Users are compared by id, so a different instance of the same user still counts as a
		// match.
		if (!typedUser.getId().equals(user.getId())) {
			// The error is shown over the owner because the entry dialog has already been
			// disposed.
			POSMessageDialog.showError(owner, Messages.getString("LoginView.wrongSecretKey")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
