/*
 * Shows the application's bundled change log when this Swing action fires. It reads an XML
 * resource from the classpath and passes its URL to an update-changes dialog owned by the
 * back-office window. The dialog is sized, titled with the application name and centred before it
 * is shown. Any exception is reported in an error dialog that shows only its message.
 */
package com.telvelix.bo.actions;

import com.telvelix.Messages;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.update.UpdateChangesInfoDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class UpdateChangesAction extends AbstractAction {

    public UpdateChangesAction() {
        // The default label comes from the message bundle.
        super(Messages.getString("UpdateChangesAction.0")); //$NON-NLS-1$
    }

    public UpdateChangesAction(String name) {
        super(name);
    }

    public UpdateChangesAction(String name, Icon icon) {
        super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The leading slash resolves the resource from the classpath root, and getResource
            // yields null if it is absent.
            URL releaseLogFile = getClass().getResource("/oropos-change.log.xml");
            UpdateChangesInfoDialog dialog = new UpdateChangesInfoDialog(POSUtil.getBackOfficeWindow(), releaseLogFile, true);
            dialog.setSize(500, 600);
            dialog.setTitle(VersionInfo.getAppName());
            dialog.setLocationRelativeTo(POSUtil.getBackOfficeWindow());
            dialog.setVisible(true);
            if (dialog.isCanceled()) {
                return;
            }
        } catch (Exception x) {
            // The focused window owns the error dialog rather than the back-office window.
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
        }

    }
}
