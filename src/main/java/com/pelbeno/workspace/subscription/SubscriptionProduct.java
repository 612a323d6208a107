package com.pelbeno.workspace.subscription;

/**
 * The products a store subscribes to. The id is the product's id at the billing service; the
 * subscription key names the global settings that hold the store's entitlement (key, key.id,
 * key.plan).
 */
public enum SubscriptionProduct {
	/**
	 * The id must equal the billing service's product id. The label is shown as it is. The key
	 * prefixes three settings: key, key.id and key.plan.
	 */
	Menugreat("prod_menugreat", "Menugreat", "menugreat.subscription"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	Siiopa("prod_siiopa", "Siiopa", "siiopa.subscription"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	OroposLive("prod_oropos_live", "Oropos Live", "oropos_live.subscription"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final String id;
	private final String label;
	private final String subscriptionKey;

	SubscriptionProduct(String id, String label, String subscriptionKey) {
		this.id = id;
		this.label = label;
		this.subscriptionKey = subscriptionKey;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getSubscriptionKey() {
		return subscriptionKey;
	}

	/**
	 * Exact, case-sensitive match. An unknown or null id gives null.
	 */
	public static SubscriptionProduct getById(String id) {
		for (SubscriptionProduct product : values()) {
			if (product.id.equals(id)) {
				return product;
			}
		}
		return null;
	}
}
