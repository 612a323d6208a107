/*
 * Groups the tax, tax group and tax threshold explorers as tabs and refreshes whichever one
 * becomes selected. The change listener is registered before the tabs are added. Adding the first
 * tab selects it, so the tax explorer is already refreshed during construction.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TaxTab extends JPanel {
	private JTabbedPane tabbedPane;
	private TaxExplorer taxExplorer;
	private TaxGroupExplorer taxGroupExplorer;
	private TaxThresholdExplorer taxThresholdExplorer;

	public TaxTab() {
		setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				doStateChangeEvent(e);
			}
		});
		// The explorers are created before any tab is added, so the fields are set when the first
		// selection event calls into them.
		taxExplorer = new TaxExplorer();
		taxGroupExplorer = new TaxGroupExplorer();
		taxThresholdExplorer = new TaxThresholdExplorer();
		tabbedPane.addTab(Messages.getString("TaxTab.0"), taxExplorer); //$NON-NLS-1$
		tabbedPane.addTab(Messages.getString("TaxTab.1"), taxGroupExplorer); //$NON-NLS-1$
		tabbedPane.addTab(Messages.getString("TaxTab.2"), taxThresholdExplorer); //$NON-NLS-1$
		add(tabbedPane);
	}

	/**
	 * Picks the refresh call by the selected component's type. A failure shows only the exception
	 * message, in a dialog on the focused window.
	 */
	private void doStateChangeEvent(ChangeEvent e) {
		try {
			JTabbedPane tPane = (JTabbedPane) e.getSource();
			if (tPane.getSelectedComponent() instanceof TaxExplorer) {
				taxExplorer.doRefresh();
			}
			else if (tPane.getSelectedComponent() instanceof TaxGroupExplorer) {
				taxGroupExplorer.doRefreshTree();
			}
			else if (tPane.getSelectedComponent() instanceof TaxThresholdExplorer) {
				taxThresholdExplorer.doRefreshView();
			}
		}
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage());
		}
	}
}
