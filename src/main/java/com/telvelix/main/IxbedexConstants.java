/*
 * Holds three shared string keys, each a literal used wherever these options are read or stored.
 */
package com.telvelix.main;

public class IxbedexConstants {
	public static final String HIDE_RESTRICTED_MEMBERS = "hideRestrictedMembers";
	public static final String TOGO_TAX_APPLICABLE = "togo_tax_applicable";
	public static final String FOR_HERE_TAX_APPLICABLE = "for_here_tax_applicable";
}
