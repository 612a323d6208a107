/*
 * Lists ticket items, gratuities and payment transactions that failed cloud sync in one
 * twelve-column table, and lets the operator filter, correct, retry or mark them synced. Rows come
 * from searchErrorenousItems, which queries three DAO lists, filters returned items, merges them
 * and keeps rows matching the search text, and land in the items field. initData then sorts items
 * by ticket id and loads errorLogMap, and ItemModel builds every cell from the row object, its
 * ticket and that map. The correction actions make no DAO update calls and clear sync-error flags
 * on the objects, mark-as-synced writes through the DAOs, and upload runs PaymentSyncable inside
 * SyncDialog. initComponents must run before any search, because doSearch writes to tableModel.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.ui.CloudSyncConfigurationView;
import com.telvelix.customer.CustomerSelectorDialog;
import com.telvelix.customer.clubmember.ClubMemberSelectionPane;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.SFSyncErrorLog;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.SFSyncDAO;
import com.telvelix.model.dao.SFSyncErrorLogDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TitledView;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.UserListDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The table rows are a mixed list of TicketItem, Gratuity and PosTransaction objects, and every
 * method tells them apart with instanceof checks, reaching their shared ticket through getTicket.
 */
public class SyncErrorItemsInfoDialog extends POSDialog {

    /**
     * The current row list. doSearch and a failed doUploadAll replace it, and initData sorts it in
     * place, so whichever list is assigned here is reordered.
     */
    private List<Object> items;
    /**
     * Maps a row object's own id (ticket item, gratuity or transaction id) to its latest error log
     * entry. initData replaces it, and column 10 of the table reads it.
     */
    private HashMap<String, SFSyncErrorLog> errorLogMap = new HashMap<String, SFSyncErrorLog>();
    private JTable itemsTable;
    private ItemModel tableModel;
    private JTextField tfSearchField;
    private JXDatePicker fromDatePicker;
    private JXDatePicker toDatePicker;

    /**
     * Rows are supplied by the caller and no search is run. initComponents hands them to the
     * model, then initData sorts them and loads their error logs.
     */
    public SyncErrorItemsInfoDialog(List<Object> items) {
        this.items = items;
        setTitle(VersionInfo.getAppName());
        initComponents();
        initData();
    }

    /**
     * Opens the dialog listing error rows for all dates. currentUser is handed to the
     * returned-item filter.
     */
    public SyncErrorItemsInfoDialog(User currentUser) {
        setTitle(VersionInfo.getAppName());
        initComponents();
        // The empty search string matches every ticket id, so nothing is filtered by text.
        doSearch("", null, null, currentUser);
    }

    /**
     * Same start-up as the User constructor, except that the returned-item filter receives no
     * user.
     */
    public SyncErrorItemsInfoDialog() {
        setTitle(VersionInfo.getAppName());
        initComponents();
        doSearch("", null, null);
    }

    /**
     * Builds the search panel in the north, the table in the centre and the action buttons in the
     * south. It creates tableModel, the text field and the date pickers, all of which doSearch and
     * the button handlers use later.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        setSize(PosUIManager.getSize(1300, 750));

        createSearchPanel();

        tableModel = new ItemModel();
        // For the User and no-argument constructors, items is still unset here. Rows are filled by
        // the doSearch call that follows initComponents.
        tableModel.setRows(items);

        itemsTable = new JTable(tableModel);
        // One renderer is registered for Object, so it draws every column whose class resolves to
        // Object.
        itemsTable.setDefaultRenderer(Object.class, new SyncItemsCellRenderer());
        itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemsTable.setAutoCreateColumnsFromModel(true);
        itemsTable.setRowHeight(50);

        // Invoked by ButtonColumn when a row's Upload button is pressed. The event carries the
        // row, which doUploadSelectedItem reads.
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doUploadSelectedItem(e);
            }
        };

        // Column 11 is the per-row upload button. The index must stay in step with isCellEditable,
        // with case 11 in getValueAt and with the last ("-") column name.
        new ButtonColumn(itemsTable, action, 11);

        PosScrollPane jScrollPane = new PosScrollPane(itemsTable);
        JPanel centerPanel = new JPanel(new MigLayout("fill, ins 5 10 5 10"));
        centerPanel.add(jScrollPane, "grow");
        add(centerPanel);

        // Each of these actions starts from the single selected row obtained through
        // getRowFromTable and does nothing when no row is selected.
        PosButton btnSetSynced = new PosButton(Messages.getString("UploadPaymentDialog.6"));
        PosButton btnSetMenuItem = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.3"));
        PosButton btnSetMember = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.4"));
        PosButton btnSetGratuity = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.5"));
        PosButton btnSetEmployee = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.6"));

        btnSetSynced.addActionListener(ev -> doMarkAsSynced());
        btnSetMenuItem.addActionListener(ev -> doSetMenuItem());
        btnSetMember.addActionListener(ev -> doSetMember());
        btnSetGratuity.addActionListener(ev -> doSetGratuity());
        btnSetEmployee.addActionListener(ev -> doSetEmployee());

        PosButton btnUploadAll = new PosButton(Messages.getString("SyncErrorItemsInfoDialog.7"));
        PosButton btnUploadSeperately = new PosButton(Messages.getString("UploadSfTicketsDialog.5"));
        PosButton btnClose = new PosButton("Close");

        btnUploadAll.addActionListener(ev -> doUploadAll(false));
        btnUploadSeperately.addActionListener(e -> doUploadAll(true));
        btnClose.addActionListener(e -> doClose());

        JPanel bottomPanel = new JPanel(new MigLayout("fill"));
        bottomPanel.add(btnSetSynced, "right, split 4");
        bottomPanel.add(btnSetMenuItem);
        bottomPanel.add(btnSetMember);
        bottomPanel.add(btnSetGratuity);
        bottomPanel.add(btnSetEmployee);
        bottomPanel.add(btnUploadSeperately, "right,split 2");
        bottomPanel.add(btnClose);
        add(bottomPanel, BorderLayout.SOUTH);
        // Widths are set last, once the table has created its columns from the model's twelve
        // names.
        resizeColumnWidth(itemsTable);

    }

    /**
     * Persists the cloud-synced flag for the selected row through its DAO and then drops the row
     * from the table. A row whose ticket is null throws at the first getId call, and the catch
     * below reports it without changing anything.
     */
    private void doMarkAsSynced() {
        try {
            Object object = getRowFromTable();
            if (object == null) {
                return;
            }
            Ticket ticket = getTicket(object);
            StringBuilder des = new StringBuilder();
            des.append("Ticket: " + ticket.getId());
            if (object instanceof TicketItem) {
                TicketItem ticketItem = (TicketItem) object;
                ticketItem.setCloudSynced(true);

                // Both the row object shown in the table and a freshly loaded copy are flagged.
                // Only the loaded copy is written back through the DAO; the row object is flagged
                // so the in-memory state agrees.
                TicketItem storedTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId());
                storedTicketItem.setCloudSynced(true);
                TicketItemDAO.getInstance().update(storedTicketItem);
                des.append(". Item: " + ticketItem.getId());

            } else if (object instanceof Gratuity) {
                Gratuity gratuity = (Gratuity) object;
                gratuity.setCloudSynced(true);

                Gratuity storedGratuity = GratuityDAO.getInstance().get(gratuity.getId());
                storedGratuity.setCloudSynced(true);
                GratuityDAO.getInstance().update(storedGratuity);
                des.append(". Gratuity: " + gratuity.getId());

            } else if (object instanceof PosTransaction) {
                PosTransaction posTransaction = (PosTransaction) object;
                posTransaction.setCloudSynced(true);

                PosTransaction storedPosTransaction = PosTransactionDAO.getInstance().get(posTransaction.getId());
                storedPosTransaction.setCloudSynced(true);
                // Only transactions also clear their sync-error flag here. Ticket items and
                // gratuities are just marked synced.
                storedPosTransaction.setHasSyncError(false);
                PosTransactionDAO.getInstance().update(storedPosTransaction);
                des.append(". Transaction: " + posTransaction.getId());

            }

            // The row is removed from the model before the confirmation is shown. The table
            // repaints after the message is dismissed.
            tableModel.deleteItem(object);
            POSMessageDialog.showMessage(this, Messages.getString("UploadPaymentDialog.51")); //$NON-NLS-1$
            tableModel.fireTableDataChanged();


        } catch (Exception x) {
            // On any exception the row stays in the table and a generic error message is shown
            // together with the exception.
            POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
        }
    }

    /**
     * Enter in the text field and the Search button run the same search with the current text and
     * picker dates. The lambdas read the pickers only when fired, so creating the pickers after
     * the listener is attached works.
     */
    private void createSearchPanel() {
        TitledView titledView = new TitledView(Messages.getString("SyncErrorItemsInfoDialog.12"));
        add(titledView, BorderLayout.NORTH);
        JPanel titleContentPane = titledView.getContentPane();
        titleContentPane.setLayout(new MigLayout());
        tfSearchField = new JTextField(30);
        tfSearchField.addActionListener(event -> doSearch(tfSearchField.getText(), fromDatePicker.getDate(), toDatePicker.getDate()));
        fromDatePicker = new JXDatePicker();
        toDatePicker = new JXDatePicker();

        JButton btnSearch = new JButton(Messages.getString("UploadSfTicketsDialog.1")); //$NON-NLS-1$
        btnSearch.addActionListener(event -> doSearch(tfSearchField.getText(), fromDatePicker.getDate(), toDatePicker.getDate()));
        JButton btnClearSearch = new JButton(Messages.getString("UploadSfTicketsDialog.2")); //$NON-NLS-1$ 
        btnClearSearch.addActionListener(event -> doClearSearch());
        titleContentPane.add(new JLabel(Messages.getString("UploadSfTicketsDialog.3")), "grow");
        titleContentPane.add(tfSearchField, "grow");
        titleContentPane.add(new JLabel(POSConstants.FROM + ":"), "grow");
        titleContentPane.add(fromDatePicker);
        titleContentPane.add(new JLabel(POSConstants.TO + ":"), "grow");
        titleContentPane.add(toDatePicker);
        titleContentPane.add(btnSearch, "grow");
        titleContentPane.add(btnClearSearch, "grow, wrap");
    }

    /**
     * Resets all inputs and reloads every error row with no text, date or user filter.
     */
    private void doClearSearch() {
        tfSearchField.setText(null);
        fromDatePicker.setDate(null);
        toDatePicker.setDate(null);
        doSearch("", null, null);
    }

    /**
     * Searches without a user, so the returned-item filter receives null.
     */
    private void doSearch(String searchString, Date fromDate, Date toDate) {
        doSearch(searchString, fromDate, toDate, null);
    }

    /**
     * Shared by the constructors, the search controls and clear. A null fromDate or toDate is
     * passed on to the DAO queries unchanged.
     */
    private void doSearch(String searchString, Date fromDate, Date toDate, User currentUser) {
        // A from-date later than the to-date stops the search. The table keeps the rows it already
        // had.
        if (fromDate != null && toDate != null && fromDate.after(toDate)) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.FROM_DATE_CANNOT_BE_GREATER_THAN_TO_DATE_);
            return;
        }

        // convert To date to end of the day
        if (toDate != null) {
            // The to-date is moved to the end of its day so that rows created at any time on that
            // day fall inside the range.
            toDate = DateUtil.endOfDay(toDate);
        }

        // items is assigned before initData because initData reads the field rather than taking a
        // parameter.
        List<Object> unsyncedItems = searchErrorenousItems(searchString, fromDate, toDate, currentUser);
        items = unsyncedItems;
        // initData runs before setRows, so errorLogMap already holds the new rows' entries when
        // the table repaints.
        initData();
        tableModel.setRows(items);
    }

    /**
     * Convenience overload for callers without a user. The returned-item filter then gets null.
     */
    public static List<Object> searchErrorenousItems(String searchString, Date fromDate, Date toDate) {
        return searchErrorenousItems(searchString, fromDate, toDate, null);
    }

    /**
     * Runs the three DAO queries over the same date range, so the merged list holds ticket items
     * first, then gratuities, then transactions. searchString must not be null, because contains
     * and toUpperCase are called on it. Every caller in this class passes a non-null string.
     */
    public static List<Object> searchErrorenousItems(String searchString, Date fromDate, Date toDate, User currentUser) {

        List<TicketItem> unsyncedTicketItems = SFSyncDAO.getInstance().findUnsyncedErrorItems(fromDate, toDate);
        List<Gratuity> unsyncedGratuities = SFSyncDAO.getInstance().findUnsyncedErrorGratuities(fromDate, toDate);
        List<PosTransaction> unsyncedTransactions = SFSyncDAO.getInstance().findUnsyncedErrorTransactions(fromDate, toDate);

        // Returned items are filtered before the three lists are merged. currentUser is null
        // unless the dialog was opened for a specific user.
        CloudSyncConfigurationView.filterReturnedItems(unsyncedTicketItems, unsyncedTransactions, currentUser);

        List<Object> unsyncedItems = new ArrayList<>();
        unsyncedItems.addAll(unsyncedTicketItems);
        unsyncedItems.addAll(unsyncedGratuities);
        unsyncedItems.addAll(unsyncedTransactions);

        // keep items whose ticket id or customer name matches the search string
        for (Iterator<Object> iterator = unsyncedItems.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            Ticket ticket = getTicket(object);
            // A row is kept when its ticket id contains the search string (case-sensitive) or its
            // customer name contains it (case-insensitive). With "" every id matches, so every row
            // is kept. With "smith", a ticket whose customer is "John Smith" is kept by name.
            if (ticket == null || ticket.getId() == null || !ticket.getId().contains(searchString)) {
                String customerName = ticket == null ? null : ticket.getCustomerName();
                if (customerName == null || !customerName.toUpperCase().contains(searchString.toUpperCase())) {
                    iterator.remove();
                }
            }
        }
        return unsyncedItems;
    }

    /**
     * Only the in-memory objects change here; nothing is saved. The table is repainted to reflect
     * the new flags.
     */
    private void updateItemStatus(Object object) {
        if (object instanceof TicketItem) {
            TicketItem ticketItem = (TicketItem) object;
            ticketItem.setHasSyncError(false);

        } else if (object instanceof Gratuity) {
            Gratuity gratuity = (Gratuity) object;
            gratuity.setHasSyncError(false);

        }
        if (object instanceof PosTransaction) {
            PosTransaction transaction = (PosTransaction) object;
            transaction.setHasSyncError(false);

        }
        tableModel.fireTableDataChanged();
    }

    /**
     * Applies widths by column index. For example, column 10, the error-log column, gets 300, and
     * column 9, the amount, gets 70.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            // getColumnWidth holds exactly one width per model column, twelve in all. A column
            // added to the model needs a width added there too, or get(column) runs past the list.
            columnModel.getColumn(column).setPreferredWidth(getColumnWidth().get(column));
        }
    }

    /**
     * A new list is built on each call, and resizeColumnWidth calls it once per column. The order
     * matches the headings in ItemModel.columnNames.
     */
    private List<Integer> getColumnWidth() {
        List<Integer> columnWidth = new ArrayList<>();
        columnWidth.add(120);
        columnWidth.add(120);
        columnWidth.add(150);
        columnWidth.add(200);
        columnWidth.add(150);
        columnWidth.add(150);
        columnWidth.add(150);
        columnWidth.add(100);
        columnWidth.add(150);
        columnWidth.add(70);
        columnWidth.add(300);
        columnWidth.add(120);
        return columnWidth;
    }

    /**
     * Must run after items is set and before the model repaints, because ItemModel column 10 reads
     * only errorLogMap. It collects ids in sorted row order and loads their logs with one DAO
     * call.
     */
    private void initData() {
        // On an empty or null list the previous errorLogMap is left as it was.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Sorting groups rows of the same ticket together. The comparator needs every row to have
        // a ticket with a non-null id.
        sortItemsByTicketId();

        List<String> itemIds = new ArrayList<>();
        for (Object object : items) {

            if (object instanceof TicketItem) {
                TicketItem ticketItem = (TicketItem) object;
                String ticketItemId = ticketItem.getId();
                // Ids are de-duplicated so the error-log lookup asks for each id once.
                if (!itemIds.contains(ticketItemId)) {
                    itemIds.add(ticketItemId);
                }
            } else if (object instanceof Gratuity) {
                String gratuityId = ((Gratuity) object).getId();
                if (!itemIds.contains(gratuityId)) {
                    itemIds.add(gratuityId);
                }
            }
            if (object instanceof PosTransaction) {
                String txId = ((PosTransaction) object).getId();
                if (!itemIds.contains(txId)) {
                    itemIds.add(txId);
                }
            }

        }

        // The map is replaced wholesale. Column 10 reads from it, and an id with no log entry
        // shows as an empty (null) cell.
        errorLogMap = SFSyncErrorLogDAO.getInstance().getErrorLog(itemIds);
    }

    /**
     * Sorts items in place by comparing ticket id strings, which is lexicographic: ticket "10"
     * sorts before ticket "9". Collections.sort is stable, so within one ticket a fresh search
     * keeps ticket items before gratuities before transactions. A row with no ticket makes the
     * comparator throw.
     */
    private void sortItemsByTicketId() {
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return getTicket(o1).getId().compareTo(getTicket(o2).getId());

            }
        });
    }

    /**
     * An inner class, so getValueAt can read the dialog's errorLogMap. Each row is one sync-error
     * object, and each column is derived from that object or its ticket.
     */
    public class ItemModel extends ListTableModel<Object> {
        /**
         * Twelve headings. Their order fixes the column indices that getValueAt, getColumnWidth
         * and the button column rely on, and the "-" heading belongs to the button column.
         */
        private String[] columnNames = {
                Messages.getString("SyncErrorItemsInfoDialog.0"),
                Messages.getString("SyncErrorItemsInfoDialog.15"),
                Messages.getString("SyncErrorItemsInfoDialog.16"),
                Messages.getString("SyncErrorItemsInfoDialog.17"),
                Messages.getString("SyncErrorItemsInfoDialog.18"),
                Messages.getString("SyncErrorItemsInfoDialog.19"),
                Messages.getString("SyncErrorItemsInfoDialog.20"),
                Messages.getString("SyncErrorItemsInfoDialog.21"),
                Messages.getString("SyncErrorItemsInfoDialog.22"),
                Messages.getString("SyncErrorItemsInfoDialog.23"),
                Messages.getString("SyncErrorItemsInfoDialog.24"),
                "-"
        };

        /**
         * Sets the headings, then the rows.
         */
        public ItemModel(List<Object> rows) {
            setColumnNames(columnNames);
            setRows(rows);
        }

        /**
         * Headings only. Rows are added later through setRows.
         */
        public ItemModel() {
            setColumnNames(columnNames);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the button column is editable, so that ButtonColumn receives the clicks.
            if (columnIndex == 11) { // upload button column
                return true;
            }
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // rowIndex is a model index, which is what JTable passes to its model.
            Object object = getRows().get(rowIndex);

            Ticket ticket = getTicket(object);
            switch (columnIndex) {
                case 0:
                    if (ticket != null) {
                        return ticket.getId();
                    }
                    return "";
                // The ticket's create date is returned as a Date object, not as formatted text.
                case 1:
                    if (ticket != null) {
                        return ticket.getCreateDate();
                    }
                    return "";
                // Each row shows its own id here, which is also the errorLogMap key used in column
                // 10.
                case 2:
                    if (object instanceof TicketItem) {
                        return ((TicketItem) object).getId();

                    } else if (object instanceof Gratuity) {
                        return ((Gratuity) object).getId();

                    }
                    if (object instanceof PosTransaction) {
                        return ((PosTransaction) object).getId();

                    }
                    return "";
                // Ticket items show their name, and gratuities and transactions show fixed labels,
                // so a gratuity row reads "Gratuity" and any transaction, refund or not, reads
                // "Payment".
                case 3:

                    if (object instanceof TicketItem) {
                        return ((TicketItem) object).getName();

                    } else if (object instanceof Gratuity) {
                        return "Gratuity";

                    }

                    if (object instanceof PosTransaction) {
                        return "Payment";

                    }
                    return "";
                // Columns 4 and 5 read the ticket's Customer object, so doSetMember's change to
                // the ticket's customer shows here after a repaint.
                case 4:
                    if (ticket != null) {
                        Customer customer = ticket.getCustomer();
                        if (customer != null) {
                            return customer.getId();
                        }
                    }
                    return "";
                case 5:
                    if (ticket != null) {
                        Customer customer = ticket.getCustomer();
                        if (customer != null) {
                            return customer.getName();
                        }
                    }
                    return "";

                // Only ticket items carry a menu item id. doSetMenuItem changes it on the row
                // object.
                case 6:
                    if (object instanceof TicketItem) {
                        return ((TicketItem) object).getMenuItemId();
                    }
                    return "";

                // The Terminal object itself is returned, not a name or id.
                case 7:
                    if (ticket != null) {
                        Terminal terminal = ticket.getTerminal();
                        if (terminal != null) {
                            return terminal;
                        }
                    }
                    return "";
                // The ticket owner is returned as a User object. doSetEmployee changes it for
                // every row of the ticket.
                case 8:
                    if (ticket != null) {
                        User user = ticket.getOwner();
                        if (user != null) {
                            return user;
                        }
                    }
                    return "";
                // Amounts are rounded to two places. A ticket item uses its total amount, and a
                // gratuity or transaction uses its amount.
                case 9:
                    if (object instanceof TicketItem) {
                        return NumberUtil.roundToTwoDigit(((TicketItem) object).getTotalAmount());

                    } else if (object instanceof Gratuity) {
                        return NumberUtil.roundToTwoDigit(((Gratuity) object).getAmount());

                    }
                    if (object instanceof PosTransaction) {
                        if (object instanceof RefundTransaction) {
                            // Refunds are shown as negative amounts, for example a 12.50 refund
                            // displays as -12.5.
                            return NumberUtil.roundToTwoDigit(((PosTransaction) object).getAmount() * -1);
                        } else {
                            return NumberUtil.roundToTwoDigit(((PosTransaction) object).getAmount());
                        }

                    }
                    return "";

                // The value is the SFSyncErrorLog entry for the row's own id, whatever initData
                // last loaded.
                case 10:
                    if (object instanceof TicketItem) {
                        String ticketItemId = ((TicketItem) object).getId();
                        return errorLogMap.get(ticketItemId);

                    } else if (object instanceof Gratuity) {
                        String gratuityId = ((Gratuity) object).getId();
                        return errorLogMap.get(gratuityId);

                    }
                    if (object instanceof PosTransaction) {
                        String txId = ((PosTransaction) object).getId();
                        return errorLogMap.get(txId);
                    }
                    return "";

                // Every row gets the same "Upload" value in the button column.
                case 11:
                    return "Upload";

            }
            return null;
        }

    }

    /**
     * Returns null for any object that is not a ticket item, gratuity or transaction.
     */
    private static Ticket getTicket(Object object) {
        if (object instanceof TicketItem) {
            return ((TicketItem) object).getTicket();

        } else if (object instanceof Gratuity) {
            return ((Gratuity) object).getTicket();

        }
        if (object instanceof PosTransaction) {
            return ((PosTransaction) object).getTicket();
        }
        return null;
    }

    /**
     * Shows a prompt and returns null when no row is selected. Every caller returns at once on
     * null.
     */
    private Object getRowFromTable() {
        int index = itemsTable.getSelectedRow();
        if (index < 0) {
            POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.40"));
            return null;

        }
        // The selected view row is converted to a model index before the model is read.
        index = itemsTable.convertRowIndexToModel(index);
        return tableModel.getRowData(index);
    }

    /**
     * Reassigns the selected ticket item to another menu item. The id and name are set on the row
     * object only, so columns 3 and 6 show the new values after the repaint; no DAO update is
     * made.
     */
    private void doSetMenuItem() {
        try {

            Object object = getRowFromTable();
            if (object == null) {
                return;
            }

            if (object instanceof PosTransaction) {
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.41"));
                return;
            } else if (object instanceof Gratuity) {
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.42"));
                return;

            }

            // Only TicketItem rows get this far, because transactions and gratuities returned
            // above.
            TicketItem ticketItem = (TicketItem) object;
            MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<>());
            dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dialog.setSize(PosUIManager.getSize(600, 515));
            dialog.open();
            if (dialog.isCanceled()) {
                return;
            }

            MenuItem menuItem = dialog.getSelectedRowData();
            if (menuItem == null) {
                return;
            }

            // The id and the name are copied together, so the item's name always matches the
            // chosen menu item.
            ticketItem.setMenuItemId(menuItem.getId());
            ticketItem.setName(menuItem.getName());

            // Clears the row's sync-error flag and repaints the table.
            updateItemStatus(object);

        } catch (Exception e) {
            POSMessageDialog.showError(this, e.getMessage(), e);
        }
    }

    /**
     * Sets one customer on the whole ticket of the selected row. No DAO update call is made here;
     * the new values live on the objects and are used by a later upload.
     */
    private void doSetMember() {

        try {

            Object object = getRowFromTable();
            if (object == null) {
                return;
            }
            Ticket ticket = getTicket(object);
            if (ticket == null) {
                return;
            }

            CustomerSelectorDialog dialog = new CustomerSelectorDialog(new ClubMemberSelectionPane(null));
            dialog.setCreateNewTicket(false);
            dialog.openUndecoratedFullScreen();
            if (dialog.isCanceled()) {
                return;
            }

            Customer customer = dialog.getSelectedCustomer();
            // The chosen customer's id is read once and used for every matching row below.
            String customerId = customer.getId();

            // The chosen customer is applied to every row belonging to the selected row's ticket,
            // not only the selected row.
            for (Object obj : tableModel.getRows()) {
                // Transactions are matched on their ticket id field, while ticket items and
                // gratuities are matched through their ticket object's id.
                if (obj instanceof PosTransaction) {
                    PosTransaction transaction = (PosTransaction) obj;
                    if (transaction.getTicketId().equals(ticket.getId())) {
                        // For a transaction, its own customer id is set and its ticket gets the
                        // customer object. Ticket items and gratuities set both the customer
                        // object and the customer id on the ticket.
                        transaction.setCustomerId(customerId);
                        transaction.setHasSyncError(false);
                        Ticket rowTicket = transaction.getTicket();
                        // The full ticket is loaded before its customer is changed.
                        TicketDAO.getInstance().loadFullTicket(rowTicket);
                        rowTicket.setCustomer(customer);

                    }

                } else if (obj instanceof TicketItem) {
                    TicketItem ticketItem = (TicketItem) obj;
                    if (ticketItem.getTicket().getId().equals(ticket.getId())) {
                        Ticket rowTicket = ticketItem.getTicket();
                        TicketDAO.getInstance().loadFullTicket(rowTicket);
                        rowTicket.setCustomer(customer);
                        rowTicket.setCustomerId(customerId);

                        ticketItem.setHasSyncError(false);
                    }

                } else if (obj instanceof Gratuity) {
                    Gratuity gratuity = (Gratuity) obj;
                    if (gratuity.getTicket().getId().equals(ticket.getId())) {
                        Ticket rowTicket = gratuity.getTicket();
                        TicketDAO.getInstance().loadFullTicket(rowTicket);
                        rowTicket.setCustomer(customer);
                        rowTicket.setCustomerId(customerId);


                        gratuity.setHasSyncError(false);
                    }

                }

            }

            // Repaints the table after the loop has cleared the flags.
            updateItemStatus(object);

        } catch (Exception e) {
            POSMessageDialog.showError(this, e.getMessage(), e);
        }
    }

    /**
     * Works only on gratuity rows. Once the selection dialog is confirmed, the row's sync-error
     * flag is cleared and the table repaints.
     */
    private void doSetGratuity() {
        try {

            Object object = getRowFromTable();
            if (object == null) {
                return;
            }

            // Only Gratuity rows continue past these checks.
            if (object instanceof PosTransaction) {
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.43"));
                return;
            } else if (object instanceof TicketItem) {
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.44"));
                return;

            }

            MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(new ArrayList<>());
            dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dialog.setSize(PosUIManager.getSize(600, 515));
            dialog.open();
            if (dialog.isCanceled()) {
                return;
            }

            updateItemStatus(object);

        } catch (Exception e) {
            POSMessageDialog.showError(this, e.getMessage(), e);
        }
    }

    /**
     * setCanceled comes before dispose, so code waiting on this dialog sees closing as a cancel.
     */
    private void doClose() {
        this.setCanceled(true);
        this.dispose();
    }

    /**
     * Makes the chosen active user owner of every row of the selected row's ticket. Like
     * doSetMember, it calls no DAO update and changes only the objects in the table.
     */
    private void doSetEmployee() {
        try {

            Object object = getRowFromTable();
            if (object == null) {
                return;
            }
            Ticket ticket = getTicket(object);
            if (ticket == null) {
                return;
            }

            UserListDialog dialog = new UserListDialog();

            dialog.setUsers(UserDAO.getInstance().findAllActive());

            dialog.pack();
            dialog.open();

            if (dialog.isCanceled())
                return;

            User user = dialog.getSelectedUser();

            // The chosen user becomes owner on every row of the selected ticket, and those rows
            // lose their sync-error flag.
            for (Object obj : tableModel.getRows()) {
                if (obj instanceof PosTransaction) {
                    PosTransaction transaction = (PosTransaction) obj;
                    // Transactions also get the user set on themselves, besides their ticket's
                    // owner. Ticket items and gratuities change only their ticket's owner.
                    if (transaction.getTicketId().equals(ticket.getId())) {
                        transaction.setUser(user);
                        transaction.setHasSyncError(false);
                        Ticket rowTicket = transaction.getTicket();
                        // Column 8 reads the ticket owner, so the new user shows there after
                        // updateItemStatus repaints.
                        rowTicket.setOwner(user);

                    }

                } else if (obj instanceof TicketItem) {
                    TicketItem ticketItem = (TicketItem) obj;
                    if (ticketItem.getTicket().getId().equals(ticket.getId())) {
                        Ticket rowTicket = ticketItem.getTicket();
                        rowTicket.setOwner(user);
                        ticketItem.setHasSyncError(false);
                    }

                } else if (obj instanceof Gratuity) {
                    Gratuity gratuity = (Gratuity) obj;
                    if (gratuity.getTicket().getId().equals(ticket.getId())) {
                        Ticket rowTicket = gratuity.getTicket();
                        rowTicket.setOwner(user);
                        gratuity.setHasSyncError(false);
                    }

                }

            }

            updateItemStatus(object);

        } catch (Exception e) {
            POSMessageDialog.showError(this, e.getMessage(), e);
        }
    }

    /**
     * Uploads just the clicked row by wrapping it in a one-element list for PaymentSyncable and
     * running SyncDialog. The result is read from the syncable's hasSyncError field after the
     * dialog closes.
     */
    private void doUploadSelectedItem(ActionEvent e) {
        try {

            // ButtonColumn passes the clicked view row as the action command string.
            int row = Integer.parseInt(e.getActionCommand());
            // A negative row number ends the method without uploading anything.
            if (row< 0) {
                return;
            }
            // The view row is converted to a model index before the model is read, as in
            // getRowFromTable.
            row = itemsTable.convertRowIndexToModel(row);
            Object object = tableModel.getRowData(row);

            List<Object> objects = new ArrayList<Object>();
            objects.add(object);
            PaymentSyncable paymentSyncable = new PaymentSyncable(objects);
            // The syncable and the dialog are linked both ways before the dialog is opened.
            SyncDialog dialog = new SyncDialog(paymentSyncable);
            paymentSyncable.setSyncView(dialog);
            dialog.pack();
            dialog.open();

            // Cancel is checked first, so a cancelled dialog leaves the table, the logs and the
            // flags unchanged whatever the upload reached.
            if (dialog.isCanceled()) {
                return;
            } else if (!paymentSyncable.hasSyncError) {
                // On success only the uploaded row leaves the table.
                tableModel.deleteItem(object);
                tableModel.fireTableDataChanged();
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.45"));
            } else {
                POSMessageDialog.showError(this, Messages.getString("SyncErrorItemsInfoDialog.46"));
                // On failure the error logs are reloaded so column 10 shows the latest message,
                // and the row is marked as sync-edited.
                initData();
                tableModel.fireTableDataChanged();
                doSyncDataUpdate(object);

            }

        } catch (Exception x) {
            POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, x);
        }

    }

    /**
     * Marks a row as edited after a failed upload attempt. Objects of any other type are ignored.
     */
    private void doSyncDataUpdate(Object object) {
        if (object instanceof TicketItem) {
            TicketItem ticketItem = (TicketItem) object;
            ticketItem.setSyncEdited(true);

        } else if (object instanceof Gratuity) {
            Gratuity gratuity = (Gratuity) object;
            gratuity.setSyncEdited(true);

        } else if (object instanceof PosTransaction) {
            PosTransaction posTransaction = (PosTransaction) object;
            posTransaction.setSyncEdited(true);

        }

    }

    /**
     * Asks for confirmation, then uploads every row now in the model, which is the current search
     * result. The three outcomes are: cancel leaves everything as it was, full success repaints,
     * and partial failure narrows the table to the failed items.
     */
    private void doUploadAll(boolean isUploadSeperately) {
        try {
            int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("UploadSfTicketsDialog.13")); //$NON-NLS-1$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }

            // Rows come from the model, so only the rows the current search left in the table are
            // uploaded.
            List<Object> rows = tableModel.getRows();
            if (rows == null || rows.isEmpty()) {
                POSMessageDialog.showError(this, Messages.getString("UploadPaymentDialog.40")); //$NON-NLS-1$
                return;
            }
            // Batch size defaults to 100 and can only be changed in development mode. A negative
            // input cancels, and zero is rejected.
            int numItemsToUpload = 100;
            if (Application.getInstance().isDevelopmentMode()) {
                // The entered value is cast to int, so a fraction is dropped: 250.7 becomes 250.
                numItemsToUpload = (int) NumberSelectionDialog2.takeIntInput(Messages.getString("UploadSfTicketsDialog.6"), numItemsToUpload); //$NON-NLS-1$
                if (numItemsToUpload < 0) {
                    return;
                }

                if (numItemsToUpload == 0) {
                    POSMessageDialog.showError(Messages.getString("UploadSfTicketsDialog.10")); //$NON-NLS-1$
                    return;
                }


            }


            // The batch size from above is passed to the syncable together with all rows.
            PaymentSyncable paymentSyncable = new PaymentSyncable(rows,null, numItemsToUpload);
            SyncDialog dialog = new SyncDialog(paymentSyncable);
            paymentSyncable.setSyncView(dialog);
            dialog.pack();
            dialog.open();

            if (dialog.isCanceled()) {
                return;

            } else if (!paymentSyncable.hasSyncError) {
                // On full success the rows stay in the table; only a repaint happens.
                tableModel.fireTableDataChanged();
                POSMessageDialog.showMessage(this, Messages.getString("SyncErrorItemsInfoDialog.47"));

            } else {
                POSMessageDialog.showError(this, Messages.getString("SyncErrorItemsInfoDialog.48"));
                // After a failed run the table is replaced by just the items that failed. Each of
                // them is marked sync-edited.
                items = paymentSyncable.getErrorItems();
                initData();
                tableModel.setRows(items);
                tableModel.fireTableDataChanged();

                if (items != null) {
                    for (Object object : items) {
                        doSyncDataUpdate(object);
                    }
                }

            }

        } catch (Exception e) {
            // Any exception, including one from the upload or from the number input, is shown with
            // its own message, and the table keeps its rows.
            POSMessageDialog.showError(this, e.getMessage(), e);
        }
    }

}
