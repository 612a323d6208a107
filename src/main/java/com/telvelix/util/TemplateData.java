/*
 * Imports template reference data from a folder of JSON files into the database through Hibernate,
 * and then adds one demo patient, agent and doctor. dataCopyFromTemplateJson lists the *.json
 * files once into a static array, and doStartCopyFromJson then walks JsonFileAndModelClass in
 * declaration order. For each file that is present, it builds a Gson with FieldNameMapping and any
 * needed id-stub adapters, parses the file as a map of entity lists, and passes each list to save.
 * save either inserts each entity or replaces the stored row with the same id. Every step shares
 * one session, and the commits happen per list.
 */
package com.telvelix.util;

import com.telvelix.PosLog;
import com.telvelix.model.Agent;
import com.telvelix.model.AgentTypeEnum;
import com.telvelix.model.Allergy;
import com.telvelix.model.AllergyCategory;
import com.telvelix.model.Department;
import com.telvelix.model.Doctor;
import com.telvelix.model.Gender;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuShift;
import com.telvelix.model.Patient;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.Specimen;
import com.telvelix.model.TestItem;
import com.telvelix.model.TestItemGroup;
import com.telvelix.model.base.BaseMenuItem;
import com.telvelix.model.base.BaseRecepieItem;
import com.telvelix.model.dao.AgentDAO;
import com.telvelix.model.dao.AllergyCategoryDAO;
import com.telvelix.model.dao.AllergyDAO;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.DoctorDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.PatientDAO;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.RecepieItemDAO;
import com.telvelix.model.dao.SpecimenDAO;
import com.telvelix.model.dao.TestItemDAO;
import com.telvelix.model.dao.TestItemGroupDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.ReferralCommissionType;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelbeno.rest.service.JsonBeanFieldExcluder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TemplateData {

	/**
	 * Listing of the template folder, taken on the first call whose listing is non-null. Because
	 * it is static, every instance and every later call reuses it, whatever path is passed, and
	 * getJsonFile searches only this array.
	 */
	private static File[] jsonFiles;

	/**
	 * Copies data from the json files in the given folder into the database.
	 * {@link JsonFileAndModelClass}
	 */
	public void dataCopyFromTemplateJson(String jsonPath) {
		try {

			// The folder is listed only while the cached array is null, so a second import does
			// not pick up files added later or a different path.
			if (jsonFiles == null) {
				jsonFiles = new File(jsonPath).listFiles((File dir,
						String name) -> name.endsWith(".json"));

				// File.listFiles returns null when the path is not a readable directory, and an
				// empty array when it holds no .json file; both end the import before any session
				// is opened.
				if (jsonFiles == null || jsonFiles.length < 1) {
					throw new Exception("Json file not found.");
				}
			}

			doStartCopyFromJson();
		} catch (Exception e) {
			// Failures from the listing or from the import, including one rethrown after rollback,
			// are logged here and not passed on to the caller.
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Pairs each template file name with the entity class it holds. values() yields the constants
	 * in declaration order, and that order is the import order. Test items come before menu items
	 * because saving a menu item resolves TestItems through the same session. Vendors come before
	 * vendor items, and recipes before recipe items.
	 */
	enum JsonFileAndModelClass {

		ALLERGY_CATEGORY("allergy_category.json", AllergyCategory.class), ALLERGY_ITEM(
				"allergy.json", Allergy.class), TEST_ITEM_GROUP(
						"test_item_group.json", TestItemGroup.class), TEST_ITEM("test_item.json",
								TestItem.class), SPECIMEN("specimen.json", Specimen.class), MENU_CATEGORY(
										"menu_category.json", MenuCategory.class), MENU_GROUP(
												"menu_group.json", MenuGroup.class), INVENTORY_UNIT_GROUP(
														"inventory_unit_group.json",
														InventoryUnitGroup.class), INVENTORY_UNIT(
																"inventory_unit.json",
																InventoryUnit.class), MENU_ITEM(
																		"menu_item.json",
																		MenuItem.class), INVENTORY_VENDOR(
																				"inventory_vendor.json",
																				InventoryVendor.class), INVENTORY_VENDOR_ITEMS(
																						"inventory_vendor_items.json",
																						InventoryVendorItems.class), RECIPE(
																								"recipe.json",
																								Recepie.class), RECIPE_ITEM(
																										"recipe_item.json",
																										RecepieItem.class), DEPARTMENT(
																												"department.json",
																												Department.class);

		/**
		 * Matched case-insensitively against the listed file names, so "Allergy.JSON" would also
		 * be used.
		 */
		final String jsonFileName;
		/**
		 * Decides which adapters are registered and which TypeToken is built. Its simple name is
		 * also passed to session.save/update as the entity name.
		 */
		final Class<?> clazz;

		JsonFileAndModelClass(String jsonFileName, Class<?> clazz) {
			this.jsonFileName = jsonFileName;
			this.clazz = clazz;
		}
	}

	private void doStartCopyFromJson() throws Exception {
		Transaction transaction = null;
		// One session serves every file and the demo data, so entities saved earlier stay in its
		// cache and later session.get calls can find them.
		try (Session session = GenericDAO.getInstance().createNewSession();) {
			Object object;
			// A constant whose file is absent from the folder is skipped quietly, so a partial
			// template set imports only what it has.
			for (JsonFileAndModelClass entry : JsonFileAndModelClass.values()) {

				String jsonFileName = entry.jsonFileName;
				Class<?> clazz = entry.clazz;
				Optional<File> targetFile = getJsonFile(jsonFileName);

				if (targetFile.isPresent()) {

					PosLog.debug(clazz, "import from json");
					// A fresh builder is made per file because the reference adapters differ by
					// entity. FieldNameMapping makes the snake_case keys in the files bind to the
					// camelCase fields.
					GsonBuilder gsonBuilder = new GsonBuilder() //
							.setFieldNamingStrategy(new FieldNameMapping())
							.setExclusionStrategies(
									new JsonBeanFieldExcluder(MenuShift.class));

					// These adapters turn a reference field that the file gives as a plain id
					// string into an entity instance with only its id set. For vendor items that
					// covers the menu item and the vendor, for recipe items the menu item and the
					// recipe, and for recipes the menu item.
					if (clazz == InventoryVendorItems.class) {

						gsonBuilder.registerTypeAdapter(MenuItem.class, new MenuItemAdapter());
						gsonBuilder.registerTypeAdapter(InventoryVendor.class, new VendorAdapter());

					} else if (clazz == RecepieItem.class) {
						gsonBuilder.registerTypeAdapter(MenuItem.class, new MenuItemAdapter());
						gsonBuilder.registerTypeAdapter(Recepie.class, new RecepieAdapter());
					} else if (clazz == Recepie.class) {
						gsonBuilder.registerTypeAdapter(MenuItem.class, new MenuItemAdapter());
					}

					Type type = createType(entry);
					Gson gson = gsonBuilder.create();
					try (InputStream inputStream = new FileInputStream(targetFile.get())) {

						// Files are decoded as UTF-8 regardless of the platform default.
						String json = IOUtils.toString(inputStream, "UTF-8");
						object = gson.fromJson(json, type);
						// The top level of each file must be a JSON object whose values are arrays
						// of this entity; the keys themselves are ignored.
						Map<String, ?> objectMap = (Map<String, ?>) object;

						for (Object clazzList : objectMap.values()) {
							// Each array is committed in its own transaction, so a failure in a
							// later array or file leaves the earlier ones stored.
							transaction = session.beginTransaction();
							if (clazzList == null) {
								continue;
							}
							save(entry, clazzList, session);

							transaction.commit();

							PosLog.debug(entry.clazz, "Saved successfully");
						}

					}
				}
			}
			// The demo records get their own transaction, opened only after every template file
			// has been handled.
			transaction = session.beginTransaction();

			saveDemoPatient_DemoAgent_DemoDoctor(session);

			transaction.commit();

		} catch (Exception e) {
			// Only the most recently begun transaction is rolled back; arrays that were already
			// committed remain in the database.
			if (transaction != null)
				transaction.rollback();
			throw e;
		}
	}

	/**
	 * Tells Gson which JSON key to read for each Java field. For example, the field conversionRate
	 * is filled from "conversion_rate" and printerGroupId from "pg_id". Any field not listed uses
	 * its own name as the key. The mapping looks only at the field name, except for inventoryItem,
	 * so the same name in different entities always maps to the same key.
	 */
	class FieldNameMapping implements FieldNamingStrategy {

		@Override
		public String translateName(Field f) {

			String name = f.getName();

			switch (name) {
			case "version":
				return "version_no";

			case "lastUpdateTime":
				return "last_update_time";

			case "lastSyncTime":
				return "last_sync_time";

			case "baseUnit":
				return "base_unit";

			case "conversionRate":
				return "conversion_rate";

			case "unitGroupId":
				return "unit_group_id";

			case "outletId":
				return "outlet_id";

			case "sortOrder":
				return "sort_order";

			case "normalValue":
				return "normal_value";

			case "approvedNote":
				return "approved_note";

			case "testItemGroupId":
				return "test_item_group_id";

			case "unitCode":
				return "unit_code";

			case "inventoryDeductable":
				return "inventory_deductable";

			// The key ends in _id because the file holds the recipe's id string; RecepieAdapter
			// turns it into an id-only Recepie.
			case "recepie":
				return "recepie_id";

			case "inventoryItem":
				// The key depends on the class that declares the field: BaseRecepieItem reads
				// "inventory_item", BaseMenuItem reads "inventory", and any other declaring class
				// reads "recepie_id".
				if (f.getDeclaringClass() == BaseRecepieItem.class)
					return "inventory_item";
				if (f.getDeclaringClass() == BaseMenuItem.class)
					return "inventory";
				return "recepie_id";

			case "yieldUnit":
				return "yield_unit";

			case "portionUnit":
				return "portion_unit";

			case "adjustmentAmount":
				return "adjustment_amount";

			case "laborCost":
				return "labor_cost";

			case "batchProcess":
				return "batch_process";

			case "cookingTime":
				return "cooking_time";

			// As with recepie, the file holds an id string here, and MenuItemAdapter builds the
			// id-only MenuItem when it is registered.
			case "menuItem":
				return "menu_item_id";

			case "translatedName":
				return "translated_name";

			case "buttonColorCode":
				return "btn_color";
			case "textColorCode":
				return "text_color";
			case "onlineOrderingEnable":
				return "online_enabled";
			case "cloudSynced":
				return "cloud_synced";

			case "hasSyncError":
				return "has_sync_error";

			// Both menuCategoryId and allergyCategoryId read "category_id"; each belongs to a
			// different entity, so they never meet in one file.
			case "menuCategoryId":
				return "category_id";

			case "menuCategoryName":
				return "category_name";

			case "unitName":
				return "unit_name";

			case "brandId":
				return "brand_id";
			case "discountRate":
				return "discount_rate";
			case "rawMaterial":
				return "raw_material";

			case "averageUnitPurchasePrice":
				return "avg_unit_purchase_price";

			case "reorderLevel":
				return "reorder_level";

			case "replenishLevel":
				return "replenish_level";

			case "disableWhenStockAmountIsZero":
				return "disable_when_stock_amount_is_zero";
			case "shouldPrintToKitchen":
				return "print_to_kitchen";
			case "printKitchenSticker":
				return "print_kitchen_sticker";

			case "hasVariant":
				return "has_variant";
			case "variant":
				return "is_variant";
			case "service":
				return "is_service";
			case "serviceType":
				return "service_type";

			case "imageId":
				return "image_id";
			case "showImageOnly":
				return "show_image_only";

			case "fractionalUnit":
				return "fractional_unit";
			case "pizzaType":
				return "pizza_type";
			case "defaultSellPortion":
				return "default_sell_portion";

			case "lastPurchasedCost":
				return "last_purchase_cost";
			case "avgCost":
				return "avg_cost";

			case "serviceCharge":
				return "service_charge";
			case "serviceChargeApplicable":
				return "service_charge_applicable";
			case "taxOnServiceCharge":
				return "tax_on_service_charge";

			case "discountApplicable":
				return "discount_applicable";
			case "ticketDiscountApplicable":
				return "ticket_discount_applicable";

			case "serviceChargeRefundable":
				return "service_charge_refundable";

			case "menuGroupId":
				return "group_id";

			case "menuGroupName":
				return "group_name";

			case "courseId":
				return "course_id";
			case "unitId":
				return "unit_id";

			case "taxGroupId":
				return "tax_group_id";
			case "printerGroupId":
				return "pg_id";
			case "reportGroupId":
				return "report_group_id";
			case "parentMenuItemId":
				return "parent_menu_item_id";
			case "hasModifiers":
				return "has_modifiers";
			case "hasMandatoryModifiers":
				return "has_mandatory_modifiers";

			case "propertiesJson":
				return "properties_json";

			case "defaultRecipeId":
				return "default_recipe_id";

			case "editablePrice":
				return "editable_price";
			case "enableOnlineOrdering":
				return "enable_online_ordering";
			case "productType":
				return "product_type";

			case "specimenId":
				return "specimen_id";

			case "canBeSold":
				return "can_be_sold";
			case "canBePurchased":
				return "can_be_purchased";
			case "canBeRented":
				return "can_be_rented";

			case "digitalProduct":
				return "digital_product";
			case "canBeDownloaded":
				return "can_be_downloaded";

			case "canBeShipped":
				return "can_be_shipped";

			case "machineCode":
				return "machine_code";

			case "categoryType":
				return "category_type";

			case "allergyCategoryId":
				return "category_id";

			default:
				return name;
			}

		}
	}

	/**
	 * Expects the JSON value to be a primitive id and returns a new MenuItem with only that id.
	 * Hibernate then treats it as a reference to the row with that id rather than as full item
	 * data.
	 */
	class MenuItemAdapter implements JsonDeserializer<MenuItem> {

		@Override
		public MenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			MenuItem item = new MenuItem();
			item.setId(json.getAsString());
			return item;
		}

	}

	/**
	 * Same id-only stub as MenuItemAdapter, used for the vendor reference inside inventory vendor
	 * items.
	 */
	class VendorAdapter implements JsonDeserializer<InventoryVendor> {

		@Override
		public InventoryVendor deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			InventoryVendor item = new InventoryVendor();
			item.setId(json.getAsString());
			return item;
		}

	}

	/**
	 * Same id-only stub, used for the recipe reference inside recipe items.
	 */
	class RecepieAdapter implements JsonDeserializer<Recepie> {

		@Override
		public Recepie deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			Recepie item = new Recepie();
			item.setId(json.getAsString());
			return item;
		}
	}

	/**
	 * Builds one demo patient, one agent and one doctor tied to the current outlet, and saves them
	 * in the caller's transaction. They are saved only when no patient is found by the demo
	 * patient's name, so repeated imports do not add copies.
	 */
	private void saveDemoPatient_DemoAgent_DemoDoctor(Session session) {

		Patient patient = new Patient();
		patient.setOutletId(DataProvider.get().getOutletId());
		patient.setFirstName("Demo patient");
		patient.setGender(Gender.Male.name());
		patient.setMobileNo("0123456789");
		patient.setEmail("example@mail.com");
		patient.setDateOfBirth(new Date(1217855559000L));
		
		Doctor doctor = new Doctor();
		doctor.setOutletId(DataProvider.get().getOutletId());
		doctor.setFirstName("Demo doctor");
		doctor.setMobileNo("0123456789");
		Agent agent = new Agent();
		agent.setOutletId(DataProvider.get().getOutletId());
		agent.setFirstName("Demo agent");
		// The agent is an indoor agent whose referral commission on reports is a percentage with a
		// rate of 10, passed through NumberUtil.formatAmount.
		agent.setAgentType(AgentTypeEnum.INDOOR_AGENT.name());
		agent.putRfOnReportType(ReferralCommissionType.PERCENTAGE.name());
		agent.putRfRateOnReport(NumberUtil.formatAmount(10));

		// The check runs only on the patient's name; the agent and doctor are saved or skipped
		// together with the patient.
		if (PatientDAO.getInstance().findByPhoneOrName(patient.getFirstName(), session) == null) {

			PatientDAO.getInstance().save(patient, session);
			AgentDAO.getInstance().save(agent, session);
			// The agent is saved first so that its id, read back after save, can be stored on the
			// doctor as the linked agent.
			doctor.setDoctorAgentId(agent.getId());
			DoctorDAO.getInstance().save(doctor, session);
		}
	}

	/**
	 * Writes one parsed array to the database, one entity at a time. Entities with a blank id are
	 * skipped; specimens with a blank name are skipped instead. An entity whose key is not yet
	 * stored is inserted. Otherwise the loaded copy is evicted and the file's entity is written
	 * over the row with update, so the template replaces all stored field values.
	 */
	private void save(JsonFileAndModelClass entry, Object object, Session session) throws Exception {

		switch (entry) {
		case ALLERGY_CATEGORY:
			PosLog.debug(entry.clazz, "Saving...");
			List<AllergyCategory> allergyCategories = (List<AllergyCategory>) object;
			for (AllergyCategory category : allergyCategories) {
				if (StringUtils.isNotBlank(category.getId())) {
					AllergyCategory allergyCategory = AllergyCategoryDAO.getInstance().get(
							category.getId(), session);
					if (allergyCategory == null) {
						// The entity name passed is the class's simple name, for example
						// "MenuCategory".
						session.save(entry.clazz.getSimpleName(), category);
					} else {
						// Evicting first matters because the lookup has just put an instance with
						// the same id into the session. Hibernate refuses to update a second
						// instance with an identifier the session already holds.
						session.evict(allergyCategory);
						session.update(entry.clazz.getSimpleName(), category);
					}
				}
			}
			break;
		case ALLERGY_ITEM:
			PosLog.debug(entry.clazz, "Saving...");
			List<Allergy> allergies = (List<Allergy>) object;
			for (Allergy allergy : allergies) {
				if (StringUtils.isNotBlank(allergy.getId())) {
					Allergy allergyItem = AllergyDAO.getInstance().get(allergy.getId(), session);
					if (allergyItem == null) {
						session.save(entry.clazz.getSimpleName(), allergy);
					} else {
						session.evict(allergyItem);
						session.update(entry.clazz.getSimpleName(), allergy);
					}
				}
			}
			break;
		case TEST_ITEM_GROUP:
			PosLog.debug(entry.clazz, "Saving...");
			List<TestItemGroup> itemGroups = (List<TestItemGroup>) object;
			for (TestItemGroup testItemGroup : itemGroups) {
				if (StringUtils.isNotBlank(testItemGroup.getId())) {
					TestItemGroup group = TestItemGroupDAO.getInstance().get(
							testItemGroup.getId(), session);
					if (group == null) {
						session.save(entry.clazz.getSimpleName(), testItemGroup);
					} else {
						session.evict(group);
						session.update(entry.clazz.getSimpleName(), testItemGroup);
					}
				}
			}
			break;
		case TEST_ITEM:
			PosLog.debug(entry.clazz, "Saving...");
			List<TestItem> testItems = (List<TestItem>) object;
			for (TestItem testItem : testItems) {
				if (StringUtils.isNotBlank(testItem.getId())) {
					TestItem t_item = TestItemDAO.getInstance().get(testItem.getId(), session);
					if (t_item == null) {
						session.save(entry.clazz.getSimpleName(), testItem);
					} else {
						session.evict(t_item);
						session.update(entry.clazz.getSimpleName(), testItem);
					}
				}
			}
			break;
		case SPECIMEN:
			PosLog.debug(entry.clazz, "Saving...");
			List<Specimen> specimens = (List<Specimen>) object;
			for (Specimen specimen : specimens) {
				// Specimens are matched by name, not by id. An existing row is found through
				// findByName, and the update then uses the id carried by the file's specimen.
				if (StringUtils.isNotBlank(specimen.getName())) {
					Specimen specimen_ = SpecimenDAO.getInstance().findByName(specimen.getName(),
							session);
					if (specimen_ == null) {

						session.save(entry.clazz.getSimpleName(), specimen);
					} else {
						session.evict(specimen_);
						session.update(entry.clazz.getSimpleName(), specimen);
					}
				}
			}
			break;
		case MENU_CATEGORY:
			PosLog.debug(entry.clazz, "Saving...");
			List<MenuCategory> menuCategories = (List<MenuCategory>) object;
			for (MenuCategory menuCategory : menuCategories) {
				if (StringUtils.isNotBlank(menuCategory.getId())) {
					MenuCategory category = MenuCategoryDAO.getInstance().get(
							menuCategory.getId(), session);
					if (category == null) {
						session.save(entry.clazz.getSimpleName(), menuCategory);
					} else {
						session.evict(category);
						// The update carries the stored version number instead of the one read
						// from the file. This copy is also done for menu groups, unit groups,
						// units, menu items, vendor items, recipes, recipe items and departments,
						// but not for allergies, allergy categories, test item groups, test items,
						// specimens or vendors.
						menuCategory.setVersion(category.getVersion());
						session.update(entry.clazz.getSimpleName(), menuCategory);
					}
				}
			}
			break;
		case MENU_GROUP:
			PosLog.debug(entry.clazz, "Saving...");
			List<MenuGroup> menuGroups = (List<MenuGroup>) object;
			for (MenuGroup menuGroup : menuGroups) {
				if (StringUtils.isNotBlank(menuGroup.getId())) {
					MenuGroup group = MenuGroupDAO.getInstance().get(menuGroup.getId(), session);
					if (group == null) {
						session.save(entry.clazz.getSimpleName(), menuGroup);
					} else {
						session.evict(group);
						menuGroup.setVersion(group.getVersion());
						session.update(entry.clazz.getSimpleName(), menuGroup);
					}
				}
			}
			break;
		case INVENTORY_UNIT_GROUP:
			PosLog.debug(entry.clazz, "Saving...");
			List<InventoryUnitGroup> inventoryUnitGroups = (List<InventoryUnitGroup>) object;
			for (InventoryUnitGroup inventoryUnitGroup : inventoryUnitGroups) {
				if (StringUtils.isNotBlank(inventoryUnitGroup.getId())) {
					InventoryUnitGroup group = InventoryUnitGroupDAO.getInstance().get(
							inventoryUnitGroup.getId(), session);
					if (group == null) {
						session.save(entry.clazz.getSimpleName(), inventoryUnitGroup);
					} else {
						session.evict(group);
						inventoryUnitGroup.setVersion(group.getVersion());
						session.update(entry.clazz.getSimpleName(), inventoryUnitGroup);
					}

				}
			}
			break;
		case INVENTORY_UNIT:
			PosLog.debug(entry.clazz, "Saving...");
			List<InventoryUnit> inventoryUnits = (List<InventoryUnit>) object;
			for (InventoryUnit inventoryUnit : inventoryUnits) {
				if (StringUtils.isNotBlank(inventoryUnit.getId())) {
					InventoryUnit unit = InventoryUnitDAO.getInstance().get(inventoryUnit.getId(),
							session);
					if (unit == null) {
						session.save(entry.clazz.getSimpleName(), inventoryUnit);
					} else {
						session.evict(unit);
						inventoryUnit.setVersion(unit.getVersion());
						session.update(entry.clazz.getSimpleName(), inventoryUnit);
					}
				}
			}
			break;
		case MENU_ITEM:
			PosLog.debug(entry.clazz, "Saving...");
			List<MenuItem> menuItems = (List<MenuItem>) object;
			for (MenuItem menuItem : menuItems) {
				if (StringUtils.isNotBlank(menuItem.getId())) {
					MenuItem item = MenuItemDAO.getInstance().get(menuItem.getId(), session);
					if (item == null) {
						// Test item links come from a separate file. When that file is missing
						// they are set to null, and when it has no row for this menu item they are
						// set to an empty list.
						menuItem.setTestItems(getTestItemByMenuItemId(menuItem.getId(), session));
						session.save(entry.clazz.getSimpleName(), menuItem);
					} else {
						session.evict(item);
						menuItem.setTestItems(getTestItemByMenuItemId(menuItem.getId(), session));
						menuItem.setVersion(item.getVersion());
						session.update(entry.clazz.getSimpleName(), menuItem);
					}
				}
			}
			break;
		case INVENTORY_VENDOR:

			PosLog.debug(entry.clazz, "Saving...");
			List<InventoryVendor> inventoryVendors = (List<InventoryVendor>) object;
			for (InventoryVendor inventoryVendor : inventoryVendors) {
				if (StringUtils.isNotBlank(inventoryVendor.getId())) {
					InventoryVendor vendor = InventoryVendorDAO.getInstance().get(
							inventoryVendor.getId(), session);
					if (vendor == null) {
						session.save(entry.clazz.getSimpleName(), inventoryVendor);
					} else {
						session.evict(vendor);
						session.update(entry.clazz.getSimpleName(), inventoryVendor);
					}
				}
			}
			break;
		case INVENTORY_VENDOR_ITEMS:
			PosLog.debug(entry.clazz, "Saving...");
			List<InventoryVendorItems> inventoryVendorItems = (List<InventoryVendorItems>) object;
			for (InventoryVendorItems inventoryVendorItem : inventoryVendorItems) {
				if (StringUtils.isNotBlank(inventoryVendorItem.getId())) {
					InventoryVendorItems v_item = InventoryVendorItemsDAO.getInstance().get(
							inventoryVendorItem.getId(), session);
					if (v_item == null) {
						session.save(entry.clazz.getSimpleName(), inventoryVendorItem);
					} else {
						session.evict(v_item);
						inventoryVendorItem.setVersion(v_item.getVersion());
						session.update(entry.clazz.getSimpleName(), inventoryVendorItem);
					}
				}
			}
			break;
		case RECIPE_ITEM:
			PosLog.debug(entry.clazz, "Saving...");
			List<RecepieItem> recepieItems = (List<RecepieItem>) object;
			for (RecepieItem recepieItem : recepieItems) {
				if (StringUtils.isNotBlank(recepieItem.getId())) {
					RecepieItem r_item = RecepieItemDAO.getInstance().get(recepieItem.getId(),
							session);
					if (r_item == null) {
						session.save(entry.clazz.getSimpleName(), recepieItem);
					} else {
						session.evict(r_item);
						recepieItem.setVersion(r_item.getVersion());
						session.update(entry.clazz.getSimpleName(), recepieItem);
					}
				}

			}
			break;
		case RECIPE:
			PosLog.debug(entry.clazz, "Saving...");
			List<Recepie> recepies = (List<Recepie>) object;
			for (Recepie recepie : recepies) {
				if (StringUtils.isNotBlank(recepie.getId())) {
					Recepie rcp = RecepieDAO.getInstance().get(recepie.getId(), session);
					if (rcp == null) {
						session.save(entry.clazz.getSimpleName(), recepie);
					} else {
						session.evict(rcp);
						recepie.setVersion(rcp.getVersion());
						session.update(entry.clazz.getSimpleName(), recepie);
					}
				}

			}
			break;
		case DEPARTMENT:
			PosLog.debug(entry.clazz, "Saving...");
			List<Department> departments = (List<Department>) object;
			for (Department department : departments) {
				if (StringUtils.isNotBlank(department.getId())) {
					Department dept = DepartmentDAO.getInstance().get(department.getId(), session);
					if (dept == null) {
						session.save(entry.clazz.getSimpleName(), department);
					} else {
						session.evict(dept);
						department.setVersion(dept.getVersion());
						session.update(entry.clazz.getSimpleName(), department);
					}
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the Gson target type Map<String, List<entity>> for the constant. The anonymous
	 * TypeToken subclass keeps the generic element type, which Gson needs in order to create
	 * entity objects instead of generic maps.
	 */
	private Type createType(JsonFileAndModelClass entry) {
		switch (entry) {
		case ALLERGY_CATEGORY:
			return new TypeToken<Map<String, List<AllergyCategory>>>() {
			}.getType();
		case ALLERGY_ITEM:
			return new TypeToken<Map<String, List<Allergy>>>() {
			}.getType();
		case TEST_ITEM_GROUP:
			return new TypeToken<Map<String, List<TestItemGroup>>>() {
			}.getType();
		case SPECIMEN:
			return new TypeToken<Map<String, List<Specimen>>>() {
			}.getType();
		case TEST_ITEM:
			return new TypeToken<Map<String, List<TestItem>>>() {
			}.getType();
		case MENU_CATEGORY:
			return new TypeToken<Map<String, List<MenuCategory>>>() {
			}.getType();
		case MENU_GROUP:
			return new TypeToken<Map<String, List<MenuGroup>>>() {
			}.getType();
		case INVENTORY_UNIT_GROUP:
			return new TypeToken<Map<String, List<InventoryUnitGroup>>>() {
			}.getType();
		case INVENTORY_UNIT:
			return new TypeToken<Map<String, List<InventoryUnit>>>() {
			}.getType();
		case MENU_ITEM:
			return new TypeToken<Map<String, List<MenuItem>>>() {
			}.getType();
		case INVENTORY_VENDOR:
			return new TypeToken<Map<String, List<InventoryVendor>>>() {
			}.getType();
		case INVENTORY_VENDOR_ITEMS:
			return new TypeToken<Map<String, List<InventoryVendorItems>>>() {
			}.getType();
		case RECIPE_ITEM:
			return new TypeToken<Map<String, List<RecepieItem>>>() {
			}.getType();
		case RECIPE:
			return new TypeToken<Map<String, List<Recepie>>>() {
			}.getType();
		case DEPARTMENT:
			return new TypeToken<Map<String, List<Department>>>() {
			}.getType();
		// Every constant in the enum has its own case above, so this branch is not reached by the
		// current constants.
		default:
			return null;
		}
	}

	/**
	 * Returns the first listed file whose name equals the given name, ignoring case, or an empty
	 * Optional. It relies on jsonFiles having been filled by dataCopyFromTemplateJson.
	 */
	private Optional<File> getJsonFile(String jsonFileName) throws Exception {
		return Stream.of(jsonFiles).filter(f -> f.getName().equalsIgnoreCase(jsonFileName))
				.findFirst();
	}

	/**
	 * Resolves the TestItems linked to one menu item through the menu_item_test_item.json link
	 * file. The file is opened and parsed again on every call, so once for each menu item saved.
	 * Each link row whose menu item id equals the argument is turned into the stored TestItem
	 * through the session, and rows whose test item is not found are dropped.
	 */
	private List<TestItem> getTestItemByMenuItemId(String menuItemId, Session session)
			throws Exception {

		// When the link file is absent the result is null rather than an empty list.
		Optional<File> menuItemAndTestItemFile = getJsonFile("menu_item_test_item.json");

		if (!menuItemAndTestItemFile.isPresent()) {
			return null;
		}

		try (InputStream inputStream = new FileInputStream(menuItemAndTestItemFile.get())) {
			List<TestItem> testItems = null;

			// Unlike the template files, this read uses the platform default charset.
			String json = IOUtils.toString(inputStream);
			// This parse uses Gson's lower-case-with-underscores policy instead of
			// FieldNameMapping, so the keys "menu_item_id", "test_item_id" and "sort_order" fill
			// the DTO fields.
			Map<String, List<MenuItemAndTestItemDto>> objectMap = new GsonBuilder() //
					.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()//
					.fromJson(json,
							new TypeToken<Map<String, List<MenuItemAndTestItemDto>>>() {
							}.getType());

			Collection<List<MenuItemAndTestItemDto>> menuItemAndTestItemList = objectMap.values();
			if (menuItemAndTestItemList != null && !menuItemAndTestItemList.isEmpty()) {

				for (List<MenuItemAndTestItemDto> list : menuItemAndTestItemList) {

					// The argument is the receiver of equals, so a row with a null menu item id
					// simply does not match. A null argument, however, would throw.
					List<MenuItemAndTestItemDto> collect = list.stream() //
							.filter(mtDto -> menuItemId.equals(mtDto.getMenuItemId())) //
							.collect(Collectors.toList());

					if (collect != null) {

						testItems = new ArrayList<>();

						for (MenuItemAndTestItemDto menuItemAndTestItemDto : collect) {
							// session.get can see test items inserted earlier in this session,
							// because TEST_ITEM is imported before MENU_ITEM.
							TestItem testItem = session.get(TestItem.class,
									menuItemAndTestItemDto.getTestItemId());
							if (testItem != null) {
								testItems.add(testItem);
							}
						}
					}
				}
			}

			return testItems;
		}
	}

	/**
	 * One row of the menu-item-to-test-item link file, filled by Gson through the underscore
	 * naming policy.
	 */
	class MenuItemAndTestItemDto {

		private String menuItemId;
		private String testItemId;
		private Integer sortOrder;

		public String getMenuItemId() {
			return menuItemId;
		}

		public void setMenuItemId(String menuItemId) {
			this.menuItemId = menuItemId;
		}

		public String getTestItemId() {
			return testItemId;
		}

		public void setTestItemId(String testItemId) {
			this.testItemId = testItemId;
		}

		public Integer getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(Integer sortOrder) {
			this.sortOrder = sortOrder;
		}

	}

}
