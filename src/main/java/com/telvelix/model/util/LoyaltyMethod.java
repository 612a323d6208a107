/*
 * Maps loyalty discount kinds to lowercase text codes and back; unknown codes fall back to NONE.
 */
package com.telvelix.model.util;

public enum LoyaltyMethod {
    PERCENTAGE("percentage"),
    AMOUNT("amount"),
    NONE("none");

    private String loyaltyMethod;

    private LoyaltyMethod(String s) {
        loyaltyMethod = s;
    }

    public String getString() {
        return loyaltyMethod;
    }

    /**
     * Matching is case-sensitive, so "Amount" yields NONE; a null argument throws
     * NullPointerException.
     */
    public static LoyaltyMethod get(String s) {
        switch(s) {
            case "percentage":
                return PERCENTAGE;
            case "amount":
                return AMOUNT;
            case "none":
                return NONE;
            default:
                return NONE;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
