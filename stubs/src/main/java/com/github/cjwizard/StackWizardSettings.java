// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: plain
// settings kept in a map. Own code, only the members the program calls.
package com.github.cjwizard;

import java.util.HashMap;

public class StackWizardSettings extends HashMap<String, Object> implements WizardSettings {
	private static final long serialVersionUID = 1L;
}
