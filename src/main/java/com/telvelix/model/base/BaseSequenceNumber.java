package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of SequenceNumber, as stored by its mapping SequenceNumber.hbm.xml.
 */
public abstract class BaseSequenceNumber implements Comparable, Serializable {

	public static String REF = "SequenceNumber"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NEXT_SEQUENCE_NUMBER = "nextSequenceNumber"; //$NON-NLS-1$
	public static String PROP_SEQUENCE_PREFIX = "sequencePrefix"; //$NON-NLS-1$

	public BaseSequenceNumber() {
		initialize();
	}

	public BaseSequenceNumber(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.Integer nextSequenceNumber;
	private java.lang.String sequencePrefix;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getNextSequenceNumber() {
		return nextSequenceNumber == null ? 0 : nextSequenceNumber;
	}

	public void setNextSequenceNumber(java.lang.Integer nextSequenceNumber) {
		this.nextSequenceNumber = nextSequenceNumber;
	}

	public java.lang.String getSequencePrefix() {
		return sequencePrefix;
	}

	public void setSequencePrefix(java.lang.String sequencePrefix) {
		this.sequencePrefix = sequencePrefix;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.SequenceNumber)) return false;
		com.telvelix.model.SequenceNumber other = (com.telvelix.model.SequenceNumber) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
