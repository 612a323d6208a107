/*
 * A single shared panel with a PIN field and a three-column keypad, where digit keys append to the
 * field and Enter or the Login button runs doLogin. doLogin empties the field, looks the user up
 * by the key, makes that user current and switches the root view to its default view. Any failure
 * on that path is shown as an error dialog.
 */
package com.telvelix.ui.views;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.RootView;

import net.miginfocom.swing.MigLayout;

/**
 * The view a user logs in with: the secret key (PIN) typed or entered on the keypad.
 */
public class LoginView extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String VIEW_NAME = "LOGIN_VIEW"; //$NON-NLS-1$

	/**
	 * Created lazily by getInstance, which is synchronized so two first calls cannot build two
	 * panels.
	 */
	private static LoginView instance;

	private final JPasswordField secretKeyField = new JPasswordField(10);

	private LoginView() {
		setName(VIEW_NAME);
		setLayout(new MigLayout("fill", "push[]push", "push[]push")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Three columns of one size group, each at least 80 wide, so the keys line up in equal
		// widths.
		JPanel panel = new JPanel(new MigLayout("wrap 3", "[80::,grow,sg][80::,grow,sg][80::,grow,sg]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JLabel label = new JLabel(Messages.getString("LoginView.secretKey"), SwingConstants.CENTER); //$NON-NLS-1$
		label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		panel.add(label, "span 3, growx"); //$NON-NLS-1$
		secretKeyField.setName("secretKeyField"); //$NON-NLS-1$
		secretKeyField.setFont(secretKeyField.getFont().deriveFont(24f));
		secretKeyField.setHorizontalAlignment(SwingConstants.CENTER);
		secretKeyField.addActionListener(e -> doLogin());
		panel.add(secretKeyField, "span 3, growx, h 40!"); //$NON-NLS-1$
		// Digits 1 to 9 fill three rows; Clear, 0 and Login make the fourth.
		for (String key : new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			panel.add(createKeyButton(key), "grow, h 60!"); //$NON-NLS-1$
		}
		JButton clearButton = new JButton(Messages.getString("LoginView.clear")); //$NON-NLS-1$
		clearButton.addActionListener(e -> secretKeyField.setText("")); //$NON-NLS-1$
		panel.add(clearButton, "grow, h 60!"); //$NON-NLS-1$
		panel.add(createKeyButton("0"), "grow, h 60!"); //$NON-NLS-1$ //$NON-NLS-2$
		JButton loginButton = new JButton(Messages.getString("LoginView.login")); //$NON-NLS-1$
		loginButton.setName("loginButton"); //$NON-NLS-1$
		loginButton.addActionListener(e -> doLogin());
		panel.add(loginButton, "grow, h 60!"); //$NON-NLS-1$
		add(panel);
	}

	public static synchronized LoginView getInstance() {
		if (instance == null) {
			instance = new LoginView();
		}
		return instance;
	}

	private JButton createKeyButton(String key) {
		JButton button = new JButton(key);
		button.setFont(button.getFont().deriveFont(Font.BOLD, 18f));
		// Reads the field's current characters first, so keys append to anything already typed by
		// hand.
		button.addActionListener(e -> secretKeyField.setText(new String(secretKeyField.getPassword()) + key));
		return button;
	}

	private void doLogin() {
		// The key is copied out before the field is cleared, so the field is empty for the next
		// user whether the login succeeds or fails.
		String secretKey = new String(secretKeyField.getPassword());
		secretKeyField.setText(""); //$NON-NLS-1$
		try {
			User user = login(secretKey);
			Application.getInstance().setCurrentUser(user);
			RootView.getInstance().showDefaultView();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	/**
	 * The active user whose secret key this is; a wrong key is refused with an exception.
	 */
	public static User login(String secretKey) {
		User user = UserDAO.getInstance().findUserBySecretKey(secretKey);
		// A null lookup result is the only case refused here; which users match a key is decided
		// by the DAO.
		if (user == null) {
			throw new com.telvelix.PosException(Messages.getString("LoginView.wrongSecretKey")); //$NON-NLS-1$
		}
		return user;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Requested after the panel is shown, since a component can take focus only while
			// visible, so typing goes straight to the PIN field.
			secretKeyField.requestFocusInWindow();
		}
	}
}
