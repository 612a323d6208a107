/*
 * Shows records that failed to sync (ticket items, gratuities and payment transactions), lets the
 * user repair them and uploads them again. Rows come either from the constructor list or from
 * doSearch, which asks SFUtil.getErrorItems for one day's failures. doSearch builds each row from
 * the local DAO copy, or from a placeholder when none exists, and files the remote error message
 * in errorLogMap under the record id. ItemModel renders every row through getTicket and
 * errorLogMap. The edit buttons locate the row with getRowFromTable, change the in-memory objects
 * and clear their sync-error flags. Uploads wrap rows in a PaymentSyncable run by a SyncDialog,
 * and any row that still fails is flagged as sync-edited.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.clubmember.ClubMemberSelectionPane;
import com.telvelix.model.Customer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TitledView;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.UserListDialog;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXDatePicker;

public class SyncErrorInfoDialogNew extends POSDialog {
	/**
	 * Row list handed to tableModel; doSearch and a failed doUploadAll replace it, and initData
	 * sorts it in place.
	 */
	private List<Object> items;
	/**
	 * Maps a record id (ticket item, transaction or gratuity) to its remote exception message for
	 * column 10; only doSearch fills it, so rows given to the constructor show no message.
	 */
	private HashMap<String, String> errorLogMap = new HashMap<String, String>();
	private JTable itemsTable;
	private ItemModel tableModel;
	private JXDatePicker fromDatePicker;

	/**
	 * initComponents must run first so tableModel and itemsTable exist; initData then sorts the
	 * supplied rows by ticket id.
	 */
	public SyncErrorInfoDialogNew(List<Object> items) {
		this.items = items;
		setTitle(VersionInfo.getAppName());
		initComponents();
		initData();
	}

	/**
	 * items stays null here, so the table has no rows until doSearch fills it.
	 */
	public SyncErrorInfoDialogNew() {
		setTitle(VersionInfo.getAppName());
		initComponents();
	}
	
	/**
	 * Builds the search panel (north), the table and the button bar (south); resizeColumnWidth
	 * comes last because it needs the columns the table creates from the model.
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
		setSize(PosUIManager.getSize(1300, 750));
		createSearchPanel();
		tableModel = new ItemModel();
		tableModel.setRows(items);
		itemsTable = new JTable(tableModel);
		// One renderer serves every column, since the model exposes all columns as Object.
		itemsTable.setDefaultRenderer(Object.class, new SyncItemsCellRenderer());
		itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemsTable.setAutoCreateColumnsFromModel(true);
		itemsTable.setRowHeight(50);
		// ButtonColumn fires this action; doUploadSelectedItem reads the clicked view row from the
		// event's action command.
		Action uploadItemAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doUploadSelectedItem(e);
			}
		};
		// column 11 holds the per-row upload button
		new ButtonColumn(itemsTable, uploadItemAction, 11);
		PosScrollPane jScrollPane = new PosScrollPane(itemsTable);
		JPanel centerPanel = new JPanel(new MigLayout("fill, ins 5 10 5 10"));
		centerPanel.add(jScrollPane, "grow");
		add(centerPanel);
		PosButton btnSetSynced = new PosButton(Messages.getString("UploadPaymentDialog.6"));
		PosButton btnSetMenuItem = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.3"));
		PosButton btnSetMember = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.4"));
		PosButton btnSetGratuity = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.5"));
		PosButton btnSetEmployee = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.6"));
		// Each edit button acts on the single selected row, found through getRowFromTable.
		btnSetSynced.addActionListener(ev -> doMarkAsSynced());
		btnSetMenuItem.addActionListener(ev -> doSetMenuItem());
		btnSetMember.addActionListener(ev -> doSetMember());
		btnSetGratuity.addActionListener(ev -> doSetGratuity());
		btnSetEmployee.addActionListener(ev -> doSetEmployee());
		PosButton btnUploadAll = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.7"));
		PosButton btnUploadSeperately = new PosButton(Messages.getString("UploadPaymentDialog.22"));
		PosButton btnClose = new PosButton("Close");
		// false uploads all rows together; true passes the separate-upload flag to PaymentSyncable
		// instead.
		btnUploadAll.addActionListener(ev -> doUploadAll(false));
		btnUploadSeperately.addActionListener(e -> doUploadAll(true));
		btnClose.addActionListener(e -> doClose());
		JPanel bottomPanel = new JPanel(new MigLayout("fill"));
		bottomPanel.add(btnSetSynced, "right, split 4");
		bottomPanel.add(btnSetMenuItem);
		bottomPanel.add(btnSetMember);
		bottomPanel.add(btnSetGratuity);
		bottomPanel.add(btnSetEmployee);
		bottomPanel.add(btnUploadAll, "right,split 3");
		bottomPanel.add(btnUploadSeperately);
		bottomPanel.add(btnClose);
		add(bottomPanel, BorderLayout.SOUTH);
		resizeColumnWidth(itemsTable);
	}

	/**
	 * Marks the selected row as synced in two places: on the in-memory row and on a freshly loaded
	 * stored copy, where one exists, which is then saved. The row is then dropped from the table.
	 */
	private void doMarkAsSynced() {
		try {
			Object object = getRowFromTable();
			if (object == null)
				return;
			// des only gathers a text of ticket and record ids for the chosen kind.
			Ticket ticket = getTicket(object);
			StringBuilder des = new StringBuilder();
			des.append("Ticket: " + ticket.getId());
			if (object instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) object;
				ticketItem.setCloudSynced(true);
				TicketItem storedTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId());
				if (storedTicketItem != null) {
					storedTicketItem.setCloudSynced(true);
					TicketItemDAO.getInstance().update(storedTicketItem);
				}
				des.append(". Item: " + ticketItem.getId());
			}
			else if (object instanceof Gratuity) {
				Gratuity gratuity = (Gratuity) object;
				gratuity.setCloudSynced(true);
				Gratuity storedGratuity = GratuityDAO.getInstance().get(gratuity.getId());
				if (storedGratuity != null) {
					storedGratuity.setCloudSynced(true);
					GratuityDAO.getInstance().update(storedGratuity);
				}
				des.append(". Gratuity: " + gratuity.getId());
			}
			else if (object instanceof PosTransaction) {
				PosTransaction posTransaction = (PosTransaction) object;
				posTransaction.setCloudSynced(true);
				PosTransaction storedTransaction = PosTransactionDAO.getInstance().get(posTransaction.getId());
				if (storedTransaction != null) {
					storedTransaction.setCloudSynced(true);
					// Only the stored transaction also has its sync-error flag cleared; items and
					// gratuities get just the synced flag.
					storedTransaction.setHasSyncError(false);
					PosTransactionDAO.getInstance().update(storedTransaction);
				}
				des.append(". Transaction: " + posTransaction.getId());
			}
			// The row is removed before the confirmation so the repaint that follows no longer
			// shows it.
			tableModel.deleteItem(object);
			POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.51"));
			tableModel.fireTableDataChanged();
		}
		catch (Exception x) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
		}
	}

	/**
	 * Called from initComponents before the table is built, so the date picker exists before
	 * doSearch can read it.
	 */
	private void createSearchPanel() {
		TitledView titledView = new TitledView(Messages.getString("SyncErrorItemsInfoDialog.12"));
		add(titledView, BorderLayout.NORTH);
		JPanel titleContentPane = titledView.getContentPane();
		titleContentPane.setLayout(new MigLayout());
		fromDatePicker = new JXDatePicker();
		JButton btnSearch = new JButton(Messages.getString("UploadSfTicketsDialog.1"));
		btnSearch.addActionListener(event -> doSearch());
		titleContentPane.add(new JLabel("Date:"), "grow");
		titleContentPane.add(fromDatePicker);
		titleContentPane.add(btnSearch, "grow");
	}

	/**
	 * Loads one day's sync failures from the remote service and rebuilds the table from them.
	 */
	private void doSearch() {
		Date date = fromDatePicker.getDate();
		if (date == null) {
			POSMessageDialog.showError("Please select a date");
			return;
		}
		// The service receives the date as year, abbreviated month name and two-digit day; the
		// month name follows the default locale of SimpleDateFormat.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd");
		String format = dateFormat.format(date);
		// Both collections are reset before the remote call, but the table is only given the new
		// rows at the end, so after an exception it keeps showing the previous rows.
		items = new ArrayList<Object>();
		errorLogMap.clear();
		try {
			// Remote ticket dates arrive as month/day/year; a date that does not parse throws and
			// aborts the whole search into the catch.
			SimpleDateFormat sfFormat = new SimpleDateFormat("MM/dd/yyyy");
			JsonArray errorItems = SFUtil.getErrorItems(format);
			System.out.println(errorItems);
			// Each element must be a JsonObject. A charge item id wins over a payment id, which
			// wins over an adjustment id, so an element that carries both a charge and a payment
			// id becomes only a TicketItem row. Elements with none of the three are skipped.
			for (Iterator<?> iterator = errorItems.iterator(); iterator.hasNext();) {
				JsonObject itemObject = (JsonObject) iterator.next();
				String chargeTicketItemId = JsonUtil.getStringValue(itemObject.get("chargeTicketItemId"));
				String transactionId = JsonUtil.getStringValue(itemObject.get("paymentTicketItemId"));
				String gratuityId = JsonUtil.getStringValue(itemObject.get("adjustmentTicketItemId"));
				// Only the charge exception message is read, and it is stored for all three kinds
				// of record.
				String exceptionMessage = JsonUtil.getStringValue(itemObject.get("chargeExceptionMessage"));
				String chargeTicketNumber = JsonUtil.getStringValue(itemObject.get("chargeTicketNumber"));
				String paymentTicketNumber = JsonUtil.getStringValue(itemObject.get("paymentTicketNumber"));
				if (StringUtils.isNotBlank(chargeTicketItemId)) {
					TicketItem ticketItem = TicketItemDAO.getInstance().get(chargeTicketItemId);
					// A locally stored item is shown as is; otherwise a placeholder is built from
					// the JSON alone.
					if (ticketItem != null) {
						items.add(ticketItem);
					} 
					else {
						String chargeTicketDate = JsonUtil.getStringValue(itemObject.get("chargeTicketDate"));
						TicketItem item = new TicketItem(chargeTicketItemId);
						// The placeholder ticket takes the charge ticket number as its id, so
						// column 0 shows that number.
						Ticket ticket = new Ticket(chargeTicketNumber);
						if (StringUtils.isNotBlank(chargeTicketDate)) {
							Date createDate = sfFormat.parse(chargeTicketDate);
							ticket.setCreateDate(createDate);
							item.setCreateDate(createDate);
						}
						item.setTicket(ticket);
						items.add(item);
					}
					// Keyed by item id; a duplicate id keeps the last message, while the row
					// itself is added once per element.
					errorLogMap.put(chargeTicketItemId, exceptionMessage);
				} 
				else if (StringUtils.isNotBlank(transactionId)) {
					PosTransaction item = PosTransactionDAO.getInstance().get(transactionId);
					if (item != null) {
						items.add(item);
					} 
					else {
						String paymentTicketDate = JsonUtil.getStringValue(itemObject.get("paymentTicketDate"));
						Ticket ticket = new Ticket(paymentTicketNumber);
						PosTransaction transaction = new PosTransaction(transactionId);
						if (StringUtils.isNotBlank(paymentTicketDate)) {
							Date createDate = sfFormat.parse(paymentTicketDate);
							ticket.setCreateDate(createDate);
							// For transactions the remote date goes into the transaction time, and
							// into the ticket's create date for column 1.
							transaction.setTransactionTime(createDate);
						}
						transaction.setTicket(ticket);
						items.add(transaction);
					}
					errorLogMap.put(transactionId, exceptionMessage);
				} 
				else if (StringUtils.isNotBlank(gratuityId)) {
					Gratuity item = GratuityDAO.getInstance().get(gratuityId);
					if (item != null) {
						items.add(item);
					} 
					else {
						String adjustmentTicketNumber = JsonUtil.getStringValue(itemObject.get("adjustmentTicketNumber"));
						String adjustmentTicketDate = JsonUtil.getStringValue(itemObject.get("adjustmentTicketDate"));
						Gratuity gratuity = new Gratuity(gratuityId);
						Ticket ticket = new Ticket(adjustmentTicketNumber);
						if (StringUtils.isNotBlank(adjustmentTicketDate)) {
							Date createDate = sfFormat.parse(adjustmentTicketDate);
							ticket.setCreateDate(createDate);
						}
						// The placeholder ticket, whose id is the ticket number, is linked both ways.
						gratuity.setTicketId(adjustmentTicketNumber);
						gratuity.setTicket(ticket);
						ticket.setGratuity(gratuity);
						items.add(gratuity);
					}
					errorLogMap.put(gratuityId, exceptionMessage);
				}
			}
			// Rows are given to the model only after every element is built, so a failure partway
			// shows none of the new rows.
			tableModel.setRows(items);
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Clears the in-memory sync-error flag of the given row and repaints; nothing is written to
	 * storage here. Each edit action calls it after changing the row.
	 */
	private void updateItemStatus(Object object) {
		if (object instanceof TicketItem) {
			TicketItem ticketItem = (TicketItem) object;
			ticketItem.setHasSyncError(false);
		}
		else if (object instanceof Gratuity) {
			Gratuity gratuity = (Gratuity) object;
			gratuity.setHasSyncError(false);
		}
		if (object instanceof PosTransaction) {
			PosTransaction transaction = (PosTransaction) object;
			transaction.setHasSyncError(false);
		}
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * Applies the widths from getColumnWidth by column index; the list has 12 entries to match the
	 * 12 model columns, so a table with more columns would index past its end.
	 */
	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth(getColumnWidth().get(column));
		}
	}

	/**
	 * Widths in column order; for example index 10, the error message, gets 300 and index 11, the
	 * upload button, gets 120.
	 */
	private List<Integer> getColumnWidth() {
		List<Integer> columnWidth = new ArrayList<Integer>();
		columnWidth.add(120);
		columnWidth.add(120);
		columnWidth.add(150);
		columnWidth.add(200);
		columnWidth.add(150);
		columnWidth.add(150);
		columnWidth.add(150);
		columnWidth.add(100);
		columnWidth.add(150);
		columnWidth.add(70);
		columnWidth.add(300);
		columnWidth.add(120);
		return columnWidth;
	}

	/**
	 * Returns at once on a null or empty list; otherwise sorts the rows by ticket id and gathers
	 * their distinct record ids.
	 */
	private void initData() {
		if (items == null || items.isEmpty())
			return;
		sortItemsByTicketId();
		List<String> itemIds = new ArrayList<String>();
		for (Iterator<?> iterator = items.iterator(); iterator.hasNext();) {
			String ticketItemId = null;
			String gratuityId = null;
			Object object = (Object) iterator.next();
			if (object instanceof TicketItem) {
				TicketItem ticketItem = (TicketItem) object;
				ticketItemId = ticketItem.getId();
				// contains keeps each id once even when several rows share it.
				if (!itemIds.contains(ticketItemId)) {
					itemIds.add(ticketItemId);
				}
			} else if (object instanceof Gratuity) {
				gratuityId = ((Gratuity) object).getId();
				if (!itemIds.contains(gratuityId)) {
					itemIds.add(gratuityId);
				}
			}
			if (object instanceof PosTransaction) {
				String txId = ((PosTransaction)object).getId();
				if (!itemIds.contains(txId)) {
					itemIds.add(txId);
				}
			}
		}
	}

	/**
	 * The comparator reads getTicket(o).getId() for both rows, so every row needs a ticket with an
	 * id. String order is used, so ticket "10" sorts before ticket "9".
	 */
	private void sortItemsByTicketId() {
		Collections.sort(items, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return getTicket(o1).getId().compareTo(getTicket(o2).getId());
			}
		});
	}
	
	/**
	 * Twelve columns: ticket data, record data, customer, menu item, terminal, owner, amount,
	 * error text and the upload button.
	 */
	public class ItemModel extends ListTableModel<Object> {
		private String[] columnNames = { 
				Messages.getString("SyncErrorItemsInfoDialog.0"),
				Messages.getString("SyncErrorItemsInfoDialog.15"),
				Messages.getString("SyncErrorItemsInfoDialog.16"),
				Messages.getString("SyncErrorItemsInfoDialog.17"),
				Messages.getString("SyncErrorItemsInfoDialog.18"),
				Messages.getString("SyncErrorItemsInfoDialog.19"),
				Messages.getString("SyncErrorItemsInfoDialog.20"),
				Messages.getString("SyncErrorItemsInfoDialog.21"),
				Messages.getString("SyncErrorItemsInfoDialog.22"),
				Messages.getString("SyncErrorItemsInfoDialog.23"),
				Messages.getString("SyncErrorItemsInfoDialog.24"),
				"-"
		};

		public ItemModel(List<Object> rows) {
			setColumnNames(columnNames);
			setRows(rows);
		}

		public ItemModel() {
			setColumnNames(columnNames);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the button column is editable, which lets the ButtonColumn editor receive
			// clicks.
			if (columnIndex == 11) {
				return true;
				}
			else {
				return false;
			}
		}

		/**
		 * Each call resolves the row's ticket first; rows without one show empty text in the
		 * ticket columns.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object object = getRows().get(rowIndex);
			Ticket ticket = getTicket(object);
			switch (columnIndex) {
			case 0:
				if (ticket != null) {
					return ticket.getId();
				}
				return "";
			case 1:
				if (ticket != null) {
					return ticket.getCreateDate();
				}
				return "";
			case 2:
				if (object instanceof TicketItem) {
					return ((TicketItem) object).getId();
				} else if (object instanceof Gratuity) {
					return ((Gratuity) object).getId();
				} else if (object instanceof PosTransaction) {
					return ((PosTransaction) object).getId();
				}
				return "";
			case 3:
				if (object instanceof TicketItem) {
					return ((TicketItem) object).getName();
				} else if (object instanceof Gratuity) {
					return "Gratuity";
				} else if (object instanceof PosTransaction) {
					return "Payment";
				}
				return "";
			case 4:
				if (ticket != null) {
					Customer customer = ticket.getCustomer();
					if (customer != null) {
						return customer.getId();
					}
				}
				return "";
			case 5:
				if (ticket != null) {
					Customer customer = ticket.getCustomer();
					if (customer != null) {
						return customer.getName();
					}
				}
				return "";
			case 6:
				if (object instanceof TicketItem) {
					return ((TicketItem) object).getMenuItemId();
				}
				return "";
			case 7:
				if (ticket != null) {
					Terminal terminal = ticket.getTerminal();
					if (terminal != null) {
						return terminal;
					}
				}
				return "";
			case 8:
				if (ticket != null) {
					User user = ticket.getOwner();
					if (user != null) {
						return user;
					}
				}
				return "";
			case 9:
				if (object instanceof TicketItem) {
					// Amounts are rounded to two digits through NumberUtil, whichever type the row
					// has.
					return NumberUtil.roundToTwoDigit(((TicketItem) object).getTotalAmount());
				} else if (object instanceof Gratuity) {
					return NumberUtil.roundToTwoDigit(((Gratuity) object).getAmount());
				} else if (object instanceof PosTransaction) {
					return NumberUtil.roundToTwoDigit(((PosTransaction) object).getAmount());
				}
				return "";
			case 10:
				if (object instanceof TicketItem) {
					String ticketItemId = ((TicketItem) object).getId();
					// null when the id was never stored in errorLogMap, for example for rows
					// passed to the constructor.
					return errorLogMap.get(ticketItemId);
				} else if (object instanceof Gratuity) {
					String gratuityId = ((Gratuity) object).getId();
					return errorLogMap.get(gratuityId);
				}
				else if (object instanceof PosTransaction) {
					String txId = ((PosTransaction) object).getId();
					return errorLogMap.get(txId);
				}
				return "";
			case 11:
				// A row without a ticket gets no button label, and doUploadSelectedItem also
				// ignores such rows.
				if (ticket == null) {
					return null;
				}
				return "Upload";
			default:
				break;
			}
			return null;
		}

	}

	/**
	 * Common accessor for the three row types; any other object yields null.
	 */
	private Ticket getTicket(Object object) {
		if (object instanceof TicketItem) {
			return ((TicketItem) object).getTicket();
		}
		else if (object instanceof Gratuity) {
			return ((Gratuity) object).getTicket();
		}
		else if (object instanceof PosTransaction) {
			return ((PosTransaction)object).getTicket();
		}
		return null;
	}

	/**
	 * Returns the selected row's model object, or null after telling the user nothing is selected;
	 * every caller returns on null.
	 */
	private Object getRowFromTable() {
		int index = itemsTable.getSelectedRow();
		if (index < 0) {
			POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.40")); //$NON-NLS-1$
			return null;
		}
		// The view index is converted so the right model row is found even if the view order
		// differs.
		index = itemsTable.convertRowIndexToModel(index);
		return tableModel.getRowData(index);
	}

	/**
	 * Only TicketItem rows go on; transactions and gratuities get a message and return.
	 */
	private void doSetMenuItem() {
		try {
			Object object = getRowFromTable();
			if (object == null)
				return;
			if (object instanceof PosTransaction) {
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.41"));
				return;
			}
			if (object instanceof Gratuity) {
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.42"));
				return;
			}
			TicketItem ticketItem = (TicketItem) object;
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<MenuItem>());
			dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();
			if (dialog.isCanceled())
				return;
			MenuItem menuItem = dialog.getSelectedRowData();
			if (menuItem == null)
				return;
			// Only the in-memory item changes; the chosen menu item's id and name replace the old
			// ones.
			ticketItem.setMenuItemId(menuItem.getId());
			ticketItem.setName(menuItem.getName());
			updateItemStatus(object);
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}

	}

	/**
	 * Applies the chosen customer to every table row whose ticket id matches the selected row's
	 * ticket, and clears their sync-error flags.
	 */
	private void doSetMember() {
		try {
			Object object = getRowFromTable();
			if (object == null)
				return;
			Ticket ticket = getTicket(object);
			if (ticket == null)
				return;
			CustomerSelectorDialog dialog = new CustomerSelectorDialog(new ClubMemberSelectionPane(null));
			dialog.setCreateNewTicket(false);
			dialog.openUndecoratedFullScreen();
			if (dialog.isCanceled())
				return;
			Customer customer = dialog.getSelectedCustomer();
			String customerId = customer.getId();
			for (Object obj : tableModel.getRows()) {
				if (obj instanceof PosTransaction) {
					PosTransaction trx = (PosTransaction) obj;
					if (trx.getTicketId().equals(ticket.getId())) {
						// For transactions the customer id is set on the transaction itself; for
						// items and gratuities it goes on the ticket.
						trx.setCustomerId(customerId);
						trx.setHasSyncError(false);
						Ticket loadedTicket = trx.getTicket();
						// The full ticket is loaded before the customer is set, so the change
						// lands on a fully loaded ticket object.
						TicketDAO.getInstance().loadFullTicket(loadedTicket);
						loadedTicket.setCustomer(customer);
					}
				}
				else if (obj instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) obj;
					if (ticketItem.getTicket().getId().equals(ticket.getId())) {
						Ticket loadedTicket = ticketItem.getTicket();
						TicketDAO.getInstance().loadFullTicket(loadedTicket);
						loadedTicket.setCustomer(customer);
						loadedTicket.setCustomerId(customerId);
						ticketItem.setHasSyncError(false);
					}
				}
				else if (obj instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) obj;
					if (gratuity.getTicket().getId().equals(ticket.getId())) {
						Ticket loadedTicket = gratuity.getTicket();
						TicketDAO.getInstance().loadFullTicket(loadedTicket);
						loadedTicket.setCustomer(customer);
						loadedTicket.setCustomerId(customerId);
						gratuity.setHasSyncError(false);
					}
				}
			}
			updateItemStatus(object);
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Only Gratuity rows go on; when the selection dialog is confirmed, the row's sync-error flag
	 * is cleared through updateItemStatus.
	 */
	private void doSetGratuity() {
		try {
			Object object = getRowFromTable();
			if (object == null)
				return;

			if (object instanceof PosTransaction) {
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.43")); //$NON-NLS-1$
				return;
			}
			if (object instanceof TicketItem) {
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.44"));
				return;
			}
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<MenuItem>());
			dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();
			if (dialog.isCanceled())
				return;
			updateItemStatus(object);
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Marks the dialog as canceled before disposing, so a caller checking isCanceled sees a plain
	 * close.
	 */
	private void doClose() {
		setCanceled(true);
		dispose();
	}
	
	/**
	 * Like doSetMember, but sets the chosen active user as owner of each matching ticket, and as
	 * user on matching transactions, without loading full tickets.
	 */
	private void doSetEmployee() {
		try {
			Object object = getRowFromTable();
			if (object == null) {
				return;
			}
			Ticket ticket = getTicket(object);
			if (ticket == null) {
				return;
			}
            UserListDialog dialog = new UserListDialog();
            dialog.setUsers(UserDAO.getInstance().findAllActive());
            dialog.pack();
			dialog.open();
            if (dialog.isCanceled())
                return;
            User user = dialog.getSelectedUser();
			for (Object obj : tableModel.getRows()) {
				if (obj instanceof PosTransaction) {
					PosTransaction trx = (PosTransaction) obj;
					if (trx.getTicketId().equals(ticket.getId())) {
						trx.setUser(user);
						trx.setHasSyncError(false);
						Ticket loadedTicket = trx.getTicket();
						loadedTicket.setOwner(user);
					}
				}
				else if (obj instanceof TicketItem) {
					TicketItem ticketItem = (TicketItem) obj;
					if (ticketItem.getTicket().getId().equals(ticket.getId())) {
						Ticket loadedTicket = ticketItem.getTicket();
						loadedTicket.setOwner(user);
						ticketItem.setHasSyncError(false);
					}
				}
				else if (obj instanceof Gratuity) {
					Gratuity gratuity = (Gratuity) obj;
					if (gratuity.getTicket().getId().equals(ticket.getId())) {
						Ticket loadedTicket = gratuity.getTicket();
						loadedTicket.setOwner(user);
						gratuity.setHasSyncError(false);
					}
				}
			}
			updateItemStatus(object);
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	/**
	 * Uploads one row through PaymentSyncable and SyncDialog; a cancel leaves the table as it was.
	 */
	private void doUploadSelectedItem(ActionEvent e) {
		try {
			// The action command holds the clicked view row, which is converted to a model index
			// below.
			int row = Integer.parseInt(e.getActionCommand());
			if (row < 0) {
				return;
			}
			row = itemsTable.convertRowIndexToModel(row);
			Object object = tableModel.getRowData(row);
			Ticket ticket = getTicket(object);
			if (ticket == null) {
				return;
			}
			List<Object> objects = new ArrayList<Object>();
			objects.add(object);
			PaymentSyncable paymentSyncable = new PaymentSyncable(objects);
			SyncDialog dialog = new SyncDialog(paymentSyncable);
			// The syncable reports to the dialog, so this link must be made before open.
			paymentSyncable.setSyncView(dialog);
			dialog.pack();
			dialog.open();
			if (dialog.isCanceled())
				return;
			// On success the row leaves the table; on failure the rows are sorted again and the
			// row is flagged as sync-edited.
			if (!paymentSyncable.hasSyncError) {
				tableModel.deleteItem(object);
				tableModel.fireTableDataChanged();
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.45"));
			}
			else {
				POSMessageDialog.showError(this, Messages.getString("SyncErrorItemsInfoDialog.46")); //$NON-NLS-1$
				initData();
				tableModel.fireTableDataChanged();
				doSyncDataUpdate(object);
			}
		}
		catch (Exception x) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
		}
	}
	
	/**
	 * Sets the in-memory sync-edited flag on a row of any of the three types; other objects are
	 * ignored.
	 */
	private void doSyncDataUpdate(Object object) {
		if (object instanceof TicketItem) {
			TicketItem ticketItem = (TicketItem) object;
			ticketItem.setSyncEdited(true);
		}
		else if (object instanceof Gratuity) {
			Gratuity gratuity = (Gratuity) object;
			gratuity.setSyncEdited(true);
		}
		else if (object instanceof PosTransaction) {
			PosTransaction posTransaction = (PosTransaction) object;
			posTransaction.setSyncEdited(true);
		}
	}
	
	/**
	 * Uploads every current table row in one SyncDialog run; an empty or null row list does
	 * nothing.
	 */
	private void doUploadAll(boolean isUploadSeperately) {
		try {
			List<Object> rows = tableModel.getRows();
			if (rows == null || rows.isEmpty())
				return;
			PaymentSyncable paymentSyncable = new PaymentSyncable(rows, isUploadSeperately);
			SyncDialog dialog = new SyncDialog(paymentSyncable);
			paymentSyncable.setSyncView(dialog);
			dialog.pack();
			dialog.open();
			if (dialog.isCanceled())
				return;
			// On success the rows stay in the table and are only repainted.
			if (!paymentSyncable.hasSyncError) {
				tableModel.fireTableDataChanged();
				POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.47"));
			}
			else {
				POSMessageDialog.showError(this, Messages.getString("SyncErrorItemsInfoDialog.48")); //$NON-NLS-1$
				// On failure the rows the syncable reports as failed replace the table's rows, are
				// sorted through initData and are each flagged as sync-edited; a null result skips
				// the flagging.
				items = paymentSyncable.getErrorItems();
				initData();
				tableModel.setRows(items);
				tableModel.fireTableDataChanged();
				if (items != null) {
					for (Object obj : items) {
						doSyncDataUpdate(obj);
					}
				}
			}
		}
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
