/*
 * Exception for a ticket that has been deleted, raised as a PosException; it may carry a details
 * string apart from the message, returned by getDetails.
 */
package com.telvelix;

public class TicketDeletedException extends PosException {

    /**
     * Set only by the message-and-details constructor; null after every other constructor.
     */
    private String details;

    public TicketDeletedException() {
    }

    public TicketDeletedException(String message) {
        super(message);
    }

    public TicketDeletedException(String message, String details) {
        super(message);
        this.details = details;
    }

    public TicketDeletedException(String message, Throwable cause) {
        super(message, cause);
    }

    public TicketDeletedException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDetails() {
        return details;
    }
}
