package com.telvelix.ui.kitchendisplay;

import java.awt.Color;

import com.telvelix.swing.PosButton;

/**
 * A kitchen display bar button in the given colours. A toggle button shows its selected state with
 * the colours swapped; a cell button is drawn flat with no border.
 */
public class KitchenActionButton extends PosButton {
	private static final long serialVersionUID = 1L;

	/**
	 * The given colours are kept so a toggle button can swap them and swap them back.
	 */
	private final Color background;
	private final Color foreground;
	private boolean btnToogle;

	public KitchenActionButton(String text, Color background) {
		this(text, background, Color.black);
	}

	public KitchenActionButton(String text, Color background, Color foreground) {
		super(text);
		this.background = background;
		this.foreground = foreground;
		setBackground(background);
		setForeground(foreground);
	}

	public void setBtnToogle(boolean btnToogle) {
		this.btnToogle = btnToogle;
	}

	public void setCellButton(boolean cellButton) {
		setBorderPainted(!cellButton);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Without the toggle flag, selecting changes no colours. Setting the flag does not repaint
		// the current state; it applies from the next setSelected.
		if (btnToogle) {
			setBackground(selected ? foreground : background);
			setForeground(selected ? background : foreground);
		}
	}
}
