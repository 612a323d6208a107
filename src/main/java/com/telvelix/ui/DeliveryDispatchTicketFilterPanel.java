package com.telvelix.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXCollapsiblePane;

import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;

import net.miginfocom.swing.MigLayout;

/**
 * The collapsible filter bar of the delivery dispatch list: one toggle button a filter (its title
 * is its action command). Each press tells the listeners that the filter was selected or unselected.
 */
public class DeliveryDispatchTicketFilterPanel extends JXCollapsiblePane {
	private static final long serialVersionUID = 1L;

	public interface DeliveryDispatchTicketFilterListener {
		void filterSelected(JToggleButton filterButton);

		void filterUnSelected(JToggleButton filterButton);
	}

	private final List<DeliveryDispatchTicketFilterListener> listeners = new ArrayList<>();
	/**
	 * Set only when a press selects a button. Unselecting keeps it, so it may name a button that
	 * is now off.
	 */
	private JToggleButton toggleButton;

	public DeliveryDispatchTicketFilterPanel(List<String> filterTitles) {
		getContentPane().setLayout(new MigLayout("fillx, wrap 1")); //$NON-NLS-1$
		// The size group "sg" gives every button column the same width.
		JPanel buttonPanel = new JPanel(new MigLayout("fillx, ins 0", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The buttons are separate toggles in no group, so several filters can be on at once.
		for (String title : filterTitles) {
			POSToggleButton button = new POSToggleButton(title);
			button.setActionCommand(title);
			button.addActionListener(e -> {
				// isSelected already shows the state after the press when this action runs.
				if (button.isSelected()) {
					toggleButton = button;
					for (DeliveryDispatchTicketFilterListener listener : listeners) {
						listener.filterSelected(button);
					}
				}
				else {
					for (DeliveryDispatchTicketFilterListener listener : listeners) {
						listener.filterUnSelected(button);
					}
				}
			});
			// The "!" fixes the height at the scaled 40, so buttons neither grow nor shrink.
			buttonPanel.add(button, "h " + PosUIManager.getSize(40) + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		getContentPane().add(buttonPanel, "growx"); //$NON-NLS-1$
	}

	public void addFilterListener(DeliveryDispatchTicketFilterListener listener) {
		listeners.add(listener);
	}

	/** The filter button pressed last, or null while none was. */
	public JToggleButton getToggleButton() {
		return toggleButton;
	}
}
