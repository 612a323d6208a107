/*
 * Provides a Swing editor for creating or changing a table booking, with a top panel for the date,
 * hour, minute, guest count and customer, and a center grid of toggle buttons, one per reservable
 * table that has a floor. Edits to the date, time or text fields only turn the Refresh button
 * yellow, and doRefresh then queries the booked tables for the chosen interval, disables the ones
 * already taken and reselects the booking's own tables. The selectedTables list and the running
 * totalCapacity are shared by the button toggles, doRefresh, selectTableButtons,
 * refreshBookedTables and updateModel. save runs updateModel, which validates, checks for table
 * conflicts, asks for capacity confirmations and fills the bean, and only then persists it through
 * BookingInfoDAO.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.Customer;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.Store;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.POSComboBox;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.telvelix.floorplan.dao.FloorplanDAO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;

/**
 * The form is its own ActionListener for both date pickers, all four hour and minute boxes and the
 * two text fields. Any change there only marks Refresh as needed, and table availability is not
 * recomputed until doRefresh runs.
 */
public class TableBookingForm extends BeanEditor<BookingInfo> implements ActionListener {

	private JLabel statusLabel;
	private IntegerTextField guestCountField;
	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private POSComboBox startHourBox;
	private POSComboBox startMinuteBox;
	private POSComboBox endHourBox;
	private POSComboBox endMinuteBox;
    private PosButton customerButton;

	private JTextField customerField;

	protected String searchParameter;
	protected Date stardDateForSearchBooking;
	protected Date endDateForSearchBooking;
	private Customer customer;
	/**
	 * These sizes are base values that PosUIManager.getSize scales; a 0 is passed for the
	 * dimension that the layout decides.
	 */
	private final int buttonHeight = 30;
	private final int pickerHeight = 40;
	private final int pickerArrowWidth = 40;
	private final int monthViewFontSize = 15;
	private final int comboBoxWidth = 100;
	/**
	 * Holds the tables chosen for this booking. It is null until createTablePanel runs, is then
	 * filled by toggle clicks, updateView and selectTableButtons, and is written into the booking
	 * by updateModel.
	 */
	private List<ShopTable> selectedTables;
	private JLabel capacityLabel;
	private JLabel totalCapacityLabel;
	/**
	 * Running sum of getCapacity over the chosen tables, shown in totalCapacityLabel. A toggle
	 * adds or subtracts one table, while doRefresh and selectTableButtons reset it to 0 and
	 * rebuild it.
	 */
	private long totalCapacity = 0;
	private JPanel tablePanel;
	/**
	 * Capacity that ShopTableDAO.getTotalCapacity reports for the chosen interval; it is set in
	 * refreshBookedTables and compared with the guest count in updateModel.
	 */
	private Long tableCapacity;
	private PosButton refreshButton;
	/**
	 * Tables the user unticked; a table is added once when deselected and removed again when
	 * reselected.
	 */
	private ArrayList<ShopTable> deselectedTables;
	/**
	 * Loaded in initDefaults; styleAvailableButton reads its colors and font sizes from this field
	 * rather than from DataProvider.
	 */
	private Store store;
	/**
	 * Only changes the title text that getDisplayText returns.
	 */
	private boolean viewMode;

	public TableBookingForm(BookingInfo info) {
		this(info, false);
	}
	
	/**
	 * Order matters: initComponents creates every control that initDefaults fills, and the bean is
	 * set after the defaults so its values replace them. The refresh highlight is cleared last,
	 * because the combo box selections made while filling the defaults fire the listeners that
	 * turn it yellow.
	 */
	public TableBookingForm(BookingInfo info, boolean viewMode) {
		this.viewMode = viewMode;
		setPreferredSize(PosUIManager.getSize(800, 550));
		initComponents();
		initDefaults();
		setBean(info);
		highlightRefreshButton(false);
	}

	/**
	 * Resets both pickers to today, the start hour to the next hour, both minutes to 0 and the
	 * guest count to 2. Store is read here, before any restyling needs its colors.
	 */
	private void initDefaults() {
		store = DataProvider.get().getStore();
		statusLabel.setText(Messages.getString("TableBookingForm.54")); //$NON-NLS-1$
		startDatePicker.setDate(new Date());
		endDatePicker.setDate(new Date());
		setCurrentHour();
		startMinuteBox.setSelectedIndex(0);
		endMinuteBox.setSelectedIndex(0);
		customerField.setText("");
		guestCountField.setText("2");
	}

	/**
	 * Start and end come from the pickers combined with the hour and minute boxes; the bean is
	 * passed to the DAO along with them.
	 */
	private Long fetchTotalCapacity() {
		return ShopTableDAO.getInstance().getTotalCapacity(getStartDate(),getEndDate(),getBean());
	}

	/**
	 * Builds the form from top to bottom: a MigLayout panel in the north holds the date and time
	 * rows, guest count, customer and the capacity row, and a scrollable grid of table buttons
	 * fills the center.
	 */
	private void initComponents() {
		
		customerField = new JTextField();
        customerButton = new PosButton(Messages.getString("TableBookingForm.25")); //$NON-NLS-1$
		startDatePicker = UiUtil.getCurrentMonthStart();
		startDatePicker.setDate(new Date());
		// The month view calendar is set to now, and its time becomes the lower bound of both
		// month views, so earlier days cannot be picked.
		Calendar c = startDatePicker.getMonthView().getCalendar();
		c.setTime(new Date());
		startDatePicker.setPreferredSize(PosUIManager.getSize(0, pickerHeight));
		((JButton) startDatePicker.getComponent(1)).setPreferredSize(PosUIManager.getSize(pickerArrowWidth, 0));
		// Both month views get the same plain font at monthViewFontSize, keeping only the font
		// family of the original.
		JXMonthView monthView = startDatePicker.getMonthView();
		monthView.setLowerBound(c.getTime());
		Font monthViewFont = monthView.getFont();
		monthViewFont = new Font(monthViewFont.getName(), Font.PLAIN, monthViewFontSize);
		monthView.setFont(monthViewFont);

		// Picking a start date copies it to the end date, so a booking defaults to a single day.
		// The form's own listener, added below, also fires and highlights Refresh.
		startDatePicker.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				endDatePicker.setDate(startDatePicker.getDate());
			}
		});

		endDatePicker = UiUtil.getCurrentMonthEnd();
		endDatePicker.setDate(new Date());
		// The form listens to both pickers, so any date change highlights Refresh.
		startDatePicker.addActionListener(this);
		endDatePicker.addActionListener(this);
		endDatePicker.setPreferredSize(PosUIManager.getSize(0, pickerHeight));
		((JButton) endDatePicker.getComponent(1)).setPreferredSize(PosUIManager.getSize(pickerArrowWidth, 0));

		JXMonthView monthView2 = endDatePicker.getMonthView();
		monthView2.setLowerBound(c.getTime());
		Font monthViewFont2 = monthView2.getFont();
		monthViewFont2 = new Font(monthViewFont2.getName(), Font.PLAIN, monthViewFontSize);
		monthView2.setFont(monthViewFont2);

		// Hours 0 to 23 are added as Integer items, which lets getStartDate and getEndDate cast
		// the selected item to Integer.
		Vector vector = new Vector();
		for (int i = 0; i <= 23; i++) {
			vector.add(i);
		}

		setLayout(new BorderLayout());
		JPanel datePanel = new JPanel();
		// Captions sit in the first column, and each row's controls share one growing middle cell
		// through split.
		datePanel.setLayout(new MigLayout("fillx", " [][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		JLabel dateLabel = new JLabel(Messages.getString("TableBookingForm.0")); //$NON-NLS-1$
		JLabel atLabel = new JLabel(Messages.getString("TableBookingForm.1")); //$NON-NLS-1$
		JLabel hourLabel = new JLabel(Messages.getString("TableBookingForm.2")); //$NON-NLS-1$
		JLabel hourLabel2 = new JLabel(Messages.getString("TableBookingForm.3")); //$NON-NLS-1$
		JLabel toLabel = new JLabel(Messages.getString("TableBookingForm.4")); //$NON-NLS-1$
		JLabel atLabel2 = new JLabel(Messages.getString("TableBookingForm.5")); //$NON-NLS-1$
		JLabel hourLabel3 = new JLabel(Messages.getString("TableBookingForm.6")); //$NON-NLS-1$
		JLabel hourLabel4 = new JLabel(Messages.getString("TableBookingForm.7")); //$NON-NLS-1$
		JLabel customerLabel = new JLabel(Messages.getString("TableBookingForm.8")); //$NON-NLS-1$

		statusLabel = new JLabel();
		JLabel guestCountLabel = new JLabel("Guest count");
		guestCountField = new IntegerTextField();
	    // The guest count cannot be typed; it changes only through the number dialog opened by the
	    // selector button, or from code.
	    guestCountField.setText(Messages.getString("TableBookingForm.69")); //$NON-NLS-1$
		guestCountField.setEditable(false);

		// Each minute box gets its own model because a DefaultComboBoxModel stores the selection,
		// so two boxes sharing one model would always show the same minute. The same reasoning
		// gives each hour box a new model.
		DefaultComboBoxModel minModel = new DefaultComboBoxModel();
		minModel.addElement(0);
		minModel.addElement(15);
		minModel.addElement(30);
		minModel.addElement(45);

		DefaultComboBoxModel minModel2 = new DefaultComboBoxModel();
		minModel2.addElement(0);
		minModel2.addElement(15);
		minModel2.addElement(30);
		minModel2.addElement(45);

		startHourBox = new POSComboBox();
		startHourBox.setPreferredSize(PosUIManager.getSize(comboBoxWidth, 0));
		startHourBox.setModel(new DefaultComboBoxModel(vector));

		startMinuteBox = new POSComboBox();
		startMinuteBox.setPreferredSize(PosUIManager.getSize(comboBoxWidth, 0));
		startMinuteBox.setModel(minModel);
		endHourBox = new POSComboBox();
		endHourBox.setPreferredSize(PosUIManager.getSize(comboBoxWidth, 0));
		endHourBox.setModel(new DefaultComboBoxModel(vector));
		// Preselects hour 1; initDefaults later moves it through the start-hour listener.
		endHourBox.setSelectedIndex(1);

		endMinuteBox = new POSComboBox();
		endMinuteBox.setPreferredSize(PosUIManager.getSize(comboBoxWidth, 0));
		endMinuteBox.setModel(minModel2);

		// All four boxes highlight Refresh when they change; the start-hour box also gets the
		// listener below that moves the end hour.
		startHourBox.addActionListener(this);
		startMinuteBox.addActionListener(this);
		endHourBox.addActionListener(this);
		endMinuteBox.addActionListener(this);

		// the end hour follows the start hour by one, wrapping at midnight
		startHourBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Integer selectedHour = (Integer) startHourBox.getSelectedItem();
				Integer newHour;

				// For example, start 9 gives end 10 and start 23 gives end 0; only the hour box
				// changes, not the end date.
				if(selectedHour == 23) {
					newHour = 0;
				} else {
					newHour = selectedHour+1;
				}

				endHourBox.setSelectedItem(newHour);	

			}
		});

		datePanel.add(dateLabel, "right"); //$NON-NLS-1$

		// split 6 packs the caption, picker, hour caption, hour box, minute caption and minute box
		// into one cell of the growing column.
		datePanel.add(atLabel, "split 6"); //$NON-NLS-1$
		datePanel.add(startDatePicker, "gapright 10"); //$NON-NLS-1$
		datePanel.add(hourLabel); //$NON-NLS-1$
		datePanel.add(startHourBox, "gapright 10"); //$NON-NLS-1$
		datePanel.add(hourLabel2); //$NON-NLS-1$
		datePanel.add(startMinuteBox, "gapright 10, wrap"); //$NON-NLS-1$

		datePanel.add(toLabel, "right"); //$NON-NLS-1$
		datePanel.add(atLabel2, "split 6");//$NON-NLS-1$
		datePanel.add(endDatePicker, "gapright 10"); //$NON-NLS-1$
		datePanel.add(hourLabel3); //$NON-NLS-1$
		datePanel.add(endHourBox, "gapright 10"); //$NON-NLS-1$
		datePanel.add(hourLabel4); //$NON-NLS-1$
		datePanel.add(endMinuteBox, "gapright 10, wrap"); //$NON-NLS-1$

		customerButton.setPreferredSize(PosUIManager.getSize(0, buttonHeight));
		customerField.setPreferredSize(PosUIManager.getSize(0, buttonHeight));
		guestCountField.setPreferredSize(PosUIManager.getSize(0, buttonHeight));
		customerField.setEditable(false);
		// Pressing Enter in either field highlights Refresh, like the other inputs.
		guestCountField.addActionListener(this);
		customerField.addActionListener(this);
		PosButton guestCountSelectorButton = new PosButton(Messages.getString("TableBookingForm.75")); //$NON-NLS-1$

		guestCountSelectorButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectGuestCount();
			}
		});
		guestCountSelectorButton.setPreferredSize(PosUIManager.getSize(0, buttonHeight));
		datePanel.add(guestCountLabel, "right"); //$NON-NLS-1$
		datePanel.add(guestCountField, "split 2, grow");//$NON-NLS-1$
		datePanel.add(guestCountSelectorButton, "wrap");//$NON-NLS-1$
		datePanel.add(customerLabel, "right"); //$NON-NLS-1$
		datePanel.add(customerField, "split 2, grow");//$NON-NLS-1$
		datePanel.add(customerButton, "wrap");//$NON-NLS-1$

		int infoFontSize = 18;
		JLabel minimumCapacityLabel = new JLabel(Messages.getString("TableBookingForm.76")); //$NON-NLS-1$
		// The info row uses the scaled 18-point size: plain for the captions and bold for the two
		// numbers.
		Font plainFont = new Font(minimumCapacityLabel.getFont().getFontName(), Font.PLAIN, PosUIManager.getSize(infoFontSize));
		minimumCapacityLabel.setFont(plainFont);
		capacityLabel = new JLabel();
		JLabel totalCapacityTextLabel = new JLabel(Messages.getString("TableBookingForm.79")); //$NON-NLS-1$
		totalCapacityLabel = new JLabel();

		Font boldFont = new Font(totalCapacityTextLabel.getFont().getFontName(), Font.BOLD, PosUIManager.getSize(infoFontSize));
		capacityLabel.setFont(boldFont);
		totalCapacityLabel.setFont(boldFont);
		totalCapacityTextLabel.setFont(plainFont);

		// skip 1 leaves the caption column empty, and split 5 puts both capacity captions, both
		// figures and the refresh button into one cell.
		datePanel.add(minimumCapacityLabel, "split 5, skip 1");
		datePanel.add(capacityLabel, "");
		datePanel.add(totalCapacityTextLabel, "");
		datePanel.add(totalCapacityLabel, "");
		refreshButton = new PosButton(Messages.getString("TableBookingForm.84")); //$NON-NLS-1$
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doRefresh();
			}
		});
		
		datePanel.add(refreshButton, "gapleft 10, wrap");
		add(datePanel, BorderLayout.NORTH);
	

		// createTablePanel also creates selectedTables and deselectedTables, so both lists exist
		// before doRefresh or updateView use them.
		PosScrollPane scrollPane = new PosScrollPane(createTablePanel());
		Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(emptyBorder,
				BorderFactory.createTitledBorder(null, Messages.getString("TableBookingForm.86"), TitledBorder.LEADING, TitledBorder.DEFAULT_JUSTIFICATION)));  //$NON-NLS-1$
		add(scrollPane, BorderLayout.CENTER);
		initActionHandlers();
	}

	/**
	 * Re-reads availability for the chosen interval and rebuilds every table button. Booked tables
	 * are disabled unless they belong to this saved booking, all other tables are restyled as
	 * free, and then the booking's own tables are reselected. The first checks match those in
	 * updateModel and stop with a message on a missing date, a start in the past, a start after
	 * the end, or an empty guest count. Any exception is shown in an error dialog.
	 */
	protected void doRefresh() {
		try {
			if (startDatePicker.getDate() == null || endDatePicker.getDate() == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.30")); //$NON-NLS-1$
				return;
			}
			Date startingDate = getStartDate();
			Date endingDate = getEndDate();
			// The comparison is with the current millisecond, so a start that is earlier than now
			// by even a few seconds is rejected.
			if (startingDate.getTime() < getNow()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.31")); //$NON-NLS-1$
				return;
			}
			
			if (startingDate.getTime() > endingDate.getTime()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.32")); //$NON-NLS-1$
				return;
			}
			
			if(guestCountField.getText().equals("")) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.88")); //$NON-NLS-1$
				return;
			}
			
			// Also updates tableCapacity and both capacity labels as a side effect.
			List<ShopTable> bookedTables = getBookedTables();
			
			// Every button is deselected first, so the restyling below draws each one as
			// unselected.
			Component[] components = tablePanel.getComponents();
			for (Component component : components) {
				if (component instanceof TableButton) {
					TableButton b = (TableButton) component;
					b.setSelected(false);
				}
			}
			
			selectedTables.clear();
			
			totalCapacity = 0;
			totalCapacityLabel.setText(totalCapacity + "");
			
			BookingInfo bean = getBean();
			
			for (Component component : components) {
				if (component instanceof TableButton) {
					TableButton b = (TableButton) component;
					ShopTable table = b.getTable();
					// A booked table stays usable only when this saved booking holds it and
					// isExistingBooking finds the booking in the interval; otherwise it is shown
					// as booked and disabled. isExistingBooking runs one DAO query for each such
					// button.
					if (bookedTables.contains(table)) {
						if(bean.getId() != null && bean.getTables().contains(table) && isExistingBooking(bean)) {
							b.setSelected(false);
							styleAvailableButton(b, table);
						} else {
							markBookedButton(b, table);
						}
					} else {
						styleAvailableButton(b, table);
					}
				}
			}
			

			// Reset again before selectTableButtons rebuilds the selection and the total from the
			// booking.
			selectedTables.clear();
			totalCapacity = 0;
			totalCapacityLabel.setText(totalCapacity + "");
			highlightRefreshButton(false);
			
			// A booking with no tables stops here, with nothing selected and a total of 0.
			if(bean == null || bean.getTables() == null || bean.getTables().isEmpty()) return;
			
			@SuppressWarnings("unchecked")
			Collection<ShopTable> intersection_tables = CollectionUtils.intersection(bookedTables, bean.getTables());
			if(intersection_tables != null && !intersection_tables.isEmpty()) {
				// If some of the booking's tables are booked, only the others are reselected. For
				// example, if the booking holds T1 and T2 and only T1 is booked, just T2 is
				// selected. If all of them are booked, they are reselected only for a booking that
				// isExistingBooking confirms.
				List<ShopTable> unallocated_tables = (List<ShopTable>) CollectionUtils.subtract(bean.getTables(), intersection_tables);
				if(unallocated_tables != null && !unallocated_tables.isEmpty()) {
					selectTableButtons(components, unallocated_tables);
				} else if(isExistingBooking(bean)){
					selectTableButtons(components, bean.getTables());
				}
			} else {
				// None of the booking's tables is booked in the interval, so all of them are
				// reselected.
				selectTableButtons(components, bean.getTables());

			}
		
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage(), e1);
		}
	}

	/**
	 * Selects each button whose table id matches a table in the list, adding that table's capacity
	 * to the total and the button's table to selectedTables. For example, tables of 4 and 6 seats
	 * give 10. It appends without a duplicate check, so callers clear the list first. setSelected
	 * fires no action event, so the button's own handler does not run and the total is kept here
	 * instead.
	 */
	private void selectTableButtons(Component[] components, List<ShopTable> bean_tables) {
		totalCapacity = 0;
		for (Component component : components) {
			if (component instanceof TableButton) {
				TableButton b = (TableButton) component;
				ShopTable table = b.getTable();
				for (ShopTable table2 : bean_tables) {
					if (table.getId().equals(table2.getId())) {
						b.setSelected(true);
						totalCapacity = totalCapacity + table2.getCapacity();
						selectedTables.add(table);
					}
					
				}
			}
		}
		totalCapacityLabel.setText(totalCapacity + "");
	}

	/**
	 * Used by doRefresh to fetch the booked tables and refresh the capacity labels.
	 */
	private List<ShopTable> getBookedTables() {
		return refreshBookedTables(false);
	}

	/**
	 * Fetches the tables booked between start and end, refreshes tableCapacity and recomputes
	 * totalCapacity from selectedTables. If nothing is selected yet but the interval has bookings
	 * and the bean has tables, the bean's table capacities are summed instead; for example, tables
	 * of 4 and 2 seats give 6.
	 */
	private List<ShopTable> refreshBookedTables(boolean fromEditForm) {
		List<ShopTable> bookedTables = FloorplanDAO.getInstance().getAllBookedTablesByDate(getStartDate(), getEndDate());
		
		tableCapacity = fetchTotalCapacity();
		
		totalCapacity = calculateSelectedCapacity();
		
		BookingInfo bean = getBean();
		
		if(totalCapacity == 0 && !bookedTables.isEmpty() && (bean.getTables() != null && !bean.getTables().isEmpty())) {
			for (ShopTable table : bean.getTables()) {
				totalCapacity = totalCapacity + table.getCapacity();
			}
		}
		
		// The trailing comma separates this figure from the total-capacity caption that follows it
		// on the same row.
		capacityLabel.setText(tableCapacity + ",");
		totalCapacityLabel.setText(totalCapacity + "");
		return bookedTables;
	}

	/**
	 * Builds one toggle button per reservable table in a wrapping flow layout, so the rows reflow
	 * with the width. It also creates the two selection lists, so selection state exists as soon
	 * as the panel does. An empty list only shows a message and leaves the panel empty.
	 */
	private JPanel createTablePanel() {
		tablePanel = new JPanel(new WrapLayout(FlowLayout.LEADING));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		List<ShopTable> tables = ShopTableDAO.getInstance().findReservableTables();
		if (tables == null || tables.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.94")); //$NON-NLS-1$
		}
		
		selectedTables = new ArrayList<ShopTable>();
		deselectedTables = new ArrayList<ShopTable>();

		for (ShopTable table : tables) {
			// Tables without a floor get no button.
			if(table.getFloorId() == null) continue;
			// The table's types are loaded before the button label reads getTypesAsString.
			ShopTableDAO.getInstance().initializeTypes(table);
			TableButton btn = new TableButton(table);
			tablePanel.add(btn);
		}
		return tablePanel;
	}

	/**
	 * A toggle for one table that listens to itself: selecting it adds the table to selectedTables
	 * and its capacity to totalCapacity, and deselecting reverses both. The HTML label stacks the
	 * table number, status, min and max capacity and types on separate lines.
	 */
	private class TableButton extends POSToggleButton implements ActionListener {

		private ShopTable table;

		TableButton(ShopTable t) {

			table = t;
			setBorder(null);
			setBackground(Color.WHITE);
			setForeground(Color.BLACK);
			setFont(getFont().deriveFont(Font.BOLD, PosUIManager.getFontSize(12)));
			int tablePrimaryFontSize = PosUIManager.getSize(DataProvider.get().getStore().getTablePrimaryFontSize());
			// The first label has no status line; one appears once the button is restyled or
			// toggled.
			String primaryText = "<div style='font-size:" + tablePrimaryFontSize + "px;" + "'>"	+ table.getTableNumber() + "</div>";
			String type = StringUtils.isNotEmpty(table.getTypesAsString()) ? "<br/>Type: " + table.getTypesAsString() + "" : "";
			setText("<html><body><center>" + primaryText + "Min: " + table.getMinCapacity() + "<br/>Max: " + table.getCapacity() + type + "</center></body></html>");
			setPreferredSize(PosUIManager.getSize(120, 120));
			addActionListener(this);
		}

		public ShopTable getTable() {
			return table;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				POSToggleButton tableButton = (POSToggleButton) e.getSource();
				Store store = DataProvider.get().getStore();
				Color foreColor = store.getTableFreeForeColor();
				Color bgColor = store.getTableFreeBGColor();
				String type = "";
				if (tableButton.isSelected()) {
					
					int primaryFontSize = PosUIManager.getSize(store.getTablePrimaryFontSize());
					int secondaryFontSize = PosUIManager.getSize(store.getTableSecondaryFontSize());
					
					type = StringUtils.isNotEmpty(table.getTypesAsString()) ? "<br/>Type: " + table.getTypesAsString() + "" : "";
					String primaryText = "<div style='font-size:" + primaryFontSize + "px;" + "'>" + table.getTableNumber() + "</div>";
					
					// This guard keeps totalCapacity from counting a table twice, for example one
					// already preloaded by updateView or selectTableButtons.
					if(selectedTables.contains(table)) return;
					
					setBackground(Color.GREEN);
					setForeground(Color.BLACK);
					// The status text is black on the green selected style and red on the free
					// style.
					String secondaryText = "<div style='font-size:" + secondaryFontSize + "px; color:black;" + "'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";
					selectedTables.add(table);
					deselectedTables.remove(table);
					// Adds the max capacity, not the min, the same as selectTableButtons and
					// calculateSelectedCapacity.
					totalCapacity = totalCapacity + table.getCapacity();
					totalCapacityLabel.setText(totalCapacity + "");
					tableButton.setText("<html><body><center>" + primaryText + secondaryText + Messages.getString("TableBookingForm.144") + table.getMinCapacity() + "<br/>Max: " + table.getCapacity() + type + "</center></body></html>");

				} else {
					
					int primaryFontSize = PosUIManager.getSize(store.getTablePrimaryFontSize());
					int secondaryFontSize = PosUIManager.getSize(store.getTableSecondaryFontSize());
					type = StringUtils.isNotEmpty(table.getTypesAsString()) ? "<br/>Type: " + table.getTypesAsString() + "" : "";
					String primaryText = "<div style='font-size:" + primaryFontSize + "px;" + "'>" + table.getTableNumber() + "</div>";
					setBackground(bgColor);
					setForeground(foreColor);
					String secondaryText = "<div style='font-size:" + secondaryFontSize + "px; color:red;" + "'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";
					// Removes the table and subtracts its capacity; for example, a total of 10
					// minus a 4-seat table gives 6.
					selectedTables.remove(table);
					// Each table is kept in deselectedTables at most once.
					if(!deselectedTables.contains(table)) deselectedTables.add(table);
					totalCapacity = totalCapacity - table.getCapacity();
					totalCapacityLabel.setText(totalCapacity + "");
					tableButton.setText("<html><body><center>" + primaryText + secondaryText + Messages.getString("TableBookingForm.144") + table.getMinCapacity() + "<br/>Max: " + table.getCapacity() + type + "</center></body></html>");
					
				}
			}catch (Exception e2) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
			}
		}
		
	}

	/**
	 * Connects the customer button to the selector dialog; it is called at the end of
	 * initComponents.
	 */
	public void initActionHandlers() {
		customerButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				openCustomerSelector();
			}
		});
	}

	/**
	 * Selects the hour after now; for example, at 14:20 it selects 15, and the start-hour listener
	 * then sets the end hour to 16.
	 */
	private void setCurrentHour() {
		Integer hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
		startHourBox.setSelectedItem(hour);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.ui.BeanEditor#save()
	 */
	@Override
	public boolean save() {
		// Fills the bean through updateModel and persists it only if that returns true. A false
		// result means a message was already shown or the user declined a confirmation. Any
		// exception, including one from updateModel, shows a generic error and returns false.
		try {
			if (!updateModel()) {
				return false;
			}

			BookingInfo info = getBean();

			BookingInfoDAO.getInstance().saveOrUpdate(info);
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(this, Messages.getString("TableBookingForm.20")); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * For a new booking (null id) it only runs doRefresh over the defaults. For a saved one it
	 * loads the guest count, customer, tables, dates, hours and minutes into the controls, then
	 * restyles the buttons through refreshTableButtons. The booking's tables are appended to
	 * selectedTables without clearing it first, so they count in the total that
	 * refreshBookedTables computes.
	 */
	@Override
	protected void updateView() {
		try {
			BookingInfo booking = getBean();
			if (booking == null)
				return;
			
			if(booking.getId() == null) {
				doRefresh();
				return;
			}
			
			// A null guest count throws here, and the exception ends in the error dialog below.
			guestCountField.setText(booking.getGuestCount().toString());
			customer = booking.getCustomer();
			
			if(customer != null) customerField.setText(customer.toString());
			
			if(booking.getTables() != null) {
				selectedTables.addAll(booking.getTables());
			}
			
			// The start fields are set before the end fields because selecting the start hour
			// moves the end hour; setting the end afterwards keeps the booking's own end hour.
			if (booking.getFromDate() != null) {

				Calendar c = Calendar.getInstance();
				c.setTime(booking.getFromDate());
				startDatePicker.setDate(c.getTime());
				Integer startHour = c.get(Calendar.HOUR_OF_DAY);
				startHourBox.setSelectedItem(startHour);
				startMinuteBox.setSelectedItem(c.get(Calendar.MINUTE));
			}

			if (booking.getToDate() != null) {

				Calendar c = Calendar.getInstance();
				c.setTime(booking.getToDate());
				endDatePicker.setDate(c.getTime());
				Integer endHour = c.get(Calendar.HOUR_OF_DAY);
				endHourBox.setSelectedItem(endHour);
				endMinuteBox.setSelectedItem(c.get(Calendar.MINUTE));

			}if(customer == null) {
				customerField.setText("");
			} else {
				customerField.setText(customer.toString());
			}

			refreshTableButtons();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Validates the form, checks for table conflicts and capacity, and only then writes every
	 * field into the bean. It returns false after showing a message or when the user answers no,
	 * and true once the bean is filled.
	 */
	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		BookingInfo booking = getBean();
		if (startDatePicker.getDate() == null || endDatePicker.getDate() == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.30")); //$NON-NLS-1$
			return false;
		}
		
		Date startingDate = getStartDate();
		Date endingDate = getEndDate();
		
		if (startingDate.getTime() < getNow()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.31")); //$NON-NLS-1$
			return false;
		}
		
		if (startingDate.getTime() > endingDate.getTime()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.32")); //$NON-NLS-1$
			return false;
		}
		
		if(guestCountField.getText().equals("")) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.96")); //$NON-NLS-1$
			return false;
		}
		
		// These are the tables booked by any booking in the interval, which can include this one.
		List<ShopTable> bookedTables = FloorplanDAO.getInstance().getAllBookedTablesByDate(getStartDate(), getEndDate());
		boolean isThisTheOldBooking = false;
		
		// If this booking is among the interval's bookings, its own tables show up in
		// bookedTables, so the conflict check below is skipped.
		List<BookingInfo> allOldBookings = BookingInfoDAO.getInstance().getAllBookingInfoByDate(getStartDate(), getEndDate());
		
		for (BookingInfo bookingInfo : allOldBookings) {
			if(booking.equals(bookingInfo)) {
				isThisTheOldBooking = true;
				break;
			}
		}
		
		// A conflict is any selected table that is also booked, matched by ShopTable equality.
		Collection<ShopTable> result = CollectionUtils.intersection(selectedTables, bookedTables);
		
		if(!result.isEmpty() && result != null && isThisTheOldBooking == false) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.97")); //$NON-NLS-1$
			return false;
		}

		if (startingDate != null && endingDate != null) {

			Integer startHour = (Integer) startHourBox.getSelectedItem();
			Integer startMinute = (Integer) startMinuteBox.getSelectedItem();
			Integer endHour = (Integer) endHourBox.getSelectedItem();
			Integer endMinute = (Integer) endMinuteBox.getSelectedItem();
			
			if (guestCountField.getText().isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.98")); //$NON-NLS-1$
				return false;
			}
			
			// A guest count of 0 is rejected. Non-numeric text makes parseInt throw, and save
			// turns that into its error dialog.
			int guestCount = Integer.parseInt(guestCountField.getText());
			if(guestCount == 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.99")); //$NON-NLS-1$
				return false;
			}
			
			// Set once the user accepts more guests than tableCapacity; the per-table min and max
			// checks are then skipped, so the user is asked only once.
			boolean whatAboutBooked = false;
			
			// For example, a tableCapacity of 8 with 10 guests asks for confirmation, and
			// declining stops the save.
			if(tableCapacity < guestCount) {
				int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.100"), Messages.getString("TableBookingForm.101")); //$NON-NLS-1$ //$NON-NLS-2$
				if(confirm != JOptionPane.YES_OPTION) {
					return false;
				}
				whatAboutBooked = true;
				
			}
			
			int maxCap = 0;
			int minCap = 0;
			// Sums the min and max capacity of the chosen tables. For example, tables of min 2/max
			// 4 and min 4/max 6 give a range of 6 to 10, so 12 guests raise the too-little-room
			// question and 5 guests raise the too-few-guests question.
			if(selectedTables != null && selectedTables.size() != 0 && whatAboutBooked == false) {
				for (ShopTable shopTable : selectedTables) {
					maxCap = maxCap + shopTable.getCapacity();
					minCap = minCap + shopTable.getMinCapacity();
				}
				
				if(maxCap < guestCount) {
					int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.102"), Messages.getString("TableBookingForm.101")); //$NON-NLS-1$ //$NON-NLS-2$
					if(confirm != JOptionPane.YES_OPTION) {
						return false;
					}
				}
	
				if(minCap > guestCount) {
					int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.104"), Messages.getString("TableBookingForm.101")); //$NON-NLS-1$ //$NON-NLS-2$
					if(confirm != JOptionPane.YES_OPTION) {
						return false;
					}
				}
			}
			
			// All checks have passed; from here on the bean is overwritten.
			booking.setStartHour(startHour);
			booking.setStartMin(startMinute);
			booking.setEndHour(endHour);
			booking.setEndMin(endMinute);
			booking.setFromDate(getStartDate());
			booking.setToDate(getEndDate());
			booking.setGuestCount(guestCount);
			
			// An empty customer field leaves the bean's current customer as it is.
			if (!customerField.getText().equals("")) {
				booking.setCustomer(getCustomer());
			}

			// A new booking starts with status open; an existing status is kept.
			if (booking.getStatus() == null) {
				booking.setStatus("open");
			}
			
			booking.setUser(Application.getCurrentUser());

			// Replaces the bean's tables with the current selection.
			booking.setTables(selectedTables);

			// An id is generated only once; later edits keep the existing booking id.
			if (booking.getBookingId() == null) {
				generateBookingId(booking);
			}
			
		} else {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("TableBookingForm.73")); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Builds an id from the last two digits of the year, the zero-padded Calendar.MONTH value
	 * (counted from 0), the zero-padded day and four random digits from 0000 to 9999. While the
	 * DAO already has that id, it retries with year, month and day added together as integers,
	 * followed by four random letters. Any error is shown, and the id stays unset.
	 */
	private void generateBookingId(BookingInfo booking) {
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			Random rand = new Random();
			
			// %04d pads the random number; for example, 42 becomes 0042.
			String randomFourDigitNumber = String.format("%04d", rand.nextInt(10000));

			String bookingId = (year % 100) + "" + ((month < 10) ? "0" : "") + month + "" + ((day < 10) ? "0" : "") + day + "" + randomFourDigitNumber;

			boolean exist = true;

			// retry with a random alphabetic suffix until the id is unused
			while (exist) {
				BookingInfo uniqueTicket =  BookingInfoDAO.getInstance().get(bookingId);
				if (uniqueTicket == null) {
					exist = false;
					break;
				} 
				
				String s = RandomStringUtils.randomAlphabetic(4);
				bookingId = year + month + day + s;
			}
			
			booking.setBookingId(bookingId);

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}

	/**
	 * Combines the picker's day with the hour and minute boxes; it returns null when no date is
	 * picked.
	 */
	private Date getStartDate() {
		if(startDatePicker.getDate() == null) return null;
		
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDatePicker.getDate());
		// Calendar.HOUR_OF_DAY is the 24-hour field, so the hour from the 0..23 box is set
		// directly, whatever AM/PM half the picker date carried.
		startCal.set(Calendar.HOUR_OF_DAY, (Integer) startHourBox.getSelectedItem());
		// The minute comes from the 0/15/30/45 box.
		startCal.set(Calendar.MINUTE, (Integer) startMinuteBox.getSelectedItem());
		return startCal.getTime();

	}

	private Date getEndDate() {
		if(endDatePicker.getDate() == null) return null;
		
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(endDatePicker.getDate());
		// Same as the start: Calendar.HOUR_OF_DAY takes the 0..23 box value directly. Seconds
		// and milliseconds keep whatever the picker date carried.
		endCal.set(Calendar.HOUR_OF_DAY, (Integer) endHourBox.getSelectedItem());
		endCal.set(Calendar.MINUTE, (Integer) endMinuteBox.getSelectedItem());
		return endCal.getTime();
	}

	/**
	 * Current time in milliseconds, which doRefresh and updateModel compare with getStartDate.
	 */
	private long getNow() {
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		calendar.setTime(new Date());
		return calendar.getTime().getTime();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.ui.BeanEditor#cancel()
	 */
	@Override
	public void cancel() {
		// Only sets the status label; the bean and the controls are left as they are.
		statusLabel.setText(Messages.getString("TableBookingForm.10")); //$NON-NLS-1$
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.ui.BeanEditor#clearFields()
	 */
	@Override
	public void clearFields() {
		// Unlike initDefaults, it sets the guest count to 0, which updateModel rejects until it is
		// changed. The end hour is set before setCurrentHour, whose listener then moves it to one
		// past the start.
		guestCountField.setText("0");
		startDatePicker.setDate(new Date());
		endDatePicker.setDate(new Date());
		
		endHourBox.setSelectedIndex(1);
		setCurrentHour();
		startMinuteBox.setSelectedIndex(0);
		endMinuteBox.setSelectedIndex(0);
		customerField.setText("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvelix.ui.BeanEditor#getDisplayText()
	 */
	@Override
	public String getDisplayText() {
		// A new booking gets a fixed title; a saved one shows its booking id after a view or edit
		// caption chosen by viewMode.
		BookingInfo booking = getBean();
		if (booking == null || booking.getId() == null) {
			return Messages.getString("TableBookingForm.116"); //$NON-NLS-1$
		}
		
		if(viewMode) return Messages.getString("TableBookingForm.117") + booking.getBookingId(); //$NON-NLS-1$
		
		return Messages.getString("TableBookingForm.118") + booking.getBookingId(); //$NON-NLS-1$
	}

	@Override
	public void edit() {
		BookingInfo booking = getBean();
		if (booking == null)
			return;

		if (booking.getTables() != null) {
			int size = booking.getTables().size();
			if (size != 0) {
				return;
			}
		}
	}

	/**
	 * Opens the customer dialog for the current order type without creating a ticket. A cancel or
	 * an empty selection keeps the current customer.
	 */
	private void openCustomerSelector() {
		CustomerSelectorDialog dialog = CustomerSelectorFactory.createCustomerSelectorDialog(Application.getInstance().getCurrentOrderType());
		dialog.setCreateNewTicket(false);
		dialog.updateView(true);
		
		dialog.setLocationRelativeTo(POSUtil.getFocusedWindow());
		dialog.setSize(PosUIManager.getSize(1020, 650));
		dialog.open();
		
		if (dialog.isCanceled()) {
			return;
		}
		
		Customer selectedCustomer = dialog.getSelectedCustomer();
		if (selectedCustomer != null) {
			setCustomer(selectedCustomer);
		}
	}

	/**
	 * Shows the first and last name joined with no space, so first name A and last name B show as
	 * AB. With neither name, it falls back to the mobile number, then the loyalty number. isEmpty
	 * is called on the names and the mobile number, so they must not be null.
	 */
	public void setCustomer(Customer customer) {

		String name = "";
		String lName = "";
		if (!customer.getFirstName().isEmpty()) {
			name = customer.getFirstName();
		}
		if (!customer.getLastName().isEmpty()) {
			lName = customer.getLastName();
		}
		if (name.isEmpty() && lName.isEmpty()) {
			if (!customer.getMobileNo().isEmpty()) {
				customerField.setText(customer.getMobileNo());
			} else {
				customerField.setText(customer.getLoyaltyNo());
			}
		} else {
			customerField.setText(name + "" + lName);
		}
		this.customer = customer;
	}

	public Customer getCustomer() {
		return customer;
	}
	
	/**
	 * Restyles the buttons after updateView has loaded a saved booking: its own booked tables stay
	 * enabled and selected, other booked tables are disabled, and free ones are restyled. Unlike
	 * doRefresh, it does not clear selectedTables, so the booking's preloaded tables stay counted.
	 */
	private void refreshTableButtons() {
		List<ShopTable> bookedTables = refreshBookedTables(true);

		Component[] components = tablePanel.getComponents();
		boolean isThisTheOldBooking = false;
		BookingInfo bookingInfo = getBean();
		List<BookingInfo> allOldBookings = BookingInfoDAO.getInstance().getAllBookingInfoByDate(getStartDate(), getEndDate());
		
		for (BookingInfo oldInfo : allOldBookings) {
			if(bookingInfo.equals(oldInfo)) {
				isThisTheOldBooking = true;
				break;
			}
		}
		for (Component component : components) {
			if (component instanceof TableButton) {
				TableButton b = (TableButton) component;
				ShopTable table = b.getTable();
				if (bookedTables.contains(table)) {
					// setSelected fires no action event, so selecting here does not add to
					// totalCapacity a second time.
					if(bookingInfo.getId() != null && bookingInfo.getTables().contains(table) && isThisTheOldBooking) {
						b.setSelected(true);
						styleAvailableButton(b, table);
					} else {
						markBookedButton(b, table);
					}
				} else {
					styleAvailableButton(b, table);
				}
			}
		}
	}

	/**
	 * Enables the button and draws it as free, or green when it is selected, with the table's
	 * status on a second line. It needs store from initDefaults. A table with no ShopTableStatus
	 * returns before the button is touched. Any exception, such as an unparsable seat time, is
	 * shown in an error dialog.
	 */
	private void styleAvailableButton(TableButton b, ShopTable table) {
		
		try {
			String type = StringUtils.isNotEmpty(table.getTypesAsString()) ? "<br/>Type: " + table.getTypesAsString() + "" : "";
			int tablePrimaryFontSize = PosUIManager.getSize(store.getTablePrimaryFontSize());
			int tableSecondaryFontSize = PosUIManager.getSize(store.getTableSecondaryFontSize());
			String primaryText = "<div style='font-size:" + tablePrimaryFontSize + "px;" + "'>" + table.getTableNumber() + "</div>";
			Color foreColor = store.getTableFreeForeColor();
			Color bgColor = store.getTableFreeBGColor();
			ShopTableStatus shopTableStatus = table.getShopTableStatus();
			if(shopTableStatus == null) return;
			boolean overtime = false;
			
			// seat.time must match the day, short month, two-digit year and 12-hour time pattern
			// below. Overtime means at least one whole hour between it and the booking start, in
			// either direction; a 90-minute gap converts to 1 hour, while 59 minutes converts to
			// 0.
			String seatTimeStr = shopTableStatus.getProperty("seat.time");
			
			Date seatTime;
			if(StringUtils.isNotEmpty(seatTimeStr)) {
				seatTime = new SimpleDateFormat("dd MMM yy, hh:mm a").parse(seatTimeStr);
				long diff = Math.abs(getStartDate().getTime() - seatTime.getTime());
				if(TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS) >= 1) {
					overtime = true;
				}
			}
			
			
			TableStatus tableStatus = table.getTableStatus();
			// For a Serving table, the last ticket time can also set overtime, using the same
			// one-hour rule.
			if(tableStatus.equals(TableStatus.Serving) ) {
				Date lastTicketCreateTime = shopTableStatus.getLastTicketCreateTime();
				if(lastTicketCreateTime != null) {
					long diff = Math.abs(getStartDate().getTime() - lastTicketCreateTime.getTime());
					if(TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS) >= 1) {
						overtime = true;
					}
				}
				
				if(overtime) {
					b.setBackground(bgColor);
					b.setForeground(foreColor);
				}
			} else if(tableStatus.equals(TableStatus.Available)) {
				b.setBackground(bgColor);
				b.setForeground(foreColor);
			} else {
				b.setBackground(bgColor);
				b.setForeground(foreColor);
			}
	
			String secondaryText;

			// The final colors depend only on the selection: green with black status text when
			// selected, and the store's free colors with red status text otherwise.
			if (b.isSelected()) {
				b.setBackground(Color.GREEN);
				b.setForeground(Color.BLACK);
					
				secondaryText = "<div style='font-size:" + tableSecondaryFontSize + "px; color:black;" + "'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";
			} else {
				b.setBackground(bgColor);
				b.setForeground(foreColor);
					
				secondaryText = "<div style='font-size:" + tableSecondaryFontSize + "px; color:red;" + "'>" + table.getShopTableStatus().getTableStatus().name() + "</div>";
	
			}
			b.setText("<html><body><center>" + primaryText + secondaryText + Messages.getString("TableBookingForm.161") + table.getMinCapacity() + "<br/>Max: " + table.getCapacity() + type + "</center></body></html>");
			b.setEnabled(true);
		
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	
	}

	/**
	 * Labels the table as Booked, with no status line, and disables it so it cannot be toggled;
	 * its colors stay as they were. The store is read fresh from DataProvider here.
	 */
	private void markBookedButton(TableButton b, ShopTable table) {
		String type = StringUtils.isNotEmpty(table.getTypesAsString()) ? "<br/>Type: " + table.getTypesAsString() + "" : "";
		int tablePrimaryFontSize = PosUIManager.getSize(DataProvider.get().getStore().getTablePrimaryFontSize());
		String primaryText = "<div style='font-size:" + tablePrimaryFontSize + "px;" + "'>" + table.getTableNumber() + "</div>";
		b.setText("<html><body><center>" + primaryText + Messages.getString("TableBookingForm.171") + table.getMinCapacity() + "<br/>Max: " + table.getCapacity() + type + "<br/>Booked</center></body></html>");
		b.setEnabled(false);
	}

	/**
	 * Sums the max capacity of selectedTables, giving 0 when the list is null or empty. The local
	 * variable shadows the field, so the field changes only where the caller assigns the result.
	 */
	private int calculateSelectedCapacity() {
		int totalCapacity = 0;
		if(selectedTables == null || selectedTables.isEmpty()) return totalCapacity;
		for (ShopTable shopTable : selectedTables) {
			totalCapacity = totalCapacity + shopTable.getCapacity();
		}
		
		return totalCapacity;
	}

	/**
	 * Yellow marks inputs that changed since the last refresh, and false restores the form's
	 * background. Calls made before refreshButton exists are ignored.
	 */
	private void highlightRefreshButton(boolean b) {
		if(refreshButton == null) return; 
		if(b) {
			refreshButton.setBackground(Color.YELLOW);
		} else {
			refreshButton.setBackground(this.getBackground());
		}
		
		
	}

	/**
	 * Shared handler for the pickers, hour and minute boxes and the two text fields; any change
	 * only flags that a refresh is needed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		highlightRefreshButton(true);
		
	}
	
	/**
	 * Opens an integer-only number dialog seeded with the current count, and a cancel leaves the
	 * field as it is. setText fires no action event, so a new count does not highlight Refresh.
	 */
	private void selectGuestCount() {
		try {
			NumberSelectionDialog2 dialog = new NumberSelectionDialog2();
			dialog.setTitle(Messages.getString("TableBookingForm.174")); //$NON-NLS-1$
			dialog.setFloatingPoint(false);
			
			int guestCount = guestCountField.getInteger();
			
			dialog.setValue(guestCount);
			dialog.pack();
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			
			int newGuestCount = (int) dialog.getValue();
			guestCountField.setText(String.valueOf(newGuestCount));
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

	}
	
	/**
	 * True when the booking equals one of the bookings the DAO returns for the current interval,
	 * compared with BookingInfo.equals. Each call runs one query.
	 */
	private boolean isExistingBooking(BookingInfo booking) {
		boolean isThisTheOldBooking = false;
		List<BookingInfo> allOldBookings = BookingInfoDAO.getInstance().getAllBookingInfoByDate(getStartDate(), getEndDate());
		for (BookingInfo bookingInfo : allOldBookings) {
			if(booking.equals(bookingInfo)) {
				isThisTheOldBooking = true;
				break;
			}
		}
		
		return isThisTheOldBooking;
	}
}
