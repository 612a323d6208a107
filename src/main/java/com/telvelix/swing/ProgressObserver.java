package com.telvelix.swing;

import java.awt.Component;

/**
 * Told how a long job (backup, restore, migration, cloud sync) gets on: the overall progress, the
 * progress within the current step, and messages for the user.
 */
public interface ProgressObserver {

	Component getParentComponent();

	void progress(String message);

	void progress(int value);

	/**
	 * May throw, unlike the other progress calls.
	 */
	void progress(int value, String message) throws Exception;

	/**
	 * The sub-progress, log and completion calls are ignored unless an observer overrides them.
	 */
	default void subProgress(String message) {
	}

	default void subProgress(int value, String message) {
	}

	default void hideSubProgressView() {
	}

	default void printInfo(String message) {
	}

	default void printError(String message) {
	}

	default void progressComplete(boolean success) {
	}
}
