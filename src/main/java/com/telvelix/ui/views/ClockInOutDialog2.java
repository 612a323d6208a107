/*
 * Builds a single shared dialog for one selected user. It shows that user's clock status, the
 * terminal's cash drawer state and the store session state in three cards, and offers actions for
 * clocking in and out, opening and closing the store, drawers, staff banks, tips and tickets.
 * getInstance creates the dialog once and hands it a user through updateView on every call.
 * updateView rebuilds each card's info lines and then calls updateClockStatus, which ends in
 * updateButtonVisibility; that method decides which buttons show from the store state, the
 * clock-in state, permissions and the terminal's drawer setup. Most action handlers do their work
 * through DAOs, utility classes or other dialogs and then call updateView or
 * updateButtonVisibility to re-render. A one-second Swing timer refreshes the clock text while the
 * dialog is visible, and an MQTT data listener is registered and removed along with visibility.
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
import com.telvelix.actions.StaffBankCloseAction;
import com.telvelix.actions.StoreSessionReportAction;
import com.telvelix.config.CardConfig;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.ExternalPaymentGatewayPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDrawerType;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.DrawerType;
import com.telvelix.model.EmployeeInOutHistory;
import com.telvelix.model.ImageResource;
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
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.TitlePanel;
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
import com.ibm.icu.impl.Pair;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.OroMqttDataListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClockInOutDialog2 extends POSDialog implements OroMqttDataListener {
	/**
	 * Twelve-hour time with seconds and an AM/PM marker, for example 03:07:09 PM; read by the
	 * constructor and by updateClock.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss aaa");

	/**
	 * Fires every 1000 ms; javax.swing.Timer runs ClockTimerHandler on the event dispatch thread.
	 * It is started at the end of the constructor and again by setVisible(true), and stopped by
	 * setVisible(false) and dispose.
	 */
	private Timer clockTimer = new Timer(1000, new ClockTimerHandler());

	private PosButton generatePinButton;

	private JLabel userPhotoLabel;

	private JLabel clockInTimeLabel;

	private JLabel clockLabel;

	private JLabel storeNameLabel;

	private JLabel statusLabel;

	private JLabel terminalLabel;

	private JLabel storeStatusLabel;

	private PosButton openStoreButton;

	private PosButton storeSessionReportButton;

	private PosButton staffBankReportButton;

	private PosButton drawerReportButton;

	private PosButton cardBatchCloseButton;
	private PosButton cardBatchCloseAltButton;

	private PosButton clockInButton;

	private PosButton clockOutButton;

	private PosButton driverInButton;

	/**
	 * Created at field initialisation so the constructor can replace its action with the
	 * DrawerKickAction subclass that reads currentUser.
	 */
	private PosButton noSaleButton = new PosButton(Messages.getString("NO_SALE")); //$NON-NLS-1$

	private PosButton backButton;

	private PosButton cashDrawerReportButton;

	private PosButton clockedInUsersButton;

	private PosButton assignDrawerButton;

	private PosButton assignSecondDrawerButton;

	private PosButton serverSummaryButton;

	private PosButton firstCashDrawerReportButton;

	private PosButton secondCashDrawerReportButton;

	private PosButton startStaffBankButton;

	private PosButton openTicketsButton;

	private PosButton serverTicketsButton;

	private PosButton serverTipsButton;

	private PosButton declareTipsButton;

	private PosButton authorizeTicketsButton;

	private PosButton ticketBrowserButton;

	private PosButton sfSyncButton;

	/**
	 * The user whose status the dialog shows. updateView sets it, and nearly every handler
	 * dereferences it without a check, so handlers expect an earlier updateView call with a
	 * non-null user.
	 */
	private User currentUser;

	/**
	 * Kept from the last updateView call and passed back in on every refresh. When it is false,
	 * doShowClockedInUsers logs the application out if the terminal's cashier is no longer clocked
	 * in.
	 */
	private boolean loginMode;

	/**
	 * Holds the dialog that getInstance creates on first use; nothing in this class resets it, so
	 * later calls reuse the same window.
	 */
	private static ClockInOutDialog2 instance;

	private JLabel shiftLabel;

	private JLabel clockStatusLabel;

	private PosButton exitButton;

	private PosButton drawerBleedButton;

	private PosButton payoutButton;

	private PosButton cashInButton;

	private PosButton secondDrawerBleedButton;

	private PosButton secondPayoutButton;

	private PosButton secondCashInButton;

	private PosButton storeCloseButton;

	private PosButton closeStaffBankButton;

	/**
	 * The user, drawer and store cards; updateView removes and re-adds them to cardPanel in this
	 * order each time it runs.
	 */
	private CardView userCard, drawerCard, storeCard;
	private PosButton drawerCloseButton;
	private PosButton secondDrawerCloseButton;

	private PosButton editUserButton;
	private PosButton clockedInUsersAltButton;
	private JPanel cardPanel;
	/**
	 * userButtonsPanel stacks the clock in and out buttons. photoPanel is placed by the user card
	 * beside its info lines. openStorePanel wraps the open-store button so CardView.addButtons
	 * gives it the larger panel constraints instead of the button ones.
	 */
	private TransparentPanel userButtonsPanel, photoPanel, openStorePanel;

	/**
	 * The group makes the two drawer toggles mutually exclusive. The drawer card shows them only
	 * when the terminal has two drawers enabled, and the selected toggle decides whose buttons
	 * drawerButtonVisibility leaves visible.
	 */
	private ButtonGroup drawerGroup = new ButtonGroup();
	private POSToggleButton firstDrawerToggle;
	private POSToggleButton secondDrawerToggle;

	/**
	 * Builds every component, lays out the three cards, footer and title, wires the listeners and
	 * starts the clock. Visibility is left to updateView, which getInstance calls straight after
	 * construction.
	 */
	public ClockInOutDialog2() {
		super(Application.getPosWindow());

		setLayout(new BorderLayout(5, 5));

		JPanel contentPane = new JPanel(new MigLayout("ins 0 10 10 10, fill")); //$NON-NLS-1$

		userPhotoLabel = new JLabel(""); //$NON-NLS-1$
		userPhotoLabel.setBorder(BorderFactory.createLineBorder(new Color(0f, 0f, 0f, 0.1f), 5));

		generatePinButton = new PosButton(Messages.getString("ClockInOutDialog.6")); //$NON-NLS-1$
		generatePinButton.addActionListener(e -> {
			generatePin();
		});

		clockInTimeLabel = new JLabel();

		// Refreshing the store first makes the auto-open flag current; when auto-open is on, the
		// open-store button starts hidden.
		Store store = DataProvider.get().getStore();
		StoreDAO.getInstance().refresh(store);
		Boolean autoOpen = StoreUtil.isAutoOpenStore(store);

		// HTML lets the combined open-store and clock-in caption wrap onto two centred lines
		// inside the fixed-size button.
		String openStoreHTML = "<html><center>" + Messages.getString("OPENSTORE") + " & <br/>" + Messages.getString("ClockInOutAction.5") + "</center></html>";
		openStoreButton = new PosButton(openStoreHTML);
		openStoreButton.setVisible(!autoOpen);
		storeSessionReportButton = new PosButton(Messages.getString("ClockInOutDialog.22"));

		staffBankReportButton = new PosButton(Messages.getString("ClockInOutDialog2.0"));
		drawerReportButton = new PosButton(Messages.getString("ClockInOutDialog2.1"));

		cardBatchCloseButton = new PosButton(Messages.getString("ClockInOutDialog.23"));
		cardBatchCloseAltButton = new PosButton(Messages.getString("ClockInOutDialog.23"));

		openTicketsButton = new PosButton(Messages.getString("ClockInOutDialog.24"));
		serverTicketsButton = new PosButton(Messages.getString("ClockInOutDialog2.2"));

		clockInButton = new PosButton(Messages.getString("ClockInOutAction.5")); //$NON-NLS-1$
		clockInButton.setBackground(Color.GREEN);

		clockOutButton = new PosButton(Messages.getString("ClockInOutAction.6")); //$NON-NLS-1$
		clockOutButton.setBackground(Color.RED);

		driverInButton = new PosButton(Messages.getString("ClockInOutDialog.27")); //$NON-NLS-1$
		exitButton = new PosButton(Messages.getString("EXIT")); //$NON-NLS-1$

		clockLabel = new JLabel(""); //$NON-NLS-1$
		StringBuilder sb = new StringBuilder();
		sb.append(timeFormat.format(Calendar.getInstance().getTime()));

		clockLabel.setText(sb.toString());
		clockLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// Base size of 120 by 110 passed through PosUIManager.getSize, shared by the clock in and
		// out buttons and later by the open-store and store-close buttons.
		Dimension buttonSize = PosUIManager.getSize(120, 110);
		clockInButton.setPreferredSize(buttonSize);
		clockOutButton.setPreferredSize(buttonSize);

		clockInButton.setIcon(IconFactory.getIcon("/ui_icons/", "clock_out.png")); //$NON-NLS-1$ //$NON-NLS-2$
		clockOutButton.setIcon(IconFactory.getIcon("/ui_icons/", "clock_out.png")); //$NON-NLS-1$ //$NON-NLS-2$

		clockInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clockInButton.setHorizontalTextPosition(SwingConstants.CENTER);
		openStoreButton.setHorizontalTextPosition(SwingConstants.CENTER);
		openStoreButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clockOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		clockOutButton.setHorizontalTextPosition(SwingConstants.CENTER);

		// One bold font at scaled size 18 is shared by the large action buttons and the store
		// status label.
		Font font = new Font(clockInButton.getFont().getName(), Font.BOLD, PosUIManager.getSize(18));
		clockInButton.setFont(font);
		clockOutButton.setFont(font);
		driverInButton.setFont(font);
		openStoreButton.setFont(font);

		storeStatusLabel = new JLabel(Messages.getString("ClockInOutDialog.40")); //$NON-NLS-1$
		storeStatusLabel.setFont(font);
		storeStatusLabel.setForeground(Color.GRAY);

		shiftLabel = new JLabel(Messages.getString("ClockInOutDialog.41"));
		clockInTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		clockStatusLabel = new JLabel();
		clockStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel statusPanel = new JPanel(new BorderLayout());
		statusPanel.add(shiftLabel, BorderLayout.WEST);
		statusPanel.add(clockStatusLabel, BorderLayout.SOUTH);
		statusPanel.add(clockInTimeLabel, BorderLayout.EAST);

		assignDrawerButton = new PosButton(Messages.getString("ClockInOutDialog.9"));
		assignSecondDrawerButton = new PosButton(Messages.getString("ClockInOutDialog.5"));
		serverSummaryButton = new PosButton(Messages.getString("ClockInOutDialog.50"));

		firstCashDrawerReportButton = new PosButton(Messages.getString("ClockInOutDialog.11"));
		secondCashDrawerReportButton = new PosButton(Messages.getString("ClockInOutDialog.8"));

		clockedInUsersButton = new PosButton(Messages.getString("ClockInOutDialog.52"));
		cashDrawerReportButton = new PosButton(Messages.getString("ClockInOutDialog.53"));
		startStaffBankButton = new PosButton(Messages.getString("START_STAFF_BANK"));

		serverTipsButton = new PosButton(POSConstants.SERVER_TIPS);
		declareTipsButton = new PosButton(Messages.getString("DeclareTips"));
		authorizeTicketsButton = new PosButton(Messages.getString("ClockInOutDialog2.31"));
		ticketBrowserButton = new PosButton(Messages.getString("ClockInOutDialog2.4"));
		sfSyncButton = new PosButton("Salesforce Sync");

		serverTipsButton.addActionListener(e -> showTipsManagement());
		declareTipsButton.addActionListener(e -> declareTips());
		authorizeTicketsButton.addActionListener(e -> showAuthorizableTickets());
		ticketBrowserButton.addActionListener(e -> showAuthorizableTickets());

		// getCurrentUser is overridden so that the drawer kick reads this dialog's currentUser
		// when the action runs; the kick therefore follows whichever user updateView last set.
		noSaleButton.setAction(new DrawerKickAction() {
			@Override
			protected User getCurrentUser() {
				return ClockInOutDialog2.this.currentUser;
			}
		});

		sfSyncButton.setAction(new ShowSfSyncDialogAction());

		// With hidemode 3, hidden components in this footer take no space; the back button spans
		// the whole row at a fixed height taken from its own preferred height.
		JPanel footerPanel = new JPanel(new MigLayout("center,ins 0 5 5 5,hidemode 3,fillx", "", ""));
		backButton = new PosButton(Messages.getString("BACK"));
		backButton.setHorizontalTextPosition(SwingConstants.LEFT);
		footerPanel.add(backButton, "newline,span 9,center,growx, h " + PosUIManager.getSize(backButton.getPreferredSize().height) + "!");

		drawerBleedButton = new PosButton(POSConstants.DRAWER_BLEED);
		payoutButton = new PosButton(POSConstants.PAYOUT_BUTTON_TEXT);
		cashInButton = new PosButton(Messages.getString("cashIn"));
		secondDrawerBleedButton = new PosButton(POSConstants.DRAWER_BLEED);
		secondPayoutButton = new PosButton(POSConstants.PAYOUT_BUTTON_TEXT);
		secondCashInButton = new PosButton(Messages.getString("cashIn"));
		storeCloseButton = new PosButton(Messages.getString("DrawerAndStaffBankReportDialog.5"));
		closeStaffBankButton = new PosButton(Messages.getString("CloseStaffBank"));
		drawerCloseButton = new PosButton(Messages.getString("CashDrawerReportDialog.6"));
		secondDrawerCloseButton = new PosButton(Messages.getString("CashDrawerReportDialog.6"));

		editUserButton = new PosButton(Messages.getString("ClockInOutDialog2.6"));
		clockedInUsersAltButton = new PosButton(Messages.getString("ClockInOutDialog2.7"));

		openStoreButton.setPreferredSize(buttonSize);
		storeCloseButton.setPreferredSize(buttonSize);

		openStoreButton.setBackground(Color.GREEN.brighter());
		storeCloseButton.setBackground(Color.YELLOW);
		storeCloseButton.setFont(font);

		// Three equal columns, one per card; updateView swaps in a two-column layout when the
		// store is closed.
		cardPanel = new JPanel(new MigLayout("hidemode 3, fill, center", "[33.33%][33.33%][33.33%]"));

		JButton photoEditButton = new JButton(Messages.getString("ClockInOutDialog2.5"));
		photoEditButton.addActionListener(e -> editUser());
		photoPanel = new TransparentPanel(new MigLayout("ins 0"));
		// The photo label is fixed at a scaled 150 by 150 so that images of any size keep the same
		// footprint; the edit button under it opens the user form.
		photoPanel.add(userPhotoLabel, "wrap, " + "w " + PosUIManager.getSize(150) + "!, " + "h " + PosUIManager.getSize(150) + "!");
		photoPanel.add(photoEditButton, "wrap, growx");

		userButtonsPanel = new TransparentPanel(new MigLayout("ins 0, hidemode 3"));
		userButtonsPanel.add(clockInButton, "wrap");
		userButtonsPanel.add(clockOutButton);

		// Empty at construction, so renderInfoPart adds no info panel and each card shows only its
		// title and buttons until updateView supplies real lines.
		List infoParts = new ArrayList();

		// The final true makes this card place photoPanel beside its info lines; the list mixes
		// the clock buttons panel, which gets panel constraints, with plain buttons.
		userCard = new CardView(POSConstants.USER, infoParts, Arrays.asList(userButtonsPanel, startStaffBankButton, cashDrawerReportButton, serverSummaryButton, closeStaffBankButton, declareTipsButton), true);
		cardPanel.add(userCard, "grow");

		drawerCard = new CardView(Messages.getString("ClockInOutDialog2.10"), infoParts, Arrays.asList(noSaleButton, assignDrawerButton, payoutButton, cashInButton, drawerBleedButton, firstCashDrawerReportButton, drawerCloseButton, assignSecondDrawerButton, secondPayoutButton, secondCashInButton, secondDrawerBleedButton, secondCashDrawerReportButton, secondDrawerCloseButton));
		// Second-drawer buttons start hidden; updateButtonVisibility shows them only for terminals
		// with two drawers enabled or a second drawer assigned.
		assignSecondDrawerButton.setVisible(false);
		secondCashDrawerReportButton.setVisible(false);
		secondPayoutButton.setVisible(false);
		secondCashInButton.setVisible(false);
		secondDrawerBleedButton.setVisible(false);
		secondDrawerCloseButton.setVisible(false);

		// The first drawer is selected by default, so its buttons show first. A click on either
		// toggle reruns updateButtonVisibility, which ends in drawerButtonVisibility.
		firstDrawerToggle = new POSToggleButton(Messages.getString("ClockInOutDialog2.32"));
		firstDrawerToggle.setSelected(true);
		firstDrawerToggle.addActionListener(e -> {
			updateButtonVisibility();
		});
		secondDrawerToggle = new POSToggleButton(Messages.getString("ClockInOutDialog2.33"));
		secondDrawerToggle.addActionListener(e -> {
			updateButtonVisibility();
		});

		drawerGroup.add(firstDrawerToggle);
		drawerGroup.add(secondDrawerToggle);

		cardPanel.add(drawerCard, "grow");

		List infoParts2 = new ArrayList();

		openStorePanel = new TransparentPanel(new MigLayout("ins 0, hidemode 3"));
		openStorePanel.add(openStoreButton);

		storeCard = new CardView(Messages.getString("ClockInOutDialog2.13"), infoParts2, Arrays.asList(authorizeTicketsButton, cardBatchCloseButton, openTicketsButton, clockedInUsersButton, serverTipsButton, drawerReportButton, storeSessionReportButton, openStorePanel, storeCloseButton));
		cardPanel.add(storeCard, "grow");

		// A 1x1 grid makes cardPanel fill all the space the content pane gives this panel.
		JPanel scrollablePanel = new JPanel(new GridLayout(1, 1, 5, 5));
		scrollablePanel.add(cardPanel);

		new PosScrollPane(scrollablePanel).setBorder(null);

		contentPane.add(scrollablePanel, "center, grow"); //$NON-NLS-1$
		contentPane.add(footerPanel, "South");

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(BorderFactory.createLineBorder(getBackground(), 3));
		titlePanel.setBackground(Color.white);
		TitlePanel titlePanel2 = new TitlePanel();
		titlePanel2.setTitle(Messages.getString("ClockInOutDialog2.15"));
		titlePanel.add(titlePanel2);

		add(titlePanel, BorderLayout.NORTH);
		add(contentPane);

		// Sets the initial assign and report captions for one or two drawers;
		// updateButtonVisibility applies the same texts again on each refresh.
		boolean twoCashDrawersEnable = Application.getInstance().getTerminal().isTwoCashDrawersEnable();
		if (twoCashDrawersEnable) {
			assignDrawerButton.setText(Messages.getString("ClockInOutDialog.49")); //$NON-NLS-1$
			firstCashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.7")); //$NON-NLS-1$
		}
		else {
			assignDrawerButton.setText(Messages.getString("ClockInOutDialog.9")); //$NON-NLS-1$
			firstCashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.11")); //$NON-NLS-1$
		}

		// buildFooter must run before any updateView, because it creates the store name, terminal
		// and status labels that rendererFooterInfo writes, and it assigns the clockLabel that
		// updateClock writes to.
		buildFooter();
		registerButtonActions();
		updateClock();
		clockTimer.start();
	}

	/**
	 * Hides the buttons of the drawer that is not selected. Each visibility is ANDed with its
	 * current state, so this method can only hide, never show, and it must run after
	 * updateButtonVisibility has worked out the base state. Example: with both drawers assigned
	 * and the second toggle selected, the first report button is hidden on the line below, and
	 * payout, cash in, bleed and close follow it because they read its new state.
	 */
	public void drawerButtonVisibility() {
		boolean drawer1Enabled = firstDrawerToggle.isSelected();
		assignDrawerButton.setVisible(assignDrawerButton.isVisible() && drawer1Enabled);
		firstCashDrawerReportButton.setVisible(firstCashDrawerReportButton.isVisible() && drawer1Enabled);
		payoutButton.setVisible(firstCashDrawerReportButton.isVisible() && drawer1Enabled);
		cashInButton.setVisible(firstCashDrawerReportButton.isVisible() && drawer1Enabled);
		drawerBleedButton.setVisible(firstCashDrawerReportButton.isVisible() && drawer1Enabled);
		drawerCloseButton.setVisible(firstCashDrawerReportButton.isVisible() && drawer1Enabled);

		assignSecondDrawerButton.setVisible(assignSecondDrawerButton.isVisible() && !drawer1Enabled);
		secondCashDrawerReportButton.setVisible(secondCashDrawerReportButton.isVisible() && !drawer1Enabled);
		secondPayoutButton.setVisible(secondCashDrawerReportButton.isVisible() && !drawer1Enabled);
		secondCashInButton.setVisible(secondCashDrawerReportButton.isVisible() && !drawer1Enabled);
		secondDrawerBleedButton.setVisible(secondCashDrawerReportButton.isVisible() && !drawer1Enabled);
		secondDrawerCloseButton.setVisible(secondCashDrawerReportButton.isVisible() && !drawer1Enabled);
	}

	/**
	 * Loads the tips already declared by currentUser in the current store session and hands them
	 * to the declaration dialog; any failure is shown as an error dialog.
	 */
	private void declareTips() {
		try {
			StoreSession storeSession = StoreUtil.getCurrentStoreSession();
			List declaredTipsList = DeclaredTipsDAO.getInstance().findBy(storeSession, currentUser);

			TipsDeclarationDialog dialog = new TipsDeclarationDialog(currentUser, storeSession, declaredTipsList);
			dialog.setTitle(POSConstants.DECLARE_TIPS);
			dialog.setSize(PosUIManager.getSize(630, 550));
			dialog.open();
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the ticket browser full screen for currentUser; the dialog disposes itself when
	 * closed.
	 */
	private void showAuthorizableTickets() {
		try {
			AuthorizableTicketBrowser dialog = new AuthorizableTicketBrowser(Application.getPosWindow(), currentUser, null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setLocationRelativeTo(this);
			dialog.openFullScreen();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Only users with the administrative or manager task permission get the gratuity dialog; any
	 * other user gets a message and nothing opens.
	 */
	private void showTipsManagement() {
		try {
			boolean isAuthorized = currentUser.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK) || currentUser.hasPermission(UserPermission.PERFORM_MANAGER_TASK);

			if (!isAuthorized) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.86"));
				return;
			}

			GratuityDialog dialog = new GratuityDialog(this, currentUser);
			dialog.setCaption(Messages.getString("TipsManagement")); //$NON-NLS-1$
			dialog.setOkButtonText(Messages.getString("PAY")); //$NON-NLS-1$
			dialog.setSize(PosUIManager.getSize(780, 550));
			if (!dialog.isCanceled()) {
				return;
			}

			dialog.open();
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the clocked-in users list. If the list reports a change, currentUser is reloaded and
	 * the status is redrawn, because the list may have clocked this user in or out. Outside login
	 * mode, the application logs out when its cashier is no longer clocked in; it stays logged in
	 * when there is no cashier or the cashier is still clocked in.
	 */
	protected void doShowClockedInUsers() {
		try {
			ClockedInUserListDialog dialog = new ClockedInUserListDialog(currentUser);
			dialog.pack();
			dialog.open();

			if (dialog.isDataUpdated()) {
				UserDAO.getInstance().refresh(currentUser);
				updateClockStatus(currentUser);
			}

			if (!loginMode) {
				User cashier = Application.getCurrentUser();
				if (cashier == null || UserDAO.getInstance().isClockedIn(cashier)) {
					return;
				}
				Application.getInstance().doLogout();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Connects each button to its handler. Drawer actions take a flag that is true for the second
	 * drawer, and both report buttons share openStaffBankReport, with true for the staff bank
	 * report and false for the drawer report.
	 */
	private void registerButtonActions() {
		openStoreButton.addActionListener(e -> openStore());
		storeSessionReportButton.addActionListener(e -> showStoreSessionReport());

		staffBankReportButton.addActionListener(e -> openStaffBankReport(true));
		drawerReportButton.addActionListener(e -> openStaffBankReport(false));

		cardBatchCloseButton.addActionListener(e -> closeCardBatch());
		cardBatchCloseAltButton.addActionListener(e -> closeCardBatch());

		serverSummaryButton.addActionListener(e -> showServerSummary());

		clockInButton.addActionListener(e -> clockIn());
		clockOutButton.addActionListener(e -> clockOut());
		driverInButton.addActionListener(e -> performDriverIn(currentUser));
		// Exit switches the root view to the login view without disposing this dialog.
		exitButton.addActionListener(e -> RootView.getInstance().showView(LoginView.getInstance()));

		assignDrawerButton.addActionListener(e -> assignCashDrawer(false));
		assignSecondDrawerButton.addActionListener(e -> assignCashDrawer(true));

		firstCashDrawerReportButton.addActionListener(e -> showCashDrawerReport(false));
		secondCashDrawerReportButton.addActionListener(e -> showCashDrawerReport(true));
		clockedInUsersButton.addActionListener(e -> doShowClockedInUsers());
		cashDrawerReportButton.addActionListener(e -> showActiveDrawerReport());

		startStaffBankButton.addActionListener(e -> confirmStartStaffBank());

		backButton.addActionListener(e -> closeDialog());

		drawerBleedButton.addActionListener(e -> bleedDrawer(false));
		secondDrawerBleedButton.addActionListener(e -> bleedDrawer(true));

		payoutButton.addActionListener(e -> payoutFromDrawer(false));
		secondPayoutButton.addActionListener(e -> payoutFromDrawer(true));

		cashInButton.addActionListener(e -> cashInToDrawer(false));
		secondCashInButton.addActionListener(e -> cashInToDrawer(true));
		storeCloseButton.addActionListener(e -> closeStore());
		closeStaffBankButton.addActionListener(e -> closeStaffBank());
		drawerCloseButton.addActionListener(e -> closeDrawer(false));
		secondDrawerCloseButton.addActionListener(e -> closeDrawer(true));

		editUserButton.addActionListener(e -> editUser());
		clockedInUsersAltButton.addActionListener(e -> doShowClockedInUsers());

		openTicketsButton.addActionListener(e -> showOpenTickets());
		serverTicketsButton.addActionListener(e -> showOpenTickets());
	}

	/**
	 * Runs the store session report for the session that StoreUtil reports as current.
	 */
	private void showStoreSessionReport() {
		StoreSession currentSession = StoreUtil.getCurrentStoreSession();
		StoreSessionReportAction action = new StoreSessionReportAction(currentSession);
		action.execute();
	}

	/**
	 * Edits currentUser in a UserForm opened in user mode and edit mode; the view is redrawn only
	 * when the dialog was not cancelled, so a changed name or photo appears at once.
	 */
	private void editUser() {
		UserForm form = new UserForm().usingByUser();
		form.setEditMode(true);
		form.setBean(currentUser);

		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), form);
		dialog.openWithScale(800, 450);

		if (dialog.isCanceled()) {
			return;
		}
		updateView(currentUser, loginMode);
	}

	/**
	 * Builds the bottom status strip with store name, terminal id and status on the left and the
	 * running clock on the right. Kiosk mode hides the whole strip, but the labels still exist and
	 * can still be written.
	 */
	private void buildFooter() {
		JPanel footerPanel = new JPanel(new BorderLayout());
		footerPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.NORTH);

		JPanel statusPanel = new JPanel(new MigLayout("fillx, ins 5", "[]20px[]20px[]", "[]"));//$NON-NLS-1$ //$NON-NLS-2$
		statusPanel.setOpaque(true);

		storeNameLabel = new JLabel();
		Font font = storeNameLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getFontSize(10));

		terminalLabel = new JLabel(Messages.getString("ClockInOutDialog.98") + TerminalConfig.getTerminalId()); //$NON-NLS-1$
		statusLabel = new JLabel();
		clockLabel = new JLabel(""); //$NON-NLS-1$
		clockLabel.setBorder(new EmptyBorder(5, 5, 5, 5));

		storeNameLabel.setFont(font);
		statusLabel.setFont(font);
		terminalLabel.setFont(font);
		clockLabel.setFont(font);

		statusPanel.add(storeNameLabel);
		statusPanel.add(terminalLabel);
		statusPanel.add(statusLabel);

		footerPanel.add(statusPanel, BorderLayout.WEST);
		footerPanel.add(clockLabel, BorderLayout.EAST);
		add(footerPanel, BorderLayout.SOUTH);

		if (TerminalConfig.isKioskMode()) {
			footerPanel.setVisible(false);
		}
	}

	/**
	 * Clears the status text and writes the store name as StoreUtil formats it.
	 */
	public void rendererFooterInfo() {
		User cashier = Application.getCurrentUser();
		if (cashier != null) {
			statusLabel.setText(""); //$NON-NLS-1$
		}
		else {
			statusLabel.setText(""); //$NON-NLS-1$
		}

		StoreUtil storeUtil = new StoreUtil();
		Store store = DataProvider.get().getStore();
		storeNameLabel.setText(storeUtil.getName(store));
	}

	/**
	 * Creates the dialog on the first call only. Every call then binds it to the given user and
	 * login mode through updateView, so callers always get the same window showing the latest
	 * user.
	 */
	public static ClockInOutDialog2 getInstance(User currentUser, boolean loginMode) {
		if (instance == null) {
			instance = new ClockInOutDialog2();
		}
		instance.updateView(currentUser, loginMode);
		return instance;
	}

	/**
	 * Stores the user and login mode and, when the application has no logged-in user, makes this
	 * user the application's user. A null user stops here and leaves the cards as they were.
	 * Otherwise it rebuilds all three cards' info lines, the shift label, the photo and footer,
	 * and then recomputes button visibility.
	 */
	protected void updateView(User selectedUser, boolean loginMode) {
		try {
			this.currentUser = selectedUser;

			if (Application.getCurrentUser() == null) {
				Application.getInstance().setCurrentUser(currentUser);
			}
			this.loginMode = loginMode;
			if (selectedUser == null) {
				return;
			}
			// With the store open all three cards get a third of the width each. With it closed,
			// the layout becomes 33/66, and because updateButtonVisibility hides the drawer card
			// and hidemode 3 frees its cell, the store card takes the wider second column.
			if (StoreUtil.isStoreOpen()) {
				cardPanel.setLayout(new MigLayout("hidemode 3, fill, center", "[33.33%][33.33%][33.33%]"));
			}
			else {
				cardPanel.setLayout(new MigLayout("hidemode 3, fill, center", "[33.33%][66.66%]"));
			}
			// Removing and re-adding the cards applies the new column constraints, keeping the
			// order user, drawer, store.
			cardPanel.removeAll();
			cardPanel.add(userCard, "grow");
			cardPanel.add(drawerCard, "grow");
			cardPanel.add(storeCard, "grow");

			List infoParts = new ArrayList();
			// Each Pair becomes one "label: value" line in the card; the staff bank line picks one
			// of two message strings from isStaffBank.
			infoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.16"), selectedUser.getId()));
			infoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.17"), selectedUser.getFullName()));
			infoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.18"), selectedUser.isStaffBank() ? Messages.getString("ClockInOutDialog2.19") : Messages.getString("ClockInOutDialog2.20")));
			// The type and clock-in time lines are added only when the user has a last clock-in
			// time.
			Date clockInTime = selectedUser.getLastClockInTime();
			if (clockInTime != null) {
				infoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.22"), selectedUser.getType().getName()));
				infoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.21"), DateUtil.formatDateWithTimeAndSec(clockInTime)));
			}
			userCard.renderInfoPart(infoParts);

			List drawerInfoParts = new ArrayList();
			drawerInfoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.23"), DataProvider.get().getCurrentTerminal().getName()));
			drawerInfoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.24"), CashDrawerType.getCashDrawerType(DataProvider.get().getCurrentTerminal().getCashDrawerType()).getDisplayString()));
			Terminal terminal = Application.getInstance().getTerminal();
			// Refreshing the terminal before reading its assigned flag keeps the drawer card in
			// step with assignments made on other screens.
			TerminalDAO.getInstance().performBatchRefresh(terminal);
			drawerInfoParts.add(Pair.of(Messages.getString("ClockInOutDialog2.25"), terminal.isCashDrawerAssigned() ? Messages.getString("ClockInOutDialog2.26") : Messages.getString("ClockInOutDialog2.27")));
			drawerCard.renderInfoPart(drawerInfoParts);
			// renderInfoPart has just cleared infoPanel, so the drawer toggles must be appended
			// after it each time; this also prevents duplicates across refreshes.
			if (terminal.isTwoCashDrawersEnable()) {
				drawerCard.addDrawerSwitchButton(drawerGroup);
			}

			List storeInfo = new ArrayList();
			storeInfo.add(Pair.of(Messages.getString("ClockInOutDialog2.25"), StoreUtil.isStoreOpen() ? Messages.getString("ClockInOutDialog2.26") : Messages.getString("ClockInOutDialog2.27")));
			StoreSession storeSession = DataProvider.get().getStoreSession();
			if (StoreUtil.isStoreOpen()) {
				// The opening time is shown only while the store is open and a session with an
				// open time exists.
				if (storeSession != null && storeSession.getOpenTime() != null) {
					storeInfo.add(Pair.of(Messages.getString("ClockInOutDialog2.28"), DateUtil.formatDateWithTimeAndSec(storeSession.getOpenTime())));
				}
			}
			storeCard.renderInfoPart(storeInfo);

			Shift currentShift = ShiftUtil.getCurrentShift();
			String shiftLabelText = "<html><center><b>" + Messages.getString("ClockInOutDialog.41") + "</b><br>";
			if (currentShift != null) {
				shiftLabelText += currentShift.getName();
			}
			shiftLabelText += "</center></html>";
			shiftLabel.setText(shiftLabelText);

			// The user's stored image, scaled to 150 by 150, is used when one exists; otherwise
			// the bundled generic picture is loaded.
			ImageResource image = DataProvider.get().getImageResource(selectedUser.getImageId());
			if (image != null) {
				ImageIcon scaledIcon = image.getScaledImage(150, 150);
				userPhotoLabel.setIcon(scaledIcon);
			}
			else {
				loadDefaultProfileImage();
			}

			// A store property, false when unset, can hide the server summary button; otherwise
			// the button is re-shown on every refresh.
			if (DataProvider.get().getStore().getBooleanProperty("hide_server_summary_button.in_user_view", false)) {
				serverSummaryButton.setVisible(false);
			}
			else {
				serverSummaryButton.setVisible(true);
			}

			// updateClockStatus ends in updateButtonVisibility, so every button state is
			// recomputed after the cards are rebuilt.
			updateClockStatus(selectedUser);
			rendererFooterInfo();
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * A clocked-in user gets a status line with the user type and the last clock-in time; anyone
	 * else gets the not-clocked-in text and the current time, formatted with seconds, in the same
	 * label. Button visibility is recomputed at the end.
	 */
	private void updateClockStatus(User selectedUser) {
		boolean storeOpen = StoreUtil.isStoreOpen();

		String time = DateUtil.formatDateWithTimeAndSec(new Date());
		if (selectedUser.isClockedIn()) {
			clockStatusLabel.setText(Messages.getString("ClockInOutDialog.113") + selectedUser.getType().getName()); //$NON-NLS-1$
			if (selectedUser.getLastClockInTime() != null) {
				clockInTimeLabel.setText("<html><center><b>" + Messages.getString("ClockInTime") + "</b></center>" + DateUtil.formatDateWithTimeAndSec(selectedUser.getLastClockInTime()) + "</html>");
			}
		}
		else {
			clockStatusLabel.setText(Messages.getString("ClockInOutDialog.116")); //$NON-NLS-1$
			clockInTimeLabel.setText("<html><center>" + time + "</center></html>");
		}
		if (selectedUser.isDriver() && (storeOpen)) {
			if (selectedUser.isClockedIn() && (!selectedUser.isAvailableForDelivery())) {
				driverInButton.setVisible(true);
			}
		}

		updateButtonVisibility();
	}

	/**
	 * Reads the default picture from the classpath into bytes, builds an icon from them and scales
	 * it smoothly to 150 by 160. An IOException is logged and leaves the previous icon in place.
	 */
	private void loadDefaultProfileImage() {
		try {
			InputStream inputStream = getClass().getResourceAsStream("/images/generic-profile-pic-v2.png");
			byte imageBytes[] = IOUtils.toByteArray(inputStream);
			IOUtils.closeQuietly(inputStream);
			ImageIcon imageIcon = new ImageIcon(imageBytes);
			imageIcon = new ImageIcon(imageIcon.getImage().getScaledInstance(150, 160, Image.SCALE_SMOOTH));
			userPhotoLabel.setIcon(imageIcon);
		} catch (IOException e) {
			PosLog.error(getClass(), e);
		}

	}

	/**
	 * Opens the drawer or staff bank report chosen by the flag and then recomputes buttons, since
	 * the report can change drawer or store state. If the store is open afterwards nothing more
	 * happens.
	 */
	private void openStaffBankReport(boolean staffBank) {
		try {
			DrawerAndStaffBankReportDialog dialog = new DrawerAndStaffBankReportDialog(currentUser, staffBank);
			dialog.setInfo(Messages.getString("ClockInOutDialog2.34"));
			dialog.open();

			updateButtonVisibility();

			boolean storeOpen = StoreUtil.isStoreOpen();
			if (storeOpen) {
				return;
			}

			User cashierUser = Application.getCurrentUser();

			// after the store got closed, log out the terminal's user if it is the one shown here
			if (cashierUser == null || cashierUser.getId().equals(currentUser.getId())) {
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
	 * The report dialog can close the active drawer, so afterwards currentUser is reloaded by id
	 * from UserDAO before the status is redrawn.
	 */
	private void showActiveDrawerReport() {
		try {
			CashDrawerReportDialog dialog = new CashDrawerReportDialog(currentUser, currentUser.getActiveCashDrawer());
			dialog.setTitle(Messages.getString("ClockInOutDialog.120")); //$NON-NLS-1$
			dialog.refreshReport();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.openFullScreen();

			currentUser = UserDAO.getInstance().get(currentUser.getId());
			updateClockStatus(currentUser);
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	@Override
	public void setVisible(boolean b) {
		// Showing starts the clock and registers for MQTT data; hiding reverses both. This runs
		// before super.setVisible because, for a modal dialog, that call blocks until the dialog
		// is hidden.
		if (b) {
			startClock();
			OroMqttClient.getInstance().addDataListener(this);
		}
		else {
			stopClock();
			OroMqttClient.getInstance().removeDataListener(this);
		}

		super.setVisible(b);
	}

	private void startClock() {
		clockTimer.start();
	}

	private void stopClock() {
		clockTimer.stop();
	}

	/**
	 * Timer callback that only rewrites the clock text once each second.
	 */
	private class ClockTimerHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			updateClock();
		}
	}

	/**
	 * Writes the current time to whichever JLabel clockLabel holds at that moment; after
	 * construction that is the footer label.
	 */
	private void updateClock() {
		clockLabel.setText(timeFormat.format(Calendar.getInstance().getTime()));
	}

	/**
	 * Clock-out flow. A user with open tickets is first shown them so they can be settled. Then a
	 * store property can forbid clocking out while tickets remain, the user must confirm, and an
	 * open staff bank blocks the clock-out until it is closed. Only then does clockOutUser do the
	 * work and the status get redrawn.
	 */
	private void clockOut() {
		try {
			PosWindow window = Application.getPosWindow();

			boolean hasOpenTickets = TicketDAO.getInstance().hasOpenTickets(currentUser);

			if (hasOpenTickets) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(currentUser, currentUser, true);
				dialog.setTitle(Messages.getString("ClockInOutDialog.121")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();
			}

			// Open tickets are queried again after the list dialog, since the user may have closed
			// some there; the property is false when unset.
			boolean batImmediateClockOutIfOpenTickets = DataProvider.get().getStore().getBooleanProperty("do_not_allow_user_clock_out_with.open_tickets", false);

			if (batImmediateClockOutIfOpenTickets && TicketDAO.getInstance().hasOpenTickets(currentUser)) {
				POSMessageDialog.showError(Messages.getString("ClockInOutDialog.0")); //$NON-NLS-1$
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.122"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			CashDrawer currentCashDrawer = currentUser.getActiveCashDrawer();
			// Only a staff-bank drawer that is still open blocks the clock-out; a regular terminal
			// drawer or a closed staff bank does not.
			if (currentCashDrawer != null && currentCashDrawer.getDrawerType() == DrawerType.STAFF_BANK) {
				if (currentCashDrawer.isOpen()) {
					String CLOSE_STAFF_BANK = Messages.getString("ClockInOutDialog.124"); //$NON-NLS-1$
					POSMessageDialog.showMessage(this, CLOSE_STAFF_BANK);
					return;
				}
			}

			clockOutUser(currentUser);
			updateClockStatus(currentUser);

			window.updateStatusBarFooterMessage(""); //$NON-NLS-1$

		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Clock-in flow. A closed store is opened first, in currentUser's name. Someone already
	 * clocked in only gets a message. Users set to auto-start a staff bank clock in and start one.
	 * Other staff-bank users choose between starting a bank and clocking in only, and everyone
	 * else simply clocks in.
	 */
	private void clockInUser(User cUser) {
		try {
			if (cUser == null) {
				return;
			}

			if (!StoreUtil.isStoreOpen()) {
				StoreUtil.openStore(currentUser);
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.2"));
			}

			// isClockedIn returns a Boolean here, so null counts as not clocked in.
			if (cUser.isClockedIn() != null && cUser.isClockedIn()) {
				POSMessageDialog.showMessage(this, cUser.getFirstName() + " " + cUser.getLastName() + Messages.getString("ClockInOutAction.13")); //$NON-NLS-1$
				return;
			}
			if (cUser.isAutoStartStaffBank()) {
				performClockIn(true);
			} else if (cUser.isStaffBank()) {
				// Small chooser dialog: each button runs performClockIn with its flag and then
				// disposes the chooser.
				POSDialog dialog = new POSDialog(this, true);
				dialog.setTitle(Messages.getString("ClockInOutAction.4")); //$NON-NLS-1$

				PosButton startStaffBankOptionButton = new PosButton(Messages.getString("START_STAFF_BANK"));

				startStaffBankOptionButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						performClockIn(true);
						dialog.dispose();
					}
				});

				PosButton clockInOnlyButton = new PosButton(Messages.getString("CashDropDialog.6")); //$NON-NLS-1$

				clockInOnlyButton.setPreferredSize(new Dimension(150, 120));
				clockInOnlyButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						performClockIn(false);
						dialog.dispose();
					}
				});

				JPanel buttonPanel = (JPanel) dialog.getContentPane();
				buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
				buttonPanel.setLayout(new GridLayout(1, 0, 10, 10));
				buttonPanel.add(startStaffBankOptionButton);
				buttonPanel.add(clockInOnlyButton);
				dialog.pack();
				dialog.open();
			}
			else {
				performClockIn(false);
			}
			updateClockStatus(currentUser);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Clocks in currentUser rather than a parameter, using this terminal, the current shift and
	 * the present time. It offers a printed slip, optionally starts the staff bank, and then
	 * redraws the whole view.
	 */
	private void performClockIn(boolean startStaffBankImmediately) {
		try {
			Shift currentShift = ShiftUtil.getCurrentShift();
			Terminal currentTerminal = Application.getInstance().getTerminal();
			Calendar currentTime = Calendar.getInstance();
			currentUser.doClockIn(currentTerminal, currentShift, currentTime);
			String name = currentUser.getFirstName() + " " + currentUser.getLastName() + " "; //$NON-NLS-1$ //$NON-NLS-2$
			if (POSMessageDialog.showMessageAndPromtToPrint(name + Messages.getString("ClockInOutAction.16"))) { //$NON-NLS-1$
				PrintUtil.printClockInOutReport(currentUser, this);
			}

			if (startStaffBankImmediately) {
				performStartStaffBank(currentUser);
			}
			updateView(currentUser, loginMode);
		} catch (PosException ex) {
			POSMessageDialog.showError(this, ex.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Confirms through UserDAO that the user is clocked in, and the PosException thrown otherwise
	 * is caught just below. It finds the attendance record opened by the last clock-in, or creates
	 * one when none exists, and records the clock-out against the user's current shift. If the
	 * application's logged-in user is the same person, it logs out and shows the login view before
	 * redrawing.
	 */
	private void clockOutUser(User selectedUser) throws Exception {
		try {
			if (selectedUser == null) {
				return;
			}

			boolean clockedIn = UserDAO.getInstance().isClockedIn(selectedUser);
			if (!clockedIn) {
				throw new PosException(Messages.getString("ClockInOutDialog.125")); //$NON-NLS-1$
			}

			AttendenceHistory attendence = AttendenceHistoryDAO.getInstance().findByLastClockInTime(selectedUser);
			if (attendence == null) {
				attendence = AttendenceHistoryDAO.createNewHistory(selectedUser, Application.getInstance().getTerminal(), selectedUser.getCurrentShift());
			}

			Calendar currentTime = Calendar.getInstance();
			selectedUser.doClockOut(attendence, selectedUser.getCurrentShift(), currentTime);

			String name = selectedUser.getFirstName() + " " + selectedUser.getLastName(); //$NON-NLS-1$
			if (POSMessageDialog.showMessageAndPromtToPrint(name + Messages.getString("ClockInOutAction.10"))) { //$NON-NLS-1$
				PrintUtil.printClockInOutReport(selectedUser, this);
			}

			User user = Application.getCurrentUser();

			if (user != null && user.getId().equals(selectedUser.getId())) {
				Application.getInstance().setCurrentUser(null);
				Application.getPosWindow().rendererUserInfo();

				RootView.getInstance().showView(LoginView.getInstance());
			}

			updateView(selectedUser, loginMode);
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Marks a driver as out: not available for delivery, with the last clock-out time set to now.
	 * It builds an in/out history row with the out hour from HOUR_OF_DAY (0 to 23), and
	 * UserDAO.saveDriverOut persists the user and the row together.
	 */
	public void performDriverOut(User selectedUser) {
		try {
			if (selectedUser == null) {
				return;
			}

			Shift currentShift = ShiftUtil.getCurrentShift();

			Terminal currentTerminal = Application.getInstance().getTerminal();
			Calendar currentTime = Calendar.getInstance();

			selectedUser.setAvailableForDelivery(false);

			selectedUser.setLastClockOutTime(currentTime.getTime());

			Log log = LogFactory.getLog(Application.class);
			log.info("terminal id befor saving clockIn=" + currentTerminal.getId());

			EmployeeInOutHistory employeeInOutHistory = new EmployeeInOutHistory();
			employeeInOutHistory.setOutTime(currentTime.getTime());
			employeeInOutHistory.setOutHour((short) currentTime.get(Calendar.HOUR_OF_DAY));
			employeeInOutHistory.setClockOut(true);
			employeeInOutHistory.setUser(selectedUser);
			employeeInOutHistory.setTerminal(currentTerminal);
			employeeInOutHistory.setShift(currentShift);

			UserDAO.getInstance().saveDriverOut(selectedUser, employeeInOutHistory, currentShift, currentTime);

			POSMessageDialog.showMessage(String.format(Messages.getString("DriverOut"), selectedUser.getFirstName(), selectedUser.getLastName()));
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Marks a clocked-in driver as back in. The store is opened first if it is closed, and a
	 * driver who is not clocked in only gets a message. The driver's open history row is reused;
	 * when none exists, a new one is filled from the last clock-out time.
	 */
	public void performDriverIn(User selectedUser) {
		try {
			if (selectedUser == null) {
				return;
			}

			if (!StoreUtil.isStoreOpen()) {
				StoreUtil.openStore(currentUser);
			}

			if (!selectedUser.isClockedIn()) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutAction.2"));
				return;
			}

			EmployeeInOutHistoryDAO dao = new EmployeeInOutHistoryDAO();
			EmployeeInOutHistory employeeInOutHistory = dao.findDriverHistoryByClockedInTime(selectedUser);

			if (employeeInOutHistory == null) {
				employeeInOutHistory = new EmployeeInOutHistory();
				Date lastClockOutTime = selectedUser.getLastClockOutTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastClockOutTime);
				employeeInOutHistory.setOutTime(lastClockOutTime);
				// Here the out hour uses Calendar.HOUR, which runs 0 to 11, while the in hour
				// below uses HOUR_OF_DAY, which runs 0 to 23.
				employeeInOutHistory.setOutHour((short) calendar.get(Calendar.HOUR));
				employeeInOutHistory.setUser(selectedUser);
				employeeInOutHistory.setTerminal(Application.getInstance().getTerminal());
				employeeInOutHistory.setShift(selectedUser.getCurrentShift());
			}

			Shift currentShift = selectedUser.getCurrentShift();
			Calendar currentTime = Calendar.getInstance();

			// The driver becomes available again, the history row is marked as not a clock-out,
			// and the in time and hour are set to now before UserDAO.saveDriverIn stores them.
			selectedUser.setAvailableForDelivery(true);

			employeeInOutHistory.setClockOut(false);
			employeeInOutHistory.setInTime(currentTime.getTime());
			employeeInOutHistory.setInHour((short) currentTime.get(Calendar.HOUR_OF_DAY));

			UserDAO.getInstance().saveDriverIn(selectedUser, employeeInOutHistory, currentShift, currentTime);

			POSMessageDialog.showMessage(String.format(Messages.getString("DriverIn"), selectedUser.getFirstName(), selectedUser.getLastName()));

			updateClockStatus(currentUser);
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	public boolean isLoginMode() {
		return loginMode;
	}

	public void setLoginMode(boolean loginMode) {
		this.loginMode = loginMode;
	}

	/**
	 * Starts the user's staff bank through UserDAO, then redraws the status and refreshes the
	 * application's cached current user so other screens see the new drawer.
	 */
	public void performStartStaffBank(User cashierUser) {
		try {
			UserDAO.getInstance().startStaffBank(cashierUser);
			POSMessageDialog.showMessage(Messages.getString("ClockInOutDialog.126")); //$NON-NLS-1$

			updateClockStatus(currentUser);

			Application.getInstance().refreshCurrentUser();
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Recomputes every button from fresh data. The store, terminal and currentUser are
	 * batch-refreshed first, so all the flags read below are current.
	 */
	private void updateButtonVisibility() {
		Terminal terminal = Application.getInstance().getTerminal();
		Store store = DataProvider.get().getStore();
		TerminalDAO.getInstance().performBatchRefresh(store, terminal, currentUser);

		boolean userHasOpenPermission = currentUser.hasPermission(UserPermission.OPEN_CLOSE_STORE);
		boolean isStoreOpen = StoreUtil.isStoreOpen();
		boolean clockedIn = currentUser.isClockedIn();
		boolean isAutoOpenStore = StoreUtil.isAutoOpenStore(store);

		// Clock in and out are offered only while the store is open or set to auto-open, and
		// exactly one of them shows depending on the clock state.
		clockOutButton.setVisible((isStoreOpen || isAutoOpenStore) && currentUser.isClockedIn());
		clockInButton.setVisible((isStoreOpen || isAutoOpenStore) && !currentUser.isClockedIn());
		driverInButton.setVisible(false);

		// Store-level reports and card batch close need an open store, the open/close store
		// permission and a clocked-in user.
		storeSessionReportButton.setVisible(isStoreOpen && userHasOpenPermission && clockedIn);

		drawerReportButton.setVisible(isStoreOpen && userHasOpenPermission && clockedIn);
		staffBankReportButton.setVisible(isStoreOpen && userHasOpenPermission && clockedIn);
		cardBatchCloseButton.setVisible(isStoreOpen && userHasOpenPermission && clockedIn);
		cardBatchCloseAltButton.setVisible(isStoreOpen && userHasOpenPermission && clockedIn);

		// The open-store button appears only for a closed store that does not auto-open and only
		// to users allowed to open it; its wrapper panel follows it so that no empty cell remains.
		openStoreButton.setVisible(!isStoreOpen && !isAutoOpenStore && userHasOpenPermission);
		openStorePanel.setVisible(openStoreButton.isVisible());

		if (isStoreOpen) {
			String time = "";
			StoreSession currentSession = StoreUtil.getCurrentStoreSession();
			if (currentSession != null) {
				time = DateUtil.formatDateWithTimeAndSec(currentSession.getOpenTime());
			}
			storeStatusLabel.setText(Messages.getString("ClockInOutDialog.3") + " " + time); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (isAutoOpenStore) {
			storeStatusLabel.setText("");
		}
		else {
			storeStatusLabel.setText(Messages.getString("ClockInOutDialog.4")); //$NON-NLS-1$
		}

		// Ticket and tip buttons need an open store and a clocked-in user; server tips also need a
		// manager, and ticket authorisation needs the authorise-tickets permission.
		openTicketsButton.setVisible(isStoreOpen && clockedIn);
		serverTicketsButton.setVisible(isStoreOpen && clockedIn);
		clockedInUsersButton.setVisible(isStoreOpen);

		serverTipsButton.setVisible(isStoreOpen && clockedIn && currentUser.isManager());
		declareTipsButton.setVisible(isStoreOpen && clockedIn);

		authorizeTicketsButton.setVisible(isStoreOpen && clockedIn && currentUser.hasPermission(UserPermission.AUTHORIZE_TICKETS));
		ticketBrowserButton.setVisible(authorizeTicketsButton.isVisible());

		// Start staff bank shows only to a clocked-in staff-bank user whose bank has not started;
		// the active drawer report shows once it has started.
		startStaffBankButton.setVisible(clockedIn && currentUser.isStaffBank() && !currentUser.isStaffBankStarted());
		cashDrawerReportButton.setVisible(clockedIn && currentUser.isStaffBankStarted());

		sfSyncButton.setVisible(SystemProperties.isIxbeDex() && currentUser.isAdministrator());

		boolean manager = currentUser.isAdministrator() || currentUser.isManager();

		// Drawer management needs an administrator or manager who is clocked in on a terminal that
		// receives payments. Example: a clocked-in manager on a paying terminal with one drawer
		// assigned and two drawers disabled sees the first report button but not assign, and both
		// second-drawer buttons are hidden.
		if (!manager || !clockedIn || !terminal.doesReceivePayment()) {
			assignDrawerButton.setVisible(false);
			assignSecondDrawerButton.setVisible(false);
			firstCashDrawerReportButton.setVisible(false);
			secondCashDrawerReportButton.setVisible(false);
		}
		else {
			if (terminal.isCashDrawerAssigned()) {
				assignDrawerButton.setVisible(false);
				firstCashDrawerReportButton.setVisible(true);
			}
			else {
				assignDrawerButton.setVisible(true);
				firstCashDrawerReportButton.setVisible(false);
			}

			// A terminal without a physical drawer hides both assign buttons and shows report
			// buttons only for drawers that are already assigned.
			boolean hasCashDrawer = terminal.isHasCashDrawer();
			if (!hasCashDrawer) {
				assignDrawerButton.setVisible(false);
				assignSecondDrawerButton.setVisible(false);

				firstCashDrawerReportButton.setVisible(false);
				secondCashDrawerReportButton.setVisible(false);

				if (terminal.isCashDrawerAssigned()) {
					assignDrawerButton.setVisible(false);
					firstCashDrawerReportButton.setVisible(true);
				}
				if (terminal.isSecondCashDrawerAssigned()) {
					assignSecondDrawerButton.setVisible(false);
					secondCashDrawerReportButton.setVisible(true);
				}
			}
			else if (terminal.isTwoCashDrawersEnable()) {
				assignDrawerButton.setText(Messages.getString("ClockInOutDialog.49")); //$NON-NLS-1$
				firstCashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.7")); //$NON-NLS-1$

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
				firstCashDrawerReportButton.setText(Messages.getString("ClockInOutDialog.11")); //$NON-NLS-1$

				assignSecondDrawerButton.setVisible(false);
				secondCashDrawerReportButton.setVisible(false);
			}
		}

		noSaleButton.setVisible(terminal.isHasCashDrawer());

		CashDrawer cashDrawer = currentUser.getActiveCashDrawer();
		if (cashDrawer != null) {
			cashDrawer = CashDrawerDAO.getInstance().get(cashDrawer.getId());
		}

		// Payout, cash in, bleed and close follow each drawer's report button; store close follows
		// the store session report, and staff bank close follows the active drawer report.
		drawerBleedButton.setVisible(firstCashDrawerReportButton.isVisible());
		payoutButton.setVisible(firstCashDrawerReportButton.isVisible());
		cashInButton.setVisible(firstCashDrawerReportButton.isVisible());
		secondDrawerBleedButton.setVisible(secondCashDrawerReportButton.isVisible());
		secondPayoutButton.setVisible(secondCashDrawerReportButton.isVisible());
		secondCashInButton.setVisible(secondCashDrawerReportButton.isVisible());
		storeCloseButton.setVisible(storeSessionReportButton.isVisible());
		closeStaffBankButton.setVisible(cashDrawerReportButton.isVisible());

		drawerCloseButton.setVisible(firstCashDrawerReportButton.isVisible());
		secondDrawerCloseButton.setVisible(secondCashDrawerReportButton.isVisible());

		// The drawer card is hidden while the store is closed, which lets the store card take the
		// wider column set by updateView.
		drawerCard.setVisible(isStoreOpen);

		// Runs last, because it only narrows the states computed above to the drawer chosen by the
		// toggles.
		drawerButtonVisibility();

		revalidate();
		repaint();

	}

	/**
	 * Changes currentUser's PIN. The current password must be verified first, and a cancelled
	 * generator dialog shows a message and changes nothing. Otherwise the generated value is
	 * encrypted with AESencrp and saved through UserDAO.
	 */
	private void generatePin() {
		try {
			String CONFIRM_GENERATE = Messages.getString("ClockInOutDialog.128"); //$NON-NLS-1$

			Window parentWindow = POSUtil.getFocusedWindow();
			boolean confirmed = PasswordEntryDialog.verifyPassword(currentUser, parentWindow, Messages.getString("ClockInOutDialog2.30"), CONFIRM_GENERATE); //$NON-NLS-1$
			if (!confirmed) {
				return;
			}

			GeneratePINDialog dialog = new GeneratePINDialog();
			dialog.setSize(PosUIManager.getSize(530, 340));
			dialog.open();

			if (dialog.isCanceled()) {
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.129")); //$NON-NLS-1$
				return;
			}

			String password = dialog.getGenPassword();
			currentUser.setPassword(AESencrp.encrypt(password));
			UserDAO.getInstance().update(currentUser);

			POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.130")); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, e);
		}
	}

	@Override
	public void dispose() {
		// Stopping the timer first keeps it from firing after the dialog is disposed.
		stopClock();
		super.dispose();
	}

	/**
	 * After confirmation, collects the distinct card merchant gateways used in this terminal's
	 * transactions and maps each to its plugin. Only plugins that have a processor, are not
	 * external gateway plugins and support batch close are kept. An empty result shows a message
	 * instead of opening the batch close dialog.
	 */
	private void closeCardBatch() {
		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.132"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			Integer currentTid = DataProvider.get().getCurrentTerminal().getId();
			List<String> gatewayList = PosTransactionDAO.getInstance().getDistinctCardMmerchantGateway(null, currentTid);

			List<PaymentGatewayPlugin> paymentGatewayPlugins = new ArrayList<>();
			gatewayList.forEach(gateway -> {
				PaymentGatewayPlugin plugin = CardConfig.getPaymentGatewayByName(gateway);
				if (plugin != null && plugin.getProcessor() != null && !(plugin instanceof ExternalPaymentGatewayPlugin) && plugin.supportsBatchClose()) {
					paymentGatewayPlugins.add(plugin);
				}
			});

			if (paymentGatewayPlugins.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("NoBatchClosed"));
			}
			else {
				new CardBatchCloseDialog(paymentGatewayPlugins, currentUser).open();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, Messages.getString("MessageDialog.0") + e.getMessage(), e);
		}
	}

	/**
	 * Users who may edit other users' tickets see the open tickets of every user (null owner);
	 * everyone else sees only their own.
	 */
	private void showOpenTickets() {
		try {
			if (currentUser.hasPermission(UserPermission.EDIT_OTHER_USERS_TICKETS)) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(currentUser, null, false);
				dialog.setTitle(Messages.getString("ClockInOutDialog.56")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();
			}
			else {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(currentUser, currentUser, true);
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
	 * Opens the store, then clocks in currentUser. Without auto-open the user confirms and the
	 * store opens in currentUser's name. With auto-open the store opens in the name of the user
	 * whose id the store's auto open/close setting holds.
	 */
	private void openStore() {
		try {
			Store store = DataProvider.get().getStore();
			StoreDAO.getInstance().refresh(store);
			Boolean autoOpen = StoreUtil.isAutoOpenStore(store);
			String autoOpenCloseStoreBy = StoreUtil.getAutoOpenCloseStoreBy(store);
			User u = DataProvider.get().getUserById(autoOpenCloseStoreBy);

			if (!autoOpen) {
				int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.1"), POSConstants.CONFIRM); //$NON-NLS-1$
				if (option != JOptionPane.YES_OPTION) {
					return;
				}

				StoreUtil.openStore(currentUser);
				POSMessageDialog.showMessage(this, Messages.getString("ClockInOutDialog.2")); //$NON-NLS-1$
			}
			else {
				StoreUtil.openStore(u);
			}

			// clockInUser shows a message and returns when the user is already clocked in, so
			// opening the store never produces a second clock-in.
			clockInUser(currentUser);
			updateButtonVisibility();
		} catch (StoreAlreadyOpenException ex) {
			POSMessageDialog.showError(this, ex.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	private void showServerSummary() {
		try {
			ServerSummaryReportAction action = new ServerSummaryReportAction(currentUser);
			action.execute();
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Asks for confirmation, then runs the full clock-in flow for currentUser.
	 */
	private void clockIn() {
		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.89"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		clockInUser(currentUser);
	}

	/**
	 * Requires the user to be clocked in. The null drawer tells DrawerAssignmentAction to make a
	 * new assignment, for the first or second drawer as the flag says; closeDrawer passes an
	 * existing drawer to the same action. Buttons are recomputed afterwards.
	 */
	private void assignCashDrawer(boolean secondDrawer) {
		try {
			if (!currentUser.isClockedIn()) {
				POSMessageDialog.showMessage(Messages.getString("ClockInOutDialog.91")); //$NON-NLS-1$
				return;
			}

			Terminal currentTerminal = Application.getInstance().getTerminal();
			DrawerAssignmentAction action = new DrawerAssignmentAction(currentTerminal, null, currentUser, secondDrawer);
			action.execute();

			updateButtonVisibility();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Shows the report for the terminal's current or second drawer. For a locked drawer that is
	 * not a staff bank, the title gets the assigned user's full name. The terminal and view are
	 * refreshed afterwards because the report can close or reassign the drawer.
	 */
	private void showCashDrawerReport(boolean secondDrawer) {
		try {
			Terminal currentTerminal = Application.getInstance().getTerminal();
			CashDrawer drawer;
			if (secondDrawer) {
				drawer = currentTerminal.getSecondCashDrawer();
			}
			else {
				drawer = currentTerminal.getCurrentCashDrawer();
			}

			CashDrawerReportDialog dialog = new CashDrawerReportDialog(currentUser, drawer, secondDrawer);
			User cUser = drawer.getAssignedUser();
			String title = Messages.getString("ClockInOutDialog.92"); //$NON-NLS-1$
			if (!drawer.getDrawerType().equals(DrawerType.STAFF_BANK)) {
				if (drawer.isLocked()) {
					title += " (" + Messages.getString("ClockInOutDialog.17") + cUser.getFullName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			dialog.setTitle(title);
			dialog.refreshReport();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.openFullScreen();

			Application.getInstance().refreshAndGetTerminal();

			updateView(currentUser, loginMode);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * A user who is not clocked in gets an error; otherwise a confirmed request starts the staff
	 * bank.
	 */
	private void confirmStartStaffBank() {
		try {
			if (!currentUser.isClockedIn()) {
				POSMessageDialog.showError(Messages.getString("ClockInOutDialog.93")); //$NON-NLS-1$
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("ClockInOutDialog.94"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			performStartStaffBank(currentUser);

		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Marks the dialog as cancelled before disposing it, so callers that check isCanceled know no
	 * action completed.
	 */
	private void closeDialog() {
		setCanceled(true);
		dispose();
	}

	/**
	 * Cash drop from the chosen drawer: the second drawer comes from the terminal, the first is
	 * the user's active drawer. The drawer is kicked open and a non-negative amount starting at 0
	 * is asked for; cancelling stops here.
	 */
	private void bleedDrawer(boolean secondDrawer) {
		try {
			CashDrawer drawer = null;
			if (secondDrawer) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = currentUser.getActiveCashDrawer();
			}

			DrawerUtil.kickDrawer(drawer);

			NumberSelectionDialog2 dialog = new NumberSelectionDialog2(true);
			dialog.setTitle(VersionInfo.getAppName());
			dialog.setCaption(Messages.getString("CashDropDialog.17")); //$NON-NLS-1$
			dialog.setAllowNegativeInput(false);
			dialog.setValue(0.0);
			dialog.pack();
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}

			double amount = dialog.getValue();

			// An amount above what the drawer is accountable for is refused. Example: with 200.00
			// accountable, entering 250 shows an error and saves nothing, while 150 is recorded.
			if (amount > drawer.getDrawerAccountable()) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CashDrawerReportDialog.2")); //$NON-NLS-1$
				return;
			}

			// The drop is stored as a cash transaction, not a drawer reset, with currentUser as
			// both user and server, the current time and the current store session id, and it is
			// saved against the drawer's own terminal.
			CashDropTransaction cashDropTransaction = new CashDropTransaction();
			cashDropTransaction.setDrawerResetted(false);
			cashDropTransaction.setTerminal(drawer.getTerminal());
			cashDropTransaction.setCashDrawer(drawer);

			cashDropTransaction.setPaymentType(PaymentType.CASH);
			cashDropTransaction.setUser(currentUser);
			cashDropTransaction.setServer(currentUser);
			cashDropTransaction.setTransactionTime(new Date());
			cashDropTransaction.setAmount(amount);
			cashDropTransaction.setStoreSessionId(DataProvider.get().getStoreSessionId());

			CashDropTransactionDAO transactionDAO = new CashDropTransactionDAO();
			Terminal terminal = drawer.getTerminal();
			transactionDAO.saveNewCashDrop(cashDropTransaction, terminal);
			saveCashDropHistory(amount, drawer);
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("CashDropDialog.18"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Writes an action history entry holding the current terminal id, the drawer id and the amount
	 * formatted by NumberUtil. Failures here are only logged, so a drop that was already saved is
	 * not reported as failed.
	 */
	private void saveCashDropHistory(double amount, CashDrawer drawer) {
		try {

			Terminal terminal = DataProvider.get().getCurrentTerminal();

			String message = String.format("Terminal id : %s, Cash drawer id : %s, Total : %s", terminal.getId(), drawer.getId(), NumberUtil.formatNumber(Double.valueOf(amount)));

			ActionHistoryDAO.saveHistory(currentUser, "Cash drawer bleed", message); //$NON-NLS-1$
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Refreshes the drawer's terminal and lets POSUtil.checkDrawerAssignment decide whether
	 * currentUser may use it. Only then is the drawer kicked and the payout dialog opened.
	 */
	private void payoutFromDrawer(boolean secondDrawer) {
		try {
			CashDrawer drawer = null;
			if (secondDrawer) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = currentUser.getActiveCashDrawer();
			}
			Terminal terminal = drawer.getTerminal();
			TerminalDAO.getInstance().refresh(terminal);

			if (!POSUtil.checkDrawerAssignment(terminal, currentUser)) {
				return;
			}

			DrawerUtil.kickDrawer(drawer);

			PayoutDialog dialog = new PayoutDialog(this, currentUser, terminal, drawer);
			dialog.open();
		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Asks for an amount; NaN or a negative value returns without saving. The cash-in is created
	 * through CashInTransactionDAO before the drawer is kicked open and the action is logged in
	 * the history.
	 */
	private void cashInToDrawer(boolean secondDrawer) {
		try {
			CashDrawer drawer = null;
			if (secondDrawer) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = currentUser.getActiveCashDrawer();
			}

			Terminal terminal = drawer.getTerminal();

			Double inAmount = NumberSelectionDialog2.takeDoubleInput(Messages.getString("PosMessage.111"), false, false, 0.00);
			if (Double.isNaN(inAmount) || inAmount < 0) {
				return;
			}

			CashInTransactionDAO transactionDAO = CashInTransactionDAO.getInstance();
			transactionDAO.create(drawer, terminal, currentUser, inAmount);

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CashDrawerReportDialog.3")); //$NON-NLS-1$

			DrawerUtil.kickDrawer(drawer);

			ActionHistoryDAO.saveHistory(currentUser, "Cash In", "Drawer id: " + drawer.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}
	}

	/**
	 * Store close flow, in order: open-ticket rules, the open-ticket list, unauthorised card
	 * transactions, drawers still running, other clocked-in users, and a final confirmation. Any
	 * refusal or cancellation returns before the session is touched.
	 */
	private void closeStore() {
		try {
			PosWindow window = Application.getPosWindow();

			Store store = DataProvider.get().getStore();
			boolean batCloseStoreIfOpenTickets = POSUtil.getBoolean(store.getProperty("do_not_allow_close_store_with.open_tickets"));
			boolean batImmediateClockOutIfOpenTickets = POSUtil.getBoolean(store.getProperty("do_not_allow_user_clock_out_with.open_tickets"));

			// This reuses the clock-out property: when set, any open ticket in the store blocks
			// the close outright.
			if (batImmediateClockOutIfOpenTickets && TicketDAO.getInstance().hasOpenTickets()) {
				POSMessageDialog.showError(Messages.getString("DrawerAndStaffBankReportDialog.7")); //$NON-NLS-1$
				return;
			}

			List openTickets = TicketDAO.getInstance().findOpenTickets();
			if (openTickets != null && openTickets.size() > 0) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(currentUser, currentUser, false);
				dialog.setTitle(Messages.getString("ClockInOutDialog.121")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				// The list opens in store-close mode, with the second argument true when the
				// close-store-with-open-tickets property is off; cancelling the list aborts the
				// close.
				dialog.setStoreCloseMode(true, !batCloseStoreIfOpenTickets);
				dialog.initData();
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}
			}

			boolean hasUnauthorizedTransactions = PosTransactionDAO.getInstance().hasUnauthorizedTransactions(null);
			if (hasUnauthorizedTransactions) {
				int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("DrawerAndStaffBankReportDialog.6"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			StoreSession session = StoreUtil.getCurrentStoreSession();

			// A drawer in this session with no report time has not been closed. Its presence turns
			// the flow into an optional forced close, and the method returns whether or not that
			// closed the store.
			List<CashDrawer> findByStoreOperationData = CashDrawerDAO.getInstance().findByStoreOperationData(session, true);
			boolean haveClockedInDrawer = false;
			if (findByStoreOperationData != null) {
				for (Iterator iterator = findByStoreOperationData.iterator(); iterator.hasNext();) {
					CashDrawer drawer = (CashDrawer) iterator.next();
					if (drawer.getReportTime() == null) {
						haveClockedInDrawer = true;
						break;
					}
				}
				if (haveClockedInDrawer) {
					int option = POSMessageDialog.showYesNoQuestionDialog(window, Messages.getString("DrawerAndStaffBankReportDialog.8"), POSConstants.CAPITAL_INFO, Messages.getString("DrawerAndStaffBankReportDialog.11"), POSConstants.CANCEL); //$NON-NLS-1$ //$NON-NLS-2$
					if (option != JOptionPane.YES_OPTION) {
						return;
					}

					ForceCloseStoreAction action = new ForceCloseStoreAction();
					action.actionPerformed(null);

					if (action.isStoreClosed()) {
						dispose();
					}
					return;
				}
			}

			// The only clocked-in user allowed is currentUser. Example: a list holding just
			// currentUser lets the close continue, while currentUser plus one other stops it with
			// a message.
			List<User> clockedInUsers = UserDAO.getInstance().findClockedInUsers();
			boolean clockedInUserFound = clockedInUsers != null && clockedInUsers.size() > 0;
			if (clockedInUserFound && clockedInUsers.size() == 1) {
				if (clockedInUsers.get(0).getId().equals(currentUser.getId())) {
					clockedInUserFound = false;
				}
			}

			if (clockedInUserFound) {
				POSMessageDialog.showMessage(this, Messages.getString("DrawerAndStaffBankReportDialog.9")); //$NON-NLS-1$
				return;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("DrawerAndStaffBankReportDialog.10"), Messages.getString("CONFIRM")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			// currentUser is clocked out before the session gets its close time and closer and
			// StoreUtil closes the store.
			if (currentUser.isClockedIn()) {
				clockOutAndNotify(currentUser);
			}

			session.setCloseTime(new Date());
			session.setClosedBy(currentUser);
			StoreUtil.closeStore(currentUser);

			// One summary is printed in any case; the prompt then offers an additional copy, after
			// which the dialog is disposed and the footer message cleared.
			PosPrintService.printStoreSessionSummaryReport(session);
			boolean p = POSMessageDialog.showMessageAndPromtToPrint(Messages.getString("DrawerAndStaffBankReportDialog.15")); //$NON-NLS-1$
			if (p) {
				PosPrintService.printStoreSessionSummaryReport(session);
			}
			dispose();

			window.updateStatusBarFooterMessage(""); //$NON-NLS-1$

		} catch (PosException ex) {
			POSMessageDialog.showError(this, ex.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * Clock-out used during store close: the user is refreshed, and the attendance record is found
	 * or created as in clockOutUser. Unlike clockOutUser, there is no clocked-in check, no print
	 * prompt and no logout here; it only shows a message.
	 */
	private void clockOutAndNotify(User user) {
		UserDAO.getInstance().refresh(user);

		AttendenceHistoryDAO dao = new AttendenceHistoryDAO();
		AttendenceHistory attendence = dao.findByLastClockInTime(user);
		if (attendence == null) {
			attendence = AttendenceHistoryDAO.createNewHistory(user, Application.getInstance().getTerminal(), user.getCurrentShift());
		}

		Calendar currentTime = Calendar.getInstance();
		user.doClockOut(attendence, user.getCurrentShift(), currentTime);

		String name = user.getFirstName();
		String lastName = user.getLastName();
		POSMessageDialog.showMessage(Messages.getString("USER") + " " + name + " " + lastName + Messages.getString("ClockInOutAction.10")); //$NON-NLS-1$
	}

	/**
	 * Closes currentUser's staff bank. Any of the user's open tickets are listed first, and
	 * cancelling the list aborts. If tickets remain and a store property forbids it, the close is
	 * refused, and a user who is not clocked in is refused too. StaffBankCloseAction then does the
	 * close and the view is redrawn.
	 */
	private void closeStaffBank() {
		try {
			CashDrawer cashDrawer = currentUser.getActiveCashDrawer();
			boolean batCloseStaffBankIfOpenTickets = DataProvider.get().getStore().getBooleanProperty("do_not_allow_close_staff_bank_with.open_tickets", false);
			if (TicketDAO.getInstance().countOpenTicketsForUser(currentUser) > 0) {
				ServerOpenTicketListDialog dialog = new ServerOpenTicketListDialog(currentUser, currentUser, true);
				dialog.setTitle(Messages.getString("ClockInOutDialog.121")); //$NON-NLS-1$
				dialog.setSize(PosUIManager.getSize(830, 550));
				dialog.initData();
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}
			}

			if (TicketDAO.getInstance().countOpenTicketsForUser(currentUser) > 0 && batCloseStaffBankIfOpenTickets) {
				POSMessageDialog.showMessage(Messages.getString("CashDrawerReportDialog.5")); //$NON-NLS-1$
				return;
			}

			if (!currentUser.isClockedIn()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CashDrawerReportDialog.25")); //$NON-NLS-1$
				return;
			}
			StaffBankCloseAction staffBankCloseAction = new StaffBankCloseAction(cashDrawer, currentUser);
			staffBankCloseAction.execute();
			cashDrawer = CashDrawerDAO.getInstance().get(cashDrawer.getId());
			updateView(currentUser, loginMode);
		} catch (Exception ex) {
			POSMessageDialog.showError(ex.getMessage(), ex);
		}
	}

	/**
	 * Reloads the chosen drawer by id so that DrawerAssignmentAction gets its stored state, then
	 * kicks the drawer open, runs the action to close it, records the close in the history and
	 * redraws.
	 */
	private void closeDrawer(boolean secondDrawer) {
		try {
			CashDrawer drawer = null;
			if (secondDrawer) {
				drawer = Application.getInstance().getTerminal().getSecondCashDrawer();
			}
			else {
				drawer = currentUser.getActiveCashDrawer();
			}
			CashDrawer cashDrawer = CashDrawerDAO.getInstance().get(drawer.getId());
			Terminal terminal = cashDrawer.getTerminal();
			DrawerUtil.kickDrawer(cashDrawer);
			DrawerAssignmentAction action = new DrawerAssignmentAction(terminal, cashDrawer, currentUser, secondDrawer);
			action.execute();

			ActionHistoryDAO.saveHistory(currentUser, "Cash drawer close", "Drawer id: " + cashDrawer.getId()); //$NON-NLS-1$ //$NON-NLS-2$

			updateView(currentUser, loginMode);
		} catch (Exception ex) {
			POSMessageDialog.showError(ex.getMessage(), ex);
		}
	}

	/**
	 * A white card with a black title bar, a block of info lines (optionally beside the user
	 * photo) and a two-column grid of action buttons below them.
	 */
	private class CardView extends JPanel
	{

		private TransparentPanel infoPanel = new TransparentPanel(new MigLayout("fillx"));
		private TransparentPanel buttonPanel = new TransparentPanel(new MigLayout("bottom, ins 5, hidemode 3, fillx, wrap 2"));
		/**
		 * Kept so renderInfoPart can rebuild the button panel after adding the info block, which
		 * keeps the buttons below the info.
		 */
		private List buttons;
		private boolean showPhoto;
		private TransparentPanel photoWrapper = new TransparentPanel(new MigLayout());

		/**
		 * Same as the full constructor with no photo.
		 */
		public CardView(String title, List<Pair<String, String>> infoParts, List buttons) {
			this(title, infoParts, buttons, false);

		}

		/**
		 * Adds the title bar in MigLayout's North dock, then renders the initial info lines and
		 * buttons.
		 */
		public CardView(String title, List<Pair<String, String>> infoParts, List buttons, boolean showPhoto) {
			this.showPhoto = showPhoto;
			this.buttons = buttons;
			this.setLayout(new MigLayout("fill"));

			setBackground(Color.WHITE);
			setBorder(BorderFactory.createLineBorder(Color.GRAY.brighter()));
			JPanel titlePanel = new JPanel(new MigLayout("ins 5, fill"));
			titlePanel.setBackground(Color.BLACK);
			JLabel titleLabel = new JLabel(title);
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setFont(titleLabel.getFont().deriveFont(18f).deriveFont(Font.BOLD));
			titleLabel.setForeground(Color.white);
			titlePanel.add(titleLabel, "center, growx");
			this.add(titlePanel, "North");

			renderInfoPart(infoParts);
			addButtons(buttons);

		}

		/**
		 * Rebuilds the info lines as a bold label followed by its value. With a non-empty list,
		 * the info block (or the photo wrapper) and then the button panel are added again. Swing's
		 * add first removes a component from its current parent, so this moves both to the end in
		 * that order and keeps the buttons below the info. An empty list only clears the lines.
		 */
		public void renderInfoPart(List<Pair<String, String>> infoParts) {
			infoPanel.removeAll();
			if (infoParts != null && !infoParts.isEmpty()) {
				for (Iterator iterator = infoParts.iterator(); iterator.hasNext();) {
					Pair<String, String> pair = (Pair<String, String>) iterator.next();
					JLabel label = new JLabel("<html><b>" + pair.first + ":</b> " + pair.second + "</html>");
					label.setFont(label.getFont().deriveFont(14f));
					infoPanel.add(label, "wrap");
				}

				if (!showPhoto) {
					this.add(infoPanel, "top, push, growx");
				}
				else {
					photoWrapper.removeAll();
					photoWrapper.add(photoPanel, "left, top");

					photoWrapper.add(infoPanel, "left, top, shrink 100");

					this.add(photoWrapper, "grow");

				}
				addButtons(buttons);
			}
			this.revalidate();
			this.repaint();
		}

		/**
		 * Places the group's toggles side by side under the info lines. Each toggle gets a matte
		 * border without a right edge except the last one, so adjacent borders are not doubled:
		 * with two toggles the widths are 1,1,1,0 and 1,1,1,1.
		 */
		public void addDrawerSwitchButton(ButtonGroup group) {
			JPanel drawerSwitchPanel = new TransparentPanel(new GridLayout(1, 0));
			Color borderColor = Color.GRAY.brighter();
			Enumeration<AbstractButton> elements = group.getElements();
			while (elements.hasMoreElements()) {
				AbstractButton button = elements.nextElement();
				MatteBorder border = BorderFactory.createMatteBorder(1, 1, 1, 0, borderColor);
				if (!elements.hasMoreElements()) {
					border = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
				}
				button.setBorder(border);
				drawerSwitchPanel.add(button);
			}
			infoPanel.add(drawerSwitchPanel, "alignx center, gaptop " + PosUIManager.getSize(25) + "!");
		}

		/**
		 * Clears the panel and lays out the entries in list order. JButton entries fill their cell
		 * at a fixed scaled height of 60. JPanel entries take a whole row at a fixed 120 by 110,
		 * anchored differently when the store is closed. Entries of any other type are skipped.
		 */
		private void addButtons(List buttons) {
			buttonPanel.removeAll();
			if (buttons == null || buttons.isEmpty()) {
				return;
			}
			for (Object object : buttons) {
				if (object instanceof JButton) {
					JButton b = (JButton) object;
					buttonPanel.add(b, String.format("growx, gap %s %s %s %s, h %s!", PosUIManager.getSize(5), PosUIManager.getSize(5), PosUIManager.getSize(2), PosUIManager.getSize(2), PosUIManager.getSize(60)));
				}
				else if (object instanceof JPanel) {
					if (StoreUtil.isStoreOpen()) {
						buttonPanel.add((JPanel) object, "span, center, pushy, wrap, " + "newline, " + "w " + PosUIManager.getSize(120) + "!, " + "h " + PosUIManager.getSize(110) + "!");
					}
					else {
						buttonPanel.add((JPanel) object, "span, center, top, push, " + "wrap, " + "newline, " + "w " + PosUIManager.getSize(120) + "!, " + "h " + PosUIManager.getSize(110) + "!");
					}
				}
			}
			// The button panel is added last so that it sits below the title and info and takes up
			// the remaining height.
			this.add(buttonPanel, "newline,grow,push,bottom");

		}
	}
}
