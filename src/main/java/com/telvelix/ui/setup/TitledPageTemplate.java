/*
 * Wizard page template that shows one page at a time under a bold title, with an optional
 * scrolling page list on the west side. setPage swaps each page into a fixed inner panel.
 */
package com.telvelix.ui.setup;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.github.cjwizard.PageTemplate;
import com.github.cjwizard.WizardPage;

/**
 * Frames a wizard page with its title above it and, where given, the list of all pages on the
 * left.
 */
public class TitledPageTemplate extends PageTemplate {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private final JPanel pagePanel = new JPanel(new BorderLayout());

	public TitledPageTemplate() {
		// Builds the frame without a page list.
		this(null);
	}

	public TitledPageTemplate(JList<?> pageList) {
		setLayout(new BorderLayout(5, 5));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 16f));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		pagePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		add(titleLabel, BorderLayout.NORTH);
		add(pagePanel, BorderLayout.CENTER);
		if (pageList != null) {
			add(new JScrollPane(pageList), BorderLayout.WEST);
		}
	}

	@Override
	public void setPage(WizardPage page) {
		titleLabel.setText(page.getTitle());
		// The previous page is removed first, so the panel only ever holds the current one;
		// revalidate and repaint are needed because the components changed after display.
		pagePanel.removeAll();
		pagePanel.add(page, BorderLayout.CENTER);
		pagePanel.revalidate();
		pagePanel.repaint();
	}
}
