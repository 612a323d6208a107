/*
 * Offers a choice of single, combo or variant menu item and opens the matching editor on a new
 * MenuItem. Callers may first set the category and group with setMenuCategoryAndGroup, then open
 * the dialog with packAndOpen, and afterwards read getMenuItem and the canceled flag. Each choice
 * button runs openItemEditor. That method builds the item, runs either a MenuItemForm dialog or a
 * ComboItemWizard, copies the editor's canceled state onto this dialog and closes it.
 */
package com.telvelix.ui.views;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.model.MenuItemForm;
import com.telvelix.ui.model.combo.ComboItemWizard;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MenuItemCreationDialogByItemType extends POSDialog {

	private JPanel contentPanel;
	private MenuCategory menuCategory;
	private MenuGroup menuGroup;
	private MenuItem menuItem;

	public MenuItemCreationDialogByItemType() {
		this(true);
	}
	
	/**
	 * Passing false leaves the combo button out of the panel, though its listener is still
	 * attached.
	 */
	public MenuItemCreationDialogByItemType(boolean showComboOption) {
		buildUi(showComboOption);
	}

	private void buildUi(boolean showComboOption) {
		setTitle(VersionInfo.getAppName());
		setLayout(new BorderLayout(10, 10));

		contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		Dimension buttonDimension = PosUIManager.getSize(120, 120);
		// The HTML wrapper lets long labels wrap, centered, inside the square 120 by 120 buttons.
		String buttonTextFormat = "<html><p style='text-align: center;'>%s</p></html>";		

		// Single Item Button
		PosButton singleItemButton = new PosButton(String.format(buttonTextFormat, Messages.getString("MenuItemCreationDialogByItemType.0")));
		singleItemButton.setPreferredSize(buttonDimension);
		// A single item is neither combo nor variant; the two flags given to openItemEditor go to
		// setComboItem and setHasVariant.
		singleItemButton.addActionListener(e -> openItemEditor(false, false));
		contentPanel.add(singleItemButton);

		// Combo Item Button
		PosButton comboItemButton = new PosButton(String.format(buttonTextFormat, Messages.getString("MenuItemCreationDialogByItemType.1")));
		comboItemButton.setPreferredSize(buttonDimension);
		comboItemButton.addActionListener(e -> openItemEditor(true, false));
		if (showComboOption) {
			contentPanel.add(comboItemButton);
		}

		// Variant Item Button
		PosButton variantItemButton = new PosButton(String.format(buttonTextFormat, Messages.getString("MenuItemCreationDialogByItemType.2")));
		variantItemButton.setPreferredSize(buttonDimension);
		variantItemButton.addActionListener(e -> openItemEditor(false, true));
		contentPanel.add(variantItemButton);

		// Create a scroll pane and add the content panel to it
		PosScrollPane scrollPane = new PosScrollPane(contentPanel);
		scrollPane.setBorder(null);
		add(scrollPane);

		// Close button
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		PosButton closeButton = new PosButton(Messages.getString("Close"));
		closeButton.addActionListener(createCloseListener());
		buttonPanel.add(closeButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Builds a fresh MenuItem on each call and stores it before the editor opens. getMenuItem
	 * therefore returns it even when the editor was canceled, and callers must check the canceled
	 * flag.
	 */
	private void openItemEditor(boolean isComboItem, boolean isVariantItem) {
		try {
			menuItem = new MenuItem();
			menuItem.setComboItem(isComboItem);
			menuItem.setHasVariant(isVariantItem);
			
			// With no category or group set, the item gets the literal ids default_category and
			// default_group.
			if(menuCategory != null) {
				menuItem.setMenuCategoryId(menuCategory.getId());
			}else {
				menuItem.setMenuCategoryId("default_category");
			}
			
			if(menuGroup != null) {
				menuItem.setMenuGroupId(menuGroup.getId());
			}else {
				menuItem.setMenuGroupId("default_group");
			}

			boolean canceled = false;

			// Combo items go through ComboItemWizard; single and variant items share MenuItemForm,
			// opened at a scaled 1000 by 700.
			if (!isComboItem) {
				MenuItemForm form = new MenuItemForm(menuItem);
				BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form, true);
				dialog.openWithScale(1000, 700);
				canceled = dialog.isCanceled();
			}
			else {
				ComboItemWizard wizard = new ComboItemWizard(menuItem);
				wizard.open();
				canceled = wizard.isCanceled();
			}

			// The editor's cancel result becomes this dialog's own before the dialog closes. On an
			// exception the error is shown and the dialog stays open.
			setCanceled(canceled);
			dispose();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Closing disposes the dialog without calling setCanceled, so the canceled flag keeps whatever
	 * value it already had.
	 */
	private ActionListener createCloseListener() {
		return new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				dispose();
			}
		};
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Packs the window to fit the choice buttons before opening it.
	 */
	public void packAndOpen() {
		pack();
		open();
	}

	public void setMenuCategoryAndGroup(MenuCategory menuCategory, MenuGroup menuGroup) {
		this.menuCategory =  menuCategory;
		this.menuGroup = menuGroup;
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}
}
