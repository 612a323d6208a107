package com.pelbeno.floorplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.floorplan.action.ShowFloorsAction;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloorLayoutPlugin;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.tableselection.TableSelectionView;
import com.telvelix.ui.tableselection.TableSelectorFactory;

/**
 * The floor plan plugin as the program loads it: it is found as the floor layout plugin
 * and fills the back office's Floor plan menu; with no licence (the licence manager's stand-in
 * issues none) the order screens' table picker stays the plain list of tables.
 */
class FloorplanPluginImplTest {

	@Test
	void foundFillsItsMenuAndDrawsTheTableMapOnlyWithALicence() throws Exception {
		// Skipped rather than failed without a display, since the back office window is built
		// below.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The store row is created only when missing, and refreshStore makes the data provider
		// read it.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();

		FloorLayoutPlugin plugin = (FloorLayoutPlugin) ExtensionManager.getPlugin(FloorLayoutPlugin.class);
		assertTrue(plugin instanceof FloorplanPluginImpl, String.valueOf(plugin));
		assertFalse(plugin.hasValidLicense());
		// Without a licence the factory hands out the plain table list instead of the floor map.
		assertTrue(TableSelectorFactory.createTableSelectorDialog(null).getTableSelector() instanceof TableSelectionView);

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		// The plugin adds five items to the Floor plan menu; the first one opens the floors.
		assertEquals(5, backOffice.getFloorPlanMenu().getItemCount());
		assertTrue(backOffice.getFloorPlanMenu().getItem(0).getAction() instanceof ShowFloorsAction);
	}
}
