/*
 * Holds a counter record made of a string id and an integer next sequence number. Equality and the
 * cached hash are keyed on the id. Instances sort by the text of the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of SequenceNumber (table SEQUENCE_NUMBER).
 */
public abstract class BaseSequenceNumber implements Comparable<BaseSequenceNumber>, Serializable {

	public static String REF = "SequenceNumber"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NEXT_SEQUENCE_NUMBER = "nextSequenceNumber"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	/**
	 * Nullable Integer with no default, so an unset counter reads as null.
	 */
	private java.lang.Integer nextSequenceNumber;

	public BaseSequenceNumber() {
	}

	public BaseSequenceNumber(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getNextSequenceNumber() {
		return nextSequenceNumber;
	}

	public void setNextSequenceNumber(java.lang.Integer nextSequenceNumber) {
		this.nextSequenceNumber = nextSequenceNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseSequenceNumber))
			return false;
		BaseSequenceNumber other = (BaseSequenceNumber) obj;
		// A missing id on either side reduces equality to identity.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// The hash is cached until setId clears it. With a null id, the identity hash is
			// returned and not cached.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseSequenceNumber obj) {
		// Compares the ids as strings, so "A" sorts before "B", and a null id compares as the text
		// "null".
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
