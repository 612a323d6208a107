/*
 * Lists a menu item's revenue splits in a single-selection table. The constructor stores the item,
 * builds the table around a paginated model, then copies the item's split list into that model.
 * Each row shows the split's id, name, type, sub type and formatted amount.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.model.RevenueSplit;
import com.telvelix.util.NumberUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class RevenueSplitExplorer extends TransparentPanel {

	private RevenueSplitExplorerTableModel revenueTableModel;
	private JTable tableRevenue;
	private MenuItem menuItem;

	public RevenueSplitExplorer(MenuItem menuItem) {
		this.menuItem = menuItem;
		initComponents();
		initData();
	}

	private void initComponents() {
		setLayout(new BorderLayout(10, 10));

		JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
		centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		revenueTableModel = new RevenueSplitExplorerTableModel();
		tableRevenue = new JTable();
		tableRevenue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableRevenue.setModel(revenueTableModel);
		tableRevenue.setRowHeight(PosUIManager.getSize(60));
		tableRevenue.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableRevenue.setDefaultRenderer(Object.class, new PosTableRenderer());
		tableRevenue.setGridColor(Color.LIGHT_GRAY);

		PosScrollPane scrollPane = new PosScrollPane(tableRevenue);
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		// Column 4 holds the amount, which the model has already formatted as text, so it gets its
		// own right-aligned renderer in place of the default renderer set above.
		tableRevenue.getColumnModel().getColumn(4).setCellRenderer(rightRenderer);

		add(centerPanel, BorderLayout.CENTER);
	}

	private void initData() {
		// The splits are read once from the item given to the constructor, so the table shows the
		// item's state at construction only.
		List<RevenueSplit> splitItem = menuItem.getRevenueSplitItems();

		// An empty split list leaves the model's rows as they were at construction instead of
		// handing the list over.
		if (!splitItem.isEmpty()) {
			revenueTableModel.setRows(splitItem);
		}
	}

	/**
	 * Rows are the item's RevenueSplit objects.
	 */
	private class RevenueSplitExplorerTableModel extends PaginatedTableModel<RevenueSplit> {

		public RevenueSplitExplorerTableModel() {
			super(new String[] { Messages.getString("RevenueSplitExplorer.0"), Messages.getString("RevenueSplitExplorer.1"),
					Messages.getString("RevenueSplitExplorer.2"), Messages.getString("RevenueSplitExplorer.3"), Messages.getString("RevenueSplitExplorer.4") });
		}

		/**
		 * Maps a column index to one property of the split at that row; any index outside 0 to 4
		 * yields null.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			RevenueSplit revenueSplit = rows.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return revenueSplit.getId();

				case 1:
					return revenueSplit.getName();

				case 2:
					return revenueSplit.getType();

				case 3:
					return revenueSplit.getSubType();

				case 4:
					// The amount is returned as a formatted string rather than a number, so the
					// cell shows the NumberUtil amount format.
					return NumberUtil.formatAmount(revenueSplit.getAmount());

				default:
					break;
			}
			return null;
		}
	}
}
