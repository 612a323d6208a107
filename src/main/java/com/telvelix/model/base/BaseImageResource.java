/*
 * Holds one image resource: the image both as a JDBC Blob and as a byte array, a category number,
 * a description, the upload file name, a properties string and update and sync timestamps.
 * Equality and a cached hash code follow the id alone, setId clears the cache, and compareTo
 * orders by hash code, largest first. getImageCategoryNum maps a missing category to 0, and both
 * constructors end by calling the initialize hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the IMAGE_RESOURCE table.
 */
public abstract class BaseImageResource implements Comparable, Serializable {

	public static String REF = "ImageResource"; //$NON-NLS-1$
	/**
	 * PROP_ constants cover only imageData, imageBytes, id, imageCategoryNum and description; the
	 * other fields have none.
	 */
	public static String PROP_IMAGE_DATA = "imageData"; //$NON-NLS-1$
	public static String PROP_IMAGE_BYTES = "imageBytes"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_IMAGE_CATEGORY_NUM = "imageCategoryNum"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$

	public BaseImageResource() {
		initialize();
	}

	public BaseImageResource(String id) {
		// The id is set before initialize runs, so an override of initialize can read it.
		this.setId(id);
		initialize();
	}

	/**
	 * This hook is empty here. Because a superclass constructor calls it, a subclass override runs
	 * before that subclass's field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Resetting the cache makes the next hashCode call follow the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	// the image as the database kept it before update 191 (UpdateDBTo191 copies it into imageBytes)
	private java.sql.Blob imageData;
	/**
	 * The array is stored and returned as the same reference. A caller that changes the array it
	 * passed in or got back changes this object's image too.
	 */
	private byte[] imageBytes;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String description;
	/**
	 * properties is kept as a raw string; this class does not parse it.
	 */
	private java.lang.String properties;

	/**
	 * JAXB leaves this property out when binding the bean to XML; imageBytes carries no such
	 * annotation.
	 */
	@javax.xml.bind.annotation.XmlTransient
	public java.sql.Blob getImageData() {
		return imageData;
	}

	public void setImageData(java.sql.Blob imageData) {
		this.imageData = imageData;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	private java.lang.Integer imageCategoryNum;

	public java.lang.Integer getImageCategoryNum() {
		// A null category reads as 0. For example, a new instance returns 0 until
		// setImageCategoryNum is called.
		return imageCategoryNum == null ? Integer.valueOf(0) : imageCategoryNum;
	}

	public void setImageCategoryNum(java.lang.Integer imageCategoryNum) {
		this.imageCategoryNum = imageCategoryNum;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	// the file name the image was uploaded as
	private java.lang.String imageFileName;

	public java.lang.String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(java.lang.String imageFileName) {
		this.imageFileName = imageFileName;
	}

	@Override
	public boolean equals(Object obj) {
		// Only ImageResource instances can be equal, and null returns false.
		if (null == obj || !(obj instanceof com.telvelix.model.ImageResource)) {
			return false;
		}
		com.telvelix.model.ImageResource other = (com.telvelix.model.ImageResource) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For example, the id "B" has hash 66, so the hashed string is the runtime class name
			// followed by ":66".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// This orders by descending hash code. If obj's hash is larger, the result is 1 and this
		// sorts after obj; equal hashes give 0.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		// Object.toString shows the class name, "@" and the hex form of hashCode(), which is the
		// id-based hash once an id is set.
		return super.toString();
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}
}
