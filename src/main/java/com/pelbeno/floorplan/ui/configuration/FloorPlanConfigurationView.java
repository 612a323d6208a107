/*
 * Lays out the floor-plan configuration screen as a tabbed pane filling the panel, with one tab
 * that holds a GeneralConfigurationView.
 */
package com.pelbeno.floorplan.ui.configuration;

import com.telvelix.swing.TransparentPanel;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class FloorPlanConfigurationView extends TransparentPanel {

	public FloorPlanConfigurationView() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JTabbedPane tabPane = new JTabbedPane();

		// Building this tab loads the store settings at once, because GeneralConfigurationView
		// reads them in its constructor.
		tabPane.addTab(Messages.getString("FloorPlanConfigurationView.0"), new GeneralConfigurationView()); //$NON-NLS-1$

		add(tabPane, BorderLayout.CENTER);
	}

}
