/*
 * Stores, looks up and reports on gift cards through Hibernate, on top of the base gift card DAO.
 * The save, update and saveOrUpdate overrides run updateTime before delegating to the base class,
 * and delete only flags gift cards rather than removing them. Every gift card query here calls
 * addDeletedFilter first. The paged search methods fill a PaginationSupport by counting matching
 * rows, then fetching one ordered page. The report methods read BalanceUpdateTransaction rows,
 * either to compute a balance as of a date (face value plus the summed amounts) or to list
 * transactions with a balance-forward row ahead of each card's first entry.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.BalanceForwardTransaction;
import com.telvelix.model.BalanceType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.GiftCard;
import com.telvelix.model.PaymentType;
import com.telvelix.model.TransactionType;
import com.telvelix.model.base.BaseBalanceUpdateTransaction;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.PaginationSupport;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;

public class GiftCardDAO extends BaseGiftCardDAO {
	@Override
	protected Serializable save(Object obj, Session s) {
		// Runs updateTime before the base save; update and saveOrUpdate below do the same, so each
		// of these three write paths stamps the object first.
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	@Override
	protected void delete(Object obj, Session s) {
		// Gift cards are soft-deleted: the row stays and only its deleted flag is set, while any
		// other object type goes to the base delete.
		if (obj instanceof GiftCard) {
			GiftCard giftCard = (GiftCard) obj;
			giftCard.setDeleted(Boolean.TRUE);
			// Calls super.update rather than this class's update, so updateTime is not run for a
			// soft delete.
			super.update(giftCard, s);
		} else {
			super.delete(obj, s);
		}
	}

	@Override
	public List<GiftCard> findAll() {
		// try-with-resources closes the session on return, so the returned cards are detached from
		// it.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);

			return criteria.list();
		}
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Saves every card in one transaction: a null card number or a card already stored aborts the
	 * loop, the transaction is rolled back and none of the list is kept.
	 */
	public void saveAsList(List<GiftCard> giftCardList) {
		Session session = null;
		Transaction tx = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (GiftCard giftCard : giftCardList) {
				String cardNumber = giftCard.getCardNumber();
				if (cardNumber == null) {
					throw new PosException(Messages.getString("GiftCardDAO.0")); //$NON-NLS-1$
				}
				// The lookup uses the number as given, then the dashes are stripped before saving,
				// so "1234-5678" is checked as "1234-5678" but stored as "12345678".
				GiftCard card = session.get(GiftCard.class, cardNumber);
				if (card == null) {
					cardNumber = cardNumber.replaceAll("-", "");
					giftCard.setCardNumber(cardNumber);
					save(giftCard, session);
				} else {
					throw new PosException(String.format("Gift card %s already exists.", cardNumber));
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Uses the caller's session and leaves it open; an empty or null number returns null without a
	 * query, and if several rows match, the first in list order is returned.
	 */
	public GiftCard findByCardNumber(Session session, String cardNumber) {
		Criteria criteria = session.createCriteria(GiftCard.class);
		addDeletedFilter(criteria);

		if (StringUtils.isNotEmpty(cardNumber)) {
			criteria.add(Restrictions.eq(GiftCard.PROP_CARD_NUMBER, cardNumber));
			List list = criteria.list();
			if (list.isEmpty())
				return null;

			return (GiftCard) list.get(0);
		}
		return null;
	}

	/**
	 * Opens and closes its own session around the session-taking overload above.
	 */
	public GiftCard findByCardNumber(String cardNumber) {
		try (Session session = createNewSession()) {
			return findByCardNumber(session, cardNumber);
		}
	}

	/**
	 * Fills the model in two passes on one criteria: a row count for the pager, then the page
	 * itself. The issue-date range is applied only when both dates are given. Status is matched
	 * ignoring case, and any value other than ACTIVE, DEACTIVE or DISABLED adds no status filter.
	 */
	public void searchByCardAndIssueDate(String cardNumber, String batchNumber, Date fromDate, Date toDate, String status, PaginationSupport model) {
		Session session = null;

		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			if (fromDate != null && toDate != null) {
				criteria.add(Restrictions.between(GiftCard.PROP_ISSUE_DATE, fromDate, toDate));
			}
			if (StringUtils.isNotEmpty(cardNumber)) {
				// Case-insensitive prefix match, so "ab" finds "AB12" but not "12AB".
				criteria.add(Restrictions.ilike(GiftCard.PROP_CARD_NUMBER, cardNumber, MatchMode.START));
			}
			if (StringUtils.isNotEmpty(batchNumber)) {
				criteria.add(Restrictions.eq(GiftCard.PROP_BATCH_NO, batchNumber));
			}
			if (status.equalsIgnoreCase("ACTIVE")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, true));
			} else if (status.equalsIgnoreCase("DEACTIVE")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, false));
			} else if (status.equalsIgnoreCase("DISABLED")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_DISABLE, true));
			}
			// The count runs before ordering and paging are set, so it covers every match and not
			// just one page.
			criteria.setProjection(Projections.rowCount());
			Number uniqueResult = (Number) criteria.uniqueResult();
			model.setNumRows(uniqueResult.intValue());
			// Clearing the projection lets the same criteria return entities for the page query.
			criteria.setProjection(null);
			criteria.addOrder(Order.asc(GiftCard.PROP_ISSUE_DATE));
			// The page starts at the model's current row index and holds at most its page size,
			// e.g. index 20 with size 10 returns matches 21 to 30 by issue date.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Matches the text against the start of the card number or anywhere in the owner name, and
	 * only lists cards that have not yet expired.
	 */
	public void searchByCardNoOrOwnerName(String cardNoOrOwnerName, String status, PaginationSupport model) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			if (StringUtils.isNotEmpty(cardNoOrOwnerName)) {
				Criterion cardNoCriterion = Restrictions.ilike(GiftCard.PROP_CARD_NUMBER, cardNoOrOwnerName, MatchMode.START);
				Criterion ownerNameCriterion = Restrictions.ilike(GiftCard.PROP_OWNER_NAME, cardNoOrOwnerName, MatchMode.ANYWHERE);
				criteria.add(Restrictions.or(cardNoCriterion, ownerNameCriterion));
			}
			// Compares against the start of today, so a card expiring today is still listed; in
			// SQL, a null expiry date fails the comparison and is left out.
			criteria.add(Restrictions.ge(GiftCard.PROP_EXPIRY_DATE, DateUtil.startOfDay(new Date())));
			if (status.equalsIgnoreCase("ACTIVE")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, true));
			} else if (status.equalsIgnoreCase("DEACTIVE")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, false));
			} else if (status.equalsIgnoreCase("DISABLED")) {
				criteria.add(Restrictions.eq(GiftCard.PROP_DISABLE, true));
			}

			// The count comes from the base rowCount helper and is taken before order, first row
			// and max rows are set on this criteria.
			model.setNumRows(rowCount(criteria));
			criteria.addOrder(Order.asc(GiftCard.PROP_ISSUE_DATE));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Returns the distinct issue dates, or null instead of an empty list when there are none.
	 */
	public List<Date> findByDate() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);
			criteria.setProjection(Projections.distinct(Projections.property(GiftCard.PROP_ISSUE_DATE)));
			List list = criteria.list();
			if (list.isEmpty()) {
				return null;
			}
			return list;
		}
	}

	/**
	 * Returns only cards whose disable flag is false, or null when none match.
	 */
	public List<GiftCard> findExceptDisable() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(GiftCard.PROP_DISABLE, false));
			List<GiftCard> list = criteria.list();
			if (!list.isEmpty()) {
				return list;
			}
			return null;
		}
	}

	/**
	 * Reloads the given instance's state from the database in a fresh session and returns the same
	 * object; null is passed straight back.
	 */
	public GiftCard initialize(GiftCard giftCard) {
		if (giftCard == null)
			return giftCard;

		Session session = null;
		try {
			session = createNewSession();
			session.refresh(giftCard);
			return giftCard;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * True if the batch holds a card that is active, or one that is inactive but has an activation
	 * date. An empty batch number returns false without a query.
	 */
	public boolean findActiveCardByBatchNumber(String batchNumber) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			if (StringUtils.isNotEmpty(batchNumber)) {
				criteria.add(Restrictions.eq(GiftCard.PROP_BATCH_NO, batchNumber));
				criteria.add(Restrictions.or(Restrictions.eq(GiftCard.PROP_ACTIVE, Boolean.valueOf(true)),
						Restrictions.and(Restrictions.eq(GiftCard.PROP_ACTIVE, Boolean.valueOf(false)), Restrictions.isNotNull(GiftCard.PROP_ACTIVATION_DATE))));
				return !criteria.list().isEmpty();
			}
			return false;
		}
	}

	/**
	 * Each non-disabled card in the batch goes to the one-argument delete. The method returns true
	 * whenever the batch number is non-empty and the query yields a list, including an empty one.
	 */
	public boolean deleteCardListByBatchNumber(String batchNumber) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			criteria.add(Restrictions.eq(GiftCard.PROP_DISABLE, false));
			List<GiftCard> giftCardList = null;
			if (StringUtils.isNotEmpty(batchNumber)) {
				criteria.add(Restrictions.eq(GiftCard.PROP_BATCH_NO, batchNumber));
				giftCardList = criteria.list();
				if (giftCardList != null) {
					for (GiftCard giftCard : giftCardList) {
						delete(giftCard);
					}
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns null rather than an empty list when the batch has no cards.
	 */
	public List<GiftCard> findByBatchNumber(String batchNO) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			criteria.add(Restrictions.eq(GiftCard.PROP_BATCH_NO, batchNO));
			List<GiftCard> list = criteria.list();
			if (!list.isEmpty()) {
				return list;
			}
			return null;
		}
	}

	/**
	 * A null flag exports every card; otherwise only cards whose active flag equals it are
	 * exported. Null is returned when nothing matches.
	 */
	public List<GiftCard> findGiftCardsToExportIntoCsvFile(Boolean active) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			if (active != null) {
				criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, active));
			}
			List<GiftCard> list = criteria.list();
			if (!list.isEmpty()) {
				return list;
			}
			return null;
		}
	}

	public boolean hasBatchNo(String batchNO) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			criteria.add(Restrictions.eq(GiftCard.PROP_BATCH_NO, batchNO));
			// Fetches at most one row, since only whether the batch exists matters.
			criteria.setMaxResults(1);
			return criteria.list().size() > 0;
		}
	}

	/**
	 * Only the end date is widened to end of day; fromDate is used as given. Expired means expiry
	 * before this instant, and any sort option other than "Owner" orders by activation date.
	 */
	public List<GiftCard> findGiftCards(Date fromDate, Date toDate, boolean isExpired, String sortOption) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(criteria);

			criteria.add(Restrictions.between(GiftCard.PROP_ACTIVATION_DATE, fromDate, DateUtil.endOfDay(toDate)));
			if (isExpired) {
				criteria.add(Restrictions.lt(GiftCard.PROP_EXPIRY_DATE, new Date()));
			} else {
				criteria.add(Restrictions.ge(GiftCard.PROP_EXPIRY_DATE, new Date()));
			}
			if ("Owner".equals(sortOption)) { //$NON-NLS-1$
				criteria.addOrder(Order.asc(GiftCard.PROP_OWNER_NAME));
			} else {
				criteria.addOrder(Order.asc(GiftCard.PROP_ACTIVATION_DATE));
			}
			return criteria.list();
		}
	}

	/**
	 * With both dates, activation must fall inside whole days from start of fromDate to end of
	 * toDate. With just one date, cards that were never activated are kept too, and with neither,
	 * no date filter is applied. When isBalanceAsOf is false, the cards are returned without
	 * touching their balance.
	 */
	public List<GiftCard> findGiftCardList(Date fromDate, Date toDate, boolean isExpired, String sortOption, Date balanceAsOfDate, boolean isBalanceAsOf, boolean isShowActiveBalancesOnly) {
		try (Session session = createNewSession()) {
			Criteria giftCardCriteria = session.createCriteria(GiftCard.class);
			addDeletedFilter(giftCardCriteria);

			if (fromDate != null && toDate != null) {
				giftCardCriteria.add(Restrictions.ge(GiftCard.PROP_ACTIVATION_DATE, DateUtil.startOfDay(fromDate)));
				giftCardCriteria.add(Restrictions.le(GiftCard.PROP_ACTIVATION_DATE, DateUtil.endOfDay(toDate)));
			} else {
				Criterion nullActivationDate = Restrictions.isNull(GiftCard.PROP_ACTIVATION_DATE);
				if (fromDate != null) {
					giftCardCriteria.add(Restrictions.or(nullActivationDate, Restrictions.ge(GiftCard.PROP_ACTIVATION_DATE, DateUtil.startOfDay(fromDate))));
				} else if (toDate != null) {
					giftCardCriteria.add(Restrictions.or(nullActivationDate, Restrictions.le(GiftCard.PROP_ACTIVATION_DATE, DateUtil.endOfDay(toDate))));
				}
			}

			if (isExpired) {
				giftCardCriteria.add(Restrictions.lt(GiftCard.PROP_EXPIRY_DATE, new Date()));
			} else {
				giftCardCriteria.add(Restrictions.ge(GiftCard.PROP_EXPIRY_DATE, new Date()));
			}

			if (isShowActiveBalancesOnly) {
				giftCardCriteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, true));
			}

			if ("Owner".equals(sortOption)) { //$NON-NLS-1$
				giftCardCriteria.addOrder(Order.asc(GiftCard.PROP_OWNER_NAME));
			} else {
				giftCardCriteria.addOrder(Order.asc(GiftCard.PROP_ACTIVATION_DATE));
			}

			List<GiftCard> giftCards = giftCardCriteria.list();
			if (giftCards == null || giftCards.isEmpty())
				return null;

			if (!isBalanceAsOf) {
				return giftCards;
			}

			// The card numbers limit the transaction sum to the cards just found.
			List<String> giftcardIDs = new ArrayList<>();
			for (GiftCard giftCard : giftCards) {
				giftcardIDs.add(giftCard.getCardNumber());
			}

			Map<String, Double> map = new HashMap<>();
			Criteria criteria = session.createCriteria(BalanceUpdateTransaction.class);

			if (giftcardIDs != null) {
				criteria.add(
						Property.forName(BalanceUpdateTransaction.PROP_ACCOUNT_NUMBER)
						.in(giftcardIDs));
			}

			// Each row of this query is [sum of amounts, account number] for transactions up to
			// the end of balanceAsOfDate.
			criteria.add(Restrictions.le(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, DateUtil.endOfDay(balanceAsOfDate)));
			ProjectionList projectionList = Projections.projectionList();

			projectionList.add(Projections.sum(BalanceUpdateTransaction.PROP_AMOUNT));
			projectionList.add(Projections.groupProperty(BalanceUpdateTransaction.PROP_ACCOUNT_NUMBER));

			criteria.setProjection(projectionList);

			List<Object[]> list = criteria.list();

			// When no card has any transaction up to that day, each balance is simply its face
			// value.
			if (list == null || list.isEmpty()) {
				for (GiftCard giftCard : giftCards) {
					giftCard.setBalance(giftCard.getFaceValue());
				}
				return giftCards;
			}

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object[] objects = (Object[]) iterator.next();
				// A null sum in any group makes the whole method return null rather than the list.
				if (objects[0] == null) {
					return null;
				}

				double amount = objects[0] != null ? ((Number) objects[0]).doubleValue() : 0;
				String giftcardId = objects[1] != null ? objects[1].toString() : "";
				// Rows with a blank account number are dropped from the lookup map.
				if (StringUtils.isNotBlank(giftcardId)) {
					map.put(giftcardId, amount);
				}
			}

			// Balance is face value plus summed amounts, e.g. face 50 with transactions -20 and +5
			// gives 35; a card with no sum keeps its face value.
			for (GiftCard giftCard : giftCards) {
				Double amount = map.get(giftCard.getCardNumber());
				giftCard.setBalance(amount == null ? giftCard.getFaceValue() : giftCard.getFaceValue() + amount);
			}
			return giftCards;

		}
	}

	/**
	 * Sets one shared timestamp on all listed rows in a single bulk HQL update. tableName is the
	 * entity name put into the query text, and the property names come from GiftCard's constants.
	 * A null or empty list returns before a session is opened.
	 */
	public void updateItemsLastSyncTime(List<String> ids, String tableName) {
		if (ids == null || ids.isEmpty())
			return;

		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			String hqlString = "update " + tableName + " set %s=:lastSyncTime where %s in (:ids)"; //$NON-NLS-1$ //$NON-NLS-2$
			hqlString = String.format(hqlString, GiftCard.PROP_LAST_SYNC_TIME, GiftCard.PROP_CARD_NUMBER);

			Query query = session.createQuery(hqlString);
			Date realTime = new Date();
			query.setParameter("lastSyncTime", realTime); //$NON-NLS-1$
			query.setParameterList("ids", ids); //$NON-NLS-1$
			query.executeUpdate();
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		}
	}

	/**
	 * Merges incoming cards, such as from a sync, in one transaction. An existing card is
	 * overwritten only when shouldSave accepts the incoming last-update time over the stored one;
	 * otherwise it is logged and skipped. New cards are saved, and any failure rolls back the
	 * whole list.
	 */
	public void saveOrUpdateGiftCardList(List<GiftCard> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (dataList == null)
			return;

		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();

			for (Iterator<GiftCard> iterator = dataList.iterator(); iterator.hasNext();) {
				GiftCard item = iterator.next();

				GiftCard existingItem = get(item.getCardNumber());
				if (existingItem != null) {
					if (!BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime())) {
						PosLog.info(getClass(), item.getBatchNo() + " already updated"); //$NON-NLS-1$
						continue;
					}

					// copyProperties also copies the incoming version, so the stored version is
					// kept and restored afterwards for the update.
					long version = existingItem.getVersion();
					PropertyUtils.copyProperties(existingItem, item);
					existingItem.setVersion(version);
					existingItem.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingItem.setUpdateSyncTime(updateSyncTime);
					update(existingItem, session);
				} else {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Uses the caller's session and leaves it open; returns cards that have no expiry date.
	 */
	public List<GiftCard> findAllWithoutExpireDate(Session session) {
		Criteria criteria = session.createCriteria(GiftCard.class);
		addDeletedFilter(criteria);

		criteria.add(Restrictions.isNull(GiftCard.PROP_EXPIRY_DATE));
		return criteria.list();
	}

	/**
	 * Returns active cards whose expiry date is at or before the start of today, using the
	 * caller's session.
	 */
	public List<GiftCard> findAllExpiredGiftcard(Session session) {
		Criteria criteria = session.createCriteria(GiftCard.class);
		addDeletedFilter(criteria);

		criteria.add(Restrictions.le(GiftCard.PROP_EXPIRY_DATE, DateUtil.startOfDay(new Date())));
		criteria.add(Restrictions.eq(GiftCard.PROP_ACTIVE, Boolean.TRUE));
		return criteria.list();
	}

	/**
	 * Fetches matching transactions and marks them data version 2. They are sorted by account
	 * number (nulls last), then time, and a balance-forward row is put before each account's first
	 * transaction. For example, A at 10:00, A at 11:00 and B at 09:00 become [forward A, A 10:00,
	 * A 11:00, forward B, B 09:00]. A null card lists every gift card account.
	 */
	public List<BalanceUpdateTransaction> findTransactionsByCardNumber(GiftCard giftCard, Date fromDate, Date toDate) {
		List<BalanceUpdateTransaction> transactions = findTransactionsV2(giftCard == null ? null : giftCard.getCardNumber(), fromDate, toDate);
		
		for (BalanceUpdateTransaction balanceUpdateTransaction : transactions) {
			balanceUpdateTransaction.setDataVersion(2);
		}
		
		Comparator<BaseBalanceUpdateTransaction> comparator = Comparator.comparing(BaseBalanceUpdateTransaction::getAccountNumber, Comparator.nullsLast(Comparator.naturalOrder()))
				.thenComparing(BaseBalanceUpdateTransaction::getTransactionTime);

		transactions.sort(comparator);

		List<BalanceUpdateTransaction> allTransactionList = new ArrayList<>();
		// With a card and no transactions, the list is a single forward row carrying the card's
		// current balance.
		if (transactions != null && transactions.isEmpty() && giftCard != null) {
			allTransactionList.add(createForwardBalanceByTransction(giftCard.getCardNumber(), giftCard.getBalance(), null));
		} else {
			String giftCertNumber = null;
			boolean firstTransaction = true;
			for (BalanceUpdateTransaction posTransaction : transactions) {
				if (!firstTransaction && StringUtils.equals(posTransaction.getAccountNumber(), giftCertNumber)) {
					allTransactionList.add(posTransaction);
				} else {
					firstTransaction = false;
					giftCertNumber = posTransaction.getAccountNumber();
					allTransactionList.add(createForwardBalanceByTransction(giftCertNumber, null, posTransaction));
					allTransactionList.add(posTransaction);
				}
			}
		}
		return allTransactionList;
	}

	/**
	 * A forward row built from a transaction takes that transaction's balance before, payment type
	 * and transaction type; without one, it uses the given amount as a cash credit. Either way its
	 * ticket id is a fixed message text.
	 */
	private BalanceUpdateTransaction createForwardBalanceByTransction(String giftCardNo, Double amount, BalanceUpdateTransaction balanceUpdateTransaction) {
		BalanceForwardTransaction balanceForwardTransaction = new BalanceForwardTransaction();

		if (balanceUpdateTransaction != null) {
			balanceForwardTransaction.setAmount(balanceUpdateTransaction.getBalanceBefore());
			balanceForwardTransaction.setPaymentTypeString(balanceUpdateTransaction.getPaymentTypeString());
			balanceForwardTransaction.setTransactionType(balanceUpdateTransaction.getTransactionType());
			balanceForwardTransaction.setAccountNumber(giftCardNo);
		} else {
			balanceForwardTransaction.setAmount(amount);
			balanceForwardTransaction.setPaymentType(PaymentType.CASH);
			balanceForwardTransaction.setTransactionType(TransactionType.CREDIT.name());
			balanceForwardTransaction.setAccountNumber(giftCardNo);
		}
		balanceForwardTransaction.setTicketId(Messages.getString("GiftCardDAO.3")); //$NON-NLS-1$
		return balanceForwardTransaction;
	}

	/**
	 * Returns non-voided gift card balance transactions, optionally limited to whole days and to
	 * one account number, ordered by account number, then transaction time.
	 */
	public List<BalanceUpdateTransaction> findTransactionsV2(String giftCardNumber, Date fromDate, Date toDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(BalanceUpdateTransaction.class);
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_VOIDED, Boolean.FALSE));
			criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_BALANCE_TYPE_STRING, BalanceType.GIFT_CARD.name()));

			if (fromDate != null) {
				criteria.add(Restrictions.ge(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, DateUtil.startOfDay(fromDate)));
			}

			if (toDate != null) {
				criteria.add(Restrictions.le(BalanceUpdateTransaction.PROP_TRANSACTION_TIME, DateUtil.endOfDay(toDate)));
			}

			if (!StringUtils.isEmpty(giftCardNumber)) {
				criteria.add(Restrictions.eq(BalanceUpdateTransaction.PROP_ACCOUNT_NUMBER, giftCardNumber));
			}

			criteria.addOrder(Order.asc(BalanceUpdateTransaction.PROP_ACCOUNT_NUMBER));
			criteria.addOrder(Order.asc(BalanceUpdateTransaction.PROP_TRANSACTION_TIME));

			return criteria.list();
		}
	}

}
