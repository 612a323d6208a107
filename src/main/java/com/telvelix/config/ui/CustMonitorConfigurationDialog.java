/*
 * Lets a user configure what the customer monitor displays: one of three display options, a slide
 * duration, and a paged set of slideshow images. The constructor builds the widgets and fills them
 * from the store's properties. Once the window opens, windowOpened sizes the pages and creates the
 * pagination bar. Adding, removing and paging then all go through reloadImages, which rebuilds the
 * thumbnails from the database on a background thread. Save writes the two settings back to the
 * store, persists it, and publishes a Store update through the MQTT client.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.ImageResource;
import com.telvelix.model.SlideShowImage;
import com.telvelix.model.Store;
import com.telvelix.model.dao.SlideShowImageDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.WrapLayout;
import com.telvelix.ui.PaginationBar;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.ImageGalleryDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.ImagePanel;
import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CustMonitorConfigurationDialog extends POSDialog implements PaginationBar.PagingListener, ActionListener, WindowListener {

	private JRadioButton displayOption0Radio;
	private JRadioButton displayOption1Radio;
	private JRadioButton displayOption2Radio;
	private IntegerTextField slideDurationField;

	private Store store;
	private ButtonGroup displayOptionGroup;

	private JPanel slideImagesPanel;
	private PaginatedTableModel imageTableModel;
	private PaginationBar paginationBar;
	private ImageResource selectedImage;
	private JPanel buttonPanel;
	/**
	 * Counter that is raised on every reload; background thumbnail loads compare against it to
	 * find out whether a newer reload has replaced them.
	 */
	private volatile int reloadGeneration;

	/**
	 * The table model must exist before initLayout runs, and initLayout must create the radios and
	 * duration field before loadSettings fills them in.
	 */
	public CustMonitorConfigurationDialog() {
		setTitle(VersionInfo.getAppName());

		// Used only as a paged holder of ImageResource rows, which is why getValueAt returns null
		// and cells are never read.
		imageTableModel = new PaginatedTableModel() {
			@Override
			public Object getValueAt(int row, int column) {
				return null;
			}
		};
		imageTableModel.setRows(new ArrayList<ImageResource>());
		initLayout();
		loadSettings();
		addWindowListener(this);
	}

	private void initLayout() {
		setLayout(new BorderLayout());
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("CustMonitorConfigurationDialog.9")); //$NON-NLS-1$

		add(titlePanel, BorderLayout.NORTH);

		JPanel southPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		add(southPanel, BorderLayout.SOUTH);

		PosButton btnSave = new PosButton(Messages.getString("CustMonitorConfigurationDialog.2")); //$NON-NLS-1$
		PosButton btnClose = new PosButton(Messages.getString("Close")); //$NON-NLS-1$

		btnSave.addActionListener(e -> {
			saveSettings();
		});

		btnClose.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});

		southPanel.add(btnSave);
		southPanel.add(btnClose);

		add(createOptionPanel());
	}

	private JPanel createSlideImagePanel() {
		JPanel parent = new JPanel(new BorderLayout());

		slideImagesPanel = new JPanel(new WrapLayout());
		slideImagesPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

		JScrollPane scrollPane = new JScrollPane(slideImagesPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);

		buttonPanel = new JPanel(new MigLayout("fillx")); //$NON-NLS-1$

		PosButton btnAddSlideImage = new PosButton(Messages.getString("CustMonitorConfigurationDialog.7")); //$NON-NLS-1$
		btnAddSlideImage.addActionListener(e -> addImages());

		PosButton btnRemove = new PosButton(Messages.getString("CustMonitorConfigurationDialog.8")); //$NON-NLS-1$
		btnRemove.addActionListener(e -> doRemoveSlideImage());

		buttonPanel.add(btnAddSlideImage, "split 2"); //$NON-NLS-1$
		buttonPanel.add(btnRemove);

		parent.add(scrollPane);
		parent.add(buttonPanel, BorderLayout.SOUTH);
		return parent;
	}

	/**
	 * Collects the ImageResource stored under the "selected" client property of each toggled
	 * thumbnail, then asks for confirmation, then deletes. Every component in slideImagesPanel is
	 * cast to ImagePanel, so nothing else may be added to that panel.
	 */
	protected void doRemoveSlideImage() {
		Set<ImageResource> toRemove = new HashSet<>();

		for (int i = 0; i < slideImagesPanel.getComponentCount(); i++) {
			ImagePanel cmp = (ImagePanel) slideImagesPanel.getComponent(i);

			if (cmp.getBtnImage().isSelected()) {
				JToggleButton btnImage = cmp.getBtnImage();
				ImageResource res = (ImageResource) btnImage.getClientProperty("selected"); //$NON-NLS-1$
				toRemove.add(res);
			}
		}

		if (toRemove.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CustMonitorConfigurationDialog.3")); //$NON-NLS-1$
			return;
		}

		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(),
				String.format(Messages.getString("CustMonitorConfigurationDialog.13"), toRemove.size()), Messages.getString("CustMonitorConfigurationDialog.14")); //$NON-NLS-1$ //$NON-NLS-2$
		if (option != JOptionPane.OK_OPTION)
			return;

		try {

			// Resources without an id are only dropped from the model; those with an id also lose
			// their SlideShowImage row, if one is found.
			for (ImageResource res : toRemove) {
				if (res.getId() != null) {
					SlideShowImageDAO dao = SlideShowImageDAO.getInstance();
					SlideShowImage slideShowImage = dao.findByImageId(res.getId());

					if (slideShowImage != null) {
						dao.delete(slideShowImage);
					}
				}

				imageTableModel.deleteItem(res);
			}

			// Reloads from the database so that the page contents and row count reflect the
			// deletions.
			reloadImages(true, true);
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CustMonitorConfigurationDialog.15")); //$NON-NLS-1$
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	private JPanel createOptionPanel() {
		JPanel optionPanel = new JPanel(new MigLayout("left", "[][]", "")); //$NON-NLS-1$

		displayOptionGroup = new ButtonGroup();

		displayOption0Radio = new JRadioButton(Messages.getString("CustMonitorConfigurationDialog.19")); //$NON-NLS-1$
		displayOption1Radio = new JRadioButton(Messages.getString("CustMonitorConfigurationDialog.20")); //$NON-NLS-1$
		displayOption2Radio = new JRadioButton(Messages.getString("CustMonitorConfigurationDialog.21")); //$NON-NLS-1$

		displayOptionGroup.add(displayOption0Radio);
		displayOptionGroup.add(displayOption1Radio);
		displayOptionGroup.add(displayOption2Radio);

		JLabel durationLbl = new JLabel(Messages.getString("CustMonitorConfigurationDialog.22")); //$NON-NLS-1$
		slideDurationField = new IntegerTextField(5, 4);

		optionPanel.add(displayOption0Radio, "wrap"); //$NON-NLS-1$
		optionPanel.add(displayOption1Radio, "wrap"); //$NON-NLS-1$
		optionPanel.add(displayOption2Radio, "wrap"); //$NON-NLS-1$
		optionPanel.add(durationLbl, "split 3"); //$NON-NLS-1$
		optionPanel.add(slideDurationField, "grow"); //$NON-NLS-1$
		optionPanel.add(new JLabel(Messages.getString("CustMonitorConfigurationDialog.28"))); //$NON-NLS-1$

		JPanel panel = new JPanel(new MigLayout("fill"));
		panel.add(optionPanel, "wrap, top"); //$NON-NLS-1$

		JPanel slideShowPanel = createSlideImagePanel();

		slideShowPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustMonitorConfigurationDialog.6"))); //$NON-NLS-1$
		panel.add(slideShowPanel, "grow,push"); //$NON-NLS-1$
		return panel;
	}

	/**
	 * If no radio is selected, the option falls back to 0; for example, with the second radio
	 * selected the stored value is "1".
	 */
	private void saveSettings() {
		try {
			int displayOption = 0;

			if (displayOption0Radio.isSelected()) {
				displayOption = 0;
			}
			else if (displayOption1Radio.isSelected()) {
				displayOption = 1;
			}
			else if (displayOption2Radio.isSelected()) {
				displayOption = 2;
			}

			int slideDuration = slideDurationField.getInteger();

			// Durations above 1000 are rejected and the dialog stays open, so nothing is
			// persisted.
			if (slideDuration > 1000) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CustMonitorConfigurationDialog.1")); //$NON-NLS-1$
				return;
			}

			store.addProperty("customer.monitor.display.option", String.valueOf(displayOption)); //$NON-NLS-1$
			store.addProperty("customer.monitor.slide.duration", String.valueOf(slideDuration)); //$NON-NLS-1$

			StoreDAO.getInstance().saveOrUpdate(store);
			// The store is saved before other listeners are notified, so they read the new values.
			OroMqttClient.getInstance().notifyDataUpdated(Store.class);
			setCanceled(false);
			dispose();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

	/**
	 * Values other than 0, 1 and 2 leave every radio unselected.
	 */
	private void loadSettings() {
		this.store = DataProvider.get().getStore();

		int displayOption = store.getCustomerMonitorDisplayOption();
		switch (displayOption) {
			case 0:
				displayOption0Radio.setSelected(true);
				break;

			case 1:
				displayOption1Radio.setSelected(true);
				break;

			case 2:
				displayOption2Radio.setSelected(true);
				break;
		}

		int duration = store.getCustomerMonitorDisplaySlideDuration();
		slideDurationField.setText("" + duration); //$NON-NLS-1$
	}

	/**
	 * Opens the gallery in multiple-selection mode; cancelling it returns without any change.
	 */
	private void addImages() {
		try {
			ImageGalleryDialog dialog = ImageGalleryDialog.getInstance(ImageGalleryDialog.SelectionMode.MULTIPLE);
			dialog.setTitle(VersionInfo.getAppName());
			dialog.setAutoCloseOnUpload();
			dialog.setSelectBtnVisible(true);
			dialog.setResizable(false);
			dialog.openFullScreen();
			if (dialog.isCanceled()) {
				return;
			}

			Set<ImageResource> resources = dialog.getImageResources();

			// Images that already have a SlideShowImage row are removed from the set passed to
			// saveAll.
			for (Iterator iter = resources.iterator(); iter.hasNext();) {
				ImageResource ir = (ImageResource) iter.next();
				SlideShowImage slideShowImage = SlideShowImageDAO.getInstance().findByImageId(ir.getId());

				if (slideShowImage != null) {
					iter.remove();
				}

				imageTableModel.addItem(ir);
			}

			SlideShowImageDAO.getInstance().saveAll(new ArrayList<ImageResource>(resources));

			// Jumps back to the first page before reloading, so the new images are listed from the
			// start.
			this.imageTableModel.setCurrentRowIndex(0);

			refreshImages(true);

		} catch (PosException e) {
			POSMessageDialog.showError(e.getMessage());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	private void refreshImages(boolean reloadFromDb) {
		reloadImages(reloadFromDb, false);
	}

	/**
	 * Must run on the event thread, and only after windowOpened, because paginationBar is null
	 * until then. The panel is cleared immediately, and the rows of the current page are turned
	 * into ImagePanels on a background thread.
	 */
	private void reloadImages(boolean reloadFromDb, boolean deleteOperation) {
		// Captures this reload's generation; a later reload bumps the counter, so the older task
		// stops adding panels to the newly cleared panel.
		final int generation = ++reloadGeneration;
		slideImagesPanel.removeAll();
		slideImagesPanel.revalidate();
		slideImagesPanel.repaint();

		if (reloadFromDb) {
			// The total row count is set before fetching, so the model knows how many pages exist
			// when getImages fills in the current page.
			imageTableModel.setNumRows(SlideShowImageDAO.getInstance().rowCount());
			SlideShowImageDAO.getInstance().getImages(imageTableModel);
		}

		List<ImageResource> imageResources = imageTableModel.getRows();
		paginationBar.updateView();

		if (imageResources != null) {
			AsyncAction.execute(() -> {
				try {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					for (ImageResource imageResource : imageResources) {
						// Checked on the background thread before each panel is built, and again
						// on the event thread before it is added, because a new reload can start
						// between the two.
						if (generation != reloadGeneration) {
							break;
						}
						ImagePanel imagePanel = new ImagePanel(CustMonitorConfigurationDialog.this, imageResource, null, slideImagesPanel);
						imagePanel.setTitleEditableMode(false);
						// Swing components may only be added on the event thread, so each finished
						// panel is handed over through invokeLater.
						SwingUtilities.invokeLater(() -> {
							if (generation != reloadGeneration) {
								return;
							}
							slideImagesPanel.add(imagePanel);
							slideImagesPanel.revalidate();
							slideImagesPanel.repaint();
						});
					}

				} finally {
					// Restores the cursor even if building a panel throws an exception.
					setCursor(Cursor.getDefaultCursor());
				}
			});
		}

		slideImagesPanel.revalidate();
		slideImagesPanel.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JToggleButton imageButton = (JToggleButton) e.getSource();
		if (imageButton.isSelected()) {
			selectedImage = (ImageResource) imageButton.getClientProperty("selected"); //$NON-NLS-1$
		}
	}

	@Override
	public void pageRequested(int pageIndex) {
		refreshImages(true);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		Dimension dimension = slideImagesPanel.getSize();

		// For example, with a scaled item size of 180, a 720×360 panel gives 4 per row and 2 rows,
		// so the page size is 8.
		int itemsPerRow = dimension.width / PosUIManager.getSize(180);
		int rowCount = dimension.height / PosUIManager.getSize(180);

		// A single fitting row is raised to two, so such a page holds twice what fits and the
		// panel has to scroll.
		if (rowCount == 1) {
			rowCount = 2;
		}

		imageTableModel.setPageSize(itemsPerRow * rowCount);

		paginationBar = new PaginationBar(this, imageTableModel);
		buttonPanel.add(paginationBar, "right, split 2"); //$NON-NLS-1$
		refreshImages(true);
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
