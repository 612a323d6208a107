/*
 * Totals a cash drawer's transactions by kind and writes the totals into that drawer.
 * populateReport() loads the drawer's transactions that are not voided and passes them to
 * populateReport(list), which can also total a list from elsewhere. The drawer given at
 * construction is the only state; it is changed in place and not saved here.
 */
package com.telvelix.services.report;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.CardTransaction;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.dao.CashDrawerDAO;

/**
 * The drawer pull report of a cash drawer: the totals of the drawer's (not voided) transactions by
 * kind, and the cash the drawer must hold, written into the drawer.
 */
public class CashDrawerReportService {
	private final CashDrawer cashDrawer;

	public CashDrawerReportService(CashDrawer cashDrawer) {
		this.cashDrawer = cashDrawer;
	}

	public void populateReport() {
		populateReport(findTransactions());
	}

	/**
	 * The totals of the given (not voided) transactions, by kind, written into the drawer.
	 */
	public void populateReport(List<PosTransaction> transactions) {
		double cash = 0, creditCard = 0, debitCard = 0, giftCertificate = 0, customPayment = 0, refund = 0, payOut = 0, bleed = 0;
		for (PosTransaction transaction : transactions) {
			// A null amount counts as zero.
			double amount = transaction.getAmount() == null ? 0 : transaction.getAmount();
			// The first matching kind wins, so each transaction goes into one total only; a
			// transaction of none of these kinds is left out.
			if (transaction instanceof RefundTransaction) {
				refund += amount;
			}
			else if (transaction instanceof PayOutTransaction) {
				payOut += amount;
			}
			else if (transaction instanceof CashDropTransaction) {
				bleed += amount;
			}
			else if (transaction instanceof CashTransaction) {
				cash += amount;
			}
			else if (transaction instanceof DebitCardTransaction) {
				debitCard += amount;
			}
			else if (transaction instanceof CreditCardTransaction || transaction instanceof CardTransaction) {
				creditCard += amount;
			}
			else if (transaction instanceof GiftCertificateTransaction) {
				giftCertificate += amount;
			}
			else if (transaction instanceof CustomPaymentTransaction) {
				customPayment += amount;
			}
		}
		double beginCash = cashDrawer.getBeginCash() == null ? 0 : cashDrawer.getBeginCash();
		cashDrawer.setCashReceiptAmount(cash);
		cashDrawer.setCreditCardReceiptAmount(creditCard);
		cashDrawer.setDebitCardReceiptAmount(debitCard);
		cashDrawer.setCustomPaymentAmount(customPayment);
		cashDrawer.setRefundAmount(refund);
		cashDrawer.setPayOutAmount(payOut);
		cashDrawer.setDrawerBleedAmount(bleed);
		// Gift certificates count only in this sum; refunds, payouts and drops are not taken off
		// the gross.
		cashDrawer.setGrossReceipts(cash + creditCard + debitCard + giftCertificate + customPayment);
		// The cash the drawer should hold: begin cash 100, cash 250, refunds 20, payouts 30 and
		// drops 50 give 100 + 250 - 20 - 30 - 50 = 250; card and other receipts do not count.
		cashDrawer.setDrawerAccountable(beginCash + cash - refund - payOut - bleed);
	}

	@SuppressWarnings("unchecked")
	private List<PosTransaction> findTransactions() {
		// The session closes once the list is returned.
		try (Session session = CashDrawerDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_CASH_DRAWER_ID, cashDrawer.getId()));
			// A null voided flag counts as not voided.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			return criteria.list();
		}
	}
}
