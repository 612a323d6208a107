/*
 * Shows every inventory location as an expandable tree table and lets the user add, edit and
 * delete locations. The constructor loads the root locations from the DAO, and populateTree builds
 * a fresh InvLocationTreeTableModel under a hidden placeholder root whose id is "0", recursing
 * through each location's children. Adding and editing open an InventoryLocationEntryForm in a
 * BeanEditorDialog. Unless the dialog is cancelled, they reload the roots and rebuild the whole
 * model, so expandAll follows every rebuild. Deleting removes the node from the live model and
 * then deletes the location through a DAO.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class InventoryLocationBrowser extends TransparentPanel implements ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	private JXTreeTable treeTable;
	/**
	 * Replaced on every populateTree call; the listeners read it for the current root when
	 * inserting, finding or removing nodes.
	 */
	private InvLocationTreeTableModel treeTableModel;

	/**
	 * Top-level locations as last loaded from the DAO; deeper levels are reached through each
	 * location's getChildren list.
	 */
	private List<InventoryLocation> rootLocations;

	public InventoryLocationBrowser() {
		setLayout(new BorderLayout(5, 5));
		treeTable = new JXTreeTable();
		treeTable.setRowHeight(PosUIManager.getSize(30));
		treeTable.setRootVisible(false);
		treeTable.setDefaultRenderer(Object.class, new PosTableRenderer());
		rootLocations = InventoryLocationDAO.getInstance().getRootLocations();
		populateTree();
		// Each rebuild installs a new model whose rows start collapsed, so they are opened here.
		treeTable.expandAll();

		treeTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click on the first (tree) column expands the selected row; a
				// double-click on any other column opens the editor for the selected row.
				int col = treeTable.columnAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && col == 0) {
					treeTable.expandPath(treeTable.getPathForRow(treeTable.getSelectedRow()));
				}
				else if (e.getClickCount() == 2 && col != 0) {
					editSelectedLocation();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(treeTable);
		add(scrollPane, BorderLayout.CENTER);
		createButtonPanel();
	}

	private void populateTree() {

		// With no list loaded the method returns before touching the table, so any model already
		// set stays in place.
		if (rootLocations == null) {
			return;
		}
		// A placeholder location, never loaded from the DAO, serves as the hidden root; its id "0"
		// is what the add action searches for when a new location has no parent.
		InventoryLocation rootLocation = new InventoryLocation();
		rootLocation.setId("0"); //$NON-NLS-1$
		rootLocation.setName(InvMessages.getString("IVLB.1")); //$NON-NLS-1$

		DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode(rootLocation);

		root.setUserObject(rootLocation);

		Iterator<InventoryLocation> iterator = rootLocations.iterator();
		while (iterator.hasNext()) {
			InventoryLocation inventoryLocation = iterator.next();
			DefaultMutableTreeTableNode childNode = new DefaultMutableTreeTableNode(inventoryLocation);
			root.add(childNode);
			addChildNodes(childNode);
		}
		treeTableModel = new InvLocationTreeTableModel(root);
		treeTable.setTreeTableModel(treeTableModel);
	}

	/**
	 * Depth-first: each child gets a node and is recursed into at once, so the tree mirrors the
	 * children lists at any depth. A node whose location has a null or empty children list stays a
	 * leaf.
	 */
	private void addChildNodes(DefaultMutableTreeTableNode treeTableNode) {
		InventoryLocation menuCategory = (InventoryLocation) treeTableNode.getUserObject();
		if (menuCategory == null) {
			return;
		}
		if (menuCategory.getChildren() == null || menuCategory.getChildren().size() == 0) {
			return;
		}
		treeTableNode.setAllowsChildren(true);
		Iterator<InventoryLocation> iterator = menuCategory.getChildren().iterator();
		while (iterator.hasNext()) {
			InventoryLocation inventoryLocation = iterator.next();
			DefaultMutableTreeTableNode childNode = new DefaultMutableTreeTableNode(inventoryLocation);
			treeTableNode.add(childNode);
			addChildNodes(childNode);
		}
	}

	private void createButtonPanel() {

		ExplorerButtonPanel explorerButtonPanel = new ExplorerButtonPanel();

		JButton addSubInvLocation = new JButton(InvMessages.getString("IVLB.10")); //$NON-NLS-1$
		JButton editBtn = explorerButtonPanel.getEditButton();
		JButton deleteBtn = explorerButtonPanel.getDeleteButton();
		
		addSubInvLocation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// With nothing selected (row -1) the new location starts with no parent.
				int row = treeTable.getSelectedRow();

				InventoryLocation parentLocation = null;
				if (row >= 0) {
					TreePath path = treeTable.getPathForRow(row);
					DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
					parentLocation = (InventoryLocation) treeNode.getUserObject();
				}
				InventoryLocation invLocatioChild = new InventoryLocation();
				if (parentLocation != null) {
					invLocatioChild.setParentLocation(parentLocation);
				}
				// The form edits this fresh object, and the parent preset here can still be
				// changed or cleared in the dialog before saving.
				InventoryLocationEntryForm invLocationEditor = new InventoryLocationEntryForm(invLocatioChild);
				BeanEditorDialog dialog = new BeanEditorDialog(invLocationEditor);
				dialog.setPreferredSize(PosUIManager.getSize(500, 600));
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}
				// The parent is read back from the bean because the dialog may have chosen a
				// different one than the selected row.
				InventoryLocation newLocation = invLocationEditor.getBean();
				InventoryLocation newParentLocation = newLocation.getParentLocation();
				if (newLocation != null) {

					MutableTreeTableNode root = (MutableTreeTableNode) treeTableModel.getRoot();
					if (newParentLocation != null) {
						// The new node goes last under its parent's node, found by id in the
						// current model; if no node matches, nothing is inserted.
						MutableTreeTableNode parentNodeInfo = findTreeNodeForLocation(root, newParentLocation.getId());
						if (parentNodeInfo != null) {
							treeTableModel.insertNodeInto(new DefaultMutableTreeTableNode(newLocation),
									parentNodeInfo, parentNodeInfo.getChildCount());
						}
					}
					else {

						// A parentless location is hung under the placeholder root, found by its
						// id "0".
						MutableTreeTableNode parentNodeInfo = findTreeNodeForLocation(root, "0"); //$NON-NLS-1$
						if (parentNodeInfo != null) {
							treeTableModel.insertNodeInto(new DefaultMutableTreeTableNode(newLocation),
									parentNodeInfo, parentNodeInfo.getChildCount());
						}
					}
				}
				// The model is then rebuilt from a fresh DAO load, so the tree shows the stored
				// data rather than only the inserted node.
				rootLocations = InventoryLocationDAO.getInstance().getRootLocations();
				populateTree();
				treeTable.expandAll();
			}
		});

		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectedLocation();

			}

		});

		deleteBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLocation();
			}

			// Deletes the selected location after a yes/no confirmation; any error, including one
			// from the DAO delete, is shown in an error dialog instead of propagating.
			private void deleteLocation() {
				try {
					int row = treeTable.getSelectedRow();
					if (row < 0)
						return;
					TreePath path = treeTable.getPathForRow(row);
					DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
					InventoryLocation selectedLocation = (InventoryLocation) treeNode.getUserObject();

					int option = POSMessageDialog.showYesNoQuestionDialog(getRootPane(), POSConstants.CONFIRM_DELETE,
							POSConstants.DELETE);
					if (option != JOptionPane.YES_OPTION)
						return;
					// The node is looked up again by id from the model root and detached only when
					// it has a parent. Unlike add and edit, the tree is not rebuilt from the DAO
					// afterwards.
					MutableTreeTableNode root = (MutableTreeTableNode) treeTableModel.getRoot();
					MutableTreeTableNode selectedLocationNode = findTreeNodeForLocation(root, selectedLocation
							.getId());
					if (selectedLocationNode.getParent() != null) {
						treeTableModel.removeNodeFromParent(selectedLocationNode);
					}
					InventoryLocationDAO locationDAO = new InventoryLocationDAO();
					locationDAO.delete(selectedLocation);
					treeTable.repaint();
					treeTable.revalidate();
				}
				catch (Throwable err) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
				}
			}
		});

		// Add, edit and delete sit in one row below the table.
		TransparentPanel buttonPanel = new TransparentPanel();
		buttonPanel.add(addSubInvLocation);
		buttonPanel.add(editBtn);
		buttonPanel.add(deleteBtn);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void valueChanged(ListSelectionEvent e) {
	}

	private void editSelectedLocation() {
		try {
			// Nothing happens without a selected row.
			int row = treeTable.getSelectedRow();
			if (row < 0)
				return;
			TreePath path = treeTable.getPathForRow(row);
			DefaultMutableTreeTableNode treeNode = (DefaultMutableTreeTableNode) path.getLastPathComponent();
			InventoryLocation selectedLocation = (InventoryLocation) treeNode.getUserObject();

			// The form is given the very object held by the tree node, so edits are applied to it
			// directly; the rebuild after a save then replaces it with freshly loaded data.
			InventoryLocationEntryForm locationEditor = new InventoryLocationEntryForm(selectedLocation);
			BeanEditorDialog dialog = new BeanEditorDialog(locationEditor);
			dialog.setPreferredSize(PosUIManager.getSize(500, 600));
			dialog.open();

			if (dialog.isCanceled()) {
				return;
			}
			rootLocations = InventoryLocationDAO.getInstance().getRootLocations();
			populateTree();
			treeTable.expandAll();
		}
		catch (Throwable err) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
		}
	}

	/**
	 * Read-only tree-table model with seven fixed columns, whose cells come from the
	 * InventoryLocation held as each node's user object.
	 */
	class InvLocationTreeTableModel extends DefaultTreeTableModel {

		/**
		 * The order here must match the case numbers in getValueAt.
		 */
		private final String[] columnNames = { "Name", "Translated Name", "Address", "Parent", "Sort", "Default In", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"Default Out" }; //$NON-NLS-1$

		public InvLocationTreeTableModel(DefaultMutableTreeTableNode root) {
			super(root);
		}

		@Override
		public void setRoot(TreeTableNode root) {
			super.setRoot(root);
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public boolean isCellEditable(Object nodeInfo, int column) {
			return false;
		}

		@Override
		public Object getValueAt(Object node, int column) {
			InventoryLocation nodeInfo = null;
			// Nodes of other types and unknown column indexes give null; a node with no user
			// object gives an empty string.
			if (node instanceof DefaultMutableTreeTableNode) {
				nodeInfo = (InventoryLocation) ((DefaultMutableTreeTableNode) node).getUserObject();

				if (nodeInfo == null) {
					return ""; //$NON-NLS-1$
				}
				switch (column) {

					case 0:
						return nodeInfo.getName();
					case 1:
						return nodeInfo.getTranslatedName();
					case 2:
						return nodeInfo.getAddress();
					case 3:
						// The parent location object itself is returned, and the table renderer
						// decides how it is shown.
						return nodeInfo.getParentLocation();
					case 4:
						return nodeInfo.getSortOrder();
					case 5:
						return nodeInfo.isDefaultInLocation();
					case 6:
						return nodeInfo.isDefaultOutLocation();
				}
			}
			return null;
		}

	}

	/**
	 * Pre-order depth-first search that returns the first node whose location id equals
	 * locationId, or null if none does. locationId must be non-null, and every node visited must
	 * carry an InventoryLocation, since its id is read without a check. Example: searching for "0"
	 * returns the placeholder root at once without visiting any children.
	 */
	public MutableTreeTableNode findTreeNodeForLocation(MutableTreeTableNode rootNode, String locationId) {
		if (locationId.equals(((InventoryLocation) rootNode.getUserObject()).getId())) {
			return rootNode;
		}

		Enumeration<? extends MutableTreeTableNode> children = rootNode.children();
		while (children.hasMoreElements()) {
			MutableTreeTableNode treeLeafNode = children.nextElement();
			MutableTreeTableNode treeNode = findTreeNodeForLocation(treeLeafNode, locationId);
			if (treeNode != null) {
				return treeNode;
			}
		}

		return null;
	}
}
