/*
 * Collects delivery details for an order in a modal dialog: recipient, mobile and extension,
 * delivery date and time, address and room, instructions and a delivery charge, with a map of the
 * route. The constructor builds every widget first, then fills the charge list and address and
 * copies any values already on the ticket. The charge comes from one of two sources set by a store
 * property: the customer's zip code, or a distance taken from the map, a saved address or manual
 * entry. Either way an entry in the charge list is selected, and its listener writes the amount
 * into the charge field. On OK, finish validates the input, saves the customer with a matched or
 * new delivery address and instruction, and writes the results onto the ticket.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.IconFactory;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.CustomerSelectorFactory;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.DeliveryAddress;
import com.telvelix.model.DeliveryCharge;
import com.telvelix.model.DeliveryInstruction;
import com.telvelix.model.OrderType;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.DeliveryChargeDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosOptionPane;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.swing.TimeSelector;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.LengthInputDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.util.GMapUtil;
import com.pelbeno.orocust.ui.view.MapBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.calendar.CalendarUtils;

/**
 * Callers open the dialog, then read the results through the getters once it closes; the OK and
 * Cancel buttons set the canceled flag before disposing.
 */
public class DeliverySelectionDialog extends POSDialog {
	/**
	 * Set only by finish, so it stays null until OK succeeds.
	 */
	private Date deliveryDate;
	private String shippingAddress;
	private String zipCode;
	private JXDatePicker datePicker;
	private JTextArea addressArea;
	private TimeSelector timeSelector;
	private JTextField recipientField;
	private JTextArea extraInfoArea;
	private JTextArea managerInstructionArea;
	private PosSmallButton cancelButton;
	private DoubleTextField deliveryChargeField;
	/**
	 * Index 0 holds a message placeholder and the rest are DeliveryCharge entries sorted by
	 * amount, so the item type is Object.
	 */
	private JComboBox<Object> chargeComboBox;
	private FixedLengthTextField mobileField;
	private FixedLengthTextField phoneExtensionField;
	private FixedLengthTextField roomNoField;
	private POSToggleButton pickupToggle;
	/**
	 * May be null until a customer is chosen, or until finish finds or creates one from the mobile
	 * number.
	 */
	private Customer customer;
	private OrderType ticketType;
	private QwertyKeyPad keyPad;
	/**
	 * Set when a saved address is picked or matched in finish; finish then updates this record
	 * rather than adding a new one.
	 */
	private DeliveryAddress deliveryAddress;
	private DeliveryInstruction deliveryInstruction;
	private MapBrowser mapBrowser;
	/**
	 * Route start for the map; when empty, selectAddressFromMap asks for it and saves it on the
	 * terminal record.
	 */
	private String terminalLocation;
	/**
	 * Fixed to "MILE" in initializeData, which makes applyDeliveryChargeByDistance convert
	 * kilometers to miles before the lookup.
	 */
	private String distanceUnit;
	private Timer loadMapTimer;
	private PosButton selectCustomerButton;
	private PosButton manualChargeButton;
	private PosButton addressSelectButton;
	/**
	 * When true, distance-based pricing returns at once and only the zip code picks the charge.
	 */
	private boolean chargeByZipCode;
	/**
	 * Map distance in meters, set only by selectAddressFromMap; finish copies it onto a delivery
	 * address whose distance is not yet positive.
	 */
	private double distance;
	private Ticket ticket;

	/**
	 * buildUi must run before initializeData, which fills the combo box and text fields that
	 * buildUi creates.
	 */
	public DeliverySelectionDialog(JFrame frame, Ticket ticket, OrderType orderType, Customer customer) {
		super(frame, true);
		setTitle(VersionInfo.getAppName());

		this.ticketType = orderType;
		this.ticket = ticket;
		this.customer = customer;

		buildUi();
		initializeData();
	}

	private void initializeData() {
		CustomerDAO.getInstance().initialize(customer);

		setCustomer(customer);

		terminalLocation = Application.getInstance().getTerminal().getLocation();
		distanceUnit = "MILE";

		// Boolean.valueOf gives false for a missing (null) property, so distance pricing is the
		// default.
		chargeByZipCode = Boolean.valueOf(Application.getInstance().getStore().getProperty("deliveryConfig.zipcode"));

		// A customer with no saved addresses gets one built from the main address, so the
		// saved-address picker has an entry; it is kept in memory and saved only by finish.
		if (customer != null) {
			if (customer.getDeliveryAddresses() == null || customer.getDeliveryAddresses().isEmpty()) {
				DeliveryAddress deliveryAddress = new DeliveryAddress();
				deliveryAddress.setAddress(customer.getAddress());
				customer.addTodeliveryAddresses(deliveryAddress);
			}
		}

		List<DeliveryCharge> deliveryCharges = DeliveryChargeDAO.getInstance().findAll();
		// Ascending by amount, so the last item in the combo box is the highest charge;
		// applyDeliveryChargeByDistance relies on this for distances beyond the largest range.
		Collections.sort(deliveryCharges, new Comparator<DeliveryCharge>() {
			@Override
			public int compare(DeliveryCharge o1, DeliveryCharge o2) {
				return Double.compare(o1.getChargeAmount(), o2.getChargeAmount());
			}
		});

		// Adding the first item to the empty model selects it, and the item listener then sets the
		// charge field to 0 through displayChargeAmount.
		chargeComboBox.addItem(OroCustMessages.getString("OroCust.DSD.0")); //$NON-NLS-1$
		for (DeliveryCharge charge : deliveryCharges) {
			chargeComboBox.addItem(charge);
		}

		// A ticket's stored address takes priority; otherwise it is built from the customer
		// fields, e.g. "12 Main", "Springfield", "IL", "62701" gives "12 Main, Springfield, IL
		// 62701 " with the trailing space.
		String address = "";
		
		if (ticket != null) {
			address = ticket.getDeliveryAddress();
		}
		else {
			if (customer != null) {
				address = customer.getAddress();
			
				if (StringUtils.isNotEmpty(address)) {
					address += ", ";
				}
			
				if (StringUtils.isNotEmpty(customer.getCity())) {
					address += customer.getCity() + ", ";
				}
				
				if(StringUtils.isNotEmpty(customer.getState())){
					address += customer.getState() + " ";
				}
				
				if(StringUtils.isNotEmpty(customer.getZipCode())){
					address += customer.getZipCode() + " ";
				}
			}
		}
		addressArea.setText(address);
		
		// Runs after the combo box is filled, because it selects one of those items.
		applyDeliveryChargeByZipCode();
		
		// Runs last, so values stored on the ticket override the mobile, extension, pickup and
		// instruction fields set above.
		setTicket(ticket);
	}

	private void buildUi() {
		getContentPane().setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel();
		// Two equal columns: the form on the left and the map browser on the right.
		centerPanel.setLayout(new MigLayout("fill,inset 10 10 0 10", "[50%][50%]", ""));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(OroCustMessages.getString("OroCust.DSD.9"));

		JPanel infoPanel = new JPanel(new MigLayout("", "[grow][][][]", "[][][][][][][][][][][]"));
		infoPanel.setBorder(new TitledBorder(null, OroCustMessages.getString("OroCust.DSD.10"), TitledBorder.LEADING, TitledBorder.TOP, null, null)); //$NON-NLS-1$

		getContentPane().add(titlePanel, BorderLayout.NORTH);

		JLabel recipientLabel = new JLabel(OroCustMessages.getString("DeliverySelectionView.9"));

		recipientField = new JTextField();
		recipientField.setEditable(false);
		recipientField.setColumns(10);

		selectCustomerButton = new PosButton(OroCustMessages.getString("OroCust.DSD.11")); //$NON-NLS-1$
		selectCustomerButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSelectCustomer();
			}
		});

		JLabel emptyLabel = new JLabel(""); //$NON-NLS-1$

		JLabel deliveryDateLabel = new JLabel(OroCustMessages.getString("DeliverySelectionView.15")); //$NON-NLS-1$
		datePicker = new JXDatePicker();

		// This calendar belongs to the month view. Its time is set to now, so the lower bound is
		// today and the upper bound below is computed from today.
		Calendar c = datePicker.getMonthView().getCalendar();
		c.setTime(new Date());
		datePicker.getMonthView().setLowerBound(c.getTime());

		CalendarUtils.endOfWeek(c);
		// Moves the upper bound four weeks past the end of the current week.
		c.add(Calendar.WEEK_OF_MONTH, 4);
		datePicker.getMonthView().setUpperBound(c.getTime());
		datePicker.setDate(new Date());
		// The date can be changed only through the picker, so no hand-typed date reaches
		// getDeliveryDateTime.
		datePicker.getEditor().setEditable(false);

		timeSelector = new TimeSelector();

		JLabel addressLabel = new JLabel(OroCustMessages.getString("DeliverySelectionView.20")); //$NON-NLS-1$
		JScrollPane addressScrollPane = new JScrollPane();
		// The width of 3 is stretched by the grow constraint where the pane is added; the height
		// of 80 sets the address box height.
		addressScrollPane.setPreferredSize(new Dimension(3, 80));

		PosButton selectOnMapButton = new PosButton(OroCustMessages.getString("OroCust.DSD.12")); //$NON-NLS-1$
		selectOnMapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAddressFromMap();
			}
		});

		// The HTML wrapper lets the button label wrap and center over several lines.
		addressSelectButton = new PosButton("<html><center>" + OroCustMessages.getString("OroCust.DSD.14") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		addressSelectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectSavedAddress();
			}
		});

		addressArea = new JTextArea();
		addressScrollPane.setViewportView(addressArea);

		JLabel extraInfoLabel = new JLabel(OroCustMessages.getString("DeliverySelectionView.23")); //$NON-NLS-1$

		JScrollPane extraInfoScrollPane = new JScrollPane();
		extraInfoScrollPane.setPreferredSize(new Dimension(3, 80));

		PosButton instructionSelectButton = new PosButton("<html><center>" + OroCustMessages.getString("OroCust.DSD.17") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		instructionSelectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectSavedInstruction();
			}
		});

		if (extraInfoArea == null) {
			extraInfoArea = new JTextArea();
		}
		extraInfoArea.setPreferredSize(new Dimension(0, 40));
		extraInfoArea.setRows(3);
		extraInfoScrollPane.setViewportView(extraInfoArea);

		managerInstructionArea = new JTextArea();
		managerInstructionArea.setPreferredSize(new Dimension(0, 40));
		managerInstructionArea.setRows(3);

		JScrollPane managerInstructionScrollPane = new JScrollPane();
		managerInstructionScrollPane.setPreferredSize(new Dimension(3, 80));
		managerInstructionScrollPane.setViewportView(managerInstructionArea);

		deliveryChargeField = new DoubleTextField(10);

		chargeComboBox = new JComboBox<>();
		// Swing fires a DESELECTED event for the old item and then a SELECTED event for the new
		// one, so displayChargeAmount runs twice and the new item's amount is what remains in the
		// field.
		chargeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				Object selectedCharge = e.getItem();
				displayChargeAmount(selectedCharge);
			}
		});

		manualChargeButton = new PosButton("<html><center>" + OroCustMessages.getString("OroCust.DSD.20") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		manualChargeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A negative result is taken as no input. The value is passed without dividing by
				// 1000, so it is read in the same unit as the map distance after its conversion
				// from meters.
				double distance = LengthInputDialog.takeDoubleInput(OroCustMessages.getString("OroCust.DSD.22"), 0); //$NON-NLS-1$
				if (distance < 0) {
					return;
				}

				applyDeliveryChargeByDistance(distance);
			}
		});

		JLabel mobileLabel = new JLabel(OroCustMessages.getString("OroCust.DSD.23"), SwingConstants.RIGHT); //$NON-NLS-1$
		// Cells are "column row"; column 1 holds labels, column 2 inputs and column 3 the side
		// buttons.
		infoPanel.add(mobileLabel, "cell 1 0,alignx trailing"); //$NON-NLS-1$

		mobileField = new FixedLengthTextField();
		mobileField.setLength(20);
		// flowx lets the mobile field, extension label and extension field share cell 2 0 side by
		// side.
		infoPanel.add(mobileField, "flowx,cell 2 0,grow"); //$NON-NLS-1$

		infoPanel.add(new JLabel(OroCustMessages.getString("OroCust.DSD.24")), "cell 2 0,alignx trailing"); //$NON-NLS-1$ //$NON-NLS-2$

		phoneExtensionField = new FixedLengthTextField();
		phoneExtensionField.setLength(5);
		infoPanel.add(phoneExtensionField, "cell 2 0, width 100!"); //$NON-NLS-1$
		// spany 2 makes the customer button cover both the mobile row and the recipient row.
		infoPanel.add(selectCustomerButton, "cell 3 0, spany 2, grow"); //$NON-NLS-1$
		infoPanel.add(recipientLabel, "cell 1 1,alignx trailing"); //$NON-NLS-1$
		infoPanel.add(recipientField, "cell 2 1,growx"); //$NON-NLS-1$
		infoPanel.add(emptyLabel, "cell 3 1");

		pickupToggle = new POSToggleButton(OroCustMessages.getString("DeliverySelectionView.14")); //$NON-NLS-1$
		// Pickup disables the address and charge inputs and clears the charge, so
		// getDeliveryCharge returns 0 unless a charge is entered again.
		pickupToggle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean willPickup = pickupToggle.isSelected();
				setPickupEnable(willPickup);
			}
		});
		infoPanel.add(pickupToggle, "cell 2 2"); //$NON-NLS-1$

		infoPanel.add(deliveryDateLabel, "cell 1 3,alignx trailing,growy"); //$NON-NLS-1$

		// The date picker and the time selector share cell 2 3.
		infoPanel.add(datePicker, "cell 2 3,growy,height 40!"); //$NON-NLS-1$

		infoPanel.add(timeSelector, "cell 2 3,growy"); //$NON-NLS-1$
		infoPanel.add(addressLabel, "cell 1 4,alignx trailing,aligny top"); //$NON-NLS-1$
		infoPanel.add(addressScrollPane, "cell 2 4,grow"); //$NON-NLS-1$
		infoPanel.add(addressSelectButton, "cell 3 4,aligny top,grow"); //$NON-NLS-1$

		infoPanel.add(new JLabel(OroCustMessages.getString("OroCust.DSD.26")), "cell 1 5,alignx trailing,aligny top"); //$NON-NLS-1$ //$NON-NLS-2$
		roomNoField = new FixedLengthTextField();
		roomNoField.setLength(20);
		infoPanel.add(roomNoField, "cell 2 5,width 150!"); //$NON-NLS-1$
		infoPanel.add(selectOnMapButton, "cell 2 6"); //$NON-NLS-1$
		infoPanel.add(extraInfoLabel, "cell 1 7,alignx trailing,aligny top"); //$NON-NLS-1$
		infoPanel.add(extraInfoScrollPane, "cell 2 7,aligny top,grow"); //$NON-NLS-1$
		infoPanel.add(instructionSelectButton, "cell 3 7 2 1,aligny top,grow"); //$NON-NLS-1$

		infoPanel.add(new JLabel(OroCustMessages.getString("OroCust.DSD.29")), "cell 1 8,alignx trailing,aligny top"); //$NON-NLS-1$ //$NON-NLS-2$
		infoPanel.add(managerInstructionScrollPane, "cell 2 8,aligny top,grow"); //$NON-NLS-1$

		infoPanel.add(new JLabel(OroCustMessages.getString("OroCust.DSD.31")), "cell 1 9,aligny top,gapy 5,grow"); //$NON-NLS-1$ //$NON-NLS-2$
		// The charge field, the charge list and the manual-distance button share row 9; picking a
		// list item writes its amount into the field.
		infoPanel.add(deliveryChargeField, "cell 2 9,growy,aligny top,gapy 5"); //$NON-NLS-1$
		infoPanel.add(chargeComboBox, "cell 2 9,height 35!,aligny top,gapy 5,grow"); //$NON-NLS-1$
		infoPanel.add(manualChargeButton, "cell 3 9,height 35!,aligny top,gapy 5,grow"); //$NON-NLS-1$

		centerPanel.add(infoPanel, "cell 0 0,grow"); //$NON-NLS-1$

		mapBrowser = new MapBrowser();
		mapBrowser.setBorder(BorderFactory.createTitledBorder(OroCustMessages.getString("OroCust.DSD.37"))); //$NON-NLS-1$

		centerPanel.add(mapBrowser, "cell 1 0, grow"); //$NON-NLS-1$

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout(10, 10));
		buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));

		keyPad = new QwertyKeyPad();
		// Starts hidden; the keyboard button below toggles it.
		keyPad.setCollapsed(true);

		buttonPanel.add(keyPad, BorderLayout.NORTH);

		JPanel panel2 = new JPanel(new MigLayout("inset 0 0 5 0,al center", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		PosButton btnKeyPad = new PosButton(IconFactory.getIcon("/images/", "keyboard.png"));
		btnKeyPad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				keyPad.setCollapsed(!keyPad.isCollapsed());
			}
		});
		panel2.add(btnKeyPad, "grow"); //$NON-NLS-1$

		cancelButton = new PosSmallButton();
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Marks the dialog canceled, so callers ignore its values.
				setCanceled(true);
				dispose();
			}
		});
		cancelButton.setText(OroCustMessages.getString("DeliverySelectionView.27")); //$NON-NLS-1$
		panel2.add(cancelButton, "grow"); //$NON-NLS-1$

		PosSmallButton okButton = new PosSmallButton();
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open when finish returns false, after finish has shown its
				// error.
				if (finish()) {
					setCanceled(false);
					dispose();
				}
			}
		});
		okButton.setText(OroCustMessages.getString("DeliverySelectionView.28")); //$NON-NLS-1$
		panel2.add(okButton, "grow"); //$NON-NLS-1$

		buttonPanel.add(new JSeparator(), BorderLayout.CENTER);
		buttonPanel.add(panel2, BorderLayout.SOUTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Opens the full-screen customer selector, using the mobile field as the caller id. On cancel
	 * or no selection the current customer is kept; otherwise the mobile and recipient fields are
	 * filled and the ticket gets the customer at once, before OK. The address and charge are left
	 * as they were.
	 */
	protected void doSelectCustomer() {
		CustomerSelectorDialog customerSelectorView = CustomerSelectorFactory.createCustomerSelectorDialog(Application.getPosWindow(), ticketType);
		customerSelectorView.setCreateNewTicket(false);
		customerSelectorView.setCallerId(mobileField.getText());
		customerSelectorView.updateView(true);
		customerSelectorView.openUndecoratedFullScreen();

		if (customerSelectorView.isCanceled()) {
			return;
		}

		customer = customerSelectorView.getSelectedCustomer();
		if (customer == null) {
			return;
		}

		mobileField.setText(customer.getMobileNo());
		recipientField.setText(customer.getName());

		if (ticket != null) {
			ticket.setCustomer(customer);
		}
	}

	/**
	 * Does nothing without a customer or when zip pricing is off. Selects the first charge found
	 * for the customer's zip code, or the placeholder at index 0 when none match, and the combo
	 * listener then updates the charge field.
	 */
	protected void applyDeliveryChargeByZipCode() {
		if (customer == null) {
			return;
		}
		DeliveryChargeDAO dao = DeliveryChargeDAO.getInstance();

		// This local hides the field of the same name, which this method leaves unchanged.
		String zipCode = null;
		List<DeliveryCharge> charges = null;
			
		if (chargeByZipCode) {
			zipCode = customer.getZipCode();
			
			charges = dao.findByZipCode(zipCode);
			if (charges == null || charges.isEmpty()) {
				chargeComboBox.setSelectedIndex(0);
			}
			else {
				chargeComboBox.setSelectedItem(charges.get(0));
			}
		}
	}

	/**
	 * Needs address text to search with. Looks up candidate places for it, lets the user pick one,
	 * loads the route from the terminal location and prices the delivery by the route distance.
	 */
	private void selectAddressFromMap() {
		if (addressArea.getText().isEmpty()) {
			return;
		}

		if (terminalLocation == null || terminalLocation.isEmpty()) {
			// Cancelling the prompt returns null and stops here; any other answer is stored on the
			// terminal record, and the application's terminal is reloaded so later reads see it.
			terminalLocation = PosOptionPane.showInputDialog(OroCustMessages.getString("OroCust.DSD.47")); //$NON-NLS-1$
			
			if (terminalLocation == null) {
				return;
			}
			
			TerminalDAO terminalDAO = TerminalDAO.getInstance();
			Terminal terminal = terminalDAO.get(Application.getInstance().getTerminal().getId());
			
			terminal.setLocation(terminalLocation);
			terminalDAO.saveOrUpdate(terminal);
			
			Application.getInstance().refreshAndGetTerminal();
		}
		
		// The candidates for the typed text are listed in the selection dialog, and the chosen one
		// replaces the text in the address box.
		List<DeliveryAddress> addresses = GMapUtil.getPlaces(addressArea.getText());
		DeliveryAddressSelectionDialog dialog = new DeliveryAddressSelectionDialog(addresses);
		dialog.setSize(600, 415);
		dialog.open();

		if (!dialog.isCanceled()) {
			addressArea.setText(dialog.getSelectedAddress().getAddress());
			
			mapBrowser.load(terminalLocation, addressArea.getText());
			try {
				// The map reports meters, so the field keeps meters for finish while the charge
				// lookup gets kilometers; on any error the charge selection is left unchanged.
				distance = mapBrowser.getDistance();
				applyDeliveryChargeByDistance(distance / 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picks a charge by distance in kilometers, converted to miles and rounded. For example, 8 km
	 * becomes 4.97 miles, which rounds to 5, and the first charge found for 5 is selected.
	 */
	private void applyDeliveryChargeByDistance(double distance) {
		if (chargeByZipCode) {
			return;
		}

		// This does not return, so the lookup below still runs and can replace the placeholder
		// selection.
		if (distance <= 0) {
			chargeComboBox.setSelectedIndex(0);
		}

		if (distanceUnit.equals("MILE")) { //$NON-NLS-1$
			distance = distance * 0.621371;
		}

		distance = Math.round(distance);
		DeliveryChargeDAO chargeDAO = DeliveryChargeDAO.getInstance();

		List<DeliveryCharge> charges = chargeDAO.findByDistance(distance);

		if (charges == null || charges.isEmpty()) {
			// With no matching range, a distance above the largest range picks the last, most
			// expensive item, and a smaller one picks the placeholder. For example, with a largest
			// range of 10, a distance of 12 selects the last item. A null largest range leaves the
			// selection unchanged.
			Double maxRange = chargeDAO.findMaxRange();
			if (maxRange != null) {
				if (distance > maxRange) {
					chargeComboBox.setSelectedIndex(chargeComboBox.getModel().getSize() - 1);
				}
				else {
					chargeComboBox.setSelectedIndex(0);
				}
			}
		}
		else {
			chargeComboBox.setSelectedItem(charges.get(0));
		}
	}

	/**
	 * Combines the picked date with the selector's 12-hour time. Calendar.HOUR runs from 0 to 11,
	 * so a selected hour of 12 becomes 0 and AM_PM sets the half of the day; 12:30 PM gives hour
	 * 0, PM, which is 12:30. Seconds and milliseconds are kept from the picked date.
	 */
	private Date getDeliveryDateTime() {
		Date date = datePicker.getDate();
		if (date == null) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), OroCustMessages.getString("OroCust.DSD.48")); //$NON-NLS-1$
			return null;
		}

		int hour = timeSelector.getSelectedHour();
		int min = timeSelector.getSelectedMin();

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR, hour == 12 ? 0 : hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.AM_PM, timeSelector.getAmPm());
		return c.getTime();
	}

	private String getAddressText() {
		return addressArea.getText();
	}

	/**
	 * Null until finish succeeds.
	 */
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	/**
	 * Null until finish succeeds; it is the address box text at that moment.
	 */
	public String getShippingAddress() {
		return shippingAddress;
	}

	public String getExtraDeliveryInfo() {
		return extraInfoArea.getText();
	}
	
	public String getManagerInstruction(){
		return managerInstructionArea.getText();
	}

	public void setExtraDeliveryInfo(String message) {
		extraInfoArea.setText(message);
	}

	@Override
	public String getName() {
		return OroCustMessages.getString("DeliverySelectionView.33"); //$NON-NLS-1$
	}

	public void setRecipientName(String name) {
		recipientField.setText(name);
	}

	/**
	 * Loads the map one second later on the Swing thread through a one-shot timer. Each call
	 * creates a new timer, and any timers already started still fire.
	 */
	public void setDeliveryAddress(String address) {
		addressArea.setText(address);

		loadMapTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loadMap();
			}
		});
		loadMapTimer.setRepeats(false);
		loadMapTimer.start();
	}

	/**
	 * Returns early when the customer has no main address, even if the address box holds text. The
	 * distance here stays in a local, so the distance field used by finish is not updated.
	 */
	public void loadMap() {
		if (customer.getAddress() == null || customer.getAddress().isEmpty()) {
			return;
		}
		
		mapBrowser.load(terminalLocation, addressArea.getText());
		try {
			double distance = mapBrowser.getDistance();
			applyDeliveryChargeByDistance(distance / 1000);
		} catch (Exception e) {
			LogFactory.getLog(DeliverySelectionDialog.class).error(e);
		}
	}

	public boolean willCustomerPickup() {
		return pickupToggle.isSelected();
	}

	/**
	 * Returns true only when every check passes, the customer is saved and the ticket, if any, is
	 * updated; a PosException shows its message and returns false, and other exceptions are not
	 * caught.
	 */
	public boolean finish() {
		try {
			// With no customer, the mobile number is required: the first customer found with that
			// number is used, or a new customer named after the number is saved right away.
			if (customer == null) {
				String mobileNo = mobileField.getText();
				if(StringUtils.isEmpty(mobileNo)){
					POSMessageDialog.showError(this, OroCustMessages.getString("OroCust.DSD.49")); //$NON-NLS-1$
					return false;
				}
				List<Customer> customers = CustomerDAO.getInstance().findByMobileNumber(mobileNo);
				
				if (customers.size() > 0) {
					customer = customers.get(0);
				}
				else {
					customer = new Customer();
					customer.setMobileNo(mobileNo);
					customer.setFirstName(mobileNo);
					customer.setName(mobileNo);
					
					CustomerDAO.getInstance().save(customer);
				}
			}
			
			deliveryDate = getDeliveryDateTime();
			if (deliveryDate == null) {
				return false;
			}

			Date now = new Date();
			// A date and time earlier than now is rejected; compareTo returns a negative value for
			// earlier dates.
			if (deliveryDate.compareTo(now) < 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), OroCustMessages.getString("OroCust.DSD.50")); //$NON-NLS-1$
				return false;
			}

			shippingAddress = getAddressText();

			// A saved address matches only when its text equals the address box exactly; when
			// several match, the last one wins.
			if (customer != null && customer.getDeliveryAddresses() != null) {
				for (DeliveryAddress deliveryAddress : customer.getDeliveryAddresses()) {
					if (deliveryAddress.getAddress() != null) {
						if (deliveryAddress.getAddress().equals(shippingAddress)) {
							this.deliveryAddress = deliveryAddress;
						}
					}
				}
			}
			// Reached when nothing matched and no saved address was picked earlier; the new
			// address is linked to the customer in both directions.
			if (deliveryAddress == null) {
				deliveryAddress = new DeliveryAddress();
				deliveryAddress.setCustomer(customer);
				customer.addTodeliveryAddresses(deliveryAddress);
			}

			// An address that already has a positive distance keeps it; otherwise it gets the map
			// distance in meters, which is 0 unless the map was used.
			if (deliveryAddress.getDistance() <= 0) {
				deliveryAddress.setDistance(distance);
			}

			// Overwrites the text, extension and room of whichever address was picked, matched or
			// created.
			deliveryAddress.setAddress(addressArea.getText());
			deliveryAddress.setPhoneExtension(phoneExtensionField.getText());
			deliveryAddress.setRoomNo(roomNoField.getText());

			// Instructions are matched the same way, by exact equality of the notes with the
			// instructions box.
			if (customer.getDeliveryInstructions() != null) {
				for (DeliveryInstruction instruction : customer.getDeliveryInstructions()) {
					if (instruction.getNotes() != null && instruction.getNotes().equals(extraInfoArea.getText())) {
						deliveryInstruction = instruction;
					}
				}
			}

			if (deliveryInstruction == null) {
				deliveryInstruction = new DeliveryInstruction();
				deliveryInstruction.setCustomer(customer);
				customer.addTodeliveryInstructions(deliveryInstruction);
			}

			deliveryInstruction.setNotes(extraInfoArea.getText());

			// Saves the customer together with any new or changed delivery address and
			// instruction.
			CustomerDAO.getInstance().saveOrUpdate(customer);

			if (ticket != null) {
				// These properties are the same keys setTicket reads back when the dialog is
				// opened again for this ticket.
				ticket.addProperty("CUSTOMER_NAME", recipientField.getText()); //$NON-NLS-1$
				ticket.addProperty("CUSTOMER_MOBILE", mobileField.getText()); //$NON-NLS-1$
				ticket.addProperty("PHONE_EXTENSION", getPhoneExtension()); //$NON-NLS-1$

				ticket.setDeliveryDate(deliveryDate);
				ticket.setDeliveryAddress(shippingAddress);
				ticket.setExtraDeliveryInfo(getExtraDeliveryInfo());
				ticket.addProperty("MANAGER_INSTRUCTION", getManagerInstruction()); //$NON-NLS-1$
				ticket.setDeliveryCharge(getDeliveryCharge());
				ticket.setCustomerWillPickup(pickupToggle.isSelected());
				ticket.setCustomer(customer);
				
			}
			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	/**
	 * A null customer leaves the recipient field unchanged.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;

		if (customer != null) {
			setRecipientName(customer.getName());
		}
	}

	/**
	 * setSelected fires no ActionEvent, so the pickup listener does not run and setPickupEnable is
	 * called here directly.
	 */
	public void setCustomerWillPickUp(boolean willPickup) {
		pickupToggle.setSelected(willPickup);
		setPickupEnable(willPickup);
	}

	/**
	 * Clears the charge text whether pickup is turned on or off; the combo box selection is not
	 * changed.
	 */
	public void setPickupEnable(boolean willPickup) {
		addressArea.setEditable(!willPickup);
		roomNoField.setEditable(!willPickup);

		deliveryChargeField.setText(""); //$NON-NLS-1$

		deliveryChargeField.setEditable(!willPickup);
		chargeComboBox.setEnabled(!willPickup);
		manualChargeButton.setEnabled(!willPickup);
		addressSelectButton.setEnabled(!willPickup);
	}

	/**
	 * Puts the room number before the shipping address, e.g. "4B" and "12 Main" give "4B 12 Main";
	 * the shipping address is set only by finish.
	 */
	public String getDeliveryAddress() {
		return roomNoField.getText() + " " + getShippingAddress(); //$NON-NLS-1$
	}

	/**
	 * Falls back to the customer's zip code while the field is null.
	 */
	public String getZipCode() {
		if (zipCode == null) {
			return customer.getZipCode();
		}
		return zipCode;
	}

	public OrderType getTicketType() {
		return this.ticketType;
	}

	public void setDeliveryCharge(Double charge) {
		deliveryChargeField.setText(String.valueOf(charge));
	}

	/**
	 * An empty field counts as a charge of 0.
	 */
	public double getDeliveryCharge() {
		if (deliveryChargeField.isEmpty()) {
			return 0;
		}
		return deliveryChargeField.getDouble();
	}

	public String getPhoneExtension() {
		return phoneExtensionField.getText();
	}

	public Ticket getTicket() {
		return ticket;
	}

	/**
	 * A null ticket leaves the fields untouched. The mobile number comes from the ticket property,
	 * or from the customer when that property is empty.
	 */
	public void setTicket(Ticket ticket) {
		this.ticket = ticket;

		if (ticket == null) {
			return;
		}

		setDeliveryTimeFromTicket(ticket);

		String customerMobile = ticket.getProperty("CUSTOMER_MOBILE"); //$NON-NLS-1$
		if (StringUtils.isEmpty(customerMobile) && customer != null) {
			customerMobile = customer.getMobileNo();
		}

		mobileField.setText(customerMobile);
		phoneExtensionField.setText(ticket.getProperty("PHONE_EXTENSION")); //$NON-NLS-1$
		// Only the toggle state changes here; setPickupEnable is not called, so the address and
		// charge inputs stay enabled.
		pickupToggle.setSelected(ticket.isCustomerWillPickup());
		extraInfoArea.setText(ticket.getExtraDeliveryInfo());
		managerInstructionArea.setText(ticket.getProperty("MANAGER_INSTRUCTION")); //$NON-NLS-1$
	}

	/**
	 * Does the reverse of getDeliveryDateTime: Calendar.HOUR is 0 to 11, so a noon delivery is
	 * passed to the selector as hour 0 with PM.
	 */
	private void setDeliveryTimeFromTicket(Ticket ticket) {
		Date deliveryDate = ticket.getDeliveryDate();
		if (deliveryDate == null) {
			return;
		}

		Calendar c = Calendar.getInstance();
		c.setTime(deliveryDate);

		datePicker.setDate(deliveryDate);
		timeSelector.setSelectedHour(c.get(Calendar.HOUR));
		timeSelector.setSelectedMin(c.get(Calendar.MINUTE));
		timeSelector.setAmPm(c.get(Calendar.AM_PM));
	}

	private void selectSavedAddress() {
		// Only a null customer or a null list is rejected. An empty list still opens the picker.
		if (customer == null || customer.getDeliveryAddresses() == null) {
			POSMessageDialog.showMessage(OroCustMessages.getString("OroCust.DSD.53")); //$NON-NLS-1$
			return;
		}

		// Once an address is picked, its text, extension and room fill the form, the route is
		// shown and the charge is chosen from the saved or looked-up distance.
		DeliveryAddressSelectionDialog dialog = new DeliveryAddressSelectionDialog(customer);
		dialog.setSize(600, 415);
		dialog.open();

		if (!dialog.isCanceled()) {
			// Kept in the field so finish updates this record even if the address text is edited
			// afterwards.
			deliveryAddress = dialog.getSelectedAddress();
			addressArea.setText(deliveryAddress.getAddress());
			phoneExtensionField.setText(deliveryAddress.getPhoneExtension());
			roomNoField.setText(deliveryAddress.getRoomNo());

			mapBrowser.load(terminalLocation, deliveryAddress.getAddress());
			try {
				// Saved distance is in meters, like the map path, and is converted to kilometers; a
				// zero distance is looked up again and converted from meters.
				Double distance = deliveryAddress.getDistance() / 1000;

				if (distance <= 0) {
					// Asks for the distance directly between the terminal location and the address
					// box text.
					distance = GMapUtil.getDistanceAsDouble(terminalLocation, addressArea.getText());
					distance = distance / 1000;
				}

				applyDeliveryChargeByDistance(distance);
			} catch (Exception e) {
				PosLog.error(getClass(), e.getMessage(), e);
			}
		}
	}

	/**
	 * Unlike selectSavedAddress, an empty instruction list is rejected here as well.
	 */
	private void selectSavedInstruction() {
		if (customer == null || customer.getDeliveryInstructions() == null || customer.getDeliveryInstructions().isEmpty()) {
			POSMessageDialog.showMessage(OroCustMessages.getString("OroCust.DSD.53")); //$NON-NLS-1$
			return;
		}

		DeliveryInstructionSelectionDialog dialog = new DeliveryInstructionSelectionDialog(customer);
		dialog.setSize(600, 400);
		dialog.open();
		if (!dialog.isCanceled()) {
			// Kept in the field so finish updates this instruction when its notes no longer match
			// any saved notes.
			deliveryInstruction = dialog.getSelectedInstruction();
			extraInfoArea.setText(deliveryInstruction.getNotes());
		}
	}

	/**
	 * Shows a DeliveryCharge's amount; the placeholder string, or anything else, shows 0.
	 */
	private void displayChargeAmount(Object selectedCharge) {
		if (selectedCharge instanceof DeliveryCharge) {
			DeliveryCharge deliveryCharge = (DeliveryCharge) selectedCharge;
			deliveryChargeField.setText(String.valueOf(deliveryCharge.getChargeAmount()));
		}
		else {
			deliveryChargeField.setText("0"); //$NON-NLS-1$
		}
	}

}
