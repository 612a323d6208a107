package com.telvelix.ui.menuitem;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import com.telvelix.Messages;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Form tab for how an item's button looks on the order screen: its colour, its text colour and
 * whether only its image is shown. A preview button shows the choice; a colour not chosen is
 * stored as none (the order screen's default).
 */
public class ButtonStylePanel extends TransparentPanel {
	private final JCheckBox showImageOnlyCheckBox = new JCheckBox(Messages.getString("ButtonStylePanel.showImageOnly")); //$NON-NLS-1$
	private final JButton buttonColorButton = new JButton(Messages.getString("ButtonStylePanel.buttonColor")); //$NON-NLS-1$
	private final JButton textColorButton = new JButton(Messages.getString("ButtonStylePanel.textColor")); //$NON-NLS-1$
	private final JButton previewButton = new JButton(Messages.getString("ButtonStylePanel.preview")); //$NON-NLS-1$
	/**
	 * Null means none was chosen; the getters then return null.
	 */
	private Color buttonColor;
	private Color textForegroundColor;

	public ButtonStylePanel() {
		setLayout(new MigLayout("insets 20", "[][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		add(new JLabel(Messages.getString("ButtonStylePanel.buttonColor")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		add(buttonColorButton, "wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("ButtonStylePanel.textColor")), "alignx right"); //$NON-NLS-1$ //$NON-NLS-2$
		add(textColorButton, "wrap"); //$NON-NLS-1$
		add(showImageOnlyCheckBox, "skip 1, wrap"); //$NON-NLS-1$
		previewButton.setPreferredSize(PosUIManager.getSize(120, 80));
		add(previewButton, "skip 1"); //$NON-NLS-1$

		buttonColorButton.addActionListener(e -> {
			Color color = JColorChooser.showDialog(this, Messages.getString("ButtonStylePanel.buttonColor"), buttonColor); //$NON-NLS-1$
			// Null when the chooser is cancelled; the previous colour is kept.
			if (color != null) {
				setButtonColor(color);
				// The new button colour also becomes the preview's background.
				setTextColor(color);
			}
		});
		textColorButton.addActionListener(e -> {
			Color color = JColorChooser.showDialog(this, Messages.getString("ButtonStylePanel.textColor"), textForegroundColor); //$NON-NLS-1$
			if (color != null) {
				setTextForegroundColor(color);
			}
		});
	}

	/** The button's colour; shown on the colour button. */
	public void setButtonColor(Color color) {
		// Does not touch the preview. Callers loading an item call setTextColor too, so the
		// preview matches.
		this.buttonColor = color;
		buttonColorButton.setBackground(color);
	}

	/** The preview's background (the item's button colour). */
	public void setTextColor(Color color) {
		previewButton.setBackground(color);
	}

	/** The colour of the button's text; shown on the text colour button and the preview. */
	public void setTextForegroundColor(Color color) {
		this.textForegroundColor = color;
		textColorButton.setForeground(color);
		previewButton.setForeground(color);
	}

	public Integer getButtonColorCode() {
		// getRGB packs alpha into the high byte, so an opaque colour gives a negative int: white
		// is 0xFFFFFFFF, which is -1.
		return buttonColor == null ? null : buttonColor.getRGB();
	}

	public Integer getTextColorCode() {
		return textForegroundColor == null ? null : textForegroundColor.getRGB();
	}

	public boolean isShowTextWithImage() {
		return showImageOnlyCheckBox.isSelected();
	}

	public void setShowTextWithImage(Boolean show) {
		// Null counts as unchecked.
		showImageOnlyCheckBox.setSelected(Boolean.TRUE.equals(show));
	}
}
