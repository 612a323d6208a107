package com.telvelix.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Copies the text the supplier gives (e.g. the selected row's id) to the system clipboard.
 */
public class CopyToClipboardAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Supplier<String> text;

	public CopyToClipboardAction(String name, Icon icon, Supplier<String> text) {
		super(name, icon);
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String value = text.get();
		if (value != null) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(value), null);
		}
	}
}
