/*
 * Shows recipes from RecepieDAO in a paged, searchable table and lets the user pick several of
 * them by clicking rows. Column 0 shows each recipe's visible property as the row's check mark.
 * selectedRecepies keeps the picked recipes by id, so picks survive paging and searches, and
 * markVisibleRows copies that map back onto each freshly loaded page. Searches and page moves go
 * through reloadRecepies, which sets the total row count, loads the current page, refreshes the
 * pager and reapplies the marks. The selected-only check box swaps the rows for the map's
 * contents, and getSelectedRecepieList hands the picks to the caller.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.IconFactory;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.Recepie;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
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
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class RecipeSelectionView extends JPanel {
	private JXTable table;
	private BeanTableModel<Recepie> model;
	private JTextField searchField;
	private Recepie parentRecepie;

	private PosButton nextButton;
	private PosButton previousButton;
	private JLabel pageLabel = new JLabel();
	
	private JLabel searchLabel;
	private JButton searchButton;
	private JPanel searchPanel;

	/**
	 * Picked recipes keyed by id. The map decides selection, and each row's visible flag only
	 * mirrors it for display. Values are unordered, so getSelectedRecepieList returns them in no
	 * set order.
	 */
	private Map<String, Recepie> selectedRecepies = new HashMap<>();
	private JCheckBox selectedOnlyCheckBox;
	/**
	 * Passed to every DAO count and load call, so a change through setSubRecipeOnly takes effect
	 * only at the next reload.
	 */
	private boolean subRecipeOnly;

	public static final int SINGLE_SELECTION = 0;
	public static final int MULTIPLE_SELECTION = 1;

	/**
	 * The given recipes go into both the selection map and the table rows, so the view starts with
	 * them listed and counted as picked before any database load.
	 */
	public RecipeSelectionView(List<Recepie> selectedRecepies, boolean subRecipeOnly) {
		this.subRecipeOnly = subRecipeOnly;
		initLayout();
		model.setCurrentRowIndex(0);
		setRecepies(selectedRecepies);
	}

	private void initLayout() {
		setLayout(new BorderLayout(5, 5));

		model = new BeanTableModel<>(Recepie.class);
		// Column 0 shows Recepie.visible, which toggleRowSelection flips and markVisibleRows
		// resets from the selection map.
		model.addColumn("", "visible");
		model.addColumn(com.telvelix.POSConstants.NAME, Recepie.PROP_NAME);
		model.addColumn(InvMessages.getString("RecipeSelectionView.0"), Recepie.PROP_YIELD);
		model.addColumn(InvMessages.getString("RecipeSelectionView.1"), Recepie.PROP_YIELD_UNIT);
		model.addColumn(InvMessages.getString("RecipeSelectionView.2"), Recepie.PROP_PORTION);
		model.addColumn(InvMessages.getString("RecipeSelectionView.3"), Recepie.PROP_PORTION_UNIT);

		model.setPageSize(10);

		table = new JXTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());

		table.setRowHeight(PosUIManager.getSize(40));
		table.getTableHeader().setPreferredSize(PosUIManager.getSize(0, 35));

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Swing reports a double-click as a click with count 1 followed by one with count
				// 2, so a double-click first toggles the row and then opens the editor.
				if (e.getClickCount() == 2) {
					editRecepie();
				}
				else {
					toggleRowSelection();
				}
			}
		});

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(10, 5, 10, 5));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(PosUIManager.getSize(500, 250));
		mainPanel.add(scrollPane);
		mainPanel.add(createSearchPanel(), BorderLayout.NORTH);
		add(mainPanel);

		// Must run after the model's six columns exist, since widths are looked up by column
		// index.
		resizeColumnWidth(table);

		JPanel bottomPanel = new JPanel(new MigLayout("ins 5 0 0 0,fillx", "[left,grow][][][]", ""));

		JComponent buttonPanel = createButtonPanel();
		bottomPanel.add(buttonPanel, "left,split 2"); //$NON-NLS-1$

		selectedOnlyCheckBox = new JCheckBox(InvMessages.getString("IVRSV.5")); //$NON-NLS-1$
		selectedOnlyCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showSelectedRecepies();
			}
		});

		bottomPanel.add(selectedOnlyCheckBox);
		bottomPanel.add(pageLabel, "split 3,center"); //$NON-NLS-1$
		previousButton = new PosButton();
		previousButton.setIcon(IconFactory.getIcon("/ui_icons/", "previous.png")); //$NON-NLS-1$ //$NON-NLS-2$
		bottomPanel.add(previousButton, "center"); //$NON-NLS-1$

		PosButton showingLabel = new PosButton();
		showingLabel.setBorder(null);
		showingLabel.setOpaque(false);
		showingLabel.setContentAreaFilled(false);
		showingLabel.setIcon(IconFactory.getIcon("/ui_icons/", "dot.png"));

		nextButton = new PosButton();
		nextButton.setIcon(IconFactory.getIcon("/ui_icons/", "next.png")); //$NON-NLS-1$ //$NON-NLS-2$
		bottomPanel.add(nextButton);

		bottomPanel.add(new JSeparator(), "newline,span,grow"); //$NON-NLS-1$

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		ActionListener pageActionListener = new ActionListener() {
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
				} catch (Exception x) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), x.getMessage(), x);
				}
			}
		};
		previousButton.addActionListener(pageActionListener);
		nextButton.addActionListener(pageActionListener);

		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
	}
	
	private void showSelectedRecepies() {
		// Only checking the box does anything; unchecking leaves the selected-only rows in place
		// until a search or page move reloads them. Paging is switched off here because these rows
		// come from the map, not from a database page.
		if (selectedOnlyCheckBox.isSelected()) {
			model.setRows(new ArrayList<Recepie>(selectedRecepies.values()));
			markVisibleRows();
			selectedOnlyCheckBox.setText(InvMessages.getString("RecipeSelectionView.4") + " (" + selectedRecepies.values().size() + ")");
			pageLabel.setText("");
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
			table.repaint();
		}
	}
	
	private JPanel createSearchPanel() {
		searchPanel = new JPanel();
		searchPanel.setLayout(new MigLayout("inset 0,fillx,hidemode 3", "", "[]10[]"));
		searchLabel = new JLabel(com.telvelix.POSConstants.NAME + InvMessages.getString("IVRSV.16"));

		searchField = new JTextField(15);
		searchButton = new JButton(com.telvelix.POSConstants.SEARCH_ITEM_BUTTON_TEXT);

		searchPanel.add(searchLabel, "align label,split 5");
		searchPanel.add(searchField, "growx");
		searchPanel.add(searchButton);

		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Searches restart at the first row, otherwise the old offset would be applied to
				// the new result.
				model.setCurrentRowIndex(0);
				reloadRecepies();
			}
		});
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				model.setCurrentRowIndex(0);
				reloadRecepies();
			}
		});

		return searchPanel;
	}

	private void markVisibleRows() {
		List<Recepie> rows = model.getRows();
		if (rows == null) {
			return;
		}

		for (Recepie r : rows) {
			// Matching is by id, so a reloaded Recepie object is marked even if it is not the
			// instance that was picked.
			Recepie itemInMap = selectedRecepies.get(r.getId());
			r.setVisible(itemInMap != null);
		}
	}

	private void updatePageInfo() {
		// Holds the one-based number of the first row shown. Example: with a current row index of
		// 20, getNextRowIndex returning 30 and numRows 25, the end is clamped to 25 and the label
		// gets 21, 25 and 25.
		int currentPage = model.getCurrentRowIndex() + 1;
		int nextRowIndex = model.getNextRowIndex();
		int numRows = model.getNumRows();

		if (nextRowIndex > numRows)
			nextRowIndex = numRows;

		pageLabel.setText(String.format(InvMessages.getString("RecipeSelectionView.7"), currentPage, nextRowIndex, numRows));
		previousButton.setEnabled(model.hasPrevious());
		nextButton.setEnabled(model.hasNext());
		// Selects the first row so Edit and double-click have a target after every reload; an
		// empty page skips this because setRowSelectionInterval would throw.
		if (model.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}

		selectedOnlyCheckBox.setText(InvMessages.getString("RecipeSelectionView.4") + " (" + selectedRecepies.values().size() + ")");
	}

	private TransparentPanel createButtonPanel() {
		ExplorerButtonPanel panel = new ExplorerButtonPanel();
		JButton editButton = panel.getEditButton();
		JButton addButton = panel.getAddButton();

		addButton.setText(com.telvelix.POSConstants.ADD);
		editButton.setText(com.telvelix.POSConstants.EDIT);

		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editRecepie();
			}
		});

		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Recepie Recepie = new Recepie();

					RecipeEntryForm recepieEntryForm = new RecipeEntryForm(Recepie);
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recepieEntryForm);
					dialog.open();
					if (dialog.isCanceled())
						return;

					Recepie savedRecepie = recepieEntryForm.getBean();
					// The new recipe is appended to the current page, and numRows grows by one so
					// the pager's total counts it; it is not added to the selection.
					model.addRow(savedRecepie);
					model.setNumRows(model.getNumRows() + 1);

					updatePageInfo();
				} catch (Throwable t) {
					BOMessageDialog.showError(com.telvelix.POSConstants.ERROR_MESSAGE, t);
				}
			}
		});

		return new TransparentPanel(new MigLayout("center,ins 0", "sg,fill", ""));

	}

	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int column = 0; column < table.getColumnCount(); column++) {
			// The width list's index equals the column index, so the table must have no more than
			// the six columns listed in getColumnWidths, or get throws.
			columnModel.getColumn(column).setPreferredWidth((Integer) getColumnWidths().get(column));
		}
	}

	private List getColumnWidths() {
		List<Integer> list = new ArrayList<>();

		list.add(50);
		list.add(220);
		list.add(50);
		list.add(70);
		list.add(50);
		list.add(90);

		return list;
	}

	private void editRecepie() {
		try {
			int selectedRow = table.getSelectedRow();

			if (selectedRow < 0) {
				return;
			}

			// The view index is converted because JXTable can sort or filter rows, so view order
			// and model order can differ.
			int convertRowIndexToModel = table.convertRowIndexToModel(selectedRow);

			Recepie recepie = model.getRow(convertRowIndexToModel);
			model.setRow(convertRowIndexToModel, recepie);

			RecipeEntryForm recepieEditor = new RecipeEntryForm(recepie);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), recepieEditor);
			dialog.open();
			if (dialog.isCanceled())
				return;

			// Only a repaint follows a confirmed edit; the row still holds the object that was
			// passed to the form.
			table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(com.telvelix.POSConstants.ERROR_MESSAGE, t);
		}
	}

	public List<Recepie> getSelectedRecepieList() {
		// Returns a new list on each call, so callers can change it without touching the map.
		return new ArrayList<Recepie>(selectedRecepies.values());
	}

	public void setRecepies(List<Recepie> selectedRecepies) {
		if (selectedRecepies == null) {
			return;
		}

		Iterator<Recepie> iterator = selectedRecepies.iterator();
		while (iterator.hasNext()) {
			Recepie r = iterator.next();
			// A recipe whose id is already in the map replaces the earlier entry there, but it is
			// still appended to the rows again.
			this.selectedRecepies.put(r.getId(), r);
			model.addRow(r);
		}
	}

	public void setParentRecepie(Recepie recepie, boolean selectMode) {
		this.parentRecepie = recepie;
		// In select mode the table shows only the current picks and no database query is made;
		// otherwise rows are loaded from the database at the current offset.
		if (selectMode) {
			selectedOnlyCheckBox.setSelected(true);
			showSelectedRecepies();
		}
		else {
			reloadRecepies();
		}
		
	}

	private void reloadRecepies() {
		// The total count is set before the load and before updatePageInfo, which reads it for the
		// label and the next-button state.
		model.setNumRows(RecepieDAO.getInstance().rowCount(searchField.getText(), isSubRecipeOnly()));
		RecepieDAO.getInstance().loadRecepies(model, searchField.getText(), isSubRecipeOnly());
		updatePageInfo();
		// Runs after the load so the newly loaded rows take their marks from the selection map.
		markVisibleRows();
		table.repaint();
		// Any reload replaces the selected-only view, so the box is cleared to match.
		selectedOnlyCheckBox.setSelected(false);
	}

	private void nextPage() {
		model.setCurrentRowIndex(model.getNextRowIndex());
		reloadRecepies();
	}

	private void previousPage() {
		model.setCurrentRowIndex(model.getPreviousRowIndex());
		reloadRecepies();
	}

	private void toggleRowSelection() {
		if (table.getSelectedRow() < 0) {
			return;
		}
		int selectedRow = table.getSelectedRow();
		int convertRowIndexToModel = table.convertRowIndexToModel(selectedRow);

		Recepie recep = model.getRow(convertRowIndexToModel);
		
		// A recipe whose id equals the parent's cannot be toggled; the user gets a message and the
		// selection is unchanged. A parent without an id skips this check.
		if (parentRecepie != null && parentRecepie.getId() != null) {
			if (parentRecepie.getId().equals(recep.getId())) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRSV.0"));
				return;
			}
		}
		
		// The visible flag is flipped first and then decides whether the recipe enters or leaves
		// the map, which keeps the two in step.
		recep.setVisible(!recep.isVisible());

		if (recep.isVisible()) {
			selectedRecepies.put(recep.getId(), recep);
		}
		else {
			selectedRecepies.remove(recep.getId());
		}

		selectedOnlyCheckBox.setText(InvMessages.getString("RecipeSelectionView.4") + " (" + selectedRecepies.values().size() + ")");
		table.repaint();
	}

	public BeanTableModel<Recepie> getModel() {
		return model;
	}

	public int getSelectedRow() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return -1;
		}
		return table.convertRowIndexToModel(selectedRow);
	}

	public void repaintTable() {
		table.repaint();
	}

	public void setSelectionMode(int selectionMode) {
		selectedOnlyCheckBox.setVisible(selectionMode == MULTIPLE_SELECTION);

		TableColumnModelExt columnModelExt = (TableColumnModelExt) table.getColumnModel();
		TableColumnExt columnExt = columnModelExt.getColumnExt(0);
		// Column 0 holds the check marks, so it is shown only for multiple selection; the rows are
		// then loaded from the database.
		columnExt.setVisible(selectionMode == MULTIPLE_SELECTION);
		
		reloadRecepies();
	}
	
	public void setEnableSearch(boolean visible) {
		searchField.setVisible(visible);
		searchLabel.setVisible(visible);
		searchButton.setVisible(visible);
	}

	public boolean isSubRecipeOnly() {
		return subRecipeOnly;
	}

	public void setSubRecipeOnly(boolean subRecipeOnly) {
		this.subRecipeOnly = subRecipeOnly;
	}
}
