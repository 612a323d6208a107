package com.telvelix.model;

import com.telvelix.model.base.BaseShift;

/**
 * The JSON of the cloud sync names the kind of each shift (its class indicator), so that a menu
 * shift comes down as a menu shift.
 */
@javax.xml.bind.annotation.XmlSeeAlso({ MiscShift.class, PriceShift.class, MenuShift.class, ReservationShift.class })
public class Shift extends BaseShift {
	// A new shift subclass must be added to the XmlSeeAlso list, or it comes down as a plain
	// shift.
	private static final long serialVersionUID = 1L;

	public Shift() {
	}

	/**
	 * Constructor for primary key
	 */
	public Shift(java.lang.String id) {
		super(id);
	}

}
