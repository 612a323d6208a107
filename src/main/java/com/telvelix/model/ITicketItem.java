package com.telvelix.model;

import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.ext.LabWorkStatus;

/**
 * A line of a ticket as the order screens and receipts show and change it.
 */
public interface ITicketItem {

	String getItemCode();

	String getNameDisplay();

	String getUnitPriceDisplay();

	String getItemQuantityDisplay();

	String getSubTotalAmountDisplay();

	/**
	 * The "WithoutModifiers" values are the line's own amounts, shown apart from those of its
	 * modifiers.
	 */
	String getSubTotalAmountWithoutModifiersDisplay();

	String getTaxAmountWithoutModifiersDisplay();

	String getTotalAmountWithoutModifiersDisplay();

	KitchenStatus getKitchenStatusValue();

	LabWorkStatus getLabWorkStatusValue();

	/**
	 * These checks decide which actions the screens offer for the line.
	 */
	boolean canAddCookingInstruction();

	boolean canAddDiscount();

	boolean canVoid();

	boolean canAddAdOn();

	boolean isSaved();
}
