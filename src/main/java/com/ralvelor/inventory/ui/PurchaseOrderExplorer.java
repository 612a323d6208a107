/*
 * Shows purchase orders in a paged table filtered by order number, vendor, date range and two
 * mutually exclusive flags (closed orders, special orders), and gives back-office actions to
 * create, edit, delete, void, print and label them. A search, a checkbox click or a page request
 * ends in showPurchaseOrders(int), which asks PurchaseOrderDAO.findBy to fill the shared
 * tableModel from a row offset and then refreshes the PaginationBar. The last table column holds a
 * per-row button whose action moves an order to its next numeric status; its renderer shows that
 * button only for the same five statuses the action handles. The other actions read the selected
 * view row, convert it to a model index and persist through PurchaseOrderDAO. Afterwards they
 * repaint, change the model rows directly, or reload from the first page.
 */
package com.ralvelor.inventory.ui;

import com.pelbeno.inventory.ui.PurchaseOrderInfoDialog;

import com.pelbeno.inventory.ui.PrintLabelDialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.LabelItem;
import com.telvelix.model.Printer;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.PaginationBar;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.DateSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.SpecialOrderClosingDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;

/**
 * Implements PaginationBar.PagingListener so that the bar built in the constructor can call back
 * with the page the user picks.
 */
public class PurchaseOrderExplorer extends TransparentPanel implements PaginationBar.PagingListener {
	
	private static final long serialVersionUID = 1L;
	private JXTable table;
	/**
	 * Holds only the current page of orders, which PurchaseOrderDAO.findBy refills, and declares
	 * the ten columns added in the constructor.
	 */
	private BeanTableModel<PurchaseOrder> tableModel = new BeanTableModel<PurchaseOrder>(PurchaseOrder.class) {
		private static final long serialVersionUID = 1L;

		@Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only column 9, the action button column, is editable, so the ButtonColumn editor can
            // receive clicks; every other cell stays read-only.
            if (columnIndex == 9) {
                return true;
            }
            return false;
        }

    };
    
    private JButton editButton;
    private JButton deleteButton;
    private JComboBox<Object> cbVendors;
    private JTextField tfPONumber;
    private JCheckBox chkShowClosed;
    private JCheckBox chkShowSpecialOrders;
    private JXDatePicker dpFromDate, dpEndDate;
    private JButton btnNewPurchaseOrder;
    private JButton btnVoidPurchaseOrder;
    
    private PaginationBar paginationBar;
	
	public PurchaseOrderExplorer() {

        // The order of these addColumn calls fixes the column indices used elsewhere: 9 is the
        // action button column, and resizeTableColumns pins every index except 3.
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.0"), PurchaseOrder.PROP_ORDER_ID); //$NON-NLS-1$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.1"), PurchaseOrder.PROP_CREATED_DATE); //$NON-NLS-1$
        tableModel.addColumn(Messages.getString("PurchaseOrderExplorer.22"), PurchaseOrder.PROP_INVOICE_NUMBER); //$NON-NLS-1$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.2"), PurchaseOrder.PROP_VENDOR); //$NON-NLS-1$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.3"), PurchaseOrder.PROP_INVENTORY_LOCATION); //$NON-NLS-1$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.4") + " (" + CurrencyUtil.getCurrencySymbol() + ")", PurchaseOrder.PROP_TOTAL_AMOUNT, 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$ //$NON-NLS-2$
        // A plain property name, not a PurchaseOrder constant, so the bean model reads a derived
        // display getter.
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.7"), "orderStatusDisplay"); //$NON-NLS-1$ //$NON-NLS-2$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.9"), PurchaseOrder.PROP_VARIFICATION_DATE); //$NON-NLS-1$
        tableModel.addColumn(InvMessages.getString("PurchaseOrderExplorer.10"), PurchaseOrder.PROP_RECEIVING_DATE); //$NON-NLS-1$
        // The last column, index 9, shows the status text that the ButtonColumn below renders as a
        // button.
        tableModel.addColumn("--", "statusDisplay");

        table = new PosTable(tableModel);
        // Sorting stays off so the table keeps the row order the DAO returns for the page.
        table.setSortable(false);

        // Action column: moves the order on to its next status
        AbstractAction action = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
                try {
                    // The clicked row is read from the action command, and a negative value means
                    // no row, so the handler does nothing.
                    int row = Integer.parseInt(e.getActionCommand());

                    if (row < 0) {
                        return;
                    }

                    PurchaseOrder purchaseOrder = tableModel.getRow(row);

                    // Status 0 needs only a date: the chosen date becomes the verification date
                    // and the order moves to status 1 and is saved at once.
                    if (purchaseOrder.getStatus() == 0) {

                        DateSelectionDialog dialog = new DateSelectionDialog();
                        dialog.setTitle(VersionInfo.getAppName());
                        dialog.setCaption(InvMessages.getString("PurchaseOrderExplorer.13")); //$NON-NLS-1$
                        dialog.setSize(PosUIManager.getSize(350, 250));
                        dialog.open();

                        if (dialog.isCanceled()) {
                            return;
                        }

                        purchaseOrder.setVarificationDate(dialog.getSelectedDate());
                        purchaseOrder.setStatus(1);
                        PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);
                        // The model row is the same object that was changed, so a repaint shows
                        // the new status without a reload.
                        table.repaint();
                    }
                    else if (purchaseOrder.getStatus() == 1 || purchaseOrder.getStatus() == 5
                            || purchaseOrder.getStatus() == 10) {
                        // The second argument, true, distinguishes this action path from the plain
                        // constructor used by doEditPurchaseOrder; what it changes is inside
                        // PurchaseOrderForm.
                        PurchaseOrderForm purchaseOrderForm = new PurchaseOrderForm(purchaseOrder, true);
                        BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), purchaseOrderForm);
                        dialog.openFullScreen();
                        if (dialog.isCanceled()) {
                            return;
                        }

                        // The form may have moved the order to status 11, which the selection
                        // listener also treats as not editable, so Edit is turned off right away.
                        if (purchaseOrder.getStatus() == 11) {
                            editButton.setEnabled(false);
                        }
                    }
                    else if (purchaseOrder.getStatus() == 11) {

                        // Gathers customers from every item, skipping items whose customer set is
                        // null; one customer on two items is added twice.
                        List<Customer> customerList = new ArrayList<Customer>();
                        List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
                        for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                            Set<Customer> customers = purchaseOrderItem.getCustomers();
							if(customers != null) {
								for (Customer customer : customers) {
									customerList.add(customer);
								}
							}
                        }

                        Customer customer = null;
                        // A customer is preselected only when exactly one entry was found; with
                        // zero, or with two or more (duplicates included), the dialog gets null.
                        if (customerList.size() == 1) {
                            customer = customerList.get(0);
                        }

                        SpecialOrderClosingDialog dialog = new SpecialOrderClosingDialog(customer);
                        dialog.setTitle(VersionInfo.getAppName());
                        dialog.setCaption(Messages.getString("PurchaseOrderExplorer.31")); //$NON-NLS-1$
                        dialog.setSize(PosUIManager.getSize(350, 250));
                        dialog.open();

                        if (dialog.isCanceled()) {
                            return;
                        }

                        String ticketId = dialog.getSelectedTicketId();
                        purchaseOrder.setTicketId(ticketId);
                        Date selectedDate = dialog.getSelectedDate();
                        purchaseOrder.setReceivingDate(selectedDate);

                        // Status 12 has no case in this handler, so after the repaint the row's
                        // button cell turns into the plain label.
                        purchaseOrder.setStatus(12);
                        PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder);
                        table.repaint();
                    }
                } catch (Exception x) {
                    // Any failure in the dialogs or in the save is shown as an error dialog
                    // instead of reaching the Swing event thread.
                    BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
                }
            }
        };
        // Puts the button renderer and editor on column 9 and sends clicks to the action above.
        ButtonColumn buttonColumn = new ButtonColumn(table, action, 9) {
			private static final long serialVersionUID = 1L;

			@Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                PurchaseOrder order = tableModel.getRow(row);
                // Statuses 0, 1, 5, 10 and 11 are the only ones the action handles; any other
                // status is drawn as a centered label, so the button appears only where a click
                // does something. Keep this list in step with the action.
                if (column == 9 && (order.getStatus() != 0 && order.getStatus() != 1
                        && order.getStatus() != 5 && order.getStatus() != 10 && order.getStatus() != 11)) {
                    return new JLabel(InvMessages.getString("PurchaseOrderExplorer.14"), SwingConstants.CENTER); //$NON-NLS-1$
                }
                // Passing false for isSelected keeps the button from taking on the row's selection
                // colours.
                return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
            }

            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // As in the renderer, selection is ignored so the button in the editor looks the
                // same as when it is rendered.
                return super.getTableCellEditorComponent(table, value, false, row, column);
            }
        };
		
		setLayout(new BorderLayout(5, 5));
		
		add(new JScrollPane(table));
		
		// Edit is turned off for status 11 and back on for any other status. Nothing changes when
		// the selection is cleared, and Search turns Edit back on.
		table.getSelectionModel().addListSelectionListener(e -> {
            int selectedRow = table.getSelectedRow();
            if (selectedRow >= 0) {
                selectedRow = table.convertRowIndexToModel(selectedRow);
                PurchaseOrder purchaseOrder = tableModel.getRow(selectedRow);
                if (purchaseOrder.getStatus() == 11) {
                    editButton.setEnabled(false);
                }
                else {
                    editButton.setEnabled(true);
                }
            }
        });

        JButton btnPrint = new JButton(InvMessages.getString("PurchaseOrderExplorer.15")); //$NON-NLS-1$
        btnPrint.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doPrintBarcode();

            }
        });

        btnNewPurchaseOrder = new JButton(InvMessages.getString("PurchaseOrderExplorer.16")); //$NON-NLS-1$
        btnNewPurchaseOrder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doCreatePurchaseOrder();
            }
        });
        
        editButton = new JButton(POSConstants.EDIT);
        editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doEditPurchaseOrder();
            }
        });
        
        deleteButton = new JButton(POSConstants.DELETE); 
        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doDeletePurchaseOrder();
            }
        });
        
        btnVoidPurchaseOrder = new JButton(Messages.getString("PurchaseOrderExplorer.33")); //$NON-NLS-1$
        btnVoidPurchaseOrder.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doVoidPurchaseOrder();
            }
        });

        // Both matte borders use the table background, so the button looks the same whether the
        // cell is unselected or has focus, with padding of 2 above and below and 10 at the sides.
        MatteBorder selectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
        MatteBorder unselectedBorder = BorderFactory.createMatteBorder(2, 10, 2, 10, table.getBackground());
        Border border1 = new CompoundBorder(selectedBorder, editButton.getBorder());
        Border border2 = new CompoundBorder(unselectedBorder, editButton.getBorder());

        buttonColumn.setUnselectedBorder(border1);
        buttonColumn.setFocusBorder(border2);

        JButton btnPurchaseOrderInfo = new JButton(InvMessages.getString("PurchaseOrderExplorer.17")); //$NON-NLS-1$
        btnPurchaseOrderInfo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showPurchaseOrderInfo();
            }
        });

        // The page size comes from tableModel, so the bar and the DAO query agree on how many rows
        // a page holds.
        JPanel paginationPanel = new JPanel(new MigLayout("fill"));

        paginationBar = new PaginationBar(this, tableModel.getPageSize());
        paginationBar.setFirstLastVisible(true);
        paginationPanel.add(paginationBar, "growy");

        TransparentPanel actionButtonPanel = new TransparentPanel();

        actionButtonPanel.add(btnPrint);
        actionButtonPanel.add(btnNewPurchaseOrder);
        actionButtonPanel.add(editButton);
        actionButtonPanel.add(deleteButton);
        actionButtonPanel.add(btnVoidPurchaseOrder);
        actionButtonPanel.add(btnPurchaseOrderInfo);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(actionButtonPanel, BorderLayout.CENTER);
        bottomPanel.add(paginationPanel, BorderLayout.EAST);

        add(buildSearchForm(), BorderLayout.NORTH);
        add(bottomPanel, BorderLayout.SOUTH);

        // Runs after the columns were added to tableModel and the table was built, because
        // setColumnWidth looks columns up by index in the column model.
        resizeTableColumns();

	}
	
	/**
	 * Builds a separate JasperPrint for each configured label printer, routed by the printerName
	 * property, and prints without a dialog. Errors are shown here and are not thrown even though
	 * the signature declares Exception.
	 */
	public void print(List<LabelItem> items) throws Exception {
        try {

            List<Printer> labelPrinters = DataProvider.get().getPrinters().getLabelPrinters();
            // With no label printer configured, the user gets an error and nothing is printed.
            if (labelPrinters.size() == 0) {
                POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("PurchaseOrderExplorer.18")); //$NON-NLS-1$
                return;
            }

            // A report is built for each printer because the printer name is set as a property on
            // the print object.
            for (Printer printer : labelPrinters) {
                JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderItemsBarcodePrint(items);
                jasperPrint.setName("BARCODE_REPORT"); //$NON-NLS-1$
                jasperPrint.setProperty("printerName", printer.getDeviceName()); //$NON-NLS-1$

                ReceiptPrintService.printQuitely(jasperPrint);
            }
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }
	
	/**
	 * Pins nine of the ten columns to fixed widths scaled by PosUIManager. Under
	 * AUTO_RESIZE_ALL_COLUMNS, only column 3 (vendor) is left free to take the remaining space.
	 */
	private void resizeTableColumns() {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        setColumnWidth(0, PosUIManager.getSize(100));
        setColumnWidth(1, PosUIManager.getSize(100));
        setColumnWidth(2, PosUIManager.getSize(100));
        setColumnWidth(4, PosUIManager.getSize(100));
        setColumnWidth(5, PosUIManager.getSize(100));
        setColumnWidth(6, PosUIManager.getSize(120));
        setColumnWidth(7, PosUIManager.getSize(120));
        setColumnWidth(8, PosUIManager.getSize(120));
        setColumnWidth(9, PosUIManager.getSize(100));
    }
	
	/**
	 * Setting preferred, minimum and maximum width to the same value fixes the column's width, so
	 * neither auto-resize nor the user can change it.
	 */
	private void setColumnWidth(int columnNumber, int width) {
        TableColumn column = table.getColumnModel().getColumn(columnNumber);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
        column.setMinWidth(width);
    }

    /**
     * Builds the filter bar and keeps its controls in fields, because showPurchaseOrders reads
     * them on every query.
     */
    private JPanel buildSearchForm() {
        JPanel panel = new JPanel(new MigLayout("fillx", "", "")); //$NON-NLS-1$
        JLabel lblOrderType = new JLabel(InvMessages.getString("PurchaseOrderExplorer.5")); //$NON-NLS-1$
        cbVendors = new JComboBox<Object>();
        // The first entry is a text item, not a vendor. showPurchaseOrders treats any
        // non-InventoryVendor selection as no vendor filter.
        cbVendors.addItem(InvMessages.getString("PurchaseOrderExplorer.6")); //$NON-NLS-1$
        List<InventoryVendor> vendors = InventoryVendorDAO.getInstance().findAll();
        for (InventoryVendor vendor : vendors) {
            cbVendors.addItem(vendor);
        }


        JLabel lblName = new JLabel(InvMessages.getString("PurchaseOrderExplorer.8")); //$NON-NLS-1$
        tfPONumber = new JTextField(15);
        // The default date range is the current month, from its start to its end.
        dpFromDate = UiUtil.getCurrentMonthStart();
        dpEndDate = UiUtil.getCurrentMonthEnd();

        chkShowClosed = new JCheckBox(InvMessages.getString("PurchaseOrderExplorer.23")); //$NON-NLS-1$
        // Turning on Show Closed clears Show Special Orders and reloads. setSelected fires no
        // ActionEvent, so the other checkbox's listener does not run and there is no loop.
        chkShowClosed.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                chkShowSpecialOrders.setSelected(false);
                showPurchaseOrders();
            }
        });

        chkShowSpecialOrders = new JCheckBox(Messages.getString("PurchaseOrderExplorer.34")); //$NON-NLS-1$
        // The mirror of the listener above, so at most one of the two flags is on at any time.
        chkShowSpecialOrders.addActionListener(e -> {
            chkShowClosed.setSelected(false);
            showPurchaseOrders();
        });

        try {
            JButton searchBttn = new JButton(InvMessages.getString("PurchaseOrderExplorer.11")); //$NON-NLS-1$

            // "split 9" keeps the first nine components on one row: the number label and field,
            // the vendor label and combo, both date labels and pickers, and the search button.
            panel.add(lblName, "align label,split 9"); //$NON-NLS-1$
            panel.add(tfPONumber);
            panel.add(lblOrderType);
            panel.add(cbVendors);
            panel.add(new JLabel(InvMessages.getString("PurchaseOrderExplorer.24"))); //$NON-NLS-1$
            panel.add(dpFromDate);
            panel.add(new JLabel(InvMessages.getString("PurchaseOrderExplorer.25"))); //$NON-NLS-1$
            panel.add(dpEndDate);
            panel.add(searchBttn);
            // The two checkboxes share a second cell aligned to the right.
            panel.add(chkShowClosed, "right,split 2"); //$NON-NLS-1$
            panel.add(chkShowSpecialOrders);

            Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            TitledBorder title = BorderFactory.createTitledBorder(loweredetched, ""); //$NON-NLS-1$
            title.setTitleJustification(TitledBorder.LEFT);
            panel.setBorder(title);

            searchBttn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Search turns Edit back on even if the selection listener had turned it off
                    // for a status 11 row.
                    editButton.setEnabled(true);
                    showPurchaseOrders();
                }
            });

            // Pressing Enter in the number field runs the same search.
            tfPONumber.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    showPurchaseOrders();
                }
            });

        } catch (Throwable x) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
        }
        return panel;
    }
	
    private void showPurchaseOrders() {
        // A new filter starts on the first page, so the bar and the query offset are both reset to
        // 0.
        paginationBar.setCurrentPage(0);
        showPurchaseOrders(0);
    }
	
    /**
     * rowIndex is a row offset, not a page number. For example, pageRequested(2) with a page size
     * of 50 passes 100.
     */
    private void showPurchaseOrders(int rowIndex) {
        String txName = tfPONumber.getText();
        Boolean showClosed = chkShowClosed.isSelected();

        InventoryVendor vendor = null;
        Object selecteditem = cbVendors.getSelectedItem();

        // Widens the picked dates to whole days, so an order created late on the end date is still
        // included.
        Date from = DateUtil.startOfDay(dpFromDate.getDate());
        Date to = DateUtil.endOfDay(dpEndDate.getDate());

        // The offset is stored on the model before the query, so findBy reads it from there
        // together with the page size.
        tableModel.setCurrentRowIndex(rowIndex);

        if (selecteditem instanceof InventoryVendor) {
            vendor = (InventoryVendor) selecteditem;
        }


        // Fills tableModel in place with the matching page. A null vendor means all vendors, and
        // the two flags come from the mutually exclusive checkboxes.
        PurchaseOrderDAO.getInstance().findBy(tableModel, txName, vendor, from, to, showClosed, chkShowSpecialOrders.isSelected());
        // Lets the bar recompute its page buttons from the model after the query.
        paginationBar.updateView(tableModel);
    }
    
    private void showPurchaseOrderInfo() {
        List<PurchaseOrder> orderList = new ArrayList<PurchaseOrder>();
        // Does nothing when no row is selected; otherwise the selected view index is converted to
        // a model index.
        int index2 = table.getSelectedRow();
        if (index2 < 0) {
            return;
        }
        index2 = table.convertRowIndexToModel(index2);
        PurchaseOrder purchaseOrder = tableModel.getRow(index2);
        orderList.add(purchaseOrder);
        // The info dialog takes a list, so the single selected order is wrapped in one.
        PurchaseOrderInfoDialog dialog = new PurchaseOrderInfoDialog(orderList);
        dialog.openFullScreen();
        dialog.setModal(true);

        if (dialog.isCanceled()) {
            return;
        }
        // Repaints only when the dialog was not cancelled, since that is when the shown order may
        // have changed.
        table.repaint();
    }
    
    /**
     * Opens a blank order form with two ways to finish: the renamed OK button, which only saves,
     * and an added button that saves and receives at once. In both cases the new order is added to
     * the current page and a print is offered.
     */
    private void doCreatePurchaseOrder() {
        try {
            final PurchaseOrderForm editor = new PurchaseOrderForm();
            BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);

            // The html wrapper lets the two-word caption center and wrap inside the small button.
            PosSmallButton btnSaveAndReceiveOrder = new PosSmallButton("<html><center>" + InvMessages.getString("PurchaseOrderExplorer.12") + " & " + InvMessages.getString("PurchaseOrderExplorer.20") + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            btnSaveAndReceiveOrder.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // updateModel copies the form into the bean and returns false when the input
                    // is not accepted, in which case nothing else happens.
                    if (!editor.updateModel()) {
                        return;
                    }

                    DateSelectionDialog dateSelectionDialog = new DateSelectionDialog();
                    dateSelectionDialog.setTitle(VersionInfo.getAppName());
                    dateSelectionDialog.setCaption(InvMessages.getString("PurchaseOrderExplorer.19")); //$NON-NLS-1$
                    dateSelectionDialog.setSize(PosUIManager.getSize(350, 250));
                    dateSelectionDialog.open();

                    if (dateSelectionDialog.isCanceled()) {
                        return;
                    }

                    Date receivingDate = dateSelectionDialog.getSelectedDate();
                    // Both a cancel and a null date abort, leaving the editor open and the order
                    // unsaved.
                    if (receivingDate == null) {
                        return;
                    }
                    PurchaseOrder purchaseOrder = editor.getBean();
                    // Marks everything still outstanding for receipt: with 10 ordered and 3
                    // already received, 7 will be received.
                    for (PurchaseOrderItem item : purchaseOrder.getOrderItems()) {
                        item.setQuantityToReceive(item.getItemQuantity() - item.getQuantityReceived());
                    }

                    // A missing created date becomes now, and that one date also serves as the
                    // verification and closing dates. Only the receiving date comes from the user.
                    Date purchaseOrderDate = purchaseOrder.getCreatedDate() == null ? new Date() : purchaseOrder.getCreatedDate();
                    purchaseOrder.setVarificationDate(purchaseOrderDate);
                    purchaseOrder.setCreatedDate(purchaseOrderDate);
                    purchaseOrder.setReceivingDate(receivingDate);
                    purchaseOrder.setClosingDate(purchaseOrderDate);
                    // Puts the form into receive mode before save, so the save that follows
                    // includes the receiving step.
                    editor.setReceive(true, true);

                    if (!editor.save()) {
                        return;
                    }

                    // Closes the editor as not cancelled, so the isCanceled check after
                    // openFullScreen passes and the order is added to the table.
                    dialog.disposeWithNotCancelled();
                }

            });

            // Component 0 is read and renamed before the new button is inserted at index 0; in the
            // other order, the cast would hit the new button instead.
            PosButton btnOk = (PosButton) dialog.getButtonPanel().getComponent(0);
            btnOk.setText(InvMessages.getString("PurchaseOrderExplorer.28")); //$NON-NLS-1$

            dialog.getButtonPanel().add(btnSaveAndReceiveOrder, 0);
            dialog.openFullScreen();

            // A cancelled editor adds nothing and offers no print.
            if (dialog.isCanceled()) {
                return;
            }

            PurchaseOrder purchaseOrder = editor.getBean();
            // The order is added to the model directly rather than by re-running the query, so it
            // shows even if it falls outside the current filter.
            tableModel.addRow(purchaseOrder);

            // Prints only if the user accepts the prompt; a print failure goes to the catch below.
            if (POSMessageDialog.showMessageAndPromtToPrint(POSUtil.getBackOfficeWindow(), InvMessages.getString("PurchaseOrderExplorer.29") + purchaseOrder.getOrderId() + InvMessages.getString("PurchaseOrderExplorer.30"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                doPrintPurchaseOrder(purchaseOrder);
            }
        } catch (Exception x) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
        }
    }
    
    /**
     * Voids the selected order after checking its status, asking for confirmation and asking for a
     * void date, then reloads from the first page.
     */
    private void doVoidPurchaseOrder() {
        try {
            int index = table.getSelectedRow();
            if (index < 0) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("PurchaseOrderExplorer.32")); //$NON-NLS-1$
                return;
            }
            index = table.convertRowIndexToModel(index);
            PurchaseOrder purchaseOrder = tableModel.getRow(index);

            int status = purchaseOrder.getStatus();
            // An order that is not a special order may be voided only in status 4 or 5.
            if (!purchaseOrder.isSpecialOrder() && status != 4 && status != 5) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderExplorer.36")); //$NON-NLS-1$
                return;
            }
            
            // A special order may be voided only in status 12.
            if (purchaseOrder.isSpecialOrder() && status != 12) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderExplorer.37")); //$NON-NLS-1$
                return;
            }

            String message = Messages.getString("PurchaseOrderExplorer.38"); //$NON-NLS-1$
            // Any answer other than Yes, including closing the dialog, leaves the order untouched.
            int option = POSMessageDialog.showYesNoQuestionDialog(this, message, Messages.getString("PurchaseOrderExplorer.39")); //$NON-NLS-1$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
            
            DateSelectionDialog dateSelectionDialog = new DateSelectionDialog();
            dateSelectionDialog.setTitle(VersionInfo.getAppName());
            dateSelectionDialog.setCaption("Void date"); //$NON-NLS-1$
            dateSelectionDialog.setSize(PosUIManager.getSize(350, 250));
            dateSelectionDialog.open();

            if (dateSelectionDialog.isCanceled()) {
                return;
            }
            
            Date voidDate = dateSelectionDialog.getSelectedDate();
            if (voidDate == null) {
                return;
            }
            
            // The status is set to 9 on the in-memory order before the DAO call, so if the DAO
            // throws, the object already carries status 9 but the reload is skipped.
            purchaseOrder.setStatus(9);
            
            // The back-office window's user is preferred when that window and its user exist;
            // otherwise the application's current user is recorded.
            User user = Application.getCurrentUser();
            if (BackOfficeWindow.getInstance() != null && BackOfficeWindow.getInstance().getCurrentUser() != null) {
                user = BackOfficeWindow.getInstance().getCurrentUser();
            }
            PurchaseOrderDAO.getInstance().voidPurchaseOrder(purchaseOrder, voidDate, user);

            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("PurchaseOrderExplorer.41")); //$NON-NLS-1$
            // Reloads from the first page so the voided order shows its new state from the
            // database.
            showPurchaseOrders();
        } catch (Exception x) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
        }
    }
    
    /**
     * Static so that other screens can print an order without an explorer instance. The job is
     * named after the order id.
     */
    public static void doPrintPurchaseOrder(PurchaseOrder purchaseOrder) throws Exception {
        JasperPrint jasperPrint = ReceiptPrintService.createPurchaseOrderPrint(purchaseOrder);
        jasperPrint.setName("PURCHASE_ORDER_" + purchaseOrder.getOrderId()); //$NON-NLS-1$
        // Passing true to print asks JasperReports to show the print dialog before printing.
        JasperPrintManager.getInstance(DefaultJasperReportsContext.getInstance()).print(jasperPrint, true);
    }

	@Override
	public void pageRequested(int page) {
		showPurchaseOrders(page * tableModel.getPageSize());
	}
	
	/**
	 * A public entry point that reloads with the current filters from the first page.
	 */
	public void updateView() {
        showPurchaseOrders();
    }
	
	/**
	 * Builds one label entry for each order item and opens the label dialog with its own buttons
	 * hidden. A failure is only logged, not shown to the user.
	 */
	private void doPrintBarcode() {
        try {
            int index = table.getSelectedRow();
            if (index < 0) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("PurchaseOrderExplorer.32")); //$NON-NLS-1$
                return;
            }
            index = table.convertRowIndexToModel(index);
            PurchaseOrder purchaseOrder = tableModel.getRow(index);
            List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
            List<LabelItem> labelItems = new ArrayList<LabelItem>();
            for (PurchaseOrderItem purchaseOrderItem : orderItems) {
                LabelItem labelItem = new LabelItem();
                labelItem.setMenuItem(purchaseOrderItem.getMenuItem());
                // For status 5 the received quantity is used; for every other status, the ordered
                // quantity.
                if (purchaseOrder.getStatus() == 5) {
                    double quantity = purchaseOrderItem.getQuantityReceived();
                    // The cast drops the fraction, so 2.7 prints 2 labels and anything below 1
                    // prints 0.
                    labelItem.setPrintQuantity((int) quantity);
                }
                else {
                    double itemQuantity = purchaseOrderItem.getItemQuantity();
                    labelItem.setPrintQuantity((int) itemQuantity);
                }
                labelItems.add(labelItem);
            }
            PrintLabelDialog dialog = new PrintLabelDialog();
            dialog.setButtonVisibility(false);
            dialog.doAddLabelItems(labelItems);
            dialog.setSize(PosUIManager.getSize(650, 600));
            dialog.open();
        } catch (Exception e) {
            PosLog.error(PurchaseOrderExplorer.class, e.getMessage(), e);
        }
    }
	
	/**
	 * Opens the form on the selected order unless its status is 4 or 12, which have their own
	 * messages. Status 11 is stopped only by the Edit button being disabled.
	 */
	private void doEditPurchaseOrder() {
        try {
            int index = table.getSelectedRow();
            if (index < 0) {
                POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SelectToEdit")); //$NON-NLS-1$
                return;
            }
            index = table.convertRowIndexToModel(index);
            PurchaseOrder purchaseOrder = tableModel.getRow(index);

            if (purchaseOrder.getStatus() == 4) {
                POSMessageDialog.showError(Messages.getString("PurchaseOrderExplorer.26")); //$NON-NLS-1$
                return;
            }
            
            if (purchaseOrder.getStatus() == 12) {
                POSMessageDialog.showError(Messages.getString("PurchaseOrderExplorer.42")); //$NON-NLS-1$
                return;
            }

            PurchaseOrderForm purchaseOrderForm = new PurchaseOrderForm(purchaseOrder);
            BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), purchaseOrderForm);
            dialog.openFullScreen();
            if (dialog.isCanceled()) {
                return;
            }
            // The form edits the same object shown in the row, so a repaint is enough to show the
            // saved changes.
            table.repaint();
        } catch (Throwable x) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
        }
    }
	
    /**
     * Deletes the selected order after confirmation unless its status is 4 or 12. With no
     * selection it returns silently.
     */
    private void doDeletePurchaseOrder() {
        try {
            int index = table.getSelectedRow();
            if (index < 0) {
                return;
            }
            index = table.convertRowIndexToModel(index);
            PurchaseOrder purchaseOrder = tableModel.getRow(index);

            if (purchaseOrder.getStatus() == 4) {
                POSMessageDialog.showError(Messages.getString("PurchaseOrderExplorer.27")); //$NON-NLS-1$
                return;
            }
            
            if (purchaseOrder.getStatus() == 12) {
                POSMessageDialog.showError(Messages.getString("PurchaseOrderExplorer.43")); //$NON-NLS-1$
                return;
            }

            // The row is deleted only on OK_OPTION; any other answer leaves the row and the
            // database unchanged.
            int option = ConfirmDeleteDialog.showMessage(this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
            if (option == JOptionPane.OK_OPTION) {
                PurchaseOrderDAO.getInstance().delete(purchaseOrder);
                // The row is removed by model index only after the DAO delete returns, so a failed
                // delete leaves the row in place.
                tableModel.removeRow(index);
            }
        } catch (Exception x) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
        }
    }

}
