package com.telvelix.bo.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.telvelix.ui.PosTableRenderer;

/**
 * The back office tables' renderer that also shows dates with day and minute.
 */
public class CustomCellRenderer extends PosTableRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		if (value instanceof Date) {
			// The clock runs to 12 hours with AM or PM, so 14:05 shows as 02:05 PM. Values that
			// are not dates pass through unchanged.
			value = new SimpleDateFormat("yyyy-MM-dd hh:mm a").format((Date) value); //$NON-NLS-1$
		}
		super.setValue(value);
	}
}
