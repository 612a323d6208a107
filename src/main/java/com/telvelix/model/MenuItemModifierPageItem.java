package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierPageItem;

public class MenuItemModifierPageItem extends BaseMenuItemModifierPageItem {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierPageItem() {
	}

	public MenuItemModifierPageItem(String id) {
		super(id);
	}

	/** An empty cell of a page at the column and row. */
	public MenuItemModifierPageItem(Integer col, Integer row) {
		// A cell built this way has no modifier, parent page or id.
		this.col = col;
		this.row = row;
	}

	private Integer row;
	private Integer col;
	private Integer sortOrder;
	private Integer buttonColorCode;
	private Integer textColorCode;
	/** The page the item is added to before the page is saved; its id is stored then. */
	private transient MenuItemModifierPage parentPage;
	/** Tells this item from others of the same page while it is dragged (no id before saving). */
	private transient String randomId;
	private transient MenuModifier menuModifier;

	public Integer getRow() {
		return row == null ? 0 : row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	public Integer getCol() {
		return col == null ? 0 : col;
	}

	public void setCol(Integer col) {
		this.col = col;
	}

	public Integer getSortOrder() {
		return sortOrder == null ? 0 : sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Integer getButtonColorCode() {
		return buttonColorCode;
	}

	public void setButtonColorCode(Integer buttonColorCode) {
		this.buttonColorCode = buttonColorCode;
	}

	public Integer getTextColorCode() {
		return textColorCode;
	}

	public void setTextColorCode(Integer textColorCode) {
		this.textColorCode = textColorCode;
	}

	public java.awt.Color getButtonColor() {
		// The code is packed ARGB as from Color.getRGB, but new Color(int) ignores alpha, so
		// 0x80336699 comes back opaque as 0xFF336699.
		return buttonColorCode == null ? null : new java.awt.Color(buttonColorCode);
	}

	public void setButtonColor(java.awt.Color color) {
		this.buttonColorCode = color == null ? null : color.getRGB();
	}

	public java.awt.Color getTextColor() {
		return textColorCode == null ? null : new java.awt.Color(textColorCode);
	}

	public void setTextColor(java.awt.Color color) {
		this.textColorCode = color == null ? null : color.getRGB();
	}

	/** Modifiers carry no image in this program, so a modifier button shows its name. */
	public javax.swing.ImageIcon getImage() {
		return null;
	}

	public boolean isShowImageOnly() {
		return false;
	}

	public String getRandomId() {
		// Made on first use and kept while the object lives; being transient, a deserialized item
		// gets a new one.
		if (randomId == null) {
			randomId = java.util.UUID.randomUUID().toString();
		}
		return randomId;
	}

	public MenuItemModifierPage getParentPage() {
		return parentPage;
	}

	public void setParentPage(MenuItemModifierPage parentPage) {
		this.parentPage = parentPage;
		setParentPageId(parentPage == null ? null : parentPage.getId());
	}

	@Override
	public String getParentPageId() {
		// Prefers the held page's id, so an item added before its page was saved gets the id
		// assigned later.
		return parentPage != null && parentPage.getId() != null ? parentPage.getId() : super.getParentPageId();
	}

	public void setMenuModifier(MenuModifier menuModifier) {
		this.menuModifier = menuModifier;
		setMenuModifierId(menuModifier == null ? null : menuModifier.getId());
	}

	@Override
	public String getMenuModifierId() {
		return menuModifier != null && menuModifier.getId() != null ? menuModifier.getId() : super.getMenuModifierId();
	}

	public String getMenuModifierName() {
		MenuModifier modifier = getMenuModifier();
		// An empty name when the item has no modifier, so a button label never shows null.
		return modifier == null ? "" : modifier.getName(); //$NON-NLS-1$
	}

	/** The modifier this button of the page stands for, or null. */
	public MenuModifier getMenuModifier() {
		// Loads by id once and keeps it; if nothing is found, the load is tried again on the next
		// call.
		if (menuModifier == null && getMenuModifierId() != null) {
			menuModifier = com.telvelix.model.dao.MenuModifierDAO.getInstance().get(getMenuModifierId());
		}
		return menuModifier;
	}
}
