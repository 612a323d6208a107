/*
 * PosException subclass signalling that a printer is not set up; it adds no state beyond the usual
 * message and cause constructors.
 */
package com.telvelix;

public class PrinterIsNotConfiguredException extends PosException {

    public PrinterIsNotConfiguredException() {

    }

    public PrinterIsNotConfiguredException(String message) {
        super(message);
    }

    public PrinterIsNotConfiguredException(String message, Throwable cause) {
        super(message, cause);
    }

    public PrinterIsNotConfiguredException(Throwable cause) {
        super(cause);
    }
}
