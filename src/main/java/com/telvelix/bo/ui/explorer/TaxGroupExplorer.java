/*
 * Shows a tree with a fixed root label, one node per tax group, and under each group one node per
 * tax labeled with its name and rate followed by a percent sign. doRefreshTree rebuilds every node
 * from a new Hibernate session and then reloads the model. The constructor does not call it, so
 * the tree stays empty until doRefreshTree is called. New opens TaxGroupAndTaxForm in a dialog and
 * rebuilds the tree unless the dialog was canceled.
 */
package com.telvelix.bo.ui.explorer;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.hibernate.Hibernate;
import org.hibernate.Session;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.model.TaxGroupAndTaxForm;
import com.telvelix.util.POSUtil;

/**
 * The tax groups as a tree, each with its taxes under it; New adds a tax to a group (new or
 * existing) in the tax group form.
 */
public class TaxGroupExplorer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.getString("TaxGroupExplorer.0")); //$NON-NLS-1$
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);

	public TaxGroupExplorer() {
		super(new BorderLayout(5, 5));
		add(new JScrollPane(new JTree(treeModel)), BorderLayout.CENTER);
		PosButton btnNew = new PosButton(POSConstants.NEW);
		btnNew.addActionListener(e -> doCreateNew());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(btnNew);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/** Loads the groups and their taxes again. */
	public void doRefreshTree() {
		// The old nodes are cleared first, so repeated refreshes do not add the groups twice.
		root.removeAllChildren();
		// try-with-resources closes the session once all the nodes are built; each group's taxes
		// must be read before that happens.
		try (Session session = TaxGroupDAO.getInstance().createNewSession()) {
			List<TaxGroup> taxGroups = session.createCriteria(TaxGroup.class).list();
			for (TaxGroup taxGroup : taxGroups) {
				DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(taxGroup.getName());
				// The taxes collection may be lazy; initializing it while the session is open lets
				// it be read here without a lazy-load failure.
				Hibernate.initialize(taxGroup.getTaxes());
				if (taxGroup.getTaxes() != null) {
					for (Tax tax : taxGroup.getTaxes()) {
						groupNode.add(new DefaultMutableTreeNode(tax.getName() + " (" + tax.getRate() + "%)")); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				root.add(groupNode);
			}
		}
		// The nodes were changed directly, without model events, so reload is needed for the JTree
		// to show the new structure.
		treeModel.reload();
	}

	private void doCreateNew() {
		BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getFocusedWindow(), new TaxGroupAndTaxForm());
		dialog.open();
		if (!dialog.isCanceled()) {
			doRefreshTree();
		}
	}
}
