/*
 * Shows a paged table of menu items loaded by MenuItemDAO's reorder queries, filtered by a name
 * search and a menu group, and turns the chosen rows into a purchase order. itemModel holds both
 * the current page and the paging state (current row index, total row count), and reloadItems is
 * the single place that refreshes the page, the status text and the previous/next buttons. The
 * filter, search and paging controls all change that state and then call reloadItems. The order
 * button builds a PurchaseOrder from the selected rows, or from every row on the page when none is
 * selected. It then opens it in an editor dialog, offers to print it, reloads from the first row
 * and opens the purchase order explorer.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.action.PurchaseOrderExplorerAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;

import org.jdesktop.swingx.JXTable;

public class ShoppingListExplorer extends TransparentPanel {

	private JXTable table;

	/**
	 * Shared by the table, the paging buttons and reloadItems; it holds only the rows of the
	 * current page plus the indexes used for paging.
	 */
	private BeanTableModel<MenuItem> itemModel = new BeanTableModel<MenuItem>(MenuItem.class);

	/**
	 * Its first entry is a plain label string, not a MenuGroup; reloadItems treats any selection
	 * that is not a MenuGroup as no group filter.
	 */
	private JComboBox groupFilter;

	private JTextField searchField;

	private JLabel statusLabel;

	private JButton previousButton;

	private JButton nextButton;

	public ShoppingListExplorer() {
		// Each column is bound to a MenuItem bean property by name, and the order of these calls
		// sets the column order shown.
		itemModel.addColumn(POSConstants.SKU.toUpperCase(), "sku");
		itemModel.addColumn(InvMessages.getString("InventorySLE.0"), "displayName");//$NON-NLS-1$
		itemModel.addColumn(InvMessages.getString("InventorySLE.1") + " (" + CurrencyUtil.getCurrencySymbol() + ")", "cost");//$NON-NLS-1$ //$NON-NLS-2$
		itemModel.addColumn(InvMessages.getString("InventorySLE.3"), "availableUnit");//$NON-NLS-1$ //$NON-NLS-2$
		itemModel.addColumn(InvMessages.getString("InventorySLE.5"), "unitOnHand");//$NON-NLS-1$ //$NON-NLS-2$
		itemModel.addColumn(InvMessages.getString("ShoppingListExplorer.2"), MenuItem.PROP_UNIT_NAME);//$NON-NLS-1$ //$NON-NLS-2$
		itemModel.addColumn(InvMessages.getString("InventorySLE.6"), "reorderLevel");//$NON-NLS-1$ //$NON-NLS-2$
		itemModel.addColumn(InvMessages.getString("ShoppingListExplorer.4"), "replenishLevel");//$NON-NLS-1$ //$NON-NLS-2$
		// The table's view order may differ from the model's, so createPurchaseOrder converts
		// selected view rows to model indexes before reading rows.
		table = new PosTable(itemModel);

		setLayout(new BorderLayout(5, 5));
		previousButton = new JButton(InvMessages.getString("IVIE.30")); //$NON-NLS-1$
		nextButton = new JButton(InvMessages.getString("IVIE.31")); //$NON-NLS-1$
		statusLabel = new JLabel();

		// createFilterPanel creates searchField and groupFilter, which reloadItems reads, so it
		// must run before the first reloadItems call below.
		JPanel filterPanel = createFilterPanel();
		add(filterPanel, BorderLayout.NORTH);

		add(new JScrollPane(table));

		JPanel bottomPanel = new JPanel(new MigLayout("center"));

		PosButton orderButton = new PosButton(InvMessages.getString("IVSLE.0")); //$NON-NLS-1$
		add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(orderButton);
		bottomPanel.add(previousButton);
		bottomPanel.add(statusLabel);
		bottomPanel.add(nextButton);

		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves the model's start index to what getPreviousRowIndex returns; reloadItems
				// then fetches that page and re-enables or disables both buttons.
				itemModel.setCurrentRowIndex(itemModel.getPreviousRowIndex());
				reloadItems();
			}
		});

		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				itemModel.setCurrentRowIndex(itemModel.getNextRowIndex());
				reloadItems();
			}
		});

		orderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createPurchaseOrder();
			}
		});

		// The initial load comes last because reloadItems writes to statusLabel and both paging
		// buttons, which must already exist.
		reloadItems();

	}

	private void createPurchaseOrder() {
		try {
			List<MenuItem> selectedItems = new ArrayList<>();
			// Selected view rows are rewritten in place as model indexes, so the array can be used
			// with itemModel.getRow directly.
			int[] rowIndices = table.getSelectedRows();
			for (int i = 0; i < rowIndices.length; i++) {
				rowIndices[i] = table.convertRowIndexToModel(rowIndices[i]);
			}
			PurchaseOrder order = new PurchaseOrder();

			// With no selection, every listed item goes into the order
			if (rowIndices.length == 0) {
				if (itemModel.getRowCount() > 0) {
					selectedItems.addAll(itemModel.getRows());
				}
			}
			else {
				for (int i = 0; i < rowIndices.length; i++) {
					MenuItem inventoryItem = itemModel.getRow(rowIndices[i]);
					selectedItems.add(inventoryItem);
				}
				order.calculatePrice();
			}

			// Reached when nothing is selected and the current page has no rows; no order or
			// dialog is created.
			if (selectedItems.isEmpty()) {
				return;
			}
			for (MenuItem item : selectedItems) {
				PurchaseOrderItem orderItem = new PurchaseOrderItem();
				orderItem.setSku(item.getSku());
				orderItem.setMenuItemId(item.getId());
				orderItem.setName(item.getDisplayName());
				orderItem.setUnitPrice(item.getCost());
				MenuGroup menuGroup = item.getParent();
				if (menuGroup != null) {
					orderItem.setGroupName(menuGroup.getName());
					// A group without a parent leaves the category name unset.
					if (menuGroup.getParent() != null) {
						orderItem.setCategoryName(menuGroup.getParent().getName());
					}
				}
				// Orders the item's replenish level, falling back to 1 when that level is exactly
				// 0.0; for example, a level of 12 orders 12 units and a level of 0 orders 1.
				orderItem.setItemQuantity(item.getReplenishLevel() == 0.0 ? 1 : item.getReplenishLevel());
				InventoryUnit purchaseUnit = item.getUnit();
				if (purchaseUnit != null) {
					orderItem.setItemUnitName(purchaseUnit.getCode());
				}
				// Each line computes its own price before being attached; the order total is
				// computed once after all lines are added, so it includes every line.
				orderItem.calculatePrice();
				orderItem.setPurchaseOrder(order);
				order.addToorderItems(orderItem);
			}
			order.calculatePrice();
			PurchaseOrderForm form = new PurchaseOrderForm(order);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			dialog.openWithScale(1024, 630);
			// A cancelled dialog returns before any print prompt, reload or explorer action.
			if (dialog.isCanceled()) {
				return;
			}
			// The edited bean from the form supplies the order id used in the message, the print
			// name and the printed report.
			PurchaseOrder savedOrder = form.getBean();
			boolean print = POSMessageDialog.showMessageAndPromtToPrint(POSUtil.getBackOfficeWindow(), InvMessages.getString("ShoppingListExplorer.7") + savedOrder.getOrderId() + InvMessages.getString("ShoppingListExplorer.8"));
			if (print) {
				JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderPrint(savedOrder);
				jasperPrint.setName("PURCHASE_ORDER_" + savedOrder.getOrderId());
				// The print goes to the receipt printer configured in DataProvider's printers.
				jasperPrint.setProperty("printerName", DataProvider.get().getPrinters().getReceiptPrinter());
				ReceiptPrintService.printQuitely(jasperPrint);
			}
			// Returns to the first row and reloads, then opens the purchase order explorer through
			// its action with no event.
			itemModel.setCurrentRowIndex(0);
			reloadItems();
			PurchaseOrderExplorerAction orderAction = new PurchaseOrderExplorerAction();
			orderAction.actionPerformed(null);

		} catch (Exception e) {
			// Any failure while building, editing or printing the order ends here in an error
			// dialog.
			BOMessageDialog.showError(e);
		}
	}

	/**
	 * The group list is read once here, so groups added later appear only when a new explorer
	 * panel is built.
	 */
	private JPanel createFilterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", "[][]15[][]15[][]15[]", "[]5[]")); //$NON-NLS-1$ //$NON-NLS-2$

		JLabel nameLabel = new JLabel(InvMessages.getString("IVITB.0")); //$NON-NLS-1$
		JLabel categoryLabel = new JLabel(InvMessages.getString("IVUB.2")); //$NON-NLS-1$
		groupFilter = new JComboBox();
		groupFilter.addItem(InvMessages.getString("IVCRV.21")); //$NON-NLS-1$
		List<MenuGroup> menuGroups = MenuGroupDAO.getInstance().findAll();
		for (MenuGroup category : menuGroups) {
			groupFilter.addItem(category);
		}
		searchField = new JTextField(15);

		try {
			JButton searchButton = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			panel.add(nameLabel, "align label"); //$NON-NLS-1$
			panel.add(searchField);
			panel.add(categoryLabel);
			panel.add(groupFilter);
			panel.add(searchButton);

			TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), InvMessages.getString("IVIS.22")); //$NON-NLS-1$
			titledBorder.setTitleJustification(TitledBorder.LEFT);
			panel.setBorder(titledBorder);

			searchButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A new search starts from the first row again, so a smaller result set is not
					// read from a start index past its end.
					itemModel.setCurrentRowIndex(0);
					reloadItems();
				}
			});

			searchField.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					itemModel.setCurrentRowIndex(0);
					reloadItems();
				}
			});
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}

		return panel;
	}

	/**
	 * Rebuilds the current page from the filter fields: it sets the total count first, loads the
	 * rows, then updates the status text and paging buttons. For example, with a current index of
	 * 0, getNextRowIndex returning 10 and 7 matching rows, the label gets 1, 7 and 7, because the
	 * end value is clamped to the total.
	 */
	private void reloadItems() {
		String searchKey = searchField.getText();
		MenuGroup category = null;
		Object selectedItem = groupFilter.getSelectedItem();
		if (selectedItem instanceof MenuGroup) {
			category = (MenuGroup) selectedItem;
		}
		// The total is set before loading so that the load, the status text and the
		// hasPrevious/hasNext checks below use the count for the current filters.
		itemModel.setNumRows(MenuItemDAO.getInstance().rowReOrderedItemCount(category, searchKey, false, false));

		MenuItemDAO.getInstance().loadReorderedMenuItems(itemModel, category, searchKey, false, false);
		// One-based number of the first row on the page, from the zero-based current index.
		int currentPage = itemModel.getCurrentRowIndex() + 1;
		int nextPage = itemModel.getNextRowIndex();
		int numRows = itemModel.getNumRows();

		if (nextPage > numRows) {
			nextPage = numRows;
		}

		statusLabel.setText(String.format(InvMessages.getString("ShoppingListExplorer.10"), currentPage, nextPage, numRows)); //$NON-NLS-1$

		// Paging buttons follow the model, so they are disabled where no previous or next page
		// exists.
		previousButton.setEnabled(itemModel.hasPrevious());
		nextButton.setEnabled(itemModel.hasNext());
	}
}
