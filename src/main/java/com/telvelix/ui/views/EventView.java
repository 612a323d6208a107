/*
 * Lists banquet tickets in a paged table, filtered by account or event name text, event date and
 * banquet status, and lets the user view, edit or settle the selected ticket. Each search reads
 * the three filter controls and passes them to ReservationDAO, which fills the shared table model
 * starting at the model's current row index; the count label and the paging buttons are then
 * refreshed from that model. Sync asks for a date range, fetches banquet records and their items
 * through SFUtil, saves them as tickets in populateBanquetTickets, and searches again. The
 * constructor must call initComponents before initData, because initData fills the status combo
 * and runs the first search on controls that initComponents builds.
 */
package com.telvelix.ui.views;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.actions.SettleTicketAction;
import com.telvelix.actions.ShowOrderInfoAction;
import com.telvelix.main.Application;
import com.telvelix.model.BanquetStatus;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.ReservationDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.POSComboBox;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.DateSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.order.ViewPanel;
import com.telvelix.util.BanquetUtil;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.ixbedex.salesforce.sync.SFUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXDatePicker;

public class EventView extends ViewPanel implements ActionListener {

	public static final String VIEW_NAME = "EVENT_VIEW"; //$NON-NLS-1$
	/**
	 * Formats the sync dialog's two dates as day-only strings for the SFUtil request.
	 */
	private static final SimpleDateFormat banquetDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses each record's startTime, which must carry milliseconds and an offset (XXX accepts
	 * forms such as +02:00 or Z). A string that does not match throws ParseException, which ends
	 * populateBanquetTickets and reaches doSync's error dialog.
	 */
	private static final SimpleDateFormat banquetDateFormatWithSec = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	/**
	 * Created on the first getInstance call and reused afterwards, so filters, selection and page
	 * position remain when the view is shown again.
	 */
	private static EventView instance;

	/**
	 * Shared by the table, the paging buttons, the count label and every search; its current row
	 * index decides which page the DAO loads.
	 */
	private EventListTableModel eventTableModel;
	private PosButton btnNext;
	private PosButton btnPrevious;
	private JXDatePicker eventDatePicker;
	private POSComboBox cbStatus;
	private JTable tableEvent;

	private JLabel lblNumberOfItem;
	private JTextField tfAccountBillOrEventName;

	public EventView() {
		TitledBorder border = new TitledBorder(Messages.getString("EventView.0")); //$NON-NLS-1$
		border.setTitleJustification(TitledBorder.CENTER);
		EmptyBorder emptyBorder = new EmptyBorder(5, 5, 5, 5);
		setBorder(new CompoundBorder(emptyBorder, border));
		initComponents();
		initData();

		// Runs after every child is added, so the locale's orientation reaches the whole component
		// tree.
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	public static EventView getInstance() {
		if (instance == null) {
			instance = new EventView();
		}
		return instance;
	}

	private void initComponents() {
		setLayout(new BorderLayout(10, 10));

		JPanel viewPanel = new JPanel(new BorderLayout(5, 5));

		eventTableModel = new EventListTableModel();
		// Twenty rows per page; the next and previous buttons and the count label take their
		// indexes from this model.
		eventTableModel.setPageSize(20);

		tableEvent = new JTable();
		// Single selection keeps getSelectedRow unambiguous, since every action works on exactly
		// one ticket.
		tableEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableEvent.setModel(eventTableModel);
		tableEvent.setRowHeight(PosUIManager.getSize(60));
		tableEvent.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableEvent.setDefaultRenderer(Object.class, new PosTableRenderer());
		tableEvent.setGridColor(Color.LIGHT_GRAY);

		PosScrollPane scrollPane = new PosScrollPane(tableEvent);
		viewPanel.add(scrollPane, BorderLayout.CENTER);

		lblNumberOfItem = new JLabel();
		JPanel btnPanel = new JPanel(new MigLayout("fill, ins 0 0 0 0", "[][center, grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$

		PosButton btnEventInfo = new PosButton(Messages.getString("EventView.1")); //$NON-NLS-1$
		btnEventInfo.setActionCommand("EVENT_INFO"); //$NON-NLS-1$
		btnEventInfo.addActionListener(this);

		PosButton btnEdit = new PosButton(Messages.getString("EventView.2")); //$NON-NLS-1$
		btnEdit.setActionCommand("EDIT"); //$NON-NLS-1$
		btnEdit.addActionListener(this);

		PosButton btnSettle = new PosButton(Messages.getString("EventView.3")); //$NON-NLS-1$
		btnSettle.setActionCommand("SETTLE"); //$NON-NLS-1$
		btnSettle.addActionListener(this);

		btnNext = new PosButton(Messages.getString("EventView.4")); //$NON-NLS-1$
		// Loads the next page only when the model reports one, then updates the buttons again so
		// that a button with no page behind it ends up disabled.
		btnNext.addActionListener((ActionEvent e) -> {
			if (eventTableModel.hasNext()) {
				doSearchEvent(eventTableModel.getNextRowIndex());
			}
			updateButtonStatus();
		});

		btnPrevious = new PosButton(Messages.getString("EventView.5")); //$NON-NLS-1$
		btnPrevious.addActionListener((ActionEvent e) -> {
			if (eventTableModel.hasPrevious()) {
				doSearchEvent(eventTableModel.getPreviousRowIndex());
			}
			updateButtonStatus();
		});

		// The first cell stays empty and the three action buttons share one split cell in the
		// centred, growing column; the count label and the paging buttons follow.
		btnPanel.add(btnEventInfo, "skip 1,split 3"); //$NON-NLS-1$
		btnPanel.add(btnEdit);
		btnPanel.add(btnSettle);
		btnPanel.add(lblNumberOfItem);
		btnPanel.add(btnPrevious);
		btnPanel.add(btnNext);

		// getSearchPanel also creates the text field, date picker and status combo that initData
		// and every search read, so it has to run inside initComponents.
		viewPanel.add(getSearchPanel(), BorderLayout.NORTH);

		add(viewPanel, BorderLayout.CENTER);
		add(btnPanel, BorderLayout.SOUTH);
	}

	private void initData() {
		ListComboBoxModel model = new ListComboBoxModel();
		// A null first entry means no status filter; doSearchEvent passes it on as an empty
		// string.
		model.addElement(null);

		for (BanquetStatus type : BanquetStatus.values()) {
			model.addElement(type);
		}
		cbStatus.setModel(model);
		// The first search starts at row 0 with whatever the filters hold.
		doSearchEvent(0);
	}

	private JPanel getSearchPanel() {
		JPanel searchPanel = new JPanel(new MigLayout("fill", "[][]", "")); //$NON-NLS-1$ //$NON-NLS-2$
		TitledBorder border = new TitledBorder(Messages.getString("EventView.6")); //$NON-NLS-1$
		EmptyBorder emptyBorder = new EmptyBorder(5, 5, 5, 5);
		searchPanel.setBorder(new CompoundBorder(emptyBorder, border));

		JLabel lblAccountBillOrEventName = new JLabel(Messages.getString("EventView.7")); //$NON-NLS-1$
		tfAccountBillOrEventName = new JTextField(15);
		JLabel lblEventDate = new JLabel(Messages.getString("EventView.8")); //$NON-NLS-1$
		eventDatePicker = new JXDatePicker();
		Calendar calendar = eventDatePicker.getMonthView().getCalendar();
		calendar.setTime(new Date());
		// The editor is read-only, so a date can be set only from the picker's popup or cleared by
		// doReset.
		eventDatePicker.getEditor().setEditable(false);

		JLabel lblStatus = new JLabel(Messages.getString("EventView.10")); //$NON-NLS-1$
		cbStatus = new POSComboBox();
		// Changing the status restarts the search at row 0 rather than keeping the current page.
		cbStatus.addActionListener(e -> doSearchEvent(0));

		PosSmallButton btnSearch = new PosSmallButton(Messages.getString("EventView.11")); //$NON-NLS-1$
		btnSearch.setActionCommand("SEARCH"); //$NON-NLS-1$
		btnSearch.addActionListener(this);

		PosSmallButton btnClear = new PosSmallButton(Messages.getString("EventView.12")); //$NON-NLS-1$
		btnClear.setActionCommand("CLEAR"); //$NON-NLS-1$
		btnClear.addActionListener(this);

		PosSmallButton btnSync = new PosSmallButton(Messages.getString("EventView.22")); //$NON-NLS-1$
		btnSync.setActionCommand("SYNC"); //$NON-NLS-1$
		btnSync.addActionListener(this);

		// split 8 places the first eight components in one cell; the sync button, the ninth, gets
		// its own cell aligned to the right.
		searchPanel.add(lblAccountBillOrEventName, "split 8"); //$NON-NLS-1$
		searchPanel.add(tfAccountBillOrEventName, "h 40!"); //$NON-NLS-1$
		searchPanel.add(lblEventDate);
		searchPanel.add(eventDatePicker, "growy,w 250,h 40!"); //$NON-NLS-1$
		searchPanel.add(lblStatus);
		searchPanel.add(cbStatus, "growy,w 200,h 40!"); //$NON-NLS-1$
		searchPanel.add(btnSearch, "w 70!,h 40!"); //$NON-NLS-1$
		searchPanel.add(btnClear, "w 55!,h 40!"); //$NON-NLS-1$
		searchPanel.add(btnSync, "w 55!,h 40!,right"); //$NON-NLS-1$

		return searchPanel;
	}

	/**
	 * Sets the row index the DAO starts from, then searches; callers pass 0 for a new search or an
	 * index from the model when paging.
	 */
	private void doSearchEvent(int offset) {
		eventTableModel.setCurrentRowIndex(offset);
		doSearchEvent();
	}

	/**
	 * This version keeps the model's current row index, so callers that need the first page must
	 * reset it themselves, as doSettleEvent does.
	 */
	private void doSearchEvent() {

		Date startDate = eventDatePicker.getDate();
		String accountBillOrEventName = tfAccountBillOrEventName.getText();
		BanquetStatus status = (BanquetStatus) cbStatus.getSelectedItem();
		// A null status is sent as an empty string, and an empty text field sends an empty string
		// as well.
		ReservationDAO.getInstance().findEvents(eventTableModel, accountBillOrEventName, status == null ? "" : status.getDisplayText(), startDate, false); //$NON-NLS-1$
		updateItemNumber();
		updateButtonStatus();
	}

	/**
	 * The label shows the first row number, the last row number and the total. For example, with a
	 * current index of 40, a next index of 60 and 45 rows, the last number is clamped to 45, so
	 * the values are 41, 45 and 45.
	 */
	private void updateItemNumber() {
		int pageIndex = eventTableModel.getCurrentRowIndex() + 1;
		int rowCount = eventTableModel.getNextRowIndex();
		int numRows = eventTableModel.getNumRows();

		if (rowCount > numRows) {
			rowCount = numRows;
		}

		lblNumberOfItem.setText(String.format(Messages.getString("EventView.27"), pageIndex, rowCount, numRows)); //$NON-NLS-1$
	}

	/**
	 * Public so the view's paging state can be refreshed from outside; each button is enabled only
	 * when the model has a page in that direction.
	 */
	public void updateButtonStatus() {
		btnNext.setEnabled(eventTableModel.hasNext());
		btnPrevious.setEnabled(eventTableModel.hasPrevious());
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		// Dispatches on the command strings set in initComponents and getSearchPanel; next and
		// previous use their own lambdas instead.
		if (actionCommand.equals("EVENT_INFO")) { //$NON-NLS-1$
			doShowEventInfo();
		}
		else if (actionCommand.equals("EDIT")) { //$NON-NLS-1$
			doEditEvent();
		}
		else if (actionCommand.equals("SETTLE")) { //$NON-NLS-1$
			doSettleEvent();
		}
		else if (actionCommand.equals("CLEAR")) { //$NON-NLS-1$
			doReset();
		}
		else if (actionCommand.equals("SEARCH")) { //$NON-NLS-1$
			doSearchEvent(0);
		}
		else if (actionCommand.equals("SYNC")) { //$NON-NLS-1$
			doSync();
		}
	}

	/**
	 * Shows a message and stops when nothing is selected; otherwise maps the view row to a model
	 * row before reading its ticket.
	 */
	private void doShowEventInfo() {
		int row = tableEvent.getSelectedRow();
		if (row < 0) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("EventView.23")); //$NON-NLS-1$
			return;
		}
		row = tableEvent.convertRowIndexToModel(row);

		Ticket ticket = eventTableModel.getRowData(row);
		ShowOrderInfoAction showOrderInfoAction = new ShowOrderInfoAction(ticket);
		showOrderInfoAction.execute();
	}

	private void doSettleEvent() {
		int row = tableEvent.getSelectedRow();
		if (row < 0) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("EventView.23")); //$NON-NLS-1$
			return;
		}
		row = tableEvent.convertRowIndexToModel(row);

		Ticket ticket = eventTableModel.getRowData(row);
		// Settles a freshly loaded full ticket fetched by id, not the row's object that the list
		// search produced.
		ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());

		SettleTicketAction settleTicketAction = new SettleTicketAction(ticket);
		settleTicketAction.actionPerformed(null);

		// After settling, the list returns to its first page and is reloaded so the changed
		// ticket's status appears.
		eventTableModel.setCurrentRowIndex(0);
		doSearchEvent();
	}

	/**
	 * Six columns: start time, customer, banquet name, deposit, banquet status and the tax-exempt
	 * flag, read from the inherited rows of the current page.
	 */
	private class EventListTableModel extends PaginatedTableModel<Ticket> {
		public EventListTableModel() {
			super(new String[] { Messages.getString("EventView.14"), Messages.getString("EventView.16"), Messages.getString("EventView.17"),
					Messages.getString("EventView.18"), Messages.getString("EventView.19"), Messages.getString("EventView.21") });//$NON-NLS-5$//$NON-NLS-6$
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex indexes the current page's rows, which is why the callers convert view rows
			// to model rows first.
			Ticket ticket = rows.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return DateUtil.formatFullDateAndTimeAsString(BanquetUtil.getStartTime(ticket));

				case 1:
					return ticket.getCustomerName();

				case 2:
					return BanquetUtil.getName(ticket);

				case 3:
					return BanquetUtil.getDepositAmount(ticket);

				case 4:
					return BanquetUtil.getStatus(ticket);

				case 5:
					return ticket.getTaxExempt();

			}
			// Column indexes outside 0 to 5 give an empty cell.
			return null;
		}

	}

	/**
	 * A ticket without an order type is rejected with a PosException, whose message is shown as it
	 * is; any other failure is logged and reported with the generic error message.
	 */
	private void doEditEvent() {

		try {

			int row = tableEvent.getSelectedRow();

			if (row < 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("EventView.23")); //$NON-NLS-1$
				return;
			}

			row = tableEvent.convertRowIndexToModel(row);
			Ticket ticket = eventTableModel.getRowData(row);

			OrderType orderType = ticket.getOrderType();

			if (orderType == null) {
				throw new PosException(Messages.getString("OrderTypeDAO.0")); //$NON-NLS-1$
			}

			// The order type is checked on the list's ticket, and only then is the full ticket
			// loaded and handed to the order view before the root view switches to it.
			ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
			OrderView.getInstance().setCurrentTicket(ticket);
			RootView.getInstance().showView("ORDER_VIEW"); //$NON-NLS-1$
		} catch (PosException e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(Application.getPosWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Clears all three filters and searches again, keeping the model's current row index.
	 */
	private void doReset() {
		eventDatePicker.setDate(null);
		tfAccountBillOrEventName.setText(""); //$NON-NLS-1$
		cbStatus.setSelectedItem(null);
		doSearchEvent();
	}

	private void doSync() {
		// Both dates start at today; the post date becomes the range start and the selected date
		// the range end.
		DateSelectionDialog dialog = new DateSelectionDialog(new Date(), new Date(), Boolean.FALSE);
		dialog.setTitle(VersionInfo.getAppName());
		dialog.setCaption(Messages.getString("EventView.24")); //$NON-NLS-1$
		dialog.setPostDateVisible(true);
		dialog.setLblPostDateCaption(Messages.getString("EventView.25")); //$NON-NLS-1$
		dialog.setLblSelectDateCaption(Messages.getString("EventView.26")); //$NON-NLS-1$
		dialog.setSize(PosUIManager.getSize(350, 300));
		dialog.open();

		if (dialog.isCanceled()) {
			return;
		}

		// Cancelling leaves tickets unchanged; otherwise each date is reduced to its day before
		// the remote request.
		String startDate = banquetDateFormat.format(dialog.getPostDate());
		String endDate = banquetDateFormat.format(dialog.getSelectedDate());

		// A failure while fetching or saving is shown in an error dialog, and tickets saved before
		// the failure stay saved.
		try {

			JsonArray banquests = SFUtil.getBanquetTickets(startDate, endDate);
			PosLog.debug(getClass(), "banquests: " + banquests);
			populateBanquetTickets(banquests);
			doSearchEvent();
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}

	}

	public void populateBanquetTickets(JsonArray readArray) throws Exception {
		// The event order type is looked up once for the whole batch. If none is found, the
		// failure is logged and the import continues, and the tickets keep whatever order type
		// they already had.
		OrderType sfOrdertype = OrderTypeDAO.getInstance().getOrdertypeForEvent();

		if (sfOrdertype == null) {
			PosLog.error(getClass(), "No order type found for event");
		}

		Iterator<JsonValue> iterator = readArray.iterator();

		while (iterator.hasNext()) {
			// Each array element must be a JSON object; any other value stops the loop with a
			// ClassCastException.
			JsonObject ticketObject = (JsonObject) (iterator.next());

			String id = JsonUtil.getStringValue(ticketObject.get("banquetSFId"));
			boolean taxExempt = JsonUtil.getBoolean(ticketObject, "totalTaxExempt");
			String name = JsonUtil.getStringValue(ticketObject.get("banquetName"));

			String startTime = JsonUtil.getStringValue(ticketObject.get("startTime"));
			Date eventDate = banquetDateFormatWithSec.parse(startTime);

			String recordType = JsonUtil.getStringValue(ticketObject.get("recordType"));
			String location = JsonUtil.getStringValue(ticketObject.get("location"));
			String function = JsonUtil.getStringValue(ticketObject.get("function"));
			String eventTime = JsonUtil.getStringValue(ticketObject.get("eventTime"));
			double depositAmountReceived = JsonUtil.getDoubleValue(ticketObject.get("depositAmountReceived"));
			String status = JsonUtil.getStringValue(ticketObject.get("banquetStatus"));

			String accountToBill = JsonUtil.getStringValue(ticketObject.get("accountToBill"));

			// Looks the ticket up by the remote id, so syncing the same range again updates
			// tickets instead of adding new ones; a new ticket takes the remote id as its own.
			Ticket ticket = TicketDAO.getInstance().get(id);

			if (ticket == null) {
				ticket = new Ticket();
				ticket.setId(id);
			}
			else {
				// An existing ticket is fully loaded, so the item check below sees its real items.
				TicketDAO.getInstance().loadFullTicket(ticket);
			}
			ticket.setTicketType(TicketType.BANQUETS);
			ticket.setTaxExempt(taxExempt);

			// A customer is set only when the account id matches a stored customer; otherwise the
			// ticket keeps its previous customer.
			if (StringUtils.isNotBlank(accountToBill)) {
				Customer customer = CustomerDAO.getInstance().get(accountToBill);
				if (customer != null) {
					ticket.setCustomer(customer);
				}
			}

			BanquetUtil.setName(name, ticket);
			BanquetUtil.setStartTime(eventDate, ticket);
			BanquetUtil.setRecordType(recordType, ticket);
			BanquetUtil.setLocation(location, ticket);
			BanquetUtil.setFunction(function, ticket);
			BanquetUtil.setEventTime(eventTime, ticket);
			// The deposit is stored as the text of the double, so for example 250 becomes "250.0".
			BanquetUtil.setDepositAmount(String.valueOf(depositAmountReceived), ticket);
			BanquetUtil.setStatus(status, ticket);
			BanquetUtil.setAccountToBill(String.valueOf(accountToBill), ticket);

			if (eventDate != null) {
				ticket.setDeliveryDate(eventDate);
			}

			// An existing owner is kept; only tickets without one are given the current user.
			if (ticket.getOwner() == null) {
				ticket.setOwner(Application.getCurrentUser());
			}

			if (sfOrdertype != null) {
				ticket.setOrderType(sfOrdertype);
			}

			// The remote items carry no id of their own to match, so they are taken only into a
			// ticket that holds no items yet; a ticket synced again keeps the items it has.
			if (StringUtils.isNotBlank(id) && ticket.getTicketItems().isEmpty()) {
				JsonArray banquetTicketItems = SFUtil.getBanquetTicketItems(id);
				PosLog.debug(getClass(), "banquet item: " + banquetTicketItems);
				populateBanquetTicketItems(banquetTicketItems, ticket);
			}

			// Each ticket is saved inside the loop, so an error on a later record does not undo
			// earlier ones.
			TicketDAO.getInstance().saveOrUpdate(ticket);
		}
	}

	/**
	 * Items whose chargeItem is blank or does not match a loaded menu item are skipped without an
	 * error.
	 */
	public void populateBanquetTicketItems(JsonArray readArray, Ticket ticket) throws Exception {
		Iterator<JsonValue> iterator = readArray.iterator();

		while (iterator.hasNext()) {
			JsonObject ticketObject = (JsonObject) (iterator.next());
			double quantity = JsonUtil.getDoubleValue(ticketObject.get("quantity"));
			double price = JsonUtil.getDoubleValue(ticketObject.get("price"));

			String chargeItemId = JsonUtil.getStringValue(ticketObject.get("chargeItem"));

			if (StringUtils.isNotBlank(chargeItemId)) {
				MenuItem menuItem = MenuItemDAO.getInstance().loadInitialized(chargeItemId);
				if (menuItem != null) {
					TicketItem ticketItem = menuItem.convertToTicketItem(ticket, quantity);
					// The remote price is the line total, so the unit price is price divided by
					// quantity; for example, 300 for 12 gives 25 each.
					ticketItem.setUnitPrice(price / quantity);
					ticket.addToticketItems(ticketItem);
				}
			}

		}
	}
}
