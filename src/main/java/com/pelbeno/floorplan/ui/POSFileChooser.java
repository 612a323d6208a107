package com.pelbeno.floorplan.ui;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Picks the image file of a floor plan.
 */
public class POSFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	public POSFileChooser() {
		// Extensions match in any case, and the default "all files" filter stays available beside
		// this one.
		setFileFilter(new FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif", "bmp")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
