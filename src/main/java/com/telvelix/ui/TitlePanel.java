/*
 * Shows one centered, bold heading line inside a 10-pixel margin; the text is kept only in the
 * label, so getTitle and setTitle read and write the label itself.
 */
package com.telvelix.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.telvelix.swing.PosUIManager;

/**
 * The title line at the top of a dialog or page.
 */
public class TitlePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel("", SwingConstants.CENTER); //$NON-NLS-1$

	public TitlePanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Keeps the label's font family and scales size 20 through PosUIManager, so the heading
		// grows with the screen scale.
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getSize(20)));
		add(titleLabel, BorderLayout.CENTER);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public JLabel getLblTitle() {
		return titleLabel;
	}

	public Font getTitleFont() {
		return titleLabel.getFont();
	}
}
