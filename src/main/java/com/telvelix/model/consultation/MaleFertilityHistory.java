/*
 * Serializable bean for a male partner's fertility answers: whether he has fathered children, how
 * many, and a free-text answer about children with the current partner. Every field may be null.
 */
package com.telvelix.model.consultation;

import java.io.Serializable;

public class MaleFertilityHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean hasFatheredChildren; // Yes / No
	/**
	 * Nothing checks this count against hasFatheredChildren, so a number can be stored while the
	 * flag is false or null.
	 */
	private Integer numberOfChildren;    // optional if hasFatheredChildren = true
	private String childrenWithPartner;  // Yes / No / Sometimes

	public Boolean getHasFatheredChildren() {
		return hasFatheredChildren;
	}
	public void setHasFatheredChildren(Boolean hasFatheredChildren) {
		this.hasFatheredChildren = hasFatheredChildren;
	}

	public Integer getNumberOfChildren() {
		return numberOfChildren;
	}
	public void setNumberOfChildren(Integer numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	public String getChildrenWithPartner() {
		return childrenWithPartner;
	}
	public void setChildrenWithPartner(String childrenWithPartner) {
		this.childrenWithPartner = childrenWithPartner;
	}
}
