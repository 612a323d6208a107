package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.swing.BeanTableModel;

/**
 * The inventory plugin's packaging unit browser (a licensed tool; started here behind the check)
 * lists the units of its kind only: recipe units, or purchase units (no recipe flag).
 */
class PackagingUnitsBrowserTest {

	private static PackagingUnit save(String name, Boolean recipeUnit) {
		PackagingUnit unit = new PackagingUnit();
		unit.setName(name);
		unit.setCode(name);
		unit.setRecipeUnit(recipeUnit);
		PackagingUnitDAO.getInstance().saveOrUpdate(unit);
		return unit;
	}

	@Test
	void eachBrowserListsItsKindOfUnit() {
		TestDatabase.open();
		save("Pinch", Boolean.TRUE); //$NON-NLS-1$
		// A null recipe flag counts as a purchase unit, just like FALSE.
		save("Crate", null); //$NON-NLS-1$
		save("Pallet", Boolean.FALSE); //$NON-NLS-1$

		List<String> recipeUnits = names(true);
		assertTrue(recipeUnits.contains("Pinch")); //$NON-NLS-1$
		assertFalse(recipeUnits.contains("Crate")); //$NON-NLS-1$

		List<String> purchaseUnits = names(false);
		assertTrue(purchaseUnits.containsAll(List.of("Crate", "Pallet"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(purchaseUnits.contains("Pinch")); //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(boolean recipeOnly) {
		// A one-element array lets the anonymous subclass hand out the model, since it can only
		// capture an effectively final local.
		BeanTableModel<PackagingUnit>[] model = new BeanTableModel[1];
		new PackagingUnitsBrowser(recipeOnly) {
			private static final long serialVersionUID = 1L;
			{
				// This instance initializer runs after the browser's constructor, so the table
				// model is already filled.
				model[0] = (BeanTableModel<PackagingUnit>) browserTable.getModel();
			}
		};
		// Callers check with contains rather than equality, because other units in the database
		// may be listed too.
		return model[0].getRows().stream().map(PackagingUnit::getName).collect(Collectors.toList());
	}
}
