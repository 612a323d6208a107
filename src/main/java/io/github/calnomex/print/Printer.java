/*
 * Contract for a device that is opened, checked for connection, written raw bytes, then closed.
 */
package io.github.calnomex.print;

public interface Printer {
    void open();
    boolean isConnected();
    void write(final byte[] data);
    void close() throws Exception;
}
