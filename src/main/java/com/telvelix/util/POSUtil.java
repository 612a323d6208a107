package com.telvelix.util;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;

public class POSUtil {

	/**
	 * The window that has the focus, else the POS window.
	 */
	public static Window getFocusedWindow() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		return window != null ? window : Application.getPosWindow();
	}

	public static BackOfficeWindow getBackOfficeWindow() {
		return BackOfficeWindow.getInstance();
	}

	public static boolean isAbsolutePath(String path) {
		return path != null && new File(path).isAbsolute();
	}
}
