/*
 * Shows inventory units in a tree table grouped under their unit groups, with ungrouped units
 * placed directly under a hidden root, and lets the user add, rename, edit and delete them. reload
 * fetches every group from InventoryUnitGroupDAO and buildTree turns them into a fresh model, so
 * every rebuild discards the previous nodes. Adding a group or unit inserts a node into the
 * current model in place, while editing calls reload to rebuild the whole tree.
 * findTreeNodeForLocation does a depth-first search by id that the add and delete handlers use to
 * locate nodes. Group rows fill only the name column, and unit rows fill code, name, a conversion
 * value, the conversion rule and the base-unit flag.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.util.InventoryUnitConversionRule;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class InventoryUnitsExplorer extends TransparentPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;
	private JXTreeTable treeTable;
	private InvUnitGroupTreeTableModel treeTableModel;
	/**
	 * Last list returned by findAll; buildTree skips building entirely when it is null.
	 */
	private List<InventoryUnitGroup> groups;
	/**
	 * Up to eight fraction digits with no trailing zeros and no forced integer digit, so 4.0
	 * prints as "4" and 0.25 as ".25".
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#.########");

	public InventoryUnitsExplorer() {
		setLayout(new BorderLayout(5, 5));

		treeTable = new JXTreeTable();
		treeTable.setRowHeight(PosUIManager.getSize(30));
		treeTable.setRootVisible(false);
		
		// Runs before the column model is read below, because the columns, including index 3, come
		// from the model that this call installs.
		reload();

		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int col = treeTable.columnAtPoint(e.getPoint());
				// A double click on the tree column only expands the selected row, while a double
				// click on any other column opens the editor for that row.
				if (e.getClickCount() == 2 && col == 0) {
					treeTable.expandPath(treeTable.getPathForRow(treeTable.getSelectedRow()));

				}
				else if(e.getClickCount() == 2 && col!=0) {

					editSelected();
				}
			}

		});
		add(new JScrollPane(treeTable));
		TableColumnModel columnModel = treeTable.getColumnModel();
		
		// Column 3 holds the formatted conversion value, so it is right-aligned like a number.
		columnModel.getColumn(3).setCellRenderer(new DefaultTableCellRenderer(){
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
				Component component = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
				setHorizontalAlignment(SwingConstants.RIGHT);
				return component;
			}
		});

		addButtons();

		JPanel topPanel = new JPanel(new MigLayout());

		JButton refreshLedgerButton = new JButton(InvMessages.getString("IVUE.0")); //$NON-NLS-1$
		refreshLedgerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Rebuilds the model from the database, so nodes inserted in place since the last
				// load are replaced by the stored state.
				reload();
			}
		});
		topPanel.add(refreshLedgerButton);
		add(topPanel, BorderLayout.NORTH);

	}

	private void reload() {
		groups = InventoryUnitGroupDAO.getInstance().findAll();
		buildTree();
		treeTable.expandAll();
	}

	/**
	 * The root node is built fresh each time, and the new model replaces the table's previous one,
	 * so node references from an earlier model no longer belong to the table.
	 */
	private void buildTree() {
		if (groups != null) {
			// hidden root group with id "0" holds all groups and the ungrouped units
			InventoryUnitGroup inventoryUnitGroup = new InventoryUnitGroup();
			// Id "0" lets findTreeNodeForLocation(root, "0") return this root, which is how a unit
			// without a group is placed at the top level.
			inventoryUnitGroup.setId("0");
			inventoryUnitGroup.setName(InvMessages.getString("IVUE.2"));
			DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode(inventoryUnitGroup);
			root.setUserObject(inventoryUnitGroup);
			// Groups come first in findAll order, each followed by its own units, and ungrouped
			// units are appended after all groups.
			for (InventoryUnitGroup locationGroup : groups) {
				DefaultMutableTreeTableNode treeNode = new DefaultMutableTreeTableNode(locationGroup);
				root.add(treeNode);
			
				addUnitsToNode(treeNode);
			}
			for (InventoryUnit locations : InventoryUnitDAO.getInstance().findUnGrouped()) {
				root.add(new DefaultMutableTreeTableNode(locations));
			}
			treeTableModel = new InvUnitGroupTreeTableModel(root);
			treeTable.setTreeTableModel(treeTableModel);
		}
	}
	private void addUnitsToNode(DefaultMutableTreeTableNode treeNode) {
		InventoryUnitGroup inventoryUnitGroup = (InventoryUnitGroup) treeNode.getUserObject();
		if (inventoryUnitGroup == null)
			return;
		// Marks the group node as a container even when it has no units, so units can be inserted
		// into it later.
		treeNode.setAllowsChildren(true);
		List<InventoryUnit> locations = inventoryUnitGroup.getUnits();
		for (InventoryUnit location : locations) {
			treeNode.add(new DefaultMutableTreeTableNode(location));
		}
	}

	
	private void addButtons() {
		ExplorerButtonPanel buttonPanel = new ExplorerButtonPanel();
		JButton btnAddInventoryGroup = new JButton(InvMessages.getString("IVUE.10")); //$NON-NLS-1$
		JButton btnAddInventory = new JButton(InvMessages.getString("IVUE.11")); //$NON-NLS-1$
		JButton btnEdit = buttonPanel.getEditButton();
		JButton btnDelete = buttonPanel.getDeleteButton();
		
		
		btnAddInventoryGroup.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String group = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.12")); //$NON-NLS-1$
					// A null result means the dialog was cancelled. An empty name and names longer
					// than 30 characters are rejected, while a name of only spaces passes these
					// checks.
					if (group == null) {
						return;
					}
					if (group.equals("")) { //$NON-NLS-1$
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.14")); //$NON-NLS-1$
						return;
					}
					if (group.length() > 30) {
						BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.15")); //$NON-NLS-1$
						return;
					}

					final InventoryUnitGroup unitGroup = new InventoryUnitGroup();
					unitGroup.setName(group);
					InventoryUnitGroupDAO dao = new InventoryUnitGroupDAO();
					dao.saveOrUpdate(unitGroup);
					if (unitGroup != null) {
						MutableTreeTableNode root = (MutableTreeTableNode) treeTableModel.getRoot();
						// The new group is appended after the existing root children, which can
						// place it after the ungrouped units until the next reload restores the
						// group-first order.
						treeTableModel.insertNodeInto(new DefaultMutableTreeTableNode(unitGroup), root, root.getChildCount());
					}
					treeTable.expandAll();
				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		btnAddInventory.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				InventoryUnit bean = new InventoryUnit();
				InventoryUnitFormTree form = new InventoryUnitFormTree(bean);
				BeanEditorDialog dialog = new BeanEditorDialog(form);
				dialog.setPreferredSize(PosUIManager.getSize(500, 600));
				dialog.open();
				// A cancelled form leaves the tree untouched, and nothing is inserted.
				if (dialog.isCanceled())
					return;
				bean = form.getBean();
				InventoryUnitGroup inventoryUnitGroup = bean.getUnitGroup();

				if (bean != null) {
					MutableTreeTableNode root = (MutableTreeTableNode) treeTableModel.getRoot();
					if (inventoryUnitGroup != null) {
						// The unit goes under the node whose group id matches. If no such node
						// exists in the current model, nothing is inserted and the unit appears
						// only after a reload.
						MutableTreeTableNode parentGroupNode = findTreeNodeForLocation(root, inventoryUnitGroup.getId());
						if (parentGroupNode != null) {
							treeTableModel.insertNodeInto(new DefaultMutableTreeTableNode(bean), parentGroupNode, parentGroupNode.getChildCount());
						}
					} else {
						MutableTreeTableNode parentGroupNode = findTreeNodeForLocation(root, "0");
						if (parentGroupNode != null) {
							treeTableModel.insertNodeInto(new DefaultMutableTreeTableNode(bean), parentGroupNode, parentGroupNode.getChildCount());
						}
						
					}
				}
				treeTable.expandAll();
			}
		});

		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelected();
			}
		});

		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}

			private void deleteSelected() {
				Object userObject;

				try {
					int selectedIndex = treeTable.getSelectedRow();
					// getSelectedRow returns -1 when no row is selected, which is reported here
					// before any path lookup.
					if (selectedIndex < 0) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.17")); //$NON-NLS-1$
						return;
					}
					DefaultMutableTreeTableNode selectedNode = (DefaultMutableTreeTableNode) treeTable.getPathForRow(selectedIndex).getLastPathComponent();
					userObject = selectedNode.getUserObject();
					if (userObject instanceof InventoryUnitGroup) {
						InventoryUnitGroup selectedInventoryUnitGroup = (InventoryUnitGroup) userObject;
						// Any selected group row ends in this PosException, whose localized
						// message the catch below shows as an error.
						if (selectedInventoryUnitGroup != null) {
							throw new PosException(InvMessages.getString("InventoryUnitsExplorer.5"));
							}
						MutableTreeTableNode groupNode = findTreeNodeForLocation((MutableTreeTableNode) treeTableModel.getRoot(), selectedInventoryUnitGroup.getId());

						if (groupNode.getParent() != null) {
							treeTableModel.removeNodeFromParent(groupNode);
						}
					} else if (userObject instanceof InventoryUnit) {

						// Unit deletion requires a Yes answer, and any other choice, including
						// closing the dialog, returns without deleting.
						int option = POSMessageDialog.showYesNoQuestionDialog(getRootPane(), POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
						if (option != JOptionPane.YES_OPTION)
							return;

						InventoryUnit location = (InventoryUnit) userObject;

						// The database delete happens first, so if it throws, the node stays in
						// the tree and the Throwable handler shows the error.
						InventoryUnitDAO.getInstance().delete(location);
						MutableTreeTableNode locationNode = findTreeNodeForLocation((MutableTreeTableNode) treeTableModel.getRoot(), location.getId());

						// Only nodes that still have a parent are detached, because the model's
						// removeNodeFromParent works on an attached node.
						if (locationNode.getParent() != null) {
							treeTableModel.removeNodeFromParent(locationNode);
						}
					}

					treeTable.repaint();
					treeTable.revalidate();
				} catch (PosException x) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), x.getMessage());
				} catch (Throwable x2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x2);
				}
			}
		});

		TransparentPanel rightPanel = new TransparentPanel();
		rightPanel.add(btnAddInventoryGroup);
		rightPanel.add(btnAddInventory);
		rightPanel.add(btnEdit);
		rightPanel.add(btnDelete);

		add(rightPanel, BorderLayout.SOUTH);

	}

	class InvUnitGroupTreeTableModel extends DefaultTreeTableModel {
		/**
		 * Six headers in display order: tree column, code, name, conversion value, conversion rule
		 * and base-unit flag. getValueAt switches on these same indices.
		 */
		private final String[] columnNames = { InvMessages.getString("InventoryUnitsExplorer.0"), InvMessages.getString("InventoryUnitsExplorer.1"),
				InvMessages.getString("InventoryUnitsExplorer.2"), InvMessages.getString("InventoryUnitsExplorer.3"),
				InvMessages.getString("InventoryUnitsExplorer.6"), //$NON-NLS-1$
				InvMessages.getString("InventoryUnitsExplorer.4") };//$NON-NLS-1$

		public InvUnitGroupTreeTableModel(DefaultMutableTreeTableNode root) {
			super(root);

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
		 * Every cell is read-only, so changes go through the edit dialogs instead of inline
		 * editing.
		 */
		public boolean isCellEditable(Object node, int column) {
			return false;
		}

		public Object getValueAt(Object node, int column) {
			if (!(node instanceof DefaultMutableTreeTableNode)) {
				return null;
			}
			if (((DefaultMutableTreeTableNode) node).getUserObject() instanceof InventoryUnitGroup) {
				InventoryUnitGroup group = (InventoryUnitGroup) ((DefaultMutableTreeTableNode) node).getUserObject();
				if (group == null) {
					return ""; //$NON-NLS-1$
				}

				// Group rows return a value only for column 0, and every other column falls
				// through to the null at the end.
				switch (column) {
				case 0: {

					return group.getName();
				}

				}

			} else if (((DefaultMutableTreeTableNode) node).getUserObject() instanceof InventoryUnit) {
				InventoryUnit unit = (InventoryUnit) ((DefaultMutableTreeTableNode) node).getUserObject();
				if (unit == null) {
					return ""; //$NON-NLS-1$
				}
				switch (column) {
				case 1: {
					return unit.getCode();
				}
				case 2: {
					return unit.getName();
				}
				case 3: {
					// The rule is read from the unit's "conversion.rule" property and defaults to
					// DIVISION when the property is absent.
					InventoryUnitConversionRule conversionRule = InventoryUnitConversionRule.fromName(unit.getProperty("conversion.rule",
							InventoryUnitConversionRule.DIVISION.getName()));
					Double result = 0.0;
					// MULTIPLICATION shows the reciprocal of the rate, and DIVISION shows the rate
					// itself. For example, a rate of 4 shows ".25" under MULTIPLICATION and "4"
					// under DIVISION, and a rate of 0 under MULTIPLICATION gives an infinite
					// double.
					if (conversionRule == InventoryUnitConversionRule.MULTIPLICATION) {
						result = 1.0 / (unit.getConversionRate());
					} else if (conversionRule == InventoryUnitConversionRule.DIVISION) {
						result = (unit.getConversionRate());
					}
					return decimalFormat.format(result);
				}
				case 4: {
					// Shows the stored rule string as it is, with the same DIVISION default that
					// column 3 uses.
					return unit.getProperty("conversion.rule", InventoryUnitConversionRule.DIVISION.getName());
				}
				case 5: {
					return unit.isBaseUnit();
				}

				}
			}

			// Reached for unit rows in column 0, for group rows outside column 0, and for nodes
			// that are not DefaultMutableTreeTableNode.
			return null;
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

	}

	private void editSelected() {
		Object userObject;

		try {
			int selectedIndex = treeTable.getSelectedRow();
			if (selectedIndex < 0) {
				POSMessageDialog.showError(this, InvMessages.getString("IVUE.18")); //$NON-NLS-1$
				return;
			}
			// The node is taken from the view's path rather than by indexing the model, because
			// the visible row numbers shift with expansion.
			DefaultMutableTreeTableNode selectedNode = (DefaultMutableTreeTableNode) treeTable.getPathForRow(selectedIndex).getLastPathComponent();
			userObject = selectedNode.getUserObject();

			if (userObject instanceof InventoryUnitGroup) {

				InventoryUnitGroup selectedInventoryUnitGroup = (InventoryUnitGroup) userObject;
				editInventoryGroup(selectedInventoryUnitGroup);
			} else if (userObject instanceof InventoryUnit) {
				InventoryUnit unit = (InventoryUnit) userObject;
				editInventoryItem(unit);
			}
			// Reloads after either kind of edit, even a cancelled one, so the displayed values
			// always match the database and all nodes end up expanded.
			reload();
		} catch (Throwable x2) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x2);
		}
	}

	
	/**
	 * Opens the same form used for adding, on the existing unit, and the tree is refreshed by
	 * editSelected's reload, not here.
	 */
	public void editInventoryItem(InventoryUnit bean) {
		InventoryUnitFormTree form = new InventoryUnitFormTree(bean);
		BeanEditorDialog dialog = new BeanEditorDialog(form);
		dialog.setPreferredSize(PosUIManager.getSize(500, 600));
		dialog.open();

	}
	
	public void editInventoryGroup(InventoryUnitGroup group) {
		// The dialog is pre-filled with the current name, and its checks match those for a new
		// group: cancel, empty, or more than 30 characters.
		String groupName = JOptionPane.showInputDialog(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.19"), group.getName()); //$NON-NLS-1$
		if (groupName == null) {
			return;
		}
		if (groupName.isEmpty()) {
			POSMessageDialog.showError(this, InvMessages.getString("IVUE.20")); //$NON-NLS-1$
			return;
		}
		if (groupName.length() > 30) {
			BOMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVUE.21")); //$NON-NLS-1$
			return;
		}
		// The name is set on the node's own group object before it is saved, so the object changes
		// even if saveOrUpdate throws.
		group.setName(groupName);
		InventoryUnitGroupDAO dao = new InventoryUnitGroupDAO();
		dao.saveOrUpdate(group);
	}

	/**
	 * Pre-order depth-first search that returns the first node whose group or unit id equals the
	 * given id, or null. Because groups are visited before their units, a group and a unit with
	 * the same id resolve to the group. A node holding neither type is not searched below, and id
	 * must not be null because equals is called on it.
	 */
	public MutableTreeTableNode findTreeNodeForLocation(MutableTreeTableNode parent, String id) {
		if (((DefaultMutableTreeTableNode) parent).getUserObject() instanceof InventoryUnitGroup) {
			if (id.equals(((InventoryUnitGroup) parent.getUserObject()).getId())) {
				return parent;
			}
			Enumeration childrenEnum = parent.children();
			while (childrenEnum.hasMoreElements()) {
				MutableTreeTableNode child = (MutableTreeTableNode) childrenEnum.nextElement();
				MutableTreeTableNode childNode = findTreeNodeForLocation(child, id);
				if (childNode != null)
					return childNode;
			}
		} else if (((DefaultMutableTreeTableNode) parent).getUserObject() instanceof InventoryUnit) {
			if (id.equals(((InventoryUnit) parent.getUserObject()).getId())) {
				return parent;
			}
			Enumeration childrenEnum = parent.children();
			while (childrenEnum.hasMoreElements()) {
				MutableTreeTableNode child = (MutableTreeTableNode) childrenEnum.nextElement();
				MutableTreeTableNode childNode = findTreeNodeForLocation(child, id);
				if (childNode != null)
					return childNode;
			}
		}
		return null;
	}

}
