/*
 * Models one balance change, a credit or debit against a balance type, and adds to it typed enum
 * views of the stored type strings, a JSON property bag for fields that have no column of their
 * own, and display getters for reports. The property bag lives in the transient
 * propertiesContainer. It is parsed lazily from the base extraProperties string, and once it
 * exists it is serialized back out through getExtraProperties, so the put methods and the string
 * form share one copy. Display getters turn stored ids into names through DataProvider and the DAO
 * singletons. Most of them return an empty string when an id is blank or the lookup finds nothing.
 * Checks for the balance-forward and end-balance subclasses cut several labels short before any
 * lookup runs.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseBalanceUpdateTransaction;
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
 * The enum-typed paymentType and balanceType properties are left out of JSON in both directions,
 * and unknown incoming fields are skipped rather than causing a failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = { "paymentType", "balanceType" })
@XmlRootElement
public class BalanceUpdateTransaction extends BaseBalanceUpdateTransaction implements TimedModel, PropertyContainer {

	private static final long serialVersionUID = 1L;
	public static final String JSON_PROP_DESCRIPTION = "description";
	public static final String JSON_PROP_BALANCE_BEFORE = "balance.before";

	public static final String DEPOSIT_FROM_ID = "depositFromId";
	public static final String DEPOSIT_FROM_NAME = "depositFromName";

	// These flags are read through the TimedModel accessors below; by default last-update stamping
	// is requested and sync stamping is not.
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

	// This is the parsed cache of extraProperties; because it is transient, Java serialization
	// carries only the string form held by the base class.
	private transient JsonObject propertiesContainer;
	// Cache for getProject and setProject, so that repeated getProject calls do not repeat the
	// DataProvider lookup once a project has been found.
	private transient Project project;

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

	/**
	 * Constructor for primary key
	 */
	public BalanceUpdateTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public BalanceUpdateTransaction(java.lang.String id, java.lang.String balanceType, java.lang.String paymentType, java.lang.String transactionType, java.lang.String transactionSubType) {

		super(id, balanceType, paymentType, transactionType, transactionSubType);
	}

	public void setPaymentType(PaymentType paymentType) {
		// Stores the enum's name() so that getPaymentType can rebuild it with valueOf; passing
		// null clears the stored string.
		setPaymentTypeString(paymentType != null ? paymentType.name() : null);
	}

	@XmlTransient
	public PaymentType getPaymentType() {
		String paymentTypeString = super.getPaymentTypeString();
		if (paymentTypeString == null) {
			return null;
		}
		// valueOf throws IllegalArgumentException unless the stored string is exactly a constant
		// name, such as one written by setPaymentType.
		return PaymentType.valueOf(paymentTypeString);
	}

	public void setBalanceType(BalanceType balanceType) {
		setBalanceTypeString(balanceType != null ? balanceType.name() : null);
	}

	@XmlTransient
	public BalanceType getBalanceType() {
		String balanceTypeString = super.getBalanceTypeString();
		if (balanceTypeString == null) {
			return null;
		}
		return BalanceType.fromString(balanceTypeString);
	}

	@Override
	public JsonObject getPropertyStore() {
		// The store is created on demand, so callers always get a non-null object to read from or
		// write to.
		if (propertiesContainer == null) {
			propertiesContainer = new JsonObject();
		}

		return propertiesContainer;
	}

	@Override
	public String getExtraProperties() {
		// Once the container exists it is the authority: the returned string is serialized again
		// from it, so property edits show up here without setExtraProperties being called.
		if (propertiesContainer != null) {
			return propertiesContainer.toString();
		}
		String properties = super.getExtraProperties();
		// A null or empty stored string gives null and leaves the container unset.
		if (StringUtils.isEmpty(properties)) {
			return null;
		}
		// Caches the parsed form; on this first call the raw stored string itself is returned.
		propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
		return properties;
	}

	@Override
	public void setExtraProperties(String properties) {
		super.setExtraProperties(properties);
		// Parses again on every set so the container never lags behind the stored string; a null
		// string leaves the container null, so the next getExtraProperties falls back to the base
		// value.
		propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
	}

	public String getDescriptionDisplay() {
		String description = getDescription();

		return description;
	}

	public String getDescription() {
		// The default of an empty string means callers never get null for a missing description.
		return getProperty(JSON_PROP_DESCRIPTION, "");
	}

	public void setDescription(String details) {
		addProperty(JSON_PROP_DESCRIPTION, details);
	}

	public Double getBalanceBefore() {
		// The value is kept as text written by String.valueOf, for example 12.5 is stored as
		// "12.5", and it is parsed back here.
		return POSUtil.parseDouble(getProperty(JSON_PROP_BALANCE_BEFORE));
	}

	public void setBalanceBefore(double amount) {
		addProperty(JSON_PROP_BALANCE_BEFORE, String.valueOf(amount));
	}

	public String getCustomerName() {
		// The account number is used directly as the customer id for this lookup.
		Customer customer = DataProvider.get().getCustomer(getAccountNumber());
		return customer == null ? "" : customer.getName();
	}

	public void putCustomerName() {
	}

	public String getCustomPaymnetId() {
		return getProperty("custom.paymnet.id", "");
	}

	public void setCustomPaymnetId(String customPaymnetId) {
		addProperty("custom.paymnet.id", customPaymnetId);
	}

	public String getCustomPaymnetRef() {
		return getProperty("custom.paymnet.ref", "");
	}

	public void setCustomPaymnetRef(String customPaymnetRef) {
		addProperty("custom.paymnet.ref", customPaymnetRef);
	}

	public String getPaymentTypeDisplayString() {
		PaymentType paymentType = getPaymentType();
		// A custom payment is shown by the name of the custom payment found by its stored id
		// within this outlet; if none is found, control falls through to the enum's own display
		// string.
		if (paymentType == PaymentType.CUSTOM_PAYMENT) {
			String customPaymnetId = getCustomPaymnetId();
			CustomPayment customPayment = DataProvider.get().getCustomPaymentById(customPaymnetId, getOutletId());
			if (customPayment != null) {
				return customPayment.getName();
			}
		} else if (paymentType == PaymentType.BANK_ACCOUNT) {
			return getBankAccountDisplay();
		}
		return paymentType.getDisplayString();
	}

	public String getBankAccountDisplay() {
		String bankAccountId = getBankAccountId();
		if (StringUtils.isNotBlank(bankAccountId)) {
			// If the lookup finds no account, the raw id is returned as it is, and a blank id is
			// also returned unchanged.
			BankAccount bankAccount = (BankAccount) DataProvider.get().getObjectOf(BankAccount.class, bankAccountId);
			if (bankAccount != null) {
				return bankAccount.getDisplayString();
			}
		}
		return bankAccountId;
	}
	
	public String getEventTimeDisplay() {
		Date eventTime = getEventTime();
		return eventTime == null ? "" : DateUtil.formatReportShortDateWithBrowserTimeOffset(eventTime);
	}

	public String getTransactionTimeDisplay() {
		// Balance-forward rows carry no real time, so a fixed label is shown in place of a date.
		if (this instanceof BalanceForwardTransaction) {
			return "Balance forward";
		}
		Date startTime = getTransactionTime();
		return startTime == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(startTime);
	}

	public String getAccountManager() {
		if (this instanceof BalanceForwardTransaction) {
			return "Balance forward";
		}
		if (this instanceof EndBalanceTransaction) {
			return "End Balance";
		}
		// The account number is compared with the store id first, so a store-level transaction
		// shows "Store"; otherwise it is looked up as a user id within this outlet.
		String userId = getAccountNumber();
		if (StringUtils.isNotBlank(userId)) {
			if (DataProvider.get().getStore().getId().equals(userId)) {
				return "Store";
			}

			User user = DataProvider.get().getUserById(userId, getOutletId());
			if (user != null) {
				return user.getFullName();
			}
		}
		return "";
	}

	public String getRecepientDisplay() {
		// A credit to an accounts-manager balance names that manager as the recipient, ahead of
		// any recipient or vendor id.
		if (TransactionType.CREDIT.name().equals(getTransactionType()) && BalanceType.ACCOUNTS_MANAGER_BALANCE.name().equals(getBalanceTypeString())) {
			return getAccountManager();

		}
		if (BalanceSubType.TRANSFER_OUT.name().equals(getTransactionSubType())) {
			return "Store";
		}
		// A payout recipient takes precedence over a vendor; because getVendorId defaults to an
		// empty string, the blank check is enough to skip it.
		String recepientId = getRecepientId();
		if (StringUtils.isNotBlank(recepientId)) {
			PayoutRecepient recepient = PayoutRecepientDAO.getInstance().get(recepientId);
			return recepient != null ? recepient.getName() : "";
		}

		String vendorId = getVendorId();
		if (StringUtils.isNotBlank(vendorId)) {
			InventoryVendor vendor = (InventoryVendor) DataProvider.get().getObjectOf(InventoryVendor.class, vendorId);
			return vendor != null ? vendor.getName() : "";
		}
		return "";
	}

	public String getReasonDisplay() {
		if (this instanceof BalanceForwardTransaction) {
			return "";
		}
		String reasonId = getReasonId();

		// With no reason id, the label comes from the type: a credit gives a refund, revert or
		// cash-in label, a debit transfer-out gives "Transfer out", and anything else gives an
		// empty string.
		if (StringUtils.isEmpty(reasonId)) {
			String transactionSubType = getTransactionSubType();
			if (TransactionType.CREDIT.name().equals(getTransactionType())) {
				if (BalanceSubType.EXPENSE_REFUND.name().equals(transactionSubType)) {
					return "Cash refund";
				}
				else if (BalanceSubType.EXPENSE_REVERT.name().equals(transactionSubType)) {
					return "Cash revert";
				}
				return "Cash in";
			}
			else if (BalanceSubType.TRANSFER_OUT.name().equals(transactionSubType)) {
				return "Transfer out";
			}
			return "";
		}

		PayoutReason payoutReason = PayoutReasonDAO.getInstance().get(reasonId);
		return payoutReason != null ? payoutReason.getReason() : "";
	}

	public String getSubCategoryDisplay() {
		String subReasonId = getSubReasonId();
		if (StringUtils.isNotEmpty(subReasonId)) {
			PayoutSubReason subPayoutReason = PayoutSubReasonDAO.getInstance().get(subReasonId);
			return subPayoutReason != null ? subPayoutReason.getReason() : "";
		}
		return "";
	}

	public String getProjectDisplay() {
		String projectId = getProjectId();
		if (StringUtils.isNotEmpty(projectId)) {
			Project project = ProjectDAO.getInstance().get(projectId);
			return project != null ? project.getName() : "";
		}
		return "";
	}

	public Double getExpenseAmountDisplay() {
		// The early return for zero avoids producing -0.0 from 0.0 * -1. Otherwise credits are
		// negated and debits made positive, so a credit of 50 gives -50 and a debit of -30 gives
		// 30.
		if (getAmount().doubleValue() == 0.0) {
			return 0.0;
		}
		return getTransactionType().equals(TransactionType.CREDIT.name()) ? (getAmount() * (-1)) : Math.abs(getAmount());
	}

	// Passing null clears all three values, so no name or outlet from an earlier performer
	// remains.
	public void putPerformer(User performer) {
		if (performer == null) {
			setPerformerId(null);
			putPerformerOutletId(null);
			putPerformerName(null);
		}
		else {
			setPerformerId(performer.getId());
			putPerformerOutletId(performer.getOutletId());
			putPerformerName(performer.getFullName());
		}
	}

	public String getPerformerOutletId() {
		// The code falls back to the transaction's own outlet only when the property key is
		// absent, not when it holds an empty value.
		if (hasProperty("perform.by.outlet.id")) {
			return getProperty("perform.by.outlet.id", "");
		}

		return getOutletId();
	}

	public void putPerformerOutletId(String performBy) {
		addProperty("perform.by.outlet.id", performBy);
	}

	public String getPerformerName() {
		return getProperty("perform.by.name", "");

	}

	public void putPerformerName(String performByName) {
		addProperty("perform.by.name", performByName);
	}

	public String getPerformByDisplay() {
		// The stored name is preferred so that no user lookup is needed; only when it is blank is
		// the id resolved, within the performer's outlet.
		String performerName = getPerformerName();
		if (StringUtils.isNotBlank(performerName)) {
			return performerName;
		}

		String performById = getPerformerId();
		if (StringUtils.isNotBlank(performById)) {
			User performBy = DataProvider.get().getUserById(performById, getPerformerOutletId());
			if (performBy != null) {
				return performBy.getFullName();
			}
		}
		return "";
	}

	public String getSalaryPaidTo() {
		return getProperty("user.salary_paid_to", "");
	}

	public void putSalaryPaidTo(String paidTo) {
		addProperty("user.salary_paid_to", paidTo);
	}

	public String getReferenceId() {
		return getProperty("reference_id", "");
	}

	public void putReferenceId(String referenceId) {
		addProperty("reference_id", referenceId);
	}

	public String getMemoImageId() {
		return getProperty("memo_image_id");
	}

	public void putMemoImageId(String memoImageId) {
		addProperty("memo_image_id", memoImageId);
	}

	public void putCustomePaymentInfo(String json) {
		addProperty("payment", json);
	}

	public String getCustomePaymentInfo() {
		return getProperty("payment", "");
	}

	public String getCustomePaymentInfoDisplay() {
		// Strips quotes and spaces out commas and colons, then drops the outer brackets. For
		// example, [{"a":"1","b":"2"}] becomes "a : 1, b : 2".
		String paymentRefStr = getCustomePaymentInfo().replace("\"", "").replace(",", ", ").replace(":", " : ");
		if (paymentRefStr.startsWith("[{") && paymentRefStr.endsWith("}]")) {
			return paymentRefStr.substring(2, paymentRefStr.length() - 2);
		}
		else if (paymentRefStr.startsWith("[") && paymentRefStr.endsWith("]")) {
			return paymentRefStr.substring(1, paymentRefStr.length() - 1);
		}
		else
			return paymentRefStr;
	}

	public String getTransactionReason() {

		if (this instanceof BalanceForwardTransaction) {
			return "";
		}

		// The order of precedence is an explicitly stored reason, then "Add balance" for credits,
		// then the full name of the user the salary was paid to.
		String transactionReason = getProperty("transactionReason");
		if (StringUtils.isNotBlank(transactionReason)) {
			return transactionReason;
		}

		if (getTransactionType().equals(TransactionType.CREDIT.name())) {
			return "Add balance";
		}
		String userId = getSalaryPaidTo();
		if (StringUtils.isNotEmpty(userId)) {
			User user = DataProvider.get().getUserById(userId, getOutletId());
			return user != null ? user.getFullName() : "";
		}
		return "";
	}

	public void putTransactionReason(String reason) {
		addProperty("transactionReason", reason);
	}

	public void putBalanceTransferInfo(User fromUser, User toUser, double balance) {
		putBalanceTransferInfo(fromUser, toUser, balance, null);
	}

	// The from-user and the bank account are optional, but toUser must be non-null because its
	// fields are read unconditionally; a bank account also sets the bank account id through
	// setBankAccount.
	public void putBalanceTransferInfo(User fromUser, User toUser, double balance, BankAccount bankAccount) {
		if (fromUser != null) {
			addProperty("balance_transfer.from_user_id", fromUser.getId());
			addProperty("balance_transfer.from_user_outlet_id", fromUser.getOutletId());
			addProperty("balance_transfer.from_user_name", fromUser.getFullName());
		}

		if (bankAccount != null) {
			addProperty("balance_transfer.from_bank_id", bankAccount.getId());
			addProperty("balance_transfer.from_bank_accountNo", bankAccount.getAccountNo());
			addProperty("balance_transfer.from_bank_name", bankAccount.getBankName());

			setBankAccount(bankAccount);
		}

		addProperty("balance_transfer.to_user_id", toUser.getId());
		addProperty("balance_transfer.to_user_outlet_id", toUser.getOutletId());
		addProperty("balance_transfer.to_user_name", toUser.getFullName());
		// The amount is stored as text formatted by NumberUtil.format, not as a raw double.
		addProperty("balance_transfer.amount", NumberUtil.format(balance));
	}

	public String getOrderIdOrEmployeeId() {
		String orderId = getEntityNo();
		// The fallback chain is entityNo, then ticketId unless it equals "Balance forward"
		// ignoring case (which yields an empty string), then the salary-paid-to id, and finally
		// the performer id.
		return StringUtils.isNotBlank(orderId) ? orderId : (StringUtils.isNotBlank(getTicketId()) ? getTicketId().equalsIgnoreCase("Balance forward") ? "" : getTicketId() : (StringUtils.isNotBlank(getSalaryPaidTo()) ? getSalaryPaidTo() : getPerformerId()));
	}

	public String getEntityNo() {
		return getProperty("entityNo");
	}

	public void putEntityNo(String entityNo) {
		addProperty("entityNo", entityNo);
	}

	public String getEntityId() {
		return getProperty("entityId");
	}

	public void putEntityId(String entityId) {
		addProperty("entityId", entityId);
	}

	public String getEntityType() {
		return getProperty("entityType");
	}

	public void putEntityType(String entityType) {
		addProperty("entityType", entityType);
	}

	public String getTransactionDescription() {
		return getTransactionDescription(false);
	}

	public String getTransactionDescription(boolean isStoreBalanceView) {
		if (this instanceof BalanceForwardTransaction || this instanceof EndBalanceTransaction) {
			return "";
		}

		String description = getDescription();
		boolean isBlankDescription = StringUtils.isBlank(description);

		// When the description is blank, a register deposit wins first, and then the payout
		// reason's text is used.
		if (isBlankDescription) {
			String fromCashdrawerId = getFromCashdrawerId();
			if (StringUtils.isNotBlank(fromCashdrawerId)) {
				return "Deposit from register " + fromCashdrawerId;
			}
			String reasonId = getReasonId();

			if (StringUtils.isNotBlank(reasonId)) {
				PayoutReason reason = (PayoutReason) DataProvider.get().getObjectOf(PayoutReason.class, reasonId);
				if (reason != null) {
					description = reason.getReason();

					// An expense with a found reason returns here. For other subtypes, description
					// now holds the reason text, but isBlankDescription keeps its earlier value,
					// so the typed branches below still give bare labels and only the final return
					// passes the reason text through.
					if (BalanceSubType.EXPENSE.name().equals(getTransactionSubType())) {
						boolean isBlank = StringUtils.isBlank(description);

						if (isBlank) {
							return "Expense";
						}
						// The store-balance view appends the text and other views show only the
						// label; for example, "Fuel" gives "Expense: Fuel" or "Expense".
						return isStoreBalanceView ? "Expense: " + description : "Expense";

					}
				}
			}
		}

		String transactionSubType = getTransactionSubType();
		if (BalanceSubType.EXPENSE.name().equals(transactionSubType)) {
			if (isBlankDescription) {
				return "Expense";
			}
			return isStoreBalanceView ? "Expense: " + description : "Expense";

		}
		else if (TransactionType.CREDIT.name().equals(getTransactionType())) {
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
			if (isBlankDescription) {
				return "Cash in";
			}
			return isStoreBalanceView ? "Cash in: " + description : "Cash in";

		}
		else if (BalanceSubType.TRANSFER_OUT.name().equals(transactionSubType)) {
			// A transfer out replaces any stored description with a fixed label.
			description = "Transfer to store";
		}

		return description;
	}

	public String getRequisitionId() {
		return getProperty("requisition.id");
	}

	public void putRequisitionId(String requisitionId) {
		addProperty("requisition.id", requisitionId);
	}

	public String getSourceId() {
		return getProperty("source_id", "");
	}

	public void putSourceId(String sourceId) {
		addProperty("source_id", sourceId);
	}

	public String getSourceType() {
		return getProperty("source_type", "");
	}

	public void putSourceType(String sourceType) {
		addProperty("source_type", sourceType);
	}

	public String getVendorId() {
		return getProperty("vendor_id", "");
	}

	public void putVendorId(String vendorId) {
		addProperty("vendor_id", vendorId);
	}

	public void setProject(Project project) {
		// The cached object, the project id and the stored "project_name" property are set
		// together, and passing null clears all three.
		this.project = project;

		if (project == null) {
			removeProperty("project_name");
			setProjectId(null);
		}
		else {
			addProperty("project_name", project.getName());
			setProjectId(project.getId());
		}
	}

	public Project getProject() {
		// The project is loaded by id on first use; while the id is blank or the lookup misses,
		// the result stays null and later calls try the lookup again.
		if (project != null) {
			return project;
		}

		String projectId = getProjectId();
		if (StringUtils.isNotBlank(projectId)) {
			project = (Project) DataProvider.get().getObjectOf(Project.class, projectId);
		}
		return project;
	}

	public void putCustomPaymentId(String customPaymentId) {
		addProperty("customPaymentId", customPaymentId);
	}

	public String getCustomPaymentId() {
		return getProperty("customPaymentId", "");

	}

	public void putCustomPaymentName(String customPaymentName) {
		addProperty("customPaymentName", customPaymentName);
	}

	public String getCustomPaymentName() {
		return getProperty("customPaymentName", "");
	}

	public void putCustomPaymentRef(String customPaymentRefJson) {
		addProperty("custom.payment.ref", customPaymentRefJson);
	}

	@SuppressWarnings("rawtypes")
	public List getCustomPaymentRefJsonList() {
		// The default of "[]" makes an absent property produce an empty list instead of null.
		String customPaymentRef = getProperty("custom.payment.ref", "[]");

		return new Gson().fromJson(customPaymentRef, List.class);
	}

	public void setBankAccount(BankAccount bankAccount) {
		// The bank account id and its display text are kept together, and passing null clears
		// both.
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
		String note = getNote();
		if (StringUtils.isNotBlank(note)) {
			return note;
		}
		return "";
	}

	public String getNote() {
		return getProperty("note");
	}

	public void putNote(String note) {
		addProperty("note", note);
	}

	public String getDepositFromId() {
		return getProperty(DEPOSIT_FROM_ID);
	}

	public void putDepositFromId(String depositFromId) {
		addProperty(DEPOSIT_FROM_ID, depositFromId);
	}

	public String getDepositFromName() {
		return getProperty(DEPOSIT_FROM_NAME);
	}

	public void putDepositFromName(String depositFromName) {
		addProperty(DEPOSIT_FROM_NAME, depositFromName);
	}

	public String getGrantedByUserId() {
		return getProperty("grantedByUserId");
	}

	public void putGrantedByUserId(String id) {
		addProperty("grantedByUserId", id);
	}

	public String getGrantedByUserName() {
		return getProperty("grantedByUserName");
	}

	public void putGrantedByUserName(String userName) {
		addProperty("grantedByUserName", userName);
	}
}
