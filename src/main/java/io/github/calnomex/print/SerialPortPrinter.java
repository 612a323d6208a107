package io.github.calnomex.print;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A receipt printer on a serial port, written through the port's device file (e.g. /dev/ttyS0).
 */
public class SerialPortPrinter implements Printer {
	private final String portName;
	private FileOutputStream out;

	public SerialPortPrinter(String portName) {
		this.portName = portName;
	}

	@Override
	public void open() {
		try {
			// A plain file stream cannot set the baud rate, so the port's line settings come from
			// the operating system.
			out = new FileOutputStream(portName);
		} catch (IOException e) {
			throw new IllegalStateException("Serial port " + portName + " cannot be opened", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public boolean isConnected() {
		return out != null;
	}

	@Override
	public void write(byte[] data) {
		try {
			// open must come first, since out is null until then.
			out.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() throws Exception {
		if (out != null) {
			// Does nothing if open was never called.
			out.close();
		}
	}
}
