/*
 * Shows table bookings in a filterable Swing panel and lets staff add, edit, delete, seat, delay,
 * cancel, close or mark no-shows. A filter panel sets the date range, search text and status. Two
 * loaders, one for today and one for a date range, read BookingInfo rows through FloorplanDAO into
 * a shared BeanTableModel that backs a PosTable. Row selection drives which action buttons are
 * enabled. Every button press goes through actionPerformed, which dispatches to a handler and then
 * clears the selection. Each handler re-reads the selected row through the view-to-model index
 * conversion, so it stays correct when the table is sorted.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.IconFactory;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.POSComboBox;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.telvelix.floorplan.dao.FloorplanDAO;
import com.pelbeno.floorplan.ui.booking.DelaySelectionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Registers itself as the ActionListener for the nine booking action buttons. The exit and
 * keyboard buttons, the filter button, the today toggle and the search field use their own
 * anonymous listeners.
 */
public class TableBookingBrowser extends TransparentPanel implements ActionListener {

	private PosButton addButton;
	private PosButton editButton;
	private PosButton deleteButton;
	private PosButton seatButton;
	private PosButton noAppearButton;
	private PosButton delayButton;
	private PosButton closeButton;
	private PosButton cancelButton;
	private PosButton exitButton;

	private JButton prevButton;
	private JButton nextButton;
	private BeanTableModel<BookingInfo> bookingTableModel;
	private JToggleButton todayToggleButton;

	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private PosTable bookingTable;
	private POSComboBox statusComboBox;
	private POSTextField searchField;
	private QwertyKeyPad keyPad;
	private PosButton keyboardButton;
	private PosButton deleteAllButton;

	/**
	 * The components must exist before loading, because loadTodaysBookings reads the status combo
	 * box and search field. The today toggle starts selected, which matches this initial
	 * today-only load.
	 */
	public TableBookingBrowser() {
		initComponents();
		loadTodaysBookings();
	}

	private void initComponents() {
		// Model columns are bound by property name: some use BookingInfo constants and others use
		// plain strings such as customerName. The column order fixes the indexes used below, with
		// 1 for the from date and 2 for the to date.
		bookingTableModel = new BeanTableModel<>(BookingInfo.class, 20);
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.3"), BookingInfo.PROP_BOOKING_ID);
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.4"), BookingInfo.PROP_FROM_DATE);
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.5"), BookingInfo.PROP_TO_DATE);
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.6"), "customerName");
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.8"), "customerPhone");
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.10"), "bookedTableNumbers");
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.12"), BookingInfo.PROP_GUEST_COUNT);
		bookingTableModel.addColumn(Messages.getString("TableBookingBrowser.13"), BookingInfo.PROP_STATUS);

		bookingTable = new PosTable(bookingTableModel);
		bookingTable.setRowHeight(50);
		// Events fired while the selection is still adjusting, such as mid-drag, are ignored, so
		// button states are recomputed once per settled selection.
		bookingTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}

				updateButtonStates();
			}
		});
		// from date and to date columns
		configureColumnRenderer(1);
		configureColumnRenderer(2);
		setLayout(new BorderLayout(5, 5));

		add(createFilterPanel(), BorderLayout.NORTH);
		add(new PosScrollPane(bookingTable));

		// The on-screen keyboard starts collapsed. It sits above the button panel and opens when
		// the search field gains focus or the keyboard button is pressed.
		keyPad = new QwertyKeyPad();
		keyPad.setCollapsed(true);
		JPanel southPanel = new JPanel(new MigLayout("fill"));
		southPanel.add(keyPad, "wrap, grow");
		southPanel.add(createButtonPanel(), "grow");
		add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Installs a renderer that shows Date cells through DateUtil.formatFullDateAndTimeAsString.
	 * Any other value, including null, is passed unchanged to the default renderer.
	 */
	private void configureColumnRenderer(int col) {
		bookingTable.getColumn(col).setCellRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if (value instanceof Date) {
					Date date = (Date) value;

					return super.getTableCellRendererComponent(table, DateUtil.formatFullDateAndTimeAsString(date), isSelected, hasFocus, row, column);
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}

		});
	}

	/**
	 * Enables action buttons from the selected booking's status string. "cancel" leaves only add
	 * and delete. "seat" disables delay, no-show, delete and seat. "close" leaves add, edit and
	 * delete. Any other status, such as "delay" or "no appear", enables everything. With no
	 * selection the method returns early, so the buttons keep whatever states they had before.
	 */
	private void updateButtonStates() {
		int selectedRow = bookingTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		// The view row is converted to a model index, so that the right bean is fetched even when
		// the table is sorted or filtered.
		int modelIndex = bookingTable.convertRowIndexToModel(selectedRow);
		BookingInfo booking = bookingTableModel.getRow(modelIndex);
		if (booking == null) {
			return;
		}

		if (booking.getStatus().equals("cancel")) {
			addButton.setEnabled(true);
			deleteButton.setEnabled(true);
			seatButton.setEnabled(false);
			delayButton.setEnabled(false);
			noAppearButton.setEnabled(false);
			editButton.setEnabled(false);
			cancelButton.setEnabled(false);
			closeButton.setEnabled(false);
		}
		else if (booking.getStatus().equals("seat")) {
			delayButton.setEnabled(false);
			noAppearButton.setEnabled(false);
			deleteButton.setEnabled(false);
			seatButton.setEnabled(false);
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			cancelButton.setEnabled(true);
			closeButton.setEnabled(true);
		}
		else if (booking.getStatus().equals("close")) {
			delayButton.setEnabled(false);
			noAppearButton.setEnabled(false);
			deleteButton.setEnabled(true);
			seatButton.setEnabled(false);
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			cancelButton.setEnabled(false);
			closeButton.setEnabled(false);
		}
		else {
			delayButton.setEnabled(true);
			noAppearButton.setEnabled(true);
			deleteButton.setEnabled(true);
			seatButton.setEnabled(true);
			addButton.setEnabled(true);
			editButton.setEnabled(true);
			cancelButton.setEnabled(true);
			closeButton.setEnabled(true);
		}

	}

	/**
	 * Builds the action buttons. The nine booking actions share one MigLayout cell through "split
	 * 9", and exit and keyboard share a second split cell. Exit and keyboard stay hidden until
	 * showButtonsForDialog is called.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new MigLayout("fillx", "[][right]", ""));
		addButton = new PosButton(Messages.getString("TableBookingBrowser.20"));
		editButton = new PosButton(Messages.getString("TableBookingBrowser.21"));
		deleteButton = new PosButton(Messages.getString("TableBookingBrowser.22"));
		deleteAllButton = new PosButton(Messages.getString("TableBookingBrowser.23"));
		seatButton = new PosButton(Messages.getString("TableBookingBrowser.24"));
		noAppearButton = new PosButton(Messages.getString("TableBookingBrowser.25"));
		delayButton = new PosButton(Messages.getString("TableBookingBrowser.26"));
		cancelButton = new PosButton(Messages.getString("TableBookingBrowser.27"));
		closeButton = new PosButton(Messages.getString("TableBookingBrowser.28"));
		exitButton = new PosButton(Messages.getString("TableBookingBrowser.29"));
		// Toggles the collapsed state of the same keyPad that the search field's focus listener
		// opens and closes.
		keyboardButton = new PosButton(IconFactory.getIcon("/images/", "keyboard.png"));
		keyboardButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				keyPad.setCollapsed(!keyPad.isCollapsed());
			}
		});
		exitButton.setVisible(false);
		keyboardButton.setVisible(false);

		addButton.addActionListener(this);
		editButton.addActionListener(this);
		deleteButton.addActionListener(this);
		deleteAllButton.addActionListener(this);
		seatButton.addActionListener(this);
		noAppearButton.addActionListener(this);
		delayButton.addActionListener(this);
		cancelButton.addActionListener(this);
		closeButton.addActionListener(this);
		int iconSize = PosUIManager.getSize(16);
		prevButton = new JButton();
		prevButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, iconSize));
		nextButton = new JButton();
		nextButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, iconSize));

		buttonPanel.add(addButton, "right, split 9");
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(deleteAllButton);
		buttonPanel.add(seatButton);
		buttonPanel.add(noAppearButton);
		buttonPanel.add(delayButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(closeButton);

		buttonPanel.add(exitButton, "right, growy, split 2");
		buttonPanel.add(keyboardButton);

		// Disposes whatever window currently holds this panel.
		exitButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Window window = SwingUtilities.getWindowAncestor(TableBookingBrowser.this);
				window.dispose();
			}
		});
		return buttonPanel;
	}

	/**
	 * Looks up the selected booking and shows an error if no row is selected. Any exception raised
	 * along the way is shown in a dialog.
	 */
	protected void doSeatBookingInfo() {
		try {
			int selectedRow = bookingTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showError(this, Messages.getString("TableBookingBrowser.34"));
				return;
			}
			int modelIndex = bookingTable.convertRowIndexToModel(selectedRow);
			BookingInfo booking = bookingTableModel.getRow(modelIndex);
			if (booking == null) {
				return;
			}

		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
		}
	}

	/**
	 * Opens the selected booking in a TableBookingForm inside a BeanEditorDialog. If the dialog is
	 * confirmed, the table is redrawn from the same bean objects instead of being reloaded from
	 * the DAO.
	 */
	protected void doEdit() {

		try {
			int selectedRow = bookingTable.getSelectedRow();

			if (selectedRow < 0) {
				POSMessageDialog.showError(this, Messages.getString("TableBookingBrowser.35"));
				return;
			}
			int modelIndex = bookingTable.convertRowIndexToModel(selectedRow);
			BookingInfo booking = bookingTableModel.getRow(modelIndex);
			if (booking == null) {
				return;
			}
			TableBookingForm form = new TableBookingForm(booking);
			BeanEditorDialog dialog = new BeanEditorDialog(form);
			dialog.open();

			if (dialog.isCanceled())
				return;

			bookingTableModel.fireTableDataChanged();

		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
		}
	}

	/**
	 * A new empty BookingInfo goes to the form. When the dialog is confirmed, the form's bean is
	 * appended to the model directly, so it appears even if it falls outside the current filter
	 * until the next reload.
	 */
	private void addBooking() {
		TableBookingForm form = new TableBookingForm(new BookingInfo());
		BeanEditorDialog dialog = new BeanEditorDialog(form);
		dialog.open();

		if (dialog.isCanceled())
			return;

		BookingInfo bean = form.getBean();
		bookingTableModel.addRow(bean);

	}

	/**
	 * Deletes the selected booking after a yes/no confirmation. Any answer other than YES aborts.
	 */
	private void deleteBooking() {
		try {
			int selectedRow = bookingTable.getSelectedRow();

			if (selectedRow < 0) {
				POSMessageDialog.showError(this, Messages.getString("TableBookingBrowser.35"));
				return;
			}
			int modelIndex = bookingTable.convertRowIndexToModel(selectedRow);
			BookingInfo booking = bookingTableModel.getRow(modelIndex);
			if (booking == null) {
				return;
			}
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.18"), Messages.getString("TableBookingForm.19"));
			if (option != JOptionPane.YES_OPTION)
				return;

			// Before the booking row is deleted, every ShopTable linked to it is detached: the
			// booking id and customer name are nulled and the RES_NO property is removed. Each
			// table is then saved.
			List<ShopTable> tables = ShopTableDAO.getInstance().findByBookingInfo(booking.getId());
			if (tables != null && !tables.isEmpty()) {
				for (ShopTable table : tables) {
					table.setCurrentBookingId(null);
					table.removeProperty("RES_NO");
					table.setCustomerName(null);
					ShopTableDAO.getInstance().update(table);
				}
			}
			BookingInfoDAO.getInstance().delete(booking);
			// Reloads through the date-range path, which also deselects the today toggle.
			loadBookingsByDateRange();

		} catch (Exception x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
		}
	}

	/**
	 * Builds the filter panel in a MigLayout grid. The date labels and pickers take rows 0 and 1
	 * of columns 0 and 1. Every later control uses "cell x 0 0 2" to span both rows and is centred
	 * vertically.
	 */
	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new MigLayout("", "[][]20[]10[]10[]", "[][]"));

		// Both date pickers are supplied by UiUtil, not constructed here.
		this.startDatePicker = UiUtil.getCurrentMonthStart();
		this.endDatePicker = UiUtil.getCurrentMonthEnd();
		JLabel label1 = new JLabel(Messages.getString("TableBookingBrowser.37"));
		JLabel label2 = new JLabel(Messages.getString("TableBookingBrowser.38"));
		JLabel label3 = new JLabel(Messages.getString("TableBookingBrowser.39"));
		todayToggleButton = new JToggleButton(Messages.getString("TableBookingBrowser.40"));
		todayToggleButton.setSelected(true);

		JButton filterButton = new JButton(Messages.getString("TableBookingBrowser.41"));
		filterButton.setPreferredSize(PosUIManager.getSize(60, 40));
		todayToggleButton.setPreferredSize(PosUIManager.getSize(60, 40));

		// The status labels come from Messages. The loaders lower-case the chosen label and
		// compare it to "all", so that comparison depends on what the localized text is.
		String[] bookingStatusList = { Messages.getString("TableBookingBrowser.42"), Messages.getString("TableBookingBrowser.43"), Messages.getString("TableBookingBrowser.44"), Messages.getString("TableBookingBrowser.45"), Messages.getString("TableBookingBrowser.46"),
				Messages.getString("TableBookingBrowser.47") };
		statusComboBox = new POSComboBox(bookingStatusList);
		statusComboBox.setPreferredSize(PosUIManager.getSize(100, 40));
		JLabel label4 = new JLabel(Messages.getString("TableBookingBrowser.48"));
		searchField = new POSTextField(20);
		// Pressing Enter in the search field runs the date-range load, not the today load, even
		// when the today toggle is on.
		searchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadBookingsByDateRange();
			}
		});

		// Focus on the search field opens the on-screen keyboard, and losing focus collapses it
		// again.
		searchField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				keyPad.setCollapsed(true);
			}

			@Override
			public void focusGained(FocusEvent e) {
				keyPad.setCollapsed(false);
			}
		});

		filterPanel.add(label1, "cell 0 0");
		filterPanel.add(startDatePicker, "cell 1 0");
		filterPanel.add(label2, "cell 0 1");
		filterPanel.add(endDatePicker, "cell 1 1");
		filterPanel.add(label4, "cell 2 0 0 2,aligny center");
		filterPanel.add(searchField, "cell 3 0 0 2,aligny center");
		filterPanel.add(label3, "cell 4 0 0 2,aligny center");
		filterPanel.add(statusComboBox, "cell 5 0 0 2,aligny center");
		filterPanel.add(filterButton, "cell 6 0 0 2");
		filterPanel.add(new JSeparator(JSeparator.VERTICAL), "cell 7 0 0 2,grow");
		filterPanel.add(todayToggleButton, "cell 8 0 0 2,align center");
		filterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("TableBookingBrowser.54")));

		filterButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadBookingsByDateRange();
			}
		});

		todayToggleButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onTodayToggled(e);
			}
		});

		return filterPanel;
	}

	/**
	 * Turning the toggle on loads today's bookings, and turning it off loads the picker date
	 * range. Any exception from either load is shown in a dialog.
	 */
	private void onTodayToggled(ActionEvent e) {
		try {
			JToggleButton button = (JToggleButton) e.getSource();
			if (button.isSelected()) {
				loadTodaysBookings();
			}
			else {
				loadBookingsByDateRange();
			}
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	/**
	 * Reads the status filter and search text and replaces the model rows with
	 * FloorplanDAO.getTodaysBooking. A lower-cased status of "all" becomes null before the call.
	 * Unlike the range loader, this method has no try/catch of its own.
	 */
	private void loadTodaysBookings() {
		String bookingStatus = (String) this.statusComboBox.getSelectedItem();
		bookingStatus = bookingStatus.toLowerCase();
		if (bookingStatus.equals("all")) {
			bookingStatus = null;
		}
		String searchText = searchField.getText();
		List<BookingInfo> todaysBooking = FloorplanDAO.getInstance().getTodaysBooking(bookingStatus, searchText);
		bookingTableModel.setRows(todaysBooking);
	}

	/**
	 * Deselects the today toggle first, so it reads as off even when validation fails below. A
	 * missing date, or a start date later than the end date, shows a message and leaves the rows
	 * unchanged.
	 */
	private void loadBookingsByDateRange() {
		try {
			todayToggleButton.setSelected(false);
			if (startDatePicker.getDate() == null || endDatePicker.getDate() == null) {
				JOptionPane.showMessageDialog(null, Messages.getString("TableBookingBrowser.56"));

				return;
			}

			if (startDatePicker.getDate().getTime() > endDatePicker.getDate().getTime()) {
				JOptionPane.showMessageDialog(null, Messages.getString("TableBookingBrowser.57"));
				return;
			}

			bookingTableModel.getRows().clear();
			// The picker dates are widened to whole days. For example, picking the 3rd to the 5th
			// queries from the start of the 3rd to the end of the 5th, so bookings on the final
			// day are included.
			Date startDate = DateUtil.startOfDay(startDatePicker.getDate());
			Date endDate = DateUtil.endOfDay(endDatePicker.getDate());
			String bookingStatus = (String) this.statusComboBox.getSelectedItem();
			bookingStatus = bookingStatus.toLowerCase();
			if (bookingStatus.equals("all")) {
				bookingStatus = null;
			}
			String searchText = searchField.getText();
			List<BookingInfo> bookingList = FloorplanDAO.getInstance().getAllBookingInfoByDate(startDate, endDate, bookingStatus, searchText);

			bookingTableModel.setRows(bookingList);
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage(), e1);
		}
	}

	/**
	 * Applies a status action to the selected booking. Seat, cancel, no-show and close each ask a
	 * yes/no question with the booking id in the text, then record the new status and set the
	 * closed flag on the booking. Only "seat" sets the flag to false. The flag is set before the
	 * user answers.
	 */
	public void setBookingStatus(String status) {
		int selectedRow = bookingTable.getSelectedRow();
		if (selectedRow < 0) {
			POSMessageDialog.showError(TableBookingBrowser.this, Messages.getString("TableBookingBrowser.59"));
		}
		else {
			int modelIndex = bookingTable.convertRowIndexToModel(selectedRow);
			BookingInfo booking = bookingTableModel.getRow(modelIndex);
			if (booking == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.36"));
				return;
			}
			try {

				int option = -1;
				String newStatus = null;
				if (status.equals("seat")) {
					option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.37") + booking.getBookingId() + Messages.getString("TableBookingForm.38"),
							Messages.getString("TableBookingForm.39"));
					newStatus = "seat";
					booking.setClosed(false);
				}
				else if (status.equals("cancel")) {
					option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.42") + booking.getBookingId() + Messages.getString("TableBookingForm.50"),
							Messages.getString("TableBookingForm.52"));
					newStatus = "cancel";
					booking.setClosed(true);
				}
				else if (status.equals("delay")) {
					// The delay dialog edits the booking, which is then saved directly with
					// saveOrUpdate. No question is asked here, so option stays -1 and the YES
					// check below returns before FloorplanDAO.setBookingStatus is reached.
					DelaySelectionDialog delayDialog = new DelaySelectionDialog(booking);
					delayDialog.open();
					BookingInfoDAO.getInstance().saveOrUpdate(booking);
				}
				else if (status.equals("no appear")) {
					option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.45") + booking.getBookingId() + Messages.getString("TableBookingBrowser.60"),
							Messages.getString("TableBookingBrowser.61"));
					newStatus = "no appear";
					booking.setClosed(true);
				}
				else if (status.equals("close")) {
					option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.45") + booking.getBookingId() + Messages.getString("TableBookingBrowser.62"),
							Messages.getString("TableBookingBrowser.63"));
					newStatus = "close";
					booking.setClosed(true);
				}
				// Any answer other than YES ends the method here, as does any status string that
				// matches none of the branches above.
				if (option != JOptionPane.YES_OPTION)
					return;

				// A booking with no tables gets a message and is not changed. Otherwise the
				// non-null status of each linked table is collected and passed, with the booking
				// and new status, to FloorplanDAO.setBookingStatus.
				List<ShopTable> tables = booking.getTables();
				if (tables == null || tables.size() == 0) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingBrowser.64"));
					return;
				}
				List<ShopTableStatus> tableStatusList = new ArrayList<>();
				for (ShopTable shopTable : tables) {
					ShopTableStatus tableStatus = shopTable.getStatus();
					if (tableStatus == null) {
						continue;
					}
					tableStatusList.add(tableStatus);
				}
				FloorplanDAO.getInstance().setBookingStatus(booking, newStatus, tableStatusList);
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.64"));
			} catch (Exception ex) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.65"));
			}
		}
	}

	/**
	 * Dispatches by comparing the event source with each button field. After any of these actions
	 * the selection is cleared. The resulting selection event finds no row and returns early, so
	 * the buttons keep the states of the last selected booking.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			addBooking();
		}
		else if (e.getSource() == editButton) {
			doEdit();
		}
		else if (e.getSource() == deleteButton) {
			deleteBooking();
		}
		else if (e.getSource() == deleteAllButton) {
			deleteAllReservations();
		}
		else if (e.getSource() == seatButton) {
			setBookingStatus("seat");
		}
		else if (e.getSource() == delayButton) {
			setBookingStatus("delay");
		}
		else if (e.getSource() == noAppearButton) {
			setBookingStatus("no appear");
		}
		else if (e.getSource() == cancelButton) {
			setBookingStatus("cancel");
		}
		else if (e.getSource() == closeButton) {
			setBookingStatus("close");
		}
		bookingTable.clearSelection();
	}

	/**
	 * Asks for confirmation, then calls FloorplanDAO.deleteAllReservations and shows its success
	 * or failure message. Either way the view is reloaded through the date-range path.
	 */
	private void deleteAllReservations() {
		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingBrowser.65"), Messages.getString("TableBookingForm.19"));
		if (option != JOptionPane.YES_OPTION)
			return;

		if (FloorplanDAO.getInstance().deleteAllReservations()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingBrowser.66"));
		}
		else {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingBrowser.67"));
		}
		loadBookingsByDateRange();
	}

	/**
	 * Reveals the exit and keyboard buttons, which createButtonPanel hides. Exit only makes sense
	 * when the panel sits inside a window that can be disposed.
	 */
	public void showButtonsForDialog() {
		exitButton.setVisible(true);
		keyboardButton.setVisible(true);
	}

}
