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

	private final Vector<GroupSelectionListener> listeners = new Vector<>();
	private final ButtonGroup buttonGroup = new ButtonGroup();

	public GroupView() {
		super(POSConstants.GROUP, new MigLayout("ins 2"), PosUIManager.getSize(120), PosUIManager.getSize(60));
	}

	public void addGroupSelectionListener(GroupSelectionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected AbstractButton createItemButton(Object item) {
		if (!(item instanceof MenuGroup)) {
			return null;
		}
		GroupButton button = new GroupButton((MenuGroup) item);
		buttonGroup.add(button);
		return button;
	}

	public class GroupButton extends POSToggleButton {
		private static final long serialVersionUID = 1L;

		public final MenuGroup menuGroup;

		GroupButton(MenuGroup menuGroup) {
			super(menuGroup.getName());
			this.menuGroup = menuGroup;
			setPreferredSize(getButtonSize());
			addActionListener(e -> {
				for (GroupSelectionListener listener : listeners) {
					listener.groupSelected(menuGroup);
				}
			});
		}
	}
}
