package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BasePosTransaction;
import com.telvelix.model.util.DataProvider;

/**
 * A money transaction, such as a payment (or refund) made on a ticket; each kind of transaction is
 * a subclass, stored in the same table. The card's security code and track data are kept only
 * while the payment is processed; they are never stored.
 */
public class PosTransaction extends BasePosTransaction implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Both flags are transient, so a serialized transaction carries neither of them.
	 */
	private transient boolean updateLastUpdateTime = true;
	private transient boolean updateSyncTime = false;

	private transient String cardCVV;
	private transient String cardTrack;

	public PosTransaction() {
	}

	public PosTransaction(String id) {
		super(id);
	}

	public PosTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	/**
	 * The payment type the stored name stands for; null without one.
	 */
	public PaymentType getPaymentType() {
		// The stored text must be a constant name. An unknown name, such as a renamed constant,
		// makes valueOf throw IllegalArgumentException.
		return getPaymentTypeString() == null ? null : PaymentType.valueOf(getPaymentTypeString());
	}

	public void setPaymentType(PaymentType paymentType) {
		// Stores name(), not the display string, so CREDIT_CARD is stored rather than "Credit
		// card".
		setPaymentTypeString(paymentType == null ? null : paymentType.name());
	}

	/**
	 * The name of the customer the transaction is for; null without one.
	 */
	public String getCustomerName() {
		// The customer is looked up through DataProvider on every call.
		Customer customer = DataProvider.get().getCustomer(getCustomerId());
		return customer == null ? null : customer.getName();
	}

	public void setUser(User user) {
		setUserId(user == null ? null : user.getId());
	}

	public User getUser() {
		return DataProvider.get().getUserById(getUserId(), getOutletId());
	}

	public void setServer(User server) {
		setServerId(server == null ? null : server.getId());
	}

	public void setAccountManager(User accountManager) {
		setAccountManagerId(accountManager == null ? null : accountManager.getId());
	}

	public void setProject(Project project) {
		setProjectId(project == null ? null : project.getId());
	}

	public Project getProject() {
		return DataProvider.get().getObjectOf(Project.class, getProjectId());
	}

	public void setReason(PayoutReason reason) {
		setReasonId(reason == null ? null : reason.getId());
	}

	public void setSubReason(PayoutSubReason subReason) {
		setSubReasonId(subReason == null ? null : subReason.getId());
	}

	public void setRecepient(PayoutRecepient recepient) {
		setRecepientId(recepient == null ? null : recepient.getId());
	}

	public PayoutRecepient getRecepient() {
		return DataProvider.get().getObjectOf(PayoutRecepient.class, getRecepientId());
	}

	public void setBankAccount(BankAccount bankAccount) {
		setBankAccountId(bankAccount == null ? null : bankAccount.getId());
	}

	public void setChartOfAccounts(ChartOfAccounts chartOfAccounts) {
		setCoaId(chartOfAccounts == null ? null : chartOfAccounts.getId());
	}

	/**
	 * The ticket this transaction pays; its id is stored as the transaction's ticket id.
	 */
	@Override
	public void setTicket(Ticket ticket) {
		// The ticket and its id are set together, and null clears both.
		super.setTicket(ticket);
		setTicketId(ticket == null ? null : ticket.getId());
	}

	public String getCardCVV() {
		return cardCVV;
	}

	public void setCardCVV(String cardCVV) {
		this.cardCVV = cardCVV;
	}

	public String getCardTrack() {
		return cardTrack;
	}

	public void setCardTrack(String cardTrack) {
		this.cardTrack = cardTrack;
	}

	/**
	 * The value stored under the key in this transaction's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * The balance update (accounts-manager or store balance movement) that paid for this
	 * transaction.
	 */
	public void putBalanceUpdateTransId(String balanceUpdateTransactionId) {
		addProperty("balance_update_trans_id", balanceUpdateTransactionId); //$NON-NLS-1$

	}

	public void addProperty(String key, String value) {
		// The whole properties text is rewritten, and a null value removes the key.
		setProperties(put(getProperties(), key, value));
	}

	/**
	 * Keeps what a payment gateway answered, field by field, beside the transaction.
	 */
	public void addExtraProperty(String key, String value) {
		// Extra properties are a separate JSON text, which getProperty does not read.
		setExtraProperties(put(getExtraProperties(), key, value));
	}

	public String getExtraProperty(String key) {
		if (StringUtils.isBlank(getExtraProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getExtraProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	private static String put(String json, String key, String value) {
		// Blank input starts a new object; existing keys are kept.
		JSONObject properties = StringUtils.isBlank(json) ? new JSONObject() : new JSONObject(json);
		properties.put(key, value);
		return properties.toString();
	}

	/**
	 * The name of the customer (doctor, referrer) the money was paid to; null without one.
	 */
	public String getRecepientCustomerName() {
		// A null id skips the lookup. The id is resolved as a customer here, whereas getRecepient
		// resolves it as a PayoutRecepient.
		Customer customer = getRecepientId() == null ? null : DataProvider.get().getCustomer(getRecepientId());
		return customer == null ? null : customer.getName();
	}

	/** When the transaction was voided. */
	private java.util.Date voidDate;

	public java.util.Date getVoidDate() {
		return voidDate;
	}

	public void setVoidDate(java.util.Date voidDate) {
		this.voidDate = voidDate;
	}

	public void putVoidReason(String voidReason) {
		addProperty("void_reason", voidReason); //$NON-NLS-1$
	}

	public String getVoidReason() {
		return getProperty("void_reason"); //$NON-NLS-1$
	}

	public Double getExpenseAmount() {
		return getAmount();
	}

	public String getAccountManagerName() {
		User accountManager = DataProvider.get().getUserById(getAccountManagerId(), getOutletId());
		// Like the other name and display getters here, this returns empty text instead of null
		// when nothing is found.
		return accountManager == null ? "" : accountManager.getFullName(); //$NON-NLS-1$
	}

	public String getUserName() {
		User user = getUser();
		return user == null ? "" : user.getFullName(); //$NON-NLS-1$
	}

	public String getRecepientDisplay() {
		PayoutRecepient recepient = getRecepient();
		return recepient == null ? "" : recepient.getName(); //$NON-NLS-1$
	}

	public String getEventTimeDisplay() {
		return getEventTime() == null ? "" : com.telvelix.model.util.DateUtil.formatReportDateWithBrowserTimeOffset(getEventTime()); //$NON-NLS-1$
	}

	public String getProjectNameDisplay() {
		Project project = getProject();
		return project == null ? "" : project.getName(); //$NON-NLS-1$
	}

	public String getReasonDisplay() {
		PayoutReason reason = DataProvider.get().getObjectOf(PayoutReason.class, getReasonId());
		return reason == null ? "" : reason.getReason(); //$NON-NLS-1$
	}

	public PayoutSubReason getSubReason() {
		return DataProvider.get().getObjectOf(PayoutSubReason.class, getSubReasonId());
	}

	/**
	 * The payment type as lists show it; a custom payment shows its own name.
	 */
	public String getPaymentTypeDisplayString() {
		// A custom payment without a name falls back to "Custom payment". With no payment type at
		// all, the result is empty text.
		if (getPaymentType() == PaymentType.CUSTOM_PAYMENT && getCustomPaymentName() != null) {
			return getCustomPaymentName();
		}
		return getPaymentType() == null ? "" : getPaymentType().getDisplayString(); //$NON-NLS-1$
	}

	public String getChartOfAccountsName() {
		ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, getCoaId());
		return account == null ? "" : account.getName(); //$NON-NLS-1$
	}

	private String classType;
	private CashDrawer cashDrawer;

	/**
	 * The kind of the transaction as the sync JSON names it (e.g. CASH, CREDIT_CARD).
	 */
	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * The cash drawer sent along with the transaction, null when none was.
	 */
	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}

	public void setCashDrawer(CashDrawer cashDrawer) {
		this.cashDrawer = cashDrawer;
		// The object and its id are kept in step, and null clears both.
		setCashDrawerId(cashDrawer == null ? null : cashDrawer.getId());
	}

	public boolean isAuthorizable() {
		// A null value counts as false, as it does in the two getters below.
		return Boolean.TRUE.equals(getAuthorizable());
	}

	public boolean isCaptured() {
		return Boolean.TRUE.equals(getCaptured());
	}

	public boolean isMarkedCaptured() {
		return Boolean.TRUE.equals(getMarkedCaptured());
	}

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

	public void setVoidedByUser(User user) {
		setVoidedByUserId(user == null ? null : user.getId());
	}

	public User getVoidedByUser() {
		// A null id returns null without asking DataProvider, unlike getUser.
		return getVoidedByUserId() == null ? null : DataProvider.get().getUserById(getVoidedByUserId(), getOutletId());
	}

	/** The bank account the money moves into or out of as the payment is made; null without one. */
	private transient BankAccount linkedBankAccount;

	/**
	 * Returns only what setLinkedBankAccount stored; putLinkedBankAccountId sets the id alone and
	 * leaves this unchanged.
	 */
	public BankAccount getLinkedBankAccount() {
		return linkedBankAccount;
	}

	public String getBankAccountDisplay() {
		// A blank id skips the lookup.
		BankAccount bankAccount = StringUtils.isBlank(getBankAccountId()) ? null : DataProvider.get().getObjectOf(BankAccount.class, getBankAccountId());
		return bankAccount == null ? "" : bankAccount.getDisplayString(); //$NON-NLS-1$
	}

	/**
	 * The references the payer gave for a custom payment (a JSON list); empty without any.
	 */
	public java.util.List getCustomPaymentRefJsonList() {
		String ref = getCustomPaymentRef();
		if (StringUtils.isBlank(ref)) {
			return new java.util.ArrayList();
		}
		// Text starting with "[" is read as a JSON list; anything else is one plain reference, so
		// "CHQ-12" gives ["CHQ-12"]. Gson reads untyped numbers as doubles, so [12] gives [12.0].
		if (ref.trim().startsWith("[")) { //$NON-NLS-1$
			return new com.google.gson.Gson().fromJson(ref, java.util.List.class);
		}
		return new java.util.ArrayList(java.util.Collections.singletonList(ref));
	}

	/** A payment counts once the back office confirms it was received. */
	public boolean isConfirmPayment() {
		// An unset value reads as false, since Boolean.parseBoolean(null) is false.
		return Boolean.parseBoolean(getProperty("confirm_payment")); //$NON-NLS-1$
	}

	public void setConfirmPayment(boolean confirmPayment) {
		addProperty("confirm_payment", String.valueOf(confirmPayment)); //$NON-NLS-1$
	}

	/**
	 * The cash given out beside the payment (cash back), kept in the properties.
	 */
	public double getCashoutAmount() {
		return com.telvelix.util.POSUtil.parseDouble(getProperty("cashout_amount")); //$NON-NLS-1$
	}

	/**
	 * The tax share of the amount (a refund's refunded tax), kept in the properties.
	 */
	public double getTaxAmount() {
		return com.telvelix.util.POSUtil.parseDouble(getProperty("tax_amount")); //$NON-NLS-1$
	}

	public void setTaxAmount(double taxAmount) {
		// The amount is stored as Java's text for a double, so 5 becomes "5.0".
		addProperty("tax_amount", String.valueOf(taxAmount)); //$NON-NLS-1$
	}

	public void setTerminal(Terminal terminal) {
		setTerminalId(terminal == null ? null : terminal.getId());
	}

	/**
	 * The purchase order a carried-over (back order) payment first belonged to.
	 */
	public void putOriginPurchaseOrderId(String purchaseOrderId) {
		addProperty("origin_purchase_order_id", purchaseOrderId); //$NON-NLS-1$
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		// The default is used only when the key is missing; an empty stored value is returned as
		// it is.
		return value == null ? defaultValue : value;
	}

	/**
	 * The payment type as receipts show it (a custom payment by its name).
	 */
	public String buildPaymentTypeDisplayName() {
		return getPaymentTypeDisplayString();
	}

	/** The vendor paid (or refunding), for purchase payments (kept in the properties). */
	public void setVendor(InventoryVendor vendor) {
		// A null vendor removes the key.
		addProperty("vendor_id", vendor == null ? null : vendor.getId()); //$NON-NLS-1$
	}

	public void setLinkedBankAccount(BankAccount bankAccount) {
		this.linkedBankAccount = bankAccount;
		setLinkedBankAccountId(bankAccount == null ? null : bankAccount.getId());
	}

	/** The bank account a payment still to be confirmed will go to (its money moves on confirmation). */
	public void putLinkedBankAccountId(String bankAccountId) {
		// Sets the id only; the linked BankAccount object is left unchanged.
		setLinkedBankAccountId(bankAccountId);
	}

	/** The ticket ids the payment is for: its ticket ids list, else its own ticket's id. */
	public String getTransTicketIdsDisplay() {
		// The ticket ids list takes precedence over the ticket, and the result is null when
		// neither is present.
		if (org.apache.commons.lang.StringUtils.isNotBlank(getTransTicketIds())) {
			return getTransTicketIds();
		}
		return getTicket() == null ? null : getTicket().getId();
	}

	/** The name of the field the payer's reference is asked under (e.g. "Cheque no"). */
	public void setCustomPaymentFieldName(String fieldName) {
		addProperty("custom_payment_field_name", fieldName); //$NON-NLS-1$
	}

	/** The employee a salary (or advance) was paid to (kept in the extra properties). */
	public void putSalaryPaidTo(String userId) {
		addExtraProperty("user.salary_paid_to", userId); //$NON-NLS-1$
	}

	public String getSalaryPaidTo() {
		return getExtraProperty("user.salary_paid_to"); //$NON-NLS-1$
	}

	public void putRevertReason(String reason) {
		setRevertReason(reason);
	}

	/** Salesforce sync: sent, refused by Salesforce, and edited after a refusal. */
	private Boolean cloudSynced;
	private Boolean hasSyncError;
	private Boolean syncEdited;

	public Boolean isCloudSynced() {
		// A null value reads as FALSE, so these three getters never return null.
		return cloudSynced == null ? Boolean.FALSE : cloudSynced;
	}

	public void setCloudSynced(Boolean cloudSynced) {
		this.cloudSynced = cloudSynced;
	}

	public Boolean isHasSyncError() {
		return hasSyncError == null ? Boolean.FALSE : hasSyncError;
	}

	public void setHasSyncError(Boolean hasSyncError) {
		this.hasSyncError = hasSyncError;
	}

	public Boolean isSyncEdited() {
		return syncEdited == null ? Boolean.FALSE : syncEdited;
	}

	public void setSyncEdited(Boolean syncEdited) {
		this.syncEdited = syncEdited;
	}

	/** The Salesforce financial account a promotion payment is debited to. */
	public String getFinancialAccountSFId() {
		return getProperty("financial_account_sf_id"); //$NON-NLS-1$
	}

	public void setFinancialAccountSFId(String financialAccountSFId) {
		addProperty("financial_account_sf_id", financialAccountSFId); //$NON-NLS-1$
	}

	/** The gift card a gift certificate payment was made with. */
	public String getGiftCertNumber() {
		return getProperty("gift_cert_number"); //$NON-NLS-1$
	}

	public void setGiftCertNumber(String giftCertNumber) {
		addProperty("gift_cert_number", giftCertNumber); //$NON-NLS-1$
	}

	/** The ids of the ticket items a refund paid back, kept comma separated; none when not set. */
	public java.util.List<String> getReturnTicketItemIds() {
		String ids = getProperty("return_ticket_item_ids"); //$NON-NLS-1$
		java.util.List<String> list = new java.util.ArrayList<>();
		if (ids != null) {
			// Ids are trimmed and blank entries dropped: "i1, i2,,i3" gives [i1, i2, i3].
			for (String id : ids.split(",")) { //$NON-NLS-1$
				if (!id.isBlank()) {
					list.add(id.trim());
				}
			}
		}
		return list;
	}

	public void setReturnTicketItemIds(java.util.List<String> ids) {
		// Null removes the key. An empty list stores "", which reads back as an empty list.
		addProperty("return_ticket_item_ids", ids == null ? null : String.join(",", ids)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Whether the payment was made by card (credit, debit or card).
	 */
	public boolean isCard() {
		PaymentType paymentType = getPaymentType();
		// Debit cards are counted here, unlike in PaymentType.isCreditCard.
		return paymentType == PaymentType.CARD || paymentType == PaymentType.CREDIT_CARD || paymentType == PaymentType.DEBIT_CARD;
	}

	/** The loyalty points the payment earned. */
	public void setLoyaltyEarnedForPurchase(int points) {
		addProperty("loyalty_earned", String.valueOf(points)); //$NON-NLS-1$
	}

	/** The loyalty points the payment took. */
	public void setLoyaltyChargedAmount(int points) {
		addProperty("loyalty_charged", String.valueOf(points)); //$NON-NLS-1$
	}
}
