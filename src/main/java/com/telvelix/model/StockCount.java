/*
 * Stock count model with the TimedModel flag pair, plus a derived verification hint and a verifier
 * setter that takes a user. The hint is excluded from both XML and Jackson, so it is computed
 * fresh on each read and never stored.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.Messages;
import com.telvelix.model.base.BaseStockCount;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@JsonIgnoreProperties(ignoreUnknown = true, value = { "checkVerification" })
public class StockCount extends BaseStockCount implements TimedModel {
	private static final long serialVersionUID = 1L;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public StockCount () {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public StockCount (java.lang.String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	@XmlTransient
	public String getCheckVerification() {
		// Returns the localized message while no verifier is recorded and an empty string once one
		// is.
		if (getVerifiedBy() == null) {
			return Messages.getString("StockCount.0");
		}
		return "";
	}

	// Discards its argument, because the hint is always derived from the verifier.
	public void setCheckVerification(String checkVerification) {
	}


	/** Records who verified the count, by name. */
	public void setVerifiedBy(User user) {
		// Stores the user's full name, not the user. A null user clears the field, which brings
		// the hint back.
		setVerifiedBy(user == null ? null : user.getFullName());
	}
}
