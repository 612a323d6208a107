/*
 * Wizard page where the user either builds a menu by hand in an item explorer or loads a sample
 * menu from a remote server. The sample depends on the business type chosen on an earlier page.
 * Loading the sample writes web-service connection properties into the store for a while. It then
 * downloads the store and all data with sample data turned on and shows progress in a bar. The
 * properties are cleared again in a finally block. All wizard navigation is disabled during the
 * download and turned back on in done(). onNext saves the explorer's items and generates menu
 * pages from them.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.bo.actions.DataImportAction;
import com.telvelix.bo.ui.explorer.QuickMenuItemEntryExplorer;
import com.telvelix.config.AppConfig;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.AESencrp;
import com.telvelix.webservice.CloudDataDownloader;
import com.telvelix.webservice.PosWebService;
import com.github.cjwizard.WizardController;
import com.github.cjwizard.WizardSettings;
import com.sun.jersey.api.client.ClientHandlerException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public class MenuConfigPage extends PosWizardPage {

	private JProgressBar progressBar;
	/**
	 * Source of the selected order type; initialize calls getSelectedOrderType() on it at once, so
	 * a type must already be chosen.
	 */
	private BusinessTypeConfigPage businessTypeConfigPage;
	private QuickMenuItemEntryExplorer menuItemExplorer;

	public MenuConfigPage(BusinessTypeConfigPage businessTypeConfigPage) {
		super(Messages.getString("MenuConfigPage.0"), Messages.getString("MenuConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
		this.businessTypeConfigPage = businessTypeConfigPage;
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());

		// Zero-inset panel holding the prompt and both buttons; it is added again when a sample
		// load starts.
		TransparentPanel pnlOptions = new TransparentPanel(new MigLayout("ins 0")); //$NON-NLS-1$
		JLabel lblCreateSampleMenu = new JLabel(String.format(Messages.getString("MenuConfigPage.5"), businessTypeConfigPage.getSelectedOrderType().getName())); //$NON-NLS-1$
		JButton btnLoadSampleMenu = new JButton(Messages.getString("MenuConfigPage.6")); //$NON-NLS-1$
		JButton btnCreateMyOwnMenu = new JButton(Messages.getString("MenuConfigPage.7")); //$NON-NLS-1$
		pnlOptions.add(lblCreateSampleMenu, "wrap"); //$NON-NLS-1$
		// split 2 puts both buttons side by side in one cell.
		pnlOptions.add(btnLoadSampleMenu, "split 2"); //$NON-NLS-1$
		pnlOptions.add(btnCreateMyOwnMenu);

		progressBar = new JProgressBar();
		progressBar.setValue(0);
		progressBar.setMaximum(100);
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(PosUIManager.getSize(0, 30));

		add(pnlOptions);

		TitlePanel pnlHeader = new TitlePanel();
		pnlHeader.setTitle(Messages.getString("MenuConfigPage.2")); //$NON-NLS-1$
		// Created eagerly, so onNext, refreshData and the getter can use it even if the user never
		// picks building their own menu.
		menuItemExplorer = new QuickMenuItemEntryExplorer();

		// Swaps the page content for the header and explorer; repaint and revalidate make the new
		// components lay out and show.
		btnCreateMyOwnMenu.addActionListener(e -> {
			removeAll();
			add(pnlHeader, BorderLayout.NORTH);
			add(menuItemExplorer, "grow, push"); //$NON-NLS-1$
			repaint();
			revalidate();
		});

		btnLoadSampleMenu.addActionListener(e -> {
			removeAll();
			add(pnlOptions);

			// Disabled so the user cannot switch to the manual explorer while the download runs.
			btnCreateMyOwnMenu.setEnabled(false);

			TransparentPanel pnlProgress = new TransparentPanel(new MigLayout("ins 0, fill"));
			pnlProgress.add(new JLabel(Messages.getString("MenuConfigPage.9")), "wrap"); //$NON-NLS-1$
			pnlProgress.add(progressBar, "top, growx, wrap, w " + PosUIManager.getSize(300) + "!"); //$NON-NLS-1$
			add(pnlProgress, "newline");
			repaint();
			revalidate();

			// The download runs in a SwingWorker, off the event thread. Exceptions are caught
			// inside doInBackground, so done() runs after every outcome.
			new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					// Cancel, Finish, Next and Prev are all turned off so the user cannot leave
					// the page mid-download.
					btnLoadSampleMenu.setEnabled(false);
					WizardController wizardController = getController();
					wizardController.setCancelEnabled(false);
					wizardController.setFinishEnabled(false);
					wizardController.setNextEnabled(false);
					wizardController.setPrevEnabled(false);

					try {
						// Connection properties must be in the store before the server time is
						// requested.
						configureWebService();

						Date serverTimeStamp = PosWebService.get().getCurrentServerTime();
						Date storeTimeStamp = StoreDAO.getServerTimestamp();
						CloudDataDownloader dataDownloader = new CloudDataDownloader(new ProgressObserver() {
							@Override
							public Component getParentComponent() {
								return null;
							}

							@Override
							public void progress(String message) {

							}

							@Override
							public void progress(int value) {

							}

							// Only this callback moves the bar; the message-only and value-only
							// callbacks do nothing.
							@Override
							public void progress(int value, String message) throws Exception {
								progressBar.setValue(value);
							}
						}, serverTimeStamp, storeTimeStamp);
						// Order matters: first the store, then the sample-data flag, then every
						// data set starting from 0.
						dataDownloader.downloadStore(false);
						dataDownloader.setDownloadSampleDataForNewStore(true);
						dataDownloader.downloadAllData(0);
						// Forced to 100 on success whatever value the downloader last reported.
						progressBar.setValue(100);
						POSMessageDialog.showMessage(Messages.getString("MenuConfigPage.10")); //$NON-NLS-1$
					} catch (ClientHandlerException e) {
						btnLoadSampleMenu.setEnabled(true);
						btnCreateMyOwnMenu.setEnabled(true);
						menuItemExplorer.setVisible(false);
						POSMessageDialog.showError(Messages.getString("MenuConfigPage.11")); //$NON-NLS-1$
					} catch (Exception e) {
						btnLoadSampleMenu.setEnabled(true);
						btnCreateMyOwnMenu.setEnabled(true);
						menuItemExplorer.setVisible(false);
						PosLog.error(getClass(), e);
					} finally {
						// Runs on success and failure alike, so the temporary connection
						// properties never stay in the store.
						clearWebService();
					}

					return null;
				}

				@Override
				protected void done() {
					WizardController wizardController = getController();
					// Restores all four navigation buttons turned off at the start of
					// doInBackground.
					wizardController.setCancelEnabled(true);
					wizardController.setFinishEnabled(true);
					wizardController.setNextEnabled(true);
					wizardController.setPrevEnabled(true);

					repaint();
					revalidate();
				}
			}.execute();
		});
	}

	/**
	 * Writes the sample server URL, read from config with a built-in fallback, plus an account
	 * chosen by order type. Dine-in, take-out and retail are checked in that order, and any other
	 * type gets only the URL. Passwords are stored encrypted. The store is then saved and the
	 * application's copy refreshed. Errors are logged, not rethrown.
	 */
	private void configureWebService() {
		try {
			Store store = StoreDAO.getRestaurant();

			store.addProperty("web.service.url", AppConfig.getString("sample_menu_server_url", "https://backoffice.pos.example")); //$NON-NLS-1$ //$NON-NLS-2$
			if (businessTypeConfigPage.getSelectedOrderType().isDineIn()) {
				store.addProperty("web.service.username", "template_dinein@pos.example");
				store.addProperty("web.service.password", AESencrp.encrypt("<dinein-password>"));
				store.addProperty("web.service.schema", "template_store_dinein");
			} else if (businessTypeConfigPage.getSelectedOrderType().isTakeOut()) {
				store.addProperty("web.service.username", "template_takeout@pos.example");
				store.addProperty("web.service.password", AESencrp.encrypt("<takeout-password>"));
				store.addProperty("web.service.schema", "template_store_takeout");
			} else if (businessTypeConfigPage.getSelectedOrderType().isRetailOrder()) {
				store.addProperty("web.service.username", "template_retail@pos.example");
				store.addProperty("web.service.password", AESencrp.encrypt("<retail-password>"));
				store.addProperty("web.service.schema", "template_store_retail");
			}

			StoreDAO.getInstance().saveOrUpdate(store);
			Application.getInstance().refreshStore();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Undoes configureWebService by setting all four properties to null, then saving and
	 * refreshing the store.
	 */
	private void clearWebService() {
		Store store = StoreDAO.getRestaurant();
		store.addProperty("web.service.url", null);
		store.addProperty("web.service.username", null);
		store.addProperty("web.service.password", null);
		store.addProperty("web.service.schema", null);

		StoreDAO.getInstance().saveOrUpdate(store);
		Application.getInstance().refreshStore();
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// If the explorer's save fails, the user stays on the page; otherwise auto menu pages
			// are generated from the saved items.
			if (!menuItemExplorer.doSaveMenuItems()) {
				return false;
			}

			DataImportAction.generateAutoMenuPages();

			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void finish() throws Exception {

	}

	/**
	 * Refreshes the tax groups shown in the explorer's entry view.
	 */
	public void refreshData() {
		menuItemExplorer.getQuickMenuItemEntryView().refreshTaxGroup();
	}

	public QuickMenuItemEntryExplorer getMenuItemEntryExplorer() {
		return menuItemExplorer;
	}

}
