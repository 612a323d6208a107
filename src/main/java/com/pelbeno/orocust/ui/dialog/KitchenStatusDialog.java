/*
 * Shows the items of one ticket, colored by kitchen state, under a header with a running timer,
 * and lets the user bump the whole ticket to a ready state. The constructor builds the header,
 * which creates the timer, then the table, which creates the table model, and only then loads the
 * rows, because loading needs that model. Each reload fetches the full ticket from the database,
 * rebuilds the shared row map and hands its values to the model. The timer runs from construction
 * until the main panel leaves the visible hierarchy, stopTimer is called, or the ticket is bumped.
 * The cell renderer also recolors the header from the timer's current colors on every paint.
 */
package com.pelbeno.orocust.ui.dialog;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.model.ITicketItem;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TimerWatch;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.kitchendisplay.KitchenTicketStatusSelector;
import com.telvelix.ui.ticket.TicketItemRowCreator;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class KitchenStatusDialog extends POSDialog {
	Ticket ticket;
	JLabel ticketLabel = new JLabel();
	/**
	 * A LinkedHashMap keeps rows in the order the row creator inserts them, which is the order the
	 * table shows. The same map instance is passed to calculateTicketRows on every reload.
	 */
	protected final HashMap<String, ITicketItem> tableRows = new LinkedHashMap<String, ITicketItem>();
	KitchenTicketItemTableModel ticketItemModel;
	JTable ticketItemTable;
	KitchenTicketStatusSelector statusSelector;

	private TimerWatch timerWatch;
	private JScrollPane tableScrollPane;
	private JPanel headerPanel;
	private JLabel ticketIdLabel;
	private JLabel tableNumberLabel;
	private JLabel ownerLabel;
	private JPanel mainPanel;

	public KitchenStatusDialog(Ticket ticket) {
		setLayout(new BorderLayout());

		this.ticket = ticket;

		// The main panel must exist before createHeader, createTicketTable and createButtons run,
		// since each adds its part into it.
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(1, 1));
		mainPanel.setBorder(new EmptyBorder(5, 10, 10, 10));

		TitlePanel panel = new TitlePanel();
		panel.setTitle(OroCustMessages.getString("KitchenStatusDialog.0")); //$NON-NLS-1$
		add(panel, BorderLayout.NORTH);

		setTitle(OroCustMessages.getString("KitchenStatusDialog.1")); //$NON-NLS-1$

		createHeader(ticket);
		createTicketTable(ticket);
		// This must follow createTicketTable, because it writes into ticketItemModel. It also
		// replaces the constructor's ticket with the fully loaded copy.
		reloadTicketItems();

		createButtons();

		statusSelector = new KitchenTicketStatusSelector((Frame) SwingUtilities.getWindowAncestor(this));
		statusSelector.pack();

		// The timer is created in createHeader, so it can only be started after that call.
		timerWatch.start();
		mainPanel.addAncestorListener(new AncestorListener() {

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				// This fires when the panel or one of its ancestors is removed or made invisible,
				// so the timer does not keep ticking after the dialog goes away.
				timerWatch.stop();
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorAdded(AncestorEvent event) {
			}
		});
		add(mainPanel, BorderLayout.CENTER);
	}

	public void stopTimer() {
		timerWatch.stop();
	}

	private void reloadTicketItems() {
		// Reloading by id makes the rows show the stored kitchen status, including the status just
		// saved by updateKitchenStatus.
		ticket = TicketDAO.getInstance().loadFullTicket(ticket.getId());
		TicketItemRowCreator.calculateTicketRows(ticket, tableRows, true, true, false);

		// The model takes a plain list, so the map values are copied in map order.
		List list = new ArrayList();
		for (ITicketItem item : tableRows.values()) {
			list.add(item);
		}

		ticketItemModel.setItems(list);

	}

	private void createHeader(Ticket ticket) {
		ticketIdLabel = new JLabel(OroCustMessages.getString("KitchenStatusDialog.2") + ticket.getId()); //$NON-NLS-1$

		Terminal terminal = Application.getInstance().getTerminal();
		tableNumberLabel = new JLabel();
		// If the terminal is set not to show table numbers, the table names are shown. Otherwise
		// numbers are shown only when the list is non-empty, and the label stays blank if it is
		// empty. For example, numbers [4, 7] print as "[4, 7]", and the brackets are stripped to
		// give "4, 7".
		if (!terminal.isShowTableNumber()) {
			tableNumberLabel.setText(OroCustMessages.getString("KitchenStatusDialog.3") + ticket.getTableNames()); //$NON-NLS-1$
		}
		else if (ticket.getTableNumbers() != null && ticket.getTableNumbers().size() > 0) {
			String lst = ticket.getTableNumbers().toString().replace("[", "").replace("]", "");
			tableNumberLabel.setText(OroCustMessages.getString("KitchenStatusDialog.3") + lst); //$NON-NLS-1$
		}

		ownerLabel = new JLabel();
		if (ticket.getOwner() != null) {
			ownerLabel.setText(OroCustMessages.getString("KitchenStatusDialog.5") + ticket.getOwner()); //$NON-NLS-1$
		}

		Font font = new Font("Verdana", Font.BOLD, 13); //$NON-NLS-1$
		ticketIdLabel.setFont(font);
		tableNumberLabel.setFont(font);
		ownerLabel.setFont(font);

		// The timer counts from the ticket's creation date. Its backColor and textColor fields are
		// what updateHeaderColors copies onto the header.
		timerWatch = new TimerWatch(ticket.getCreateDate());
		timerWatch.setPreferredSize(new Dimension(100, 30));

		// Row one holds the ticket id with the timer on the right. Row two holds the table label,
		// which grows, with the owner on the right.
		headerPanel = new JPanel(new MigLayout("fill", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$
		headerPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

		headerPanel.add(ticketIdLabel, "split 2"); //$NON-NLS-1$
		headerPanel.add(timerWatch, "right,wrap, span"); //$NON-NLS-1$
		headerPanel.add(tableNumberLabel, "split 2, grow"); //$NON-NLS-1$
		headerPanel.add(ownerLabel, "right,span"); //$NON-NLS-1$

		mainPanel.add(headerPanel, BorderLayout.NORTH);
	}

	private void createTicketTable(Ticket ticket) {
		ticketItemTable = new JTable();
		ticketItemModel = new KitchenTicketItemTableModel();
		ticketItemTable.setModel(ticketItemModel);
		ticketItemTable.setRowSelectionAllowed(false);
		ticketItemTable.setCellSelectionEnabled(false);
		ticketItemTable.setRowHeight(30);

		// The renderer checks colors in a fixed order. An item marked both to print and as printed
		// to the kitchen is yellow even if it is a beverage or bumped. Otherwise beverages and
		// BUMP items are green, VOID items are purple, and the rest are white. Rows that are not
		// TicketItem instances keep the default colors.
		ticketItemTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				ITicketItem ticketItem = KitchenStatusDialog.this.ticketItemModel.getRowData(row);

				TicketItem item = null;

				if (ticketItem instanceof TicketItem) {
					item = (TicketItem) ticketItem;
				}
				else {
					return component;
				}

				if (item != null) {
					if (item.isShouldPrintToKitchen() && item.isPrintedToKitchen()) {
						component.setBackground(Color.yellow);
					}
					else if (item.isBeverage() || item.getKitchenStatusValue() == KitchenStatus.BUMP) {
						component.setBackground(Color.green);
					}
					else if (item.getKitchenStatusValue() == KitchenStatus.VOID) {
						component.setBackground(new Color(128, 0, 128));
					}
					else {
						component.setBackground(Color.white);
					}
				}

				// Running this on every cell render keeps the header in step with the timer's
				// colors whenever the table repaints.
				updateHeaderColors();

				return component;
			}
		});

		configureColumns();

		tableScrollPane = new JScrollPane(ticketItemTable);
		mainPanel.add(tableScrollPane);
	}

	private void updateHeaderColors() {
		headerPanel.setBackground(timerWatch.backColor);
		ticketIdLabel.setForeground(timerWatch.textColor);
		tableNumberLabel.setForeground(timerWatch.textColor);
		ownerLabel.setForeground(timerWatch.textColor);
	}

	private void createButtons() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 5));

		PosButton bumpButton = new PosButton(POSConstants.BUMP);
		bumpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Bump applies the same status string to every item and to the ticket itself.
				updateKitchenStatus("Ready");
			}
		});
		bumpButton.setPreferredSize(PosUIManager.getSize(100, 40));

		PosButton cancelButton = new PosButton(POSConstants.CANCEL_BUTTON_TEXT);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setCanceled(true);
				dispose();
			}
		});
		cancelButton.setPreferredSize(PosUIManager.getSize(100, 40));

		buttonPanel.add(bumpButton);
		buttonPanel.add(cancelButton);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

	private void configureColumns() {
		// Columns 1 and 2 are pinned to fixed widths, so under auto-resize only column 0, the item
		// name, absorbs the remaining width.
		ticketItemTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		setColumnWidth(1, PosUIManager.getSize(60));
		setColumnWidth(2, PosUIManager.getSize(100));
	}

	/**
	 * Setting the preferred, min and max width to the same value freezes the column. The index
	 * must exist in the column model, which has three columns here.
	 */
	private void setColumnWidth(int columnIndex, int width) {
		TableColumn column = ticketItemTable.getColumnModel().getColumn(columnIndex);

		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	/**
	 * The timer is stopped first, so the elapsed time freezes at the moment of the bump, and it
	 * stays stopped even if the save fails. Each status is set and saved, then the ticket is
	 * reloaded so the rows reflect what was stored. Any exception is shown in an error dialog
	 * instead of propagating.
	 */
	private void updateKitchenStatus(String status) {
		try {
			stopTimer();

			// These are the items of the ticket loaded by the last reload.
			for (TicketItem ticketItem : ticket.getTicketItems()) {
				ticketItem.setKitchenStatus(status);
			}
			ticket.setStatus(status);

			TicketDAO.getInstance().saveOrUpdate(ticket);
			reloadTicketItems();

			ticketItemModel.fireTableDataChanged();

			revalidate();
			repaint();
		}
		catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}
	}

	/**
	 * The model has three columns: item name, quantity display, and kitchen status, which has an
	 * empty header.
	 */
	class KitchenTicketItemTableModel extends ListTableModel<ITicketItem> {

		KitchenTicketItemTableModel() {
			super(new String[] { OroCustMessages.getString("KitchenTicketView.13"), OroCustMessages.getString("KitchenTicketView.14"), "" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		}

		KitchenTicketItemTableModel(List<ITicketItem> rows) {
			super(new String[] { OroCustMessages.getString("KitchenTicketView.13"), OroCustMessages.getString("KitchenTicketView.14"), "" }, rows); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		}

		/**
		 * This takes a raw List because reloadTicketItems builds one from the map values.
		 */
		public void setItems(List rows) {
			setRows(rows);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the status column reports itself as editable. The name and quantity columns are
			// read-only.
			if (column == 2) {
				return true;
			}

			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ITicketItem ticketItem = getRowData(rowIndex);

			if (ticketItem instanceof TicketItem) {
				ticketItem = (TicketItem) ticketItem;
			}

			switch (columnIndex) {
				case 0:
					return ticketItem.getNameDisplay();

				case 1:
					return ticketItem.getItemQuantityDisplay();

				case 2:
					return ticketItem.getKitchenStatusValue();

				default:
					return ticketItem;
			}
		}

	}
}
