/*
 * Defines subscription features as enum constants, each with a display label and an optional limit
 * that is an Integer quota, a String such as "Unlimited", or absent. Several constants share one
 * label and differ only by limit. As a result, lookup by label resolves to the first constant
 * declared, and distinctValues sorts constants by the runtime type of their limit.
 */
package com.pelbeno.workspace.subscription;

import java.util.ArrayList;
import java.util.List;

public enum SubscriptionFeature {

    OnlineOrdering("Online ordering"),
    MenuProgrammingManual("Menu programming", "Manual"),
    MenuProgrammingPosSync("Menu programming", "POS sync"),
    POSIntegration("POS Integration"),
    SectionalItemOrPizza("Sectional item/pizza"),
    MultiOutlet("Multiple outlet"),
    PrintToKitchen("Print to kitchen"),
    PyamentProcessingCash("Payment processing", "Cash"),
    PaymentProcessingCashAndCard("Payment processing", "Cash, Card"),

    EmployeeStarter("Employee", 1),
    EmployeeLimited("Employee", 5),
    EmployeeUnlimited("Employee", "Unlimited"),

    AndroidAppLimited("Android app", "Limited"),
    AndroidAppFull("Android app", "Full"),

    TextNotificationLimited("Text notification", 100),
    TextNotificationUnlimited("Text notification", "Unlimited"),
    RealTimeOrderStatus("Real time order status"),

    Support("Support"),
    DataBackUp("Data backup"),
    SetupAssistance("Setup assistance"),
    Training("Training"),
    TerminalLimited("No. of terminal", 1),
    Marketing("Marketing"),
    NumberOfTicketsStarter("No. of ticket per day", 50),
    NumberOfTicketsLight("No. of ticket per day", 200),
    NumberOfTicketsMenugreatStarter("No. of ticket per day", 10),
    NumberOfTicketsUnlimited("No. of ticket per day", "Unlimited"),
    MultiTerminal("No. of terminal", "Unlimited");

    private String label;
    /**
     * The field is typed Object so it can hold either a count or a text value. It is null for
     * constants built with the label-only constructor.
     */
    private Object limit;

    SubscriptionFeature(String label) {
        this.label = label;
    }

    SubscriptionFeature(String label, Object limit) {
        this.label = label;
        this.limit = limit;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Scans in declaration order and returns the first match, so get("No. of ticket per day")
     * yields NumberOfTicketsStarter. A label with no match, including null, returns null.
     */
    public static SubscriptionFeature get(String label) {
        for (SubscriptionFeature product : SubscriptionFeature.values()) {
            if (product.getLabel().equals(label)) {
                return product;
            }
        }
        return null;
    }

    public Object getLimit() {
        return limit;
    }

    /**
     * Enum constants are shared singletons, so this changes the limit for every user of the
     * constant and can remove it from distinctValues.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    // Features whose limit is not a numeric quota
    public static List<SubscriptionFeature> distinctValues() {
        List<SubscriptionFeature> distinctValues = new ArrayList<>();
        for (SubscriptionFeature subscriptionFeature : values()) {
            // For example, EmployeeStarter (limit 1) is skipped, while EmployeeUnlimited
            // ("Unlimited") and OnlineOrdering (null) are kept.
            if (subscriptionFeature.getLimit() == null || !(subscriptionFeature.getLimit() instanceof Integer)) {
                distinctValues.add(subscriptionFeature);
            }
        }
        return distinctValues;
    }
}
