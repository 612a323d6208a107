/*
 * Hosts a QuickMenuItemEntryView in a scroll pane and passes itself to the view as the
 * RefreshableView, so the view can call refresh. doSaveMenuItems saves the view's entries and then
 * refreshes the tax groups held by DataProvider.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.views.QuickMenuItemEntryView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

public class QuickMenuItemEntryExplorer extends TransparentPanel implements RefreshableView {

	private QuickMenuItemEntryView entryView;
	private JScrollPane scrollPane;

	public QuickMenuItemEntryExplorer() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(15, 15));
		setBorder(new EmptyBorder(10, 10, 10, 10));

		entryView = new QuickMenuItemEntryView(this);

		scrollPane = new JScrollPane(entryView, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(null);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);

		TransparentPanel bottomPanel = new TransparentPanel();
		bottomPanel.setLayout(new BorderLayout());

		add(scrollPane, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
	}
	
	public boolean doSaveMenuItems() {
		// With no entries, this reports success without calling save or refreshing tax groups.
		if (entryView.getAllMenuItem().isEmpty()) {
			return true;
		}
		// A failed save returns false before the tax groups are refreshed.
		if (!entryView.save()) {
			return false;
		}
		DataProvider.get().refreshTaxGroup();
		return true;
	}


	public void refresh() {
		if (scrollPane != null) {
			Dimension visibleSize = scrollPane.getViewport().getExtentSize();
			int height = entryView.getSize().height - visibleSize.height;
			// Scrolls to the bottom; for example, a view 900 high in a viewport 600 high is placed
			// at y 300, which shows its last 600 pixels.
			scrollPane.getViewport().setViewPosition(new Point(0, height));
			revalidate();
			repaint();
		}
	}

	public QuickMenuItemEntryView getQuickMenuItemEntryView() {
		return entryView;
	}
}
