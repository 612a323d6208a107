/*
 * Exports the menu items of one product type as a UTF-8 JSON array and imports such arrays back
 * into the database through Hibernate. On export, each item is written with a Jackson mapper that
 * uses mix-ins, and related records (test item groups, units, category, group, container,
 * specimen, report and tax groups, default recipe) are embedded under named keys. On import, those
 * keys are read back: each top-level element is converted, its child lists are detached, and the
 * item and its related rows are saved in one session and transaction. Per-kind id sets, reset for
 * each import, make an id met again be skipped.
 */
package com.telvelix.util;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.telvelix.PosException;
import com.telvelix.model.Attribute;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.ComboItem;
import com.telvelix.model.Discount;
import com.telvelix.model.DosageForms;
import com.telvelix.model.InventoryStockUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.Manufacturer;
import com.telvelix.model.MedGenerics;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ProductType;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.Specimen;
import com.telvelix.model.Store;
import com.telvelix.model.Tag;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.TestItem;
import com.telvelix.model.TestItemGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TestItemGroupDAO;
import com.telvelix.model.util.DataProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItemJsonManager {

	/**
	 * One set per entity kind, holding ids already handled in the current import; they are
	 * replaced at the start of each array import and checked before each database lookup, so an id
	 * seen again in a later element or nested item is neither fetched nor saved a second time.
	 */
	private Set<String> attributeIdsSet;
	private Set<String> comboGroupIdsSet;
	private Set<String> comboItemIdsSet;
	private Set<String> discountIdsSet;
	private Set<String> dosageFormsIdsSet;
	private Set<String> inventoryStockUnitIdsSet;
	private Set<String> inventoryUnitIdsSet;
	private Set<String> inventoryUnitGroupIdsSet;
	private Set<String> manufacturerIdsSet;
	private Set<String> manufacturingItemIdsSet;
	private Set<String> medGenericsIdsSet;
	private Set<String> menuCategoryIdsSet;
	private Set<String> menuGroupIdsSet;
	private Set<String> menuItemIdsSet;
	private Set<String> menuItemModifierSpecIdsSet;
	private Set<String> productTypeIdsSet;
	private Set<String> recepieIdsSet;
	private Set<String> recepieItemIdsSet;
	private Set<String> reportGroupIdsSet;
	private Set<String> specimenIdsSet;
	private Set<String> storeIdsSet;
	private Set<String> tagIdsSet;
	private Set<String> taxIdsSet;
	private Set<String> taxGroupIdsSet;
	private Set<String> testItemIdsSet;
	private Set<String> testItemGroupIdsSet;

	/**
	 * Delegates to the paged overload, starting at offset 0 with query size -1.
	 */
	public byte[] doExportAndGetFile(ProductType productType, Future<?> currentTask) throws Exception {
		return doExportAndGetFile(productType, currentTask, 0, -1);
	}

	public byte[] doExportAndGetFile(ProductType productType, Future<?> currentTask, int offset, int querySize) throws Exception {
		// The items are fetched once up front; the cancellation checks below only stop the
		// conversion loop, and the items converted so far are still returned.
		List<MenuItem> list = MenuItemDAO.getInstance().findByProductType(productType, offset, querySize);

		ObjectMapper mapper = new ObjectMapper();
		// The mix-ins rename and un-ignore MenuItem getters such as getUnit and getManufacture,
		// and expose the unit's group as "inventoryUnitGroup", under the keys the import side
		// reads back.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.addMixIn(MenuItem.class, MenuItemMixIn.class);
		mapper.addMixIn(InventoryUnit.class, InventoryUnitMixIn.class);

		JSONArray jsonArray = new JSONArray();

		for (MenuItem menuItem : list) {
			// A cancelled task ends the loop; the array built so far is returned as a normal
			// result, not as an error.
			if (currentTask != null && currentTask.isCancelled()) {
				break;
			}
			MenuItemDAO.getInstance().initialize(menuItem);

			// The item is written to a string by Jackson and re-parsed as an org.json object, so
			// related records can be added to it with put() under keys the import reads.
			JSONObject jsonObject = new JSONObject(mapper.writeValueAsString(menuItem));

			// handle menuItem.testItems
			if (jsonObject.has("testItems")) {
				JSONArray testItems = jsonObject.getJSONArray("testItems");
				for (int i = 0; i < testItems.length(); i++) {
					Object object = testItems.get(i);
					if (object instanceof JSONObject) {
						JSONObject testItem = (JSONObject) object;

						// handle menuItem.testItems.testItemGroup
						if (testItem.has("testItemGroupId") && !testItem.isNull("testItemGroupId")) {
							String testItemGroupId = testItem.getString("testItemGroupId");
							// This break leaves only the test item loop; the outer loop sees the
							// cancelled task at its next check.
							if (currentTask != null && currentTask.isCancelled()) {
								break;
							}
							TestItemGroup testItemGroup = TestItemGroupDAO.getInstance().get(testItemGroupId);
							if (testItemGroup != null) {
								// Written under "testItemGroup", the key convertMenuitemAndSave
								// looks for inside each test item.
								testItem.put("testItemGroup", new JSONObject(mapper.writeValueAsString(testItemGroup)));
							}
						}

						// handle menuItem.testItems.inventoryUnit
						if (testItem.has("unit") && !testItem.isNull("unit")) {
							String unitId = testItem.getString("unit");
							if (currentTask != null && currentTask.isCancelled()) {
								break;
							}
							InventoryUnit unit = InventoryUnitDAO.getInstance().get(unitId);
							if (unit != null) {
								// Stored as "inventoryUnit" next to the id in "unit"; the import
								// hands this object to convertInventoryUnitAndSave.
								testItem.put("inventoryUnit", new JSONObject(mapper.writeValueAsString(unit)));
							}
						}
					}
				}
			}

			// handle menuItem.menuCategory
			if (StringUtils.isNotBlank(menuItem.getMenuCategoryId())) {
				if (currentTask != null && currentTask.isCancelled()) {
					break;
				}
				MenuCategory menuCategory = MenuCategoryDAO.getInstance().get(menuItem.getMenuCategoryId());
				if (menuCategory != null) {
					jsonObject.put("menuCategory", new JSONObject(mapper.writeValueAsString(menuCategory)));
				}
			}

			// handle menuItem.menuGroup
			if (StringUtils.isNotBlank(menuItem.getMenuGroupId())) {
				if (currentTask != null && currentTask.isCancelled()) {
					break;
				}
				MenuGroup menuGroup = MenuGroupDAO.getInstance().get(menuItem.getMenuGroupId());
				if (menuGroup != null) {
					jsonObject.put("menuGroup", new JSONObject(mapper.writeValueAsString(menuGroup)));
				}
			}

			// handle menuItem.containerId
			if (StringUtils.isNotBlank(menuItem.getContainerId())) {
				// Container and specimen are loaded through DataProvider rather than a DAO, with
				// no cancellation check before them.
				Tag container = DataProvider.get().getObjectOf(Tag.class, menuItem.getContainerId());
				if (container != null) {
					jsonObject.put("container", new JSONObject(mapper.writeValueAsString(container)));
				}
			}

			// handle menuItem.specimenId
			if (StringUtils.isNotBlank(menuItem.getSpecimenId())) {
				Specimen specimen = DataProvider.get().getObjectOf(Specimen.class, menuItem.getSpecimenId());
				if (specimen != null) {
					jsonObject.put("specimen", new JSONObject(mapper.writeValueAsString(specimen)));
				}
			}

			// menuItem.reportGroup
			ReportGroup reportGroup = menuItem.getReportGroup();
			if (reportGroup != null) {
				jsonObject.put("reportGroup", new JSONObject(mapper.writeValueAsString(reportGroup)));
			}

			// menuItem.taxGroup
			TaxGroup taxGroup = menuItem.getTaxGroup();
			if (taxGroup != null) {
				jsonObject.put("taxGroup", new JSONObject(mapper.writeValueAsString(taxGroup)));
			}

			// Only a recipe that exists and is not marked deleted is embedded; otherwise the
			// "recepie" key is left out and the import sets no default recipe id.
			if (StringUtils.isNotBlank(menuItem.getDefaultRecipeId())) {
				if (currentTask != null && currentTask.isCancelled()) {
					break;
				}
				Recepie recepie = RecepieDAO.getInstance().get(menuItem.getDefaultRecipeId());
				if (recepie != null && !recepie.isDeleted()) {
					// The link back to the owning menu item is cleared on the loaded recipe before
					// it is serialized, so the owner is not nested inside its own recipe.
					recepie.setMenuItem(null);

					// Each ingredient menu item goes through the same DAO initialize step as the
					// top-level item before the recipe is written; recipe items with no inventory
					// item are skipped.
					for (RecepieItem recepieItem : recepie.getRecepieItems()) {
						MenuItem inventoryItem = recepieItem.getInventoryItem();
						if (inventoryItem == null)
							continue;
						if (currentTask != null && currentTask.isCancelled()) {
							break;
						}
						MenuItemDAO.getInstance().initialize(inventoryItem);
					}

					jsonObject.put("recepie", new JSONObject(mapper.writeValueAsString(recepie)));
				}
			}
			jsonArray.put(jsonObject);
		}

		// The array text is turned into UTF-8 bytes, which is what the caller receives.
		return IOUtils.toByteArray(IOUtils.toInputStream(jsonArray.toString(), "UTF-8"));
	}

	/**
	 * A missing file is rejected here, before any parsing; the shared worker then reads from the
	 * file.
	 */
	public boolean doImportAndSaveMenuItem(ProductType productType, File file, boolean shouldUpdateIfExists) throws Exception {
		if (!file.exists()) {
			throw new PosException("File not found.");
		}
		return doImportAndSaveMenuItem(productType, file, null, shouldUpdateIfExists);
	}

	/**
	 * Null, empty or whitespace-only text is rejected before parsing.
	 */
	public boolean doImportAndSaveMenuItem(ProductType productType, String json, boolean shouldUpdateIfExists) throws Exception {
		if (StringUtils.isBlank(json)) {
			throw new PosException("JSON not found.");
		}
		return doImportAndSaveMenuItem(productType, null, json, shouldUpdateIfExists);
	}

	/**
	 * Exactly one of file and json is non-null; the file is read when present. A root that is not
	 * an array saves nothing but still returns true, and parse errors propagate as exceptions.
	 */
	private boolean doImportAndSaveMenuItem(ProductType productType, File file, String json, boolean shouldUpdateIfExists) throws Exception {

		ObjectMapper mapper = new ObjectMapper();
		mapper.addMixIn(MenuItem.class, MenuItemMixIn.class);
		// RecepieItemMixIn makes a recipe item's nested "inventoryItem" go through
		// MenuItemDeserializer; this mapper has no InventoryUnitMixIn, and unknown JSON properties
		// fail a conversion by Jackson's default.
		mapper.addMixIn(RecepieItem.class, RecepieItemMixIn.class);
		JsonNode rootNode = file != null ? mapper.readTree(file) : mapper.readTree(json);

		if (rootNode.isArray()) {

			// Fresh sets for each import, so ids from an earlier import on the same instance do
			// not cause rows to be skipped.
			attributeIdsSet = new HashSet<String>();
			comboGroupIdsSet = new HashSet<String>();
			comboItemIdsSet = new HashSet<String>();
			discountIdsSet = new HashSet<String>();
			dosageFormsIdsSet = new HashSet<String>();
			inventoryStockUnitIdsSet = new HashSet<String>();
			inventoryUnitIdsSet = new HashSet<String>();
			inventoryUnitGroupIdsSet = new HashSet<String>();
			manufacturerIdsSet = new HashSet<String>();
			manufacturingItemIdsSet = new HashSet<String>();
			medGenericsIdsSet = new HashSet<String>();
			menuCategoryIdsSet = new HashSet<String>();
			menuGroupIdsSet = new HashSet<String>();
			menuItemIdsSet = new HashSet<String>();
			menuItemModifierSpecIdsSet = new HashSet<String>();
			productTypeIdsSet = new HashSet<String>();
			recepieIdsSet = new HashSet<String>();
			recepieItemIdsSet = new HashSet<String>();
			reportGroupIdsSet = new HashSet<String>();
			specimenIdsSet = new HashSet<String>();
			storeIdsSet = new HashSet<String>();
			tagIdsSet = new HashSet<String>();
			taxIdsSet = new HashSet<String>();
			taxGroupIdsSet = new HashSet<String>();
			testItemIdsSet = new HashSet<String>();
			testItemGroupIdsSet = new HashSet<String>();

			// Lab test methods of every imported item, nested ones included, are gathered here and
			// may include null when an item has none.
			Set<String> labTestMethods = new HashSet<>();

			for (JsonNode menuItemJsonNode : rootNode) {
				// Each top-level element gets its own session and transaction; if an element
				// throws, the session is closed without commit, earlier elements remain committed,
				// and the exception ends the import.
				try (Session session = MenuItemDAO.getInstance().createNewSession()) {
					Transaction t = session.beginTransaction();
					// Nested items (additional items, recipe ingredients) are saved inside this
					// same transaction through recursion.
					convertMenuitemAndSave(mapper, session, menuItemJsonNode, labTestMethods, shouldUpdateIfExists);
					t.commit();
				}
			}

			// Methods the store already lists are read once here, after all elements have been
			// committed.
			List<String> methods = StoreDAO.getRestaurant().getMethods();
			labTestMethods.removeIf(labTestMethod -> {
				if (methods.contains(labTestMethod) && StringUtils.isBlank(labTestMethod)) {
					return true;
				}
				return false;
			});

			if (!labTestMethods.isEmpty()) {
				Store restaurant = StoreDAO.getRestaurant();
				boolean isStoreSaveRequired = false;
				for (String method : labTestMethods) {
					// The store is saved once at the end, and only if at least one addToMethod
					// call returned true, e.g. methods {"A","B"} where only "B" is new gives one
					// save.
					if (restaurant.addToMethod(method)) {
						if (!isStoreSaveRequired) {
							isStoreSaveRequired = true;
						}
					}
				}
				if (isStoreSaveRequired) {
					StoreDAO.getInstance().saveOrUpdate(restaurant);
				}
			}
		}
		return true;
	}

	/**
	 * A new id (no stored row) is always inserted; an existing row is merged only when updates are
	 * allowed, otherwise it is left untouched, e.g. with shouldUpdateIfExists false an already
	 * stored category stays as it was.
	 */
	private <T> void saveOrUpdateIfAllowed(Session session, T entity, Object existingItem, boolean shouldUpdateIfExists) {
		if (existingItem == null) {
			session.save(entity);
		} else if (shouldUpdateIfExists) {
			session.merge(entity);
		}
	}

	/**
	 * The child collections are detached first, so the menu item row can be saved before rows that
	 * point to it. The item is saved a second time at the end so that values set later, such as
	 * the default recipe id, are included. When the first save merged the item, the second one
	 * merges it again; otherwise saveOrUpdateMenuItem skips ids it has already seen.
	 */
	private void convertMenuitemAndSave(ObjectMapper mapper, Session session, JsonNode menuItemJsonNode, Set<String> labTestMethod, boolean shouldUpdateIfExists) {
		// A null or JSON-null node converts to null, which ends the call; nested callers rely on
		// this when an "inventoryItem" key is absent.
		MenuItem menuItem = mapper.convertValue(menuItemJsonNode, MenuItem.class);
		if (menuItem == null) {
			return;
		}

		labTestMethod.add(menuItem.getLabTestMethod());

		// Each child list is taken off and replaced with an empty list before the first save, so
		// the menu item row is written first and the children are saved after it, one kind at a
		// time.
		List<InventoryStockUnit> stockUnits = menuItem.getStockUnits();
		menuItem.setStockUnits(new ArrayList<>());

		List<TestItem> testItems = menuItem.getTestItems();
		menuItem.setTestItems(new ArrayList<>());

		List<MenuItem> variants = menuItem.getVariants();
		menuItem.setVariants(new ArrayList<>());

		List<ComboItem> comboItems = menuItem.getComboItems();
		menuItem.setComboItems(new ArrayList<>());

		List<ComboGroup> comboGroups = menuItem.getComboGroups();
		menuItem.setComboGroups(new ArrayList<>());

		List<MenuItemModifierSpec> menuItemModiferSpecs = menuItem.getMenuItemModiferSpecs();
		menuItem.setMenuItemModiferSpecs(new ArrayList<>());

		List<Discount> discounts = menuItem.getDiscounts();
		menuItem.setDiscounts(new ArrayList<>());

		List<Attribute> attributes = menuItem.getAttributes();
		menuItem.setAttributes(new ArrayList<>());

		// Read before the first save, because saveOrUpdateMenuItem adds the id to menuItemIdsSet;
		// the final step uses it to choose between merging again and skipping.
		boolean isFirstSaveInImport = !menuItemIdsSet.contains(menuItem.getId());
		saveOrUpdateMenuItem(session, menuItem, shouldUpdateIfExists);
		if (stockUnits != null && !stockUnits.isEmpty()) {
			for (InventoryStockUnit inventoryStockUnit : stockUnits) {
				// Stock units take the parent's id before saving; unlike the other lists, null
				// units or blank ids are not filtered here.
				inventoryStockUnit.setMenuItemId(menuItem.getId());

				if (!inventoryStockUnitIdsSet.contains(inventoryStockUnit.getId())) {
					InventoryStockUnit existingItem = session.get(InventoryStockUnit.class, inventoryStockUnit.getId());
					if (existingItem != null) {
						inventoryStockUnit.setVersion(existingItem.getVersion());
					}
					saveOrUpdateIfAllowed(session, inventoryStockUnit, existingItem, shouldUpdateIfExists);
					inventoryStockUnitIdsSet.add(inventoryStockUnit.getId());
				}
			}
		}

		if (testItems != null && !testItems.isEmpty()) {
			for (TestItem testItem : testItems) {
				// Null entries and blank ids are skipped; ids already seen in this import are
				// skipped so a shared test item is saved once.
				if (testItem == null || StringUtils.isBlank(testItem.getId())) {
					continue;
				}
				if (testItemIdsSet.contains(testItem.getId())) {
					continue;
				}

				TestItem existingItem = session.get(TestItem.class, testItem.getId());
				saveOrUpdateIfAllowed(session, testItem, existingItem, shouldUpdateIfExists);

				testItemIdsSet.add(testItem.getId());
			}
			// Only the test item list is put back on the menu item after its rows are saved; the
			// other detached lists stay empty on this object.
			menuItem.setTestItems(testItems);
		}

		if (variants != null && !variants.isEmpty()) {
			for (MenuItem variant : variants) {
				if (variant == null || StringUtils.isBlank(variant.getId())) {
					continue;
				}
				// Variants share menuItemIdsSet with top-level items, so a variant that also
				// appears elsewhere in the import is saved only the first time.
				if (menuItemIdsSet.contains(variant.getId())) {
					continue;
				}

				MenuItem existingItem = session.get(MenuItem.class, variant.getId());
				saveOrUpdateIfAllowed(session, variant, existingItem, shouldUpdateIfExists);

				menuItemIdsSet.add(variant.getId());
			}
		}

		if (comboGroups != null && !comboGroups.isEmpty()) {
			for (ComboGroup comboGroup : comboGroups) {
				if (comboGroup == null || StringUtils.isBlank(comboGroup.getId())) {
					continue;
				}
				if (comboGroupIdsSet.contains(comboGroup.getId())) {
					continue;
				}

				ComboGroup existingItem = session.get(ComboGroup.class, comboGroup.getId());
				saveOrUpdateIfAllowed(session, comboGroup, existingItem, shouldUpdateIfExists);

				comboGroupIdsSet.add(comboGroup.getId());
			}
		}

		if (comboItems != null && !comboItems.isEmpty()) {
			for (ComboItem comboItem : comboItems) {
				if (comboItem == null || StringUtils.isBlank(comboItem.getId())) {
					continue;
				}
				if (comboItemIdsSet.contains(comboItem.getId())) {
					continue;
				}

				ComboItem existingItem = session.get(ComboItem.class, comboItem.getId());
				saveOrUpdateIfAllowed(session, comboItem, existingItem, shouldUpdateIfExists);

				comboItemIdsSet.add(comboItem.getId());
			}
		}

		if (menuItemModiferSpecs != null && !menuItemModiferSpecs.isEmpty()) {
			for (MenuItemModifierSpec menuItemModifierSpec : menuItemModiferSpecs) {
				if (menuItemModifierSpec == null || StringUtils.isBlank(menuItemModifierSpec.getId())) {
					continue;
				}
				if (menuItemModifierSpecIdsSet.contains(menuItemModifierSpec.getId())) {
					continue;
				}

				MenuItemModifierSpec existingItem = session.get(MenuItemModifierSpec.class, menuItemModifierSpec.getId());
				saveOrUpdateIfAllowed(session, menuItemModifierSpec, existingItem, shouldUpdateIfExists);

				menuItemModifierSpecIdsSet.add(menuItemModifierSpec.getId());
			}
		}

		if (discounts != null && !discounts.isEmpty()) {
			for (Discount discount : discounts) {
				if (discount == null || StringUtils.isBlank(discount.getId())) {
					continue;
				}
				if (discountIdsSet.contains(discount.getId())) {
					continue;
				}

				Discount existingItem = session.get(Discount.class, discount.getId());
				saveOrUpdateIfAllowed(session, discount, existingItem, shouldUpdateIfExists);

				discountIdsSet.add(discount.getId());
			}
		}

		if (attributes != null && !attributes.isEmpty()) {
			for (Attribute attribute : attributes) {
				if (attribute == null || StringUtils.isBlank(attribute.getId())) {
					continue;
				}
				if (attributeIdsSet.contains(attribute.getId())) {
					continue;
				}

				Attribute existingItem = session.get(Attribute.class, attribute.getId());
				saveOrUpdateIfAllowed(session, attribute, existingItem, shouldUpdateIfExists);

				attributeIdsSet.add(attribute.getId());
			}
		}

		// The embedded test item groups and units written by export are read from the raw JSON,
		// not from the converted TestItem objects.
		if (menuItemJsonNode.has("testItems")) {
			JsonNode testItemsJsonNode = menuItemJsonNode.get("testItems");
			for (JsonNode testItemJson : testItemsJsonNode) {
				if (testItemJson.has("testItemGroup")) {
					JsonNode testItemGroupJson = testItemJson.get("testItemGroup");
					if (testItemGroupJson != null && testItemGroupJson.isObject() && !testItemGroupJson.isNull()) {
						TestItemGroup testItemGroup = mapper.convertValue(testItemGroupJson, TestItemGroup.class);

						// A group with a blank id has no stored row to look up, so it is always
						// inserted the first time it is seen.
						if (!testItemGroupIdsSet.contains(testItemGroup.getId())) {
							TestItemGroup existingItem = StringUtils.isBlank(testItemGroup.getId()) ? null : session.get(TestItemGroup.class, testItemGroup.getId());
							saveOrUpdateIfAllowed(session, testItemGroup, existingItem, shouldUpdateIfExists);

							testItemGroupIdsSet.add(testItemGroup.getId());
						}
					}
				}
				if (testItemJson.has("inventoryUnit")) {
					JsonNode inventoryUnitJson = testItemJson.get("inventoryUnit");
					convertInventoryUnitAndSave(mapper, session, inventoryUnitJson, shouldUpdateIfExists);
				}
			}
		}

		// menuItem.menuCategory
		JsonNode menuCategoryJsonNode = menuItemJsonNode.get("menuCategory");
		if (menuCategoryJsonNode != null && menuCategoryJsonNode.isObject() && !menuCategoryJsonNode.isNull()) {
			MenuCategory menuCategory = mapper.convertValue(menuCategoryJsonNode, MenuCategory.class);

			// Related records such as this category follow one pattern: skip ids already seen,
			// fetch the stored row, copy its version when found, then save or merge, and record
			// the id.
			if (!menuCategoryIdsSet.contains(menuCategory.getId())) {
				MenuCategory existingItem = StringUtils.isBlank(menuCategory.getId()) ? null : session.get(MenuCategory.class, menuCategory.getId());
				if (existingItem != null) {
					menuCategory.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, menuCategory, existingItem, shouldUpdateIfExists);

				menuCategoryIdsSet.add(menuCategory.getId());
			}
		}

		// menuItem.menuGroup
		JsonNode menuGroupJsonNode = menuItemJsonNode.get("menuGroup");
		if (menuGroupJsonNode != null && menuGroupJsonNode.isObject() && !menuGroupJsonNode.isNull()) {
			MenuGroup menuGroup = mapper.convertValue(menuGroupJsonNode, MenuGroup.class);

			if (!menuGroupIdsSet.contains(menuGroup.getId())) {
				MenuGroup existingItem = StringUtils.isBlank(menuGroup.getId()) ? null : session.get(MenuGroup.class, menuGroup.getId());
				if (existingItem != null) {
					menuGroup.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, menuGroup, existingItem, shouldUpdateIfExists);

				menuGroupIdsSet.add(menuGroup.getId());
			}
		}

		// menuItem.containerId
		JsonNode containerJsonNode = menuItemJsonNode.get("container");
		if (containerJsonNode != null && containerJsonNode.isObject() && !containerJsonNode.isNull()) {
			Tag container = mapper.convertValue(containerJsonNode, Tag.class);

			if (!tagIdsSet.contains(container.getId())) {
				Tag existingItem = StringUtils.isBlank(container.getId()) ? null : session.get(Tag.class, container.getId());
				if (existingItem != null) {
					container.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, container, existingItem, shouldUpdateIfExists);

				tagIdsSet.add(container.getId());
			}
		}

		// menuItem.specimenId
		JsonNode specimenJsonNode = menuItemJsonNode.get("specimen");
		if (specimenJsonNode != null && specimenJsonNode.isObject() && !specimenJsonNode.isNull()) {
			Specimen specimen = mapper.convertValue(specimenJsonNode, Specimen.class);

			if (!specimenIdsSet.contains(specimen.getId())) {
				Specimen existingItem = StringUtils.isBlank(specimen.getId()) ? null : session.get(Specimen.class, specimen.getId());
				saveOrUpdateIfAllowed(session, specimen, existingItem, shouldUpdateIfExists);

				specimenIdsSet.add(specimen.getId());
			}
		}

		// menuItem.manufactureId
		JsonNode manufactureJsonNode = menuItemJsonNode.get("manufacture");
		if (manufactureJsonNode != null && manufactureJsonNode.isObject() && !manufactureJsonNode.isNull()) {
			Manufacturer manufacturer = mapper.convertValue(manufactureJsonNode, Manufacturer.class);

			if (!manufacturerIdsSet.contains(manufacturer.getId())) {
				Manufacturer existingItem = StringUtils.isBlank(manufacturer.getId()) ? null : session.get(Manufacturer.class, manufacturer.getId());
				saveOrUpdateIfAllowed(session, manufacturer, existingItem, shouldUpdateIfExists);

				manufacturerIdsSet.add(manufacturer.getId());
			}
		}

		// menuItem.medGenericsId
		JsonNode medGenericsJsonNode = menuItemJsonNode.get("medGenerics");
		if (medGenericsJsonNode != null && medGenericsJsonNode.isObject() && !medGenericsJsonNode.isNull()) {
			MedGenerics medGenerics = mapper.convertValue(medGenericsJsonNode, MedGenerics.class);

			if (!medGenericsIdsSet.contains(medGenerics.getId())) {
				MedGenerics existingItem = StringUtils.isBlank(medGenerics.getId()) ? null : session.get(MedGenerics.class, medGenerics.getId());
				saveOrUpdateIfAllowed(session, medGenerics, existingItem, shouldUpdateIfExists);

				medGenericsIdsSet.add(medGenerics.getId());
			}
		}

		// menuItem.dosageFormsId
		JsonNode dosageFormsJsonNode = menuItemJsonNode.get("dosageForms");
		if (dosageFormsJsonNode != null && dosageFormsJsonNode.isObject() && !dosageFormsJsonNode.isNull()) {
			DosageForms dosageForms = mapper.convertValue(dosageFormsJsonNode, DosageForms.class);

			if (!dosageFormsIdsSet.contains(dosageForms.getId())) {
				DosageForms existingItem = StringUtils.isBlank(dosageForms.getId()) ? null : session.get(DosageForms.class, dosageForms.getId());
				saveOrUpdateIfAllowed(session, dosageForms, existingItem, shouldUpdateIfExists);

				dosageFormsIdsSet.add(dosageForms.getId());
			}
		}

		// menuItem.reportGroup
		JsonNode reportGroupJsonNode = menuItemJsonNode.get("reportGroup");
		if (reportGroupJsonNode != null && reportGroupJsonNode.isObject() && !reportGroupJsonNode.isNull()) {
			ReportGroup reportGroup = mapper.convertValue(reportGroupJsonNode, ReportGroup.class);

			if (!reportGroupIdsSet.contains(reportGroup.getId())) {
				ReportGroup existingItem = StringUtils.isBlank(reportGroup.getId()) ? null : session.get(ReportGroup.class, reportGroup.getId());
				if (existingItem != null) {
					reportGroup.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, reportGroup, existingItem, shouldUpdateIfExists);

				reportGroupIdsSet.add(reportGroup.getId());
			}
		}

		// menuItem.taxGroup
		JsonNode taxGroupJsonNode = menuItemJsonNode.get("taxGroup");
		if (taxGroupJsonNode != null && taxGroupJsonNode.isObject() && !taxGroupJsonNode.isNull()) {
			TaxGroup taxGroup = mapper.convertValue(taxGroupJsonNode, TaxGroup.class);
			// Taxes and tax groups are keyed by id. Rewriting the outlet to the current one makes
			// the saved row belong to the importing outlet, whatever outlet the file came from.
			String currentOutletId = DataProvider.get().getCurrentOutletId();
			taxGroup.setOutletId(currentOutletId);

			List<Tax> taxes = taxGroup.getTaxes();
			if (taxes != null && !taxes.isEmpty()) {
				for (Tax tax : taxes) {
					tax.setOutletId(currentOutletId);

					// Unlike the other entities, the stored tax row is fetched before the seen-id
					// check, so it is queried even for taxes already handled.
					Tax existingItem = StringUtils.isBlank(tax.getId()) ? null : session.get(Tax.class, tax.getId());
					if (!taxIdsSet.contains(tax.getId())) {
						if (existingItem != null) {
							tax.setVersion(existingItem.getVersion());
						}
						saveOrUpdateIfAllowed(session, tax, existingItem, shouldUpdateIfExists);

						taxIdsSet.add(tax.getId());
					}
				}
			}

			// The tax group is saved after its taxes, so the taxes it refers to exist first.
			if (!taxGroupIdsSet.contains(taxGroup.getId())) {
				TaxGroup existingItem = StringUtils.isBlank(taxGroup.getId()) ? null : session.get(TaxGroup.class, taxGroup.getId());
				if (existingItem != null) {
					taxGroup.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, taxGroup, existingItem, shouldUpdateIfExists);

				taxGroupIdsSet.add(taxGroup.getId());
			}
		}

		// menuItem.inventoryUnit
		JsonNode unitNode = menuItemJsonNode.get("inventoryUnit");
		// The method itself returns at once when the item has no "inventoryUnit" object.
		convertInventoryUnitAndSave(mapper, session, unitNode, shouldUpdateIfExists);

		// menuItem.recepie
		JsonNode recepieNode = menuItemJsonNode.get("recepie");
		if (recepieNode != null && recepieNode.isObject() && !recepieNode.isNull()) {
			// The recipe is saved, along with its ingredient items, before the menu item's final
			// save, so the default recipe id below is stored with it.
			Recepie recepie = convertRecepieAndSave(mapper, session, recepieNode, labTestMethod, shouldUpdateIfExists);

			// When the embedded recipe had a blank id, no recipe row was saved and this id is
			// blank too.
			menuItem.setDefaultRecipeId(recepie.getId());
		}

		// handle additionalItems
		JsonNode additionalItemsNode = menuItemJsonNode.get("additionalItems");
		if (additionalItemsNode != null && additionalItemsNode.isArray() && !additionalItemsNode.isNull()) {

			for (JsonNode additionalItemJson : additionalItemsNode) {
				JsonNode additionalItemJsonNode = additionalItemJson.get("inventoryItem");
				// Each additional item's "inventoryItem" is imported recursively in the same
				// session; a missing key gives a null node, which the recursive call ignores.
				convertMenuitemAndSave(mapper, session, additionalItemJsonNode, labTestMethod, shouldUpdateIfExists);
			}
		}

		// A menu item that was first seen in this call and is not attached to the session is
		// merged again so later changes like the default recipe id reach the stored row.
		if (isFirstSaveInImport && shouldUpdateIfExists && !session.contains(menuItem)) {
			session.merge(menuItem);
		}
		else {
			saveOrUpdateMenuItem(session, menuItem, shouldUpdateIfExists);
		}
	}

	private void convertInventoryUnitAndSave(ObjectMapper mapper, Session session, JsonNode unitNode, boolean shouldUpdateIfExists) {
		if (unitNode != null && unitNode.isObject() && !unitNode.isNull()) {

			// The unit group is handled before the unit itself.
			JsonNode unitGroupNode = unitNode.get("inventoryUnitGroup");
			if (unitGroupNode != null && unitGroupNode.isObject() && !unitGroupNode.isNull()) {

				InventoryUnitGroup unitGroup = mapper.convertValue(unitGroupNode, InventoryUnitGroup.class);
				InventoryUnitGroup existingItem = StringUtils.isBlank(unitGroup.getId()) ? null : session.get(InventoryUnitGroup.class, unitGroup.getId());

				// The group keeps the stored row's unit list, or an empty list for a new group, so
				// its unit collection does not come from the file.
				if (existingItem != null) {
					unitGroup.setUnits(existingItem.getUnits());
				} else {
					unitGroup.setUnits(new ArrayList<>());
				}

				if (!inventoryUnitGroupIdsSet.contains(unitGroup.getId())) {

					if (existingItem != null) {
						unitGroup.setVersion(existingItem.getVersion());
					}
					saveOrUpdateIfAllowed(session, unitGroup, existingItem, shouldUpdateIfExists);

					inventoryUnitGroupIdsSet.add(unitGroup.getId());
				}
			}

			// Converted with this mapper's mix-ins; a unit with a blank id is dropped after its
			// group has been handled.
			InventoryUnit unit = mapper.convertValue(unitNode, InventoryUnit.class);

			if (StringUtils.isBlank(unit.getId())) {
				return;
			}

			if (!inventoryUnitIdsSet.contains(unit.getId())) {

				InventoryUnit existingItem = StringUtils.isBlank(unit.getId()) ? null : session.get(InventoryUnit.class, unit.getId());
				if (existingItem != null) {
					unit.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, unit, existingItem, shouldUpdateIfExists);

				inventoryUnitIdsSet.add(unit.getId());
			}
		}
	}

	private Recepie convertRecepieAndSave(ObjectMapper mapper, Session session, JsonNode recepieNode, Set<String> labTestMethod, boolean shouldUpdateIfExists) {
		// Recipe items are cleared before the recipe is saved and added back one by one below,
		// once each item's ingredient has been imported.
		Recepie recepie = mapper.convertValue(recepieNode, Recepie.class);

		// When the id is blank the recipe row is not saved, but its items are still processed
		// below.
		if (StringUtils.isNotBlank(recepie.getId())) {

			recepie.setRecepieItems(null);

			if (!recepieIdsSet.contains(recepie.getId())) {

				Recepie existingItem = session.get(Recepie.class, recepie.getId());
				if (existingItem != null) {
					recepie.setVersion(existingItem.getVersion());
				}
				saveOrUpdateIfAllowed(session, recepie, existingItem, shouldUpdateIfExists);

				recepieIdsSet.add(recepie.getId());
			}
		}

		// menuItem.recepie.recepieItems
		JsonNode recepieItemsJsonNode = recepieNode.get("recepieItems");
		if (recepieItemsJsonNode != null && recepieItemsJsonNode.isArray() && !recepieItemsJsonNode.isNull()) {
			for (JsonNode recepieItemJson : recepieItemsJsonNode) {
				JsonNode menuItemJson = recepieItemJson.get("inventoryItem");

				// The ingredient menu item is imported first, recursively and with the same id
				// sets, so the recipe item saved next points to an existing row.
				convertMenuitemAndSave(mapper, session, menuItemJson, labTestMethod, shouldUpdateIfExists);

				// The "inventoryItem" value inside this node is read by MenuItemDeserializer
				// because of RecepieItemMixIn.
				RecepieItem recepieItem = mapper.convertValue(recepieItemJson, RecepieItem.class);
				recepieItem.setRecepie(recepie);
				// The item is linked to the recipe both ways before saving, whether or not its id
				// was already seen.
				recepie.addRecepieItem(recepieItem);

				if (!recepieItemIdsSet.contains(recepieItem.getId())) {
					RecepieItem existingItem = StringUtils.isBlank(recepieItem.getId()) ? null : session.get(RecepieItem.class, recepieItem.getId());
					if (existingItem != null) {
						recepieItem.setVersion(existingItem.getVersion());
					}
					saveOrUpdateIfAllowed(session, recepieItem, existingItem, shouldUpdateIfExists);

					recepieItemIdsSet.add(recepieItem.getId());
				}
			}
		}
		// The returned recipe carries the items added in this call; its id becomes the menu item's
		// default recipe id.
		return recepie;
	}

	/**
	 * Saves the menu item only the first time its id is met in this import; later calls for the
	 * same id do nothing, which is what the final save in convertMenuitemAndSave relies on when it
	 * does not merge.
	 */
	private void saveOrUpdateMenuItem(Session session, MenuItem menuItem, boolean shouldUpdateIfExists) {
		if (menuItem == null) {
			return;
		}
		if (!menuItemIdsSet.contains(menuItem.getId())) {
			// A blank id skips the lookup, so such an item is always inserted.
			MenuItem existingItem = StringUtils.isBlank(menuItem.getId()) ? null : session.get(MenuItem.class, menuItem.getId());
			if (existingItem != null) {
				menuItem.setVersion(existingItem.getVersion());
			}
			saveOrUpdateIfAllowed(session, menuItem, existingItem, shouldUpdateIfExists);

			menuItemIdsSet.add(menuItem.getId());
		}
	}

	/**
	 * Jackson mix-in for MenuItem, used by both the export and the import mapper.
	 */
	public abstract class MenuItemMixIn {

		/**
		 * Read through MenuItemBooleanDeserializer, since this property may arrive as a boolean or
		 * as a nested object.
		 */
		@JsonDeserialize(using = MenuItemBooleanDeserializer.class)
		public abstract Boolean getInventoryItem();

		/**
		 * JsonIgnore(false) cancels any ignore marker on the model getter, so these properties are
		 * written and read under the names given here.
		 */
		@JsonIgnore(false)
		@JsonProperty("additionalItems")
		public abstract List<RecepieItem> getAdditionalItems();

		@JsonIgnore(false)
		@JsonProperty("inventoryUnit")
		public abstract InventoryUnit getUnit();

		/**
		 * Stock units appear under the singular key "inventoryStockUnit".
		 */
		@JsonIgnore(false)
		@JsonProperty("inventoryStockUnit")
		public abstract InventoryStockUnit getStockUnits();

		@JsonIgnore(false)
		@JsonProperty("manufacture")
		public abstract Manufacturer getManufacture();

		@JsonIgnore(false)
		@JsonProperty("medGenerics")
		public abstract MedGenerics getMedGenerics();

		@JsonIgnore(false)
		@JsonProperty("dosageForms")
		public abstract DosageForms getDosageForms();

	}

	/**
	 * Used only by the export mapper; the import reads the group key by hand in
	 * convertInventoryUnitAndSave.
	 */
	public abstract class InventoryUnitMixIn {

		@JsonProperty("inventoryUnitGroup")
		public abstract InventoryUnitGroup getUnitGroup();

	}

	/**
	 * Turns JSON true and false into the matching Boolean, reads an object as false after skipping
	 * its contents, and returns null for any other token, such as a number or a string.
	 */
	public static class MenuItemBooleanDeserializer extends JsonDeserializer<Boolean> {

		@Override
		public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			JsonToken token = p.getCurrentToken();

			if (token == JsonToken.VALUE_TRUE) {
				return true;
			}
			if (token == JsonToken.VALUE_FALSE) {
				return false;
			}

			// an object value is skipped and read as false
			if (token == JsonToken.START_OBJECT) {
				p.skipChildren();
				return false;
			}
			return null;
		}
	}

	/**
	 * Import-only mix-in that routes a recipe item's nested inventory item through
	 * MenuItemDeserializer.
	 */
	public abstract class RecepieItemMixIn {

		@JsonDeserialize(using = MenuItemDeserializer.class)
		public abstract MenuItem getInventoryItem();
	}

	public static class MenuItemDeserializer extends JsonDeserializer<MenuItem> {

		/**
		 * A plain mapper with no mix-ins, so the nested item is read with the model's own
		 * annotations only, not with MenuItemMixIn.
		 */
		private final ObjectMapper mapper = new ObjectMapper();

		@Override
		public MenuItem deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {

			// The whole subtree is read first and then converted, which consumes the nested object
			// in full from the parser.
			JsonNode node = p.getCodec().readTree(p);
			return mapper.treeToValue(node, MenuItem.class);
		}
	}

	/**
	 * Returns the live id set from the latest array import; it stays null until an array import
	 * has run.
	 */
	public Set<String> getMenuItemIdsSet() {
		return menuItemIdsSet;
	}
}
