/*
 * Builds the string-keyed maps that invoice and receipt templates read, and the HTML table rows
 * for their item lists. The sources can be a Stripe invoice with an optional charge, a single or
 * recurring payment, or the local ticket with an optional order history or stored invoice. Each
 * builder fills a new HashMap, and shared helpers add customer, discount, shipping and reseller
 * fields. Helpers run in a set order, so a later put can replace a key an earlier helper wrote.
 * Stripe amounts arrive in cents and are divided by 100 before formatting, while ticket amounts
 * are used as they are.
 */
package com.telvelix.model.util;

import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.OrderHistory;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.InvoiceDAO;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.stripe.model.Charge;
import com.stripe.model.Invoice;
import com.stripe.model.InvoiceLineItem;
import com.stripe.model.Subscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class InvoiceUtil {

	/**
	 * Builds the map for a one-off card payment from a Stripe invoice. The charge, when not null,
	 * supplies the issue date and paid amount; without it the invoice's created time and amount
	 * paid are used. The ticket supplies order id, address, shipping product id and reseller data.
	 */
	public static Map<String, Object> buildStripeInvoicePaymentContextMap(Invoice invoice, Charge charge, Ticket ticket) {

		Map<String, Object> invoiceMap = new HashMap<>();

		invoiceMap.put("invoiceNo", invoice.getNumber());
		if (StringUtils.isNotBlank(ticket.getId())) {
			invoiceMap.put("orderId", ticket.getId());
		}
		loadCustomerInformation(ticket, invoiceMap);
		// Stripe timestamps are epoch seconds, so they are multiplied by 1000L to give the
		// milliseconds that Date expects.
		invoiceMap.put("issueDate", DateUtil.formatDate(new Date((charge == null ? invoice.getCreated() : charge.getCreated()) * 1000L)));

		// These puts come after loadCustomerInformation and replace its ticket-based name and
		// email with the values on the Stripe invoice.
		invoiceMap.put("customerName", invoice.getCustomerName());
		invoiceMap.put("customerEmail", invoice.getCustomerEmail());
		invoiceMap.put("customerPhone", ticket.getCustomerMobileNo());

		String currencySymbol = "$";

		// Cents to currency units, for example 2599 becomes 25.99.
		double chargeAmount = (charge == null ? invoice.getAmountPaid() : charge.getAmount()) / 100.0;

		invoiceMap.put("cardPayment", true);

		invoiceMap.put("cardAmountNumber", NumberUtil.round(chargeAmount));
		invoiceMap.put("cardAmount", currencySymbol + NumberUtil.formatNumber(chargeAmount));
		invoiceMap.put("paidAmount", currencySymbol + NumberUtil.formatNumber(chargeAmount));

		invoiceMap.put("paymentInformation", getCardPaymentInformation(charge));
		invoiceMap.put("paymentStatus", "Paid");
		invoiceMap.put("paymentType", "Credit card");
		invoiceMap.put("orderItemsFromTemplate", getItemsInformation(invoice, ticket, currencySymbol));
		invoiceMap.put("paid", invoice.getPaid());
		loadResellerPointsIfExists(ticket, invoiceMap);
		
		double totalAmount = invoice.getTotal() / 100.0;
		// A paid invoice counts its whole total as paid, so a partial amountPaid figure is ignored
		// once the invoice is settled.
		double paidAmount = (invoice.getPaid() ? totalAmount : (invoice.getAmountPaid() / 100.0));
		double discountAmount = 0;

		// Sums every discount entry in cents, skipping entries with no amount, so two discounts of
		// 500 and 250 give 7.50.
		List<Invoice.DiscountAmount> discountAmounts = invoice.getTotalDiscountAmounts();
		if (discountAmounts != null && discountAmounts.size() > 0) {
			for (Invoice.DiscountAmount dAmount : discountAmounts) {
				if (dAmount.getAmount() == null)
					continue;
				double amount = dAmount.getAmount().doubleValue() / 100.0;
				discountAmount += amount;
			}
		}

		// Finds the line whose price product matches the ticket's shipping item id and takes its
		// amount as the shipping charge. Lines with zero or negative quantity or amount are
		// skipped, and only the first match counts.
		String shippingChargeItemId = ticket.getShippingChargeItemId();
		List<InvoiceLineItem> orderItems = invoice.getLines().getData();
		double shippingCharge = 0;
		if (orderItems != null && orderItems.size() > 0) {
			for (InvoiceLineItem orderItem : orderItems) {
				double quantity = orderItem.getQuantity();
				if (quantity <= 0)
					continue;

				double itemTotalAmount = orderItem.getAmount() / 100.0;
				if (itemTotalAmount <= 0)
					continue;

				if (orderItem.getPrice() != null) {
					String product = orderItem.getPrice().getProduct();
					if (shippingChargeItemId != null && shippingChargeItemId.equals(product)) {
						shippingCharge = itemTotalAmount;
						break;
					}
				}
			}
		}

		// Due is zero for a paid invoice, and otherwise total minus paid, for example 50.00 -
		// 20.00 = 30.00.
		double dueAmount = invoice.getPaid() ? 0 : (totalAmount - paidAmount);
		invoiceMap.put("dueAmount", currencySymbol + NumberUtil.format(dueAmount));
		// Subtotal is rebuilt as total plus discounts minus shipping. Total 110.00, discount 10.00
		// and shipping 5.00 give 115.00.
		invoiceMap.put("subTotal", currencySymbol + NumberUtil.format(totalAmount + discountAmount - shippingCharge));
		// The four-argument overload passes the Stripe discount sum and writes the shipping keys
		// from the ticket. The puts below then replace those shipping keys with the amount found
		// on the invoice, so this call must stay before them.
		loadDiscountInfo(ticket, invoiceMap, currencySymbol, discountAmount);
		invoiceMap.put("total", currencySymbol + NumberUtil.format(totalAmount));
		invoiceMap.put("amountDue", currencySymbol + NumberUtil.format(dueAmount));
		invoiceMap.put("shippingChargeAmount", currencySymbol + NumberUtil.format(shippingCharge));
		invoiceMap.put("hasShippingCharge", shippingCharge > 0);

		// When the charged amount does not exactly equal the ticket total, the breakdown text set
		// by loadDiscountInfo is blanked. The test is exact double equality.
		if (chargeAmount != ticket.getTotalAmount()) {
			invoiceMap.put("totalAmountBreakdown", "");
		}

		return invoiceMap;
	}

	/**
	 * Wire transfer invoices use the same map as ticket invoices.
	 */
	public static Map<String, Object> buildWireTransferInvoiceContextMap(OrderHistory orderHistory, Ticket ticket) {

		return buildTicketInvoiceContextMap(orderHistory, ticket);
	}

	/**
	 * Builds the map from the ticket alone, or from the ticket plus a wire-transfer order history.
	 * Returns null when a history is given but the ticket has no invoice number, so callers must
	 * handle null.
	 */
	public static Map<String, Object> buildTicketInvoiceContextMap(OrderHistory orderHistory, Ticket ticket) {

		String invoiceNo = ticket.getProperty("invoiceNo");

		if (orderHistory != null && StringUtils.isBlank(invoiceNo)) {
			return null;
		}

		Map<String, Object> invoiceMap = new HashMap<>();

		String currencySymbol = CurrencyUtil.getCurrencySymbol();

		// Numbers starting with "WTIN" are kept as they are. Any other number, including a missing
		// one, is replaced by the display string of the stored invoice named in the ticket's
		// invoiceId property, when that invoice is found; otherwise the ticket's own value stays,
		// which may be null.
		if (invoiceNo == null || !invoiceNo.startsWith("WTIN")) {
			String invoiceId = ticket.getProperty("invoiceId");
			if (StringUtils.isNotBlank(ticket.getProperty("invoiceId"))) {
				com.telvelix.model.Invoice invoice = InvoiceDAO.getInstance().findByInvoiceId(invoiceId);
				if (invoice != null) {
					invoiceNo = invoice.getInvoiceNumberDisplayString();
				}
			}
		}

		invoiceMap.put("invoiceNo", invoiceNo);
		// Writes the chosen number back into the ticket's properties, so this builder changes the
		// ticket it is given.
		ticket.addProperty("invoiceNumberDisplay", invoiceNo);

		// The history's payment date text is used as given. The ticket's creation date is
		// formatted only when there is no history or the date is blank.
		String paymentDate = (orderHistory == null ? null : orderHistory.getProperty("paymentDate"));

		if (StringUtils.isNotBlank(paymentDate)) {
			invoiceMap.put("issueDate", paymentDate);
		}
		else {
			invoiceMap.put("issueDate", DateUtil.formatDate(ticket.getCreateDate()));
		}
		if (StringUtils.isNotBlank(ticket.getId())) {
			invoiceMap.put("orderId", ticket.getId());
		}
		loadCustomerInformation(ticket, invoiceMap);
		invoiceMap.put("dueAmount", currencySymbol + NumberUtil.format(ticket.getDueAmount()));
		// Bank payment is flagged only when an order history is supplied, and only then are the
		// wire-transfer details added.
		invoiceMap.put("bankPayment", orderHistory != null);

		if (orderHistory != null) {
			String paymentInfo = getBankPaymentInformation(orderHistory);
			if (StringUtils.isNotBlank(paymentInfo)) {
				invoiceMap.put("paymentInformation", paymentInfo);
			}
		}

		loadResellerPointsIfExists(ticket, invoiceMap);
		
		invoiceMap.put("paid", ticket.isPaid());
		// Unpaid tickets also get a verification flag; for paid ones the key is left out, not set
		// to false.
		if (!ticket.isPaid()) {
			invoiceMap.put("paymentVerificationStage", true);
		}

		invoiceMap.put("paidAmount", currencySymbol + NumberUtil.format(ticket.getPaidAmount()));
		invoiceMap.put("orderItemsFromTemplate", getItemsInformation(ticket, currencySymbol));

		invoiceMap.put("subTotal", currencySymbol + NumberUtil.format(ticket.getSubtotalAmount()));
		loadDiscountInfo(ticket, invoiceMap, currencySymbol);

		invoiceMap.put("total", currencySymbol + NumberUtil.format(ticket.getTotalAmount()));
		invoiceMap.put("amountDue", currencySymbol + NumberUtil.format(ticket.getDueAmount()));
		invoiceMap.put("hasDue", ticket.getDueAmount() > 0);

		return invoiceMap;
	}

	/**
	 * Writes billing name, email, phone and address from ticket properties, and a second set of
	 * keys with the "shipping_" prefix when a shipping address exists. A null ticket adds nothing.
	 */
	private static void loadCustomerInformation(Ticket ticket, Map<String, Object> invoiceMap) {
		if (ticket == null) {
			return;
		}
		
		invoiceMap.put("customerName", ticket.getCustomerName());
		invoiceMap.put("customerEmail", ticket.getCustomerEmail());
		String customerMobileNo = ticket.getCustomerMobileNo();
		invoiceMap.put("customerPhone", customerMobileNo);

		String customerCountry = ticket.getProperty("CUSTOMER_COUNTRY");
		String customerState = ticket.getProperty("CUSTOMER_STATE");
		String customerCity = ticket.getProperty("CUSTOMER_CITY");
		String customerZip = ticket.getProperty("CUSTOMER_ZIP");

		String businesAddressLine1 = null;
		String businesAddressLine2 = "";

		
		businesAddressLine1 = ticket.getProperty("CUSTOMER_ADDRESS");
		if (businesAddressLine1 == null) {
			businesAddressLine1 = "";
		}
		// Each non-blank part is added with a leading space, so city "Springfield", state "IL" and
		// zip "62701" give " Springfield IL 62701", and blank parts leave no gap.
		businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerCity) ? "" : (" " + customerCity));
		businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerState) ? "" : (" " + customerState));
		businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerZip) ? "" : (" " + customerZip));
		
		invoiceMap.put("customerAddressLine1", businesAddressLine1);
		invoiceMap.put("customerAddressLine2", businesAddressLine2);
		// The country also carries a leading space when present, and is "" when blank.
		invoiceMap.put("customerCountry", (StringUtils.isBlank(customerCountry) ? "" : (" " + customerCountry)));
		
		String propShippingPrefix = "shipping_";
		// The shipping block is written only when the shipping address is non-blank. It takes its
		// phone from the shipping mobile property, which may be null, and sets hasShipping to
		// match.
		businesAddressLine1 = ticket.getProperty(propShippingPrefix + "CUSTOMER_ADDRESS");
		if (StringUtils.isNotBlank(businesAddressLine1)) {
			customerCountry = ticket.getProperty(propShippingPrefix + "CUSTOMER_COUNTRY");
			customerState = ticket.getProperty(propShippingPrefix + "CUSTOMER_STATE");
			customerCity = ticket.getProperty(propShippingPrefix + "CUSTOMER_CITY");
			customerMobileNo = ticket.getProperty(propShippingPrefix + "CUSTOMER_MOBILE");
			customerZip = ticket.getProperty(propShippingPrefix + "CUSTOMER_ZIP");
			businesAddressLine2 = "";
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerCity) ? "" : (" " + customerCity));
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerState) ? "" : (" " + customerState));
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(customerZip) ? "" : (" " + customerZip));
			
			invoiceMap.put(propShippingPrefix + "customerAddressLine1", businesAddressLine1);
			invoiceMap.put(propShippingPrefix + "customerAddressLine2", businesAddressLine2);
			invoiceMap.put(propShippingPrefix + "customerCountry", (StringUtils.isBlank(customerCountry) ? "" : (" " + customerCountry)));
			invoiceMap.put(propShippingPrefix + "customerPhone", customerMobileNo);
			invoiceMap.put("hasShipping", true);
		}
		else {
			invoiceMap.put("hasShipping", false);
		}
	}

	/**
	 * Adds the order's reseller points and the reseller's stored total. Nothing is added for
	 * unpaid tickets, tickets with no reseller, tickets whose customer is the reseller, or a
	 * reseller id that finds no record.
	 */
	public static void loadResellerPointsIfExists(Ticket ticket, Map<String, Object> invoiceMap) {
		if (ticket.isPaid() == false || StringUtils.isBlank(ticket.getResellerId()) || ticket.getCustomerId().equals(ticket.getResellerId())) {
			return;
		}
		Customer reseller = CustomerDAO.getInstance().findById(ticket.getResellerId());
		if (reseller == null) {
			return;
		}
		invoiceMap.put("resellerPoints", ticket.getResellerPoints());
		invoiceMap.put("totalResellerPoints", reseller.getResellerPoints());
	}

	/**
	 * Renders one HTML row per billable Stripe line, with names and intervals taken from ticket
	 * items where the line's product id matches. Modifiable combo components are merged into one
	 * row per combo, and the shipping line is left out. Rows are numbered from 1.
	 */
	public static String getItemsInformation(Invoice invoice, Ticket ticket, String currencySymbol) {
		if (invoice == null || invoice.getLines() == null) {
			return "";
		}

		String shippingChargeItemId = ticket.getShippingChargeItemId();
		Map<String, String> itemNameMap = new HashMap<>();
		Map<String, String> intervalMap = new HashMap<>();
		Map<TicketItem, List<InvoiceLineItem>> modifiableComboItem = new HashMap<>();
		List<InvoiceLineItem> orderItems = invoice.getLines().getData();

		// Names are keyed by menu item id. A variant is keyed by its parent id instead, and gets
		// no interval entry, so a line priced on the parent product still shows the ticket's
		// variant name.
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			MenuItem menuItem = ticketItem.getMenuItem();
			String name = ticketItem.getNameDisplay(ticketItem.getName(), false, false, false, true);

			if (menuItem != null && menuItem.isVariant() && menuItem.getParentMenuItemId() != null) {
				itemNameMap.put(menuItem.getParentMenuItemId(), name);
			}
			else {
				itemNameMap.put(ticketItem.getMenuItemId(), name);
				intervalMap.put(ticketItem.getMenuItemId(), ticketItem.getShortInterval());

				if (ticketItem.isComboItem() && ticketItem.isModifiableComboItem()) {
					List<TicketItem> comboTicketItems = ticketItem.getComboItems();
					if (comboTicketItems != null && comboTicketItems.size() > 0) {
						for (TicketItem comboTicketItem : comboTicketItems) {

							if (orderItems != null) {
								// Picks out lines for this component whose quantity equals the
								// combo's quantity. Removing them from orderItems stops them from
								// also showing as separate rows in the final loop.
								for (Iterator<InvoiceLineItem> iterator = orderItems.iterator(); iterator.hasNext();) {
									InvoiceLineItem invoiceLineItem = iterator.next();
									if (invoiceLineItem.getPrice() == null)
										continue;
									String product = invoiceLineItem.getPrice().getProduct();
									if (comboTicketItem.getMenuItemId().equals(product)) {
										double quantity = invoiceLineItem.getQuantity();
										if (ticketItem.getQuantity().doubleValue() == quantity) {
											List<InvoiceLineItem> lineItems = modifiableComboItem.get(ticketItem);
											if (lineItems == null) {
												lineItems = new ArrayList<>();
											}
											lineItems.add(invoiceLineItem);
											modifiableComboItem.put(ticketItem, lineItems);
											iterator.remove();
										}
									}
								}
							}

							// A component's own name is stored only when its id has no entry yet,
							// so a name already set by a top-level ticket item wins.
							String comboItemName = itemNameMap.get(comboTicketItem.getMenuItemId());
							if (comboItemName == null) {
								comboItemName = comboTicketItem.getNameDisplay(comboTicketItem.getName(), false, false, false, true);
								itemNameMap.put(comboTicketItem.getMenuItemId(), comboItemName);
								intervalMap.put(comboTicketItem.getMenuItemId(), comboTicketItem.getShortInterval());
							}
						}
					}
				}
			}
		}

		StringBuilder itemsBuilder = new StringBuilder("");

		int count = 1;

		// Handle Modifiable Combo item
		if (modifiableComboItem.size() > 0) {
			for (TicketItem modifiableComboTicketItem : modifiableComboItem.keySet()) {
				List<InvoiceLineItem> invoiceLineItems = modifiableComboItem.get(modifiableComboTicketItem);
				if (invoiceLineItems == null || invoiceLineItems.size() <= 0) {
					continue;
				}

				double grandTotalAmount = 0;
				double subTotalAmount = 0;
				// The combo's total is the sum of its lines, and its unit price sums each line's
				// per-unit price. Lines of 1000 and 600 cents at quantity 2 give a total of 16.00
				// and a unit price of 5.00 + 3.00 = 8.00.
				for (InvoiceLineItem invoiceLineItem : invoiceLineItems) {
					double quantity = invoiceLineItem.getQuantity();
					if (quantity <= 0)
						continue;
					double totalAmount = invoiceLineItem.getAmount() / 100.0;
					if (totalAmount <= 0)
						continue;

					double subtotalAmount = totalAmount / quantity;

					grandTotalAmount += totalAmount;
					subTotalAmount += subtotalAmount;
				}

				// The quantity shown is the combo ticket item's own, not any line's.
				StringBuilder itemRow = buildItemRow(currencySymbol, count, modifiableComboTicketItem.getQuantity(), grandTotalAmount,
						modifiableComboTicketItem.getNameDisplay(modifiableComboTicketItem.getName(), false, false, false, true),
						modifiableComboTicketItem.getShortIntervalDisplay(), subTotalAmount);
				itemsBuilder.append(itemRow.toString());
				count++;
			}
		}

		// Every remaining line with a positive quantity and amount becomes a row, except the
		// shipping charge line, which appears in the totals instead.
		if (orderItems != null && orderItems.size() > 0) {
			for (InvoiceLineItem orderItem : orderItems) {
				double quantity = orderItem.getQuantity();
				if (quantity <= 0)
					continue;
				double totalAmount = orderItem.getAmount() / 100.0;
				if (totalAmount <= 0)
					continue;

				if (orderItem.getPrice() != null) {
					String product = orderItem.getPrice().getProduct();
					if (shippingChargeItemId != null && shippingChargeItemId.equals(product)) {
						continue;
					}
				}

				// The Stripe description is used when the product has no non-blank name in the
				// map, and a missing interval becomes "".
				String productName = orderItem.getDescription();
				String shortInterval = "";
				if (orderItem.getPrice() != null) {
					String product = orderItem.getPrice().getProduct();
					String name = itemNameMap.get(product);
					if (StringUtils.isNotBlank(name)) {
						productName = name;
					}
					shortInterval = intervalMap.get(product);
				}
				if (shortInterval == null) {
					shortInterval = "";
				}
				// Unit price is derived from the line amount, so 3000 cents at quantity 3 shows
				// 10.00 each.
				double subtotalAmount = totalAmount / quantity;

				StringBuilder itemRow = buildItemRow(currencySymbol, count, quantity, totalAmount, productName, shortInterval, subtotalAmount);
				itemsBuilder.append(itemRow.toString());
				count++;
			}
		}
		return itemsBuilder.toString();
	}

	/**
	 * Returns one table row with five cells: the running number, the HTML-escaped name, the
	 * quantity, the unit price followed by the interval text, and the line total.
	 */
	private static StringBuilder buildItemRow(String currencySymbol, int count, double quantity, double totalAmount, String productName, String shortInterval, double subtotalAmount) {
		StringBuilder itemRow = new StringBuilder("<tr style=\"border-right:none !important;" + "border-left: none !important;" + "\">");
		itemRow.append("<td style=\"width: 70px;border-right: none !important;" + "border-left: none !important;" + "\">" + String.valueOf(count) + "</td>");
		itemRow.append("<td style=\"width: 358px;border-right: none !important;" + "border-left: none !important;" + "\">" + StringEscapeUtils.escapeHtml(productName) + "</td>");
		itemRow.append("<td style=\"width: 100px;border-right: none !important;" + "border-left: none !important;" + "\">" + NumberUtil.formatNumberIfNeeded(quantity) + "</td>");
		itemRow.append("<td style=\"width: 120px;text-align: right;border-right: none !important;" + "border-left: none !important;" + "\">" + currencySymbol + NumberUtil.format(subtotalAmount) + shortInterval + "</td>");
		itemRow.append("<td style=\"width: 200px;text-align: right;border-right: none !important;" + "border-left: none !important;" + "\">" + currencySymbol + NumberUtil.format(totalAmount) + "</td>");

		itemRow.append("</tr>");
		return itemRow;
	}

	/**
	 * Renders the same five-cell rows from the ticket's own items, using their stored unit price,
	 * total and interval display. A null or empty item list gives "".
	 */
	public static String getItemsInformation(Ticket ticket, String currencySymbol) {
		List<TicketItem> orderItems = ticket.getTicketItems();

		StringBuilder itemsBuilder = new StringBuilder("");

		if (orderItems != null && orderItems.size() > 0) {
			int count = 1;
			for (TicketItem orderItem : orderItems) {
				StringBuilder itemRow = new StringBuilder("<tr style=\"border-right:none !important;" + "border-left: none !important;" + "\">");
				itemRow.append("<td style=\"width: 70px;border-right: none !important;" + "border-left: none !important;" + "\">" + String.valueOf(count) + "</td>");
				itemRow.append("<td style=\"width: 358px;border-right: none !important;" + "border-left: none !important;" + "\">" + StringEscapeUtils.escapeHtml(orderItem.getNameDisplay(orderItem.getName(), false, false, false, true)) + "</td>");

				itemRow.append("<td style=\"width: 100px;border-right: none !important;" + "border-left: none !important;" + "\">" + NumberUtil.formatNumberIfNeeded(orderItem.getQuantity()) + "</td>");
				itemRow.append("<td style=\"width: 120px;text-align: right;border-right: none !important;" + "border-left: none !important;" + "\">" + currencySymbol + NumberUtil.format(orderItem.getUnitPrice()) + orderItem.getShortIntervalDisplay() + "</td>");
				itemRow.append("<td style=\"width: 200px;text-align: right;border-right: none !important;" + "border-left: none !important;" + "\">" + currencySymbol + NumberUtil.format(orderItem.getTotalAmount()) + "</td>");

				itemRow.append("</tr>");

				itemsBuilder.append(itemRow.toString());
				count++;
			}
		}

		return itemsBuilder.toString();
	}

	/**
	 * Returns the wire-transfer block: a bold header and one "<br>"-prefixed, HTML-escaped line
	 * for each non-blank date, reference or notes property. Returns null when none is present, so
	 * the caller omits the key.
	 */
	private static String getBankPaymentInformation(OrderHistory orderHistory) {

		if (orderHistory == null) {
			return null;
		}

		String br = "<br>";
		String paymentInfo = "";

		try {

			String paymentDate = orderHistory.getProperty("paymentDate");
			if (StringUtils.isNotBlank(paymentDate)) {
				paymentInfo = paymentInfo + br + "Payment date: " + StringEscapeUtils.escapeHtml(paymentDate);
			}

			String reference = orderHistory.getProperty("reference");
			if (StringUtils.isNotBlank(reference)) {
				paymentInfo = paymentInfo + br + "Reference: " + StringEscapeUtils.escapeHtml(reference);
			}
			String notes = orderHistory.getProperty("notes");
			if (StringUtils.isNotBlank(notes)) {
				paymentInfo = paymentInfo + br + "Notes: " + StringEscapeUtils.escapeHtml(notes);
			}

			if (StringUtils.isBlank(paymentInfo)) {
				return null;
			}
		}
		catch (Exception e) {
			PosLog.error(InvoiceUtil.class, e);
		}

		return "<b>Wire transfer information:</b>" + paymentInfo;
	}

	/**
	 * Returns card details as HTML after a bold header; for a null charge it returns just two line
	 * breaks. Brand and last four digits come from the charge's card details; the card holder line
	 * shows the card's issuer value. Id and approval code are added only when present.
	 */
	private static String getCardPaymentInformation(Charge transaction) {
		if (transaction == null) {
			return ("<br><br>");
		}

		final String br = "<br>";
		String paymentInformation = "<br><br><b>Payment information:</b>";

		try {

			Charge.PaymentMethodDetails paymentMethodDetails = transaction.getPaymentMethodDetails();
			Charge.PaymentMethodDetails.Card card = paymentMethodDetails.getCard();

			paymentInformation = paymentInformation + br + "Card type: " + card.getBrand();

			String cardNumber = card.getLast4();
			if (cardNumber != null) {
				paymentInformation = paymentInformation + br + "Acct: *** *** ***" + cardNumber;
			}

			if (card.getIssuer() != null) {
				paymentInformation = paymentInformation + br + "Card holder: " + card.getIssuer();
			}

			if (transaction.getId() != null)
				paymentInformation = paymentInformation + br + "Trans id: " + transaction.getId();

			if (transaction.getAuthorizationCode() != null)
				paymentInformation = paymentInformation + br + "Approval: " + transaction.getAuthorizationCode();

		}
		catch (Exception e) {
			PosLog.error(InvoiceUtil.class, e);
		}

		return paymentInformation;
	}

	/**
	 * Builds the map for a stored invoice. The number, due date and reseller name come from the
	 * invoice, and every amount and item row comes from the ticket. bankPayment is always true
	 * here.
	 */
	public static Map<String, Object> buildInvoiceContextMap(com.telvelix.model.Invoice invoice, Ticket ticket) {

		Map<String, Object> invoiceMap = new HashMap<>();

		String currencySymbol = CurrencyUtil.getCurrencySymbol();

		invoiceMap.put("invoiceNo", invoice.getInvoiceNumberDisplayString());
		if (StringUtils.isNotBlank(ticket.getId())) {
			invoiceMap.put("orderId", ticket.getId());
		}
		// A missing due date becomes "", so the key is always present.
		invoiceMap.put("dueDate", invoice.getDueDate() == null ? "" : DateUtil.formatDate(invoice.getDueDate()));
		invoiceMap.put("issueDate", DateUtil.formatDate(ticket.getCreateDate()));
		invoiceMap.put("resellerName", invoice.getProperty("resellerName"));
		loadCustomerInformation(ticket, invoiceMap);

		invoiceMap.put("dueAmount", currencySymbol + NumberUtil.format(ticket.getDueAmount()));
		invoiceMap.put("bankPayment", true);

		invoiceMap.put("paid", ticket.isPaid());
		invoiceMap.put("paidAmount", currencySymbol + NumberUtil.format(ticket.getPaidAmount()));
		invoiceMap.put("orderItemsFromTemplate", getItemsInformation(ticket, currencySymbol));

		invoiceMap.put("subTotal", currencySymbol + NumberUtil.format(ticket.getSubtotalAmount()));
		loadDiscountInfo(ticket, invoiceMap, currencySymbol);

		invoiceMap.put("total", currencySymbol + NumberUtil.format(ticket.getTotalAmount()));
		invoiceMap.put("amountDue", currencySymbol + NumberUtil.format(ticket.getDueAmount()));
		invoiceMap.put("hasDue", ticket.getDueAmount() > 0);

		return invoiceMap;
	}

	/**
	 * Uses the ticket's own discount amount.
	 */
	public static void loadDiscountInfo(Ticket ticket, Map<String, Object> map, String currencySymbol) {
		loadDiscountInfo(ticket, map, currencySymbol, ticket.getDiscountAmount());
	}

	/**
	 * Writes discount, shipping and breakdown keys. The discount code is blanked for tickets with
	 * the boolean "campaign" property set, and hasDiscount is true only for a positive amount.
	 */
	private static void loadDiscountInfo(Ticket ticket, Map<String, Object> map, String currencySymbol, Double discountAmount) {
		map.put("discountCode", ticket != null && !ticket.getBooleanProperty("campaign", false) ? ticket.getDiscountCodeDisplay() : "");
		map.put("discountAmount", currencySymbol + NumberUtil.format(discountAmount));
		map.put("hasDiscount", discountAmount > 0);
		map.put("shippingChargeAmount", currencySymbol + NumberUtil.format(ticket.getDeliveryCharge()));
		map.put("hasShippingCharge", ticket.hasShippingCharge());
		map.put("totalAmountBreakdown", ticket.getTotalAmountBreakdownDisplay());
	}

	/**
	 * Adds the reseller's business details, logo URL, points and the invoice or estimate label.
	 * With a null reseller every text field is "" and no points are added.
	 */
	public static void loadResellerProperties(Map<String, Object> contextMap, Ticket ticket, Customer reseller, String consoleUrl) {
		String businessName = null;
		String businessPhone = null;
		String businesEmail = null;
		String businesAddressLine1 = null;
		String businesAddressLine2 = "";
		String logoId = null;

		if (reseller != null) {
			// The organization property is preferred, falling back to the reseller's name; the
			// email falls back the same way.
			businessName = reseller.getProperty("reseller.organization");
			if (StringUtils.isBlank(businessName)) {
				businessName = reseller.getName();
			}
			logoId = reseller.getImageId();
			businessPhone = reseller.getProperty("reseller.business.phone");
			businesEmail = reseller.getProperty("reseller.business.email");
			if (StringUtils.isBlank(businesEmail)) {
				businesEmail = reseller.getEmail();
			}

			businesAddressLine1 = reseller.getProperty("reseller.business.address");
			if (businesAddressLine1 == null) {
				businesAddressLine1 = "";
			}

			String businesCity = reseller.getProperty("reseller.business.city");
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(businesCity) ? "" : (" " + businesCity));

			String businesState = reseller.getProperty("reseller.business.state");
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(businesState) ? "" : (" " + businesState));

			String businesZipCode = reseller.getProperty("reseller.business.zip");
			businesAddressLine2 = businesAddressLine2 + (StringUtils.isBlank(businesZipCode) ? "" : (" " + businesZipCode));
		}

		contextMap.put("hasResellerLogo", StringUtils.isNotEmpty(logoId));
		contextMap.put("resellerBusinessName", businessName == null ? "" : businessName);
		contextMap.put("resellerEmail", businesEmail == null ? "" : businesEmail);
		contextMap.put("resellerAddressLine1", businesAddressLine1 == null ? "" : businesAddressLine1);
		contextMap.put("resellerAddressLine2", businesAddressLine2 == null ? "" : businesAddressLine2);
		contextMap.put("resellerPhone", businessPhone == null ? "" : businessPhone);
		// The logo URL is always written, built as consoleUrl + "/imgresource/public/" + logoId +
		// ".png"; hasResellerLogo tells the template whether to use it.
		contextMap.put("resellerLogoUrl", consoleUrl + "/imgresource/public/" + logoId + ".png");

		if (reseller != null && ticket.isPaid()) {
			Integer resellerPoints = reseller.getResellerPoints();
			contextMap.put("resellerPoints", ticket.getResellerPoints());
			// Unlike loadResellerPointsIfExists, the total here adds this order's points to the
			// reseller's stored balance.
			contextMap.put("totalResellerPoints", resellerPoints + ticket.getResellerPoints());
		}
		// Paid tickets are labelled "Invoice", and unpaid ones "Estimate".
		String invoiceText = ticket.isPaid() ? "Invoice" : "Estimate";
		contextMap.put("invoiceText", invoiceText);
		contextMap.put("invoiceTextLower", invoiceText.toLowerCase());
	}

	/**
	 * Builds the map for a subscription renewal card payment. It follows the one-off builder but
	 * writes paymentDate and paymentMethod in place of issueDate and paymentType. It adds
	 * nextPaymentDate from the subscription's current period end and adds no reseller points.
	 */
	public static Map<String, Object> buildStripeRecurringInvoicePaymentContextMap(Subscription subscription, Invoice invoice, Charge charge, Ticket ticket) {

		Map<String, Object> invoiceMap = new HashMap<>();
		invoiceMap.put("orderId", ticket.getId());
		invoiceMap.put("paymentDate", DateUtil.formatDate(new Date((charge == null ? invoice.getCreated() : charge.getCreated()) * 1000L)));
		loadCustomerInformation(ticket, invoiceMap);

		invoiceMap.put("customerName", invoice.getCustomerName());
		invoiceMap.put("customerEmail", invoice.getCustomerEmail());
		invoiceMap.put("customerPhone", ticket.getCustomerMobileNo());

		// The period end is in epoch seconds, scaled to milliseconds.
		invoiceMap.put("nextPaymentDate", DateUtil.formatDate(new Date(subscription.getCurrentPeriodEnd() * 1000L)));

		String currencySymbol = "$";

		double chargeAmount = (charge == null ? invoice.getAmountPaid() : charge.getAmount()) / 100.0;

		invoiceMap.put("cardPayment", true);

		invoiceMap.put("cardAmountNumber", NumberUtil.round(chargeAmount));
		invoiceMap.put("cardAmount", currencySymbol + NumberUtil.formatNumber(chargeAmount));
		invoiceMap.put("paidAmount", currencySymbol + NumberUtil.formatNumber(chargeAmount));

		invoiceMap.put("paymentInformation", getCardPaymentInformation(charge));
		invoiceMap.put("paymentStatus", "Paid");
		invoiceMap.put("paymentMethod", "Credit card");
		invoiceMap.put("orderItemsFromTemplate", getItemsInformation(invoice, ticket, currencySymbol));
		invoiceMap.put("paid", invoice.getPaid());

		double totalAmount = (invoice.getTotal() / 100.0);
		double paidAmount = (invoice.getPaid() ? totalAmount : (invoice.getAmountPaid() / 100.0));
		double discountAmount = 0;

		List<Invoice.DiscountAmount> discountAmounts = invoice.getTotalDiscountAmounts();
		if (discountAmounts != null && discountAmounts.size() > 0) {
			for (Invoice.DiscountAmount dAmount : discountAmounts) {
				if (dAmount.getAmount() == null)
					continue;
				double amount = dAmount.getAmount().doubleValue() / 100.0;
				discountAmount += amount;
			}
		}

		double dueAmount = invoice.getPaid() ? 0 : (totalAmount - paidAmount);
		invoiceMap.put("dueAmount", currencySymbol + NumberUtil.format(dueAmount));
		// Subtotal here is total plus discounts with no shipping deduction, for example 40.00 +
		// 5.00 = 45.00.
		invoiceMap.put("subTotal", currencySymbol + NumberUtil.format(totalAmount + discountAmount));
		// The three-argument overload writes the discount amount from the ticket, not the Stripe
		// discount sum found above.
		loadDiscountInfo(ticket, invoiceMap, currencySymbol);

		invoiceMap.put("total", currencySymbol + NumberUtil.format(totalAmount));
		invoiceMap.put("amountDue", currencySymbol + NumberUtil.format(dueAmount));
		
		return invoiceMap;

	}

}
