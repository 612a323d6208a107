package io.github.calnomex;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;

import io.github.calnomex.print.Commands;
import io.github.calnomex.print.Printer;

/**
 * Writes text and ESC/POS commands to a receipt printer. Text goes out in the printers' code page
 * 437.
 */
public class PrinterService {
	/**
	 * Characters the code page lacks are replaced by getBytes, not rejected, so such text prints
	 * as a substitute character.
	 */
	private static final Charset CHARSET = Charset.forName("IBM437"); //$NON-NLS-1$
	private final Printer printer;

	public PrinterService(Printer printer) {
		this.printer = printer;
	}

	public void open() {
		printer.open();
	}

	public void close() throws Exception {
		printer.close();
	}

	public void init() {
		write(Commands.HW_INIT);
	}

	public void write(byte[] command) {
		printer.write(command);
	}

	public void print(String text) {
		write(text.getBytes(CHARSET));
	}

	public void print(byte[] align, String text) {
		write(align);
		print(text);
	}

	public void printLn(byte[] align, String text) {
		print(align, text);
		lineBreak();
	}

	public void printLeft(String text) {
		print(Commands.TXT_ALIGN_LT, text);
	}

	public void printRight(String text) {
		print(Commands.TXT_ALIGN_RT, text);
	}

	public void lineBreak() {
		write(Commands.LF);
	}

	public void lineBreak(int lines) {
		for (int i = 0; i < lines; i++) {
			lineBreak();
		}
	}

	public void beep() {
		write(Commands.BEEP);
	}

	public void cutFull() {
		write(Commands.PAPER_FULL_CUT);
	}

	public void setTextNormal() {
		write(Commands.TXT_NORMAL);
	}

	public void setTextTypeBold() {
		write(Commands.TXT_BOLD_ON);
	}

	public void setTextTypeUnderline() {
		write(Commands.TXT_UNDERL_ON);
	}

	/** Bold and underline off. */
	public void setTextTypeNormal() {
		write(Commands.TXT_BOLD_OFF);
		write(Commands.TXT_UNDERL_OFF);
	}

	public void setTextFontA() {
		write(Commands.TXT_FONT_A);
	}

	public void setTextColor(byte[] color) {
		write(color);
	}

	/**
	 * Prints the image as a raster bit image: a pixel darker than mid grey is a printed dot.
	 */
	public void printImage(BufferedImage image) {
		// Each row is padded to whole bytes. A width of 10 dots gives 2 bytes, and the last 6 bits
		// stay 0.
		int bytesPerRow = (image.getWidth() + 7) / 8;
		int height = image.getHeight();
		byte[] data = new byte[bytesPerRow * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y);
				// Weighted grey value in thousandths (299/587/114), from 0 to 255. Pure red
				// 255,0,0 gives 76, which prints as a dot.
				int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				// Pixels that are more than half transparent stay blank, even when their colour is
				// dark.
				boolean opaque = ((rgb >>> 24) & 0xff) > 127;
				if (opaque && luminance < 128) {
					// The leftmost pixel is the high bit. x = 9 goes to byte 1 of the row with
					// mask 0x40.
					data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		write(Commands.IMAGE_RASTER);
		// Width (in bytes) and height (in dots) go out low byte first. A height of 600 is sent as
		// 0x58, 0x02.
		write(new byte[] { (byte) (bytesPerRow & 0xff), (byte) (bytesPerRow >> 8), (byte) (height & 0xff), (byte) (height >> 8) });
		write(data);
		lineBreak();
	}

	/**
	 * Prints a CODE128 barcode of the code: height in dots, module width 2-6, the human readable
	 * text OFF or BELOW, in font A or B.
	 */
	public void printBarcode(String code, String barcodeType, int height, int width, String textPosition, String font) {
		if (!"CODE128".equals(barcodeType)) { //$NON-NLS-1$
			throw new IllegalArgumentException("Barcode type not supported: " + barcodeType); //$NON-NLS-1$
		}
		write(Commands.BARCODE_HEIGHT);
		// The height is a single byte, so it is clamped to 1..255.
		write(new byte[] { (byte) Math.max(1, Math.min(255, height)) });
		write(Commands.BARCODE_WIDTH);
		write(new byte[] { (byte) Math.max(2, Math.min(6, width)) });
		// Any other value, null included, turns the readable text off.
		write("BELOW".equals(textPosition) ? Commands.BARCODE_TXT_BELOW : Commands.BARCODE_TXT_OFF); //$NON-NLS-1$
		write("B".equals(font) ? Commands.BARCODE_FONT_B : Commands.BARCODE_FONT_A); //$NON-NLS-1$
		// The "{B" prefix selects CODE128 set B and is part of the data. The length byte counts
		// it, so code "123" sends 5.
		byte[] data = ("{B" + code).getBytes(CHARSET); //$NON-NLS-1$
		write(Commands.BARCODE_CODE128);
		write(new byte[] { (byte) data.length });
		write(data);
		lineBreak();
	}
}
