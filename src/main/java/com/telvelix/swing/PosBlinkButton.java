package com.telvelix.swing;

import java.awt.Color;

import javax.swing.Timer;

/**
 * A touch button that draws the eye: while blinking, its background switches between its own
 * colour and orange every half second.
 */
public class PosBlinkButton extends PosButton {
	private static final long serialVersionUID = 1L;
	private static final Color BLINK_COLOR = Color.ORANGE;

	private final Timer timer;
	private Color normalBackground;
	private boolean blinking;

	public PosBlinkButton() {
		this(null);
	}

	public PosBlinkButton(String text) {
		super(text);
		// Fires on the event thread. The colour is compared by identity with ORANGE, so any other
		// background counts as normal.
		timer = new Timer(500, e -> setBackground(getBackground() == BLINK_COLOR ? normalBackground : BLINK_COLOR));
	}

	public boolean isBlinking() {
		return blinking;
	}

	public void setBlinking(boolean blinking) {
		// Repeated calls do nothing, so normalBackground is never overwritten with orange in the
		// middle of a blink.
		if (this.blinking == blinking) {
			return;
		}
		this.blinking = blinking;
		if (blinking) {
			// Kept before the timer starts so that stopping restores it.
			normalBackground = getBackground();
			timer.start();
		}
		else {
			timer.stop();
			setBackground(normalBackground);
		}
	}
}
