/*
 * Static logging front end over Apache Commons Logging. Each call looks up the logger for the
 * given caller class through one shared factory, so every line is attributed to that class.
 */
package com.telvelix;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PosLog {
    private static LogFactory logFactory = LogFactory.getFactory();

    public static void error(Class caller, String message) {
        Log log = logFactory.getInstance(caller);
        log.error(message);
    }

    public static void error(Class caller, Throwable exception) {
        Log log = logFactory.getInstance(caller);
        // The throwable's own message becomes the log text, so an exception without a message is
        // logged with null text plus its stack trace.
        log.error(exception.getMessage(), exception);
    }

    public static void error(Class caller, String message, Exception exception) {
        Log log = logFactory.getInstance(caller);
        log.error(message, exception);
    }

    /**
     * Debug and info lines appear only when the logger's configured level enables them.
     */
    public static void debug(Class caller, String message) {
        Log log = logFactory.getInstance(caller);
        log.debug(message);
    }

    public static void info(Class caller, String message) {
        Log log = logFactory.getInstance(caller);
        log.info(message);
    }

}
