/*
 * Holds one modifier page: its name, button grid and button size, and the page items placed on it.
 * A page belongs either to a menu item's modifier spec or to a modifier group. It can hold the
 * spec or group object itself, so it can be attached before that owner is saved. The id getters
 * then read the owner's id once it has one, and fall back to the stored id otherwise. deepClone
 * builds an unsaved copy of the page for another owner. The two transient flags are the TimedModel
 * switches for sync and last-update time.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierPage;

public class MenuItemModifierPage extends BaseMenuItemModifierPage implements TimedModel {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierPage() {
	}

	public MenuItemModifierPage(String id) {
		super(id);
	}

	/** The page's name, grid and button size, as the modifier page designer sets them. */
	private String name;
	private Integer rows;
	private Integer cols;
	private Integer buttonWidth;
	private Integer buttonHeight;
	private Boolean flixibleButtonSize;
	/** For a page of a menu item's spec: the id of the spec's modifier group. */
	private String modifierSpecModifierGroupId;
	/** The spec or group the page is added to before either is saved; its id is stored then. */
	private transient MenuItemModifierSpec modifierSpec;
	private transient ModifierGroup modifierGroup;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRows() {
		// An unset value reads as 0 rather than null. The same holds for cols, buttonWidth and
		// buttonHeight, so deepClone stores 0 for them on the copy.
		return rows == null ? 0 : rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public Integer getCols() {
		return cols == null ? 0 : cols;
	}

	public void setCols(Integer cols) {
		this.cols = cols;
	}

	public Integer getButtonWidth() {
		return buttonWidth == null ? 0 : buttonWidth;
	}

	public void setButtonWidth(Integer buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	public Integer getButtonHeight() {
		return buttonHeight == null ? 0 : buttonHeight;
	}

	public void setButtonHeight(Integer buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	public Boolean getFlixibleButtonSize() {
		return flixibleButtonSize;
	}

	/**
	 * Null counts as false here, while getFlixibleButtonSize keeps the null, and deepClone copies
	 * it as null.
	 */
	public boolean isFlixibleButtonSize() {
		return Boolean.TRUE.equals(flixibleButtonSize);
	}

	public void setFlixibleButtonSize(Boolean flixibleButtonSize) {
		this.flixibleButtonSize = flixibleButtonSize;
	}

	public String getModifierSpecModifierGroupId() {
		return modifierSpecModifierGroupId;
	}

	public void setModifierSpecModifierGroupId(String modifierSpecModifierGroupId) {
		this.modifierSpecModifierGroupId = modifierSpecModifierGroupId;
	}

	public boolean isVisible() {
		return Boolean.TRUE.equals(getVisible());
	}

	/** The spec the page belongs to, or null for a page of a modifier group. */
	public MenuItemModifierSpec getModifierSpec() {
		// The stored id is read through super so this override is not used. A loaded spec is
		// cached. If the DAO finds none, the field stays null and the next call looks it up again.
		if (modifierSpec == null && super.getModifierSpecId() != null) {
			modifierSpec = com.telvelix.model.dao.MenuItemModifierSpecDAO.getInstance().get(super.getModifierSpecId());
		}
		return modifierSpec;
	}

	public void setModifierSpec(MenuItemModifierSpec modifierSpec) {
		this.modifierSpec = modifierSpec;
		// When the spec is not saved yet, its id is null, so the stored id stays null until
		// getModifierSpecId reads the id from the held spec.
		setModifierSpecId(modifierSpec == null ? null : modifierSpec.getId());
	}

	@Override
	public String getModifierSpecId() {
		// Once a spec attached before saving gets its id, that id wins over the stored one, which
		// may still be null.
		return modifierSpec != null && modifierSpec.getId() != null ? modifierSpec.getId() : super.getModifierSpecId();
	}

	public void setModifierGroup(ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
		setModifierGroupId(modifierGroup == null ? null : modifierGroup.getId());
	}

	@Override
	public String getModifierGroupId() {
		// This works like getModifierSpecId: the held group's id, once it has one, wins over the
		// stored one.
		return modifierGroup != null && modifierGroup.getId() != null ? modifierGroup.getId() : super.getModifierGroupId();
	}

	public void addTopageItems(MenuItemModifierPageItem pageItem) {
		// The back link is set first, so each item in the list always points to this page.
		pageItem.setParentPage(this);
		getPageItems().add(pageItem);
	}

	/**
	 * A copy with no id, of the page's settings and of each item (its modifier and cell), to be
	 * added to another spec or group.
	 */
	public MenuItemModifierPage deepClone() {
		MenuItemModifierPage page = new MenuItemModifierPage();
		page.setName(getName());
		page.setSortOrder(getSortOrder());
		page.setVisible(getVisible());
		page.setRows(getRows());
		page.setCols(getCols());
		page.setButtonWidth(getButtonWidth());
		page.setButtonHeight(getButtonHeight());
		page.setFlixibleButtonSize(getFlixibleButtonSize());
		for (MenuItemModifierPageItem item : getPageItems()) {
			// Only the modifier, cell, order and colours are copied. The copy's parent becomes the
			// new page through addTopageItems.
			MenuItemModifierPageItem copy = new MenuItemModifierPageItem();
			copy.setMenuModifierId(item.getMenuModifierId());
			copy.setRow(item.getRow());
			copy.setCol(item.getCol());
			copy.setSortOrder(item.getSortOrder());
			copy.setButtonColorCode(item.getButtonColorCode());
			copy.setTextColorCode(item.getTextColorCode());
			page.addTopageItems(copy);
		}
		return page;
	}

	private transient boolean updateSyncTime;
	/**
	 * New objects update last-update time but not sync time unless set. Both flags are transient,
	 * so they are left out of serialized copies.
	 */
	private transient boolean updateLastUpdateTime = true;

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
