/*
 * One back-office frame, created lazily by getInstance. Its constructor builds menus of actions
 * and tab-opening items, then each plugin may extend it. Items added through addScreen open their
 * screen in the tabbed pane through showTab, which reuses a tab with the same title and builds the
 * component only the first time. Configuration pages are wrapped with a save button, and
 * store-settings pages also save the store and refresh it afterwards. dispose clears the shared
 * instance, so the next getInstance builds a fresh window for whoever is logged in then.
 */
package com.telvelix.bo.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.ui.PluginsDialog;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.PosAction;
import com.telvelix.bo.actions.DatabaseBackupAction;
import com.telvelix.bo.actions.DatabaseRestoreAction;
import com.telvelix.bo.actions.MigrateDatabaseAction;
import com.telvelix.bo.ui.explorer.CustomTransactionExplorer;
import com.telvelix.bo.ui.explorer.DashboardExplorer;
import com.telvelix.bo.ui.explorer.PayoutReasonExplorer;
import com.telvelix.bo.ui.explorer.ReportGroupExplorer;
import com.telvelix.config.ui.ConfigurationView;
import com.telvelix.config.ui.CustMonitorConfigurationDialog;
import com.telvelix.config.ui.DataServiceConfigurationDialog;
import com.telvelix.config.ui.FontsConfigurationView;
import com.telvelix.config.ui.KitchenDislayConfigurationDialog;
import com.telvelix.config.ui.MailTemplateConfigurationView;
import com.telvelix.extension.AbstractFloreantPlugin;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.StatusBar;
import com.telvelix.model.User;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.webservice.CloudSyncAction;

/**
 * The back office: a window whose menus open the back-office screens as tabs. The screens' actions
 * (and plugins) add their menu items.
 */
public class BackOfficeWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * The shared window. It is read and written only under the class lock, in getInstance,
	 * closeInstance and dispose.
	 */
	private static BackOfficeWindow instance;

	private final JMenuBar backOfficeMenuBar = new JMenuBar();
	private final JMenu adminMenu = new JMenu(Messages.getString("BackOfficeWindow.admin")); //$NON-NLS-1$
	private final JMenu explorerMenu = new JMenu(Messages.getString("BackOfficeWindow.explorers")); //$NON-NLS-1$
	private final JMenu reportMenu = new JMenu(Messages.getString("BackOfficeWindow.reports")); //$NON-NLS-1$
	private final JMenu floorPlanMenu = new JMenu(Messages.getString("BackOfficeWindow.floorPlan")); //$NON-NLS-1$
	private final JMenu helpMenu = new JMenu(Messages.getString("BackOfficeWindow.help")); //$NON-NLS-1$
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final StatusBar statusBar = new StatusBar();
	/**
	 * Read once at construction. A different login is seen only after the window is disposed and
	 * rebuilt.
	 */
	private final User currentUser;

	private BackOfficeWindow() {
		setTitle(Application.getTitle() + " - " + Messages.getString("BackOfficeWindow.title")); //$NON-NLS-1$ //$NON-NLS-2$
		currentUser = Application.getCurrentUser();
		adminMenu.add(new DatabaseBackupAction());
		adminMenu.add(new DatabaseRestoreAction());
		adminMenu.add(new MigrateDatabaseAction());
		// The fonts page has no store step, so its save button relies only on the page's own save.
		addConfigurationView(adminMenu, Messages.getString("FontsConfigurationView.0"), FontsConfigurationView::new); //$NON-NLS-1$
		// Store pages get the store as read when their tab is first built, and on save it goes
		// back through StoreDAO.
		addStoreConfigurationView(adminMenu, Messages.getString("YellowDogConfigurationView.5"), com.telvelix.config.ui.YellowDogConfigurationView::new); //$NON-NLS-1$
		addStoreConfigurationView(adminMenu, Messages.getString("BackOfficeWindow.reservation"), com.telvelix.config.ui.ReservationConfigurationView::new); //$NON-NLS-1$
		addStoreConfigurationView(adminMenu, Messages.getString("BackOfficeWindow.storeMisc"), com.telvelix.config.ui.StoreMiscellaneousConfigurationView::new); //$NON-NLS-1$
		addStoreConfigurationView(adminMenu, Messages.getString("CashConfigurationView.1"), com.telvelix.config.ui.CashConfigurationView::new); //$NON-NLS-1$
		// Dialog entries open a new dialog each time they are chosen instead of a tab.
		adminMenu.add(new PosAction(Messages.getString("DataServiceConfigurationDialog.0")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				new DataServiceConfigurationDialog().open();
			}
		});
		adminMenu.add(new PosAction(Messages.getString("CustMonitorConfigurationDialog.9")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				CustMonitorConfigurationDialog dialog = new CustMonitorConfigurationDialog();
				dialog.setSize(PosUIManager.getSize(900, 650));
				dialog.open();
			}
		});
		adminMenu.add(new PosAction(Messages.getString("KitchenDislayConfigurationDialog.0")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() throws Exception {
				KitchenDislayConfigurationDialog dialog = new KitchenDislayConfigurationDialog();
				dialog.pack();
				dialog.open();
			}
		});
		// An initialization error is reported, but the view is still returned, so its tab opens
		// even when loading failed.
		addScreen(adminMenu, Messages.getString("BackOfficeWindow.mailTemplates"), () -> { //$NON-NLS-1$
			MailTemplateConfigurationView view = new MailTemplateConfigurationView();
			try {
				view.initialize();
			} catch (Exception ex) {
				POSMessageDialog.showError(this, ex.getMessage(), ex);
			}
			return view;
		});
		adminMenu.add(new PosAction(Messages.getString("BackOfficeWindow.plugins")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				showPlugins();
			}
		});
		adminMenu.add(new PosAction(Messages.getString("BackOfficeWindow.scheduleJob")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				scheduleJob();
			}
		});
		adminMenu.add(new PosAction(Messages.getString("BackOfficeWindow.userRole")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				addUserRole();
			}
		});
		// Item order in each menu follows these add calls, so the dashboard is the explorer menu's
		// first item.
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.dashboard"), DashboardExplorer::new); //$NON-NLS-1$
		adminMenu.add(new CloudSyncAction(true));
		// The cloud sync view is given the user captured at construction. As with mail templates,
		// an initialization error still leaves the tab open.
		addScreen(adminMenu, Messages.getString("BackOfficeWindow.salesforceSync"), () -> { //$NON-NLS-1$
			com.telvelix.config.ui.CloudSyncConfigurationView view = new com.telvelix.config.ui.CloudSyncConfigurationView(currentUser);
			try {
				view.initialize();
			} catch (Exception ex) {
				POSMessageDialog.showError(this, ex.getMessage(), ex);
			}
			return view;
		});
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.reportGroups"), ReportGroupExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.customTransactions"), CustomTransactionExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.payoutReasons"), PayoutReasonExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.taxes"), com.telvelix.bo.ui.explorer.TaxTab::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.menuShifts"), com.telvelix.bo.ui.explorer.MenuShiftExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.services"), com.telvelix.bo.ui.explorer.ServiceExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.giftCards"), com.telvelix.bo.ui.explorer.GiftCardExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.menuPages"), com.telvelix.bo.ui.menudesigner.MenuPageDesigner2::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.priceTables"), com.telvelix.bo.ui.explorer.PriceTableExplorer::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.priceLists"), com.telvelix.bo.ui.explorer.PriceListBrowser::new); //$NON-NLS-1$
		addScreen(explorerMenu, Messages.getString("BackOfficeWindow.receiptConfiguration"), com.telvelix.bo.ui.explorer.ReceiptConfigurationExplorer::new); //$NON-NLS-1$
		addScreen(reportMenu, Messages.getString("BackOfficeWindow.discountReport"), com.telvelix.report.DiscountReportView::new); //$NON-NLS-1$
		backOfficeMenuBar.add(adminMenu);
		backOfficeMenuBar.add(explorerMenu);
		backOfficeMenuBar.add(reportMenu);
		backOfficeMenuBar.add(floorPlanMenu);
		helpMenu.add(new PosAction(Messages.getString("BackOfficeWindow.about")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				new com.telvelix.ui.dialog.AboutDialog().open();
			}
		});
		helpMenu.add(new com.telvelix.bo.actions.UpdateChangesAction());
		backOfficeMenuBar.add(helpMenu);
		setJMenuBar(backOfficeMenuBar);
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		// With no logged-in user, the status bar shows an empty name.
		statusBar.setUserInfo(currentUser == null ? "" : currentUser.getFullName()); //$NON-NLS-1$
		setSize(PosUIManager.getSize(1000, 680));
		setLocationRelativeTo(Application.getPosWindow());
		// Closing calls the overridden dispose, which clears the shared instance, so reopening
		// builds a new window.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * The back office of the user logged in; made on first use, when each plugin adds its menus.
	 */
	public static synchronized BackOfficeWindow getInstance() {
		// Plugins run once per instance, right after construction and inside the lock, so they see
		// all built-in menus and can add to them.
		if (instance == null) {
			instance = new BackOfficeWindow();
			for (FloreantPlugin plugin : ExtensionManager.getPlugins()) {
				plugin.initBackoffice(instance);
			}
		}
		return instance;
	}

	/**
	 * Closes the back office (on logout).
	 */
	public static synchronized void closeInstance() {
		// dispose clears the field itself, so no reset is needed here.
		if (instance != null) {
			instance.dispose();
		}
	}

	@Override
	public void dispose() {
		// The field is cleared only if this window is the current instance, so disposing an older
		// window cannot drop a newer one.
		synchronized (BackOfficeWindow.class) {
			if (instance == this) {
				instance = null;
			}
		}
		super.dispose();
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public JMenuBar getBackOfficeMenuBar() {
		return backOfficeMenuBar;
	}

	public JMenu getAdminMenu() {
		return adminMenu;
	}

	public JMenu getExplorerMenu() {
		return explorerMenu;
	}

	public JMenu getReportMenu() {
		return reportMenu;
	}

	public JMenu getFloorPlanMenu() {
		return floorPlanMenu;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	/**
	 * The installed plugins with their licences, where each is activated.
	 */
	public JMenu getHelpMenu() {
		return helpMenu;
	}

	private void showPlugins() {
		List<AbstractFloreantPlugin> plugins = new ArrayList<>();
		// Only plugins of the AbstractFloreantPlugin type are listed. With none, a message is
		// shown instead of the dialog.
		for (FloreantPlugin plugin : ExtensionManager.getPlugins(AbstractFloreantPlugin.class)) {
			plugins.add((AbstractFloreantPlugin) plugin);
		}
		if (plugins.isEmpty()) {
			POSMessageDialog.showMessage(this, Messages.getString("BackOfficeWindow.noPlugins")); //$NON-NLS-1$
			return;
		}
		new PluginsDialog(plugins, this, TerminalUtil.getSystemUID()).open();
	}

	/**
	 * Enters a scheduled job (005's job editor) and stores it active; the cron manager then
	 * schedules it with the other stored jobs.
	 */
	private void scheduleJob() {
		com.telvelix.ui.model.CronJobSchedulerForm form = new com.telvelix.ui.model.CronJobSchedulerForm();
		com.telvelix.ui.dialog.BeanEditorDialog dialog = new com.telvelix.ui.dialog.BeanEditorDialog(this, form);
		dialog.open();
		// Nothing is stored when the editor is cancelled.
		if (dialog.isCanceled()) {
			return;
		}
		com.telvelix.model.CronJob job = form.getBean();
		// The job is set active before saving whatever the form held, and the scheduler is started
		// only after the save returned.
		job.setActive(true);
		com.telvelix.model.dao.CronJobDAO.getInstance().saveOrUpdate(job);
		com.telvelix.extension.cronjob.OroCronJobManager.getInstance().startScheduler();
	}

	/**
	 * Gives a person (a root user, picked from a list) another role, entered in 005's role editor,
	 * which stores it as a user linked to the root user.
	 */
	private void addUserRole() {
		List<User> rootUsers = new ArrayList<>();
		for (Object user : com.telvelix.model.dao.UserDAO.getInstance().findAll()) {
			// Only users with no parent that are not deleted are offered. The combo box shows each
			// one by its toString.
			if (((User) user).getParentUser() == null && !((User) user).isDeleted()) {
				rootUsers.add((User) user);
			}
		}
		javax.swing.JComboBox<User> userBox = new javax.swing.JComboBox<>(rootUsers.toArray(new User[0]));
		// Both OK and a non-null selection are needed. An empty user list leaves the selection
		// null, so nothing happens.
		if (javax.swing.JOptionPane.showConfirmDialog(this, userBox, Messages.getString("BackOfficeWindow.userRole"), //$NON-NLS-1$
				javax.swing.JOptionPane.OK_CANCEL_OPTION) != javax.swing.JOptionPane.OK_OPTION || userBox.getSelectedItem() == null) {
			return;
		}
		// Here the new user gets only its parent and the active flag. The editor dialog's result
		// is not checked afterwards.
		User role = new User();
		role.setParentUser((User) userBox.getSelectedItem());
		role.setActive(true);
		new com.telvelix.ui.dialog.BeanEditorDialog(this, new com.telvelix.ui.model.UserRoleForm(role)).open();
	}

	/**
	 * A menu item that opens the screen as a tab (made on first opening), or selects its tab.
	 */
	private void addScreen(JMenu menu, String title, Supplier<? extends JComponent> screen) {
		// The title is also the key that showTab uses, so two screens with the same title share
		// one tab.
		menu.add(new PosAction(title) {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				showTab(title, screen);
			}
		});
	}

	/**
	 * A configuration page of store settings: it is given the store, and its save button stores the
	 * store after the page has put its settings on it.
	 */
	private void addStoreConfigurationView(JMenu menu, String title, java.util.function.Function<com.telvelix.model.Store, ? extends ConfigurationView> view) {
		// A one-element array lets the building lambda record the store it handed to the page, so
		// the save lambda saves that same object.
		com.telvelix.model.Store[] pageStore = new com.telvelix.model.Store[1];
		// The store is read only when the tab is first built. Because showTab reuses the tab, each
		// later save writes back that same store object.
		addConfigurationView(menu, title, () -> view.apply(pageStore[0] = com.telvelix.model.util.DataProvider.get().getStore()), () -> {
			com.telvelix.model.dao.StoreDAO.getInstance().saveOrUpdate(pageStore[0]);
			// The refresh comes only after the DAO save returned. A failing save skips it and
			// lands in the save button's error handler.
			com.telvelix.model.util.DataProvider.get().refreshStore();
		});
	}

	private void addConfigurationView(JMenu menu, String title, Supplier<? extends ConfigurationView> view) {
		// Pages that store their own settings need no step after saving.
		addConfigurationView(menu, title, view, () -> {
		});
	}

	/**
	 * A menu item that opens a configuration page as a tab: loaded when opened, stored by its save
	 * button (then afterSave runs).
	 */
	private void addConfigurationView(JMenu menu, String title, Supplier<? extends ConfigurationView> view, Runnable afterSave) {
		// The page is built inside the supplier, so the view is constructed and initialized only
		// when its tab first opens.
		addScreen(menu, title, () -> {
			ConfigurationView configurationView = view.get();
			JPanel page = new JPanel(new BorderLayout());
			page.add(configurationView, BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			PosButton saveButton = new PosButton(POSConstants.SAVE);
			saveButton.addActionListener(e -> {
				try {
					// afterSave and the saved message run only when save returns true. An
					// exception from save or afterSave shows an error instead.
					if (configurationView.save()) {
						afterSave.run();
						POSMessageDialog.showMessage(this, Messages.getString("BackOfficeWindow.saved")); //$NON-NLS-1$
					}
				} catch (Exception ex) {
					POSMessageDialog.showError(this, ex.getMessage(), ex);
				}
			});
			buttonPanel.add(saveButton);
			page.add(buttonPanel, BorderLayout.SOUTH);
			// Initialization runs after the save button is wired. A failure is reported, but the
			// page is still returned and shown.
			try {
				configurationView.initialize();
			} catch (Exception ex) {
				POSMessageDialog.showError(this, ex.getMessage(), ex);
			}
			return page;
		});
	}

	/**
	 * Shows the tab of this title, made by the screen supplier if it is not open.
	 */
	public void showTab(String title, Supplier<? extends JComponent> screen) {
		// Tabs are found by title, and indexOfTab returns -1 when none matches.
		int index = tabbedPane.indexOfTab(title);
		if (index == -1) {
			tabbedPane.addTab(title, screen.get());
			// The new tab is the last one, because addTab appends.
			index = tabbedPane.getTabCount() - 1;
		}
		tabbedPane.setSelectedIndex(index);
		// Explorer views reload their data each time their tab is shown, the first time included.
		if (tabbedPane.getComponentAt(index) instanceof com.telvelix.bo.ui.explorer.ExplorerView) {
			((com.telvelix.bo.ui.explorer.ExplorerView) tabbedPane.getComponentAt(index)).initData();
		}
	}
}
