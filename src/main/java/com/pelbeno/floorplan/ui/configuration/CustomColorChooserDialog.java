/*
 * Shows a colour picker dialog whose Background and Foreground buttons each copy the chooser's
 * current colour into their own field and paint themselves with it, so the user can set both
 * colours in one visit. OK and Cancel record the canceled flag and dispose the dialog. Callers
 * read getBgColor and getForeColor afterwards, and a colour whose button was never pressed stays
 * null.
 */
package com.pelbeno.floorplan.ui.configuration;

import com.telvelix.config.AppProperties;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CustomColorChooserDialog extends POSDialog {
	private JColorChooser colorChooser;
	private JButton bgButton;
	private JButton foreButton;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Both stay null until their button is pressed, and a later press overwrites the earlier
	 * value.
	 */
	private Color bgColor;
	private Color foreColor;

	public CustomColorChooserDialog() {
		super(POSUtil.getBackOfficeWindow(), Messages.getString("CustomColorChooserDialog.0"), true); //$NON-NLS-1$
		// Replaces the title passed to the superclass constructor with the application name.
		setTitle(AppProperties.getAppName());
		initComponents();
	}

	private void initComponents() {
		colorChooser = new JColorChooser();

		// One listener serves all four buttons and tells them apart by event source.
		ButtonActionListener actionListener = new ButtonActionListener();

		bgButton = new JButton(Messages.getString("CustomColorChooserDialog.1")); //$NON-NLS-1$
		bgButton.addActionListener(actionListener);

		foreButton = new JButton(Messages.getString("CustomColorChooserDialog.2")); //$NON-NLS-1$
		foreButton.addActionListener(actionListener);

		okButton = new JButton(Messages.getString("CustomColorChooserDialog.3")); //$NON-NLS-1$
		okButton.addActionListener(actionListener);

		cancelButton = new JButton(Messages.getString("CustomColorChooserDialog.4")); //$NON-NLS-1$
		cancelButton.addActionListener(actionListener);

		JPanel buttonBox = new JPanel(new MigLayout("center"));
		buttonBox.add(bgButton);
		buttonBox.add(foreButton);
		buttonBox.add(okButton);
		buttonBox.add(cancelButton);

		getContentPane().add(colorChooser, BorderLayout.CENTER);
		getContentPane().add(buttonBox, BorderLayout.PAGE_END);
	}

	/**
	 * @return the bgColor
	 */
	public Color getBgColor() {
		return bgColor;
	}

	/**
	 * @param bgColor the bgColor to set
	 */
	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * @return the foreColor
	 */
	public Color getForeColor() {
		return foreColor;
	}

	/**
	 * @param foreColor the foreColor to set
	 */
	public void setForeColor(Color foreColor) {
		this.foreColor = foreColor;
	}

	private class ButtonActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The colour is read at click time, so the user picks in the chooser first and then
			// presses a button. Pressing both buttons without changing the chooser gives both
			// fields the same colour.
			if (e.getSource().equals(bgButton)) {
				bgButton.setBackground(colorChooser.getColor());
				setBgColor(colorChooser.getColor());
			}
			else if (e.getSource().equals(foreButton)) {
				foreButton.setBackground(colorChooser.getColor());
				setForeColor(colorChooser.getColor());
			}
			else if (e.getSource().equals(okButton)) {
				// The flag is set before dispose, so it is already in place when the caller
				// resumes and checks isCanceled.
				setCanceled(false);
				CustomColorChooserDialog.this.dispose();
			}
			else if (e.getSource().equals(cancelButton)) {
				setCanceled(true);
				CustomColorChooserDialog.this.dispose();
			}
		}
	}

}
