package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of TestItem (table TEST_ITEM).
 */
public abstract class BaseTestItem implements Comparable<BaseTestItem>, Serializable {

	public static String REF = "TestItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_MACHINE_CODE = "machineCode"; //$NON-NLS-1$
	public static String PROP_FORMULA_STRING = "formulaString"; //$NON-NLS-1$
	public static String PROP_FORMULA_ENABLE = "formulaEnable"; //$NON-NLS-1$
	public static String PROP_RESULT = "result"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	private java.lang.String machineCode;
	private java.lang.String formulaString;
	private java.lang.Boolean formulaEnable;
	private java.lang.String result;

	public BaseTestItem() {
	}

	public BaseTestItem(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(java.lang.String machineCode) {
		this.machineCode = machineCode;
	}

	public java.lang.String getFormulaString() {
		return formulaString;
	}

	public void setFormulaString(java.lang.String formulaString) {
		this.formulaString = formulaString;
	}

	public java.lang.Boolean isFormulaEnable() {
		return formulaEnable == null ? Boolean.FALSE : formulaEnable;
	}

	public void setFormulaEnable(java.lang.Boolean formulaEnable) {
		this.formulaEnable = formulaEnable;
	}

	public java.lang.String getResult() {
		return result;
	}

	public void setResult(java.lang.String result) {
		this.result = result;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseTestItem))
			return false;
		BaseTestItem other = (BaseTestItem) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseTestItem obj) {
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
