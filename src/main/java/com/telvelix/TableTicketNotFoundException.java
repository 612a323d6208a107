/*
 * PosException subclass raised with a message when a table's ticket cannot be found.
 */
package com.telvelix;

public class TableTicketNotFoundException extends PosException {
    public TableTicketNotFoundException(String message) {
        super(message);
    }
}
