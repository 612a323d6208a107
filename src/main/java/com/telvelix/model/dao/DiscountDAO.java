package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Discount;

public class DiscountDAO extends BaseDiscountDAO {

	public DiscountDAO() {
	}

	/**
	 * Stores the Discount rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateDiscountList(java.util.List<com.telvelix.model.Discount> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The item discounts that may be given now: enabled and not expired.
	 */
	@SuppressWarnings("unchecked")
	public List<Discount> getValidItemCoupons() {
		List<Discount> coupons = new ArrayList<>();
		// Filters in memory through isValid, so each discount's own isExpired decides, as of now.
		for (Discount discount : (List<Discount>) findAll()) {
			if (isValid(discount, Discount.QUALIFICATION_TYPE_ITEM)) {
				coupons.add(discount);
			}
		}
		return coupons;
	}

	/**
	 * The discount of the qualification type that may be given now with this barcode; null when
	 * there is none.
	 */
	@SuppressWarnings("unchecked")
	public Discount getDiscountByBarcode(String barcode, int qualificationType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Discount.class);
			criteria.add(Restrictions.eq("barcode", barcode)); //$NON-NLS-1$
			// Several discounts may share a barcode. With no order given, which valid one is
			// returned first is not fixed.
			for (Discount discount : (List<Discount>) criteria.list()) {
				if (isValid(discount, qualificationType)) {
					return discount;
				}
			}
		}
		return null;
	}

	/**
	 * The shared test of both lookups: the qualification type matches, the discount is enabled,
	 * and it is not expired.
	 */
	private boolean isValid(Discount discount, int qualificationType) {
		return discount.getQualificationType() == qualificationType && discount.isEnabled() && !discount.isExpired();
	}

	/**
	 * Refuses a discount that is disabled or expired.
	 */
	public void validateCouponConditions(Discount discount, String customerId) {
		// When a discount is both disabled and expired, the disabled message is the one shown.
		if (!discount.isEnabled()) {
			throw new PosException(Messages.getString("DiscountDAO.disabled")); //$NON-NLS-1$
		}
		if (discount.isExpired()) {
			throw new PosException(Messages.getString("DiscountDAO.expired")); //$NON-NLS-1$
		}
	}

	/**
	 * Whether the discount is given on the menu item (a MenuDiscountRelation links them).
	 */
	public boolean isApplicable(String menuItemId, String discountId) {
		try (Session session = createNewSession()) {
			Number count = (Number) session
					.createQuery("select count(*) from MenuDiscountRelation r where r.discountId = :discountId and r.menuitemId = :menuItemId") //$NON-NLS-1$
					.setParameter("discountId", discountId).setParameter("menuItemId", menuItemId).uniqueResult(); //$NON-NLS-1$ //$NON-NLS-2$
			// Any link row makes the discount applicable; duplicate links count the same as one.
			return count != null && count.intValue() > 0;
		}
	}
}
