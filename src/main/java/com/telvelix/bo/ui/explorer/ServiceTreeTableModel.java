/*
 * Serves a JXTreeTable whose nodes carry MenuItem user objects, with six columns: name, barcode,
 * service type, payment type, an active flag and price. Only the price cell of an item that is not
 * a variant can be edited. A valid edit is saved through MenuItemDAO at once. The model also keeps
 * paging state for PaginationSupport: the total row count, the index of the page's first row and a
 * page size of 20. setRows only stores the list; it does not change the tree's nodes.
 */
package com.telvelix.bo.ui.explorer;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;

/**
 * One page of service items as a tree: each service with its variants under it. Columns: name,
 * barcode, service type, payment type, active and price; the price of a service (not a variant)
 * is edited in place and stored at once.
 */
public class ServiceTreeTableModel extends DefaultTreeTableModel implements PaginationSupport {
	private final String[] columnNames = { POSConstants.NAME, Messages.getString("MenuItemForm.lblBarcode.text"), Messages.getString("Service.Type"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("Service.PaymentType"), POSConstants.ACTIVE, POSConstants.PRICE + " (" + CurrencyUtil.getCurrencySymbol() + ")" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final JXTreeTable treeTable;
	private int numRows;
	private int currentRowIndex;
	private int pageSize = 20;
	private List<MenuItem> rows = new ArrayList<>();

	public ServiceTreeTableModel(DefaultMutableTreeTableNode root, JXTreeTable treeTable) {
		super(root);
		this.treeTable = treeTable;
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
	public Class<?> getColumnClass(int column) {
		// Column 5 is the price; reporting it as Double lets the table use its number renderer and
		// editor.
		return column == 5 ? Double.class : Object.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// Nodes without a MenuItem, such as the root, show empty cells.
		if (!(node instanceof DefaultMutableTreeTableNode) || !(((DefaultMutableTreeTableNode) node).getUserObject() instanceof MenuItem)) {
			return null;
		}
		MenuItem menuItem = (MenuItem) ((DefaultMutableTreeTableNode) node).getUserObject();
		switch (column) {
			case 0:
				return menuItem.getName();
			case 1:
				return menuItem.getBarcode();
			case 2:
				return menuItem.getServiceType();
			case 3:
				return menuItem.getPaymentType();
			case 4:
				// A null visible flag counts as active; only an explicit false shows as inactive.
				return !Boolean.FALSE.equals(menuItem.isVisible());
			// Column 5, and any index past it, gives the price.
			default:
				return menuItem.getPrice();
		}
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return column == 5 && node instanceof DefaultMutableTreeTableNode && ((DefaultMutableTreeTableNode) node).getUserObject() instanceof MenuItem
				&& !((MenuItem) ((DefaultMutableTreeTableNode) node).getUserObject()).isVariant();
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// The editability check is repeated here because setValueAt can be called directly; a null
		// value is ignored.
		if (!isCellEditable(node, column) || value == null) {
			return;
		}
		MenuItem menuItem = (MenuItem) ((DefaultMutableTreeTableNode) node).getUserObject();
		// The value is parsed from its text form; a negative price is refused with an error and
		// the item is left unchanged.
		double price = POSUtil.parseDouble(value.toString());
		if (price < 0) {
			POSMessageDialog.showError(treeTable, Messages.getString("MenuItemForm.12")); //$NON-NLS-1$
			return;
		}
		menuItem.setPrice(price);
		// Each accepted edit is one saveOrUpdate call, so the price is stored as soon as the cell
		// is committed.
		MenuItemDAO.getInstance().saveOrUpdate(menuItem);
	}

	@Override
	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		// A negative index is stored as 0; for example, -5 becomes 0.
		this.currentRowIndex = Math.max(0, currentRowIndex);
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public int getNumRows() {
		return numRows;
	}

	@Override
	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setRows(List rows) {
		// A null list is replaced by an empty one, so getRows never returns null.
		this.rows = rows == null ? new ArrayList<>() : rows;
	}

	public List<MenuItem> getRows() {
		return rows;
	}

	public boolean hasNext() {
		// With pageSize 20 and numRows 45, index 20 gives 40 < 45, so there is another page; index
		// 40 gives 60 < 45, which is false.
		return currentRowIndex + pageSize < numRows;
	}

	public boolean hasPrevious() {
		return currentRowIndex > 0;
	}

	public int getNextRowIndex() {
		// On the last page the index stays where it is instead of running past numRows.
		return hasNext() ? currentRowIndex + pageSize : currentRowIndex;
	}

	public int getPreviousRowIndex() {
		// From index 10 the result is max(0, -10) = 0, so going back never goes below the first
		// row.
		return Math.max(0, currentRowIndex - pageSize);
	}
}
