/*
 * Models one entry in a store or accounts-manager balance ledger, adding typed and
 * display-oriented views over the string fields kept by BaseBalanceUpdateTransaction. Enum-valued
 * fields are stored as their names and converted back on read. Most extra attributes live in a
 * JSON object that is created lazily and kept in step with the base class's serialized
 * extra-properties string. Display getters resolve stored ids to names through DataProvider and
 * DAO singletons on each call. Instances of BalanceForwardTransaction and EndBalanceTransaction
 * are detected with instanceof and get fixed labels or blanks.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseBalanceUpdateTransaction;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.PayoutReasonDAO;
import com.telvelix.model.dao.PayoutRecepientDAO;
import com.telvelix.model.dao.PayoutSubReasonDAO;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;

/**
 * Jackson skips the enum views paymentType and balanceType, so only their string forms travel in
 * JSON; ignoreUnknown lets incoming JSON carry fields this class has no setter for.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = { "paymentType", "balanceType" })
@XmlRootElement
public class BalanceUpdateTransaction extends BaseBalanceUpdateTransaction implements TimedModel, PropertyContainer {
	// Property keys written by putBalanceTransferInfo; the to-user name is read back by
	// getTransactionRecipientName and the from-user name by getTransactionOriginDisplay.
	public static final String BALANCE_TRANSFER_TO_USER_NAME = "balance_transfer.to_user_name";
	public static final String BALANCE_TRANSFER_FROM_USER_ID = "balance_transfer.from_user_id";
	public static final String BALANCE_TRANSFER_FROM_USER_OUTLET_ID = "balance_transfer.from_user_outlet_id";
	public static final String BALANCE_TRANSFER_FROM_USER_NAME = "balance_transfer.from_user_name";
	public static final String BALANCE_TRANSFER_FROM_BANK_ID = "balance_transfer.from_bank_id";
	public static final String BALANCE_TRANSFER_FROM_BANK_ACCOUNT_NO = "balance_transfer.from_bank_accountNo";
	public static final String BALANCE_TRANSFER_FROM_BANK_NAME = "balance_transfer.from_bank_name";
	public static final String BALANCE_TRANSFER_TO_USER_ID = "balance_transfer.to_user_id";
	public static final String BALANCE_TRANSFER_TO_USER_OUTLET_ID = "balance_transfer.to_user_outlet_id";
	public static final String BALANCE_TRANSFER_AMOUNT = "balance_transfer.amount";

	public static final String EXPENSE_BY_ID = "expense_by.id";
	public static final String EXPENSE_RECIPIENT_ID = "expense_recipient.id";
	public static final String EXPENSE_BY_NAME = "expense_by.name";
	public static final String EXPENSE_RECIPIENT_NAME = "expense_recipient.name";

	private static final long serialVersionUID = 1L;

	// Property key behind getDescription and setDescription, so the description lives in the extra
	// properties rather than a column.
	public static final String JSON_PROP_DESCRIPTION = "description";
	public static final String JSON_PROP_BALANCE_BEFORE = "balance.before";
	public static final String DEPOSIT_FROM_ID = "depositFromId";
	public static final String DEPOSIT_FROM_NAME = "depositFromName";

	// TimedModel flags: by default the last-update time is marked for refresh and the sync time is
	// not.
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	// Parsed form of the extra properties; transient, so Java serialization leaves it out and it
	// is rebuilt from the stored string when next needed.
	private transient JsonObject propertiesContainer;
	// Cached result of getProject, also filled by setProject.
	private transient Project project;
	// Running total supplied by callers through setCumulativeBalance; transient and never computed
	// here.
	private transient Double cumulativeBalance;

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

	public BalanceUpdateTransaction() {
	}

	public BalanceUpdateTransaction(String id) {
		super(id);
	}

	public BalanceUpdateTransaction(String id, String balanceTypeString, String paymentTypeString, String transactionType, String transactionSubType) {
		super(id, balanceTypeString, paymentTypeString, transactionType, transactionSubType);
	}

	public void setPaymentType(PaymentType paymentType) {
		// A null enum clears the stored string, which makes getPaymentType return null.
		setPaymentTypeString(paymentType != null ? paymentType.name() : null);
	}

	@XmlTransient
	public PaymentType getPaymentType() {
		String paymentTypeString = super.getPaymentTypeString();
		if (paymentTypeString == null)
			return null;
		// Enum.valueOf throws IllegalArgumentException when the stored text matches no constant.
		return PaymentType.valueOf(paymentTypeString);
	}

	public void setBalanceType(BalanceType balanceType) {
		setBalanceTypeString(balanceType != null ? balanceType.name() : null);
	}

	@XmlTransient
	public BalanceType getBalanceType() {
		String balanceTypeString = super.getBalanceTypeString();
		if (balanceTypeString == null)
			return null;
		return BalanceType.fromString(balanceTypeString);
	}

	@Override
	public JsonObject getPropertyStore() {
		// Created on first use, so property writers always get a store even when no extra
		// properties were ever loaded.
		if (this.propertiesContainer == null) {
			this.propertiesContainer = new JsonObject();
		}
		return this.propertiesContainer;
	}

	@Override
	public String getExtraProperties() {
		// Once the JSON object exists it is the source of truth, so edits made through the
		// property methods show up in the string returned here.
		if (this.propertiesContainer != null) {
			return this.propertiesContainer.toString();
		}
		// First read with no parsed object: the stored text is parsed and cached, and the original
		// text is returned. For example, stored {"note":"x"} is parsed once, and later calls
		// serialize the cached object instead.
		String properties = super.getExtraProperties();
		if (StringUtils.isEmpty(properties)) {
			return null;
		}
		this.propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
		return properties;
	}

	@Override
	public void setExtraProperties(String properties) {
		super.setExtraProperties(properties);
		// Both forms are replaced together; Gson returns null for null input, so passing null
		// resets the cache and the next getPropertyStore starts an empty object.
		this.propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
	}

	public String getDescriptionDisplay() {
		return this.getDescription();
	}

	public String getDescription() {
		// Defaults to an empty string, so callers never get null for a missing description.
		return this.getProperty(JSON_PROP_DESCRIPTION, "");
	}

	public void setDescription(String details) {
		this.addProperty(JSON_PROP_DESCRIPTION, details);
	}

	public Double getBalanceBefore() {
		return POSUtil.parseDouble(this.getProperty(JSON_PROP_BALANCE_BEFORE));
	}

	public void setBalanceBefore(Double amount) {
		this.addProperty(JSON_PROP_BALANCE_BEFORE, String.valueOf(amount));
	}

	public String getCustomerName() {
		// Looks up a customer whose id equals the account number on every call; no name is cached.
		Customer customer = DataProvider.get().getCustomer(this.getAccountNumber());
		return customer == null ? "" : customer.getName();
	}

	public void putCustomerName() {
	}

	public String getCustomPaymnetId() {
		// These custom.paymnet keys are separate from the customPaymentId and custom.payment.ref
		// keys used further down, so a value written through one pair is not seen by the other.
		return this.getProperty("custom.paymnet.id", "");
	}

	public void setCustomPaymnetId(String customPaymnetId) {
		this.addProperty("custom.paymnet.id", customPaymnetId);
	}

	public String getCustomPaymnetRef() {
		return this.getProperty("custom.paymnet.ref", "");
	}

	public void setCustomPaymnetRef(String customPaymnetRef) {
		this.addProperty("custom.paymnet.ref", customPaymnetRef);
	}

	// Custom payments resolve their name by the stored custom id within this outlet and fall back
	// to the enum's display string when not found; bank-account payments delegate to
	// getBankAccountDisplay.
	public String getPaymentTypeDisplayString() {
		PaymentType paymentType = this.getPaymentType();
		if (paymentType == PaymentType.CUSTOM_PAYMENT) {
			String customPaymnetId = this.getCustomPaymnetId();
			CustomPayment customPayment = DataProvider.get().getCustomPaymentById(customPaymnetId, this.getOutletId());
			if (customPayment != null) {
				return customPayment.getName();
			}
		}
		else if (paymentType == PaymentType.BANK_ACCOUNT) {
			return getBankAccountDisplay();
		}
		return paymentType.getDisplayString();
	}

	// Falls back to the raw bank account id, possibly blank, when it is blank or when no account
	// is found.
	public String getBankAccountDisplay() {
		String bankAccountId = this.getBankAccountId();
		if (StringUtils.isNotBlank(bankAccountId)) {
			BankAccount bankAccount = DataProvider.get().getObjectOf(BankAccount.class, bankAccountId);
			if (bankAccount != null) {
				return bankAccount.getDisplayString();
			}
		}
		return bankAccountId;
	}

	public String getEventTimeDisplay() {
		Date eventTime = getEventTime();
		// Formatted with the browser time offset for report output; a missing time shows as an
		// empty string.
		return eventTime == null ? "" : DateUtil.formatReportShortDateWithBrowserTimeOffset(eventTime);
	}

	public String getTransactionTimeDisplay() {
		// Balance forward rows show a label in place of a time.
		if (isBalanceForwardTransaction()) {
			return "Balance forward";
		}
		Date startTime = getTransactionTime();
		return startTime == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(startTime);
	}

	// Precedence: balance forward, end balance, the store's own id, then a user in this outlet.
	// The account number therefore holds either the store id or a user id.
	public String getAccountManager() {
		if (isBalanceForwardTransaction()) {
			return "Balance forward";
		}
		if (isEndBalanceTransaction()) {
			return "End Balance";
		}
		String userId = this.getAccountNumber();
		if (StringUtils.isNotBlank(userId)) {
			if (DataProvider.get().getStore().getId().equals(userId)) {
				return "Store";
			}
			User user = DataProvider.get().getUserById(userId, this.getOutletId());
			if (user != null) {
				return user.getFullName();
			}
		}
		return "";
	}

	private boolean isBalanceForwardTransaction() {
		return this instanceof BalanceForwardTransaction;
	}

	public String getRecepientDisplay() {
		// A credit to an accounts-manager balance names the manager; otherwise TRANSFER_OUT names
		// the store, then a payout recipient, then a vendor. The vendor id getter defaults to an
		// empty string, so the blank check also covers a missing key.
		if (TransactionType.CREDIT.name().equals(this.getTransactionType()) && BalanceType.ACCOUNTS_MANAGER_BALANCE.name().equals(this.getBalanceTypeString())) {
			return getAccountManager();
		}
		if (BalanceSubType.TRANSFER_OUT.name().equals(this.getTransactionSubType())) {
			return "Store";
		}
		String recepientId = this.getRecepientId();
		if (StringUtils.isNotBlank(recepientId)) {
			PayoutRecepient recepient = PayoutRecepientDAO.getInstance().get(recepientId);
			return recepient != null ? recepient.getName() : "";
		}
		String vendorId = this.getVendorId();
		if (StringUtils.isNotBlank(vendorId)) {
			InventoryVendor vendor = DataProvider.get().getObjectOf(InventoryVendor.class, vendorId);
			return vendor != null ? vendor.getName() : "";
		}
		return "";
	}

	public String getReasonDisplay() {
		if (isBalanceForwardTransaction()) {
			return "";
		}
		String reasonId = this.getReasonId();
		// With no reason id the label comes from type and subtype. For example, CREDIT with
		// EXPENSE_REFUND gives "Cash refund", any other credit gives "Cash in", a debit with
		// TRANSFER_OUT gives "Transfer out", and any other debit gives an empty string.
		if (StringUtils.isEmpty(reasonId)) {
			String transactionSubType = getTransactionSubType();
			if (TransactionType.CREDIT.name().equals(this.getTransactionType())) {
				if (BalanceSubType.EXPENSE_REFUND.name().equals(transactionSubType)) {
					return "Cash refund";
				}
				else if (BalanceSubType.EXPENSE_REVERT.name().equals(transactionSubType)) {
					return "Cash revert";
				}
				else
					return "Cash in";
			}
			else
				if (BalanceSubType.TRANSFER_OUT.name().equals(transactionSubType)) {
					return "Transfer out";
				}
			return "";
		}
		PayoutReason payoutReason = PayoutReasonDAO.getInstance().get(reasonId);
		return payoutReason != null ? payoutReason.getReason() : "";
	}

	public String getSubCategoryDisplay() {
		String subReasonId = this.getSubReasonId();
		if (StringUtils.isNotEmpty(subReasonId)) {
			PayoutSubReason subPayoutReason = PayoutSubReasonDAO.getInstance().get(subReasonId);
			return subPayoutReason != null ? subPayoutReason.getReason() : "";
		}
		return "";
	}

	public String getProjectDisplay() {
		String projectId = this.getProjectId();
		if (StringUtils.isNotEmpty(projectId)) {
			Project project = ProjectDAO.getInstance().get(projectId);
			return project != null ? project.getName() : "";
		}
		return "";
	}

	// Credits come back negated and everything else as an absolute value. For example, a credit of
	// 50 shows -50 and a debit stored as -30 shows 30.
	public Double getExpenseAmountDisplay() {
		if (this.getAmount() == 0D) {
			return 0.0D;
		}
		if (this.getTransactionType().equals(TransactionType.CREDIT.name())) {
			return 0 - this.getAmount();
		}
		return Math.abs(this.getAmount());
	}

	public void putPerformer(User performer) {
		// A null performer writes null to all three fields, so an earlier performer's outlet and
		// name do not linger beside a cleared id.
		if (performer == null) {
			this.setPerformerId(null);
			this.putPerformerOutletId(null);
			this.putPerformerName(null);
		}
		else {
			this.setPerformerId(performer.getId());
			this.putPerformerOutletId(performer.getOutletId());
			this.putPerformerName(performer.getFullName());
		}
	}

	public String getPerformerOutletId() {
		// The key's presence is checked rather than its value, so a stored empty outlet id is
		// returned as is instead of falling back to this transaction's outlet.
		if (this.hasProperty("perform.by.outlet.id")) {
			return this.getProperty("perform.by.outlet.id", "");
		}
		return this.getOutletId();
	}

	public void putPerformerOutletId(String performBy) {
		this.addProperty("perform.by.outlet.id", performBy);
	}

	public String getPerformerName() {
		return this.getProperty("perform.by.name", "");
	}

	public void putPerformerName(String performByName) {
		this.addProperty("perform.by.name", performByName);
	}

	public String getPerformByDisplay() {
		// The stored name is preferred, so no lookup happens when it was recorded; otherwise the
		// id is resolved in the performer's outlet.
		String performerName = this.getPerformerName();
		if (StringUtils.isNotBlank(performerName)) {
			return performerName;
		}
		String performById = this.getPerformerId();
		if (StringUtils.isNotBlank(performById)) {
			User performBy = DataProvider.get().getUserById(performById, this.getPerformerOutletId());
			if (performBy != null) {
				return performBy.getFullName();
			}
		}
		return "";
	}

	public String getSalaryPaidTo() {
		return this.getProperty("user.salary_paid_to", "");
	}

	public void putSalaryPaidTo(String paidTo) {
		this.addProperty("user.salary_paid_to", paidTo);
	}

	public String getReferenceId() {
		return this.getProperty("reference_id", "");
	}

	public void putReferenceId(String referenceId) {
		this.addProperty("reference_id", referenceId);
	}

	public String getMemoImageId() {
		return this.getProperty("memo_image_id");
	}

	public void putMemoImageId(String memoImageId) {
		this.addProperty("memo_image_id", memoImageId);
	}

	public void putCustomePaymentInfo(String json) {
		this.addProperty("payment", json);
	}

	public String getCustomePaymentInfo() {
		return this.getProperty("payment", "");
	}

	public String getCustomePaymentInfoDisplay() {
		// Turns stored JSON text into readable pairs. For example, [{"ref":"A1","bank":"X"}] loses
		// its quotes, gains spaces after commas and around colons, and has its outer [{ and }]
		// stripped, giving ref : A1, bank : X.
		String paymentRefStr = getCustomePaymentInfo().replace("\"", "").replace(",", ", ").replace(":", " : ");
		if (paymentRefStr.startsWith("[{") && paymentRefStr.endsWith("}]")) {
			return paymentRefStr.substring(2, paymentRefStr.length() - 2);
		}
		if (paymentRefStr.startsWith("[") && paymentRefStr.endsWith("]")) {
			return paymentRefStr.substring(1, paymentRefStr.length() - 1);
		}
		return paymentRefStr;
	}

	public String getTransactionReason() {
		if (isBalanceForwardTransaction()) {
			return "";
		}
		// An explicitly stored reason wins; then any credit reads "Add balance"; then a debit with
		// a salary paid-to id shows that user's name from this outlet.
		String transactionReason = getProperty("transactionReason");
		if (StringUtils.isNotBlank(transactionReason)) {
			return transactionReason;
		}
		if (this.getTransactionType().equals(TransactionType.CREDIT.name())) {
			return "Add balance";
		}
		String userId = this.getSalaryPaidTo();
		if (StringUtils.isNotEmpty(userId)) {
			User user = DataProvider.get().getUserById(userId, this.getOutletId());
			return user != null ? user.getFullName() : "";
		}
		return "";
	}

	public void putTransactionReason(String reason) {
		this.addProperty("transactionReason", reason);
	}

	public void putBalanceTransferInfo(User fromUser, User toUser, double balance) {
		putBalanceTransferInfo(fromUser, toUser, balance, null);
	}

	// The from-user and bank account are optional, but toUser is dereferenced unconditionally and
	// must not be null. The amount is stored as NumberUtil.format text, and the bank branch also
	// sets bankAccountId through setBankAccount.
	public void putBalanceTransferInfo(User fromUser, User toUser, double balance, BankAccount bankAccount) {
		if (fromUser != null) {
			this.addProperty(BALANCE_TRANSFER_FROM_USER_ID, fromUser.getId());
			this.addProperty(BALANCE_TRANSFER_FROM_USER_OUTLET_ID, fromUser.getOutletId());
			this.addProperty(BALANCE_TRANSFER_FROM_USER_NAME, fromUser.getFullName());
		}
		if (bankAccount != null) {
			this.addProperty(BALANCE_TRANSFER_FROM_BANK_ID, bankAccount.getId());
			this.addProperty(BALANCE_TRANSFER_FROM_BANK_ACCOUNT_NO, bankAccount.getAccountNo());
			this.addProperty(BALANCE_TRANSFER_FROM_BANK_NAME, bankAccount.getBankName());
			this.setBankAccount(bankAccount);
		}
		this.addProperty(BALANCE_TRANSFER_TO_USER_ID, toUser.getId());
		this.addProperty(BALANCE_TRANSFER_TO_USER_OUTLET_ID, toUser.getOutletId());
		this.addProperty(BALANCE_TRANSFER_TO_USER_NAME, toUser.getFullName());
		this.addProperty(BALANCE_TRANSFER_AMOUNT, NumberUtil.format(balance));
	}

	public String getOrderIdOrEmployeeId() {
		String orderId = getEntityNo();
		// Precedence: entity number, then ticket id, then salary paid-to id, then performer id. A
		// ticket id equal to "Balance forward" in any case returns an empty string rather than
		// moving on to the later fields.
		return StringUtils.isNotBlank(orderId) ? orderId : StringUtils.isNotBlank(getTicketId()) ? (getTicketId().equalsIgnoreCase("Balance forward") ? "" : getTicketId()) : StringUtils.isNotBlank(
			getSalaryPaidTo()) ? getSalaryPaidTo() : getPerformerId();
	}

	public String getEntityNo() {
		return this.getProperty("entityNo");
	}

	public void putEntityNo(String entityNo) {
		this.addProperty("entityNo", entityNo);
	}

	public String getEntityId() {
		return this.getProperty("entityId");
	}

	public void putEntityId(String entityId) {
		this.addProperty("entityId", entityId);
	}

	public String getEntityType() {
		return this.getProperty("entityType");
	}

	public void putEntityType(String entityType) {
		this.addProperty("entityType", entityType);
	}

	public String getTransactionDescription() {
		return getTransactionDescription(false);
	}

	// Balance forward and end balance rows get no description. isStoreBalanceView adds the
	// description after the label. For example, an EXPENSE row with description "Taxi" gives
	// "Expense: Taxi" in the store view and "Expense" elsewhere.
	public String getTransactionDescription(boolean isStoreBalanceView) {
		if (isBalanceForwardTransaction() || isEndBalanceTransaction()) {
			return "";
		}
		String description = getDescription();
		boolean isBlankDescription = StringUtils.isBlank(description);
		if (isBlankDescription) {
			// A blank description on a cash drawer deposit is replaced by a message naming the
			// drawer id.
			String fromCashdrawerId = getFromCashdrawerId();
			if (StringUtils.isNotBlank(fromCashdrawerId)) {
				return "Deposit from register " + fromCashdrawerId;
			}
			String reasonId = this.getReasonId();
			if (StringUtils.isNotBlank(reasonId)) {
				PayoutReason reason = DataProvider.get().getObjectOf(PayoutReason.class, reasonId);
				if (reason != null) {
					description = reason.getReason();
					// Only the EXPENSE subtype returns here with the reason text; other subtypes
					// carry the reason name on into the checks below as the description.
					if (BalanceSubType.EXPENSE.name().equals(getTransactionSubType())) {
						if (StringUtils.isBlank(description)) {
							return "Expense";
						}
						return isStoreBalanceView ? "Expense: " + description : "Expense";
					}
				}
			}
		}
		// isBlankDescription was fixed before the reason lookup. For example, a credit with a
		// blank description and reason "Fuel" still gives "Cash in", while a plain debit returns
		// "Fuel" at the end.
		String transactionSubType = getTransactionSubType();
		if (BalanceSubType.EXPENSE.name().equals(transactionSubType)) {
			if (isBlankDescription) {
				return "Expense";
			}
			return isStoreBalanceView ? "Expense: " + description : "Expense";
		}
		if (TransactionType.CREDIT.name().equals(this.getTransactionType())) {
			if (BalanceSubType.EXPENSE_REFUND.name().equals(transactionSubType)) {
				if (isBlankDescription) {
					return "Cash refund";
				}
				return isStoreBalanceView ? "Cash refund: " + description : "Cash refund";
			}
			else if (BalanceSubType.EXPENSE_REVERT.name().equals(transactionSubType)) {
				if (isBlankDescription) {
					return "Cash revert";
				}
				return isStoreBalanceView ? "Cash revert: " + description : "Cash revert";
			}
			else {
				if (isBlankDescription) {
					return "Cash in";
				}
				return isStoreBalanceView ? "Cash in: " + description : "Cash in";
			}
		}
		return description;
	}

	public String getRequisitionId() {
		return this.getProperty("requisition.id");
	}

	public void putRequisitionId(String requisitionId) {
		this.addProperty("requisition.id", requisitionId);
	}

	public String getSourceId() {
		return this.getProperty("source_id", "");
	}

	public void putSourceId(String sourceId) {
		this.addProperty("source_id", sourceId);
	}

	public String getSourceType() {
		return this.getProperty("source_type", "");
	}

	public void putSourceType(String sourceType) {
		this.addProperty("source_type", sourceType);
	}

	public String getVendorId() {
		return this.getProperty("vendor_id", "");
	}

	public void putVendorId(String vendorId) {
		this.addProperty("vendor_id", vendorId);
	}

	public String getVendorName() {
		return this.getProperty("vendor_name", "");
	}

	public void putVendorName(String vendorName) {
		this.addProperty("vendor_name", vendorName);
	}

	// Keeps the cached object, the project_name property and the project id in step; null clears
	// all three.
	public void setProject(Project project) {
		this.project = project;
		if (project == null) {
			this.removeProperty("project_name");
			this.setProjectId(null);
		}
		else {
			this.addProperty("project_name", project.getName());
			this.setProjectId(project.getId());
		}
	}

	public Project getProject() {
		// Loaded lazily by id and cached. A blank id or a failed lookup leaves the cache null, so
		// the next call tries again.
		if (project != null) {
			return project;
		}
		String projectId = this.getProjectId();
		if (StringUtils.isNotBlank(projectId)) {
			this.project = DataProvider.get().getObjectOf(Project.class, projectId);
		}
		return project;
	}

	public Double getCumulativeBalance() {
		return cumulativeBalance;
	}

	public void setCumulativeBalance(Double cumulativeBalance) {
		this.cumulativeBalance = cumulativeBalance;
	}

	public void putCustomPaymentId(String customPaymentId) {
		this.addProperty("customPaymentId", customPaymentId);
	}

	public String getCustomPaymentId() {
		return this.getProperty("customPaymentId", "");
	}

	public void putCustomPaymentName(String customPaymentName) {
		this.addProperty("customPaymentName", customPaymentName);
	}

	public String getCustomPaymentName() {
		return this.getProperty("customPaymentName", "");
	}

	public void putCustomPaymentRef(String customPaymentRefJson) {
		this.addProperty("custom.payment.ref", customPaymentRefJson);
	}

	public List getCustomPaymentRefJsonList() {
		// A missing key defaults to "[]", so callers get an empty list. Gson parses into a raw
		// List, with JSON objects as maps and numbers as doubles.
		String customPaymentRef = this.getProperty("custom.payment.ref", "[]");
		return new Gson().fromJson(customPaymentRef, List.class);
	}

	// Stores the id plus the account's display string at the time of the call, so the bank_account
	// property does not follow later renames.
	public void setBankAccount(BankAccount bankAccount) {
		if (bankAccount != null) {
			setBankAccountId(bankAccount.getId());
			addProperty("bank_account", bankAccount.getDisplayString());
		}
		else {
			setBankAccountId(null);
			removeProperty("bank_account");
		}
	}

	public String getNoteDisplay() {

		// A stored note wins; otherwise only the EXPENSE, EXPENSE_REFUND and EXPENSE_REVERT
		// subtypes fall back to the description, and every other subtype shows an empty string.
		String note = this.getNote();
		if (StringUtils.isNotBlank(note)) {
			return note;
		}

		if (!(BalanceSubType.match(getTransactionSubType(), BalanceSubType.EXPENSE) || BalanceSubType.match(this.getTransactionSubType(), BalanceSubType.EXPENSE_REFUND)
				|| BalanceSubType.match(this.getTransactionSubType(), BalanceSubType.EXPENSE_REVERT))) {
			return "";
		}

		return getDescriptionDisplay();
	}

	public String getNote() {
		return this.getProperty("note");
	}

	public void putNote(String note) {
		this.addProperty("note", note);
	}

	public String getDepositFromId() {
		return this.getProperty(DEPOSIT_FROM_ID);
	}

	public void putDepositFromId(String depositFromId) {
		this.addProperty(DEPOSIT_FROM_ID, depositFromId);
	}

	public String getDepositFromName() {
		return this.getProperty(DEPOSIT_FROM_NAME);
	}

	public void putDepositFromName(String depositFromName) {
		this.addProperty(DEPOSIT_FROM_NAME, depositFromName);
	}

	public String getGrantedByUserId() {
		return this.getProperty("grantedByUserId");
	}

	public void putGrantedByUserId(String id) {
		this.addProperty("grantedByUserId", id);
	}

	public String getGrantedByUserName() {
		return this.getProperty("grantedByUserName");
	}

	public void putGrantedByUserName(String userName) {
		this.addProperty("grantedByUserName", userName);
	}

	public String getPerformerNameDisplay() {
		String performerName = "";
		// End balance rows reuse the ticket id field as their display text.
		if (isEndBalanceTransaction()) {
			return this.getTicketId();
		}
		String fromCashdrawerId = this.getFromCashdrawerId();

		// Cash drawer deposits use the stored performer name, else the user assigned to that
		// drawer. Other rows treat the account number as a user id and, when no user is found,
		// fall back to the payout recipient's name.
		if (StringUtils.isNotBlank(fromCashdrawerId)) {
			performerName = this.getPerformerName();

			if (StringUtils.isBlank(performerName)) {
				CashDrawer cashDrawer = CashDrawerDAO.getInstance().get(fromCashdrawerId);
				User assignedUser = cashDrawer.getAssignedUser();
				if (assignedUser != null) {
					performerName = assignedUser.getFullName();
				}
			}
		}
		else {
			String userId = this.getAccountNumber();
			if (StringUtils.isNotBlank(userId)) {
				User user = DataProvider.get().getUserById(userId, this.getOutletId());
				if (user != null) {
					performerName = user.getFullName();
				}
				else {
					String recepientId = this.getRecepientId();
					if (StringUtils.isNotBlank(recepientId)) {
						PayoutRecepient recepient = PayoutRecepientDAO.getInstance().get(recepientId);
						performerName = recepient != null ? recepient.getName() : "";
					}
				}
			}
		}

		return performerName;
	}

	// Store credits go to "Store". Debits from either balance go to a transfer target, then a
	// vendor by recipient type using the stored name, then a vendor looked up by id. Only store
	// debits end with "Old data". Anything still blank falls back to getRecepientDisplay.
	public String getTransactionRecipientName() {
		if (isEndBalanceTransaction() || isBalanceForwardTransaction()) {
			return "";
		}
		String toValue = "";
		String balanceTypeString = this.getBalanceTypeString();
		String transactionType = this.getTransactionType();

		if (BalanceType.STORE_BALANCE.name().equals(balanceTypeString)) {
			if (TransactionType.CREDIT.name().equals(transactionType)) {
				toValue = "Store";
			}
			else {
				String toAcm = this.getProperty(BALANCE_TRANSFER_TO_USER_NAME);
				if (StringUtils.isNotBlank(toAcm)) {
					toValue = "Accounts Manager " + toAcm;
				}
				else {
					if (RecipientType.VENDOR.name().equals(getRecipientType())) {
						toValue = "Vendor " + getVendorName();
					}
					else if (StringUtils.isNotBlank(getVendorId())) {
						InventoryVendor inventoryVendor = DataProvider.get().getObjectOf(InventoryVendor.class, getVendorId());
						toValue = "Vendor " + inventoryVendor.getName();
					}
					else {
						toValue = "Old data";
					}
				}
			}
		}
		else if (BalanceType.ACCOUNTS_MANAGER_BALANCE.name().equals(balanceTypeString)) {
			if (TransactionType.DEBIT.name().equals(transactionType)) {
				String toAcm = this.getProperty(BALANCE_TRANSFER_TO_USER_NAME);
				if (StringUtils.isNotBlank(toAcm)) {
					toValue = "Accounts Manager " + toAcm;
				}
				
				else {
					if (RecipientType.VENDOR.name().equals(getRecipientType())) {
						toValue = "Vendor " + getVendorName();
					}
					else if (StringUtils.isNotBlank(getVendorId())) {
						InventoryVendor inventoryVendor = DataProvider.get().getObjectOf(InventoryVendor.class, getVendorId());
						toValue = "Vendor " + inventoryVendor.getName();
					}
				}
			}
			else {
				// This prefix is never blank, so an accounts-manager credit whose user is missing
				// still returns "Accounts Manager " rather than using the fallback below.
				toValue = "Accounts Manager ";
				String userId = this.getAccountNumber();
				if (StringUtils.isNotBlank(userId)) {
					User user = DataProvider.get().getUserById(userId, this.getOutletId());
					if (user != null) {
						toValue += user.getFullName();
					}
				}
			}
		}

		if (StringUtils.isBlank(toValue)) {
			toValue = getRecepientDisplay();
		}

		return toValue;
	}

	public String getTransactionOriginDisplay(boolean isFromStoreBalanceReport) {
		// The store balance report shows an end balance row's ticket id and lets balance forward
		// rows continue through the normal origin logic; other views blank both kinds.
		if (isFromStoreBalanceReport) {
			if (isEndBalanceTransaction()) {
				return this.getTicketId();
			}
		}
		else {
			if (isEndBalanceTransaction() || isBalanceForwardTransaction()) {
				return "";
			}
		}
		String fromValue = "";
		String fromCashdrawerId = this.getFromCashdrawerId();
		if (StringUtils.isNotBlank(fromCashdrawerId)) {
			// The newline splits the origin into two lines: a label and the drawer id.
			fromValue = "Cash drawer\n" + fromCashdrawerId;
		}
		else if (StringUtils.isNotBlank(this.getFromAccountId()) && StringUtils.isNotBlank(this.getFromAccountType())) {
			String fromAccountId = this.getFromAccountId();
			String fromAccountType = this.getFromAccountType();
			// Only USER and STORE source types give a value here; any other type leaves the result
			// empty.
			if (RecipientType.USER.name().equals(fromAccountType)) {
				User user = DataProvider.get().getUserById(fromAccountId, this.getOutletId());
				if (user != null) {
					return "ACM " + user.getFullName();
				}
				return "";
			}
			else
				if (RecipientType.STORE.name().equals(fromAccountType)) {
					return "Store";
				}
		}
		else {
			String balanceTypeString = this.getBalanceTypeString();
			String transactionTypeString = this.getTransactionType();
			if (BalanceType.ACCOUNTS_MANAGER_BALANCE.name().equals(balanceTypeString)) {
				// For accounts-manager balances a recorded transfer source wins. Otherwise a debit
				// names the account holder and a credit comes from "Store".
				String from = this.getProperty(BALANCE_TRANSFER_FROM_USER_NAME);
				if (StringUtils.isBlank(from)) {
					if (TransactionType.DEBIT.name().equals(transactionTypeString)) {
						String userId = this.getAccountNumber();
						if (StringUtils.isNotBlank(userId)) {
							User user = DataProvider.get().getUserById(userId, this.getOutletId());
							if (user != null) {
								from = user.getFullName();
							}
						}
					}
					else {
						fromValue = "Store";
					}
				}
				if (StringUtils.isNotBlank(from)) {
					fromValue = "ACM " + from;
				}
			}
			else {
				fromValue = "Store";
			}
		}
		return fromValue;
	}

	public boolean isEndBalanceTransaction() {
		return this instanceof EndBalanceTransaction;
	}

	public String getAccountDisplay() {
		String balanceTypeString = this.getBalanceTypeString();
		// The ACM label is used when the account holder cannot be found.
		if (BalanceType.ACCOUNTS_MANAGER_BALANCE.name().equals(balanceTypeString)) {
			User user = DataProvider.get().getUserById(this.getAccountNumber(), this.getOutletId());
			if (user != null) {
				return user.getFullName();
			}
			return "ACM";
		}
		else
			if (BalanceType.STORE_BALANCE.name().equals(balanceTypeString)) {
				return "Store";
			}
		return "";
	}
	
	
	// Shows the chart-of-accounts name copied in by setChartOfAccounts; no lookup is made.
	public String getCoaDisplay() {		
		return getCoaName();
	}

	public String getCoaName() {
		return this.getProperty("coa.name", "");
	}

	public void putCoaName(String coaName) {
		this.addProperty("coa.name", coaName);
	}
	
	// Copies id, account code and name together; null clears all three so no stale code or name
	// remains.
	public void setChartOfAccounts(ChartOfAccounts chartOfAccounts) {		
		if(chartOfAccounts !=null) {
			setCoaId(chartOfAccounts.getId());
			setCoaCode(chartOfAccounts.getAccountCode());
			putCoaName(chartOfAccounts.getName());
		}else {	
			setCoaId(null);
			setCoaCode(null);
			putCoaName(null);
		}
	}



	/** The form the amounts are kept in: 2 for the sign convention gift card reports read. */
	private Integer dataVersion;

	// Unlike the cached fields above, dataVersion is not transient, so Java serialization carries
	// it.
	public Integer getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(Integer dataVersion) {
		this.dataVersion = dataVersion;
	}
}
