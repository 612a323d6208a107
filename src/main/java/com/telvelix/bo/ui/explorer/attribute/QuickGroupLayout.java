/*
 * Swing panel for editing one attribute group. At the top sit a validated name field and a remove
 * button; below, a wrapping panel holds one QuickAttributeLayout row per attribute, followed by an
 * add button and a separator. The constructor sorts the supplied attributes by sort order and adds
 * a row for each, or adds one empty row when none are given. getAttributeGroup writes the name
 * field and the non-blank rows back into the same AttributeGroup instance, validating the name on
 * the way. The focus listener passed in is wired to the name field and to every row.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.AttributeDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.POSUtil;
import com.jgoodies.validation.ValidationResult;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

import validation.TextFieldValidationComponant;

class QuickGroupLayout extends TransparentPanel {

	/**
	 * Instance that getAttributeGroup overwrites in place; updateNameFields treats null as
	 * "nothing to show".
	 */
	private AttributeGroup attributeGroup;
	private TextFieldValidationComponant nameValidator;
	private FixedLengthTextField groupNameField;
	private JButton removeButton;
	private MenuItem parentMenuItem;
	/**
	 * True only when a parent menu item exists and reports itself as a service; it disables the
	 * name field and turns on membership-attribute substitution in getAttributeGroup.
	 */
	private boolean serviceItem;

	/**
	 * Rows in insertion order, kept in step with the components added to attributePanel by
	 * addAttributeLayout.
	 */
	List<QuickAttributeLayout> quickAttributeLayouts;
	List<Attribute> attributeList = new ArrayList<Attribute>();
	TransparentPanel attributePanel;
	private List<Attribute> sourceAttributes;
	private JButton addAttributeButton;

	/**
	 * Loaded after buildUi has run and read only by getAttributeGroup, so it is not needed while
	 * the rows are being built.
	 */
	private List<Attribute> membershipAttributes;
	private FocusListener focusListener;

	public QuickGroupLayout(AttributeGroup attributeGroup, List<Attribute> sourceAttribute, boolean showRemoveButton, MenuItem parentMenuItem,
			FocusListener fListener) {
		super();
		this.attributeGroup = attributeGroup;
		this.sourceAttributes = sourceAttribute;
		this.parentMenuItem = parentMenuItem;
		// Stored before buildUi because buildUi wires this.focusListener into the name field's
		// Enter action and into each new row.
		setFocusListener(fListener);
		this.serviceItem = parentMenuItem == null ? false : parentMenuItem.isService();
		quickAttributeLayouts = new ArrayList<QuickAttributeLayout>();

		// Two columns, a label column and a growing content column; hidemode 3 lets the hidden
		// remove button take no space.
		setLayout(new MigLayout("fillx,hidemode 3,ins 0", "[][grow]", ""));

		buildUi();
		updateNameFields(showRemoveButton);
		membershipAttributes = AttributeDAO.getInstance().findMembershipAttribute();
	}

	private void updateNameFields(boolean showRemoveButton) {
		removeButton.setVisible(showRemoveButton);

		if (attributeGroup == null) {
			return;
		}

		String name = attributeGroup.getName();
		// A null or blank name shows as empty text; any other name is trimmed before display.
		groupNameField.setText(StringUtils.isBlank(name) ? "" : name.trim()); //$NON-NLS-1$
	}

	private void buildUi() {
		addAttributeButton = new JButton(Messages.getString("QuickGroupLayout.0")); //$NON-NLS-1$

		// Appends a blank row at the end and focuses it, unless addAttributeLayout finds an
		// existing row with an empty name.
		addAttributeButton.addActionListener(ev -> {
			addAttributeLayout(new Attribute(), true, true);
		});

		JLabel label = new JLabel(Messages.getString("QuickGroupLayout.1")); //$NON-NLS-1$
		groupNameField = new FixedLengthTextField(60);
		groupNameField.setEnabled(!serviceItem);
		// Pressing Enter is forwarded as a focus loss with a null event, so the listener must
		// accept a null event.
		groupNameField.addActionListener(ev -> focusListener.focusLost(null));
		groupNameField.addFocusListener(this.focusListener);
		nameValidator = new TextFieldValidationComponant("", groupNameField, "110dlu"); //$NON-NLS-1$ //$NON-NLS-2$

		removeButton = new JButton(Messages.getString("QuickGroupLayout.2"));//$NON-NLS-1$
		removeButton.setFont(removeButton.getFont().deriveFont(Font.BOLD));
		removeButton.setToolTipText(Messages.getString("QuickGroupLayout.3")); //$NON-NLS-1$
		removeButton.addActionListener(e -> {
			removeGroup();
		});

		JLabel label_req = new JLabel("*");//$NON-NLS-1$

		TransparentPanel panelAttributeGroup = new TransparentPanel();
		panelAttributeGroup.setLayout(new MigLayout("fillx,hidemode 3,ins 0", "[][grow]", ""));//$NON-NLS-1$

		TransparentPanel panelLabel = new TransparentPanel();
		panelLabel.add(label);
		panelLabel.add(label_req);

		TransparentPanel panelName = new TransparentPanel();
		panelName.setLayout(new MigLayout("ins 5 0"));//$NON-NLS-1$
		panelName.add(nameValidator);
		panelName.add(removeButton);

		// The same fixed width is used for the group label cell and the attribute label cell, so
		// the two rows line up.
		int COL_WIDTH = 110;
		panelAttributeGroup.add(panelLabel, "w " + COL_WIDTH + "!");//$NON-NLS-1$ //$NON-NLS-2$
		panelAttributeGroup.add(panelName);

		add(panelAttributeGroup, "wrap ,span 2");//$NON-NLS-1$

		JLabel lbl = new JLabel(Messages.getString("QuickGroupLayout.4")); //$NON-NLS-1$
		JLabel lblReq = new JLabel("*");//$NON-NLS-1$
		attributePanel = new TransparentPanel();
		// With wrap 4, every fourth component starts a new line, and the add button counts as one
		// of the four.
		attributePanel.setLayout(new MigLayout("fill,wrap 4,ins 0", "[][]"));//$NON-NLS-1$
		TransparentPanel labelPanel = new TransparentPanel();
		labelPanel.add(lbl);
		labelPanel.add(lblReq);

		add(labelPanel, "top,gaptop 4,w " + COL_WIDTH + "!");//$NON-NLS-1$ //$NON-NLS-2$
		add(attributePanel);
		add(new JSeparator(), "newline,growx,span 4,w 900!,wrap");

		// The caller's list is sorted in place, so its order changes for the caller as well.
		if (sourceAttributes != null && !sourceAttributes.isEmpty()) {
			Collections.sort(sourceAttributes, new Comparator<Attribute>() {
				@Override
				public int compare(Attribute o1, Attribute o2) {
					return o1.getSortOrder().compareTo(o2.getSortOrder());
				}

			});

			// Every attribute but the final one uses last=false, which moves the add button behind
			// the new row. Both branches leave the button at the end. Because addAttributeLayout
			// refuses while any existing row is blank, a blank-named source attribute stops the
			// rows after it from being added. For example, with [A, blank, C], only A and the
			// blank row appear.
			Iterator iterator = sourceAttributes.iterator();
			while (iterator.hasNext()) {
				Attribute attribute = (Attribute) iterator.next();
				if (iterator.hasNext()) {
					addAttributeLayout(attribute, false);
				}
				else {
					addAttributeLayout(attribute, true);
				}
			}
		}
		else {
			addAttributeLayout(new Attribute(), true);
		}
	}

	/**
	 * The combo check runs against the original source attributes, not the edited rows. If any
	 * variant using them belongs to a combo, the details dialog opens and the panel stays.
	 * Otherwise the panel detaches itself from its parent, which is cast to TransparentPanel.
	 */
	private void removeGroup() {
		try {
			VariantComboCheckUtil.checkVariantIsUsedByCombo(this.parentMenuItem, sourceAttributes);

			TransparentPanel groupPanel = (TransparentPanel) getParent();
			groupPanel.remove(this);
			groupPanel.revalidate();
			groupPanel.repaint();
		}
		catch (PosException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage());
		}
	}

	private void addAttributeLayout(Attribute attribute, boolean last) {
		addAttributeLayout(attribute, last, false);
	}

	/**
	 * If any row has a blank name, that row gets a message and focus, and nothing is added. The
	 * message depends on the row's parent holding more than two components. With one row plus the
	 * add button the count is 2, so the second message is used.
	 */
	private void addAttributeLayout(Attribute attribute, boolean last, boolean isFromAddButton) {
		List<QuickAttributeLayout> attributesLayout = getQuickAttributeLayoutList();

		for (Iterator<QuickAttributeLayout> iterator = attributesLayout.iterator(); iterator.hasNext();) {
			QuickAttributeLayout attributeLayout = iterator.next();
			if (StringUtils.isBlank(attributeLayout.getTfAttributeName().getText())) {

				if (attributeLayout.getParent().getComponentCount() > 2) {
					attributeLayout.updateValidation(Messages.getString("please_enter_variant_value")); //$NON-NLS-1$
				}
				else {
					attributeLayout.updateValidation(Messages.getString("AttributesGroupSelectionDialog.3")); //$NON-NLS-1$
				}

				attributeLayout.requestFocus();
				return;
			}
		}

		// The row gets a reference to this panel so it can call back into it.
		QuickAttributeLayout attributeLayout = new QuickAttributeLayout(attribute, this);
		attributeLayout.setFocusListener(this.focusListener);

		if (last) {
			attributePanel.add(attributeLayout);
			attributePanel.add(addAttributeButton);
		}
		else {
			attributePanel.remove(addAttributeButton);
			attributePanel.add(attributeLayout);
			attributePanel.add(addAttributeButton);
		}

		attributesLayout.add(attributeLayout);

		// Only the add button moves focus, so building the initial rows does not steal focus.
		if (isFromAddButton) {
			attributeLayout.requestFocus();
		}

		revalidateUi();
	}

	public AttributeGroup getAttributeGroup() {
		return getAttributeGroup(true);
	}

	/**
	 * With required set, a blank name shows an error on the name field and throws PosException.
	 * Otherwise blank-named rows are skipped. For service items, a row is replaced by the
	 * membership attribute with an equal name. Every kept attribute is pointed at this group, the
	 * group's name and attribute list are replaced, and the empty result clears any earlier error.
	 * The name is stored untrimmed.
	 */
	public AttributeGroup getAttributeGroup(boolean required) {
		ValidationResult validationResult = new ValidationResult();

		String groupName = groupNameField.getText();

		if (required && StringUtils.isBlank(groupName)) {
			validationResult.addError(Messages.getString("QuickGroupLayout.5"), GlobalIdGenerator.generateGlobalId()); //$NON-NLS-1$
			applyValidationResult(validationResult);
			throw new PosException(Messages.getString("QuickGroupLayout.5")); //$NON-NLS-1$
		}

		List<Attribute> attribList = new ArrayList<Attribute>();
		List<QuickAttributeLayout> attribLayoutList = getQuickAttributeLayoutList();

		for (QuickAttributeLayout attributeLayout : attribLayoutList) {
			Attribute attrib = attributeLayout.getAttribute();

			if (StringUtils.isBlank(attrib.getName())) {
				continue;
			}

			if (serviceItem) {
				if (membershipAttributes != null) {
					for (Attribute attribute : membershipAttributes) {
						if (attribute.getName().equals(attrib.getName())) {
							attrib = attribute;
							break;
						}
					}
				}
			}

			attrib.setGroup(attributeGroup);
			attribList.add(attrib);
		}

		attributeGroup.setName(groupName);
		attributeGroup.setAttributes(attribList);
		applyValidationResult(validationResult);
		return attributeGroup;
	}

	/**
	 * A blank or null message applies an empty result, which clears the error on the name field.
	 */
	public void updateValidation(String message) {
		ValidationResult validationResult = new ValidationResult();
		if (StringUtils.isNotBlank(message)) {
			validationResult.addError(message, GlobalIdGenerator.generateGlobalId());
		}
		applyValidationResult(validationResult);
	}

	private void applyValidationResult(ValidationResult validationResult) {
		nameValidator.getValidationResultModel().setResult(validationResult);
		nameValidator.updateValidationResult(validationResult, nameValidator.getValidationResultModel());
		revalidateUi();
	}

	/**
	 * Returns the live list, and addAttributeLayout appends to it through this getter.
	 */
	public List<QuickAttributeLayout> getQuickAttributeLayoutList() {
		return quickAttributeLayouts;
	}

	public JTextField getTfAttributeGroupName() {
		return groupNameField;
	}

	public MenuItem getParentMenuItem() {
		return parentMenuItem;
	}

	/**
	 * Snapshot copy; changing the returned list does not touch the panel's rows.
	 */
	public List<QuickAttributeLayout> getAttributesLayout() {
		List<QuickAttributeLayout> lst = new ArrayList<QuickAttributeLayout>();
		for (int i = 0; i < quickAttributeLayouts.size(); i++) {
			lst.add(quickAttributeLayouts.get(i));
		}

		return lst;
	}

	/**
	 * The parent is refreshed only when it is a TransparentPanel, and the panel itself is
	 * refreshed afterwards.
	 */
	public void revalidateUi() {
		Container parent = getParent();
		if (parent != null && parent instanceof TransparentPanel) {
			TransparentPanel tp = (TransparentPanel) parent;
			tp.revalidate();
			tp.repaint();
		}

		revalidate();
		repaint();
	}

	public void setFocusListener(FocusListener fListener) {
		this.focusListener = fListener;
	}

}
