/*
 * Shows a cloud sync view for one user in a POSDialog whose only control is a Done button. The
 * no-argument constructor takes Application's current user, and that user is both passed to
 * CloudSyncConfigurationView and returned by getCurrentUser. execute builds and initializes the
 * view, hides its configuration panel, places it in the centre with the button panel at the south
 * edge, then shows the dialog near the focused window. Any exception while building or showing the
 * dialog is shown as an error rather than rethrown.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.config.ui.CloudSyncConfigurationView;
import com.telvelix.model.User;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ShowSfSyncDialogAction extends PosAction {

    private User currentUser;

    public ShowSfSyncDialogAction() {
        this(com.telvelix.main.Application.getCurrentUser());
    }

    public ShowSfSyncDialogAction(User user) {
        super(Messages.getString("ShowSfSyncDialogAction.0"));
        this.currentUser = user;
    }

    @Override
    public void execute() throws Exception {
        try {

            POSDialog posDialog = new POSDialog();
            posDialog.setLayout(new BorderLayout(5, 5));

            CloudSyncConfigurationView syncConfigurationView = new CloudSyncConfigurationView(currentUser);
            // initialize runs before the configuration panel is hidden, so the view is complete
            // before any part of it is switched off.
            syncConfigurationView.initialize();
            syncConfigurationView.setConfigPanelVisible(false);

            posDialog.add(syncConfigurationView);

            JPanel buttonPanel = new JPanel(new MigLayout("center, ins 5"));

            PosButton btnDone = new PosButton(Messages.getString("ShowSfSyncDialogAction.2"));
            btnDone.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Done closes the dialog marked as canceled; nothing is read back from the
                    // view after it closes.
                    posDialog.setCanceled(true);
                    posDialog.dispose();
                }
            });

            // In MigLayout, h 50! and w 75! fix the button at 50 by 75, and grow lets it fill its
            // cell.
            buttonPanel.add(btnDone, "grow, h 50!, w 75!");

            posDialog.add(buttonPanel, BorderLayout.SOUTH);

            posDialog.setTitle(Messages.getString("ShowSfSyncDialogAction.0"));
            posDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            posDialog.setSize(PosUIManager.getSize(800, 600));
            posDialog.setLocationRelativeTo(POSUtil.getFocusedWindow());
            posDialog.setVisible(true);

        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Returns the user given at construction instead of anything the base class would supply.
     */
    @Override
    public User getCurrentUser() {
        return currentUser;
    }
}
