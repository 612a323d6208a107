package com.telvelix.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.actions.DataChangeListener;
import com.telvelix.util.POSUtil;

/**
 * A menu or button action of the program. Where a permission is required, the user logged in must
 * hold it; if not, and the permission is not mandatory for the logged-in user, another user who
 * holds it may authorize the action with his secret key.
 */
public abstract class PosAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * One value shared by all actions. It names the user of the last authorization check, not of a
	 * particular action.
	 */
	private static User authorizedUser;

	protected UserPermission requiredPermission;
	private boolean mandatoryPermission;
	/** The view whose selection the action works on, told when the action changed its data. */
	protected DataChangeListener listener;

	public PosAction() {
	}

	public PosAction(String name) {
		super(name);
	}

	public PosAction(DataChangeListener listener) {
		this.listener = listener;
	}

	public PosAction(String name, DataChangeListener listener) {
		super(name);
		this.listener = listener;
	}

	public PosAction(String name, UserPermission requiredPermission) {
		super(name);
		this.requiredPermission = requiredPermission;
	}

	/**
	 * Runs the action; what it throws is shown to the user as an error.
	 */
	public abstract void execute() throws Exception;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The check runs on every invocation before execute. When it is refused, execute never
		// runs.
		if (!isAuthorized()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PosAction.0")); //$NON-NLS-1$
			return;
		}
		try {
			execute();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	private boolean isAuthorized() {
		User user = Application.getCurrentUser();
		// Set to the user logged in before any check, so a user who authorized an earlier action
		// by secret key is not reported for this one.
		authorizedUser = user;
		if (requiredPermission == null) {
			return true;
		}
		if (user != null && user.hasPermission(requiredPermission)) {
			return true;
		}
		// A mandatory permission means no prompt for another user's key.
		if (mandatoryPermission) {
			return false;
		}
		// A password field, so the key is typed hidden. It is read only when the user confirms
		// with OK.
		JPasswordField secretKeyField = new JPasswordField();
		int option = JOptionPane.showConfirmDialog(POSUtil.getFocusedWindow(), secretKeyField, Messages.getString("PosAction.authorize"), //$NON-NLS-1$
				JOptionPane.OK_CANCEL_OPTION);
		if (option != JOptionPane.OK_OPTION) {
			return false;
		}
		// The user found by the key must also hold the same required permission. A key that merely
		// matches some user is not enough.
		User authorizingUser = UserDAO.getInstance().findUserBySecretKey(new String(secretKeyField.getPassword()));
		if (authorizingUser != null && authorizingUser.hasPermission(requiredPermission)) {
			authorizedUser = authorizingUser;
			return true;
		}
		return false;
	}

	/**
	 * Whether the user logged in holds the permission, or another user who holds it authorizes with
	 * his secret key.
	 */
	public static boolean doCheckPermission(UserPermission permission) {
		// A throwaway action with no name and an empty body, used only to run the check, with its
		// prompt, for the given permission.
		PosAction action = new PosAction(null, permission) {
			@Override
			public void execute() {
			}
		};
		return action.isAuthorized();
	}

	/**
	 * The data selected in the listener's view, or null.
	 */
	public Object getSelectedObject() {
		return listener == null ? null : listener.getSelectedData();
	}

	/**
	 * Whether the user logged in may open the ticket: it is his own, or he may edit other users'
	 * tickets. Else he is told so.
	 */
	protected boolean hasPermissionToAccessTicket(Ticket ticket) {
		User user = Application.getCurrentUser();
		User owner = ticket.getOwner();
		// With no user logged in, or a ticket without an owner, the ticket opens. Ownership is
		// compared by id.
		if (user == null || owner == null || owner.getId().equals(user.getId()) || user.hasPermission(UserPermission.EDIT_OTHER_USERS_TICKETS)) {
			return true;
		}
		POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PosAction.0")); //$NON-NLS-1$
		return false;
	}

	/**
	 * The user the last action ran for: the one who authorized it with his secret key, else the user
	 * logged in.
	 */
	public static User getAuthorizedUser() {
		// Until a check has run, this is the user logged in.
		return authorizedUser == null ? Application.getCurrentUser() : authorizedUser;
	}

	protected User getCurrentUser() {
		return Application.getCurrentUser();
	}

	public UserPermission getRequiredPermission() {
		return requiredPermission;
	}

	public void setRequiredPermission(UserPermission requiredPermission) {
		this.requiredPermission = requiredPermission;
	}

	public boolean isMandatoryPermission() {
		return mandatoryPermission;
	}

	/**
	 * Mandatory: the user logged in must hold the permission himself; no one else may authorize.
	 */
	public void setMandatoryPermission(boolean mandatoryPermission) {
		this.mandatoryPermission = mandatoryPermission;
	}
}
