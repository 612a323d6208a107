/*
 * Lets a menu item editor link one recipe to the item with a portion amount. The recipe's
 * ingredient rows are shown read-only, together with their summed cost. The recipe can be picked
 * in a selection dialog, created in an entry form, or cleared; each change sets the recipe field
 * and calls refreshView to rewrite the name, portion, unit, rows and cost. initView loads the
 * stored RecipeTable once, and updateModel later deletes, creates or updates that link when the
 * menu item is saved. The recipe and recipeTable fields are the state shared between these steps.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.RecipeTable;
import com.telvelix.model.dao.RecipeTableDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.IUpdatebleView;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.jidesoft.swing.TitledSeparator;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class RecipeView extends JPanel implements IUpdatebleView<MenuItem> {
	private RecipeItemTable itemTable;
	private DoubleTextField costField = new DoubleTextField(8);
	private JButton selectRecipeButton = new JButton(InvMessages.getString("IVRV.0")); //$NON-NLS-1$

	/**
	 * Makes initView read the stored link only on its first call, so later calls keep the user's
	 * unsaved choices.
	 */
	boolean initialized = false;
	/**
	 * The current and possibly unsaved choice; recipeTable holds the stored link, or a new one
	 * made in updateModel.
	 */
	protected Recepie recipe;
	private JTextField recipeNameField;
	private RecipeTable recipeTable;
	private DoubleTextField portionField = new DoubleTextField(8);
	private JLabel unitLabel;

	public RecipeView() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		itemTable = new RecipeItemTable(new ArrayList<RecepieItem>());
		// The ingredient rows are only displayed; on this panel the portion field is the one
		// editable value.
		itemTable.setEnabled(false);

		JLabel mLabel = new JLabel(InvMessages.getString("IVRV.1")); //$NON-NLS-1$
		Color titleColor = new Color(49, 106, 196);
		mLabel.setForeground(titleColor);

		JLabel desLabel = new JLabel(InvMessages.getString("IVRV.2")); //$NON-NLS-1$
		desLabel.setForeground(titleColor);

		TitledSeparator sep = new TitledSeparator(mLabel, 0);

		portionField.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel masterPanel = new JPanel(new MigLayout("fill,wrap 1")); //$NON-NLS-1$
		masterPanel.add(sep, "span,grow"); //$NON-NLS-1$

		masterPanel.add(new JLabel(InvMessages.getString("IVRV.5")), "split 3,span,right"); //$NON-NLS-1$ //$NON-NLS-2$
		masterPanel.add(portionField);
		unitLabel = new JLabel("");
		masterPanel.add(unitLabel);

		masterPanel.add(new JScrollPane(itemTable), "span,grow"); //$NON-NLS-1$

		masterPanel.add(new JLabel(InvMessages.getString("IVRV.9")), "right,split 2"); //$NON-NLS-1$ //$NON-NLS-2$
		masterPanel.add(costField);

		// Filled only by updateTotalCost.
		costField.setEditable(false);
		costField.setHorizontalAlignment(SwingConstants.RIGHT);
		add(masterPanel);

		selectRecipeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ArrayList<Recepie> arrayList = new ArrayList<Recepie>();
				// The dialog gets a one-element list holding the current recipe, or an empty list
				// when none is set.
				if (recipe != null) {
					arrayList.add(recipe);
				}
				RecipeSelectionDialog dialog = new RecipeSelectionDialog(arrayList, false);
				dialog.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				dialog.setSize(PosUIManager.getSize(600, 515));
				dialog.open();
				// Cancelling keeps the current recipe and view unchanged.
				if (dialog.isCanceled()) {
					return;
				}

				recipe = dialog.getSelectedRowData();
				refreshView();
			}

		});

		JPanel topPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		JButton newBtn = new JButton(InvMessages.getString("IVRV.12")); //$NON-NLS-1$
		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					RecipeEntryForm editor = new RecipeEntryForm(new Recepie());
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
					dialog.openWithScale(700, 650);

					if (dialog.isCanceled())
						return;

					// The new recipe becomes the current choice, but its link is written only when
					// updateModel runs.
					recipe = editor.getBean();
					refreshView();

				} catch (Exception err) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
				}
			}
		});
		JButton clearBtn = new JButton(InvMessages.getString("IVRV.13")); //$NON-NLS-1$
		clearBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Clearing only nulls the choice; updateModel later deletes the stored link if
					// there is one.
					recipe = null;
					refreshView();
				} catch (Exception err) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
				}
			}
		});

		JLabel lblDescription = new JLabel(InvMessages.getString("IVRV.14")); //$NON-NLS-1$
		recipeNameField = new JTextField(30);
		recipeNameField.setEditable(false);
		topPanel.add(lblDescription);
		topPanel.add(recipeNameField, "growx"); //$NON-NLS-1$
		topPanel.add(selectRecipeButton);
		topPanel.add(newBtn);
		topPanel.add(clearBtn);
		add(topPanel, BorderLayout.NORTH);
	}

	/**
	 * A cleared recipe with an existing RecipeTable deletes that link. Otherwise the link is saved
	 * only when a recipe is set and either the recipe or the portion field differs from the stored one.
	 */
	public boolean updateModel(MenuItem menuItem) {
		if (recipe == null && recipeTable != null) {
			RecipeTableDAO.getInstance().delete(recipeTable);
			return true;
		}
		// With no stored link, a fresh RecipeTable is made; it is saved only if a recipe is set.
		if (recipeTable == null)
			recipeTable = new RecipeTable();
		// Compares the stored recipe and full stored portion with the current choice and field value.
		if (recipe != null && (recipeTable.getRecepie() != recipe || recipeTable.getPortion().doubleValue() != portionField.getDoubleOrZero())) {
			double amount = portionField.getDoubleOrZero();
			// A field value of 0 or below is stored as 1, so -2 saves a portion of 1 while 2.5
			// saves 2.5.
			recipeTable.setPortion(amount <= 0 ? 1 : amount);
			recipeTable.setMenuItem(menuItem);
			recipeTable.setRecepie(recipe);
			// A menu item without an id has not been saved yet, so the item and the link go
			// through one batch save. Otherwise only the link is saved or updated.
			if (menuItem.getId() == null) {
				TerminalDAO.getInstance().performBatchSave(menuItem, recipeTable);
			} else {
				RecipeTableDAO.getInstance().saveOrUpdate(this.recipeTable);
			}
		}

		// True is returned even when nothing changed.
		return true;
	}

	public void initView(MenuItem mItem) {
		if (initialized) {
			return;
		}
		// The stored link is looked up by the menu item's id; none found leaves recipe null and an
		// empty view.
		recipeTable = RecipeTableDAO.getInstance().findBy(mItem.getId());
		recipe = recipeTable == null ? null : recipeTable.getRecepie();
		refreshView();
		initialized = true;
	}

	private void refreshView() {
		if (recipe != null) {
			itemTable.setItems(recipe.getRecepieItems());
			recipeNameField.setText(recipe.getName());
			// Only a missing link resets the portion to 1; picking another recipe keeps showing
			// the stored portion, and a stored 0 is shown as 1.
			if (recipeTable == null)
				portionField.setText("1");
			else
				portionField.setText(String.valueOf(recipeTable.getPortion() == 0 ? 1 : recipeTable.getPortion()));
			unitLabel.setText(recipe.getPortionUnit());
		} else {
			// The table's row list is cleared in place and repainted, so the cost total below
			// comes to 0.
			itemTable.getRows().clear();
			recipeNameField.setText("");
			itemTable.revalidate();
			itemTable.repaint();
			portionField.setText("");
			unitLabel.setText("");
		}
		// The portion can be edited only while a recipe is chosen.
		portionField.setEditable(recipe != null);
		updateTotalCost();
	}

	private void updateTotalCost() {
		double cost = 0;
		Collection<RecepieItem> rows = itemTable.getRows();
		if (rows != null) {
			for (RecepieItem recepieItem : rows) {
				// calculatePercentage runs on each row before its cost is read. The total is a
				// plain sum, so rows costing 1.25 and 2.50 show 3.75, formatted by NumberUtil.
				recepieItem.calculatePercentage();
				cost = cost + recepieItem.getCost();
			}
		}

		costField.setText(NumberUtil.formatNumber(cost));
	}
}
