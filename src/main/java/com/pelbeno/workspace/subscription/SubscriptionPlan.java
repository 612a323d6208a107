package com.pelbeno.workspace.subscription;

import com.stripe.model.Price;

/**
 * The plans (prices at the billing service) of the subscription products; the id is the price
 * id.
 */
public enum SubscriptionPlan {
	/**
	 * Each id must equal the price id at the billing service exactly, since getById compares the
	 * strings.
	 */
	Starter("price_menugreat_starter"), //$NON-NLS-1$
	StandardMonthly("price_menugreat_standard_monthly"), //$NON-NLS-1$
	StandardYearly("price_menugreat_standard_yearly"), //$NON-NLS-1$
	ProMonthly("price_menugreat_pro_monthly"), //$NON-NLS-1$
	ProYearly("price_menugreat_pro_yearly"), //$NON-NLS-1$
	SiiopaStarter("price_siiopa_starter"), //$NON-NLS-1$
	OroposLiveMonthly("price_oropos_live_monthly"); //$NON-NLS-1$

	private final String id;

	SubscriptionPlan(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Exact, case-sensitive match. An unknown or null id gives null.
	 */
	public static SubscriptionPlan getById(String id) {
		for (SubscriptionPlan plan : values()) {
			if (plan.id.equals(id)) {
				return plan;
			}
		}
		return null;
	}

	/**
	 * The plan the billing service's price stands for; null for an unknown price.
	 */
	public static SubscriptionPlan getPlanByPrice(Price price) {
		// A null price is checked here, before its id is read.
		return price == null ? null : getById(price.getId());
	}
}
