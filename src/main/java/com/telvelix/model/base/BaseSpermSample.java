package com.telvelix.model.base;

import com.telvelix.model.SpermSample;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public abstract class BaseSpermSample  implements Comparable, Serializable {

	public static String REF = "SpermSample";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_DELETED = "deleted";
	public static String PROP_COLLECTION_DATE = "collectionDate";
	public static String PROP_COLLECTION_METHOD = "collectionMethod";
	public static String PROP_SPERM_SOURCE = "spermSource";
	public static String PROP_DONOR_ID = "donorId";
	public static String PROP_MALE_PARTNER_ID = "malePartnerId";
	public static String PROP_VOLUME = "volume";
	public static String PROP_CONCENTRATION = "concentration";
	public static String PROP_TOTAL_COUNT = "totalCount";
	public static String PROP_MOTILITY = "motility";
	public static String PROP_PROGRESSIVE_MOTILITY = "progressiveMotility";
	public static String PROP_MORPHOLOGY = "morphology";
	public static String PROP_PH = "ph";
	public static String PROP_PROCESSING_METHOD = "processingMethod";
	public static String PROP_PROCESSING_DATE = "processingDate";
	public static String PROP_PROCESSING_TECHNICIAN_ID = "processingTechnicianId";
	public static String PROP_PROCESSING_TECHNICIAN_NAME = "processingTechnicianName";
	public static String PROP_POST_PROCESSING_VOLUME = "postProcessingVolume";
	public static String PROP_POST_PROCESSING_CONCENTRATION = "postProcessingConcentration";
	public static String PROP_POST_PROCESSING_TOTAL_COUNT = "postProcessingTotalCount";
	public static String PROP_POST_PROCESSING_MOTILITY = "postProcessingMotility";
	public static String PROP_POST_PROCESSING_PROGRESSIVE_MOTILITY = "postProcessingProgressiveMotility";
	public static String PROP_FERTILIZATION_METHOD = "fertilizationMethod";
	public static String PROP_USED = "used";
	public static String PROP_USED_DATE = "usedDate";
	public static String PROP_USED_IN_CYCLE_PLAN_ID = "usedInCyclePlanId";
	public static String PROP_FROZEN = "frozen";
	public static String PROP_FREEZE_DATE = "freezeDate";
	public static String PROP_STORAGE_LOCATION = "storageLocation";
	public static String PROP_TANK_NUMBER = "tankNumber";
	public static String PROP_CANE_NUMBER = "caneNumber";
	public static String PROP_STORAGE_CONTAINER_ID = "storageContainerId";
	public static String PROP_THAW_DATE = "thawDate";
	public static String PROP_NOTES = "notes";
	public static String PROP_ID = "id";


	// constructors
	public BaseSpermSample () {
		// Subclasses override initialize to set defaults. It runs from the constructor, before
		// subclass field initializers.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseSpermSample (String id) {
		// The id is set before initialize so an overriding initialize can read it.
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook for subclasses. Any override must not rely on subclass fields assigned in their
	 * declarations.
	 */
	protected void initialize () {}



	/**
	 * Cached hash. Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String outletId;
	private Date createdDate;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private String properties;
	private Boolean deleted;
	private Date collectionDate;
	private String collectionMethod;
	private String spermSource;
	private String donorId;
	private String malePartnerId;
	private Double volume;
	private Double concentration;
	private Double totalCount;
	private Double motility;
	private Double progressiveMotility;
	private Double morphology;
	private Double ph;
	private String processingMethod;
	private Date processingDate;
	private String processingTechnicianId;
	private String processingTechnicianName;
	private Double postProcessingVolume;
	private Double postProcessingConcentration;
	private Double postProcessingTotalCount;
	private Double postProcessingMotility;
	private Double postProcessingProgressiveMotility;
	private String fertilizationMethod;
	private Boolean used;
	private Date usedDate;
	private String usedInCyclePlanId;
	private Boolean frozen;
	private Date freezeDate;
	private String storageLocation;
	private String tankNumber;
	private String caneNumber;
	private String storageContainerId;
	private Date thawDate;
	private String notes;



	/**
	 * Return the unique identifier of this class
	 */
	public String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (String id) {
		this.id = id;
		// The cached hash depends on the id, so it is cleared here. An object already placed in a
		// hash collection is still lost under its old hash if the id changes.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: OUTLET_ID
	 */
	public String getOutletId () {
		return outletId;
	}

	/**
	 * Set the value related to the column: OUTLET_ID
	 * @param outletId the OUTLET_ID value
	 */
	public void setOutletId (String outletId) {
		this.outletId = outletId;
	}



	/**
	 * Return the value associated with the column: CREATED_DATE
	 */
	public Date getCreatedDate () {
		return createdDate;
	}

	/**
	 * Set the value related to the column: CREATED_DATE
	 * @param createdDate the CREATED_DATE value
	 */
	public void setCreatedDate (Date createdDate) {
		this.createdDate = createdDate;
	}



	/**
	 * Return the value associated with the column: LAST_UPDATE_TIME
	 */
	public Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	/**
	 * Set the value related to the column: LAST_UPDATE_TIME
	 * @param lastUpdateTime the LAST_UPDATE_TIME value
	 */
	public void setLastUpdateTime (Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}



	/**
	 * Return the value associated with the column: LAST_SYNC_TIME
	 */
	public Date getLastSyncTime () {
		return lastSyncTime;
	}

	/**
	 * Set the value related to the column: LAST_SYNC_TIME
	 * @param lastSyncTime the LAST_SYNC_TIME value
	 */
	public void setLastSyncTime (Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}



	/**
	 * Return the value associated with the column: PROPERTIES
	 */
	public String getProperties () {
		return properties;
	}

	/**
	 * Set the value related to the column: PROPERTIES
	 * @param properties the PROPERTIES value
	 */
	public void setProperties (String properties) {
		this.properties = properties;
	}



	/**
	 * Return the value associated with the column: DELETED
	 */
	public Boolean isDeleted () {
		// A null column reads as false, matching getDeletedDefaultValue.
		return (deleted == null) ? false : deleted;
	}

	/**
	 * Same value as isDeleted, provided for the getter naming convention.
	 */
	public Boolean getDeleted () {
		return (deleted == null) ? false : deleted;
	}

	/**
	 * Set the value related to the column: DELETED
	 * @param deleted the DELETED value
	 */
	public void setDeleted (Boolean deleted) {
		this.deleted = deleted;
	}


	/**
	 * Return the default value for property deleted
	 */
	public static String getDeletedDefaultValue(){
		// Returned as text for places that write the default as a string.
		return "false";
	}

	/**
	 * Return the value associated with the column: COLLECTION_DATE
	 */
	public Date getCollectionDate () {
		return collectionDate;
	}

	/**
	 * Set the value related to the column: COLLECTION_DATE
	 * @param collectionDate the COLLECTION_DATE value
	 */
	public void setCollectionDate (Date collectionDate) {
		this.collectionDate = collectionDate;
	}



	/**
	 * Return the value associated with the column: COLLECTION_METHOD
	 */
	public String getCollectionMethod () {
		return collectionMethod;
	}

	/**
	 * Set the value related to the column: COLLECTION_METHOD
	 * @param collectionMethod the COLLECTION_METHOD value
	 */
	public void setCollectionMethod (String collectionMethod) {
		this.collectionMethod = collectionMethod;
	}



	/**
	 * Return the value associated with the column: SPERM_SOURCE
	 */
	public String getSpermSource () {
		return spermSource;
	}

	/**
	 * Set the value related to the column: SPERM_SOURCE
	 * @param spermSource the SPERM_SOURCE value
	 */
	public void setSpermSource (String spermSource) {
		this.spermSource = spermSource;
	}



	/**
	 * Return the value associated with the column: DONOR_ID
	 */
	public String getDonorId () {
		return donorId;
	}

	/**
	 * Set the value related to the column: DONOR_ID
	 * @param donorId the DONOR_ID value
	 */
	public void setDonorId (String donorId) {
		this.donorId = donorId;
	}



	/**
	 * Return the value associated with the column: MALE_PARTNER_ID
	 */
	public String getMalePartnerId () {
		return malePartnerId;
	}

	/**
	 * Set the value related to the column: MALE_PARTNER_ID
	 * @param malePartnerId the MALE_PARTNER_ID value
	 */
	public void setMalePartnerId (String malePartnerId) {
		this.malePartnerId = malePartnerId;
	}



	/**
	 * Return the value associated with the column: VOLUME
	 */
	public Double getVolume () {
		// A null column comes back as 0.0, so "never measured" and "measured as zero" look the
		// same to callers. Read the field through a subclass if that difference matters. The same
		// holds for every Double getter below.
		return (volume == null) ? 0 : volume;
	}

	/**
	 * Set the value related to the column: VOLUME
	 * @param volume the VOLUME value
	 */
	public void setVolume (Double volume) {
		this.volume = volume;
	}



	/**
	 * Return the value associated with the column: CONCENTRATION
	 */
	public Double getConcentration () {
		return (concentration == null) ? 0 : concentration;
	}

	/**
	 * Set the value related to the column: CONCENTRATION
	 * @param concentration the CONCENTRATION value
	 */
	public void setConcentration (Double concentration) {
		this.concentration = concentration;
	}



	/**
	 * Return the value associated with the column: TOTAL_COUNT
	 */
	public Double getTotalCount () {
		// A null count reads as 0.0, so a ratio that divides by this getter gets Infinity or NaN
		// instead of an exception.
		return (totalCount == null) ? 0 : totalCount;
	}

	/**
	 * Set the value related to the column: TOTAL_COUNT
	 * @param totalCount the TOTAL_COUNT value
	 */
	public void setTotalCount (Double totalCount) {
		this.totalCount = totalCount;
	}



	/**
	 * Return the value associated with the column: MOTILITY
	 */
	public Double getMotility () {
		return (motility == null) ? 0 : motility;
	}

	/**
	 * Set the value related to the column: MOTILITY
	 * @param motility the MOTILITY value
	 */
	public void setMotility (Double motility) {
		this.motility = motility;
	}



	/**
	 * Return the value associated with the column: PROGRESSIVE_MOTILITY
	 */
	public Double getProgressiveMotility () {
		return (progressiveMotility == null) ? 0 : progressiveMotility;
	}

	/**
	 * Set the value related to the column: PROGRESSIVE_MOTILITY
	 * @param progressiveMotility the PROGRESSIVE_MOTILITY value
	 */
	public void setProgressiveMotility (Double progressiveMotility) {
		this.progressiveMotility = progressiveMotility;
	}



	/**
	 * Return the value associated with the column: MORPHOLOGY
	 */
	public Double getMorphology () {
		return (morphology == null) ? 0 : morphology;
	}

	/**
	 * Set the value related to the column: MORPHOLOGY
	 * @param morphology the MORPHOLOGY value
	 */
	public void setMorphology (Double morphology) {
		this.morphology = morphology;
	}



	/**
	 * Return the value associated with the column: PH
	 */
	public Double getPh () {
		// A pH of 0.0 here usually means the value was null, not a measured reading.
		return (ph == null) ? 0 : ph;
	}

	/**
	 * Set the value related to the column: PH
	 * @param ph the PH value
	 */
	public void setPh (Double ph) {
		this.ph = ph;
	}



	/**
	 * Return the value associated with the column: PROCESSING_METHOD
	 */
	public String getProcessingMethod () {
		return processingMethod;
	}

	/**
	 * Set the value related to the column: PROCESSING_METHOD
	 * @param processingMethod the PROCESSING_METHOD value
	 */
	public void setProcessingMethod (String processingMethod) {
		this.processingMethod = processingMethod;
	}



	/**
	 * Return the value associated with the column: PROCESSING_DATE
	 */
	public Date getProcessingDate () {
		return processingDate;
	}

	/**
	 * Set the value related to the column: PROCESSING_DATE
	 * @param processingDate the PROCESSING_DATE value
	 */
	public void setProcessingDate (Date processingDate) {
		this.processingDate = processingDate;
	}



	/**
	 * Return the value associated with the column: PROCESSING_TECHNICIAN_ID
	 */
	public String getProcessingTechnicianId () {
		return processingTechnicianId;
	}

	/**
	 * Set the value related to the column: PROCESSING_TECHNICIAN_ID
	 * @param processingTechnicianId the PROCESSING_TECHNICIAN_ID value
	 */
	public void setProcessingTechnicianId (String processingTechnicianId) {
		this.processingTechnicianId = processingTechnicianId;
	}



	/**
	 * Return the value associated with the column: PROCESSING_TECHNICIAN_NAME
	 */
	public String getProcessingTechnicianName () {
		return processingTechnicianName;
	}

	/**
	 * Set the value related to the column: PROCESSING_TECHNICIAN_NAME
	 * @param processingTechnicianName the PROCESSING_TECHNICIAN_NAME value
	 */
	public void setProcessingTechnicianName (String processingTechnicianName) {
		this.processingTechnicianName = processingTechnicianName;
	}



	/**
	 * Return the value associated with the column: POST_PROCESSING_VOLUME
	 */
	public Double getPostProcessingVolume () {
		// The post-processing measures follow the same null-to-0 rule as the raw measures above.
		return (postProcessingVolume == null) ? 0 : postProcessingVolume;
	}

	/**
	 * Set the value related to the column: POST_PROCESSING_VOLUME
	 * @param postProcessingVolume the POST_PROCESSING_VOLUME value
	 */
	public void setPostProcessingVolume (Double postProcessingVolume) {
		this.postProcessingVolume = postProcessingVolume;
	}



	/**
	 * Return the value associated with the column: POST_PROCESSING_CONCENTRATION
	 */
	public Double getPostProcessingConcentration () {
		return (postProcessingConcentration == null) ? 0 : postProcessingConcentration;
	}

	/**
	 * Set the value related to the column: POST_PROCESSING_CONCENTRATION
	 * @param postProcessingConcentration the POST_PROCESSING_CONCENTRATION value
	 */
	public void setPostProcessingConcentration (Double postProcessingConcentration) {
		this.postProcessingConcentration = postProcessingConcentration;
	}



	/**
	 * Return the value associated with the column: POST_PROCESSING_TOTAL_COUNT
	 */
	public Double getPostProcessingTotalCount () {
		return (postProcessingTotalCount == null) ? 0 : postProcessingTotalCount;
	}

	/**
	 * Set the value related to the column: POST_PROCESSING_TOTAL_COUNT
	 * @param postProcessingTotalCount the POST_PROCESSING_TOTAL_COUNT value
	 */
	public void setPostProcessingTotalCount (Double postProcessingTotalCount) {
		this.postProcessingTotalCount = postProcessingTotalCount;
	}



	/**
	 * Return the value associated with the column: POST_PROCESSING_MOTILITY
	 */
	public Double getPostProcessingMotility () {
		return (postProcessingMotility == null) ? 0 : postProcessingMotility;
	}

	/**
	 * Set the value related to the column: POST_PROCESSING_MOTILITY
	 * @param postProcessingMotility the POST_PROCESSING_MOTILITY value
	 */
	public void setPostProcessingMotility (Double postProcessingMotility) {
		this.postProcessingMotility = postProcessingMotility;
	}



	/**
	 * Return the value associated with the column: POST_PROCESSING_PROGRESSIVE_MOTILITY
	 */
	public Double getPostProcessingProgressiveMotility () {
		return (postProcessingProgressiveMotility == null) ? 0 : postProcessingProgressiveMotility;
	}

	/**
	 * Set the value related to the column: POST_PROCESSING_PROGRESSIVE_MOTILITY
	 * @param postProcessingProgressiveMotility the POST_PROCESSING_PROGRESSIVE_MOTILITY value
	 */
	public void setPostProcessingProgressiveMotility (Double postProcessingProgressiveMotility) {
		this.postProcessingProgressiveMotility = postProcessingProgressiveMotility;
	}



	/**
	 * Return the value associated with the column: FERTILIZATION_METHOD
	 */
	public String getFertilizationMethod () {
		return fertilizationMethod;
	}

	/**
	 * Set the value related to the column: FERTILIZATION_METHOD
	 * @param fertilizationMethod the FERTILIZATION_METHOD value
	 */
	public void setFertilizationMethod (String fertilizationMethod) {
		this.fertilizationMethod = fertilizationMethod;
	}



	/**
	 * Return the value associated with the column: USED
	 */
	public Boolean isUsed () {
		// A null column reads as FALSE. Unlike deleted, no static default-value method exists for
		// this flag.
		return (used == null) ? Boolean.FALSE : used;
	}

	/**
	 * Same value as isUsed, provided for the getter naming convention.
	 */
	public Boolean getUsed () {
		return (used == null) ? Boolean.FALSE : used;
	}

	/**
	 * Set the value related to the column: USED
	 * @param used the USED value
	 */
	public void setUsed (Boolean used) {
		this.used = used;
	}



	/**
	 * Return the value associated with the column: USED_DATE
	 */
	public Date getUsedDate () {
		return usedDate;
	}

	/**
	 * Set the value related to the column: USED_DATE
	 * @param usedDate the USED_DATE value
	 */
	public void setUsedDate (Date usedDate) {
		this.usedDate = usedDate;
	}



	/**
	 * Return the value associated with the column: USED_IN_CYCLE_PLAN_ID
	 */
	public String getUsedInCyclePlanId () {
		return usedInCyclePlanId;
	}

	/**
	 * Set the value related to the column: USED_IN_CYCLE_PLAN_ID
	 * @param usedInCyclePlanId the USED_IN_CYCLE_PLAN_ID value
	 */
	public void setUsedInCyclePlanId (String usedInCyclePlanId) {
		this.usedInCyclePlanId = usedInCyclePlanId;
	}



	/**
	 * Return the value associated with the column: FROZEN
	 */
	public Boolean isFrozen () {
		// A null column reads as FALSE, so a sample counts as not frozen until the flag is set
		// explicitly.
		return (frozen == null) ? Boolean.FALSE : frozen;
	}

	/**
	 * Same value as isFrozen, provided for the getter naming convention.
	 */
	public Boolean getFrozen () {
		return (frozen == null) ? Boolean.FALSE : frozen;
	}

	/**
	 * Set the value related to the column: FROZEN
	 * @param frozen the FROZEN value
	 */
	public void setFrozen (Boolean frozen) {
		this.frozen = frozen;
	}



	/**
	 * Return the value associated with the column: FREEZE_DATE
	 */
	public Date getFreezeDate () {
		return freezeDate;
	}

	/**
	 * Set the value related to the column: FREEZE_DATE
	 * @param freezeDate the FREEZE_DATE value
	 */
	public void setFreezeDate (Date freezeDate) {
		this.freezeDate = freezeDate;
	}



	/**
	 * Return the value associated with the column: STORAGE_LOCATION
	 */
	public String getStorageLocation () {
		return storageLocation;
	}

	/**
	 * Set the value related to the column: STORAGE_LOCATION
	 * @param storageLocation the STORAGE_LOCATION value
	 */
	public void setStorageLocation (String storageLocation) {
		this.storageLocation = storageLocation;
	}



	/**
	 * Return the value associated with the column: TANK_NUMBER
	 */
	public String getTankNumber () {
		return tankNumber;
	}

	/**
	 * Set the value related to the column: TANK_NUMBER
	 * @param tankNumber the TANK_NUMBER value
	 */
	public void setTankNumber (String tankNumber) {
		this.tankNumber = tankNumber;
	}



	/**
	 * Return the value associated with the column: CANE_NUMBER
	 */
	public String getCaneNumber () {
		return caneNumber;
	}

	/**
	 * Set the value related to the column: CANE_NUMBER
	 * @param caneNumber the CANE_NUMBER value
	 */
	public void setCaneNumber (String caneNumber) {
		this.caneNumber = caneNumber;
	}



	/**
	 * Return the value associated with the column: THAW_DATE
	 */
	public Date getThawDate () {
		return thawDate;
	}

	/**
	 * Set the value related to the column: THAW_DATE
	 * @param thawDate the THAW_DATE value
	 */
	public void setThawDate (Date thawDate) {
		this.thawDate = thawDate;
	}



	/**
	 * Return the value associated with the column: NOTES
	 */
	public String getNotes () {
		return notes;
	}

	/**
	 * Set the value related to the column: NOTES
	 * @param notes the NOTES value
	 */
	public void setNotes (String notes) {
		this.notes = notes;
	}



	/**
	 * Return the value associated with the column: STORAGE_CONTAINER_ID
	 */
	public String getStorageContainerId () {
		return storageContainerId;
	}

	/**
	 * Set the value related to the column: STORAGE_CONTAINER_ID
	 * @param storageContainerId the STORAGE_CONTAINER_ID value
	 */
	public void setStorageContainerId (String storageContainerId) {
		this.storageContainerId = storageContainerId;
	}




	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Compares against the concrete SpermSample subclass. An object of another type is never
		// equal, even if its id matches.
		if (!(obj instanceof SpermSample)) return false;
		else {
			SpermSample spermSample = (SpermSample) obj;
			// Without an id on either side, only the same instance is equal, so unsaved copies of
			// one sample stay distinct.
			if (null == this.getId() || null == spermSample.getId()) return this == obj;
			else return (this.getId().equals(spermSample.getId()));
		}
	}

	@Override
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and not cached, so the hash changes once
			// the id is assigned. Add to hash collections only after the id is set.
			if (null == this.getId()) return super.hashCode();
			else {
				// The class name is mixed in so entities of different classes sharing an id hash
				// differently.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	@Override
	public int compareTo (Object obj) {
		// Orders by hash code, not by any sample field. Equal hashes compare as 0 even for
		// different samples, so the order has no meaning to users and can drop entries in sorted
		// sets. A null argument throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	@Override
	public String toString () {
		return super.toString();
	}


}
