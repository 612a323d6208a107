/*
 * Builds the message, the scrollable details and an OK button in a 500×300 window scaled by
 * PosUIManager; OK closes it marked as not canceled.
 */
package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.telvelix.POSConstants;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

/**
 * A message with its details below it (for example which records still use what was to be
 * deleted).
 */
public class DetailsInfoDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	public DetailsInfoDialog(String message, String details) {
		super(POSUtil.getFocusedWindow(), VersionInfo.getAppName());
		setLayout(new BorderLayout(5, 5));

		// The html wrapping lets a long message wrap inside the label; markup within the message
		// is rendered as well.
		JLabel messageLabel = new JLabel("<html>" + message + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		add(messageLabel, BorderLayout.NORTH);

		JTextArea detailsArea = new JTextArea(details);
		detailsArea.setEditable(false);
		// Word wrapping in the read-only area keeps long details within the width, so they scroll
		// only vertically.
		detailsArea.setLineWrap(true);
		detailsArea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(detailsArea);
		// The outer empty border adds 10-pixel side margins outside the scroll pane's own border,
		// lining it up with the message above.
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10), scrollPane.getBorder()));
		add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		PosButton okButton = new PosButton(POSConstants.OK);
		okButton.addActionListener(e -> {
			setCanceled(false);
			dispose();
		});
		buttonPanel.add(okButton);
		add(buttonPanel, BorderLayout.SOUTH);
		setSize(PosUIManager.getSize(500, 300));
	}
}
