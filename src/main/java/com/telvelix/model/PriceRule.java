/*
 * Holds a price rule's conditions (department, sales area, order type, customer group, price
 * shift, outlet, membership) and the price table it points to. Related objects are kept only as
 * ids. Each object getter looks its id up through the DAO on every call and returns null when the
 * id is null. Each object setter stores only the object's id, or null. The getters marked
 * XmlTransient are left out of JAXB XML, so only the ids are written. Priority, active and deleted
 * read with defaults when they are unset.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePriceRule;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PriceShiftDAO;
import com.telvelix.model.dao.SalesAreaDAO;

public class PriceRule extends BasePriceRule {
	private static final long serialVersionUID = 1L;

	public PriceRule() {
	}

	public PriceRule(String id) {
		super(id);
	}

	public static String PROP_PRICE_TABLE_ID = "priceTableId"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	private String priceTableId;
	private String departmentId;
	private String orderTypeId;
	private String customerGroupId;
	private String priceShiftId;
	/**
	 * A null priority stays null here, but getPriority reports it as 0.
	 */
	private Integer priority;
	private Boolean active;
	private Boolean customerIsMember;
	/**
	 * The flags are Boolean objects, so they start as null. isActive and isDeleted report null as
	 * false.
	 */
	private Boolean deleted;

	/** The id of the price table whose prices apply when the rule matches. */
	public String getPriceTableId() {
		return priceTableId;
	}

	public void setPriceTableId(String priceTableId) {
		this.priceTableId = priceTableId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public String getCustomerGroupId() {
		return customerGroupId;
	}

	public void setCustomerGroupId(String customerGroupId) {
		this.customerGroupId = customerGroupId;
	}

	public String getPriceShiftId() {
		return priceShiftId;
	}

	public void setPriceShiftId(String priceShiftId) {
		this.priceShiftId = priceShiftId;
	}

	@javax.xml.bind.annotation.XmlTransient
	public Department getDepartment() {
		// Nothing is cached, so each call makes another DAO lookup.
		return departmentId == null ? null : DepartmentDAO.getInstance().get(departmentId);
	}

	public void setDepartment(Department department) {
		departmentId = department == null ? null : department.getId();
	}

	@javax.xml.bind.annotation.XmlTransient
	public SalesArea getSalesArea() {
		// Unlike the other links, the sales area id lives in the base class and is reached through
		// its accessors.
		return getSalesAreaId() == null ? null : SalesAreaDAO.getInstance().get(getSalesAreaId());
	}

	public void setSalesArea(SalesArea salesArea) {
		setSalesAreaId(salesArea == null ? null : salesArea.getId());
	}

	@javax.xml.bind.annotation.XmlTransient
	public OrderType getOrderType() {
		return orderTypeId == null ? null : OrderTypeDAO.getInstance().get(orderTypeId);
	}

	public void setOrderType(OrderType orderType) {
		orderTypeId = orderType == null ? null : orderType.getId();
	}

	@javax.xml.bind.annotation.XmlTransient
	public CustomerGroup getCustomerGroup() {
		return customerGroupId == null ? null : CustomerGroupDAO.getInstance().get(customerGroupId);
	}

	public void setCustomerGroup(CustomerGroup customerGroup) {
		customerGroupId = customerGroup == null ? null : customerGroup.getId();
	}

	@javax.xml.bind.annotation.XmlTransient
	public PriceShift getPriceShift() {
		return priceShiftId == null ? null : PriceShiftDAO.getInstance().get(priceShiftId);
	}

	public void setPriceShift(PriceShift priceShift) {
		priceShiftId = priceShift == null ? null : priceShift.getId();
	}

	/**
	 * Only the outlet's id is kept, through the base class's outlet id.
	 */
	public void setOutlet(Outlet outlet) {
		setOutletId(outlet == null ? null : outlet.getId());
	}

	/** Of two rules that match, the one of the higher priority applies. */
	public Integer getPriority() {
		// An unset priority reads as 0, so it ties with a rule whose priority is explicitly 0.
		return priority == null ? 0 : priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(active);
	}

	public void setActive(boolean active) {
		// Autoboxing stores TRUE or FALSE, so after this call the flag is never null.
		this.active = active;
	}

	/** True when the rule applies only to members; null when membership does not matter. */
	public Boolean isCustomerIsMember() {
		return customerIsMember;
	}

	public void setCustomerIsMember(Boolean customerIsMember) {
		this.customerIsMember = customerIsMember;
	}

	public boolean isDeleted() {
		return Boolean.TRUE.equals(deleted);
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
