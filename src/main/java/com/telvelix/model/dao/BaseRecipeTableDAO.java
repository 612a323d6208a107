/*
 * Provides a shared RecipeTableDAO and RecipeTable-typed methods that forward to the generic
 * inherited ones.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.RecipeTable;

/**
 * The generated part of the RecipeTable DAO: the shared instance and the typed operations.
 */
public abstract class BaseRecipeTableDAO extends _RootDAO {

	public static RecipeTableDAO instance;

	/**
	 * Creates the instance lazily on the first call and returns the same one from then on.
	 */
	public static RecipeTableDAO getInstance() {
		if (null == instance) {
			instance = new RecipeTableDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return RecipeTable.class;
	}

	public RecipeTable get(String key) {
		return (RecipeTable) get(getReferenceClass(), key);
	}

	public RecipeTable get(String key, Session s) {
		return (RecipeTable) get(getReferenceClass(), key, s);
	}

	/**
	 * The id is returned as Serializable, with no String cast, so any identifier type passes
	 * through.
	 */
	public java.io.Serializable save(RecipeTable recipeTable) {
		return super.save(recipeTable);
	}

	public void saveOrUpdate(RecipeTable recipeTable) {
		super.saveOrUpdate(recipeTable);
	}

	public void delete(RecipeTable recipeTable) {
		super.delete(recipeTable);
	}
}
