// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: makes
// the next page from the pages shown so far. Own code, only the members the program calls.
package com.github.cjwizard;

import java.util.List;

public interface PageFactory {

	WizardPage createPage(List<WizardPage> path, WizardSettings settings);

	boolean isTransient(List<WizardPage> path, WizardSettings settings);
}
