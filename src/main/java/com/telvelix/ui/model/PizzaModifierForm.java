package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.model.MenuModifier;

/**
 * Edits and stores a pizza modifier as MenuModifierForm does; it stays a pizza modifier.
 */
public class PizzaModifierForm extends MenuModifierForm {

	public PizzaModifierForm(MenuModifier modifier) {
		super(modifier);
	}

	@Override
	protected boolean updateModel() {
		if (!super.updateModel()) {
			return false;
		}
		// Set only after the base checks pass, so refused input leaves the flag untouched; every
		// accepted save marks it a pizza modifier.
		getBean().setPizzaModifier(true);
		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("PizzaModifierForm.0"); //$NON-NLS-1$
	}
}
