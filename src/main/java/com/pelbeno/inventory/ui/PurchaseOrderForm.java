/*
 * Swing editor for creating a purchase order or for receiving goods against one. The constructor
 * copies the order's items into the working list orderItems, and the inner table model, the total
 * and updateModel all read that one list. updateView fills the header fields from the bean.
 * updateModel checks the input and copies the fields and the working list back into the bean. save
 * calls updateModel, then stores the order through DAOs chosen by receive mode and store settings.
 * In receive mode the vendor, add and delete controls are off, and the editable columns become
 * quantity to receive and unit price.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.dao.PurchaseOrderItemDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.inv.InventoryLocationSelector;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;

/**
 * Bean editor for one PurchaseOrder, with a header panel, an item table and a bottom bar holding
 * item buttons and the running total.
 */
public class PurchaseOrderForm extends BeanEditor<PurchaseOrder> {
	private static final long serialVersionUID = 1L;
	private JButton orderLocationButton;
	private POSTextField locationField;
	private JLabel locationLabel;
	private JLabel vendorLabel;
	/**
	 * Order passed to the constructor; the cell-edit code uses it to reach the bean's own item
	 * list, while the other methods call getBean().
	 */
	private PurchaseOrder purchaseOrder;

	private JComboBox<InventoryVendor> vendorComboBox;

	private POSTextField orderIdField;
	private JLabel orderIdLabel;

	/**
	 * Location picked in the selector or loaded by updateView; updateModel stops with a message
	 * while this is null.
	 */
	private InventoryLocation inventoryLocation;
	private TitledBorder titledBorder;
	private JXDatePicker createdDatePicker;
	private JXDatePicker receivingDatePicker;
	private JXTable itemTable;

	private PurchaseItemTableModel tableModel;
	private DoubleTextField totalField;

	/**
	 * Working copy of the order's items and the only row source of the table model; adds and
	 * deletes reach the bean only when updateModel copies this list back.
	 */
	private List<PurchaseOrderItem> orderItems = new ArrayList<PurchaseOrderItem>();
	/**
	 * Read while initLayout builds the widgets, so changing it later through setReceive affects
	 * editing and saving but not which fields or columns were built.
	 */
	private boolean receiveMode;
	private JButton addItemButton;
	private JButton deleteItemButton;

	/**
	 * Starts from the store setting and is passed to saveOrUpdate when a receipt is saved.
	 */
	private boolean updateOnHandBalance;
	private POSTextField invoiceNumberField;
	private JXDatePicker shipDatePicker;

	/**
	 * Opens a blank new order in create mode.
	 */
	public PurchaseOrderForm() {
		this(new PurchaseOrder());
	}

	public PurchaseOrderForm(PurchaseOrder po) {
		this(po, false);
	}

	/**
	 * Steps run in this order because the items and their receive quantities must be ready before
	 * the table is built, and every widget must exist before the vendor model, setBean and
	 * calculateTotal write into them.
	 */
	public PurchaseOrderForm(PurchaseOrder purchaseOrder, boolean receiveMode) {
		this.purchaseOrder = purchaseOrder;
		this.receiveMode = receiveMode;
		Store store = Application.getInstance().getStore();
		updateOnHandBalance = store.isUpdateOnHandBlncForPORec();
		if (purchaseOrder.getOrderItems() != null) {
			orderItems.addAll(purchaseOrder.getOrderItems());
		}

		if (receiveMode) {
			for (PurchaseOrderItem purchaseOrderItem : purchaseOrder.getOrderItems()) {

				// Suggests receiving what is still outstanding: ordered 10 and already received 4
				// gives 6. The same objects are in orderItems, so the table shows these values.
				purchaseOrderItem.setQuantityToReceive(purchaseOrderItem.getItemQuantity() - purchaseOrderItem.getQuantityReceived());
			}
		}

		initLayout();

		List<InventoryVendor> vendors = new InventoryVendorDAO().findAll();
		vendorComboBox.setModel(new ComboBoxModel<InventoryVendor>(vendors));

		setBean(purchaseOrder);

		locationField.setEditable(false);
		orderLocationButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// A null result means the user closed the selector without choosing, so the
				// current location is kept.
				InventoryLocation location = InventoryLocationSelector.openLocationSelector();
				if (location == null) {
					return;
				}

				inventoryLocation = location;
				locationField.setText(inventoryLocation.getName());
			}
		});

		calculateTotal();
	}

	/**
	 * Changes only the flags; the layout built for the original mode stays as it is.
	 */
	public void setReceive(boolean receive, boolean updateOnHndBln) {
		receiveMode = receive;
		updateOnHandBalance = updateOnHndBln;
	}

	/**
	 * Recomputes each item's price, then adds up the subtotals. Items with subtotals 12.50 and
	 * 7.50 show 20 in the total field. Returns early and leaves the field unchanged when there is
	 * no list.
	 */
	private void calculateTotal() {
		double total = 0.0;
		if (orderItems == null) {
			return;
		}
		for (Iterator<PurchaseOrderItem> iter = orderItems.iterator(); iter.hasNext();) {
			PurchaseOrderItem purchaseOrderItem = iter.next();
			purchaseOrderItem.calculatePrice();
			total += purchaseOrderItem.getSubtotalAmount();
		}

		totalField.setText(NumberUtil.formatNumber(Double.valueOf(total)));
	}

	private void initLayout() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(10, 10, 10, 10));

		// Three columns: trailing labels, a growing field, and a spare cell. hidemode 3 lets
		// hidden components take no space.
		JPanel topPanel = new JPanel(new MigLayout("hidemode 3", "[][grow][]", ""));
		titledBorder = new TitledBorder("");
		topPanel.setBorder(titledBorder);
		add(topPanel, BorderLayout.NORTH);

		orderIdLabel = new JLabel(InvMessages.getString("IVPOF.4")); //$NON-NLS-1$
		topPanel.add(orderIdLabel, "alignx trailing");

		orderIdField = new POSTextField();
		topPanel.add(orderIdField, "growx, wrap");

		vendorLabel = new JLabel(InvMessages.getString("IVPOF.7")); //$NON-NLS-1$
		topPanel.add(vendorLabel, "alignx trailing");

		vendorComboBox = new JComboBox<InventoryVendor>();
		vendorComboBox.setMinimumSize(PosUIManager.getSize(90, 0));
		topPanel.add(vendorComboBox, "wrap");

		vendorComboBox.setEnabled(!receiveMode);

		locationLabel = new JLabel(InvMessages.getString("IVPOF.10")); //$NON-NLS-1$
		topPanel.add(locationLabel, "alignx trailing");

		locationField = new POSTextField();
		topPanel.add(locationField, "split 2,growx");
		locationField.setEditable(false);

		orderLocationButton = new JButton(InvMessages.getString("IVPOF.13")); //$NON-NLS-1$
		topPanel.add(orderLocationButton, "wrap");

		// All three date pickers are always built so updateView and updateModel can read them, but
		// only the picker for the current mode is added to the panel. In create mode that is the
		// created date; in receive mode it is the receiving date.
		createdDatePicker = UiUtil.getDeafultDate();
		if (!receiveMode) {
			createdDatePicker.setDate(new Date());
			topPanel.add(new JLabel(InvMessages.getString("IVPOF.15")), "alignx trailing"); //$NON-NLS-1$
			topPanel.add(createdDatePicker, "split 5");
		}

		receivingDatePicker = UiUtil.getDeafultDate();
		if (receiveMode) {
			receivingDatePicker.setDate(new Date());
			topPanel.add(new JLabel(InvMessages.getString("IVPOF.18")), "alignx trailing"); //$NON-NLS-1$
			topPanel.add(receivingDatePicker, "split 5");
		}

		shipDatePicker = UiUtil.getDeafultDate();
		shipDatePicker.setDate(new Date());
		topPanel.add(new JLabel(InvMessages.getString("IVPOF.21")), "gapleft 20, alignx trailing"); //$NON-NLS-1$
		topPanel.add(shipDatePicker);

		invoiceNumberField = new POSTextField(20);
		topPanel.add(new JLabel(InvMessages.getString("IVPOF.23")), "gapleft 20, alignx trailing"); //$NON-NLS-1$
		topPanel.add(invoiceNumberField);

		// The member layout has a ninth column showing customer names. The non-member set stops at
		// eight columns, so getValueAt's case 8 is reached only when the store allows member-based
		// items.
		String[] memberColumnNames = {InvMessages.getString("PurchaseOrderForm.0"), InvMessages.getString("PurchaseOrderForm.1"), //$NON-NLS-1$ //$NON-NLS-2$
				InvMessages.getString("PurchaseOrderForm.2"), InvMessages.getString("PurchaseOrderForm.3"), //$NON-NLS-1$ //$NON-NLS-2$
				InvMessages.getString("PurchaseOrderForm.4"), InvMessages.getString("PurchaseOrderForm.5") + " (" + CurrencyUtil.getCurrencySymbol() + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				InvMessages.getString("PurchaseOrderForm.8"), //$NON-NLS-1$
				InvMessages.getString("PurchaseOrderForm.9") + " (" + CurrencyUtil.getCurrencySymbol() + ")", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				InvMessages.getString("PurchaseOrderForm.12")//$NON-NLS-1$
		};

		String[] nonMemberColumnNames = {InvMessages.getString("PurchaseOrderForm.13"), InvMessages.getString("PurchaseOrderForm.14"), //$NON-NLS-1$ //$NON-NLS-2$
				InvMessages.getString("PurchaseOrderForm.15"), InvMessages.getString("PurchaseOrderForm.16"), //$NON-NLS-1$ //$NON-NLS-2$
				InvMessages.getString("PurchaseOrderForm.17"), InvMessages.getString("PurchaseOrderForm.18") + " (" + CurrencyUtil.getCurrencySymbol() + ")", //$NON-NLS-1$ //$NON-NLS-2$
				InvMessages.getString("PurchaseOrderForm.21"), //$NON-NLS-1$
				InvMessages.getString("PurchaseOrderForm.22") + " (" + CurrencyUtil.getCurrencySymbol() + ")"//$NON-NLS-1$ //$NON-NLS-2$
		};

		Store store = Application.getInstance().getStore();
		tableModel = new PurchaseItemTableModel(store.isAllwMemberbasedPOI() ? memberColumnNames : nonMemberColumnNames);
		// Selecting any cell starts editing it at once and selects the editor text, so a value can
		// be typed over without a double click.
		itemTable = new JXTable(tableModel) {
			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				super.changeSelection(row, column, toggle, extend);
				itemTable.editCellAt(row, column);

				// The casts rely on the shared DoubleTextField editor installed below being the
				// one returned for the cell.
				DefaultCellEditor cellEditor = (DefaultCellEditor) itemTable.getCellEditor(row, column);
				DoubleTextField field = (DoubleTextField) cellEditor.getComponent();
				field.requestFocus();
				field.selectAll();
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				// Writes straight to the row's PurchaseOrderItem instead of passing through the
				// table model. An empty string leaves the value unchanged, and text that is not a
				// number makes parseDouble throw.
				PurchaseOrderItem purchaseOrderItem = tableModel.getRowData(rowIndex);

				String str = (String) aValue;
				if (str.isEmpty()) {
					return;
				}
				double value = Double.parseDouble(str);
				// Column 4 holds quantity to receive. In receive mode the edit is also copied to
				// every bean item equal to the edited row. Outside receive mode the column is
				// hidden, and an edit there sets the unit price and reprices the item.
				if (columnIndex == 4) {
					if (receiveMode) {
						purchaseOrderItem.setQuantityToReceive(value);

						for (PurchaseOrderItem originalItem : purchaseOrder.getOrderItems()) {
							if (originalItem.equals(purchaseOrderItem)) {
								originalItem.setQuantityToReceive(purchaseOrderItem.getQuantityToReceive());
							}
						}
					}
					else {
						purchaseOrderItem.setUnitPrice(value);
						purchaseOrderItem.calculatePrice();
					}
				}
				// Unit price, shown and editable only in receive mode.
				if (columnIndex == 5 && receiveMode) {
					purchaseOrderItem.setUnitPrice(value);
				}
				// Ordered quantity may change only while creating the order.
				if (columnIndex == 3 && !receiveMode)
					purchaseOrderItem.setItemQuantity(value);

				// Every accepted edit updates the total and redraws so computed columns show the
				// new amounts.
				calculateTotal();

				itemTable.repaint();
			}
		};
		itemTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The SKU, name and note columns align left and the numbers align right. The
				// quantity cell also shows its unit, so 5.0 with unit kg renders as "5.0 kg".
				if (column <= 2)
					setHorizontalAlignment(SwingConstants.LEFT);
				else
					setHorizontalAlignment(SwingConstants.RIGHT);

				if (column == 3) {
					value = value + " " + orderItems.get(row).getItemUnitName();
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		});

		itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Binds the space key to JTable's startEditing action so the keyboard can open the editor.
		itemTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");
		DoubleTextField textField = new DoubleTextField();
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		// One editor shared by all editable columns, started with a single click.
		DefaultCellEditor editor = new DefaultCellEditor(textField);
		editor.setClickCountToStart(1);
		// In receive mode the ordered-quantity column gets no editor here; isCellEditable also
		// keeps it read-only then.
		if(!receiveMode) {
			itemTable.setDefaultEditor(itemTable.getColumnClass(3), editor); // set the editor to your delegate editor
		}
		itemTable.setDefaultEditor(itemTable.getColumnClass(4), editor); // set the editor to your delegate editor
		itemTable.setDefaultEditor(itemTable.getColumnClass(5), editor); // set the editor to your delegate editor
		itemTable.setRowHeight(PosUIManager.getSize(30));
		add(new JScrollPane(itemTable));

		TableColumnModelExt columnModel = (TableColumnModelExt) itemTable.getColumnModel();
		// Quantity to receive and unit price appear only while receiving.
		columnModel.getColumnExt(4).setVisible(receiveMode);
		columnModel.getColumnExt(5).setVisible(receiveMode);

		JPanel bottomPanel = new JPanel(new MigLayout("fillx,hidemode 3"));

		addItemButton = new JButton(InvMessages.getString("IVPOF.53")); //$NON-NLS-1$
		JButton editItemButton = new JButton(InvMessages.getString("IVPOF.54")); //$NON-NLS-1$
		deleteItemButton = new JButton(InvMessages.getString("IVPOF.55")); //$NON-NLS-1$

		// Items can be added or removed only while creating the order; Edit stays visible in both
		// modes and acts by mode in editItem.
		addItemButton.setVisible(!receiveMode);
		deleteItemButton.setVisible(!receiveMode);

		addItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addItem();
			}
		});
		editItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editItem();
			}
		});
		deleteItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteItem();
			}
		});

		bottomPanel.add(addItemButton, "split 3,left");
		bottomPanel.add(editItemButton);
		bottomPanel.add(deleteItemButton);

		totalField = new DoubleTextField(10);
		totalField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Filled only by calculateTotal.
		totalField.setEditable(false);
		bottomPanel.add(new JLabel(InvMessages.getString("PurchaseOrderForm.25") + " (" + CurrencyUtil.getCurrencySymbol() + ")"), "split 2,right"); //$NON-NLS-1$ //$NON-NLS-2$
		bottomPanel.add(totalField, "");

		add(bottomPanel, BorderLayout.SOUTH);

		setColumnWidths();
	}

	/**
	 * Uses fixed widths so the set columns keep their size while the others share the leftover
	 * width.
	 */
	private void setColumnWidths() {
		itemTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		if(!receiveMode) {
			setColumnWidth(0, PosUIManager.getSize(100));
			setColumnWidth(2, PosUIManager.getSize(150));
			setColumnWidth(3, PosUIManager.getSize(100));
			setColumnWidth(4, PosUIManager.getSize(80));
			setColumnWidth(5, PosUIManager.getSize(120));
		}
		else {
			setColumnWidth(0, PosUIManager.getSize(100));
			setColumnWidth(2, PosUIManager.getSize(150));
		}

	}

	/**
	 * Setting preferred, minimum and maximum to the same value stops the user from resizing the
	 * column.
	 */
	private void setColumnWidth(int column, int width) {
		TableColumn tc = itemTable.getColumnModel().getColumn(column);
		tc.setPreferredWidth(width);
		tc.setMaxWidth(width);
		tc.setMinWidth(width);
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}

			PurchaseOrder purchaseOrder = getBean();

			Store store = Application.getInstance().getStore();
			if (receiveMode) {
				InventoryVendorItemsDAO.getInstance().saveItems(purchaseOrder);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, true, updateOnHandBalance);
				// The second argument is true only when the store does not use average pricing.
				MenuItemDAO.getInstance().updateLastPurchaseCost(purchaseOrder, !Application.getInstance().getStore().isInventoryAvgPricingMethod());
			}
			else {
				if (store.isUpdateAvlBlncForPOCreated()) {
					PurchaseOrderDAO.getInstance().saveOrUpdateWithItemAvailBalance(purchaseOrder);
				}
				else {
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);
				}
			}
			return true;
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	@Override
	public void updateView() {
		PurchaseOrder purchaseOrder = getBean();

		if (purchaseOrder.getInventoryLocation() == null) {
			inventoryLocation = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
			if (inventoryLocation != null) {
				locationField.setText(inventoryLocation.getName());
			}
		}
		else {
			locationField.setText(purchaseOrder.getInventoryLocation().getName());
			inventoryLocation = purchaseOrder.getInventoryLocation();
		}

		if (purchaseOrder.getId() == null) {
			orderIdField.setText(String.valueOf(PurchaseOrderDAO.getInstance().getNextOrderSequenceNumber()));
			return;
		}

		createdDatePicker.setDate(purchaseOrder.getCreatedDate());
		shipDatePicker.setDate(purchaseOrder.getShipDate());
		vendorComboBox.setSelectedItem(purchaseOrder.getVendor());
		orderIdField.setText(purchaseOrder.getOrderId());
		invoiceNumberField.setText(purchaseOrder.getInvoiceNumber());

		// Refreshes the total from the items loaded for an existing order.
		calculateTotal();
	}

	@Override
	public boolean updateModel() {
		PurchaseOrder purchaseOrder = getBean();

		if (inventoryLocation != null) {
			purchaseOrder.setInventoryLocation(inventoryLocation);
		}
		else {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.62")); //$NON-NLS-1$
			return false;
		}

		String orderId = orderIdField.getText();
		if (StringUtils.isEmpty(orderId)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.63")); //$NON-NLS-1$
			return false;
		}

		purchaseOrder.setOrderId(orderId);
		purchaseOrder.setCreatedDate(createdDatePicker.getDate());

		InventoryVendor selectedVendor = (InventoryVendor) vendorComboBox.getSelectedItem();
		purchaseOrder.setVendor(selectedVendor);
		purchaseOrder.setInventoryLocation(inventoryLocation);

		// Every order saved from this form gets the DEBIT type.
		purchaseOrder.setType(PurchaseOrder.DEBIT);
		purchaseOrder.setShipDate(shipDatePicker.getDate());

		// The receiving date is stored only while receiving and only when a date is picked.
		if (receiveMode && receivingDatePicker.getDate() != null) {
			purchaseOrder.setReceivingDate(receivingDatePicker.getDate());
		}

		if (orderItems == null || orderItems.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.64")); //$NON-NLS-1$
			return false;
		}

		purchaseOrder.setInvoiceNumber(invoiceNumberField.getText());

		// Replaces the bean's items with the working list and points each item back at the order,
		// so rows removed from the table drop out and new rows join the order.
		if (purchaseOrder.getOrderItems() != null) {
			purchaseOrder.getOrderItems().clear();
		}

		for (PurchaseOrderItem orderItem : orderItems) {
			orderItem.setPurchaseOrder(purchaseOrder);
			purchaseOrder.addToorderItems(orderItem);
		}

		// Totals the order after its item list is rebuilt.
		purchaseOrder.calculatePrice();

		return true;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVPOF.68"); //$NON-NLS-1$
	}

	/**
	 * Returns the live working list, not a copy, so changes to it show in the table.
	 */
	public List<PurchaseOrderItem> getItems() {
		return orderItems;
	}

	/**
	 * The dialog fills a new item; it joins the table and the total only when the dialog was not
	 * cancelled.
	 */
	private void addItem() {
		try {
			PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
			PurchaseOrderItemEntryDialog dialog = new PurchaseOrderItemEntryDialog(purchaseOrderItem);
			dialog.setSize(700, 650);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			tableModel.addPurchaseOrderItem(purchaseOrderItem);
			calculateTotal();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	private void editItem() {
		try {
			int index = itemTable.getSelectedRow();
			if (index == -1) {
				return;
			}

			// The selected view row is mapped to the model so the right item is used when the
			// table is sorted.
			int modelIndex = itemTable.convertRowIndexToModel(index);

			PurchaseOrderItem purchaseOrderItem = orderItems.get(modelIndex);
			if (purchaseOrderItem == null) {
				return;
			}

			// While receiving, only the quantity to receive is asked for, suggested as the
			// remaining quantity. Ordered 10 and received 4 suggests 6; entering 7 or a negative
			// number shows a message and changes nothing.
			if (receiveMode) {
				double quantity = 0;
				quantity = purchaseOrderItem.getItemQuantity() - purchaseOrderItem.getQuantityReceived();

				double qtyToReceive = NumberSelectionDialog2.takeDoubleInput(InvMessages.getString("IVPOF.69"),  //$NON-NLS-1$
					quantity);
				if (qtyToReceive > quantity || qtyToReceive < 0) {
					POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVPOF.70")); //$NON-NLS-1$
					return;
				}
				purchaseOrderItem.setQuantityToReceive(qtyToReceive);
			}
			else {
				// While creating, the same entry dialog edits the item in place; on cancel the
				// table and total are not refreshed.
				PurchaseOrderItemEntryDialog dialog = new PurchaseOrderItemEntryDialog(purchaseOrderItem);
				dialog.setSize(700, 650);
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}
			}

			itemTable.repaint();

			calculateTotal();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	/**
	 * Removes the selected row from the working list only; the bean loses the item when
	 * updateModel next rebuilds its list.
	 */
	private void deleteItem() {
		try {
			int index = itemTable.getSelectedRow();
			if (index == -1) {
				return;
			}

			int modelIndex = itemTable.convertRowIndexToModel(index);

			PurchaseOrderItem purchaseOrderItem = tableModel.getRowData(modelIndex);
			if (purchaseOrderItem == null) {
				return;
			}

			tableModel.deletePurchaseOrder(purchaseOrderItem, modelIndex);
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	/**
	 * Table model that reads the form's orderItems list directly instead of keeping its own rows,
	 * so it always shows that list's current contents.
	 */
	class PurchaseItemTableModel extends ListTableModel<PurchaseOrderItem> {
		private static final long serialVersionUID = 1L;
		private String[] columnNames;

		public PurchaseItemTableModel(String[] columnNames) {
			this.columnNames = columnNames;
		}

		@Override
		public int getRowCount() {
			if (orderItems == null) {
				return 0;
			}
			return orderItems.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public PurchaseOrderItem getRowData(int rowIndex) {
			return orderItems.get(rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 3 && !receiveMode) {
				return true;
			}
			if (columnIndex == 4 || columnIndex == 5) {
				return true;
			}

			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (orderItems == null) {
				return "";
			}
			PurchaseOrderItem purchaseOrderItem = orderItems.get(rowIndex);
			switch (columnIndex) {

				case 0:
					return purchaseOrderItem.getSku();

				case 1:
					return purchaseOrderItem.getName();

				case 2:
					return purchaseOrderItem.getNote();

				case 3:
					return purchaseOrderItem.getItemQuantity();

				case 4:
					return purchaseOrderItem.getQuantityToReceive();

				case 5:
					return purchaseOrderItem.getUnitPrice();

				case 6:
					return purchaseOrderItem.getItemUnitName();

				case 7:
					return NumberUtil.formatNumber(purchaseOrderItem.getTotalAmount());

				case 8:
					return getCustomerNames(purchaseOrderItem);

			}

			return null;
		}

		/**
		 * Loads the item's customers through the DAO each time the cell is read and joins them
		 * with commas. A customer with no name shows its email instead, so two customers come out
		 * as "name, email". An item with no customer set gives an empty string.
		 */
		private String getCustomerNames(PurchaseOrderItem purchaseOrderItem) {
			PurchaseOrderItemDAO.getInstance().loadCustomers(purchaseOrderItem);

			Set<Customer> customers = purchaseOrderItem.getCustomers();
			String names = ""; //$NON-NLS-1$
			if (customers == null) {
				return ""; //$NON-NLS-1$
			}
			for (Iterator iterator = customers.iterator(); iterator.hasNext();) {
				Customer customer = (Customer) iterator.next();
				String name = customer.getName();
				if (name != null) {
					names += name;
				}
				else {
					names += customer.getEmail();
				}

				if (iterator.hasNext()) {
					names += ", "; //$NON-NLS-1$
				}
			}
			return names;
		}

		public void addPurchaseOrderItem(PurchaseOrderItem orderItem) {
			// The size before adding is the index of the new last row, so listeners are told about
			// exactly that row.
			int rowIndex = orderItems.size();
			orderItems.add(orderItem);
			fireTableRowsInserted(rowIndex, rowIndex);
		}

		/**
		 * Removes the first item equal to orderItem, then tells listeners that the given model row
		 * is gone.
		 */
		public void deletePurchaseOrder(PurchaseOrderItem orderItem, int modelIndex) {
			orderItems.remove(orderItem);
			fireTableRowsDeleted(modelIndex, modelIndex);
		}
	}
}
