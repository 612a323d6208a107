/*
 * Records blood inventory movements as transaction rows and keeps per-location stock rows in step
 * with them. Every save, update and saveOrUpdate here stamps the time first, and delete marks the
 * row deleted instead of removing it. adjustBloodInventoryStock is the core: it finds the stock
 * row for the transaction's location, records before and after on-hand quantities, changes the
 * stock row, then saves the transaction, all in the caller's session. adjustBloodInventory builds
 * an adjustment from a donation record, and saveTransaction issues selected bags against a ticket.
 * Both open their own session and commit at the end, while the Session-taking methods leave commit
 * to the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BloodDonationHistory;
import com.telvelix.model.BloodInventory;
import com.telvelix.model.BloodInventoryTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.Patient;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PaginatedListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BloodInventoryTransactionDAO extends BaseBloodInventoryTransactionDAO {

	@Override
	protected Serializable save(Object obj, Session s) {
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Soft delete that sets the deleted flag and goes through update, so the row stays and gets
	 * its time stamped. A null object throws PosException.
	 */
	@Override
	protected void delete(Object obj, Session session) {
		BloodInventoryTransaction bean = (BloodInventoryTransaction) obj;
		if (bean == null) {
			throw new PosException("Blood inventory transaction not found!");
		}
		bean.setDeleted(Boolean.TRUE);
		update(bean, session);
	}

	/**
	 * Lists transactions that pass addDeletedFilter, ordered by transaction date ascending.
	 */
	@Override
	public List<BloodInventoryTransaction> findAll() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BloodInventoryTransaction.class);
			addDeletedFilter(criteria);
			criteria.addOrder(Order.asc(BloodInventory.PROP_TRANSACTION_DATE));
			return criteria.list();
		}
	}

	/**
	 * Only IN and OUT change stock, and any other transaction type is neither applied nor saved.
	 * IN reads the stock at the destination location and OUT reads it at the source.
	 * updateOnHandQty must run before createBloodStockItem, because it reads the stock quantity
	 * before the change is applied.
	 */
	public void adjustBloodInventoryStock(BloodInventoryTransaction bloodInvTrans, Session session) {
		double transQty = bloodInvTrans.getQuantity();
		BloodInventory bloodInventory = null;
		PosLog.debug(getClass(), bloodInvTrans.getBloodGroup() + " |" + bloodInvTrans.getTransactionType() + "| |" + transQty + "| " + bloodInvTrans.getInventoryType());
		if (bloodInvTrans.getTransactionType() == InventoryTransactionType.IN) {
			String inventoryToLocation = bloodInvTrans.getToLocationId();
			bloodInventory = BloodInventoryDAO.getInstance().getBloodInventoryStock(bloodInvTrans, inventoryToLocation, session);
			updateOnHandQty(bloodInvTrans, bloodInventory);
			createBloodStockItem(bloodInvTrans, bloodInventory, session);
			saveOrUpdate(bloodInvTrans, session);
		}
		if (bloodInvTrans.getTransactionType() == InventoryTransactionType.OUT) {
			String inventoryFromLocation = bloodInvTrans.getFromLocationId();
			bloodInventory = BloodInventoryDAO.getInstance().getBloodInventoryStock(bloodInvTrans, inventoryFromLocation, session);
			updateOnHandQty(bloodInvTrans, bloodInventory);
			createBloodStockItem(bloodInvTrans, bloodInventory, session);
			saveOrUpdate(bloodInvTrans, session);
		}
	}

	/**
	 * Applies the transaction to the stock row, creating one from the transaction's group, type,
	 * volume and unit when the lookup found none. A new row takes the destination outlet for IN
	 * and the transaction's own outlet otherwise.
	 */
	private void createBloodStockItem(BloodInventoryTransaction trans, BloodInventory bloodInventory, Session session) {
		if (bloodInventory == null) {
			bloodInventory = new BloodInventory();
			if (trans.getTransactionType() == InventoryTransactionType.IN) {
				bloodInventory.setOutletId(trans.getToOultetId());
			}
			else {
				bloodInventory.setOutletId(trans.getOutletId());
			}
			bloodInventory.setBloodGroup(trans.getBloodGroup());
			bloodInventory.setBloodType(trans.getBloodType());
			bloodInventory.setVolume(trans.getVolume());
			bloodInventory.setUnit(trans.getUnit());
		}

		if (trans.getTransactionType() == InventoryTransactionType.IN) {
			bloodInventory.setQuantity(bloodInventory.getQuantity() + trans.getQuantity());
		}

		// Stock must cover the request, or PosException is thrown before the stock row is saved.
		// For example, 5 requested from 3 fails, while 5 from 5 leaves 0.
		if (trans.getTransactionType() == InventoryTransactionType.OUT) {
			if (bloodInventory.getQuantity() < trans.getQuantity()) {
				throw new PosException("There is not enough stock in inventory");
			}
			bloodInventory.setQuantity(bloodInventory.getQuantity() - trans.getQuantity());
		}
		// The stock row's date moves to server time on every change.
		bloodInventory.setTransactionDate(StoreDAO.getServerTimestamp());
		BloodInventoryDAO.getInstance().saveOrUpdate(bloodInventory, session);
	}

	/**
	 * Stores the stock level before and after this movement on the transaction, counting a missing
	 * stock row as 0. With 4 on hand, an IN of 2 gives 4 before and 6 after, and an OUT of 2 gives
	 * 2 after. An OUT larger than stock yields a negative after value here, which
	 * createBloodStockItem then rejects. Other types get only the before value.
	 */
	private void updateOnHandQty(BloodInventoryTransaction bloodInventoryTransaction, BloodInventory bloodInventory) {
		double quantityInHand = bloodInventory == null ? 0 : bloodInventory.getQuantity();
		bloodInventoryTransaction.putBeforeOnHandQty(quantityInHand);
		if (bloodInventoryTransaction.getTransactionType() == InventoryTransactionType.IN) {
			bloodInventoryTransaction.putAfterOnHandQty(quantityInHand + bloodInventoryTransaction.getQuantity());
		}
		else if (bloodInventoryTransaction.getTransactionType() == InventoryTransactionType.OUT) {
			bloodInventoryTransaction.putAfterOnHandQty(quantityInHand - bloodInventoryTransaction.getQuantity());
		}
	}

	/**
	 * Builds an adjustment for the current user and outlet. The sign of the donation quantity sets
	 * the direction and its absolute value is stored. For example, 3 gives ADJUST_IN, IN and 3,
	 * while -2 gives ADJUST_OUT, OUT and 2. Zero falls to ADJUST_OUT and OUT. The type set from
	 * transactionType is always replaced by the sign-based type below.
	 */
	private BloodInventoryTransaction createBloodInventoryTransaction(BloodDonationHistory bloodDonationHistory, InventoryTransactionType transactionType) {
		BloodInventoryTransaction bloodInventoryTransaction = new BloodInventoryTransaction();
		bloodInventoryTransaction.setType(transactionType.getType());
		bloodInventoryTransaction.setUserId(DataProvider.get().getCurrentUser().getId());

		bloodInventoryTransaction.setOutletId(DataProvider.get().getCurrentOutletId());
		// Both outlet fields take the current outlet, so a stock row created by
		// createBloodStockItem lands there in either direction.
		bloodInventoryTransaction.setToOultetId(DataProvider.get().getCurrentOutletId());
		// This Integer is unboxed below, so a null donation quantity throws.
		Integer stockDifference = bloodDonationHistory.getQuantity();

		bloodInventoryTransaction.setTransactionDate(StoreDAO.getServerTimestamp());
		bloodInventoryTransaction.setQuantity(Math.abs(stockDifference));
		bloodInventoryTransaction.setBloodGroup(bloodDonationHistory.getBloodGroup());
		bloodInventoryTransaction.setBloodType(bloodDonationHistory.getBloodType());
		bloodInventoryTransaction.setUnit(bloodDonationHistory.getUnit());
		bloodInventoryTransaction.setVolume(bloodDonationHistory.getVolume());
		bloodInventoryTransaction.setDonor(bloodDonationHistory.getDonor());
		bloodInventoryTransaction.setBagNumber(bloodDonationHistory.getBloodBagNo());

		String inventoryType = stockDifference > 0 ? "ADJUST_IN" : "ADJUST_OUT";
		bloodInventoryTransaction.setInventoryType(inventoryType);

		if (stockDifference > 0) {
			bloodInventoryTransaction.setType(InventoryTransactionType.IN.getType());
		}
		else {
			bloodInventoryTransaction.setType(InventoryTransactionType.OUT.getType());
		}

		return bloodInventoryTransaction;
	}

	/**
	 * Runs the adjustment in its own session and transaction. If anything throws, commit is
	 * skipped and the session closes without it.
	 */
	public void adjustBloodInventory(BloodDonationHistory bloodDonationHistory, InventoryTransactionType transactionType) throws Exception {
		try (Session session = createNewSession()) {
			Transaction transaction = session.beginTransaction();
			adjustBloodInventory(bloodDonationHistory, transactionType, session);
			transaction.commit();
		}
	}

	/**
	 * Uses the caller's session and leaves commit to the caller, so several adjustments can share
	 * one transaction.
	 */
	public void adjustBloodInventory(BloodDonationHistory bloodDonationHistory, InventoryTransactionType transactionType, Session session) {
		BloodInventoryTransaction invTrans = createBloodInventoryTransaction(bloodDonationHistory, transactionType);
		getInstance().adjustBloodInventoryStock(invTrans, session);
	}

	/**
	 * Fills one page of the model. Each non-blank filter narrows the rows by outlet, patient or
	 * donor vendor id. The total count is taken before offset and limit are set, so the model gets
	 * the full row count, and then the current page is fetched newest first. No deleted filter is
	 * added here.
	 */
	public void loadTransactions(Patient patient, InventoryVendor donor, PaginatedListModel<BloodInventoryTransaction> dataModel, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BloodInventoryTransaction.class);

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(BloodInventoryTransaction.PROP_OUTLET_ID, outletId));
			}

			if (patient != null) {
				criteria.add(Restrictions.eq(BloodInventoryTransaction.PROP_PATIENT_ID, patient.getId()));
			}

			if (donor != null) {
				criteria.add(Restrictions.eq(BloodInventoryTransaction.PROP_VENDOR_ID, donor.getId()));
			}
			dataModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(dataModel.getCurrentRowIndex());
			criteria.setMaxResults(dataModel.getPageSize());
			criteria.addOrder(Order.desc(BloodInventoryTransaction.PROP_TRANSACTION_DATE));

			dataModel.setData(criteria.list());
		}
	}

	/**
	 * Issues the selected bags against one ticket in a single transaction. The given transaction
	 * is a template: each bag gets a copy carrying its own quantity, bag number, vendor and donor
	 * details, and that copy goes through adjustBloodInventoryStock. A bag short of stock
	 * therefore throws PosException, and nothing is committed.
	 */
	public void saveTransaction(BloodInventoryTransaction bloodInventoryTransaction, List<BloodInventoryTransaction> selectedBags) {
		try (Session session = createNewSession()) {
			Transaction beginTransaction = session.beginTransaction();

			Ticket ticket = new Ticket();
			ticket.setOutletId(bloodInventoryTransaction.getOutletId());
			ticket.setTicketType(TicketType.BLOOD_BANK_ISSUE);
			ticket.setOwner(DataProvider.get().getCurrentUser());
			ticket.setOrderType(DataProvider.get().getOrderType());

			// The patient id is looked up as a Customer, and if none is found the ticket has no
			// customer.
			Customer customer = session.get(Customer.class, bloodInventoryTransaction.getPatientId());
			if (customer != null) {
				ticket.setCustomer(customer);
			}

			List<BloodInventoryTransaction> doneBloodIssuedList = new ArrayList<>();
			for (BloodInventoryTransaction selectedBag : selectedBags) {
				// A serialized deep copy keeps each bag's changes off the template and off the
				// other copies.
				BloodInventoryTransaction cloneBloodInventoryTrans = SerializationUtils.clone(bloodInventoryTransaction);
				cloneBloodInventoryTrans.setQuantity(selectedBag.getQuantity());
				cloneBloodInventoryTrans.setBagNumber(selectedBag.getBagNumber());
				cloneBloodInventoryTrans.setVendorId(selectedBag.getVendorId());
				cloneBloodInventoryTrans.putDonorName(selectedBag.getDonorName());
				cloneBloodInventoryTrans.putDonorPhone(selectedBag.getDonorMobile());
				getInstance().adjustBloodInventoryStock(cloneBloodInventoryTrans, session);

				// Loads the bag's stored transaction in this session so the issued flag and ticket
				// id set later are saved with it.
				BloodInventoryTransaction trans = session.get(BloodInventoryTransaction.class, selectedBag.getId());
				doneBloodIssuedList.add(trans);

				// createTicketItem may return null. In that case the bag is still taken from stock
				// and marked issued, but it adds no line to the ticket.
				TicketItem tItem = selectedBag.createTicketItem(ticket);
				if (tItem != null) {
					tItem.putDonorId(selectedBag.getVendorId());
					tItem.putDonorName(selectedBag.getDonorName());
					tItem.putBloodBagNumber(selectedBag.getBagNumber());
					tItem.putBloodInventoryTransactionId(selectedBag.getId());
					tItem.setTicket(ticket);
					ticket.addToticketItems(tItem);
				}
			}
			// Price is computed once all items are added and before the ticket is saved, and the
			// ticket id used below exists only after this save.
			ticket.calculatePrice();
			TicketDAO.getInstance().saveOrUpdate(ticket, session);

			// The template gets the ticket id but is not saved here, so the caller can read it
			// from the object it passed in.
			bloodInventoryTransaction.setTicketId(ticket.getId());
			for (BloodInventoryTransaction trans : doneBloodIssuedList) {
				trans.setBloodIssued(true);
				trans.setTicketId(ticket.getId());
				session.saveOrUpdate(trans);
			}
			beginTransaction.commit();
		}
	}

	/**
	 * Returns null without querying when either key is blank. Otherwise it returns one row
	 * matching bag number and vendor id, with no deleted filter. The limit of one keeps
	 * uniqueResult from failing when several rows match.
	 */
	public BloodInventoryTransaction findByBagNoAndDonorId(String bloodBagNumber, String donorId) {
		if (StringUtils.isBlank(bloodBagNumber) || StringUtils.isBlank(donorId)) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BloodInventoryTransaction.class);
			criteria.add(Restrictions.eq(BloodInventoryTransaction.PROP_BAG_NUMBER, bloodBagNumber));
			criteria.add(Restrictions.eq(BloodInventoryTransaction.PROP_VENDOR_ID, donorId));
			criteria.setMaxResults(1);
			return (BloodInventoryTransaction) criteria.uniqueResult();
		}
	}
}
