package com.telvelix.model;

/**
 * A time span in which a menu is sold. The sync code names it only to leave fields of this type
 * out of the JSON it reads.
 */
public class MenuShift implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
