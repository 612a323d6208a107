package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Base for the embryo transfer record. Fields, getters and setters map one to one onto persisted
 * columns. equals, hashCode and compareTo are keyed on id so instances can be put in sets before
 * and after an id is assigned.
 */
public abstract class BaseEmbryoTransfer  implements Comparable, Serializable
{
	/**
	 * Entity name and property-name constants. Each PROP_ value must match its field name exactly,
	 * because the property names are looked up by these strings. The constants are not final, so
	 * any code can reassign them.
	 */
	public static String REF = "EmbryoTransfer";
	public static String PROP_CATHETER_TYPE = "catheterType";
	public static String PROP_SECOND_BETA_HCG_DATE = "secondBetaHcgDate";
	public static String PROP_FIRST_BETA_HCG_VALUE = "firstBetaHcgValue";
	public static String PROP_PERFORMER_ID = "performerId";
	public static String PROP_DELIVERY_DATE = "deliveryDate";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_ENDOMETRIUM_THICKNESS = "endometriumThickness";
	public static String PROP_TRANSFER_NOTES = "transferNotes";
	public static String PROP_BABIES_COUNT = "babiesCount";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_NUMBER_OF_EMBRYOS_TRANSFERRED = "numberOfEmbryosTransferred";
	public static String PROP_TRANSFER_DIFFICULTY = "transferDifficulty";
	public static String PROP_SECOND_BETA_HCG_VALUE = "secondBetaHcgValue";
	public static String PROP_TRANSFER_DATE = "transferDate";
	public static String PROP_FIRST_BETA_HCG_DATE = "firstBetaHcgDate";
	public static String PROP_GESTATIONAL_WEEKS = "gestationalWeeks";
	public static String PROP_DELETED = "deleted";
	public static String PROP_COUPLE_ID = "coupleId";
	public static String PROP_DELIVERY_TYPE = "deliveryType";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_FIRST_ULTRASOUND_DATE = "firstUltrasoundDate";
	public static String PROP_GESTATIONAL_SACS_COUNT = "gestationalSacsCount";
	public static String PROP_TRANSFER_TYPE = "transferType";
	public static String PROP_DELIVERY_NOTES = "deliveryNotes";
	public static String PROP_FETAL_HEARTBEATS_COUNT = "fetalHeartbeatsCount";
	public static String PROP_CYCLE_PLAN_ID = "cyclePlanId";
	public static String PROP_OUTCOME = "outcome";
	public static String PROP_OUTCOME_NOTES = "outcomeNotes";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_PERFORMER_NAME = "performerName";
	public static String PROP_TRANSFER_TECHNIQUE = "transferTechnique";
	public static String PROP_ID = "id";
	public static String PROP_OUTCOME_DATE = "outcomeDate";


	/**
	 * initialize() runs last in every constructor, after id and the other constructor arguments
	 * are set. A subclass override that reads those values sees them set. Fields declared in the
	 * subclass are not yet initialised when it runs.
	 */
	public BaseEmbryoTransfer() {
		initialize();
	}

	public BaseEmbryoTransfer(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Convenience constructor for the three identifying values. coupleId and cyclePlanId are
	 * stored as plain strings, not loaded objects.
	 */
	public BaseEmbryoTransfer(
		java.lang.String id,
		java.lang.String coupleId,
		java.lang.String cyclePlanId) {

		this.setId(id);
		this.setCoupleId(coupleId);
		this.setCyclePlanId(cyclePlanId);
		initialize();
	}

	/**
	 * Empty hook for subclasses; called once from each constructor.
	 */
	protected void initialize() {}



	/**
	 * Cached hash. Integer.MIN_VALUE means "not computed yet". It is reset by setId and filled
	 * lazily by hashCode().
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String outletId;
	private java.util.Date createdDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String properties;
	private java.lang.Boolean deleted;
	private java.lang.String coupleId;
	private java.lang.String cyclePlanId;
	private java.lang.String transferType;
	private java.util.Date transferDate;
	private java.lang.Integer numberOfEmbryosTransferred;
	private java.lang.String performerId;
	private java.lang.String performerName;
	private java.lang.String transferTechnique;
	private java.lang.String catheterType;
	/**
	 * Primitive doubles, unlike the boxed Integer counts, cannot hold null. An unset value reads
	 * as 0.0 and cannot be told apart from a measured zero.
	 */
	private double endometriumThickness;
	private java.lang.String transferDifficulty;
	private java.lang.String transferNotes;
	private java.util.Date firstBetaHcgDate;
	private double firstBetaHcgValue;
	private java.util.Date secondBetaHcgDate;
	private double secondBetaHcgValue;
	private java.util.Date firstUltrasoundDate;
	private java.lang.Integer gestationalSacsCount;
	private java.lang.Integer fetalHeartbeatsCount;
	private java.lang.String outcome;
	private java.util.Date outcomeDate;
	private java.lang.String outcomeNotes;
	private java.util.Date deliveryDate;
	private java.lang.String deliveryType;
	private java.lang.Integer gestationalWeeks;
	private java.lang.Integer babiesCount;
	private java.lang.String deliveryNotes;

	// collections
	private java.util.Set<com.telvelix.model.Embryo> embryos;



	/**
	 * Return the unique identifier of this class
	 */
    public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId(java.lang.String id) {
		// The hash must be cleared whenever the id changes. Otherwise hashCode() would keep
		// returning the value computed from the old id, and this object would be lost in hashed
		// collections.
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: outletId
	 */
	public java.lang.String getOutletId () {
		return outletId;
	}

	/**
	 * Set the value related to the column: outletId
	 * @param outletId the outletId value
	 */
	public void setOutletId (java.lang.String outletId) {
		this.outletId = outletId;
	}



	/**
	 * Return the value associated with the column: createdDate
	 */
	public java.util.Date getCreatedDate () {
		return createdDate;
	}

	/**
	 * Set the value related to the column: createdDate
	 * @param createdDate the createdDate value
	 */
	public void setCreatedDate (java.util.Date createdDate) {
		this.createdDate = createdDate;
	}



	/**
	 * Return the value associated with the column: lastUpdateTime
	 */
	public java.util.Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	/**
	 * Set the value related to the column: lastUpdateTime
	 * @param lastUpdateTime the lastUpdateTime value
	 */
	public void setLastUpdateTime (java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}



	/**
	 * Return the value associated with the column: lastSyncTime
	 */
	public java.util.Date getLastSyncTime () {
		return lastSyncTime;
	}

	/**
	 * Set the value related to the column: lastSyncTime
	 * @param lastSyncTime the lastSyncTime value
	 */
	public void setLastSyncTime (java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}



	/**
	 * Return the value associated with the column: properties
	 */
	public java.lang.String getProperties () {
		return properties;
	}

	/**
	 * Set the value related to the column: properties
	 * @param properties the properties value
	 */
	public void setProperties (java.lang.String properties) {
		this.properties = properties;
	}



	/**
	 * Return the value associated with the column: deleted
	 */
	public java.lang.Boolean isDeleted () {
		// A null column reads as false. Callers never get null from isDeleted or getDeleted,
		// although setDeleted(null) is stored as is.
		return (this.deleted == null  ? false : this.deleted);
	}

	/**
	 * Return the value associated with the column: deleted
	 */
	public java.lang.Boolean getDeleted () {
		return (this.deleted == null  ? false : this.deleted);
	}

	/**
	 * Set the value related to the column: deleted
	 * @param deleted the deleted value
	 */
	public void setDeleted (java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Default for the deleted column as text, "false". It matches the false returned for a null
	 * value above.
	 */
	public static java.lang.String getDeletedDefaultValue() {
		return "false";
	}



	/**
	 * Return the value associated with the column: coupleId
	 */
	public java.lang.String getCoupleId () {
		return coupleId;
	}

	/**
	 * Set the value related to the column: coupleId
	 * @param coupleId the coupleId value
	 */
	public void setCoupleId (java.lang.String coupleId) {
		this.coupleId = coupleId;
	}



	/**
	 * Return the value associated with the column: cyclePlanId
	 */
	public java.lang.String getCyclePlanId () {
		return cyclePlanId;
	}

	/**
	 * Set the value related to the column: cyclePlanId
	 * @param cyclePlanId the cyclePlanId value
	 */
	public void setCyclePlanId (java.lang.String cyclePlanId) {
		this.cyclePlanId = cyclePlanId;
	}



	/**
	 * Return the value associated with the column: transferType
	 */
	public java.lang.String getTransferType () {
		return transferType;
	}

	/**
	 * Set the value related to the column: transferType
	 * @param transferType the transferType value
	 */
	public void setTransferType (java.lang.String transferType) {
		this.transferType = transferType;
	}



	/**
	 * Return the value associated with the column: transferDate
	 */
	public java.util.Date getTransferDate () {
		return transferDate;
	}

	/**
	 * Set the value related to the column: transferDate
	 * @param transferDate the transferDate value
	 */
	public void setTransferDate (java.util.Date transferDate) {
		this.transferDate = transferDate;
	}



	/**
	 * Return the value associated with the column: numberOfEmbryosTransferred
	 */
	public java.lang.Integer getNumberOfEmbryosTransferred () {
		// A null count reads as 0, so "not recorded" and "zero" look the same to callers. The same
		// null-to-0 rule applies to the other Integer getters in this class.
		return (this.numberOfEmbryosTransferred == null  ? 0 : this.numberOfEmbryosTransferred); 
	}

	/**
	 * Set the value related to the column: numberOfEmbryosTransferred
	 * @param numberOfEmbryosTransferred the numberOfEmbryosTransferred value
	 */
	public void setNumberOfEmbryosTransferred (java.lang.Integer numberOfEmbryosTransferred) {
		this.numberOfEmbryosTransferred = numberOfEmbryosTransferred;
	}




	/**
	 * Return the value associated with the column: performerId
	 */
	public java.lang.String getPerformerId () {
		return performerId;
	}

	/**
	 * Set the value related to the column: performerId
	 * @param performerId the performerId value
	 */
	public void setPerformerId (java.lang.String performerId) {
		this.performerId = performerId;
	}



	/**
	 * Return the value associated with the column: performerName
	 */
	public java.lang.String getPerformerName () {
		return performerName;
	}

	/**
	 * Set the value related to the column: performerName
	 * @param performerName the performerName value
	 */
	public void setPerformerName (java.lang.String performerName) {
		this.performerName = performerName;
	}



	/**
	 * Return the value associated with the column: transferTechnique
	 */
	public java.lang.String getTransferTechnique () {
		return transferTechnique;
	}

	/**
	 * Set the value related to the column: transferTechnique
	 * @param transferTechnique the transferTechnique value
	 */
	public void setTransferTechnique (java.lang.String transferTechnique) {
		this.transferTechnique = transferTechnique;
	}



	/**
	 * Return the value associated with the column: catheterType
	 */
	public java.lang.String getCatheterType () {
		return catheterType;
	}

	/**
	 * Set the value related to the column: catheterType
	 * @param catheterType the catheterType value
	 */
	public void setCatheterType (java.lang.String catheterType) {
		this.catheterType = catheterType;
	}



	/**
	 * Return the value associated with the column: endometriumThickness
	 */
	public double getEndometriumThickness () {
		return endometriumThickness;
	}

	/**
	 * Set the value related to the column: endometriumThickness
	 * @param endometriumThickness the endometriumThickness value
	 */
	public void setEndometriumThickness (double endometriumThickness) {
		this.endometriumThickness = endometriumThickness;
	}



	/**
	 * Return the value associated with the column: transferDifficulty
	 */
	public java.lang.String getTransferDifficulty () {
		return transferDifficulty;
	}

	/**
	 * Set the value related to the column: transferDifficulty
	 * @param transferDifficulty the transferDifficulty value
	 */
	public void setTransferDifficulty (java.lang.String transferDifficulty) {
		this.transferDifficulty = transferDifficulty;
	}



	/**
	 * Return the value associated with the column: transferNotes
	 */
	public java.lang.String getTransferNotes () {
		return transferNotes;
	}

	/**
	 * Set the value related to the column: transferNotes
	 * @param transferNotes the transferNotes value
	 */
	public void setTransferNotes (java.lang.String transferNotes) {
		this.transferNotes = transferNotes;
	}



	/**
	 * Return the value associated with the column: firstBetaHcgDate
	 */
	public java.util.Date getFirstBetaHcgDate () {
		return firstBetaHcgDate;
	}

	/**
	 * Set the value related to the column: firstBetaHcgDate
	 * @param firstBetaHcgDate the firstBetaHcgDate value
	 */
	public void setFirstBetaHcgDate (java.util.Date firstBetaHcgDate) {
		this.firstBetaHcgDate = firstBetaHcgDate;
	}



	/**
	 * Return the value associated with the column: firstBetaHcgValue
	 */
	public double getFirstBetaHcgValue () {
		return firstBetaHcgValue;
	}

	/**
	 * Set the value related to the column: firstBetaHcgValue
	 * @param firstBetaHcgValue the firstBetaHcgValue value
	 */
	public void setFirstBetaHcgValue (double firstBetaHcgValue) {
		this.firstBetaHcgValue = firstBetaHcgValue;
	}



	/**
	 * Return the value associated with the column: secondBetaHcgDate
	 */
	public java.util.Date getSecondBetaHcgDate () {
		return secondBetaHcgDate;
	}

	/**
	 * Set the value related to the column: secondBetaHcgDate
	 * @param secondBetaHcgDate the secondBetaHcgDate value
	 */
	public void setSecondBetaHcgDate (java.util.Date secondBetaHcgDate) {
		this.secondBetaHcgDate = secondBetaHcgDate;
	}



	/**
	 * Return the value associated with the column: secondBetaHcgValue
	 */
	public double getSecondBetaHcgValue () {
		return secondBetaHcgValue;
	}

	/**
	 * Set the value related to the column: secondBetaHcgValue
	 * @param secondBetaHcgValue the secondBetaHcgValue value
	 */
	public void setSecondBetaHcgValue (double secondBetaHcgValue) {
		this.secondBetaHcgValue = secondBetaHcgValue;
	}



	/**
	 * Return the value associated with the column: firstUltrasoundDate
	 */
	public java.util.Date getFirstUltrasoundDate () {
		return firstUltrasoundDate;
	}

	/**
	 * Set the value related to the column: firstUltrasoundDate
	 * @param firstUltrasoundDate the firstUltrasoundDate value
	 */
	public void setFirstUltrasoundDate (java.util.Date firstUltrasoundDate) {
		this.firstUltrasoundDate = firstUltrasoundDate;
	}



	/**
	 * Return the value associated with the column: gestationalSacsCount
	 */
	public java.lang.Integer getGestationalSacsCount () {
		return (this.gestationalSacsCount == null  ? 0 : this.gestationalSacsCount); 
	}

	/**
	 * Set the value related to the column: gestationalSacsCount
	 * @param gestationalSacsCount the gestationalSacsCount value
	 */
	public void setGestationalSacsCount (java.lang.Integer gestationalSacsCount) {
		this.gestationalSacsCount = gestationalSacsCount;
	}




	/**
	 * Return the value associated with the column: fetalHeartbeatsCount
	 */
	public java.lang.Integer getFetalHeartbeatsCount () {
		return (this.fetalHeartbeatsCount == null  ? 0 : this.fetalHeartbeatsCount); 
	}

	/**
	 * Set the value related to the column: fetalHeartbeatsCount
	 * @param fetalHeartbeatsCount the fetalHeartbeatsCount value
	 */
	public void setFetalHeartbeatsCount (java.lang.Integer fetalHeartbeatsCount) {
		this.fetalHeartbeatsCount = fetalHeartbeatsCount;
	}




	/**
	 * Return the value associated with the column: outcome
	 */
	public java.lang.String getOutcome () {
		return outcome;
	}

	/**
	 * Set the value related to the column: outcome
	 * @param outcome the outcome value
	 */
	public void setOutcome (java.lang.String outcome) {
		this.outcome = outcome;
	}



	/**
	 * Return the value associated with the column: outcomeDate
	 */
	public java.util.Date getOutcomeDate () {
		return outcomeDate;
	}

	/**
	 * Set the value related to the column: outcomeDate
	 * @param outcomeDate the outcomeDate value
	 */
	public void setOutcomeDate (java.util.Date outcomeDate) {
		this.outcomeDate = outcomeDate;
	}



	/**
	 * Return the value associated with the column: outcomeNotes
	 */
	public java.lang.String getOutcomeNotes () {
		return outcomeNotes;
	}

	/**
	 * Set the value related to the column: outcomeNotes
	 * @param outcomeNotes the outcomeNotes value
	 */
	public void setOutcomeNotes (java.lang.String outcomeNotes) {
		this.outcomeNotes = outcomeNotes;
	}



	/**
	 * Return the value associated with the column: deliveryDate
	 */
	public java.util.Date getDeliveryDate () {
		return deliveryDate;
	}

	/**
	 * Set the value related to the column: deliveryDate
	 * @param deliveryDate the deliveryDate value
	 */
	public void setDeliveryDate (java.util.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}



	/**
	 * Return the value associated with the column: deliveryType
	 */
	public java.lang.String getDeliveryType () {
		return deliveryType;
	}

	/**
	 * Set the value related to the column: deliveryType
	 * @param deliveryType the deliveryType value
	 */
	public void setDeliveryType (java.lang.String deliveryType) {
		this.deliveryType = deliveryType;
	}



	/**
	 * Return the value associated with the column: gestationalWeeks
	 */
	public java.lang.Integer getGestationalWeeks () {
		return (this.gestationalWeeks == null  ? 0 : this.gestationalWeeks); 
	}

	/**
	 * Set the value related to the column: gestationalWeeks
	 * @param gestationalWeeks the gestationalWeeks value
	 */
	public void setGestationalWeeks (java.lang.Integer gestationalWeeks) {
		this.gestationalWeeks = gestationalWeeks;
	}




	/**
	 * Return the value associated with the column: babiesCount
	 */
	public java.lang.Integer getBabiesCount () {
		return (this.babiesCount == null  ? 0 : this.babiesCount); 
	}

	/**
	 * Set the value related to the column: babiesCount
	 * @param babiesCount the babiesCount value
	 */
	public void setBabiesCount (java.lang.Integer babiesCount) {
		this.babiesCount = babiesCount;
	}




	/**
	 * Return the value associated with the column: deliveryNotes
	 */
	public java.lang.String getDeliveryNotes () {
		return deliveryNotes;
	}

	/**
	 * Set the value related to the column: deliveryNotes
	 * @param deliveryNotes the deliveryNotes value
	 */
	public void setDeliveryNotes (java.lang.String deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}



	/**
	 * Return the value associated with the column: Embryos
	 */
	public java.util.Set<com.telvelix.model.Embryo> getEmbryos () {
		return embryos;
	}

	/**
	 * Set the value related to the column: Embryos
	 * @param embryos the Embryos value
	 */
	public void setEmbryos (java.util.Set<com.telvelix.model.Embryo> embryos) {
		this.embryos = embryos;
	}

	/**
	 * Creates the set lazily on first add. It is a TreeSet, so membership and duplicates are
	 * decided by the element's compareTo, not by equals. Elements must be mutually comparable.
	 */
	public void addToembryos (com.telvelix.model.Embryo embryo) {
		if (null == getEmbryos()) setEmbryos(new java.util.TreeSet<com.telvelix.model.Embryo>());
		getEmbryos().add(embryo);
	}




	/**
	 * Two instances are equal when both have ids and the ids are equal. If either id is null, only
	 * the very same object is equal. That keeps unsaved objects distinct from each other.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Any EmbryoTransfer, including subclasses, can compare equal here. hashCode, however,
		// includes the runtime class name.
		if (!(obj instanceof com.telvelix.model.EmbryoTransfer)) return false;
		else {
			com.telvelix.model.EmbryoTransfer embryoTransfer = (com.telvelix.model.EmbryoTransfer) obj;
			if (null == this.getId() || null == embryoTransfer.getId()) return (this == obj);
			else return (this.getId().equals(embryoTransfer.getId()));
		}
	}


	/**
	 * With no id, the identity hash is returned and nothing is cached, so the value can change
	 * once an id is set. With an id, the hash is computed once from "className:idHash" and stored
	 * until setId is called again. Example: for id "A", "A".hashCode() is 65, so the hashed text
	 * is the class name followed by ":65". If that text happens to hash to Integer.MIN_VALUE, it
	 * is simply recomputed on each call.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Orders by hashCode, not by id or any date. When the other object's hash is larger this
	 * returns 1, so larger hashes sort first. Two objects whose hashes are equal compare as 0, and
	 * a TreeSet keeps only one of them. A null argument throws NullPointerException from
	 * obj.hashCode().
	 */
	public int compareTo (Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}


	/**
	 * Delegates to Object, so the text is the class name and the identity-based hash in hex, not
	 * the id.
	 */
	public String toString () {
		return super.toString();
	}


}
