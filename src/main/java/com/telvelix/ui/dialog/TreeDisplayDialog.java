package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import com.telvelix.POSConstants;

/**
 * Shows a tree and lets the user pick one of its nodes; OK without a picked node is refused.
 */
public class TreeDisplayDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final JTree tree;
	private DefaultMutableTreeNode path;

	public TreeDisplayDialog(JTree tree) {
		super(POSConstants.SELECT);
		this.tree = tree;
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	@Override
	public void doOk() {
		Object node = tree.getLastSelectedPathComponent();
		// Refuses an empty selection, nodes that are not DefaultMutableTreeNode, and nodes with a
		// null user object; the dialog stays open in each case.
		if (!(node instanceof DefaultMutableTreeNode) || ((DefaultMutableTreeNode) node).getUserObject() == null) {
			POSMessageDialog.showMessage(this, POSConstants.SELECT);
			return;
		}
		path = (DefaultMutableTreeNode) node;
		setCanceled(false);
		dispose();
	}

	/**
	 * The picked node.
	 */
	public DefaultMutableTreeNode getPath() {
		// Null until OK accepts a node.
		return path;
	}
}
