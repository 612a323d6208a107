/*
 * A back-office panel that lists custom payment transactions in a paged table and lets the user
 * confirm or void the selected one. The constructor builds the widgets and then loads the first
 * page. Search text, filter text, the Go and Clear buttons all go through refreshTable, which
 * resets to row 0 and calls loadTransactions. That method fills the shared BeanTableModel through
 * the DAO and updates the paging label and buttons. A single click enables Confirm and Void only
 * for unconfirmed rows; confirming saves a flag and logs an action history, while voiding moves
 * the amount back onto its ticket inside one Hibernate transaction.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.actions.CopyToClipboardAction;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.main.Application;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.CustomPaymentTransactionDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.dialog.NotesDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Registers itself as the table's click listener, so row clicks arrive through singleClick and
 * doubleClick below.
 */
public class CustomTransactionExplorer extends TransparentPanel implements PosTable.PosTableClickListener {

	/**
	 * Both pickers start with the current month's bounds, but createDatePanel sets them to null,
	 * so the first load has no date limit.
	 */
	private JXDatePicker startDatePicker;
	private JXDatePicker endDatePicker;
	private JButton searchButton = new JButton(POSConstants.GO);
	private PosTable table;
	/**
	 * Holds the loaded rows and also the paging state (current row index, next row index, total
	 * rows) that loadTransactions and the paging buttons read.
	 */
	private BeanTableModel<CustomPaymentTransaction> tableModel;
	private JButton confirmButton;
	private JButton voidButton;
	private FixedLengthTextField searchField;
	private FixedLengthTextField filterField;
	private JButton previousButton;
	private JButton nextButton;
	private JLabel pageInfoLabel;

	/**
	 * The pickers must exist before initComponents, because createDatePanel adds them and clears
	 * their dates. refreshTable runs last because it reads the search fields and paging controls
	 * built there.
	 */
	public CustomTransactionExplorer() {

		startDatePicker = UiUtil.getCurrentMonthStart();
		endDatePicker = UiUtil.getCurrentMonthEnd();
		initComponents();
		refreshTable();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// The order of these seven columns fixes the indexes 0 to 6 used in initColumnWidths, so
		// adding or reordering a column means updating those widths too.
		tableModel = new BeanTableModel<>(CustomPaymentTransaction.class);
		tableModel.addColumn(Messages.getString("CustomTransactionExplorer.0"), CustomPaymentTransaction.PROP_ID); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("CustomTransactionExplorer.6"), "transactionEntityNo"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("CustomTransactionExplorer.1"), "TransactionTimeWithoutSec"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(POSConstants.CUSTOMER, "customerName");
		tableModel.addColumn(POSConstants.NOTES, "customPaymentRefDisplay");
		tableModel.addColumn(POSConstants.TOTAL, CustomPaymentTransaction.PROP_AMOUNT, 4, BeanTableModel.DataType.MONEY);
		tableModel.addColumn(POSConstants.CONFIRM, "ConfirmPayment");

		table = new PosTable(tableModel);
		table.setPosTableClickListener(this);
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());
		table.setDefaultRenderer(Date.class, new CustomCellRenderer());

		table.setRowHeight(PosUIManager.getSize(30));
		tableModel.initTableRenderer(table);

		initColumnWidths();

		// The popup is attached only while a row is selected, so pressing the mouse with no
		// selection leaves the table without a context menu.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				CustomPaymentTransaction transaction = getSelectedTransaction();
				if (transaction != null) {
					table.setComponentPopupMenu(createPopupMenu(table));
				} else {
					table.setComponentPopupMenu(null);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		int buttonIconSize = PosUIManager.getSize(16);

		pageInfoLabel = new JLabel();

		previousButton = new JButton();
		previousButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, buttonIconSize));

		nextButton = new JButton();
		nextButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, buttonIconSize));

		// The argument is a starting row offset taken from the model's paging state, not a page
		// count, even though loadTransactions names it pageNumber.
		previousButton.addActionListener(e -> loadTransactions(tableModel.getPreviousRowIndex()));
		nextButton.addActionListener(e -> loadTransactions(tableModel.getNextRowIndex()));

		JPanel topPanel = new TransparentPanel();
		topPanel.setLayout(new WrapLayout(WrapLayout.LEADING));
		topPanel.add(createSearchPanel());

		add(topPanel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);

		initActionButtons();
	}

	private void initColumnWidths() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setColumnWidth(0, PosUIManager.getSize(150));
		setColumnWidth(1, PosUIManager.getSize(150));
		setColumnWidth(2, PosUIManager.getSize(180));
		setColumnWidth(3, PosUIManager.getSize(250));
		setColumnWidth(4, PosUIManager.getSize(450));
		setColumnWidth(5, PosUIManager.getSize(110));
		setColumnWidth(6, PosUIManager.getSize(100));
	}

	private void setColumnWidth(int column, int width) {
		table.getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	private JPanel createSearchPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		TitledBorder compound = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Messages.getString("Search"));
		compound.setTitleJustification(TitledBorder.LEFT);
		panel.setBorder(compound);

		JPanel searchPanel = new JPanel();
		try {
			searchPanel.setLayout(new MigLayout());

			JLabel lblScanBarcode = new JLabel(Messages.getString("CustomTransactionExplorer.3")); //$NON-NLS-1$
			searchField = new FixedLengthTextField(15, 20);
			searchPanel.add(lblScanBarcode);
			searchPanel.add(searchField);

			KeyAdapter keyAdapter = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// A release reloads only once the text is longer than three characters. For
					// example, "1234" triggers a load and "123" does not. Enter, handled in
					// keyPressed, forces a load at any length, even when empty. With long text,
					// Enter can load twice, once on press and once on release.
					boolean matchRegex = searchField.getText().length() > 3;
					if (matchRegex) {
						refreshTable();
					}
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						refreshTable();
					}
				}
			};
			searchField.addKeyListener(keyAdapter);

			JLabel lblName = new JLabel(Messages.getString("CustomTransactionExplorer.4")); //$NON-NLS-1$
			filterField = new FixedLengthTextField(15);
			searchPanel.add(lblName, "gapleft 10!"); //$NON-NLS-1$
			searchPanel.add(filterField);

			// Reloads on every key release, whether the filter text is blank or not.
			KeyAdapter filterKeyAdapter = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (StringUtils.isNotBlank(filterField.getText())) {

					}
					refreshTable();
				}
			};
			filterField.addKeyListener(filterKeyAdapter);
		} catch (Throwable t) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, t);
		}

		panel.add(searchPanel, BorderLayout.WEST);
		panel.add(createDatePanel(), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createDatePanel() {
		JPanel panel = new JPanel(new MigLayout());
		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					refreshTable();

				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});

		// Clearing here means the initial month bounds from UiUtil never restrict a search unless
		// the user picks dates.
		startDatePicker.setDate(null);
		endDatePicker.setDate(null);

		JButton clearButton = new JButton(POSConstants.CLEAR);
		clearButton.addActionListener(e -> clearFilters());

		panel.add(new JLabel(POSConstants.FROM), "grow"); //$NON-NLS-1$
		panel.add(startDatePicker, "gapright 10");
		panel.add(new JLabel(POSConstants.TO), "grow"); //$NON-NLS-1$
		panel.add(endDatePicker);
		panel.add(searchButton);
		panel.add(clearButton);

		return panel;
	}

	/**
	 * Resets the text filters and both dates, then reloads from the first row.
	 */
	private void clearFilters() {
		searchField.setText("");
		filterField.setText("");
		filterField.setText("");
		startDatePicker.setDate(null);
		endDatePicker.setDate(null);
		refreshTable();
	}

	private void initActionButtons() {
		confirmButton = new JButton(POSConstants.CONFIRM);
		confirmButton.addActionListener(e -> {
			confirmPayment();
		});

		voidButton = new JButton(POSConstants.VOID);
		// Must run after both buttons exist, because setActionsEnabled touches both. The buttons
		// stay disabled until a row click in singleClick enables them.
		setActionsEnabled(false);
		voidButton.addActionListener(e -> {
			voidPayment();
		});

		JPanel southPanel = new JPanel(new BorderLayout());
		TransparentPanel buttonPanel = new TransparentPanel();
		buttonPanel.add(confirmButton);
		buttonPanel.add(voidButton);

		JPanel pagingPanel = new JPanel();
		pagingPanel.add(pageInfoLabel);
		pagingPanel.add(previousButton);
		pagingPanel.add(nextButton);

		southPanel.add(buttonPanel, BorderLayout.CENTER);
		southPanel.add(pagingPanel, BorderLayout.EAST);
		add(southPanel, BorderLayout.SOUTH);
	}

	private void setActionsEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
		voidButton.setEnabled(enabled);
	}

	/**
	 * Every filter change restarts paging at row 0, so results never open partway into a new
	 * result set.
	 */
	private void refreshTable() {
		loadTransactions(0);
	}

	/**
	 * The row offset is stored in the model before querying, so the DAO loads the window starting
	 * there. Only PosException is caught here; other exceptions reach the caller, such as the Go
	 * button's handler.
	 */
	private void loadTransactions(int pageNumber) {
		try {
			tableModel.setCurrentRowIndex(pageNumber);

			Date startDate = startDatePicker.getDate();
			Date endDate = endDatePicker.getDate();

			// The range is checked only when both dates are set; an open-ended range is passed
			// through with null. If the check fails, the model's row index has already been
			// changed.
			if (startDate != null && endDate != null) {
				if (startDate.after(endDate)) {
					throw new PosException(POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
				}
			}
			String searchText = searchField.getText().trim();

			String filterText = filterField.getText().trim();

			CustomPaymentTransactionDAO.getInstance().loadCustomTransactions(tableModel, searchText, startDate, endDate, filterText);
			// The label range is worked out from the model. With current index 20, next index 40
			// and 35 rows in total, the label reads 21 to 35 of 35. With no rows, from stays 0 and
			// to is clamped to 0.
			int from = tableModel.getCurrentRowIndex();
			int to = tableModel.getNextRowIndex();
			int total = tableModel.getNumRows();
			if (total != 0) {
				from += 1;
			}

			if (to > total) {
				to = total;
			}

			pageInfoLabel.setText(String.format(Messages.getString("TicketExplorer.2"), from, to, total)); //$NON-NLS-1$
			previousButton.setEnabled(tableModel.hasPrevious());
			nextButton.setEnabled(tableModel.hasNext());
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Works on the selected row and asks for a yes/no confirmation first. With no selection it
	 * shows a message and stops.
	 */
	private void confirmPayment() {
		try {
			int selectedIndex = table.getSelectedRow();
			if (selectedIndex < 0) {
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("CustomTransactionExplorer.9")); //$NON-NLS-1$
				return;
			}

			// The view index is converted to a model index so that sorting the table cannot make
			// the code pick the wrong transaction.
			selectedIndex = table.convertRowIndexToModel(selectedIndex);
			CustomPaymentTransaction transaction = tableModel.getRows().get(selectedIndex);


			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("CustomTransactionExplorer.10"), POSConstants.CONFIRM); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			transaction.putConfirmPayment(true);
			CustomPaymentTransactionDAO.getInstance().saveOrUpdate(transaction);

			// Updates the row in place before refreshTable reloads from row 0, which also resets
			// the selection, so the buttons are disabled again.
			tableModel.setRow(selectedIndex, transaction);
			tableModel.fireTableRowsUpdated(selectedIndex, selectedIndex);
			table.revalidate();
			table.repaint();
			setActionsEnabled(false);
			refreshTable();
			
			// The history entry is written after the payment is already saved and the table
			// reloaded, so an exception here is reported while the confirmation stays stored.
			ActionHistory actionHistory = ActionHistory.create(null, "Confirmed payment", "Ticket id: " + transaction.getTicketId() + ", transaction id: " + transaction.getId() + ", user id: " + Application.getCurrentUser().getId() + ", transaction amount: " + transaction.getAmount());
			ActionHistoryDAO.getInstance().saveOrUpdate(actionHistory);
			
			POSMessageDialog.showMessage(this, Messages.getString("CustomTransactionExplorer.2")); //$NON-NLS-1$

		} catch (Exception ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	/**
	 * The session is opened in try-with-resources, so it is closed on every path, including the
	 * early returns for no selection, a declined prompt or a cancelled note.
	 */
	private void voidPayment() {
		Transaction tx = null;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			int selectedIndex = table.getSelectedRow();
			if (selectedIndex < 0) {
				POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), Messages.getString("CustomTransactionExplorer.5")); //$NON-NLS-1$
				return;
			}

			selectedIndex = table.convertRowIndexToModel(selectedIndex);
			CustomPaymentTransaction selected = tableModel.getRows().get(selectedIndex);


			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("CustomTransactionExplorer.17"), POSConstants.CONFIRM); //$NON-NLS-1$
			if (option != JOptionPane.YES_OPTION) {
				return;
			}

			NotesDialog notesDialog = new NotesDialog();
			notesDialog.setTitle(Messages.getString("VoidTicketItemDialog.7")); //$NON-NLS-1$
			notesDialog.open();

			if (notesDialog.isCanceled()) {
				POSMessageDialog.showError(this, Messages.getString("CustomTransactionExplorer.19")); //$NON-NLS-1$
				return;
			}

			// A blank reason is accepted; only reasons longer than 120 characters after trimming
			// are rejected.
			String note = notesDialog.getNote().trim();
			if (StringUtils.isNotBlank(note) && note.length() > 120) {
				POSMessageDialog.showError(this, Messages.getString("VoidReasonDialog.2")); //$NON-NLS-1$
				return;
			}

			// Both entities are changed in memory before any database transaction begins. A
			// failure in these steps leaves tx null, so the catch block skips the rollback.
			selected.putVoidReason(note);
			selected.setVoided(true);
			selected.setVoidDate(StoreDAO.getServerTimestamp());

			Ticket affectedTicket = TicketDAO.getInstance().load(selected.getTicketId(), session);
			// Reverses the payment on the ticket. For example, paid 100, due 0 and a voided amount
			// of 30 give paid 70 and due 30, and the ticket is marked open and unpaid.
			affectedTicket.setPaidAmount(NumberUtil.round(affectedTicket.getPaidAmount().doubleValue() - selected.getAmount().doubleValue()));
			affectedTicket.setDueAmount(NumberUtil.round(affectedTicket.getDueAmount().doubleValue() + selected.getAmount().doubleValue()));
			affectedTicket.setClosed(false);
			affectedTicket.setPaid(false);
			affectedTicket.addEvent("Void payment", "Ticket id: " + affectedTicket.getId() + ", transaction id: " + selected.getId() + ", user id: " + Application.getCurrentUser().getId() + ", transaction amount: " + selected.getAmount() + ", void reason: " + note);

			// The ticket and the transaction are written in one transaction, so either both
			// updates are stored or the rollback below undoes both.
			tx = session.beginTransaction();
			TicketDAO.getInstance().update(affectedTicket, session);
			CustomPaymentTransactionDAO.getInstance().update(selected, session);
			tx.commit();

			// On success the row is removed from the model directly instead of being reloaded, so
			// paging counts stay as they were until the next load.
			tableModel.removeRow(selectedIndex);
			setActionsEnabled(false);
		} catch (Exception ex) {
			if (tx != null) {
				tx.rollback();
			}
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
			// Reload the current page so rows reflect the stored state after a failed void.
			loadTransactions(tableModel.getCurrentRowIndex());
		}
	}

	/**
	 * Double clicks are ignored; all row actions depend on a single click.
	 */
	@Override
	public void doubleClick(int row) {

	}

	/**
	 * A negative row means no row was hit and is ignored. A confirmed transaction disables both
	 * Confirm and Void; an unconfirmed one enables both.
	 */
	@Override
	public void singleClick(int row) {
		if (row < 0) {
			return;
		}
		row = table.convertRowIndexToModel(row);
		CustomPaymentTransaction transaction = tableModel.getRows().get(row);
		confirmButton.setEnabled(!transaction.isConfirmPayment());
		voidButton.setEnabled(!transaction.isConfirmPayment());
	}

	/**
	 * Each copy action calls getSelectedTransaction when it runs, so it copies the ID of whichever
	 * row is selected when the menu item is clicked.
	 */
	private JPopupMenu createPopupMenu(JTable table) {
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem copyTicketIdToClipboardItem = new JMenuItem(new CopyToClipboardAction(Messages.getString("TicketListView.0"), IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CONTENT_COPY, 20), () -> {
			return getSelectedTransaction().getTicketId();
		}));
		JMenuItem copyTransactionIdToClipboardItem = new JMenuItem(new CopyToClipboardAction(Messages.getString("CustomTransactionExplorer.25"), IconFontSwing.buildIcon(GoogleMaterialDesignIcons.CONTENT_COPY, 20), () -> {
			return getSelectedTransaction().getId();
		}));

		// select the row under the popup before it shows
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The selection is deferred with invokeLater so the popup already has its screen
				// position. The popup's top-left corner, converted into table coordinates, is used
				// to find the row to select.
				SwingUtilities.invokeLater(() -> {
					Point p = new Point(0, 0);
					p = SwingUtilities.convertPoint(popupMenu, p, table);
					int rowIndex = table.rowAtPoint(p);
					if (rowIndex > -1) {
						table.setRowSelectionInterval(rowIndex, rowIndex);
					}
				});
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {

			}
		});

		popupMenu.add(copyTicketIdToClipboardItem);
		popupMenu.add(copyTransactionIdToClipboardItem);

		return popupMenu;
	}

	/**
	 * Returns null when no row is selected. Otherwise it converts the view index to a model index
	 * so that sorting the table cannot return the wrong transaction.
	 */
	private CustomPaymentTransaction getSelectedTransaction() {
		int rowIndex = table.getSelectedRow();
		if (rowIndex < 0) {
			return null;
		}
		rowIndex = table.convertRowIndexToModel(rowIndex);

		return tableModel.getRows().get(rowIndex);
	}

}
