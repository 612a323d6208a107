/*
 * Runs a two-page setup dialog over the main window that asks whether the POS runs as a server or
 * a client, then drives the chosen path. The dialog is its own page factory and listener for the
 * wizard container. createPage hands out pages from a fixed list based on path length, and
 * onPageChanged switches Next on or off. onFinished calls finish on the last page when that page
 * is the mode selection page. Closing or cancelling goes through dispose, which asks whether to
 * shut down.
 */
package com.telvelix.ui.installer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.main.Application;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.PageFactory;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class InstallerWizard extends POSDialog implements PageFactory, WizardListener {

	/**
	 * Index 0 is the mode selection page and index 1 the client auto-config page; createPage
	 * indexes this list by path length, so the order matters.
	 */
	private List<PosWizardPage> pages = new ArrayList<PosWizardPage>();

	private WizardContainer wizardContainer;

	public InstallerWizard() throws HeadlessException {
		super(Application.getPosWindow(), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.getString("InstallerWizard.0")); //$NON-NLS-1$

		pages.add(0, new PosModeSelectionPage());
		pages.add(1, new ClientModeAutoConfigPage());

		wizardContainer = new WizardContainer(this);
		wizardContainer.addWizardListener(this);
		// Finish and Next both start disabled; the mode selection page enables one of them when a
		// mode button is pressed.
		wizardContainer.setFinishEnabled(false);
		wizardContainer.setNextEnabled(false);
		add(wizardContainer);

		setSize(PosUIManager.getSize(700, 500));
	}

	@Override
	public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
		int totalNumberOfSteps = path.size();
		int currentPageIndex = path.indexOf(newPage);
		int currentStep = currentPageIndex;

		// Next is turned off for the page at path index 1, the last page. For example, the path
		// [mode, client] with the client page gives step 1, so Next is off.
		newPage.getController().setNextEnabled(!Arrays.asList(1).contains(currentStep));
	}

	@Override
	public void onFinished(List<WizardPage> path, WizardSettings settings) {
		try {
			// The cast holds because createPage only ever returns entries of the pages list.
			PosWizardPage lastPage = (PosWizardPage) path.get(path.size() - 1);

			// Only finishing from the mode selection page, which happens in server mode, does any
			// work here.
			if (lastPage instanceof PosModeSelectionPage) {
				lastPage.finish();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	@Override
	public void onCanceled(List<WizardPage> path, WizardSettings settings) {
		dispose();
	}

	@Override
	public WizardPage createPage(List<WizardPage> path, WizardSettings settings) {
		PosWizardPage page = null;
		// The path holds the pages already shown, so its size is the index of the next page: an
		// empty path gives page 0, and one shown page gives page 1.
		int pageIndex = path.size();
		page = pages.get(pageIndex);

		if (pageIndex > 0) {
			PosWizardPage previousPage = pages.get(pageIndex - 1);
			if (previousPage instanceof PosModeSelectionPage) {
				if (((PosModeSelectionPage) previousPage).isClientModeSelected()) {
					page = pages.get(1);
				}
			}
		}

		try {
			// Pages skip a repeated initialize, so going back does not rebuild them. A failure is
			// shown, but the page is still returned.
			page.initialize();
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}

		return page;
	}

	@Override
	public boolean isTransient(List<WizardPage> path, WizardSettings settings) {
		return true;
	}

	@Override
	public void dispose() {
		// Every dispose, including window close and cancel, asks for confirmation. On yes the JVM
		// exits; on no the dialog stays open, since super.dispose is never called.
		int option = POSMessageDialog.showYesNoQuestionDialog(this, POSConstants.CONFIRM_SHUTDOWN_MESSAGE, POSConstants.CONFIRM);
		if (option == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

}
