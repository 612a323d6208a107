/*
 * Writes a folder of JSON files, each an object holding a "rows" array, and imports it with
 * TemplateData.dataCopyFromTemplateJson. The stored rows must be linked by the ids they name:
 * allergy to category, menu item to its test items, and recipe item to its recipe and inventory
 * item. The folder is then imported again with changed allergy and department names, which must
 * replace the stored rows by id. Afterwards exactly one patient named Demo patient must exist, and
 * the Demo doctor's agent id property must lead to an agent named Demo agent.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.TestDatabase;
import com.telvelix.model.Agent;
import com.telvelix.model.Doctor;
import com.telvelix.model.Patient;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.TestItem;
import com.telvelix.model.dao.AllergyDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PatientDAO;
import com.telvelix.model.dao.RecepieItemDAO;

/** A template folder seeds the lab and menu data; the next import overwrites rows by id. */
class TemplateDataTest {
	/**
	 * JUnit creates this folder once for the class; write() places every file in it.
	 */
	@TempDir
	static Path folder;

	/**
	 * Wraps the given comma-separated objects as {"rows":[...]}, so rows {"id":"d1"} become
	 * {"rows":[{"id":"d1"}]}. Writing an existing name replaces that file, which the second import
	 * depends on.
	 */
	private static void write(String name, String rows) throws Exception {
		Files.write(folder.resolve(name), ("{\"rows\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void templateFolderSeedsRowsLinksThemAndTheNextImportOverwritesById() throws Exception {
		TestDatabase.open();
		write("allergy_category.json", "{\"id\":\"ac1\",\"name\":\"Food\"}");
		write("allergy.json", "{\"id\":\"al1\",\"name\":\"Peanut\",\"category_id\":\"ac1\"}");
		write("test_item.json", "{\"id\":\"ti1\",\"name\":\"Hemoglobin\",\"normal_value\":\"13-17 g/dL\"},{\"id\":\"ti2\",\"name\":\"WBC\"}");
		write("menu_item.json", "{\"id\":\"mi1\",\"name\":\"CBC\",\"price\":500.0}");
		// The link rows list ti2 before ti1, and the assertion expects the tests in that order
		// (WBC, then Hemoglobin), so the import must keep the link file's order.
		write("menu_item_test_item.json", "{\"menu_item_id\":\"mi1\",\"test_item_id\":\"ti2\"},{\"menu_item_id\":\"mi1\",\"test_item_id\":\"ti1\"}");
		write("recipe.json", "{\"id\":\"r1\",\"name\":\"CBC kit\",\"menu_item_id\":\"mi1\"}");
		write("recipe_item.json", "{\"id\":\"ri1\",\"recepie_id\":\"r1\",\"inventory_item\":\"mi1\",\"quantity\":2.0}");
		write("department.json", "{\"id\":\"d1\",\"name\":\"Pathology\"}");

		new TemplateData().dataCopyFromTemplateJson(folder.toString());

		assertEquals("ac1", AllergyDAO.getInstance().get("al1").getAllergyCategoryId());
		List<TestItem> tests = MenuItemDAO.getInstance().get("mi1").getTestItems();
		assertEquals("WBC,Hemoglobin", tests.stream().map(TestItem::getName).collect(Collectors.joining(",")));
		// Given that order, index 1 is Hemoglobin, the only test item given a normal value.
		assertEquals("13-17 g/dL", tests.get(1).getNormalValue());
		RecepieItem ingredient = RecepieItemDAO.getInstance().get("ri1");
		assertEquals("r1", ingredient.getRecepie().getId());
		assertEquals("CBC", ingredient.getInventoryItem().getName());
		assertEquals("Pathology", DepartmentDAO.getInstance().get("d1").getName());

		write("allergy.json", "{\"id\":\"al1\",\"name\":\"Peanuts\",\"category_id\":\"ac1\"}");
		write("department.json", "{\"id\":\"d1\",\"name\":\"Haematology\"}");
		// The second run reads the whole folder again, including the files that were not
		// rewritten.
		new TemplateData().dataCopyFromTemplateJson(folder.toString());

		assertEquals("Peanuts", AllergyDAO.getInstance().get("al1").getName());
		assertEquals("Haematology", DepartmentDAO.getInstance().get("d1").getName());
		try (Session session = PatientDAO.getInstance().createNewSession()) {
			// The count must be exactly one after two imports, so the repeated run must not add a
			// second demo patient.
			assertEquals(1, session.createCriteria(Patient.class).add(Restrictions.eq(Patient.PROP_FIRST_NAME, "Demo patient")).list().size());
			Doctor doctor = (Doctor) session.createCriteria(Doctor.class).add(Restrictions.eq(Doctor.PROP_NAME, "Demo doctor")).uniqueResult();
			assertEquals("Demo agent", session.get(Agent.class, doctor.getProperty("doctor_agent_id")).getFirstName());
		}
	}
}
