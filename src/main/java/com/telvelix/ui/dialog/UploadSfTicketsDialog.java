/*
 * Shows records that still need uploading to the remote sync service: ticket items, gratuities and
 * transactions. Each calendar day gets its own tab, and from here the operator can upload records
 * one at a time, per tab or in batches. The constructor builds the UI and then calls updateData.
 * That method sorts items by ticket id, drops voided tickets, buckets each record under its day in
 * ticketMap (newest day first) and builds one TicketListPanel per day, which it remembers in
 * ticketMapKeys. Toolbar actions work on the selected tab's selected row and flag edited records
 * so the renderer tints them. Most actions also persist the change through a DAO and write an
 * action-history entry.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.UploadPaymentSyncableAction;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.clubmember.ClubMemberSelectionPane;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.Gratuity;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.MultiSelectComboBox;
import com.telvelix.swing.MultiSelectionOverflowCombobox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TitledView;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.ixbedex.salesforce.sync.PaymentSyncable;
import com.ixbedex.salesforce.sync.SFResetAction;
import com.ixbedex.salesforce.sync.SFUtil;
import com.ixbedex.salesforce.sync.SyncDialog;
import com.ixbedex.salesforce.sync.SyncErrorInfoDialogNew;
import com.ixbedex.salesforce.sync.SyncErrorItemsInfoDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UploadSfTicketsDialog extends POSDialog {
	/**
	 * Shared month/day/year formatter used for the tab titles built in updateData and returned by
	 * getDateFormat.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	JTabbedPane tabbedPane;
	private JLabel lblNumberOfItem;
	/**
	 * The full record list handed to the constructor. updateData sorts it in place, and
	 * doSetMember and doSetEmployee scan all of it, not just the current tab, to update every
	 * record of the edited ticket.
	 */
	private List<Object> items;
	private PosButton btnUploadAll = new PosButton(Messages.getString("UploadPaymentDialog.0")); //$NON-NLS-1$
	private PosButton btnUploadTen = new PosButton(Messages.getString("UploadSfTicketsDialog.5")); //$NON-NLS-1$
	/**
	 * Id of the menu item named "Gratuity". It is looked up on the first gratuity and then reused
	 * for every later gratuity.
	 */
	private String gratuityItemId;
	private User currentUser;
	private JTextField tfSearchField;
	private MultiSelectComboBox<OrderType> cbOrderTypes;
	/**
	 * Day buckets keyed by a date truncated to midnight, ordered newest first by the reversed
	 * comparator. Each value holds the non-voided records of that day, so a search filters a copy
	 * while the bucket keeps the full day.
	 */
	private TreeMap<Date, List<Object>> ticketMap;
	/**
	 * Maps each tab panel back to its day key, so doSearch can find the unfiltered bucket behind
	 * the selected tab.
	 */
	private Map<TicketListPanel, Date> ticketMapKeys;
	private PosButton btnSyncErrLog;

	/**
	 * Opens as a modal dialog over the focused window. initComponents must run first because
	 * updateData fills the tabbedPane it creates.
	 */
	public UploadSfTicketsDialog(User currentUser, List<Object> items) {
		super(POSUtil.getFocusedWindow(), Messages.getString("UploadSfTicketsDialog.0"), true); //$NON-NLS-1$
		this.currentUser = currentUser;
		this.items = items;
		initComponents();
		updateData();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));

		TitledView titledView = new TitledView(Messages.getString("UploadPaymentDialog.1")); //$NON-NLS-1$
		JPanel titleContentPane = titledView.getContentPane();
		titleContentPane.setLayout(new MigLayout());
		tfSearchField = new JTextField(30);
		// Pressing Enter in the field and clicking the search button run the same filter. The
		// filter only applies to the tab that is currently selected.
		tfSearchField.addActionListener(event -> doSearch(tfSearchField.getText()));
		JButton btnSearch = new JButton(Messages.getString("UploadSfTicketsDialog.1")); //$NON-NLS-1$
		btnSearch.addActionListener(event -> doSearch(tfSearchField.getText()));
		JButton btnClearSearch = new JButton(Messages.getString("UploadSfTicketsDialog.2")); //$NON-NLS-1$
		btnClearSearch.addActionListener(event -> doClearSearch());
		// The order-type filter is filled once here, so order types added later appear only after
		// the dialog is reopened.
		cbOrderTypes = new MultiSelectionOverflowCombobox<OrderType>();
		cbOrderTypes.setItems(OrderTypeDAO.getInstance().findAll());

		titleContentPane.add(new JLabel(Messages.getString("UploadSfTicketsDialog.3")), "grow");
		titleContentPane.add(tfSearchField, "grow");
		titleContentPane.add(cbOrderTypes, "grow");
		titleContentPane.add(btnSearch, "grow");
		titleContentPane.add(btnClearSearch, "grow, wrap");

		add(titledView, BorderLayout.NORTH);

		tabbedPane = new JTabbedPane();
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		JPanel centerLayout = new JPanel(new MigLayout("fill, ins 10"));
		centerLayout.add(tabbedPane, "grow, wrap");
		lblNumberOfItem = new JLabel();
		centerLayout.add(lblNumberOfItem, "right, split 3");

		add(centerLayout, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new MigLayout("fillx, hidemode 3")); //$NON-NLS-1$

		PosButton btnSetSynced = new PosButton(Messages.getString("UploadPaymentDialog.6")); //$NON-NLS-1$
		PosButton btnSetMenuItem = new PosButton(Messages.getString("UploadPaymentDialog.7")); //$NON-NLS-1$
		PosButton btnSetMember = new PosButton(Messages.getString("UploadPaymentDialog.8")); //$NON-NLS-1$
		PosButton btnSetGratuity = new PosButton(Messages.getString("UploadPaymentDialog.9")); //$NON-NLS-1$
		PosButton btnSetGratuityAmount = new PosButton(Messages.getString("UploadPaymentDialog.56")); //$NON-NLS-1$
		PosButton btnSetEmployee = new PosButton(Messages.getString("UploadPaymentDialog.10")); //$NON-NLS-1$

		btnSetSynced.addActionListener(ev -> doMarkAsSynced());
		btnSetMenuItem.addActionListener(ev -> doSetMenuItem());
		btnSetMember.addActionListener(ev -> doSetMember());
		btnSetGratuity.addActionListener(ev -> doSetGratuity());
		btnSetGratuityAmount.addActionListener(ev -> doSetGratuityAmount());
		btnSetEmployee.addActionListener(ev -> doSetEmployee());

		PosButton cancelButton = new PosButton(POSConstants.CLOSE);
		btnSyncErrLog = new PosButton(Messages.getString("UploadPaymentDialog.12")); //$NON-NLS-1$
		// This call has to come after btnSyncErrLog is created, because it sets that button's
		// colour and text from the current error count.
		hasUnsyncedErrorItems();
		PosButton btnSetDate = new PosButton(Messages.getString("UploadPaymentDialog.13")); //$NON-NLS-1$
		PosButton btnReset = new PosButton(Messages.getString("UploadPaymentDialog.23")); //$NON-NLS-1$
		PosButton btnSyncErrorNew = new PosButton(Messages.getString("UploadSfTicketsDialog.11"));//$NON-NLS-1$

		cancelButton.addActionListener(e -> doClose());
		btnSyncErrLog.addActionListener(ev -> doShowSyncErrLog());

		btnUploadAll.addActionListener(ev -> doUploadAll());
		btnUploadTen.addActionListener(ev -> doUploadMultipleItems());
		btnSetDate.addActionListener(ev -> doUpdateDateOfSelectedItem());
		btnReset.addActionListener(e -> doReset(e));
		btnSyncErrorNew.addActionListener(e -> showNewSyncErrorLog());
		bottomPanel.add(btnSyncErrorNew, "left");
		bottomPanel.add(btnSyncErrLog, "left");
		bottomPanel.add(btnSetSynced, "center, split 7");
		bottomPanel.add(btnSetMenuItem);
		bottomPanel.add(btnSetMember);
		bottomPanel.add(btnSetGratuity);
		bottomPanel.add(btnSetGratuityAmount);
		bottomPanel.add(btnSetEmployee);
		bottomPanel.add(btnSetDate);
		bottomPanel.add(btnReset, "right, split 5");
		// The batch upload button is shown only when the store setting enables it. Otherwise
		// doUploadMultipleItems has no way to be triggered.
		if (DataProvider.get().getStore().isEnableMultiUploadButton())
			bottomPanel.add(btnUploadTen);
		bottomPanel.add(cancelButton);

		add(bottomPanel, BorderLayout.SOUTH);
	}

	private void showNewSyncErrorLog() {
		SyncErrorInfoDialogNew dialogNew = new SyncErrorInfoDialogNew();
		dialogNew.openFullScreen();
	}

	/**
	 * Rebuilds every tab from items. Old tabs are removed, and ticketMap and ticketMapKeys are
	 * recreated, so any search filter or per-tab state is discarded.
	 */
	public void updateData() {
		try {
			tabbedPane.removeAll();

			// Reversing the natural order puts later days first. A key for day 5 sorts before a
			// key for day 3, so the first tab is the most recent day.
			ticketMap = new TreeMap<Date, List<Object>>(new Comparator<Date>() {
				@Override
				public int compare(Date o1, Date o2) {
					return o2.compareTo(o1);
				}
			});

			try {
				//sort object according to Ticket Id
				Collections.sort(items, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						Ticket ticket = getTicket(o1);
						Ticket ticket2 = getTicket(o2);
						if (ticket == null || ticket2 == null)
							return 0;
						if (ticket.getId() != null && ticket2.getId() != null)
							return ticket.getId().compareTo(ticket2.getId());

						return 0;
					}
				});
			}
			catch (Exception e) {
				//continue if object sub sort failed
			}

			//Map tickets
			for (Object object : items) {
				Ticket ticket = getTicket(object);
				// Records without a ticket and records belonging to a voided ticket never reach
				// ticketMap, so they get no tab and no row.
				if (ticket == null || ticket.isVoided()) {
					//skip voided tickets
					continue;
				}
				Date createDate = ticket.getCreateDate();
				// Refunds are grouped by their own transaction time instead of the ticket's
				// creation date, so a refund made days after the sale lands on the day it was
				// made.
				if (object instanceof RefundTransaction) {
					createDate = ((RefundTransaction) object).getTransactionTime();
				}

				//Set date time to zero to group tickets according to date
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(createDate);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.AM_PM, 0);

				createDate = calendar.getTime();

				List<Object> list = ticketMap.get(createDate);
				if (list == null) {
					list = new ArrayList<>();
					ticketMap.put(createDate, list);
				}
				// Gratuities get the gratuity menu item id stamped onto their ticket before
				// display, which is what column 6 of ItemModel shows for them.
				if (object instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) object;
					updateGratuityItem(gratuity);
				}
				list.add(object);
			}

			//Sort table according to ticket date
			Set<Date> keySet = ticketMap.keySet();
			ticketMapKeys = new HashMap<TicketListPanel, Date>();
			for (Date key : keySet) {
				List<Object> list = ticketMap.get(key);
				TicketListPanel ticketListPanel = new TicketListPanel(key, list);
				tabbedPane.add(dateFormat.format(key), ticketListPanel);
				ticketMapKeys.put(ticketListPanel, key);
			}
		}
		catch (Exception e) {
			// A failure is reported with its message, and any tabs already added before it stay
			// visible.
			POSMessageDialog.showError(this, e.getMessage());
		}
	}

	/**
	 * Tags a gratuity's ticket with the id of the menu item named "Gratuity". If no such item
	 * exists, the method returns without tagging, and because gratuityItemId stays empty the
	 * lookup is tried again for the next gratuity.
	 */
	private void updateGratuityItem(Gratuity gratuity) {
		if (StringUtils.isEmpty(gratuityItemId)) {
			MenuItem gratuityItem = MenuItemDAO.getInstance().findByName("Gratuity");
			if (gratuityItem == null) {
				return;
			}
			gratuityItemId = gratuityItem.getId();
		}
		gratuity.getTicket().addExtraProperty("salesforce.gratuity.item.id", gratuityItemId);
	}

	/**
	 * Table model for one day's mixed records. Each row is a raw TicketItem, Gratuity or
	 * PosTransaction, and getValueAt picks each cell's value by column and by the row's type.
	 */
	public class ItemModel extends ListTableModel<Object> {
		private final String TICKET_NUMBER = Messages.getString("UploadPaymentDialog.4"); //$NON-NLS-1$
		private final String DATE = Messages.getString("UploadPaymentDialog.5"); //$NON-NLS-1$
		private final String ITEM_ID = Messages.getString("UploadPaymentDialog.14"); //$NON-NLS-1$
		private final String ITEM_NAME = Messages.getString("UploadPaymentDialog.15"); //$NON-NLS-1$
		private final String MEMBER_ID = Messages.getString("UploadPaymentDialog.16"); //$NON-NLS-1$
		private final String MEMBER_NAME = Messages.getString("UploadPaymentDialog.17"); //$NON-NLS-1$
		private final String CHARGES_ITEM_ID = Messages.getString("UploadPaymentDialog.18"); //$NON-NLS-1$
		private final String TERMINAL = Messages.getString("UploadPaymentDialog.19"); //$NON-NLS-1$
		private final String ORDER_TYPE = Messages.getString("UploadSfTicketsDialog.4"); //$NON-NLS-1$
		private final String AMOUNT = Messages.getString("UploadPaymentDialog.20"); //$NON-NLS-1$

		private String[] columnNames = new String[] {
				TICKET_NUMBER,
				DATE,
				ITEM_ID,
				ITEM_NAME,
				MEMBER_ID,
				MEMBER_NAME,
				CHARGES_ITEM_ID,
				TERMINAL,
				ORDER_TYPE,
				AMOUNT,
				"-" };

		public ItemModel(List<Object> rows) {
			setColumnNames(columnNames);
			setRows(rows);
		}

		public ItemModel() {
			setColumnNames(columnNames);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the last column, index 10, is editable, which lets the ButtonColumn editor
			// receive clicks there and run the upload.
			if (columnIndex == 10)
				return true;
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object object = getRows().get(rowIndex);
			// The ticket is null for any row type getTicket does not know, and every ticket-based
			// column then shows an empty string.
			Ticket ticket = getTicket(object);
			switch (columnIndex) {
				case 0:
					if (ticket != null)
						return ticket.getId();
					return ""; //$NON-NLS-1$

				case 1:
					if (ticket != null)
						return DateUtil.formatDateWithTime(ticket.getCreateDate());
					return ""; //$NON-NLS-1$

				// Column 2 shows the record's own id, not the ticket's id, so each row of the same
				// ticket has a distinct value here.
				case 2:
					if (object instanceof TicketItem) {
						return ((TicketItem) object).getId();
					}
					if (object instanceof Gratuity) {
						return ((Gratuity) object).getId();
					}

					if (object instanceof PosTransaction)
						return ((PosTransaction) object).getId();
					return ""; //$NON-NLS-1$

				case 3:
					if (object instanceof TicketItem)
						return ((TicketItem) object).getName();
					if (object instanceof Gratuity) {
						return Messages.getString("UploadPaymentDialog.2"); //$NON-NLS-1$
					}
					if (object instanceof PosTransaction)
						return Messages.getString("UploadPaymentDialog.3"); //$NON-NLS-1$
					return ""; //$NON-NLS-1$

				case 4:
					if (ticket != null) {
						Customer customer = ticket.getCustomer();
						if (customer != null)
							return customer.getId();
					}
					return ""; //$NON-NLS-1$

				case 5:
					if (ticket != null) {
						Customer customer = ticket.getCustomer();
						if (customer != null)
							return customer.getName();
					}
					return ""; //$NON-NLS-1$

				// For ticket items this is their menu item id. For gratuities it is the id stored
				// in the ticket's extra property by updateGratuityItem or doSetGratuity, and it is
				// empty when neither has set it.
				case 6:
					if (object instanceof TicketItem)
						return ((TicketItem) object).getMenuItemId();
					if (object instanceof Gratuity) {
						String gratuityItemId = ticket.getExtraProperty("salesforce.gratuity.item.id");
						if (StringUtils.isNotEmpty(gratuityItemId)) {
							return gratuityItemId;
						}
					}
					return ""; //$NON-NLS-1$

				case 7:
					if (ticket != null) {
						Terminal terminal = ticket.getTerminal();
						if (terminal != null)
							return terminal;
					}
					return ""; //$NON-NLS-1$

				case 8:
					if (ticket != null) {
						OrderType orderType = ticket.getOrderType();
						String orderTypeName = orderType == null ? "" : orderType.getName();
						if (StringUtils.isNotBlank(orderTypeName))
							return orderTypeName;
					}
					return "";

				// Amounts are rounded to two digits. Refunds are shown negated, so a refund of
				// 12.5 appears as -12.5 while a normal payment of 12.5 stays positive.
				case 9:
					if (object instanceof TicketItem) {
						return NumberUtil.roundToTwoDigit(((TicketItem) object).getTotalAmount());
					}
					if (object instanceof Gratuity) {
						return NumberUtil.roundToTwoDigit(((Gratuity) object).getAmount());
					}
					if (object instanceof PosTransaction) {
						if (object instanceof RefundTransaction)
							return NumberUtil.roundToTwoDigit(((PosTransaction) object).getAmount() * -1);
						else
							return NumberUtil.roundToTwoDigit(((PosTransaction) object).getAmount());
					}
					return ""; //$NON-NLS-1$

				case 10:
					return Messages.getString("UploadPaymentDialog.39"); //$NON-NLS-1$

			}
			return null;
		}
	}

	/**
	 * Resolves the owning ticket for any of the three record types. It returns null for any other
	 * type or for null. The transaction check is a separate if, so it runs even after an earlier
	 * branch has matched.
	 */
	private Ticket getTicket(Object object) {
		Ticket ticket = null;
		if (object instanceof TicketItem) {
			ticket = ((TicketItem) object).getTicket();
		}
		else if (object instanceof Gratuity) {
			ticket = ((Gratuity) object).getTicket();
		}
		if (object instanceof PosTransaction) {
			ticket = ((PosTransaction) object).getTicket();
		}
		return ticket;
	}

	/**
	 * One tab's content. objects is the list of rows the action methods index by the selected row,
	 * and date is the tab's ticketMap key, which the upload methods use to prune that bucket.
	 */
	class TicketListPanel extends JPanel {
		List<Object> objects;
		JTable table;
		ItemModel tableModel;
		Date date;

		public TicketListPanel(Date date, List<Object> objects) {
			this.date = date;
			this.objects = objects;

			setLayout(new BorderLayout());

			tableModel = new ItemModel();
			tableModel.setRows(objects);

			table = new JTable(tableModel);
			table.setDefaultRenderer(Object.class, new SyncItemsCellRenderer());
			// Single selection, because every toolbar action and the row button work on exactly
			// one selected row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			table.setRowHeight(45);

			AbstractAction action = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doUploadSelectedItem();
				}
			};
			// Column 10 is the upload button. Clicking it runs doUploadSelectedItem, which then
			// reads the table's selected row to decide what to upload.
			ButtonColumn buttonColumn = new ButtonColumn(table, action, 10);

			// Both borders use the same margin in the table background colour wrapped around the
			// upload button's border, so the button looks the same whether or not its cell is
			// selected.
			MatteBorder selectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
			MatteBorder unselectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
			Border border1 = new CompoundBorder(selectedBorder, btnUploadAll.getBorder());
			Border border2 = new CompoundBorder(unselectedBorder, btnUploadAll.getBorder());

			buttonColumn.setUnselectedBorder(border1);
			buttonColumn.setFocusBorder(border2);

			JScrollPane jScrollPane = new JScrollPane(table);
			add(jScrollPane);
		}
	}

	/**
	 * Filters the selected tab's day. A record stays when its order type is null, no type is
	 * checked, or its type is checked, and also when either the ticket id contains the key
	 * (case-sensitive) or the customer name contains it ignoring case. For example, the key "ab"
	 * keeps a row for customer "Abby".
	 */
	private void doSearch(String searchKey) {
		TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
		if (ticketListPanel == null) {
			return;
		}
		List<String> orderTypesIds = getSelectedOrderTypesIds();
		Date key = ticketMapKeys.get(ticketListPanel);
		// The filter works on a copy so that removing rows never shrinks the ticketMap bucket.
		// Running a new search or clearing it therefore starts again from the whole day.
		List<Object> objects = new ArrayList<Object>(ticketMap.get(key));
		for (Iterator<Object> iterator = objects.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			Ticket ticket = getTicket(object);
			OrderType orderType = ticket == null ? null : ticket.getOrderType();
			if (orderType == null || orderTypesIds.isEmpty() || orderTypesIds.contains(orderType.getId())) {
				if (ticket != null && ticket.getId() != null && ticket.getId().contains(searchKey)) {
					continue;
				}
				String customerName = ticket.getCustomerName();
				if (customerName != null && customerName.toUpperCase().contains(searchKey.toUpperCase())) {
					continue;
				}
			}
			iterator.remove();
		}
		// From here the panel's objects is the filtered copy, so row indexes used by the action
		// methods point into the filtered list.
		ticketListPanel.objects = objects;
		ticketListPanel.tableModel.setRows(ticketListPanel.objects);
		updateTableModel();
	}

	/**
	 * Clears the text and all order-type checks, then searches with an empty key. An empty key
	 * matches any non-null ticket id, which brings those rows back into view.
	 */
	private void doClearSearch() {
		tfSearchField.setText(null);
		cbOrderTypes.unselectAllItems();
		cbOrderTypes.repaint();
		doSearch("");
	}

	/**
	 * The combo model holds CheckableItem wrappers. Entries that wrap a String are skipped, and
	 * the ids of the checked order types are collected. An empty result means no type filter.
	 */
	private List<String> getSelectedOrderTypesIds() {
		ComboBoxModel<OrderType> m = (ComboBoxModel) cbOrderTypes.getModel();
		List<OrderType> items = m.getDataList();
		List<String> selectedItems = new ArrayList<>();
		for (Object item : items) {
			MultiSelectComboBox.CheckableItem checkableItem = (MultiSelectComboBox.CheckableItem) item;
			if (!(checkableItem.item instanceof String)) {
				if (checkableItem.isSelected()) {
					OrderType orderType = (OrderType) checkableItem.getItem();
					selectedItems.add(orderType.getId());
				}
			}
		}
		return selectedItems;
	}

	/**
	 * Uploads one row by wrapping it in a one-element PaymentSyncable and running it inside a
	 * SyncDialog. On success the row is removed. On failure the record is flagged as sync-edited
	 * and the error stored under its id is shown.
	 */
	public void doUploadSelectedItem() {
		try {
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
				return;
			}
			int row = ticketListPanel.table.getSelectedRow();
			if (row < 0) {
				return;
			}
			List<Object> objectList = ticketListPanel.objects;
			Object object = objectList.get(row);
			List<Object> objects = new ArrayList<>();
			objects.add(object);
			PaymentSyncable paymentSyncable = new PaymentSyncable(objects);
			SyncDialog dialog = new SyncDialog(paymentSyncable, Messages.getString("UploadSfTicketsDialog.12")); //$NON-NLS-1$

			// The syncable reports its progress to the dialog, so the link has to be set before
			// open runs the sync.
			paymentSyncable.setSyncView(dialog);

			dialog.pack();
			dialog.open();

			// If the sync dialog is cancelled, the method returns before touching the table, so
			// the row and its flags stay as they were.
			if (dialog.isCanceled()) {
				return;
			}
			if (!paymentSyncable.hasSyncError) {
				//SUCCESS
				ticketListPanel.tableModel.deleteItem(object);
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.41")); //$NON-NLS-1$
			}
			else {
				Map<String, String> errorMap = paymentSyncable.getErrorMap();
				if (object instanceof TicketItem) {
					TicketItem ticketItem = ((TicketItem) object);
					ticketItem.setSyncEdited(true);
					String error = errorMap.get(ticketItem.getId());
					POSMessageDialog.showError(this, error);
				}
				else if (object instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) object;
					gratuity.setSyncEdited(true);
					String error = errorMap.get(gratuity.getId());
					POSMessageDialog.showError(this, error);
				}
				else if (object instanceof PosTransaction) {
					PosTransaction posTransaction = (PosTransaction) object;
					posTransaction.setSyncEdited(true);

					String error = errorMap.get(posTransaction.getId());
					POSMessageDialog.showError(this, error);
				}
			}
			// The tab is dropped once its row list is empty, so a day with nothing left to upload
			// no longer appears.
			if (ticketListPanel.objects.size() == 0) {
				tabbedPane.remove(ticketListPanel);
			}
			ticketListPanel.tableModel.fireTableDataChanged();
			ticketListPanel.table.repaint();
		}
		catch (Exception x) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * Changes the date of the ticket behind the selected row, then refreshes the selected tab's
	 * table.
	 */
	public void doUpdateDateOfSelectedItem() {
		try {
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
				return;
			}
			int row = ticketListPanel.table.getSelectedRow();
			if (row < 0) {
				return;
			}
			List<Object> objectList = ticketListPanel.objects;
			Object object = objectList.get(row);
			if (object == null) {
				return;
			}

			Ticket ticket = getTicket(object);
			doSetDateFromDialog(ticket);
			updateTableModel();
		}
		catch (Exception x) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * The order of steps matters here. The old date is captured, the in-memory ticket is changed,
	 * the full ticket is persisted, history is written with the old and new dates, and finally the
	 * other rows of the same ticket in this tab are updated.
	 */
	private void doSetDateFromDialog(Ticket ticket) {
		DateSelectionDialog dateSelectionDialog = new DateSelectionDialog(ticket.getCreateDate());
		dateSelectionDialog.setTitle(VersionInfo.getAppName());
		dateSelectionDialog.setCaption(Messages.getString("UploadPaymentDialog.13")); //$NON-NLS-1$
		dateSelectionDialog.setSize(PosUIManager.getSize(350, 250));

		dateSelectionDialog.open();

		if (dateSelectionDialog.isCanceled()) {
			return;
		}
		Date selectedDate = dateSelectionDialog.getSelectedDate();
		if (selectedDate == null) {
			return;
		}
		Date oldcreateDate = ticket.getCreateDate();
		ticket.setCreateDate(selectedDate);

		updateTicketDate(ticket, selectedDate);

		StringBuilder sb = new StringBuilder();
		// A local formatter with time and zone is used for the history text. It shadows the static
		// day-only format.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss Z"); //$NON-NLS-1$
		sb.append("Ticket: " + ticket.getId());
		sb.append(". Prev date: " + dateFormat.format(oldcreateDate));
		sb.append(". New date: " + dateFormat.format(selectedDate));
		ActionHistoryDAO.saveHistory(currentUser, ticket, "Sf sync date change", sb.toString());
		doSetDateForAllItems(ticket, selectedDate);
	}

	/**
	 * Loads the full ticket from the database and moves it to the new date. That includes every
	 * ticket item, the void date of voided items that have one, and the time of every transaction.
	 * The whole ticket is then saved in one update.
	 */
	private void updateTicketDate(Ticket ticket, Date selectedDate) {
		Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		fullTicket.setCreateDate(selectedDate);
		List<TicketItem> ticketItems = fullTicket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			ticketItem.setCreateDate(selectedDate);
			if (ticketItem.isVoided() && ticketItem.getVoidDate() != null) {
				ticketItem.setVoidDate(selectedDate);
			}
		}

		Set<PosTransaction> transactions2 = fullTicket.getTransactions();
		for (PosTransaction posTransaction : transactions2) {
			posTransaction.setTransactionTime(selectedDate);
		}

		TicketDAO.getInstance().update(fullTicket);
	}

	/**
	 * Applies the new date to rows of the selected tab that belong to the same ticket, and flags
	 * each one as sync-edited so it is tinted. Rows are not regrouped, so a moved record stays in
	 * its old day's tab until updateData runs again.
	 */
	private void doSetDateForAllItems(Ticket ticket, Date selectedDate) {
		TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
		if (ticketListPanel == null) {
			POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
			return;
		}
		List<Object> objects = ticketListPanel.tableModel.getRows();
		for (Object obj : objects) {
			if (obj instanceof PosTransaction) {
				PosTransaction transaction = (PosTransaction) obj;
				if (transaction.getTicketId().equals(ticket.getId())) {
					transaction.setTransactionTime(selectedDate);
					transaction.getTicket().setCreateDate(selectedDate);
					transaction.setSyncEdited(true);
				}
			}
			else if (obj instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) obj;
				if (ticketItem.getTicket().getId().equals(ticket.getId())) {
					ticketItem.getTicket().setCreateDate(selectedDate);
					if (ticketItem.isVoided() && ticketItem.getVoidDate() != null) {
						ticketItem.setVoidDate(selectedDate);
					}
					ticketItem.setSyncEdited(true);
				}
			}
			else if (obj instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) obj;
				if (gratuity.getTicket().getId().equals(ticket.getId())) {
					gratuity.getTicket().setCreateDate(selectedDate);
					gratuity.setSyncEdited(true);
				}
			}
			updateTableModel();
		}
	}

	private void doShowSyncErrLog() {
		try {
			SyncErrorItemsInfoDialog paymentDialog = new SyncErrorItemsInfoDialog(currentUser);
			paymentDialog.openFullScreen();

		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Counts error items with an empty search and no bounds. When any exist, the error-log button
	 * turns yellow, and its label gets the count appended, for example " (3)".
	 */
	private void hasUnsyncedErrorItems() {
		List<Object> unsyncedItems = SyncErrorItemsInfoDialog.searchErrorenousItems("", null, null, currentUser); //$NON-NLS-1$
		if (!unsyncedItems.isEmpty() && unsyncedItems.size() > 0) {
			btnSyncErrLog.setBackground(Color.YELLOW);
		}
		btnSyncErrLog.setText(Messages.getString("UploadPaymentDialog.12") + " (" + unsyncedItems.size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Uploads every row of the selected tab after confirmation. The list is snapshotted before the
	 * action runs so that, if the action empties the panel list, the same records can still be
	 * removed from the day bucket.
	 */
	private void doUploadAll() {
		try {
			int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("UploadSfTicketsDialog.7")); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
				return;
			}
			List<Object> objectsToUpload = new ArrayList<Object>(ticketListPanel.objects);
			UploadPaymentSyncableAction action = new UploadPaymentSyncableAction(ticketListPanel.objects);
			action.execute();

			ticketListPanel.tableModel.fireTableDataChanged();
			// The bucket is pruned only when the panel list has been emptied, and the tab is
			// removed only when the bucket is empty too. A partial failure therefore keeps the
			// tab.
			if (ticketListPanel.objects.size() == 0) {
				List<Object> list = ticketMap.get(ticketListPanel.date);
				list.removeAll(objectsToUpload);
				if (list.size() == 0) {
					tabbedPane.remove(ticketListPanel);
				}
			}
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Uploads the selected tab in batches of 100. In development mode the batch size is asked for
	 * instead: a negative answer cancels and zero is rejected with an error. Afterwards the day
	 * bucket drops every record that is now synced or has failed.
	 */
	private void doUploadMultipleItems() {
		try {
			int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("UploadSfTicketsDialog.13")); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
				return;

			}
			int numItemsToUpload = 100;
			if (Application.getInstance().isDevelopmentMode()) {
				numItemsToUpload = (int) NumberSelectionDialog2.takeIntInput(Messages.getString("UploadSfTicketsDialog.6"), numItemsToUpload); //$NON-NLS-1$
				if (numItemsToUpload < 0) {
					return;
				}
				if (numItemsToUpload == 0) {
					POSMessageDialog.showError(Messages.getString("UploadSfTicketsDialog.10")); //$NON-NLS-1$
					return;
				}
			}
			// The panel's current list is passed to the action, so after a search only the
			// filtered rows are uploaded. The bucket pruning below, however, checks the whole day.
			UploadPaymentSyncableAction action = new UploadPaymentSyncableAction(ticketListPanel.objects, numItemsToUpload);//used for batch upload 
			action.execute();
			List<Object> lists = ticketMap.get(ticketListPanel.date);
			for (Iterator iterator = lists.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				if (isCloudSyncedOrHasSyncError(object)) {
					iterator.remove();
				}
			}
			ticketListPanel.tableModel.fireTableDataChanged();
			if (lists.size() == 0) {
				tabbedPane.remove(ticketListPanel);
			}
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * True when a record has been uploaded or has a recorded sync error, meaning it no longer
	 * belongs in the pending bucket. Any other type gives false.
	 */
	private boolean isCloudSyncedOrHasSyncError(Object object) {
		boolean cloudSynced = false;
		if (object instanceof TicketItem) {
			cloudSynced = ((TicketItem) object).isCloudSynced() || ((TicketItem) object).isHasSyncError();
		}
		else if (object instanceof Gratuity) {
			cloudSynced = ((Gratuity) object).isCloudSynced() || ((Gratuity) object).isHasSyncError();
		}
		if (object instanceof PosTransaction) {
			cloudSynced = ((PosTransaction) object).isCloudSynced() || ((PosTransaction) object).isHasSyncError();
		}
		return cloudSynced;
	}

	/**
	 * Requires an administrator's secret key. An empty entry is refused with a message, and an
	 * unknown or non-admin key is refused with an error. After that, a date defaulting to the
	 * server timestamp is chosen, and SFResetAction runs with that date and the original button
	 * event.
	 */
	private void doReset(ActionEvent e) {
		JPasswordField tfPassword = new JPasswordField(20);
		int option = JOptionPane.showConfirmDialog(this, tfPassword, Messages.getString("UploadSfTicketsDialog.14"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE); //$NON-NLS-1$ 
		if (option == JOptionPane.OK_OPTION) {
			String password = new String(tfPassword.getPassword());
			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("UploadSfTicketsDialog.15")); //$NON-NLS-1$
				return;
			}

			User user = UserDAO.getInstance().findUserBySecretKey(password);
			if (user == null || !user.isAdministrator()) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("DatabaseConfigurationView.2")); //$NON-NLS-1$
				return;
			}
			DateSelectionDialog dateSelectionDialog = new DateSelectionDialog(StoreDAO.getServerTimestamp(), Boolean.TRUE);
			dateSelectionDialog.setPostDateVisible(false);
			dateSelectionDialog.setTitle(VersionInfo.getAppName());
			dateSelectionDialog.setCaption(Messages.getString("UploadPaymentDialog.13")); //$NON-NLS-1$
			dateSelectionDialog.setSize(PosUIManager.getSize(350, 280));

			dateSelectionDialog.open();

			if (dateSelectionDialog.isCanceled()) {
				return;
			}
			Date selectedDate = dateSelectionDialog.getSelectedDate();
			if (selectedDate == null) {
				return;
			}
			new SFResetAction(selectedDate).actionPerformed(e);
		}
	}

	/**
	 * Same flow as doUploadAll, except that the action is built with the extra true flag and
	 * SFUtil.postFJLAmountSfService is called once the upload and pruning finish.
	 */
	private void doUploadSeperately() {
		try {
			int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("UploadSfTicketsDialog.7")); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
				return;
			}
			List<Object> objectsToUpload = new ArrayList<Object>(ticketListPanel.objects);
			UploadPaymentSyncableAction action = new UploadPaymentSyncableAction(ticketListPanel.objects, true);
			action.execute();

			ticketListPanel.tableModel.fireTableDataChanged();
			if (ticketListPanel.objects.size() == 0) {
				List<Object> list = ticketMap.get(ticketListPanel.date);
				list.removeAll(objectsToUpload);
				if (list.size() == 0) {
					tabbedPane.remove(ticketListPanel);
				}
			}
			SFUtil.postFJLAmountSfService();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Returns the selected row's record. It returns null after telling the user when there is no
	 * tab or no selected row, and it also returns null for a null record. The callers return as
	 * soon as they get null.
	 */
	private Object getRowFromTable() {
		TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
		if (ticketListPanel == null) {
			POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.46")); //$NON-NLS-1$
			return null;
		}

		int index = ticketListPanel.table.getSelectedRow();
		if (index < 0) {
			POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.47")); //$NON-NLS-1$
			return null;
		}
		List<Object> objectList = ticketListPanel.objects;
		Object object = objectList.get(index);
		if (object == null) {
			return null;
		}
		return object;
	}

	/**
	 * Marks the selected row as synced without uploading it. After confirmation, the flag is set
	 * both on the in-memory record and on a freshly fetched stored copy, which is then persisted.
	 * Stored transactions also get their sync error cleared. The row is then removed and history
	 * is written.
	 */
	private void doMarkAsSynced() {
		try {
			TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
			if (ticketListPanel == null) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.48")); //$NON-NLS-1$
				return;
			}
			int row = ticketListPanel.table.getSelectedRow();
			if (row < 0) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("UploadPaymentDialog.49"), Messages.getString("UploadPaymentDialog.50")); //$NON-NLS-1$ //$NON-NLS-2$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}
			List<Object> objectList = ticketListPanel.objects;
			Object object = objectList.get(row);
			Ticket ticket = getTicket(object);
			StringBuilder des = new StringBuilder();
			des.append("Ticket: " + ticket.getId());
			if (object instanceof TicketItem) {
				TicketItem ticketItem = ((TicketItem) object);
				ticketItem.setCloudSynced(true);
				TicketItem storedTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId());
				storedTicketItem.setCloudSynced(true);
				TicketItemDAO.getInstance().update(storedTicketItem);
				des.append(". Item: " + ticketItem.getId());
			}
			else if (object instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) object;
				gratuity.setCloudSynced(true);
				Gratuity storedGratuity = GratuityDAO.getInstance().get(gratuity.getId());
				storedGratuity.setCloudSynced(true);
				GratuityDAO.getInstance().update(storedGratuity);
				des.append(". Gratuity: " + gratuity.getId());
			}
			else if (object instanceof PosTransaction) {
				PosTransaction posTransaction = (PosTransaction) object;
				posTransaction.setCloudSynced(true);
				String posTransactionId = posTransaction.getId();
				// A transaction with a blank id is only flagged in memory. Nothing is stored for
				// it, and its id is not added to the history text.
				if (StringUtils.isNotBlank(posTransactionId)) {
					PosTransaction storedTransaction = PosTransactionDAO.getInstance().get(posTransactionId);
					storedTransaction.setCloudSynced(true);
					storedTransaction.setHasSyncError(false);
					PosTransactionDAO.getInstance().update(storedTransaction);
					des.append(". Transaction: " + posTransactionId);
				}
			}
			ticketListPanel.tableModel.deleteItem(object);
			POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.51")); //$NON-NLS-1$
			ticketListPanel.tableModel.fireTableDataChanged();
			ticketListPanel.table.repaint();
			ActionHistoryDAO.saveHistory(currentUser, "Sf sync marked as sync", des.toString());
		}
		catch (Exception x) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * Applies to ticket items only. Transactions and gratuities get a message instead. The chosen
	 * menu item's id and name are written to the displayed item and to the same item inside a
	 * freshly loaded full ticket, and the whole ticket is then saved.
	 */
	private void doSetMenuItem() {
		try {
			Object object = getRowFromTable();
			if (object == null) {
				return;
			}
			if (object instanceof PosTransaction) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.52")); //$NON-NLS-1$
				return;
			}
			if (object instanceof Gratuity) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.53")); //$NON-NLS-1$
				return;
			}
			TicketItem ticketItem = (TicketItem) object;
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<MenuItem>());
			dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dialog.setHideEditButton(true);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			MenuItem menuItem = dialog.getSelectedRowData();
			ticketItem.setMenuItemId(menuItem.getId());
			ticketItem.setName(menuItem.getName());
			ticketItem.setSyncEdited(true);

			Ticket ticket = ticketItem.getTicket();
			Ticket fullTicket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			TicketItem fullTicketItem = getTicketItem(ticketItem.getId(), fullTicket);
			fullTicketItem.setMenuItemId(menuItem.getId());
			fullTicketItem.setName(menuItem.getName());
			fullTicketItem.setSyncEdited(true);
			TicketDAO.getInstance().update(fullTicket);

			String description = String.format("Ticket: %s, ticket item: %s", ticketItem.getTicket().getId(), ticketItem.getId());
			ActionHistoryDAO.saveHistory(currentUser, "Sf sync menu item change", description);
			updateTableModel();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Changes the ticket's member. The new customer is applied to both the displayed ticket and a
	 * freshly loaded full ticket. Every record in items that belongs to the ticket is then
	 * flagged, in memory and in the full ticket, before the full ticket is saved and history
	 * records the old and new member ids.
	 */
	private void doSetMember() {
		try {
			Object object = getRowFromTable();
			if (object == null) {
				return;
			}
			Ticket ticket = getTicket(object);
			if (ticket == null) {
				return;
			}
			String oldMemberId = ticket.getCustomerId();
			CustomerSelectorDialog dialog = new CustomerSelectorDialog(new ClubMemberSelectionPane(null));
			dialog.setCreateNewTicket(false);
			dialog.openUndecoratedFullScreen();
			if (dialog.isCanceled()) {
				return;
			}
			Customer customer = dialog.getSelectedCustomer();
			String customerId = customer.getId();

			ticket.setCustomer(null);
			setCustomer(customer, ticket);
			// From here, ticket refers to the full ticket. Its id drives the matching below, and
			// its child collections are where getTicketTransaction, getTicketItem and getGratuity
			// find the copies that get persisted.
			ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			setCustomer(customer, ticket);
			for (Object obj : items) {
				if (obj instanceof PosTransaction) {
					PosTransaction transaction = (PosTransaction) obj;
					if (transaction.getTicketId().equals(ticket.getId())) {
						transaction.setCustomerId(customerId);
						transaction.setSyncEdited(true);
						PosTransaction ticketTransaction = getTicketTransaction(transaction.getId(), ticket);
						ticketTransaction.setCustomerId(customerId);
						ticketTransaction.setSyncEdited(true);
					}
				}
				else if (obj instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) obj;
					if (ticket != null && ticketItem.getTicket() != null && ticketItem.getTicket().getId().equals(ticket.getId())) {
						Ticket ticket2 = ticketItem.getTicket();
						setCustomer(customer, ticket2);
						ticketItem.setSyncEdited(true);

						TicketItem ticketItem2 = getTicketItem(ticketItem.getId(), ticket);
						ticketItem2.setSyncEdited(true);
					}
				}
				else if (obj instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) obj;
					if (gratuity.getTicket().getId().equals(ticket.getId())) {
						Ticket ticket2 = gratuity.getTicket();
						setCustomer(customer, ticket2);
						gratuity.setSyncEdited(true);
						Gratuity gratuity2 = ticket.getGratuity();
						gratuity2.setSyncEdited(true);
					}
				}
			}
			TicketDAO.getInstance().update(ticket);

			String description = String.format("Ticket: %s, old member: %s, new member: %s", ticket.getId(), oldMemberId, customerId);
			ActionHistoryDAO.saveHistory(currentUser, ticket, "Sf sync member change", description);
			updateTableModel();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Stores the customer id on the ticket, plus string properties holding the customer's id,
	 * first and last name, mobile, zip code and tax-exempt flag at the time of the change.
	 */
	private void setCustomer(Customer customer, Ticket ticket) {
		ticket.setCustomerId(customer.getId());
		ticket.addProperty("CUSTOMER_ID", String.valueOf(customer.getId()));
		ticket.addProperty("CUSTOMER_NAME", customer.getFirstName());
		ticket.addProperty("CUSTOMER_LAST_NAME", customer.getLastName());
		ticket.addProperty("CUSTOMER_MOBILE", customer.getMobileNo());
		ticket.addProperty("CUSTOMER_ZIP_CODE", customer.getZipCode());
		ticket.addProperty("customer.taxExempt", customer.isTaxExempt().toString());
	}

	/**
	 * Applies to gratuities only. The chosen menu item's id is stored in the ticket's extra
	 * property that column 6 reads. Nothing is persisted here, so the change lives only on the
	 * in-memory ticket.
	 */
	private void doSetGratuity() {
		try {
			Object object = getRowFromTable();
			if (object == null) {
				return;
			}
			if (object instanceof PosTransaction) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.54")); //$NON-NLS-1$
				return;
			}
			if (object instanceof TicketItem) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.55")); //$NON-NLS-1$
				return;
			}
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<MenuItem>());
			dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			MenuItem menuItem = dialog.getSelectedRowData();
			if (menuItem == null) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.21")); //$NON-NLS-1$
				return;
			}
			Gratuity gratuity = (Gratuity) object;
			gratuity.getTicket().addExtraProperty("salesforce.gratuity.item.id", menuItem.getId());

			updateTableModel();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Changes a gratuity and keeps the related totals consistent inside one session transaction.
	 * For example, going from 5 to 8 gives a difference of +3: paid amount +3, transaction tips
	 * set to 8, transaction amount +3 and customer balance 100 down to 97. The customer and ticket
	 * are committed together and rolled back on any exception.
	 */
	private void doSetGratuityAmount() {
		Transaction tx = null;
		try (Session session = TicketDAO.getInstance().createNewSession()) {
			tx = session.beginTransaction();
			Object selectedObject = getRowFromTable();
			if (selectedObject == null) {
				return;
			}
			if (!(selectedObject instanceof Gratuity)) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.57")); //$NON-NLS-1$
				return;
			}
			Gratuity gratuity = (Gratuity) selectedObject;
			Ticket ticket = getTicket(gratuity);
			// The full-ticket load runs before getTransactions, which the customer-account lookup
			// depends on. Without a customer-account transaction the change is refused.
			TicketDAO.getInstance().loadFullTicket(ticket);
			PosTransaction posTransaction = getCustomerAccountTransaction(ticket.getTransactions());
			if (posTransaction == null) {
				POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.58")); //$NON-NLS-1$
				return;
			}
			String title = Messages.getString("UploadPaymentDialog.59");
			Double oldGratuityAmount = gratuity.getAmount();
			double newGratuityAmount = NumberSelectionDialog2.takeDoubleInput(title, oldGratuityAmount);
			// A negative amount is rejected before anything changes. Zero is allowed and removes
			// the whole old gratuity from the totals.
			if (newGratuityAmount < 0) {
				POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.60")); //$NON-NLS-1$
				return;
			}
			ticket.setGratuityAmount(newGratuityAmount);

			double adjustedGratuityAmount = newGratuityAmount - oldGratuityAmount;
			ticket.setPaidAmount(ticket.getPaidAmount() + adjustedGratuityAmount);
			ticket.calculatePrice();

			gratuity.setAmount(newGratuityAmount);

			posTransaction.setTipsAmount(newGratuityAmount);
			posTransaction.setAmount(posTransaction.getAmount() + adjustedGratuityAmount);

			Customer customer = ticket.getCustomer();
			if (customer != null) {
				customer.setBalance(customer.getBalance() - adjustedGratuityAmount);
				CustomerDAO.getInstance().saveOrUpdate(customer, session);
			}
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			tx.commit();
			updateTableModel();
			// History is written only after the commit succeeds. A failure here is still caught
			// and reported, but the amounts stay committed.
			saveJournal(ticket, posTransaction, customer, oldGratuityAmount, newGratuityAmount);
		}
		catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	private void saveJournal(Ticket ticket, PosTransaction posTransaction, Customer customer, double oldGratuityAmount, double newGratuityAmount) {
		String description = String.format("Ticket id : %s, old amount : %s, new amount: %s, member id: %s", ticket.getId(), oldGratuityAmount, newGratuityAmount, customer == null ? null : customer.getId());
		ActionHistoryDAO.saveHistory(currentUser, ticket, posTransaction, "Sf sync gratuity amount change", description);
	}

	/**
	 * Returns the first customer-account transaction in the set's iteration order. It returns null
	 * for a null or empty set, or when none is found.
	 */
	private PosTransaction getCustomerAccountTransaction(Set<PosTransaction> transactions) {
		if (transactions == null || transactions.isEmpty()) {
			return null;
		}
		for (PosTransaction posTransaction : transactions) {
			if (posTransaction instanceof CustomerAccountTransaction) {
				return posTransaction;
			}
		}
		return null;
	}

	/**
	 * Marks the dialog as cancelled before disposing it, so a caller checking isCanceled sees that
	 * it was closed without a result.
	 */
	private void doClose() {
		setCanceled(true);
		dispose();
	}

	/**
	 * Changes the ticket owner using the same pattern as doSetMember. The chosen active user is
	 * set on the displayed ticket, on a freshly loaded full ticket and on every related record in
	 * items. Those records are flagged as sync-edited, and the full ticket is saved with history
	 * recording the old and new owner ids.
	 */
	private void doSetEmployee() {
		try {
			Object object = getRowFromTable();
			if (object == null) {
				return;
			}
			Ticket ticket = getTicket(object);
			if (ticket == null)
				return;
			UserListDialog dialog = new UserListDialog();
			dialog.setUsers(UserDAO.getInstance().findAllActive());
			dialog.pack();
			dialog.open();
			if (dialog.isCanceled()) {
				return;
			}
			User oldOwner = ticket.getOwner();
			User user = dialog.getSelectedUser();
			ticket.setOwner(user);

			ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			ticket.setOwner(user);

			for (Object obj : items) {
				if (obj instanceof PosTransaction) {
					PosTransaction transaction = (PosTransaction) obj;
					if (transaction.getTicketId().equals(ticket.getId())) {
						transaction.setUser(user);
						transaction.setSyncEdited(true);
						Ticket ticket2 = transaction.getTicket();
						ticket2.setOwner(user);
					}
				}
				else if (obj instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) obj;
					if (ticketItem.getTicket().getId().equals(ticket.getId())) {
						Ticket ticket2 = ticketItem.getTicket();
						ticket2.setOwner(user);
						ticketItem.setSyncEdited(true);
					}
				}
				else if (obj instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) obj;
					if (gratuity.getTicket().getId().equals(ticket.getId())) {
						Ticket ticket2 = gratuity.getTicket();
						ticket2.setOwner(user);
						gratuity.setSyncEdited(true);
					}
				}
			}
			TicketDAO.getInstance().update(ticket);

			String description = String.format("Ticket: %s, old owner: %s, new owner: %s", ticket.getId(), oldOwner.getId(), user.getId());
			ActionHistoryDAO.saveHistory(currentUser, ticket, "Sf sync ticket owner change", description);
			updateTableModel();
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Redraws the selected tab's table after an in-memory edit. It expects a tab to be selected.
	 */
	private void updateTableModel() {
		TicketListPanel ticketListPanel = (TicketListPanel) tabbedPane.getSelectedComponent();
		ticketListPanel.tableModel.fireTableDataChanged();
	}

	/**
	 * Renders cells with leading alignment and the table's background. Double values are
	 * right-aligned and rounded to two digits. Rows whose record is flagged as sync-edited get a
	 * darker green background and return early. Other cells are rendered again by the superclass
	 * with the real focus flag.
	 */
	public class SyncItemsCellRenderer extends CustomCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The first superclass call passes false for focus, so the label and its text are
			// prepared without focus styling before the edited-row check.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			setHorizontalAlignment(SwingConstants.LEADING);
			label.setBackground(table.getBackground());
			if (value instanceof Double) {
				label.setHorizontalAlignment(JLabel.RIGHT);
				label.setText(String.valueOf(NumberUtil.roundToTwoDigit((Double) value)));
			}
			TableModel tableModel = table.getModel();
			if (tableModel instanceof ItemModel) {
				ItemModel itemModel = (ItemModel) tableModel;
				Object rowData = itemModel.getRowData(row);
				if (rowData instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) rowData;
					if (ticketItem.isSyncEdited() == true) {
						label.setBackground(Color.GREEN.darker());
						return label;
					}
				}
				else if (rowData instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) rowData;
					if (gratuity.isSyncEdited() == true) {
						label.setBackground(Color.GREEN.darker());
						return label;
					}
				}
				else if (rowData instanceof PosTransaction) {
					PosTransaction transaction = (PosTransaction) rowData;
					if (transaction.isSyncEdited()) {
						label.setBackground(Color.GREEN.darker());
						return label;
					}
				}
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Linear search by id through the ticket's items. It returns null when no item matches.
	 */
	private TicketItem getTicketItem(String ticketItemId, Ticket ticket) {
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			if (ticketItem.getId().equals(ticketItemId)) {
				return ticketItem;
			}
		}
		return null;
	}

	/**
	 * Linear search by id through the ticket's transactions. It returns null when none matches.
	 */
	private PosTransaction getTicketTransaction(String transactionId, Ticket ticket) {
		Set<PosTransaction> transactions = ticket.getTransactions();
		for (PosTransaction posTransaction : transactions) {
			if (transactionId.equals(posTransaction.getId())) {
				return posTransaction;
			}
		}
		return null;
	}

	/**
	 * Exposes the shared day format used for the tab titles.
	 */
	public static SimpleDateFormat getDateFormat() {
		return dateFormat;
	}
}
