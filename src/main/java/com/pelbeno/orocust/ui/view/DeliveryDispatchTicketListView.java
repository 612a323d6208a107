/*
 * Shows delivery tickets in a paged, sortable table, with a filter panel above it and paging
 * buttons beside it, and reloads rows from TicketDAO whenever a filter, the customer, the
 * pending-only toggle or the page changes. Reloads started here go through refreshIfFilterSelected
 * into setTicketList. setTicketList does nothing until some filter button is known; it then builds
 * a date range and flags from the selected filter buttons and fills the shared table model. With
 * no order type set, it loads all tickets instead. A 15-second Swing timer compares the stored
 * last update time with the database, makes the blink button blink when the data is newer, and
 * flags tickets whose delivery is close so the highlighter paints them.
 */
package com.pelbeno.orocust.ui.view;

import com.telvelix.ITicketList;
import com.telvelix.POSConstants;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.DataUpdateInfo;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.DataUpdateInfoDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosBlinkButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.DeliveryDispatchTicketFilterPanel;
import com.telvelix.ui.TicketListUpdateListener;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.PosGuiUtil;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.DispatchTableCellRenderer;
import com.pelbeno.orocust.ui.TicketListTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.joda.time.DateTime;

/**
 * Registers itself with the filter panel, so the panel's select and unselect callbacks drive
 * reloads.
 */
public class DeliveryDispatchTicketListView extends JPanel implements ITicketList, DeliveryDispatchTicketFilterPanel.DeliveryDispatchTicketFilterListener {

	private JXTable table;
	private TicketListTableModel tableModel;
	private PosBlinkButton blinkButton;
	private PosButton previousButton;
	private PosButton nextButton;
	private TableColumnModelExt columnModel;

	private ArrayList<TicketListUpdateListener> updateListeners = new ArrayList<TicketListUpdateListener>();
	private boolean hideColumnControl;
	private List<Ticket> addedTickets = new ArrayList<Ticket>();
	/**
	 * Database last-update time recorded after a load that reaches the update-info query; the
	 * timer compares against it.
	 */
	private Date lastUpdateTime;
	/**
	 * Fires every 15000 ms on the Swing event thread. It is not started here but by the restart
	 * calls in setTicketList and setAutoUpdateCheck.
	 */
	private Timer updateCheckTimer = new Timer(15000, new TaskLastUpdateCheck());

	private DeliveryDispatchTicketFilterPanel filterPanel;
	private POSToggleButton collapseButton;
	private DispatchTableCellRenderer cellRenderer;
	private OrderType orderType;

	/**
	 * Filter buttons keyed by action command. An unselected button's key maps to null rather than
	 * being removed, so lookups must handle both null values and absent keys.
	 */
	private Map<String, JToggleButton> filterButtons = new HashMap<>();
	/**
	 * Last filter button reported by the panel; while it is null, no reload happens.
	 */
	private JToggleButton filterButton;
	private JTextField customerField;
	/**
	 * Customer id passed to the dispatch query; it becomes null again when the clear button is
	 * pressed.
	 */
	private String customerId;
	private POSToggleButton pendingOnlyButton;

	public DeliveryDispatchTicketListView() {
		this.setLayout(new BorderLayout());
		initTable();
		// Loads only if the filter panel already reports a toggle button. orderType is still null
		// here, so any load takes the all-tickets path.
		updateTicketList();
		updateButtonStatus();
	}

	public DeliveryDispatchTicketListView(Integer columnToHide, boolean hideColumnControl) {
		// Set before initTable because initPanels reads it to decide whether to add the column
		// control button.
		this.hideColumnControl = hideColumnControl;

		this.setLayout(new BorderLayout());
		initTable();
		updateTicketList();
		updateButtonStatus();
	}

	private void initTable() {

		table = new JXTable();
		table.setSortable(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnControlVisible(true);

		tableModel = new TicketListTableModel();
		// Ten rows per page; the previous and next buttons step through pages by moving the
		// model's current row index.
		tableModel.setPageSize(10);
		table.setModel(tableModel);
		table.setRowHeight(PosUIManager.getSize(60));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		cellRenderer = new DispatchTableCellRenderer();
		table.setDefaultRenderer(Object.class, cellRenderer);

		table.setAutoscrolls(true);
		table.setShowGrid(true);
		table.setBorder(null);
		table.setFocusable(false);
		table.setDefaultRenderer(Object.class, new DispatchTableCellRenderer());
		table.setGridColor(Color.LIGHT_GRAY);
		table.getTableHeader().setPreferredSize(new Dimension(100, PosUIManager.getSize(40)));

		// Rows the predicate accepts are drawn with a white background and a red foreground.
		ColorHighlighter colorHighlighter = new ColorHighlighter(new TicketTableColorHighlighterPredicate(), Color.white, Color.red);
		table.setHighlighters(new Highlighter[] { colorHighlighter });

		columnModel = (TableColumnModelExt) table.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(80);
		columnModel.getColumn(1).setPreferredWidth(20);
		columnModel.getColumn(2).setPreferredWidth(100);
		columnModel.getColumn(3).setPreferredWidth(100);
		columnModel.getColumn(5).setPreferredWidth(30);
		columnModel.getColumn(6).setPreferredWidth(50);
		initPanels();
	}

	private void initPanels() {

		collapseButton = new POSToggleButton();
		collapseButton.setText("<html>" + OroCustMessages.getString("SwitchboardView.2") + "</html>");

		blinkButton = new PosBlinkButton(OroCustMessages.getString("TicketListView.3"));
		previousButton = new PosButton(OroCustMessages.getString("TicketListView.4"));
		nextButton = new PosButton(OroCustMessages.getString("TicketListView.5"));

		// Must run after the paging, blink and collapse buttons are constructed, since it attaches
		// listeners to them.
		createActionHandlers();

		PosScrollPane scrollPane = new PosScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel buttonPanel;

		int height = PosUIManager.getSize(40);

		JPanel northPanel = new JPanel(new MigLayout("ins 0", "grow", ""));
		ColumnControlButton columnControlButton = new ColumnControlButton(table);
		if (!hideColumnControl)
			northPanel.add(columnControlButton, "h " + height + "!, grow, wrap");
		northPanel.add(blinkButton, "h " + height + "!, grow, wrap");
		northPanel.add(previousButton, "h " + height + "!, grow, wrap");

		JPanel southPanel = new JPanel(new MigLayout("ins 0", "grow", ""));
		southPanel.add(nextButton, "h " + height + "!, grow, wrap");
		southPanel.add(collapseButton, "h " + height + "!, grow, wrap");

		buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		buttonPanel.setPreferredSize(new Dimension(PosUIManager.getSize(80), 0));
		buttonPanel.add(northPanel, BorderLayout.NORTH);
		buttonPanel.add(southPanel, BorderLayout.SOUTH);
		// The scroll pane's vertical scrollbar is moved into the center of the button column, so
		// it sits between the upper and lower buttons beside the table.
		buttonPanel.add(scrollPane.getVerticalScrollBar());

		// These titles set the order of the filter buttons, and setTicketList looks buttons up in
		// filterButtons by these same strings.
		List<String> filterButtonTitle = new ArrayList<>();
		filterButtonTitle.add(POSConstants.ALL);
		filterButtonTitle.add(POSConstants.TODAY);
		filterButtonTitle.add(POSConstants.TOMORROW);
		filterButtonTitle.add(OroCustMessages.getString("OroCust.DDTLV.5"));
		filterButtonTitle.add(OroCustMessages.getString("OroCust.DDTLV.6"));
		filterButtonTitle.add(OroCustMessages.getString("OroCust.DDTLV.7"));

		final JPanel panel = new JPanel(new MigLayout("fillx"));
		panel.setBorder(new TitledBorder(""));
		filterPanel = new DeliveryDispatchTicketFilterPanel(filterButtonTitle);
		filterPanel.addFilterListener(this);

		JLabel customerLabel = new JLabel(OroCustMessages.getString("OroCust.DDTLV.10"));
		customerField = new JTextField(15);
		customerField.setEditable(false);
		PosButton posButton = new PosButton(OroCustMessages.getString("OroCust.DDTLV.11"));
		posButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens a full-screen selector for choosing a customer only. Cancelling or
				// choosing nothing leaves the current customer filter as it was.
				CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(orderType);
				dialog.setLocationRelativeTo(Application.getPosWindow());
				dialog.setCreateNewTicket(false);
				dialog.setVisibleOnlySelectionButtons(true);
				dialog.openUndecoratedFullScreen();
				if (dialog.isCanceled())
					return;
				Customer customer = dialog.getSelectedCustomer();

				if (customer == null) {
					return;
				}
				customerField.setText(customer.getName());
				customerId = customer.getId();
				updateTicketList();
			}
		});
		PosButton clearCustomerButton = new PosButton(OroCustMessages.getString("OroCust.DDTLV.12"));
		clearCustomerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing drops the customer filter and reloads at once.
				customerId = null;
				customerField.setText("");
				updateTicketList();
			}
		});
		panel.add(customerLabel, "split 4");
		panel.add(customerField, "grow");
		panel.add(posButton, "w " + PosUIManager.getSize(70));
		panel.add(clearCustomerButton, "w " + PosUIManager.getSize(70));

		final JPanel pendingPanel = new JPanel(new MigLayout("fillx"));
		pendingOnlyButton = new POSToggleButton(OroCustMessages.getString("OroCust.DDTLV.19"));
		pendingOnlyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// setTicketList reads the toggle's selected state, so a reload is all that is
				// needed here.
				updateTicketList();
			}
		});

		pendingPanel.setBorder(BorderFactory.createTitledBorder(""));
		pendingPanel.add(pendingOnlyButton, "growx,w " + PosUIManager.getSize(150));
		filterPanel.getContentPane().add(pendingPanel);
		filterPanel.getContentPane().add(panel, "growx,span");
		add(filterPanel, BorderLayout.NORTH);
		add(scrollPane);
		add(buttonPanel, BorderLayout.EAST);
	}

	public void createActionHandlers() {

		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves one page back. The reload only happens when a filter button is known, but
				// the buttons' enabled state is refreshed either way.
				if (tableModel.hasPrevious()) {
					tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
					refreshIfFilterSelected();
				}
				updateButtonStatus();
			}
		});

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableModel.hasNext()) {
					tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
					refreshIfFilterSelected();
				}
				updateButtonStatus();
			}
		});

		blinkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Jumps to the first page and reloads, which stops the blinking on the order-type
				// path. It then flags tickets that are due soon.
				getTableModel().setCurrentRowIndex(0);
				refreshIfFilterSelected();
				updateButtonStatus();
				setTicketNeedSpecialAttension();
			}
		});

		collapseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				filterPanel.setCollapsed(!filterPanel.isCollapsed());
			}
		});
	}

	public void updateButtonStatus() {
		nextButton.setEnabled(tableModel.hasNext());
		previousButton.setEnabled(tableModel.hasPrevious());
	}

	/**
	 * Takes the panel's current toggle button first, so a reload works even before any
	 * filterSelected callback has arrived.
	 */
	@Override
	public synchronized void updateTicketList() {
		filterButton = filterPanel.getToggleButton();
		refreshIfFilterSelected();
	}

	public synchronized void setTicketList() {
		// The timer is stopped so no check is pending while loading, and it is restarted before
		// the method returns.
		updateCheckTimer.stop();
		try {
			// Without an order type, every ticket is loaded from the first page. This path shows
			// no glass pane, notifies no listeners and leaves lastUpdateTime unchanged.
			if (orderType == null) {
				TicketListTableModel tableModel = getTableModel();
				tableModel.setCurrentRowIndex(0);
				tableModel.setNumRows(TicketDAO.getInstance().getNumTickets());
				TicketDAO.getInstance().loadTickets(tableModel);
				updateCheckTimer.restart();
				return;
			}
			Application.getPosWindow().setGlassPaneVisible(true);
			Date startDate = null;
			Date endDate = null;
			// Day boundaries are local midnights. For example, at 14:30 on a day D, today spans
			// from D 00:00 to D+1 00:00, and tomorrow spans from D+1 00:00 to D+2 00:00.
			DateTime currentDateTime = DateTime.now();
			DateTime startOfToday = currentDateTime.withTimeAtStartOfDay();
			DateTime startOfTomorrow = currentDateTime.plusDays(1).withTimeAtStartOfDay();
			DateTime startOfDayAfterTomorrow = startOfTomorrow.plusDays(1).withTimeAtStartOfDay();

			boolean first = false;
			boolean second = false;
			boolean third = false;

			JToggleButton todayButton = filterButtons.get(POSConstants.TODAY);
			JToggleButton tomorrowButton = filterButtons.get(POSConstants.TOMORROW);
			JToggleButton dayAfterTomorrowButton = filterButtons.get(OroCustMessages.getString("OroCust.DDTLV.5"));

			JToggleButton futureButton = filterButtons.get(OroCustMessages.getString("OroCust.DDTLV.6"));
			JToggleButton pastButton = filterButtons.get(OroCustMessages.getString("OroCust.DDTLV.7"));

			// A button counts only if it is both mapped and selected, since a deselected button
			// may still be mapped (see filterSelected).
			if (todayButton != null && todayButton.isSelected()) {
				startDate = startOfToday.toDate();
				endDate = startOfTomorrow.toDate();
			}
			// Checked after today, so if both buttons are selected the tomorrow range wins.
			if (tomorrowButton != null && tomorrowButton.isSelected()) {
				startDate = startOfTomorrow.toDate();
				endDate = startOfDayAfterTomorrow.toDate();
			}
			TicketListTableModel tableModel = getTableModel();
			// Counts tickets in the date range alone; with neither today nor tomorrow selected,
			// both dates are null.
			tableModel.setNumRows(TicketDAO.getInstance().getNumTickets(startDate, endDate));

			// The remaining three buttons are not turned into dates. They are passed as booleans,
			// in this order, to the dispatch query.
			if (dayAfterTomorrowButton != null && dayAfterTomorrowButton.isSelected()) {
				first = true;
			}
			if (futureButton != null && futureButton.isSelected()) {
				second = true;
			}
			if (pastButton != null && pastButton.isSelected()) {
				third = true;
			}

			TicketDAO.getInstance().findTicketForDeliveryDispath(tableModel, orderType, customerId, startDate, endDate, first, second, third, pendingOnlyButton.isSelected());
			updateButtonStatus();
			blinkButton.setBlinking(false);

			// Listeners hear about the update only after a successful order-type load, and in
			// registration order.
			for (int i = 0; i < updateListeners.size(); i++) {
				TicketListUpdateListener listener = updateListeners.get(i);
				listener.ticketListUpdated();
			}
		} catch (Exception e) {
			// Any failure during the load is shown to the user, and the finally block still hides
			// the glass pane.
			POSMessageDialog.showError(this, OroCustMessages.getString("SwitchboardView.19"), e);
		} finally {
			Application.getPosWindow().setGlassPaneVisible(false);
		}
		try {
			// Records the database's last update time as a new Date, so the timer only blinks for
			// changes made after this load.
			DataUpdateInfo updateInfo = DataUpdateInfoDAO.getLastUpdateInfo();
			if (updateInfo != null) {
				this.lastUpdateTime = new Date(updateInfo.getLastUpdateTime().getTime());
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, OroCustMessages.getString("SwitchboardView.20"), e);
		}
		updateCheckTimer.restart();
	}

	public void addTicketListUpateListener(TicketListUpdateListener listener) {
		this.updateListeners.add(listener);
	}

	/**
	 * Marks tickets whose delivery is less than the configured number of minutes away, including
	 * deliveries already past. Minutes are truncated toward zero: with a setting of 30, a delivery
	 * 29 min 59 s away gives 29 and is marked, while one 30 min 30 s away gives 30 and is not. The
	 * method returns early without a store, with an empty or negative setting, or with no rows. A
	 * non-numeric setting makes Integer.valueOf throw NumberFormatException. Flags are only set
	 * here, never cleared.
	 */
	public void setTicketNeedSpecialAttension() {
		Store store = Application.getInstance().getStore();
		if (store == null)
			return;
		String highlightBeforeMinuteStr = store.getProperty("deliveryConfig.highlightBeforeMinute");
		if (StringUtils.isEmpty(highlightBeforeMinuteStr))
			return;
		int highlightBeforeMinute = Integer.valueOf(highlightBeforeMinuteStr);
		if (highlightBeforeMinute < 0)
			return;
		List<Ticket> rowData = tableModel.getRows();
		if (rowData == null || rowData.size() == 0)
			return;
		long t1 = System.currentTimeMillis();

		for (Ticket ticket : rowData) {
			Date deliveryDate = ticket.getDeliveryDate();
			if (deliveryDate == null)
				continue;
			long t2 = deliveryDate.getTime();
			long s = (t2 - t1);
			long min = (s) / 1000 / 60;
			if (min < highlightBeforeMinute)
				ticket.setNeedSpecialAttention(true);
		}
	}

	/**
	 * Reloads each ticket in full by id and derives a status and sort key from its items. If some
	 * item was printed to the kitchen and every item's kitchen status is "Ready", the result is
	 * Ready/1. Printed but not all ready gives Waiting (Kitchen)/2, and nothing printed gives Not
	 * Sent/3. Every item counts toward all-ready, printed or not.
	 */
	public void setTickets(List<Ticket> tickets) {
		List<Ticket> loadedTickets = new ArrayList<>();
		if (tickets != null && !tickets.isEmpty()) {
			for (Ticket ticket : tickets) {
				ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
				boolean hasPrintedToKitchenItems = false;
				boolean allItemReady = true;

				List<TicketItem> ticketItems = ticket.getTicketItems();
				for (TicketItem item : ticketItems) {
					if (item.isPrintedToKitchen()) {
						hasPrintedToKitchenItems = true;
					}
					if (!item.getKitchenStatus().equals("Ready")) {
						allItemReady = false;
					}
				}
				if (hasPrintedToKitchenItems) {
					if (allItemReady) {
						ticket.setStatus("Ready");
						ticket.setSortOrder("1");
					} else {
						ticket.setStatus("Waiting (Kitchen)");
						ticket.setSortOrder("2");
					}
				} else {
					ticket.setStatus("Not Sent");
					ticket.setSortOrder("3");
				}

				loadedTickets.add(ticket);
			}

			// Collections.sort is stable, so tickets keep their input order within each status
			// group. Null or empty input leaves an empty list for the model.
			Collections.sort(loadedTickets, new Comparator<Ticket>() {
				@Override
				public int compare(Ticket o1, Ticket o2) {
					return o1.getSortOrder().compareTo(o2.getSortOrder());
				}
			});
		}
		tableModel.setRows(loadedTickets);
	}

	public List<Ticket> getTickets() {
		return tableModel.getRows();
	}

	public void addTicket(Ticket tableRowData) {
		tableModel.addItem(tableRowData);
	}

	@Override
	public Ticket getSelectedTicket() {
		// The selection index is in view order, which differs from model order once the table is
		// sorted.
		int index = table.getSelectedRow();
		if (index < 0)
			return null;
		index = table.convertRowIndexToModel(index);
		return tableModel.getRowData(index);
	}

	public List<Ticket> getSelectedTickets() {
		int[] rows = table.getSelectedRows();
		ArrayList<Ticket> selectedTickets = new ArrayList<Ticket>(rows.length);
		for (int i = 0; i < rows.length; i++) {
			selectedTickets.add(tableModel.getRowData(table.convertRowIndexToModel(rows[i])));
		}
		return selectedTickets;
	}

	public List<Ticket> getAddedTickets() {
		return addedTickets;
	}

	public Ticket getFirstSelectedTicket() {
		List<Ticket> ticketList = getSelectedTickets();
		// Exactly one ticket must be selected; otherwise a message is shown and null is returned.
		if (ticketList.size() == 0 || ticketList.size() > 1) {
			POSMessageDialog.showMessage(OroCustMessages.getString("TicketListView.14")); //$NON-NLS-1$
			return null;
		}
		return ticketList.get(0);
	}

	public String getFirstSelectedTicketId() {
		Ticket firstSelectedTicket = getFirstSelectedTicket();
		if (firstSelectedTicket == null)
			return null;
		return firstSelectedTicket.getId();
	}

	public JTable getTable() {
		return table;
	}

	public TicketListTableModel getTableModel() {
		return tableModel;
	}

	public void setCurrentRowIndexZero() {
		getTableModel().setCurrentRowIndex(0);
	}

	@Override
	public void updateCustomerTicketList(String customerId) {

	}

	/**
	 * restart resets the 15-second delay, so enabling waits a full interval before the first
	 * check.
	 */
	public void setAutoUpdateCheck(boolean set) {
		if (set)
			updateCheckTimer.restart();
		else
			updateCheckTimer.stop();
	}

	/**
	 * Highlights a row when its ticket carries the special-attention flag set by
	 * setTicketNeedSpecialAttension.
	 */
	class TicketTableColorHighlighterPredicate implements HighlightPredicate {
		@Override
		public boolean isHighlighted(Component rendererComponent, ComponentAdapter adapter) {
			// The adapter row is a view index, so it is mapped to its model row before lookup.
			Ticket ticket = tableModel.getRowData(adapter.convertRowIndexToModel(adapter.row));
			if (ticket.isNeedSpecialAttention())
				return true;
			return false;
		}
	}

	@Override
	public void filterSelected(JToggleButton filterButton) {
		this.filterButton = filterButton;
		String actionCommand = filterButton.getActionCommand();

		// The buttons under these two keys exclude each other: selecting one deselects the other.
		// The deselected button may stay mapped, but it fails the isSelected check in
		// setTicketList.
		if (actionCommand.equals(OroCustMessages.getString("OroCust.DDTLV.6"))) {
			JToggleButton button = filterButtons.get(OroCustMessages.getString("OroCust.DDTLV.7"));
			if (button != null) {
				button.setSelected(false);
			}
		}
		else if (actionCommand.equals(OroCustMessages.getString("OroCust.DDTLV.7"))) {
			JToggleButton button = filterButtons.get(OroCustMessages.getString("OroCust.DDTLV.6"));
			if (button != null) {
				button.setSelected(false);
			}
		}
		filterButtons.put(actionCommand, filterButton);
		refreshIfFilterSelected();
	}

	@Override
	public void filterUnSelected(JToggleButton filterButton) {
		// The key is kept with a null value rather than removed. filterButton itself stays set, so
		// the reload still runs.
		filterButtons.put(filterButton.getActionCommand(), null);
		refreshIfFilterSelected();
	}

	private void refreshIfFilterSelected() {
		// Stays null until the panel reports a toggle button or a filter selection; until then
		// nothing is loaded.
		if (filterButton == null)
			return;
		setTicketList();
	}

	/**
	 * Only stores the order type; the next reload uses it.
	 */
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	/**
	 * Runs on each timer tick and is skipped while a modal dialog is open.
	 */
	private class TaskLastUpdateCheck implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				if (PosGuiUtil.isModalDialogShowing())
					return;

				// The timer is stopped while querying and restarted in finally, which also runs
				// after the early return above.
				updateCheckTimer.stop();
				DataUpdateInfo updateInfo = DataUpdateInfoDAO.getLastUpdateInfo();

				if (updateInfo != null && updateInfo.getLastUpdateTime().after(lastUpdateTime)) {
					// This is a new update available
					blinkButton.setBlinking(true);
				}
				// Re-marks due tickets and repaints, so the highlighter picks up new flags without
				// a reload.
				setTicketNeedSpecialAttension();
				table.repaint();
			} finally {
				updateCheckTimer.restart();
			}
		}
	}
}
