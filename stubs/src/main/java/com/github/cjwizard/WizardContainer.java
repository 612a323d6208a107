// Stand-in for the cjwizard library (com.github.cjwizard), which no served registry holds: shows
// the pages a PageFactory makes, one at a time, with Prev, Next, Finish and Cancel buttons, keeps
// the path of pages shown and tells the listeners. Own code, only the members the program calls.
package com.github.cjwizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardContainer extends JPanel implements WizardController {
	private static final long serialVersionUID = 1L;

	private final PageFactory factory;
	private final PageTemplate template;
	private final WizardSettings settings;
	private final List<WizardPage> path = new ArrayList<>();
	private final List<WizardListener> listeners = new ArrayList<>();
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final JPanel extraButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JButton prevButton = new JButton("< Prev"); //$NON-NLS-1$
	private final JButton nextButton = new JButton("Next >"); //$NON-NLS-1$
	private final JButton finishButton = new JButton("Finish"); //$NON-NLS-1$
	private final JButton cancelButton = new JButton("Cancel"); //$NON-NLS-1$

	public WizardContainer(PageFactory factory) {
		this(factory, new PageTemplate() {
			private static final long serialVersionUID = 1L;

			@Override
			public void setPage(WizardPage page) {
				removeAll();
				setLayout(new BorderLayout());
				add(page);
				revalidate();
				repaint();
			}
		}, new StackWizardSettings());
	}

	public WizardContainer(PageFactory factory, PageTemplate template, WizardSettings settings) {
		this.factory = factory;
		this.template = template;
		this.settings = settings;

		prevButton.addActionListener(e -> prev());
		nextButton.addActionListener(e -> next());
		finishButton.addActionListener(e -> finish());
		cancelButton.addActionListener(e -> cancel());
		buttonPanel.add(extraButtonPanel);
		buttonPanel.add(prevButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		buttonPanel.add(cancelButton);

		setLayout(new BorderLayout());
		add(template, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		showPage(factory.createPage(new ArrayList<>(path), settings));
	}

	private void showPage(WizardPage page) {
		if (page == null) {
			return;
		}
		page.setController(this);
		path.add(page);
		template.setPage(page);
		setPrevEnabled(path.size() > 1);
		firePageChanged(page);
	}

	private void firePageChanged(WizardPage page) {
		List<WizardPage> currentPath = getPath();
		for (WizardListener listener : new ArrayList<>(listeners)) {
			listener.onPageChanged(page, currentPath);
		}
	}

	public void addWizardListener(WizardListener listener) {
		listeners.add(listener);
	}

	public void removeWizardListener(WizardListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The pages shown so far, the current one last.
	 */
	public List<WizardPage> getPath() {
		return new ArrayList<>(path);
	}

	public WizardPage currentPage() {
		return path.isEmpty() ? null : path.get(path.size() - 1);
	}

	public WizardSettings getSettings() {
		return settings;
	}

	/**
	 * Goes to the page the factory makes next, when the current page agrees.
	 */
	public void next() {
		WizardPage current = currentPage();
		if (current != null && !current.onNext(settings)) {
			return;
		}
		showPage(factory.createPage(getPath(), settings));
	}

	/**
	 * Goes back to the page before, when the current page agrees.
	 */
	public void prev() {
		WizardPage current = currentPage();
		if (path.size() < 2 || !current.onPrev(settings)) {
			return;
		}
		path.remove(path.size() - 1);
		WizardPage page = currentPage();
		template.setPage(page);
		setPrevEnabled(path.size() > 1);
		firePageChanged(page);
	}

	/**
	 * Finishes from the current page, when it agrees (as Next asks it), and tells the listeners.
	 */
	public void finish() {
		WizardPage current = currentPage();
		if (current != null && !current.onNext(settings)) {
			return;
		}
		List<WizardPage> currentPath = getPath();
		for (WizardListener listener : new ArrayList<>(listeners)) {
			listener.onFinished(currentPath, settings);
		}
	}

	public void cancel() {
		List<WizardPage> currentPath = getPath();
		for (WizardListener listener : new ArrayList<>(listeners)) {
			listener.onCanceled(currentPath, settings);
		}
	}

	/**
	 * Extra buttons, shown left of the navigation buttons.
	 */
	public void setButtons(JButton[] buttons) {
		extraButtonPanel.removeAll();
		for (JButton button : buttons) {
			extraButtonPanel.add(button);
		}
		extraButtonPanel.revalidate();
	}

	@Override
	public void setNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	@Override
	public void setPrevEnabled(boolean enabled) {
		prevButton.setEnabled(enabled);
	}

	@Override
	public void setFinishEnabled(boolean enabled) {
		finishButton.setEnabled(enabled);
	}

	@Override
	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}
}
