/*
 * Builds the user dashboard dialog that opens around clocking in and out. It shows the user's
 * profile and role, the store and shift status, and buttons for the store, reports, tips, tickets
 * and cash drawers. One shared instance is handed out by getInstance, which binds it to a user
 * through updateUserView and then rebuilds the role buttons. The user field is the state every
 * button handler works on. Most handlers finish with refreshButtons, which reloads the terminal,
 * store and user, recomputes which buttons are visible, and then narrows the drawer buttons to the
 * primary or secondary drawer toggle. A one-second Swing timer keeps the footer clock current.
 * setVisible starts and stops the timer and adds or removes the dialog as a listener on the MQTT
 * client.
 */
package com.telvelix.ui.views;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.StoreAlreadyOpenException;
import com.telvelix.SystemProperties;
import com.telvelix.actions.DrawerAssignmentAction;
import com.telvelix.actions.DrawerKickAction;
import com.telvelix.actions.ForceCloseStoreAction;
import com.telvelix.actions.ServerSummaryReportAction;
import com.telvelix.actions.ShowSfSyncDialogAction;
import com.telvelix.actions.StoreSessionReportAction;
import com.telvelix.config.CardConfig;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.ExternalPaymentGatewayPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.DrawerType;
import com.telvelix.model.EmployeeInOutHistory;
import com.telvelix.model.PaymentType;
import com.telvelix.model.Shift;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.CashDropTransactionDAO;
import com.telvelix.model.dao.CashInTransactionDAO;
import com.telvelix.model.dao.DeclaredTipsDAO;
import com.telvelix.model.dao.EmployeeInOutHistoryDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.print.PosPrintService;
import com.telvelix.services.report.CashDrawerReportService;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.CashDrawerReportDialog;
import com.telvelix.ui.dialog.ClockedInUserListDialog;
import com.telvelix.ui.dialog.DrawerAndStaffBankReportDialog;
import com.telvelix.ui.dialog.GratuityDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.PasswordEntryDialog;
import com.telvelix.ui.dialog.PayoutDialog;
import com.telvelix.ui.dialog.ServerOpenTicketListDialog;
import com.telvelix.ui.dialog.TipsDeclarationDialog;
import com.telvelix.ui.forms.GeneratePINDialog;
import com.telvelix.ui.forms.UserForm;
import com.telvelix.ui.util.PrintUtil;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.payment.AuthorizableTicketBrowser;
import com.telvelix.ui.views.payment.CardBatchCloseDialog;
import com.telvelix.util.AESencrp;
import com.telvelix.util.DrawerUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.ShiftUtil;
import com.telvelix.util.StoreUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.OroMqttDataListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registered as a data listener on the MQTT client only while the dialog is visible, since
 * setVisible adds and removes it on each show and hide.
 */
public class ClockInOutDialog3 extends POSDialog implements OroMqttDataListener {

	/**
	 * Shared by all instances; the pattern gives a 12-hour time with seconds and an AM/PM marker,
	 * for example 02:05:09 PM.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aaa"); //$NON-NLS-1$

	/**
	 * Fires every 1000 ms on the Swing event thread and calls updateClock through
	 * ClockTimerHandler. It is started at the end of the constructor and in setVisible(true), and
	 * stopped in setVisible(false) and dispose.
	 */
	private Timer clockTimer = new Timer(1000, new ClockTimerHandler());

	private PosButton generatePinButton;
	private JLabel profileImageLabel;
	private JLabel userNameLabel;
	private JLabel userInfoLabel;
	private JLabel clockInTimeLabel;
	private JLabel clockLabel;
	private JLabel storeNameLabel;
	private JLabel footerUserLabel;
	private JLabel terminalIdLabel;
	private JLabel storeStatusLabel;

	private PosButton openStoreButton;
	private PosButton storeSessionReportButton;
	private PosButton drawerReportButton;
	private PosButton batchCloseButton;

	private PosButton clockInButton;
	private PosButton clockOutButton;
	private PosButton driverInButton;
	/**
	 * Created with a localized label; the constructor then installs a DrawerKickAction on it that
	 * reports this dialog's user field as the current user.
	 */
	private PosButton noSaleButton = new PosButton(Messages.getString("NO_SALE")); //$NON-NLS-1$

	private PosButton exitButton;

	private PosButton userCashDrawerButton;
	private PosButton clockedInUsersButton;
	private PosButton assignDrawerButton;
	private PosButton assignSecondDrawerButton;
	private PosButton serverSummaryButton;
	private PosButton cashDrawerReportButton;
	private PosButton secondCashDrawerReportButton;
	private PosButton startStaffBankButton;

	private PosButton openTicketsButton;

	private JPanel roleButtonsPanel;

	private PosButton tipsManagementButton;
	private PosButton declareTipsButton;
	/**
	 * refreshButtons shows this only when the store is open, the user is clocked in and the user
	 * holds the AUTHORIZE_TICKETS permission.
	 */
	private PosButton authorizeTicketsButton = new PosButton(Messages.getString("ClockInOutDialog3.0")); //$NON-NLS-1$
	private PosButton salesforceSyncButton;

	/**
	 * The user the dashboard acts for. It is set by updateUserView and onRoleSelected and reloaded
	 * by openUserCashDrawerReport. Handlers and refreshButtons dereference it, so updateUserView
	 * must have been called with a non-null user before any button is used.
	 */
	private User user;
	/**
	 * Stored by updateUserView; when true, doShowClockedInUsers stops before its logout check and
	 * role-button rebuild.
	 */
	private boolean loginMode;
	/**
	 * Singleton slot shared by getInstance; it may hold this class or a ClockInOutDialog2,
	 * depending on the store's new-dashboard setting.
	 */
	private static POSDialog instance;
	private JLabel shiftLabel;
	private JLabel statusLabel;
	private PosButton backButton;
	private JPanel staffButtonsPanel;
	private PosButton payoutButton;
	private PosButton drawerBleedButton;
	private PosButton cashInButton;
	private PosButton payoutSecondButton;
	private PosButton cashDropSecondButton;
	private PosButton cashInSecondButton;
	private PosButton closeDrawerButton;
	private PosButton closeSecondDrawerButton;
	private PosButton storeCloseButton;
	private PosButton editUserButton;

	/**
	 * Holds the primary and secondary drawer toggles; refreshButtons shows it only when the
	 * terminal has two cash drawers enabled.
	 */
	private TransparentPanel drawerToggleContainer;
	private POSToggleButton primaryDrawerToggle;
	private JSeparator drawerSeparator;

	/**
	 * Builds every panel once: a header logo, then a three-column content area (user card, status
	 * and actions, cash drawer column), then the footer. No user data is filled in here; labels
	 * stay empty until getInstance calls updateUserView. The store is refreshed from the database
	 * first so that the initial open-store button visibility uses the current auto-open flag.
	 */
	public ClockInOutDialog3() {
		super(Application.getPosWindow());
		setLayout(new BorderLayout(5, 5));

		// The scaled value is used with "!" as a fixed width for both side columns, so only the
		// middle column stretches.
		int width = PosUIManager.getSize(200);

		// Only the middle column has grow. hidemode 3 makes invisible components take no space, so
		// buttons hidden by refreshButtons collapse instead of leaving gaps.
		JPanel contentPanel = new JPanel(new MigLayout("fill,ins 10 20 10 20,hidemode 3", "[][grow][]", ""));

		JPanel userInfoAreaPanel = new JPanel(new MigLayout("wrap 1,filly,ins 0", "", "[grow][]")); //$NON-NLS-1$ //$NON-NLS-2$

		//header popup user info
		JPanel popupUserInfoAreaPanel = new JPanel(new MigLayout("wrap 1,center, hidemode 3, fillx")); //$NON-NLS-1$
		profileImageLabel = new JLabel("");//$NON-NLS-1$
		// A black line at 10% alpha and 5 px wide, which gives a faint frame around the profile
		// picture.
		profileImageLabel.setBorder(BorderFactory.createLineBorder(new Color(0.0f, 0.0f, 0.0f, .1f), 5));
		userNameLabel = new JLabel(""); //$NON-NLS-1$
		userInfoLabel = new JLabel("");//$NON-NLS-1$

		Font headerTextFont = userNameLabel.getFont().deriveFont(Font.BOLD);
		userNameLabel.setFont(headerTextFont);
		userInfoLabel.setFont(headerTextFont);

		//fixed buttons
		generatePinButton = new PosButton(Messages.getString("ClockInOutDialog.6")); //$NON-NLS-1$

		editUserButton = new PosButton(Messages.getString("ClockInOutDialog3.1")); //$NON-NLS-1$

		payoutButton = new PosButton(POSConstants.PAYOUT_BUTTON_TEXT);
		drawerBleedButton = new PosButton(POSConstants.DRAWER_BLEED);
		cashInButton = new PosButton(Messages.getString("cashIn"));
		payoutSecondButton = new PosButton(POSConstants.PAYOUT_BUTTON_TEXT);
		cashDropSecondButton = new PosButton(POSConstants.DRAWER_BLEED);
		cashInSecondButton = new PosButton(Messages.getString("cashIn"));

		closeDrawerButton = new PosButton(Messages.getString("CashDrawerReportDialog.6"));
		closeSecondDrawerButton = new PosButton(Messages.getString("CashDrawerReportDialog.6"));
		storeCloseButton = new PosButton(Messages.getString("DrawerAndStaffBankReportDialog.5")); //$NON-NLS-1$
		storeCloseButton.setBackground(Color.YELLOW);

		assignDrawerButton = new PosButton(Messages.getString("ClockInOutDialog.9")); //$NON-NLS-1$
		assignSecondDrawerButton = new PosButton(Messages.getString("ClockInOutDialog.5")); //$NON-NLS-1$
		serverSummaryButton = new PosButton(Messages.getString("ClockInOutDialog.50")); //$NON-NLS-1$

		cashDrawerReportButton = new PosButton(Messages.getString("ClockInOutDialog.11")); //$NON-NLS-1$
		secondCashDrawerReportButton = new PosButton(Messages.getString("ClockInOutDialog.8")); //$NON-NLS-1$

		clockedInUsersButton = new PosButton(Messages.getString("ClockInOutDialog.52")); //$NON-NLS-1$
		userCashDrawerButton = new PosButton(Messages.getString("ClockInOutDialog.53")); //$NON-NLS-1$
		startStaffBankButton = new PosButton(Messages.getString("START_STAFF_BANK")); //$NON-NLS-1$

		tipsManagementButton = new PosButton(POSConstants.SERVER_TIPS);
		declareTipsButton = new PosButton(Messages.getString("DeclareTips")); //$NON-NLS-1$

		salesforceSyncButton = new PosButton("Salesforce Sync");

		popupUserInfoAreaPanel.add(profileImageLabel, "center"); //$NON-NLS-1$
		popupUserInfoAreaPanel.add(userNameLabel, "center"); //$NON-NLS-1$
		popupUserInfoAreaPanel.add(userInfoLabel, "center"); //$NON-NLS-1$
		popupUserInfoAreaPanel.add(editUserButton, "center, growx, pushx"); //$NON-NLS-1$

		JPanel staffBankButtonsContainer = new JPanel(new MigLayout("ins 0, fillx, hidemode 3")); //$NON-NLS-1$
		staffBankButtonsContainer.add(userCashDrawerButton, "wrap, growx"); //$NON-NLS-1$
		staffBankButtonsContainer.add(startStaffBankButton, "wrap, growx"); //$NON-NLS-1$
		staffBankButtonsContainer.add(serverSummaryButton, "wrap, growx"); //$NON-NLS-1$

		popupUserInfoAreaPanel.add(staffBankButtonsContainer, "center, growx, push"); //$NON-NLS-1$

		JPanel usrInfoPanel = new JPanel(new BorderLayout());
		usrInfoPanel.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("ClockInOutDialog.10"), TitledBorder.CENTER, TitledBorder.TOP));//$NON-NLS-1$

		JPanel usrDeclareTipPanel = new JPanel(new MigLayout("center,ins 0,hidemode 3,fillx", "", ""));
		usrDeclareTipPanel.add(declareTipsButton, "growx, gapleft 6,gapright 6,gapbottom 2, wrap");
		usrInfoPanel.add(popupUserInfoAreaPanel, BorderLayout.CENTER);
		usrInfoPanel.add(usrDeclareTipPanel, BorderLayout.SOUTH);

		JPanel actionButtonsPanel = new JPanel(new BorderLayout());
		// "w N!" fixes the user card's width at the scaled 200 so that its content cannot widen
		// the column.
		userInfoAreaPanel.add(usrInfoPanel, "aligny top,w " + width + "!,grow"); //$NON-NLS-1$ //$NON-NLS-2$

		JPanel popup = new JPanel(new MigLayout("wrap 1, center, hidemode 3"));
		// The group makes the two drawer toggles mutually exclusive. Primary starts selected, so
		// drawerButtonVisibility first shows the primary-drawer buttons.
		ButtonGroup bg = new ButtonGroup();

		Color borderColor = Color.GRAY.brighter();
		// No right edge on the primary toggle; the secondary toggle's full border supplies the
		// shared line between them.
		MatteBorder border = BorderFactory.createMatteBorder(1, 1, 1, 0, borderColor);
		primaryDrawerToggle = new POSToggleButton(Messages.getString("ClockInOutDialog3.4"));
		// Replaces the localized text passed to the constructor.
		primaryDrawerToggle.setText("Primary");
		primaryDrawerToggle.setBorder(border);
		primaryDrawerToggle.setSelected(true);
		// Each toggle re-runs the full refreshButtons rather than only drawerButtonVisibility,
		// because that method hides buttons based on their current visibility and needs the base
		// state rebuilt first.
		primaryDrawerToggle.addActionListener(event -> refreshButtons());

		MatteBorder border2 = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
		POSToggleButton secondaryDrawerToggle = new POSToggleButton(Messages.getString("ClockInOutDialog3.11"));
		secondaryDrawerToggle.setText("Secondary");
		secondaryDrawerToggle.setBorder(border2);
		secondaryDrawerToggle.addActionListener(event -> refreshButtons());

		bg.add(primaryDrawerToggle);
		bg.add(secondaryDrawerToggle);

		drawerToggleContainer = new TransparentPanel(new GridLayout(1, 0));
		drawerToggleContainer.add(primaryDrawerToggle);
		drawerToggleContainer.add(secondaryDrawerToggle);

		popup.add(drawerToggleContainer);

		drawerSeparator = new JSeparator();
		popup.add(drawerSeparator, "growx, pushx");
		popup.add(noSaleButton, "growx, pushx");

		popup.add(payoutButton, "growx, pushx");
		popup.add(drawerBleedButton, "growx, pushx");
		popup.add(cashInButton, "growx, pushx");
		popup.add(assignDrawerButton, "growx, pushx");
		popup.add(cashDrawerReportButton, "growx, pushx");
		popup.add(closeDrawerButton, "growx, pushx");

		popup.add(payoutSecondButton, "growx, pushx");
		popup.add(cashDropSecondButton, "growx, pushx");
		popup.add(cashInSecondButton, "growx, pushx");
		popup.add(assignSecondDrawerButton, "growx, pushx");
		popup.add(secondCashDrawerReportButton, "growx, pushx");
		popup.add(closeSecondDrawerButton, "growx, pushx");

		// Second-drawer buttons start hidden; refreshButtons shows them only on a terminal with
		// two drawers enabled where the second drawer is assigned.
		assignSecondDrawerButton.setVisible(false);
		secondCashDrawerReportButton.setVisible(false);
		payoutSecondButton.setVisible(false);
		cashInSecondButton.setVisible(false);
		cashDropSecondButton.setVisible(false);
		closeSecondDrawerButton.setVisible(false);

		popup.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null, "Cash drawer", TitledBorder.CENTER, TitledBorder.TOP),
				BorderFactory.createEmptyBorder(1, 2, 1, 2)));

		actionButtonsPanel.add(popup);

		contentPanel.add(userInfoAreaPanel, "growy"); //$NON-NLS-1$

		JPanel userActionsPanel = new JPanel(new BorderLayout());
		userActionsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));

		clockInTimeLabel = new JLabel();

		// Refreshing before reading the auto-open flag keeps a cached store object from deciding
		// the open-store button.
		Store store = DataProvider.get().getStore();
		StoreDAO.getInstance().refresh(store);
		Boolean autoOpenStore = StoreUtil.isAutoOpenStore(store);

		// Two localized labels joined by an HTML line break, so the button shows them on two
		// lines.
		String openStoreBtnText = Messages.getString("OPENSTORE") + " & <br/>" + Messages.getString("ClockInOutAction.5");

		openStoreButton = new PosButton("<html><center>" + openStoreBtnText + "</center></html>");
		openStoreButton.setBackground(Color.GREEN);

		// Initial state only; refreshButtons later also requires a closed store and the
		// OPEN_CLOSE_STORE permission.
		if (!autoOpenStore) {
			openStoreButton.setVisible(true);
		}
		else {
			openStoreButton.setVisible(false);
		}

		drawerReportButton = new PosButton(Messages.getString("ClockInOutDialog3.19")); //$NON-NLS-1$ 
		storeSessionReportButton = new PosButton(Messages.getString("ClockInOutDialog.22")); //$NON-NLS-1$ 
		batchCloseButton = new PosButton(Messages.getString("ClockInOutDialog.23")); //$NON-NLS-1$
		openTicketsButton = new PosButton(Messages.getString("ClockInOutDialog.24")); //$NON-NLS-1$ 
		clockInButton = new PosButton(Messages.getString("ClockInOutAction.5")); //$NON-NLS-1$
		clockInButton.setBackground(Color.green);
		clockOutButton = new PosButton(Messages.getString("ClockInOutAction.6")); //$NON-NLS-1$
		clockOutButton.setBackground(Color.RED);

		driverInButton = new PosButton(Messages.getString("ClockInOutDialog.27")); //$NON-NLS-1$
		backButton = new PosButton(Messages.getString("BACK")); //$NON-NLS-1$
		clockLabel = new JLabel(""); //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		sb.append(timeFormat.format(Calendar.getInstance().getTime()));
		clockLabel.setText(sb.toString());
		clockLabel.setHorizontalAlignment(JLabel.CENTER);

		JPanel rightSideButtonPanel = new JPanel(new BorderLayout());
		contentPanel.add(rightSideButtonPanel, "grow");

		JPanel userInfoD = new JPanel(new MigLayout("wrap 1,hidemode 3,fill", "", "[][][][][]"));
		userInfoD.setBorder(BorderFactory.createTitledBorder(null, Messages.getString("ClockInOutDialog.33"), TitledBorder.CENTER, TitledBorder.TOP));//$NON-NLS-1$

		//button sizes
		Dimension buttonsHWD = PosUIManager.getSize(130, 120);

		clockInButton.setPreferredSize(buttonsHWD);
		clockOutButton.setPreferredSize(buttonsHWD);
		driverInButton.setPreferredSize(buttonsHWD);
		openStoreButton.setPreferredSize(buttonsHWD);

		clockInButton.setIcon(IconFactory.getIcon("/ui_icons/", "clock_out.png")); //$NON-NLS-1$
		clockOutButton.setIcon(IconFactory.getIcon("/ui_icons/", "clock_out.png")); //$NON-NLS-1$

		clockInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clockInButton.setHorizontalTextPosition(SwingConstants.CENTER);

		openStoreButton.setHorizontalTextPosition(SwingConstants.CENTER);
		openStoreButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		clockOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clockOutButton.setHorizontalTextPosition(SwingConstants.CENTER);

		//button fonts
		Font fontStart = new Font(clockInButton.getFont().getName(), Font.BOLD, PosUIManager.getSize(20));

		clockInButton.setFont(fontStart);
		clockOutButton.setFont(fontStart);
		driverInButton.setFont(fontStart);
		openStoreButton.setFont(fontStart);

		//store status
		storeStatusLabel = new JLabel(Messages.getString("ClockInOutDialog.40")); //$NON-NLS-1$
		storeStatusLabel.setFont(fontStart);
		storeStatusLabel.setForeground(Color.GRAY);

		shiftLabel = new JLabel(Messages.getString("ClockInOutDialog.41"));//$NON-NLS-1$

		clockInTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.add(shiftLabel, BorderLayout.WEST);
		statusPanel.add(statusLabel, BorderLayout.SOUTH);
		statusPanel.add(clockInTimeLabel, BorderLayout.EAST);

		userInfoD.add(statusPanel, "growx");
		userInfoD.add(storeStatusLabel, "center, top");
		userInfoD.add(openStoreButton, "center, push");
		userInfoD.add(clockInButton, "center, push");
		userInfoD.add(clockOutButton, "center, push");

		// "sg" puts every column in one size group, so the role toggles added by
		// refreshRoleButtons all get equal width.
		roleButtonsPanel = new JPanel(new MigLayout("hidemode 3,fillx,ins 0 5 5 5", "sg,fill", ""));

		userActionsPanel.add(roleButtonsPanel, BorderLayout.NORTH);
		userActionsPanel.add(userInfoD);

		// Overriding getCurrentUser makes the drawer kick read the user field at click time, so it
		// follows a role switch without rebinding.
		noSaleButton.setAction(new DrawerKickAction() {
			@Override
			protected User getCurrentUser() {
				return user;
			}
		});

		JPanel userInfoPanelFoot = new JPanel(new MigLayout("center,ins 5 5 5 5,hidemode 3,fillx", "", ""));
		exitButton = new PosButton(Messages.getString("EXIT")); //$NON-NLS-1$
		exitButton.setHorizontalTextPosition(SwingConstants.LEFT);

		JPanel topButtonsContainer = new JPanel(new MigLayout("center,ins 0,hidemode 3,fillx", "", ""));
		staffButtonsPanel = new JPanel(new MigLayout("center,ins 0,hidemode 3,fillx", "", ""));
		topButtonsContainer.add(drawerReportButton, "growx");

		topButtonsContainer.add(openTicketsButton, "growx");

		topButtonsContainer.add(tipsManagementButton, "growx");
		topButtonsContainer.add(authorizeTicketsButton, "growx");

		topButtonsContainer.add(batchCloseButton, "grow");

		staffButtonsPanel.add(clockedInUsersButton, "growx");
		staffButtonsPanel.add(storeSessionReportButton, "growx");

		staffButtonsPanel.add(storeCloseButton, "growx");
		staffButtonsPanel.add(salesforceSyncButton, "growx");

		userInfoPanelFoot.add(topButtonsContainer, "growx");
		userInfoPanelFoot.add(staffButtonsPanel, "newline,growx");
		// span 9 lets the exit button cover the full footer row under the two button rows.
		userInfoPanelFoot.add(exitButton, "newline,span 9,center,growx");

		rightSideButtonPanel.add(userInfoPanelFoot, BorderLayout.SOUTH);
		rightSideButtonPanel.add(userActionsPanel, BorderLayout.CENTER);

		contentPanel.add(actionButtonsPanel, "aligny top,w " + width + "!,grow"); //$NON-NLS-1$ //$NON-NLS-2$

		//Header
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.setBorder(BorderFactory.createLineBorder(getBackground(), 3));
		headerPanel.setBackground(Color.white);

		JLabel logoLabel = new JLabel(IconFactory.getIcon("/icons/", "header_logo.png"));

		JSeparator sepp = new JSeparator();
		sepp.setBackground(Color.white);

		headerPanel.add(logoLabel, BorderLayout.WEST);
		headerPanel.add(sepp, BorderLayout.SOUTH);

		add(headerPanel, BorderLayout.NORTH);

		//Content 
		add(contentPanel);

		// Picks the drawer button labels from the terminal's two-drawer flag; refreshButtons
		// applies the same choice again on terminals that have a cash drawer.
		if (Application.getInstance().getTerminal().isTwoCashDrawersEnable()) {
			assignDrawerButton.setText(Messages.getString("ClockInOutDialog.49")); //$NON-NLS-1$
			cashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.7")); //$NON-NLS-1$
		}
		else {
			assignDrawerButton.setText(Messages.getString("ClockInOutDialog.9")); //$NON-NLS-1$
			cashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.11")); //$NON-NLS-1$
		}

		// createFooter runs before updateClock because it assigns the clockLabel that the clock
		// writes to.
		createFooter();

		bindActions();

		updateClock();

		clockTimer.start();
	}

	/**
	 * Narrows the visibility set by refreshButtons to the drawer chosen by the toggle. Each
	 * primary button keeps its visibility only while Primary is selected, and each secondary
	 * button only while Secondary is selected. Payout, cash in, drop and close follow their
	 * drawer's report button. For example, with the primary report visible and Secondary selected,
	 * every primary button is hidden. Because it reads the current visibility, it must run after
	 * refreshButtons has set the base state.
	 */
	public void drawerButtonVisibility() {
		boolean isPrimaryDrawer = primaryDrawerToggle.isSelected();

		assignDrawerButton.setVisible(assignDrawerButton.isVisible() && isPrimaryDrawer);
		boolean primaryButtonsEnabled = cashDrawerReportButton.isVisible() && isPrimaryDrawer;

		cashDrawerReportButton.setVisible(primaryButtonsEnabled);
		payoutButton.setVisible(primaryButtonsEnabled);
		cashInButton.setVisible(primaryButtonsEnabled);
		drawerBleedButton.setVisible(primaryButtonsEnabled);
		closeDrawerButton.setVisible(primaryButtonsEnabled);

		assignSecondDrawerButton.setVisible(assignSecondDrawerButton.isVisible() && !isPrimaryDrawer);

		boolean secondaryButtonsEnabled = secondCashDrawerReportButton.isVisible() && !isPrimaryDrawer;
		secondCashDrawerReportButton.setVisible(secondaryButtonsEnabled);
		payoutSecondButton.setVisible(secondaryButtonsEnabled);
		cashInSecondButton.setVisible(secondaryButtonsEnabled);
		cashDropSecondButton.setVisible(secondaryButtonsEnabled);
		closeSecondDrawerButton.setVisible(secondaryButtonsEnabled);
	}

	/**
	 * Loads the tips already declared by this user in the current store session and passes them to
	 * the declaration dialog, so earlier entries are shown. Any failure is shown as an error
	 * dialog.
	 */
	private void openDeclareTips() {
		try {
			StoreSession storeSession = StoreUtil.getCurrentStoreSession();

			List declaredTips = DeclaredTipsDAO.getInstance().findBy(storeSession, user);
			TipsDeclarationDialog dialog = new TipsDeclarationDialog(user, storeSession, declaredTips);
			dialog.setTitle(POSConstants.DECLARE_TIPS);
			dialog.setSize(PosUIManager.getSize(630, 550));
			dialog.open();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Opens the ticket browser full screen for this user; it is disposed when closed, so each
	 * click builds a new one.
	 */
	private void openAuthorizableTickets() {
		try {
			AuthorizableTicketBrowser ticketBrowser = new AuthorizableTicketBrowser(Application.getPosWindow(), user, null);
			ticketBrowser.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			ticketBrowser.setLocationRelativeTo(this);
			ticketBrowser.openFullScreen();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Only users with the administrative or manager-task permission get past the first check;
	 * anyone else sees a message and nothing opens.
	 */
	private void openGratuityDialog() {
		try {
			if (!user.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK) && !user.hasPermission(UserPermission.PERFORM_MANAGER_TASK)) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.86"));
				return;
			}

			GratuityDialog dialog = new GratuityDialog(this, user);
			dialog.setCaption(Messages.getString("TipsManagement"));
			dialog.setOkButtonText(Messages.getString("PAY"));
			dialog.setSize(PosUIManager.getSize(780, 550));
			if (dialog.isCanceled()) {
				dialog.open();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * After the list closes, a data change reloads the user and redraws the clock status. Outside
	 * login mode, if the application's logged-in user is no longer clocked in (for example after
	 * being clocked out from the list), the application logs out. The role buttons are then
	 * rebuilt.
	 */
	protected void doShowClockedInUsers() {
		try {
			ClockedInUserListDialog dialog = new ClockedInUserListDialog(user);
			dialog.pack();
			dialog.open();
			if (dialog.isDataUpdated()) {
				UserDAO.getInstance().refresh(user);
				updateClockStatus(user);
			}

			if (loginMode) {
				return;
			}

			User currentUser = Application.getCurrentUser();
			if (currentUser != null) {
				boolean clockedIn = UserDAO.getInstance().isClockedIn(currentUser);
				if (!clockedIn) {
					Application.getInstance().doLogout();
				}
			}

			refreshRoleButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Called once from the constructor. Every listener reads the user field when it fires, so
	 * switching users later needs no re-registration.
	 */
	private void bindActions() {
		tipsManagementButton.addActionListener(ev -> openGratuityDialog());

		declareTipsButton.addActionListener(ev -> openDeclareTips());

		authorizeTicketsButton.addActionListener(ev -> openAuthorizableTickets());

		generatePinButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generatePin();
			}
		});

		openTicketsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openServerTickets();
			}
		});

		// setAction also sets the button's text and other properties from the action, replacing
		// the label given at construction.
		salesforceSyncButton.setAction(new ShowSfSyncDialogAction());

		openStoreButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openStore();
			}
		});
		drawerReportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openDrawerReport();
			}
		});

		storeSessionReportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openStoreSessionReport();
			}
		});

		batchCloseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				batchCloseCards();
			}
		});
		serverSummaryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showServerSummary();
			}
		});
		clockInButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmClockInCurrentUser();
			}
		});
		clockOutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clockOutCurrentUser();
			}
		});
		driverInButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				performDriverIn(user);
			}
		});
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RootView.getInstance().showView(LoginView.getInstance());
			}
		});
		assignDrawerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				assignDrawer(false);
			}
		});
		assignSecondDrawerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				assignDrawer(true);
			}
		});

		cashDrawerReportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showCashDrawerReport(false);
			}
		});

		secondCashDrawerReportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showCashDrawerReport(true);
			}
		});

		clockedInUsersButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doShowClockedInUsers();
			}
		});

		userCashDrawerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openUserCashDrawerReport();
			}
		});
		startStaffBankButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				startStaffBank2();
			}
		});

		exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exitDialog();
			}
		});
		editUserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editUser();
			}
		});

		//drawer actions
		drawerBleedButton.addActionListener(ev -> cashDrop(false));
		cashDropSecondButton.addActionListener(ev -> cashDrop(true));

		payoutButton.addActionListener(ev -> payout(false));
		payoutSecondButton.addActionListener(ev -> payout(true));

		cashInButton.addActionListener(ev -> cashIn(false));
		cashInSecondButton.addActionListener(ev -> cashIn(true));

		closeDrawerButton.addActionListener(ev -> closeDrawer(false));
		closeSecondDrawerButton.addActionListener(ev -> closeDrawer(true));

		storeCloseButton.addActionListener(ev -> closeStore());
	}

	/**
	 * Picks the terminal's second drawer or the user's active drawer, then reloads it by id so the
	 * assignment action works on current data. If no drawer is found, the dereference throws and
	 * the catch shows an error. The drawer is kicked open before DrawerAssignmentAction runs on
	 * it. The history entry and the view refresh happen only when the action returns without
	 * throwing.
	 */
	private void closeDrawer(boolean second) {
		CashDrawer drawer = null;
		try {
			if (second) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = user.getActiveCashDrawer();
			}
			drawer = CashDrawerDAO.getInstance().get(drawer.getId());
			Terminal terminal = drawer.getTerminal();
			DrawerUtil.kickDrawer(drawer);
			DrawerAssignmentAction action = new DrawerAssignmentAction(terminal, drawer, user, second);
			action.execute();

			ActionHistoryDAO.saveHistory(user, "Cash drawer close", "Drawer id: " + drawer.getId());
			updateUserView(user, this.loginMode);
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}

	}

	/**
	 * Builds the footer: store name, terminal id and user label on the left, and the clock on the
	 * right. In kiosk mode the whole footer is hidden, but its labels still exist and keep being
	 * updated.
	 */
	private void createFooter() {
		JPanel footerContainer = new JPanel(new BorderLayout());
		JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
		footerContainer.add(separator, BorderLayout.NORTH);

		JPanel footerPanel = new JPanel(new MigLayout("fillx, ins 5", "[]20px[]20px[]", "[]"));
		footerPanel.setOpaque(true);

		storeNameLabel = new JLabel();
		// Bold, at the scaled size 10, shared by all four footer labels.
		Font labelFont = storeNameLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getFontSize(10));

		terminalIdLabel = new JLabel(Messages.getString("ClockInOutDialog.98") + TerminalConfig.getTerminalId()); //$NON-NLS-1$

		footerUserLabel = new JLabel();

		// Replaces the label created in the constructor; this one is placed in the footer and is
		// the one updateClock and the timer update.
		clockLabel = new JLabel(""); //$NON-NLS-1$
		clockLabel.setBorder(new EmptyBorder(5, 5, 5, 5));

		storeNameLabel.setFont(labelFont);
		footerUserLabel.setFont(labelFont);
		terminalIdLabel.setFont(labelFont);
		clockLabel.setFont(labelFont);

		footerPanel.add(storeNameLabel);
		footerPanel.add(terminalIdLabel);
		footerPanel.add(footerUserLabel);

		footerContainer.add(footerPanel, BorderLayout.WEST);
		footerContainer.add(clockLabel, BorderLayout.EAST);

		add(footerContainer, BorderLayout.SOUTH);

		if (TerminalConfig.isKioskMode()) {
			footerContainer.setVisible(false);
		}
	}

	/**
	 * Sets the footer's store name from the current store. The user label is set to empty text in
	 * both branches.
	 */
	public void rendererFooterInfo() {
		User currentUser = Application.getCurrentUser();
		if (currentUser != null) {
			footerUserLabel.setText(""); //$NON-NLS-1$
		}
		else {
			footerUserLabel.setText(""); //$NON-NLS-1$
		}
		Store store = DataProvider.get().getStore();
		StoreUtil util = new StoreUtil();
		storeNameLabel.setText(util.getName(store));
	}

	/**
	 * Chooses the implementation from the store's new-dashboard flag. With the flag on and no
	 * ClockInOutDialog2 held, a new one replaces the slot. With the flag off and a
	 * ClockInOutDialog2 held, the slot is cleared and a ClockInOutDialog3 is built. For example,
	 * flag off and slot empty gives a new ClockInOutDialog3. The returned object is reused across
	 * calls, so its user and loginMode carry over until the next bind.
	 */
	public static POSDialog getInstance(User user, boolean loginMode) {
		if (DataProvider.get().isShowNewUserDashboard() && !(instance instanceof ClockInOutDialog2)) {
			instance = new ClockInOutDialog2();
		}
		else if (!DataProvider.get().isShowNewUserDashboard() && (instance instanceof ClockInOutDialog2)) {
			instance = null;
		}

		if (instance == null) {
			instance = new ClockInOutDialog3();
		}

		if (instance instanceof ClockInOutDialog2) {
			((ClockInOutDialog2) instance).updateView(user, loginMode);
		}
		else {
			((ClockInOutDialog3) instance).updateUserView(user, loginMode);
			((ClockInOutDialog3) instance).refreshRoleButtons();
		}

		return instance;
	}

	/**
	 * Stores the user and mode before the null check, so a null user still replaces the field.
	 * With a non-null user it fills the name, shift, role and profile labels, sets the server
	 * summary button from a store property, then calls updateClockStatus (which rebuilds button
	 * visibility) and the footer. Any exception is reported as a generic error.
	 */
	private void updateUserView(User currentUser, boolean loginMode) {
		try {
			this.user = currentUser;

			// Fills only an empty slot; a different user who is already logged in stays the
			// application's current user.
			if (Application.getCurrentUser() == null)
				Application.getInstance().setCurrentUser(user);

			this.loginMode = loginMode;

			if (currentUser == null) {
				return;
			}

			userNameLabel.setText(currentUser.getFullName());

			Shift currentShift = ShiftUtil.getCurrentShift();
			// A bold localized caption, a line break, then the shift name. When no shift is
			// current, only the caption shows.
			String shiftLabelText = "<html><center><b>".concat(Messages.getString("ClockInOutDialog.41")) + "</b><br>";//$NON-NLS-1$ //$NON-NLS-2$
			if (currentShift != null) {
				shiftLabelText = shiftLabelText.concat(currentShift.getName());
			}
			shiftLabelText += "</center></html>";
			shiftLabel.setText(shiftLabelText);

			// Type name followed by a staff-bank flag; the same two message keys render the true
			// and false case. Staff-bank users also get the auto-start flag in the same form.
			String userInfoLabelText = "<html><center>" + currentUser.getType().getName() + Messages.getString("ClockInOutDialog.101") //$NON-NLS-1$
					+ ((currentUser.isStaffBank()) ? Messages.getString("ClockInOutDialog.102") : Messages.getString("ClockInOutDialog.103")); //$NON-NLS-1$ //$NON-NLS-2$

			if (currentUser.isStaffBank()) {
				userInfoLabelText += Messages.getString("ClockInOutDialog.104") + ((currentUser.isAutoStartStaffBank()) ? Messages.getString("ClockInOutDialog.102") : Messages.getString("ClockInOutDialog.103"));//$NON-NLS-1$ //$NON-NLS-2$
			}
			userInfoLabelText += "</center></html>";

			userInfoLabel.setText(userInfoLabelText);

			// Users without a stored image get the bundled generic picture from
			// loadDefaultProfileImage.
			ImageIcon userImageIcon = currentUser.getImage();
			if (userImageIcon != null) {
				profileImageLabel.setIcon(userImageIcon);
			}
			else {
				loadDefaultProfileImage();
			}

			Store store = DataProvider.get().getStore();
			// The property defaults to false, so the server summary button shows unless the store
			// sets it.
			if (store.getBooleanProperty("hide_server_summary_button.in_user_view", false)) {
				serverSummaryButton.setVisible(false);
			} else {
				serverSummaryButton.setVisible(true);
			}

			updateClockStatus(currentUser);

			rendererFooterInfo();

		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Rebuilds the panel from scratch on every call. It is shown only when the user is not clocked
	 * in and has linked users. Each linked role becomes a toggle in one group and carries its User
	 * under the client property "roleUser", which onRoleSelected reads back.
	 */
	private void refreshRoleButtons() {
		roleButtonsPanel.removeAll();
		roleButtonsPanel.setBorder(null);

		if (!user.isClockedIn() && user.hasLinkedUser()) {
			List<User> userRoles = user.getRoles();

			roleButtonsPanel.setVisible(true);

			EmptyBorder empty = new EmptyBorder(2, 5, 5, 5);
			roleButtonsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null, Messages.getString("ClockInOutDialog.108"), TitledBorder.CENTER, //$NON-NLS-1$
					TitledBorder.TOP), empty));

			ButtonGroup buttonGroup = new ButtonGroup();

			for (User roleUser : userRoles) {
				POSToggleButton roleButton = new POSToggleButton(roleUser.getType().getName());

				roleButton.addActionListener(ev -> onRoleSelected(ev));
				roleButton.putClientProperty("roleUser", roleUser);
				roleButtonsPanel.add(roleButton, "growx");
				buttonGroup.add(roleButton);

				// Matches roles by type name. If several roles share a name, the group leaves the
				// last one selected.
				if (roleUser.getType().getName().equals(user.getType().getName())) {
					roleButton.setSelected(true);
				}

				roleButton.setEnabled(!user.isClockedIn());
			}
		}
		else {
			roleButtonsPanel.setVisible(false);
		}
	}

	/**
	 * Clocked in: the status shows the user's type and, if known, the last clock-in time.
	 * Otherwise the time label shows the current date and time. The method ends with
	 * refreshButtons, so every caller also gets a full visibility rebuild.
	 */
	private void updateClockStatus(User currentUser) {
		boolean storeOpened = StoreUtil.isStoreOpen();
		String dateWithTime = (DateUtil.formatDateWithTimeAndSec(new Date()));

		if (currentUser.isClockedIn()) {
			statusLabel.setText(Messages.getString("ClockInOutDialog.113") + currentUser.getType().getName()); //$NON-NLS-1$

			if (currentUser.getLastClockInTime() != null) {
				clockInTimeLabel.setText("<html><center><b>" + Messages.getString("ClockInTime") + "</b></center>" + DateUtil.formatDateWithTimeAndSec(currentUser.getLastClockInTime()) + "</html>");
			}
		}
		else {
			statusLabel.setText(Messages.getString("ClockInOutDialog.116")); //$NON-NLS-1$

			clockInTimeLabel.setText("<html><center>" + dateWithTime + "</center></html>");
		}

		if (currentUser.isDriver()) {
			if (storeOpened && currentUser.isClockedIn()) {
				if (!currentUser.isAvailableForDelivery()) {
					driverInButton.setVisible(true);
				}
			}
		}
		refreshButtons();
	}

	/**
	 * Runs the session report for the store session that is current at click time.
	 */
	private void openStoreSessionReport() {
		new StoreSessionReportAction(StoreUtil.getCurrentStoreSession()).execute();
	}

	/**
	 * Reads the bundled image fully into memory, closes the stream, then scales it to 150x160 with
	 * smooth scaling. An IOException is only logged and leaves the previous icon in place.
	 */
	private void loadDefaultProfileImage() {
		try {
			InputStream genericProfileInputStream = getClass().getResourceAsStream("/images/generic-profile-pic-v2.png"); //$NON-NLS-1$
			byte[] image = IOUtils.toByteArray(genericProfileInputStream);
			IOUtils.closeQuietly(genericProfileInputStream);
			ImageIcon imageIcon = new ImageIcon(image);

			profileImageLabel.setIcon(new ImageIcon(imageIcon.getImage().getScaledInstance(150, 160, java.awt.Image.SCALE_SMOOTH)));
		} catch (IOException e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * After the drawer and staff bank dialog closes, buttons are refreshed. If the store is still
	 * open, nothing more happens. If the store was closed from within the dialog, the current user
	 * is cleared, the main window redraws its user info, the login view is shown and this dialog
	 * is disposed.
	 */
	private void openDrawerReport() {
		try {
			DrawerAndStaffBankReportDialog dialog = new DrawerAndStaffBankReportDialog(user);
			dialog.setInfo(Messages.getString("ClockInOutDialog.119"));
			dialog.open();
			refreshButtons();
			boolean isStoreOpen = StoreUtil.isStoreOpen();
			
			if(isStoreOpen)
				return;

			User Currentuser = Application.getCurrentUser();
			if (Currentuser == null || Currentuser.getId().equals(Currentuser.getId())) {
				Application.getInstance().setCurrentUser(null);
				Application.getPosWindow().rendererUserInfo();
				RootView.getInstance().showView("LOGIN_VIEW");
				dispose();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Shows the report for the user's active drawer. The user is then reloaded by id, which
	 * replaces the field object, so staff-bank changes made in the report show in the status and
	 * buttons.
	 */
	private void openUserCashDrawerReport() {
		try {
			CashDrawerReportDialog dialog = new CashDrawerReportDialog(user, user.getActiveCashDrawer());
			dialog.setTitle(Messages.getString("ClockInOutDialog.120")); //$NON-NLS-1$

			dialog.refreshReport();
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.openFullScreen();

			user = UserDAO.getInstance().get(user.getId());
			updateClockStatus(user);
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Timer and MQTT listener follow visibility, so a hidden dashboard neither ticks nor receives
	 * data. Both are set up before super.setVisible runs.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			startClockTimer();
			OroMqttClient.getInstance().addDataListener(this);
		}
		else {
			stopClockTimer();
			OroMqttClient.getInstance().removeDataListener(this);
		}

		super.setVisible(b);
	}

	private void startClockTimer() {
		clockTimer.start();
	}

	private void stopClockTimer() {
		clockTimer.stop();
	}

	/**
	 * Timer callback; Swing timers fire on the event thread, so updating the label here needs no
	 * extra dispatching.
	 */
	private class ClockTimerHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			updateClock();
		}
	}

	/**
	 * Writes the current time, in the shared 12-hour format, into the footer clock.
	 */
	private void updateClock() {
		StringBuilder sb = new StringBuilder();
		sb.append(timeFormat.format(Calendar.getInstance().getTime()));
		clockLabel.setText(sb.toString());
	}

	/**
	 * Steps, in order. First, a user with open tickets is shown them, with a chance to deal with
	 * them. Second, if the store forbids clocking out with open tickets, they are queried again
	 * and any that remain block the clock-out. Third, the user confirms. Fourth, an open
	 * staff-bank drawer blocks the clock-out. Finally, doClockOut runs and the status and footer
	 * message are refreshed.
	 */
	private void clockOutCurrentUser() {
		try {
			PosWindow posWindow = Application.getPosWindow();

			if (TicketDAO.getInstance().hasOpenTickets(user)) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(user, user, true);
				dialog.setTitle(Messages.getString("ClockInOutDialog.121")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();
			}

			if (DataProvider.get().getStore().getBooleanProperty("do_not_allow_user_clock_out_with.open_tickets", false)) {
				if (TicketDAO.getInstance().hasOpenTickets(user)) {
					POSMessageDialog.showError(Messages.getString("ClockInOutDialog.0")); //$NON-NLS-1$
					return;
				}
			}

			if (POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.122"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			CashDrawer activeCashDrawer = user.getActiveCashDrawer();
			// A staff-bank drawer that is still open must be closed before clocking out; shared
			// drawers of other types do not block.
			if (activeCashDrawer != null && activeCashDrawer.getDrawerType() == DrawerType.STAFF_BANK && activeCashDrawer.isOpen()) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.124")); //$NON-NLS-1$
				return;
			}

			doClockOut(user);

			updateClockStatus(user);

			posWindow.updateStatusBarFooterMessage(""); //$NON-NLS-1$

		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Opens the store first if needed, in the name of the field user. Note that doClockIn always
	 * acts on the field user, not this parameter; the callers shown pass the field.
	 */
	private void clockInUser(User user) {
		try {
			if (user == null) {
				return;
			}

			if (!StoreUtil.isStoreOpen()) {
				StoreUtil.openStore(this.user);
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.2")); //$NON-NLS-1$
			}

			// isClockedIn can return null here, and null is treated as not clocked in.
			if (user.isClockedIn() != null && user.isClockedIn()) {
				POSMessageDialog.showMessage(this, user.getFirstName() + " " + user.getLastName() + Messages.getString("ClockInOutAction.13")); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			// Auto-start staff-bank users clock in and start their bank without a prompt. Other
			// staff-bank users choose between two buttons in a small modal. Everyone else simply
			// clocks in.
			if (user.isAutoStartStaffBank()) {
				doClockIn(true);
			}
			else if (user.isStaffBank()) {
				// Each button clocks in and then disposes the modal. Closing the modal without
				// pressing a button leaves the user clocked out.
				POSDialog dialog = new POSDialog(this, true);
				dialog.setTitle(Messages.getString("ClockInOutAction.4")); //$NON-NLS-1$

				PosButton startStaffBank = new PosButton(Messages.getString("START_STAFF_BANK")); //$NON-NLS-1$
				startStaffBank.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						doClockIn(true);
						dialog.dispose();
					}
				});

				PosButton clockIn = new PosButton(Messages.getString("CashDropDialog.6")); //$NON-NLS-1$
				// A fixed 150x120 px size, not scaled through PosUIManager like the other buttons.
				clockIn.setPreferredSize(new Dimension(150, 120));

				clockIn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doClockIn(false);
						dialog.dispose();
					}
				});

				JPanel panel = (JPanel) dialog.getContentPane();
				panel.setBorder(new EmptyBorder(10, 10, 10, 10));
				panel.setLayout(new GridLayout(1, 0, 10, 10));
				panel.add(startStaffBank);
				panel.add(clockIn);
				dialog.pack();
				dialog.open();
			}
			else {
				doClockIn(false);
			}

			// Runs after every path, including the modal, so the dashboard reflects the result.
			updateClockStatus(this.user);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * User.doClockIn records the clock-in with this terminal, the current shift and the current
	 * time. The user may print a slip, the staff bank is started when asked, and the role buttons
	 * are rebuilt; being clocked in now hides them. PosException shows its message only, while
	 * other exceptions include details.
	 */
	private void doClockIn(boolean startStaffBank) {
		try {
			Shift currentShift = ShiftUtil.getCurrentShift();
			Calendar calendar = Calendar.getInstance();
			user.doClockIn(Application.getInstance().getTerminal(), currentShift, calendar);
			String nameInfo = user.getFirstName() + " " + user.getLastName() + " ";
			if (POSMessageDialog.showMessageAndPromtToPrint(nameInfo + Messages.getString("ClockInOutAction.16"))) { //$NON-NLS-1$
				PrintUtil.printClockInOutReport(user, ClockInOutDialog3.this);
			}

			if (startStaffBank) {
				performStartStaffBank(user);
			}

			refreshRoleButtons();
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Every failure, including the PosException for a user who is not clocked in, is caught and
	 * shown here, so the caller carries on with updateClockStatus afterward.
	 */
	private void doClockOut(User currentUser) throws Exception {
		try {
			if (currentUser == null) {
				return;
			}

			// Asks the DAO instead of the flag cached on the object.
			boolean userClockedIn = UserDAO.getInstance().isClockedIn(currentUser);
			if (!userClockedIn) {
				throw new PosException(Messages.getString("ClockInOutDialog.125")); //$NON-NLS-1$
			}

			AttendenceHistoryDAO dao = AttendenceHistoryDAO.getInstance();
			AttendenceHistory attendenceHistory = dao.findByLastClockInTime(currentUser);
			// If no record matches the last clock-in, a new one is created so doClockOut always
			// has a record to close.
			if (attendenceHistory == null) {
				attendenceHistory = AttendenceHistoryDAO.createNewHistory(currentUser, Application.getInstance().getTerminal(), currentUser.getCurrentShift());
			}
			currentUser.doClockOut(attendenceHistory, currentUser.getCurrentShift(), Calendar.getInstance());
			if (POSMessageDialog.showMessageAndPromtToPrint(currentUser.getFirstName() + " " + currentUser.getLastName() + Messages.getString("ClockInOutAction.10"))) //$NON-NLS-1$
				PrintUtil.printClockInOutReport(currentUser, ClockInOutDialog3.this);

			// Clocking out the logged-in user also logs them out and returns the application to
			// the login view.
			User loggedInUser = Application.getCurrentUser();
			if (loggedInUser != null) {
				if (loggedInUser.getId().equals(currentUser.getId())) {
					Application.getInstance().setCurrentUser(null);
					Application.getPosWindow().rendererUserInfo();
					RootView.getInstance().showView(LoginView.getInstance());
				}
			}

			refreshRoleButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Marks the driver unavailable and stamps the clock-out time. It writes a new in/out record
	 * with clockOut set, the hour of day in the range 0 to 23 (for example 14:30 gives 14),
	 * terminal and shift. saveDriverOut persists the user and the record together.
	 */
	public void performDriverOut(User user) {
		try {
			if (user == null) {
				return;
			}
			Shift currentShift = ShiftUtil.getCurrentShift();
			Terminal terminal = Application.getInstance().getTerminal();
			Calendar currentTime = Calendar.getInstance();

			user.setAvailableForDelivery(false);
			user.setLastClockOutTime(currentTime.getTime());

			Log log = LogFactory.getLog(Application.class);
			log.info("terminal id befor saving clockIn=" + terminal.getId());

			EmployeeInOutHistory employeeInOutHistory = new EmployeeInOutHistory();
			employeeInOutHistory.setOutTime(currentTime.getTime());
			employeeInOutHistory.setOutHour((short) currentTime.get(Calendar.HOUR_OF_DAY));
			employeeInOutHistory.setClockOut(true);
			employeeInOutHistory.setUser(user);
			employeeInOutHistory.setTerminal(terminal);
			employeeInOutHistory.setShift(currentShift);
			UserDAO.getInstance().saveDriverOut(user, employeeInOutHistory, currentShift, currentTime);

			POSMessageDialog.showMessage(String.format(Messages.getString("DriverOut"), user.getFirstName(), user.getLastName())); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * The store is opened for the field user if closed, and the driver must already be clocked in.
	 * An open driver record found by clock-in time is reused; otherwise a new one is built. The
	 * record then gets the current in-time and hour, clockOut is set false, the driver is made
	 * available, and everything is saved together.
	 */
	public void performDriverIn(User driverUser) {
		try {
			if (driverUser == null) {
				return;
			}

			if (!StoreUtil.isStoreOpen()) {
				StoreUtil.openStore(this.user);
			}

			if (!driverUser.isClockedIn()) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutAction.2")); //$NON-NLS-1$
				return;
			}

			EmployeeInOutHistoryDAO employeeInOutHistoryDAO = new EmployeeInOutHistoryDAO();

			EmployeeInOutHistory employeeInOutHistory = employeeInOutHistoryDAO.findDriverHistoryByClockedInTime(driverUser);
			if (employeeInOutHistory == null) {
				employeeInOutHistory = new EmployeeInOutHistory();

				// Backdates the new record's out side to the driver's last recorded clock-out, so
				// the record spans the whole time away.
				Date lastClockOutTime = driverUser.getLastClockOutTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastClockOutTime);

				employeeInOutHistory.setOutTime(lastClockOutTime);
				employeeInOutHistory.setOutHour((short) calendar.get(Calendar.HOUR_OF_DAY));
				employeeInOutHistory.setUser(driverUser);
				employeeInOutHistory.setTerminal(Application.getInstance().getTerminal());
				employeeInOutHistory.setShift(driverUser.getCurrentShift());
			}

			Shift currentShift = driverUser.getCurrentShift();
			Calendar currentTime = Calendar.getInstance();

			driverUser.setAvailableForDelivery(true);
			employeeInOutHistory.setClockOut(false);
			employeeInOutHistory.setInTime(currentTime.getTime());
			employeeInOutHistory.setInHour((short) currentTime.get(Calendar.HOUR_OF_DAY));

			UserDAO.getInstance().saveDriverIn(driverUser, employeeInOutHistory, currentShift, currentTime);

			POSMessageDialog.showMessage(String.format(Messages.getString("DriverIn"), driverUser.getFirstName(), driverUser.getLastName())); //$NON-NLS-1$
			// Refreshes the status for the field user, which can differ from driverUser.
			updateClockStatus(this.user);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	public boolean isLoginMode() {
		return loginMode;
	}

	public void setLoginMode(boolean loginMode) {
		this.loginMode = loginMode;
	}

	/**
	 * Starts the bank for the given user, but redraws the status for the field user, then has the
	 * application reload its current user.
	 */
	public void performStartStaffBank(User user) {
		try {
			UserDAO.getInstance().startStaffBank(user);
			POSMessageDialog.showMessage(Messages.getString("ClockInOutDialog.126")); //$NON-NLS-1$
			updateClockStatus(this.user);
			Application.getInstance().refreshCurrentUser();
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Recomputes nearly every button's visibility from fresh terminal, store and user state. Order
	 * matters: the batch refresh comes first, then the visibility rules, then staffButtonsPanel
	 * and the drawer-operation buttons, which copy visibility set above, and finally
	 * drawerButtonVisibility.
	 */
	private void refreshButtons() {
		Terminal terminal = Application.getInstance().getTerminal();
		Store store = DataProvider.get().getStore();
		// Reloads store, terminal and user in one call, so every flag read below is current.
		TerminalDAO.getInstance().performBatchRefresh(store, terminal, user);

		boolean hasOpenStorePermission = user.hasPermission(UserPermission.OPEN_CLOSE_STORE);
		boolean isStoreOpen = StoreUtil.isStoreOpen();
		boolean userClockedIn = user.isClockedIn();

		boolean autoOpenStore = StoreUtil.isAutoOpenStore(store);

		// With the store open or auto-opening, exactly one of clock in and clock out is shown. For
		// example, a closed store without auto-open hides both and leaves only the open-store
		// button, if the user has the permission.
		clockOutButton.setVisible((isStoreOpen || autoOpenStore) && user.isClockedIn());

		clockInButton.setVisible((isStoreOpen || autoOpenStore) && !user.isClockedIn());
		driverInButton.setVisible(false);

		// Session report, drawer report and batch close need an open store, the OPEN_CLOSE_STORE
		// permission and a clock-in.
		storeSessionReportButton.setVisible(isStoreOpen && hasOpenStorePermission && userClockedIn);
		drawerReportButton.setVisible(isStoreOpen && hasOpenStorePermission && userClockedIn);
		batchCloseButton.setVisible(isStoreOpen && hasOpenStorePermission && userClockedIn);

		// Manual opening only: the store is closed, auto-open is off and the user may open or
		// close the store.
		openStoreButton.setVisible(!isStoreOpen && !autoOpenStore && hasOpenStorePermission);
		if (isStoreOpen) {
			String startShiftTime = "";
			StoreSession session = StoreUtil.getCurrentStoreSession();
			if (session != null) {
				startShiftTime = DateUtil.formatDateWithTimeAndSec(session.getOpenTime());
			}

			storeStatusLabel.setText(Messages.getString("ClockInOutDialog.3") + " " + startShiftTime);
		}
		else {
			// An auto-opening store that is currently closed shows no status text at all.
			if (autoOpenStore) {
				storeStatusLabel.setText("");
			}
			else {
				storeStatusLabel.setText(Messages.getString("ClockInOutDialog.4"));
			}

		}

		openTicketsButton.setVisible(isStoreOpen && userClockedIn);
		clockedInUsersButton.setVisible(isStoreOpen);
		tipsManagementButton.setVisible(isStoreOpen && userClockedIn && user.isManager());
		declareTipsButton.setVisible(isStoreOpen && userClockedIn);
		authorizeTicketsButton.setVisible(isStoreOpen && userClockedIn && user.hasPermission(UserPermission.AUTHORIZE_TICKETS));
		startStaffBankButton.setVisible(userClockedIn && user.isStaffBank() && !user.isStaffBankStarted());
		userCashDrawerButton.setVisible(userClockedIn && user.isStaffBankStarted());

		// Shown only to administrators, and only when a system property enables it.
		salesforceSyncButton.setVisible(SystemProperties.isIxbeDex() && user.isAdministrator());

		// Drawer assignment and report buttons are only for a clocked-in administrator or manager
		// on a terminal that receives payments; in every other case all four are hidden.
		if ((user.isAdministrator() || user.isManager()) && userClockedIn && terminal.doesReceivePayment()) {
			if (terminal.isCashDrawerAssigned()) {
				assignDrawerButton.setVisible(false);
				cashDrawerReportButton.setVisible(true);
			}
			else {
				assignDrawerButton.setVisible(true);
				cashDrawerReportButton.setVisible(false);
			}

			// With no physical drawer, all four are hidden and then the report buttons come back
			// for drawers that are already assigned. For example, primary assigned and second not
			// gives only the primary report, with no assign buttons.
			if (!terminal.isHasCashDrawer()) {
				assignDrawerButton.setVisible(false);
				assignSecondDrawerButton.setVisible(false);
				cashDrawerReportButton.setVisible(false);
				secondCashDrawerReportButton.setVisible(false);
				if (terminal.isCashDrawerAssigned()) {
					assignDrawerButton.setVisible(false);
					cashDrawerReportButton.setVisible(true);
				}
				if (terminal.isSecondCashDrawerAssigned()) {
					assignSecondDrawerButton.setVisible(false);
					secondCashDrawerReportButton.setVisible(true);
				}
			}
			else {
				// With two drawers, the second drawer mirrors the first: assigned shows its
				// report, unassigned shows its assign button.
				if (terminal.isTwoCashDrawersEnable()) {
					assignDrawerButton.setText(Messages.getString("ClockInOutDialog.49")); //$NON-NLS-1$
					cashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.7")); //$NON-NLS-1$

					if (terminal.isSecondCashDrawerAssigned()) {
						assignSecondDrawerButton.setVisible(false);
						secondCashDrawerReportButton.setVisible(true);
					}
					else {
						assignSecondDrawerButton.setVisible(true);
						secondCashDrawerReportButton.setVisible(false);
					}
				}
				else {
					assignDrawerButton.setText(Messages.getString("ClockInOutDialog.9")); //$NON-NLS-1$
					cashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.11")); //$NON-NLS-1$
					assignSecondDrawerButton.setVisible(false);
					secondCashDrawerReportButton.setVisible(false);
				}
			}
		}
		else {
			assignDrawerButton.setVisible(false);
			assignSecondDrawerButton.setVisible(false);
			cashDrawerReportButton.setVisible(false);
			secondCashDrawerReportButton.setVisible(false);
		}

		// The panel's visibility is derived from these six buttons only.
		staffButtonsPanel.setVisible(tipsManagementButton.isVisible() || declareTipsButton.isVisible() || assignDrawerButton.isVisible()
				|| cashDrawerReportButton.isVisible() || startStaffBankButton.isVisible() || userCashDrawerButton.isVisible());

		// No Sale depends only on the terminal having a drawer, not on the user's role or clock
		// status.
		noSaleButton.setVisible(terminal.isHasCashDrawer());
		// Drop, payout and cash in for each drawer follow its report button, so they appear only
		// once that drawer is assigned and reportable.
		drawerBleedButton.setVisible(cashDrawerReportButton.isVisible());
		payoutButton.setVisible(cashDrawerReportButton.isVisible());
		cashInButton.setVisible(cashDrawerReportButton.isVisible());

		cashDropSecondButton.setVisible(secondCashDrawerReportButton.isVisible());
		payoutSecondButton.setVisible(secondCashDrawerReportButton.isVisible());
		cashInSecondButton.setVisible(secondCashDrawerReportButton.isVisible());

		// The drawer toggle and its separator only make sense with two drawers, so both follow
		// that terminal flag.
		drawerToggleContainer.setVisible(terminal.isTwoCashDrawersEnable());
		drawerSeparator.setVisible(terminal.isTwoCashDrawersEnable());

		// Must stay last, because it reads the visibility set above and hides the buttons that
		// belong to the drawer not selected.
		drawerButtonVisibility();
	}

	/**
	 * Password verification comes first; failing or cancelling it returns without a message. The
	 * generated PIN is encrypted with AESencrp and stored as the user's password through
	 * UserDAO.update. Cancelling the PIN dialog shows a message and changes nothing.
	 */
	private void generatePin() {
		try {

			String password = Messages.getString("ClockInOutDialog.128"); //$NON-NLS-1$ 

			Window parentWindow = POSUtil.getFocusedWindow();
			if (!PasswordEntryDialog.verifyPassword(user, parentWindow, Messages.getString("ClockInOutDialog3.20"), password)) {
				return;
			}

			GeneratePINDialog dialog = new GeneratePINDialog();
			dialog.setSize(PosUIManager.getSize(530, 340));
			dialog.open();

			if (dialog.isCanceled()) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.129")); //$NON-NLS-1$
				return;
			}

			String newPin = dialog.getGenPassword();
			String encryptedPassword = AESencrp.encrypt(newPin);
			user.setPassword(encryptedPassword);
			UserDAO dao = UserDAO.getInstance();
			dao.update(user);

			POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.130")); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Stops the clock timer so it stops firing for a disposed dialog.
	 */
	@Override
	public void dispose() {
		stopClockTimer();
		super.dispose();
	}

	/**
	 * After confirmation, this collects the distinct card gateway names from this terminal's
	 * transactions. It keeps only names that resolve to a plugin with a processor, that is not
	 * external and that supports batch close. For example, names A and B where B is external
	 * leaves only A for the batch-close dialog; an empty result shows a message instead.
	 */
	private void batchCloseCards() {
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.132"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		try {
			PosTransactionDAO dao = PosTransactionDAO.getInstance();
			Integer terminalId = DataProvider.get().getCurrentTerminal().getId();
			List<String> cardMerchantGateways = dao.getDistinctCardMmerchantGateway(null, terminalId);
			List<PaymentGatewayPlugin> gateways = new ArrayList<>();
			cardMerchantGateways.forEach(name -> {
				PaymentGatewayPlugin gateway = CardConfig.getPaymentGatewayByName(name);
				if (gateway != null && gateway.getProcessor() != null && !(gateway instanceof ExternalPaymentGatewayPlugin)
						&& gateway.supportsBatchClose()) {
					gateways.add(gateway);
				}
			});
			if (gateways.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("NoBatchClosed"));
				return;
			}
			CardBatchCloseDialog dialog = new CardBatchCloseDialog(gateways, user);
			dialog.open();

		} catch (Exception e) {
			POSMessageDialog.showError(this, Messages.getString("MessageDialog.0") + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Users who may edit other users' tickets see every server's open tickets, because the server
	 * filter is null; everyone else sees only their own.
	 */
	private void openServerTickets() {
		try {
			if (user.hasPermission(UserPermission.EDIT_OTHER_USERS_TICKETS)) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(user, null, false);
				dialog.setTitle(Messages.getString("ClockInOutDialog.56")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();
			}
			else {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(user, user, true);
				dialog.setTitle(Messages.getString("ClockInOutDialog.56")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * A manual-open store asks for confirmation and opens in this user's name. An auto-open store
	 * opens in the name of the user configured in the store settings, without asking. Either way
	 * the dashboard user is then clocked in, which skips reopening because the store is now open.
	 * A store that is already open gets a plain error message.
	 */
	private void openStore() {
		try {
			Store store = DataProvider.get().getStore();
			StoreDAO.getInstance().refresh(store);
			Boolean autoOpenStore = StoreUtil.isAutoOpenStore(store);
			String autoOpenCloseStoreBy = StoreUtil.getAutoOpenCloseStoreBy(store);

			// Looked up on both paths, but used only when auto-open is on.
			User userByKey = DataProvider.get().getUserById(autoOpenCloseStoreBy);
			if (!autoOpenStore) {
				if (POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.1"), POSConstants.CONFIRM) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
					return;
				}
				StoreUtil.openStore(user);
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.2")); //$NON-NLS-1$

			}
			else {
				StoreUtil.openStore(userByKey);
			}
			clockInUser(user);
			refreshButtons();
		} catch (StoreAlreadyOpenException e) {
			POSMessageDialog.showError(this, e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	private void showServerSummary() {
		try {
			new ServerSummaryReportAction(user).execute();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Confirmation is asked here, so clockInUser itself can be reused by openStore without a
	 * second prompt.
	 */
	private void confirmClockInCurrentUser() {
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.89"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		clockInUser(user);
	}

	/**
	 * Requires a clock-in. The action gets a null drawer, unlike closeDrawer, and the second flag
	 * chooses the drawer slot to assign.
	 */
	private void assignDrawer(boolean second) {
		try {
			if (!user.isClockedIn()) {
				POSMessageDialog.showMessage(Messages.getString("ClockInOutDialog.91")); //$NON-NLS-1$
				return;
			}
			DrawerAssignmentAction action = new DrawerAssignmentAction(Application.getInstance().getTerminal(), null, user, second);
			action.execute();
			refreshButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Reports the terminal's second drawer or its current drawer. For a locked drawer that is not
	 * a staff bank, the title adds the assigned user's name. After the full-screen report closes,
	 * the terminal is reloaded before refreshButtons so assignment changes made in the report are
	 * reflected.
	 */
	private void showCashDrawerReport(boolean second) {
		try {
			Terminal terminal = Application.getInstance().getTerminal();
			CashDrawer drawer = null;

			if (second) {
				drawer = terminal.getSecondCashDrawer();
			}
			else {
				drawer = terminal.getCurrentCashDrawer();
			}

			CashDrawerReportDialog dialog = new CashDrawerReportDialog(user, drawer, second);
			User assignedUser = drawer.getAssignedUser();
			String title = Messages.getString("ClockInOutDialog.92"); //$NON-NLS-1$
			if (!drawer.getDrawerType().equals(DrawerType.STAFF_BANK)) {
				if (drawer.isLocked()) {
					title += " (" + Messages.getString("ClockInOutDialog.17") + assignedUser.getFullName() + ")"; //$NON-NLS-2$
				}
			}
			dialog.setTitle(title);

			dialog.refreshReport();
			dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dialog.openFullScreen();

			Application.getInstance().refreshAndGetTerminal();

			refreshButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Requires a clock-in and a confirmation, then delegates to performStartStaffBank.
	 */
	private void startStaffBank2() {
		try {
			if (!user.isClockedIn()) {
				POSMessageDialog.showError(Messages.getString("ClockInOutDialog.93")); //$NON-NLS-1$
				return;
			}

			if (POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.94"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}

			performStartStaffBank(user);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * The drawer is kicked open before the amount is asked for. Negative input is refused by the
	 * dialog. An amount above what the drawer accounts for (worked out from its transactions) is
	 * rejected; for example, accountable 120 and a drop of 150 is refused.
	 */
	private void cashDrop(boolean isSecond) {
		CashDrawer drawer = null;
		try {
			if (isSecond) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = user.getActiveCashDrawer();
			}

			DrawerUtil.kickDrawer(drawer);
			NumberSelectionDialog2 dialog = new NumberSelectionDialog2(true);
			dialog.setTitle(VersionInfo.getAppName());
			dialog.setCaption(Messages.getString("CashDropDialog.17")); //$NON-NLS-1$
			dialog.setAllowNegativeInput(false);
			dialog.setValue(0.0D);
			dialog.pack();
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}

			double cashDropAmount = dialog.getValue();

			// Must run before the comparison so that getDrawerAccountable reflects the drawer's
			// current transactions.
			new CashDrawerReportService(drawer).populateReport();
			if (cashDropAmount > drawer.getDrawerAccountable()) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CashDrawerReportDialog.2"));
				return;
			}

			// The same user is recorded as both user and server. The drop is tagged as cash in the
			// current store session and saved through the drawer's own terminal.
			CashDropTransaction transaction = new CashDropTransaction();
			transaction.setDrawerResetted(false);
			transaction.setTerminal(drawer.getTerminal());
			transaction.setCashDrawer(drawer);
			transaction.setPaymentType(PaymentType.CASH);
			transaction.setUser(user);
			transaction.setServer(user);
			transaction.setTransactionTime(new Date());
			transaction.setAmount(cashDropAmount);
			transaction.setStoreSessionId(DataProvider.get().getStoreSessionId());
			new CashDropTransactionDAO().saveNewCashDrop(transaction, drawer.getTerminal());

			logDrawerBleed(cashDropAmount, drawer);
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("CashDropDialog.18"), e);
		}
	}

	/**
	 * Writes an action history entry with the current terminal's id, the drawer id and the amount
	 * formatted by NumberUtil. A failure here is only logged, so a drop that was already saved is
	 * not reported as failed.
	 */
	private void logDrawerBleed(final double newAmount, CashDrawer drawer) {
		try {
			Terminal terminal = DataProvider.get().getCurrentTerminal();

			StringBuilder builder = new StringBuilder();
			builder.append(String.format("Terminal id : %s, Cash drawer id : %s, Total : %s", terminal.getId(), drawer.getId(), NumberUtil.formatNumber(Double.valueOf(newAmount))));
			ActionHistoryDAO.saveHistory(user, "Cash drawer bleed", builder.toString());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * The terminal is refreshed before the assignment check so the check uses stored state; if the
	 * check fails, the method returns without kicking the drawer. The drawer opens before the
	 * payout dialog appears.
	 */
	private void payout(boolean second) {
		CashDrawer drawer = null;
		try {
			if (second) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = user.getActiveCashDrawer();
			}

			Terminal terminal = drawer.getTerminal();
			TerminalDAO.getInstance().refresh(terminal);

			if (!POSUtil.checkDrawerAssignment(terminal, user)) {
				return;
			}
			DrawerUtil.kickDrawer(drawer);

			PayoutDialog dialog = new PayoutDialog(this, user, terminal, drawer);
			dialog.open();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * A NaN result ends quietly, as does a negative amount; zero passes and is recorded. Order:
	 * the cash-in is saved, the user is told, the drawer is kicked, then history is written.
	 */
	private void cashIn(boolean second) {
		CashDrawer drawer = null;
		try {
			if (second) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = user.getActiveCashDrawer();
			}
			Terminal terminal = drawer.getTerminal();

			Double d = NumberSelectionDialog2.takeDoubleInput(Messages.getString("PosMessage.111"), false, false, 0.0); //$NON-NLS-1$
			if (Double.isNaN(d))
				return;
			if (d < 0)
				return;

			CashInTransactionDAO.getInstance().create(drawer, terminal, user, d);

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CashDrawerReportDialog.3")); //$NON-NLS-1$

			//KICK DRAWER
			DrawerUtil.kickDrawer(drawer);

			ActionHistoryDAO.saveHistory(user, "Cash In", "Drawer id: " + drawer.getId());
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}
	}

	/**
	 * Closes the store only after a series of gates, in order. First, open tickets are refused if
	 * the store forbids them. Second, any remaining open tickets are listed in store-close mode,
	 * and cancelling there aborts. Third, unauthorized charges need confirmation. Fourth, an
	 * unreconciled drawer switches to a forced close. Fifth, other users still clocked in block
	 * the close. Last, the user confirms. The closing user is then clocked out, the session is
	 * stamped and closed, and the summary is printed.
	 */
	private void closeStore() {
		try {
			PosWindow posWindow = Application.getPosWindow();
			// Local copy of the field; everything below uses this user even if the field changes
			// while a dialog is open.
			User user = this.user;

			Store store = DataProvider.get().getStore();
			boolean allowCloseStoreWithOpenTickets = POSUtil.getBoolean(store.getProperty("do_not_allow_close_store_with.open_tickets"));

			if (POSUtil.getBoolean(store.getProperty("do_not_allow_user_clock_out_with.open_tickets"))) {
				// Checks open tickets store-wide, unlike the per-user check on clock-out.
				boolean hasOpenTickets = TicketDAO.getInstance().hasOpenTickets();
				if (hasOpenTickets) {
					POSMessageDialog.showError(Messages.getString("DrawerAndStaffBankReportDialog.7"));
					return;
				}
			}

			List openTickets = TicketDAO.getInstance().findOpenTickets();
			if (openTickets != null && openTickets.size() > 0) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(this.user, this.user, false);
				dialog.setTitle(Messages.getString("ClockInOutDialog.121")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.setStoreCloseMode(true, !allowCloseStoreWithOpenTickets);
				dialog.initData();
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}
			}

			// CHECK IF ANY UNAUTHORIZED CHARGE TRANSACTION EXISTS
			if (PosTransactionDAO.getInstance().hasUnauthorizedTransactions(null)) {
				if (POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("DrawerAndStaffBankReportDialog.6"), Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			StoreSession currentStoreSession = StoreUtil.getCurrentStoreSession();
			List<CashDrawer> allOpenDrawers = CashDrawerDAO.getInstance().findByStoreOperationData(currentStoreSession, Boolean.TRUE);
			if (allOpenDrawers != null) {
				boolean isAnyDrawerNotReconciled = false;
				for (CashDrawer cashDrawer : allOpenDrawers) {
					// A drawer with no report time counts as not reconciled; the scan stops at the
					// first one.
					if (cashDrawer.getReportTime() == null) {
						isAnyDrawerNotReconciled = true;
						break;
					}
				}

				if (isAnyDrawerNotReconciled) {
					if (POSMessageDialog.showYesNoQuestionDialog(posWindow, Messages.getString("DrawerAndStaffBankReportDialog.8"), POSConstants.CAPITAL_INFO,
							Messages.getString("DrawerAndStaffBankReportDialog.11"), POSConstants.CANCEL) != JOptionPane.YES_OPTION) {
						return;
					}

					// Hands the close over to ForceCloseStoreAction. This dialog is disposed only
					// if that action reports the store closed, and the method returns either way.
					ForceCloseStoreAction forceCloseStore = new ForceCloseStoreAction();

					forceCloseStore.actionPerformed(null);

					if (forceCloseStore.isStoreClosed()) {
						dispose();
					}
					return;
				}
			}

			List<User> clockedInUsers = UserDAO.getInstance().findClockedInUsers();
			boolean isUserClockedIn = clockedInUsers != null && clockedInUsers.size() > 0;

			// A single clocked-in user blocks the close only if it is someone else. For example,
			// only self is allowed, while self plus another, or only another, is refused.
			if (isUserClockedIn && clockedInUsers.size() == 1) {
				isUserClockedIn = !(clockedInUsers.get(0).getId().equals(user.getId()));
			}

			if (isUserClockedIn) {
				POSMessageDialog.showMessage(this, Messages.getString("DrawerAndStaffBankReportDialog.9"));
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("DrawerAndStaffBankReportDialog.10"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			// The closing user is clocked out without the prompts and checks that
			// clockOutCurrentUser applies.
			if (user.isClockedIn()) {
				forceClockOut(user);
			}

			currentStoreSession.setCloseTime(new Date());
			currentStoreSession.setClosedBy(user);

			StoreUtil.closeStore(user);

			// The summary prints once here and again if the user accepts the print prompt that
			// follows.
			PosPrintService.printStoreSessionSummaryReport(currentStoreSession);

			if (POSMessageDialog.showMessageAndPromtToPrint(Messages.getString("DrawerAndStaffBankReportDialog.15"))) { //$NON-NLS-1$
				PosPrintService.printStoreSessionSummaryReport(currentStoreSession);
			}
			dispose();
			posWindow.updateStatusBarFooterMessage(""); //$NON-NLS-1$
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Reloads the user, finds or creates the attendance record for the last clock-in, clocks out
	 * with the current shift and time, and shows a message. Exceptions are not caught here and
	 * reach closeStore's handler.
	 */
	private void forceClockOut(User currentUser) {
		UserDAO.getInstance().refresh(currentUser);

		AttendenceHistory attendenceHistory = new AttendenceHistoryDAO().findByLastClockInTime(currentUser);
		if (attendenceHistory == null) {
			attendenceHistory = AttendenceHistoryDAO.createNewHistory(currentUser, Application.getInstance().getTerminal(), currentUser.getCurrentShift());
		}
		currentUser.doClockOut(attendenceHistory, currentUser.getCurrentShift(), Calendar.getInstance());

		String firstName = currentUser.getFirstName();
		String lastName = currentUser.getLastName();
		POSMessageDialog.showMessage(Messages.getString("USER") + " " + firstName + " " + lastName + Messages.getString("ClockInOutAction.10"));//$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$ 
	}

	/**
	 * Opens the user form in self-edit mode, bound to the dashboard's user. Cancelling changes
	 * nothing on screen; a save rebinds the view so the new name and image show.
	 */
	private void editUser() {
		UserForm userForm = new UserForm().usingByUser();
		userForm.setEditMode(true);
		userForm.setBean(user);
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), userForm);
		dialog.openWithScale(800, 450);
		if (dialog.isCanceled()) {
			return;
		}

		updateUserView(user, loginMode);
	}

	/**
	 * Marks the dialog canceled for callers that check isCanceled, then disposes it, which also
	 * stops the timer.
	 */
	private void exitDialog() {
		setCanceled(true);
		dispose();
	}

	/**
	 * Switches the dashboard to the role's User stored on the toggle, reloads it from the database
	 * and rebinds the view. The role buttons are not rebuilt here, so the group keeps the toggle
	 * that was just pressed.
	 */
	private void onRoleSelected(ActionEvent ev) {
		try {
			User selectedUsr = (User) ((POSToggleButton) ev.getSource()).getClientProperty("roleUser");
			user = selectedUsr;
			UserDAO.getInstance().refresh(user);
			updateUserView(user, loginMode);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
}
