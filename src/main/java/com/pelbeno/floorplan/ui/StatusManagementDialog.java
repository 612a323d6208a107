/*
 * A dialog of status actions for one booking: assign tables, no appear, delay, cancel, close and
 * edit. Each status action sets the booking's status and closed flag. releaseBookingTables then
 * sets the booking's tables back to Available, clears their booking marks and saves the booking.
 * Next comes refresh, which redraws the map view and disposes this dialog. Assigning tables
 * instead passes the booking to the shared table selection dialog and marks the booked tables
 * seated. Every button except edit calls publishMqttCommands after its action returns, and the
 * action methods report errors in dialogs rather than throwing them to the listener.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.actions.CloseDialogAction;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.BookingStatus;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.BookingInfoDAO;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.model.dao.ShopTableStatusDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.TicketAlreadyExistsException;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.booking.BookingTableSelectionDialog;
import com.pelbeno.floorplan.ui.booking.DelaySelectionDialog;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.StaleStateException;

public class StatusManagementDialog extends POSDialog implements RefreshableView {
    /**
     * The booking that every action reads and changes in place. Actions check it for null, but the
     * constructor already reads its id for the title.
     */
    private BookingInfo bookingInfo;
    /**
     * The view redrawn after changes. It may be null, in which case refresh does nothing.
     */
    private MapTableSelectionView mapView;

    public StatusManagementDialog(BookingInfo bookingInfo, MapTableSelectionView mapView) {
        this.bookingInfo = bookingInfo;
        this.mapView = mapView;
        setTitle(Messages.getString("StatusManagementDialog.0") + bookingInfo.getBookingId()); //$NON-NLS-1$

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(PosUIManager.getSize(500, 170));
        setLocationRelativeTo(POSUtil.getFocusedWindow());
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel(new MigLayout("fillx"));

        // Every action button gets the same 220 by 120 preferred size, passed through
        // PosUIManager.getSize.
        int width = 220;
        int height = 120;

        PosButton assignTablesButton = new PosButton(Messages.getString("StatusManagementDialog.2")); //$NON-NLS-1$
        PosButton completeButton = new PosButton(BookingStatus.Complete.toString());
        PosButton noAppearButton = new PosButton(Messages.getString("StatusManagementDialog.3")); //$NON-NLS-1$
        PosButton delayButton = new PosButton(Messages.getString("StatusManagementDialog.4")); //$NON-NLS-1$
        PosButton cancelButton = new PosButton(Messages.getString("StatusManagementDialog.5")); //$NON-NLS-1$
        PosButton closeStatusButton = new PosButton(Messages.getString("StatusManagementDialog.6")); //$NON-NLS-1$
        PosButton editBookingButton = new PosButton(Messages.getString("StatusManagementDialog.7")); //$NON-NLS-1$

        assignTablesButton.setPreferredSize(PosUIManager.getSize(width, height));
        completeButton.setPreferredSize(PosUIManager.getSize(width, height));
        noAppearButton.setPreferredSize(PosUIManager.getSize(width, height));
        delayButton.setPreferredSize(PosUIManager.getSize(width, height));
        cancelButton.setPreferredSize(PosUIManager.getSize(width, height));
        closeStatusButton.setPreferredSize(PosUIManager.getSize(width, height));
        editBookingButton.setPreferredSize(PosUIManager.getSize(width, height));

        buttonPanel.add(assignTablesButton);
        buttonPanel.add(noAppearButton);
        buttonPanel.add(delayButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(closeStatusButton);
        buttonPanel.add(editBookingButton, "wrap"); //$NON-NLS-1$

        // assignTables catches its own exceptions, so publishing follows it whether the user
        // assigned, cancelled or hit an error.
        assignTablesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    assignTables();
                    publishMqttCommands();
                } catch (TicketAlreadyExistsException ex) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
                } catch (Exception x) {
                    POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage(), x);
                }
            }
        });
        // Here and in the next three listeners, publishing runs once the action returns, even when
        // the user declined the confirmation.
        noAppearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSetNoAppear();
                publishMqttCommands();
            }
        });

        delayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSetDelay();
                publishMqttCommands();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSetCancel();
                publishMqttCommands();
            }
        });
        closeStatusButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSetStatusClose();
                publishMqttCommands();
            }
        });
        // Editing does not publish any MQTT command.
        editBookingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editBooking();
            }
        });

        JPanel buttonActionButtonPanel = new JPanel(new MigLayout("al center, ins 0 5", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // The south panel holds only a button that closes this dialog through CloseDialogAction.
        buttonActionButtonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("StatusManagementDialog.9")))); //$NON-NLS-1$

        add(buttonPanel, BorderLayout.CENTER);
        add(buttonActionButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * Opens the booking in a TableBookingForm inside a BeanEditorDialog with its OK button hidden.
     * Only when that dialog is not cancelled is the map view's customer booking panel rebuilt.
     * This dialog stays open afterward.
     */
    private void editBooking() {
        try {
            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.10")); //$NON-NLS-1$
                return;
            }

            TableBookingForm bookingForm = new TableBookingForm(bookingInfo, true);
            BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), bookingForm);
            dialog.setOkButtonVisible(false);
            dialog.open();

            if (dialog.isCanceled()) {
                return;
            }

            mapView.createCustomerBookingInfoPanel();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * The question is asked before the null check, so it appears even without a booking. The
     * explicit dispose covers the case where mapView is null, because refresh disposes only when a
     * map view exists.
     */
    protected void doSetCancel() {
        try {
            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.11"), Messages.getString("StatusManagementDialog.12")); //$NON-NLS-1$ //$NON-NLS-2$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }

            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }
            bookingInfo.setStatus("cancel"); //$NON-NLS-1$
            bookingInfo.setClosed(true);
            releaseBookingTables();
            dispose();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Same sequence as cancel, but with status "close". The booking is still marked closed and its
     * tables are released.
     */
    protected void doSetStatusClose() {
        try {

            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.14"), Messages.getString("StatusManagementDialog.15")); //$NON-NLS-1$ //$NON-NLS-2$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }

            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }
            bookingInfo.setStatus("close"); //$NON-NLS-1$
            bookingInfo.setClosed(true);
            releaseBookingTables();
            dispose();

        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * No confirmation step is used here; the DelaySelectionDialog is the confirmation.
     * releaseBookingTables saves the booking afterward, so whatever that dialog recorded on it is
     * persisted along with the freed tables. On cancel, nothing is released or saved.
     */
    protected void doSetDelay() {
        try {
            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }

            DelaySelectionDialog dialog = new DelaySelectionDialog(bookingInfo);
            dialog.open();

            if (dialog.isCanceled()) {
                return;
            }
            releaseBookingTables();
            dispose();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Tables are looked up by booking id through ShopTableDAO rather than taken from
     * bookingInfo.getTables(). A table with no status object is skipped entirely, keeping its
     * booking marks. The others become Available, lose the "seat.time" property set by
     * assignTables, and have their booking marks cleared. The booking is saved only after every
     * table is processed. Exceptions other than those clearTableBooking handles propagate to the
     * calling action's catch block.
     */
    private void releaseBookingTables() throws Exception {
        List<ShopTable> shopTables = ShopTableDAO.getInstance().findByBookingInfo(bookingInfo.getId());
        for (ShopTable shopTable : shopTables) {
            ShopTableStatus tableStatus = shopTable.getShopTableStatus();
            if (tableStatus == null)
                continue;
            tableStatus.setTableStatus(TableStatus.Available);
            tableStatus.removeProperty("seat.time");
            clearTableBooking(shopTable);
            ShopTableStatusDAO.getInstance().update(tableStatus);
        }
        BookingInfoDAO.getInstance().saveOrUpdate(bookingInfo);
        refresh();
    }

    /**
     * Unlike cancel and close, the null check comes before the question. There is no dispose here,
     * so with a null mapView the dialog stays open after the booking closes.
     */
    protected void doSetNoAppear() {
        try {
            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }

            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.19"), Messages.getString("StatusManagementDialog.20")); //$NON-NLS-1$ //$NON-NLS-2$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }
            bookingInfo.setStatus("no appear"); //$NON-NLS-1$
            bookingInfo.setClosed(true);
            //close this booking
            releaseBookingTables();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Sets status "seat" without marking the booking closed. It still releases the booking's
     * tables back to Available.
     */
    protected void doSetSeat() {
        try {
            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }

            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.22"), Messages.getString("StatusManagementDialog.23")); //$NON-NLS-1$ //$NON-NLS-2$
            if (option != JOptionPane.YES_OPTION) {
                return;
            }

            bookingInfo.setStatus("seat"); //$NON-NLS-1$
            releaseBookingTables();
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
        }
    }

    /**
     * Stops with a message when there is no booking, when the guest count is zero, or when either
     * date is missing. The booking's table list is captured before the selection dialog runs, and
     * it is this list that is later marked seated.
     */
    private void assignTables() throws TicketAlreadyExistsException {
        try {
            if (bookingInfo == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.13")); //$NON-NLS-1$
                return;
            }

            List bookedTables = bookingInfo.getTables();

            if (bookingInfo.getGuestCount() == 0) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("StatusManagementDialog.25")); //$NON-NLS-1$
                return;
            }

            Date bookingFromTime = bookingInfo.getFromDate();
            Date bookingEndTime = bookingInfo.getToDate();

            if (bookingFromTime == null || bookingEndTime == null) {
                POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("TableBookingForm.30")); //$NON-NLS-1$
                return;
            }

            Date currentTime = new Date();

            // When the booking has already started, its window is moved to the current hour. At
            // 14:37, for example, HOUR (the 12-hour field) reads 2. Setting it back to 2 with zero
            // minutes gives 14:00, and setting it to 3 gives 15:00. These new dates exist only in
            // memory until the booking is updated below.
            if (bookingFromTime.getTime() < currentTime.getTime()) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR);
                calendar.set(Calendar.HOUR, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date fromTime = calendar.getTime();
                calendar.set(Calendar.HOUR, hour + 1);
                Date endTime = calendar.getTime();
                bookingInfo.setFromDate(fromTime);
                bookingInfo.setToDate(endTime);
            }

            // This dialog is disposed before the full-screen selector opens, but the method keeps
            // running and later uses this window as the parent of the seating question.
            dispose();

            // A shared instance is reused, so the booking is set and the view reset and redrawn
            // before each opening.
            BookingTableSelectionDialog dialog = BookingTableSelectionDialog.getInstance();
            dialog.setBookingInfo(bookingInfo);
            dialog.clearAllFloorSelection(false);
            dialog.updateView();
            dialog.openFullScreen();

            // On cancel nothing is saved, including any time window rewritten above.
            if (dialog.isCanceled()) {
                return;
            }

            // The selector's previous tables plus any originally booked tables missing from them.
            // For example, booked [A, B] and previous [B, C] give subtract = [A], so the tables
            // become [B, C, A]. The addAll modifies the list returned by the dialog.
            List previousTables = dialog.getPreviousTables();
            List removableTables = (List) CollectionUtils.subtract(bookedTables, previousTables);
            previousTables.addAll(removableTables);
            bookingInfo.setTables(previousTables);

            for (Iterator iterator = bookedTables.iterator(); iterator.hasNext(); ) {
                ShopTable shopTable = (ShopTable) iterator.next();

                // Tables already seated or serving are left as they are, so their seat time and
                // booking marks are not overwritten.
                if (shopTable.getTableStatus().equals(TableStatus.Seat) || shopTable.getTableStatus().equals(TableStatus.Serving)) {
                    continue;
                }

                // Every other booked table becomes seated and is stamped with the seat time,
                // booking id, customer name and "RES_NO". Those marks are what
                // releaseBookingTables and clearTableBooking remove later. The status object and
                // the table are each updated through their own DAO.
                ShopTableStatus tableStatus = shopTable.getShopTableStatus();
                tableStatus.setTableStatus(TableStatus.Seat);
                tableStatus.addProperty("seat.time", DateUtil.formatFullDateAndTimeAsString(new Date()));
                shopTable.setCurrentBookingId(bookingInfo.getId());
                shopTable.setCustomerName(bookingInfo.getCustomerName());
                shopTable.addProperty("RES_NO", bookingInfo.getBookingId());

                ShopTableStatusDAO.getInstance().update(tableStatus);
                ShopTableDAO.getInstance().update(shopTable);
            }

            int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("StatusManagementDialog.26"), Messages.getString("StatusManagementDialog.27")); //$NON-NLS-1$ //$NON-NLS-2$
            // Only an explicit no sets status "seat" and moves the booking's tables that are still
            // Booked to Available. This happens on the in-memory status objects. Yes or closing
            // the question leaves the status untouched.
            if (option == JOptionPane.NO_OPTION) {
                bookingInfo.setStatus("seat"); //$NON-NLS-1$
                List tables = bookingInfo.getTables();
                if (tables != null && !tables.isEmpty()) {
                    for (Iterator iterator = tables.iterator(); iterator.hasNext(); ) {
                        ShopTable table = (ShopTable) iterator.next();
                        if (table.getShopTableStatus().getTableStatus().equals(TableStatus.Booked)) {
                            table.getShopTableStatus().setTableStatus(TableStatus.Available);
                        }
                    }
                }
            }

            // The booking is saved, then refresh redraws the map and disposes this dialog.
            BookingInfoDAO.getInstance().update(bookingInfo);

            refresh();
        } catch (StaleStateException e1) {
            POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), this);
        } catch (Exception ex) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
        }
    }

    /**
     * Clears the three marks written by assignTables and saves the table. Errors are shown per
     * table, so one failure does not stop the release loop in releaseBookingTables.
     */
    private void clearTableBooking(ShopTable shopTable) {
        try {
            shopTable.setCurrentBookingId(null);
            shopTable.setCustomerName(null);
            shopTable.removeProperty("RES_NO");
            ShopTableDAO.getInstance().update(shopTable);
        } catch (Exception ex) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
        }
    }

    @Override
    public void refresh() {
        // With no map view the method returns before dispose, leaving this dialog open.
        if (mapView == null) {
            return;
        }
        mapView.refresh();
        dispose();
    }

    // Notifies other clients that booking and table data changed.
    private void publishMqttCommands() {
        // Both payloads go to the same topic, "1" first and then "2", each through its own
        // publishOnThread call.
        OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "1");
        OroMqttClient.getInstance().publishOnThread("MQTT-COMMAND", "2");
    }
}
