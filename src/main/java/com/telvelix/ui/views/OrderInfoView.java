package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.telvelix.POSConstants;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.util.NumberUtil;

/**
 * Shows tickets as their receipts read: number, date, customer, the items with quantity and
 * amount, then subtotal, discount, tax, total, paid and due.
 */
public class OrderInfoView extends JPanel {
	private List<Ticket> tickets;
	private final JTextArea receiptArea = new JTextArea();

	public OrderInfoView(List<Ticket> tickets) {
		super(new BorderLayout());
		receiptArea.setEditable(false);
		receiptArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(receiptArea), BorderLayout.CENTER);
		setTickets(tickets);
	}

	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		// A null list becomes an empty one, so updateView and createReport loop over nothing.
		this.tickets = tickets == null ? new ArrayList<>() : tickets;
		updateView();
	}

	public void updateView() {
		StringBuilder text = new StringBuilder();
		for (Ticket ticket : tickets) {
			// The separator goes only between tickets, never before the first.
			if (text.length() > 0) {
				text.append("\n----------------------------------------\n\n"); //$NON-NLS-1$
			}
			text.append(createReceiptText(ticket));
		}
		receiptArea.setText(text.toString());
		// Caret back to the start so the scroll shows the first ticket, not the end of the text.
		receiptArea.setCaretPosition(0);
	}

	public String getReceiptText() {
		return receiptArea.getText();
	}

	static String createReceiptText(Ticket ticket) {
		StringBuilder text = new StringBuilder();
		// A ticket with no id yet prints an empty number.
		text.append(POSConstants.TICKET_ID).append(": ").append(ticket.getId() == null ? "" : ticket.getId()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		if (ticket.getCreateDate() != null) {
			text.append(POSConstants.CREATED).append(": ").append(ticket.getCreateDate()).append('\n'); //$NON-NLS-1$
		}
		if (ticket.getCustomerName() != null) {
			text.append(ticket.getCustomerName()).append('\n');
		}
		text.append('\n');
		for (TicketItem item : ticket.getTicketItems()) {
			// The name is cut or padded to 24 chars, the quantity right-aligned in 6, the amount
			// in 10: 24 + 1 + 6 + 1 + 10 = 42 chars a line.
			text.append(String.format("%-24.24s %6s %10s%n", item.getName(), NumberUtil.trimDecilamIfNotNeeded(item.getQuantity(), false), //$NON-NLS-1$
					NumberUtil.formatNumber(item.getSubtotalAmount())));
		}
		text.append('\n');
		line(text, "Subtotal", ticket.getSubtotalAmount()); //$NON-NLS-1$
		line(text, "Discount", ticket.getDiscountAmount()); //$NON-NLS-1$
		line(text, "Tax", ticket.getTaxAmount()); //$NON-NLS-1$
		line(text, POSConstants.TOTAL, ticket.getTotalAmount());
		line(text, "Paid", ticket.getPaidAmount()); //$NON-NLS-1$
		line(text, POSConstants.TICKET_LIST_COLUMN_DUE, ticket.getDueAmount());
		return text.toString();
	}

	private static void line(StringBuilder text, String label, Double amount) {
		// 31 + 1 + 10 = 42 chars, the width of an item line, so totals sit in the same column as
		// item amounts; a null amount prints as 0.
		text.append(String.format("%-31.31s %10s%n", label, NumberUtil.formatNumber(amount == null ? 0 : amount))); //$NON-NLS-1$
	}

	private JPanel reportPanel;

	/**
	 * The panel the receipts are drawn in (as printed); from the first call on, the view shows it
	 * in place of the text.
	 */
	public JPanel getReportPanel() {
		// Built only once; later calls return the same panel.
		if (reportPanel == null) {
			reportPanel = new JPanel(new net.miginfocom.swing.MigLayout("wrap 1, ax 50%")); //$NON-NLS-1$
			// The text area's scroll pane is taken out; updateView still fills the text area
			// afterwards, but it is no longer shown.
			remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER));
			add(new JScrollPane(reportPanel), BorderLayout.CENTER);
		}
		return reportPanel;
	}

	/** Draws the tickets' receipts with the store's current settings. */
	public void createReport(Font font) throws Exception {
		// The store's settings come from the data provider at the time of the call.
		createReport(com.telvelix.model.util.DataProvider.get().getStore(), font, true);
	}

	/**
	 * Draws the tickets' receipts with the store's settings (e.g. unsaved ones of the receipt
	 * configuration), in the font when one is given, through the terminal's preview service.
	 */
	public void createReport(com.telvelix.model.Store store, Font font, boolean preview) throws Exception {
		// Every ticket is drawn into the same panel, in list order.
		for (Ticket ticket : tickets) {
			com.telvelix.report.ReceiptPrintService.getMainReceiptPrintPreviewService().rendererTicketReceipt(ticket, store, getReportPanel(), font);
		}
	}

	/** Draws the payment receipt (guest check) of the transaction. */
	public void createReport(com.telvelix.model.PosTransaction transaction, Font font) throws Exception {
		com.telvelix.report.ReceiptPrintService.getMainReceiptPrintPreviewService().rendererPosTransactionReceipt(transaction, getReportPanel(), font);
	}
}
