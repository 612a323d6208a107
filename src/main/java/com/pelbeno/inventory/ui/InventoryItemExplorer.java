/*
 * Shows menu items as inventory rows in a paged table, narrowed by a name search, a menu group, a
 * set of vendors and an active status, with buttons to add, edit and delete items and to record
 * stock in, stock out and transfer transactions. Every filter change calls reload, which restarts
 * at row 0; loadRows reads all filter widgets and passes them to InventoryDAO.loadInventoryItems,
 * which fills the table model. loadRows then reads the paging indices back from that model to
 * update the status label and the previous and next buttons. The constructor builds every widget
 * before its first reload, because loadRows reads each filter widget and the status label.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuItemInventoryStatusDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.MultiSelectComboBox;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.inv.InventoryStockInForm;
import com.telvelix.ui.inv.InventoryTransactionEntryForm;
import com.telvelix.ui.model.MenuItemForm;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.dao.InventoryDAO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleObjectStateException;
import org.jdesktop.swingx.JXTable;

public class InventoryItemExplorer extends TransparentPanel {
	private JXTable table;
	private InventoryItemExplorerModel tableModel;

	private JComboBox<MenuGroup> groupComboBox;
	private MultiSelectComboBox<InventoryVendor> vendorComboBox;

	private JTextField searchField;

	private JButton previousButton;
	private JButton nextButton;
	private JLabel statusLabel;
	private JComboBox<String> statusComboBox;

	/**
	 * The order matters: reload reads the combo boxes and search field, so they must exist before
	 * it runs.
	 */
	public InventoryItemExplorer() {
		initComponents();
		reload();
	}

	/**
	 * Column order here fixes the model column indexes. Cost is column 2, which is the one column
	 * that setValueAt in the inner model handles.
	 */
	private void initComponents() {
		tableModel = new InventoryItemExplorerModel();
		tableModel.addColumn(POSConstants.SKU.toUpperCase(), MenuItem.PROP_SKU);
		tableModel.addColumn(POSConstants.NAME.toUpperCase(), "displayName");

		tableModel.addColumn(POSConstants.COST.toUpperCase(), MenuItem.PROP_COST, 11, BeanTableModel.DataType.MONEY);
		tableModel.addColumn(InvMessages.getString("Inventory.IE.0"), "availableUnit", 11, BeanTableModel.DataType.NUMBER);
		tableModel.addColumn(InvMessages.getString("Inventory.IE.1"), "unitOnHand", 11, BeanTableModel.DataType.NUMBER);
		tableModel.addColumn(InvMessages.getString("Inventory.IE.2"), "unit");
		tableModel.addColumn(InvMessages.getString("Inventory.IE.4"), "vendorNames");

		table = new PosTable(tableModel);

		previousButton = new JButton(InvMessages.getString("IVIE.30")); //$NON-NLS-1$
		nextButton = new JButton(InvMessages.getString("IVIE.31")); //$NON-NLS-1$

		statusLabel = new JLabel();

		// Paging buttons keep the current filters and move only the first row index. The model
		// supplies the indices, and loadRows re-runs the query from that row.
		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loadRows(tableModel.getPreviousRowIndex());
			}
		});

		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loadRows(tableModel.getNextRowIndex());
			}
		});

		// The button panel and the filter panel are built after the paging widgets because both
		// place or use previousButton, nextButton and statusLabel.
		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));
		add(createButtonPanel(), BorderLayout.SOUTH);
		add(createFilterPanel(), BorderLayout.NORTH);
		resizeColumnWidth(table);
	}

	/**
	 * Builds the search bar. Each listener here calls reload, so any change to a filter jumps back
	 * to the first page.
	 */
	private JPanel createFilterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "[][]15[][]15[][]15[]", "[]5[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A failure while loading groups or vendors is shown in an error dialog. The panel is
		// still returned, possibly with only part of its widgets.
		try {
			JLabel categoryLabel = new JLabel(InvMessages.getString("IVIE.32")); //$NON-NLS-1$

			groupComboBox = new JComboBox<>();
			// The leading null entry stands for "any group". loadRows keeps the group as null
			// unless the selection is a MenuGroup.
			groupComboBox.addItem(null);
			groupComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					reload();
				}
			});

			List<MenuGroup> groups = MenuGroupDAO.getInstance().findAll();
			for (MenuGroup group : groups) {
				groupComboBox.addItem(group);
			}

			vendorComboBox = new MultiSelectComboBox<>();
			vendorComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					reload();
				}
			});
			List<InventoryVendor> list = InventoryVendorDAO.getInstance().findAll();
			vendorComboBox.setItems(list);
			// These literal strings are compared in loadRows to choose the active filter, so they
			// must stay in step with the checks there.
			String[] statuses = new String[] { "All", "Active", "Inactive" };
			// This local label shadows the statusLabel field, which is the paging status text and
			// is placed in the button panel instead.
			JLabel statusLabel = new JLabel(InvMessages.getString("IVIE.33"));
			statusComboBox = new JComboBox<>(statuses);
			statusComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					reload();
				}

			});

			JLabel itemNameLabel = new JLabel(InvMessages.getString("IVIE.0")); //$NON-NLS-1$
			searchField = new JTextField(15);

			JButton searchBtn = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			JButton clearBtn = new JButton(InvMessages.getString("IVIE.34")); //$NON-NLS-1$

			// Resets every filter and then reloads once more, so the final query runs with all
			// filters cleared. Selection changes along the way may already trigger their own
			// reloads through the item listeners.
			clearBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchField.setText(""); //$NON-NLS-1$
					groupComboBox.setSelectedItem(null);
					vendorComboBox.setSelectedItem(null);
					vendorComboBox.unselectAllItems();
					statusComboBox.setSelectedItem(statuses[0]);
					reload();
				}
			});

			panel.add(itemNameLabel, "align label"); //$NON-NLS-1$
			panel.add(searchField);
			panel.add(categoryLabel);
			panel.add(groupComboBox);
			panel.add(new JLabel(InvMessages.getString("Inventory.IE.10")));
			panel.add(vendorComboBox);
			panel.add(statusLabel, "split 2");
			panel.add(statusComboBox);
			panel.add(searchBtn);
			panel.add(clearBtn);

			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);

			panel.setBorder(titledBorder);

			searchBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					reload();
				}
			});
			// Pressing Enter always searches, whatever the text length.
			searchField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					reload();
				}
			});
			searchField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					String itemName = searchField.getText();
					// Typing reloads only once the text has at least four characters. For example,
					// "cola" triggers a query but "col" does not. Shorter text waits for Enter or
					// the search button.
					if (StringUtils.isNotEmpty(itemName) && itemName.length() > 3) {
						reload();
					}
				}
			});
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
		return panel;
	}

	/**
	 * Any new filter state starts from the first page.
	 */
	private void reload() {
		loadRows(0);
	}

	/**
	 * firstRow is a zero-based index into the full result. It is stored in the model before the
	 * query so the DAO can load the page that starts there.
	 */
	private void loadRows(int firstRow) {
		tableModel.setCurrentRowIndex(firstRow);

		Object groupObject = groupComboBox.getSelectedItem();
		Object statusObject = statusComboBox.getSelectedItem();

		List selectedItems = vendorComboBox.getSelectedItems();

		String itemName = searchField.getText();

		MenuGroup group = null;
		Boolean active = null;
		if (groupObject instanceof MenuGroup) {
			group = (MenuGroup) groupObject;
		}

		// "All" matches neither check and leaves active as null, meaning no status filter.
		if (statusObject.equals("Active")) {
			active = true;
		}
		if (statusObject.equals("Inactive")) {
			active = false;
		}
		// The DAO fills tableModel directly and sets its row count and next index, which the lines
		// below read back.
		InventoryDAO.getInstance().loadInventoryItems(tableModel, group, itemName, selectedItems, active);

		// The label shows a one-based first row and clamps the end to the total. For example,
		// starting at 0 with a next index of 50 but only 37 matching rows, it reports rows 1 to 37
		// of 37.
		int currentRowIndex = tableModel.getCurrentRowIndex() + 1;
		int nextRowIndex = tableModel.getNextRowIndex();
		int numRows = tableModel.getNumRows();
		if (nextRowIndex > numRows) {
			nextRowIndex = numRows;
		}

		statusLabel.setText(String.format(InvMessages.getString("Inventory.IE.12"), currentRowIndex, nextRowIndex, numRows)); //$NON-NLS-1$

		previousButton.setEnabled(tableModel.hasPrevious());
		nextButton.setEnabled(tableModel.hasNext());
	}

	/**
	 * Reuses the stock explorer buttons but relabels them and wires them to this panel's own
	 * handlers. The paging controls sit on the right of the same bar.
	 */
	private JPanel createButtonPanel() {
		ExplorerButtonPanel buttonPanel = new ExplorerButtonPanel();
		JButton editBtn = buttonPanel.getEditButton();
		JButton addBtn = buttonPanel.getAddButton();
		JButton deleteBtn = buttonPanel.getDeleteButton();

		addBtn.setText(InvMessages.getString("IVIE.17")); //$NON-NLS-1$
		editBtn.setText(InvMessages.getString("IVIE.18")); //$NON-NLS-1$
		deleteBtn.setText(InvMessages.getString("IVIE.19")); //$NON-NLS-1$

		editBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editItem();
			}
		});

		addBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addItem();
			}
		});

		deleteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteItem();
			}
		});

		JPanel panel = new JPanel(new MigLayout("fillx", "[][fill]")); //$NON-NLS-1$ //$NON-NLS-2$

		TransparentPanel invButtonPanel = new TransparentPanel();
		invButtonPanel.add(addBtn);
		invButtonPanel.add(editBtn);
		invButtonPanel.add(deleteBtn);
		addTransactionButtons(invButtonPanel);

		panel.add(invButtonPanel, ""); //$NON-NLS-1$

		JPanel navPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		navPanel.add(statusLabel);
		navPanel.add(previousButton);
		navPanel.add(nextButton);
		panel.add(navPanel, "grow"); //$NON-NLS-1$
		return panel;
	}

	/**
	 * Stock in opens a dedicated form that may be prefilled from the selected row. Stock out and
	 * transfer share the generic transaction form.
	 */
	private void addTransactionButtons(JPanel buttonPanel) {
		JButton btnStockIn = new JButton(InvMessages.getString("IVIE.35")); //$NON-NLS-1$
		JButton btnStockOut = new JButton(InvMessages.getString("IVIE.36")); //$NON-NLS-1$
		JButton btnTransfer = new JButton(InvMessages.getString("IVIE.37")); //$NON-NLS-1$
		btnStockIn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showStockInDialog(InventoryTransactionType.IN);
			}
		});
		btnStockOut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTransactionDialog(InventoryTransactionType.OUT, false);
			}
		});
		btnTransfer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTransactionDialog(InventoryTransactionType.UNCHANGED, true);
			}
		});
		buttonPanel.add(btnStockIn);
		buttonPanel.add(btnStockOut);
		buttonPanel.add(btnTransfer);
	}

	/**
	 * Needs a selected row and returns false without any message otherwise. Returns true only when
	 * the dialog was confirmed, after reloading the page to show new stock figures.
	 */
	private boolean showTransactionDialog(InventoryTransactionType transactionType, boolean transfer) {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return false;
		}

		// The table may be sorted, so the view index is mapped to the model index before the item
		// is fetched.
		selectedRow = table.convertRowIndexToModel(selectedRow);
		MenuItem menuItem = tableModel.getRow(selectedRow);

		MenuItemDAO menuItemDAO = MenuItemDAO.getInstance();
		// Loads the item's associations before the form uses them.
		menuItemDAO.initialize(menuItem);

		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setTransactionType(transactionType);
		// A transfer is recorded with the UNCHANGED type and marked only by this reason text.
		if (transfer) {
			transaction.setReason("TRANSFER");
		}
		transaction.setMenuItem(menuItem);
		InventoryTransactionEntryForm editor = new InventoryTransactionEntryForm(transaction);
		BeanEditorDialog dialog = new BeanEditorDialog(editor);
		dialog.setPreferredSize(PosUIManager.getSize(500, 500));
		dialog.open();
		if (dialog.isCanceled()) {
			return false;
		}
		reload();
		return true;
	}

	/**
	 * Works with or without a selection. With no selected row the form opens with an empty
	 * transaction, and with one it is prefilled from the item.
	 */
	private boolean showStockInDialog(InventoryTransactionType transactionType) {
		int selectedRow = table.getSelectedRow();
		MenuItem menuItem = null;
		if (selectedRow >= 0) {
			selectedRow = table.convertRowIndexToModel(selectedRow);
			menuItem = tableModel.getRow(selectedRow);

			MenuItemDAO menuItemDAO = MenuItemDAO.getInstance();
			menuItemDAO.initialize(menuItem);
		}

		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setTransactionType(transactionType);
		InventoryStockInForm editor = null;
		if (menuItem == null) {
			editor = new InventoryStockInForm(transaction);
		}
		else {
			transaction.setMenuItem(menuItem);
			InventoryUnit unit = menuItem.getUnit();
			// A selected item with no unit cannot be stocked in. The user sees an error and no
			// dialog opens.
			if (unit == null) {
				POSMessageDialog.showError(this, InvMessages.getString("IVIE.38"));
				return false;
			}
			transaction.setUnit(unit.getUniqueCode());
			// Prefills a reorder of the replenish level at the current cost. For example, a level
			// of 20 at a cost of 1.5 gives a total of 30.
			Double replenishLevel = menuItem.getReplenishLevel();
			transaction.setQuantity(replenishLevel);
			Double cost = menuItem.getCost();
			transaction.setUnitCost(cost);
			transaction.setTotal(replenishLevel * cost);
			editor = new InventoryStockInForm(transaction);
		}
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
		dialog.openWithScale(830, 630);
		if (dialog.isCanceled()) {
			return false;
		}
		reload();
		return true;
	}

	/**
	 * Widths are taken by position, so the nth list entry sizes the nth table column. Only as many
	 * entries are read as the table has columns.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();

		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth((Integer) getColumnWidths().get(column));
		}
	}

	private List getColumnWidths() {
		List widths = new ArrayList();
		widths.add(100);
		widths.add(250);
		widths.add(60);// cost
		widths.add(70);// avail
		widths.add(70);// unit on hand
		widths.add(80);// unit
		widths.add(80);
		widths.add(50);
		widths.add(140);
		widths.add(70);
		widths.add(70);
		widths.add(100);
		widths.add(100);
		widths.add(200);
		return widths;
	}

	/**
	 * Edits a freshly loaded copy of the item fetched by id so the form has all its data. On save,
	 * only that model row is replaced and repainted instead of reloading the page.
	 */
	private void editItem() {
		try {
			int selectedIndex = table.getSelectedRow();
			if (selectedIndex < 0) {
				return;
			}

			selectedIndex = table.convertRowIndexToModel(selectedIndex);

			MenuItem menuItem = tableModel.getRow(selectedIndex);
			menuItem = MenuItemDAO.getInstance().getInitialized(menuItem.getId());

			MenuItemForm editor = new MenuItemForm(menuItem);

			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor, true);
			dialog.openFullScreen();

			if (!dialog.isCanceled()) {
				tableModel.setRow(selectedIndex, menuItem);
				tableModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
			}
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Sets the available units of the selected row from a prompt prefilled with the current value.
	 * A cancelled or blank prompt does nothing, a negative number is refused, and text that is not
	 * a number is reported through the NumberFormatException handler.
	 */
	private void updateAvailableUnit() {
		try {
			int row = table.getSelectedRow();
			if (row < 0) {
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVIE.7")); //$NON-NLS-1$
				return;
			}

			MenuItem menuItem = tableModel.getRow(row);
			String units = JOptionPane.showInputDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVIE.8"), menuItem.getAvailableUnit()); //$NON-NLS-1$
			if (units == null || units.equals("")) { //$NON-NLS-1$
				return;
			}

			double availableUnit = Double.parseDouble(units);
			if (availableUnit < 0.0) {
				POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVIE.10")); //$NON-NLS-1$
				return;
			}

			menuItem.setAvailableUnit(availableUnit);
			// The available units are persisted through the item's stock status record, not the
			// item itself.
			MenuItemInventoryStatusDAO.getInstance().saveOrUpdate(menuItem.getStockStatus());

			table.repaint();
			reload();
		} catch (NumberFormatException e2) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVIE.11")); //$NON-NLS-1$
		} catch (Exception e2) {
			BOMessageDialog.showError(POSUtil.getBackOfficeWindow(), POSConstants.ERROR_MESSAGE, e2);
		}
	}

	/**
	 * Opens the full item form for a new item. The result is appended to the current page only if
	 * the saved item is an inventory item, without re-running the query.
	 */
	private void addItem() {
		try {
			MenuItem menuItem = new MenuItem();

			Object selectedItem = groupComboBox.getSelectedItem();
			if (selectedItem instanceof OrderType) {
				List orderTypes = new ArrayList();
				orderTypes.add((OrderType) selectedItem);

				menuItem.setOrderTypeList(orderTypes);
			}

			MenuItemForm editor = new MenuItemForm(menuItem);

			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor, true);
			dialog.openFullScreen();
			if (dialog.isCanceled()) {
				return;
			}

			menuItem = editor.getBean();
			if (menuItem.isInventoryItem()) {
				tableModel.addRow(menuItem);
			}
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Asks for confirmation before deleting, and any answer other than yes cancels. The row is
	 * removed from the model and the page is then reloaded so paging counts stay correct.
	 */
	private void deleteItem() {
		try {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}

			selectedRow = table.convertRowIndexToModel(selectedRow);

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			MenuItem menuItem = tableModel.getRow(selectedRow);

			MenuItemDAO menuItemDAO = new MenuItemDAO();
			// The discounts collection is loaded here before its size is checked. Items that have
			// discounts go through releaseParentAndDelete, others through a plain delete.
			menuItemDAO.initialize(menuItem);
			if (menuItem.getDiscounts().size() > 0) {
				menuItemDAO.releaseParentAndDelete(menuItem);
			}
			else {
				menuItemDAO.delete(menuItem);
			}

			tableModel.removeRow(selectedRow);
			reload();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Table model whose only write path is the cost column. Edits to any other column are ignored.
	 */
	class InventoryItemExplorerModel extends BeanTableModel<MenuItem> {
		public InventoryItemExplorerModel() {
			super(MenuItem.class);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			try {
				if (column == 2) {
					// The item changed is found from the table's current selection, mapped to its
					// model index, not from the row argument.
					int selectedRow = table.getSelectedRow();
					if (selectedRow < 0) {
						return;
					}

					selectedRow = table.convertRowIndexToModel(selectedRow);

					MenuItem menuItem = tableModel.getRow(selectedRow);
					MenuItemDAO.getInstance().initialize(menuItem);

					// Cell edits arrive as strings here. An empty string leaves the cost
					// unchanged, and a value that is not a number falls to the general handler
					// below.
					String costStr = (String) value;
					if (costStr.isEmpty()) {
						return;
					}
					double cost = Double.parseDouble(costStr);
					menuItem.setCost(cost);

					// The new cost is saved immediately, with no separate save step.
					MenuItemDAO.getInstance().saveOrUpdate(menuItem);
				}
			} catch (StaleObjectStateException se) {
				POSMessageDialog.showError(InventoryItemExplorer.this, InvMessages.getString("IVIE.39"));
			} catch (Exception e) {
				POSMessageDialog.showError(InventoryItemExplorer.this, e.getMessage(), e);
			}
		}
	}
}
