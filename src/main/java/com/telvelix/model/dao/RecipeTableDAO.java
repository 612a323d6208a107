package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecipeTable;

/**
 * Links between menu items and the recipes their sale draws on.
 */
public class RecipeTableDAO extends BaseRecipeTableDAO {

	public RecipeTableDAO() {
	}

	/**
	 * The recipe link of the menu item of the id, or null.
	 */
	public RecipeTable findBy(String menuItemId) {
		if (menuItemId == null) {
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(RecipeTable.PROP_MENU_ITEM + ".id", menuItemId)); //$NON-NLS-1$
			// With one row at most, uniqueResult cannot fail when an item has several links.
			criteria.setMaxResults(1);
			return (RecipeTable) criteria.uniqueResult();
		}
	}

	/**
	 * The menu items whose sale uses the recipe.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> findMenuItems(Recepie recepie) {
		List<MenuItem> items = new ArrayList<>();
		// An unsaved recipe has no links; the list is empty, never null.
		if (recepie == null || recepie.getId() == null) {
			return items;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(RecipeTable.PROP_RECEPIE + ".id", recepie.getId())); //$NON-NLS-1$
			for (RecipeTable recipeTable : (List<RecipeTable>) criteria.list()) {
				// Links without a menu item are skipped.
				if (recipeTable.getMenuItem() != null) {
					items.add(recipeTable.getMenuItem());
				}
			}
		}
		return items;
	}

	/**
	 * The recipe links whose menu item's name holds the text (all of them for an empty text).
	 */
	@SuppressWarnings("unchecked")
	public List<RecipeTable> findRecipeTables(String itemName) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			if (StringUtils.isNotBlank(itemName)) {
				// The join to the menu item is made only when filtering by name.
				criteria.createAlias(RecipeTable.PROP_MENU_ITEM, "item"); //$NON-NLS-1$
				criteria.add(Restrictions.ilike("item." + MenuItem.PROP_NAME, itemName.trim(), MatchMode.ANYWHERE)); //$NON-NLS-1$
			}
			return criteria.list();
		}
	}

	/**
	 * In one transaction: drops the recipe links of the items taken off and of the items given new
	 * links (one link an item), then saves the new links.
	 */
	@SuppressWarnings("unchecked")
	public void saveRecipeTables(List<MenuItem> itemsToDelete, Object[] recipeTablesToSave) {
		List<String> itemIds = new ArrayList<>();
		if (itemsToDelete != null) {
			for (MenuItem item : itemsToDelete) {
				itemIds.add(item.getId());
			}
		}
		// Every element must be a RecipeTable, or the cast fails before anything is deleted.
		for (Object object : recipeTablesToSave) {
			MenuItem item = ((RecipeTable) object).getMenuItem();
			if (item != null && item.getId() != null) {
				itemIds.add(item.getId());
			}
		}
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			// No delete query runs when there are no item ids.
			if (!itemIds.isEmpty()) {
				Criteria criteria = session.createCriteria(getReferenceClass());
				criteria.add(Restrictions.in(RecipeTable.PROP_MENU_ITEM + ".id", itemIds)); //$NON-NLS-1$
				for (RecipeTable old : (List<RecipeTable>) criteria.list()) {
					session.delete(old);
				}
				// The deletes are flushed before the new links of the same items are saved.
				session.flush();
			}
			for (Object object : recipeTablesToSave) {
				session.saveOrUpdate(object);
			}
			tx.commit();
		} catch (RuntimeException e) {
			// A failure undoes the deletes too, so the old links stay.
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}
}
