// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: what a
// page may switch on and off in the wizard that shows it. Own code, only the members the program calls.
package com.github.cjwizard;

public interface WizardController {

	void setNextEnabled(boolean enabled);

	void setPrevEnabled(boolean enabled);

	void setFinishEnabled(boolean enabled);

	void setCancelEnabled(boolean enabled);
}
