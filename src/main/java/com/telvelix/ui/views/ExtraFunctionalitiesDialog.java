/*
 * Shows a dialog of large buttons with one button per action: kitchen display when the store has
 * it enabled, then line display, gift card and price check, then every special-function action
 * supplied by the loaded plugins. Each button closes the dialog before it runs its action, and any
 * exception from that action is shown in an error dialog. The buttons are built once in the
 * constructor, and getInstance caches the first dialog, so store or plugin changes made later do
 * not appear on it.
 */
package com.telvelix.ui.views;

import com.telvelix.Messages;
import com.telvelix.actions.PosAction;
import com.telvelix.actions.ShowGiftCardAction;
import com.telvelix.actions.ShowKitchenDisplayAction;
import com.telvelix.actions.ShowLineDisplayAction;
import com.telvelix.actions.ShowPriceCheckAction;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class ExtraFunctionalitiesDialog extends POSDialog {

	/**
	 * Holds the dialog that getInstance creates on its first call; the same object is returned
	 * each time after that.
	 */
	private static ExtraFunctionalitiesDialog instance = null;

	private JPanel contentPanel;

	public ExtraFunctionalitiesDialog() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(10, 10));

		contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

		List<PosAction> actions = new ArrayList<PosAction>();

		if (DataProvider.get().getStore().isKDSenabled()) {
			actions.add(new ShowKitchenDisplayAction());
		}

		actions.add(new ShowLineDisplayAction());
		actions.add(new ShowGiftCardAction());
		actions.add(new ShowPriceCheckAction());

		pluginActions(actions);

		Dimension size = PosUIManager.getSize(150, 150);

		for (PosAction action : actions) {
			// The HTML label lets long action names wrap and stay centred inside the fixed 150 by
			// 150 button.
			PosButton button = new PosButton("<html><p style='text-align: center;'>" + (String) action.getValue("Name") + "</p></html>");
			button.setPreferredSize(size);
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The dialog is disposed before the action runs, so any window the action
						// opens is not placed behind it.
						dispose();
						action.execute();
					} catch (Exception e2) {
						POSMessageDialog.showError(e2.getMessage(), e2);
					}
				}
			});

			contentPanel.add(button);
		}

		JScrollPane scrollPane = new JScrollPane(contentPanel);
		scrollPane.setBorder(null);
		add(scrollPane);

		PosButton btnClose = new PosButton(Messages.getString("Close")); //$NON-NLS-1$
		btnClose.addActionListener(dialogCloseAction());
		add(btnClose, BorderLayout.SOUTH);
	}

	/**
	 * A null plugin list or a null action list from a plugin is skipped. Every plugin action must
	 * be a PosAction, because a plain AbstractAction fails the cast and stops the dialog from
	 * being built.
	 */
	private void pluginActions(List<PosAction> actions) {
		List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
		if (plugins != null) {
			for (FloreantPlugin plugin : plugins) {
				List<AbstractAction> posActions = plugin.getSpecialFunctionActions();
				if (posActions != null) {
					for (AbstractAction action : posActions) {
						actions.add((PosAction) action);
					}
				}
			}
		}
	}

	private ActionListener dialogCloseAction() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	public static ExtraFunctionalitiesDialog getInstance() {
		if (instance == null) {
			instance = new ExtraFunctionalitiesDialog();
		}

		return instance;
	}
}
