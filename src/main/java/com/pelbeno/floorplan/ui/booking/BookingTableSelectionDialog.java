/*
 * Lets the user pick tables for a booking across every shop floor, one tab per floor, and reports
 * the chosen tables back. A single shared instance is reused: setBookingInfo loads the booking's
 * dates, guest count and current tables, updateView totals their seats and refreshes the visible
 * floor, and doOk or doCancel ends the session. Each tab is a BookingTableSelectionFloorView that
 * reads the dates and this dialog's table list, and writes the running seat count straight into
 * selectedCapacity and selectedTableCapacity. doOk rebuilds the final list from the tabs and may
 * ask for confirmation before closing.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.PosException;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.ShopFloorDAO;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections4.CollectionUtils;

public class BookingTableSelectionDialog extends OkCancelOptionDialog implements ChangeListener {
	/**
	 * Single shared dialog created lazily by getInstance; state from one booking stays in it until
	 * setBookingInfo replaces it.
	 */
	private static BookingTableSelectionDialog instance;

	private int guestCount;
	/**
	 * Running seat total of the checked tables; floor views add and subtract each toggled table's
	 * capacity here, and each floor's clearSelection sets it to 0.
	 */
	public int selectedCapacity = 0;
	public JLabel selectedTableCapacity;
	private JTabbedPane tabbedPane;

	private List<ShopTable> selectedTables;

	private Date startDate;

	private Date endDate;

	private JPanel capacityPanel;

	private JLabel guestCountLabel;

	public JLabel lblTotalCapacity;

	/**
	 * Copy of the booking's tables taken in setBookingInfo, so doOk can tell whether any table was
	 * newly added.
	 */
	private ArrayList<ShopTable> previousTables;

	private BookingInfo bookingInfo;

	private BookingTableSelectionDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("BookingTableSelectionDialog.0")); //$NON-NLS-1$

		initComponents();
		loadFloors();

		setResizable(true);
	}

	private void initComponents() {
		setOkButtonText(Messages.getString("BookingTableSelectionDialog.1")); //$NON-NLS-1$

		capacityPanel = new JPanel(new MigLayout());

		JLabel guest = new JLabel(Messages.getString("BookingTableSelectionDialog.2"));
		capacityPanel.add(guest);
		guestCountLabel = new JLabel();
		capacityPanel.add(guestCountLabel, "");
		Font font = new Font(guestCountLabel.getFont().getFontName(), Font.BOLD, guestCountLabel.getFont().getSize());
		guestCountLabel.setFont(font);

		JLabel total = new JLabel(Messages.getString("BookingTableSelectionDialog.4"));
		capacityPanel.add(total);
		lblTotalCapacity = new JLabel("0");
		capacityPanel.add(lblTotalCapacity, "");
		lblTotalCapacity.setFont(font);

		JLabel selected = new JLabel(Messages.getString("BookingTableSelectionDialog.7"));
		capacityPanel.add(selected);
		selectedTableCapacity = new JLabel();
		capacityPanel.add(selectedTableCapacity);
		selectedTableCapacity.setText(selectedCapacity + "");
		selectedTableCapacity.setFont(font);

		setSize(1024, 600);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.addChangeListener(this);
		PosScrollPane scrollPane = new PosScrollPane(tabbedPane);
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(50, 0));
		scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(0, 50));
		add(scrollPane, BorderLayout.CENTER);

	}

	/**
	 * Builds one tab per floor in the order the DAO returns them; a PosException is shown in an
	 * error dialog instead of being thrown.
	 */
	private void loadFloors() {
		try {
			List<ShopFloor> floors = ShopFloorDAO.getInstance().findAll();
			for (ShopFloor floor : floors) {
				BookingTableSelectionFloorView floorView = new BookingTableSelectionFloorView(this, floor);
				lblTotalCapacity.setText(floorView.getTableTotalCapacity() + ",");
				tabbedPane.addTab(floor.getName(), floorView);
			}
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getLocalizedMessage(), e);
		}
	}

	@Override
	public void doOk() {
		try {
			int componentCount = tabbedPane.getTabCount();

			if (selectedTables == null) {
				selectedTables = new ArrayList<ShopTable>();
			}
			// The list is emptied and rebuilt from each tab's current selection, skipping tables
			// already added (by equals), so a table checked on two tabs appears once; every tab is
			// a floor view, so the cast holds.
			selectedTables.clear();

			for (int i = 0; i < componentCount; i++) {
				BookingTableSelectionFloorView floorView = (BookingTableSelectionFloorView) tabbedPane.getComponentAt(i);
				List<ShopTable> tables = floorView.getSelectedTables();
				if (tables == null) {
					continue;
				}
				for (ShopTable shopTable : tables) {
					if (selectedTables.contains(shopTable))
						continue;
					selectedTables.add(shopTable);
				}
			}

			// With nothing selected the user is told so and the dialog stays open.
			if (selectedTables == null || selectedTables.isEmpty()) {
				POSMessageDialog.showMessage(Messages.getString("BookingTableSelectionDialog.10")); //$NON-NLS-1$
				return;
			}

			boolean flag = false;
			// True when at least one selected table is absent from previousTables; if every
			// selected table was already on the booking, no status warning is shown.
			boolean isNewTablesAdded = !CollectionUtils.isEmpty(CollectionUtils.subtract(selectedTables, previousTables));
			// Warns when a selected table is not Available and is not held by this booking (no
			// current booking id, or a different one). Example: previous {T1}, selected {T1, T2},
			// T2 Occupied with no booking id, so the question is asked.
			for (ShopTable st : selectedTables) {
				if (!st.getShopTableStatus().getTableStatus().equals(TableStatus.Available) && isNewTablesAdded
						&& (st.getCurrentBookingId() == null || !st.getCurrentBookingId().equals(bookingInfo.getId()))) {
					flag = true;
					break;
				}
			}

			if (flag) {
				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
						Messages.getString("BookingTableSelectionDialog.11"), Messages.getString("BookingTableSelectionDialog.12"));
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			// A seating shortfall, e.g. 6 guests and 4 selected seats, also needs a Yes; answering
			// anything else to either question keeps the dialog open.
			if (selectedCapacity < guestCount) {
				int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
						Messages.getString("BookingTableSelectionDialog.13"), Messages.getString("BookingTableSelectionDialog.12"));
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}

			setCanceled(false);
			dispose();
		} catch (Exception e) {
			// Any exception is shown as an error and the dialog stays open.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Unchecks every tab's buttons; each floor's clearSelection also sets selectedCapacity to 0
	 * and empties that floor's selected and released lists.
	 */
	public void clearAllFloorSelection(boolean returnSelectedTables) {
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			BookingTableSelectionFloorView floorView = (BookingTableSelectionFloorView) tabbedPane.getComponentAt(i);
			floorView.clearSelection();
			if (returnSelectedTables) {
				List<ShopTable> listModel = floorView.getReleasedListModel();
				if (listModel != null && this.selectedTables != null) {
					this.selectedTables.addAll(listModel);
				}
			}
		}
	}

	@Override
	public void doCancel() {
		// Clearing first means the shared instance carries no checked buttons into its next use.
		clearAllFloorSelection(true);
		setCanceled(true);
		dispose();
	}

	public List<ShopTable> getSelectedTables() {
		return selectedTables;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Synchronized so concurrent first calls create only one dialog.
	 */
	public static synchronized BookingTableSelectionDialog getInstance() {
		if (instance == null) {
			instance = new BookingTableSelectionDialog();
		}
		return instance;
	}

	public int getGuestCount() {
		return guestCount;
	}

	public List<ShopTable> getPreviousTables() {
		return previousTables;
	}

	/**
	 * Adds each current table's capacity onto selectedCapacity, then redraws the visible floor.
	 * Example: tables of 4 and 2 seats with selectedCapacity 0 give 6.
	 */
	public void updateView() {
		if ((selectedTables != null) && (selectedTables.size() != 0)) {
			for (ShopTable selectedTable : selectedTables) {
				selectedCapacity += selectedTable.getCapacity();
			}
		}
		selectedTableCapacity.setText(selectedCapacity + "");
		refreshSelectedFloor();
	}

	/**
	 * Runs on each tab switch and from updateView: reloads the floor's tables from the DAO,
	 * re-marks selections against the booking dates, and shows that floor's free seat total. Does
	 * nothing when there are no tabs.
	 */
	private void refreshSelectedFloor() {
		BookingTableSelectionFloorView selectedFloor = (BookingTableSelectionFloorView) tabbedPane.getSelectedComponent();
		if (selectedFloor == null)
			return;
		selectedFloor.renderFloor();
		selectedFloor.updateView();
		int tableCapacity = selectedFloor.getTableTotalCapacity();
		lblTotalCapacity.setText(tableCapacity + ",");
		capacityPanel.repaint();
		selectedFloor.repaint();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		refreshSelectedFloor();
	}

	public int getSelectedCapacity() {
		return selectedCapacity;
	}

	public void setSelectedCapacity(int selected) {
		this.selectedCapacity = selected;
		selectedTableCapacity.setText(selected + "");
	}

	/**
	 * Must run before updateView or doOk, since the floor views read the dates, doOk reads the
	 * booking id, and previousTables is built here.
	 */
	public void setBookingInfo(BookingInfo bookingInfo) {
		this.bookingInfo = bookingInfo;
		startDate = bookingInfo.getFromDate();
		endDate = bookingInfo.getToDate();

		guestCount = bookingInfo.getGuestCount();
		selectedTables = bookingInfo.getTables();

		this.bookingInfo = bookingInfo;

		startDate = bookingInfo.getFromDate();
		endDate = bookingInfo.getToDate();

		guestCount = bookingInfo.getGuestCount();
		selectedTables = bookingInfo.getTables();

		guestCountLabel.setText(guestCount + ",");
		previousTables = new ArrayList<ShopTable>();
		previousTables.addAll(selectedTables);
	}

}
