package com.telvelix;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * The right-click menu of a text field: cut, copy, paste and select all.
 */
public class ContextPopupMenu {

	private ContextPopupMenu() {
	}

	/**
	 * Gives the field its right-click menu (once).
	 */
	public static void apply(JTextComponent textComponent) {
		// A field that already has a popup menu keeps it, so calling apply twice adds no second
		// menu.
		if (textComponent.getComponentPopupMenu() != null) {
			return;
		}
		JPopupMenu popupMenu = new JPopupMenu();
		// The editor kit's actions act on the focused text component, which is this field while
		// its menu is up.
		popupMenu.add(new DefaultEditorKit.CutAction()).setText(Messages.getString("ContextPopupMenu.cut")); //$NON-NLS-1$
		popupMenu.add(new DefaultEditorKit.CopyAction()).setText(Messages.getString("ContextPopupMenu.copy")); //$NON-NLS-1$
		popupMenu.add(new DefaultEditorKit.PasteAction()).setText(Messages.getString("ContextPopupMenu.paste")); //$NON-NLS-1$
		popupMenu.addSeparator();
		JMenuItem selectAll = new JMenuItem(Messages.getString("ContextPopupMenu.selectAll")); //$NON-NLS-1$
		// Select all is bound to this field directly.
		selectAll.addActionListener(e -> textComponent.selectAll());
		popupMenu.add(selectAll);
		textComponent.setComponentPopupMenu(popupMenu);
	}
}
