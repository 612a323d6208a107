/*
 * Lays out a recipe picker on the left and the costing report beside it. The report is rebuilt
 * from the picker's rows when the button added to the picker's button bar is pressed.
 * refreshReport uses report and reportPanel, which initLayout creates, so initLayout must run
 * first.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.swing.TransparentPanel;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class RecipeCostingTemplateExplorer extends TransparentPanel {
	private RecipeCostingReport report;
	private TransparentPanel reportPanel;

	public RecipeCostingTemplateExplorer() {
		initLayout();
		refreshReport();
	}

	private void initLayout() {
		setLayout(new BorderLayout(5, 5));
		JPanel itemSelectionPanel = new JPanel(new BorderLayout());

		preparationExplorer = new RecipePreparationExplorer();
		itemSelectionPanel.add(preparationExplorer);

		JPanel reportContainerPanel = new JPanel(new BorderLayout());

		report = new RecipeCostingReport();
		reportPanel = new TransparentPanel();
		reportPanel.setLayout(new BorderLayout());
		reportContainerPanel.add(reportPanel);

		JButton editButton = new JButton(InvMessages.getString("IVRCTE.0"));
		editButton.setBackground(Color.GREEN);
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				refreshReport();
			}

		});
		// The button goes into the picker's own bar, next to its add, remove and clear buttons.
		preparationExplorer.getButtonPanel().add(editButton);

		add(reportContainerPanel);
		add(itemSelectionPanel, BorderLayout.WEST);

		refreshReport();
	}

	/**
	 * Created in initLayout; its rows feed every report refresh.
	 */
	RecipePreparationExplorer preparationExplorer;

	/**
	 * Empties the panel first so that only one viewer is shown. Errors from building the report
	 * are printed and do not stop the method. Because refresh assigns the viewer only at its end,
	 * a failed run shows the viewer from the last run that succeeded again.
	 */
	private void refreshReport() {
		reportPanel.removeAll();
		reportPanel.revalidate();

		try {
			report.setRecepies(preparationExplorer.getRows());
			report.refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (report != null && report.getViewer() != null) {
			reportPanel.add(report.getViewer());
			reportPanel.revalidate();
			reportPanel.repaint();
		}
	}

}
