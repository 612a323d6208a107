/*
 * Widens a multi-select combo box's drop-down each time it opens by resizing the popup's scroll
 * pane before it shows.
 */
package com.telvelix.swing;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A {@link MultiSelectComboBox} whose list opens at least as wide as its longest item, as
 * {@link OverflowCombobox} does.
 */
public class MultiSelectionOverflowCombobox<T> extends MultiSelectComboBox<T> {
	private static final long serialVersionUID = 1L;

	public MultiSelectionOverflowCombobox() {
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Only a child that is a ComboPopup has its list measured; any other child leaves
				// the size as it is.
				Object child = getAccessibleContext().getAccessibleChild(0);
				if (child instanceof javax.swing.plaf.basic.ComboPopup) {
					javax.swing.JList<?> list = ((javax.swing.plaf.basic.ComboPopup) child).getList();
					java.awt.Container scroll = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, list);
					if (scroll != null) {
						// The extra 20 pixels leave room for a scroll bar: a 100-pixel box whose
						// list wants 150 opens 170 wide, and a list narrower than the box keeps
						// the box's width.
						int width = Math.max(getWidth(), list.getPreferredSize().width + 20);
						scroll.setPreferredSize(new java.awt.Dimension(width, scroll.getPreferredSize().height));
						scroll.setMaximumSize(scroll.getPreferredSize());
					}
				}
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}
}
