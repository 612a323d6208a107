/*
 * Presents label printing as a two-tab panel, the print label form and the label configuration
 * view, both created once when the panel is built. The tab pane uses the basic tabbed-pane UI in
 * place of the current look-and-feel's.
 */
package com.ralvelor.inventory.ui;

import com.pelbeno.inventory.ui.PrintLabelForm;

import com.telvelix.config.ui.LabelConfigurationView;
import com.ralvelor.inventory.InvMessages;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class PrintLabelExplorer extends JPanel{
	private JTabbedPane mainTab;
	
	public PrintLabelExplorer() {
		init();
	}
	
	private void init() {
		setLayout(new BorderLayout());
		mainTab = new JTabbedPane();
		mainTab.setUI(new BasicTabbedPaneUI());
		
		mainTab.addTab(InvMessages.getString("PrintLabelExplorer.0"), new PrintLabelForm());
		mainTab.addTab(InvMessages.getString("PrintLabelExplorer.1"), new LabelConfigurationView());
		
		add(mainTab);
	}
}
