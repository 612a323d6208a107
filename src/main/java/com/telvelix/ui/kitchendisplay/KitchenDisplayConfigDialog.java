/*
 * Three inputs start from this terminal's stored kitchen display settings, read through
 * TerminalProperties when the dialog is created. OK writes the three values back as string
 * properties on the terminal, saves it with TerminalDAO and closes; Cancel just closes. A failed
 * save shows the error and keeps the dialog open.
 */
package com.telvelix.ui.kitchendisplay;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.TerminalProperties;
import com.telvelix.main.Application;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * This terminal's kitchen display settings: tickets per page, oldest ticket first, and whether a
 * refresh message reloads the display at once.
 */
public class KitchenDisplayConfigDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Field initialisers run in order, so terminal is set before the three inputs below read their
	 * starting values from it.
	 */
	private final Terminal terminal = Application.getInstance().getTerminal();
	/**
	 * Tickets per page is limited to 1 through 20 in steps of 1. The stored value must already lie
	 * in that range, or the SpinnerNumberModel constructor throws IllegalArgumentException.
	 */
	private final JSpinner ticketsPerPage = new JSpinner(new SpinnerNumberModel(TerminalProperties.getKDSTicketsPerPage(terminal), 1, 20, 1));
	private final JCheckBox oldestFirst = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.oldestFirst"), //$NON-NLS-1$
			TerminalProperties.isKDSShowOldestTicketFirst(terminal));
	private final JCheckBox autoRefresh = new JCheckBox(Messages.getString("KitchenDisplayConfigDialog.autoRefresh"), //$NON-NLS-1$
			TerminalProperties.isKDSAutoRefresh(terminal));

	public KitchenDisplayConfigDialog() {
		super(Application.getPosWindow(), Messages.getString("OPTION")); //$NON-NLS-1$
		JPanel panel = new JPanel(new MigLayout("wrap 2")); //$NON-NLS-1$
		panel.add(new JLabel(Messages.getString("KitchenDisplayConfigDialog.ticketsPerPage"))); //$NON-NLS-1$
		panel.add(ticketsPerPage);
		panel.add(oldestFirst, "span"); //$NON-NLS-1$
		panel.add(autoRefresh, "span"); //$NON-NLS-1$
		PosButton okButton = new PosButton(POSConstants.OK);
		okButton.addActionListener(e -> doOk());
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> dispose());
		panel.add(okButton, "split 2, span, right"); //$NON-NLS-1$
		panel.add(cancelButton);
		getContentPane().add(panel);
	}

	private void doOk() {
		try {
			// Values are stored as text: the spinner's number as, for example, "8", and the check
			// boxes as "true" or "false".
			terminal.addProperty(TerminalProperties.KDS_TICKETS_PER_PAGE, String.valueOf(ticketsPerPage.getValue()));
			terminal.addProperty(TerminalProperties.KDS_SHOW_OLDEST_TICKET_FIRST, String.valueOf(oldestFirst.isSelected()));
			terminal.addProperty(TerminalProperties.KDS_AUTO_REFRESH, String.valueOf(autoRefresh.isSelected()));
			TerminalDAO.getInstance().saveOrUpdate(terminal);
			// The dialog is marked not canceled only after the save succeeds; the Cancel button
			// never sets this flag.
			setCanceled(false);
			dispose();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
