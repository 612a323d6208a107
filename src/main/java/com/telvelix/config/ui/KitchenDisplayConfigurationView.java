/*
 * Edits two kitchen settings of a Store in place. initialize copies the store's values into the
 * check box and the number field. save writes them back onto that same Store object and reports
 * success; this view makes no database call.
 */
package com.telvelix.config.ui;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import com.telvelix.Messages;
import com.telvelix.model.Store;
import com.telvelix.swing.IntegerTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The store's kitchen display settings: whether confirmed orders go to the kitchen by themselves,
 * and how many minutes before their time.
 */
public class KitchenDisplayConfigurationView extends ConfigurationView {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the caller, so save's changes land directly on the caller's object.
	 */
	private final Store store;
	private final JCheckBox chkAutoSend = new JCheckBox(Messages.getString("KitchenDisplayConfigurationView.autoSend")); //$NON-NLS-1$
	private final IntegerTextField tfSendBefore = new IntegerTextField(5);

	public KitchenDisplayConfigurationView(Store store) {
		this.store = store;
		setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(chkAutoSend, "span, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("KitchenDisplayConfigurationView.sendBefore"))); //$NON-NLS-1$
		add(tfSendBefore);
	}

	@Override
	public void initialize() throws Exception {
		chkAutoSend.setSelected(store.isAutoSendOrdersToKitchen());
		tfSendBefore.setText(String.valueOf(store.getSendOrderBeforeTime()));
		setInitialized(true);
	}

	@Override
	public boolean save() throws Exception {
		store.setAutoSendOrdersToKitchen(chkAutoSend.isSelected());
		// Whatever getInteger yields is stored as the minutes, and save returns true without
		// checking the field.
		store.setSendOrderBeforeTime(tfSendBefore.getInteger());
		return true;
	}

	@Override
	public String getName() {
		return Messages.getString("KitchenDisplayConfigurationView.title"); //$NON-NLS-1$
	}
}
