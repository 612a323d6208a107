/*
 * Keeps the POS window's screens in a card layout under their names and switches between them. A
 * single instance is built on first request and registers the login screen and a default screen,
 * which has back office, extra functions, user dashboard and logout buttons. A name map is kept
 * alongside the layout so that showView can reject names never added with an error dialog, rather
 * than CardLayout quietly showing nothing. Showing the default view refills the welcome label from
 * the current user, so it should follow login.
 */
package com.telvelix.ui.views.order;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.LoginView;

import net.miginfocom.swing.MigLayout;

/**
 * The views of the POS window, one shown at a time by name: the login view, and after login the
 * default view, from which the back office opens and the user logs out. Other views are added by
 * the screens that make them.
 */
public class RootView extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_VIEW = "DEFAULT_VIEW"; //$NON-NLS-1$

	/**
	 * Built on the first getInstance call, then reused.
	 */
	private static RootView instance;

	private final CardLayout cardLayout = new CardLayout();
	/**
	 * The views by name. addView and showView check it for duplicate and unknown names.
	 */
	private final Map<String, Component> views = new HashMap<>();
	/**
	 * Created here so that showView can set its text each time the default view is shown.
	 */
	private final JLabel welcomeLabel = new JLabel();
	/**
	 * Set only by a successful showView, so it is null until then.
	 */
	private String currentViewName;

	/**
	 * The layout is set before anything is added so that each view registers its name with the
	 * card layout. The login view is added first, so the card layout shows it until another view
	 * is chosen.
	 */
	private RootView() {
		setLayout(cardLayout);
		addView(LoginView.VIEW_NAME, LoginView.getInstance());
		addView(DEFAULT_VIEW, createDefaultView());
	}

	/**
	 * Synchronized so that two threads cannot each build an instance.
	 */
	public static synchronized RootView getInstance() {
		if (instance == null) {
			instance = new RootView();
		}
		return instance;
	}

	private JComponent createDefaultView() {
		// One centred column. The "push" gaps above and below the five rows (label and four
		// buttons) keep them centred vertically.
		JPanel panel = new JPanel(new MigLayout("fill, wrap 1", "[center]", "push[][][][][]push")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Bold 20-point version of the label's current font.
		welcomeLabel.setFont(welcomeLabel.getFont().deriveFont(Font.BOLD, 20f));
		JButton backOfficeButton = new JButton(POSConstants.BACK_OFFICE);
		backOfficeButton.setName("backOfficeButton"); //$NON-NLS-1$
		backOfficeButton.addActionListener(e -> openBackOffice());
		JButton logoutButton = new JButton(POSConstants.LOGOUT);
		logoutButton.setName("logoutButton"); //$NON-NLS-1$
		logoutButton.addActionListener(e -> Application.getInstance().doLogout());
		panel.add(welcomeLabel);
		panel.add(backOfficeButton, "w 250!, h 60!"); //$NON-NLS-1$
		JButton extraFunctionsButton = new JButton(Messages.getString("ExtraFunctionalitiesDialog.button")); //$NON-NLS-1$
		extraFunctionsButton.setName("extraFunctionsButton"); //$NON-NLS-1$
		extraFunctionsButton.addActionListener(e -> com.telvelix.ui.views.ExtraFunctionalitiesDialog.getInstance().open());
		panel.add(extraFunctionsButton, "w 250!, h 60!"); //$NON-NLS-1$
		JButton userDashboardButton = new JButton(Messages.getString("RootView.userDashboard")); //$NON-NLS-1$
		userDashboardButton.setName("userDashboardButton"); //$NON-NLS-1$
		// The user is read when the button is pressed, not when the view is built.
		userDashboardButton.addActionListener(e -> com.telvelix.ui.views.ClockInOutDialog3.getInstance(Application.getCurrentUser(), false).openFullScreen());
		panel.add(userDashboardButton, "w 250!, h 60!"); //$NON-NLS-1$
		panel.add(logoutButton, "w 250!, h 60!"); //$NON-NLS-1$
		return panel;
	}

	/**
	 * The back office is open to users who may do administrative or manager tasks.
	 */
	private void openBackOffice() {
		User user = Application.getCurrentUser();
		// Either permission is enough. A null user, or one with neither permission, gets an error
		// and no window.
		if (user == null || !(user.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK) || user.hasPermission(UserPermission.PERFORM_MANAGER_TASK))) {
			POSMessageDialog.showError(this, Messages.getString("PosAction.0")); //$NON-NLS-1$
			return;
		}
		// toFront after setVisible raises a window that was already open behind others.
		BackOfficeWindow window = BackOfficeWindow.getInstance();
		window.setVisible(true);
		window.toFront();
	}

	/**
	 * The first component given a name keeps it. Later calls with the same name are ignored, so
	 * repeated registration is harmless.
	 */
	public void addView(String name, Component view) {
		if (views.containsKey(name)) {
			return;
		}
		views.put(name, view);
		add(view, name);
	}

	public void showView(String name) {
		if (!views.containsKey(name)) {
			// The message names the missing view; the current view stays as it was.
			POSMessageDialog.showError(this, Messages.getString("RootView.noView") + ": " + name); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		if (DEFAULT_VIEW.equals(name)) {
			User user = Application.getCurrentUser();
			// Refreshed on every showing; with no user logged in the label is empty.
			welcomeLabel.setText(user == null ? "" : user.getFullName()); //$NON-NLS-1$
		}
		currentViewName = name;
		cardLayout.show(this, name);
	}

	/**
	 * The argument is not used; this always shows the login view by its name.
	 */
	public void showView(LoginView loginView) {
		showView(LoginView.VIEW_NAME);
	}

	public void showDefaultView() {
		showView(DEFAULT_VIEW);
	}

	/**
	 * Null before any view has been shown.
	 */
	public String getCurrentViewName() {
		return currentViewName;
	}
}
