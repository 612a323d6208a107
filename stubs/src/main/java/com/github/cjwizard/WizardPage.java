// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: one
// page of a wizard, with a title and a description. Own code, only the members the program calls.
package com.github.cjwizard;

import javax.swing.JPanel;

public abstract class WizardPage extends JPanel {
	private static final long serialVersionUID = 1L;

	private String title;
	private final String description;
	private WizardController controller;

	public WizardPage(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public WizardController getController() {
		return controller;
	}

	void setController(WizardController controller) {
		this.controller = controller;
	}

	/**
	 * Called before the wizard leaves this page forward; false keeps the page.
	 */
	public boolean onNext(WizardSettings settings) {
		return true;
	}

	/**
	 * Called before the wizard goes back from this page; false keeps the page.
	 */
	public boolean onPrev(WizardSettings settings) {
		return true;
	}
}
