package com.telvelix.config.ui;

import com.telvelix.swing.TransparentPanel;

/**
 * One page of the configuration (a tab): built when first shown (initialize), it stores what was
 * set on save; save returns false when the input does not check out.
 */
public abstract class ConfigurationView extends TransparentPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses set this at the end of initialize; it stays false until the fields have been
	 * filled.
	 */
	private boolean initialized;

	public abstract boolean save() throws Exception;

	public abstract void initialize() throws Exception;

	/** Whether the input checks out before save. */
	public boolean validationComplete() {
		// Pages with nothing to check accept any input.
		return true;
	}

	@Override
	public abstract String getName();

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
