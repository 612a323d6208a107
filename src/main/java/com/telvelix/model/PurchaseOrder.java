/*
 * Purchase order model built on BasePurchaseOrder: calculatePrice rolls the item lines up into
 * subtotal, discount, tax, total and due, and the Payable methods track paid and due amounts
 * against that total. Many extra attributes (customer contact, emailed flag, email list,
 * back-order ids, receiver, chart of accounts entry, inventory flag) live as strings in the base
 * properties map and go through addProperty and getProperty. The email list is cached in a field
 * and written back to the map by buildEmailList. setTransaction changes only the paid amount, so
 * the stored due amount follows only after calculatePrice or setDueValue.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.Messages;
import com.telvelix.model.base.BasePurchaseOrder;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.payment.common.Payable;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

@XmlRootElement

@JsonIgnoreProperties(ignoreUnknown = true, value = { "statusDisplay", "orderStatusDisplay" })
public class PurchaseOrder extends BasePurchaseOrder implements TimedModel, Payable {

	private static final long serialVersionUID = 1L;

	public PurchaseOrder() {
		super();
	}

	public PurchaseOrder(java.lang.String id) {
		super(id);
	}

	// Events added in this session, keyed by a unique string, in insertion order; transient, so
	// getEvents recreates the map whenever it is null.
	private transient Map<String, ActionHistory> events = new LinkedHashMap<>();

	// Each status code is also the index of its label in ORDER_STATUS, so the codes and the array
	// must stay in the same order.
	public static final int ORDER_PENDING = 0;

	public static final int ORDER_VERIFIED = 1;

	public static final int ORDER_FULLY_INVOICED = 2;

	public static final int ORDER_PARTIALLY_INVOICED = 3;

	public static final int ORDER_FULLY_RECEIVED = 4;

	public static final int ORDER_PARTIALLY_RECEIVED = 5;

	public static final int ORDER_PARTIALLY_RECEIVED_AND_INVOICED = 6;

	public static final int ORDER_CLOSED = 7;

	public static final int ORDER_CANCELLED = 8;

	public static final int ORDER_RETURNED = 9;

	// Ten labels for codes 0 to 9; the last is a fixed English string, not a message key.
	public static final String ORDER_STATUS[] = { Messages.getString("PurchaseOrder.0"), Messages.getString("PurchaseOrder.1"), Messages.getString("PurchaseOrder.2"), Messages.getString("PurchaseOrder.3"),
			Messages.getString("PurchaseOrder.4"), Messages.getString("PurchaseOrder.5"), Messages.getString("PurchaseOrder.6"), Messages.getString("PurchaseOrder.7"), Messages.getString("PurchaseOrder.8"), "Returned" }; //$NON-NLS-1$

	public static final String PO_VERIFIED_BY = Messages.getString("PurchaseOrder.9"); //$NON-NLS-1$

	public static final String PO_SENT_BY = Messages.getString("PurchaseOrder.10"); //$NON-NLS-1$

	public static final String PO_RECEIVED_BY = Messages.getString("PurchaseOrder.11"); //$NON-NLS-1$

	public static final String PO_INVOICED_BY = Messages.getString("PurchaseOrder.12"); //$NON-NLS-1$

	public static final String PO_CLOSED_BY = Messages.getString("PurchaseOrder.13"); //$NON-NLS-1$

	// A status outside 0 to 9 throws ArrayIndexOutOfBoundsException; for example ORDER_CLOSED (7)
	// gives the eighth label.
	@JsonIgnore
	@XmlTransient
	public String getOrderStatusDisplay() {
		return ORDER_STATUS[getStatus()];
	}

	public void setOrderStatusDisplay(String orderStatusDisplay) {
		this.orderStatusDisplay = ORDER_STATUS[getStatus()];
	}

	public String orderStatusDisplay;

	public static final String DEBIT = Messages.getString("PurchaseOrder.14"); //$NON-NLS-1$

	public static final String CREDIT = Messages.getString("PurchaseOrder.15"); //$NON-NLS-1$

	private boolean updateLastUpdateTime = true;

	private boolean updateSyncTime = false;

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

	// Never returns null: a missing list is replaced by an empty one stored in the base, so items
	// added to the returned list stay on the order.
	@Override
	public List<PurchaseOrderItem> getOrderItems() {
		List<PurchaseOrderItem> items = super.getOrderItems();
		if (items == null) {
			items = new ArrayList<PurchaseOrderItem>();
			super.setOrderItems(items);
		}
		return items;
	}

	// Recalculates each item first, then sums the item amounts; the paid amount is read as it
	// stands, so record payments before calling to get a current due amount.
	public void calculatePrice() {
		List<PurchaseOrderItem> items = getOrderItems();
		if (items == null) {
			return;
		}

		double subtotalAmount = 0;
		double discountAmount = 0;
		double taxAmount = 0;
		double totalAmount = 0;

		for (PurchaseOrderItem ticketItem : items) {
			ticketItem.calculatePrice();

			subtotalAmount += ticketItem.getSubtotalAmount();
			discountAmount += ticketItem.getDiscountAmount();
			taxAmount += ticketItem.getTaxAmount();

			// Only the running subtotal is rounded after each item; discount and tax are summed
			// and stored unrounded.
			subtotalAmount = NumberUtil.round(subtotalAmount);
		}

		setSubtotalAmount(subtotalAmount);
		setDiscountAmount(discountAmount);
		setTaxAmount(taxAmount);

		// Example: subtotal 100, discount 10, tax 5 gives 95; subtotal 10, discount 15, tax 1
		// gives -4, which fixInvalidAmount turns into 0.
		totalAmount = subtotalAmount - discountAmount + taxAmount;

		totalAmount = NumberUtil.round(fixInvalidAmount(totalAmount));
		setTotalAmount(totalAmount);

		// Example: total 95 and 40 already paid leaves 55 due; overpayment gives a negative due,
		// since nothing clamps it here.
		double dueAmount = NumberUtil.round(totalAmount - getPaidAmount());
		setDueAmount(dueAmount);
	}

	/**
	 * Counts a payment of the order: its amount is added to the paid amount.
	 */
	public void setTransaction(PosTransaction transaction) {
		// A null transaction amount counts as 0; the due amount is left as it was.
		setPaidAmount(NumberUtil.round(getPaidAmount() + (transaction.getAmount() == null ? 0 : transaction.getAmount())));
	}

	// Negative and NaN values both become 0; any other value is returned unchanged.
	private double fixInvalidAmount(double tax) {
		if (tax < 0 || Double.isNaN(tax)) {
			tax = 0.0;
		}
		return tax;
	}

	// Creates the map on first use; an existing key is overwritten.
	public void addProperty(String name, String value) {
		if (getProperties() == null) {
			setProperties(new HashMap<String, String>());
		}

		getProperties().put(name, value);
	}

	// True for any stored value, an empty string included, since only null is tested.
	public boolean hasProperty(String key) {
		return getProperty(key) != null;
	}

	public String getProperty(String key) {
		if (getProperties() == null) {
			return null;
		}

		return getProperties().get(key);
	}

	// Unlike the one-argument form, an empty stored value also yields the default.
	public String getProperty(String key, String defaultValue) {
		if (getProperties() == null) {
			return defaultValue;
		}

		String value = getProperties().get(key);
		if (StringUtils.isEmpty(value)) {
			return defaultValue;
		}
		return value;
	}

	// Does nothing when there is no map or no such key.
	public void removeProperty(String propertyName) {
		Map<String, String> properties = getProperties();
		if (properties == null) {
			return;
		}

		properties.remove(propertyName);
	}

	
	// Only pending, verified and partially received orders get a label, and the last two share one
	// message; every other status gives an empty string.
	@JsonIgnore
	@XmlTransient
	public String getStatusDisplay() {

		final int status = getStatus();
		switch (status) {

		case ORDER_PENDING:

			return Messages.getString("PurchaseOrder.16"); //$NON-NLS-1$

		case ORDER_VERIFIED:
		case ORDER_PARTIALLY_RECEIVED:

			return Messages.getString("PurchaseOrder.17"); //$NON-NLS-1$
		default:

			return ""; //$NON-NLS-1$
		}

	}

	public void setStatusDisplay(String statusDisplay) {
		this.statusDisplay = statusDisplay;
	}

	public String statusDisplay;

	// Each date helper returns an empty string when its date is unset, otherwise the short date
	// from DateUtil.
	public String getCreatedDateAsString() {
		if (super.getCreatedDate() == null) {
			return "";
		}
		return com.telvelix.model.util.DateUtil.formatAsShortDate(super.getCreatedDate());

	}

	public String getReceivedDateAsString() {
		if (super.getReceivingDate() == null) {
			return "";
		}
		return com.telvelix.model.util.DateUtil.formatAsShortDate(super.getReceivingDate());

	}

	public String getVerificationDateAsString() {
		if (super.getVarificationDate() == null) {
			return "";
		}
		return com.telvelix.model.util.DateUtil.formatAsShortDate(super.getVarificationDate());

	}

	public String getDueDateAsString() {
		if (super.getExpectedDate() == null) {
			return "";
		}
		return com.telvelix.model.util.DateUtil.formatAsShortDate(super.getExpectedDate());

	}

	// Keys under which the customer contact details are kept in the properties map.
	public static final String JSON_PROP_CUSTOMER_NAME = "customer_name";

	public static final String JSON_PROP_CUSTOMER_EMAIL = "customer_email";

	public static final String JSON_PROP_CUSTOMER_PHONE = "customer_phone";

	public static final String JSON_PROP_CUSTOMER_ADDRESS = "customer_address";

	// The customer getters return an empty string when the key is missing or empty, so callers
	// need no null check.
	@JsonIgnore
	@XmlTransient
	public String getCustomerName() {
		return getProperty(JSON_PROP_CUSTOMER_NAME, "");
	}

	public void setCustomerName(String customerName) {
		addProperty(JSON_PROP_CUSTOMER_NAME, customerName);
	}

	@JsonIgnore
	@XmlTransient
	public String getCustomerEmail() {
		return getProperty(JSON_PROP_CUSTOMER_EMAIL, "");
	}

	public void setCustomerEmail(String customerEmail) {
		addProperty(JSON_PROP_CUSTOMER_EMAIL, customerEmail);
	}

	@JsonIgnore
	@XmlTransient
	public String getCustomerPhone() {
		return getProperty(JSON_PROP_CUSTOMER_PHONE, "");
	}

	public void setCustomerPhone(String customerPhone) {
		addProperty(JSON_PROP_CUSTOMER_PHONE, customerPhone);
	}

	@JsonIgnore
	@XmlTransient
	public String getCustomerAddress() {
		return getProperty(JSON_PROP_CUSTOMER_ADDRESS, "");
	}

	public void setCustomerAddress(String customerAddress) {
		addProperty(JSON_PROP_CUSTOMER_ADDRESS, customerAddress);
	}

	@JsonIgnore
	@XmlTransient
	public boolean getEmailed() {
		return POSUtil.getBoolean(getProperty("emailed"), false);
	}

	// Kept as the text "true" or "false" in the properties map.
	public void setEmailed(boolean isEmailed) {
		addProperty("emailed", String.valueOf(isEmailed));
	}

	// A missing or empty value reads as "false"; Boolean.parseBoolean accepts only "true",
	// ignoring case, so any other text also gives false.
	public boolean isFullPaid() {
		String paid = getProperty("full.paid", Boolean.FALSE.toString());
		return Boolean.parseBoolean(paid);
	}

	// toString is called on the argument, so null throws NullPointerException.
	public void putFullPaid(Boolean isFullPaid) {
		addProperty("full.paid", isFullPaid.toString());
	}

	@Override
	public String getEntityId() {
		return getId();
	}

	// Builds a purchase payment linked to this order by its id and stamped with the server time;
	// nothing is saved here, and getTransactions later finds such records by that entity id.
	@Override
	public PosTransaction createTransaction() {
		PurchaseTransaction transaction = new PurchaseTransaction();
		transaction.setEntityId(getId());
		transaction.setTransactionTime(StoreDAO.getServerTimestamp());
		return transaction;
	}

	@Override
	public void setDueValue(double amount) {
		setDueAmount(amount);
		// Paid is derived from the total, as in getDueValue and calculatePrice.
		setPaidAmount(this.getTotalAmount() - amount);
	}

	// Worked out from total and paid on each call rather than read from the stored due amount.
	@Override
	@javax.xml.bind.annotation.XmlTransient
	public Double getDueValue() {
		return NumberUtil.round(getTotalAmount() - getPaidAmount());
	}

	@Override
	public double getSubTotal() {
		return getSubtotalAmount();
	}

	// Cache of the EMAIL_LIST property, parsed on the first getEmailList call; changes reach the
	// map only through buildEmailList.
	private Set<String> emailList;

	// The set ignores a duplicate address, and the property is rewritten at once.
	public void addToEmailList(String emailId) {
		emailList = getEmailList();
		if (emailList == null) {
			emailList = new HashSet<String>();
		}
		emailList.add(emailId);
		buildEmailList();
	}

	// On first call parses EMAIL_LIST as a JSON array of strings, e.g. ["first","second"] gives
	// two entries; later calls return the same set even if the property has changed since.
	public Set<String> getEmailList() {
		if (emailList == null) {
			emailList = new HashSet<String>();
			String property = getProperty("EMAIL_LIST");
			if (StringUtils.isNotEmpty(property)) {
				JSONArray jsonArray = new JSONArray(property);
				for (int i = 0; i < jsonArray.length(); i++) {
					emailList.add(jsonArray.getString(i));
				}
			}
		}
		return emailList;
	}

	// An empty or missing set removes the property instead of storing an empty array; otherwise
	// the set is written back as a JSON array in the set's iteration order.
	public void buildEmailList() {
		if (emailList == null || emailList.isEmpty()) {
			removeProperty("EMAIL_LIST");
			return;
		}
		JSONArray jsonArray = new JSONArray();
		for (String emailId : emailList) {
			jsonArray.put(emailId);
		}
		addProperty("EMAIL_LIST", jsonArray.toString());
	}

	// True when at least one address is in the list.
	public boolean hasMailSent() {
		return !getEmailList().isEmpty();
	}

	// The random suffix keeps events with the same name from replacing each other in the map; user
	// and outlet come from the current DataProvider.
	public void addRandomEvent(String eventName, String description) {
		ActionHistory actionHistory = ActionHistory.create(null, eventName, description, DataProvider.get().getCurrentUser(), DataProvider.get().getCurrentOutletId());
		getEvents().put(actionHistory.getActionName() + Math.random(), actionHistory);
	}

	public Map<String, ActionHistory> getEvents() {
		if (events == null) {
			events = new LinkedHashMap<>();
		}
		return events;
	}

	// Back-order ids are kept as properties; both getters return null when unset.
	public String getBackOrderShortId() {
		return getProperty("backorder.short.id");
	}

	public void putBackOrderShortId(String orderId) {
		addProperty("backorder.short.id", orderId);
	}

	public String getBackorderLongId() {
		return getProperty("backorder.long.id");
	}

	public void putBackOrderLongId(String id) {
		addProperty("backorder.long.id", id);
	}

	// getOrderItems always supplies a list, so the item is appended to the list held by the base.
	public void addToorderItems(PurchaseOrderItem orderItem) {
		if (getOrderItems() == null) {
			setOrderItems(new java.util.ArrayList<>());
		}
		getOrderItems().add(orderItem);
	}

	// True as soon as one item is a fixed asset; an order with no items gives false.
	public boolean hasFixedAssetItems() {
		if (getOrderItems() != null) {
			for (PurchaseOrderItem item : getOrderItems()) {
				if (item.isFixedAsset()) {
					return true;
				}
			}
		}
		return false;
	}

	public String getReceivedByUserId() {
		return getProperty("received_by_user_id"); //$NON-NLS-1$
	}

	public void putReceivedByUserId(String userId) {
		addProperty("received_by_user_id", userId); //$NON-NLS-1$
	}

	/**
	 * The chart of accounts entry the order is booked to (order settings).
	 */
	public String getCOAId() {
		return getProperty("coa_id"); //$NON-NLS-1$
	}

	/**
	 * The payments of the order: transactions whose entity is this order.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<PosTransaction> getTransactions() {
		// An order without an id gets an empty list, and no session is opened.
		if (getId() == null) {
			return new java.util.ArrayList<>();
		}
		// Each call opens its own session, closed on return, and queries for transactions whose
		// entity id equals this order's id, the link createTransaction sets.
		try (org.hibernate.Session session = com.telvelix.model.dao.PurchaseOrderDAO.getInstance().createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(PosTransaction.PROP_ENTITY_ID, getId()));
			return criteria.list();
		}
	}

	public void putTermsAndConditionsId(String termsAndConditionsId) {
		setTermsAndConditionsId(termsAndConditionsId);
	}

	public void putCreatedByUserId(String userId) {
		setCreatedByUserId(userId);
	}

	public void putApprovedByUserId(String userId) {
		setApprovedByUserId(userId);
	}

	public void putCOAId(String coaId) {
		addProperty("coa_id", coaId); //$NON-NLS-1$
	}

	/** Whether receiving the order moved its items into stock (kept in the properties). */
	public boolean isAdjustedInventory() {
		// A missing property parses as false.
		return Boolean.parseBoolean(getProperty("adjusted_inventory")); //$NON-NLS-1$
	}

	public String getVendorDisplay() {
		// Empty string when no vendor is set.
		return getVendor() == null ? "" : getVendor().getName(); //$NON-NLS-1$
	}

	public String getProjectNameDisplay() {
		// Looks the project up through DataProvider on each call; empty when there is no project
		// id or no match.
		Project project = getProjectId() == null ? null : DataProvider.get().getObjectOf(Project.class, getProjectId());
		return project == null ? "" : project.getName(); //$NON-NLS-1$
	}

	@Override
	public Project getProject() {
		// Same lookup as getProjectNameDisplay, but gives null instead of an empty name.
		return getProjectId() == null ? null : DataProvider.get().getObjectOf(Project.class, getProjectId());
	}
}
