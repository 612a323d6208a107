/*
 * Shows the sales areas available to this terminal as toggle buttons and closes as soon as one is
 * picked, leaving it in getSelectedSalesArea. If the terminal has a department only that
 * department's areas are listed, otherwise all areas are. Cancel closes with the dialog marked
 * canceled and no area selected, so callers should check cancellation before reading the
 * selection.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.config.TerminalConfig;
import com.telvelix.main.Application;
import com.telvelix.model.Department;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.SalesAreaDAO;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ScrollableFlowPanel;
import com.telvelix.ui.TitlePanel;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class SalesAreaSelectionDialog extends POSDialog {
	private ScrollableFlowPanel buttonPanel;
	/**
	 * Stays null unless an area button was clicked.
	 */
	private SalesArea selectedSalesArea;

	public SalesAreaSelectionDialog() {
		buildLayout();
		loadSalesAreas();

		setResizable(true);
	}

	private void buildLayout() {
		setTitle(VersionInfo.getAppName());
		setLayout(new BorderLayout());

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("selectSalesArea")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		MigLayout layout = new MigLayout("fill");
		JPanel buttonListPanel = new JPanel(layout);

		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		buttonListPanel.add(cancelButton, "w 120!,center"); //$NON-NLS-1$

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(buttonListPanel);

		add(bottomPanel, BorderLayout.SOUTH);

		buttonPanel = new ScrollableFlowPanel(FlowLayout.LEADING);

		JScrollPane scrollPane = new PosScrollPane(buttonPanel, PosScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, PosScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// A wide 80-pixel scroll bar, sized for touch use.
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(80, 0));
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), scrollPane.getBorder()));
		add(scrollPane, BorderLayout.CENTER);

		setSize(PosUIManager.getSize(800, 600));
	}

	/**
	 * Clears the panel first, so calling it again does not duplicate buttons. A PosException from
	 * the lookup is shown as an error and leaves the panel empty.
	 */
	private void loadSalesAreas() {
		try {
			buttonPanel.getContentPane().removeAll();
			Terminal terminal = Application.getInstance().getTerminal();
			Department department = terminal.getDepartment();
			SalesArea salesArea = terminal.getSalesArea();
			if (department != null) {
				List<SalesArea> salesAreas = SalesAreaDAO.getInstance().findSalesAreaByDept(department);
				addSalesAreaButtons(salesArea, salesAreas);
			}
			else if (department == null) {
				List<SalesArea> salesAreas = SalesAreaDAO.getInstance().findAll();
				addSalesAreaButtons(salesArea, salesAreas);
			}

		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getLocalizedMessage(), e);
		}

	}

	/**
	 * The area equal to the terminal's current one is marked with a focus painting; selection is
	 * not preset. The ButtonGroup lets only one toggle be selected at a time.
	 */
	private void addSalesAreaButtons(SalesArea salesArea, List<SalesArea> salesAreas) {
		ButtonGroup group = new ButtonGroup();

		for (SalesArea area : salesAreas) {
			SalesAreaButton salesAreaButton = new SalesAreaButton(area);
			if (salesArea != null) {
				if (salesArea.equals(area)) {
					salesAreaButton.setFocusable(true);
					salesAreaButton.setFocusPainted(true);
				}
			}
			buttonPanel.add(salesAreaButton);
			group.add(salesAreaButton);
		}

		// Buttons added after the dialog is built need revalidation before the layout shows them.
		buttonPanel.repaint();
		buttonPanel.revalidate();
	}

	public SalesArea getSelectedSalesArea() {
		return selectedSalesArea;
	}

	private class SalesAreaButton extends POSToggleButton implements ActionListener {
		/**
		 * Fixed width in pixels; the height follows the terminal's menu item button height
		 * setting.
		 */
		private static final int BUTTON_WIDTH = 119;
		SalesArea salesArea;

		SalesAreaButton(SalesArea salesArea) {
			this.salesArea = salesArea;

			setVerticalTextPosition(SwingConstants.BOTTOM);
			setHorizontalTextPosition(SwingConstants.CENTER);
			// HTML text centers the name and lets a long name wrap inside the fixed width.
			setText("<html><body><center>" + salesArea.getName() + "</center></body></html>");
			setPreferredSize(new Dimension(BUTTON_WIDTH, TerminalConfig.getMenuItemButtonHeight()));

			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A single click both records the area and closes the dialog, with no separate confirm
			// step.
			selectedSalesArea = salesArea;
			setCanceled(false);
			dispose();
		}
	}
}
