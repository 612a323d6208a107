/*
 * Callback pair that implementers receive for a selected item and for a UI update.
 */
package com.telvelix.bo.ui.explorer;

public interface PageSelectionListener {
	public void itemSelected(Object item);
	public void uiUpdate();
}
