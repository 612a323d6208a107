/*
 * Wizard page for a combo item's price, its editable-price flag and one of four pricing rules.
 * Each rule's radio handler writes the rule flags into menuItem at once and asks the listener to
 * rearrange the combo group table, so the rule takes effect before Next is pressed. updateModel,
 * run from onNext, checks and stores the price and the editable flag. The layout is built once,
 * and the item's saved rule is selected while it is built.
 */
package com.telvelix.ui.model.combo;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.github.cjwizard.WizardSettings;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ComboPricing extends PosWizardPage {

	private JCheckBox editablePriceCheckBox;
	private JLabel priceLabel = new JLabel();
	private DoubleTextField priceField = new DoubleTextField(10);

	private JRadioButton basePriceOnlyRadio;
	private JRadioButton baseAndGroupPriceRadio;
	private JRadioButton sumOfAddedItemsRadio;
	private JRadioButton highestPriceRadio;

	private MenuItem menuItem;

	private boolean initialized;
	/**
	 * Told after every pricing rule change so the combo group table can rearrange for that rule.
	 */
	private RearrangeColumnsListener listener;

	public ComboPricing(MenuItem menuItem, RearrangeColumnsListener listener) {
		super("Page 4", Messages.getString("ComboPricing.0")); //$NON-NLS-1$ //$NON-NLS-2$
		this.menuItem = menuItem;
		this.listener = listener;
	}

	@Override
	public void initialize() throws Exception {
		// The layout, and with it the first rule selection, is built only on the first visit.
		if (!initialized) {
			createLayout();
		}
	}

	private void createLayout() {
		JPanel priceContainer = new JPanel();
		priceContainer.setLayout(new MigLayout("fillx")); //$NON-NLS-1$
		priceContainer.setBorder(new EmptyBorder(10, 10, 10, 10));

		editablePriceCheckBox = new JCheckBox(Messages.getString("MenuItemForm.91")); //$NON-NLS-1$
		// Writes the flag to the item at once; updateModel writes the box's state again on Next.
		editablePriceCheckBox.addActionListener(e -> menuItem.setEditablePrice(editablePriceCheckBox.isSelected()));

		priceLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		priceLabel.setText(Messages.getString("ComboItemExplorer.6") + " (" + CurrencyUtil.getCurrencySymbol() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		priceField.setHorizontalAlignment(SwingConstants.RIGHT);
		// A null price leaves the field empty.
		Double currentPrice = menuItem.getPrice();
		if (currentPrice != null) {
			priceField.setText(String.valueOf(currentPrice));
		}

		priceContainer.add(priceLabel, "left, split 3"); //$NON-NLS-1$
		priceContainer.add(priceField);
		priceContainer.add(editablePriceCheckBox, "wrap"); //$NON-NLS-1$

		basePriceOnlyRadio = new JRadioButton(Messages.getString("BasePriceOnly")); //$NON-NLS-1$
		baseAndGroupPriceRadio = new JRadioButton(Messages.getString("BaseAndGroupPrice")); //$NON-NLS-1$
		sumOfAddedItemsRadio = new JRadioButton(Messages.getString("SumOfAddedItemsPrice")); //$NON-NLS-1$
		highestPriceRadio = new JRadioButton(Messages.getString("HighestPrice")); //$NON-NLS-1$

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(basePriceOnlyRadio);
		buttonGroup.add(baseAndGroupPriceRadio);
		buttonGroup.add(sumOfAddedItemsRadio);
		buttonGroup.add(highestPriceRadio);

		// Item listeners fire on deselection as well as selection, so switching rules runs the old
		// button's handler and then the new one's; the last run decides the flags.
		basePriceOnlyRadio.addItemListener(e -> onBasePriceSelected());
		baseAndGroupPriceRadio.addItemListener(e -> onBaseAndGroupPriceSelected());
		sumOfAddedItemsRadio.addItemListener(e -> onSumOfAddedItemsSelected());
		highestPriceRadio.addItemListener(e -> onHighestPriceSelected());
		// Selected after the listeners are attached, so the matching handler runs during layout.
		// The item's saved rule is kept; base price is the default rule, and the listener is
		// already called once. editablePriceCheckBox must exist before this line.
		if (Boolean.TRUE.equals(menuItem.isBaseAndGroupPriceForComboItem())) {
			baseAndGroupPriceRadio.setSelected(true);
		}
		else if (Boolean.TRUE.equals(menuItem.isModifiablePriceForComboItem())) {
			sumOfAddedItemsRadio.setSelected(true);
		}
		else if (Boolean.TRUE.equals(menuItem.isHighestPricedComboItem())) {
			highestPriceRadio.setSelected(true);
		}
		else {
			basePriceOnlyRadio.setSelected(true);
		}

		JPanel pricingRulePanel = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
		pricingRulePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("PricingRule"))); //$NON-NLS-1$

		pricingRulePanel.add(basePriceOnlyRadio, "wrap"); //$NON-NLS-1$
		pricingRulePanel.add(baseAndGroupPriceRadio, "wrap"); //$NON-NLS-1$
		pricingRulePanel.add(sumOfAddedItemsRadio, "wrap"); //$NON-NLS-1$
		pricingRulePanel.add(highestPriceRadio, "wrap"); //$NON-NLS-1$

		priceContainer.add(pricingRulePanel, "grow, wrap"); //$NON-NLS-1$

		JScrollPane scrollPane = new JScrollPane(priceContainer);
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		add(scrollPane);

		initialized = true;
	}

	/**
	 * The base-price rules allow an editable price, so the box is restored from the item's saved
	 * flag.
	 */
	private void onBasePriceSelected() {
		resetPricingFlags();

		editablePriceCheckBox.setSelected(menuItem.isEditablePrice());
		menuItem.setBasePriceForComboItem(true);
		listener.doRearrangeComboGroupTable();
	}

	private void onBaseAndGroupPriceSelected() {
		resetPricingFlags();
		editablePriceCheckBox.setSelected(menuItem.isEditablePrice());
		menuItem.setBaseAndGroupPriceForComboItem(true);
		listener.doRearrangeComboGroupTable();
	}

	/**
	 * The sum and highest rules clear the editable price box; resetPricingFlags has already
	 * disabled it.
	 */
	private void onSumOfAddedItemsSelected() {
		resetPricingFlags();
		editablePriceCheckBox.setSelected(false);
		menuItem.setModifiablePriceForComboItem(true);
		listener.doRearrangeComboGroupTable();
	}

	private void onHighestPriceSelected() {
		resetPricingFlags();
		editablePriceCheckBox.setSelected(false);
		menuItem.setHighestPricedComboItem(true);
		listener.doRearrangeComboGroupTable();
	}

	/**
	 * Clears all four rule flags, so exactly one is true once a handler finishes. The box is
	 * enabled only while one of the two base-price rules is selected.
	 */
	private void resetPricingFlags() {
		menuItem.setBasePriceForComboItem(false);
		menuItem.setBaseAndGroupPriceForComboItem(false);
		menuItem.setModifiablePriceForComboItem(false);
		menuItem.setHighestPricedComboItem(false);
		editablePriceCheckBox.setEnabled(basePriceOnlyRadio.isSelected() || baseAndGroupPriceRadio.isSelected());
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return updateModel();
	}

	public boolean updateModel() {
		// Blank text counts as zero; for example -2.50 shows an error and keeps the wizard here,
		// while 0 is accepted.
		double price = priceField.getDoubleOrZero();
		if (price < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.12")); //$NON-NLS-1$
			return false;
		}
		menuItem.setPrice(price);

		menuItem.setEditablePrice(editablePriceCheckBox.isSelected());
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Implemented by the page's creator and called once per handler run.
	 */
	public interface RearrangeColumnsListener {
		void doRearrangeComboGroupTable();
	}
}
