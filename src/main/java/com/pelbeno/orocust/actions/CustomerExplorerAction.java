/*
 * Back-office action that shows the customer explorer in a tab. It reuses an existing tab with the
 * same localized title and selects it; otherwise it adds one.
 */
package com.pelbeno.orocust.actions;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.customer.CustomerExplorer;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class CustomerExplorerAction extends AbstractAction {

    public CustomerExplorerAction() {
        super(OroCustMessages.getString("CustomerExplorerAction.CUSTOMER_EXPLORER")); //$NON-NLS-1$
    }

    public CustomerExplorerAction(String name) {
        super(name);
    }

    public CustomerExplorerAction(String name, Icon icon) {
        super(name, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Fetched outside the try block so it can also serve as the parent of the error dialog.
        BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
        try {
            CustomerExplorer explorer = null;
            JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
            // The same message key is used for the lookup and for adding the tab, so later runs
            // find the tab and select it instead of adding another. indexOfTab gives -1 when no
            // tab has that title.
            int indexOfComponent = tabbedPane.indexOfTab(OroCustMessages.getString("CustomerExplorerAction.CUSTOMER_EXPLORER"));
            if (indexOfComponent == -1) {
                explorer = new CustomerExplorer();
                tabbedPane.addTab(OroCustMessages.getString("CustomerExplorerAction.CUSTOMER_EXPLORER"), explorer);
            }
            else {
                // If another component holds this title, the cast fails, and the catch below
                // reports the exception in an error dialog.
                explorer = (CustomerExplorer) tabbedPane.getComponentAt(indexOfComponent);
            }
            tabbedPane.setSelectedComponent(explorer);
        }
        catch (Exception e2) {
            POSMessageDialog.showError(backOfficeWindow, e2.getMessage(), e2);
        }
    }

}
