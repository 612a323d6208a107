/*
 * Models one cash drawer session. Linked users, terminal and register are stored only as ids and
 * are looked up by id and outlet when asked for. Report amounts live in transient fields, and
 * calculate() combines them into revenue, differentials and the amount the drawer must account
 * for. Free-form settings are kept in a JSON properties string that is parsed into
 * propertiesContainer; addProperty and removeProperty change only that parsed object, and
 * getProperties turns it back into text. Lock state, deposit information and add-balance history
 * are stored as entries in that JSON, and the drawer counts as open until a report time is set.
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
import java.lang.reflect.Type;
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
 * Jackson skips unknown input fields and the listed object getters, so only the matching id fields
 * appear in JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {
      "assignedUser", "assignedBy", "closedBy", "terminal", "storeOperationData"
})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CashDrawer extends BaseCashDrawer implements TimedModel{

	private static final long serialVersionUID = 1L;

	protected transient DrawerType drawerType;
	// Report amounts held only in memory. Several getters below turn null into 0.0 so that
	// calculate() can use them in arithmetic; the others return null as stored.
	private transient Double cardVoidAmount;
	private transient Double promotionAmount;
	private transient JsonObject propertiesContainer;
	private transient Double grossSales;
	private transient Double returnAmount;
	private transient Double deliveryCharge;
	private transient Double gratuity;
	private transient Double feeAmount;
	private transient Double addBalance;
	private transient Double totalTips;
	private transient Double tipsPaidByOtherTerminal;
	private transient Double roundedAmount;
	private transient Double rfAmount;
	private transient Double ldfAmount;
	private transient Double rfDuePay;
	private transient Double ldfDuePay;
	private transient Double poRefundAmount;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	@Transient
	public User getAssignedUser() {
		// A null id returns null without a lookup. The other user and terminal getters pass the id
		// to DataProvider unchecked.
		if(getAssignedUserId() == null)
			return null;
		
		return UserDAO.getInstance().get(getAssignedUserId(), getOutletId());
	}

	@Transient
	public void setAssignedUser(User assignedUser) {
		if(assignedUser == null)
			setAssignedUserId(null);
		else
			this.setAssignedUserId(assignedUser.getId());
	}

	@Transient
	public User getAssignedBy() {
		return DataProvider.get().getUserById(getAssignedByUserId(), getOutletId());
	}

	public void setAssignedBy(User assignedBy) {
		if (assignedBy == null)
			setAssignedByUserId(null);
		else
			this.setAssignedByUserId(assignedBy.getId());
	}

	@Transient
	public User getClosedBy() {
		return DataProvider.get().getUserById(getClosedByUserId(), getOutletId());
	}

	@Transient
	public void setClosedBy(User closedBy) {
		if (closedBy == null)
			setClosedByUserId(null);
		else
			setClosedByUserId(closedBy.getId());
	}

	@Transient
	public Terminal getTerminal() {
		return DataProvider.get().getTerminalById(getTerminalId(), getOutletId());
	}

	@Transient
	public void setTerminal(Terminal terminal) {
		if (terminal == null)
			setTerminalId(null);
		else
			setTerminalId(terminal.getId());
	}

	// The type is stored as an int in the base class and mapped through DrawerType.fromInt. The
	// setter needs a non-null type, because it calls getTypeNumber on it.
	public DrawerType getDrawerType() {
		return DrawerType.fromInt(super.getType());
	}

	public void setDrawerType(DrawerType drawerType) {
		super.setType(drawerType.getTypeNumber());
	}

	// Sums every value in the other-revenue map, so {a: 10.0, b: 5.5} gives 15.5. A null map gives
	// 0, and each value must be non-null to unbox.
	public double getGiftCardAddBalance() {
		Map<String, Double> revenueCategory = super.getOtherRevenueCategory();
		if (revenueCategory == null) {
			return 0;
		}
		Set<String> keys = revenueCategory.keySet();
		double total = 0.0;
		for (String key : keys) {
			total += revenueCategory.get(key);
		}
		return total;
	}

	// The balance is always derived from the revenue map, so this setter ignores its argument.
	public void setGiftCardAddBalance(double giftCardAddBalance) {

	}

	// Finds or creates the breakdown for a currency, and currency must be non-null. A new
	// breakdown is linked back to this drawer and appended, so a second call with the same
	// currency returns the same object.
	public CashBreakdown getCurrencyBalance(Currency currency) {
		List<CashBreakdown> list = getCashBreakdownList();
		if (list != null) {
			for (CashBreakdown cashBreakdown : list) {
				if (currency.equals(cashBreakdown.getCurrency())) {
					return cashBreakdown;
				}
			}
		}
		CashBreakdown cashBreakdown = new CashBreakdown();
		cashBreakdown.setCurrency(currency);
		cashBreakdown.setCashDrawer(this);

		this.addTocashBreakdownList(cashBreakdown);
		return cashBreakdown;
	}

	// These receipt and payout number accessors keep no state: the setters discard their argument,
	// and the getters return an empty string or 0.
	public void setPayOutNumber(Integer payOutNumber) {

	}

	public String getCashReceiptNumber() {
		return "";
	}

	public void setCashReceiptNumber(String cashReceiptNumber) {

	}

	public String getCreditCardReceiptNumber() {
		return "";
	}

	public void setCreditCardReceiptNumber(String creditCardReceiptNumber) {

	}

	public String getDrawerBleedNumber() {
		return "";
	}

	public void setDebitCardReceiptNumber(String debitCardReceiptNumber) {

	}

	public String getDebitCardReceiptNumber() {
		return "";
	}

	public void setDrawerBleedNumber(String drawerBleedNumber) {

	}

	public Integer getPayOutNumber() {
		return 0;
	}

	// Goes through getCashBreakdownList, which creates the list if it is missing, so addAll never
	// runs on null.
	public void addCurrencyBalances(List<CashBreakdown> cashBreakdown) {
		getCashBreakdownList().addAll(cashBreakdown);
	}

	// Lazily creates an empty list and stores it in the base class, so items added to the returned
	// list stay on the drawer.
	@Override
	public List<CashBreakdown> getCashBreakdownList() {
		List<CashBreakdown> curBalanceList = super.getCashBreakdownList();
		if (curBalanceList == null) {
			curBalanceList = new ArrayList<>();
			super.setCashBreakdownList(curBalanceList);
		}

		return curBalanceList;
	}

	// Must run after the amounts are set, because it only reads getters and writes the derived
	// totals.
	public void calculate() {
		// Example: net sales 100, refund 10, tax 8 and discount 5 give a total revenue of 93.
		double totalRevenue = getNetSales() - getRefundAmount() + getSalesTax() - getTotalDiscountAmount();
		setTotalRevenue(totalRevenue);
		// Reads back the revenue just set. With cash tips 2 and charged tips 3, the example gives
		// gross receipts of 98.
		setGrossReceipts(getTotalRevenue() + getCashTips() + getChargedTips());

		double totalPaymentAmount = getCashReceiptAmount() + getCreditCardReceiptAmount() + getDebitCardReceiptAmount()
				+ getGiftCertReturnAmount() + getCustomPaymentAmount() + getAdvancePaymentAmount() - getGiftCertChangeAmount() - getRefundAmount() + getPoRefundAmount() + getCustomerPaymentAmount();
		// Positive when gross receipts exceed the payment total above, which adds the tender
		// amounts and subtracts gift certificate change and refunds.
		setReceiptDifferential(getGrossReceipts() - totalPaymentAmount);
		setTipsDifferential(getCashTips() + getChargedTips() - getTipsPaid());

		double totalCash = getCashReceiptAmount();
		double tips = getTipsPaid();
		double totalPayout = getPayOutAmount();
		double beginCash = getBeginCash();
		double addBalance = getAddBalance();
		// This local holds the cash-back amount, not getRefundAmount().
		double refundAmount = getCashBack();
		double drawerBleed = getDrawerBleedAmount();
		Double poRefundAmount2 = getPoRefundAmount();
		// Example: begin 50 + added 20 + cash 60 + PO refund 0 - tips 5 - payout 10 - cash back 3
		// - bleed 0 - RF/LDF amounts 0 gives 112.
		double drawerAccountable = beginCash + addBalance + totalCash + poRefundAmount2 - tips - totalPayout - refundAmount - drawerBleed
				- getRfAmount() - getLdfAmount() - getRfDuePay() - getLdfDuePay();
		setDrawerAccountable(drawerAccountable);
	}

	// Cache of void entries. Once the drawer has an id, getVoidEntries reloads it from VoidItemDAO
	// on every call; an unsaved drawer returns whatever setVoidEntries stored.
	private Set<DrawerPullVoidEntry> voidEntries;
	private List<CategoryBreakOut> categoryBreakOut;

	public Set<DrawerPullVoidEntry> getVoidEntries() {
		if (getId() == null) {
			return voidEntries;
		}
		VoidItemDAO voidItemDao = VoidItemDAO.getInstance();

		voidEntries = new HashSet<>(voidItemDao.getVoidEntries(this));

		if (voidEntries != null) {
			// Keeps total void in step with the reloaded entries; for example, entries of 2.5 and
			// 4 set it to 6.5.
			double totalVoidAmount = 0;
			for (DrawerPullVoidEntry drawerPullVoidEntry : voidEntries) {
				totalVoidAmount += drawerPullVoidEntry.getAmount();
			}

			setTotalVoid(totalVoidAmount);
		}

		return voidEntries;
	}

	// Also recomputes total void from the given set. A null set leaves the previous total
	// unchanged.
	public void setVoidEntries(Set<DrawerPullVoidEntry> voidEntries) {
		this.voidEntries = voidEntries;

		if (voidEntries != null) {
			double totalVoidAmount = 0;
			for (DrawerPullVoidEntry drawerPullVoidEntry : voidEntries) {
				totalVoidAmount += drawerPullVoidEntry.getAmount();
			}

			setTotalVoid(totalVoidAmount);
		}
	}

	public void setCategoryBreakOut(List<CategoryBreakOut> categoryBreakOut) {
		this.categoryBreakOut = categoryBreakOut;
	}

	public List<CategoryBreakOut> getCategoryBreakOut() {
		return categoryBreakOut;
	}

	// A drawer stays open until a report time is recorded.
	public boolean isOpen() {
		return getReportTime() == null ? true : false;
	}

	public boolean isClosed() {
		return !isOpen();
	}

	// Ignores its argument and keeps nothing.
	public void setOldDataTolerance(double oldDataTolerance) {
	}

	// A null amount reads as 0.0.
	public Double getCardVoidAmount() {
		return cardVoidAmount == null ? new Double(0.0) : cardVoidAmount;
	}

	public void setCardVoidAmount(Double cardVoidAmount) {
		this.cardVoidAmount = cardVoidAmount;
	}

	public Double getPromotionAmount() {
		return promotionAmount == null ? 0.0 : promotionAmount;
	}

	public void setPromotionAmount(Double promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	// Once parsed, returns the serialised container, so edits made through addProperty and
	// removeProperty appear here. Otherwise it reads the base string, parses it into the container
	// as a side effect and returns the raw text; an empty string yields null.
	@Override
	public String getProperties() {
		if(propertiesContainer != null)
			return propertiesContainer.toString();
		
		String properties = super.getProperties();
		if(StringUtils.isEmpty(properties))
			return null;
		
		Gson gson = new Gson();
		propertiesContainer = gson.fromJson(properties, JsonObject.class);
		
		return properties;
	}
	

	// Reparses on every set, which replaces any edits not yet written back. Gson returns null for
	// a null string, which clears the container.
	@Override
	public void setProperties(String properties) {
		super.setProperties(properties);
		
		Gson gson = new Gson();
		propertiesContainer = gson.fromJson(properties, JsonObject.class);
	}

	// getProperty and addProperty see only the parsed container. Stored properties therefore
	// become visible only after getProperties or setProperties has run; until then this starts
	// from an empty object.
	public void addProperty(String name, String value) {
		if (propertiesContainer == null) {
			propertiesContainer = new JsonObject();

		}
		propertiesContainer.addProperty(name, value);
	}

	public String getProperty(String propertyName) {
		if (propertiesContainer == null) {
			return null;
		}

		if (propertiesContainer.has(propertyName)) {
			JsonElement jsonElement = propertiesContainer.get(propertyName);
			// A JSON null is treated the same as an absent key.
			if (!jsonElement.isJsonNull())
				return jsonElement.getAsString();
		}

		return null;
	}

	// Also false when the value is JSON null.
	public boolean hasProperty(String propertyName) {
		return getProperty(propertyName) != null;
	}

	public boolean isPropertyValueTrue(String propertyName) {
		String property = getProperty(propertyName);

		return POSUtil.getBoolean(property);
	}

	public void removeProperty(String propertyName) {
		if (propertiesContainer == null) {
			return;
		}

		propertiesContainer.remove(propertyName);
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

	public Double getAddBalance() {
		return this.addBalance == null ? 0.0 : addBalance;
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

	// Stored as the string "true" or "false" in the properties JSON.
	public void setLocked(boolean isLockDrawer) {
		addProperty("lock_cash_drawer", String.valueOf(isLockDrawer));
	}

	// Staff bank drawers always count as locked, whatever the property says; for other drawers a
	// missing property means unlocked.
	public boolean isLocked() {
		if(getDrawerType().equals(DrawerType.STAFF_BANK))
			return true;
		
		return POSUtil.getBoolean(getProperty("lock_cash_drawer"), Boolean.FALSE);
	}

	public Double getRfAmount() {
		return rfAmount == null ? 0.0 : rfAmount;
	}

	public void setRfAmount(Double rfAmount) {
		this.rfAmount = rfAmount;
	}

	public Double getLdfAmount() {
		return ldfAmount == null ? 0.0 : ldfAmount;
	}

	public void setLdfAmount(Double ldfAmount) {
		this.ldfAmount = ldfAmount;
	}

	public Double getRfDuePay() {
		return rfDuePay == null ? 0.0 : rfDuePay;
	}

	public void setRfDuePay(Double rfDuePay) {
		this.rfDuePay = rfDuePay;
	}

	public Double getLdfDuePay() {
		return ldfDuePay == null ? 0.0 : ldfDuePay;
	}

	public void setLdfDuePay(Double ldfDuePay) {
		this.ldfDuePay = ldfDuePay;
	}

	// Returns an empty string when the time is unset; otherwise it uses the report date format
	// with the browser time offset.
	public String getStartTimeDisplay() {
		Date date = getStartTime();
		return date == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(date);
	}

	public String getReportTimeDisplay() {
		Date date = getReportTime();
		return date == null ? "" : DateUtil.formatReportDateWithBrowserTimeOffset(date);
	}

	// Shows the linked register's name. It gives "" when the id is blank or no register is found.
	@Override
	public String toString() {
		String cashRegisterId = getCashRegisterId();
		if (StringUtils.isNotBlank(cashRegisterId)) {
			CashRegister cashRegister = DataProvider.get().getObjectOf(CashRegister.class, cashRegisterId);
			return cashRegister == null ? "" : cashRegister.getName();
		}
		return "";
	}

	// Serialises with GsonUtil's Gson and replaces any earlier deposit entry.
	public void setDepositInformation(DepositInformation depositInfo) {
		this.addProperty("deposit_information", GsonUtil.createGson().toJson(depositInfo));
	}

	// When the property is absent, Gson gets a null string and returns null.
	public DepositInformation getDepositInformation() {
		return GsonUtil.createGson().fromJson(getProperty("deposit_information"), (Type) new TypeToken<DepositInformation>(){}.getType());
	}

	// Read-modify-write: it appends one entry and rewrites the whole list, so two stored entries
	// become three.
	public void putAddBalanceInformation(DepositInformation depositInfo) {
		List<DepositInformation> addBalanceInformation = getAddBalanceInformation();
		addBalanceInformation.add(depositInfo);
		this.addProperty("add_balance_information", GsonUtil.createGson().toJson(addBalanceInformation));
	}

	public List<DepositInformation> getAddBalanceInformation() {
		String property = getProperty("add_balance_information");
		// A missing property is parsed as an empty JSON array.
		return GsonUtil.convertJSONToList(property == null ? "[]" : property, DepositInformation.class);
	}

	public Double getPoRefundAmount() {
		return poRefundAmount == null ? 0.0 : poRefundAmount;
	}

	public void setPoRefundAmount(Double poRefundAmount) {
		this.poRefundAmount = poRefundAmount;
	}

}
