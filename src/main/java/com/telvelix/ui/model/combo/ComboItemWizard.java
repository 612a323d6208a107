/*
 * Modal dialog that runs a four-page wizard to create or edit a combo menu item: other info,
 * items, groups, then pricing. Every page receives the same MenuItem, so each page's onNext
 * changes that single object. The dialog is its own page factory: it hands out prebuilt pages in a
 * fixed order, chosen by the last page in the path. As the wizard listener, it enables Finish only
 * on the pricing page. On finish it lets the pricing page update the model, asks for confirmation
 * if the DAO reports a name clash, and then saves and closes.
 */
package com.telvelix.ui.model.combo;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.ui.setup.TitledPageTemplate;
import com.telvelix.util.POSUtil;
import com.github.cjwizard.PageFactory;
import com.github.cjwizard.StackWizardSettings;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class ComboItemWizard extends POSDialog implements PageFactory, WizardListener {
	/**
	 * createPage reads pages by fixed index, so the order in which the constructor adds them is
	 * the page order.
	 */
	List<PosWizardPage> pages = new ArrayList<PosWizardPage>();
	private WizardContainer wizardContainer;
	private MenuItem menuItem;

	/**
	 * Creates a wizard dialog with a new menu item.
	 */
	public ComboItemWizard() {
		this(new MenuItem());
	}

	public ComboItemWizard(MenuItem menuItem) {
		super(Application.getPosWindow(), true);
		this.setTitle(Messages.getString("ComboItemWizard.0"));

		// A null argument is replaced with a fresh MenuItem, so the pages never get null.
		if (menuItem == null) {
			menuItem = new MenuItem();
		}
		this.menuItem = menuItem;
		// Flags the item as a combo whether it was passed in or newly created.
		this.menuItem.setComboItem(true);
		
		// The groups page is kept in a local variable because the pricing page is built with a
		// reference to it.
		ComboGroups comboItemGroupForm = new ComboGroups(menuItem);
		pages.add(new ComboOtherInfo(menuItem));
		pages.add(new ComboItems(menuItem));
		pages.add(comboItemGroupForm);
		pages.add(new ComboPricing(menuItem, comboItemGroupForm));

		wizardContainer = new WizardContainer(this, new TitledPageTemplate(), new StackWizardSettings());
		// Add this controller as a listener, which handles all wizard
		// events (cancel, finish, etc..)
		wizardContainer.addWizardListener(this);
		add(wizardContainer);
		setSize(PosUIManager.getSize(800, 600));
		// Closing the window goes through the same path as Cancel. The null arguments are safe
		// because onCanceled ignores them.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCanceled(null, null);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.cjwizard.WizardListener#onPageChanged(com.github.cjwizard.WizardPage
	 * , java.util.List)
	 */
	@Override
	public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
		// Pricing is the last page, so it allows only Finish. Every other page allows only Next.
		if (newPage instanceof ComboPricing) {
			newPage.getController().setNextEnabled(false);
			newPage.getController().setFinishEnabled(true);
		}
		else {
			newPage.getController().setNextEnabled(true);
			newPage.getController().setFinishEnabled(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.cjwizard.WizardListener#onFinished(java.util.List,
	 * com.github.cjwizard.WizardSettings)
	 */
	@Override
	public void onFinished(List<WizardPage> path, WizardSettings settings) {
		// The last entry in the path is the page on which Finish was pressed.
		WizardPage wizardPage = path.get(path.size() - 1);
		if (wizardPage instanceof ComboPricing) {
			// If the pricing page rejects its input, the wizard stays open and nothing is saved.
			if (!((ComboPricing) wizardPage).updateModel())
				return;
		}
		MenuItemDAO menuItemDao = MenuItemDAO.getInstance();
		// The DAO is asked about the item's id and name together. If it reports the name as taken,
		// the user must confirm before saving.
		if (menuItemDao.isNameExist(menuItem.getId(), menuItem.getName())) {
			String title = Messages.getString("MenuItemForm.0"); //$NON-NLS-1$
			String message = Messages.getString("MenuItemForm.1"); //$NON-NLS-1$
			// Any answer other than Yes, including closing the question dialog, aborts the save
			// and leaves the wizard open.
			if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), title, message, Messages.getString("MenuItemForm.3"), //$NON-NLS-1$
					Messages.getString("MenuItemForm.5")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
				return;
			}
		}

		menuItemDao.saveOrUpdate(menuItem);
		// Marks the dialog as completed, not canceled, before it closes.
		setCanceled(false);
		dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.cjwizard.WizardListener#onCanceled(java.util.List,
	 * com.github.cjwizard.WizardSettings)
	 */
	@Override
	public void onCanceled(List<WizardPage> path, WizardSettings settings) {
		this.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.cjwizard.PageFactory#createPage(java.util.List,
	 * com.github.cjwizard.WizardSettings)
	 */
	@Override
	public com.github.cjwizard.WizardPage createPage(List<WizardPage> path, WizardSettings settings) {

		PosWizardPage page = null;
		// An empty path means the wizard is starting, so it returns the first page.
		if (path.isEmpty()) {
			page = pages.get(0);
		}
		else {
			// The next page is chosen by the type of the page just left: other info leads to
			// items, items to groups, and groups to pricing.
			WizardPage parentPage = path.get(path.size() - 1);
			if (parentPage instanceof ComboOtherInfo) {
				page = pages.get(1);
			}
			else if (parentPage instanceof ComboItems) {
				page = pages.get(2);
			}
			else if (parentPage instanceof ComboGroups) {
				page = pages.get(3);
			}
		}

		// initialize runs on every request. Each page guards itself so that it is built only once.
		try {
			page.initialize();
		} catch (Exception e) {
			// An initialization failure is only shown to the user; the page is still returned.
			POSMessageDialog.showError(e.getMessage(), e);
		}

		return page;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.github.cjwizard.PageFactory#isTransient(java.util.List,
	 * com.github.cjwizard.WizardSettings)
	 */
	@Override
	public boolean isTransient(List<WizardPage> path, WizardSettings settings) {
		return false;
	}
}
