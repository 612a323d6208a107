/*
 * Shows the combo groups of one menu item as a two-level tree table, with each group row above the
 * rows of its items, and lets the user add, edit, delete and reorder groups and items and set a
 * price for each item. The list of groups set through setMenuItem or setComboGroups is the shared
 * state: each action changes that list or the groups in it, then either rebuilds the whole tree in
 * refreshTree or edits the model directly. Item prices are kept in each group as text keyed by
 * item id, either a percentage ending in "%" or a plain amount. They are written by the price cell
 * editor or by the apply-percentage button on group rows. getGroups writes sort orders from the
 * final list positions before handing the list back.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.ButtonColumn;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.NumberSelectionDialog2;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ComboGroupItemSelectionDialog;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Panel with the tree table in the centre and the button row below. refreshTree ends by reading
 * the stored menu item, so setMenuItem, which stores it before building, is the call that sets the
 * panel up.
 */
public class ComboGroupTreeExplorer extends JPanel {
	private JXTreeTable comboGroupTable;
	private MenuItem menuItem;
	/**
	 * Groups shown in the tree. This same list object is reordered, appended to and removed from
	 * by the actions here, and getGroups returns it. It stays null until groups are set, and
	 * addNewComboGroup creates it if it is still null.
	 */
	private List<ComboGroup> comboGroups;
	/**
	 * Replaced by a new model on every refreshTree; addNewComboGroup and deleteComboGroup edit the
	 * current model in place instead.
	 */
	private ComboGroupTreeTableModel treeTableModel;
	/**
	 * Hidden root holding a placeholder group with id "0"; its children are the group nodes.
	 */
	private DefaultMutableTreeTableNode rootNode;
	/**
	 * Text-field editor for item prices in column 5. It is recreated on each refresh, so it is
	 * null until the first refreshTree.
	 */
	private DefaultCellEditor priceCellEditor;

	public ComboGroupTreeExplorer() {
		setPreferredSize(PosUIManager.getSize(0, 300));
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());

		JPanel panel = new JPanel(new MigLayout("fill, ins 0 0 0 0"));
		add(panel);

		// Column 5 is routed by row kind: item rows get the price text editor, while group rows
		// fall through to the table's normal editor lookup, which serves the button on those rows.
		comboGroupTable = new JXTreeTable() {

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				if (column == 5) {
					Object userObject = ((DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(row).getLastPathComponent()).getUserObject();
					if (userObject instanceof MenuItem)
						return priceCellEditor;
				}
				return super.getCellEditor(row, column);
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				try {
					if (column != 5) {
						super.setValueAt(value, row, column);
						return;
					}
					DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(row).getLastPathComponent();
					TreeTableNode parentNode = node.getParent();

					// Only item rows whose parent is a group reach the price store; any other row
					// returns with nothing changed.
					if (!(node.getUserObject() instanceof MenuItem)) {
						return;
					}
					if (!(parentNode.getUserObject() instanceof ComboGroup)) {
						return;
					}

					ComboGroup comboGroup = (ComboGroup) parentNode.getUserObject();
					MenuItem item = (MenuItem) node.getUserObject();

					String itemPriceText = null;
					// A cleared cell becomes "0%", the same default that addNewComboGroup gives
					// new items.
					if (value == null) {
						itemPriceText = "0%";
					} else {
						itemPriceText = value.toString();
					}
					// A trailing "%" decides the kind: "15%" has its "%" removed before parsing
					// and is stored as a percentage, while "15" is stored as an amount.
					boolean percentage = itemPriceText.endsWith("%");
					Double itemPrice = parsePriceText(itemPriceText, percentage);

					// Rejects values whose formatted text runs past 15 characters, the same length
					// given to the price text field in refreshTree. The stored price is left
					// unchanged.
					if (NumberUtil.getCurrencyFormatWithoutCurrencySymbol(itemPrice).length() > 15) {
						POSMessageDialog.showError(Messages.getString("EnterValidRageOfPrice"));
						return;
					}

					// Negative amounts or percentages are refused with a message, and nothing is
					// stored.
					if (itemPrice < 0.0) {
						POSMessageDialog.showError(Messages.getString("NegativeValueNotAllowed"));
						return;
					}

					// The price text is normalised before storing: a percentage keeps the "%"
					// suffix after its decimals are trimmed, and an amount goes through the
					// six-digit format.
					comboGroup.addItemPrice(item.getId(), formatPriceText(itemPrice, percentage));
				} catch (Exception e) {
					// Text that cannot be parsed ends here as an error dialog.
					POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
				}
			}

			private String formatPriceText(Double itemPrice, boolean percentage) {
				if (percentage) {
					return NumberUtil.trimDecilamIfNotNeeded(itemPrice, true) + "%";
				}
				return NumberUtil.format6DigitNumber(itemPrice);
			}

			// Empty text yields 0; for percentages, every "%" is removed before parsing.
			private Double parsePriceText(String itemPriceText, boolean percentage) {
				if (itemPriceText == null || itemPriceText.isEmpty()) {
					return 0D;
				}
				if (percentage) {
					return POSUtil.parseDouble(itemPriceText.replaceAll("%", ""));
				}
				return POSUtil.parseDouble(itemPriceText);
			}
		};
		comboGroupTable.setRowHeight(PosUIManager.getSize(30));
		// The root only carries the placeholder group from refreshTree, so it is hidden and the
		// group rows appear as top-level rows.
		comboGroupTable.setRootVisible(false);
		comboGroupTable.setDefaultRenderer(Object.class, new PosTableRenderer());
		comboGroupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Space starts cell editing from the keyboard through the table's startEditing action.
		comboGroupTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");

		// A double click on any row opens the edit dialog for that group or, on an item row, for
		// its parent group.
		comboGroupTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editComboGroup();
				}
			}
		});

		panel.add(new JScrollPane(comboGroupTable), "grow");
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Pins the two quantity columns at 40 and the price column at 200, scaled by PosUIManager. It
	 * indexes columns 2, 3 and 5 of the current column model, so it runs after the model is set.
	 */
	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();

		columnModel.getColumn(2).setMinWidth(PosUIManager.getSize(40));
		columnModel.getColumn(2).setMaxWidth(PosUIManager.getSize(40));
		columnModel.getColumn(3).setMinWidth(PosUIManager.getSize(40));
		columnModel.getColumn(3).setMaxWidth(PosUIManager.getSize(40));
		columnModel.getColumn(5).setMinWidth(PosUIManager.getSize(200));
		columnModel.getColumn(5).setMaxWidth(PosUIManager.getSize(200));

	}

	/**
	 * Turns column 5 into a button on group rows and wires it to applyPercentage. It is called on
	 * every refreshTree, after the new model is set.
	 */
	private void installButtonColumn() {
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The action command is parsed as the row index of the clicked button, and
				// applyPercentage resolves that row to its node.
				applyPercentage(Integer.parseInt(e.getActionCommand()));
			}
		};

		ButtonColumn buttonColumn = new ButtonColumn(comboGroupTable, action, 5) {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// Item rows in column 5 draw a right-aligned label with the stored price text and
				// the table's selection colours instead of a button.
				if (column != 5)
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				Object userObject = ((DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(row).getLastPathComponent()).getUserObject();
				if (userObject instanceof MenuItem) {
					JLabel editorLabel = new JLabel();
					editorLabel.setHorizontalAlignment(JLabel.RIGHT);
					editorLabel.setText(value == null ? StringUtils.EMPTY : value.toString());
					editorLabel.setOpaque(true);
					editorLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

					if (isSelected) {
						editorLabel.setBackground(table.getSelectionBackground());
						editorLabel.setForeground(table.getSelectionForeground());
					}
					else {
						editorLabel.setBackground(table.getBackground());
						editorLabel.setForeground(table.getForeground());
					}
					return editorLabel;
				}
				// Group rows render as the button, always drawn as unselected.
				return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
			}

			// Item rows edit through the shared price text field; group rows get the button
			// editor.
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				if (column != 5)
					return super.getTableCellEditorComponent(table, value, isSelected, row, column);

				Object userObject = ((DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(row).getLastPathComponent()).getUserObject();
				if (userObject instanceof MenuItem) {
					return priceCellEditor.getComponent();
				}
				return super.getTableCellEditorComponent(table, value, false, row, column);
			}

		};

		// Both borders pad the button with a matte edge in the table background, then a light grey
		// line and 5 pixels of space, so focused and unfocused buttons look the same.
		Border unfocusedMatteBorder = BorderFactory.createMatteBorder(1, 5, 1, 5, comboGroupTable.getBackground());
		Border focusedMatteBorder = BorderFactory.createMatteBorder(1, 5, 1, 5, comboGroupTable.getBackground());
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		Border unfocusedBorder = new CompoundBorder(unfocusedMatteBorder, BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), emptyBorder));
		Border focusedBorder = new CompoundBorder(focusedMatteBorder, BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), emptyBorder));

		buttonColumn.setUnselectedBorder(unfocusedBorder);
		buttonColumn.setFocusBorder(focusedBorder);
	}

	/**
	 * Asks for one percentage and gives every item of the clicked group the same "%" price text. A
	 * cancelled dialog changes nothing, and an item row only triggers the rebuild.
	 */
	private void applyPercentage(int row) {
		if (row < 0) {
			return;
		}

		try {
			Double value = NumberSelectionDialog2.takeDoubleInput(Messages.getString("EnterPercentage"), true);
			if (value == null) {
				return;
			}
			DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(row).getLastPathComponent();
			if (node.getUserObject() instanceof ComboGroup) {

				ComboGroup comboGroup = (ComboGroup) node.getUserObject();
				List<MenuItem> items = comboGroup.getItems();
				if (items != null && items.size() > 0) {
					for (MenuItem item : items) {
						comboGroup.addItemPrice(item.getId(), NumberUtil.trimDecilamIfNotNeeded(value, true) + "%");
					}
				}
			}
			// The tree is rebuilt so that column 5 shows the new prices.
			refreshTree();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE);
		}
	}

	/**
	 * Add, edit and delete share one listener that switches on the action command; the up and down
	 * buttons call the move methods directly.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new MigLayout(""));

		JButton btnAdd = new JButton(Messages.getString("MenuItemForm.9")); //$NON-NLS-1$
		btnAdd.setActionCommand(POSConstants.ADD);

		JButton btnEdit = new JButton(POSConstants.EDIT);
		btnEdit.setActionCommand(POSConstants.EDIT);

		JButton btnDelete = new JButton(POSConstants.DELETE);
		btnDelete.setActionCommand(POSConstants.DELETE);

		JButton btnUp = new JButton();
		btnUp.setIcon(IconFactory.getIcon("/ui_icons/", "up.png"));

		JButton btnDown = new JButton();
		btnDown.setIcon(IconFactory.getIcon("/ui_icons/", "down.png"));

		btnUp.addActionListener((ae) -> {
			moveRowUp();
		});
		btnDown.addActionListener((ae) -> {
			moveRowDown();
		});
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String actionCommand = e.getActionCommand();
				if (POSConstants.ADD.equals(actionCommand)) {
					addNewComboGroup();
				}
				else if (POSConstants.EDIT.equals(actionCommand)) {
					editComboGroup();
				}
				else if (POSConstants.DELETE.equals(actionCommand)) {
					deleteComboGroup();
				}
			}
		};

		btnAdd.addActionListener(listener);
		btnEdit.addActionListener(listener);
		btnDelete.addActionListener(listener);

		buttonPanel.add(btnAdd);
		buttonPanel.add(btnEdit);
		// "push" puts the extra space after Delete, keeping the arrow buttons at the far right.
		buttonPanel.add(btnDelete, "push");
		buttonPanel.add(btnUp);
		buttonPanel.add(btnDown);
		return buttonPanel;
	}

	/**
	 * Moves the selected group or item one place down and selects the row returned by the model. A
	 * null result means nothing moved, and then no row is selected again.
	 */
	private void moveRowDown() {
		int selectedRow = comboGroupTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}

		// The same index is passed as both arguments: the model reads the node from the first and
		// derives the new row from the second.
		int currentRow = comboGroupTable.convertRowIndexToModel(selectedRow);
		Integer moveRowDown = treeTableModel.moveRowComboGroupAndItem(currentRow, currentRow, false);
		if (moveRowDown != null) {
			comboGroupTable.setRowSelectionInterval(moveRowDown, moveRowDown);
		}
	}

	/**
	 * Mirror of moveRowDown with the direction flag set to up.
	 */
	private void moveRowUp() {
		int selectedRow = comboGroupTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		int currentRow = comboGroupTable.convertRowIndexToModel(selectedRow);
		Integer moveRowUp = treeTableModel.moveRowComboGroupAndItem(currentRow, currentRow, true);
		if (moveRowUp != null) {
			comboGroupTable.setRowSelectionInterval(moveRowUp, moveRowUp);
		}
	}

	/**
	 * The dialog fills a fresh group with items for the current menu item. The group is added only
	 * if none of its items already sits in another group, and each of its items starts at a "0%"
	 * price.
	 */
	protected void addNewComboGroup() {
		try {
			ComboGroup comboGroup = new ComboGroup();

			ComboGroupItemSelectionDialog dialog = new ComboGroupItemSelectionDialog(menuItem, comboGroup);
			dialog.setSize(PosUIManager.getSize(600, 600));
			dialog.setHidePizzaItem(false);
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			if (comboGroups == null) {
				comboGroups = new ArrayList<ComboGroup>();
			}

			// The first existing group that shares an item stops the add, after
			// containsDuplicateItem has shown its message, and the new group is dropped.
			if (comboGroups != null && comboGroups.size() > 0) {
				for (ComboGroup group : comboGroups) {
					if (containsDuplicateItem(group, comboGroup.getItems())) {
						return;
					}

				}
			}

			List<MenuItem> items = comboGroup.getItems();
			if (items != null && items.size() > 0) {
				for (MenuItem item : items) {
					comboGroup.addItemPrice(item.getId(), "0%");
				}
			}

			// There is no full rebuild here: the new node with its item children is appended as
			// the last child of the root, matching its place at the end of the list, and the tree
			// is expanded so the items show.
			comboGroups.add(comboGroup);

			MutableTreeTableNode root = (MutableTreeTableNode) treeTableModel.getRoot();

			DefaultMutableTreeTableNode comboGroupNode = new DefaultMutableTreeTableNode(comboGroup);
			addItemNodes(comboGroupNode);
			treeTableModel.insertNodeInto(comboGroupNode, root, root.getChildCount());
			comboGroupTable.expandAll();
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage(), e1);
		}
	}

	/**
	 * Compares items by id, skipping null items and empty ids, and shows a message at the first
	 * match. Example: group items with ids a and b against new items c and b return true at b,
	 * while against c alone they return false. A null or empty list on either side returns false.
	 */
	private boolean containsDuplicateItem(ComboGroup group, List<MenuItem> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}

		List<MenuItem> groupItem = group.getItems();
		if (groupItem == null || groupItem.isEmpty()) {
			return false;
		}

		for (MenuItem menuItem : groupItem) {
			if (menuItem == null || StringUtils.isEmpty(menuItem.getId())) {
				continue;
			}
			for (MenuItem item : items) {
				if (item == null || StringUtils.isEmpty(item.getId())) {
					continue;
				}

				if (StringUtils.isNotEmpty(item.getId()) && menuItem.getId().equals(item.getId())) {
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ComboGroupItemSelectionDialog.18"));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Edits the group of the selected row, or the parent group of an item row, through the dialog,
	 * then rebuilds the tree. If the edit put an item of another group into it, the old item list
	 * is restored and the method returns without rebuilding.
	 */
	protected void editComboGroup() {
		try {
			int selectedRow = comboGroupTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SelectToEdit"));
				return;
			}

			DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(selectedRow).getLastPathComponent();
			if (node.getUserObject() instanceof ComboGroup) {
				ComboGroup comboGroup = (ComboGroup) node.getUserObject();

				// Snapshot of the items taken before the dialog works on the group, so that
				// restoreIfItemOfAnotherGroup can put them back.
				List<MenuItem> oldItems = comboGroup.getItems() == null ? null : new ArrayList<MenuItem>(comboGroup.getItems());
				ComboGroupItemSelectionDialog dialog = new ComboGroupItemSelectionDialog(menuItem, comboGroup, true);
				dialog.setSize(PosUIManager.getSize(600, 600));
				dialog.setHidePizzaItem(false);
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}

				if (restoreIfItemOfAnotherGroup(comboGroup, oldItems)) {
					return;
				}
			}
			else if (node.getUserObject() instanceof MenuItem) {
				// An item row edits its whole parent group; the cast holds for every item row
				// built by addItemNodes, since those sit under a group node.
				TreeTableNode parent = node.getParent();
				ComboGroup comboGroup = (ComboGroup) parent.getUserObject();
				List<MenuItem> oldItems = comboGroup.getItems() == null ? null : new ArrayList<MenuItem>(comboGroup.getItems());
				ComboGroupItemSelectionDialog dialog = new ComboGroupItemSelectionDialog(menuItem, comboGroup, true);
				dialog.setSize(PosUIManager.getSize(600, 600));
				dialog.open();
				if (dialog.isCanceled()) {
					return;
				}

				if (restoreIfItemOfAnotherGroup(comboGroup, oldItems)) {
					return;
				}
			}

			refreshTree();
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE);
		}
	}

	/**
	 * When the edited group now holds an item of another group, its items before the edit are put
	 * back and true is returned.
	 */
	private boolean restoreIfItemOfAnotherGroup(ComboGroup comboGroup, List<MenuItem> oldItems) {
		if (comboGroups == null) {
			return false;
		}
		for (ComboGroup group : comboGroups) {
			// The identity check skips the edited group itself, which would otherwise clash with
			// its own items.
			if (group == comboGroup)
				continue;
			if (containsDuplicateItem(group, comboGroup.getItems())) {
				List<MenuItem> items = comboGroup.getItems();
				// The group's own list is cleared and refilled rather than replaced, so the group
				// keeps the same list object.
				items.clear();
				if (oldItems != null) {
					items.addAll(oldItems);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the selected group, or a single item from its group, after confirmation. With no
	 * selection it shows the SelectToEdit message.
	 */
	protected void deleteComboGroup() {
		try {
			int selectedRow = comboGroupTable.getSelectedRow();
			if (selectedRow < 0) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SelectToEdit"));
				return;
			}

			DefaultMutableTreeTableNode node = (DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(selectedRow).getLastPathComponent();

			int option = ConfirmDeleteDialog.showMessage(POSUtil.getFocusedWindow(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (option != JOptionPane.OK_OPTION) {
				return;
			}

			// A group is removed from both the list and the model directly, so no rebuild is
			// needed.
			if (node.getUserObject() instanceof ComboGroup) {
				ComboGroup comboGroup = (ComboGroup) node.getUserObject();
				MutableTreeTableNode findTreeNodeForTree = node;
				if (findTreeNodeForTree.getParent() != null) {
					comboGroups.remove(comboGroup);
					treeTableModel.removeNodeFromParent(findTreeNodeForTree);
				}
			}
			else if (node.getUserObject() instanceof MenuItem) {
				// An item is removed from its parent group's list, and the tree is then rebuilt
				// from the groups.
				MenuItem item = (MenuItem) node.getUserObject();

				TreeTableNode parent = node.getParent();

				ComboGroup comboGroup = (ComboGroup) parent.getUserObject();

				if (comboGroup != null) {
					comboGroup.getItems().remove(item);
					refreshTree();
				}
			}
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE);
		}
	}

	/**
	 * Searches depth first from the given node and returns the first node whose group id equals id
	 * or is null. Only nodes holding a ComboGroup are matched or descended into, so item nodes
	 * yield null. Searching from the hidden root with id "0" returns the root itself.
	 */
	public MutableTreeTableNode findTreeNodeForTree(MutableTreeTableNode rootNode, String id) {

		if (((DefaultMutableTreeTableNode) rootNode).getUserObject() instanceof ComboGroup) {
			String rootName = ((ComboGroup) rootNode.getUserObject()).getId();

			if (rootName == null || rootName.equals(id)) {
				return rootNode; // Return the matching node
			}

			// Iterate over all children (subtree)
			Enumeration<? extends MutableTreeTableNode> enumeration = rootNode.children();
			while (enumeration.hasMoreElements()) {
				MutableTreeTableNode childNode = enumeration.nextElement();
				MutableTreeTableNode result = findTreeNodeForTree(childNode, id);
				if (result != null) {
					return result;
				}
			}
		}

		return null; // Matching node not found
	}

	/**
	 * Rebuilds everything from comboGroups: a new hidden root, one node per group with its item
	 * children in list order, a new model, a new price editor, then the column setup. The model is
	 * new, so expansion is lost and expandAll runs again.
	 */
	private void refreshTree() throws Exception {
		ComboGroup group = new ComboGroup();
		group.setId("0");
		group.setName("Root");

		rootNode = new DefaultMutableTreeTableNode(group);
		rootNode.setUserObject(group);
		if (comboGroups != null) {
			for (ComboGroup comboGroup : comboGroups) {
				DefaultMutableTreeTableNode comboGroupNode = new DefaultMutableTreeTableNode(comboGroup);
				rootNode.add(comboGroupNode);
				addItemNodes(comboGroupNode);
			}
		}

		treeTableModel = new ComboGroupTreeTableModel(rootNode);
		comboGroupTable.setTreeTableModel(treeTableModel);

		// The price field is given a length of 15, the same bound that setValueAt checks on the
		// formatted price.
		final FixedLengthTextField txtPrice = new FixedLengthTextField();
		txtPrice.setLength(15);
		txtPrice.setHorizontalAlignment(SwingConstants.RIGHT);
		txtPrice.setBorder(BorderFactory.createCompoundBorder(txtPrice.getBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		priceCellEditor = new DefaultCellEditor(txtPrice);
		priceCellEditor.setClickCountToStart(1);

		// The editor is also registered as the default editor for column 5's class, besides the
		// per-row choice made in getCellEditor.
		comboGroupTable.setDefaultEditor(comboGroupTable.getColumnClass(5), priceCellEditor);
		comboGroupTable.setDefaultRenderer(Object.class, new PosTableRenderer());

		comboGroupTable.expandAll();

		// These steps act on the columns of the newly set model, so they come after
		// setTreeTableModel; the last one needs menuItem to be set.
		installButtonColumn();
		resizeColumnWidth(comboGroupTable);
		doRearrangeComboGroupTableComlums();

	}

	/**
	 * Adds one child node per item of the node's group, in the group's list order. Row positions,
	 * moves and the item sort orders in getGroups all follow that order.
	 */
	private void addItemNodes(DefaultMutableTreeTableNode comboGroupNode) {
		ComboGroup comboGroup = (ComboGroup) comboGroupNode.getUserObject();
		if (comboGroup == null) {
			return;
		}

		comboGroupNode.setAllowsChildren(true);

		List<MenuItem> items = comboGroup.getItems();

		for (MenuItem menuItem : items) {
			DefaultMutableTreeTableNode itemNode = new DefaultMutableTreeTableNode(menuItem);
			comboGroupNode.add(itemNode);

		}
	}

	/**
	 * Keeps the given list itself rather than a copy, so the edits here change the caller's list.
	 * A failed rebuild is shown as an error dialog.
	 */
	public void setComboGroups(List<ComboGroup> comboGroups) {
		try {
			this.comboGroups = comboGroups;
			refreshTree();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Maps nodes to six columns: group rows fill name, minimum and maximum quantity and the
	 * apply-percentage label, while item rows fill name, variant price and their price text from
	 * the parent group.
	 */
	class ComboGroupTreeTableModel extends DefaultTreeTableModel {
		/**
		 * Appended to the headers of columns 4 and 5. doRearrangeComboGroupTableComlums finds
		 * column 5 by this same header text, so both places must build it the same way.
		 */
		String currencySuffix = " (" + CurrencyUtil.getCurrencySymbol() + ")";

		private final String[] columnNames = {
				Messages.getString("ComboGroupTreeExplorer.0"),
				Messages.getString("ComboGroupTreeExplorer.1"),
				Messages.getString("ComboGroupTreeExplorer.2"),
				Messages.getString("ComboGroupTreeExplorer.4"),
				Messages.getString("ComboGroupTreeExplorer.5") + currencySuffix,
				Messages.getString("ComboGroupTreeExplorer.13") + currencySuffix };

		public ComboGroupTreeTableModel(DefaultMutableTreeTableNode rootNode) {
			super(rootNode);
		}

		@Override
		public void setRoot(TreeTableNode root) {
			super.setRoot(root);
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int column) {

			return columnNames[column];
		}

		/**
		 * Only column 5 is editable: on group rows it holds the button and on item rows the price.
		 */
		public boolean isCellEditable(Object node, int column) {
			if (node instanceof DefaultMutableTreeTableNode) {
				if (((DefaultMutableTreeTableNode) node).getUserObject() instanceof ComboGroup) {
					if (column == 5) {
						return true;
					}
				}
				else if (((DefaultMutableTreeTableNode) node).getUserObject() instanceof MenuItem) {
					if (column == 5) {
						return true;
					}
				}
			}
			return false;
		}

		public Object getValueAt(Object nodeObject, int column) {
			if (nodeObject instanceof DefaultMutableTreeTableNode) {
				DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) nodeObject;
				if (treeNode.getUserObject() instanceof ComboGroup) {
					ComboGroup group = (ComboGroup) treeNode.getUserObject();
					if (group == null)
						return "";

					// Columns not listed fall through to null and render empty.
					switch (column) {
						case 0:
							return group.getName();

						case 2:
							return group.getMinQuantity();

						case 3:
							return group.getMaxQuantity();

						case 5:
							return Messages.getString("ApplyModificationPercentage");
					}
				}
				else if (treeNode.getUserObject() instanceof MenuItem) {
					MenuItem item = (MenuItem) treeNode.getUserObject();
					if (item == null) {
						return "";
					}
					switch (column) {
						case 1:
							return item.getName();

						case 4:
							return item.getVariantPrice();

						case 5:
							TreeTableNode parent = treeNode.getParent();
							if (parent.getUserObject() instanceof ComboGroup) {
								ComboGroup comboGroup = (ComboGroup) parent.getUserObject();
								// Reads the text stored by setValueAt or applyPercentage from the
								// parent group, by item id.
								return comboGroup.getItemPriceDisplay(item.getId());
							}
							return "";

					}
				}
			}
			return null;
		}

		/**
		 * Swaps the selected group with its neighbour in comboGroups, or the selected item with
		 * its neighbour in its group, rebuilds the tree and returns the row where the moved node
		 * now sits. Null means nothing moved: the node was at the first or last position, or the
		 * list was empty.
		 */
		public Integer moveRowComboGroupAndItem(int selectedRow, int row, boolean up) {

			int currentRow = row;
			DefaultMutableTreeTableNode lastPathComponent = (DefaultMutableTreeTableNode) comboGroupTable.getPathForRow(selectedRow).getLastPathComponent();
			if (lastPathComponent.getUserObject() instanceof ComboGroup) {
				ComboGroup comboGroup = (ComboGroup) lastPathComponent.getUserObject();
				if (comboGroups != null && comboGroups.size() > 0) {
					int comboGroupIndex = comboGroups.indexOf(comboGroup);

					if (up && comboGroupIndex == 0) {
						return null;
					}
					if (!up && comboGroupIndex == comboGroups.size() - 1) {
						return null;
					}
					// Removing the neighbour and then inserting it at the selected index swaps the
					// pair. For [A, B] with B at index 1 moving up, A is removed, giving [B], and
					// reinserted at 1, giving [B, A].
					ComboGroup swappedGroup = comboGroups.remove(up ? comboGroupIndex - 1 : comboGroupIndex + 1);
					comboGroups.add(comboGroupIndex, swappedGroup);

					// the selected group moves by the number of rows of the group it was swapped with
					int sizeBefore = swappedGroup.getItems() == null ? 0 : swappedGroup.getItems().size() + 1;
					int itemSize = comboGroup.getItems() == null ? 0 : comboGroup.getItems().size() + 1;
					// Example: A has 2 items on rows 0 to 2 and B has 3 items on rows 3 to 6.
					// Moving B up gives a shift of 3, so B lands on row 0; moving A down gives a
					// shift of 4, so A lands on row 4.
					int rowShift = (sizeBefore + itemSize) - itemSize;
					try {
						refreshTree();
					} catch (Exception e) {
					}

					int newComboGroupRowIndex = 0;
					if (up) {
						newComboGroupRowIndex = currentRow - rowShift;
					}
					else {
						newComboGroupRowIndex = currentRow + rowShift;
					}

					// Negative results are clamped to row 0.
					if (newComboGroupRowIndex > 0) {
						return newComboGroupRowIndex;
					}
					else {
						return 0;
					}
				}
			}
			else if (lastPathComponent.getUserObject() instanceof MenuItem) {
				ComboGroup comboGroup = (ComboGroup) lastPathComponent.getParent().getUserObject();
				MenuItem menuItem = (MenuItem) lastPathComponent.getUserObject();
				List<MenuItem> comboGroupItems = comboGroup.getItems();

				if (comboGroupItems != null && comboGroupItems.size() > 0) {
					int menuItemIndex = comboGroupItems.indexOf(menuItem);

					// The "<= 0" test also stops an item that is not found in the list, whose
					// index is -1.
					if (up && menuItemIndex <= 0) {
						return null;
					}
					if (!up && menuItemIndex == comboGroupItems.size() - 1) {
						return null;
					}
					// Same remove-then-insert swap as for groups; both items sit under the same
					// group, so the moved item shifts exactly one row.
					comboGroupItems.add(menuItemIndex, comboGroupItems.remove(up ? menuItemIndex - 1 : menuItemIndex + 1));

					try {
						refreshTree();
					} catch (Exception e) {
					}
					return up ? row - 1 : row + 1;
				}
			}
			return null;
		}
	}

	/**
	 * Stores the item before building the tree, because refreshTree ends by reading it to decide
	 * whether column 5 is shown.
	 */
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
		setComboGroups(menuItem.getComboGroups());
	}

	/**
	 * Writes each group's list position as its sort order and each item's position within its
	 * group as that item's sort order, then returns the same list. Example: the second group gets
	 * 1, and its third item gets 2.
	 */
	public List<ComboGroup> getGroups() {
		if (comboGroups != null) {
			for (int i = 0; i < comboGroups.size(); i++) {
				ComboGroup comboGroup = comboGroups.get(i);
				comboGroup.putSortOrder(i);
				List<MenuItem> items = comboGroup.getItems();
				for (int j = 0; j < items.size(); j++) {
					MenuItem item = items.get(j);
					comboGroup.putChildItemSortOrder(item.getId(), j);
				}
			}
		}
		return comboGroups;
	}

	public JXTreeTable getTreeTable() {
		return comboGroupTable;
	}

	/**
	 * Hides the price column when the menu item uses its base price for combo items. The column is
	 * found by its header text, which must match the model's name for column 5.
	 */
	public void doRearrangeComboGroupTableComlums() {
		String currencySuffix = " (" + CurrencyUtil.getCurrencySymbol() + ")";
		TableColumnExt columnExt = getTreeTable().getColumnExt(Messages.getString("ComboGroupTreeExplorer.13") + currencySuffix);
		columnExt.setVisible(!menuItem.isBasePriceForComboItem());
	}
}
