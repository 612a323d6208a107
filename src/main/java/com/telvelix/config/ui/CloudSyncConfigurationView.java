/*
 * Builds a settings tab that edits cloud-sync credentials for two remote services, keeps them on
 * the Store entity, and lists sync processes in a table whose button cells start a sync or reset
 * its last-sync time. The credential fields stay disabled until an administrator secret key is
 * entered through isCorrectSuperPassword, which both Edit toggles and the member sync use.
 * initialize loads the current Store into the fields and builds nine table rows; the row index of
 * a clicked cell picks the case in doPerformBtnAction and doSetSyncDate, so the row order in
 * updateProcessTableModel must match those switches. Each Store save refreshes DataProvider before
 * and after StoreDAO.saveOrUpdate, and the table is rebuilt from the stored sync-time properties
 * after an action finishes. Static helpers prepare unsynced ticket items and transactions for the
 * upload dialog, replacing returned or voided items with in-memory refund transactions.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.config.AppConfig;
import com.telvelix.model.Gratuity;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.YellowDogStore;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.SFSyncDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.YellowDogStoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.PosTransactionService;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.DateSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.UploadSfTicketsDialog;
import com.telvelix.util.AESencrp;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.ixbedex.salesforce.sync.EmployeeSyncable;
import com.ixbedex.salesforce.sync.ItemSyncable;
import com.ixbedex.salesforce.sync.MemberSyncable;
import com.ixbedex.salesforce.sync.SFAuth;
import com.ixbedex.salesforce.sync.SFDateUtil;
import com.ixbedex.salesforce.sync.SalesAreaSyncable;
import com.ixbedex.salesforce.sync.SyncDialog;
import com.ixbedex.salesforce.sync.UpdateItemCostSync;
import com.ixbedex.salesforce.sync.UpdateItemCountSync;
import com.ixbedex.salesforce.sync.YellowDogSyncable;
import com.ixbedex.yellowDog.YellowDogUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.hibernate.StaleStateException;

/**
 * Tab in the configuration screen; save() does nothing because every change is written at once by
 * this panel's own Save, Edit and table buttons.
 */
public class CloudSyncConfigurationView extends ConfigurationView {

	/**
	 * Tab title returned by getName.
	 */
	public static final String CONFIG_TAB_CLOUD_SYNC = "Cloud Sync"; //$NON-NLS-1$

	/**
	 * The Salesforce fields below hold plain text while editing; the password, security token and
	 * client secret are encrypted only when doSaveSyncConfig writes them to the Store.
	 */
	private POSTextField tfUsername;
	private JTable tableCloudProcess;
	private CloudProcessDataModel tableModel;
	private JPasswordField tfPassword;

	private JPasswordField tfSecurityToken;
	private POSTextField tfLoginUrl;
	private POSTextField tfClientId;
	private JPasswordField tfClientSecret;

	private JPanel topConfigPanel;
	/**
	 * Raw sync-time strings in SF date format, cached by updateProcessTableModel so that
	 * doSetSyncDate can start its date dialog at the stored value; they are reloaded from the
	 * Store each time the table is rebuilt.
	 */
	private String memberSyncTime;

	private String itemSyncTime;
	private String paymentSyncTime;
	private String employeeSyncTime;
	private String salesAreaSyncTime;
	private String updateItemSyncTime;
	private String updateItemCountSyncTime;
	/**
	 * Used as the Preferences key under which doImportConfigInfo remembers the folder of the last
	 * imported file.
	 */
	private String LAST_USED_FOLDER = ""; //$NON-NLS-1$

	private JCheckBox cbDebug;

	private POSTextField tfOrgName;

	private JTextField tfYellowDogClientId;

	private JTextField tfYellowDogUsername;

	private JPasswordField tfYellowDogPassword;

	private JTextField tfYellowDogsTokenUrl;

	private JTextField tfYellowDogsFetchUrl;

	/**
	 * User written to action history, passed to the upload dialog and to refund transactions; it
	 * stays null when the no-argument constructor is used.
	 */
	private User currentUser;

	public CloudSyncConfigurationView(User currentUser) {
		// Runs the no-argument constructor first so every component exists before the user is
		// assigned.
		this();
		this.currentUser = currentUser;
	}

	public CloudSyncConfigurationView() {
		setLayout(new MigLayout("fill, hidemode 3,ins 0", "[grow]", "[][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Only builds the components; initialize must still run to fill them from the Store.
		initComponents();
	}

	/**
	 * Builds the Salesforce panel, the YellowDog panel and the process table, and leaves every
	 * credential field disabled until an Edit toggle is passed with an administrator key.
	 */
	private void initComponents() {

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("fill, hidemode 3", "[grow]", "[][]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		JScrollPane mainScrollPane = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mainScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		mainScrollPane.setBorder(null);
		add(mainScrollPane, "grow"); //$NON-NLS-1$

		// SF Config Panel/////////////////////////

		JLabel lblOrg = new JLabel(Messages.getString("CloudSyncConfigurationView.1")); //$NON-NLS-1$
		tfOrgName = new POSTextField();
		JLabel lblUsername = new JLabel(Messages.getString("CloudSyncConfigurationView.5")); //$NON-NLS-1$
		tfUsername = new POSTextField();

		JLabel lblPassword = new JLabel(Messages.getString("CloudSyncConfigurationView.6")); //$NON-NLS-1$
		tfPassword = new JPasswordField();

		JLabel lblSecurityToken = new JLabel(Messages.getString("CloudSyncConfigurationView.7")); //$NON-NLS-1$
		tfSecurityToken = new JPasswordField();

		JLabel lblLoginUrl = new JLabel(Messages.getString("CloudSyncConfigurationView.8")); //$NON-NLS-1$
		tfLoginUrl = new POSTextField();

		JLabel lblClientId = new JLabel(Messages.getString("CloudSyncConfigurationView.9")); //$NON-NLS-1$
		tfClientId = new POSTextField(10);

		JLabel lblClientSecret = new JLabel(Messages.getString("CloudSyncConfigurationView.10")); //$NON-NLS-1$
		tfClientSecret = new JPasswordField(10);

		JButton btnTest = new JButton(Messages.getString("CloudSyncConfigurationView.11")); //$NON-NLS-1$
		btnTest.addActionListener(ev -> {
			// Tests the values now in the fields, so unsaved edits can be tried before saving.
			doCheckSFConfigConnection();
		});

		JButton btnRefresh = new JButton(Messages.getString("CloudSyncConfigurationView.12")); //$NON-NLS-1$
		btnRefresh.addActionListener(ev -> {
			try {
				// Reloads both credential panels from the Store, dropping any unsaved edits in the
				// fields.
				initSalesForceConfigData();
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
			}
		});

		JButton btnSave = new JButton(Messages.getString("CloudSyncConfigurationView.13")); //$NON-NLS-1$
		btnSave.addActionListener(e -> {
			doSaveSyncConfig();
		});

		JToggleButton btnSFConfigEdit = new JToggleButton(POSConstants.EDIT);

		btnSFConfigEdit.addActionListener(e -> {
			// The toggle's own selected state decides whether the fields are unlocked or locked
			// again.
			doEditSyncConfigField(btnSFConfigEdit);
		});

		JButton btnImport = new JButton(Messages.getString("CloudSyncConfigurationView.14")); //$NON-NLS-1$
		btnImport.addActionListener(ev -> {
			try {
				// Only fills the fields from a file; nothing reaches the Store until Save is
				// pressed.
				doImportConfigInfo();
			} catch (Exception e) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
			}
		});

		// Kept as a field so that setConfigPanelVisible can hide both credential panels in one
		// call.
		topConfigPanel = new JPanel(new MigLayout("ins 0,fillx, hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JPanel topSFConfigPanel = new JPanel(new MigLayout("ins 0,fillx, hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		topSFConfigPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CloudSyncConfigurationView.4"))); //$NON-NLS-1$

		topSFConfigPanel.add(lblOrg, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfOrgName, "grow,span, wrap"); //$NON-NLS-1$
		topSFConfigPanel.add(lblUsername, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfUsername, "grow,span, wrap"); //$NON-NLS-1$

		topSFConfigPanel.add(lblPassword, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfPassword, "grow,span, wrap"); //$NON-NLS-1$

		topSFConfigPanel.add(lblSecurityToken, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfSecurityToken, "grow,span, wrap"); //$NON-NLS-1$

		topSFConfigPanel.add(lblLoginUrl, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfLoginUrl, "grow,span, wrap"); //$NON-NLS-1$

		topSFConfigPanel.add(lblClientId, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfClientId, "grow,span, wrap"); //$NON-NLS-1$

		topSFConfigPanel.add(lblClientSecret, "trailing"); //$NON-NLS-1$
		topSFConfigPanel.add(tfClientSecret, "grow,span, wrap"); //$NON-NLS-1$

		// skip 1 leaves the label column empty, and split 5 puts this button and the next four
		// into a single right-aligned cell of fixed width.
		topSFConfigPanel.add(btnSFConfigEdit, "skip 1,w 100!, align right, split 5"); //$NON-NLS-1$
		topSFConfigPanel.add(btnImport, "w 100!"); //$NON-NLS-1$
		topSFConfigPanel.add(btnTest, "w 100!"); //$NON-NLS-1$
		topSFConfigPanel.add(btnRefresh, "w 100!"); //$NON-NLS-1$

		topSFConfigPanel.add(btnSave, "w 100!"); //$NON-NLS-1$
		
		JLabel lblYellowDogClientId = new JLabel(Messages.getString("YellowDogConfigurationView.0")); //$NON-NLS-1$
		tfYellowDogClientId = new JTextField();
		
		JLabel lblYellowDogUsername = new JLabel(Messages.getString("YellowDogConfigurationView.1")); //$NON-NLS-1$
		tfYellowDogUsername = new JTextField();
		
		JLabel lblYellowDogClientSecret = new JLabel(Messages.getString("YellowDogConfigurationView.2")); //$NON-NLS-1$
		tfYellowDogPassword = new JPasswordField();
		
		JLabel lblYellowDogsTokenUrl = new JLabel(Messages.getString("YellowDogConfigurationView.3")); //$NON-NLS-1$
		tfYellowDogsTokenUrl = new JTextField();
		
		JLabel lblYellowDogsFetchUrl = new JLabel(Messages.getString("YellowDogConfigurationView.4")); //$NON-NLS-1$
		tfYellowDogsFetchUrl = new JTextField();
		
		// Its listener is attached further down, after the table is built.
		JButton btnYellowDogConfSave = new JButton(Messages.getString("CloudSyncConfigurationView.13")); //$NON-NLS-1$
		
		JToggleButton btnYellowDogConfEdit = new JToggleButton(POSConstants.EDIT);

		btnYellowDogConfEdit.addActionListener(e -> {
			// Same unlock flow as the Salesforce toggle, but acting on the YellowDog fields.
			doEditYellowDogConfFiel(btnYellowDogConfEdit);
		});
		
		JPanel topYDConfigPanel = new JPanel(new MigLayout("ins 0,fillx, hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		topYDConfigPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CloudSyncConfigurationView.16"))); //$NON-NLS-1$

		topYDConfigPanel.add(lblYellowDogClientId, "newline, alignx trailing"); //$NON-NLS-1$
		topYDConfigPanel.add(tfYellowDogClientId, "growx, wrap"); //$NON-NLS-1$
		
		topYDConfigPanel.add(lblYellowDogUsername, "alignx trailing"); //$NON-NLS-1$
		topYDConfigPanel.add(tfYellowDogUsername, "growx, wrap"); //$NON-NLS-1$
		
		topYDConfigPanel.add(lblYellowDogClientSecret, "alignx trailing"); //$NON-NLS-1$
		topYDConfigPanel.add(tfYellowDogPassword, "growx, wrap"); //$NON-NLS-1$
		
		topYDConfigPanel.add(lblYellowDogsTokenUrl, "alignx trailing"); //$NON-NLS-1$
		topYDConfigPanel.add(tfYellowDogsTokenUrl, "growx, wrap"); //$NON-NLS-1$
		
		topYDConfigPanel.add(lblYellowDogsFetchUrl, "alignx trailing"); //$NON-NLS-1$
		topYDConfigPanel.add(tfYellowDogsFetchUrl, "growx, wrap"); //$NON-NLS-1$
		
		topYDConfigPanel.add(btnYellowDogConfEdit, "skip 1,w 100!, align right, split"); //$NON-NLS-1$
		topYDConfigPanel.add(btnYellowDogConfSave, "skip 1,w 100!, align right, split"); //$NON-NLS-1$

		/////////////////////### TOP Panel ###////////////////////////////////

		topConfigPanel.add(topSFConfigPanel, "growx,wrap,span 2"); //$NON-NLS-1$
		topConfigPanel.add(topYDConfigPanel, "growx,span 2"); //$NON-NLS-1$
		mainPanel.add(topConfigPanel, "gap bottom 10,grow, wrap"); //$NON-NLS-1$

		JPanel drawerConfigPanel = new JPanel(new MigLayout("ins 0,fill", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Process table: column 0 name, 1 last sync time, 2 set-time button, 3 sync button, as
		// laid out by CloudProcessDataModel.
		tableCloudProcess = new JTable();
		tableCloudProcess.setDefaultRenderer(Object.class, new PosTableRenderer());
		tableCloudProcess.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableModel = new CloudProcessDataModel();
		tableCloudProcess.setModel(tableModel);

		btnYellowDogConfSave.addActionListener(e -> doSaveYellowDogStore());
		
		// ButtonColumn fires this action on a sync-cell click; doPerformBtnAction reads the action
		// command as the row index.
		AbstractAction actionSyncBtn = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doPerformBtnAction(e);
			}
		};

		// Shows a button in column 3 only for rows whose showSyncBtn is true and returns no
		// component for the others; passing false for isSelected keeps the button from taking the
		// row selection colour.
		ButtonColumn buttonColumn = new ButtonColumn(tableCloudProcess, actionSyncBtn, 3) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				CloudProcess process = tableModel.getRowData(row);
				if (process.getShowSyncBtn()) {
					return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
				}
				return null;
			}
		};
		JButton syncButton = new JButton();
		// Both matte borders use the table background with 2-pixel top and bottom and 10-pixel
		// side margins, so the button looks inset inside its cell; border1 is used when the cell
		// is unselected and border2 when it has focus.
		MatteBorder selectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, tableCloudProcess.getBackground());
		MatteBorder unselectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, tableCloudProcess.getBackground());
		Border border1 = new CompoundBorder(selectedBorder, syncButton.getBorder());
		Border border2 = new CompoundBorder(unselectedBorder, syncButton.getBorder());
		buttonColumn.setUnselectedBorder(border1);
		buttonColumn.setFocusBorder(border2);

		// Unlike the sync action, this one reads the selected table row and not the action
		// command.
		AbstractAction actionSetDateBtn = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSetSyncDate();
			}
		};
		// Renders the set-date button in column 2 only for rows whose showTimeSetBtn is true; rows
		// 7 and 8 are built with false and show nothing there.
		ButtonColumn btnSetDateCol = new ButtonColumn(tableCloudProcess, actionSetDateBtn, 2) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				CloudProcess process = tableModel.getRowData(row);
				if (process.getShowTimeSetBtn()) {
					return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
				}
				return null;
			}
		};
		btnSetDateCol.setUnselectedBorder(border1);
		btnSetDateCol.setFocusBorder(border2);
		
		// Both credential panels start locked; only the Edit toggles unlock them, and only after
		// an administrator key is accepted.
		doUpdateYellowDogConfField(false);
		doUpdateSyncConfigField(false);

		// Has to come after setModel, since resizeColumnWidth walks the model's four columns.
		tableCloudProcess.setRowHeight(PosUIManager.getSize(30));
		resizeColumnWidth(tableCloudProcess);

		JScrollPane scrollPane = new JScrollPane(tableCloudProcess);
		scrollPane.setPreferredSize(PosUIManager.getSize(0, 300));
		drawerConfigPanel.add(scrollPane, "gaptop 5,grow,wrap"); //$NON-NLS-1$

		cbDebug = new JCheckBox(Messages.getString("CloudSyncConfigurationView.33")); //$NON-NLS-1$
		// Each change writes the flag straight to AppConfig; no Save is needed.
		cbDebug.addItemListener(e -> doEnabledDebug());
		drawerConfigPanel.add(cbDebug);
		mainPanel.add(drawerConfigPanel, "grow," + "wrap"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Turns all five YellowDog fields on or off together; the Save button itself is never
	 * disabled.
	 */
	private void doUpdateYellowDogConfField(boolean enable) {
		tfYellowDogClientId.setEnabled(enable);
		tfYellowDogUsername.setEnabled(enable);
		tfYellowDogPassword.setEnabled(enable);
		tfYellowDogsTokenUrl.setEnabled(enable);
		tfYellowDogsFetchUrl.setEnabled(enable);
	}

	/**
	 * Turns the seven Salesforce fields on or off together; the action buttons keep their state.
	 */
	private void doUpdateSyncConfigField(boolean enable) {
		tfOrgName.setEnabled(enable);
		tfUsername.setEnabled(enable);
		tfPassword.setEnabled(enable);
		tfSecurityToken.setEnabled(enable);
		tfLoginUrl.setEnabled(enable);
		tfClientId.setEnabled(enable);
		tfClientSecret.setEnabled(enable);

	}

	/**
	 * When the toggle is switched on it asks for the administrator key; a cancelled or rejected
	 * key turns the toggle back off and keeps the fields locked. Switching the toggle off always
	 * locks the fields again.
	 */
	private void doEditYellowDogConfFiel(JToggleButton btnYellowDogConfEdit) {
		try {
			if (btnYellowDogConfEdit.isSelected()) {
				boolean correctSuperPassword = isCorrectSuperPassword();
				if (correctSuperPassword) {
					doUpdateYellowDogConfField(true);
				} else {
					btnYellowDogConfEdit.setSelected(false);
					doUpdateYellowDogConfField(false);
				}
			} else {
				btnYellowDogConfEdit.setSelected(false);
				doUpdateYellowDogConfField(false);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Same logic as the YellowDog toggle: unlock only after isCorrectSuperPassword returns true,
	 * otherwise reset the toggle and keep the fields disabled.
	 */
	private void doEditSyncConfigField(JToggleButton btnSFConfigEdit) {
		try {
			boolean selected = btnSFConfigEdit.isSelected();

			if (selected) {
				boolean correctSuperPassword = isCorrectSuperPassword();
				if (correctSuperPassword) {
					doUpdateSyncConfigField(true);
				} else {
					btnSFConfigEdit.setSelected(false);
					doUpdateSyncConfigField(false);
				}
			} else {
				btnSFConfigEdit.setSelected(false);
				doUpdateSyncConfigField(false);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
	
	/**
	 * Copies the remote store list into the local table keyed by id: a store with a new id is
	 * saved as is, and a store with a known id has its name, code, on-hand flag, revenue centre,
	 * notes and created date overwritten and then updated. A null list skips the loop, but the
	 * history entry and the success message still follow.
	 */
	protected void doFatchYellowDogStore() {
		List<YellowDogStore> yellowDogStores = YellowDogUtil.getYellowDogStore();
		
		YellowDogStoreDAO instance = YellowDogStoreDAO.getInstance();

		if (yellowDogStores != null) {
			for (YellowDogStore yellowDogStore : yellowDogStores) {
				YellowDogStore dogStore = instance.get(yellowDogStore.getId());
				if (dogStore == null) {
					instance.save(yellowDogStore);
				} else {
					dogStore.setName(yellowDogStore.getName());
					dogStore.setCode(yellowDogStore.getCode());
					dogStore.setNoOnHand(yellowDogStore.isNoOnHand());
					dogStore.setRevenueCenter(yellowDogStore.getRevenueCenter());
					dogStore.setNotes(yellowDogStore.getNotes());
					dogStore.setCreated(yellowDogStore.getCreated());

					instance.update(dogStore);
				}

			}
		}
		
		// Logged after the loop whether or not any stores came back.
		ActionHistoryDAO.saveHistory(currentUser, null, null, Messages.getString("CloudSyncConfigurationView.19"), "");
		POSMessageDialog.showMessage(Messages.getString("YellowDogConfigurationView.9")); //$NON-NLS-1$
	}

	/**
	 * Writes the five YellowDog fields onto the freshly loaded Store without any checks, so empty
	 * fields are saved as empty text, then reloads so other screens see the change.
	 */
	private void doSaveYellowDogStore() {
		try {
			// Reloads first so the edits are applied to the latest Store and not to a stale cached
			// copy.
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();

			store.setClientId(tfYellowDogClientId.getText());
			store.setClientPassword(String.valueOf(tfYellowDogPassword.getPassword()));
			store.setYellowDogUserName(tfYellowDogUsername.getText());
			store.setYellowDogsTokenUrl(tfYellowDogsTokenUrl.getText());
			store.setYellowDogsFetchUrl(tfYellowDogsFetchUrl.getText());
			
			StoreDAO.getInstance().saveOrUpdate(store);

			DataProvider.get().refreshStore();

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Yellowdog configuration successfully updated.");
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Sets preferred widths from getColumnWidth by index; a table with more than four columns
	 * would throw IndexOutOfBoundsException. For example column 0 gets 200 and column 3 gets 80.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();

		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth(getColumnWidth().get(column));
		}
	}

	/**
	 * Widths in column order: process name 200, sync time 70, set-date button 70, sync button 80.
	 */
	private List<Integer> getColumnWidth() {
		List<Integer> columnWidth = new ArrayList<Integer>();
		columnWidth.add(200);
		columnWidth.add(70);
		columnWidth.add(70);
		columnWidth.add(80);
		return columnWidth;
	}

	/**
	 * Reads the Store once and uses it for both credential panels and for the table, then marks
	 * the view initialized before the debug checkbox is set.
	 */
	@Override
	public void initialize() throws Exception {
		Store store = DataProvider.get().getStore();

		initSalesForceConfigData(store);
		initYellowDogConfigData(store);

		updateProcessTableModel(store);
		setInitialized(true);
		// Selecting the checkbox here fires its item listener, which writes the same true value
		// back to AppConfig.
		doSelectedDebug();
	}

	@Override
	public boolean save() throws Exception {
		return true;
	}

	private void doEnabledDebug() {
		AppConfig.put("salesforce.debug.enabled", cbDebug.isSelected()); //$NON-NLS-1$
	}

	/**
	 * Only ever selects the box; it never clears a box already checked in this view.
	 */
	private void doSelectedDebug() {
		boolean debugEnabled = AppConfig.getBoolean("salesforce.debug.enabled", false); //$NON-NLS-1$
		if (debugEnabled) {
			cbDebug.setSelected(true);
		}
	}

	/**
	 * Variant used after an action; it takes the Store that DataProvider holds at that moment,
	 * which the writers have just refreshed.
	 */
	private void updateProcessTableModel() throws Exception {
		Store store = DataProvider.get().getStore();
		updateProcessTableModel(store);
	}

	/**
	 * Rebuilds all nine rows from the stored sync times and refreshes the cached time fields. The
	 * list order is the row index that the switch cases in doPerformBtnAction (0-8) and
	 * doSetSyncDate (0-6) depend on, so reordering rows also changes which action a button runs.
	 */
	private void updateProcessTableModel(Store store) throws Exception {
		List<CloudProcess> cloudProcessList = new ArrayList<>();

		memberSyncTime = store.getProperty("salesforce.memberSyncTime"); //$NON-NLS-1$
		itemSyncTime = store.getProperty("salesforce.itemSyncTime"); //$NON-NLS-1$
		paymentSyncTime = store.getProperty("salesforce.paymentSyncTime"); //$NON-NLS-1$
		employeeSyncTime = store.getProperty("salesforce.employeeSyncTime"); //$NON-NLS-1$
		salesAreaSyncTime = store.getProperty("salesforce.salesAreaSyncTime"); //$NON-NLS-1$
		updateItemSyncTime = store.getProperty("salesforce.updateItemSyncTime"); //$NON-NLS-1$
		updateItemCountSyncTime = store.getProperty("salesforce.updateItemCountSyncTime"); //$NON-NLS-1$
		
		// Read with a default so that a missing property goes through formatSyncTime as an empty
		// value and is shown blank.
		String ydItemSyncTime = store.getProperty("yd.itemSyncTime", ""); 
		
		CloudProcess chargeItemsProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.34"), formatSyncTime(itemSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.35")); //$NON-NLS-1$
		CloudProcess uploadTicketsProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.36"), formatSyncTime(paymentSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.37")); //$NON-NLS-1$
		CloudProcess employeeSyncProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.38"), formatSyncTime(employeeSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.35")); //$NON-NLS-1$
		CloudProcess memberSyncProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.40"), formatSyncTime(memberSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.35")); //$NON-NLS-1$

		CloudProcess salesAreaSyncProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.42"), formatSyncTime(salesAreaSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.35")); //$NON-NLS-1$
		CloudProcess updateItemsProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.44"), formatSyncTime(updateItemSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.37")); //$NON-NLS-1$
		CloudProcess updateItemsCountProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.18"), formatSyncTime(updateItemCountSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.37")); //$NON-NLS-1$

		// The last two rows pass FALSE for showTimeSetBtn, so no set-date button is drawn for
		// them; the fetch row has no stored time and always shows blank.
		CloudProcess yellowDogConfigProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.17"), formatSyncTime(ydItemSyncTime), true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.37"), Boolean.FALSE); //$NON-NLS-1$
		
		CloudProcess yellowDogFetchStoreProcess = new CloudProcess(Messages.getString("CloudSyncConfigurationView.15"), "", true, //$NON-NLS-1$
				Messages.getString("CloudSyncConfigurationView.35"), Boolean.FALSE); //$NON-NLS-1$

		cloudProcessList.add(chargeItemsProcess);
		cloudProcessList.add(uploadTicketsProcess);
		cloudProcessList.add(employeeSyncProcess);
		cloudProcessList.add(memberSyncProcess);
		cloudProcessList.add(salesAreaSyncProcess);
		cloudProcessList.add(updateItemsProcess);
		cloudProcessList.add(updateItemsCountProcess);
		cloudProcessList.add(yellowDogConfigProcess);
		cloudProcessList.add(yellowDogFetchStoreProcess);

		tableModel.setRows(cloudProcessList);
	}

	/**
	 * Returns null or empty input unchanged; anything else is parsed as an SF-format date and
	 * reformatted for display. Input that does not parse makes the exception propagate, so the
	 * table rebuild fails.
	 */
	private String formatSyncTime(String syncTime) throws Exception {
		String parseSyncTime = syncTime;
		if (StringUtils.isNotEmpty(syncTime)) {
			Date parseBySFDate = SFDateUtil.parseBySFDate(syncTime);
			parseSyncTime = DateUtil.formatFullDateAndTimeAsString(parseBySFDate);
		}

		return parseSyncTime;
	}

	public void setConfigPanelVisible(boolean isVisible) {
		topConfigPanel.setVisible(isVisible);
	}

	/**
	 * Despite its name, it reloads both the Salesforce and the YellowDog panels from the current
	 * Store.
	 */
	public void initSalesForceConfigData() throws Exception {
		Store store = DataProvider.get().getStore();

		initSalesForceConfigData(store);
		initYellowDogConfigData(store);
	}

	/**
	 * Fills the Salesforce fields from store properties. The org name falls back to the
	 * sf.packageName entry in AppConfig when the store has none. Each secret is passed through
	 * AESencrp.decrypt only when it is stored non-empty; when it is empty, the field keeps
	 * whatever text it already had.
	 */
	public void initSalesForceConfigData(Store store) throws Exception {
		String orgName = store.getProperty("salesforce.org.name"); //$NON-NLS-1$
		if (StringUtils.isEmpty(orgName)) {
			orgName = AppConfig.getConfig().getProperty("sf.packageName"); //$NON-NLS-1$
		}
		tfOrgName.setText(orgName);

		tfUsername.setText(store.getProperty("salesforce.username")); //$NON-NLS-1$
		String password = store.getProperty("salesforce.password"); //$NON-NLS-1$
		String securityToken = store.getProperty("salesforce.securityToken"); //$NON-NLS-1$
		tfLoginUrl.setText(store.getProperty("salesforce.loginurl")); //$NON-NLS-1$
		tfClientId.setText(store.getProperty("salesforce.clientId")); //$NON-NLS-1$
		String clientSecret = store.getProperty("salesforce.clientSecret"); //$NON-NLS-1$

		if (StringUtils.isNotEmpty(password)) {
			password = AESencrp.decrypt(password);
			tfPassword.setText(password);
		}
		if (StringUtils.isNotEmpty(securityToken)) {
			securityToken = AESencrp.decrypt(securityToken);
			tfSecurityToken.setText(securityToken);
		}
		if (StringUtils.isNotEmpty(clientSecret)) {
			clientSecret = AESencrp.decrypt(clientSecret);
			tfClientSecret.setText(clientSecret);
		}
	}
	
	/**
	 * Copies the five YellowDog values straight from the Store getters into the fields, with no
	 * decryption step.
	 */
	public void initYellowDogConfigData(Store store) throws Exception {
		
		tfYellowDogClientId.setText(store.getClientId());
		tfYellowDogUsername.setText(store.getYellowDogUserName());
		tfYellowDogPassword.setText(store.getClientPassword());
		tfYellowDogsTokenUrl.setText(store.getYellowDogsTokenUrl());
		tfYellowDogsFetchUrl.setText(store.getYellowDogsFetchUrl());
		
	}

	/**
	 * One table row: display name, formatted sync time, the sync button's label and whether the
	 * sync and set-date buttons are shown.
	 */
	private class CloudProcess {
		private String processName;
		private String syncTime;
		private Boolean showSyncBtn;
		private boolean showTimeSetBtn;
		private String btnText;

		/**
		 * Shorthand that shows the set-date button.
		 */
		public CloudProcess(String processName, String syncTime, Boolean showSyncBtn, String btnText) {
			this(processName, syncTime, showSyncBtn, btnText, true);
		}

		/**
		 * showTimeSetBtn is auto-unboxed into a primitive, so passing null here throws
		 * NullPointerException.
		 */
		public CloudProcess(String processName, String syncTime, Boolean showSyncBtn, String btnText, Boolean showTimeSetBtn) {
			this.processName = processName;
			setSyncTime(syncTime);
			this.showSyncBtn = showSyncBtn;
			this.btnText = btnText;
			this.showTimeSetBtn = showTimeSetBtn;
		}

		public String getProcessName() {
			return processName;
		}

		public Boolean getShowSyncBtn() {
			return showSyncBtn;
		}

		public boolean getShowTimeSetBtn() {
			return showTimeSetBtn;
		}

		public String getBtnText() {
			return btnText;
		}

		public String getSyncTime() {
			return syncTime;
		}

		public void setSyncTime(String syncTime) {
			this.syncTime = syncTime;
		}

		/**
		 * The same label for every row; the renderer decides whether the button is actually drawn.
		 */
		public String getTimeSetBtn() {
			return Messages.getString("CloudSyncConfigurationView.46"); //$NON-NLS-1$
		}
	}

	/**
	 * Fixed four-column model over a list of CloudProcess rows; setRows replaces the whole list on
	 * each rebuild.
	 */
	private class CloudProcessDataModel extends ListTableModel<CloudProcess> {

		public CloudProcessDataModel() {
			super(new String[] { //
					Messages.getString("CloudSyncConfigurationView.47"), //$NON-NLS-1$
					Messages.getString("CloudSyncConfigurationView.48"), //$NON-NLS-1$
					Messages.getString("CloudSyncConfigurationView.49"), //$NON-NLS-1$
					Messages.getString("CloudSyncConfigurationView.0") }); //$NON-NLS-1$
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		/**
		 * Column 3 returns the button label only when showSyncBtn is true; otherwise, like any
		 * other column index, it falls out of the switch and returns null.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			CloudProcess process = getRows().get(rowIndex);

			switch (columnIndex) {
				case 0:
					return process.getProcessName();
				case 1:
					return process.getSyncTime();
				case 2:
					return process.getTimeSetBtn();
				case 3:
					if (process.getShowSyncBtn()) {
						return process.getBtnText();
					}
			}
			return null;
		}

		/**
		 * Columns 2 and 3 must be editable so that the ButtonColumn editors receive the clicks;
		 * the other columns are read-only.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 2 || columnIndex == 3) {
				return true;
			}
			return false;
		}
	}

	@Override
	public String getName() {
		return CONFIG_TAB_CLOUD_SYNC;
	}

	/**
	 * Checks six fields in a fixed order and stops with a message at the first empty one; the org
	 * name is not required. It then encrypts the secrets with AESencrp, stores all values as Store
	 * properties and saves.
	 */
	private void doSaveSyncConfig() {
		try {
			String orgName = tfOrgName.getText();
			String username = tfUsername.getText();
			String password = new String(tfPassword.getPassword());
			String securityToken = new String(tfSecurityToken.getPassword());
			String loginUrl = tfLoginUrl.getText();
			String clientId = tfClientId.getText();
			String clientSecret = new String(tfClientSecret.getPassword());

			if (StringUtils.isEmpty(username)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.51")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.52")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(securityToken)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.53")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(loginUrl)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.54")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(clientId)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.55")); //$NON-NLS-1$
				return;
			}

			if (StringUtils.isEmpty(clientSecret)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.56")); //$NON-NLS-1$
				return;
			}
			// Refreshing before writing puts the properties onto the latest Store, so other
			// properties saved meanwhile are not overwritten with old values.
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();

			store.addProperty("salesforce.org.name", orgName); //$NON-NLS-1$
			store.addProperty("salesforce.username", username); //$NON-NLS-1$
			store.addProperty("salesforce.loginurl", loginUrl); //$NON-NLS-1$
			store.addProperty("salesforce.clientId", clientId); //$NON-NLS-1$

			if (StringUtils.isNotEmpty(password)) {
				String encryptedPassword = AESencrp.encrypt(password);
				store.addProperty("salesforce.password", encryptedPassword); //$NON-NLS-1$
			}
			if (StringUtils.isNotEmpty(securityToken)) {
				String encryptedSecurityToken = AESencrp.encrypt(securityToken);
				store.addProperty("salesforce.securityToken", encryptedSecurityToken); //$NON-NLS-1$
			}

			if (StringUtils.isNotEmpty(clientSecret)) {
				String encryptedClientSecret = AESencrp.encrypt(clientSecret);
				store.addProperty("salesforce.clientSecret", encryptedClientSecret); //$NON-NLS-1$
			}

			StoreDAO.getInstance().saveOrUpdate(store);

			DataProvider.get().refreshStore();

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.57")); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Validates the fields the same way save does, then tries a live login with the current,
	 * possibly unsaved, values. Any HTTP status other than 200 is reported as a failure, and
	 * exceptions such as network errors show their message.
	 */
	public void doCheckSFConfigConnection() {
		try {
			String username = tfUsername.getText();
			String password = tfPassword.getText();
			String securityToken = tfSecurityToken.getText();
			String loginUrl = tfLoginUrl.getText();
			String clientId = tfClientId.getText();
			String clientsSecret = tfClientSecret.getText();

			if (StringUtils.isEmpty(username)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.58")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.59")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(securityToken)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.60")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(loginUrl)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.61")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(clientId)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.62")); //$NON-NLS-1$
				return;
			}
			if (StringUtils.isEmpty(clientsSecret)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.63")); //$NON-NLS-1$
				return;
			}

			HttpResponse loginResponse = SFAuth.getLoginResponse(username, password, securityToken, loginUrl, clientId, clientsSecret);

			int statusCode = loginResponse.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.64")); //$NON-NLS-1$
				return;
			}
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.65")); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * The clicked row picks the action: 0 items, 1 ticket upload, 2 employees, 3 members, 4 sales
	 * areas, 5 item cost, 6 item count, 7 YellowDog ticket items, 8 YellowDog store fetch. Each
	 * sync object gets its dialog through setSyncView before the dialog opens.
	 */
	private void doPerformBtnAction(ActionEvent e) {
		try {
			int row = Integer.parseInt(e.getActionCommand());
			switch (row) {
				case 0:
					ItemSyncable itemSyncable = new ItemSyncable();

					String message = Messages.getString("CloudSyncConfigurationView.20"); //$NON-NLS-1$
					SyncDialog dialog = new SyncDialog(itemSyncable, message);
					itemSyncable.setSyncView(dialog);
					dialog.pack();
					dialog.open();

					break;

				case 1:

					doOpenTicketUploadDialog();
					break;
				case 2:
					EmployeeSyncable employeeSyncable = new EmployeeSyncable();

					String employeeMessage = Messages.getString("CloudSyncConfigurationView.21"); //$NON-NLS-1$
					SyncDialog employeeSyncDialog = new SyncDialog(employeeSyncable, employeeMessage);
					employeeSyncable.setSyncView(employeeSyncDialog);
					employeeSyncDialog.pack();
					employeeSyncDialog.open();
					break;

				case 3:
					doMemberSyncable();
					break;

				case 4:

					SalesAreaSyncable salesAreaSync = new SalesAreaSyncable();

					String areaSyncMessage = Messages.getString("CloudSyncConfigurationView.23"); //$NON-NLS-1$
					SyncDialog salesAreaSyncDialog = new SyncDialog(salesAreaSync, areaSyncMessage);
					salesAreaSync.setSyncView(salesAreaSyncDialog);
					salesAreaSyncDialog.pack();
					salesAreaSyncDialog.open();
					break;
				case 5:
					doUpdateItem();
					break;
				case 6:
					doUpdateItemCount();
					break;
				case 7:
					doYDSyncTicketItem();
					break;
				case 8:
					doFatchYellowDogStore();
					break;
			}

			// Rebuilds the rows so new sync times show up; it is skipped when an action throws,
			// because control jumps to the catch.
			updateProcessTableModel();
		} catch (Exception x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * Needs two steps before the member sync runs: the user must choose the first option of the
	 * confirm dialog and then enter an administrator key. A closed dialog gives a null option and
	 * does nothing.
	 */
	private void doMemberSyncable() {
		String message = Messages.getString("CloudSyncConfigurationView.27"); //$NON-NLS-1$
		String option = POSMessageDialog.showOptionDialog(this, message, Messages.getString("CloudSyncConfigurationView.28"), //$NON-NLS-1$
				Messages.getString("UpdateManager.85"), Messages.getString("UpdateManager.86")); //$NON-NLS-1$ //$NON-NLS-2$

		if (option != null && option.equals(Messages.getString("UpdateManager.85"))) { //$NON-NLS-1$
			boolean correctSuperPassword = isCorrectSuperPassword();
			if (!correctSuperPassword) {
				return;
			}

			MemberSyncable memberSyncable = new MemberSyncable();

			String memberMessage = Messages.getString("CloudSyncConfigurationView.22"); //$NON-NLS-1$
			SyncDialog memberSyncDialog = new SyncDialog(memberSyncable, memberMessage);
			memberSyncable.setSyncView(memberSyncDialog);
			memberSyncDialog.pack();
			memberSyncDialog.open();
		}
	}

	/**
	 * Shows a password field inside a confirm dialog and returns true only when OK is pressed with
	 * a non-empty key that belongs to a user who is an administrator. Cancel returns false with no
	 * message; an empty or unknown key shows an error first.
	 */
	private boolean isCorrectSuperPassword() {
		JPasswordField tfPassword = new JPasswordField(20);

		int option1 = JOptionPane.showConfirmDialog(this, tfPassword, Messages.getString("UploadSfTicketsDialog.14"), //$NON-NLS-1$
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (option1 == JOptionPane.OK_OPTION) {
			String password = new String(tfPassword.getPassword());

			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showError(Messages.getString("CloudSyncConfigurationView.30")); //$NON-NLS-1$
				return false;
			}

			User user = UserDAO.getInstance().findUserBySecretKey(password);

			if (user != null && user.isAdministrator()) {
				return true;
			} else {
				POSMessageDialog.showError(Messages.getString("DatabaseConfigurationView.2")); //$NON-NLS-1$
				return false;
			}
		}

		return false;
	}

	/**
	 * Stamps the YellowDog sync time only when the sync dialog was not cancelled.
	 */
	protected void doYDSyncTicketItem() {
		boolean doYellowDogSyncable = doYellowDogSyncable();
		if(!doYellowDogSyncable) {
			return;
		}
		doUpdateYDTicketItemSyncTime();
		POSMessageDialog.showMessage(Messages.getString("YellowDogUtil.2"));
	}

	/**
	 * Runs the ticket sync in a modal dialog and reports whether the user cancelled it.
	 */
	private boolean doYellowDogSyncable() {
		
		YellowDogSyncable stageTicket =new YellowDogSyncable();
		SyncDialog dialog = new SyncDialog(stageTicket, Messages.getString("YellowDogConfigurationView.8"),
				Messages.getString("CloudSyncConfigurationView.24"));
		stageTicket.setSyncView(dialog);
		dialog.pack();
		dialog.open();
		
		if (dialog.isCanceled()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Uses the database server timestamp rather than the local clock, formatted the way
	 * formatSyncTime parses it, so the row shows the new time after the rebuild.
	 */
	private void doUpdateYDTicketItemSyncTime() {
		
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();

			Date serverTimestamp = StoreDAO.getServerTimestamp();
			String currentTimeInGmt = SFDateUtil.formatDateAsSFFormat(serverTimestamp);

			store.addProperty("yd.itemSyncTime", currentTimeInGmt);

			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads unsynced ticket items, gratuities and transactions, filters the items for returns and
	 * voids, and opens the upload dialog on one mixed list.
	 */
	private void doOpenTicketUploadDialog() {
		List<TicketItem> unsyncedTicketItems = SFSyncDAO.getInstance().findUnsyncedItems();
		List<Gratuity> unsyncedGratuities = SFSyncDAO.getInstance().findUnsyncedGratuities();
		List<PosTransaction> unsyncedTransactions = SFSyncDAO.getInstance().findUnsyncedTransactions();

		Set<String> refundDates = new HashSet<>();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		for (PosTransaction posTransaction : unsyncedTransactions) {
			if (posTransaction instanceof RefundTransaction) {
				refundDates.add(dateFormat.format(posTransaction.getTransactionTime()));
			}
		}

		// Changes both lists in place, removing items and possibly appending refund transactions,
		// so it has to run before they are merged below.
		filterReturnedItems(unsyncedTicketItems, unsyncedTransactions, currentUser);

		List<Object> unsyncedItems = new ArrayList<>();
		unsyncedItems.addAll(unsyncedTicketItems);
		unsyncedItems.addAll(unsyncedGratuities);
		unsyncedItems.addAll(unsyncedTransactions);

		UploadSfTicketsDialog paymentDialog = new UploadSfTicketsDialog(currentUser, unsyncedItems);

		paymentDialog.openFullScreen();
	}

	/**
	 * Walks the unsynced items. A voided item that was not returned is dropped and marked
	 * cloud-synced in the database, and a failed update is ignored. A voided item that was
	 * returned, or a non-voided item whose isItemReturned is true, is dropped after
	 * hasRefundedTransactionForItem makes sure a refund transaction exists. For example, a
	 * returned item on a ticket with no refund in the list is removed and one in-memory refund is
	 * appended.
	 */
	public static void filterReturnedItems(List<TicketItem> unsyncedTicketItems, List<PosTransaction> unsyncedTransactions, User currentUser) {
		for (Iterator<TicketItem> iterator = unsyncedTicketItems.iterator(); iterator.hasNext();) {
			TicketItem ticketItem = iterator.next();

			boolean remove = false;

			if (ticketItem.isVoided()) {
				if (!ticketItem.isReturned()) {
					iterator.remove();

					try {
						ticketItem.setCloudSynced(true);
						TicketItemDAO.getInstance().update(ticketItem);

					} catch (Exception x) {

					}
					continue;
				}

				// hasRefundedTransactionForItem returns true on every path, so every item that
				// reaches this call is removed.
				remove = hasRefundedTransactionForItem(ticketItem, unsyncedTransactions,currentUser);

				if (remove) {
					iterator.remove();
				}
				continue;

			}

			if (ticketItem.isItemReturned()) {
				remove = hasRefundedTransactionForItem(ticketItem, unsyncedTransactions,currentUser);
				if (remove) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Removes every voided item; when its ticket's due amount is exactly 0.0, it appends a
	 * member-account transaction tagged even_exchange with the item id and timed at the item's
	 * creation. Items that are not voided stay as they are.
	 */
	public static void createEvenExchangeData(List<TicketItem> unsyncedTicketItems, List<PosTransaction> unsyncedTransactions) {
		for (Iterator<TicketItem> iterator = unsyncedTicketItems.iterator(); iterator.hasNext();) {
			TicketItem ticketItem = iterator.next();
			if (ticketItem.isVoided()) {
				iterator.remove();

				Ticket ticket = ticketItem.getTicket();
				if (ticket.getDueAmount().doubleValue() == 0.0) {
					PosTransaction posTransaction = PaymentType.MEMBER_ACCOUNT.createTransaction();
					posTransaction.setTicket(ticket);
					posTransaction.setTransactionTime(ticketItem.getCreateDate());
					posTransaction.addProperty("even_exchange", "true");
					posTransaction.addProperty("item_id", ticketItem.getId());
					unsyncedTransactions.add(posTransaction);
				}
			}
		}
	}

	/**
	 * Runs the item-cost update in a dialog; a cancel returns with no message, and the
	 * hasSyncError flag on the sync object picks the success or the error message.
	 */
	private void doUpdateItem() {
		try {

			UpdateItemCostSync updateItems = new UpdateItemCostSync();

			SyncDialog updateItemsSyncDialog = new SyncDialog(updateItems, Messages.getString("CloudSyncConfigurationView.25"));
			updateItems.setSyncView(updateItemsSyncDialog);
			updateItemsSyncDialog.pack();
			updateItemsSyncDialog.open();
			if (updateItemsSyncDialog.isCanceled())
				return;
			if (!updateItems.hasSyncError) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.66")); //$NON-NLS-1$
			} else {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.67")); //$NON-NLS-1$
			}
		} catch (StaleStateException x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Same flow as doUpdateItem, using the item-count sync and its own success message.
	 */
	private void doUpdateItemCount() {
		try {

			UpdateItemCountSync updateItemsCount = new UpdateItemCountSync();

			SyncDialog updateItemsSyncDialog = new SyncDialog(updateItemsCount, Messages.getString("CloudSyncConfigurationView.26"));
			updateItemsCount.setSyncView(updateItemsSyncDialog);
			updateItemsSyncDialog.pack();
			updateItemsSyncDialog.open();
			if (updateItemsSyncDialog.isCanceled())
				return;
			if (!updateItemsCount.hasSyncError) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.3")); //$NON-NLS-1$
			} else {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.67")); //$NON-NLS-1$
			}
		} catch (StaleStateException x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Opens a date dialog for the selected row, rows 0 to 6, seeded from the cached stored time or
	 * left empty when none is stored. Clearing the date stores an empty value, which the table
	 * then shows blank. Cancelling returns before the table is rebuilt, and rows 7 and 8 have no
	 * case, so they only rebuild the table.
	 */
	private void doSetSyncDate() {
		try {
			int row = tableCloudProcess.getSelectedRow();
			if (row < 0) {
				return;
			}
			switch (row) {
				case 0:
					Date sfDate = StringUtils.isNotEmpty(itemSyncTime) ? SFDateUtil.parseBySFDate(itemSyncTime) : null;
					DateSelectionDialog itemSynTimeSelDialog = new DateSelectionDialog(sfDate);
					itemSynTimeSelDialog.setClearDateVisible(true);
					itemSynTimeSelDialog.setTitle(VersionInfo.getAppName());
					itemSynTimeSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					itemSynTimeSelDialog.setSize(PosUIManager.getSize(350, 250));
					itemSynTimeSelDialog.open();
					if (itemSynTimeSelDialog.isCanceled()) {
						return;
					}
					Date selectedDate = itemSynTimeSelDialog.getSelectedDate();

					String dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}
					// Writes in SF format so that formatSyncTime and the cached fields can parse
					// the value back.
					doUpdateSyncTime("salesforce.itemSyncTime", dateOfSync); //$NON-NLS-1$
					break;
				case 1:
					sfDate = StringUtils.isNotEmpty(paymentSyncTime) ? SFDateUtil.parseBySFDate(paymentSyncTime) : null;
					DateSelectionDialog paymentSyncDialog = new DateSelectionDialog(sfDate);
					paymentSyncDialog.setClearDateVisible(true);
					paymentSyncDialog.setTitle(VersionInfo.getAppName());
					paymentSyncDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					paymentSyncDialog.setSize(PosUIManager.getSize(350, 250));
					paymentSyncDialog.open();
					if (paymentSyncDialog.isCanceled()) {
						return;
					}
					selectedDate = paymentSyncDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}
					doUpdateSyncTime("salesforce.paymentSyncTime", dateOfSync); //$NON-NLS-1$
					break;
				case 2:
					sfDate = StringUtils.isNotEmpty(employeeSyncTime) ? SFDateUtil.parseBySFDate(employeeSyncTime) : null;
					DateSelectionDialog employeeSelDialog = new DateSelectionDialog(sfDate);
					employeeSelDialog.setClearDateVisible(true);
					employeeSelDialog.setTitle(VersionInfo.getAppName());
					employeeSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					employeeSelDialog.setSize(PosUIManager.getSize(350, 250));
					employeeSelDialog.open();
					if (employeeSelDialog.isCanceled()) {
						return;
					}
					selectedDate = employeeSelDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}
					doUpdateSyncTime("salesforce.employeeSyncTime", dateOfSync); //$NON-NLS-1$
					break;
				case 3:
					sfDate = StringUtils.isNotEmpty(memberSyncTime) ? SFDateUtil.parseBySFDate(memberSyncTime) : null;
					DateSelectionDialog memberSelDialog = new DateSelectionDialog(sfDate);
					memberSelDialog.setClearDateVisible(true);
					memberSelDialog.setTitle(VersionInfo.getAppName());
					memberSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					memberSelDialog.setSize(PosUIManager.getSize(350, 250));
					memberSelDialog.open();
					if (memberSelDialog.isCanceled()) {
						return;
					}
					selectedDate = memberSelDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}
					doUpdateSyncTime("salesforce.memberSyncTime", dateOfSync); //$NON-NLS-1$
					break;

				case 4:
					sfDate = StringUtils.isNotEmpty(salesAreaSyncTime) ? SFDateUtil.parseBySFDate(salesAreaSyncTime) : null;
					DateSelectionDialog salesAreaSelDialog = new DateSelectionDialog(sfDate);
					salesAreaSelDialog.setClearDateVisible(true);
					salesAreaSelDialog.setTitle(VersionInfo.getAppName());
					salesAreaSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					salesAreaSelDialog.setSize(PosUIManager.getSize(350, 250));
					salesAreaSelDialog.open();
					if (salesAreaSelDialog.isCanceled()) {
						return;
					}
					selectedDate = salesAreaSelDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}
					doUpdateSyncTime("salesforce.salesAreaSyncTime", dateOfSync); //$NON-NLS-1$
					break;
				case 5:
					sfDate = StringUtils.isNotEmpty(updateItemSyncTime) ? SFDateUtil.parseBySFDate(updateItemSyncTime) : null;
					DateSelectionDialog updateItemDateSelDialog = new DateSelectionDialog(sfDate);
					updateItemDateSelDialog.setClearDateVisible(true);
					updateItemDateSelDialog.setTitle(VersionInfo.getAppName());
					updateItemDateSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					updateItemDateSelDialog.setSize(PosUIManager.getSize(350, 250));
					updateItemDateSelDialog.open();
					if (updateItemDateSelDialog.isCanceled()) {
						return;
					}
					selectedDate = updateItemDateSelDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}

					doUpdateSyncTime("salesforce.updateItemSyncTime", dateOfSync); //$NON-NLS-1$
					break;
				case 6:
					sfDate = StringUtils.isNotEmpty(updateItemCountSyncTime) ? SFDateUtil.parseBySFDate(updateItemCountSyncTime) : null;
					DateSelectionDialog updateItemCountDateSelDialog = new DateSelectionDialog(sfDate);
					updateItemCountDateSelDialog.setClearDateVisible(true);
					updateItemCountDateSelDialog.setTitle(VersionInfo.getAppName());
					updateItemCountDateSelDialog.setCaption(Messages.getString("CloudSyncConfigurationView.68")); //$NON-NLS-1$
					updateItemCountDateSelDialog.setSize(PosUIManager.getSize(350, 300));
					updateItemCountDateSelDialog.open();
					if (updateItemCountDateSelDialog.isCanceled()) {
						return;
					}
					selectedDate = updateItemCountDateSelDialog.getSelectedDate();

					dateOfSync = "";
					if (selectedDate != null) {
						dateOfSync = SFDateUtil.formatDateAsSFFormat(selectedDate);
					}

					doUpdateSyncTime("salesforce.updateItemCountSyncTime", dateOfSync); //$NON-NLS-1$
					break;

			}
			updateProcessTableModel();
		} catch (Exception x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * Writes any one sync-time property given by key, despite the parameter name, refreshing the
	 * Store before and after; exceptions are caught and not reported.
	 */
	private void doUpdateSyncTime(String salesforceItemSyncTimeConstant, String dateOfSync) {
		try {
			DataProvider.get().refreshStore();
			Store store = DataProvider.get().getStore();

			store.addProperty(salesforceItemSyncTimeConstant, dateOfSync);

			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a properties file with the keys org, username, password, securityToken, loginurl,
	 * clientid and clientsecret into the fields; a missing key leaves its field null. The folder
	 * of the chosen file is remembered in a Preferences node named after this class, and the
	 * stream is closed in finally.
	 */
	private void doImportConfigInfo() throws Exception {
		FileInputStream inputStream = null;
		try {
			Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
			JFileChooser fileChooser = new JFileChooser(prefs.get(LAST_USED_FOLDER, new File(".").getAbsolutePath())); //$NON-NLS-1$

			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setFileFilter(new FileNameExtensionFilter("*.txt", "txt")); //$NON-NLS-1$ //$NON-NLS-2$

			int returnVal = fileChooser.showOpenDialog(this);

			if (returnVal == JFileChooser.CANCEL_OPTION) {
				return;
			}

			prefs.put(LAST_USED_FOLDER, fileChooser.getSelectedFile().getParent());

			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile == null) {
				return;
			}
			Properties prop = new Properties();
			inputStream = new FileInputStream(selectedFile);
			prop.load(inputStream);

			String orgName = prop.getProperty("org"); //$NON-NLS-1$
			String username = prop.getProperty("username"); //$NON-NLS-1$
			String password = prop.getProperty("password"); //$NON-NLS-1$
			String securityToken = prop.getProperty("securityToken"); //$NON-NLS-1$
			String loginurl = prop.getProperty("loginurl"); //$NON-NLS-1$
			String clientid = prop.getProperty("clientid"); //$NON-NLS-1$
			String clientSecret = prop.getProperty("clientsecret"); //$NON-NLS-1$

			tfOrgName.setText(orgName);
			tfUsername.setText(username);
			tfLoginUrl.setText(loginurl);
			tfClientId.setText(clientid);
			tfPassword.setText(password);
			tfSecurityToken.setText(securityToken);
			tfClientSecret.setText(clientSecret);

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudSyncConfigurationView.89")); //$NON-NLS-1$

		} catch (Exception e) {
			throw e;
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Collects refund transactions whose ticket id matches the item's ticket. When none is found,
	 * it appends one in-memory refund to the list it was given, so later items on the same ticket
	 * find it and no second refund is added. It returns true on every path.
	 */
	private static boolean hasRefundedTransactionForItem(TicketItem item, List<PosTransaction> posTransactions, User currentUser) {
		List<PosTransaction> refundTicketTrans = new ArrayList<>();
		for (PosTransaction posTransaction : posTransactions) {
			if (posTransaction instanceof RefundTransaction) {

				if (posTransaction.getTicketId().equals(item.getTicket().getId())) {
					refundTicketTrans.add(posTransaction);
				}
			}
		}
		if (refundTicketTrans.isEmpty()) {
			posTransactions.add(doCreateInMemoryRefundTx(item,currentUser));
		}
		return true;
	}

	/**
	 * Builds a zero-amount refund for the item's ticket, timed at the item's creation and carrying
	 * its sync-error flag; nothing in this method saves it. The payment type falls back to member
	 * account when the service leaves it null.
	 */
	public static RefundTransaction doCreateInMemoryRefundTx(TicketItem ticketItem, User currentUser) {
		RefundTransaction refundTransaction = PosTransactionService.getInstance().createRefundTransaction(ticketItem.getTicket(), null, 0.0, false, currentUser);
		refundTransaction.setTransactionTime(ticketItem.getCreateDate());
		refundTransaction.setHasSyncError(ticketItem.isHasSyncError());
		if (refundTransaction.getPaymentType() == null) {
			refundTransaction.setPaymentType(PaymentType.MEMBER_ACCOUNT);
		}
		return refundTransaction;
	}
}
