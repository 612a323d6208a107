/*
 * Turns each MenuCategory in the view's item list into a toggle button, laid out in one column,
 * and puts all the buttons in one ButtonGroup so that at most one stays pressed. A click on a
 * button, or a call to doSelectMenuCategory, passes the category to every registered
 * CategorySelectionListener in order of registration. Each button also carries its category as
 * drag data, so a TransferHandler can move it onto another button.
 */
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

	/**
	 * A Vector is a synchronized list. The listeners are called in the order they were added.
	 */
	private final Vector<CategorySelectionListener> listeners = new Vector<>();
	/**
	 * All buttons share this group, so selecting one deselects the one pressed before.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public CategoryView() {
		super(POSConstants.CATEGORY, new MigLayout("wrap 1, ins 2", "[fill]"), PosUIManager.getSize(120), PosUIManager.getSize(60));
	}

	public void addCategorySelectionListener(CategorySelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected AbstractButton createItemButton(Object item) {
		// Items that are not categories get no button, and null is returned for them.
		if (!(item instanceof MenuCategory)) {
			return null;
		}
		CategoryButton button = new CategoryButton((MenuCategory) item);
		buttonGroup.add(button);
		return button;
	}

	/** Selects the category's button shown (if shown) and tells the listeners, as a click does. */
	public void doSelectMenuCategory(MenuCategory category) {
		// Only the buttons now in the panel are checked. A category with no button shown is still
		// passed to the listeners below.
		for (java.awt.Component component : selectionButtonsPanel.getComponents()) {
			if (component instanceof CategoryButton && ((CategoryButton) component).menuCategory.equals(category)) {
				((CategoryButton) component).setSelected(true);
			}
		}
		for (CategorySelectionListener listener : listeners) {
			listener.categorySelected(category);
		}
	}

	public class CategoryButton extends POSToggleButton implements java.awt.datatransfer.Transferable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each button makes its own flavor from the MenuCategory class, and isDataFlavorSupported
		 * accepts only flavors equal to it.
		 */
		private final java.awt.datatransfer.DataFlavor dataFlavor = new java.awt.datatransfer.DataFlavor(MenuCategory.class, MenuCategory.class.getSimpleName());

		public MenuCategory menuCategory;

		CategoryButton(MenuCategory menuCategory) {
			super(menuCategory.getName());
			this.menuCategory = menuCategory;
			setPreferredSize(getButtonSize());
			// The category is read when the click happens, so after setFoodCategory the new
			// category is reported even before updateView refreshes the text.
			addActionListener(e -> {
				for (CategorySelectionListener listener : listeners) {
					listener.categorySelected(this.menuCategory);
				}
			});
		}

		public MenuCategory getFoodCategory() {
			return menuCategory;
		}

		/**
		 * This does not change the label; call updateView afterwards to show the new name.
		 */
		public void setFoodCategory(MenuCategory menuCategory) {
			this.menuCategory = menuCategory;
		}

		/** Shows the category the button now stands for. */
		public void updateView() {
			setText(menuCategory.getName());
		}

		public java.awt.datatransfer.DataFlavor getDataFlavor() {
			return dataFlavor;
		}

		/** Lets the button be dragged onto another of the view's buttons through the handler. */
		public void setDragDropTransferHandler(javax.swing.TransferHandler handler) {
			setTransferHandler(handler);
			addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
				@Override
				public void mouseDragged(java.awt.event.MouseEvent e) {
					// Each drag motion hands the button to the handler as a MOVE export, and the
					// handler starts the drag.
					handler.exportAsDrag(CategoryButton.this, e, javax.swing.TransferHandler.MOVE);
				}
			});
		}

		@Override
		public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
			return new java.awt.datatransfer.DataFlavor[] { dataFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
			return dataFlavor.equals(flavor);
		}

		@Override
		public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException {
			// Any flavor other than the button's own is refused, and the data given is the
			// category object itself.
			if (!isDataFlavorSupported(flavor)) {
				throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
			}
			return menuCategory;
		}
	}
}
