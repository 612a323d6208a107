/*
 * Lets the user pick one or several recipes from a RecipeSelectionView, or add a new recipe or
 * edit the selected one through a RecipeEntryForm in a BeanEditorDialog. OK checks that something
 * is selected under the current selection mode, then marks the dialog not canceled and disposes
 * it; Cancel marks it canceled. Callers then read the choice through getSelectedItems or
 * getSelectedRowData, which both read from the view. getInstance keeps one shared dialog built
 * without a recipe list.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.Recepie;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class RecipeSelectionDialog extends POSDialog implements ActionListener {

	private RecipeSelectionView view;
	private List<Recepie> recipes;
	/**
	 * Starts at 0, which is ListSelectionModel.SINGLE_SELECTION, so OK checks a single row until
	 * setSelectionMode says otherwise.
	 */
	private int selectionMode;
	private TitlePanel titlePanel;
	private boolean editable;
	private static RecipeSelectionDialog instance;

	public RecipeSelectionDialog(List<Recepie> recipes) {
		super(POSUtil.getFocusedWindow(), "");//$NON-NLS-1$
		// recipes and editable must be assigned before initComponents, which builds the view from
		// them.
		this.recipes = recipes;
		initComponents();
	}

	public RecipeSelectionDialog(List<Recepie> recipes, boolean editable) {
		super(POSUtil.getFocusedWindow(), "");//$NON-NLS-1$
		this.recipes = recipes;
		this.editable = editable;
		initComponents();
	}

	public RecipeSelectionDialog() {
		super(POSUtil.getFocusedWindow(), "");//$NON-NLS-1$
		// initComponents sets the window title again, to IVRSD.4, so that text is the one shown.
		setTitle(InvMessages.getString("IVRSD.3")); //$NON-NLS-1$
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		setTitle(InvMessages.getString("IVRSD.4")); //$NON-NLS-1$

		titlePanel = new TitlePanel();
		titlePanel.setTitle(InvMessages.getString("IVRSD.3")); //$NON-NLS-1$

		add(titlePanel, BorderLayout.NORTH);

		JPanel contentPanel = new JPanel(new MigLayout("fill,hidemode 3,inset 0 10 0 10")); //$NON-NLS-1$
		// With the no-argument constructor, recipes is null and editable is false when the view is
		// built.
		view = new RecipeSelectionView(recipes, editable);
		contentPanel.add(view, "grow,span,wrap"); //$NON-NLS-1$

		PosButton btnOk = new PosButton(InvMessages.getString("IVRSD.8")); //$NON-NLS-1$
		btnOk.setActionCommand(POSConstants.OK);
		btnOk.setBackground(Color.GREEN);
		// The buttons cannot take focus, so keyboard focus stays in the recipe view.
		btnOk.setFocusable(false);
		btnOk.addActionListener(this);

		// No action command is set, so the command is the button text POSConstants.CANCEL, which
		// actionPerformed matches; OK sets its command explicitly.
		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.setFocusable(false);
		btnCancel.addActionListener(this);

		JPanel bottomPanel = new JPanel(new MigLayout("center,ins 0 5 5 5", "", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		PosButton btnEdit = new PosButton();
		PosButton btnAdd = new PosButton();
		btnAdd.setText(POSConstants.ADD);
		btnEdit.setText(POSConstants.EDIT);
		btnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectedRecipe();
			}
		});

		btnAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Recepie recepie = new Recepie();

					BeanEditor editor = new RecipeEntryForm(recepie);
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
					dialog.setPreferredSize(PosUIManager.getSize(900, 650));
					dialog.open();

					// A canceled form leaves the table untouched; only a saved recipe, read back
					// from the editor, is appended to the view's model.
					if (dialog.isCanceled())
						return;

					recepie = (Recepie) editor.getBean();
					view.getModel().addRow(recepie);
				} catch (Throwable t) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
				}
			}
		});
		bottomPanel.add(btnAdd);
		bottomPanel.add(btnEdit);
		bottomPanel.add(btnOk);
		bottomPanel.add(btnCancel);

		add(bottomPanel, BorderLayout.SOUTH);
		// Added without a constraint, so BorderLayout puts the content panel in the center.
		add(contentPanel);
	}

	public void setParentRecepie(Recepie itemToExclude, boolean multiSelectionEnabled) {
		view.setParentRecepie(itemToExclude, multiSelectionEnabled);
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		if (selectionMode == ListSelectionModel.SINGLE_SELECTION)
			titlePanel.setTitle(InvMessages.getString("IVRSD.12")); //$NON-NLS-1$
		else
			titlePanel.setTitle(InvMessages.getString("IVRSD.13")); //$NON-NLS-1$

		view.setSelectionMode(selectionMode);
	}

	private void confirmSelection() {
		// Single mode needs one selected row, and any other mode needs a non-empty list from the
		// view. Either failure shows a message and leaves the dialog open.
		if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
			Recepie recepie = getSelectedRowData();
			if (recepie == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRSD.14")); //$NON-NLS-1$
				return;
			}
		}
		else {
			List<Recepie> selectedItems = view.getSelectedRecepieList();
			if (selectedItems == null || selectedItems.isEmpty()) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVRSD.14")); //$NON-NLS-1$
				return;
			}
		}
		setCanceled(false);
		dispose();
	}

	private void cancelSelection() {
		setCanceled(true);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if (POSConstants.CANCEL.equalsIgnoreCase(actionCommand)) {
			cancelSelection();
		}
		else if (POSConstants.OK.equalsIgnoreCase(actionCommand)) {
			confirmSelection();
		}
	}

	private void editSelectedRecipe() {
		try {
			int rowIndex = view.getSelectedRow();
			if (rowIndex < 0) {
				return;
			}
			Recepie ingredient = view.getModel().getRow(rowIndex);
			view.getModel().setRow(rowIndex, ingredient);

			RecipeEntryForm form = new RecipeEntryForm(ingredient);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			dialog.openWithScale(800, 700);
			if (dialog.isCanceled())
				return;

			// After a save only the table is repainted; the row object itself is not replaced.
			view.repaintTable();
		} catch (Throwable t) {
			// Any error from the edit flow is shown in an error dialog instead of reaching the
			// Swing event thread.
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	public List<Recepie> getSelectedItems() {
		return view.getSelectedRecepieList();
	}

	public Recepie getSelectedRowData() {
		int selectedRow = view.getSelectedRow();
		if (selectedRow < 0) {
			return null;
		}

		return view.getModel().getRow(selectedRow);
	}

	/**
	 * The first call creates the shared instance with the no-argument constructor. Later calls
	 * return that same dialog, since nothing here clears the field after dispose.
	 */
	public static RecipeSelectionDialog getInstance() {
		if (instance == null) {
			instance = new RecipeSelectionDialog();
		}
		return instance;
	}
}
