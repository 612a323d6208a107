package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.PackagingUnit;

public class PackagingUnitDAO extends BasePackagingUnitDAO {

	public PackagingUnitDAO() {
	}

	/**
	 * The recipe units, or the other (purchase) units, by name; a unit with no flag is not a recipe
	 * unit.
	 */
	@SuppressWarnings("unchecked")
	public List<PackagingUnit> findAll(boolean recipeUnit) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PackagingUnit.class);
			// The two branches together cover every unit exactly once, whatever the flag holds.
			if (recipeUnit) {
				criteria.add(Restrictions.eq(PackagingUnit.PROP_RECIPE_UNIT, Boolean.TRUE));
			}
			else {
				criteria.add(Restrictions.or(Restrictions.isNull(PackagingUnit.PROP_RECIPE_UNIT),
						Restrictions.eq(PackagingUnit.PROP_RECIPE_UNIT, Boolean.FALSE)));
			}
			criteria.addOrder(Order.asc(PackagingUnit.PROP_NAME));
			return criteria.list();
		}
	}
}
