/*
 * Hosts the guided store setup as a modal dialog on a cjwizard WizardContainer, acting as both its
 * page factory and its listener. Twelve pages are built once in a fixed order and handed out by
 * createPage according to how many pages the path already holds. Several pages share one Store
 * object, and the menu page is given the business type page. Each page change highlights the side
 * list, gates Next at the last page, shows the preview button only on the menu page, and calls
 * finish on the page just left; finishing marks the store as set up.
 */
package com.telvelix.ui.setup;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.main.Main;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.pages.AdminUserConfigPage;
import com.telvelix.ui.setup.pages.BusinessNameConfigPage;
import com.telvelix.ui.setup.pages.BusinessTypeConfigPage;
import com.telvelix.ui.setup.pages.CurrencyConfigPage;
import com.telvelix.ui.setup.pages.KitchenDisplayConfigPage;
import com.telvelix.ui.setup.pages.MenuConfigPage;
import com.telvelix.ui.setup.pages.PaymentTypeConfigPage;
import com.telvelix.ui.setup.pages.PrintConfigPage;
import com.telvelix.ui.setup.pages.StoreConfigPage;
import com.telvelix.ui.setup.pages.StoreOpeningHoursConfigPage;
import com.telvelix.ui.setup.pages.TaxConfigPage;
import com.telvelix.ui.setup.pages.TerminalConfigPage;
import com.telvelix.ui.views.order.DemoOrderViewDialog;
import com.github.cjwizard.PageFactory;
import com.github.cjwizard.StackWizardSettings;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class SetupWizard extends POSDialog implements PageFactory, WizardListener {
	List<PosWizardPage> pages = new ArrayList<>();

	private WizardContainer wizardContainer;
	private JList<PosWizardPage> pageList;
	private boolean restartOnFinish = true;
	private JButton previewButton;
	private PaymentTypeConfigPage paymentTypePage;
	private Store store;

	public SetupWizard() {
		super(Application.getPosWindow(), true);
		setTitle(Messages.getString("SetupWizard.0")); //$NON-NLS-1$
		
		// One Store instance goes to the name, store, opening-hours and kitchen-display pages, so
		// their edits land on the same object that onPageChanged refreshes.
		store = StoreDAO.getRestaurant();
		pages.add(new BusinessNameConfigPage(store));
		pages.add(new StoreConfigPage(store));
		BusinessTypeConfigPage businessTypeConfigPage = new BusinessTypeConfigPage();
		pages.add(businessTypeConfigPage);
		pages.add(new CurrencyConfigPage());
		pages.add(new TaxConfigPage());
		paymentTypePage = new PaymentTypeConfigPage();
		pages.add(paymentTypePage);
		pages.add(new StoreOpeningHoursConfigPage(store));
		pages.add(new KitchenDisplayConfigPage(store));
		pages.add(new TerminalConfigPage());
		pages.add(new PrintConfigPage());
		// Given the business type page itself rather than a value, so it can read whatever that
		// page holds when it asks.
		MenuConfigPage menuConfigPage = new MenuConfigPage(businessTypeConfigPage);
		pages.add(menuConfigPage);
		pages.add(new AdminUserConfigPage());

		DefaultListModel<PosWizardPage> model = new DefaultListModel<>();
		for (PosWizardPage posWizardPage : pages) {
			model.addElement(posWizardPage);
		}

		pageList = new JList<>(model);
		pageList.setPreferredSize(PosUIManager.getSize(200, 100));
		// Disabled so the list only shows progress; onPageChanged moves its selection.
		pageList.setEnabled(false);

		wizardContainer = new WizardContainer(this, new TitledPageTemplate(pageList), new StackWizardSettings());
		wizardContainer.addWizardListener(this);
		
		// Hides back navigation by searching the container's second child panel for a button whose
		// label starts with "<". If none matches, nothing is hidden.
		Component backNavButton = Stream.of(((JPanel) wizardContainer.getComponents()[1]).getComponents())
									.filter(component -> component instanceof JButton && ((JButton) component).getText().startsWith("<")) //$NON-NLS-1$
									.findFirst()
									.orElse(null);
		if(backNavButton != null) {
			backNavButton.setVisible(false);
		}
		// Finish is enabled from the first page, so the user can end setup at any step.
		wizardContainer.setFinishEnabled(true);
		
		previewButton = new JButton(Messages.getString("Preview")); //$NON-NLS-1$
		previewButton.addActionListener(e -> {
			DemoOrderViewDialog dialog = new DemoOrderViewDialog();
			dialog.setMenuItems(menuConfigPage.getMenuItemEntryExplorer().getQuickMenuItemEntryView().getAllMenuItem());
			dialog.openFullScreen();
		});
		previewButton.setVisible(false);
		
		wizardContainer.setButtons(new JButton[] {previewButton});

		add(wizardContainer);

		setSize(PosUIManager.getSize(900, 700));

	}

	@Override
	public WizardPage createPage(List<WizardPage> path, WizardSettings settings) {
		int size = path.size();
		PosWizardPage wizardPage = pages.get(size);

		try {
			wizardPage.initialize();
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		}

		return wizardPage;
	}

	@Override
	public boolean isTransient(List<WizardPage> path, WizardSettings settings) {
		return false;
	}

	@Override
	public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
		// Reloads the shared store so the new page sees what the previous page saved.
		StoreDAO.getInstance().refresh(store);
		
		int size = path.size();
		// The path includes the new page. With 12 pages, the last page has path size 12, so Next
		// is disabled and createPage never indexes past the list.
		newPage.getController().setNextEnabled(size < pages.size());

		int index = path.indexOf(newPage);
		if (index >= 0) {
			pageList.setSelectedIndex(index);
		}
		
		if (newPage instanceof MenuConfigPage) {
			((MenuConfigPage) newPage).refreshData();
			if(previewButton != null) {
				previewButton.setVisible(true);
			}
		}
		else {
			if(previewButton != null) {
				previewButton.setVisible(false);
			}
		}
		
		// The new page is the last path element, so the page just left sits at size - 2. Moving to
		// the third page, for example, finishes path.get(1). A failure is reported but does not
		// undo the move.
		if (size > 1) {
			PosWizardPage previousPage = (PosWizardPage) path.get(size - 2);
			try {
				previousPage.finish();
			} catch (Exception e) {
				POSMessageDialog.showError(e.getMessage());
			}
		}
	}

	@Override
	public void onFinished(List<WizardPage> path, WizardSettings settings) {
		try {
			// Refreshes before reading so the setup flag is added to the current store rather than
			// to the instance held in the field.
			DataProvider.get().refreshStore();
			
			Store store = DataProvider.get().getStore();
			store.addProperty("setup_complete", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			StoreDAO.getInstance().update(store);
			
			if(paymentTypePage.isOroPay()) {
				paymentTypePage.doSendMail();
			}
			
			// With restart enabled, which is the default, the application restarts after a notice;
			// otherwise the dialog just closes. Any exception above skips both and leaves the
			// dialog open with an error.
			if (isRestartOnFinish()) {
				POSMessageDialog.showMessage(Messages.getString("SetupWizard.2")); //$NON-NLS-1$
				Main.restart();
			}
			else {
				dispose();
			}
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}
	}

	@Override
	public void onCanceled(List<WizardPage> path, WizardSettings settings) {
		dispose();
	}

	public boolean isRestartOnFinish() {
		return restartOnFinish;
	}

	public void setRestartOnFinish(boolean restartOnFinish) {
		this.restartOnFinish = restartOnFinish;
	}
}
