// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves:
// the state of a licence. The stand-in never issues one, so every licence is uninitialised.
package com.pelbeno.licensemanager;

public enum LicenseMode {
	UNINILIZED
}
