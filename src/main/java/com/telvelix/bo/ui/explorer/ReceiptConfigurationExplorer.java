/*
 * Shows two ReceiptConfigurationView tabs, the second built with the flag true, and initializes a
 * tab's view on a new background thread. The first tab is initialized when the panel is built.
 * Every later tab change starts another thread for the selected tab, so returning to a tab runs
 * initialize again.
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
	
	private JTabbedPane tabbedPane;
	
	public ReceiptConfigurationExplorer() {
		initComponents();
	}

	private void initComponents() {
		tabbedPane = new JTabbedPane();
		setLayout(new BorderLayout());
		ReceiptConfigurationView receiptCustomizerPanel = new ReceiptConfigurationView();
		tabbedPane.addTab(Messages.getString("ReceiptConfigurationExplorer.0"), receiptCustomizerPanel);
		tabbedPane.addTab(Messages.getString("ReceiptConfigurationExplorer.1"), new ReceiptConfigurationView(true));
		add(tabbedPane);
		tabbedPane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
					// The cast assumes that every tab holds a ReceiptConfigurationView, and any
					// failure here is shown in an error dialog.
					ReceiptConfigurationView selectedTabPanel = (ReceiptConfigurationView) tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
					loadViewAsync(selectedTabPanel);

				} catch (Exception e1) {
					POSMessageDialog.showError(ReceiptConfigurationExplorer.this,e1.getMessage(),e1);
				}
			}

		
		});
		loadViewAsync(receiptCustomizerPanel);
	}

	private void loadViewAsync(ReceiptConfigurationView receiptCustomizerPanel) {
		// Each call starts its own thread, and an exception from initialize is shown in an error
		// dialog opened from that thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					receiptCustomizerPanel.initialize();
					
				} catch (Exception e1) {
					POSMessageDialog.showError(ReceiptConfigurationExplorer.this,e1.getMessage(),e1);
				}
				
			}
			
		}).start();
	}

}
