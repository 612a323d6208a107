/*
 * Edits the stock units of one menu item in two tables, one for purchase packaging units and one
 * for recipe units, each with add, edit and delete buttons. initView, once per instance, splits
 * the item's stock units between the tables by their recipe flag. updateModel merges the rows
 * back, adjusts units that fall outside the item's unit group, and stores the list on the item.
 * Adding and editing go through MenuItemPackagingUnitForm in a BeanEditorDialog, while deleting
 * removes a unit through InventoryStockUnitDAO at once. While a selection is being adjusted in one
 * table, the other table's selection is cleared.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryStockUnitDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.IUpdatebleView;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class MenuItemPackagingUnitBrowser extends TransparentPanel implements IUpdatebleView<MenuItem> {
    /**
     * Purchase packaging units, meaning stock units without the recipe flag. The edit handlers
     * pass the row's own bean to the form and only repaint afterwards, so edits land directly in
     * these rows.
     */
    private JXTable purchaseTable;
    private BeanTableModel<InventoryStockUnit> purchaseTableModel;

    /**
     * Recipe units: stock units whose isRecipeUnit was true when loaded, or which were added with
     * the recipe add button.
     */
    private JXTable recipeTable;
    private BeanTableModel<InventoryStockUnit> recipeTableModel;

    /**
     * Item whose stock units are shown; initView replaces the constructor's value, and both add
     * buttons refuse to open a form while its unit is null.
     */
    private MenuItem menuItem;
    /**
     * Set by the first initView, so later calls neither replace menuItem nor append the stock
     * units to the tables again.
     */
    private boolean initialized;

    public MenuItemPackagingUnitBrowser(MenuItem menuItem) {
        this.menuItem = menuItem;

        purchaseTableModel = new BeanTableModel<InventoryStockUnit>(InventoryStockUnit.class);
        purchaseTableModel.addColumn(InvMessages.getString("IVSMIPUB.0"), InventoryStockUnit.PROP_PACKAGING_UNIT); //$NON-NLS-1$
        purchaseTableModel.addColumn(InvMessages.getString("IVSMIPUB.1"), InventoryStockUnit.PROP_CONVERSION_VALUE); //$NON-NLS-1$
        purchaseTableModel.addColumn(InvMessages.getString("IVSMIPUB.2"), InventoryStockUnit.PROP_UNIT); //$NON-NLS-1$

        purchaseTable = new PosTable(purchaseTableModel);

        recipeTableModel = new BeanTableModel<InventoryStockUnit>(InventoryStockUnit.class);
        recipeTableModel.addColumn(InvMessages.getString("IVSMIPUB.3"), InventoryStockUnit.PROP_PACKAGING_UNIT); //$NON-NLS-1$
        recipeTableModel.addColumn(InvMessages.getString("IVSMIPUB.1"), InventoryStockUnit.PROP_CONVERSION_VALUE); //$NON-NLS-1$
        recipeTableModel.addColumn(InvMessages.getString("IVSMIPUB.2"), InventoryStockUnit.PROP_UNIT); //$NON-NLS-1$

        recipeTable = new PosTable(recipeTableModel);

        // Only adjusting events get through, such as those from a mouse press or drag in this
        // table, and they clear the purchase table. A final non-adjusting event returns early, so
        // a change reported without an adjusting phase leaves the other selection in place.
        recipeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    return;
                }

                purchaseTable.clearSelection();
            }
        });

        // Mirror of the recipe table listener: adjusting events in the purchase table clear the
        // recipe table's selection.
        purchaseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    return;
                }
                recipeTable.clearSelection();
            }
        });

        // Column 1 is the conversion value column in both tables, so both get the custom renderer.
        purchaseTable.getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer());
        recipeTable.getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer());

        setLayout(new BorderLayout(5, 5));
        setBorder(new EmptyBorder(20, 20, 20, 20));
        // One column of four rows: each table takes half of the height, and each button row sits
        // under its table at its natural height.
        JPanel listPanel = new JPanel(new MigLayout("fill,wrap 1", "", "[50%][][50%][]"));
        listPanel.add(new JScrollPane(purchaseTable), "grow,span");
        listPanel.add(createPurchaseEditButtonsPanel());

        listPanel.add(new JScrollPane(recipeTable), "grow,span");
        listPanel.add(createRecipeEditButtonsPanel());

        add(listPanel);
    }

    private TransparentPanel createPurchaseEditButtonsPanel() {
        JButton addPackaingUnitButton = new JButton(InvMessages.getString("IVSMIPUB.11"));

        addPackaingUnitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // A new packaging unit needs the item's unit, so without one the user only
                    // gets a message and no dialog opens.
                    if (menuItem.getUnit() == null) {
                        POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSMIPUB.12")); //$NON-NLS-1$
                        return;
                    }

                    MenuItemPackagingUnitForm editor = new MenuItemPackagingUnitForm(new InventoryStockUnit(), menuItem);
                    BeanEditorDialog dialog = new BeanEditorDialog(editor);
                    dialog.open();
                    // A cancelled dialog adds nothing. Otherwise the form's bean goes into the
                    // table, and it reaches the item only when updateModel runs.
                    if (dialog.isCanceled())
                        return;
                    InventoryStockUnit packagingUnit = editor.getBean();
                    purchaseTableModel.addRow(packagingUnit);

                } catch (Exception ex) {
                    BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
                }
            }

        });

        JButton editPackagingUnitButton = new JButton(POSConstants.EDIT);

        editPackagingUnitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                editPackagingUnitRow();
            }

        });

        JButton deletePackagingUnitButton = new JButton(POSConstants.DELETE);

        deletePackagingUnitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    int rowIndex = purchaseTable.getSelectedRow();
                    if (rowIndex < 0) {
                        return;
                    }

                    // The view row is converted to a model row because the JXTable view may be
                    // sorted; the converted index is used for both the lookup and the removal.
                    rowIndex = purchaseTable.convertRowIndexToModel(rowIndex);
                    InventoryStockUnit packagingUnit = purchaseTableModel.getRow(rowIndex);

                    int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
                    if (option != JOptionPane.YES_OPTION) {
                        return;
                    }

                    // The unit is deleted through the DAO as soon as the user confirms, not when
                    // the item is saved. If the delete throws, the row stays and the error is
                    // shown.
                    InventoryStockUnitDAO dao = new InventoryStockUnitDAO();
                    dao.delete(packagingUnit);

                    purchaseTableModel.removeRow(rowIndex);
                } catch (Exception ex) {
                    BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
                }
            }
        });

        TransparentPanel buttonPanel = new TransparentPanel();
        buttonPanel.add(addPackaingUnitButton);
        buttonPanel.add(editPackagingUnitButton);
        buttonPanel.add(deletePackagingUnitButton);

        return buttonPanel;
    }

    private TransparentPanel createRecipeEditButtonsPanel() {
        JButton addPackaingUnitButton = new JButton(InvMessages.getString("IVSMIPUB.13"));

        addPackaingUnitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (menuItem.getUnit() == null) {
                        POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVSMIPUB.12")); //$NON-NLS-1$
                        return;
                    }

                    // The form gets true as its third argument here. The returned bean is flagged
                    // as a recipe unit, so a later refreshTable places it in the recipe table.
                    MenuItemPackagingUnitForm editor = new MenuItemPackagingUnitForm(new InventoryStockUnit(), menuItem, true);
                    BeanEditorDialog dialog = new BeanEditorDialog(editor);
                    dialog.open();
                    if (dialog.isCanceled())
                        return;
                    InventoryStockUnit packagingUnit = editor.getBean();
                    packagingUnit.setRecipeUnit(true);
                    recipeTableModel.addRow(packagingUnit);

                } catch (Exception ex) {
                    BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
                }
            }

        });

        JButton editPackagingUnitButton = new JButton(POSConstants.EDIT);

        editPackagingUnitButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                editRecipeUnitRow();
            }

        });

        JButton deleteRecipeUnitButton = new JButton(POSConstants.DELETE);

        deleteRecipeUnitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    int rowIndex = recipeTable.getSelectedRow();
                    if (rowIndex < 0) {
                        return;
                    }

                    rowIndex = recipeTable.convertRowIndexToModel(rowIndex);
                    InventoryStockUnit recipeUnit = recipeTableModel.getRow(rowIndex);

                    int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
                    if (option != JOptionPane.YES_OPTION) {
                        return;
                    }

                    // Same immediate delete as for purchase units: the DAO call comes first, and
                    // the row is removed only if it succeeds.
                    InventoryStockUnitDAO dao = new InventoryStockUnitDAO();
                    dao.delete(recipeUnit);

                    recipeTableModel.removeRow(rowIndex);
                } catch (Exception ex) {
                    BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
                }
            }
        });

        TransparentPanel buttonPanel = new TransparentPanel();
        buttonPanel.add(addPackaingUnitButton);
        buttonPanel.add(editPackagingUnitButton);
        buttonPanel.add(deleteRecipeUnitButton);

        return buttonPanel;
    }

    /**
     * Opens the selected purchase row's own bean in the form, so an accepted edit is already in
     * the table model and a repaint is enough to show it. With no row selected nothing happens,
     * and any Throwable is reported in an error dialog.
     */
    public void editPackagingUnitRow() {
        try {
            int rowIndex = purchaseTable.getSelectedRow();
            if (rowIndex < 0) {
                return;
            }

            rowIndex = purchaseTable.convertRowIndexToModel(rowIndex);
            InventoryStockUnit packagingUnit = purchaseTableModel.getRow(rowIndex);

            MenuItemPackagingUnitForm editor = new MenuItemPackagingUnitForm(packagingUnit, menuItem);
            BeanEditorDialog dialog = new BeanEditorDialog(editor);
            dialog.open();
            if (dialog.isCanceled())
                return;
            purchaseTable.repaint();
        } catch (Throwable e) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
        }
    }

    /**
     * Recipe counterpart of editPackagingUnitRow; it passes true to the form, as the recipe add
     * button does.
     */
    public void editRecipeUnitRow() {
        try {
            int rowIndex = recipeTable.getSelectedRow();
            if (rowIndex < 0) {
                return;
            }

            rowIndex = recipeTable.convertRowIndexToModel(rowIndex);
            InventoryStockUnit packagingUnit = recipeTableModel.getRow(rowIndex);

            MenuItemPackagingUnitForm editor = new MenuItemPackagingUnitForm(packagingUnit, menuItem, true);
            BeanEditorDialog dialog = new BeanEditorDialog(editor);
            dialog.open();
            if (dialog.isCanceled())
                return;
            recipeTable.repaint();
        } catch (Throwable e) {
            BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
        }
    }

    /**
     * Returns without change when there is no item or the item has no stock unit list. Rows are
     * appended and nothing is removed first, so a second call would list each unit twice;
     * initView's flag keeps its own call to a single run.
     */
    public void refreshTable() {
        if (menuItem == null)
            return;

        List<InventoryStockUnit> purchaseUnits = new ArrayList<>();
        List<InventoryStockUnit> recipeUnits = new ArrayList<>();

        List<InventoryStockUnit> stockUnits = menuItem.getStockUnits();
        if (stockUnits == null)
            return;

        for (InventoryStockUnit stockUnit : stockUnits) {
            if (stockUnit.isRecipeUnit())
                recipeUnits.add(stockUnit);
            else
                purchaseUnits.add(stockUnit);
        }

        purchaseTableModel.addRows(purchaseUnits);
        recipeTableModel.addRows(recipeUnits);
    }

    @Override
    public void initView(MenuItem bean) {
        // Later calls keep the first item even when a different bean is passed.
        if (initialized)
            return;

        this.menuItem = bean;
        refreshTable();

        initialized = true;
    }

    @Override
    public boolean updateModel(MenuItem bean) {
        // Purchase rows come first, then recipe rows, in the combined list that replaces the
        // item's stock units.
        List<InventoryStockUnit> stockUnits = new ArrayList<>();
        List<InventoryStockUnit> purchasePackagingUnits = purchaseTableModel.getRows();
        List<InventoryStockUnit> recipePackagingUnits = recipeTableModel.getRows();

        if (purchasePackagingUnits != null) {
            stockUnits.addAll(purchasePackagingUnits);
        }
        if (recipePackagingUnits != null) {
            stockUnits.addAll(recipePackagingUnits);
        }
        InventoryUnit unit = bean.getUnit();
        // Units are adjusted only when the item's unit belongs to a group. For example, with a
        // group holding units A and B and a row in unit C, that row is switched to the item's unit
        // and has its base value recalculated.
        if (unit != null && unit.getUnitGroup() != null) {
            List<InventoryUnit> grouppedUnit = unit.getUnitGroup().getUnits();

            for (InventoryStockUnit stockUnit : stockUnits) {
                if (!grouppedUnit.contains(stockUnit.getUnit())) {
                    stockUnit.setUnit(unit);
                    stockUnit.calculateBaseUnitValue();
                }
                // The item id is set inside the group check, so when the item has no unit or no
                // unit group the stock units are stored without this call.
                stockUnit.setMenuItemId(bean.getId());
            }
        }

        // Replaces the item's stock unit list and always reports success; deleted units are absent
        // because the delete handlers removed them from the models.
        bean.setStockUnits(stockUnits);
        return true;
    }
}
