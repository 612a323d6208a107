/*
 * Adds to its base class the two TimedModel flags, null-safe active and disable checks, and six
 * fields declared only in this class: pin, duration, duration type, point, email and type. The
 * flags are transient and the six fields are not, so Java serialization keeps the fields but drops
 * the flags. getCustomCardNumber passes the base card number through unchanged.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseGiftCard;

public class GiftCard extends BaseGiftCard implements TimedModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a deserialized card has both flags false, while a constructed one starts with
	 * the last-update flag true.
	 */
	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	public GiftCard() {
	}

	public GiftCard(String id) {
		super(id);
	}

	public boolean isActive() {
		// A null value counts as false, so a card never given either value is neither active nor
		// disabled; the two checks are independent, and both can be true at once.
		return getActive() != null && getActive();
	}

	public boolean isDisable() {
		return getDisable() != null && getDisable();
	}

	/**
	 * Plain fields with no defaults: every one is null until its setter runs.
	 */
	private String pinNumber;
	private Integer duration;
	private String durationType;
	private Integer point;
	private String email;
	private String type;

	/** The card number as the card lists show it. */
	public String getCustomCardNumber() {
		return getCardNumber();
	}

	public String getPinNumber() {
		return pinNumber;
	}

	public void setPinNumber(String pinNumber) {
		this.pinNumber = pinNumber;
	}

	/** How long the card lasts once activated, in durationType units (DAY, MONTH, YEAR). */
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getDurationType() {
		return durationType;
	}

	public void setDurationType(String durationType) {
		this.durationType = durationType;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
