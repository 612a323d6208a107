// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: the
// settings a wizard hands its pages and listeners. Own code, only the members the program calls.
package com.github.cjwizard;

import java.util.Map;

public interface WizardSettings extends Map<String, Object> {
}
