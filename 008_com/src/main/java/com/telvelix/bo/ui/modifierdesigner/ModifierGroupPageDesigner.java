/*
 * A Swing panel where a back-office user lays out the button pages of one modifier group, one page
 * at a time. The constructor takes the group's page list, builds the widgets, then loads a copy of
 * the pages, sorted by sort order, into a paginated model and shows the current page. The
 * previous, next, add and delete buttons share one listener. It calls updateModel, moves the
 * current index, resets the current-page field and calls setDataModel to refresh the name, counter
 * and button states. Auto build replaces every page with generated ones, while edit and detach all
 * act only on the current page through the design view.
 */
package com.telvelix.bo.ui.modifierdesigner;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.PageSelectionListener;
import com.telvelix.model.MenuItemModifierPage;
import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.base.BaseMenuItemModifierPage;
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
import java.util.Comparator;
import java.util.List;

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

	private ModifierPageDesignView itemView;

	private ModifierGroup selectedGroup;
	/**
	 * The page now shown, which every action reads or replaces; most methods dereference it
	 * without a null check, so initDataModel makes sure it is set.
	 */
	private MenuItemModifierPage menuItemModifierPage;
	private JButton btnEditPage;
	private PosButton btnNext;
	private PosButton btnPrev;
	/**
	 * Holds a sorted copy of the pages, separate from allMenuItemModifierPages, so adding or
	 * deleting a page must update both lists and the row count.
	 */
	private PaginatedListModel dataModel = new PaginatedListModel(1);

	private PosButton btnPageNum;
	private JLabel lblNumberOfItem;
	private JButton btnAddNewPage;
	private JButton btnDeletePage;
	/**
	 * At construction this is the same list object the group returns, so adding or removing pages
	 * here changes the group's own list.
	 */
	private List<MenuItemModifierPage> allMenuItemModifierPages;

	/**
	 * Order matters: the widgets must exist before setDataModel touches them, and the index must
	 * be 0 before initDataModel reads the element at the current index.
	 */
	public ModifierGroupPageDesigner(ModifierGroup modifierGroup) {
		super();
		this.selectedGroup = modifierGroup;

		this.allMenuItemModifierPages = modifierGroup.getModifierPages();
		// A missing list is replaced by an empty one and attached to the group, so pages created
		// later belong to the group.
		if (allMenuItemModifierPages == null) {
			allMenuItemModifierPages = new ArrayList<>();
			modifierGroup.setModifierPages(allMenuItemModifierPages);
		}

		initComponents();

		dataModel.setCurrentRowIndex(0);
		initDataModel();
		setDataModel(dataModel);
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 0));

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		itemView = new ModifierPageDesignView();
		itemView.setPages(this.allMenuItemModifierPages);
		itemView.setPageListener(this);

		// Three equal columns; an empty growing label takes the first, and the action buttons
		// share the next cell through the split.
		JPanel southItemActionPanel = new JPanel(new MigLayout("center,fillx, ins 5 5 0 0","[33%][33%][33%]", ""));
		JButton btnDetachedAll = new JButton(Messages.getString("ModifierPageDesigner.4"));
		JButton btnAutoBuild = new JButton(Messages.getString("ModifierPageDesigner.5")); //$NON-NLS-1$
		btnEditPage = new JButton(Messages.getString("ModifierPageDesigner.6")); //$NON-NLS-1$

		btnDetachedAll.addActionListener(e -> doDetachAllItems());
		btnAutoBuild.addActionListener(e -> doGenenateMenuItemModifierPageItems());
		btnEditPage.addActionListener(e -> editPage());

		southItemActionPanel.add(new JLabel(""), "grow"); //$NON-NLS-1$
		southItemActionPanel.add(btnEditPage, "split 5"); //$NON-NLS-1$
		southItemActionPanel.add(btnAutoBuild);
		southItemActionPanel.add(btnDetachedAll);

		JPanel paginationButtonPanel = new JPanel(new MigLayout("ins 0,hidemode 3", "", ""));
		int btnSize = PosUIManager.getSize(16);

		lblNumberOfItem = new JLabel();
		paginationButtonPanel.add(lblNumberOfItem);
		btnPrev = new PosButton();
		btnPrev.setToolTipText(POSConstants.CAPITAL_PREV);
		btnPrev.setIcon(IconFontSwing.buildIcon(FontAwesome.ANGLE_LEFT, btnSize));
		paginationButtonPanel.add(btnPrev, "split 5,w 30!, h 24!");
		btnPageNum = new PosButton();
		btnPageNum.setToolTipText(Messages.getString("EditPage"));
		btnPageNum.setBorder(null);
		btnPageNum.setOpaque(false);
		btnPageNum.setContentAreaFilled(false);
		btnPageNum.addActionListener(e -> editPage());

		paginationButtonPanel.add(btnPageNum, "h 35!");
		// Stays hidden until setDataModel shows it for a page that has a name.
		btnPageNum.setVisible(false);

		btnNext = new PosButton();
		btnNext.setToolTipText(POSConstants.CAPITAL_NEXT);
		btnNext.setIcon(IconFontSwing.buildIcon(FontAwesome.ANGLE_RIGHT, btnSize));
		paginationButtonPanel.add(btnNext, "w 30!,h 24!");
		
		btnAddNewPage = new JButton(IconFontSwing.buildIcon(FontAwesome.PLUS_CIRCLE, btnSize));
		btnAddNewPage.setToolTipText(Messages.getString("AddNewPage"));
		paginationButtonPanel.add(btnAddNewPage, "w 30!,h 24!");
		
		btnDeletePage = new JButton(IconFontSwing.buildIcon(FontAwesome.TRASH, btnSize));
		btnDeletePage.setToolTipText(Messages.getString("DeletePage"));
		paginationButtonPanel.add(btnDeletePage,"w 30!,h 24!");
		
		JPanel southButtonPanel = new JPanel(new MigLayout("fillx, ins 0 0 3 3")); //$NON-NLS-1$
		southButtonPanel.add(southItemActionPanel, "center, wrap");
		southButtonPanel.add(paginationButtonPanel, "center");
		add(southButtonPanel, BorderLayout.SOUTH);

		// Shared by the four paging buttons: updateModel runs before any move, add or delete, and
		// any exception is shown in an error dialog instead of escaping the event thread.
		ActionListener action = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Object source = e.getSource();

					updateModel();

					if (source == btnPrev) {
						scrollUp();
					}
					else if (source == btnNext) {
						scrollDown();
					}
					else if (source == btnAddNewPage) {
						createNewPage();
					}
					else if (source == btnDeletePage) {
						deletePage();
					}
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), ex.getMessage(), ex);
				}
			}
		};

		btnPrev.addActionListener(action);
		btnNext.addActionListener(action);
		btnAddNewPage.addActionListener(action);
		btnDeletePage.addActionListener(action);

		// These stay disabled until setDataModel enables add and delete and sets previous and next
		// from the model.
		btnNext.setEnabled(false);
		btnPrev.setEnabled(false);
		btnAddNewPage.setEnabled(false);
		btnDeletePage.setEnabled(false);

		TitledBorder border = new TitledBorder(POSConstants.MODIFIERS); //$NON-NLS-1$
		border.setTitleJustification(TitledBorder.CENTER);
		itemView.setBorder(new CompoundBorder(border, null));

		contentPanel.add(itemView);

		add(contentPanel);
	}

	/**
	 * Passes the current page to the view only when a group is set, but always sets the
	 * page-number text, so a current page must exist.
	 */
	private void rendererSelectedGroup() {
		if (selectedGroup != null) {
			itemView.setMenuItemModifierPage(menuItemModifierPage);
		}

		btnPageNum.setText(menuItemModifierPage.getName());
	}

	/**
	 * After confirmation, clears the current page's item list in place and redraws the page; the
	 * page itself is kept.
	 */
	private void doDetachAllItems() {
		List<MenuItemModifierPageItem> pageItems = menuItemModifierPage.getPageItems();
		if (menuItemModifierPage == null || pageItems == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.18"));
			return;
		}

		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.19"), //$NON-NLS-1$
				Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return;
		}

		if (pageItems != null) {
			pageItems.clear();
		}

		itemView.setMenuItemModifierPage(menuItemModifierPage);
	}

	/**
	 * Needs a group with at least one modifier and a settings dialog that is not cancelled. The
	 * existing list, which may be the group's own list, is cleared and then replaced by the
	 * generated pages. The view and model are then rebuilt from the first page.
	 */
	public void doGenenateMenuItemModifierPageItems() {
		if (selectedGroup == null) {
			return;
		}

		List<MenuModifier> items = selectedGroup.getModifiers();
		if (items == null || items.isEmpty()) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierGroupPageDesigner.0"));
			return;
		}

		MenuItemModifierPage defaultPageSetting = getDefaultPageSetting();
		if(defaultPageSetting == null) {
			return;
		}
		
		try {
			if (items.size() > 0) {
				ModifierGroupUtill modifierGroupUtill =new ModifierGroupUtill();
				if(allMenuItemModifierPages != null && !allMenuItemModifierPages.isEmpty()) {
					allMenuItemModifierPages.clear();
				}
				allMenuItemModifierPages = modifierGroupUtill.doGenerateMenuItemModifierPageItems(selectedGroup, items, defaultPageSetting);
				itemView.setPages(this.allMenuItemModifierPages);
				
				dataModel.setCurrentRowIndex(0);
				initDataModel();
				setDataModel(dataModel);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			BOMessageDialog.showError(ex.getMessage());
		}
	}

	/**
	 * Opens the page form on a blank page and returns the edited object, or null when the dialog
	 * is cancelled.
	 */
	private MenuItemModifierPage getDefaultPageSetting() {
		ModifierPageForm form = new ModifierPageForm(new MenuItemModifierPage(), false);
		BeanEditorDialog dialog = new BeanEditorDialog(form);
		dialog.open();
		if (dialog.isCanceled())
			return null;
		MenuItemModifierPage defaultPageSetting = form.getMenuItemModifierPage();
		return defaultPageSetting;
	}

	private void doCreateNewPage() {
		doCreateNewPage(false);
	}

	/**
	 * Fills the current page, creating one if none exists, and appends it to both lists. Without
	 * settings it gets 100 by 100 buttons, a 4 by 4 grid and fixed button size. With three pages
	 * already present, it is named with the prefix followed by 4 and given sort order 4. It
	 * returns false only when the settings dialog is cancelled, and nothing is appended then.
	 */
	private boolean doCreateNewPage(boolean isShowDefaultPageSetting) {
		MenuItemModifierPage defaultPageSetting = null;
		
		if (menuItemModifierPage == null) {
			menuItemModifierPage = new MenuItemModifierPage();
		}
		
		if(isShowDefaultPageSetting) {
			defaultPageSetting = getDefaultPageSetting();
			if(defaultPageSetting == null) {
				return false;
			}
		}

		int size = allMenuItemModifierPages.size();
		menuItemModifierPage.setName(Messages.getString("ModifierPageDesigner.21") + (size + 1)); //$NON-NLS-1$
		menuItemModifierPage.setButtonHeight(defaultPageSetting == null ? 100 : defaultPageSetting.getButtonHeight());
		menuItemModifierPage.setButtonWidth(defaultPageSetting == null? 100 : defaultPageSetting.getButtonWidth());
		menuItemModifierPage.setRows(defaultPageSetting == null? 4 : defaultPageSetting.getRows());
		menuItemModifierPage.setCols(defaultPageSetting == null? 4 : defaultPageSetting.getCols());
		menuItemModifierPage.setVisible(true);
		menuItemModifierPage.setSortOrder(size + 1);
		menuItemModifierPage.setFlixibleButtonSize(defaultPageSetting == null? false : defaultPageSetting.isFlixibleButtonSize());
		
		allMenuItemModifierPages.add(menuItemModifierPage);
		dataModel.getDataList().add(menuItemModifierPage);
		// The row count must follow the list size, or paging would not reach the new page.
		dataModel.setNumRows(allMenuItemModifierPages.size());
		
		return true;
	}

	/**
	 * Refreshes everything that depends on the current page and index. For the counter, start is
	 * the current index plus one and end is the next row index capped at the total: with index 2,
	 * next index 3 and 5 rows, it passes 3, 3 and 5 to the format.
	 */
	private void setDataModel(PaginatedListModel dataModel) {
		rendererSelectedGroup();
		
		// A page without a stored name gets one from its position, e.g. row index 2 gives the
		// prefix followed by 3.
		String pageName = menuItemModifierPage.getName();
		if (StringUtils.isEmpty(pageName)) {
			pageName = Messages.getString("ModifierPageDesigner.21") + (dataModel.getCurrentRowIndex() + 1);
			menuItemModifierPage.setName(pageName); 
		}
		btnPageNum.setText(pageName);

		btnAddNewPage.setEnabled(true);
		btnDeletePage.setEnabled(true);
		// Hidden only when the page name is still empty.
		btnPageNum.setVisible(StringUtils.isNotEmpty(menuItemModifierPage.getName()));

		int startNumber = dataModel.getCurrentRowIndex() + 1;
		int endNumber = dataModel.getNextRowIndex();

		int totalNumber = dataModel.getNumRows();
		if (endNumber > totalNumber) {
			endNumber = totalNumber;
		}
		lblNumberOfItem.setText(String.format(Messages.getString("MenuItemExplorer.40"), startNumber, endNumber, totalNumber));

		btnPrev.setEnabled(dataModel.hasPrevious());
		btnNext.setEnabled(dataModel.hasNext());
	}

	/**
	 * Sorts a copy by sort order with nulls last, so orders 2, null and 1 become 1, 2 and null.
	 * When there are no pages, a default page is created, so setDataModel always has a current
	 * page.
	 */
	private void initDataModel() {
		List<MenuItemModifierPage> pages = new ArrayList<>(allMenuItemModifierPages);
		Comparator<MenuItemModifierPage> comparator = Comparator.comparing(BaseMenuItemModifierPage::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder()));
		pages.sort(comparator);
		dataModel.setNumRows(pages.size());
		dataModel.setData(pages);
		if(dataModel.getSize() > 0) {
			menuItemModifierPage = (MenuItemModifierPage) dataModel.getElementAt(dataModel.getCurrentRowIndex());
		}
		else {
			doCreateNewPage();
		}
	}

	/**
	 * Starts from a fresh page so the one being shown is not overwritten. On success, it jumps to
	 * the last row, which is the new page because doCreateNewPage appended it.
	 */
	private void createNewPage() {
		menuItemModifierPage = new MenuItemModifierPage();
		if(!doCreateNewPage(true)) {
			return;
		}
		
		itemSelected(menuItemModifierPage);
		dataModel.setCurrentRowIndex(dataModel.getNumRows() - 1);
		setDataModel(dataModel);
	}

	/**
	 * Moves to the model's next row index and makes that element the current page.
	 */
	private void scrollDown() {
		dataModel.setCurrentRowIndex(dataModel.getNextRowIndex());
		
		menuItemModifierPage = (MenuItemModifierPage) dataModel.getElementAt(dataModel.getCurrentRowIndex());
		setDataModel(dataModel);
	}

	/**
	 * Moves to the model's previous row index and makes that element the current page.
	 */
	private void scrollUp() {
		dataModel.setCurrentRowIndex(dataModel.getPreviousRowIndex());
		
		menuItemModifierPage = (MenuItemModifierPage) dataModel.getElementAt(dataModel.getCurrentRowIndex());
		setDataModel(dataModel);
	}
	
	/**
	 * Refuses to delete the last remaining page. Otherwise, after confirmation, it picks where
	 * focus goes before removing anything: the previous row if there is one, else the next row
	 * index minus one, which is the row that slides into place after the removal.
	 */
	private void deletePage() {
		if(dataModel.getSize() <= 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.100"));
			return;
		}
		
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ModifierPageDesigner.99"), //$NON-NLS-1$
				Messages.getString("CONFIRM")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return;
		}
		
		int nextFocusIndex = dataModel.getCurrentRowIndex();
		if(dataModel.hasPrevious()) {
			nextFocusIndex = dataModel.getPreviousRowIndex();
		}
		else if(dataModel.hasNext()) {
			nextFocusIndex = dataModel.getNextRowIndex() - 1;
		}
		
		// The page is removed from both lists by object equality, and the row count then follows
		// the group list.
		allMenuItemModifierPages.remove(menuItemModifierPage);
		dataModel.getDataList().remove(menuItemModifierPage);
		int rows = allMenuItemModifierPages.size();
		dataModel.setNumRows(rows);
		dataModel.setCurrentRowIndex(nextFocusIndex);
		
		if(rows >= 1) {
			menuItemModifierPage = (MenuItemModifierPage) dataModel.getElementAt(dataModel.getCurrentRowIndex());
			setDataModel(dataModel);
		}
	}

	/**
	 * Clears the design view and makes Swing lay it out and redraw it.
	 */
	public void reset() {
		itemView.reset();
		itemView.revalidate();
		itemView.repaint();
	}

	/**
	 * Edits the current page in place through the form; only a confirmed dialog redraws the page
	 * and its name.
	 */
	public void editPage() {
		if (menuItemModifierPage == null) {
			POSMessageDialog.showMessage(this, Messages.getString("ModifierPageDesigner.24")); //$NON-NLS-1$
			return;
		}

		ModifierPageForm form = new ModifierPageForm(menuItemModifierPage);
		BeanEditorDialog dialog = new BeanEditorDialog(form);
		dialog.open();
		if (dialog.isCanceled())
			return;

		rendererSelectedGroup();
	}

	/**
	 * Page selections from the design view need no handling here; createNewPage also calls this
	 * after adding a page.
	 */
	@Override
	public void itemSelected(Object itemObj) {
	}

	@Override
	public void uiUpdate() {
	}

	/**
	 * Runs before each paging action: every page in the group list equal to the current page gets
	 * the current page's item list set on it.
	 */
	public void updateModel() {
		List<MenuItemModifierPage> allGroupModifierPages = getAllGroupModifierPages();
		if (allGroupModifierPages != null) {
			for (MenuItemModifierPage menuItemModifierPage : allGroupModifierPages) {
				if (menuItemModifierPage.equals(this.menuItemModifierPage)) {
					menuItemModifierPage.setPageItems(this.menuItemModifierPage.getPageItems());
				}
			}
		}
	}

	public List<MenuItemModifierPage> getAllGroupModifierPages() {
		return allMenuItemModifierPages;
	}

	/**
	 * Changes the group used by this panel and the view, but does not reload the page list built
	 * in the constructor.
	 */
	public void setSelectedGroup(ModifierGroup selectedGroup) {
		this.selectedGroup = selectedGroup;
		itemView.setSelectedModifierGroup(selectedGroup);
	}

	public ModifierGroup getSelectedGroup() {
		return selectedGroup;
	}
}
