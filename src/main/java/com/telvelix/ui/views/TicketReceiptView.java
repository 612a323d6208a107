/*
 * Renders every page of a filled JasperPrint to an image at the current zoom and stacks the images
 * top to bottom as labels in a white panel that callers embed. The constructor and each setZoom
 * call rebuild all the page images.
 */
package com.telvelix.ui.views;

import java.awt.Color;
import java.awt.Image;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

/**
 * Shows a filled receipt or report as its printed pages, one image a page, at the chosen zoom.
 */
public class TicketReceiptView {
	private final JasperPrint jasperPrint;
	private final JPanel reportPanel = new JPanel();
	private float zoom = 1f;

	public TicketReceiptView(JasperPrint jasperPrint) throws JRException {
		this.jasperPrint = jasperPrint;
		reportPanel.setLayout(new BoxLayout(reportPanel, BoxLayout.Y_AXIS));
		reportPanel.setBackground(Color.WHITE);
		renderPages();
	}

	public void setZoom(float zoom) throws JRException {
		this.zoom = zoom;
		renderPages();
	}

	public JPanel getReportPanel() {
		return reportPanel;
	}

	private void renderPages() throws JRException {
		// Removing everything first makes a re-render at a new zoom replace the pages instead of
		// adding to them. A null print leaves the panel empty.
		reportPanel.removeAll();
		if (jasperPrint != null) {
			for (int page = 0; page < jasperPrint.getPages().size(); page++) {
				Image image = JasperPrintManager.printPageToImage(jasperPrint, page, zoom);
				reportPanel.add(new JLabel(new ImageIcon(image)));
			}
		}
		// The components have changed and the panel may already be on screen, so its layout and
		// painting are refreshed.
		reportPanel.revalidate();
		reportPanel.repaint();
	}
}
