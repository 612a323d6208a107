/*
 * Shows a modal progress dialog that runs a SalesForceSyncable after the window opens, and serves
 * as that job's SyncView. Opening the window queues doSync on the Swing event thread. While it
 * runs, the job updates the label and progress bar and calls checkCancelStatus at its own
 * checkpoints. Closing the window or pressing cancel only sets the canceled flag, so the job stops
 * at its next checkpoint once the user confirms. On success the Done button appears; on any
 * exception the dialog is disposed.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.main.Application;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class SyncDialog extends POSDialog implements SyncView {
    private JProgressBar progressBar;
    private PosButton btnDone;
    private PosButton btnCancel;
    private TitlePanel titlePanel;
    private SalesForceSyncable salesForceSyncable;
    private JLabel lblTotalItemInfo;
    private String dialogTtitle;
    private String actionName;

    public SyncDialog(SalesForceSyncable salesForceSyncable) {
        this(salesForceSyncable, StringUtils.EMPTY);
    }

    public SyncDialog(SalesForceSyncable salesForceSyncable, String actionName) {
        this(salesForceSyncable, Messages.getString("SyncDialog.0"), actionName); //$NON-NLS-1$
    }

    /**
     * The dialog is modal and owned by whichever window has focus when it is constructed.
     */
    public SyncDialog(SalesForceSyncable salesForceSyncable, String title, String actionName) {
        super(POSUtil.getFocusedWindow(), title, true);
        this.dialogTtitle = title;
        this.salesForceSyncable = salesForceSyncable;
        this.actionName = actionName;
        // Closing must not dispose the dialog in the middle of a sync, so the listener below turns
        // a close into a cancel request that checkCancelStatus resolves.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                setCanceled(true);
            }

            @Override
            public void windowOpened(WindowEvent e) {
                // Starting here rather than in the constructor means the sync begins only after
                // the modal dialog is showing.
                startSyncing();
            }
        });
        setResizable(false);

        setPreferredSize(PosUIManager.getSize(500, 180));
        initComponents();
    }

    private void initComponents() {
        setLayout(new MigLayout("fill, ins 10 10 0 10")); //$NON-NLS-1$

        titlePanel = new TitlePanel();
        titlePanel.setTitle(dialogTtitle);
        add(titlePanel, "grow, wrap");

        lblTotalItemInfo = new JLabel();
        add(lblTotalItemInfo, "grow, wrap");

        progressBar = new JProgressBar();
        progressBar.setBounds(40, 40, 160, 50);
        progressBar.setStringPainted(true);
        progressBar.setValue(0);
        add(progressBar, "grow,wrap");

        btnDone = new PosButton(Messages.getString("SyncDialog.6")); //$NON-NLS-1$
        btnDone.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setCanceled(false);
                dispose();
            }
        });
        // Hidden until doSync returns without throwing; pressing it clears the canceled flag and
        // closes the dialog.
        btnDone.setVisible(false);

        btnCancel = new PosButton(Messages.getString("SyncDialog.7")); //$NON-NLS-1$
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setCanceled(true);
            }
        });
        btnCancel.setVisible(false);

        JPanel bottomPanel = new JPanel(new MigLayout("hidemode 3,center")); //$NON-NLS-1$
        bottomPanel.add(btnDone);
        add(bottomPanel, "grow"); //$NON-NLS-1$

    }

    @Override
    public void checkCancelStatus() {
        // The flag comes from a window close or the cancel button. If the user answers no, the
        // flag is cleared and the job carries on, so a later close asks again.
        if (isCanceled()) {
            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("SyncDialog.2"), Messages.getString("SyncDialog.11")); //$NON-NLS-1$ //$NON-NLS-2$
            if (option == JOptionPane.YES_OPTION) {
                // This propagates out of doSync to the handler in startSyncing.
                throw new SyncCanceledException();
            }

            setCanceled(false);
        }
    }

    private void startSyncing() {
        // doSync runs on the event thread, so no other events are processed while it works. This
        // is why the progress setters below paint directly instead of waiting for a repaint.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    // Discards any cancel request made before the job started.
                    setCanceled(false);
                    salesForceSyncable.doSync();
                    btnCancel.setVisible(false);
                    btnDone.setVisible(true);

                    // A history entry is written only for a non-blank action name, and only after
                    // doSync completed; the one-argument constructor passes an empty name.
                    if (StringUtils.isNotBlank(actionName)) {
                        String actionMessage = Messages.getString("SyncDialog.3") + actionName;
                        ActionHistoryDAO.saveHistory(Application.getCurrentUser(), null, null, actionMessage, actionMessage);
                    }
                } catch (SyncCanceledException e) {
                    // This handler must stay ahead of the PosException one, because
                    // SyncCanceledException extends PosException and would otherwise be reported
                    // as an error.
                    setCanceled(true);
                    dispose();
                } catch (PosException e) {
                    POSMessageDialog.showError(SyncDialog.this, e.getMessage());
                    setCanceled(true);
                    dispose();
                } catch (Exception e) {
                    POSMessageDialog.showError(SyncDialog.this, e.getMessage(), e);
                    setCanceled(true);
                    dispose();
                }
            }
        });
    }

    @Override
    public void setSyncMessage(String message) {
        lblTotalItemInfo.setText(message);
        // Painting synchronously makes the new text visible even though the event thread is busy
        // running the sync.
        paint(getGraphics());
    }

    @Override
    public void setProgressMaximum(int max) {
        progressBar.setMaximum(max);
    }

    @Override
    public void setProgressValue(int value) {
        progressBar.setValue(value);
        // Forces an immediate redraw for the same reason as setSyncMessage.
        progressBar.update(progressBar.getGraphics());
    }
}
