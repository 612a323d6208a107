/*
 * Stacks a centred bold title label above a content panel in a BorderLayout. Callers add their
 * widgets to getContentPane, which keeps JPanel's default flow layout, rather than to the view
 * itself, and setTitle changes the label text in place.
 */
package com.telvelix.swing;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel with a title on top and a content pane under it that the caller fills.
 */
public class TitledView extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JLabel lblTitle = new JLabel();
	private final JPanel contentPane = new JPanel();

	public TitledView(String title) {
		super(new BorderLayout());
		lblTitle.setText(title);
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 16f));
		lblTitle.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(lblTitle, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
	}

	public JPanel getContentPane() {
		return contentPane;
	}

	public void setTitle(String title) {
		lblTitle.setText(title);
	}
}
