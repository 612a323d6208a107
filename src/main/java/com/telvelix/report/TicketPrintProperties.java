package com.telvelix.report;

/**
 * What a printed ticket shows: its copy title (customer copy, merchant copy, ...), the cooking
 * instructions, and the store's header and footer.
 */
public class TicketPrintProperties {
	/**
	 * Printed as given, and may be null.
	 */
	private String receiptCopyType;
	private boolean printCookingInstructions;
	private boolean showHeader;
	private boolean showFooter;

	/**
	 * Only printCookingInstructions can change after this, while the copy type, header and footer
	 * stay fixed.
	 */
	public TicketPrintProperties(String receiptCopyType, boolean printCookingInstructions, boolean showHeader, boolean showFooter) {
		this.receiptCopyType = receiptCopyType;
		this.printCookingInstructions = printCookingInstructions;
		this.showHeader = showHeader;
		this.showFooter = showFooter;
	}

	public String getReceiptCopyType() {
		return receiptCopyType;
	}

	public boolean isPrintCookingInstructions() {
		return printCookingInstructions;
	}

	public void setPrintCookingInstructions(boolean printCookingInstructions) {
		this.printCookingInstructions = printCookingInstructions;
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public boolean isShowFooter() {
		return showFooter;
	}
}
