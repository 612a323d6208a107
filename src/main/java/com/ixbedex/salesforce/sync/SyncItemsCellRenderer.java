/*
 * Renders cells of sync-result tables. Double values are right-aligned and rounded with
 * NumberUtil.roundToTwoDigit. For the ItemModel of SyncErrorItemsInfoDialog, each row is coloured
 * by its sync state: ticket items, gratuities and transactions without a sync error get a dark
 * green background, and those with an edited sync error get red. Every other row falls back to a
 * second, plain call to the base renderer.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.TicketItem;
import com.telvelix.util.NumberUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

public class SyncItemsCellRenderer extends CustomCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// This pass passes hasFocus as false, and its component is the one returned for the
		// coloured rows.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		// The renderer component is reused for every cell, so alignment and background are reset
		// first to keep a previous cell's settings from leaking into this one.
		setHorizontalAlignment(SwingConstants.LEADING);

		label.setBackground(table.getBackground());
		if (value instanceof Double) {
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			label.setText(String.valueOf(NumberUtil.roundToTwoDigit((((Double) value).doubleValue()))));
		}

		TableModel tableModel = table.getModel();
		if (tableModel instanceof SyncErrorItemsInfoDialog.ItemModel) {
			SyncErrorItemsInfoDialog.ItemModel itemModel = (SyncErrorItemsInfoDialog.ItemModel) tableModel;
			Object rowData = itemModel.getRowData(row);

			if (rowData instanceof TicketItem) {

				TicketItem ticketItem = (TicketItem) rowData;
				if (!ticketItem.isHasSyncError()) {
					label.setBackground(Color.GREEN.darker());
					return label;
				}

				// Reached only for items with a sync error. Errored items that are not yet edited
				// skip both colours and reach the final default rendering.
				if (ticketItem.isHasSyncError() && ticketItem.isSyncEdited()) {
					label.setBackground(Color.RED);
					return label;
				}

			}
			else if (rowData instanceof Gratuity) {

				Gratuity gratuity = (Gratuity) rowData;
				if (!gratuity.isHasSyncError()) {
					label.setBackground(Color.GREEN.darker());
					return label;
				}

				if (gratuity.isHasSyncError() && gratuity.isSyncEdited()) {
					label.setBackground(Color.RED);
					return label;
				}

			}
			else if (rowData instanceof PosTransaction) {

				PosTransaction transaction = (PosTransaction) rowData;
				if (!transaction.isHasSyncError()) {
					label.setBackground(Color.GREEN.darker());
					return label;
				}

				if (transaction.isHasSyncError() && transaction.isSyncEdited()) {
					label.setBackground(Color.RED);
					return label;
				}
			}
		}

		// Rows that match no colour rule are rendered again with the real selection and focus
		// flags.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
