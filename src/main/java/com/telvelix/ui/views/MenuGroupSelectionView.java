/*
 * Shows menu groups in a paged, searchable table whose first column is a checkbox bound to each
 * group's visible property, which this panel uses as its selection mark. Selections live in
 * selectedGroupMap, keyed by group id, so ticks survive paging, searching and category changes.
 * Each load fetches one page through MenuGroupDAO.loadMenuGroups, and refreshVisibility then
 * re-ticks the rows whose ids are in the map. Paging, the search controls and the category combo
 * all run this same load sequence, while the show-selected box swaps the page for the map's
 * contents. Callers seed the selection through the constructor and read it back with
 * getSelectedMenuGroupList.
 */
package com.telvelix.ui.views;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.MenuGroupForm;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class MenuGroupSelectionView extends JPanel {

	/**
	 * Its first entry is a plain message string rather than a MenuCategory, and reloadMenuGroups
	 * treats any non-category item as no category filter.
	 */
	private JComboBox categoryComboBox;
	private JXTable table;
	private BeanTableModel<MenuGroup> tableModel;
	private JTextField searchField;
	/**
	 * A row with this group's id is skipped by select-all and refused by single-click toggling.
	 */
	private MenuGroup currentGroup;
	private PosButton nextButton;
	private PosButton previousButton;
	/**
	 * Category used by page loads; reloadMenuGroups re-derives it from the combo box, while
	 * nextPage and previousPage reuse the stored value.
	 */
	private MenuCategory selectedCategory;
	private JLabel pageLabel = new JLabel();
	private JLabel searchLabel;
	private JButton searchButton;
	private JPanel searchPanel;
	/**
	 * Selection across all pages, keyed by group id; it holds the instances that were ticked,
	 * which may be different objects from the rows a later load puts in the table.
	 */
	private Map<String, MenuGroup> selectedGroupMap = new HashMap<String, MenuGroup>();
	private JCheckBox showSelectedCheckBox;
	private JCheckBox selectAllCheckBox;
	private JLabel categoryLabel;

	/**
	 * Values accepted by setSelectionMode; only MULTIPLE_SELECTION shows the checkbox column and
	 * the select-all and show-selected boxes.
	 */
	public final static int SINGLE_SELECTION = 0;
	public final static int MULTIPLE_SELECTION = 1;

	public MenuGroupSelectionView(List<MenuGroup> selectedMenuGroupList) {

		buildUi();

		tableModel.setCurrentRowIndex(0);

		// This listener comes on top of the one added in createSearchPanel, so each category
		// change reloads through both listeners.
		categoryComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				selectAllCheckBox.setEnabled(true);
				tableModel.setCurrentRowIndex(0);
				setSelectedMenuGroup(categoryComboBox.getSelectedItem());
			}
		});

		// Seeding the map before the first load lets refreshVisibility tick the preselected groups
		// when their rows appear; the load that follows fills the table from the DAO.
		setMenuGroups(selectedMenuGroupList);
		reloadMenuGroups();
	}

	private void buildUi() {
		setLayout(new BorderLayout(5, 5));

		tableModel = new BeanTableModel(MenuGroup.class);
		// Column 0 shows each group's visible flag as the selection checkbox; setSelectionMode
		// hides it in single-selection mode.
		tableModel.addColumn("", "visible");
		tableModel.addColumn(POSConstants.NAME.toUpperCase(), "name");
		// Ten rows per page; the DAO loads one page at a time, starting at the model's current row
		// index.
		tableModel.setPageSize(10);

		table = new JXTable(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());
		table.setRowHeight(PosUIManager.getSize(40));

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					editSelectedRow();
				}
				else {
					toggleRowSelection();
				}
			}

		});

		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new EmptyBorder(10, 5, 10, 5));

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(PosUIManager.getSize(500, 250));
		container.add(scrollPane);
		container.add(createSearchPanel(), BorderLayout.NORTH);

		add(container);

		// Runs after the table has its columns, because widths are applied by view column index:
		// 70 for the checkbox and 250 for the name.
		resizeColumnWidth(table);

		JPanel tablePaginationPanel = new JPanel(new MigLayout("ins 5 0 0 0,fillx", "[left,grow][][][]", ""));

		tablePaginationPanel.add(createActionButtonPanel(), "left,split 2");

		showSelectedCheckBox = new JCheckBox(Messages.getString("MenuGroupSelectionView.5")); //$NON-NLS-1$
		showSelectedCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				toggleShowSelected();
			}
		});
		tablePaginationPanel.add(showSelectedCheckBox);
		tablePaginationPanel.add(pageLabel, "split 3,center");

		previousButton = new PosButton();
		previousButton.setIcon(IconFactory.getIcon("/ui_icons/", "previous.png")); //$NON-NLS-1$ //$NON-NLS-2$
		tablePaginationPanel.add(previousButton, "center"); //$NON-NLS-1$

		PosButton dotButton = new PosButton();
		dotButton.setBorder(null);
		dotButton.setOpaque(false);
		dotButton.setContentAreaFilled(false);
		dotButton.setIcon(IconFactory.getIcon("/ui_icons/", "dot.png")); //$NON-NLS-1$ //$NON-NLS-2$

		nextButton = new PosButton();
		nextButton.setIcon(IconFactory.getIcon("/ui_icons/", "next.png")); //$NON-NLS-1$ //$NON-NLS-2$
		tablePaginationPanel.add(nextButton);

		tablePaginationPanel.add(new JSeparator(), "newline,span,grow");

		container.add(tablePaginationPanel, BorderLayout.SOUTH);

		ActionListener nextPreviousListListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Object source = e.getSource();
					if (source == previousButton) {
						previousPage();
					}
					else if (source == nextButton) {
						nextPage();
					}
				} catch (Exception e1) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e1.getMessage(), e1);
				}
			}
		};
		previousButton.addActionListener(nextPreviousListListener);
		nextButton.addActionListener(nextPreviousListListener);
		// Both buttons start disabled; updatePageInfo enables them after each load from the
		// model's hasPrevious and hasNext.
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
	}

	/**
	 * When ticked, this replaces the page with every selected group from the map. Paging and the
	 * category filter are disabled then, because those rows no longer come from one DAO page. When
	 * unticked, the filtered page is loaded again.
	 */
	private void toggleShowSelected() {
		if (showSelectedCheckBox.isSelected()) {
			tableModel.setRows(new ArrayList<MenuGroup>(selectedGroupMap.values()));
			// The table now holds the same objects as the map, so every row ends up ticked.
			refreshVisibility();
			showSelectedCheckBox.setText(String.format(Messages.getString("ShowSelected"), selectedGroupMap.values().size())); //$NON-NLS-1$

			pageLabel.setText("");
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			categoryComboBox.setEnabled(false);
			table.repaint();
		}
		else {
			if (categoryComboBox.getSelectedItem() != null) {
				reloadMenuGroups();
			}
			categoryComboBox.setEnabled(true);
		}
	}

	private JPanel createSearchPanel() {
		searchPanel = new JPanel();
		searchPanel.setLayout(new MigLayout("inset 0,fillx,hidemode 3", "", "[]10[]"));

		searchLabel = new JLabel(POSConstants.NAME + ":");
		searchField = new FixedLengthTextField(15);
		searchButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);
		searchPanel.add(searchLabel, "align label,split 5"); //$NON-NLS-1$ //$NON-NLS-2$
		searchPanel.add(searchField, "growx"); //$NON-NLS-1$

		selectAllCheckBox = new JCheckBox(Messages.getString("MenuGroupSelectionView.18")); //$NON-NLS-1$
		selectAllCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				applySelectAll();
			}
		});
		categoryComboBox = new JComboBox();
		// A raw list lets the leading message string and the MenuCategory objects share one combo
		// model.
		List categoryList = new ArrayList<Object>();
		categoryList.add(Messages.getString("MenuGroupSelectionView.19")); //$NON-NLS-1$
		categoryList.addAll(MenuCategoryDAO.getInstance().findAll());

		ComboBoxModel model = new ComboBoxModel(categoryList);
		categoryComboBox.setModel(model);
		categoryComboBox.setSelectedItem(Messages.getString("MenuGroupSelectionView.19")); //$NON-NLS-1$

		categoryComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				reloadMenuGroups();
			}
		});

		searchPanel.add(searchButton);

		categoryLabel = new JLabel(Messages.getString("MenuGroupSelectionView.21")); //$NON-NLS-1$
		searchPanel.add(categoryLabel, "split 2,right");
		searchPanel.add(categoryComboBox, "wrap");

		searchPanel.add(selectAllCheckBox, "left");

		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				reloadMenuGroups();
			}
		});

		searchField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				reloadMenuGroups();
			}
		});

		return searchPanel;
	}

	/**
	 * Reads the category from the combo box rather than the stored field and goes back to the
	 * first page before loading. It then refreshes the select-all state, the page label and the
	 * checkboxes, in that order.
	 */
	private void reloadMenuGroups() {
		if (categoryComboBox.getSelectedItem() instanceof MenuCategory) {
			this.selectedCategory = (MenuCategory) categoryComboBox.getSelectedItem();
		}
		else {
			this.selectedCategory = null;
		}

		tableModel.setCurrentRowIndex(0);

		MenuGroupDAO.getInstance().loadMenuGroups(tableModel, searchField.getText(), selectedCategory, (String[]) null);
		// This runs before refreshVisibility, so it reads the visible flags as the freshly loaded
		// rows carry them, not as the map would set them.
		updateSelectAllCheckBox();
		updatePageInfo();
		refreshVisibility();

		table.repaint();
		// A reload shows a normal page, so show-selected mode is switched off; paging does the
		// same.
		showSelectedCheckBox.setSelected(false);
	}

	/**
	 * Applies the select-all box state to every row the model currently holds, adding each row to
	 * the map by id or removing it.
	 */
	private void applySelectAll() {

		if (categoryComboBox.getSelectedItem() instanceof MenuCategory) {

			List<MenuGroup> rows = tableModel.getRows();

			// With a category chosen and an empty page, a message is shown and the tick is undone.
			if (rows == null || rows.size() <= 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuGroupSelectionView.25")); //$NON-NLS-1$
				selectAllCheckBox.setSelected(false);
			}
			else {
				for (MenuGroup menuGroup : rows) {
					if (currentGroup != null && currentGroup.getId() != null && currentGroup.getId().equals(menuGroup.getId())) {
						continue;
					}

					menuGroup.setVisible(selectAllCheckBox.isSelected());

					if (menuGroup.isVisible()) {
						selectedGroupMap.put(menuGroup.getId(), menuGroup);
					}
					else {
						selectedGroupMap.remove(menuGroup.getId());
					}
				}
			}
		}
		else {
			// Without a category, a null row list returns quietly; an empty list loops zero times
			// and leaves the box ticked.
			List<MenuGroup> rows = tableModel.getRows();
			if (rows == null) {
				return;
			}
			for (MenuGroup menuGroup : rows) {
				if (currentGroup != null && currentGroup.getId() != null && currentGroup.getId().equals(menuGroup.getId())) {
					continue;
				}

				menuGroup.setVisible(selectAllCheckBox.isSelected());

				if (menuGroup.isVisible()) {
					selectedGroupMap.put(menuGroup.getId(), menuGroup);
				}
				else {
					selectedGroupMap.remove(menuGroup.getId());
				}

				showSelectedCheckBox.setText(String.format(Messages.getString("ShowSelected"), selectedGroupMap.values().size())); //$NON-NLS-1$
				table.repaint();
			}
		}
		table.repaint();
	}

	/**
	 * Sets each row's checkbox from map membership by id. This way a group ticked on another page,
	 * or in an earlier load, shows as ticked when its row comes back as a different object.
	 */
	private void refreshVisibility() {
		List<MenuGroup> rows = tableModel.getRows();
		if (rows == null) {
			return;
		}
		for (MenuGroup row : rows) {
			boolean found = selectedGroupMap.get(row.getId()) != null;
			row.setVisible(found);
		}
	}

	/**
	 * Fills the page label with the first row number, the last row number and the total. For
	 * example, a current index of 20, a next index of 30 and 23 rows give 21, then 23 after
	 * clamping, then 23.
	 */
	private void updatePageInfo() {
		int currentRow = tableModel.getCurrentRowIndex() + 1;
		int showingRows = tableModel.getNextRowIndex();
		int totalRows = tableModel.getNumRows();

		// On the last page the next index can run past the total, so it is clamped.
		if (showingRows > totalRows) {
			showingRows = totalRows;
		}

		pageLabel.setText(String.format(Messages.getString("MenuGroupSelectionView.28"), currentRow, showingRows, totalRows)); //$NON-NLS-1$
		previousButton.setEnabled(tableModel.hasPrevious());
		nextButton.setEnabled(tableModel.hasNext());

		if (tableModel.getRowCount() > 0) {
			// Selecting the first row means the Edit button acts on that row until the user picks
			// another.
			table.setRowSelectionInterval(0, 0);
		}

		showSelectedCheckBox.setText(String.format(Messages.getString("ShowSelected"), selectedGroupMap.values().size())); //$NON-NLS-1$

	}

	private TransparentPanel createActionButtonPanel() {
		ExplorerButtonPanel panel = new ExplorerButtonPanel();
		JButton editButton = panel.getEditButton();
		JButton addButton = panel.getAddButton();
		addButton.setText(POSConstants.ADD);
		editButton.setText(POSConstants.EDIT);

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectedRow();
			}
		});

		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				try {
					MenuGroup menuGroup = new MenuGroup();

					MenuGroupForm menuGroupForm = new MenuGroupForm(menuGroup);
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), menuGroupForm);
					dialog.openWithScale(450, 350);
					if (dialog.isCanceled())
						return;

					// The saved group is appended to the current page, and the total is raised by
					// one so the page label counts it. It is not added to selectedGroupMap.
					menuGroup = menuGroupForm.getBean();
					tableModel.addRow(menuGroup);
					tableModel.setNumRows(tableModel.getNumRows() + 1);
					updatePageInfo();
				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}
		});

		// The edit and add buttons set up above are placed in the returned panel.
		TransparentPanel buttonPanel = new TransparentPanel(new MigLayout("center,ins 0", "sg,fill", ""));
		buttonPanel.add(addButton);
		buttonPanel.add(editButton);
		return buttonPanel;
	}

	/**
	 * Column i takes the i-th entry of getColumnWidths, and that list is rebuilt on each call.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			columnModel.getColumn(column).setPreferredWidth((Integer) getColumnWidths().get(column));
		}
	}

	private List getColumnWidths() {
		List widths = new ArrayList();
		widths.add(70);
		widths.add(250);
		widths.add(70);
		return widths;
	}

	/**
	 * Maps the view row to the model row and lets the DAO initialize that group. It puts the group
	 * back at the same model index and then edits it in a dialog; a cancel returns without
	 * repainting.
	 */
	private void editSelectedRow() {
		try {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}

			int modelIndex = table.convertRowIndexToModel(selectedRow);
			MenuGroup greetingCard = tableModel.getRow(modelIndex);
			MenuGroupDAO.getInstance().initialize(greetingCard);
			tableModel.setRow(modelIndex, greetingCard);

			MenuGroupForm menuGroupForm = new MenuGroupForm(greetingCard);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), menuGroupForm);
			dialog.openWithScale(450, 350);
			if (dialog.isCanceled())
				return;

			table.repaint();

		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	/**
	 * Returns a new list on each call, in HashMap order; changing that list does not touch the
	 * map.
	 */
	public List<MenuGroup> getSelectedMenuGroupList() {
		return new ArrayList<MenuGroup>(selectedGroupMap.values());
	}

	/**
	 * A null list is ignored; for a duplicate id the map keeps the last group, but a row is
	 * appended for each one.
	 */
	public void setMenuGroups(List<MenuGroup> menuGroupList) {
		if (menuGroupList != null) {
			for (MenuGroup menuGroup : menuGroupList) {
				selectedGroupMap.put(menuGroup.getId(), menuGroup);
				tableModel.addRow(menuGroup);
			}
		}
	}

	/**
	 * Follows the same load sequence as reloadMenuGroups, but advances the start index and uses
	 * the stored selectedCategory instead of reading the combo box.
	 */
	private void nextPage() {
		tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());

		MenuGroupDAO.getInstance().loadMenuGroups(tableModel, searchField.getText(), selectedCategory, (String[]) null);
		updateSelectAllCheckBox();
		updatePageInfo();
		refreshVisibility();

		table.repaint();

		showSelectedCheckBox.setSelected(false);

	}

	/**
	 * Moves the start index to the model's previous index and reloads the same way nextPage does.
	 */
	private void previousPage() {
		tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());

		MenuGroupDAO.getInstance().loadMenuGroups(tableModel, searchField.getText(), selectedCategory, (String[]) null);
		updateSelectAllCheckBox();
		updatePageInfo();
		refreshVisibility();

		table.repaint();

		showSelectedCheckBox.setSelected(false);

	}

	/**
	 * reloadMenuGroups then re-derives selectedCategory from the combo box, so the combo's
	 * selection decides the filter used for the load.
	 */
	public void setSelectedMenuGroup(Object object) {
		if (object instanceof MenuCategory) {
			selectedCategory = (MenuCategory) object;
		}
		else {
			selectedCategory = null;
		}

		reloadMenuGroups();
	}

	/**
	 * Runs on every single click, including the first click of a double click. It flips the
	 * clicked row's tick and mirrors the change in the map.
	 */
	private void toggleRowSelection() {
		if (table.getSelectedRow() < 0) {
			return;
		}
		int selectedRow = table.getSelectedRow();
		int modelIndex = table.convertRowIndexToModel(selectedRow);
		MenuGroup menuGroup = tableModel.getRow(modelIndex);

		// The row matching currentGroup cannot be ticked or unticked; a message is shown instead.
		if (currentGroup != null && currentGroup.getId() != null && currentGroup.getId().equals(menuGroup.getId())) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("MenuGroupSelectionView.34")); //$NON-NLS-1$
			return;
		}
		menuGroup.setVisible(!menuGroup.isVisible());
		if (menuGroup.isVisible()) {
			selectedGroupMap.put(menuGroup.getId(), menuGroup);
		}
		else {
			selectedGroupMap.remove(menuGroup.getId());
		}

		showSelectedCheckBox.setText(String.format(Messages.getString("ShowSelected"), selectedGroupMap.values().size())); //$NON-NLS-1$
		table.repaint();
	}

	/**
	 * Checks the select-all box only when every row on the current page that is in the
	 * selected map is checked and there is at least one such row.
	 */
	private void updateSelectAllCheckBox() {

		List<Boolean> boolList = new ArrayList<Boolean>();
		for (MenuGroup menuGroup : tableModel.getRows()) {
			if (this.selectedGroupMap.containsKey(menuGroup.getId())) {
				boolList.add(menuGroup.isVisible());
			}
		}

		if (boolList.size() == 0 || boolList.contains(false)) {
			selectAllCheckBox.setSelected(false);
			return;
		}

		selectAllCheckBox.setSelected(true);
	}

	public BeanTableModel<MenuGroup> getModel() {
		return this.tableModel;
	}

	/**
	 * Returns the model index, which differs from the view index once the table is sorted, or -1
	 * when no row is selected.
	 */
	public int getSelectedRow() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return -1;
		}
		else {

			int modelIndex = table.convertRowIndexToModel(selectedRow);
			return modelIndex;
		}
	}

	public void repaintTable() {
		table.repaint();
	}

	/**
	 * Single selection hides the checkbox column, through JXTable's extended column model, and
	 * also hides the select-all and show-selected boxes, then reloads. The table's own row
	 * selection mode stays multiple-interval.
	 */
	public void setSelectionMode(int selectionMode) {
		showSelectedCheckBox.setVisible(selectionMode == MULTIPLE_SELECTION);
		selectAllCheckBox.setVisible(selectionMode == MULTIPLE_SELECTION);
		((TableColumnModelExt) table.getColumnModel()).getColumnExt(0).setVisible(selectionMode == MULTIPLE_SELECTION);
		reloadMenuGroups();
	}

	public void setSelectedCategory(MenuCategory category) {
		// Compares by id, so category must not be null once a category is stored; choosing the
		// same category again does nothing.
		if (this.selectedCategory != null && this.selectedCategory.getId().equals(category.getId())) {
			return;
		}

		this.selectedCategory = category;
		categoryComboBox.setSelectedItem(category);
		reloadMenuGroups();
	}

	/**
	 * Only the name search controls are hidden; the category filter and the select-all box stay
	 * visible.
	 */
	public void setEnableSearch(boolean enable) {
		searchField.setVisible(enable);
		searchLabel.setVisible(enable);
		searchButton.setVisible(enable);
	}

}
