/*
 * Shows inventory vendors in a paged, searchable name table on the left, with an entry form for
 * the chosen vendor on the right. The constructor first fills the table with every vendor through
 * refreshTable, then replaces that content with the first filtered page through loadFirstPage.
 * Typed search text, the search button, Enter in the search field and the previous and next
 * buttons all lead into loadPage. loadPage sets the model's row index, asks InventoryDAO to load
 * the matching page, then updates the status text and the button states. The selected row is
 * remembered in selectedRowIndex and applied again after each table model change.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.dao.InventoryDAO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryVendorsBrowser extends ModelBrowser<InventoryVendor> {
    /**
     * Last non-negative row chosen in the table, or -1 until a row is picked; the restore listener
     * skips it while it is negative or past the current row count.
     */
    private int selectedRowIndex = -1;
    /**
     * Paging model handed to the base browser through init; its current row index, next row index
     * and row count drive loadPage and the navigation buttons.
     */
    private BeanTableModel<InventoryVendor> vendorModel = new BeanTableModel<>(InventoryVendor.class);

    private JButton nextButton;
    private JLabel statusLabel;
    private JButton previousButton;
    private JTextField searchField;

    public InventoryVendorsBrowser() {
        super(new InventoryVendorEntryForm(new InventoryVendor()));

        vendorModel.addColumn(InvMessages.getString("IVVB.0"), InventoryVendor.PROP_NAME); //$NON-NLS-1$
        vendorModel.setPageSize(20);

        // Hands the model to the base browser, and the cast in refreshTable relies on this same
        // model being the browser table's model.
        init(vendorModel);

        JScrollPane jscp = new JScrollPane(browserTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        browserPanel.add(jscp);

        beanPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.1"))); //$NON-NLS-1$

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.2"))); //$NON-NLS-1$
        leftPanel.add(createSearchPanel(), BorderLayout.NORTH);
        leftPanel.add(browserPanel, BorderLayout.CENTER);
        leftPanel.add(createNavigationPanel(), BorderLayout.SOUTH);

        add(leftPanel, BorderLayout.WEST);
        add(beanPanel);

        // Order matters here. refreshTable installs the selection listeners and fills in all
        // vendors. loadFirstPage then reloads the model as page one with the current search text,
        // which is still empty, and sets the status label that createNavigationPanel has already
        // created.
        refreshTable();
        loadFirstPage();
    }

    private JPanel createNavigationPanel() {
        JPanel panel = new JPanel();

        previousButton = new JButton(InvMessages.getString("IVVB.3")); //$NON-NLS-1$
        previousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Moves back to the start index the model reports for the previous page; this
                    // button is enabled only when hasPrevious was true on the last load.
                    loadPage(vendorModel.getPreviousRowIndex());
                } catch (Exception ex) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
                }
            }
        });

        nextButton = new JButton(InvMessages.getString("IVVB.4")); //$NON-NLS-1$
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Moves on to the start index the model reports for the next page; this button
                    // is enabled only when hasNext was true on the last load.
                    loadPage(vendorModel.getNextRowIndex());
                } catch (Exception ex) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
                }
            }
        });

        statusLabel = new JLabel();

        panel.add(statusLabel);
        panel.add(previousButton);
        panel.add(nextButton);

        return panel;
    }

    private JPanel createSearchPanel() {
        JLabel searchLabel = new JLabel(InvMessages.getString("IVVB.5")); //$NON-NLS-1$
        searchField = new JTextField();
        // Key releases search while the user types, and the action listener below handles Enter;
        // both reload from the first page.
        searchField.addKeyListener(createSearchKeyListener());
        searchField.addActionListener(createSearchAction());

        JButton searchButton = new JButton(InvMessages.getString("IVIS.22")); //$NON-NLS-1$
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The button searches whatever text is present, even when it is empty or
                    // shorter than the typing threshold.
                    loadFirstPage();
                } catch (Exception ex) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
                }
            }
        });

        JPanel searchPanel = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
        searchPanel.setBorder(BorderFactory.createTitledBorder(InvMessages.getString("IVVB.8"))); //$NON-NLS-1$
        searchPanel.add(searchLabel, "align label,split 3"); //$NON-NLS-1$
        searchPanel.add(searchField, "grow"); //$NON-NLS-1$
        searchPanel.add(searchButton);

        return searchPanel;
    }

    private Action createSearchAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    loadFirstPage();
                } catch (Exception ex) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
                }
            }
        };
    }

    private KeyAdapter createSearchKeyListener() {
        return new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                String search = searchField.getText();
                // Typing triggers a search only once the text is longer than three characters:
                // "abc" does not reload, but "abcd" does. Shorter text, including a cleared field,
                // needs Enter or the button.
                if (StringUtils.isNotEmpty(search) && search.length() > 3) {
                    try {
                        loadFirstPage();
                    } catch (Exception ex) {
                        POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
                    }
                }
            }
        };
    }

    private void loadFirstPage() {
        loadPage(0);
    }

    private void loadPage(int firstRow) {
        // The start row is set on the model before the DAO is called with it, so the load sees the
        // requested page along with the current search text.
        vendorModel.setCurrentRowIndex(firstRow);

        String filter = searchField.getText();
        InventoryDAO.getInstance().loadVendors(vendorModel, filter);

        int startIndex = vendorModel.getCurrentRowIndex();
        int endIndex = vendorModel.getNextRowIndex();
        int totalRecord = vendorModel.getNumRows();

        // Clamps the end to the row count on the last page: start 40, next index 60 and 45 rows
        // give "Showing 41 to 45 of 45".
        if (endIndex > totalRecord) {
            endIndex = totalRecord;
        }

        String statusText = "<html><center>" + String.format("Showing %s to %s of %s", (startIndex + 1), endIndex, totalRecord + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        statusLabel.setText(statusText);

        // The buttons follow the page just loaded, so the previous and next handlers only run when
        // the model reports a page on that side.
        previousButton.setEnabled(vendorModel.hasPrevious());
        nextButton.setEnabled(vendorModel.hasNext());
    }

    @Override
    public void refreshTable() {
        // Loads every vendor without a filter and replaces the table rows; in the constructor,
        // loadFirstPage follows and reloads the model by page and filter.
        List<InventoryVendor> unitList = InventoryVendorDAO.getInstance().findAll();
        BeanTableModel<InventoryVendor> tableModel = (BeanTableModel<InventoryVendor>) browserTable.getModel();

        browserTable.getColumn(0).setPreferredWidth(PosUIManager.getSize(300));

        tableModel.removeAll();
        tableModel.addRows(unitList);

        // Works with the model listener below to keep a selection across reloads. This listener
        // stores any real row and ignores the -1 reported when the selection is cleared; the model
        // listener then selects that row again.
        browserTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Records the currently selected row as the selection to restore.
                int row = browserTable.getSelectedRow();
                if (row >= 0) {
                    selectedRowIndex = row;
                }
            }
        });

        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Reselection is deferred with invokeLater so it runs after the table has handled
                // the current model change. It adds the stored row only if that row still exists:
                // a stored row 15 is skipped when a filtered page holds 8 rows.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (selectedRowIndex >= 0 && selectedRowIndex < browserTable.getRowCount()) {
                            browserTable.addRowSelectionInterval(selectedRowIndex, selectedRowIndex);
                        }
                    }
                });
            }
        });
    }
}
