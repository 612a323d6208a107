/*
 * Swing action that puts the text form of a supplied value on the system clipboard when fired. The
 * supplier is called on each action, so the copied text reflects the value at that moment, not at
 * construction.
 */
package com.telvelix.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class CopyToClipboardAction<T> extends AbstractAction {
    private final Supplier<? extends T> valueSupplier;

    public CopyToClipboardAction(Supplier<? extends T> valueSupplier) {
        this.valueSupplier = valueSupplier;
    }

    public CopyToClipboardAction(String name, Supplier<? extends T> valueSupplier) {
        super(name);
        this.valueSupplier = valueSupplier;
    }

    public CopyToClipboardAction(String name, Icon icon, Supplier<? extends T> valueSupplier) {
        super(name, icon);
        this.valueSupplier = valueSupplier;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Calls toString on the supplied value, so a null value throws a NullPointerException.
        String value = valueSupplier.get().toString();
        StringSelection stringSelection = new StringSelection(value);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // No clipboard owner is passed, so nothing is notified when other content later replaces
        // this text.
        clipboard.setContents(stringSelection, null);
    }
}
