/*
 * Declares nothing but serialVersionUID; all state comes from its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseGuestCheckPrint;

public class GuestCheckPrint extends BaseGuestCheckPrint {
	private static final long serialVersionUID = 1L;
}
