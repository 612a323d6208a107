/*
 * Describes a payable item: its id, subtotal and due value, plus a factory for its payment
 * transaction; customer id is optional and ignored by default.
 */
package com.telvelix.payment.common;

import com.telvelix.model.PosTransaction;

public interface Payable {

  public String getEntityId();

  public double getSubTotal();

  public Double getDueValue();

  public void setDueValue(double value);

  public PosTransaction createTransaction();

  public default String getCustomerId() {
    return null;
  }

  public default void setCustomerId(String customerId) {

  }

}
