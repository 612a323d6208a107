/*
 * Swing panel for laying out the button pages of one modifier group, one page at a time. It keeps
 * its own working list of pages, copied from the group, and mirrors it in a PaginatedListModel
 * whose current row picks the page shown in the ModifierPageDesignView. The constructor copies the
 * pages, builds the controls, selects row 0, loads the pages (creating a default page when there
 * are none) and then refreshes the navigation; that order matters because updateNavigation does
 * nothing while no page is current. The previous, next, add and delete buttons share one listener
 * that first copies the current page's items back into the matching list entry. The generate
 * button asks ModifierGroupUtil to rebuild the group's pages and then reloads from the group.
 */
package com.telvelix.bo.ui.modifierdesigner;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.explorer.PageSelectionListener;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class ModifierGroupPageDesigner extends TransparentPanel implements PageSelectionListener {
	private ModifierPageDesignView pageDesignView;
	private ModifierGroup modifierGroup;
	private MenuItemModifierPage currentPage;
	private JButton editPageButton;
	private PosButton nextButton;
	private PosButton previousButton;
	/**
	 * The model is built with 1, and the code treats each of its rows as one page; its data list
	 * and row count are kept in step with pages by hand.
	 */
	private PaginatedListModel pageListModel = new PaginatedListModel(1);
	private PosButton pageNameButton;
	private JLabel pageInfoLabel;
	private JButton addButton;
	private JButton deleteButton;
	/**
	 * Working copy of the group's pages; adding or deleting a page here changes only this list and
	 * the model, and callers read it through getAllGroupModifierPages.
	 */
	private List<MenuItemModifierPage> pages;

	public ModifierGroupPageDesigner(ModifierGroup modifierGroup) {

		this.modifierGroup = modifierGroup;
		// A null group or a null page set both start with an empty list, which loadPages then
		// fills with one default page.
		if(modifierGroup != null && modifierGroup.getModifierPages() != null){
			this.pages = new ArrayList<>(modifierGroup.getModifierPages());
		} else {
			this.pages = new ArrayList<>();
		}

		initComponents();
		pageListModel.setCurrentRowIndex(0);
		loadPages();
		updateNavigation(pageListModel);
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 0));
		JPanel pagePanel = new JPanel(new BorderLayout());
		pagePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		pageDesignView = new ModifierPageDesignView();
		if(modifierGroup != null) {
			pageDesignView.setPizzaItem(modifierGroup.isPizzaModifierGroup());
		}
		pageDesignView.setPages(pages);
		pageDesignView.setPageListener(this);

		// Three equal columns; the empty growing label fills the first one, and "split 5" puts the
		// edit, generate and clear buttons together in the next cell.
		JPanel topPageActionPanel = new JPanel(new MigLayout("center,fillx, ins 5 5 0 0", "[33%][33%][33%]", ""));

		JButton clearPageButton = new JButton(Messages.getString("ModifierPageDesigner.4")); //$NON-NLS-1$
		JButton generateButton = new JButton(Messages.getString("ModifierPageDesigner.5")); //$NON-NLS-1$
		editPageButton = new JButton(Messages.getString("ModifierPageDesigner.6")); //$NON-NLS-1$

		clearPageButton.addActionListener(event -> clearCurrentPage());
		generateButton.addActionListener(event -> doGenenateMenuItemModifierPageItems());
		editPageButton.addActionListener(event -> editPage());

		topPageActionPanel.add(new JLabel(""), "grow");
		topPageActionPanel.add(editPageButton, "split 5");
		topPageActionPanel.add(generateButton);
		topPageActionPanel.add(clearPageButton);

		JPanel panel3 = new JPanel(new MigLayout("ins 0,hidemode 3", "", "")); //$NON-NLS-1$ //$NON-NLS-2$
		int size16 = PosUIManager.getSize(16);
		pageInfoLabel = new JLabel();

		panel3.add(pageInfoLabel);
		previousButton = new PosButton();
		previousButton.setToolTipText(POSConstants.CAPITAL_PREV);
		previousButton.setIcon(IconFontSwing.buildIcon(FontAwesome.ANGLE_LEFT, size16));
		panel3.add(previousButton, "split 5,w 30!, h 24!"); //$NON-NLS-1$
		pageNameButton = new PosButton();
		pageNameButton.setToolTipText(Messages.getString("EditPage")); //$NON-NLS-1$
		pageNameButton.setBorder(null);
		pageNameButton.setOpaque(false);
		pageNameButton.setContentAreaFilled(false);
		pageNameButton.addActionListener(event -> editPage());
		panel3.add(pageNameButton, "h 35!"); //$NON-NLS-1$
		// Hidden until updateNavigation has a current page whose name is not empty.
		pageNameButton.setVisible(false);

		nextButton = new PosButton();
		nextButton.setToolTipText(POSConstants.CAPITAL_NEXT);
		nextButton.setIcon(IconFontSwing.buildIcon(FontAwesome.ANGLE_RIGHT, size16));
		panel3.add(nextButton, "w 30!,h 24!"); //$NON-NLS-1$

		addButton = new JButton(IconFontSwing.buildIcon(FontAwesome.PLUS_CIRCLE, size16));
		addButton.setToolTipText(Messages.getString("AddNewPage")); //$NON-NLS-1$
		panel3.add(addButton, "w 30!,h 24!"); //$NON-NLS-1$

		deleteButton = new JButton(IconFontSwing.buildIcon(FontAwesome.TRASH, size16));
		deleteButton.setToolTipText(Messages.getString("DeletePage")); //$NON-NLS-1$
		panel3.add(deleteButton, "w 30!,h 24!"); //$NON-NLS-1$

		JPanel actionPanel = new JPanel(new MigLayout("fillx, ins 0 0 3 3"));
		actionPanel.add(topPageActionPanel, "center, wrap"); //$NON-NLS-1$
		actionPanel.add(panel3, "center"); //$NON-NLS-1$

		add(actionPanel, BorderLayout.SOUTH);

		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					Object source = event.getSource();
					// Runs before every navigation or page action so the items of the page being
					// left are written into its entry in the pages list.
					updateModel();

					if (source == previousButton) {
						showPreviousPage();
					}
					else if (source == nextButton) {
						showNextPage();
					}
					else if (source == addButton) {
						onAddPage();
					}
					else if (source == deleteButton) {
						deletePage();
					}
				} catch (Exception e) {
					// Any failure in these actions is shown as an error dialog instead of escaping
					// the event thread.
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
				}
			}
		};
		previousButton.addActionListener(listener);
		nextButton.addActionListener(listener);
		addButton.addActionListener(listener);
		deleteButton.addActionListener(listener);

		// All four stay disabled until updateNavigation runs with a current page; it then enables
		// add and delete and sets previous and next from the model.
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);

		TitledBorder border = new TitledBorder(POSConstants.MODIFIERS);
		border.setTitleJustification(TitledBorder.CENTER);
		pageDesignView.setBorder(new CompoundBorder(border, null));
		pagePanel.add(pageDesignView);
		add(pagePanel);
	}

	private void refreshPageView() {
		// The design view is only refreshed when a group is set, while the name button follows the
		// current page regardless.
		if (modifierGroup != null) {
			pageDesignView.setMenuItemModifierPage(currentPage);
		}
		if (currentPage != null) {
			pageNameButton.setText(currentPage.getName());
		}
	}

	private void clearCurrentPage() {
		// A page whose item list is null is treated the same as no page: a message is shown and
		// nothing changes.
		if (currentPage == null || currentPage.getPageItems() == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.18"));
			return;
		}

		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.19"), Messages.getString("CONFIRM")); //$NON-NLS-1$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		if (currentPage.getPageItems() != null) {
			// The list is emptied in place, so anything holding the same list sees the cleared
			// page.
			currentPage.getPageItems().clear();
		}

		pageDesignView.setMenuItemModifierPage(currentPage);
	}

	public void doGenenateMenuItemModifierPageItems() {
		if (modifierGroup == null) {
			return;
		}
		Set existingPages = modifierGroup.getModifierPages();
		// The overwrite warning is only asked when the group already has pages; an empty group
		// goes straight to the selection dialog.
		if (existingPages != null && existingPages.size() > 0) {
			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierGroupPageDesigner.1"),
					Messages.getString("CONFIRM"));

			if (option != JOptionPane.YES_OPTION) {
				return;
			}
		}

		List<MenuModifier> modifiers = modifierGroup.getModifiers();
		ModifierSelectionDialog dialog = new ModifierSelectionDialog(modifiers, modifierGroup.isPizzaModifierGroup(), false);
		dialog.setSize(PosUIManager.getSize(800, 600));
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}

		// From here the old pages are dropped before the selection is checked, so an empty
		// selection leaves the view reset with an empty page list; with currentPage null,
		// updateNavigation at this point returns at once.
		pageListModel.getDataList().removeAll(pages);
		pages.clear();
		currentPage = null;
		reset();
		updateNavigation(pageListModel);

		List<MenuModifier> selectedMenuModifierList = dialog.getSelectedMenuModifierList();

		if (selectedMenuModifierList == null || selectedMenuModifierList.isEmpty()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierGroupPageDesigner.0"));
			return;
		}

		ModifierGroupUtil modifierGroupUtil = new ModifierGroupUtil();
		modifierGroupUtil.doGenenateMenuItemModifierPageItems(modifierGroup, selectedMenuModifierList);
		// The pages are copied again from the group because the utility replaced the group's page
		// set, then row 0 is selected and reloaded.
		pages = new ArrayList<>(modifierGroup.getModifierPages());
		pageDesignView.setPages(pages);
		pageListModel.setCurrentRowIndex(0);
		loadPages();
		updateNavigation(pageListModel);
	}

	private void addNewPage() {
		// Reuses the current page object when one exists; onAddPage sets a fresh page first so the
		// shown page is not renamed.
		if (currentPage == null)
			currentPage = new MenuItemModifierPage();

		int size = pages.size();
		// Defaults follow the page count: with 2 pages the new one gets suffix 3 and sort order 3,
		// on a 4 by 4 grid of 100 by 100 buttons.
		currentPage.setName(Messages.getString("ModifierPageDesigner.21") + (size + 1)); //$NON-NLS-1$
		currentPage.setButtonHeight(100);
		currentPage.setButtonWidth(100);
		currentPage.setRows(4);
		currentPage.setCols(4);
		currentPage.setVisible(true);
		currentPage.setSortOrder(size + 1);
		currentPage.setFlixibleButtonSize(false);

		pages.add(currentPage);
		pageListModel.getDataList().add(currentPage);
		pageListModel.setNumRows(pages.size());
	}

	private void updateNavigation(PaginatedListModel model) {
		if (currentPage == null) {
			return;
		}
		refreshPageView();

		String name = currentPage.getName();
		// A blank name is replaced by the default prefix plus the 1-based row, and written back to
		// the page so it persists.
		if (StringUtils.isBlank(name)) {
			name = Messages.getString("ModifierPageDesigner.21") + (model.getCurrentRowIndex() + 1); //$NON-NLS-1$
		}
		currentPage.setName(name);
		pageNameButton.setText(name);
		addButton.setEnabled(true);
		deleteButton.setEnabled(true);
		pageNameButton.setVisible(StringUtils.isNotEmpty(currentPage.getName()));
		// The label shows the 1-based current row, the next index and the total, with both capped
		// at the total; on row 0 of 3 pages current is 1.
		int current = model.getCurrentRowIndex() + 1;
		int next = model.getNextRowIndex();
		int total = model.getNumRows();
		if (current > total) {
			current = total;
		}
		if (next > total) {
			next = total;
		}
		pageInfoLabel.setText(String.format(Messages.getString("MenuItemExplorer.40"), current, next, total)); //$NON-NLS-1$
		previousButton.setEnabled(model.hasPrevious());
		nextButton.setEnabled(model.hasNext());
	}

	private void loadPages() {
		if (pages == null) {
			return;
		}
		// Passing through a HashSet drops entries that are equal to each other, then the list is
		// ordered by ascending sort order.
		Set<MenuItemModifierPage> pageSet = new HashSet<MenuItemModifierPage>(pages);
		List<MenuItemModifierPage> list = new ArrayList<MenuItemModifierPage>();
		for (MenuItemModifierPage page : pageSet) {
			list.add(page);
		}
		Collections.sort(list, new Comparator<MenuItemModifierPage>() {
			@Override
			public int compare(MenuItemModifierPage o1, MenuItemModifierPage o2) {
				return o1.getSortOrder() - o2.getSortOrder();
			}
		});
		pageListModel.setNumRows(list.size());
		pageListModel.setData(list);

		if (pageListModel.getSize() > 0) {
			// The current page is taken from the model's current row, so the caller must set that
			// row before calling.
			currentPage = (MenuItemModifierPage) pageListModel.getElementAt(pageListModel.getCurrentRowIndex());
		}
		else {
			addNewPage();
		}
	}

	private void onAddPage() {
		int confirmation = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.22"), Messages.getString("CONFIRM")); //$NON-NLS-1$
		if (confirmation != JOptionPane.YES_OPTION) {
			return;
		}

		// A fresh object is set here so addNewPage builds a new page and appends it to the end of
		// the list and model.
		currentPage = new MenuItemModifierPage();
		addNewPage();
		// itemSelected has an empty body in this class.
		itemSelected(currentPage);

		// Moves the model's row forward with getNextRowIndex before refreshing the controls.
		pageListModel.setCurrentRowIndex(pageListModel.getNextRowIndex());
		updateNavigation(pageListModel);
	}

	private void showNextPage() {
		pageListModel.setCurrentRowIndex(pageListModel.getNextRowIndex());
		currentPage = (MenuItemModifierPage) pageListModel.getElementAt(pageListModel.getCurrentRowIndex());
		updateNavigation(pageListModel);
	}

	private void showPreviousPage() {
		pageListModel.setCurrentRowIndex(pageListModel.getPreviousRowIndex());
		currentPage = (MenuItemModifierPage) pageListModel.getElementAt(pageListModel.getCurrentRowIndex());
		updateNavigation(pageListModel);
	}

	private void deletePage() {
		// With one page or fewer, deletion is refused, so the designer keeps at least one page.
		if (pageListModel.getSize() <= 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.100")); //$NON-NLS-1$
			return;
		}

		int confirmation = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.99"), //$NON-NLS-1$
				Messages.getString("CONFIRM")); //$NON-NLS-1$
		if (confirmation != JOptionPane.YES_OPTION) {
			return;
		}

		// The index to show after removal is chosen before the page is removed: the previous row
		// if there is one, otherwise getNextRowIndex() - 1, which keeps the current index when the
		// next index is one past it; the following page then slides down into that slot, so
		// deleting the first of 3 pages shows the former second page at index 0.
		int nextPageIndex = pageListModel.getCurrentRowIndex();
		if (pageListModel.hasPrevious()) {
			nextPageIndex = pageListModel.getPreviousRowIndex();
		}
		else if (pageListModel.hasNext()) {
			nextPageIndex = pageListModel.getNextRowIndex() - 1;
		}

		// The page is removed from both the working list and the model's data, and the row count
		// is reset to match.
		pages.remove(currentPage);
		pageListModel.getDataList().remove(currentPage);
		int pageSize = pages.size();
		pageListModel.setNumRows(pageSize);
		pageListModel.setCurrentRowIndex(nextPageIndex);

		if (pageSize >= 1) {
			currentPage = (MenuItemModifierPage) pageListModel.getElementAt(pageListModel.getCurrentRowIndex());
			updateNavigation(pageListModel);
		}
	}

	/**
	 * Clears the design view and forces it to lay out and paint again.
	 */
	public void reset() {
		pageDesignView.reset();
		pageDesignView.revalidate();
		pageDesignView.repaint();
	}

	public void editPage() {
		if (currentPage == null) {
			POSMessageDialog.showMessage(this, Messages.getString("ModifierPageDesigner.24"));
			return;
		}

		ModifierPageForm modifierPageForm = new ModifierPageForm(currentPage);
		BeanEditorDialog dialog = new BeanEditorDialog(modifierPageForm);
		dialog.open();

		// A canceled dialog leaves the view as it was; on accept the page name and view are
		// refreshed.
		if (dialog.isCanceled())
			return;

		refreshPageView();
	}

	@Override
	public void itemSelected(Object selected) {
	}

	@Override
	public void uiUpdate() {
	}

	public void updateModel() {
		List<MenuItemModifierPage> modifierPages = getAllGroupModifierPages();
		if (modifierPages != null) {
			for (MenuItemModifierPage menuItemModifierPage : modifierPages) {
				// Finds the entry equal to the current page and gives it the current page's item
				// list.
				if (menuItemModifierPage.equals(currentPage)) {
					menuItemModifierPage.setPageItems(currentPage.getPageItems());
				}
			}
		}
	}

	public List<MenuItemModifierPage> getAllGroupModifierPages() {
		return this.pages;
	}

	/**
	 * Only replaces the group field; the pages list and the view are not reloaded.
	 */
	public void setSelectedGroup(ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
	}
}
