/*
 * Shows a modal error box with an icon, the text given to setErrorMessage, and Details and Cancel
 * buttons. Details closes this box and opens a SyncErrorItemsInfoDialog over the list passed to
 * setErrorItems. Cancel marks the dialog canceled and closes it. Both setters need to be called
 * before the dialog is shown so that Details has something to display.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.config.AppProperties;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class SyncErrorDialog extends POSDialog {
    private JLabel lblErrorMessage;
    private List<Object> items;

    public SyncErrorDialog(Dialog parent) {
        super(parent, true);
        initComponents();
    }

    private void initComponents() {
        setTitle(AppProperties.getAppName());
        // Closing from the title bar disposes the dialog directly, without going through the
        // Cancel handler.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setSize(PosUIManager.getSize(400, 150));
        setLayout(new MigLayout("center, fillx")); //$NON-NLS-1$

        JLabel lblErrorIcon = new JLabel(UIManager.getIcon("OptionPane.errorIcon")); //$NON-NLS-1$

        lblErrorMessage = new JLabel();

        JPanel bottomPanel = new JPanel(new MigLayout("center, fillx")); //$NON-NLS-1$

        PosButton btnDetails = new PosButton("Details");
        PosButton btnCancel = new PosButton("Cancel");
        bottomPanel.add(btnDetails);
        bottomPanel.add(btnCancel);
        btnDetails.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                doShowDetails();
            }
        });
        btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setCanceled(true);
                dispose();
            }
        });

        // split 2 keeps the icon and the message on one row, and the button panel wraps below
        // them.
        add(lblErrorIcon, "center, split 2"); //$NON-NLS-1$
        add(lblErrorMessage, "wrap"); //$NON-NLS-1$
        add(bottomPanel, "center"); //$NON-NLS-1$
    }

    public void setErrorMessage(String errMsg) {
        lblErrorMessage.setText(errMsg);
    }

    public void setErrorItems(List<Object> objects) {
        items = objects;
    }

    private void doShowDetails() {
        try {
            // Without error items the Details button does nothing and this dialog stays open.
            if (items == null) {
                return;
            }

            // This dialog is disposed before the details dialog opens, so the two are never on
            // screen together.
            dispose();

            SyncErrorItemsInfoDialog paymentDialog = new SyncErrorItemsInfoDialog(items);
            paymentDialog.open();

        } catch (Exception e) {
            // Errors are shown against the focused window, because this dialog may already be
            // disposed at this point.
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

}
