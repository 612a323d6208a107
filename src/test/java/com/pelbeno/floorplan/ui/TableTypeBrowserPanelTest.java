package com.pelbeno.floorplan.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.dao.ShopTableTypeDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.BeanEditor;

/**
 * The floor plan's table type browser (back office, Floor plan menu) lists the stored table types
 * and hands the selected one to its form.
 */
class TableTypeBrowserPanelTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void storedTypesAreListedAndSelectedOneIsEdited() {
		ShopTableType type = new ShopTableType();
		type.setName("Booth"); //$NON-NLS-1$
		type.setDescription("Four seats"); //$NON-NLS-1$
		ShopTableTypeDAO.getInstance().saveOrUpdate(type);

		// An anonymous subclass reaches the panel's browserTable and beanEditor fields; its
		// initializer runs after the panel's constructor has filled the table.
		new TableTypeBrowserPanel() {
			private static final long serialVersionUID = 1L;
			{
				@SuppressWarnings("unchecked")
				BeanTableModel<ShopTableType> model = (BeanTableModel<ShopTableType>) browserTable.getModel();
				int row = model.getRows().indexOf(type);
				assertEquals("Booth", model.getValueAt(row, 1)); //$NON-NLS-1$
				assertEquals("Four seats", model.getValueAt(row, 2)); //$NON-NLS-1$
				browserTable.setRowSelectionInterval(row, row);
				BeanEditor<ShopTableType> form = beanEditor;
				// Selecting a row hands the form that same object, not a copy.
				assertSame(model.getRow(row), form.getBean());
			}
		};
	}
}
