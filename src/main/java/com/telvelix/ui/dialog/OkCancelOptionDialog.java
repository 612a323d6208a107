package com.telvelix.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.telvelix.POSConstants;

/**
 * A dialog with a caption, a content panel that subclasses fill, and OK and Cancel buttons.
 */
public abstract class OkCancelOptionDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel captionLabel = new JLabel();
	private final JPanel contentPanel = new JPanel();
	private final com.telvelix.swing.TransparentPanel buttonPanel = new com.telvelix.swing.TransparentPanel(new FlowLayout(FlowLayout.CENTER));
	private final JPanel southPanel = new JPanel(new BorderLayout());
	protected final JButton btnOk = new JButton(POSConstants.OK);
	private final JButton cancelButton = new JButton(POSConstants.CANCEL);

	public OkCancelOptionDialog() {
		this((Window) null, true);
	}

	public OkCancelOptionDialog(String title) {
		this((Window) null, true);
		setCaption(title);
	}

	public OkCancelOptionDialog(Window owner) {
		this(owner, true);
	}

	public OkCancelOptionDialog(Window owner, String title) {
		this(owner, true);
		setCaption(title);
	}

	public OkCancelOptionDialog(Window owner, boolean modal) {
		super(owner, modal);
		captionLabel.setFont(captionLabel.getFont().deriveFont(Font.BOLD, 16f));
		captionLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		// OK and Cancel call overridable methods, so each subclass decides when the dialog closes.
		// doOk may return without closing to keep the user in the dialog.
		btnOk.addActionListener(e -> doOk());
		cancelButton.addActionListener(e -> doCancel());
		buttonPanel.add(btnOk);
		buttonPanel.add(cancelButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(captionLabel, BorderLayout.NORTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		southPanel.add(buttonPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// Closing the window and disposal are forwarded to the overridable methods below, so a
		// subclass overrides those instead of adding its own listener.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				OkCancelOptionDialog.this.windowClosing(e);
			}

			@Override
			public void windowClosed(java.awt.event.WindowEvent e) {
				OkCancelOptionDialog.this.windowClosed(e);
			}
		});
	}

	/**
	 * The window's close box: the dialog closes canceled (a subclass may ask first).
	 */
	public void windowClosing(java.awt.event.WindowEvent e) {
		setCanceled(true);
		dispose();
	}

	/** The dialog has been disposed (a subclass lets go of what it listened to). */
	public void windowClosed(java.awt.event.WindowEvent e) {
	}

	/**
	 * The text above the content (the window title is set apart: a subclass may show its caption
	 * there, as NotesDialog does).
	 */
	public void setCaption(String caption) {
		captionLabel.setText(caption);
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/** The bottom strip: the buttons in its center, room for more beside them. */
	public JPanel getSouthPanelPanel() {
		return southPanel;
	}

	public com.telvelix.swing.TransparentPanel getButtonPanel() {
		return buttonPanel;
	}

	public void setOkButtonText(String text) {
		btnOk.setText(text);
	}

	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	public void setOkButtonVisible(boolean visible) {
		btnOk.setVisible(visible);
	}

	/**
	 * Must close the dialog itself, normally with setCanceled(false) and dispose(); returning
	 * without that keeps the dialog open.
	 */
	public abstract void doOk();

	/**
	 * The dialog is marked canceled before it closes, so callers can tell Cancel from OK.
	 */
	public void doCancel() {
		setCanceled(true);
		dispose();
	}

	public void setCancelButtonVisible(boolean visible) {
		cancelButton.setVisible(visible);
	}
}
