/*
 * Stand-in for the Authorize.Net card payment gateway add-on (an outside payment service, which
 * can't be reached from here). It processes no card: every card operation fails as a gateway that
 * cannot be reached, and it keeps no cards.
 */
package com.telvelix.extension;

import java.util.List;
import java.util.Map;

import com.telvelix.model.Customer;
import com.telvelix.model.PosTransaction;
import com.telvelix.ui.views.payment.CardProcessor;

public class AuthorizeNetGatewayPlugin implements PaymentGatewayPlugin {
	public static final String ID = "authorize.net"; //$NON-NLS-1$

	@Override
	public String getProductName() {
		return "Authorize.Net"; //$NON-NLS-1$
	}

	@Override
	public String getProductVersion() {
		return null;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public CardProcessor getProcessor() {
		return new UnreachableProcessor();
	}

	private static class UnreachableProcessor implements CardProcessor {

		private static Exception unreachable() {
			return new Exception("The Authorize.Net gateway cannot be reached."); //$NON-NLS-1$
		}

		@Override
		public void preAuth(PosTransaction transaction) throws Exception {
			throw unreachable();
		}

		@Override
		public void captureAuthAmount(PosTransaction transaction) throws Exception {
			throw unreachable();
		}

		@Override
		public void chargeAmount(PosTransaction transaction) throws Exception {
			throw unreachable();
		}

		@Override
		public void chargeAmount(PosTransaction transaction, PaymentMethod paymentMethod, Boolean saveCard) throws Exception {
			throw unreachable();
		}

		@Override
		public void voidTransaction(PosTransaction transaction) throws Exception {
			throw unreachable();
		}

		@Override
		public void refundTransaction(PosTransaction transaction, double refundAmount) throws Exception {
			throw unreachable();
		}

		@Override
		public String getCardInformationForReceipt(PosTransaction transaction) {
			return null;
		}

		@Override
		public void cancelTransaction() {
		}

		@Override
		public Map<String, Object> saveCreditCardInfo(String customerId, String customerEmail, String cardHolderName, String cardNumber, String expMonth,
				String expYear, String cvv) throws Exception {
			throw unreachable();
		}

		@Override
		public List<PaymentMethod> getPaymentMethods(Customer customer) throws Exception {
			throw unreachable();
		}

		@Override
		public void removeCard(PaymentMethod paymentMethod, Customer customer) throws Exception {
			throw unreachable();
		}
	}
}
