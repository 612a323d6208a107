/*
 * Edits a stock count: a reference number, a date and a table of counted items whose actual units
 * are typed straight into the table. The list countItems backs the table model and is kept in step
 * with it after each add or select dialog and on removal. On save, updateModel validates the form
 * and copies the header fields and items into the StockCount bean, then save persists that bean
 * through StockCountDAO. updateView fills the form from the bean, proposing the next sequence
 * number when the count has no reference number yet.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.DateTimePicker;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTable;

public class StockCountForm extends BeanEditor<StockCount> {
    private POSTextField referenceNumberField;
    private JLabel referenceLabel;
    private TitledBorder border;
    private DateTimePicker datePicker;
    private JXTable table;
    private BeanTableModel<StockCountItem> tableModel;
    /**
     * Items that updateModel writes into the bean; filled from the bean's own items at
     * construction, extended from the table rows after each dialog and shrunk by
     * removeSelectedItem.
     */
    private List<StockCountItem> countItems = new ArrayList<>();

    private JButton selectItemButton;
    private JButton addItemButton;
    private JButton removeItemButton;

    public StockCountForm() {
        this(new StockCount());
    }

    public StockCountForm(StockCount stockCountItem) {
        this(stockCountItem, false);
    }

    /**
     * The bean's items are copied into countItems before initComponents, because initComponents
     * hands countItems to the table model as its rows.
     */
    public StockCountForm(StockCount stockCount, boolean forEdit) {
        if (stockCount.getCountItems() != null) {
            countItems.addAll(stockCount.getCountItems());
        }

        initComponents();

        setBean(stockCount);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(10, 10, 10, 10));

        // wrap 2 puts each label and its field on one row, so the reference and date rows come out
        // as label-field pairs.
        JPanel formPanel = new JPanel(new MigLayout("hidemode 3,wrap 2", "[][grow][]", ""));

        border = new TitledBorder("");
        formPanel.setBorder(border);
        add(formPanel, BorderLayout.NORTH);

        referenceLabel = new JLabel(InvMessages.getString("IVSCF.4"));
        formPanel.add(referenceLabel, "alignx trailing");

        referenceNumberField = new POSTextField();
        formPanel.add(referenceNumberField, "growx");

        datePicker = new DateTimePicker();
        datePicker.setDate(new Date());
        formPanel.add(new JLabel(InvMessages.getString("IVSCF.7")), "alignx trailing");
        formPanel.add(datePicker);

        // Column order fixes the indices used elsewhere: 0 SKU, 1 name, 2 location, 3 unit, 4 on
        // hand, 5 actual unit, 6 count variance, 7 cost, 8 cost variance; only column 5 is marked
        // EDITABLE.
        tableModel = new BeanTableModel<>(StockCountItem.class);
        tableModel.addColumn(InvMessages.getString("IVSCF.9"), StockCountItem.PROP_SKU);
        tableModel.addColumn(InvMessages.getString("IVSCF.11"), StockCountItem.PROP_NAME);
        tableModel.addColumn(InvMessages.getString("IVSCF.13"), StockCountItem.PROP_INVENTORY_LOCATION);
        tableModel.addColumn(InvMessages.getString("IVSCF.15"), StockCountItem.PROP_UNIT);
        tableModel.addColumn(InvMessages.getString("IVSCF.17"), StockCountItem.PROP_UNIT_ON_HAND, 11, BeanTableModel.DataType.NUMBER);
        tableModel.addColumn(InvMessages.getString("IVSCF.19"), StockCountItem.PROP_ACTUAL_UNIT, BeanTableModel.EditMode.EDITABLE, 11,
                BeanTableModel.DataType.NUMBER);
        tableModel.addColumn(InvMessages.getString("IVSCF.21"), "countVariance", 11, BeanTableModel.DataType.NUMBER);
        tableModel.addColumn(InvMessages.getString("IVSCF.23"), StockCountItem.PROP_COST, 11, BeanTableModel.DataType.MONEY);
        tableModel.addColumn(InvMessages.getString("IVSCF.25"), "costVariance", 11, BeanTableModel.DataType.MONEY);
        tableModel.setRows(countItems);

        // setValueAt writes edits straight to the row's StockCountItem, using
        // convertRowIndexToModel so a sorted view still hits the right item.
        table = new JXTable(tableModel) {
            @Override
            public void setValueAt(Object aValue, int row, int column) {
                StockCountItem model = tableModel.getRow(convertRowIndexToModel(row));
                // A null or non-Double, non-String value leaves 0.0, so such a value in column 5
                // sets the actual unit to zero.
                double newValue = 0.0;
                if (aValue instanceof Double) {
                    newValue = (double) aValue;
                }
                else if (aValue instanceof String) {
                    String str = (String) aValue;
                    // An empty string returns before any change, so clearing the cell keeps the
                    // previous actual unit.
                    if (str.isEmpty()) {
                        return;
                    }

                    // For example "12.5" parses to 12.5 and becomes the actual unit; a non-numeric
                    // string makes Double.parseDouble throw NumberFormatException out of
                    // setValueAt.
                    newValue = Double.parseDouble(str);
                }

                // column 5 is the editable actual unit column
                if (column == 5) {
                    model.setActualUnit(newValue);
                }

                // Repainting lets the computed variance columns reflect the new actual unit.
                table.repaint();
            }

            // Every selection change also starts editing the selected cell and, when its editor is
            // the DoubleTextField, focuses it and selects all its text so typing replaces the old
            // number.
            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend) {
                super.changeSelection(row, column, toggle, extend);

                table.editCellAt(row, column);
                DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(row, column);
                if (editor.getComponent() instanceof DoubleTextField) {
                    DoubleTextField textField = (DoubleTextField) editor.getComponent();
                    textField.requestFocus();
                    textField.selectAll();
                }
            }
        };

        // Right-aligned numeric field used as the editor for the actual unit cells.
        DoubleTextField textField = new DoubleTextField();
        textField.setHorizontalAlignment(SwingConstants.RIGHT);

        DefaultCellEditor cellEditor = new DefaultCellEditor(textField);
        // One click starts editing instead of the default two.
        cellEditor.setClickCountToStart(1);

        // Registered by class, so it applies to every column whose class matches that of column 5.
        table.setDefaultEditor(table.getColumnClass(5), cellEditor);

        BeanTableModel.BeanTableCellRenderer cellRenderer = new BeanTableModel.BeanTableCellRenderer();
        // The same renderer is set for Object and Number so text and numeric columns share one
        // formatting path.
        table.setDefaultRenderer(Object.class, cellRenderer);
        table.setDefaultRenderer(Number.class, cellRenderer);

        table.setRowHeight(30);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Added without a constraint, the scroll pane takes the BorderLayout center between the
        // form and the buttons.
        add(new JScrollPane(table));

        configureColumns();

        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("fillx,hidemode 3"));

        addItemButton = new JButton(InvMessages.getString("IVSCF.28"));
        selectItemButton = new JButton(InvMessages.getString("IVSCF.29"));
        JButton editItemButton = new JButton(InvMessages.getString("IVSCF.30"));
        removeItemButton = new JButton(InvMessages.getString("IVSCF.31"));

        addItemButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openAddItemDialog();
            }
        });
        selectItemButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openSelectItemDialog();
            }
        });
        editItemButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editSelectedItem();
            }
        });
        removeItemButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelectedItem();
            }
        });

        // split 4 keeps all four buttons in one left-aligned cell of the row.
        panel.add(addItemButton, "split 4,left");
        panel.add(selectItemButton);
        panel.add(editItemButton);
        panel.add(removeItemButton);

        return panel;
    }

    private void configureColumns() {
        table.setAutoResizeMode(JXTable.AUTO_RESIZE_ALL_COLUMNS);
        setColumnWidth(0, PosUIManager.getSize(150));
        setColumnWidth(1, PosUIManager.getSize(350));
    }

    /**
     * Equal preferred, minimum and maximum widths pin the column, so AUTO_RESIZE_ALL_COLUMNS
     * spreads extra space only over the other columns.
     */
    private void setColumnWidth(int columnIndex, int width) {
        TableColumn column = table.getColumnModel().getColumn(columnIndex);
        column.setPreferredWidth(width);
        column.setMaxWidth(width);
        column.setMinWidth(width);
    }

    /**
     * Returns true only when validation passes and saveOrUpdate completes; any exception is
     * logged, shown to the user and turns into false.
     */
    @Override
    public boolean save() {
        try {
            // A failed validation has already shown its own message, so save just returns false.
            if (!updateModel()) {
                return false;
            }

            StockCount stockCount = getBean();

            StockCountDAO.getInstance().saveOrUpdate(stockCount);

            return true;
        } catch (Exception e) {
            PosLog.error(getClass(), e);
            POSMessageDialog.showError(e.getMessage());
        }

        return false;
    }

    /**
     * With no reference number the field gets the next sequence number and the date keeps the
     * current time set in initComponents; otherwise both come from the bean.
     */
    @Override
    public void updateView() {
        StockCount stockCount = getBean();
        if (stockCount.getRefNumber() == null) {
            referenceNumberField.setText(String.valueOf(StockCountDAO.getInstance().getNextStockCountSequenceNumber()));
            return;
        }

        datePicker.setDate(stockCount.getCreatedDate());
        referenceNumberField.setText(String.valueOf(stockCount.getRefNumber()));
    }

    /**
     * Checks run in order: empty reference, no items, then an item without an inventory location;
     * each failure shows its own message and returns false.
     */
    @Override
    public boolean updateModel() {
        StockCount stockCount = getBean();

        String refNumber = referenceNumberField.getText();
        if (StringUtils.isEmpty(refNumber)) {
            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.33"));
            return false;
        }

        if (countItems == null || countItems.isEmpty()) {
            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.34"));
            return false;
        }

        // These header fields and the clearing of the bean's items happen before the location
        // check, so a location failure leaves them set and the bean's list partly refilled.
        stockCount.setRefNumber(refNumber);
        stockCount.setCreatedDate(datePicker.getDate());
        stockCount.setUser(Application.getCurrentUser());
        stockCount.setLastModifiedDate(new Date());

        if (stockCount.getCountItems() != null) {
            stockCount.getCountItems().clear();
        }

        boolean invalid = false;

        // Each item is linked back to the count and added; the loop stops at the first item with
        // no inventory location.
        for (StockCountItem countItem : countItems) {
            if (countItem.getInventoryLocation() == null) {
                invalid = true;
                break;
            }

            countItem.setStockCount(stockCount);
            stockCount.addTocountItems(countItem);
        }

        if (invalid) {
            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSCF.35"));
            return false;
        }

        return true;
    }

    @Override
    public String getDisplayText() {
        return InvMessages.getString("IVSCF.36");
    }

    /**
     * countItems is updated from the table rows whether or not the dialog was canceled.
     */
    private void openSelectItemDialog() {
        StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(tableModel, false);
        dialog.setSize(PosUIManager.getSize(400, 400));
        dialog.open();
        // The dialog adds rows to the table model only, and it is closed canceled.
        addTableRowsToCountItems();
        if (dialog.isCanceled())
            return;
    }

    /**
     * Appends table rows not already in countItems, using contains, so rows already present are
     * not added twice and existing order is kept.
     */
    private void addTableRowsToCountItems() {
        for (StockCountItem row : tableModel.getRows()) {
            if (!countItems.contains(row)) {
                countItems.add(row);
            }
        }
    }

    /**
     * Same flow as openSelectItemDialog but with the flag set to true and a smaller dialog.
     */
    private void openAddItemDialog() {
        StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(tableModel, true);
        dialog.setSize(PosUIManager.getSize(350,300));
        dialog.open();
        addTableRowsToCountItems();
        if (dialog.isCanceled())
            return;

    }

    /**
     * Converting the view row to a model row keeps the right item under sorting; the dialog
     * receives that item itself, and a repaint after a non-canceled close shows its new values.
     */
    private void editSelectedItem() {
        try {
            int selectedRow = table.getSelectedRow();
            if (selectedRow == -1)
                return;
            selectedRow = table.convertRowIndexToModel(selectedRow);
            StockCountItem salesItem = tableModel.getRow(selectedRow);
            if (salesItem == null)
                return;
            StockCountItemEntryDialog dialog = new StockCountItemEntryDialog(salesItem);
            dialog.setSize(PosUIManager.getSize(350, 350));
            dialog.open();

            if (dialog.isCanceled())
                return;

            table.repaint();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Does nothing without a selection; any exception, such as an index outside countItems, is
     * shown in an error dialog.
     */
    private void removeSelectedItem() {
        try {
            int selectedRow = table.getSelectedRow();
            if (selectedRow == -1)
                return;
            selectedRow = table.convertRowIndexToModel(selectedRow);
            // Looks the row up in countItems rather than in tableModel, so this relies on
            // countItems and the model's rows being in the same order.
            StockCountItem stockCountItem = countItems.get(selectedRow);
            if (stockCountItem == null)
                return;

            // Removing from both the model and countItems keeps the two lists in step for later
            // removals and for updateModel.
            tableModel.removeRow(stockCountItem);
            countItems.remove(stockCountItem);
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }
}
