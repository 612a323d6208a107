package com.telvelix.main;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.Messages;

/**
 * The line at the bottom of the program's windows: who is logged in, a notice (such as why the
 * store was not closed), the licence state (a click on
 * it opens the licence activation) and, after an update, a button that restarts the program.
 */
public class StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel userLabel = new JLabel();
	private final JLabel licenceLabel = new JLabel();
	private final JLabel footerMessageLabel = new JLabel();
	private final JButton restartButton = new JButton(Messages.getString("StatusBar.restart")); //$NON-NLS-1$

	public StatusBar() {
		super(new BorderLayout(10, 0));
		setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
		// The program restarts in this process through Main.restart, not as a new process.
		restartButton.addActionListener(e -> Main.restart());
		// Hidden until setVisibleRestartButton(true) is called.
		restartButton.setVisible(false);
		licenceLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Any click opens the activation dialog; a hidden label cannot be clicked.
		licenceLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Application.getInstance().openLicenceActivation();
			}
		});
		JPanel rightPanel = new JPanel();
		rightPanel.add(licenceLabel);
		rightPanel.add(restartButton);
		add(userLabel, BorderLayout.WEST);
		// The notice sits in the centre and takes the width left between the user and the right
		// panel.
		add(footerMessageLabel, BorderLayout.CENTER);
		add(rightPanel, BorderLayout.EAST);
	}

	public void setUserInfo(String text) {
		userLabel.setText(text);
	}

	public void setLicenceInfo(String text) {
		licenceLabel.setText(text);
	}

	public void setFooterMessage(String text) {
		footerMessageLabel.setText(text);
	}

	public void setLicenceInfoVisible(boolean visible) {
		licenceLabel.setVisible(visible);
	}

	public void setVisibleRestartButton(boolean visible) {
		restartButton.setVisible(visible);
	}
}
