/*
 * Holds the byte sequences PrinterService writes to the printer. Most are complete commands; a few
 * are only the head of a command, and PrinterService appends its parameters.
 */
package io.github.calnomex.print;

/**
 * ESC/POS command bytes of the receipt printers.
 */
public class Commands {
	public static final byte[] LF = { 0x0a };
	public static final byte[] HW_INIT = { 0x1b, 0x40 };
	public static final byte[] TXT_NORMAL = { 0x1b, 0x21, 0x00 };
	public static final byte[] TXT_ALIGN_LT = { 0x1b, 0x61, 0x00 };
	public static final byte[] TXT_ALIGN_CT = { 0x1b, 0x61, 0x01 };
	public static final byte[] TXT_ALIGN_RT = { 0x1b, 0x61, 0x02 };
	public static final byte[] TXT_BOLD_OFF = { 0x1b, 0x45, 0x00 };
	public static final byte[] TXT_BOLD_ON = { 0x1b, 0x45, 0x01 };
	public static final byte[] TXT_UNDERL_OFF = { 0x1b, 0x2d, 0x00 };
	public static final byte[] TXT_UNDERL_ON = { 0x1b, 0x2d, 0x01 };
	public static final byte[] TXT_FONT_A = { 0x1b, 0x4d, 0x00 };
	public static final byte[] COLOR_BLACK = { 0x1b, 0x72, 0x00 };
	public static final byte[] COLOR_RED = { 0x1b, 0x72, 0x01 };
	public static final byte[] PAPER_FULL_CUT = { 0x1d, 0x56, 0x00 };
	public static final byte[] BEEP = { 0x1b, 0x42, 0x03, 0x02 };
	/**
	 * Followed by one byte, the bar height in dots, which printBarcode clamps to 1-255.
	 */
	public static final byte[] BARCODE_HEIGHT = { 0x1d, 0x68 };
	/**
	 * Followed by one byte, the module width, which printBarcode clamps to 2-6.
	 */
	public static final byte[] BARCODE_WIDTH = { 0x1d, 0x77 };
	public static final byte[] BARCODE_TXT_OFF = { 0x1d, 0x48, 0x00 };
	public static final byte[] BARCODE_TXT_BELOW = { 0x1d, 0x48, 0x02 };
	public static final byte[] BARCODE_FONT_A = { 0x1d, 0x66, 0x00 };
	public static final byte[] BARCODE_FONT_B = { 0x1d, 0x66, 0x01 };
	/**
	 * Followed by a length byte and the data; because "{B" is prefixed, a 10-character code sends
	 * length 12.
	 */
	public static final byte[] BARCODE_CODE128 = { 0x1d, 0x6b, 0x49 };
	/**
	 * Followed by bytes per row, then rows, each low byte first: a 200-pixel-wide image of 50 rows
	 * sends 25, 0, 50, 0.
	 */
	public static final byte[] IMAGE_RASTER = { 0x1d, 0x76, 0x30, 0x00 };
}
