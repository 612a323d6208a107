/*
 * Edits the store's release note URL. initUI builds a one-field form and loads the current value
 * through updateView. OK runs doSave, which writes the text back through updateModel and closes
 * the dialog only when saving succeeds; Cancel closes without touching the store.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ReleaseNoteSettingsDialog extends POSDialog
{
	private JTextField tfReleaseNoteUrl;
	
	public ReleaseNoteSettingsDialog()
	{
		super(POSUtil.getFocusedWindow(), Messages.getString("ReleaseNoteSettingsDialog.0")); //$NON-NLS-1$
		initUI();
	}
	
	protected void initUI()
	{
		JPanel contentPanel = new JPanel(new BorderLayout(20, 20));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20 ,20));
		
		JPanel mainPanel = new JPanel(new MigLayout("ins 0", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		JLabel urlLabel = new JLabel(Messages.getString("ReleaseNoteSettingsDialog.1") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		tfReleaseNoteUrl = new JTextField();
		
		mainPanel.add(urlLabel);
		mainPanel.add(tfReleaseNoteUrl, "growx,wrap"); //$NON-NLS-1$
		
		
		// Holds only a separator; it is added spanning the button panel so a line sits above the
		// OK and Cancel buttons.
		JPanel Panel = new JPanel(new MigLayout("ins 0", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		Panel.add(new JSeparator(JSeparator.HORIZONTAL), "grow, span, wrap, gaptop 5, gapbottom 5"); //$NON-NLS-1$
		
		JPanel buttonPanel = new JPanel(new MigLayout("ins 0,center")); //$NON-NLS-1$
		PosButton btnOk = new PosButton(POSConstants.OK);
		btnOk.setPreferredSize(PosUIManager.getSize(100, 40));
		
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.setPreferredSize(PosUIManager.getSize(100, 40));
		
	    buttonPanel.add(Panel, "growx, span, wrap,push, gapbottom 5"); //$NON-NLS-1$
		buttonPanel.add(btnOk, "split 2,center,gaptop 0"); //$NON-NLS-1$
		buttonPanel.add(btnCancel);
		
		contentPanel.add(mainPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		btnOk.addActionListener(e -> doSave());
		btnCancel.addActionListener(e -> dispose());
		
		add(contentPanel);
		
		updateView();
	}
	
	public void updateView()
	{
		Store store = DataProvider.get().getStore();
		tfReleaseNoteUrl.setText(store.getReleaseNoteUrl());
	}
	
	public void doSave() 
	{
		if (updateModel()) {
			dispose();
		}
	}
	
	/**
	 * Copies the field text into the shared store object, persists it with StoreDAO, then
	 * refreshes DataProvider's store so later reads see the saved value. On any exception it shows
	 * the message and returns false, leaving the dialog open for another try.
	 */
	public boolean updateModel() 
	{
		try {
			Store store = DataProvider.get().getStore();
			store.setReleaseNoteUrl(tfReleaseNoteUrl.getText());
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
			return false;
		}
	}
}
