package com.telvelix.print;

import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;

import com.telvelix.util.PrintServiceUtil;

import io.github.calnomex.print.Printer;

/**
 * A receipt printer the system knows by name: the ESC/POS bytes are gathered and sent to its
 * print service as one raw job when closed.
 */
public class AwtReceiptPrinter implements Printer {
	private final String printServiceName;
	/**
	 * Null until open and again after a successful close. isConnected reports exactly this.
	 */
	private ByteArrayOutputStream buffer;

	public AwtReceiptPrinter(String printServiceName) {
		this.printServiceName = printServiceName;
	}

	@Override
	public void open() {
		buffer = new ByteArrayOutputStream();
	}

	@Override
	public boolean isConnected() {
		return buffer != null;
	}

	@Override
	public void write(byte[] data) {
		// Requires open first, because the buffer is null otherwise.
		buffer.write(data, 0, data.length);
	}

	@Override
	public void close() throws Exception {
		DocPrintJob job = PrintServiceUtil.getPrintServiceForPrinter(printServiceName).createPrintJob();
		// Everything written since open goes out as a single raw job.
		job.print(new SimpleDoc(buffer.toByteArray(), DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
		// Cleared only after print returns. If printing throws, the buffered bytes are kept.
		buffer = null;
	}
}
