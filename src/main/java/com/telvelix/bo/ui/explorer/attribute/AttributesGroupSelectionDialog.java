/*
 * Dialog for editing a menu item's attribute groups: it sorts the given attributes into groups,
 * shows one QuickGroupLayout per group in groupPanel, and lets the user add groups. On OK the
 * layouts are validated and then turned into AttributeGroup objects that are handed to the
 * registered AttributeGroupsSelectionListener. Validation requires non-blank group names, at least
 * one filled attribute per group, and no duplicate group or attribute names. A failed check marks
 * the offending field and throws PosException, and the same checks run quietly whenever the dialog
 * receives a focus-lost event. groupPanel is the shared state, and its child order becomes the
 * groups' sort order.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.AttributeGroupDAO;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.actions.AttributeGroupsSelectionListener;
import com.telvelix.util.POSUtil;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class AttributesGroupSelectionDialog extends OkCancelOptionDialog implements FocusListener {
	private List<Attribute> attributes;
	private MenuItem menuItem;
	/**
	 * When true, groups come from the single stored group with id membership_type, and the
	 * add-group button is hidden.
	 */
	private boolean membership;

	private JPanel groupPanel;
	private JButton addGroupButton;
	private boolean saveImmediately = true;
	/**
	 * Only one listener is held; addItemSelectionListener replaces any earlier one.
	 */
	private AttributeGroupsSelectionListener selectionListener;

	public AttributesGroupSelectionDialog(List<Attribute> attributes, MenuItem menuItem) {
		this(attributes, menuItem, Boolean.FALSE);
	}

	public AttributesGroupSelectionDialog(List<Attribute> attributes, MenuItem menuItem, boolean membership) {
		this.attributes = attributes;
		this.menuItem = menuItem;
		this.membership = membership;
		setCaption(Messages.getString("AttributesGroupSelectionDialog.0")); //$NON-NLS-1$

		buildUi();
	}

	private void buildUi() {
		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new MigLayout("fillx,inset 0,hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$

		groupPanel = new TransparentPanel();
		// Each group layout is added with the wrap constraint, so groups stack one per row.
		groupPanel.setLayout(new MigLayout("fillx,hidemode 3,wrap 4,ins 5 0", "[][]")); //$NON-NLS-1$

		addGroupButton = new JButton(Messages.getString("AttributesGroupSelectionDialog.1")); //$NON-NLS-1$
		// Hidden in membership mode, where createGroup always yields the same stored group.
		addGroupButton.setVisible(!membership);

		contentPanel.add(groupPanel);
		contentPanel.add(addGroupButton, "newline,gapleft 10!"); //$NON-NLS-1$

		addGroupButton.addActionListener(e -> addNewGroup());
		updatePanel();
	}

	protected void updatePanel() {
		// With no attributes, the dialog still shows one empty group without a delete button, so
		// there is something to fill in.
		if (attributes == null || attributes.isEmpty()) {
			addGroupLayout(createGroup(), null, false, menuItem);
			return;
		}

		// Buckets attributes by their group; the grouping relies on AttributeGroup's equals and
		// hashCode.
		Map<AttributeGroup, List<Attribute>> map = new HashMap<AttributeGroup, List<Attribute>>();
		for (Attribute attribute : attributes) {
			AttributeGroup group = attribute.getGroup();

			List<Attribute> list = map.get(group);
			if (list == null) {
				list = new ArrayList<Attribute>();
			}

			list.add(attribute);
			map.put(group, list);
		}
		List<AttributeGroup> groups = new ArrayList<AttributeGroup>(map.keySet());
		if (groups != null) {
			Collections.sort(groups, new Comparator<AttributeGroup>() {
				@Override
				public int compare(AttributeGroup o1, AttributeGroup o2) {
					// Groups are shown in ascending sortOrder.
					return o1.getSortOrder().compareTo(o2.getSortOrder());
				}
			});
		}
		if (groups == null || groups.isEmpty()) {
			addGroupLayout(createGroup());
		}
		else {
			boolean first = true;
			// The first group in sort order gets no delete button, and every later group gets one.
			for (AttributeGroup group : groups) {
				if (first) {
					addGroupLayout(group, map.get(group), false, menuItem);
					first = false;
					boolean isNew = StringUtils.isBlank(group.getId());
				}
				else {
					addGroupLayout(group, map.get(group), true, menuItem);
				}
			}
		}
	}

	private AttributeGroup createGroup() {
		AttributeGroup group = new AttributeGroup();

		// In membership mode, the stored membership_type group is reused; if it is absent, it is
		// created, named and saved. Otherwise a new unsaved group is returned.
		if (membership) {
			AttributeGroupDAO attributeGroupDAO = AttributeGroupDAO.getInstance();
			group = attributeGroupDAO.get("membership_type"); //$NON-NLS-1$
			if (group == null) {
				group = new AttributeGroup("membership_type"); //$NON-NLS-1$
				group.setName(Messages.getString("CustomerForm.37")); //$NON-NLS-1$
				attributeGroupDAO.save(group);
			}
		}
		return group;
	}

	@Override
	public void doOk() {
		// doCheckValidation returns false when all checks pass and throws PosException otherwise,
		// so a failure leaves doOk before anything is saved or the dialog is closed.
		if (doCheckValidation(true))
			return;
		saveAttributeGroup();
		setCanceled(false);
		dispose();
	}

	protected void saveAttributeGroup() {

		List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();

		// Each group's sort order is its position in groupPanel plus one; e.g. the second layout
		// gets 2.
		for (int i = 0; i < groupPanel.getComponentCount(); i++) {

			Component component = groupPanel.getComponent(i);
			if (component instanceof QuickGroupLayout) {
				QuickGroupLayout quickGroup = (QuickGroupLayout) component;
				AttributeGroup group = quickGroup.getAttributeGroup();
				group.setSortOrder(i + 1);

				// The group's existing attributes are renumbered 1, 2, 3 in list order.
				int sortOrder = 1;
				List<Attribute> oldAttributes = group.getAttributes();
				if (oldAttributes != null) {
					for (Attribute newAttribute : oldAttributes) {
						newAttribute.setSortOrder(sortOrder++);
					}
				}

				// The copy receives the removed attributes below without changing the list the
				// group already held.
				List<Attribute> newAttributes = oldAttributes == null ? new ArrayList<Attribute>() : new ArrayList<>(oldAttributes);
				// attributeList collects rows deleted by the user whose attribute already had an
				// id (see QuickAttributeLayout.removeAttributeLayout). They are flagged deleted
				// and appended to the group's list.
				List<Attribute> removableAttributes = quickGroup.attributeList;
				for (Attribute attribute : removableAttributes) {
					attribute.setDeleted(true);
				}


				if (removableAttributes != null && !removableAttributes.isEmpty()) {
					newAttributes.addAll(removableAttributes);
				}

				group.setAttributes(newAttributes);
				attributeGroups.add(group);
			}
		}
		// Without a listener, the built groups go nowhere.
		if (selectionListener != null) {
			selectionListener.itemSelected(attributeGroups);
		}
	}

	private void addNewGroup() {
		try {
			// The combo check runs before anything is added: a PosException from it opens a
			// details dialog, and no group is added.
			VariantComboCheckUtil.checkVariantIsUsedByCombo(menuItem, attributes, true);

			AttributeGroup attributeGroup = createGroup();
			QuickGroupLayout layout = new QuickGroupLayout(attributeGroup, new ArrayList<Attribute>(), true, menuItem, this);
			groupPanel.add(layout, "wrap"); //$NON-NLS-1$
			// Focus goes to the new group's name field so its name can be typed straight away.
			layout.getTfAttributeGroupName().requestFocus();
			refreshPanel();
		} catch (PosException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage());
		}
	}

	private void refreshPanel() {
		revalidate();
		repaint();
	}

	private void addGroupLayout(AttributeGroup attributeGroup) {
		addGroupLayout(attributeGroup, null);
	}

	private void addGroupLayout(AttributeGroup attributeGroup, List<Attribute> attributes) {
		addGroupLayout(attributeGroup, attributes, true);
	}

	private void addGroupLayout(AttributeGroup attributeGroup, List<Attribute> attributes, boolean showDeleteButton) {
		addGroupLayout(attributeGroup, attributes, showDeleteButton, null);
	}

	/**
	 * All shorter overloads end here, passing showDeleteButton true and menuItem null.
	 */
	private void addGroupLayout(AttributeGroup attributeGroup, List<Attribute> attributes, boolean showDeleteButton, MenuItem menuItem) {
		QuickGroupLayout layout = new QuickGroupLayout(attributeGroup, attributes, showDeleteButton, menuItem, this);
		groupPanel.add(layout, "wrap"); //$NON-NLS-1$
	}

	public boolean isSaveImmediately() {
		return saveImmediately;
	}

	public void setSaveImmediately(boolean saveImmediately) {
		this.saveImmediately = saveImmediately;
	}

	protected boolean doCheckValidation() {
		return doCheckValidation(false);
	}

	/**
	 * Stops at the first problem: it marks the field, optionally focuses it, and throws
	 * PosException. It returns false only when everything passes, and requestFocus is false for
	 * the quiet check on focus loss.
	 */
	protected boolean doCheckValidation(boolean requestFocus) {

		for (int i = 0; i < groupPanel.getComponentCount(); i++) {

			Component component = groupPanel.getComponent(i);
			if (component instanceof QuickGroupLayout) {

				QuickGroupLayout quickGroup = (QuickGroupLayout) component;
				String groupName = quickGroup.getTfAttributeGroupName().getText();
				if (StringUtils.isBlank(groupName)) {
					quickGroup.updateValidation(Messages.getString("AttributesGroupSelectionDialog.2")); //$NON-NLS-1$
					if (requestFocus)
						quickGroup.getTfAttributeGroupName().requestFocus();
					throw new PosException(Messages.getString("AttributesGroupSelectionDialog.2")); //$NON-NLS-1$
				} else {
					quickGroup.updateValidation(""); //$NON-NLS-1$
				}

				List<QuickAttributeLayout> attributeLayouts = quickGroup.getQuickAttributeLayoutList();
				// A group with one attribute row needs that row filled. With several rows, one
				// filled row is enough, and blank ones are not rejected here.
				if (attributeLayouts.size() == 1) {
					QuickAttributeLayout attributeLayout = attributeLayouts.get(0);
					if (attributeLayout == null || StringUtils.isBlank(attributeLayout.getTfAttributeName().getText())) {
						if (requestFocus) {
							attributeLayout.updateValidation(Messages.getString("AttributesGroupSelectionDialog.3"));
							attributeLayout.getTfAttributeName().requestFocus();
						}
						throw new PosException(Messages.getString("AttributesGroupSelectionDialog.3")); //$NON-NLS-1$
					} else {
						attributeLayout.updateValidation(""); //$NON-NLS-1$
					}
				} else {
					boolean anyFilled = false;
					for (QuickAttributeLayout attributeLayout : attributeLayouts) {
						if (attributeLayout != null && StringUtils.isNotBlank(attributeLayout.getTfAttributeName().getText())) {
							anyFilled = true;
							break;
						}
					}
					if (!anyFilled) {
						QuickAttributeLayout attributeLayout = attributeLayouts.get(0);
						attributeLayout.getTfAttributeName().requestFocus();
						attributeLayout.updateValidation(Messages.getString("AttributesGroupSelectionDialog.3"));
						throw new PosException(Messages.getString("AttributesGroupSelectionDialog.3")); //$NON-NLS-1$
					} else {
						continue;
					}
				}
			}
		}
		// Cross-group name checks run only after every group has passed its own checks.
		validateAttributeGroupName(requestFocus);
		validateAllAttributes(getAllAttributesLayout(), requestFocus);
		return false;

	}

	/**
	 * Gathers attribute rows from all groups in panel order so that names can be checked for
	 * duplicates across groups.
	 */
	protected List<QuickAttributeLayout> getAllAttributesLayout() {
		List<QuickAttributeLayout> allAttributesLayout = new ArrayList<QuickAttributeLayout>();
		for (int i = 0; i < groupPanel.getComponentCount(); i++) {
			QuickGroupLayout quickGroup = (QuickGroupLayout) groupPanel.getComponent(i);
			allAttributesLayout.addAll(quickGroup.getAttributesLayout());
		}
		return allAttributesLayout;
	}

	/**
	 * Attribute names are trimmed and compared case-sensitively across all rows; e.g. Red, Blue, "
	 * Red" throws at the third row with "Red" plus the duplicate message. Blank names are never
	 * recorded, so several blank rows do not count as duplicates.
	 */
	public static void validateAllAttributes(List<QuickAttributeLayout> allAttributesLayout, boolean requestFocus) {
		HashMap<String, Boolean> attributeSet = new HashMap<String, Boolean>();
		for (int i = 0; i < allAttributesLayout.size(); i++) {
			QuickAttributeLayout attributeLayout = allAttributesLayout.get(i);

			String attributeName = attributeLayout.getTfAttributeName().getText().trim();

			if (attributeLayout == null || StringUtils.isBlank(attributeName)) {
				if (attributeLayout.getParent().getComponentCount() > 2 && requestFocus)
					attributeLayout.updateValidation(Messages.getString("please_enter_variant_value"));
				if (requestFocus)
					attributeLayout.getTfAttributeName().requestFocus();
			}
			else {
				attributeLayout.updateValidation(""); //$NON-NLS-1$
			}

			// The empty branch is the first occurrence of a name, which is accepted.
			if (attributeSet.get(attributeName) == null || !attributeSet.get(attributeName)) {
			} else {
				attributeLayout.updateValidation(attributeName + Messages.getString("AttributesGroupSelectionDialog.5"));
				if (requestFocus)
					attributeLayout.getTfAttributeName().requestFocus();
				throw new PosException(attributeName + Messages.getString("AttributesGroupSelectionDialog.5"));
			}

			if (StringUtils.isNotBlank(attributeName)) {
				attributeSet.put(attributeName, true);
			}
			attributeLayout.updateValidation("");
			attributeLayout.revalidate();
			attributeLayout.repaint();
		}
	}

	/**
	 * A single group cannot clash, so the check is skipped when groupPanel holds one component.
	 */
	protected void validateAttributeGroupName(boolean requestFocus) {
		int n = groupPanel.getComponentCount();
		if (n == 1) {
			return;
		}
		HashMap<String, Boolean> groupSet = new HashMap<String, Boolean>();
		for (int i = 0; i < n; i++) {
			QuickGroupLayout attributeLayout = (QuickGroupLayout) groupPanel.getComponent(i);
			String attributeGroupName = attributeLayout.getTfAttributeGroupName().getText().trim();
			if (StringUtils.isBlank(attributeGroupName)) {
				attributeLayout.updateValidation(Messages.getString("AttributesGroupSelectionDialog.2")); //$NON-NLS-1$
				if (requestFocus)
					attributeLayout.getTfAttributeGroupName().requestFocus();
				throw new PosException(Messages.getString("AttributesGroupSelectionDialog.2")); //$NON-NLS-1$
			}
			attributeLayout.updateValidation(""); //$NON-NLS-1$

			// Names are trimmed but compared case-sensitively, so Size and size are both accepted.
			if (groupSet.get(attributeGroupName) == null || !groupSet.get(attributeGroupName)) {
			} else {
				attributeLayout.updateValidation(attributeGroupName + Messages.getString("AttributesGroupSelectionDialog.6"));
				attributeLayout.revalidateUi();
				if (requestFocus)
					attributeLayout.getTfAttributeGroupName().requestFocus();
				throw new PosException(attributeGroupName + Messages.getString("AttributesGroupSelectionDialog.6"));
			}

			groupSet.put(attributeGroupName, true);
			attributeLayout.updateValidation("");
			attributeLayout.revalidateUi();
		}
	}

	public void addItemSelectionListener(AttributeGroupsSelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {

	}

	@Override
	public void focusLost(FocusEvent e) {
		// Re-runs validation without moving focus so error markers follow the user's edits. The
		// PosException that ends a failing check is dropped, because the marker already shows the
		// problem.
		try {
			doCheckValidation(false);
		} catch (PosException x) {

		}

	}
}
