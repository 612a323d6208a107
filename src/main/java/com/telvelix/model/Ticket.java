package com.telvelix.model;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.pelbeno.common.util.TicketStatus;
import com.telvelix.model.base.BaseTicket;
import com.telvelix.model.dao.OutletDAO;

public class Ticket extends BaseTicket implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Ticket() {
	}

	/**
	 * A new gratuity of this ticket (of its outlet), of no amount yet.
	 */
	public Gratuity createGratuity() {
		Gratuity gratuity = new Gratuity();
		// The gratuity takes the ticket's id as it is now, so a ticket that has no id yet gives
		// its gratuity none.
		gratuity.setTicketId(getId());
		gratuity.setOutletId(getOutletId());
		gratuity.setAmount(0.0);
		return gratuity;
	}

	public Ticket(java.lang.String id) {
		super(id);
	}

	/** A new ticket (createNew) starts open, with its creation time set. */
	public Ticket(boolean createNew) {
		// With createNew false nothing is set, just as with the no-argument constructor.
		if (createNew) {
			setCreateDate(new java.util.Date());
			setClosed(false);
		}
	}

	/** A new ticket (createNew), closed or open as given. */
	public Ticket(boolean createNew, boolean closed) {
		this(createNew);
		setClosed(closed);
	}

	public Ticket(String id, String outletId) {
		super(id);
		setOutletId(outletId);
	}

	/**
	 * The first table the ticket is served at, null when it has none.
	 */
	public Integer getTableNumber() {
		List<Integer> tableNumbers = getTableNumbers();
		return tableNumbers == null || tableNumbers.isEmpty() ? null : tableNumbers.get(0);
	}

	public void addTable(int tableNumber) {
		addTotableNumbers(tableNumber);
	}

	public void addTicketItem(TicketItem ticketItem) {
		// Every item added through here points back at this ticket; voidItem and mergeTicket add
		// items this way.
		ticketItem.setTicket(this);
		addToticketItems(ticketItem);
	}

	/** Seats added to the ticket beyond its tables' seats (kept while the ticket is open). */
	private transient List<ShopSeat> extraSeats;

	public List<ShopSeat> getExtraSeats() {
		return extraSeats;
	}

	public void addExtraSeats(List<ShopSeat> extraSeats) {
		// This replaces the list held rather than appending to it.
		this.extraSeats = extraSeats;
	}

	/**
	 * Voids a quantity of the item: a new line with the voided quantity taken back (negative),
	 * the reason and wasted flag, linked to the item by its id.
	 */
	public void voidItem(TicketItem ticketItem, String voidReason, boolean itemWasted, double quantity) {
		// The original line stays as it is and the void becomes a line of its own. The ticket is
		// priced again after that line is added, so the totals take it in.
		TicketItem voidedItem = ticketItem.cloneAsNew();
		voidedItem.markVoided(voidReason, itemWasted, quantity, false);
		voidedItem.setVoidedItemId(ticketItem.getId());
		addTicketItem(voidedItem);
		calculatePrice();
	}

	/**
	 * True when the quantity is no more than what is left of the item after its earlier returns.
	 */
	public boolean isItemReturnable(TicketItem ticketItem, Double returnQuantity) {
		// A null quantity is never returnable, while a quantity equal to what is left is.
		return returnQuantity != null && returnQuantity <= ticketItem.getReturnableQuantity();
	}

	/**
	 * True when a return line (its voidedItemId naming the item) takes the item back.
	 */
	public boolean isItemReturned(TicketItem ticketItem) {
		// An item that was never saved has no id, so no return line can name it.
		if (ticketItem.getId() == null) {
			return false;
		}
		for (TicketItem item : getTicketItems()) {
			if (ticketItem.getId().equals(item.getVoidedItemId()) && item.isItemReturned()) {
				return true;
			}
		}
		return false;
	}

	/** Whether an item of the ticket is a seat or sits at one. */
	public boolean hasSeat() {
		for (TicketItem item : getTicketItems()) {
			if (item.isTreatAsSeat() || item.getSeatNumber() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges the items that can be merged (the same menu item, price and modifiers) into the first
	 * of them; a merged item that was stored is kept among the deleted items.
	 */
	public void consolidateTicketItems() {
		List<TicketItem> items = getTicketItems();
		// Later items merge into the earlier one, so the first item of its kind is the one that
		// stays.
		for (int i = 0; i < items.size(); i++) {
			TicketItem item = items.get(i);
			// j runs down from the end, so removing the item at j leaves the items still to be
			// checked where they were.
			for (int j = items.size() - 1; j > i; j--) {
				TicketItem other = items.get(j);
				if (item.isMergable(other, false)) {
					item.merge(other);
					items.remove(j);
					// An item that was never saved only needs to drop off the list; a stored one
					// is kept so that it is deleted on save.
					if (other.getId() != null) {
						addDeletedItems(other);
					}
				}
			}
		}
		// The lines have changed, so the amounts are summed again.
		calculatePrice();
	}

	/**
	 * Sums the items' amounts into the ticket: total = subtotal - discount + tax + service charge,
	 * due = total - paid.
	 */
	public void calculatePrice() {
		double subtotal = 0, discount = 0, tax = 0;
		if (getTicketItems() != null) {
			for (TicketItem item : getTicketItems()) {
				// Each item is priced first, so the sums use its current amounts.
				item.calculatePrice();
				subtotal += item.getSubtotalAmount();
				discount += item.getDiscountAmount();
				tax += item.getTaxAmount();
			}
		}
		setSubtotalAmount(subtotal);
		setDiscountAmount(discount);
		// Exemption zeroes the tax only on the ticket; the items keep their own tax amounts.
		setTaxAmount(isTaxExempt() ? 0 : tax);
		// The tax is read back after it is set, so an exemption counts. Example: 100 - 10 + 5 + 2
		// = 97, and with 50 paid, 47 is due.
		double total = subtotal - discount + getTaxAmount() + getServiceCharge();
		setTotalAmount(total);
		setDueAmount(total - getPaidAmount());
	}

	/**
	 * Prices the ticket again; first, where asked, the paid amount (the payments not voided) and the
	 * refund amount are summed again from its transactions.
	 */
	public void calculatePrice(boolean calculatePaidAmount, boolean calculateRefundAmount) {
		if (calculatePaidAmount) {
			double paid = 0;
			for (PosTransaction transaction : getTransactions()) {
				// Refunds, voided payments and debits do not count as paid, and a null amount
				// counts as 0.
				if (!(transaction instanceof RefundTransaction) && !Boolean.TRUE.equals(transaction.isVoided())
						&& !TransactionType.DEBIT.name().equals(transaction.getTransactionType())) {
					paid += transaction.getAmount() == null ? 0 : transaction.getAmount();
				}
			}
			setPaidAmount(com.telvelix.util.NumberUtil.round(paid));
		}
		if (calculateRefundAmount) {
			calculateRefundAmount();
		}
		// Pricing comes last because the due amount is worked out from the paid amount just
		// summed.
		calculatePrice();
	}

	/**
	 * The refund amount: the sum of the ticket's refunds that are not voided.
	 */
	public void calculateRefundAmount() {
		double refund = 0;
		for (PosTransaction transaction : getTransactions()) {
			// A null amount counts as 0. Example: refunds of 20 and a voided 5 give 20.
			if (transaction instanceof RefundTransaction && !Boolean.TRUE.equals(transaction.isVoided())) {
				refund += transaction.getAmount() == null ? 0 : transaction.getAmount();
			}
		}
		setRefundAmount(com.telvelix.util.NumberUtil.round(refund));
	}

	public void addTotransactions(PosTransaction transaction) {
		transaction.setTicket(this);
		getTransactions().add(transaction);
	}

	/**
	 * Copies the customer's id, name and e-mail into the ticket.
	 */
	public void updateCustomerRef(Customer customer) {
		// A null customer clears all three fields.
		setCustomerId(customer == null ? null : customer.getId());
		setCustomerName(customer == null ? null : customer.getName());
		setCustomerEmail(customer == null ? null : customer.getEmail());
	}

	/**
	 * The outlet this ticket was taken at, read from the database; null without one.
	 */
	public Outlet getOutlet() {
		if (getOutletId() == null) {
			return null;
		}
		// The outlet is read from the database on every call.
		return OutletDAO.getInstance().get(getOutletId());
	}

	/**
	 * What the customer pays in all: the ticket total and the tips.
	 */
	public double getTotalAmountWithTips() {
		// A null total or tip counts as 0. Example: a total of 97 with 3 in tips gives 100.
		return (getTotalAmount() == null ? 0 : getTotalAmount()) + (getTipAmount() == null ? 0 : getTipAmount());
	}

	public static String PROP_OUTDOOR_TICKET_ID = "outdoorTicketId"; //$NON-NLS-1$

	/** The outdoor (OPD) order this ticket belongs to. */
	private String outdoorTicketId;
	/** What the lab doctors' fees of the items have been paid so far, and whether all is paid. */
	private Double labDoctorFeePaidAmount;
	/**
	 * The getters read a null flag as false.
	 */
	private Boolean labDoctorFeePaid = Boolean.FALSE;
	/** What the referrer's fee has been paid so far, and whether all is paid. */
	private Double referrerFeePaidAmount;
	private Boolean referrerFeePaid = Boolean.FALSE;
	/** The advances paid on the ticket before it was settled. */
	private Double advanceAmount;
	/** The payments made on the ticket. */
	private java.util.Set<PosTransaction> transactions = new java.util.HashSet<>();

	/** Whether saving the ticket is to move the stock of its items (not stored). */
	private transient boolean shouldUpdateStock;

	public void setShouldUpdateStock(boolean shouldUpdateStock) {
		this.shouldUpdateStock = shouldUpdateStock;
	}

	public String getOutdoorTicketId() {
		return outdoorTicketId;
	}

	public void setOutdoorTicketId(String outdoorTicketId) {
		this.outdoorTicketId = outdoorTicketId;
	}

	public double getLabDoctorFeePaidAmount() {
		// Null counts as 0. The setters take primitives, so only a value that was never set is
		// null.
		return labDoctorFeePaidAmount == null ? 0 : labDoctorFeePaidAmount;
	}

	public void setLabDoctorFeePaidAmount(double labDoctorFeePaidAmount) {
		this.labDoctorFeePaidAmount = labDoctorFeePaidAmount;
	}

	public boolean isLabDoctorFeePaid() {
		return labDoctorFeePaid != null && labDoctorFeePaid;
	}

	public void setLabDoctorFeePaid(boolean labDoctorFeePaid) {
		this.labDoctorFeePaid = labDoctorFeePaid;
	}

	public double getReferrerFeePaidAmount() {
		return referrerFeePaidAmount == null ? 0 : referrerFeePaidAmount;
	}

	public void setReferrerFeePaidAmount(double referrerFeePaidAmount) {
		this.referrerFeePaidAmount = referrerFeePaidAmount;
	}

	public boolean isReferrerFeePaid() {
		return referrerFeePaid != null && referrerFeePaid;
	}

	public void setReferrerFeePaid(boolean referrerFeePaid) {
		this.referrerFeePaid = referrerFeePaid;
	}

	public double getAdvanceAmount() {
		return advanceAmount == null ? 0 : advanceAmount;
	}

	public void setAdvanceAmount(double advanceAmount) {
		this.advanceAmount = advanceAmount;
	}

	public java.util.Set<PosTransaction> getTransactions() {
		return transactions;
	}

	public void setTransactions(java.util.Set<PosTransaction> transactions) {
		this.transactions = transactions;
	}

	/** The lab doctors' fees of all the items. */
	public double getLabDoctorFee() {
		double fee = 0;
		if (getTicketItems() != null) {
			for (TicketItem item : getTicketItems()) {
				// An item without a lab doctor's fee adds 0.
				fee += item.getLabDoctorFee() == null ? 0 : item.getLabDoctorFee();
			}
		}
		return fee;
	}

	/** The referrer's fee the ticket owes: the fee on its net sales. */
	public double getRfPayableAmount() {
		return getReferrerFeeOnNetSales();
	}

	/** Tender paid to the referrer beyond the fee due (kept in the properties). */
	public void putRfExtraPayment(double amount) {
		// The amount is stored as text; for example, 12.5 is stored as "12.5".
		addProperty("rf_extra_payment", String.valueOf(amount)); //$NON-NLS-1$
	}

	public void setVoidedByUser(User user) {
		setVoidedBy(user);
	}

	public TicketType getTicketType() {
		for (TicketType type : TicketType.values()) {
			// A null type, or a number that no TicketType has, gives null.
			if (getType() != null && type.getTypeNo() == getType()) {
				return type;
			}
		}
		return null;
	}

	/** The item of the given id among the ticket's items; null if it has none. */
	public TicketItem getTicketItem(String id, boolean includeSubItems) {
		if (getTicketItems() == null || id == null) {
			return null;
		}
		// The first item with the id is the one returned.
		for (TicketItem item : getTicketItems()) {
			if (id.equals(item.getId())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The value stored under the key in this ticket's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// Blank properties mean no keys are set. The JSON is parsed again on each call, and
		// malformed JSON makes JSONObject throw.
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * Stores the value under the key in this ticket's properties (a JSON object).
	 */
	public void addProperty(String key, String value) {
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		// JSONObject.put with a null value removes the key, so setting null clears a property. The
		// whole JSON text is written back on each call.
		properties.put(key, value);
		setProperties(properties.toString());
	}

	/**
	 * The billing service's price of the ticket's shipping charge (its property
	 * "shipping_charge_price_id"), or null.
	 */
	public String getShippingChargePriceId() {
		return getProperty("shipping_charge_price_id"); //$NON-NLS-1$
	}

	public boolean hasShippingCharge() {
		return StringUtils.isNotBlank(getShippingChargePriceId());
	}

	/**
	 * Where the order stands in the kitchen flow (its property "ticket_status"); null when not set.
	 */
	@XmlTransient
	public TicketStatus getTicketStatus() {
		String status = getProperty("ticket_status"); //$NON-NLS-1$
		// A blank value counts as unset. A stored name that no TicketStatus constant has makes
		// valueOf throw.
		return StringUtils.isBlank(status) ? null : TicketStatus.valueOf(status);
	}

	public void setTicketStatus(TicketStatus ticketStatus) {
		// A null status removes the key from the properties.
		addProperty("ticket_status", ticketStatus == null ? null : ticketStatus.name()); //$NON-NLS-1$
	}

	public void setTicketType(TicketType ticketType) {
		setType(ticketType == null ? null : ticketType.getTypeNo());
	}

	public void setCustomer(Customer customer) {
		setCustomerId(customer == null ? null : customer.getId());
		// This leaves the e-mail and mobile number as they are; removeCustomer clears those as
		// well.
		setCustomerName(customer == null ? null : customer.getName());
	}

	/**
	 * Sets the customer; with updateContact the customer's mobile number goes on the ticket too.
	 */
	public void setCustomer(Customer customer, boolean updateContact) {
		setCustomer(customer);
		// A null customer clears the id and name but keeps the mobile number.
		if (updateContact && customer != null) {
			setCustomerMobileNo(customer.getMobileNo());
		}
	}

	public OrderType getOrderType() {
		// The order type is read from the database on every call.
		return getOrderTypeId() == null ? null : com.telvelix.model.dao.OrderTypeDAO.getInstance().get(getOrderTypeId());
	}

	public void setOrderType(OrderType orderType) {
		setOrderTypeId(orderType == null ? null : orderType.getId());
	}

	/** Actions done on this ticket not stored yet: TicketDAO stores them with the ticket. */
	private transient java.util.Map<String, ActionHistory> events = new java.util.LinkedHashMap<>();

	/**
	 * Notes an event of the ticket in its journal (kept with the ticket's events until saved).
	 */
	public void addRandomEvent(String eventName, String description) {
		ActionHistory actionHistory = ActionHistory.create(this, eventName, description, com.telvelix.model.util.DataProvider.get().getCurrentUser(),
				com.telvelix.model.util.DataProvider.get().getCurrentOutletId());
		// A random suffix keeps repeated events of one name apart.
		getEvents().put(actionHistory.getActionName() + Math.random(), actionHistory);
	}

	public java.util.Map<String, ActionHistory> getEvents() {
		// Java deserialization does not run the field initializer of a transient field, so the map
		// can be null here; it is made again.
		if (events == null) {
			events = new java.util.LinkedHashMap<>();
		}
		return events;
	}

	public void addEvent(String actionName, String description) {
		ActionHistory history = ActionHistory.create(this, actionName, description);
		// The key is the count before adding, for example "0" and then "1". The map keeps the
		// order in which events were added.
		getEvents().put(String.valueOf(getEvents().size()), history);
	}

	/**
	 * Whether the referrer earns commission on the goods of the ticket (its property
	 * "rf.commission.goods.enabled").
	 */
	public boolean isCalculateRFCommissionOnGoods() {
		return Boolean.parseBoolean(getProperty("rf.commission.goods.enabled")); //$NON-NLS-1$
	}

	/**
	 * Whether the referrer earns commission on the medicine of the ticket (its property
	 * "rf.commission.medicine.enabled").
	 */
	public boolean isCalculateRFCommissionOnMedicine() {
		return Boolean.parseBoolean(getProperty("rf.commission.medicine.enabled")); //$NON-NLS-1$
	}

	public String getOwnerId() {
		return getOwner() == null ? null : getOwner().getId();
	}

	public String getOwnerName() {
		return getOwner() == null ? null : getOwner().getFullName();
	}

	/**
	 * The ticket's customer; null without one.
	 */
	public Customer getCustomer() {
		return com.telvelix.model.util.DataProvider.get().getCustomer(getCustomerId());
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		// Only null falls back to the default; an empty value is returned as it is, unlike in
		// Terminal.
		return value == null ? defaultValue : value;
	}

	public String getTicketIdDisplay() {
		return getId();
	}

	/**
	 * The number staff call the order by: its token number where it has one, else its id.
	 */
	public String getNumberToDisplay() {
		// A token number of 0 or less falls back to the id.
		return getTokenNo() > 0 ? String.valueOf(getTokenNo()) : getId();
	}

	public String getNote() {
		return getProperty("note"); //$NON-NLS-1$
	}

	/**
	 * The name of the agent (referrer) the ticket was brought by, as stored with it.
	 */
	public String getAgentName() {
		return getProperty("agent.name"); //$NON-NLS-1$
	}

	/**
	 * When the operation of an OT ticket is (was) held; null when none is set.
	 */
	public java.util.Date getOtDate() {
		String value = getProperty("ot.date"); //$NON-NLS-1$
		if (StringUtils.isBlank(value)) {
			return null;
		}
		try {
			// A date that cannot be parsed gives null, the same as no date.
			return com.telvelix.model.util.DateUtil.formatDateWithDefaultTimeAndSec(value);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	/**
	 * The discount given on the whole ticket (its ticket discounts), not on its items.
	 */
	public double getTicketDiscountAmount() {
		double amount = 0;
		// This reads the discounts from the stored property on first use.
		for (TicketDiscount discount : getDiscounts()) {
			amount += discount.getTotalDiscountAmount();
		}
		return amount;
	}

	/**
	 * The items' amount before any discount (the bill amount).
	 */
	public double getSubtotalAmountWithoutItemDiscount() {
		return getSubtotalAmount();
	}

	public double getPaidAmountAfterRefund() {
		// Example: 120 paid and 20 refunded gives 100.
		return getPaidAmount() - getRefundAmount();
	}

	/**
	 * Whether the ticket holds a lab (pathology or radiology) test.
	 */
	public boolean hasAnyLabItem() {
		if (getTicketItems() != null) {
			for (TicketItem item : getTicketItems()) {
				if (item.isLabTest()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		// A blank value gives the default, and any text other than "true" gives false.
		return StringUtils.isBlank(value) ? defaultValue : Boolean.parseBoolean(value);
	}

	/**
	 * The reseller (a customer) the order was sold through, and the points it earns on it.
	 */
	public String getResellerId() {
		return getProperty("reseller_id"); //$NON-NLS-1$
	}

	public int getResellerPoints() {
		return com.telvelix.util.POSUtil.parseInteger(getProperty("reseller_points")); //$NON-NLS-1$
	}

	public String getCustomerMobileNo() {
		return getProperty("CUSTOMER_MOBILE"); //$NON-NLS-1$
	}

	public void setCustomerMobileNo(String mobileNo) {
		addProperty("CUSTOMER_MOBILE", mobileNo); //$NON-NLS-1$
	}

	public String getDeliveryFlatNo() {
		return getProperty("delivery_flat_no"); //$NON-NLS-1$
	}

	public void setDeliveryFlatNo(String flatNo) {
		addProperty("delivery_flat_no", flatNo); //$NON-NLS-1$
	}

	/**
	 * The menu item billed as the ticket's shipping charge (its property "shipping_charge_item_id").
	 */
	public String getShippingChargeItemId() {
		return getProperty("shipping_charge_item_id"); //$NON-NLS-1$
	}

	/**
	 * The discount or coupon code the order was given (property "discount_code"), else empty.
	 */
	public String getDiscountCodeDisplay() {
		// An unset code shows as an empty string, never null.
		return StringUtils.defaultString(getProperty("discount_code")); //$NON-NLS-1$
	}

	/**
	 * How the total is made: subtotal, less discount, plus tax and service charge, e.g.
	 * "100.00 - 10.00 + 5.00 + 2.00 = 97.00" (terms that are zero left out).
	 */
	public String getTotalAmountBreakdownDisplay() {
		StringBuilder text = new StringBuilder(com.telvelix.util.NumberUtil.format(getSubtotalAmount()));
		// Terms of zero or less are left out, and the total is printed as it is stored.
		if (getDiscountAmount() > 0) {
			text.append(" - ").append(com.telvelix.util.NumberUtil.format(getDiscountAmount())); //$NON-NLS-1$
		}
		if (getTaxAmount() > 0) {
			text.append(" + ").append(com.telvelix.util.NumberUtil.format(getTaxAmount())); //$NON-NLS-1$
		}
		if (getServiceCharge() > 0) {
			text.append(" + ").append(com.telvelix.util.NumberUtil.format(getServiceCharge())); //$NON-NLS-1$
		}
		return text.append(" = ").append(com.telvelix.util.NumberUtil.format(getTotalAmount())).toString(); //$NON-NLS-1$
	}

	private transient boolean shouldPublishMqtt;
	private transient List<TicketDiscount> discounts;

	public boolean isShouldPublishMqtt() {
		return shouldPublishMqtt;
	}

	public void setShouldPublishMqtt(boolean shouldPublishMqtt) {
		this.shouldPublishMqtt = shouldPublishMqtt;
	}

	/**
	 * The terminal the ticket was made on, null when it is not known.
	 */
	public Terminal getTerminal() {
		return getTerminalId() == null ? null : com.telvelix.model.dao.TerminalDAO.getInstance().get(getTerminalId());
	}

	/**
	 * The ticket's discounts, read from the stored discounts property (a JSON array) once.
	 */
	public List<TicketDiscount> getDiscounts() {
		if (discounts == null) {
			// Null means the discounts were not read yet; an empty list is not read again.
			convertDiscountPropertyToList();
		}
		return discounts;
	}

	/**
	 * Sets the discounts list kept in memory; a null list is read again from the stored discounts
	 * property on its next use.
	 */
	public void setDiscounts(List<TicketDiscount> discounts) {
		// Changes to the list reach the stored property only when buildDiscounts is called.
		this.discounts = discounts;
	}

	/**
	 * Stores the discounts list in the discounts property (as convertDiscountPropertyToList reads
	 * it); a null or empty list clears it.
	 */
	public void buildDiscounts() {
		// An empty list clears the property rather than storing an empty JSON array.
		if (discounts == null || discounts.isEmpty()) {
			setDiscountsProperty(null);
			return;
		}
		setDiscountsProperty(new com.google.gson.Gson().toJson(discounts));
	}

	/**
	 * Reads the discounts list again from the stored discounts property, each pointing back at
	 * this ticket.
	 */
	public void convertDiscountPropertyToList() {
		// The list is made before the blank check, so no stored discounts gives an empty list
		// rather than null.
		discounts = new java.util.ArrayList<>();
		if (StringUtils.isBlank(getDiscountsProperty())) {
			return;
		}
		TicketDiscount[] stored = new com.google.gson.Gson().fromJson(getDiscountsProperty(), TicketDiscount[].class);
		for (TicketDiscount discount : stored) {
			discount.setTicket(this);
			discounts.add(discount);
		}
	}

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	private transient boolean shouldUpdateTableStatus;

	/**
	 * Whether saving the ticket should set its tables' status (on its first save).
	 */
	public boolean isShouldUpdateTableStatus() {
		return shouldUpdateTableStatus;
	}

	public void setShouldUpdateTableStatus(boolean shouldUpdateTableStatus) {
		this.shouldUpdateTableStatus = shouldUpdateTableStatus;
	}

	public double getSubTotal() {
		return getSubtotalAmount() == null ? 0 : getSubtotalAmount();
	}

	/**
	 * Takes over what the stored copy of this ticket holds and this one lacks: its version, and
	 * the items and payments (by id) made elsewhere since this copy was read.
	 */
	public void mergeTicket(Ticket existingTicket) {
		setVersion(existingTicket.getVersion());
		if (existingTicket.getTicketItems() != null) {
			for (TicketItem item : existingTicket.getTicketItems()) {
				// Items go through addTicketItem, which points them at this ticket; contains goes
				// by the items' equals.
				if (item != null && !getTicketItems().contains(item)) {
					addTicketItem(item);
				}
			}
		}
		if (existingTicket.getTransactions() != null) {
			// A null transaction set is replaced so the stored payments can be added to it.
			if (getTransactions() == null) {
				setTransactions(new java.util.HashSet<>());
			}
			for (PosTransaction transaction : existingTicket.getTransactions()) {
				if (transaction != null && !getTransactions().contains(transaction)) {
					getTransactions().add(transaction);
				}
			}
		}
	}

	private transient java.util.List<TicketItem> deletedItems;

	/**
	 * Keeps the item (taken off the ticket by the caller) among the items to delete when the
	 * ticket is saved.
	 */
	public void addDeletedItems(TicketItem ticketItem) {
		// The list is made on first use, so getDeletedItems gives null until an item has been
		// added.
		if (deletedItems == null) {
			deletedItems = new java.util.ArrayList<>();
		}
		deletedItems.add(ticketItem);
	}

	public java.util.List<TicketItem> getDeletedItems() {
		return deletedItems;
	}

	/**
	 * The admission charge item of the ticket, null when it has none.
	 */
	public TicketItem getAdmissionFeeTicketItem() {
		for (TicketItem item : getTicketItems()) {
			// The first admission charge item found is the one returned.
			if (item.isAdmissionChargeItem()) {
				return item;
			}
		}
		return null;
	}
	public void setTerminal(Terminal terminal) {
		setTerminalId(terminal == null ? null : terminal.getId());
	}

	public void setShift(Shift shift) {
		setShiftId(shift == null ? null : shift.getId());
	}

	public SalesArea getSalesArea() {
		return getSalesAreaId() == null ? null : com.telvelix.model.dao.SalesAreaDAO.getInstance().findById(getSalesAreaId());
	}

	public void setSalesArea(SalesArea salesArea) {
		setSalesAreaId(salesArea == null ? null : salesArea.getId());
	}

	/**
	 * How many of the item are left to sell: its stock on hand less what this ticket holds of it.
	 */
	public double getItemOnHandCount(MenuItem menuItem) {
		// Null stock counts as 0. Example: a stock of 10 with lines of 2 and 3 on the ticket gives
		// 5; the count can go below zero.
		double count = menuItem.getUnitOnHand() == null ? 0 : menuItem.getUnitOnHand();
		if (getTicketItems() != null) {
			for (TicketItem item : getTicketItems()) {
				// A menu item without an id matches no line, and lines without a quantity are
				// skipped.
				if (menuItem.getId() != null && menuItem.getId().equals(item.getMenuItemId()) && item.getQuantity() != null) {
					count -= item.getQuantity();
				}
			}
		}
		return count;
	}

	/** The total of the gratuity given on the ticket; 0 without one. */
	@XmlTransient
	public double getGratuityAmount() {
		Gratuity gratuity = getGratuity();
		// No gratuity, or a gratuity without an amount, gives 0.
		return gratuity == null || gratuity.getAmount() == null ? 0 : gratuity.getAmount();
	}

	public void setGratuityAmount(double amount) {
		if (getGratuity() == null) {
			// The gratuity is made on demand and takes the ticket's id and outlet as they are at
			// that moment.
			setGratuity(createGratuity());
		}
		getGratuity().setAmount(amount);
	}

	/**
	 * The value stored under the key in this ticket's extra properties (a JSON object), or null.
	 */
	public String getExtraProperty(String key) {
		if (StringUtils.isBlank(getExtraProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getExtraProperties());
		// The same rules as getProperty apply, but to the extra properties.
		return properties.has(key) ? properties.getString(key) : null;
	}

	public Boolean getTaxExempt() {
		return isTaxExempt();
	}

	public void addExtraProperty(String key, String value) {
		// A null value removes the key, as in addProperty.
		JSONObject properties = StringUtils.isBlank(getExtraProperties()) ? new JSONObject() : new JSONObject(getExtraProperties());
		properties.put(key, value);
		setExtraProperties(properties.toString());
	}

	public int getNumberOfGuests() {
		return com.telvelix.util.POSUtil.parseInteger(getProperty("number_of_guests")); //$NON-NLS-1$
	}

	public void setNumberOfGuests(int numberOfGuests) {
		// The number is stored as text in the properties.
		addProperty("number_of_guests", String.valueOf(numberOfGuests)); //$NON-NLS-1$
	}

	public Shift getShift() {
		return getShiftId() == null ? null : com.telvelix.model.dao.ShiftDAO.getInstance().get(getShiftId());
	}

	/** Whether a service charge is added on the ticket's items (Salesforce revenue split lines). */
	public boolean isServiceChargeApplicable() {
		return Boolean.parseBoolean(getProperty("service_charge_applicable")); //$NON-NLS-1$
	}

	/** Whether the ticket's guest count was already sent to Salesforce (it goes with one line only). */
	public boolean isSfGuestCountSent() {
		return Boolean.parseBoolean(getProperty("sf_guest_count_sent")); //$NON-NLS-1$
	}

	public void putSfGuestCountSent(Boolean sent) {
		// A null flag is stored as "null", which reads back as not sent.
		addProperty("sf_guest_count_sent", String.valueOf(sent)); //$NON-NLS-1$
	}

	/** Whether the terminals are to announce the ticket as a new order. */
	public void setShowNewOrderNotification(boolean show) {
		addProperty("show_new_order_notification", String.valueOf(show)); //$NON-NLS-1$
	}

	/**
	 * Whether an item of the ticket goes to the kitchen and was not sent there yet.
	 */
	public boolean needsKitchenPrint() {
		if (getTicketItems() == null) {
			return false;
		}
		for (TicketItem item : getTicketItems()) {
			// A null kitchen flag counts as not going to the kitchen.
			if (Boolean.TRUE.equals(item.isShouldPrintToKitchen()) && !item.isPrintedToKitchen()) {
				return true;
			}
		}
		return false;
	}

	/** Shown highlighted in the delivery dispatch list (delivery close or overdue); not stored. */
	private transient boolean needSpecialAttention;
	/** The dispatch list's sort key by kitchen state; not stored. */
	private transient String sortOrder;

	public boolean isNeedSpecialAttention() {
		return needSpecialAttention;
	}

	public void setNeedSpecialAttention(boolean needSpecialAttention) {
		this.needSpecialAttention = needSpecialAttention;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	/** Takes the customer off the ticket. */
	public void removeCustomer() {
		// setCustomer(null) clears only the id and name, so the e-mail and mobile number are
		// cleared here; the mobile key is removed.
		setCustomer(null);
		setCustomerEmail(null);
		setCustomerMobileNo(null);
	}

	/** The names of the ticket's tables (a table without a name by its number), comma separated. */
	public String getTableNames() {
		java.util.List<String> names = new java.util.ArrayList<>();
		if (getTableNumbers() != null) {
			for (Integer number : getTableNumbers()) {
				// There is one table lookup per number. Example: tables 3 and 5, with 5 named
				// "Patio", give "3, Patio".
				ShopTable table = com.telvelix.model.dao.ShopTableDAO.getInstance().get(number);
				names.add(table == null || StringUtils.isBlank(table.getName()) ? String.valueOf(number) : table.getName());
			}
		}
		return String.join(", ", names); //$NON-NLS-1$
	}

	/** Stock left of each menu item (by id) as counted down while items are put on the ticket. */
	private transient java.util.Map<String, Double> itemOnHandCounts = new java.util.HashMap<>();

	public void putItemOnHandCount(String menuItemId, double onHandCount) {
		itemOnHandCounts.put(menuItemId, onHandCount);
	}

	/** The service charge rate (percent) of the ticket's outlet, its property "service_charge_rate"; 0 where none. */
	public double getOutletServiceChargeRate() {
		Outlet outlet = getOutlet();
		String rate = outlet == null ? null : outlet.getProperty("service_charge_rate"); //$NON-NLS-1$
		// A blank rate gives 0, and a value that is not a number makes parseDouble throw. Example:
		// "10" gives 10.0.
		return StringUtils.isBlank(rate) ? 0 : Double.parseDouble(rate);
	}

	public void setNote(String note) {
		addProperty("note", note); //$NON-NLS-1$
	}

	/** The department of the terminal the ticket was taken at. */
	public void setDepartmentId(String departmentId) {
		// The id is stored in the properties JSON, and null removes the key.
		addProperty("department_id", departmentId); //$NON-NLS-1$
	}

	/** The user who took the ticket's payment. */
	public void setCashier(User cashier) {
		// A null cashier removes the key.
		addProperty("cashier_id", cashier == null ? null : cashier.getId()); //$NON-NLS-1$
	}
}
