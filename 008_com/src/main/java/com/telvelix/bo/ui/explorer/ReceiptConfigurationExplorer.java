/*
 * Shows two receipt configuration views as tabs and loads each view's data on a new thread when
 * its tab is shown. Construction builds the tabs, attaches a selection listener, then starts
 * loading the first tab. Each later tab switch starts another loading thread for the selected
 * view, and any failure is reported in an error dialog.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.config.ui.ReceiptConfigurationView;
import com.telvelix.ui.dialog.POSMessageDialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ReceiptConfigurationExplorer extends JPanel {

	private JTabbedPane mainTab;

	public ReceiptConfigurationExplorer() {

		initComponents();
	}

	private void initComponents() {
		mainTab = new JTabbedPane();

		setLayout(new BorderLayout());
		ReceiptConfigurationView mainReceiptView = new ReceiptConfigurationView();
		mainTab.addTab(Messages.getString("ReceiptConfigurationExplorer.0"), mainReceiptView); //$NON-NLS-1$
		mainTab.addTab(Messages.getString("ReceiptConfigurationExplorer.1"), new ReceiptConfigurationView(true)); //$NON-NLS-1$
		add(mainTab);
		
		// The listener is attached after both tabs exist, so adding them starts no load; that is
		// why the first tab is loaded explicitly below.
		mainTab.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				try {
					JTabbedPane mainTab = (JTabbedPane) evt.getSource();
					int selectedTabIndex = mainTab.getSelectedIndex();
					ReceiptConfigurationView view = (ReceiptConfigurationView) mainTab.getComponentAt(selectedTabIndex);
					initializeTab(view);
				} catch (Exception e) {
					POSMessageDialog.showError(ReceiptConfigurationExplorer.this, e.getMessage(), e);
				}

			}
		});
		
		initializeTab(mainReceiptView);
	}

	private void initializeTab(final ReceiptConfigurationView view) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					view.initialize();
				} catch (Exception e) {
					POSMessageDialog.showError(ReceiptConfigurationExplorer.this, e.getMessage(), e);
				}
			}
		});
		thread.start();
	}
}
