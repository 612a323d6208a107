/*
 * Holds one document-metadata row as a serializable bean. Its fields cover the file (name, MIME
 * type, size, storage key and path), the linked entity (model, id, name) and outlet, who performed
 * the action and when, a description, a soft-delete flag and update and sync timestamps. Identity
 * rests on id alone: equals compares ids, hashCode builds a value from the runtime class name and
 * the id's hash and caches it, and setId clears that cache. compareTo orders instances by those
 * hash codes. Both constructors end by calling the overridable initialize hook, and the id
 * constructor calls it only after the id is set.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DOCUMENT_META table.
 */
public abstract class BaseDocumentMeta implements Comparable, Serializable {

	/**
	 * REF holds the entity name. Each PROP_ constant is the bean property name of the field it
	 * matches; for example, PROP_FILE_SIZE is fileSize, the property behind getFileSize and
	 * setFileSize.
	 */
	public static String REF = "DocumentMeta"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DOCUMENT_ID = "documentId"; //$NON-NLS-1$
	public static String PROP_R2_KEY = "r2Key"; //$NON-NLS-1$
	public static String PROP_FILE_NAME = "fileName"; //$NON-NLS-1$
	public static String PROP_MIME_TYPE = "mimeType"; //$NON-NLS-1$
	public static String PROP_FILE_SIZE = "fileSize"; //$NON-NLS-1$
	public static String PROP_DOCUMENT_TYPE_NAME = "documentTypeName"; //$NON-NLS-1$
	public static String PROP_ENTITY_MODEL = "entityModel"; //$NON-NLS-1$
	public static String PROP_ENTITY_ID = "entityId"; //$NON-NLS-1$
	public static String PROP_ENTITY_NAME = "entityName"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_PERFORMER_ID = "performerId"; //$NON-NLS-1$
	public static String PROP_PERFORMER_NAME = "performerName"; //$NON-NLS-1$
	public static String PROP_PERFORM_DATE = "performDate"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_FILE_PATH = "filePath"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	/**
	 * Runs the initialize hook while every field is still null and the hash cache is unset.
	 */
	public BaseDocumentMeta() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseDocumentMeta(java.lang.String id) {
		// The id is set before initialize runs, so an override of initialize can already read
		// getId().
		this.setId(id);
		initialize();
	}

	/**
	 * This hook is empty here. Because a superclass constructor calls it, a subclass override runs
	 * before that subclass's own field initializers, so the override must not rely on them.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash code. Integer.MIN_VALUE means it has not been computed yet, and setId puts it
	 * back to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String documentId;
	private java.lang.String r2Key;
	private java.lang.String fileName;
	private java.lang.String mimeType;
	/**
	 * fileSize is a nullable Long, and getFileSize returns it as stored with no default of 0.
	 */
	private java.lang.Long fileSize;
	private java.lang.String documentTypeName;
	private java.lang.String entityModel;
	private java.lang.String entityId;
	private java.lang.String entityName;
	private java.lang.String outletId;
	private java.lang.String performerId;
	private java.lang.String performerName;
	private java.util.Date performDate;
	private java.lang.String description;
	private java.lang.String filePath;
	/**
	 * deleted is a nullable Boolean that getDeleted returns as is, so an unset flag reads as null
	 * rather than false.
	 */
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resetting the cache makes the next hashCode call derive the value from the new id. An
		// instance already stored in a hash set or map under its old hash will not be found there
		// again.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(java.lang.String documentId) {
		this.documentId = documentId;
	}

	public java.lang.String getR2Key() {
		return r2Key;
	}

	public void setR2Key(java.lang.String r2Key) {
		this.r2Key = r2Key;
	}

	public java.lang.String getFileName() {
		return fileName;
	}

	public void setFileName(java.lang.String fileName) {
		this.fileName = fileName;
	}

	public java.lang.String getMimeType() {
		return mimeType;
	}

	public void setMimeType(java.lang.String mimeType) {
		this.mimeType = mimeType;
	}

	public java.lang.Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(java.lang.Long fileSize) {
		this.fileSize = fileSize;
	}

	public java.lang.String getDocumentTypeName() {
		return documentTypeName;
	}

	public void setDocumentTypeName(java.lang.String documentTypeName) {
		this.documentTypeName = documentTypeName;
	}

	public java.lang.String getEntityModel() {
		return entityModel;
	}

	public void setEntityModel(java.lang.String entityModel) {
		this.entityModel = entityModel;
	}

	public java.lang.String getEntityId() {
		return entityId;
	}

	public void setEntityId(java.lang.String entityId) {
		this.entityId = entityId;
	}

	public java.lang.String getEntityName() {
		return entityName;
	}

	public void setEntityName(java.lang.String entityName) {
		this.entityName = entityName;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getPerformerId() {
		return performerId;
	}

	public void setPerformerId(java.lang.String performerId) {
		this.performerId = performerId;
	}

	public java.lang.String getPerformerName() {
		return performerName;
	}

	public void setPerformerName(java.lang.String performerName) {
		this.performerName = performerName;
	}

	public java.util.Date getPerformDate() {
		return performDate;
	}

	public void setPerformDate(java.util.Date performDate) {
		this.performDate = performDate;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.String getFilePath() {
		return filePath;
	}

	public void setFilePath(java.lang.String filePath) {
		this.filePath = filePath;
	}

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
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

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// The type test is against the model class DocumentMeta, so an object that is not a
		// DocumentMeta never equals this one.
		if (!(obj instanceof com.telvelix.model.DocumentMeta)) return false;
		com.telvelix.model.DocumentMeta other = (com.telvelix.model.DocumentMeta) obj;
		// When either id is null, only the very same instance counts as equal, so two distinct
		// objects without ids never match.
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		// With no id, the method returns the identity hash without caching it, so the value
		// changes once an id is set. A computed hash that happens to equal MIN_VALUE matches the
		// sentinel and is recomputed on each call.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For example, the id "A" has hash 65, so the hashed string is the runtime class name
			// followed by ":65".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// This orders by descending hash code. If this has hash 10 and obj has hash 20, the result
		// is 1 and this sorts after obj. Equal hashes give 0, and a null obj throws
		// NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString prints the class name, "@" and the hex form of hashCode(). Once an id is
		// set, that is the id-based hash.
		return super.toString();
	}
}
