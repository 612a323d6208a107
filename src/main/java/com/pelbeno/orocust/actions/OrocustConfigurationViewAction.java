/*
 * Back-office action that opens the plugin's configuration view in a tab. It selects an existing
 * tab whose title matches, or else creates the view and adds it.
 */
package com.pelbeno.orocust.actions;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.view.OrocustConfigurationView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class OrocustConfigurationViewAction extends AbstractAction {

    public OrocustConfigurationViewAction() {
        super(OroCustMessages.getString("OrocustConfigurationViewAction.0")); //$NON-NLS-1$
    }

    public OrocustConfigurationViewAction(String name) {
        super(name);
    }

    public OrocustConfigurationViewAction(String name, Icon icon) {
        super(name, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
        try {
            OrocustConfigurationView explorer = null;
            JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
            // The lookup title comes from key .1 while the added tab is titled with key .2. Reuse
            // therefore happens only when both keys resolve to the same text; otherwise every run
            // adds a new tab.
            int indexOfComponent = tabbedPane.indexOfTab(OroCustMessages.getString("OrocustConfigurationViewAction.1"));
            if (indexOfComponent == -1) {
                explorer = new OrocustConfigurationView();
                tabbedPane.addTab(OroCustMessages.getString("OrocustConfigurationViewAction.2"), explorer);
            }
            else {
                // A component of another type under this title makes the cast throw, and the catch
                // below shows an error.
                explorer = (OrocustConfigurationView) tabbedPane.getComponentAt(indexOfComponent);
            }
            tabbedPane.setSelectedComponent(explorer);
        }
        catch (Exception e2) {
            POSMessageDialog.showError(backOfficeWindow, e2.getMessage(), e2);
        }
    }

}
