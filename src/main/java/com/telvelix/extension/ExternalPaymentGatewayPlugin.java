package com.telvelix.extension;

/**
 * A gateway whose payments are taken on an outside terminal; the program closes no batch for it.
 */
public interface ExternalPaymentGatewayPlugin extends PaymentGatewayPlugin {
}
