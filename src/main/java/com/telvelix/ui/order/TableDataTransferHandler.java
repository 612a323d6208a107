/*
 * Handles drag and drop of single rows between tables backed by CourseOrganizeTableModel.
 * createTransferable remembers the table a drag starts from and hands over only the selected row
 * index. importData, on the table dropped on, reads that index back, and moveRow deletes the item
 * from the source model and inserts it into the target model. Only moves are offered.
 */
package com.telvelix.ui.order;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import com.telvelix.model.ITicketItem;

/**
 * Moves a ticket item row from one course table to another (or within one) by drag and drop.
 */
public class TableDataTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;

	private static final DataFlavor ROW_FLAVOR = new DataFlavor(Integer.class, "row"); //$NON-NLS-1$

	/**
	 * Set when a drag starts and read at the drop, so one handler instance must serve both tables
	 * or canImport refuses the drop.
	 */
	private JTable sourceTable;

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		sourceTable = (JTable) c;
		int row = sourceTable.getSelectedRow();
		// With no row selected there is nothing to drag.
		if (row < 0) {
			return null;
		}
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { ROW_FLAVOR };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return ROW_FLAVOR.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				// Only the row index travels, not the item; the item is looked up in the source
				// model at the drop.
				return row;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDrop() && sourceTable != null && support.isDataFlavorSupported(ROW_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			int sourceRow = (Integer) support.getTransferable().getTransferData(ROW_FLAVOR);
			JTable targetTable = (JTable) support.getComponent();
			// The drop row is the index the dragged row is to be inserted before.
			int targetRow = ((JTable.DropLocation) support.getDropLocation()).getRow();
			return moveRow(sourceTable, sourceRow, targetTable, targetRow);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Takes the row out of the source table and puts it into the target table at the row (its end
	 * when the row is -1 or past it).
	 */
	public static boolean moveRow(JTable sourceTable, int sourceRow, JTable targetTable, int targetRow) {
		CourseOrganizeTableModel sourceModel = (CourseOrganizeTableModel) sourceTable.getModel();
		CourseOrganizeTableModel targetModel = (CourseOrganizeTableModel) targetTable.getModel();
		ITicketItem item = (ITicketItem) sourceModel.delete(sourceRow);
		if (item == null) {
			return false;
		}
		// Within one table, the delete shifted later rows up by one: dropping row 1 at index 4
		// inserts at 3, still before the same item it was dropped above.
		if (sourceModel == targetModel && targetRow > sourceRow) {
			targetRow--;
		}
		// A negative or too large index puts the item at the end.
		if (targetRow < 0 || targetRow > targetModel.getRowCount()) {
			targetRow = targetModel.getRowCount();
		}
		targetModel.insertRow(targetRow, item);
		return true;
	}
}
