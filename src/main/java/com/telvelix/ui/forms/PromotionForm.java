/*
 * Lets the user create or edit a Promotion in a Swing panel. The constructor builds the widgets,
 * fills the order-type checklist from OrderTypeDAO and then hands the bean to BeanEditor.
 * updateView copies a saved promotion's name, amount/percentage flags, active flag, order types
 * and financial account into the widgets. updateModel validates the input and writes it back into
 * the bean. save runs updateModel and then persists the bean through PromotionDAO.
 */
package com.telvelix.ui.forms;

import com.telvelix.model.FinancialAccount;
import com.telvelix.model.OrderType;
import com.telvelix.model.Promotion;
import com.telvelix.model.dao.FinancialAccountDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PromotionDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.CheckBoxList;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PromotionForm extends BeanEditor<Promotion> {

	private FixedLengthTextField tfName;
	private JRadioButton chkAmount;
	private JRadioButton chkPercentage;
	private JCheckBox chkActive;
	private CheckBoxList<OrderType> chkOrderType;
	@SuppressWarnings("rawtypes")
	private JComboBox cbFinancialAccounts;

	/**
	 * Edits a freshly constructed Promotion; getDisplayText and updateView treat it as new only
	 * while its id is null.
	 */
	public PromotionForm() {
		this(new Promotion());
	}

	@SuppressWarnings("rawtypes")
	public PromotionForm(Promotion promotion) {
		// Widgets must exist before initData sets chkOrderType's model and before the bean is set.
		initComponents();

		initData(promotion);
		setBean(promotion);
	}

	@SuppressWarnings("unchecked")
	public void initData(Promotion promotion) {
		// Every order type becomes a checkable row; which rows are checked is applied later by
		// updateView from the promotion itself.
		List<OrderType> orderTypes = OrderTypeDAO.getInstance().findAll();
		chkOrderType.setModel(orderTypes);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponents() {
		setLayout(new BorderLayout());

		JLabel lblName = new JLabel("Name: ");
		tfName = new FixedLengthTextField(62);
		// The group makes Amount and Percentage mutually exclusive, so updateModel only has to
		// reject the case where neither is selected.
		ButtonGroup btnGroup = new ButtonGroup();
		chkAmount = new JRadioButton("Amount");
		chkPercentage = new JRadioButton("Percentage");
		btnGroup.add(chkAmount);
		btnGroup.add(chkPercentage);
		chkActive = new JCheckBox("Active");
		chkOrderType = new CheckBoxList();
		chkOrderType.setTableHeaderHide(true);

		JPanel promotionTypePanel = new JPanel(new MigLayout(""));
		promotionTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Promotion Type", TitledBorder.LEFT, 0));

		promotionTypePanel.add(chkAmount);
		promotionTypePanel.add(chkPercentage, "right");

		JPanel centerPanel = new JPanel(new MigLayout("fillx, center", "[][]", ""));
		centerPanel.add(lblName, "trailing");
		centerPanel.add(tfName, " wrap, w 350!");

		centerPanel.add(new JScrollPane(chkOrderType), "skip 1, wrap, , w 350!, h 150!");
		centerPanel.add(promotionTypePanel, "skip 1, w 350!,  wrap");
		centerPanel.add(chkActive, "skip 1, wrap");

		JLabel lblFinancialAccounts = new JLabel("Financial Account: ");
		cbFinancialAccounts = new JComboBox();
		List allFinancialAccounts = new ArrayList();
		// A leading entry that is not a FinancialAccount lets the user pick no account;
		// updateModel stores an empty id for it.
		allFinancialAccounts.add("");
		allFinancialAccounts.addAll(FinancialAccountDAO.getInstance().findAll());
		cbFinancialAccounts.setModel(new ListComboBoxModel(allFinancialAccounts));

		centerPanel.add(lblFinancialAccounts, "trailing");
		centerPanel.add(cbFinancialAccounts, "w 350!, wrap");

		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns false when validation fails; an IllegalModelStateException is shown in an error
	 * dialog instead of being rethrown.
	 */
	public boolean save() {
		try {
			if (!updateModel())
				return false;

			PromotionDAO.getInstance().saveOrUpdate(getBean());
		} catch (IllegalModelStateException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

		return true;
	}

	@Override
	protected void updateView() {
		Promotion promotion = getBean();

		// For an unsaved promotion (null id), the widgets keep their initial state and nothing is
		// loaded.
		if (promotion.getId() == null) {
			return;
		}
		// Loads the promotion's order types through the DAO before getOrderTypes is read for the
		// checklist.
		PromotionDAO.getInstance().initializeOrderTypes(promotion);

		tfName.setText(promotion.getName());
		chkAmount.setSelected(promotion.isAmountBased());
		chkPercentage.setSelected(promotion.isPercentageBased());
		chkActive.setSelected(promotion.isActive());
		chkOrderType.selectItems(promotion.getOrderTypes());

		// Scans the combo entries and selects the account whose id equals the stored one; the
		// blank entry is skipped by the instanceof test, and if no id matches the selection is
		// left as it was.
		for (int i = 0; i < cbFinancialAccounts.getItemCount(); i++) {
			Object object = cbFinancialAccounts.getItemAt(i);
			if (object instanceof FinancialAccount) {
				FinancialAccount financialAccount = (FinancialAccount) object;
				if (financialAccount.getId().equals(promotion.getFinancialAccountId())) {
					cbFinancialAccounts.setSelectedItem(financialAccount);
				}
			}
		}
	}

	@Override
	protected boolean updateModel() throws IllegalModelStateException {
		Promotion promotion = getBean();

		String name = tfName.getText();
		boolean isAmount = chkAmount.isSelected();
		boolean isPercentage = chkPercentage.isSelected();
		boolean isActive = chkActive.isSelected();

		// Checks run in order and stop at the first failure, showing a message and returning false
		// before any setter runs, so a rejected form leaves the bean untouched.
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter name.");
			return false;
		}
		if (!isAmount && !isPercentage) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please select either amount or percentage.");
			return false;
		}
		// A null checked list is treated the same as an empty one: at least one order type is
		// required.
		if (chkOrderType.getCheckedValues() == null || chkOrderType.getCheckedValues().isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please select ordertype.");
			return false;
		}
		promotion.setName(name);
		promotion.setAmountBased(isAmount);
		promotion.setPercentageBased(isPercentage);
		promotion.setActive(isActive);
		promotion.setOrderTypes(chkOrderType.getCheckedValues());
		Object object = cbFinancialAccounts.getSelectedItem();
		// Defaults to the empty id, so choosing the blank entry or having nothing selected clears
		// the promotion's account.
		String financialAccountId = "";
		if (object != null && object instanceof FinancialAccount)
			financialAccountId = ((FinancialAccount) object).getId();
		promotion.setFinancialAccountId(financialAccountId);
		return true;
	}

	public String getDisplayText() {
		Promotion promotion = getBean();

		// The title depends only on whether the bean has an id yet.
		if (promotion.getId() == null) {
			return "Add Promotion";
		}

		return "Edit Promotion";
	}
}
