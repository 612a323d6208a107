/*
 * Holds a report print but shows it only when updateView is called; the constructor builds the
 * title, an empty report panel and a Close button. updateView replaces whatever the panel held
 * with a new viewer for the same print.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Shows a details report (its pages in a report viewer) with a close button.
 */
public class DetailReportDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final JasperPrint jasperPrint;
	private final TitlePanel titlePanel = new TitlePanel();
	private final JPanel reportPanel = new JPanel(new BorderLayout());

	public DetailReportDialog(JasperPrint jasperPrint) {
		super(POSUtil.getFocusedWindow());
		setModal(true);
		this.jasperPrint = jasperPrint;
		setLayout(new BorderLayout(5, 5));
		add(titlePanel, BorderLayout.NORTH);
		add(reportPanel);
		JPanel buttonPanel = new JPanel(new MigLayout("fill, ins 5", "[grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$
		PosButton closeButton = new PosButton(POSConstants.CLOSE);
		closeButton.addActionListener(e -> dispose());
		buttonPanel.add(closeButton, "right"); //$NON-NLS-1$
		add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void setTitle(String title) {
		// A title given here goes into the title panel, and the window's own title is set to the
		// application's title instead.
		titlePanel.setTitle(title);
		super.setTitle(Application.getTitle());
	}

	public void updateView() {
		// Removing first keeps repeated calls from stacking viewers; revalidate then lays out the
		// new one.
		reportPanel.removeAll();
		reportPanel.add(new JRViewer(jasperPrint));
		reportPanel.revalidate();
	}
}
