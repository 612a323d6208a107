/*
 * Edits one InventoryLocation: the constructor builds the form fields, binds the location as the
 * bean and copies its values into them. The parent button shows every location in a tree dialog
 * and keeps the pick in selectedParent unless it is the edited location itself or lies below it.
 * The no-parent button clears the parent at once. On save, updateModel copies the fields back,
 * sets the root flag and moves the default-in and default-out flags, and then the bean is stored
 * through the DAO.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.PosException;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.TreeDisplayDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import net.miginfocom.swing.MigLayout;

public class InventoryLocationEntryForm extends BeanEditor<InventoryLocation> {

	private POSTextField nameField;
	private JLabel sortOrderLabel;
	private IntegerTextField sortOrderField;
	InventoryLocation location;
	private JLabel translatedNameLabel;
	private POSTextField translatedNameField;
	private JButton parentButton;
	private POSTextField parentField;
	private JLabel parentLabel;
	private POSTextField addressField;
	private JLabel addressLabel;
	private JCheckBox defaultInCheckBox;
	private JCheckBox defaultOutCheckBox;
	/**
	 * Parent picked in the tree dialog; it reaches the bean only in updateModel, and null means no
	 * new pick.
	 */
	private InventoryLocation selectedParent;
	private JLabel codeLabel;
	private POSTextField codeField;
	private JLabel descriptionLabel;
	private JTextArea descriptionArea;

	public InventoryLocationEntryForm(InventoryLocation invLocation) {
		this.location = invLocation;
		setLayout(new BorderLayout());

		createFields();

		// setBean must come before updateView, which reads the bean to fill the fields.
		setBean(invLocation);
		updateView();

		parentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The tree is rebuilt from a fresh DAO load on each click, so it reflects stored
				// locations rather than unsaved edits.
				List<InventoryLocation> rootLocations = InventoryLocationDAO.getInstance().getRootLocations();

				DefaultMutableTreeNode root = new DefaultMutableTreeNode();
				Iterator<InventoryLocation> firstIter = rootLocations.iterator();
				while (firstIter.hasNext()) {
					InventoryLocation inventoryLocation = firstIter.next();
					DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(inventoryLocation);
					root.add(childNode);
					addChildNodes(childNode);
				}

				JTree tree = new JTree(root);

				// The bound is re-read on every pass, so as rows open and the row count grows, the
				// loop goes on to expand the rows that appear below.
				for (int i = 1; i < tree.getRowCount() * 2; i++) {
					tree.expandRow(i);
				}
				tree.setRootVisible(false);

				TreeDisplayDialog dialog = new TreeDisplayDialog(tree);
				dialog.setPreferredSize(PosUIManager.getSize(500, 600));
				dialog.open();

				if (dialog.isCanceled()) {
					return;
				}

				DefaultMutableTreeNode path = dialog.getPath();

				InventoryLocation picked = (InventoryLocation) path.getUserObject();
				// Walks from the picked location up through its parent chain; meeting the edited
				// bean means the pick is the bean or one of its descendants, which would form a
				// cycle. Example: editing A and picking C, whose parent is B under A, reaches A on
				// the third step and is refused.
				for (InventoryLocation p = picked; p != null; p = p.getParentLocation()) {
					if (p.equals(getBean())) {
						POSMessageDialog.showError("A location cannot be placed under itself or one of its sub locations."); //$NON-NLS-1$
						return;
					}
				}
				selectedParent = picked;
				parentField.setText(String.valueOf(selectedParent));
				parentField.setEditable(false);
			}
		});
	}

	/**
	 * Builds the fields only: no bean is set and the parent button gets no action listener here,
	 * so updateView and updateModel return early until a bean is given.
	 */
	public InventoryLocationEntryForm() {
		setLayout(new BorderLayout());
		createFields();
	}

	private void createFields() {

		JPanel contentPanel = new JPanel();
		add(contentPanel, BorderLayout.CENTER);
		// Three columns: labels, a growing column for inputs, and a spare one.
		contentPanel.setLayout(new MigLayout("", "[][grow][]", ""));

		JLabel nameLabel = new JLabel(InvMessages.getString("IVIS.2")); //$NON-NLS-1$
		contentPanel.add(nameLabel, "cell 0 0,alignx trailing");

		nameField = new POSTextField();
		contentPanel.add(nameField, "cell 1 0,growx");

		translatedNameLabel = new JLabel(InvMessages.getString("IVLEF.6")); //$NON-NLS-1$
		contentPanel.add(translatedNameLabel, "cell 0 1,alignx trailing "); //$NON-NLS-1$

		translatedNameField = new POSTextField();
		contentPanel.add(translatedNameField, "cell 1 1,growx"); //$NON-NLS-1$

		addressLabel = new JLabel(InvMessages.getString("IVLEF.9")); //$NON-NLS-1$
		contentPanel.add(addressLabel, "cell 0 2, alignx trailing"); //$NON-NLS-1$

		addressField = new POSTextField();
		contentPanel.add(addressField, "cell 1 2, growx"); //$NON-NLS-1$

		codeLabel = new JLabel(InvMessages.getString("IVLEF.12")); //$NON-NLS-1$
		contentPanel.add(codeLabel, "cell 0 3, alignx trailing"); //$NON-NLS-1$

		codeField = new POSTextField();
		contentPanel.add(codeField, "cell 1 3, growx"); //$NON-NLS-1$

		descriptionLabel = new JLabel(InvMessages.getString("IVLEF.15")); //$NON-NLS-1$
		contentPanel.add(descriptionLabel, "cell 0 4, alignx trailing"); //$NON-NLS-1$

		descriptionArea = new JTextArea();
		descriptionArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(PosUIManager.getSize(0, 100));
		contentPanel.add(scrollPane, "cell 1 4, growx"); //$NON-NLS-1$

		parentLabel = new JLabel(InvMessages.getString("IVLEF.18")); //$NON-NLS-1$
		contentPanel.add(parentLabel, "cell 0 5, alignx trailing"); //$NON-NLS-1$

		parentField = new POSTextField();
		parentField.setEditable(false);
		// split 3 makes the parent field, the choose button and the no-parent button share cell 1
		// 5, which is why the two buttons are added without constraints.
		contentPanel.add(parentField, "cell 1 5,split 3, growx"); //$NON-NLS-1$

		parentButton = new JButton(InvMessages.getString("IVLEF.21")); //$NON-NLS-1$
		contentPanel.add(parentButton);

		JButton noParentButton = new JButton(InvMessages.getString("IVLEF.22")); //$NON-NLS-1$
		contentPanel.add(noParentButton);

		noParentButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Unlike a picked parent, clearing is written straight to the bean instead of
				// waiting for updateModel.
				selectedParent = null;
				parentField.setText(""); //$NON-NLS-1$
				getBean().setParentLocation(null);
			}

		});
		sortOrderLabel = new JLabel(InvMessages.getString("IVLEF.24")); //$NON-NLS-1$
		contentPanel.add(sortOrderLabel, "cell 0 6,alignx trailing"); //$NON-NLS-1$

		sortOrderField = new IntegerTextField();
		contentPanel.add(sortOrderField, "cell 1 6,growx"); //$NON-NLS-1$

		defaultInCheckBox = new JCheckBox(InvMessages.getString("IVLEF.27"), false); //$NON-NLS-1$
		contentPanel.add(defaultInCheckBox, "cell 1 7"); //$NON-NLS-1$

		defaultOutCheckBox = new JCheckBox(InvMessages.getString("IVLEF.29"), false); //$NON-NLS-1$
		contentPanel.add(defaultOutCheckBox, "cell 1 8"); //$NON-NLS-1$

	}

	/**
	 * Depth-first copy of the children lists into JTree nodes; a null list stops the recursion and
	 * an empty one adds nothing.
	 */
	private void addChildNodes(DefaultMutableTreeNode treeTableNode) {
		InventoryLocation inventoryloc = (InventoryLocation) treeTableNode.getUserObject();
		if (inventoryloc == null) {
			return;
		}
		List<InventoryLocation> children = inventoryloc.getChildren();
		if (children == null) {
			return;
		}

		Iterator<InventoryLocation> iterator = children.iterator();
		while (iterator.hasNext()) {
			InventoryLocation childLocation = iterator.next();
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childLocation);
			treeTableNode.add(childNode);
			addChildNodes(childNode);
		}
	}

	@Override
	public boolean save() {
		try {
			// Any exception from updateModel, including one from the name check, lands in the
			// catch blocks below, so the message is shown and false is returned.
			if (!updateModel()) {
				return false;
			}

			InventoryLocation invLocation = getBean();
			InventoryLocationDAO dao = InventoryLocationDAO.getInstance();
			dao.saveOrUpdate(invLocation);

			return true;
		}
		catch (PosException e) {
			// PosException messages are shown against the focused window; other exceptions use the
			// dialog's default parent.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
		catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}
		return false;
	}

	@Override
	public void updateView() {

		InventoryLocation invLocation = getBean();

		if (invLocation == null) {
			return;
		}
		nameField.setText(invLocation.getName());
		translatedNameField.setText(invLocation.getTranslatedName());
		addressField.setText(invLocation.getAddress());

		// Without a parent the field keeps whatever text it already had.
		if (invLocation.getParentLocation() != null) {
			parentField.setText(invLocation.getParentLocation().getName());
		}
		sortOrderField.setText(String.valueOf(invLocation.getSortOrder()));
		defaultInCheckBox.setSelected(invLocation.isDefaultInLocation());
		defaultOutCheckBox.setSelected(invLocation.isDefaultOutLocation());

		codeField.setText(invLocation.getCode());
		descriptionArea.setText(invLocation.getDescription());

	}

	@Override
	public boolean updateModel() {
		InventoryLocation invLocation = getBean();

		if (invLocation == null) {
			return false;
		}

		String name = nameField.getText();
		String translatedName = translatedNameField.getText();
		String address = addressField.getText();

		// Only a fresh pick overrides the bean's parent; otherwise the parent it already has,
		// possibly cleared by the no-parent button, is kept.
		if (selectedParent != null) {
			invLocation.setParentLocation(selectedParent);
		}
		// Runs before any field is copied, with the new name and the bean's current id.
		GenericDAO.getInstance().checkIdOrNameExists(invLocation.getId(), name, InventoryLocation.class);

		invLocation.setName(name);
		invLocation.setTranslatedName(translatedName);
		invLocation.setAddress(address);
		invLocation.setSortOrder(sortOrderField.getInteger());

		// The root flag follows the parent: it is true exactly when no parent remains after the
		// steps above.
		if (invLocation.getParentLocation() == null) {
			invLocation.setRoot(true);
		}
		else {
			invLocation.setRoot(false);
		}
		// Checking a default box clears that flag on every other location holding it and saves
		// each one right away, before save stores this bean. Example: if X is the default-in
		// location and Y is saved with default-in checked, X is stored with the flag off and Y
		// gets it. An unchecked box leaves other locations untouched.
		List<InventoryLocation> findAll = InventoryLocationDAO.getInstance().findAll();
		if (defaultInCheckBox.isSelected()) {
			for (InventoryLocation location : findAll) {
				if (location.isDefaultInLocation() && !location.equals(invLocation)) {
					location.setDefaultInLocation(false);
					InventoryLocationDAO.getInstance().saveOrUpdate(location);
				}
			}
		}

		invLocation.setDefaultInLocation(defaultInCheckBox.isSelected());
		if (defaultOutCheckBox.isSelected()) {
			for (InventoryLocation location : findAll) {
				if (location.isDefaultOutLocation() && !location.equals(invLocation)) {
					location.setDefaultOutLocation(false);
					InventoryLocationDAO.getInstance().saveOrUpdate(location);
				}
			}
		}
		invLocation.setDefaultOutLocation(defaultOutCheckBox.isSelected());

		invLocation.setCode(codeField.getText());
		invLocation.setDescription(descriptionArea.getText());

		return true;
	}

	@Override
	public String getDisplayText() {
		// Display text for this editor, read from the message bundle.
		return InvMessages.getString("IVLEF.32"); //$NON-NLS-1$
	}

}
