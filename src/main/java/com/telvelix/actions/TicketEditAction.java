/*
 * Opens an existing ticket in the order view for editing. execute first takes the ticket from the
 * constructor argument or, failing that, from the current selection, resolving a selected id
 * string through TicketService. It stops with a message for deleted or voided tickets and silently
 * when the permission check fails. Otherwise it reloads the full ticket, recalculates its price,
 * reopens it if closed and hands it to OrderView before switching RootView to ORDER_VIEW.
 */
package com.telvelix.actions;

import com.telvelix.PosException;
import com.telvelix.TicketDeletedException;
import com.telvelix.model.Ticket;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.ui.views.order.actions.DataChangeListener;

public class TicketEditAction extends PosAction {
    /**
     * Ticket fixed at construction; when null, the ticket comes from the selection on each execute
     * call.
     */
    private Ticket ticket;

    public TicketEditAction() {
        super(com.telvelix.POSConstants.EDIT_TICKET_BUTTON_TEXT);
    }

    public TicketEditAction(Ticket ticket) {
        super(com.telvelix.POSConstants.EDIT_TICKET_BUTTON_TEXT);
        this.ticket = ticket;
    }

    public TicketEditAction(DataChangeListener listener) {
        super(com.telvelix.POSConstants.EDIT_TICKET_BUTTON_TEXT, listener);
    }

    @Override
    public void execute() {
        try {
            Ticket ticket = resolveTicket();
            if (ticket == null) {
                return;
            }
            if (ticket.isDeleted()) {
                POSMessageDialog
                        .showError(com.telvelix.main.Application.getPosWindow(), com.telvelix.Messages.getString("TICKET_IS_DELETED"));
                // Tells the listener to refresh so the deleted ticket drops out of the list it is
                // showing.
                notifyListener();
                return;
            }
            if (ticket.isVoided()) {
                POSMessageDialog.showMessage(com.telvelix.main.Application.getPosWindow(), com.telvelix.POSConstants.TICKET_IS_VOIDED);
                return;
            }
            if (!hasPermissionToAccessTicket(ticket)) {
                return;
            }
            // Edits a freshly loaded full copy rather than the resolved instance, which may be a
            // partial list entry.
            Ticket ticketToEdit = com.telvelix.model.dao.TicketDAO.getInstance().loadFullTicket(ticket.getId());
            ticketToEdit.calculatePrice();
            if (ticketToEdit.isClosed()) {
                // A closed ticket is reopened in memory and flagged as reopened before it reaches
                // the order view.
                ticketToEdit.setClosed(false);
                ticketToEdit.setReOpened(true);
            }
            OrderView.getInstance().setCurrentTicket(ticketToEdit);
            RootView.getInstance().showView("ORDER_VIEW");
        } catch (TicketDeletedException e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), e.getMessage());
            // Same refresh as the isDeleted branch, for a deletion detected while loading.
            notifyListener();
        } catch (PosException e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), e.getMessage());
        } catch (Exception e) {
            POSMessageDialog.showError(com.telvelix.main.Application.getPosWindow(), e.getMessage(), e);
        }
    }

    /**
     * The constructor ticket always wins; a Ticket selection is used as is, and any other
     * selection is cast to String and treated as a ticket id.
     */
    private Ticket resolveTicket() {
        if (ticket != null) return ticket;
        Object selected = getSelectedObject();
        if (selected == null) return null;
        return selected instanceof Ticket ? (Ticket) selected : com.telvelix.services.TicketService.getTicket((String) selected);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.dataSetUpdated();
        }
    }
}
