package com.telvelix.ui.views;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gift card generation: the batch number a set of new cards shares.
 */
public class GiftCardGeneratorView {

	/** A new batch number: the time it is made, to the second (yyMMddHHmmss). */
	public static String generateBatchNumber() {
		// Two calls within the same second give the same batch number.
		return new SimpleDateFormat("yyMMddHHmmss").format(new Date()); //$NON-NLS-1$
	}
}
