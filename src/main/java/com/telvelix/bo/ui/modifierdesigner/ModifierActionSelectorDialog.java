package com.telvelix.bo.ui.modifierdesigner;

import javax.swing.JButton;

import com.telvelix.Messages;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Asks what to do with a filled cell of a modifier page: Replace its modifier, Edit the modifier,
 * or Detach it from the cell. The choice is the action command.
 */
public class ModifierActionSelectorDialog extends OkCancelOptionDialog {
	private String actionCommand;

	public ModifierActionSelectorDialog(MenuItemModifierPageItem pageItem) {
		super(POSUtil.getFocusedWindow(), pageItem.getMenuModifierName());
		// OK stays hidden because each action button closes the dialog itself.
		setOkButtonVisible(false);
		getContentPanel().setLayout(new MigLayout("fill,wrap 1", "[grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction("Replace", Messages.getString("ModifierActionSelectorDialog.0")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction("Edit", Messages.getString("ModifierActionSelectorDialog.1")); //$NON-NLS-1$ //$NON-NLS-2$
		addAction("Detach", Messages.getString("ModifierActionSelectorDialog.2")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void addAction(String command, String text) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(e -> {
			// The command is the fixed English word ("Replace", "Edit", "Detach"), not the
			// translated label, so callers compare against those words.
			actionCommand = e.getActionCommand();
			setCanceled(false);
			dispose();
		});
		getContentPanel().add(button, "grow"); //$NON-NLS-1$
	}

	/**
	 * Null when the dialog was closed without an action.
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * Nothing to do, since the OK button is never shown.
	 */
	@Override
	public void doOk() {
	}
}
