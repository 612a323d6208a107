/*
 * Unchecked exception for printing failures. It does not extend PosException, so handlers for
 * PosException do not catch it; an optional details string is kept apart from the message.
 */
package com.telvelix;

public class PrintException extends RuntimeException {

    /**
     * Filled only by the message-and-details constructor, otherwise null.
     */
    private String details;

    public PrintException() {
    }

    public PrintException(String message) {
        super(message);
    }

    public PrintException(String message, String details) {
        super(message);
        this.details = details;
    }

    public PrintException(String message, Throwable cause) {
        super(message, cause);
    }

    public PrintException(Throwable cause) {
        super(cause);
    }

    public String getDetails() {
        return details;
    }
}
