/*
 * Callbacks a ModifierPanel row uses to share the modifier list, register new modifiers, reach the
 * rows in the layout, and add or remove rows.
 */
package ixnolio;

import com.telvelix.model.MenuModifier;
import com.telvelix.swing.TransparentPanel;

import java.util.List;

public interface ModifierViewContainer {
	List<MenuModifier> getAllModifiers();

	MenuModifier getExistingModifier(String t);

	void addNewModifier(MenuModifier m);

	void modifierClosed(ModifierPanel row, Object object);

	void generateNewLayout();

	TransparentPanel getModifierlayout();

	void revalidateUi();
	
	default void validateAllModifierCombobox(ModifierPanel exceptThis) {
		
	}
}
