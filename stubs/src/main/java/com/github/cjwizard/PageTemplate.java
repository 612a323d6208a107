// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: the
// panel that frames the current page. Own code, only the members the program calls.
package com.github.cjwizard;

import javax.swing.JPanel;

public abstract class PageTemplate extends JPanel {
	private static final long serialVersionUID = 1L;

	public abstract void setPage(WizardPage page);
}
