/*
 * Edits one store property, the help centre URL, in a dialog with a labelled text field and
 * OK/Cancel buttons. The field is filled from the store held by DataProvider when the dialog is
 * built. OK puts the text back into that store, saves it through StoreDAO and asks DataProvider to
 * reload it, then closes the dialog. If any of these steps fails, an error is shown and the dialog
 * stays open.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The Helpjuice (help centre) settings of the about dialog: the help centre's URL, kept in the
 * store's properties.
 */
public class HelpjuiceDialog extends POSDialog {
	private JTextField tfHelpjuiceUrl = new JTextField();

	public HelpjuiceDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("AboutDialog.22")); //$NON-NLS-1$
		JPanel mainPanel = new JPanel(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.add(new JLabel(Messages.getString("HelpjuiceDialog.0") + ":")); //$NON-NLS-1$ //$NON-NLS-2$
		mainPanel.add(tfHelpjuiceUrl, "growx"); //$NON-NLS-1$
		tfHelpjuiceUrl.setText(DataProvider.get().getStore().getProperty("helpjuice_url")); //$NON-NLS-1$
		JPanel buttonPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		PosButton btnOk = new PosButton(POSConstants.OK);
		btnOk.addActionListener(e -> doSave());
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.addActionListener(e -> dispose());
		buttonPanel.add(btnOk);
		buttonPanel.add(btnCancel);
		add(mainPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void doSave() {
		try {
			Store store = DataProvider.get().getStore();
			// The text is stored as typed, including an empty string. The URL is not checked.
			store.addProperty("helpjuice_url", tfHelpjuiceUrl.getText()); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
			// The store is reloaded after saving so that later reads through DataProvider get the
			// saved store.
			DataProvider.get().refreshStore();
			// The dialog is disposed only after every step above has succeeded. An exception skips
			// this line and goes to the error message.
			dispose();
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
