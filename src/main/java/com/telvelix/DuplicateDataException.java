/*
 * Exception for data that already exists, raised as a PosException; besides a message and cause it
 * can carry a separate details string that getDetails returns.
 */
package com.telvelix;

public class DuplicateDataException extends PosException {

    /**
     * Set only by the message-and-details constructor; null after every other constructor.
     */
    private String details;

    public DuplicateDataException() {
    }

    public DuplicateDataException(String message) {
        super(message);
    }

    public DuplicateDataException(String message, String details) {
        super(message);
        this.details = details;
    }

    public DuplicateDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public DuplicateDataException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDetails() {
        return details;
    }
}
