package com.telvelix.model.dao;

import com.telvelix.model.TransactionType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.LdfPayTransaction;
import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.CashDrawer;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.User;
import com.telvelix.util.AESencrp;

/**
 * Lookups of users by id, PIN, driver and clock state, and the cash balance of a user's open
 * drawer.
 */
public class UserDAO extends BaseUserDAO {

	public UserDAO() {
	}

	public User get(String id, String outletId) {
		try (Session session = createNewSession()) {
			return get(id, outletId, session);
		}
	}

	/**
	 * The user of the given id; the id alone is the key, so a user stored under another outlet is
	 * found too (the cloud sends a user back under the outlet of the terminal that sent it).
	 */
	public User get(String id, String outletId, Session session) {
		// A null id matches no user, so no query is built for it.
		if (id == null) {
			return null;
		}
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(User.PROP_ID, id));
		// The one-row cap keeps uniqueResult from throwing when more than one row matches.
		criteria.setMaxResults(1);
		return (User) criteria.uniqueResult();
	}

	/**
	 * The active user whose secret key (the login PIN) is the given one, or null.
	 */
	public User findUserBySecretKey(String secretKey) {
		// A null or empty key never matches; a key of spaces is still looked up.
		if (StringUtils.isEmpty(secretKey)) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// The stored password is the encrypted form, so the key is encrypted the same way
			// before it is compared.
			criteria.add(Restrictions.eq(User.PROP_PASSWORD, AESencrp.getEncrypedString(secretKey)));
			criteria.add(Restrictions.eq(User.PROP_ACTIVE, Boolean.TRUE));
			addDeletedFilter(criteria);
			// Two users may share a PIN; the cap gives one of them instead of an exception.
			criteria.setMaxResults(1);
			return (User) criteria.uniqueResult();
		}
	}

	@SuppressWarnings("unchecked")
	/**
	 * Any one active user (the owner of a ticket made without one), or null when there is none.
	 */
	public User getRandomUser() {
		List<User> users = findAllActive();
		// nextInt needs a positive bound, hence the empty check; each call may pick a different
		// user.
		return users.isEmpty() ? null : users.get(new java.util.Random().nextInt(users.size()));
	}

	/**
	 * Active users that are not marked deleted.
	 */
	public List<User> findAllActive() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(User.PROP_ACTIVE, Boolean.TRUE));
			addDeletedFilter(criteria);
			criteria.addOrder(getDefaultOrder());
			return criteria.list();
		}
	}

	/**
	 * The active users who drive deliveries.
	 */
	public List<User> findDrivers() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(User.PROP_ACTIVE, Boolean.TRUE));
			// Both flags must be TRUE; a null driver flag does not make a driver.
			criteria.add(Restrictions.eq(User.PROP_DRIVER, Boolean.TRUE));
			addDeletedFilter(criteria);
			criteria.addOrder(getDefaultOrder());
			return criteria.list();
		}
	}

	/**
	 * The user's open cash drawer with the cash it must hold worked out (its accountable balance)
	 * from its transactions: cash received, cash paid back, pay-outs, drawer bleeds and referrer
	 * (RF) and lab-doctor (LDF) fees paid in cash; null when the user has no open drawer.
	 */
	public CashDrawer getCashDrawerWithCashBalance(User user) {
		// The user must not be null.
		CashDrawer cashDrawer = user.getCurrentCashDrawer();
		if (cashDrawer == null) {
			return null;
		}
		double cashReceipts = 0, cashBack = 0, payOut = 0, drawerBleed = 0, rfPaid = 0, ldfPaid = 0;
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_CASH_DRAWER_ID, cashDrawer.getId()));
			// Voided transactions are left out; a null voided flag counts as not voided.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			for (Object row : criteria.list()) {
				PosTransaction transaction = (PosTransaction) row;
				// A null amount counts as 0.
				double amount = transaction.getAmount() == null ? 0 : transaction.getAmount();
				// The subtypes are tested first, so each transaction adds to one total only;
				// pay-outs and bleeds count whatever their payment type.
				if (transaction instanceof PayOutTransaction) {
					payOut += amount;
				}
				else if (transaction instanceof CashDropTransaction) {
					drawerBleed += amount;
				}
				else if (transaction instanceof RfPayTransaction) {
					// RF and LDF fees paid other than in cash add 0.
					rfPaid += transaction.getPaymentType() == PaymentType.CASH ? amount : 0;
				}
				else if (transaction instanceof LdfPayTransaction) {
					ldfPaid += transaction.getPaymentType() == PaymentType.CASH ? amount : 0;
				}
				else if (transaction.getPaymentType() == PaymentType.CASH) {
					// Types are compared by enum name; a cash transaction that is neither CREDIT
					// nor DEBIT is left out. A cash sale of 50 and a cash refund of 10 give
					// receipts 50 and cash back 10.
					if (TransactionType.CREDIT.name().equals(transaction.getTransactionType())) {
						cashReceipts += amount;
					}
					else if (TransactionType.DEBIT.name().equals(transaction.getTransactionType())) {
						cashBack += amount;
					}
				}
			}
		}
		// The totals replace what the user's drawer object held; nothing is saved here.
		cashDrawer.setCashReceiptAmount(cashReceipts);
		cashDrawer.setCashBack(cashBack);
		cashDrawer.setPayOutAmount(payOut);
		cashDrawer.setDrawerBleedAmount(drawerBleed);
		cashDrawer.setRfAmount(rfPaid);
		cashDrawer.setLdfAmount(ldfPaid);
		// Fees still due are zeroed, so only the paid amounts above go into calculate().
		cashDrawer.setRfDuePay(0.0);
		cashDrawer.setLdfDuePay(0.0);
		// calculate() gets 0 rather than null for a drawer with no added balance.
		if (cashDrawer.getAddBalance() == null) {
			cashDrawer.setAddBalance(0.0);
		}
		cashDrawer.calculate();
		return cashDrawer;
	}

	/**
	 * The users on the clock now.
	 */
	@SuppressWarnings("unchecked")
	public List<User> findClockedInUsers() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// There is no active or deleted filter: every user flagged clocked in is listed.
			criteria.add(Restrictions.eq(User.PROP_CLOCKED_IN, Boolean.TRUE));
			return criteria.list();
		}
	}

	/**
	 * Clocks the user out in the given session (the caller commits), at the given time (now when
	 * null), without asking: the user leaves the clock and the shift.
	 */
	public void doForceClockOutUser(Session session, User user, java.util.Calendar clockOutTime) {
		user.setClockedIn(false);
		user.setLastClockOutTime(clockOutTime == null ? new java.util.Date() : clockOutTime.getTime());
		user.setCurrentShift(null);
		// No transaction is begun here; the change is stored when the caller commits the session.
		session.saveOrUpdate(user);
	}

	/** Whether the user is clocked in as stored now. */
	public boolean isClockedIn(User user) {
		// Reads the stored row rather than the given object; a missing user or a null flag counts
		// as not clocked in.
		User stored = get(user.getId());
		return stored != null && Boolean.TRUE.equals(stored.isClockedIn());
	}

	/**
	 * Opens a staff bank for the user: a cash drawer of type staff bank assigned to the user, in
	 * the store's open session, on this terminal.
	 */
	public void startStaffBank(User user) {
		com.telvelix.model.Terminal terminal = com.telvelix.model.util.DataProvider.get().getCurrentTerminal();
		CashDrawer staffBank = new CashDrawer();
		staffBank.setDrawerType(com.telvelix.model.DrawerType.STAFF_BANK);
		staffBank.setAssignedUser(user);
		// The user assigns the bank to themselves.
		staffBank.setAssignedBy(user);
		staffBank.setTerminal(terminal);
		staffBank.setStartTime(new java.util.Date());
		staffBank.setBeginCash(0.0);
		staffBank.setStoreOperationData(com.telvelix.util.StoreUtil.getCurrentStoreSession());
		// Stored in a transaction of its own.
		CashDrawerDAO.getInstance().save(staffBank);
	}

	/** The driver goes out: stored with the history row in one transaction. */
	public void saveDriverOut(User user, com.telvelix.model.EmployeeInOutHistory history, com.telvelix.model.Shift shift, java.util.Calendar time) {
		// performBatchSave skips a null history, so the user alone is then stored.
		performBatchSave(user, history);
	}

	/** The driver is back in: stored with the history row in one transaction. */
	public void saveDriverIn(User user, com.telvelix.model.EmployeeInOutHistory history, com.telvelix.model.Shift shift, java.util.Calendar time) {
		performBatchSave(user, history);
	}
}
