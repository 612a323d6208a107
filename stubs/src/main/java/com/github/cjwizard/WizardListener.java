// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: told of
// page changes, finish and cancel. Own code, only the members the program calls.
package com.github.cjwizard;

import java.util.List;

public interface WizardListener {

	void onPageChanged(WizardPage newPage, List<WizardPage> path);

	void onFinished(List<WizardPage> path, WizardSettings settings);

	void onCanceled(List<WizardPage> path, WizardSettings settings);
}
