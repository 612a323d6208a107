/*
 * Swing editor form that builds a new purchase order or receives goods against an existing one,
 * chosen by the receive flag at construction. The working list items is copied from the order; the
 * inner table model reads it, and the add, edit and delete actions and in-cell edits change it.
 * After each change, updatePrice recomputes the subtotal field. When the form is saved,
 * updateModel copies the header fields and items back into the bean and checks them. Only if that
 * succeeds does save persist the order through a DAO call picked by receive mode and a store
 * setting.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.Messages;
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
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.inv.InventoryLocationSelector;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * The layout is built once in initComponents, so the receive flag must be set before it runs;
 * which controls, columns and editors exist depends on that flag.
 */
@SuppressWarnings({"serial", "unchecked"})
public class PurchaseOrderForm extends BeanEditor<PurchaseOrder> {
	private static final long serialVersionUID = 1L;

	private JButton btnParentLoc;
	private POSTextField tfLocation;
	private JLabel lblLoc;
	private JLabel lblVendor;
	// The bean this form was built for; table and selection code read its status and special-order
	// flag, while updateView and updateModel work on getBean().
	private PurchaseOrder purchaseOrder;

	private JComboBox<InventoryVendor> cbVendor;
	private FixedLengthTextField tfOrderId;
	private JLabel lblOrderId;

	// Location that updateModel writes to the order; set from the bean or the store default in
	// updateView, or by the selector button.
	private InventoryLocation location;
	private TitledBorder titleBorder;

	private JXDatePicker dpPurchaseOrderDate;
	private JXDatePicker dpReceivedDate;
	private JXTable table;
	private PurchaseItemTableModel tableModel;
	private DoubleTextField tfSubTotalAmount;
	// Rows shown in the table. It is a separate list holding the same item objects as the order,
	// so updateModel can clear the order's list and rebuild it from here.
	private List<PurchaseOrderItem> items = new ArrayList<PurchaseOrderItem>();
	// True when receiving against an existing order; it hides or shows columns and buttons and
	// changes what cell edits and save do.
	private boolean receive;
	private JButton btnAddItem;
	private JButton btnDeleteItem;
	// Passed to the receive save call; starts from the store setting and can be replaced through
	// setReceive.
	private boolean updateAvailableUnit;
	private POSTextField tfInvoiceNumber;
	private JXDatePicker dpShipDate;
	// Customers collected from all items, keyed by id; shared with the item entry dialog on add
	// and edit.
	private Map<String, Customer> customerMap = new HashMap<String, Customer>();
	private JCheckBox chkSpecialOrder;
	private JButton btnEditItem;

	public PurchaseOrderForm() {
		this(new PurchaseOrder());
	}
	
	public PurchaseOrderForm(PurchaseOrder purchaseOrder) {
		this(purchaseOrder, false);
	}
	
	// In receive mode each line is preset to take in its outstanding amount: 10 ordered with 4
	// already received gives 6 to receive. Because items holds the same objects, the table shows
	// these values.
	public PurchaseOrderForm(PurchaseOrder purchaseOrder, boolean receive) {
		this.purchaseOrder = purchaseOrder;
		this.receive = receive;
		this.updateAvailableUnit = Application.getInstance().getStore().isUpdateOnHandBlncForPORec();

		if (purchaseOrder.getOrderItems() != null) {
			items.addAll(purchaseOrder.getOrderItems());
		}
		if (receive) {
			for (PurchaseOrderItem item : purchaseOrder.getOrderItems()) {
				item.setQuantityToReceive(item.getItemQuantity() - item.getQuantityReceived());
			}
		}

		// Components must exist before the checkbox can be disabled and the vendor model set
		// below.
		initComponents();
		// For an order whose status is 10 or 11, the special-order checkbox is locked.
		if(purchaseOrder.getStatus() == 10 || purchaseOrder.getStatus() == 11) {
			chkSpecialOrder.setEnabled(false);
		}
		InventoryVendorDAO inventoryVendorDao = new InventoryVendorDAO();
		List<InventoryVendor> inventoryVendors = inventoryVendorDao.findAll();
		// updateView selects the order's vendor in this combo, so the vendor list has to be loaded
		// before the bean is applied.
		cbVendor.setModel(new ComboBoxModel<InventoryVendor>(inventoryVendors));

		setBean(purchaseOrder);
		tfLocation.setEditable(false);
		btnParentLoc.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A canceled selector returns null, and the current location is kept.
				InventoryLocation selectedLocation = InventoryLocationSelector.openLocationSelector();
				if (selectedLocation == null) {
					return;
				}

				location = selectedLocation;
				tfLocation.setText(location.getName());
			}
		});
		updatePrice();
		updateCustomer();
	}

	// Only the two flags change. Controls laid out by initComponents keep the visibility chosen at
	// construction. Save, cell editing and the edit action read the new values.
	public void setReceive(boolean receive, boolean updateAvailableUnit) {
		this.receive = receive;
		this.updateAvailableUnit = updateAvailableUnit;
	}

	// Each item recalculates its own price before its subtotal is added. The field shows the sum
	// of line subtotals, not order-level totals.
	private void updatePrice() {
		double subtotalAmount = 0;

		if (items == null) {
			return;
		}

		for (PurchaseOrderItem item : items) {
			item.calculatePrice();
			subtotalAmount += item.getSubtotalAmount();
		}

		this.tfSubTotalAmount.setText(NumberUtil.formatNumber(subtotalAmount));
	}
	
	// Merges customers from all items into customerMap by id; the first customer object seen for
	// an id is kept and later duplicates are ignored.
	private void updateCustomer() {	
		if (items == null) {
			return;
		}
		
		for (PurchaseOrderItem purchaseOrderItem : items) {
			Set<Customer> customers = purchaseOrderItem.getCustomers();
			if(customers != null) {
				for (Customer customer : customers) {
					Customer existingCustomer = customerMap.get(customer.getId());
					if(existingCustomer == null) {
						customerMap.put(customer.getId(), customer);
					}
				}
			}
		}
		
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel itemInfoPanel = new JPanel(new MigLayout("hidemode 3", "[][grow][]", ""));
		titleBorder = new TitledBorder("");
		itemInfoPanel.setBorder(titleBorder);
		add(itemInfoPanel, BorderLayout.NORTH);
		
		lblOrderId = new JLabel(InvMessages.getString("IVPOF.4")); //$NON-NLS-1$
		itemInfoPanel.add(lblOrderId, "alignx trailing");
		
		tfOrderId = new FixedLengthTextField();
		itemInfoPanel.add(tfOrderId, "growx, wrap");

		lblVendor = new JLabel(InvMessages.getString("IVPOF.7")); //$NON-NLS-1$
		itemInfoPanel.add(lblVendor, "alignx trailing");

		cbVendor = new JComboBox<>();
		cbVendor.setMinimumSize(PosUIManager.getSize(90, 0));
		itemInfoPanel.add(cbVendor, "wrap");
		cbVendor.setEnabled(!receive);

		lblLoc = new JLabel(InvMessages.getString("IVPOF.10")); //$NON-NLS-1$
		itemInfoPanel.add(lblLoc, "alignx trailing");

		tfLocation = new POSTextField();
		itemInfoPanel.add(tfLocation, "split 2,growx");
		tfLocation.setEditable(false);

		btnParentLoc = new JButton(InvMessages.getString("IVPOF.13")); //$NON-NLS-1$
		itemInfoPanel.add(btnParentLoc, "wrap");

		// Both date pickers are always created because updateModel reads dpPurchaseOrderDate in
		// every mode. In receive mode it stays hidden and carries the date loaded from the bean.
		dpPurchaseOrderDate = UiUtil.getDeafultDate();
		if (!receive) {
			dpPurchaseOrderDate.setDate(new Date());
			itemInfoPanel.add(new JLabel(InvMessages.getString("IVPOF.15")), "alignx trailing"); //$NON-NLS-1$
			itemInfoPanel.add(dpPurchaseOrderDate, "split 6");
		}

		dpReceivedDate = UiUtil.getDeafultDate();
		if (receive) {
			dpReceivedDate.setDate(new Date());
			itemInfoPanel.add(new JLabel(InvMessages.getString("IVPOF.18")), "alignx trailing"); //$NON-NLS-1$
			itemInfoPanel.add(dpReceivedDate, "split 6");
		}
		
		dpShipDate = UiUtil.getDeafultDate();
		dpShipDate.setDate(new Date());
		itemInfoPanel.add(new JLabel(InvMessages.getString("IVPOF.21")), "gapleft 20, alignx trailing");
		itemInfoPanel.add(dpShipDate);		
		
		tfInvoiceNumber = new POSTextField(20);
		itemInfoPanel.add(new JLabel(InvMessages.getString("IVPOF.23")), "gapleft 20, alignx trailing");
		itemInfoPanel.add(tfInvoiceNumber);		
		
		chkSpecialOrder = new JCheckBox(Messages.getString("PurchaseOrderForm.10")); 
		itemInfoPanel.add(chkSpecialOrder, "gapleft 20");		
		
		// Toggling special order enables or disables the first button of the surrounding dialog at
		// once, before anything is saved.
		chkSpecialOrder.addActionListener(e -> setEnableSaveAndReceiveButton());		
		
		// The member variant has a ninth column for the item's customers; getValueAt case 8 is
		// only reached when the store allows member-based items.
		String[] columnNamesWithMember = { InvMessages.getString("PurchaseOrderForm.0"), InvMessages.getString("PurchaseOrderForm.1"),InvMessages.getString("PurchaseOrderForm.2"), InvMessages.getString("PurchaseOrderForm.3"),InvMessages.getString("PurchaseOrderForm.4"), InvMessages.getString("PurchaseOrderForm.5") + " (" + CurrencyUtil.getCurrencySymbol() + ")",InvMessages.getString("PurchaseOrderForm.8"),InvMessages.getString("PurchaseOrderForm.9") + " (" + CurrencyUtil.getCurrencySymbol() + ")",InvMessages.getString("PurchaseOrderForm.12")}; 
		String[] columnNamesWithoutMember = { InvMessages.getString("PurchaseOrderForm.13"), InvMessages.getString("PurchaseOrderForm.14"),InvMessages.getString("PurchaseOrderForm.15"), InvMessages.getString("PurchaseOrderForm.16"),InvMessages.getString("PurchaseOrderForm.17"), InvMessages.getString("PurchaseOrderForm.18") + " (" + CurrencyUtil.getCurrencySymbol() + ")",InvMessages.getString("PurchaseOrderForm.21"),InvMessages.getString("PurchaseOrderForm.22") + " (" + CurrencyUtil.getCurrencySymbol() + ")"};

		Store store = Application.getInstance().getStore();
		tableModel = new PurchaseItemTableModel(store.isAllwMemberbasedPOI() ? columnNamesWithMember : columnNamesWithoutMember);
		table = new JXTable(tableModel) {
			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				super.changeSelection(row, column, toggle, extend);
				table.editCellAt(row, column);
				DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(row, column);
				DoubleTextField textField = (DoubleTextField) editor.getComponent();
				textField.requestFocus();
				textField.selectAll();
			}

			@Override
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
				rowIndex = table.convertRowIndexToModel(rowIndex);
				PurchaseOrderItem purchaseOrderItem = tableModel.getRowData(rowIndex);
				String receiveStr = (String) value;
				if (receiveStr.isEmpty()) {
					return;
				}

				double quantity = NumberUtil.parseOrGetZero(receiveStr).doubleValue();

				if (columnIndex == 4) {
					// In receive mode the amount to receive must be above zero. It is also copied
					// onto every order item equal to this row, so the bean's list matches even if
					// it holds other instances.
					if (receive) {
						if (quantity <= 0) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.6")); //$NON-NLS-1$
							return;
						}
						purchaseOrderItem.setQuantityToReceive(quantity);

						List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
						for (PurchaseOrderItem orderItem : orderItems) {
							if (orderItem.equals(purchaseOrderItem)) {
								orderItem.setQuantityToReceive(purchaseOrderItem.getQuantityToReceive());
							}
						}
					}
					else {
						// Outside receive mode, the value entered in column 4 is stored as the
						// unit price and the line price is recomputed.
						if (quantity < 0) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.7")); //$NON-NLS-1$
							return;
						}
						purchaseOrderItem.setUnitPrice(quantity);
						purchaseOrderItem.calculatePrice();
					}
				}
				if (columnIndex == 5) {
					if (quantity < 0) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.7")); //$NON-NLS-1$
						return;
					}
					// The price column is only written while receiving; in create mode a valid
					// value here is accepted but not stored.
					if (receive) {
						purchaseOrderItem.setUnitPrice(quantity); 
					}
				}
				if (columnIndex == 3) {
					if (quantity <= 0) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderForm.6")); //$NON-NLS-1$
						return;
					}
					
					// Ordered quantity can only change while creating; while receiving it must
					// still be positive but is not applied.
					if (!receive) {
						purchaseOrderItem.setItemQuantity(quantity);
					}
				}
				// The subtotal is refreshed after every accepted edit, and the whole table is
				// repainted because a line's total can change with it.
				updatePrice();
				table.repaint();
			}
		};

		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Columns 0 to 2 are text and left aligned; numeric columns are right aligned.
				// Quantity is shown followed by a space and the item's unit name. The view row is
				// mapped to the model index because items is in model order.
				if (column <= 2) {
					setHorizontalAlignment(SwingConstants.LEFT);
				}
				else {
					setHorizontalAlignment(SwingConstants.RIGHT);
				}
				if (column == 3) {
					value += " " + items.get(table.convertRowIndexToModel(row)).getItemUnitName();
				}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		});

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");

		DoubleTextField tfEditField = new DoubleTextField();
		tfEditField.setHorizontalAlignment(SwingConstants.LEFT);
		DefaultCellEditor editor = new DefaultCellEditor(tfEditField);
		editor.setClickCountToStart(1);
		// The quantity column gets the numeric editor only when creating. isCellEditable still
		// decides which cells can be edited at all.
		if (!receive) {
			table.setDefaultEditor(table.getColumnClass(3), editor);
		}
		table.setDefaultEditor(table.getColumnClass(4), editor);
		table.setDefaultEditor(table.getColumnClass(5), editor);
		table.setRowHeight(PosUIManager.getSize(30));
		add(new JScrollPane(table));
		
		TableColumnModelExt columnModel = (TableColumnModelExt) table.getColumnModel();
		// The to-receive and price columns appear only in receive mode.
		columnModel.getColumnExt(4).setVisible(receive);
		columnModel.getColumnExt(5).setVisible(receive);

		JPanel southActionPanel = new JPanel(new MigLayout("fillx,hidemode 3"));

		btnAddItem = new JButton(InvMessages.getString("IVPOF.53")); //$NON-NLS-1$
		btnEditItem = new JButton(InvMessages.getString("IVPOF.54")); //$NON-NLS-1$
		btnDeleteItem = new JButton(InvMessages.getString("IVPOF.55")); //$NON-NLS-1$

		btnAddItem.setVisible(!receive);
		btnDeleteItem.setVisible(!receive);

		btnAddItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each action is ignored while a cell is being edited, so a pending cell value is
				// not lost or applied to a changed row.
				if (table.isEditing()) {
					return;
				}
				doAddItem();
			}
		});
		
		btnEditItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					return;
				}
				doEditItem();
			}
		});
		
		btnDeleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					return;
				}
				doDeleteItem();
			}
		});

		southActionPanel.add(btnAddItem, "split 3,left");
		southActionPanel.add(btnEditItem);
		southActionPanel.add(btnDeleteItem);

		tfSubTotalAmount = new DoubleTextField(10);
		tfSubTotalAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		tfSubTotalAmount.setEditable(false);
		southActionPanel.add(new JLabel(InvMessages.getString("PurchaseOrderForm.25") + " (" + CurrencyUtil.getCurrencySymbol() + ")"), "split 2,right");
		southActionPanel.add(tfSubTotalAmount, "");

		add(southActionPanel, BorderLayout.SOUTH);
		
		resizeTableColumns();
		
		// Once a row is selected on an order with status 10 in receive mode, the edit button is
		// disabled; nothing here enables it again.
		table.getSelectionModel().addListSelectionListener(e -> {
			int selectedRow = table.getSelectedRow();
			if(selectedRow >= 0) {
				if(purchaseOrder.getStatus() == 10 && receive) {
					btnEditItem.setEnabled(false);
				}
			}
		});
	}
	
	private void setEnableSaveAndReceiveButton() {
		
		// Needs the form to be inside its editor dialog; the first component of that dialog's
		// button panel is disabled while special order is checked.
		TransparentPanel buttonPanel = getEditorDialog().getButtonPanel();
		Component component = buttonPanel.getComponent(0);
		component.setEnabled(!chkSpecialOrder.isSelected());
		
	}


	private void resizeTableColumns() {
		
		// Columns with fixed widths keep them; the remaining columns share the rest of the table
		// width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		// Hidden columns are left out of the column model's visible list, so in create mode
		// indexes 4 and 5 address the columns shown in those positions.
		if(!receive) {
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

    // With preferred, minimum and maximum all equal, the user cannot resize the column and
    // auto-resize leaves it alone.
    private void setColumnWidth(int columnNumber, int width) {
    	TableColumn column = table.getColumnModel().getColumn(columnNumber);
    	column.setPreferredWidth(width);     
    	column.setMaxWidth(width); 
    	column.setMinWidth(width);
    }

	@Override
	public boolean save() {
		try {
			boolean updated = updateModel();
			if (updated == false) {
				return false;
			}
			PurchaseOrder purchaseOrder = getBean();
			
			Store store = DataProvider.get().getStore();
			
			// When receiving, vendor items are saved before the order, and the order save is told
			// it is a receive, with the on-hand update flag. New or edited orders go through the
			// item-balance save only when the store enables it.
			if(receive) {
				InventoryVendorItemsDAO.getInstance().saveItems(purchaseOrder);
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, true, this.updateAvailableUnit);
			}
			else if(store.isUpdateAvlBlncForPOCreated()) {
				PurchaseOrderDAO.getInstance().saveOrUpdateWithItemAvailBalance(purchaseOrder);			
			}
			else {
				PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);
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
		// If the order has no location, the store's default inbound location is used and kept in
		// the location field, so updateModel can assign it.
		if (purchaseOrder.getInventoryLocation() == null) {
			location = InventoryLocationDAO.getInstance().getDefaultInInventoryLocation();
			if (location != null) {
				tfLocation.setText(location.getName());
			}
		}
		else {
			tfLocation.setText(purchaseOrder.getInventoryLocation().getName());
			location = purchaseOrder.getInventoryLocation();
		}

		// A new order gets the next sequence number as its id text and returns early, leaving the
		// dates at today, vendor unchosen and special order unchecked.
		if (purchaseOrder.getId() == null) {
			tfOrderId.setText(String.valueOf(PurchaseOrderDAO.getInstance().getNextOrderSequenceNumber()));
			return;
		}
		
		dpPurchaseOrderDate.setDate(purchaseOrder.getCreatedDate());
		dpShipDate.setDate(purchaseOrder.getShipDate());
		cbVendor.setSelectedItem(purchaseOrder.getVendor());
		tfOrderId.setText(purchaseOrder.getOrderId());
		tfInvoiceNumber.setText(purchaseOrder.getInvoiceNumber());
		chkSpecialOrder.setSelected(purchaseOrder.isSpecialOrder());
		updatePrice();
	}

	@Override
	public boolean updateModel() {
		
		// A cell still being edited is committed first and the call reports failure, so the first
		// save click only finishes the edit and a second click saves.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
			return false;
		}

		// Checks run in order: location, order id, then items. Header fields are copied onto the
		// bean between these checks.
		PurchaseOrder purchaseOrder = getBean();
		if (location != null) {
			purchaseOrder.setInventoryLocation(location);
		}
		else {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.62")); //$NON-NLS-1$
			return false;
		}
		
		String orderId = tfOrderId.getText();
		if(StringUtils.isEmpty(orderId)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.63")); //$NON-NLS-1$
			return false;
		}
		
		purchaseOrder.setOrderId(orderId);
		purchaseOrder.setCreatedDate(dpPurchaseOrderDate.getDate());
		purchaseOrder.setVendor((InventoryVendor) cbVendor.getSelectedItem());
		
		purchaseOrder.setInventoryLocation(location);
		purchaseOrder.setType(PurchaseOrder.DEBIT);
		purchaseOrder.setShipDate(dpShipDate.getDate());

		if (receive) {
			if (dpReceivedDate.getDate() != null) {
				purchaseOrder.setReceivingDate(dpReceivedDate.getDate());
			}
		}
		
		if(items == null || items.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVPOF.64")); //$NON-NLS-1$
			return false;
		}
		
		String invoiceNumber = tfInvoiceNumber.getText();
		purchaseOrder.setInvoiceNumber(invoiceNumber);
		
		// The order's item list is rebuilt from items, with each item given a back-reference to
		// the order. Because items is a separate list, clearing the order's list does not lose
		// rows.
		if (purchaseOrder.getOrderItems() != null) {
			purchaseOrder.getOrderItems().clear();
		}
		for (PurchaseOrderItem item : items) {
			item.setPurchaseOrder(purchaseOrder);
			purchaseOrder.addToorderItems(item);
		}
		purchaseOrder.setSpecialOrder(chkSpecialOrder.isSelected());
		
		// Only a new special order, one with a blank id, gets status 10; existing orders keep
		// their status.
		if(chkSpecialOrder.isSelected() && StringUtils.isBlank(purchaseOrder.getId())) {
			purchaseOrder.setStatus(10);
		}
		
		// Order totals are recalculated after the item list is replaced so they match the saved
		// items.
		purchaseOrder.calculatePrice();
		return true;
	}

	// Table model that reads rows from the outer items list rather than storing its own, so code
	// that changes items must fire the matching events or repaint.
	class PurchaseItemTableModel extends ListTableModel<PurchaseOrderItem> {
		private static final long serialVersionUID = 1L;
		private String[] columnNames;

		public PurchaseItemTableModel(String[] columns) {
			this.columnNames = columns;
		}

		@Override
		public int getRowCount() {
			if (items == null) {
				return 0;
			}
			return items.size();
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
		public PurchaseOrderItem getRowData(int row) {
			return items.get(row);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 3 && !receive && !purchaseOrder.isSpecialOrder()) { 
				return true;
			}
			if ((columnIndex == 4 && !purchaseOrder.isSpecialOrder()) || columnIndex == 5) { 
				return true;
			}
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (items == null) {
				return "";
			}
			PurchaseOrderItem item = items.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return item.getSku();
					
				case 1:
					return item.getName();

				case 2:
					return item.getNote();

				case 3:
					return item.getItemQuantity();

				case 4:
					return item.getQuantityToReceive();

				case 5:
					return item.getUnitPrice();

				case 6:
					return item.getItemUnitName();

				case 7:
					return NumberUtil.formatNumber(item.getTotalAmount());
				
				case 8:
					return buildCustomerName(item);
			}

			return null;
		}

		/**
		 * Joins each customer's name, or email when the name is null, with ", ". A named customer
		 * followed by an unnamed one gives "<name>, <email>". Order follows the set's iteration
		 * order, and a null set gives an empty string.
		 */
		private String buildCustomerName(PurchaseOrderItem item) {
			Set<Customer> customers = item.getCustomers();
			
			String customerName = "";
			
			if(customers == null) {
				return "";
			}
			
			Iterator<Customer> iterator = customers.iterator();
			while (iterator.hasNext()) {
				Customer customer = iterator.next();
				String name = customer.getName();
				if(name != null) {
					customerName += name;
				}
				else {
					customerName += customer.getEmail();
				}
				if(iterator.hasNext()) {
					customerName += ", ";
				}
			}
			return customerName;
		}

		/**
		 * The new row index is the list size before adding: with 3 rows the item lands at index 3
		 * and that single row is announced.
		 */
		public void addPurchaseOrderItem(PurchaseOrderItem poItem) {
			int size = items.size();
			items.add(poItem);
			this.fireTableRowsInserted(size, size);
		}

		/**
		 * Removal is by object equality, while the event uses the given model index, so the caller
		 * must pass the index of that same item.
		 */
		public void deletePurchaseOrder(PurchaseOrderItem poItem, int index) {
			PurchaseOrderItem orderItem = poItem;
			items.remove(orderItem);
			this.fireTableRowsDeleted(index, index);
		}
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVPOF.68"); //$NON-NLS-1$
	}

	// Returns the live list backing the table, not a copy.
	public List<PurchaseOrderItem> getItems() {
		return items;
	}

	// The item is filled in by the entry dialog and is added only if the dialog was not canceled.
	// customerMap is passed so the dialog shares the customers already collected.
	private void doAddItem() {
		try {
			PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
			PurchaseOrderItemEntryDialog dialog = new PurchaseOrderItemEntryDialog(purchaseOrderItem, customerMap);
			dialog.setSize(700, 650);
			dialog.open();
			if (dialog.isCanceled()) {
				return;
			}
			tableModel.addPurchaseOrderItem(purchaseOrderItem);
			updatePrice();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	private void doEditItem() {
		try {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			int index = table.convertRowIndexToModel(row);
			PurchaseOrderItem purchaseOrderItem = items.get(index);
			if (purchaseOrderItem == null) {
				return;
			}
			
			// While receiving, only the amount to receive can be changed, from 0 up to what is
			// still pending. With 10 ordered and 4 received, 0 to 6 is accepted and 7 is refused.
			if(receive) {
				double pendingReceivedQty = purchaseOrderItem.getItemQuantity() - purchaseOrderItem.getQuantityReceived();
				double quantity = NumberSelectionDialog2.takeDoubleInput(InvMessages.getString("IVPOF.69"), pendingReceivedQty);
				if(quantity > pendingReceivedQty || quantity < 0) {
	    	    	POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVPOF.70"));
	    	    	return;
	    	    }
				
				purchaseOrderItem.setQuantityToReceive(quantity);
			}
			
			else {
				// When creating, the dialog edits the selected item in place, so no table event is
				// fired and a repaint shows the change.
				PurchaseOrderItemEntryDialog dialog = new PurchaseOrderItemEntryDialog(purchaseOrderItem, customerMap);
				dialog.setSize(700, 650);
				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}
			}
			table.repaint();
			updatePrice();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	private void doDeleteItem() {
		try {
			int row = table.getSelectedRow();
			if (row == -1) {
				return;
			}
			// The selected view row is converted to a model index so the right item is removed
			// even when the table is sorted.
			int index = table.convertRowIndexToModel(row);
			PurchaseOrderItem poItem = tableModel.getRowData(index);
			if (poItem == null) {
				return;
			}
			tableModel.deletePurchaseOrder(poItem, index);
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}
}
