/*
 * Records one user action for the audit history, optionally tied to a ticket, with the performer,
 * outlet and a server-side time. The static create methods fill these fields and return the
 * record; they do not save it. Two flags are exposed through TimedModel accessors, and an
 * in-memory object reference can be attached that JSON and XML output leave out.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telvelix.model.base.BaseActionHistory;
import com.telvelix.model.dao.StoreDAO;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Unknown JSON properties are ignored on input, and objectReference is never written to or read
 * from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = { "objectReference" })
@XmlRootElement
public class ActionHistory extends BaseActionHistory implements TimedModel {
	private static final long serialVersionUID = 1L;

	// Defaults: last update time is updated, sync time is not, until a caller changes them.
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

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
		return this.updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	// Holds any related object for the caller; the JSON ignore list and the XmlTransient getter
	// keep it out of both serialized forms.
	private Object objectReference;

	public ActionHistory() {
	}

	public ActionHistory(String id) {
		super(id);
	}

	@XmlTransient
	public Object getObjectReference() {
		return objectReference;
	}

	public void setObjectReference(Object objectReference) {
		this.objectReference = objectReference;
	}

	// Values passed as the action argument to create and stored as the action name.
	public static final String MQTT_CHECK = "Mqtt ticket save";
	public static final String NEW_CHECK = "New order";
	public static final String SAVE_CHECK = "Save order";
	public static final String EDIT_CHECK = "Edit order";
	public static final String SPLIT_CHECK = "Split order";
	public static final String VOID_CHECK = "Void order";
	public static final String VOID_PAYMENT = "Void payment";
	public static final String TICKET_ITEM_VOID = "Order item void";
	public static final String REOPEN_CHECK = "Reopen order";
	public static final String SETTLE_CHECK = "Settle order";
	public static final String REFUND_CHECK = "Refund order";
	public static final String PRINT_CHECK = "Print receipt";
	public static final String PAY_CHECK = "Pay order";
	public static final String GROUP_SETTLE = "Group settle";
	public static final String PAY_OUT = "Pay out";
	public static final String RF_PAY = "RF pay";
	public static final String LDF_PAY = "LDF pay";
	public static final String PAY_TIPS = "Pay tips";
	public static final String STAFF_BANK_FORCE_CLOSE = "Staff bank force close";
	public static final String TRANSFER_TICKET = "Transfer ticket";
	public static final String SENT_TO_KITCHEN = "Sent to kitchen";
	public static final String FORCED_CLOCK_OUT = "Forced clock out";
	public static final String CLOCK_IN = "Clock in";
	public static final String CLOCK_OUT = "Clock out";
	public static final String DATE_CHAGE = "Order create date change";
	public static final String CUSTOMER_SET = "Customer set";
	public static final String CUSTOMER_REMOVED = "Customer removed";
	public static final String MERGE_TICKET = "Merge ticket";
	public static final String TRANSFER_ITEMS = "Transfer items";
	public static final String TABLE_CHANGE = "Table change";
	public static final String TABLE_ADDED = "Table added";
	public static final String TABLE_RELEASED = "Table released";
	public static final String SALES_AREA_CHANGE = "Sales area change";
	public static final String ORDER_HOLD = "Hold order";
	public static final String CASH_DRAWER_CLOSE = "Cash drawer close";
	public static final String CASH_DRAWER_ASSIGNMENT = "Cash drawer assignment";
	public static final String CLOSE_TICKET = "Close order";
	public static final String TICKET_DISCOUNT_ADDED = "Order discount added";
	public static final String ITEM_DISCOUNT_ADDED = "Item discount added";
	public static final String LOYALTY_ADDED = "Loyalty added";
	public static final String TICKET_DISCOUNT_REMOVED = "Order discount removed";
	public static final String ITEM_DISCOUNT_REMOVED = "Item discount removed";
	public static final String LOYALTY_REMOVED = "Loyalty removed";
	public static final String GRATUITY_ADDED = "Gratuity set";
	public static final String SF_SYNC_GRATUITY_CHANGE = "Sf sync gratuity amount change";
	public static final String TAX_EXEMPT = "Tax exempt";
	public static final String TAX_UNEXEMPT = "Tax unexempt";
	public static final String CASH_DRAWER_BLEED = "Cash drawer bleed";
	public static final String CASH_DRAWER_TRANSFER_USER = "Cash drawer assignment change";
	public static final String USER_CREATED = "user created";
	public static final String USER_MODIFIED = "user modified";
	public static final String USER_DELETED = "user deleted";
	public static final String ADJUST_INVENTORY_ON_HAND = "Adjust inventory on hand";
	public static final String ITEM_ADDED = "Item added";
	public static final String ITEM_EDITED = "Item edited";
	public static final String PATIENT_ADDED = "Patient added";
	public static final String DOCTOR_ADDED = "Doctor added";
	public static final String REFERRER_ADDED = "Referrer added";
	public static final String REFERRER_CHANGED = "Changed referrer";
	public static final String OPEN_REGISTER = "Open register";
	public static final String CLOSE_REGISTER = "Close register";
	public static final String USER_LOGIN = "User Login";
	public static final String USER_LOGOUT = "User Logout";
	public static final String LAB_INCHARGE_ADDED = "Lab incharge added";
	public static final String ORDER_INFO = "VIEW ORDER INFO";
	public static final String CLOSE_ORDER = "CLOSE ORDER";
	public static final String CREATE_PATIENT = "Patient created";
	public static final String EDIT_PATIENT = "Patient Edited";
	public static final String CREATE_DOCTOR = "Doctor created";
	public static final String EDIT_DOCTOR = "Doctor edited";
	public static final String CREATE_AGENT = "Agent created";
	public static final String EDIT_AGENT = "Agent edited";
	public static final String PRICE_UPDATED = "Price updated due to RF change";

	// By the user logged in, in this terminal's outlet.
	public static ActionHistory create(Ticket ticket, String action, String description) {
		// Fills user and outlet from DataProvider and delegates to the full create method.
		return create(ticket, action, description, com.telvelix.model.util.DataProvider.get().getCurrentUser(),
				com.telvelix.model.util.DataProvider.get().getCurrentOutletId());
	}

	public static ActionHistory create(String action, String description, User user, String outletId) {
		// Passes a null ticket, so the record has no ticket id.
		return create(null, action, description, user, outletId);
	}

	// Builds the record field by field and returns it unsaved.
	public static ActionHistory create(Ticket ticket, String action, String description, User user, String outletId) {
		ActionHistory actionHistory = new ActionHistory();
		// Only a non-null ticket sets the ticket id; otherwise it stays unset.
		if (ticket != null) {
			actionHistory.setTicketId(ticket.getId());
		}
		
		actionHistory.setActionName(action);
		actionHistory.setDescription(description);
		actionHistory.setPerformer(user);
		actionHistory.setOutletId(outletId);
		// The time comes from StoreDAO.getServerTimestamp, not the local clock, so records from
		// different terminals share one time source.
		actionHistory.setActionTime(StoreDAO.getServerTimestamp());

		return actionHistory;
	}

}
