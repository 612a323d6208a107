/*
 * Holds a promotion's id, name, amount or percentage basis, active flag, financial account id and
 * the order types it applies to, as a serializable bean. The boolean getters turn null into false.
 * Identity comes from the id, through equals, a cached hashCode and a compareTo that orders by
 * hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.List;

import com.telvelix.model.OrderType;

/**
 * This is an object that contains data related to the PROMOTION table: a promotion payment kind,
 * by amount or by percentage, for some order types, debited to a Salesforce financial account.
 */
public abstract class BasePromotion implements Comparable, Serializable {

	public static String REF = "Promotion"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_AMOUNT_BASED = "amountBased"; //$NON-NLS-1$
	public static String PROP_PERCENTAGE_BASED = "percentageBased"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_FINANCIAL_ACCOUNT_ID = "financialAccountId"; //$NON-NLS-1$

	public BasePromotion() {
	}

	public BasePromotion(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE means the hash is not yet cached.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Boolean amountBased;
	private Boolean percentageBased;
	private Boolean active;
	private String financialAccountId;
	/**
	 * Kept by reference, as passed to the setter, and null until set.
	 */
	private List<OrderType> orderTypes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAmountBased() {
		// Boolean.TRUE.equals turns a null flag into false, so an unset promotion is neither
		// amount- nor percentage-based. The two flags are set independently, so both may be true.
		return Boolean.TRUE.equals(amountBased);
	}

	public void setAmountBased(Boolean amountBased) {
		this.amountBased = amountBased;
	}

	public boolean isPercentageBased() {
		return Boolean.TRUE.equals(percentageBased);
	}

	public void setPercentageBased(Boolean percentageBased) {
		this.percentageBased = percentageBased;
	}

	public boolean isActive() {
		// An unset active flag reads as inactive.
		return Boolean.TRUE.equals(active);
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getFinancialAccountId() {
		return financialAccountId;
	}

	public void setFinancialAccountId(String financialAccountId) {
		this.financialAccountId = financialAccountId;
	}

	public List<OrderType> getOrderTypes() {
		return orderTypes;
	}

	public void setOrderTypes(List<OrderType> orderTypes) {
		this.orderTypes = orderTypes;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null and accepts any BasePromotion subclass.
		if (!(obj instanceof BasePromotion)) {
			return false;
		}
		BasePromotion other = (BasePromotion) obj;
		// Without an id on either side, only the same instance is equal; otherwise the ids decide.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For id "A" this hashes the class name followed by ":65". The result stays cached
			// until setId.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when the other hash is larger, so larger hashes sort first. Equal hashes give
		// 0.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
