/*
 * Lets the user enter several menu items in one modal dialog, preview them on a demo order screen,
 * and on confirmation save them and build menu pages for every group they fall into. Both
 * confirming paths, OK and closing the window with a yes answer, run the same order: save through
 * the entry view, create pages, refresh tax groups, then mark the dialog not canceled and dispose
 * it. A failed save leaves the dialog open with nothing else done.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.bo.actions.DataImportAction;
import com.telvelix.main.Application;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuPage;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuPageDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.views.QuickMenuItemEntryView;
import com.telvelix.ui.views.order.DemoOrderViewDialog;
import com.telvelix.versioning.VersionInfo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class QuickMenuItemEntryDialog extends OkCancelOptionDialog implements RefreshableView {

	private QuickMenuItemEntryView entryView;
	private JScrollPane scrollPane;

	public QuickMenuItemEntryDialog() {
		super(Application.getPosWindow(), true);
		buildLayout();
		// Runs after buildLayout, so this replaces the DISPOSE_ON_CLOSE set there and leaves the
		// close decision to windowClosing.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	private void buildLayout() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		entryView = new QuickMenuItemEntryView(this);

		scrollPane = new JScrollPane(entryView, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		JPanel contentPanel = getContentPanel();
		int hGap = PosUIManager.getSize(10);
		contentPanel.setBorder(new EmptyBorder(0, hGap, 0, hGap));
		contentPanel.add(scrollPane);

		PosButton previewButton = new PosButton(Messages.getString("Preview"));
		// The preview reads the items still in the entry view, so it shows unsaved edits and saves
		// nothing.
		previewButton.addActionListener(e -> {
			DemoOrderViewDialog demoOrderViewDialog = new DemoOrderViewDialog();
			demoOrderViewDialog.setMenuItems(entryView.getAllMenuItem());
			demoOrderViewDialog.openFullScreen();
		});

		// Index 0 puts Preview before the buttons the parent dialog already placed in the panel.
		getButtonPanel().add(previewButton, 0);
	}

	@Override
	public void doOk() {
		boolean saved = entryView.save();

		// A false result from save stops here, so no pages are built and the dialog stays open for
		// correction.
		if (!saved) {
			return;
		}

		createMenuPages();

		DataProvider.get().refreshTaxGroup();

		setCanceled(false);
		dispose();
	}

	/**
	 * Groups the saved items through the analyser, looks up each group by name, and generates
	 * pages for the items whose category name and group name both match that group. The last
	 * argument is one more than the group's existing page count, for example 2 existing pages
	 * gives 3.
	 */
	private void createMenuPages() {
		List<MenuItem> allMenuItem = entryView.getAllMenuItem();
		DemoOrderViewDialog.MenuItemAnalyser menuItemAnalyser = new DemoOrderViewDialog.MenuItemAnalyser(allMenuItem);
		menuItemAnalyser.dataAnalysis();

		Collection<MenuGroup> menuGroups = menuItemAnalyser.getGroupMap().values();
		
		for (MenuGroup menuGroup : menuGroups) {
			MenuGroup group = MenuGroupDAO.getInstance().findMenuGroupByName(menuGroup.getName());

			List<MenuPage> menuPages = MenuPageDAO.getInstance().findByGroup(group);
			
			List<MenuItem> items = allMenuItem.stream().filter(item -> group.getMenuCategoryName().equals(item.getMenuCategoryName()) && group.getName().equals(item.getMenuGroupName())).collect(Collectors.toList());

			DataImportAction.genenatePage(group, items, 0, menuPages.size()+1);
		}
	}

	@Override
	public void setTitle(String title) {
		// The window title is always the application name; the title passed in goes to the
		// caption.
		super.setTitle(VersionInfo.getAppName());
		setCaption(title);
	}

	@Override
	public void refresh() {
		if (scrollPane != null) {
			Dimension extentSize = scrollPane.getViewport().getExtentSize();
			// Scrolls to the bottom: for a view 900 high and a visible extent of 600, y is 300, so
			// the last 600 pixels show.
			int y = entryView.getSize().height - extentSize.height;
			scrollPane.getViewport().setViewPosition(new Point(0, y));
			revalidate();
			repaint();
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// With no items entered there is nothing to lose, so the window closes without asking.
		if (entryView != null && entryView.getAllMenuItem().isEmpty()) {
			super.windowClosing(e);
			return;
		}
		else if (POSMessageDialog.showYesNoQuestionDialog(Messages.getString("QuickMenuItemEntryDialog.0")) != JOptionPane.YES_OPTION) {
			super.windowClosing(e);
			return;
		}
		else if (!entryView.save()) {
			return;
		}
		createMenuPages();
		DataProvider.get().refreshTaxGroup();
		setCanceled(false);
		dispose();
	}
}
