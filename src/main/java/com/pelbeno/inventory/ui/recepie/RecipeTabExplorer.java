/*
 * Builds a three-tab pane whose first tab is filled at once and whose other two get their browser
 * only when first selected. The change listener fills an empty tab and leaves a filled one alone,
 * so each browser is created once and then reused.
 */
package com.pelbeno.inventory.ui.recepie;

import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.PackagingUnitsBrowser;
import com.pelbeno.inventory.ui.recepie.template.RecipeCostingTemplateExplorer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed container for the recipe explorer, packaging units and recipe
 * costing templates. Tab contents are created lazily on selection.
 */
public class RecipeTabExplorer extends JPanel {

	private JTabbedPane tabbedPane;

	public RecipeTabExplorer() {

		init();

	}

	private void init() {
		 tabbedPane = new JTabbedPane();

		tabbedPane.setUI(new BasicTabbedPaneUI());
		setLayout(new BorderLayout());

		final JComponent explorerTab = new JPanel(new BorderLayout());
		tabbedPane.addTab(InvMessages.getString("IVRTE.0"), explorerTab); //$NON-NLS-1$
		explorerTab.add(new RecipeExplorer());
		
		final JPanel packagingTab = new JPanel(new BorderLayout());
		tabbedPane.addTab(InvMessages.getString("IVRTE.1"), packagingTab); //$NON-NLS-1$
		final JPanel templateTab = new JPanel(new BorderLayout());
		tabbedPane.addTab(InvMessages.getString("IVRTE.2"), templateTab); //$NON-NLS-1$

		add(tabbedPane);

		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
				int selectedIndex = tabbedPane.getSelectedIndex();

				if (selectedIndex == 0) {

					// Tab 0 already has a RecipeExplorer from init, so this adds one only if that
					// tab has been emptied.
					if (explorerTab.getComponentCount() == 0) {
						explorerTab.add(new RecipeExplorer());
					}
					
				}
				else if  (selectedIndex == 1) {
					// The component-count test makes tabs 1 and 2 build their browser on first
					// selection and keep it afterwards.
					if (packagingTab.getComponentCount() == 0) {
						packagingTab.add(new PackagingUnitsBrowser(true));
					}

				} else if (selectedIndex == 2) {

					if (templateTab.getComponentCount() == 0) {
						templateTab.add(new RecipeCostingTemplateExplorer());
					}
				}
			}
		});
	}

}
