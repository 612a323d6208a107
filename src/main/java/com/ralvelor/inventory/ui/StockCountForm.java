/*
 * Provides a back-office editor that creates or edits a stock count, meaning a dated list of items
 * with their on-hand and actually counted quantities. The form keeps every item in its own list
 * while the table shows all of them or a subset filtered by name or barcode. Add, edit and delete
 * actions change the table rows, and the add actions then merge those rows back into the full
 * list. Changing the date reloads on-hand figures from the inventory report for the rows shown. On
 * save, updateModel checks the reference number and items and copies them into the bean before it
 * is persisted.
 */
package com.ralvelor.inventory.ui;

import com.pelbeno.inventory.ui.StockCountItemEntryDialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.DateTimePicker;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;
import com.pelbeno.inventory.report.InventoryStockData;
import com.pelbeno.inventory.report.dao.ReportDAO;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTable;

public class StockCountForm extends BeanEditor<StockCount> {
	
	/**
	 * Holds the stock count reference number. It is prefilled with the next sequence number for a
	 * new count and is written back as the reference number by updateModel.
	 */
	private POSTextField tfOrderId;

	private JLabel lblOrderId;

	private TitledBorder titleBorder;
	
	private DateTimePicker dpStockCountDate;
	
	/**
	 * Sorting is possible, so every row index read from this table is converted to a model index
	 * before a row is fetched.
	 */
	private JXTable table;
	private BeanTableModel<StockCountItem> tableModel;

	/**
	 * Holds the full set of count items. The table model may show only a filtered subset, so
	 * validation and saving read this list rather than the table rows.
	 */
	private List<StockCountItem> items = new ArrayList<>();

	private JButton btnAddItem;
	private JButton btnDeleteItem;
	private JButton btnAddMultipleItem;
	private JTextField tfName;
	
	
	public StockCountForm() {
		this(new StockCount());
	}
	
	public StockCountForm(StockCount stockCount) {
		this(stockCount, false);
	}

	/**
	 * The bean's items are copied into the list before initComponents runs, because initComponents
	 * hands this list to the table model as its first rows. The receive flag is not read here.
	 */
	public StockCountForm(StockCount stockCount, boolean receive) {		
	
		if (stockCount.getCountItems() != null) {
			items.addAll(stockCount.getCountItems());
		}

			
		initComponents();
		setBean(stockCount);
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(10,10,10,10));
		
		JPanel itemInfoPanel = new JPanel(new MigLayout("hidemode 3,wrap 2", "[][grow][]", ""));
		titleBorder = new TitledBorder(""); 
		itemInfoPanel.setBorder(titleBorder);
		add(itemInfoPanel, BorderLayout.NORTH);
		
		lblOrderId = new JLabel(InvMessages.getString("IVSCF.4")); 
		itemInfoPanel.add(lblOrderId, "alignx trailing");
		tfOrderId = new POSTextField();
		itemInfoPanel.add(tfOrderId, "growx");

		
		dpStockCountDate = new DateTimePicker();
		dpStockCountDate.setDate(new Date());
		// Changing the date reloads on-hand and counted quantities for the rows currently shown in
		// the table.
		dpStockCountDate.addActionListener(e -> updateStockCount());

		itemInfoPanel.add(new JLabel(InvMessages.getString("IVSCF.7")), "alignx trailing"); //$NON-NLS-1$ //$NON-NLS-2$
		itemInfoPanel.add(dpStockCountDate);
		itemInfoPanel.add(buildSearchForm(), "alignx trailing,grow,span");
		
		tableModel = new BeanTableModel<>(StockCountItem.class);
		tableModel.addColumn(InvMessages.getString("IVSCF.9"), StockCountItem.PROP_SKU); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.11"), StockCountItem.PROP_NAME); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.13"), StockCountItem.PROP_INVENTORY_LOCATION); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.15"), StockCountItem.PROP_UNIT); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.17"), StockCountItem.PROP_UNIT_ON_HAND, 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.19"), StockCountItem.PROP_ACTUAL_UNIT,BeanTableModel.EditMode.EDITABLE, 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$
		// The variance columns are bound to the property names "countVariance" and "costVariance"
		// given as literals, not to PROP_ constants. Only the actual unit column is marked
		// editable.
		tableModel.addColumn(InvMessages.getString("IVSCF.21"), "countVariance", 11, BeanTableModel.DataType.NUMBER); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.23"), StockCountItem.PROP_COST, 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVSCF.25"), "costVariance", 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$
		
		tableModel.setRows(items);

		// Selecting a cell starts editing it at once. When the editor is the numeric field, it
		// gets focus and its text is selected, so typing replaces the old value.
		table = new JXTable(tableModel) {
			@Override
			public void changeSelection(int row, int column, boolean toggle, boolean extend) {
				super.changeSelection(row, column, toggle, extend);
				
				table.editCellAt(row, column);
				
				DefaultCellEditor editor = (DefaultCellEditor) (table.getCellEditor(row, column));
				if(editor != null && editor.getComponent() instanceof DoubleTextField) {
					
					DoubleTextField textField = (DoubleTextField) editor.getComponent();
					textField.requestFocus();
					textField.selectAll();
				}
				
			}
			
			@Override
			public void setValueAt(Object value, int rowIndex, int columnIndex) {
				
				// The incoming index is a view index. It is converted so that the correct item is
				// updated when the table is sorted.
				rowIndex = table.convertRowIndexToModel(rowIndex);
				StockCountItem stockCountItem = tableModel.getRow(rowIndex);
				
				double quantity = 0.0;
				if(value instanceof Double) {
					quantity = (double) value;
				} else if(value instanceof String) {

					String receiveStr = (String) value;
					// An empty edit is ignored and leaves the item unchanged. Text that is not a
					// number makes Double.parseDouble throw NumberFormatException, and the value
					// is not stored.
					if(receiveStr.isEmpty()) {
						return;
					}
					quantity = Double.parseDouble(receiveStr);
				}
				
				// column 5 is the editable actual unit column
				if (columnIndex == 5) {	
					stockCountItem.setActualUnit(quantity);
				}
				
				// The item is changed directly and no model change event is fired, so a repaint is
				// needed to show the new value and the derived variance columns.
				table.repaint();
			}
		};
		
		
		
		DoubleTextField tfEditField = new DoubleTextField();
		tfEditField.setHorizontalAlignment(DoubleTextField.RIGHT);
		
		// One click starts editing. The editor is registered for the class of the actual unit
		// column, so it serves any column of that class, but only the editable column accepts
		// edits.
		DefaultCellEditor editor = new DefaultCellEditor(tfEditField);
		editor.setClickCountToStart(1);
		table.setDefaultEditor(table.getColumnClass(5), editor);	
		
		BeanTableModel.BeanTableCellRenderer tableCellRenderer = new BeanTableModel.BeanTableCellRenderer();
		table.setDefaultRenderer(Object.class, tableCellRenderer);
		table.setDefaultRenderer(Number.class, tableCellRenderer);
		table.setRowHeight(30);
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		add(new JScrollPane(table));
		
		resizeTableColumns();
		
		add(createSouthActionButtonPanel(), BorderLayout.SOUTH);
	}

	private JPanel buildSearchForm() {
		JPanel panel = new JPanel();
		try {
			panel.setLayout(new MigLayout("", "", ""));
			JLabel lblName = new JLabel(Messages.getString("StockCountForm.3")); //$NON-NLS-1$
			JButton btnSearch = new JButton(Messages.getString("StockCountForm.4")); //$NON-NLS-1$
			tfName = new JTextField(25);

			panel.add(lblName, "align label"); //$NON-NLS-1$
			panel.add(tfName);
			panel.add(btnSearch, "gapx 5"); //$NON-NLS-1$
			Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
			TitledBorder title = BorderFactory.createTitledBorder(loweredetched, Messages.getString("StockCountForm.5")); //$NON-NLS-1$
			title.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(title);
			btnSearch.addActionListener(e -> searchItemsBySkuOrName());

			// Pressing Enter in the name field runs the same search as the search button.
			KeyListener keyListener = new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					int key = e.getKeyCode(); 
					if (key == KeyEvent.VK_ENTER) {
						searchItemsBySkuOrName();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}

			};
			tfName.addKeyListener(keyListener);
		} catch (Throwable x) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
		}

		return panel;
	}
	
	/**
	 * Blank search text restores the full item list. Otherwise an item matches when its name or
	 * barcode starts or ends with the text, ignoring case. For example, "cola" matches "Cola Zero"
	 * by prefix and "Diet Cola" by suffix, but not "Big Colas". Items whose name or barcode is
	 * null are left out whenever search text is set.
	 */
	private void searchItemsBySkuOrName() {
		if (StringUtils.isBlank(tfName.getText())) {
			tableModel.setRows(items);
			return;
		}

		List<StockCountItem> filteredItems = new ArrayList<>();
		for (StockCountItem stockCountItem : items) {
			String name = stockCountItem.getMenuItem().getName();
			if (name != null) {
				name = name.toLowerCase();
			}
			String barcode = stockCountItem.getMenuItem().getBarcode();
			if (barcode != null) {
				barcode = barcode.toLowerCase();
			}
			String searchNameOrBarcode = tfName.getText().toLowerCase();
			if (name != null && barcode != null
					&& (name.startsWith(searchNameOrBarcode) || barcode.startsWith(searchNameOrBarcode) || name.endsWith(searchNameOrBarcode) ||
							 barcode.endsWith(searchNameOrBarcode))) {
				filteredItems.add(stockCountItem);
			}
		}
		tableModel.setRows(filteredItems);
	}

	/**
	 * Only the rows currently shown are refreshed, so items hidden by a search keep their old
	 * figures. For each row, the report is queried by SKU, location and the picked date, and the
	 * entries for the row's menu item are applied.
	 */
	private void updateStockCount() {
		List<StockCountItem> stockCountItemList = tableModel.getRows();
		for (StockCountItem stockCountItem : stockCountItemList) {
			IUnit unit = DataProvider.get().getUnitByCode(stockCountItem.getUnit());
			MenuItem menuItem = stockCountItem.getMenuItem();
			InventoryLocation location = stockCountItem.getInventoryLocation();
			// The unit id is no filter of the built report (called as UpdateItemCountSync calls it).
			String inventoryUnitId = "";
			if (unit != null) {
				InventoryUnit inventoryUnit = InventoryUnitDAO.getInstance().findByName(unit.getName());
				inventoryUnitId = inventoryUnit.getId();
			}

			ReportDAO dao = new ReportDAO();
			List<InventoryStockData> inventoryTransactions = dao.getInventoryOnHandReportData(menuItem.getSku(),
					location, null, dpStockCountDate.getDate(), true);

			if (inventoryTransactions != null) {
				for (InventoryStockData inventoryStockData : inventoryTransactions) {
					if (inventoryStockData.getMenuItemId().equals(menuItem.getId())) {
						double quantity = inventoryStockData.getQuantityInHand();
						// Negative stock is clamped to zero. A report quantity of -3 sets both the
						// on-hand and actual units to 0, while 12.5 sets both to 12.5. If several
						// entries match, the last one applied wins.
						stockCountItem.setUnitOnHand(quantity > 0 ? quantity : 0);
						stockCountItem.setActualUnit(quantity > 0 ? quantity : 0);
					}
				}

			}
		}
		table.repaint();
	}

	private JPanel createSouthActionButtonPanel() {
		JPanel southActionPanel = new JPanel(new MigLayout("fillx,hidemode 3")); //$NON-NLS-1$
		
		btnAddMultipleItem = new JButton(InvMessages.getString("IVSCF.28")); //$NON-NLS-1$
		btnAddItem = new JButton(InvMessages.getString("IVSCF.29")); //$NON-NLS-1$
		
		JButton btnEditItem = new JButton(InvMessages.getString("IVSCF.30")); //$NON-NLS-1$
		btnDeleteItem = new JButton(InvMessages.getString("IVSCF.31")); //$NON-NLS-1$
		
		btnAddMultipleItem.addActionListener(e -> doAddMultipleStockItem());
		btnAddItem.addActionListener(e -> doAddStockItem());
		btnEditItem.addActionListener(e -> doEditStockItem());
		btnDeleteItem.addActionListener(e -> doDeleteStockItem());
		
		southActionPanel.add(btnAddMultipleItem, "split 4,left"); //$NON-NLS-1$
		southActionPanel.add(btnAddItem);
		southActionPanel.add(btnEditItem);
		
		southActionPanel.add(btnDeleteItem);
		return southActionPanel;
	}
	
	/**
	 * The SKU and name columns get fixed widths because their minimum, maximum and preferred
	 * widths are all set to the same value. The remaining columns share whatever width is left.
	 */
	private void resizeTableColumns() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setColumnWidth(0, PosUIManager.getSize(150));
		setColumnWidth(1, PosUIManager.getSize(350));
	}

	/**
	 * The column number is a view column index.
	 */
	private void setColumnWidth(int columnNumber, int width) {
		TableColumn column = table.getColumnModel().getColumn(columnNumber);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}
	
	@Override
	public boolean save() {
		try {
			if(!updateModel()) {
				return false;
			}
			
			StockCount stockCount = getBean();
			StockCountDAO.getInstance().saveOrUpdate(stockCount);
			return true;
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	
	@Override
	public void updateView() {
		StockCount stockCount = getBean();
		// A count without a reference number is treated as new. It gets the next sequence number
		// and keeps the current date set in initComponents.
		if(stockCount.getRefNumber() == null) {
			tfOrderId.setText(String.valueOf(StockCountDAO.getInstance().getNextStockCountSequenceNumber()));
			return;
		}

		dpStockCountDate.setDate(stockCount.getCreatedDate());

		tfOrderId.setText(String.valueOf(stockCount.getRefNumber()));
		
	}
	
	@Override
	public boolean updateModel() {
		StockCount stockCount = getBean();
		
		String refId = tfOrderId.getText();
		// Validation runs in this order: reference number first, then items. Each failure shows
		// its own message and stops the save.
		if(StringUtils.isEmpty(refId)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.33")); //$NON-NLS-1$
			return false;
		}
		if(items == null || items.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.34")); //$NON-NLS-1$
			return false;
		}
		
		stockCount.setRefNumber(refId);
		stockCount.setCreatedDate(dpStockCountDate.getDate());

		// The user comes from the back office window when one exists, otherwise from the
		// application.
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		if (backOfficeWindow != null) {
			stockCount.setUser(backOfficeWindow.getCurrentUser());
		} else {
			stockCount.setUser(Application.getCurrentUser());
		}

		stockCount.setLastModifiedDate(new Date());
		
		// The bean's item collection is rebuilt from the full list, so items removed in the form
		// are dropped from the bean as well.
		if(stockCount.getCountItems() != null) {
			stockCount.getCountItems().clear();				
		}

		boolean isEmptyLoc = false;
		for (StockCountItem item : items) {	

			// Every item must have an inventory location. The loop stops at the first item without
			// one, but by then the reference number, date and user, along with the items before
			// it, have already been written to the bean.
			if(item.getInventoryLocation() == null) {
				isEmptyLoc = true;
				break;
			}
			item.setStockCount(stockCount);
			stockCount.addTocountItems(item);
		}
		
		if(isEmptyLoc) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.35"));
			return false;
		}	
				
		return true;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVSCF.36"); //$NON-NLS-1$
	}

	private void doAddStockItem() {
		// The dialog adds rows through the table model directly, and it is closed canceled; the
		// rows it added are added to the form's item list after it closes.
		StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(tableModel, false);
		dialog.setSize(PosUIManager.getSize(400, 450));
		dialog.open();
		addTableRowsToItems();
		if (dialog.isCanceled()) {
			return;
		}
	}
	
	/**
	 * Rows the model shows that are not yet in the full list are appended to it. Rows already
	 * present, judged by equals, are not added again, so repeated calls do not duplicate items.
	 */
	private void addTableRowsToItems() {
		for (StockCountItem row : tableModel.getRows()) {
			if (!items.contains(row)) {
				items.add(row);
			}
		}
	}
	
	/**
	 * Follows the same flow as doAddStockItem, differing only in the flag passed to the dialog and
	 * in the dialog size.
	 */
	private void doAddMultipleStockItem() {
		StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(tableModel, true);
		dialog.setSize(PosUIManager.getSize(350, 310));
		dialog.open();
		addTableRowsToItems();
		if (dialog.isCanceled()) {
			return;
		}		
	}
	
	private void doEditStockItem() {
		try {
			// An empty table and a missing selection each get their own message before any row is
			// looked up.
			if (table.getRowCount() == 0) {
				String message = InvMessages.getString("StockCountForm.0"); //$NON-NLS-1$
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), message);
				return;
			}

			int row = table.getSelectedRow();
			if (row == -1) {
				String message = InvMessages.getString("StockCountForm.1"); //$NON-NLS-1$
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), message);
				return;
			}

			int index = table.convertRowIndexToModel(row);
			StockCountItem item = tableModel.getRow(index);
			if (item == null) {
				return;
			}
			
			// The dialog receives the selected item itself. The table is repainted only when the
			// dialog was not canceled.
			StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(item);
			dialog.setSize(PosUIManager.getSize(350, 350));
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			
			table.repaint();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
	
	/**
	 * Follows the same empty-table and selection checks as editing, and shares the no-selection
	 * message with it.
	 */
	private void doDeleteStockItem() {
		try {
			if (table.getRowCount() == 0) {
				String message = InvMessages.getString("StockCountForm.2"); //$NON-NLS-1$
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), message);
				return;
			}

			int row = table.getSelectedRow();
			if (row == -1) {
				String message = InvMessages.getString("StockCountForm.1"); //$NON-NLS-1$
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), message);
				return;
			}

			int index = table.convertRowIndexToModel(row);

			StockCountItem item = tableModel.getRow(index);

			if (item == null) {
				return;
			}

			// The row is removed through the table model and from the form's item list.
			tableModel.removeRow(item);
			// The item is also removed from the full list. Without this, the item would reappear
			// when the search is cleared and would still be saved.
			items.remove(item);
			
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
}
