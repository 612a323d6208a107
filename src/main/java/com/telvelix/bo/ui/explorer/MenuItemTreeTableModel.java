/*
 * Backs a SwingX tree table of menu items, with one MenuItem per node and fourteen columns read
 * from that item in getValueAt; variant rows take their price and a missing tax group from their
 * parent. Cost and button colour are the only editable cells, and only on rows that are not
 * variants. setValueAt writes the change to the item, saves it through MenuItemDAO and re-reads
 * the item's variant children. A stale-save error offers a reload that runs doRefresh, which
 * re-reads the selected row's item and its children. The pagination fields only hold counters that
 * a caller sets.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

import java.awt.Color;
import java.util.List;
import java.util.Objects;

import javax.swing.tree.TreePath;

import org.hibernate.StaleStateException;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.tree.TreeModelSupport;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

class MenuItemTreeTableModel extends DefaultTreeTableModel implements PaginationSupport {
	/**
	 * numRows is the total row count across pages, and currentRowIndex is the offset of the first
	 * row on the current page, as hasNext compares them.
	 */
	private int numRows;
	private int currentRowIndex;
	private int pageSize;
	private List<?> rows;
	private JXTreeTable treeTable;

	public MenuItemTreeTableModel(DefaultMutableTreeTableNode root, JXTreeTable treeTable) {
		super(root);
		// Pages hold 20 rows until setPageSize changes it.
		pageSize = 20;
		this.treeTable = treeTable;
	}

	/**
	 * The column order must match the case numbers in getValueAt and the indexes 6 and 11 tested
	 * in isCellEditable and setValueAt. The price header includes the currency symbol read when
	 * the model is built.
	 */
	private final String[] columnNames = new String[] { POSConstants.NAME, POSConstants.TRANSLATED_NAME, POSConstants.ACTIVE, Messages.getString("MenuItemExplorer.12"), Messages.getString("MenuItemExplorer.15"), Messages.getString("MenuItemExplorer.27"), POSConstants.COST, POSConstants.PRICE + " (" + CurrencyUtil.getCurrencySymbol() + ")",
			Messages.getString("MenuItemExplorer.14"), Messages.getString("MenuItemExplorer.26"), Messages.getString("MenuItemExplorer.29"), Messages.getString("MenuItemExplorer.23"), Messages.getString("MenuItemExplorer.25"), POSConstants.IMAGE };

	public Object getValueAt(Object node, int column) {
		if (node instanceof DefaultMutableTreeTableNode) {
			DefaultMutableTreeTableNode treeTableNode = (DefaultMutableTreeTableNode) node;

			// Each node's user object is cast to MenuItem, and a node without one shows empty text
			// in every column.
			MenuItem menuItem = (MenuItem) treeTableNode.getUserObject();

			if (menuItem == null)
				return "";

			switch (column) {
				case 0:
					return menuItem.getName();
				case 1:
					return menuItem.getTranslatedName();
				case 2:
					return menuItem.isVisible();
				case 3:
					return menuItem.getBarcode();
				case 4:
					return menuItem.getComboItem();
				case 5:
					return menuItem.getHasModifiers();
				case 6:
					return menuItem.getCost();
				case 7:
					// For a variant, the shown price is the parent's price plus the variant's own
					// price; for example, a parent at 5.00 and a variant at 1.50 show 6.50.
					Double price = menuItem.getPrice();
					if (menuItem.isVariant()) {
						price = menuItem.getParentMenuItem().getPrice() + menuItem.getPrice();
					}
					return price;
				case 8:
					// Items that have variants show nothing in this column or in the next one.
					if (menuItem.isHasVariant())
						return null;

					return menuItem.getAvailableUnit();
				case 9:
					if (menuItem.isHasVariant())
						return null;

					return menuItem.getUnitOnHand();
				case 10:
					TaxGroup taxGroup = menuItem.getTaxGroup();
					// A variant without its own tax group shows its parent's tax group.
					if (menuItem.isVariant() && taxGroup == null)
						return menuItem.getParentMenuItem().getTaxGroup();

					return taxGroup;
				case 11:
					return menuItem.getButtonColor();
				case 12:
					return menuItem.getTextColor();
				case 13:
					return menuItem.getImage();
			}
		}
		return null;
	}

	/**
	 * Exposes the inherited modelSupport so that outside code can fire tree change events on this
	 * model.
	 */
	public TreeModelSupport getModelSupport() {
		return modelSupport;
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
	public boolean isCellEditable(Object treeTable, int column) {
		DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) treeTable;
		// Variant rows are read-only, and the cast assumes that every node holds a MenuItem.
		if (((MenuItem) treeNode.getUserObject()).isVariant())
			return false;

		switch (column) {
			case 11:
			case 6:
				return true;
		}
		return false;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean hasNext() {
		// For example, with a page size of 20 and 45 rows, index 20 gives 40 < 45, so there is a
		// next page; index 40 gives 60 < 45, so there is none.
		return currentRowIndex + pageSize < numRows;
	}

	public boolean hasPrevious() {
		return currentRowIndex > 0;
	}

	public int getNextRowIndex() {
		// With no rows, the next index stays at 0 instead of moving forward by a page.
		if (numRows == 0) {
			return 0;
		}

		return getCurrentRowIndex() + getPageSize();
	}

	public int getPreviousRowIndex() {
		int previousRowIndex = getCurrentRowIndex() - getPageSize();

		// The result is clamped at 0; for example, index 10 with a page size of 20 gives -10,
		// which becomes 0.
		if (previousRowIndex < 0)
			previousRowIndex = 0;

		return previousRowIndex;
	}

	@Override
	public void setRows(List rows) {
		this.rows = rows;
	}

	public List getRows() {
		return rows;
	}

	@Override
	public void setValueAt(Object newPrice, Object treeTable, int column) {
		if (column != 11 && column != 6 && !(treeTable instanceof DefaultMutableTreeTableNode)) {
			super.setValueAt(newPrice, treeTable, column);
			return;
		}

		DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) treeTable;
		if (!(treeNode.getUserObject() instanceof MenuItem)) {
			super.setValueAt(newPrice, treeTable, column);
			return;
		}

		MenuItem menuItem = (MenuItem) treeNode.getUserObject();
		try {
			Integer buttonColorCode = 0;
			double price = 0;
			if (column == 11) {
				// An unchanged value (the colour as shown, empty for none) returns early, which skips
				// the database save and the child reload.
				if (newPrice.toString().equals(Objects.toString(menuItem.getButtonColor(), ""))) //$NON-NLS-1$
					return;

				// Color.decode accepts text such as #FF0000 or 0xFF0000 and throws
				// NumberFormatException for anything else, which the Throwable handler below shows
				// as an error.
				buttonColorCode = Color.decode(newPrice.toString()).getRGB();
				menuItem.setButtonColorCode(buttonColorCode);
			}
			else if (column == 6) {
				// Cost is parsed from the edited text, and a value equal to the current cost
				// returns before any save.
				price = POSUtil.parseDouble(newPrice.toString());

				if (menuItem.getCost() == price) {
					return;
				}
				menuItem.setCost(price);
			}

			// The item is saved before the node is updated, so an exception from the save leaves
			// the tree unchanged and goes to the handlers below.
			MenuItemDAO.getInstance().saveOrUpdate(menuItem);
			super.setValueAt(buttonColorCode, treeTable, column);

			// Items with variants also have their child rows loaded again from the database.
			if (menuItem.isHasVariant()) {
				reloadChildren(treeNode);
			}
		} catch (PosException x) {
			BOMessageDialog.showError(x.getMessage());
		} catch (StaleStateException x) {
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), new RefreshableView() {
				@Override
				public void refresh() {
					doRefresh();
				}
			});
		} catch (Throwable x) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
		}
	}

	public void doRefresh() {
		// Acts only on the selected row and does nothing when no row is selected.
		int selectedRow = treeTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		TreePath path = treeTable.getPathForRow(selectedRow);
		DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) path.getLastPathComponent();
		MenuItem menuItem = (MenuItem) node.getUserObject();
		// The item is fetched again by id and placed in the node through valueForPathChanged,
		// which notifies the table so that the row repaints.
		menuItem = MenuItemDAO.getInstance().getInitialized(menuItem.getId());
		valueForPathChanged(path, menuItem);
		if (menuItem.isHasVariant()) {
			reloadChildren(node);
		}
	}

	private void reloadChildren(DefaultMutableTreeTableNode treeNode) {
		// Each child node's item is replaced with a copy loaded by id, and it is set through the
		// model so the table shows the new values.
		int childCount = getChildCount(treeNode);
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeTableNode child = (DefaultMutableTreeTableNode) treeNode.getChildAt(i);
			MenuItem childItem = (MenuItem) child.getUserObject();
			childItem = MenuItemDAO.getInstance().getInitialized(childItem.getId());
			setUserObject(child, childItem);
		}
	}
}
