package com.telvelix.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;

/**
 * Logs the current user out; the name shows when showText is set.
 */
public class LogoutAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	public LogoutAction(boolean showText, boolean showIcon) {
		// Without text the action has no name. showIcon is not read here.
		if (showText) {
			putValue(NAME, POSConstants.LOGOUT);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().doLogout();
	}
}
