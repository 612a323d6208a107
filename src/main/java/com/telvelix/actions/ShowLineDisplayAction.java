package com.telvelix.actions;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.config.TerminalConfig;
import com.telvelix.swing.PosOptionPane;
import com.telvelix.util.DrawerUtil;

/**
 * Shows a line the user types on this terminal's customer (line) display.
 */
public class ShowLineDisplayAction extends PosAction {

	public ShowLineDisplayAction() {
		super(Messages.getString("ShowLineDisplayAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		String message = PosOptionPane.showInputDialog(Messages.getString("ShowLineDisplayAction.1")); //$NON-NLS-1$
		// Canceled or empty input sends nothing. A line of only spaces is still sent.
		if (StringUtils.isEmpty(message)) {
			return;
		}
		DrawerUtil.setCustomerDisplayMessage(TerminalConfig.getCustomerDisplayPort(), message);
	}
}
