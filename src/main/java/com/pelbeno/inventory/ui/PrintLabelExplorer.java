/*
 * Panel that shows a PrintLabelForm filling its centre, without the Done button PrintLabelDialog
 * adds.
 */
package com.pelbeno.inventory.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PrintLabelExplorer extends JPanel {
	public PrintLabelExplorer() {
		buildLayout();
	}

	private void buildLayout() {
		setLayout(new BorderLayout());

		add(new PrintLabelForm(), BorderLayout.CENTER);
	}

}
