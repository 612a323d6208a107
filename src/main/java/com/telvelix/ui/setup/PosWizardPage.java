package com.telvelix.ui.setup;

import com.github.cjwizard.WizardPage;

/**
 * A page of the program's wizards: built in initialize (each time the wizard shows it), and stores
 * what it holds in finish.
 */
public abstract class PosWizardPage extends WizardPage {
	private static final long serialVersionUID = 1L;

	public PosWizardPage(String title) {
		// With one argument the title is used as the description too.
		this(title, title);
	}

	public PosWizardPage(String title, String description) {
		super(title, description);
	}

	public abstract void initialize() throws Exception;

	public abstract void finish() throws Exception;

	@Override
	public String toString() {
		// Lists of pages show this, such as the page list of TitledPageTemplate.
		return getTitle();
	}
}
