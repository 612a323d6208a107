package com.telvelix.model;

import com.telvelix.model.base.BaseCustomPayment;

public class CustomPayment extends BaseCustomPayment implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * A new payment type asks for its last-update time to be refreshed but not its sync time.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public CustomPayment() {
	}

	public CustomPayment(String id) {
		super(id);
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

	/**
	 * The bank account payments of this kind are paid into; null without one.
	 */
	public BankAccount getLinkedBankAccount() {
		// The account is looked up by id on every call and is not kept on this object.
		return getLinkedBankAccountId() == null ? null : com.telvelix.model.dao.BankAccountDAO.getInstance().get(getLinkedBankAccountId());
	}

	/**
	 * The extra entries the cashier is asked for with a payment of this kind (the JSON array
	 * "input_prompts" of its properties); empty without any.
	 */
	public java.util.List<String> getInputPromptList() {
		java.util.List<String> prompts = new java.util.ArrayList<>();
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return prompts;
		}
		org.json.JSONArray array = new org.json.JSONObject(getProperties()).optJSONArray("input_prompts"); //$NON-NLS-1$
		// A missing or non-array "input_prompts" leaves the list empty. Each element is read with
		// getString, so it is expected to be a string.
		for (int i = 0; array != null && i < array.length(); i++) {
			prompts.add(array.getString(i));
		}
		return prompts;
	}

	@Override
	public String toString() {
		return getName();
	}
}
