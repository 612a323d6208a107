package com.telvelix.ui.views.order;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import com.telvelix.POSConstants;
import com.telvelix.model.MenuCategory;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.views.order.actions.CategorySelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * The order screen's category buttons: one toggle per category of the list; picking one tells the
 * listeners.
 */
public class CategoryView extends SelectionView {
	private static final long serialVersionUID = 1L;

	private final Vector<CategorySelectionListener> listeners = new Vector<>();
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public CategoryView() {
		super(POSConstants.CATEGORY, new MigLayout("wrap 1, ins 2", "[fill]"), PosUIManager.getSize(120), PosUIManager.getSize(60));
	}

	public void addCategorySelectionListener(CategorySelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected AbstractButton createItemButton(Object item) {
		if (!(item instanceof MenuCategory)) {
			return null;
		}
		CategoryButton button = new CategoryButton((MenuCategory) item);
		buttonGroup.add(button);
		return button;
	}

	public class CategoryButton extends POSToggleButton {
		private static final long serialVersionUID = 1L;

		public final MenuCategory menuCategory;

		CategoryButton(MenuCategory menuCategory) {
			super(menuCategory.getName());
			this.menuCategory = menuCategory;
			setPreferredSize(getButtonSize());
			addActionListener(e -> {
				for (CategorySelectionListener listener : listeners) {
					listener.categorySelected(menuCategory);
				}
			});
		}
	}
}
