/*
 * Turns each MenuGroup in the view's item list into a toggle button, laid out in a single row
 * because the layout has no wrap, and puts all the buttons in one ButtonGroup so at most one stays
 * pressed. A click, or a call to doSelectMenuGroup, passes the group to every
 * GroupSelectionListener in order of registration. The buttons also export their group as drag
 * data for a TransferHandler.
 */
package com.telvelix.ui.views.order;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import com.telvelix.POSConstants;
import com.telvelix.model.MenuGroup;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.views.order.actions.GroupSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * The order screen's group buttons: one toggle per group of the list; picking one tells the
 * listeners.
 */
public class GroupView extends SelectionView {
	private static final long serialVersionUID = 1L;

	/**
	 * A Vector is a synchronized list. The listeners are called in the order they were added.
	 */
	private final Vector<GroupSelectionListener> listeners = new Vector<>();
	/**
	 * All buttons share this group, so selecting one deselects the one pressed before.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public GroupView() {
		super(POSConstants.GROUP, new MigLayout("ins 2"), PosUIManager.getSize(120), PosUIManager.getSize(60));
	}

	public void addGroupSelectionListener(GroupSelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected AbstractButton createItemButton(Object item) {
		// Items that are not groups get no button, and null is returned for them.
		if (!(item instanceof MenuGroup)) {
			return null;
		}
		GroupButton button = new GroupButton((MenuGroup) item);
		buttonGroup.add(button);
		return button;
	}

	/** Selects the group's button shown (if shown) and tells the listeners, as a click does. */
	public void doSelectMenuGroup(MenuGroup group) {
		// Only the buttons now in the panel are checked. A group with no button shown is still
		// passed to the listeners below.
		for (java.awt.Component component : selectionButtonsPanel.getComponents()) {
			if (component instanceof GroupButton && ((GroupButton) component).menuGroup.equals(group)) {
				((GroupButton) component).setSelected(true);
			}
		}
		for (GroupSelectionListener listener : listeners) {
			listener.groupSelected(group);
		}
	}

	public class GroupButton extends POSToggleButton implements java.awt.datatransfer.Transferable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each button makes its own flavor from the MenuGroup class, and isDataFlavorSupported
		 * accepts only flavors equal to it.
		 */
		private final java.awt.datatransfer.DataFlavor dataFlavor = new java.awt.datatransfer.DataFlavor(MenuGroup.class, MenuGroup.class.getSimpleName());

		public MenuGroup menuGroup;

		GroupButton(MenuGroup menuGroup) {
			super(menuGroup.getName());
			this.menuGroup = menuGroup;
			setPreferredSize(getButtonSize());
			// The group is read when the click happens, so after setMenuGroup the new group is
			// reported even before updateView changes the text.
			addActionListener(e -> {
				for (GroupSelectionListener listener : listeners) {
					listener.groupSelected(this.menuGroup);
				}
			});
		}

		public MenuGroup getMenuGroup() {
			return menuGroup;
		}

		/**
		 * This does not change the label; call updateView afterwards.
		 */
		public void setMenuGroup(MenuGroup menuGroup) {
			this.menuGroup = menuGroup;
		}

		/** Shows the group the button now stands for. */
		public void updateView() {
			setText(menuGroup.getName());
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
					handler.exportAsDrag(GroupButton.this, e, javax.swing.TransferHandler.MOVE);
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
			// Any flavor other than the button's own is refused, and the data given is the group
			// object itself.
			if (!isDataFlavorSupported(flavor)) {
				throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
			}
			return menuGroup;
		}
	}
}
