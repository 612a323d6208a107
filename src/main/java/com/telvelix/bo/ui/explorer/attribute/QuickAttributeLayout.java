/*
 * One editable attribute row inside a QuickGroupLayout, made of a name text field with a
 * validation marker and a delete button. Pressing Enter in the field adds a new empty row to the
 * same group unless a row there is still blank. The delete button removes the row, or clears it if
 * it is the group's only row. The row works directly on the group's shared state: attributePanel
 * for the rows on screen, quickAttributeLayouts for the row list, and attributeList for removed
 * attributes that already had an id.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.POSUtil;
import com.jgoodies.validation.ValidationResult;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

import validation.TextFieldValidationComponant;

public class QuickAttributeLayout extends TransparentPanel {
	private TextFieldValidationComponant nameValidation;
	private FixedLengthTextField nameField;
	private JButton deleteButton;
	private Attribute attribute;

	private QuickGroupLayout groupLayout;
	/**
	 * Row created by the latest Enter press in this row; it receives focus right after it is
	 * added.
	 */
	private QuickAttributeLayout nextLayout;

	/**
	 * Set by setFocusListener; it is fired by hand before a new row is added and handed on to each
	 * new row.
	 */
	private FocusListener focusListener;

	public QuickAttributeLayout(Attribute attribute, QuickGroupLayout groupLayout) {
		this.groupLayout = groupLayout;
		this.attribute = attribute;
		buildUi();
		renderAttribute();
	}

	private void buildUi() {
		setLayout(new MigLayout("fillx,hidemode 3,ins 0", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$

		nameField = new FixedLengthTextField(30);
		// Enter in the field tries to add a new row to the group.
		nameField.addActionListener(e -> createNewAttributeLayout(this));
		nameValidation = new TextFieldValidationComponant(nameField);

		deleteButton = new JButton(Messages.getString("QuickAttributeLayout.0")); //$NON-NLS-1$
		deleteButton.setFont(deleteButton.getFont().deriveFont(Font.BOLD));
		deleteButton.setToolTipText(Messages.getString("QuickAttributeLayout.1")); //$NON-NLS-1$
		deleteButton.addActionListener(e -> removeAttributeLayout(this));

		TransparentPanel qaPanel = new TransparentPanel();
		qaPanel.setLayout(new MigLayout("fillx,hidemode 3,ins 0", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$
		qaPanel.add(nameValidation);
		qaPanel.add(deleteButton);
		this.add(qaPanel);
	}

	private void removeAttributeLayout(QuickAttributeLayout attributeLayout) {
		try {
			// The combo check runs only when the group has a parent menu item; a PosException from
			// it opens a details dialog and leaves the row unchanged.
			MenuItem menuItem = groupLayout.getParentMenuItem();

			if (menuItem != null)
				VariantComboCheckUtil.checkVariantIsUsedByCombo(menuItem, attribute);

			Attribute attribute = attributeLayout.attribute;
			// Only attributes with an id are recorded for deletion on save; a row that was never
			// saved just disappears.
			if (StringUtils.isNotBlank(attribute.getId())) {
				groupLayout.attributeList.add(attribute);
			}

			// The group's only row is never removed, only emptied, so each group keeps one row to
			// type into.
			if (groupLayout.quickAttributeLayouts.size() == 1) {
				nameField.requestFocus();
				clearAttribute(groupLayout.getAttributeGroup(false));

			} else {
				groupLayout.attributePanel.remove(attributeLayout);
				groupLayout.getQuickAttributeLayoutList().remove(attributeLayout);
			}
			groupLayout.revalidateUi();
		}
		catch (DuplicateDataException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		} catch (PosException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage());
		}
	}

	private void clearAttribute(AttributeGroup group) {
		// A fresh Attribute detaches the row from the removed one, so getAttribute no longer
		// writes into it; the removed one is already in attributeList if it had an id.
		this.attribute = new Attribute();
		nameField.setText(""); //$NON-NLS-1$
	}

	public void renderAttribute() {
		if (attribute == null && StringUtils.isBlank(attribute.getId())) {
			return;
		}
		String name = attribute.getName();
		nameField.setText(StringUtils.isBlank(name) ? "" : name); //$NON-NLS-1$
	}

	public Attribute getAttribute() {
		// Copies the trimmed text into the attribute on every call, so the returned object
		// reflects the field at that moment.
		attribute.setName(nameField.getText().trim());
		return attribute;
	}

	public void createNewAttributeLayout(QuickAttributeLayout attributeLayout) {
		try {
			
			if (focusListener!=null) {
				// Passing null runs the listener's check as if focus had left the field.
				focusListener.focusLost(null);
			}
			
			List<QuickAttributeLayout> attributeLayoutList = groupLayout.getQuickAttributeLayoutList();
			// No row is added while any row of the group is blank. That row gets a message, chosen
			// by whether its parent holds more than two components, and it receives focus.
			for (QuickAttributeLayout al : attributeLayoutList) {
				if (StringUtils.isBlank(al.getTfAttributeName().getText())) {
					if (al.getParent().getComponentCount() > 2)
						al.updateValidation(Messages.getString("please_enter_variant_value"));
					else
						al.updateValidation(Messages.getString("AttributesGroupSelectionDialog.3"));
					al.requestFocus();
					return;
				}
			}
			addNextLayout(attributeLayout);
			nextLayout.requestFocus();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage());
		}
	}

	private void addNextLayout(QuickAttributeLayout attributeLayout) {
		QuickGroupLayout groupLayout2 = attributeLayout.groupLayout;
		nextLayout = new QuickAttributeLayout(new Attribute(), groupLayout2);
		nextLayout.setFocusListener(focusListener);

		TransparentPanel attributePanel = groupLayout2.attributePanel;
		// A trailing button in the panel is kept last; e.g. [row1, row2, button] becomes [row1,
		// row2, newRow, button].
		Component component = attributePanel.getComponent(attributePanel.getComponentCount() - 1);
		if (component instanceof JButton) {
			attributePanel.remove(component);
			attributePanel.add(nextLayout);
			attributePanel.add(component);
		}
		else {
			attributePanel.add(nextLayout);
		}
		
		List<QuickAttributeLayout> attributeLayoutList = groupLayout2.getQuickAttributeLayoutList();
		attributeLayoutList.add(nextLayout);
		groupLayout.revalidateUi();
	}

	@Override
	public void requestFocus() {
		nameField.requestFocus();
	}

	public JTextField getTfAttributeName() {
		return nameField;
	}

	public void updateValidation(String message) {
		// A blank message yields an empty result, which clears the marker; otherwise one error is
		// added under a freshly generated key.
		ValidationResult result = new ValidationResult();
		if (StringUtils.isNotBlank(message)) {
			result.addError(message, GlobalIdGenerator.generateGlobalId());
		}
		applyValidationResult(result);
	}

	private void applyValidationResult(ValidationResult vr) {
		nameValidation.getValidationResultModel().setResult(vr);
		nameValidation.updateValidationResult(vr, nameValidation.getValidationResultModel());
		groupLayout.revalidateUi();
	}

	public void setFocusListener(FocusListener focusListener) {
		this.focusListener = focusListener;
		// The listener is both kept for manual firing and attached to the field for real focus
		// changes.
		nameField.addFocusListener(focusListener);
	}

}
