/*
 * A checked exception with an optional message, so callers must catch or declare it.
 */
package io.github.calnomex.print.exceptions;

public class BarcodeSizeError extends Exception {
    public BarcodeSizeError() {
    }

    public BarcodeSizeError(final String message) {
        super(message);
    }
}
