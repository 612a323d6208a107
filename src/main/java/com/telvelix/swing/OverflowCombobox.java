/*
 * Lets a combo box's drop-down grow wider than the box: before the popup opens, its scroll pane is
 * resized to fit the list.
 */
package com.telvelix.swing;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A combo box whose drop-down list may be wider than the box, so that long items are shown whole.
 */
public class OverflowCombobox<E> extends JComboBox<E> {
	private static final long serialVersionUID = 1L;

	public OverflowCombobox(javax.swing.ComboBoxModel<E> model) {
		// The no-argument constructor runs first, so the popup listener is in place whatever model
		// is set next.
		this();
		setModel(model);
	}

	public OverflowCombobox(E[] items) {
		this(new javax.swing.DefaultComboBoxModel<E>(items));
	}

	public OverflowCombobox() {
		addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				Object child = getAccessibleContext().getAccessibleChild(0);
				if (!(child instanceof BasicComboPopup)) {
					return;
				}
				BasicComboPopup popup = (BasicComboPopup) child;
				// The cast relies on the popup's first child being the scroll pane that holds the
				// list.
				JScrollPane scrollPane = (JScrollPane) popup.getComponent(0);
				Dimension size = scrollPane.getPreferredSize();
				// The list's preferred width plus the scroll bar's, but never less than the box: a
				// 180-pixel list with a 17-pixel bar gives 197 over a 120-pixel box.
				size.width = Math.max(getWidth(), popup.getList().getPreferredSize().width + scrollPane.getVerticalScrollBar().getPreferredSize().width);
				scrollPane.setPreferredSize(size);
				scrollPane.setMaximumSize(size);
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
