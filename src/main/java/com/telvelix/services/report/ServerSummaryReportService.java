/*
 * Builds one user's server summary for a store session into a CashDrawer. Sales, charges, tips and
 * receipts come from SalesReportUtil queries over the session's time window, all run in one
 * Hibernate session that is closed on return. Revenue is totalled from those figures and compared
 * with the receipt total. The result is a receipt differential, plus the session's opening and
 * closing users and times.
 */
package com.telvelix.services.report;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;

public class ServerSummaryReportService {

	private StoreSession storeSession;
	private User user;
	/**
	 * Each service instance fills in and returns this same drawer, so a second call overwrites the
	 * figures of the first.
	 */
	private CashDrawer cashDrawer = new CashDrawer();

	public ServerSummaryReportService(User user, StoreSession storeSession) {
		this.user = user;
		this.storeSession = storeSession;
	}


	public CashDrawer populateServerSummaryReport() {
		try (Session session = GenericDAO.getInstance().createNewSession();) {

			Date now = new Date();

			// A session that is not yet open or not yet closed uses the current time for that end
			// of the window.
			Date startTime = storeSession.getOpenTime() == null ? now : storeSession.getOpenTime();
			Date endTime = storeSession.getCloseTime() == null ? now : storeSession.getCloseTime();

			SalesReportUtil salesReportUtil = new SalesReportUtil(startTime, endTime, user);
			double grossSales = salesReportUtil.calculateGrossSalesWithOutIncludedTax(session);
			cashDrawer.setGrossSales(grossSales);

			double totalDiscountSales = salesReportUtil.calculateDiscountAmount(session);
			cashDrawer.setTotalDiscountSales(totalDiscountSales);

			double returnAmount = salesReportUtil.calculateReturnAmountWithOutIncludedTax(session);
			cashDrawer.setReturnAmount(returnAmount);

			// Net sales subtract discounts and returns from gross sales with included tax removed.
			// For example, 500 gross, 20 discount and 30 returned give 450.
			double netSales = (grossSales - totalDiscountSales - returnAmount);
			cashDrawer.setNetSales(netSales);

			double serviceChargeAmount = salesReportUtil.calculateTotalServiceChargeAmount(session);
			cashDrawer.setServiceCharge(serviceChargeAmount);

			double salesTaxAmount = salesReportUtil.calculateSalesTaxAmount(session);
			cashDrawer.setSalesTax(salesTaxAmount);

			double deliveryCharge = salesReportUtil.calculateDeliveryCharge(session);
			cashDrawer.setDeliveryCharge(deliveryCharge);

			double gratuity = salesReportUtil.calculateGratuity(session);
			cashDrawer.setGratuity(gratuity);


			double feeAmount = salesReportUtil.calculateFeeAmount(session);
			cashDrawer.setFeeAmount(feeAmount);


			double roundedAmount = salesReportUtil.calculateRoundingAmount(session);
			cashDrawer.setRoundedAmount(roundedAmount);


			// Revenue adds the charges, tax and fees to net sales. Tips are kept outside it.
			double totalRevenue = cashDrawer.getNetSales() + cashDrawer.getServiceCharge() + cashDrawer.getSalesTax() + cashDrawer.getDeliveryCharge() + cashDrawer.getGratuity() + cashDrawer.getFeeAmount();

			cashDrawer.setTotalRevenue(totalRevenue);

			double cashTips = salesReportUtil.calculateCashTips(session);
			cashDrawer.setCashTips(cashTips);



			double chargedTips = salesReportUtil.calculateChargedTips(session);
			cashDrawer.setChargedTips(chargedTips);


			double cashReceipts = salesReportUtil.calculateCashReceipt(session);
			cashDrawer.setCashReceiptAmount(cashReceipts);


			double creditReceipts = salesReportUtil.calculateCreditReceipt(session);
			cashDrawer.setCreditCardReceiptAmount(creditReceipts);

			double debitReceipts = salesReportUtil.calculateDebitReceipt(session);
			cashDrawer.setDebitCardReceiptAmount(debitReceipts);


			double memberPayment = salesReportUtil.calculateMemberPayment(session);
			cashDrawer.setCustomerPaymentAmount(memberPayment);


			double customPaymentAmount = salesReportUtil.calculateCustomPaymentWithoutPromotion(session);
			cashDrawer.setCustomPaymentAmount(customPaymentAmount);


			double promotionPayment = salesReportUtil.calculatePromotionPayment(session);
			cashDrawer.setPromotionAmount(promotionPayment);

			double giftCertReceipt = salesReportUtil.calculateGiftCertReceipts(session);
			cashDrawer.setGiftCertChangeAmount(giftCertReceipt);


			double refundAmount = salesReportUtil.calculateRefundAmount(session);
			cashDrawer.setRefundAmount(refundAmount);

			double toleranceAmount = salesReportUtil.calculateToleranceAmount(session);
			cashDrawer.setToleranceAmount(toleranceAmount);

			// The category breakout is queried only when this store property is true. Otherwise
			// the drawer's breakout is left as it was.
			boolean isShowCategoryBreakout = POSUtil.getBoolean(DataProvider.get().getStore().getProperty("show_category_breakout.in_server_Summary"));
			if (isShowCategoryBreakout) {
				List categoryBreakout = salesReportUtil.calculateCategoryBreakout(session);
				cashDrawer.setCategoryBreakOut(categoryBreakout);
			}

			// Receipts add every payment kind and subtract refunds, rounding and tolerance. For
			// example, revenue 100 against 60 cash, 45 credit and 5 refunded leaves a rounded
			// differential of 0.
			double receiptTotal = cashDrawer.getCashReceiptAmount() + cashDrawer.getCreditCardReceiptAmount() + cashDrawer.getDebitCardReceiptAmount() + cashDrawer.getCustomerPaymentAmount() + cashDrawer.getPromotionAmount() + cashDrawer.getCustomPaymentAmount() + cashDrawer.getGiftCertChangeAmount() - cashDrawer.getRefundAmount() - cashDrawer.getRoundedAmount() - cashDrawer.getToleranceAmount();
			cashDrawer.setReceiptDifferential(NumberUtil.round(totalRevenue - receiptTotal));
			cashDrawer.setAssignedUser(user);
			// Start and report times come from the session itself and may be null, even though the
			// queries above used the current time in their place.
			cashDrawer.setStartTime(storeSession.getOpenTime());
			cashDrawer.setAssignedBy(storeSession.getOpenedBy());
			cashDrawer.setReportTime(storeSession.getCloseTime());
			cashDrawer.setClosedBy(storeSession.getClosedBy());
			cashDrawer.setStoreOperationData(storeSession);
			return cashDrawer;
		}
	}
	
}
