package com.telvelix.actions;

/**
 * Commands a screen's buttons are named by.
 */
public enum ActionCommand {
	/**
	 * A constant's name() is its string form, so renaming one changes that string.
	 */
	CLOSE
}
