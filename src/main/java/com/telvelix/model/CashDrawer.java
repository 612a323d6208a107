/*
 * Models one cash drawer session and its report figures on top of the persisted fields of
 * BaseCashDrawer. Linked users, terminal and cash register are kept as ids and looked up by id and
 * outlet when asked for, and per-currency cash breakdowns are found or created in a lazily made
 * list. calculate derives revenue, receipts, the tip differential and the accountable cash from
 * the base totals and the transient report figures, so those figures must be set before it runs.
 * Extra settings such as the lock flag and deposit and add-balance information live in a JSON
 * properties string, held as a parsed JsonObject that getProperties and setProperties keep in
 * step. The drawer counts as open until a report time is set.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseCashDrawer;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao.VoidItemDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.GsonUtil;
import com.telvelix.util.POSUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.beans.Transient;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

/**
 * Jackson skips the listed getters, each of which does a lookup or returns a linked object, and
 * tolerates fields it does not know when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = { "assignedUser", "assignedBy", "closedBy", "terminal", "storeOperationData" })
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CashDrawer extends BaseCashDrawer implements TimedModel {
	private static final long serialVersionUID = 1L;

	protected transient DrawerType drawerType;
	// Report-only figures: being transient, they are left out of Java serialization, of JAXB field
	// binding and, by default, of Gson output, so they hold values only while a report is being
	// built.
	private transient Double cardVoidAmount;
	private transient Double promotionAmount;
	// Parsed form of the properties string; once set, it, not the base string, is what
	// getProperties returns.
	private transient JsonObject propertiesContainer;
	private transient Double grossSales;
	private transient Double returnAmount;
	private transient Double deliveryCharge;
	private transient Double gratuity;
	private transient Double feeAmount;
	private transient Double cashInAmount;
	private transient Double declaredTips;
	private transient Double cashToDeposit;
	private transient Double totalDeliveryAmount;
	private transient Double addBalance;
	private transient Double totalTips;
	private transient Double tipsPaidByOtherTerminal;
	private transient Double roundedAmount;
	private transient Double rfAmount;
	private transient Double ldfAmount;
	private transient Double rfDuePay;
	private transient Double ldfDuePay;
	private transient Double poRefundAmount;
	private transient Double serviceCharge;
	private transient Double toleranceAmount;

	// Starts true, while updateSyncTime starts false; both are the TimedModel flags and are only
	// stored here.
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime;

	// In-memory void entries, used as they are only while the drawer has no id.
	private Set<DrawerPullVoidEntry> voidEntries;
	private List<CategoryBreakOut> categoryBreakOut;

	/**
	 * @return the updateSyncTime
	 */
	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	@Transient
	public User getAssignedUser() {
		// No assigned user id means no lookup and a null result.
		if (getAssignedUserId() == null) {
			return null;
		}

		return UserDAO.getInstance().get(getAssignedUserId(), getOutletId());
	}

	@Transient
	public void setAssignedUser(User user) {
		if (user == null)
			setAssignedUserId(null);
		else
			setAssignedUserId(user.getId());
	}

	@Transient
	public User getAssignedBy() {
		return DataProvider.get().getUserById(getAssignedByUserId(), getOutletId());

	}

	public void setAssignedBy(User user) {
		if (user == null)
			setAssignedByUserId(null);
		else
			setAssignedByUserId(user.getId());
	}

	@Transient
	public User getClosedBy() {
		return DataProvider.get().getUserById(getClosedByUserId(), getOutletId());
	}

	@Transient
	public void setClosedBy(User user) {
		if (user == null) {
			setClosedByUserId(null);
		}
		else {
			setClosedByUserId(user.getId());
		}
	}

	@Transient
	public Terminal getTerminal() {
		return DataProvider.get().getTerminalById(getTerminalId(), getOutletId());
	}

	@Transient
	public void setTerminal(Terminal terminal) {
		if (terminal == null) {
			setTerminalId(null);
		}
		else {
			setTerminalId(terminal.getId());
		}
	}

	public DrawerType getDrawerType() {
		// The stored type is an int, mapped through DrawerType.fromInt; setDrawerType needs a
		// non-null type, since it reads its number.
		return DrawerType.fromInt(super.getType());
	}

	public void setDrawerType(DrawerType drawerType) {
		super.setType(drawerType.getTypeNumber());
	}

	public double getGiftCardAddBalance() {
		// Sums every value in the other-revenue map; for example {a: 5.0, b: 2.5} gives 7.5, and a
		// null map gives 0.
		Map<String, Double> revenueCategory = super.getOtherRevenueCategory();
		if (revenueCategory == null) {
			return 0.0;
		}

		Set<String> keys = revenueCategory.keySet();
		double total = 0;
		for (String key : keys) {
			total += revenueCategory.get(key);
		}
		return total;
	}

	// Find-or-create: returns the breakdown whose currency equals the argument, otherwise adds a
	// new one linked back to this drawer and returns it, so repeated calls for one currency share
	// one entry. The currency must not be null, as equals is called on it.
	public CashBreakdown getCurrencyBalance(Currency currency) {
		List<CashBreakdown> list = getCashBreakdownList();
		if (list != null) {
			for (CashBreakdown cBalance : list) {
				if (currency.equals(cBalance.getCurrency())) {
					return cBalance;
				}
			}
		}
		CashBreakdown cBalance = new CashBreakdown();
		cBalance.setCurrency(currency);
		cBalance.setCashDrawer(this);
		addTocashBreakdownList(cBalance);
		return cBalance;
	}

	public void setGiftCardAddBalance(double giftCardAddBalance) {

	}

	public void setPayOutNumber(Integer i) {

	}

	public String getCashReceiptNumber() {
		return "";
	}

	public void setCashReceiptNumber(String receiptNumber) {

	}

	public String getCreditCardReceiptNumber() {
		return "";
	}

	public void setCreditCardReceiptNumber(String creditCardReceiptNumber) {

	}

	public String getDrawerBleedNumber() {
		return "";
	}

	public void setDebitCardReceiptNumber(String receiptNumber) {
	}

	public String getDebitCardReceiptNumber() {
		return "";
	}

	public void setDrawerBleedNumber(String drawerBleedNumber) {

	}

	public Integer getPayOutNumber() {
		return 0;
	}

	public void addCurrencyBalances(List<CashBreakdown> cashBreakdown) {
		getCashBreakdownList().addAll(cashBreakdown);
	}

	@Override
	public List<CashBreakdown> getCashBreakdownList() {
		// Creates and stores an empty list when none exists, so getCurrencyBalance and
		// addCurrencyBalances can always append to it.
		List<CashBreakdown> curBalanceList = super.getCashBreakdownList();
		if (curBalanceList == null) {
			curBalanceList = new ArrayList<CashBreakdown>();
			super.setCashBreakdownList(curBalanceList);
		}
		return curBalanceList;
	}

	public void calculate() {
		// Total revenue is net sales minus refunds plus tax minus discounts, e.g. 100 - 10 + 8 - 5
		// = 93; gross receipts then add cash and charged tips, e.g. 93 + 2 + 3 = 98.
		setTotalRevenue(getNetSales() - getRefundAmount() + getSalesTax() - getTotalDiscountAmount());
		setGrossReceipts(getTotalRevenue() + getCashTips() + getChargedTips());
		final double total = getCashReceiptAmount() + getCreditCardReceiptAmount() + getDebitCardReceiptAmount() + getGiftCertReturnAmount()
				+ getCustomPaymentAmount() + getAdvancePaymentAmount() - getGiftCertChangeAmount() - getRefundAmount() + getPoRefundAmount()
				+ getCustomerPaymentAmount();
		// Receipt differential is gross receipts minus the tender total above, and tips
		// differential is tips taken minus tips paid.
		setReceiptDifferential(getGrossReceipts() - total);
		setTipsDifferential(getCashTips() + getChargedTips() - getTipsPaid());
		double totalCash = getCashReceiptAmount();
		final double tips = getTipsPaid();
		final double totalPayout = getPayOutAmount();
		final double beginCash = getBeginCash();
		final double addBalance = getAddBalance();
		// The cash-back amount, not getRefundAmount, is what leaves the drawer as a refund here.
		final double refundAmount = getCashBack();
		final double drawerBleed = getDrawerBleedAmount();
		final Double poRefundAmount = getPoRefundAmount();
		// Accountable cash, e.g. begin 50 + added 20 + cash 80 - tips paid 5 - payout 10 = 135
		// with the rest zero. Added balance and the rf and ldf amounts and due pays are unboxed,
		// so they must be set first.
		final double accountable = beginCash + addBalance + totalCash + poRefundAmount - tips - totalPayout - refundAmount - drawerBleed
				- getRfAmount() - getLdfAmount() - getRfDuePay() - getLdfDuePay();
		setDrawerAccountable(accountable);
	}

	public Set<DrawerPullVoidEntry> getVoidEntries() {
		// A saved drawer reloads its entries from VoidItemDAO on every call, replacing the cached
		// set, and as a side effect resets the total void to their summed amounts.
		if (getId() == null) {
			return voidEntries;
		}
		VoidItemDAO dao = VoidItemDAO.getInstance();
		voidEntries = new HashSet<DrawerPullVoidEntry>(dao.getVoidEntries(this));
		if (voidEntries != null) {
			double totalVoidAmount = 0;
			for (DrawerPullVoidEntry itemVoid : voidEntries) {
				totalVoidAmount += itemVoid.getAmount();
			}
			setTotalVoid(totalVoidAmount);
		}
		return voidEntries;
	}

	public void setVoidEntries(Set<DrawerPullVoidEntry> voidEntries) {
		this.voidEntries = voidEntries;

		// A null set leaves the stored total void unchanged.
		if (voidEntries != null) {
			double totalVoidAmount = 0;
			for (DrawerPullVoidEntry itemVoid : voidEntries) {
				totalVoidAmount += itemVoid.getAmount();
			}
			setTotalVoid(totalVoidAmount);
		}
	}

	public void setCategoryBreakOut(List<CategoryBreakOut> categoryBreakOut) {
		this.categoryBreakOut = categoryBreakOut;
	}

	public List<CategoryBreakOut> getCategoryBreakOut() {
		return this.categoryBreakOut;
	}

	public boolean isOpen() {
		// A drawer stays open until its report time is set.
		return getReportTime() == null;
	}

	public boolean isClosed() {
		return !isOpen();
	}

	public Double getCardVoidAmount() {
		// Null-to-zero getters, like those for promotion, PO refund, service charge and tolerance,
		// let callers add these amounts without null checks.
		return cardVoidAmount == null ? new Double(0.0) : cardVoidAmount;
	}

	public void setCardVoidAmount(Double cardVoidAmount) {
		this.cardVoidAmount = cardVoidAmount;
	}

	public Double getPromotionAmount() {
		return promotionAmount == null ? Double.valueOf(0.0) : promotionAmount;
	}

	public void setPromotionAmount(Double promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	@Override
	public String getProperties() {
		// Once the JSON has been parsed, edits made with addProperty or removeProperty show up
		// here even though the base string is not rewritten.
		if (propertiesContainer != null) {
			return propertiesContainer.toString();
		}
		String properties = super.getProperties();
		if (StringUtils.isEmpty(properties)) {
			return null;
		}
		// The first read of a non-empty string parses it and caches the container for later
		// property lookups.
		propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
		return properties;
	}

	@Override
	public void setProperties(String properties) {
		super.setProperties(properties);
		propertiesContainer = new Gson().fromJson(properties, JsonObject.class);
	}

	public void addProperty(String key, String value) {
		if (propertiesContainer == null) {
			propertiesContainer = new JsonObject();
		}
		propertiesContainer.addProperty(key, value);
	}

	public String getProperty(String key) {
		// Only the parsed container is read, so a value kept just in the base string shows up once
		// getProperties or setProperties has parsed it.
		if (propertiesContainer == null) {
			return null;
		}
		if (propertiesContainer.has(key)) {
			JsonElement jsonElement = propertiesContainer.get(key);
			// A key holding JSON null is treated as absent, so hasProperty returns false for it
			// too.
			return jsonElement.isJsonNull() ? null : jsonElement.getAsString();
		}
		return null;
	}

	public boolean hasProperty(String key) {
		return getProperty(key) != null;
	}

	public boolean isPropertyValueTrue(String propertyName) {
		return POSUtil.getBoolean(getProperty(propertyName));
	}

	public void removeProperty(String propertyName) {
		if (propertiesContainer != null) {
			propertiesContainer.remove(propertyName);
		}
	}

	public void setGrossSales(Double grossSales) {
		this.grossSales = grossSales;
	}

	public Double getGrossSales() {
		return grossSales;
	}

	public void setReturnAmount(Double returnAmount) {
		this.returnAmount = returnAmount;
	}

	public Double getReturnAmount() {
		return returnAmount;
	}

	public void setDeliveryCharge(Double deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public Double getDeliveryCharge() {
		return deliveryCharge;
	}

	public void setGratuity(Double gratuity) {
		this.gratuity = gratuity;
	}

	public Double getGratuity() {
		return gratuity;
	}

	public Double getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(Double feeAmount) {
		this.feeAmount = feeAmount;
	}

	public void setOldDataTolerance(double amount) {

	}

	public Double getAddBalance() {
		return addBalance;
	}

	public void setAddBalance(Double addBalance) {
		this.addBalance = addBalance;
	}

	public Double getTotalTips() {
		return totalTips;
	}

	public void setTotalTips(Double totalTips) {
		this.totalTips = totalTips;
	}

	public Double getTipsPaidByOtherTerminal() {
		return tipsPaidByOtherTerminal;
	}

	public void setTipsPaidByOtherTerminal(Double tipsPaidByOtherTerminal) {
		this.tipsPaidByOtherTerminal = tipsPaidByOtherTerminal;
	}

	public Double getRoundedAmount() {
		return roundedAmount;
	}

	public void setRoundedAmount(Double roundedAmount) {
		this.roundedAmount = roundedAmount;
	}

	public void setLocked(boolean isLockDrawer) {
		// Stored as the text "true" or "false" in the properties JSON.
		addProperty("lock_cash_drawer", String.valueOf(isLockDrawer));
	}

	public boolean isLocked() {
		// A staff-bank drawer is locked whatever the flag says; any other drawer falls back to
		// false when the flag is missing.
		if (getDrawerType().equals(DrawerType.STAFF_BANK)) {
			return true;
		}
		return POSUtil.getBoolean(getProperty("lock_cash_drawer"), Boolean.FALSE.booleanValue());
	}

	public Double getRfAmount() {
		return rfAmount;
	}

	public void setRfAmount(Double rfAmount) {
		this.rfAmount = rfAmount;
	}

	public Double getLdfAmount() {
		return ldfAmount;
	}

	public void setLdfAmount(Double ldfAmount) {
		this.ldfAmount = ldfAmount;
	}

	public Double getRfDuePay() {
		return rfDuePay;
	}

	public void setRfDuePay(Double rfDuePay) {
		this.rfDuePay = rfDuePay;
	}

	public Double getLdfDuePay() {
		return ldfDuePay;
	}

	public void setLdfDuePay(Double ldfDuePay) {
		this.ldfDuePay = ldfDuePay;
	}

	public String getStartTimeDisplay() {
		Date startTime = getStartTime();
		// An unset time gives an empty display string rather than a formatted date.
		return startTime == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(startTime);
	}

	public String getReportTimeDisplay() {
		Date startTime = getReportTime();
		return startTime == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(startTime);
	}

	@Override
	public String toString() {
		// Shows the linked cash register's name; a blank id or a register that cannot be found
		// gives an empty string.
		String cashRegisterId = getCashRegisterId();
		if (StringUtils.isNotBlank(cashRegisterId)) {
			CashRegister cashRegister = DataProvider.get().getObjectOf(CashRegister.class, cashRegisterId);

			return cashRegister == null ? "" : cashRegister.getName();
		}
		return "";
	}

	public void setDepositInformation(DepositInformation depositInfo) {
		// The deposit details are kept as a JSON string under one property key, and
		// getDepositInformation parses them back.
		addProperty("deposit_information", GsonUtil.createGson().toJson(depositInfo));
	}

	public DepositInformation getDepositInformation() {
		return GsonUtil.createGson().fromJson(getProperty("deposit_information"), new TypeToken<DepositInformation>() {
		}.getType());
	}

	public void putAddBalanceInformation(DepositInformation depositInfo) {
		// Read, append and rewrite: the whole list is parsed from the property, extended by one
		// entry and stored again as JSON.
		List<DepositInformation> addBalanceInformation = getAddBalanceInformation();
		addBalanceInformation.add(depositInfo);
		addProperty("add_balance_information", GsonUtil.createGson().toJson(addBalanceInformation));
	}

	public List<DepositInformation> getAddBalanceInformation() {
		String property = getProperty("add_balance_information");
		// A missing property is read as an empty JSON array, so callers always get a list to add
		// to.
		return GsonUtil.convertJSONToList(property == null ? "[]" : property, DepositInformation.class);
	}

	public Double getPoRefundAmount() {
		return poRefundAmount == null ? 0d : poRefundAmount.doubleValue();
	}

	public void setPoRefundAmount(Double poRefundAmount) {
		this.poRefundAmount = poRefundAmount;
	}

	/** The discounts of the sales in the drawer's report. */
	public Double getTotalDiscountSales() {
		return getTotalDiscountAmount();
	}

	/** The period's discounts, kept as the drawer's total discount amount. */
	public void setTotalDiscountSales(Double totalDiscountSales) {
		setTotalDiscountAmount(totalDiscountSales);
	}

	public Double getServiceCharge() {
		return serviceCharge == null ? Double.valueOf(0) : serviceCharge;
	}

	public void setServiceCharge(Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public Double getToleranceAmount() {
		return toleranceAmount == null ? Double.valueOf(0) : toleranceAmount;
	}

	public void setToleranceAmount(Double toleranceAmount) {
		this.toleranceAmount = toleranceAmount;
	}

	/** The report's cash added, declared tips, cash to deposit and delivery totals (not stored). */
	public Double getCashInAmount() {
		return cashInAmount;
	}

	public void setCashInAmount(Double cashInAmount) {
		this.cashInAmount = cashInAmount;
	}

	public Double getDeclaredTips() {
		return declaredTips;
	}

	public void setDeclaredTips(Double declaredTips) {
		this.declaredTips = declaredTips;
	}

	public Double getCashToDeposit() {
		return cashToDeposit;
	}

	public void setCashToDeposit(Double cashToDeposit) {
		this.cashToDeposit = cashToDeposit;
	}

	public Double getTotalDeliveryAmount() {
		return totalDeliveryAmount;
	}

	public void setTotalDeliveryAmount(Double totalDeliveryAmount) {
		this.totalDeliveryAmount = totalDeliveryAmount;
	}
}
