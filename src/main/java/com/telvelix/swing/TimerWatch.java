package com.telvelix.swing;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Shows how long ago a ticket was made (mm:ss, h:mm:ss past an hour), counting each second while
 * started. Its colours tell the age: green under 5 minutes, yellow under 10, red after.
 */
public class TimerWatch extends JLabel {
	private static final long serialVersionUID = 1L;
	/**
	 * 5 minutes in milliseconds, 300000.
	 */
	private static final long YELLOW_AFTER = 5 * 60 * 1000L;
	private static final long RED_AFTER = 10 * 60 * 1000L;

	public Color backColor = Color.GREEN;
	public Color textColor = Color.BLACK;

	private final Date startTime;
	private final Timer timer;

	public TimerWatch(Date startTime) {
		// Without a start time, it counts from construction.
		this.startTime = startTime == null ? new Date() : startTime;
		setHorizontalAlignment(SwingConstants.RIGHT);
		setFont(getFont().deriveFont(Font.BOLD));
		timer = new Timer(1000, e -> update());
		// The text is set at once, not a second after start.
		update();
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	private void update() {
		// Clamped so that a start time in the future shows 00:00.
		long elapsed = Math.max(0, System.currentTimeMillis() - startTime.getTime());
		// For example, 3725000 ms shows 1:02:05.
		long seconds = elapsed / 1000 % 60;
		long minutes = elapsed / 60000 % 60;
		long hours = elapsed / 3600000;
		setText(hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds)); //$NON-NLS-1$ //$NON-NLS-2$
		if (elapsed >= RED_AFTER) {
			backColor = Color.RED;
			textColor = Color.WHITE;
		}
		else if (elapsed >= YELLOW_AFTER) {
			backColor = Color.YELLOW;
			textColor = Color.BLACK;
		}
		else {
			backColor = Color.GREEN;
			textColor = Color.BLACK;
		}
		// Only the text colour is applied here; backColor is only stored.
		setForeground(textColor);
	}
}
