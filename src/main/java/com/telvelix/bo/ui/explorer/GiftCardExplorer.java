/*
 * Shows every gift card that GiftCardDAO's findAll returns in a six-column table, and imports more
 * cards from a file. The Import button opens a file chooser and passes an approved file to
 * importCards. importCards opens the checking dialog, saves the cards it returns as one list, and
 * then reloads the table through initData. initData also runs at the end of the constructor, so
 * the table is filled before it is first shown.
 */
package com.telvelix.bo.ui.explorer;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;

import com.telvelix.Messages;
import com.telvelix.model.GiftCard;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.GiftCardImportCheckingDialog;
import com.telvelix.util.POSUtil;

/**
 * The store's gift cards; more are imported from a CSV file after a review of its rows.
 */
public class GiftCardExplorer extends JPanel implements ExplorerView {
	/**
	 * The columns are added in the constructor before the JTable is built on this model, so the
	 * table sees all six columns from the start.
	 */
	private final BeanTableModel<GiftCard> tableModel = new BeanTableModel<>(GiftCard.class);

	public GiftCardExplorer() {
		super(new BorderLayout());
		tableModel.addColumn(Messages.getString("GiftCardExplorer.42"), GiftCard.PROP_CARD_NUMBER); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.44"), GiftCard.PROP_OWNER_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.48"), GiftCard.PROP_BATCH_NO); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.50"), GiftCard.PROP_BALANCE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.58"), GiftCard.PROP_EXPIRY_DATE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("GiftCardExplorer.60"), GiftCard.PROP_ACTIVE); //$NON-NLS-1$
		add(new PosScrollPane(new JTable(tableModel)));
		JPanel buttonPanel = new JPanel();
		PosButton btnImport = new PosButton(Messages.getString("GiftCardExplorer.import")); //$NON-NLS-1$
		btnImport.addActionListener(e -> doImport());
		buttonPanel.add(btnImport);
		add(buttonPanel, BorderLayout.SOUTH);
		initData();
	}

	@Override
	public void initData() {
		tableModel.setRows(GiftCardDAO.getInstance().findAll());
	}

	private void doImport() {
		JFileChooser fileChooser = new JFileChooser();
		// Cancel, closing the chooser or a chooser error all return a value other than
		// APPROVE_OPTION, and then nothing is imported.
		if (fileChooser.showOpenDialog(POSUtil.getFocusedWindow()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		importCards(fileChooser.getSelectedFile());
	}

	/**
	 * Reviews the file's cards and saves them once the user confirms.
	 */
	public void importCards(File file) {
		GiftCardImportCheckingDialog dialog = new GiftCardImportCheckingDialog(file);
		// The size is set before open so the review dialog has room for wide rows.
		dialog.setSize(1000, 500);
		dialog.open();
		// A canceled review saves nothing and returns before the reload.
		if (dialog.isCanceled()) {
			return;
		}
		// A failing save is shown as an error, but initData still runs afterwards, so the table
		// shows whatever is stored after the attempt.
		try {
			GiftCardDAO.getInstance().saveAsList(dialog.getGiftCards());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
		initData();
	}
}
