/*
 * Models one line on a ticket: the item sold, its quantity, prices, taxes, discounts, cooking
 * instructions, void and return state, and many kitchen, lab, admission and service attributes.
 * Taxes, discounts and cooking instructions live twice: as cached lists in fields, and as JSON
 * array strings in base-class columns that the get methods parse lazily and the build methods
 * write back. Most other attributes are keys in one JSON properties string, read and written
 * through a parsed Gson object cached in propertiesContainer. Pricing, modifier changes and
 * voiding are handed to the calculator that TicketItemCalcFactory picks for the item. Modifier,
 * size-modifier and combo-item accessors here are empty, so this class has no modifiers or combo
 * children of its own; the subtypes declared in the annotations can supply them.
 */
package com.telvelix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.base.BaseTestItem;
import com.telvelix.model.base.BaseTicketItem;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.ext.LabWorkStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.model.util.ServiceChargeType;
import com.telvelix.model.util.ServiceType;
import com.telvelix.model.util.pricecalc.TicketItemCalcFactory;
import com.telvelix.util.CopyUtil;
import com.telvelix.util.GsonUtil;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.OrgJsonUtil;
import com.telvelix.util.POSUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonReader;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Jackson writes the concrete type's name into a "classType" property and uses it on read to
 * choose TicketItem, ModifiableTicketItem or ComboTicketItem; the listed derived properties are
 * never written, and unknown properties are skipped on read.
 */
@JsonIgnoreProperties(value = { "inventoryAdjusted", "menuItem", "voidItem", "comboItemsModifierExtraPrice" }, ignoreUnknown = true)
@XmlSeeAlso({ ModifiableTicketItem.class, ComboTicketItem.class })
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "classType")
@JsonTypeName("com.telvelix.model.TicketItem")
@JsonSubTypes({
		@JsonSubTypes.Type(value = ModifiableTicketItem.class, name = "com.telvelix.model.ModifiableTicketItem"),
		@JsonSubTypes.Type(value = ComboTicketItem.class, name = "com.telvelix.model.ComboTicketItem")
})
public class TicketItem extends BaseTicketItem implements ITicketItem, PropertyContainer {
	// Keys inside the properties JSON; getVoidItem reads the void reason, void quantity and wasted
	// keys, and setReturned and isReturned use the returned key.
	public static final String JSON_PROP_DISCOUNT_ON_SC = "discountOnSc";
	public static final String JSON_PROP_VOID_ID = "voidId";
	public static final String JSON_PROP_VOIDED_BY_USER = "voidedByUser";
	public static final String JSON_PROP_MODIIFIER_VOID_IDS = "modifierVoidIds";
	public static final String JSON_PROP_VOID_REASON = "voidReason";
	public static final String JSON_PROP_VOID_QUANTITY = "voidQuantity";
	public static final String JSON_PROP_WASTED = "wasted";
	public static final String JSON_PROP_PRINTED_TO_KITCHEN = "originalItemPrintedToKitchen";
	public static final String JSON_PROP_RETURNED = "returned";
	public static final String JSON_PROP_RETURNED_ITEM_VOIDED = "returnedVoided";
	public static final String PROPERTY_COOKING_INSTRUCTION = "COOKING_INSTRUCTION";
	// Private keys for the gift card paid amount and the service charge without modifiers, both
	// stored as number text in the properties JSON.
	private static final String JSON_PROP_GIFT_CARD_PAID_AMOUNT = "gift_card_paid_amount";
	private static final String JSON_PROP_SC_WITHOUT_MODOFIERS = "scWithoutModifiers";

	public static String PROP_LAB_DOCTOR_FEE_COL_NAME = "lab_doctor_fee";
	public static final String PROPERTY_TAX = "TAX";
	public static final String PROPERTY_DISCOUNT = "DISCOUNT";

	// Java serialization drives clone() and the copies made in cloneAsNew, so the transient fields
	// below are not carried into those copies.
	private static final long serialVersionUID = 1L;
	
	// Transient, so a Java-serialization copy comes back with false.
	private transient boolean syncEdited;
	
	// Parsed form of the base properties string; built on first use by initPropertyContainer and
	// dropped by setProperties so the next read parses the new string.
	private transient JsonObject propertiesContainer;
	// Plain field for the type name that Jackson also writes as "classType".
	private String classType;
	
	// Loaded on demand by getMenuItem and replaced by setMenuItem; transient, so a copy reloads it
	// from the menu item id.
	private transient MenuItem menuItem;

	private int tableRowNum;

	// Null is read as 0 by getQuantityToShip.
	private Double quantityToShip;

	public static final int HALF = 0;
	public static final int FULL = 1;
	public static final int SHARED_FULL = 2;
	public static final int SHARED_CUSTOM = 3;

	// Null is read as false by isIncludeVoidQuantity.
	private Boolean includeVoidQuantity;
	// Cache for getVoidItem; when null, the getter rebuilds it from the void reason and quantity
	// properties.
	private VoidItem voidItem;

	// Cached list behind the cooking instructions property string; filled by
	// convertCookingInstructionPropertyToList and written back by buildCoookingInstructions.
	private List<TicketItemCookingInstruction> cookingInstructions;

	// Cached lists behind the taxes and discounts property strings; null means not parsed yet, and
	// the getters fill them on first call.
	private List<TicketItemTax> taxes;
	private List<TicketItemDiscount> discounts;

	// Transient link from a combo child to its combo; cloneAsNew sets it on each copied child.
	private transient TicketItem parentTicketItem;

	// Null is read as 0 by getSortOrder.
	private Integer sortOrder;
	// Used only when no booking release date is stored; see getBedBookingEndTime.
	private Date bedBookingEndTime;

    private transient List<TicketItem> deletedComboChildItems;
	// Field initializers do not run when a Serializable object is deserialized, so a
	// Java-serialization copy has false here; cloneAsNew sets it back to true. While false,
	// getNameDisplay does not list combo children.
	private transient boolean printComboChildItem = true;
	private transient boolean shouldReleaseBed = false;
	
	// Every constructor marks the row with data version 2 and stamps the create date with the
	// server time from StoreDAO.
	public TicketItem() {
		setDataVersion(2);
		setCreateDate(StoreDAO.getServerTimestamp());
	}

	public TicketItem(String id) {
		super(id);
		setDataVersion(2);
		setCreateDate(StoreDAO.getServerTimestamp());
	}

	// addTotaxes only appends to the cached tax list, so the taxes property string still lacks
	// this tax until buildTaxes runs. The ticket is set through the overridden setTicket, which
	// throws for a combo child.
	public TicketItem(Ticket ticket, String name, double unitPrice, double quantity, TicketItemTax tax) {
		this.setName(name);
		this.setUnitPrice(Double.valueOf(unitPrice));
		this.setQuantity(Double.valueOf(quantity));

		this.addTotaxes(tax);

		// add this item to the ticket
		this.setTicket(ticket);
		setDataVersion(2);
		setCreateDate(StoreDAO.getServerTimestamp());
	}

	// The instanceof test also matches any subclass of ModifiableTicketItem, so such items get a
	// bare ModifiableTicketItem; anything else gets a plain TicketItem. Nothing is copied into the
	// new item.
	public TicketItem createNew() {
		if (this instanceof ModifiableTicketItem) {
			return new ModifiableTicketItem();
		}
		return new TicketItem();
	}

	// True only when getTicketItemModifiers returns a non-empty list; here that method returns
	// null, so the answer is false unless a subclass overrides it.
	public Boolean isHasModifiers() {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		return ticketItemModifiers != null && ticketItemModifiers.size() > 0;
	}

	// No size modifier here: the getter returns null and the setter drops its argument. Callers
	// such as cloneAsNew and getNameDisplay check for null.
	public TicketItemModifier getSizeModifier() {
		return null;
	}

	public void setSizeModifier(TicketItemModifier sizeModifier) {
	}

	// In this class the modifier list is always null and the setter and adder do nothing, so
	// modifier loops here find nothing.
	public List<TicketItemModifier> getTicketItemModifiers() {
		return null;
	}

	public void setTicketItemModifiers(List<TicketItemModifier> ticketItemModifiers) {
	}

	public void addToticketItemModifiers(TicketItemModifier ticketItemModifier) {
	}

	// Full Java-serialization copy that keeps the id, version and every stored value, so the copy
	// stands for the same saved row. Transient fields come back at their defaults: menu item,
	// parsed properties and parent unset, printComboChildItem false.
	@Override
	public TicketItem clone() {
		return (TicketItem) SerializationUtils.clone(this);
	}

	// Passes false, so the copy and all its modifiers and instructions are marked not yet printed
	// to the kitchen.
	public TicketItem cloneAsNew() {
		return cloneAsNew(false);
	}

	// Makes an unsaved copy for a new line. The copy keeps "printed to kitchen" only when
	// needToCheeckPrintStatus is true and the item was already printed; in every other case the
	// item, its modifiers and its cooking instructions are marked unprinted. The kitchen status of
	// all of them goes back to WAITING.
	public TicketItem cloneAsNew(boolean needToCheeckPrintStatus) {
		try {
			TicketItem newTicketItem = (TicketItem) CopyUtil.deepCopy(this);

			// Read from the copy before any reset, so the flag reflects the original's state.
			boolean isPrintedToKitchen = needToCheeckPrintStatus && newTicketItem.isPrintedToKitchen();

			// A null id makes isSaved false, so the copy is stored as a new row; a fresh create
			// date, version 0, unpaid, zero adjusted inventory and no cloud sync state complete
			// the reset.
			newTicketItem.setId(null);
			newTicketItem.setCreateDate(StoreDAO.getServerTimestamp());
			newTicketItem.setVersion(0L);
			newTicketItem.setPaid(Boolean.FALSE);
			newTicketItem.setPrintComboChildItem(Boolean.TRUE);
			newTicketItem.setPrintedToKitchen(isPrintedToKitchen);
			// With an adjusted quantity of 0, isInventoryAdjusted is true for the copy only when
			// its quantity is also 0.
			newTicketItem.setInventoryAdjustQty(0D);
			newTicketItem.setCloudSynced(false);
			newTicketItem.setHasSyncError(false);
			newTicketItem.setKitchenStatusValue(KitchenStatus.WAITING);

			if (newTicketItem.getSizeModifier() != null) {
				newTicketItem.getSizeModifier().setId(null);
				newTicketItem.getSizeModifier().setPrintedToKitchen(isPrintedToKitchen);
			}

			// Modifiers are copied from this item, not from the deep copy, and each new modifier
			// points at newTicketItem, so no modifier is shared between the two items.
			cloneModifiers(this, newTicketItem, isPrintedToKitchen);

			// Only the instruction objects change here; the cooking instructions property string
			// inside the copy keeps its copied text until buildCoookingInstructions runs on the
			// copy.
			List<TicketItemCookingInstruction> cookingInstructions = newTicketItem.getCookingInstructions();
			if (cookingInstructions != null) {
				for (TicketItemCookingInstruction cookingInstruction : cookingInstructions) {
					if (cookingInstruction == null) {
						continue;
					}

					cookingInstruction.setPrintedToKitchen(isPrintedToKitchen);
					cookingInstruction.setKitchenStatusValue(KitchenStatus.WAITING);
				}
			}

			// The deep copy's combo list is cleared first, so the loop below adds each child only
			// once.
			newTicketItem.setComboItems(null);

			// Each child is cloned by Java serialization from this item's child, given a new id
			// and create date, pointed at the new parent and stripped of its own combo list. Its
			// modifiers are then re-cloned and linked to it like those of the top item.
			if (this.isComboItem()) {
				List<TicketItem> comboItems = getComboItems();
				//FIXME: we are not checking print status for combo sub items
				if (comboItems != null) {
					for (TicketItem ticketItem : comboItems) {
						TicketItem comboItem = (TicketItem) SerializationUtils.clone(ticketItem);
						comboItem.setId(null);
						comboItem.setCreateDate(StoreDAO.getServerTimestamp());
						comboItem.setParentTicketItem(newTicketItem);
						comboItem.setComboItems(null);

						if (comboItem.getSizeModifier() != null) {
							comboItem.getSizeModifier().setId(null);
							comboItem.getSizeModifier().setPrintedToKitchen(isPrintedToKitchen);
						}
						cloneModifiers(ticketItem, comboItem, isPrintedToKitchen);
						newTicketItem.addTocomboItems(comboItem);
					}
				}
			}

			return newTicketItem;
		} catch (PosException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Fills newTicketItem with fresh copies of the original's modifiers, in the flat list and in
	// its modifier groups. Each copy has no id, points at newTicketItem and carries the given
	// print flag with status WAITING. The flat list and the groups are cloned by separate calls,
	// so a modifier that appears in both becomes two distinct objects.
	private void cloneModifiers(TicketItem originalTicketItem, TicketItem newTicketItem, boolean isPrintedToKitchen) {
		// Cleared first so that the add calls below do not append to modifiers that the deep copy
		// already holds.
		newTicketItem.setTicketItemModifiers(null);    //TODO modifiers have children(MODIFIER MODIFIER?) need to check that?
		List<TicketItemModifier> ticketItemModifiers = originalTicketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null && ticketItemModifiers.size() > 0) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				TicketItemModifier newTicketItemModifier = (TicketItemModifier) SerializationUtils.clone(ticketItemModifier);
				newTicketItemModifier.setId(null);
				newTicketItemModifier.setTicketItem(newTicketItem);
				newTicketItemModifier.setPrintedToKitchen(isPrintedToKitchen);
				newTicketItemModifier.setKitchenStatusValue(KitchenStatus.WAITING);

				newTicketItem.addToticketItemModifiers(newTicketItemModifier);
			}
		}
		// the modifiers stand in the item's modifier groups: the copy gets new groups of new modifiers
		List<TicketItemModifierGroup> groups = originalTicketItem.getTicketItemModifierGroups();
		// Groups are cleared for the same reason, then rebuilt with the same modifier group ids
		// and the parent set to the new item; a group without modifiers is still recreated, empty.
		newTicketItem.setTicketItemModifierGroups(null);
		if (groups != null) {
			for (TicketItemModifierGroup group : groups) {
				TicketItemModifierGroup newGroup = new TicketItemModifierGroup();
				newGroup.setModifierGroupId(group.getModifierGroupId());
				newGroup.setParent(newTicketItem);
				if (group.getTicketItemModifiers() != null) {
					for (TicketItemModifier ticketItemModifier : group.getTicketItemModifiers()) {
						TicketItemModifier newTicketItemModifier = (TicketItemModifier) SerializationUtils.clone(ticketItemModifier);
						newTicketItemModifier.setId(null);
						newTicketItemModifier.setTicketItem(newTicketItem);
						newTicketItemModifier.setPrintedToKitchen(isPrintedToKitchen);
						newTicketItemModifier.setKitchenStatusValue(KitchenStatus.WAITING);
						newGroup.addTicketItemModifier(newTicketItemModifier);
					}
				}
				newTicketItem.addToticketItemModifierGroups(newGroup);
			}
		}
	}

	// Replaces the cache and writes the property at once; a null or empty list clears the stored
	// taxes property.
	public void setTaxes(List<TicketItemTax> taxes) {
		this.taxes = taxes;
		buildTaxes();
	}

	// Parses the stored taxes JSON once and caches the list: id, name, rate, tax amount and the
	// Salesforce fields are restored. Later changes to the stored string are not re-read while the cache is set.
	public List<TicketItemTax> getTaxes() {
		if (taxes == null) {
			taxes = new ArrayList<>();
			String property = super.getTaxesProperty();
			if (StringUtils.isNotEmpty(property)) {
				JsonReader jsonParser = Json.createReader(new StringReader(property));
				JsonArray jsonArray = jsonParser.readArray();
				jsonParser.close();

				for (int i = 0; i < jsonArray.size(); i++) {
					javax.json.JsonObject jsonObject = (javax.json.JsonObject) jsonArray.get(i);
					TicketItemTax tit = new TicketItemTax();
					tit.setId(JsonUtil.getString(jsonObject, TicketItemTax.PROP_ID));
					tit.setName(JsonUtil.getString(jsonObject, TicketItemTax.PROP_NAME));
					tit.setRate(JsonUtil.getDouble(jsonObject, TicketItemTax.PROP_RATE));
					tit.setTaxAmount(JsonUtil.getDouble(jsonObject, TicketItemTax.PROP_TAX_AMOUNT));
					tit.setSfName(JsonUtil.getString(jsonObject, "sfName")); //$NON-NLS-1$
					tit.setRevenueSplitId(JsonUtil.getString(jsonObject, "revenueSplitId")); //$NON-NLS-1$
					tit.setRevenueSplitAmount(JsonUtil.getDouble(jsonObject, "revenueSplitAmount")); //$NON-NLS-1$
					tit.setServiceChargeName(JsonUtil.getString(jsonObject, "serviceChargeName")); //$NON-NLS-1$
					tit.setServiceChargeRate(JsonUtil.getDouble(jsonObject, "serviceChargeRate")); //$NON-NLS-1$

					taxes.add(tit);
				}
			}
		}
		return taxes;
	}

	// getTaxes always returns a list here, parsing the stored property first if needed, so
	// existing taxes are kept and the new one is appended. The property string changes only when
	// buildTaxes runs.
	public void addTotaxes(TicketItemTax tax) {
		taxes = getTaxes();
		if (taxes == null) {
			taxes = new ArrayList<>();
		}

		taxes.add(tax);
	}

	// Works on the field, not on getTaxes: if the list was never loaded, the field is null and the
	// stored property is cleared. Call getTaxes first when the stored taxes must survive.
	public void buildTaxes() {
		if (taxes == null || taxes.isEmpty()) {
			setTaxesProperty(null);
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (TicketItemTax ticketItemTax : taxes) {
			jsonArray.put(ticketItemTax.toJson());
		}

		setTaxesProperty(jsonArray.toString());
	}

	// Only replaces the cached list; the discounts property string changes when buildDiscounts
	// runs.
	public void setDiscounts(List<TicketItemDiscount> discounts) {
		this.discounts = discounts;
	}

	// Parses the discounts property with org.json on first call and caches the list. Each discount
	// is linked back to this item and gets its id, name, type, flags, amounts, data version and
	// the id and name of the user who gave it.
	public List<TicketItemDiscount> getDiscounts() {
		if (discounts == null) {
			discounts = new ArrayList<>();
			String property = super.getDiscountsProperty();
			if (StringUtils.isNotEmpty(property)) {
				JSONArray jsonArray = new JSONArray(property);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					TicketItemDiscount tid = new TicketItemDiscount();
					tid.setTicketItem(this);
					tid.setDiscountId(OrgJsonUtil.getString(jsonObject, TicketItemDiscount.PROP_DISCOUNT_ID));
					tid.setName(OrgJsonUtil.getString(jsonObject, TicketItemDiscount.PROP_NAME));
					tid.setType(OrgJsonUtil.getInt(jsonObject, TicketItemDiscount.PROP_TYPE));
					tid.setAutoApply(OrgJsonUtil.getBoolean(jsonObject, TicketItemDiscount.PROP_AUTO_APPLY));
					tid.setApplyIfDivisible(OrgJsonUtil.getBoolean(jsonObject, TicketItemDiscount.PROP_APPLY_IF_DIVISIBLE));
					tid.setCouponQuantity(OrgJsonUtil.getDouble(jsonObject, TicketItemDiscount.PROP_COUPON_QUANTITY));
					tid.setMinimumAmount(OrgJsonUtil.getDouble(jsonObject, TicketItemDiscount.PROP_MINIMUM_AMOUNT));
					tid.setValue(OrgJsonUtil.getDouble(jsonObject, TicketItemDiscount.PROP_VALUE));
					tid.setAmount(OrgJsonUtil.getDouble(jsonObject, TicketItemDiscount.PROP_AMOUNT));
					tid.setAmountWithoutModifiers(OrgJsonUtil.getDouble(jsonObject, "amountWithoutModifier"));
					tid.setDataVersion(OrgJsonUtil.getInt(jsonObject, "dataVersion"));
					tid.putDiscountGivenByUserId(OrgJsonUtil.getString(jsonObject, TicketDiscount.JSON_PROP_GIVEN_BY_USER_ID));
					tid.putDiscountGivenByUserName(OrgJsonUtil.getString(jsonObject, TicketDiscount.JSON_PROP_GIVEN_BY_USER_NAME));

					discounts.add(tid);
				}
			}
		}

		return discounts;
	}

	// Keeps the discounts already stored by loading them through getDiscounts before appending;
	// the property string is not rewritten here.
	public void addTodiscounts(TicketItemDiscount discount) {
		discounts = getDiscounts();
		if (discounts == null) {
			discounts = new ArrayList<>();
		}

		discounts.add(discount);
	}

	// Like buildTaxes, this reads the field: a list that was never loaded is null, and the stored
	// discounts property is then cleared.
	public void buildDiscounts() {
		if (discounts == null || discounts.isEmpty()) {
			setDiscountsProperty(null);
			return;
		}
		
		JSONArray jsonArray = new JSONArray();
		for (TicketItemDiscount ticketItemDiscount : discounts) {
			jsonArray.put(ticketItemDiscount.toJson());
		}

		setDiscountsProperty(jsonArray.toString());
	}

	public int getTableRowNum() {
		return tableRowNum;
	}

	public void setTableRowNum(int tableRowNum) {
		this.tableRowNum = tableRowNum;
	}

	// Instructions may be added only until the item has been printed to the kitchen.
	@Override
	public boolean canAddCookingInstruction() {
		if (isPrintedToKitchen())
			return false;

		return true;
	}

	@Override
	public String toString() {
		return "name: " + getName() + " id: " + getId();
	}

	// Replaces the list and rewrites the property at once; null or empty clears it.
	public void setCookingInstructions(List<TicketItemCookingInstruction> cookingInstructions) {
		this.cookingInstructions = cookingInstructions;
		buildCoookingInstructions();
	}

	// Each instruction goes through addCookingInstruction, which rewrites the property after every
	// add, so the property is current even if a later add throws. The list argument must not be
	// null.
	public void addCookingInstructions(List<TicketItemCookingInstruction> instructions) {
		cookingInstructions = getCookingInstructions();
		if (cookingInstructions == null) {
			cookingInstructions = new ArrayList<>(2);
		}
		for (TicketItemCookingInstruction ticketItemCookingInstruction : instructions) {
			addCookingInstruction(ticketItemCookingInstruction);
		}
	}

	// Loads any stored instructions first, so earlier ones are kept, then appends and rewrites the
	// property string.
	public void addCookingInstruction(TicketItemCookingInstruction cookingInstruction) {
		cookingInstructions = getCookingInstructions();
		if (cookingInstructions == null) {
			cookingInstructions = new ArrayList<TicketItemCookingInstruction>();
			return;
		}
		cookingInstructions.add(cookingInstruction);
		buildCoookingInstructions();
	}

	// Reads the field: with no list loaded, the field is null and the stored property is cleared,
	// so load through getCookingInstructions first.
	public void buildCoookingInstructions() {
		if (cookingInstructions == null || cookingInstructions.isEmpty()) {
			setCookingInstructionsProperty(null);
			return;
		}

		JSONArray jsonArray = new JSONArray();
		for (TicketItemCookingInstruction cookingIns : cookingInstructions) {
			jsonArray.put(cookingIns.toJson());
		}

		setCookingInstructionsProperty(jsonArray.toString());
	}

	// Matches on table row number, not object identity, and removes only the first match; for
	// example, with two instructions on row 0 only the earlier one goes. The property is rewritten
	// only when something was removed.
	public void removeCookingInstruction(TicketItemCookingInstruction itemCookingInstruction) {
		List<TicketItemCookingInstruction> cookingInstructions2 = getCookingInstructions();
		if (cookingInstructions2 == null || cookingInstructions2.size() == 0) {
			return;
		}
		Iterator<TicketItemCookingInstruction> iterator = cookingInstructions2.iterator();
		while (iterator.hasNext()) {
			TicketItemCookingInstruction ticketItemCookingInstruction = iterator.next();
			if (ticketItemCookingInstruction.getTableRowNum() == itemCookingInstruction.getTableRowNum()) {
				iterator.remove();
				buildCoookingInstructions();
				return;
			}
		}

	}

	// Returns the first modifier whose item id equals the menu modifier's id, whatever its group,
	// multiplier or section.
	public TicketItemModifier findTicketItemModifierFor(MenuModifier menuModifier) {
		List<TicketItemModifier> modifiers = getTicketItemModifiers();
		if (modifiers == null) {
			return null;
		}
		for (TicketItemModifier ticketItemModifier : modifiers) {
			String itemId = ticketItemModifier.getItemId();
			if (itemId != null && itemId.equals(menuModifier.getId())) {
				return ticketItemModifier;
			}
		}
		return null;
	}

	// Adds one unit of the modifier.
	public TicketItemModifier addTicketItemModifier(MenuModifier menuModifier, int modifierType, OrderType type, Multiplier multiplier) {
		return addTicketItemModifier(menuModifier, modifierType, type, multiplier, 1);
	}

	// The calculator chosen for this item builds, adds and returns the modifier, so the pricing
	// rules for the item type live there.
	public TicketItemModifier addTicketItemModifier(MenuModifier menuModifier, int modifierType, OrderType type, Multiplier multiplier, double quantity) {
		return TicketItemCalcFactory.getCalc(this).addTicketItemModifier(this, menuModifier, modifierType, type, multiplier, quantity);
	}

	public void updateModifiersUnitPriceByGroup(MenuItemModifierSpec modifierSpec) {
		TicketItemCalcFactory.getCalc(this).updateModifiersUnitPriceByGroup(this, modifierSpec);
	}

	// The group's own id is used as the group id.
	@Deprecated
	public void updateModifiersUnitPriceByGroup(ModifierGroup group) {
		updateModifiersUnitPriceByGroup(group, group.getId());
	}

	// No modifier spec is passed, so the group's price table decides the price.
	@Deprecated
	public void updateModifiersUnitPriceByGroup(ModifierGroup group, String groupId) {
		updateModifiersUnitPriceByGroup(null, group, groupId);
	}

	// Collects the group's modifiers that are not info-only, clears their multiplier names and
	// adds up their quantities. The group price for that count comes from the spec if given, else
	// from the group; the count is cut to an int, so 2.5 looks up the price for 2. With a group
	// price, the price is split across the modifiers; without one, each is priced alone. Each
	// modifier must have a group id for the equals call to work.
	@Deprecated
	public void updateModifiersUnitPriceByGroup(MenuItemModifierSpec spec, ModifierGroup group,
			String groupId) {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		List<TicketItemModifier> groupModifiers = new ArrayList<>();
		if (ticketItemModifiers != null) {
			double numOfModifiers = 0;
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				if (!ticketItemModifier.isInfoOnly() && ticketItemModifier.getGroupId().equals(groupId)) {
					ticketItemModifier.setMultiplierName(null);
					groupModifiers.add(ticketItemModifier);
					numOfModifiers += ticketItemModifier.getItemQuantity();
				}
			}


			// A group with no counted modifiers keeps its prices unchanged.
			if (numOfModifiers == 0) {
				return;
			}

			Double groupPrice =  spec != null ? spec.getPrice((int) numOfModifiers) : group.getPrice((int) numOfModifiers);
			if (groupPrice != null) {
				updateModifiersUnitPriceByGroup(groupModifiers, numOfModifiers, groupPrice);
			} else {
				// The multiplier names were cleared above, so each modifier here is priced with no
				// multiplier.
				updateTicketItemModifiersPrice(groupModifiers, spec, group);
			}
		}

	}

	// Gives each modifier the multiplier price of an equal share of groupPrice, rounded, and adds
	// the rounding remainder to the last modifier so the unit prices add up to groupPrice. For
	// example, three modifiers priced at 3.33 from a group price of 10 leave 0.01, and the last
	// becomes 3.34. The share divides by the whole quantity count.
	private void updateModifiersUnitPriceByGroup(List<TicketItemModifier> groupModifiers, double numOfModifiers, Double groupPrice) {
		if (groupPrice == null || numOfModifiers == 0) {
			return;
		}
		double priceRemainder = groupPrice;
		for (TicketItemModifier ticketItemModifier : groupModifiers) {
			Double modifierPrice = ticketItemModifier.getMultiplierPrice(groupPrice / (int) numOfModifiers);
			modifierPrice = NumberUtil.round(modifierPrice);
			ticketItemModifier.setUnitPrice(modifierPrice);
			priceRemainder -= modifierPrice;
		}

		TicketItemModifier lastTicketItemModifier = groupModifiers.get(groupModifiers.size() - 1);
		lastTicketItemModifier.setUnitPrice(lastTicketItemModifier.getUnitPrice() + priceRemainder);
	}

	// Prices each modifier from its menu modifier for its multiplier. Each multiplier name is
	// looked up once and kept in the map for this call, even when the lookup finds nothing. The
	// menu modifier comes from the modifier or, failing that, from the DAO by item id; a modifier
	// whose menu modifier is not found keeps its price.
	public void updateTicketItemModifiersPrice(List<TicketItemModifier> groupModifiers, MenuItemModifierSpec spec, ModifierGroup group) {
		Map<String, Multiplier> multiplierMap = new HashMap<>();
		for (TicketItemModifier ticketItemModifier : groupModifiers) {
			String multiplierName = ticketItemModifier.getMultiplierName();
			Multiplier multiplier = null;
			if (StringUtils.isNotBlank(multiplierName)) {
				multiplier = multiplierMap.get(multiplierName);
				if (multiplier == null) {
					multiplier = DataProvider.get().getMultiplierById(multiplierName);
					multiplierMap.put(multiplierName, multiplier);
				}
			}

			MenuModifier menuModifier = ticketItemModifier.getMenuModifier();
			if (menuModifier == null) {
				menuModifier = MenuModifierDAO.getInstance().get(ticketItemModifier.getItemId());
			}

			if (menuModifier != null ) {
				ticketItemModifier.setUnitPrice(menuModifier.getPriceForMultiplier(multiplier));
			}
		}
	}

	// Counts the non-info modifiers whose trimmed name equals the argument's, the argument itself
	// included when it is in the list. It answers true only for a count above one, so a modifier
	// alone gives 1 and false, and it plus one namesake gives 2 and true.
	public boolean contains(TicketItemModifier ticketItemModifier) {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		int count = 0;
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier2 : ticketItemModifiers) {
				if (ticketItemModifier2.isInfoOnly())
					continue;
				if (ticketItemModifier.getName().trim().equals(ticketItemModifier2.getName().trim()))
					++count;
			}
		}

		return count > 1;
	}

	// Removes the first modifier with the same item id and modifier type and returns it. When
	// nothing matches, or there is no list, the argument itself comes back, so only an identity
	// check tells whether anything was removed.
	public TicketItemModifier removeTicketItemModifier(TicketItemModifier ticketItemModifier) {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if (ticketItemModifiers == null) {
			return ticketItemModifier;
		}
		Iterator<TicketItemModifier> iter = ticketItemModifiers.iterator();
		while (iter.hasNext()) {
			TicketItemModifier oldTicketItemModifier = iter.next();
			if (oldTicketItemModifier.getItemId().equals(ticketItemModifier.getItemId())
					&& oldTicketItemModifier.getModifierType() == ticketItemModifier.getModifierType()) {
				iter.remove();
				return oldTicketItemModifier;
			}
		}
		return ticketItemModifier;
	}

	// The index must be in range; the list throws otherwise.
	public TicketItemModifier removeTicketItemModifier(int modifierIndex) {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if (ticketItemModifiers == null) {
			return null;
		}
		TicketItemModifier ticketItemModifier = ticketItemModifiers.get(modifierIndex);
		ticketItemModifiers.remove(modifierIndex);
		return ticketItemModifier;
	}

	// The calculator chosen for this item's type sets the amounts; the amount getters used
	// elsewhere in this class read what it stored.
	public void calculatePrice() {
		TicketItemCalcFactory.getCalc(this).calculatePrice(this);
	}

	/**
	 * isMargable.
	 *
	 * @param otherItem the item to compare with.
	 * @param merge  Whether assoicated ticket items modifiers should be merged or not.
	 * @return boolean.
	 */
	public boolean isMergable(TicketItem otherItem, boolean merge) {
		// Checks run cheapest first and stop at the first failure: fractional units, opposite
		// signs, missing or differing menu item ids, cooking instructions, returns, unit prices
		// and combos all block a merge. A zero quantity passes the sign test with either sign; 2
		// against -1 fails. When either side has modifiers, the answer comes from
		// isMergableModifiers, which with merge true also merges the other item's modifiers into
		// this one.
		if(isFractionalUnit() || otherItem.isFractionalUnit()) return false;
		if (getQuantity() > 0 && otherItem.getQuantity() < 0 || (getQuantity() < 0 && otherItem.getQuantity() > 0)) {
			return false;
		}

		if (StringUtils.isEmpty(this.getMenuItemId()) || StringUtils.isEmpty(otherItem.getMenuItemId())) {
			return false;
		}

		if (this.hasCookingInstructions() || otherItem.hasCookingInstructions())
			return false;

		if (this.isReturned() || otherItem.isReturned()) {
			return false;
		}

		if (!this.getMenuItemId().equals(otherItem.getMenuItemId())) {
			return false;
		}

		if (!this.getUnitPrice().equals(otherItem.getUnitPrice())) {
			return false;
		}

		if (this.isComboItem() || otherItem.isComboItem()) {
			return false;
		}

		if (this.isHasModifiers() || otherItem.isHasModifiers()) {
			return isMergableModifiers(this.getTicketItemModifiers(), otherItem.getTicketItemModifiers(), merge);
		}

		return true;
	}

	// A null list on either side means mergeable. Otherwise both lists must have the same size,
	// and both are sorted in place by item id, which reorders the callers' modifier lists. The
	// pairs are then compared in order; with merge, each matching pair is merged into this side as
	// it is reached, so pairs before a mismatch are already merged when false comes back.
	public boolean isMergableModifiers(List<TicketItemModifier> thisModifiers, List<TicketItemModifier> thatModifiers, boolean merge) {
		if (thatModifiers == null || thisModifiers == null  ) {
			return true;
		}

		if (thisModifiers.size() != thatModifiers.size()) {
			return false;
		}

        Comparator<TicketItemModifier> comparator = new Comparator<TicketItemModifier>() {

            @Override
            public int compare(TicketItemModifier o1, TicketItemModifier o2) {
                return o1.getItemId().compareTo(o2.getItemId());
            }

        };

		Collections.sort(thisModifiers, comparator);
		Collections.sort(thatModifiers, comparator);

		Iterator<TicketItemModifier> thisIterator = thisModifiers.iterator();
		Iterator<TicketItemModifier> thatIterator = thatModifiers.iterator();
		while (thisIterator.hasNext()) {
			TicketItemModifier next1 = thisIterator.next();
			TicketItemModifier next2 = thatIterator.next();
			if (comparator.compare(next1, next2) == 0) {
				if (merge) {
					next1.merge(next2);
				}
			} else {
				return false;
			}
		}

		return true;
	}

	// Adds the other item's quantity to this one, for example 2 and 3 give 5. With modifiers on
	// either side, it first checks isMergable without merging the modifiers; without modifiers, no
	// check is made at all.
	public void merge(TicketItem otherItem) {
		if (this.isHasModifiers() || otherItem.isHasModifiers()) {
			if (this.isMergable(otherItem, false)) {
				setQuantity(this.getQuantity() + otherItem.getQuantity());
			}
		} else {
			setQuantity(this.getQuantity() + otherItem.getQuantity());
		}
	}

	public boolean hasCookingInstructions() {
		return this.getCookingInstructions() != null && this.getCookingInstructions().size() > 0;
	}

	// Sums the tax rates, for example 5 and 2.5 give 7.5; with no taxes the result is 0.
	public double getTotalTaxRate() {
		List<TicketItemTax> ticketItemTaxes = getTaxes();
		if (ticketItemTaxes == null || ticketItemTaxes.isEmpty()) {
			return 0;
		}

		double totalTaxRate = 0;
		for (TicketItemTax tax : ticketItemTaxes) {
			totalTaxRate += tax.getRate();
		}

		return totalTaxRate;
	}

	// Quantity is left out for positive quantities only; a negative quantity still shows, and a
	// voided one is marked.
	public String getNameDisplayWithoutQuantity() {
		return getNameDisplay(getName(), false, true, false);
	}

	// Items of the OT product type show as "OT (name)" and skip the quantity prefix and the other
	// cases.
	@Override
	public String getNameDisplay() {
		if (ProductType.match(this.getProductType(), ProductType.OT)) {
			return "OT (" + this.getName() + ")";
		}
		return getNameDisplay(getName());
	}

	public String getNameDisplay(String name) {
		return getNameDisplay(name, false);
	}

	public String getNameDisplay(String name, boolean includeComboModifiers) {
		return getNameDisplay(name, includeComboModifiers, true);
	}

	public String getNameDisplay(String name, boolean includeComboModifiers, boolean markVoidedItem) {
		return getNameDisplay(name, includeComboModifiers, markVoidedItem, true);
	}

	public String getNameDisplay(String name, boolean includeComboModifiers, boolean markVoidedItem, boolean includeQuantity) {
		return getNameDisplay(name, includeComboModifiers, markVoidedItem, includeQuantity, false);
	}

	// Builds an HTML fragment: first a quantity prefix, then the name, in one of four forms. A
	// doctor visit adds the visiting doctor's name on the next line; a combo that may print its
	// children lists them; an item with a size modifier is prefixed with that modifier's name;
	// anything else gets the plain name.
	public String getNameDisplay(String name, boolean includeComboModifiers, boolean markVoidedItem, boolean includeQuantity, boolean includeUnitNameForSingleQuantity) {
		String displayName = "";

		// A negative quantity always gets a prefix: voided items that are not returns show
		// "*Voided* " when marked and the quantity without its sign; returns show the signed
		// quantity. Positive quantities show only when includeQuantity is set.
		if (getQuantity() < 0) {
			if (this.isVoided() && !this.isItemReturned()) {
				if (markVoidedItem) {
					displayName += "*Voided* ";
					displayName += getItemQuantityDisplay(true, includeUnitNameForSingleQuantity);
				} else {
					displayName += getItemQuantityDisplay(true, includeUnitNameForSingleQuantity);
				}
			} else {
				displayName += getItemQuantityDisplay(false, includeUnitNameForSingleQuantity);
			}
		} else if(includeQuantity) {
			displayName += getItemQuantityDisplay(false, includeUnitNameForSingleQuantity);
		}

		// A doctor visit item returns here, so the combo and size-modifier forms are not reached.
		if (isDoctorVisitItem()) {
			displayName += name;
			displayName += "<br/>";

			String visitedDoctorName = getVisitedDoctorName();
			if(StringUtils.isNotBlank(visitedDoctorName)) {
				displayName += "&nbsp;&nbsp;" + visitedDoctorName;

			}
			return displayName;
		}
		// A combo with no children fails the inner check and falls through to the plain name; the
		// size-modifier branch is not tried for it.
		if (this.isComboItem() && this.isPrintComboChildItem()) {
			List<TicketItem> comboItems = this.getComboItems();
			if (comboItems != null && !comboItems.isEmpty()) {
				displayName += name;
				displayName += "<br/>";
				Iterator iterator = comboItems.iterator();
				while (iterator.hasNext()) {
					TicketItem item = (TicketItem) iterator.next();
					// Each child is shown with its quantity per unit of the combo: a combo of 2
					// holding 4 of a child shows that child as 2x.
					displayName += "&nbsp;&nbsp; #"+NumberUtil.trimDecilamIfNotNeeded(item.getQuantity() / this.getQuantity(), true) +"x " +  item.getName();
						
					List<TicketItemModifier> ticketItemModifiers = item.getTicketItemModifiers();
					// The line break after a child is added when more children follow or when the
					// child has any modifier list, even an empty one.
					if (iterator.hasNext() || ticketItemModifiers != null) {
						displayName += "<br/>";
					}

					if (ticketItemModifiers != null && !ticketItemModifiers.isEmpty()) {
						Iterator iterator2 = ticketItemModifiers.iterator();
						while (iterator2.hasNext()) {
							TicketItemModifier modifier = (TicketItemModifier) iterator2.next();
							// Lab doctor fee modifiers are kept off the displayed name.
							if(modifier.isLabDoctorFee()) {
								continue;
							}
							displayName += modifier.getNameDisplay();
							if (iterator2.hasNext()) {
								displayName += "<br/>";
							} else if (iterator.hasNext()) {
								displayName += "<br/>";
							}
						}
					}
				}

				// The combo's own modifiers are listed only when the caller asks for them.
				if (includeComboModifiers) {
					List<TicketItemModifier> ticketItemModifiers = this.getTicketItemModifiers();
					if (ticketItemModifiers != null && !ticketItemModifiers.isEmpty()) {
						displayName += "<br/>";
						Iterator itr = ticketItemModifiers.iterator();
						while (itr.hasNext()) {
							TicketItemModifier modifier = (TicketItemModifier) itr.next();
							displayName += modifier.getNameDisplay();
							if (itr.hasNext()) {
								displayName += "<br/>";
							}
						}
					}
				}
				return displayName;
			}
		} else if (getSizeModifier() != null) {
			// The size modifier's indent is stripped and getName() is used here instead of the
			// name argument.
			displayName += getSizeModifier().getNameDisplay().replaceAll("&nbsp;&nbsp;&nbsp;", "") + " " + getName();
			return displayName;
		}

		displayName += name;

		return displayName;
	}

	@Override
	public String getUnitPriceDisplay() {
		return NumberUtil.formatNumberAcceptNegative(this.getUnitPrice());
	}

	@Override
	public String getItemQuantityDisplay() {
		return getItemQuantityDisplay(false);
	}

	// Reports always show the unit name, even for a single each.
	public String getItemQuantityForReportDisplay() {
		return getItemQuantityDisplay(false, true);
	}

	public String getItemQuantityDisplay(boolean itemVoided) {
		return getItemQuantityDisplay(itemVoided, false);
	}

	// Lab tests show no quantity, except "-1x " for a returned one. The unit name comes from the
	// display name property, else the unit code property, else the inventory unit looked up by the
	// stored unit id. A quantity of exactly 1 in an each or piece unit gives "" unless forced.
	// Otherwise the result is the trimmed quantity and "x", followed by the unit name except for
	// ea, pc and piece: with unit kg the unit is appended, and with unit Each the result ends in
	// "x" and two spaces.
	public String getItemQuantityDisplay(boolean itemVoided, boolean includeUnitNameForSingleQuantity) {
		if(isLabTest()) {
			if(isReturned())
				return "-1x ";
			return "";
		}
		String code = getProperty("unit_Code", "");
		String name = getProperty("unit_display_name", "");
		String unitName = StringUtils.isBlank(name) ? code : name;

		if(StringUtils.isBlank(unitName)) {
			IUnit inventoryUnit = DataProvider.get().getInventoryUnitById(getUnitName());
			if (inventoryUnit != null) {
				unitName = inventoryUnit.getName();
			}
		}

		// For a voided item the sign is dropped, so -2 shows as 2.
		Double quantity = itemVoided ? Math.abs(getQuantity()) : getQuantity();
		if (!isFractionalUnit() && Double.valueOf(1d).equals(quantity) && !includeUnitNameForSingleQuantity && ("ea".equals(unitName) || "Each".equals(unitName) || "piece".equalsIgnoreCase(unitName))) {
			return "";
		}

		String itemQuantity = NumberUtil.trimDecilamIfNotNeeded(quantity, true);
		if (!unitName.equals("") && !"ea".equals(unitName) && !"pc".equals(unitName) && !"piece".equalsIgnoreCase(unitName)) {
			if ("ea".equals(unitName) || "Each".equals(unitName))
				return itemQuantity + "x  ";
			return itemQuantity + "x " + unitName + " ";
		} else {
			return itemQuantity + "x ";
		}
	}

	public String getUnitNameDisplay() {
		return getUnitNameDisplay(false);
	}

	// Same unit lookup as the quantity display, but an item with no unit id gives "". Here ea and
	// Each are compared ignoring case and pc exactly; those units give "" unless forced.
	public String getUnitNameDisplay(boolean includeUnitNameForSingleQuantity) {
		String code = getProperty("unit_Code", "");
		String displayName = getProperty("unit_display_name", "");
		String unitName = StringUtils.isBlank(displayName) ? code : displayName;

		if(StringUtils.isBlank(unitName)) {
			String unitCode = getUnitName();
			if(unitCode == null) return "";
			IUnit inventoryUnit = DataProvider.get().getInventoryUnitById(unitCode);
			if (inventoryUnit != null) {
				unitName = inventoryUnit.getName();
			}
		}

		if (!includeUnitNameForSingleQuantity && ("ea".equalsIgnoreCase(unitName) || "pc".equals(unitName) || "Each".equalsIgnoreCase(unitName))) {
			return "";
		}

		return unitName;
	}

	@Override
	public String getTaxAmountWithoutModifiersDisplay() {
		return NumberUtil.formatNumberAcceptNegative(this.getTaxAmountWithoutModifiers());
	}

	@Override
	public String getTotalAmountWithoutModifiersDisplay() {
		return NumberUtil.formatNumberAcceptNegative(this.getTotalAmountWithoutModifiers());
	}

	/**
	 * The adjusted total less what the modifiers add to the total.
	 */
	public double getAdjustedTotalWithoutModifiers() {
		// For example, an adjusted total of 12 with a total of 15 and a total of 10 without
		// modifiers gives 12 - 5 = 7.
		return getAdjustedTotal() - (getTotalAmount() - getTotalAmountWithoutModifiers());
	}

	@Override
	public String getSubTotalAmountWithoutModifiersDisplay() {
		return NumberUtil.formatNumberAcceptNegative(this.getSubtotalAmountWithoutModifiers());
	}

	@Override
	public String getItemCode() {
		// A null menu item id becomes the text "null".
		return String.valueOf(this.getMenuItemId());
	}

	// Sticker printers always come first. With no printer group and no kitchen printers, the KDS
	// printer is added if printing to KDS is on. With no group but kitchen printers, only the
	// first kitchen printer is used, or the KDS printer when that one has no device name, and the
	// list is returned. With a group, each kitchen printer that has a device name and whose
	// virtual printer is named in the group is added. The last KDS fallback applies only when
	// nothing was added, so any sticker printer prevents it.
	public List<Printer> getPrinters(OrderType orderType) {
		// getPrinterGroup falls back to the default group, so this is null only when there is
		// neither a stored group nor a default.
		PrinterGroup printerGroup = getPrinterGroup();

		List<Printer> printerAll = new ArrayList<>();
		PosPrinters printers = DataProvider.get().getPrinters();
		List<Printer> kitchenPrinters = printers.getKitchenPrinters();

		printerAll.addAll(printers.getStickerPrinters());

		if (printerGroup == null && (kitchenPrinters == null || kitchenPrinters.isEmpty()) && printers.isPrintToKds()) {
			printerAll.add(VirtualPrinter.getKdsPrinter());
		}

		if (printerGroup == null && kitchenPrinters != null && kitchenPrinters.size() > 0) {
			Printer printer = kitchenPrinters.get(0);
			if(StringUtils.isBlank(printer.getDeviceName())) {
				printerAll.add(VirtualPrinter.getKdsPrinter());
			} else{
				printerAll.add(printer);
			}
			return printerAll;
		}

		if (printerGroup != null) {
			List<String> printerNames = printerGroup.getPrinterNames();
			for (Printer printer : kitchenPrinters) {
				VirtualPrinter virtualPrinter = printer.getVirtualPrinter();
				if(StringUtils.isBlank(printer.getDeviceName())) {
					continue;
				}
				if (printerNames.contains(virtualPrinter.getName())) {
					printerAll.add(printer);
				}
			}
		}

		if (printerAll.isEmpty() && printers.isPrintToKds()) {
			printerAll.add(VirtualPrinter.getKdsPrinter());
		}

		return printerAll;
	}

	@Override
	public boolean canAddDiscount() {
		return true;
	}

	@Override
	public boolean canVoid() {
		return true;
	}

	@Override
	public boolean canAddAdOn() {
		return true;
	}

	// Loads the menu item once by id through the DAO and caches it. An empty id gives null and
	// caches nothing. setMenuItemId on the base class does not touch the cache, so change the item
	// through setMenuItem to keep id and object together.
	@XmlTransient
	public MenuItem getMenuItem() {
		if (menuItem == null) {
			String itemId = getMenuItemId();
			if (StringUtils.isEmpty(itemId)) {
				return null;
			}

			menuItem = MenuItemDAO.getInstance().loadInitialized(itemId);
		}

		return menuItem;
	}

	// Sets the cache and the stored id together; null clears both.
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
		String menuItemId = null;
		if (menuItem != null) {
			menuItemId = menuItem.getId();
		}

		super.setMenuItemId(menuItemId);
	}
	
	// Lab work status and kitchen status share the one kitchen status column, so setting either
	// changes what the other reads.
	@Override
	public LabWorkStatus getLabWorkStatusValue() {
		return LabWorkStatus.fromString(super.getKitchenStatus());
	}

	public String getLabWorkStatusDisplay() {
		LabWorkStatus labWorkStatus = getLabWorkStatusValue();
		if (labWorkStatus == null)
			return "";
		return labWorkStatus.toString();
	}

	// Besides the status, a processed-status entry is recorded for it in the properties; see
	// addProcessedStatus.
	public void setLabWorkStatusValue(LabWorkStatus labWorkStatus) {
		super.setKitchenStatus(labWorkStatus.name());
		addProcessedStatus(labWorkStatus);
	}
	
	// Delivered wins; otherwise an approved lab status means ready; anything else, including no
	// status, is ongoing.
	public LabWorkStatus getReportDeliveryStatus() {
		if(isReportDelivered()) {
			return LabWorkStatus.DELIVERED;
		}
		
		if(getLabWorkStatusValue() == LabWorkStatus.APPROVED) {
			return LabWorkStatus.READY;
		}
		
		return LabWorkStatus.ONGOINING;
	}
	
	// Stored as the text of the epoch milliseconds; a missing value reads as 0.
	public void putDeliveredTime(long DeliveredTime){
		addProperty("delivered.time", String.valueOf(DeliveredTime));
	}
	
	public long getDeliveredTime(){
	  return NumberUtil.parseOrGetZero(getProperty("delivered.time", "0")).longValue();
	}
	
	public void putDeliveredByUser(String DeliveredUser){
		addProperty("delivered.by.user",DeliveredUser);
	}
	
	@JsonIgnore
	public String getDeliveredByUser(){
	  return getProperty("delivered.by.user", "");
	}
	
	@Override
	public KitchenStatus getKitchenStatusValue() {
		return KitchenStatus.fromString(super.getKitchenStatus());
	}

	public void setKitchenStatusValue(KitchenStatus kitchenStatus) {
		super.setKitchenStatus(kitchenStatus.name());
	}

	// Sets the same status on the item, its modifiers and its cooking instructions. The
	// instruction property is rewritten because instruction status is stored only in that string.
	public void setKitchenStatusValueWithChildren(KitchenStatus kitchenStatus) {
		super.setKitchenStatus(kitchenStatus.name());

		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				ticketItemModifier.setKitchenStatusValue(kitchenStatus);
			}
		}

		List<TicketItemCookingInstruction> cookingInstructions = getCookingInstructions();

		if (cookingInstructions != null) {
			for (TicketItemCookingInstruction ticketItemCookingInstruction : cookingInstructions) {
				ticketItemCookingInstruction.setKitchenStatusValue(kitchenStatus);
			}
			buildCoookingInstructions();
		}
	}

	@Override
	public String getUnitName() {
		// A null unit name reads as "", so callers need no null check.
		if (super.getUnitName() == null)
			return "";
		return super.getUnitName();
	}

	public Double getQuantityToShip() {
		return quantityToShip == null ? 0 : quantityToShip;
	}

	public void setQuantityToShip(Double shipQuantity) {
		this.quantityToShip = shipQuantity;
	}

	// When asked, each combo child is scaled in proportion to the change. For example, going from
	// 2 to 3 adds 1, and a child of 4 becomes 4 + 1 * 4 / 2 = 6. With a current quantity of 0 the
	// division gives infinite or NaN child quantities. The combo's own quantity is set last, after
	// the children have used its old value.
	public void setQuantity(double quantity, boolean updateComboItemsQuantity) {
		if (isComboItem() && updateComboItemsQuantity) {
			List<TicketItem> comboticketItems = getComboItems();
			if (comboticketItems != null && comboticketItems.size() > 0) {
				double ticketItemQuantity = getQuantity();
				double adjustQuantity = quantity - ticketItemQuantity;
				for (TicketItem comboTicketItem : comboticketItems) {
					comboTicketItem.setQuantity(comboTicketItem.getQuantity() + adjustQuantity * comboTicketItem.getQuantity() / ticketItemQuantity);
				}
			}
		}
		this.setQuantity(Double.valueOf(quantity));
	}

	// A voided item that is not a return shows its subtotal without sign, in parentheses.
	@Override
	public String getSubTotalAmountDisplay() {
		if (isVoided() && !isItemReturned()) {
			return "(" + NumberUtil.format(Double.valueOf(Math.abs(getSubtotalAmount()))) + ")";
		}
		
		return NumberUtil.format(getSubtotalAmount());
	}

	// Matches on the menu modifier id, on the spec id of the menu modifier against the modifier's
	// group id and, when a multiplier is given, on its id against the modifier's multiplier name.
	public TicketItemModifier findTicketItemModifierFor(MenuModifier menuModifier, Multiplier multiplier) {
		List<TicketItemModifier> modifiers = getTicketItemModifiers();
		if (modifiers == null) {
			return null;
		}
		for (TicketItemModifier ticketItemModifier : modifiers) {
			String itemId = ticketItemModifier.getItemId();
			String menuItemMGId = menuModifier.getMenuItemModifierSpec() == null ? null : menuModifier.getMenuItemModifierSpec().getId();
			String ticketItemMGId = ticketItemModifier.getGroupId();
			String multiplierName = ticketItemModifier.getMultiplierName();

			boolean idIsNull = itemId == null || menuItemMGId == null || ticketItemMGId == null;

			if (idIsNull) {
				return null;
			}

			if(multiplier != null && !multiplier.getId().equals(multiplierName)) return null;

			if ((menuItemMGId.equals(ticketItemMGId)) && itemId.equals(menuModifier.getId())) return ticketItemModifier;
		}
		return null;
	}

	// Collects every modifier with the menu modifier's id and the given multiplier's id as its
	// multiplier name; a null multiplier gives an empty list.
	public List<TicketItemModifier> findTicketItemModifiersFor(MenuModifier menuModifier, Multiplier multiplier) {
		List<TicketItemModifier> modifiers = getTicketItemModifiers();
		List<TicketItemModifier> ticketItemModifiers = new ArrayList<>();
		if (modifiers == null) {
			return ticketItemModifiers;
		}
		for (TicketItemModifier ticketItemModifier : modifiers) {
			String itemId = ticketItemModifier.getItemId();
			if (itemId != null && multiplier != null && itemId.equals(menuModifier.getId()) && multiplier.getId().equals(ticketItemModifier.getMultiplierName())) {
				ticketItemModifiers.add(ticketItemModifier);
			}
		}
		return ticketItemModifiers;
	}

	// Adds up the quantities of this menu modifier's modifiers over every multiplier DataProvider
	// knows: 2 under one multiplier and 1 under another give 3. Modifiers whose multiplier name is
	// not in that list are not counted, and a null menu modifier gives 0.
	public double findTicketItemModifierByMenuModifier(MenuModifier menuModifier ) {

		if (menuModifier == null) return 0;

		double totalAmount = 0;
		List<Multiplier> multiplierList = DataProvider.get().getMultiplierList();

		if (multiplierList != null) {
			for (Multiplier multiplier : multiplierList) {
				List<TicketItemModifier> ticketItemModifiers = findTicketItemModifiersFor(menuModifier, multiplier);
				if (ticketItemModifiers != null && !ticketItemModifiers.isEmpty()) {
					for (TicketItemModifier modifier : ticketItemModifiers) {
						totalAmount = totalAmount + modifier.getItemQuantity();
					}
				}
			}
		}
		return totalAmount;
	}

	// No multiplier is given, so only the menu modifier id and section name decide.
	public TicketItemModifier findTicketItemModifierFor(MenuModifier menuModifier, String sectionName) {
		return findTicketItemModifierFor(menuModifier, sectionName, null);
	}

	// Modifiers are checked in list order, and the first with the same menu modifier id and
	// section name is returned whether or not its multiplier name matches the given one.
	public TicketItemModifier findTicketItemModifierFor(MenuModifier menuModifier, String sectionName, Multiplier multiplier) {
		List<TicketItemModifier> modifiers = getTicketItemModifiers();
		if (modifiers == null) {
			return null;
		}
		for (TicketItemModifier ticketItemModifier : modifiers) {
			String itemId = ticketItemModifier.getItemId();
			if (multiplier != null && itemId != null && itemId.equals(menuModifier.getId()) && sectionName != null
					&& sectionName.equals(ticketItemModifier.getSectionName()) && multiplier != null
					&& multiplier.getId().equals(ticketItemModifier.getMultiplierName())) {
				return ticketItemModifier;
			} else if (itemId != null && itemId.equals(menuModifier.getId()) && sectionName != null && sectionName.equals(ticketItemModifier.getSectionName())) {
				return ticketItemModifier;
			}
		}
		return null;
	}


	// Counting, the required check and both deletes are done by the calculator for this item type,
	// which holds their rules.
	public int countModifierFromGroup(MenuItemModifierSpec menuItemModifierSpec) {
		return TicketItemCalcFactory.getCalc(this).countModifierFromGroup(this, menuItemModifierSpec);
	}

	public boolean requiredModifiersAdded(MenuItemModifierSpec menuItemModifierSpec) {
		return TicketItemCalcFactory.getCalc(this).requiredModifiersAdded(this, menuItemModifierSpec);
	}

	public boolean deleteTicketItemModifier(TicketItemModifier ticketItemModifierToRemove) {
		return TicketItemCalcFactory.getCalc(this).deleteTicketItemModifier(this, ticketItemModifierToRemove);
	}

	public boolean deleteTicketItemModifierByName(TicketItemModifier ticketItemModifierToRemove) {
		return TicketItemCalcFactory.getCalc(this).deleteTicketItemModifierByName(this, ticketItemModifierToRemove);
	}

	// Pizza section modes and the ints stored for them in the pizza section mode column.
	public enum PIZZA_SECTION_MODE {
		FULL(1), HALF(2), QUARTER(3);

		private final int value;

		private PIZZA_SECTION_MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Any value other than 2 or 3, such as 0, reads as FULL.
		 */
		public static PIZZA_SECTION_MODE from(int value) {
			if (value == 2) {
				return HALF;
			} else if (value == 3) {
				return QUARTER;
			}

			return FULL;
		}

		@Override
		public String toString() {
			return name();
		}
	}

	public void setPizzaSectionMode(PIZZA_SECTION_MODE pizzaSectionMode) {
		setPizzaSectionModeType(pizzaSectionMode.getValue());
	}

	public PIZZA_SECTION_MODE getPizzaSectionMode() {
		return PIZZA_SECTION_MODE.from(getPizzaSectionModeType());
	}

	// Matches on table row number and removes only the first match, then records the removal in
	// the ticket's action history with the argument. The discounts property string keeps the old
	// entry until buildDiscounts runs.
	public void removeTicketItemDiscount(TicketItemDiscount itemDiscount) {
		List<TicketItemDiscount> discounts = this.getDiscounts();
		if (discounts == null) {
			return;
		}
		Iterator<TicketItemDiscount> iterator = discounts.iterator();
		while (iterator.hasNext()) {
			TicketItemDiscount ticketItemDiscount = iterator.next();
			if (ticketItemDiscount.getTableRowNum() == itemDiscount.getTableRowNum()) {
				iterator.remove();
				ActionHistoryDAO.addTicketItemDiscountRemovedActionHistory(getTicket(), itemDiscount);
				return;
			}
		}
	}

	// Exact double comparison: quantity 3 with 3 adjusted is true; 2.5 against 3 is false.
	public boolean isInventoryAdjusted() {
		return getQuantity().doubleValue() == getInventoryAdjustQty().doubleValue();
	}

	public Boolean isIncludeVoidQuantity() {
		return includeVoidQuantity == null ? false : includeVoidQuantity;
	}

	public void setIncludeVoidQuantity(Boolean includeVoidQuantity) {
		this.includeVoidQuantity = includeVoidQuantity;
	}

	// Passing null also removes the void reason and quantity properties, so getVoidItem then finds
	// nothing to rebuild; the wasted property stays. A non-null value only fills the cache.
	public void setVoidItem(VoidItem voidItem) {
		this.voidItem = voidItem;
		if (voidItem == null) {
			removeProperty(TicketItem.JSON_PROP_VOID_REASON);
			removeProperty(TicketItem.JSON_PROP_VOID_QUANTITY);
		}
	}

	// Without a cached void item, one is rebuilt from the stored reason, quantity and wasted flag
	// and cached. A blank reason or a zero quantity means not voided and gives null.
	@XmlTransient
	public VoidItem getVoidItem() {
		if (voidItem != null) {
			return voidItem;
		}

		String voidReason = getProperty(TicketItem.JSON_PROP_VOID_REASON);
		if (StringUtils.isBlank(voidReason)) {
			return null;
		}

		double voidQuantity = POSUtil.parseDouble(getProperty(TicketItem.JSON_PROP_VOID_QUANTITY));
		if (voidQuantity == 0) {
			return null;
		}

		voidItem = createVoidItem(voidReason, POSUtil.getBoolean(getProperty(TicketItem.JSON_PROP_WASTED)), voidQuantity);

		return voidItem;
	}

	// The calculator for this item type applies the void, with or without waste and as a return or
	// not.
	public void markVoided(String voidReason, boolean itemWasted, double quantity, boolean returned) {
		TicketItemCalcFactory.getCalc(this).markVoided(this, voidReason, itemWasted, quantity, returned);
	}

	// Keeps the item's current printed-to-kitchen state.
	public void setVoidProperties(String voidReason, boolean wasted, double quantity) {
		setVoidProperties(voidReason, wasted, quantity, isPrintedToKitchen());
	}

	// The current user from DataProvider is passed along as the one doing the void.
	public void setVoidProperties(String voidReason, boolean wasted, double quantity, boolean printedToKitchen) {
		User currentUser = DataProvider.get().getCurrentUser();
		TicketItemCalcFactory.getCalc(this).setVoidProperties(this, voidReason, wasted, quantity, printedToKitchen, currentUser);
	}

	// With no current user, both user and cash drawer are passed as null.
	public VoidItem createVoidItem(String voidReason, boolean wasted, double quantity) {
		User currentUser = DataProvider.get().getCurrentUser();
		return TicketItemCalcFactory.getCalc(this).createVoidItem(this, voidReason, wasted, quantity, currentUser,
		    currentUser == null ? null : currentUser.getCurrentCashDrawer());
	}

	// Saved means the item has an id; cloneAsNew clears it.
	@Override
	public boolean isSaved() {
		return getId() != null;
	}

	public boolean isRefundable() {
		return true;
	}

	public List<TicketItemCookingInstruction> getCookingInstructions() {
		if (cookingInstructions == null)
			convertCookingInstructionPropertyToList();
		return cookingInstructions;
	}

	// Always replaces the cached list with one parsed from the property, so unsaved changes to the
	// list are lost. Each instruction gets its description, printed and saved flags, kitchen
	// status and this item as parent.
	public void convertCookingInstructionPropertyToList() {
		cookingInstructions = new ArrayList<TicketItemCookingInstruction>();
		String property = super.getCookingInstructionsProperty();
		if (StringUtils.isNotEmpty(property)) {
			JsonReader jsonParser = Json.createReader(new StringReader(property));
			JsonArray jsonArray = jsonParser.readArray();
			jsonParser.close();

			for (int i = 0; i < jsonArray.size(); i++) {
				javax.json.JsonObject jsonObject = (javax.json.JsonObject) jsonArray.get(i);
				TicketItemCookingInstruction tic = new TicketItemCookingInstruction();
				tic.setDescription(JsonUtil.getString(jsonObject, TicketItemCookingInstruction.PROP_DESCRIPTION));
				tic.setPrintedToKitchen(JsonUtil.getBoolean(jsonObject, TicketItemCookingInstruction.PROP_PRINTED_TO_KITCHEN));
				tic.setSaved(JsonUtil.getBoolean(jsonObject, TicketItemCookingInstruction.PROP_SAVED));
				tic.setKitchenStatus(JsonUtil.getString(jsonObject, TicketItemCookingInstruction.PROP_KITCHEN_STATUS));
				tic.setParentItem(this);

				cookingInstructions.add(tic);
			}
		}
	}

	// Falls back to the default printer group when the stored id finds none.
	public PrinterGroup getPrinterGroup() {
		PrinterGroup printerGroup = DataProvider.get().getPrinterGroupById(getPrinterGroupId());
		if (printerGroup == null) {
			printerGroup = DataProvider.get().getDefaultPrinterGroup();
		}
		return printerGroup;
	}

	public void setPrinterGroup(PrinterGroup printerGroup) {
		String printerGroupId = null;
		if (printerGroup != null) {
			printerGroupId = printerGroup.getId();
		}

		super.setPrinterGroupId(printerGroupId);
	}

	public TicketItem getParentTicketItem() {
		return parentTicketItem;
	}

	@XmlTransient
	@JsonIgnore
	public void setParentTicketItem(TicketItem parentTicketItem) {
		this.parentTicketItem = parentTicketItem;
	}

	// Combo accessors are empty here: the list is null and the setter and adder do nothing.
	public List<TicketItem> getComboItems() {
		return null;
	}

	public void setComboItems(List<TicketItem> comboItems) {
	}

	public void addTocomboItems(TicketItem item) {
	}

	// A null sort order reads as 0.
	public Integer getSortOrder() {
		if (sortOrder != null)
			return sortOrder;
		return 0;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isSyncEdited() {
		return syncEdited;
	}

	public void setSyncEdited(boolean syncEdited) {
		this.syncEdited = syncEdited;
	}

	// Dropping the parsed copy makes the next property read parse the new string rather than use
	// stale values.
	@Override
	public void setProperties(String properties) {
		super.setProperties(properties);
		this.propertiesContainer  = null;
	}
	
	// Every write updates the parsed object and then serializes the whole object back into the
	// base string. Gson stores a null value as JSON null, which getProperty reads back as null.
	@Override
    public void addProperty(String key, String value) {
    	initPropertyContainer();

    	propertiesContainer.addProperty(key, value);
    	
    	super.setProperties(propertiesContainer.toString());
    }
    
    // A missing key or a JSON null gives null. Other values are read with getAsString, so stored
    // values are expected to be plain primitives.
    @Override
    public String getProperty(String key) {
    	initPropertyContainer();
    	
    	if(propertiesContainer.has(key)) {
    		JsonElement jsonElement = propertiesContainer.get(key);
    		if(!jsonElement.isJsonNull()) {
    			return jsonElement.getAsString();
    		}
    	}
    	
    	return null;
    }
   
    // A key holding JSON null counts as absent.
    @Override
    public boolean hasProperty(String key) {
    	return getProperty(key) != null;
    }
    
    public boolean isPropertyValueTrue(String propertyName) {
    	return POSUtil.getBoolean(getProperty(propertyName));
    }
    
    // Like addProperty, the whole object is serialized back at once.
    @Override
    public void removeProperty(String propertyName) {
    	initPropertyContainer();
    	
    	propertiesContainer.remove(propertyName);
    	
    	super.setProperties(propertiesContainer.toString());
    }

    public void setUnitSelection(boolean unitSelection) {
        this.addProperty("menuitem.allow_unit_selection", String.valueOf(unitSelection));
    }

    // An absent or empty value reads as false.
    public boolean isAllowUnitSelection() {
        String isAllowUnitSelection = getProperty("menuitem.allow_unit_selection");
        if (StringUtils.isNotEmpty(isAllowUnitSelection)) {
            return Boolean.parseBoolean(isAllowUnitSelection);
        }
        return false;
    }

    // Turns the line into a gift card sale of the given balance: one unit that does not print to
    // the kitchen, is not an inventory item and gets no ticket discount, with localized name,
    // category and group, and the card number kept in the properties.
    public void setItemIsGiftCard(String giftCardNo, double balance) {
    	setQuantity(1.0d);
    	setShouldPrintToKitchen(false);
    	setInventoryItem(false);
    	setTicketDiscountApplicable(false);
    	setName(Messages.getString("GiftCardAddBalanceView.22"));
    	setCategoryName(Messages.getString("GiftCard"));
    	setGroupName(Messages.getString("GiftCard"));
    	setUnitPrice(balance);
    	addProperty("isGiftCard", String.valueOf(true));
    	addProperty("giftCardNo", giftCardNo);
    }
    
    public boolean isGiftCard() {
    	return Boolean.valueOf(getProperty("isGiftCard"));
    }
    
    public String getGiftCardNo() {
    	return getProperty("giftCardNo");
    }

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	// Writes both the property and the base returned flag. A null value is stored as the text
	// "null", which isReturned reads as false.
	public void setReturned(Boolean returned) {
		addProperty(JSON_PROP_RETURNED, String.valueOf(returned));
		super.setItemReturned(returned);
	}

	// Reads only the property, so a change made through the base flag alone does not show here.
	@javax.xml.bind.annotation.XmlTransient
	public boolean isReturned() {
		return Boolean.valueOf(getProperty(JSON_PROP_RETURNED));
	}
	
	public boolean isReturnedItemVoided() {
		return Boolean.valueOf(getProperty(JSON_PROP_RETURNED_ITEM_VOIDED));
	}

	public boolean isEditablePrice() {
		return getBooleanProperty("isEditablePrice", false);
	}

	public void putEditablePrice(boolean isEditablePrice) {
		addProperty("isEditablePrice", String.valueOf(isEditablePrice));
	}

	// Adds unit price times quantity per combo unit for each child not in a group. For example, a
	// child priced 3 with quantity 4 in a combo of 2 adds 3 * 2 = 6. A combo quantity of 0 gives
	// an infinite or NaN result.
	public double getComboItemsPrice() {
		double itemsPrice = 0;
		List<TicketItem> comboItems = getComboItems();
		if(comboItems != null) {
			for (TicketItem comboItem : comboItems) {
				if(comboItem.getGroupId() == null) {
				   itemsPrice += comboItem.getUnitPrice() * (comboItem.getQuantity() / getQuantity());
				}
			}
		}
		return itemsPrice;
	}

	public double getGiftCardPaidAmount() {
		return POSUtil.parseDouble(getProperty(JSON_PROP_GIFT_CARD_PAID_AMOUNT));
	}

	public void setGiftCardPaidAmount(double amount) {
		addProperty(JSON_PROP_GIFT_CARD_PAID_AMOUNT, String.valueOf(amount));
	}

	public void setSplitted(boolean split) {
		addProperty("splitted", String.valueOf(split));
	}

	public boolean isSplitted() {
		return Boolean.valueOf(getProperty("splitted"));
	}

	// A blank string starts an empty object; otherwise Gson parses the stored string, and
	// malformed JSON makes Gson throw.
	private void initPropertyContainer() {
		if(propertiesContainer == null) {
	    	if(StringUtils.isBlank(super.getProperties())) {
	    		propertiesContainer = new JsonObject();
	    	}
	    	else{
	    		propertiesContainer = new Gson().fromJson(super.getProperties(),  JsonObject.class);
	    	}
    	}
	}

	public void setServiceChargeWithoutModifiers(double sc) {
		addProperty(JSON_PROP_SC_WITHOUT_MODOFIERS, String.valueOf(sc));
	}

	public double getServiceChargeWithoutModifiers() {
		return getDoubleProperty(JSON_PROP_SC_WITHOUT_MODOFIERS);
	}

	/**
	 * The item's own share of the discount, as the price calculation left it: subtotal without
	 * modifiers plus its added tax less its total without modifiers.
	 */
	public double getAdjustedDiscountWithoutModifiers() {
		// For example, a subtotal of 10 with 1 of added tax and a total of 9.9 gives 1.1. When the
		// tax is included in the price it is not added, so 10 less a total of 9 gives 1.
		double addedTax = isTaxIncluded() ? 0 : getTaxAmountWithoutModifiers();
		return getSubtotalAmountWithoutModifiers() + addedTax - getTotalAmountWithoutModifiers();
	}

	/**
	 * The number of the item's seat; null where it has no seat.
	 */
	public Integer getSeatNumber() {
		return getSeat() == null ? null : getSeat().getSeatNumber();
	}

	/** Puts the item on the seat of the number (a new seat when it has none); null for no seat. */
	public void setSeatNumber(Integer seatNumber) {
		if (seatNumber == null) {
			setSeat(null);
			return;
		}
		if (getSeat() == null) {
			setSeat(new TicketItemSeat());
		}
		getSeat().setSeatNumber(seatNumber);
	}

	public double getAdjustedTaxWithoutModifiers() {
		return getTaxAmountWithoutModifiers();
	}

	// A null unit cost counts as 0; a cost of 2.5 for 4 units gives 10.
	public double getTotalCostWithoutModifiers() {
		return (getUnitCost() == null ? 0 : getUnitCost()) * getQuantity();
	}
	// Returns the live parsed object. Changes made through it reach the stored string only when
	// addProperty or removeProperty next serializes it.
	@Override
	public JsonObject getPropertyStore() {
		initPropertyContainer();
		return propertiesContainer;
	}

	// getDiscounts may parse the stored property on first call.
	public boolean hasDiscount() {
		List<TicketItemDiscount> discounts = getDiscounts();
		if (discounts != null && discounts.size() > 0) {
			return true;
		}
		return false;
	}

	// A bumped item never prints to the kitchen again, whatever the stored flag says.
	@Override
	public Boolean isShouldPrintToKitchen() {
		if (getKitchenStatusValue() == KitchenStatus.BUMP)
			return false;
		return super.isShouldPrintToKitchen();
	}

	// Printable only when it should print, has not printed yet and is not a return.
	public boolean isKitchenPrintable() {
		if (isShouldPrintToKitchen() && !isPrintedToKitchen() && !isItemReturned()) {
			return true;
		} 
		return false;
	}
	public void setCustomerRequired(boolean customerRequired) {
		addProperty("service.customerRequired", String.valueOf(customerRequired));
	}
	
	@XmlTransient
	@JsonIgnore
	public boolean isCustomerRequired() {
		return getBooleanProperty("service.customerRequired", false);
	}

	// Null is stored as JSON null and reads back as no payment type.
	public void setPaymentType(ServicePaymentType paymentType) {
		addProperty("service.paymentType", paymentType == null ? null: paymentType.name());
	}

	/**
	 * Whether the ticket's discounts apply to this item.
	 */
	public void setDiscountApplicable(boolean discountApplicable) {
		setTicketDiscountApplicable(discountApplicable);
	}

	public boolean isDiscountApplicable() {
		return isTicketDiscountApplicable();
	}
	
	// valueOf throws for a stored name that is not a ServicePaymentType constant.
	@XmlTransient
	@JsonIgnore
	public ServicePaymentType getPaymentType() {
		String paymentType = getProperty("service.paymentType");
		if(StringUtils.isBlank(paymentType)) {
			return null;
		}
		return ServicePaymentType.valueOf(paymentType);
	}
	
	// Dates are kept in sync-time text; a value that fails to parse reads back as null.
	public void setServiceStartDate(Date serviceStartDate) {
		addProperty("service.startDate", serviceStartDate == null ? null : DateUtil.formatSyncTime(serviceStartDate));
	}
	
	@XmlTransient
	@JsonIgnore
	public Date getServiceStartDate() {
		String serviceStartDate = getProperty("service.startDate");
		if(StringUtils.isBlank(serviceStartDate)) {
			return null;
		}
		try {
			return DateUtil.parseSyncTime(serviceStartDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public void setServiceEndDate(Date serviceEndDate) {
		addProperty("service.endDate", serviceEndDate == null ? null : DateUtil.formatSyncTime(serviceEndDate));
	}
	
	@XmlTransient
	@JsonIgnore
	public Date getServiceEndDate() {
		String serviceEndDate = getProperty("service.endDate");
		if(StringUtils.isBlank(serviceEndDate)) {
			return null;
		}
		try {
			return DateUtil.parseSyncTime(serviceEndDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public void putUnitPriceWithoutModifierAfterDiscount(double unitPriceWithoutModifierAfterDiscount) {
		addProperty("uprice_wt_modifier_ad", String.valueOf(unitPriceWithoutModifierAfterDiscount));
	}
	
	// A blank value gives null, so callers can tell an absent price from 0.
	@XmlTransient
	@JsonIgnore
	public Double getUnitPriceWithoutModifierAfterDiscount() {
		String property = getProperty("uprice_wt_modifier_ad");
		if(StringUtils.isBlank(property)) {
			return null;
		}
		return POSUtil.parseDouble(property);
	}
	
	// Starts from this item's quantity and adds the quantities of returned lines on the same
	// ticket that point back to this item by voided item id; those are negative. For example, 5
	// sold with a return of -2 gives 3. Without a ticket, the item's own quantity is returned,
	// sign and all.
	public double getReturnableQuantity() {
		double totalReturnedCount = getQuantity();
		Ticket ticket = getTicket();
		if(ticket == null) 
			return totalReturnedCount;
		
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			String voidedItemId = ticketItem.getVoidedItemId();
			if (StringUtils.isNotBlank(voidedItemId) && voidedItemId.equals(getId()) && ticketItem.isItemReturned()) {
				totalReturnedCount += ticketItem.getQuantity();
			}
		}
		
		return Math.abs(totalReturnedCount);
	}
	
	@XmlTransient
	@JsonIgnore
	public Double getConversionRate() {
		return getDoubleProperty("conversion_rate");
	}

	// A null rate is stored as the text "null".
	public void setConversionRate(Double conversionRate) {
		addProperty("conversion_rate", String.valueOf(conversionRate));
	}
	
	@XmlTransient
	@JsonIgnore
	public String getConversionRule() {
		return getProperty("conversion_rule");
	}

	public void setConversionRule(String conversionRule) {
		addProperty("conversion_rule", conversionRule);
	}
	
	@XmlTransient
	@JsonIgnore
	public boolean isStockCountable() {
		return getBooleanProperty("stock_countable", false);
	}
	
	public void setStockCountable(boolean stockCountable) {
		addProperty("stock_countable", String.valueOf(stockCountable));
	}

	// A value that fails to parse reads as null.
	public Date getDeliveryDate() {
		String property = getProperty("delivery.date", "");
		if (StringUtils.isNotBlank(property)) {
			try {
				return DateUtil.formatDateWithDefaultTimeAndSec(property);
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}
	
	// Null is ignored, so this cannot clear a stored delivery date.
	public void setDeliveryDate(Date deliveryDate) {
		if(deliveryDate != null) {
			addProperty("delivery.date", DateUtil.formatDateWithDefaultTimeAndSec(deliveryDate));
		}
	}
	
	public void setLabDoctorRequired(boolean isLabDoctorRequired) {
		addProperty("lab.doctor.required", String.valueOf(isLabDoctorRequired));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isLabDoctorRequired() {
		return getBooleanProperty("lab.doctor.required", false);
	}

	public void setPriceIncludesDoctorFee(boolean priceIncludesDoctorFee) {
		addProperty("lab.price_includes_doctor_fee", String.valueOf(priceIncludesDoctorFee));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isPriceIncludesDoctorFee() {
		return getBooleanProperty("lab.price_includes_doctor_fee", false);
	}

	// Any field named hashCode is skipped when writing; a null list leaves the stored test items
	// unchanged.
	public void setTestItems(List<TestItem> testItems) {
		if (testItems != null) {
			Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
				public boolean shouldSkipField(FieldAttributes f) {
					if (f.getName().equals("hashCode")) {
						return true;
					}
					return false;
				}

				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).create();
			addTestItems(gson.toJson(testItems));
		}
	}

	public void addTestItems(String testItems) {
		addProperty("test_items", testItems);
	}

	// A parse failure is logged and gives an empty list. Null entries are dropped, and the rest
	// are sorted by sort order with nulls last.
	@JsonIgnore
	public List<TestItem> getTestItems() {
		List<TestItem> testItems = new ArrayList<>();
		try {
			String testItemsProperty = getProperty("test_items");
			if (StringUtils.isEmpty(testItemsProperty)) return testItems;
			testItems = new Gson().fromJson(testItemsProperty, new TypeToken<ArrayList<TestItem>>() {}.getType());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		testItems.removeIf(Objects::isNull);
		Comparator<TestItem> comparator = Comparator.comparing(BaseTestItem::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder()));
		testItems.sort(comparator);
		return testItems;
	}
	
	// The item must be on a ticket; the ticket id is used.
	@JsonIgnore
	public String getTreeId() {
			return getTicket().getId();
	}

	// Looks through all processed statuses for the first result with the status's name and returns
	// its time through DateUtil; none found, or any failure, gives null.
	public Date getProcessedTime(LabWorkStatus labWorkStatus) {
		try {
			List<ProcessedStatus> processedStatuses = getProcessedStatuses();
			for (ProcessedStatus processedStatus : processedStatuses) {
				List<ProcessedStatus.ProcessedStatusResult> statusResults = processedStatus.getStatusResults();
				if (statusResults == null) continue;

				for (ProcessedStatus.ProcessedStatusResult statusResult : statusResults) {
					if (labWorkStatus.name().equals(statusResult.getStatus())) {
						return DateUtil.formatDateWithTime(statusResult.getProcessedTime());
					}
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

	// SAMPLE_COLLECTED starts a new processed-status entry. Any other status is added as a result
	// to the entry with the highest processed key, after sorting them all in descending key order,
	// and the list is saved in that order. With no entry yet, the get fails, the exception is
	// swallowed and nothing is recorded.
	public void addProcessedStatus(LabWorkStatus labWorkStatus) {
		try {
			List<ProcessedStatus> processedStatuses = getProcessedStatuses();
			if (LabWorkStatus.SAMPLE_COLLECTED.equals(labWorkStatus)) {
				ProcessedStatus status = ProcessedStatus.createSampleCollectedStatus(this);
				processedStatuses.add(status);
			}
			else {
				Collections.sort(processedStatuses, (ProcessedStatus p1, ProcessedStatus p2) -> p2.getProcessedKey().compareTo(p1.getProcessedKey()));
				ProcessedStatus processedStatus = processedStatuses.get(0);
				List<ProcessedStatus.ProcessedStatusResult> statusResults = processedStatus.getStatusResults();
				if (statusResults != null) {
					ProcessedStatus.ProcessedStatusResult createProcessedStatusResult = ProcessedStatus.ProcessedStatusResult.createProcessedStatusResult(this, labWorkStatus);
					statusResults.add(createProcessedStatusResult);
				}
			}
			setProcessedStatus(processedStatuses);
		} catch (Exception e) {

		}
	}

	// Replaces the stored list with the given one, written by the shared Gson setup from GsonUtil.
	public void setProcessedStatus(List<ProcessedStatus> processedStatuses) {

		Gson gson = GsonUtil.createGson();
		addProperty("processed.status", gson.toJson(processedStatuses));
	}

	// Builds a new list from the property on every call, so changes must be saved through
	// setProcessedStatus.
	@XmlTransient
	@JsonIgnore
	public List<ProcessedStatus> getProcessedStatuses() {
		List<ProcessedStatus> processedStatuses = new ArrayList<>();

		String processedStatusProperty = getProperty("processed.status");
		if (StringUtils.isEmpty(processedStatusProperty)) {
			return processedStatuses;
		}

		Gson gson = GsonUtil.createGson();
		Type type = new TypeToken<List<ProcessedStatus>>(){}.getType();
		processedStatuses = gson.fromJson(processedStatusProperty, type);
		return processedStatuses;
	}

	public void setDeclined(boolean declined) {
		addProperty("declined", String.valueOf(declined));
	}

	public boolean isDeclined() {
		return getBooleanProperty("declined", false);
	}

	public void putDeclinedReason(String declinedReason) {
		addProperty("declined.reason", declinedReason);
	}

	public String getDeclinedReason() {
		return getProperty("declined.reason", "");
	}
	
	public void setUrgentDelivery(boolean urgent) {
		addProperty("delivery.urgent", String.valueOf(urgent));
	}

	public boolean isUrgentDelivery() {
		return getBooleanProperty("delivery.urgent", false);
	}

	public void putRfOnReportType(String chargeType) {
		addProperty("rf.type_on_report", chargeType);
	}

	public String getRfOnReportType() {
		return getProperty("rf.type_on_report", "");
	}
	
	public void putRfRateOnReport(double refPercentageRate) {
		addProperty("rf.rate_on_report", String.valueOf(refPercentageRate));
	}

	public double getRfRateOnReport() {
		return PropertyContainer.parseDouble(getProperty("rf.rate_on_report", ""));
	}
	
	public boolean hasRfRateOnReport() {
		return hasProperty("rf.rate_on_report");
	}

	// Adds the first lab doctor fee modifier's unit price when a lab doctor is required: 500 plus
	// a fee of 200 gives 700. Otherwise it is the plain unit price.
	public double getUnitPriceWithLabDoctorFee() {
		Double unitPrice = getUnitPrice();
		if(!isLabDoctorRequired()) {
			return unitPrice;
		}
		
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if(ticketItemModifiers == null) {
			return unitPrice;
		}
		
		for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
			if(ticketItemModifier.isLabDoctorFee()) {
				return unitPrice + ticketItemModifier.getUnitPrice();
			}
		}
		return unitPrice;
	}
	
	public TicketItemModifier getLabDoctorFeeModifier() {
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if(ticketItemModifiers == null) {
			return null;
		}
		
		for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
			if(ticketItemModifier.isLabDoctorFee()) {
				return ticketItemModifier;
			}
		}
		return null;
	}

	// Subtotal without modifiers plus every modifier's subtotal, except lab doctor fees that do
	// not take the discount. For example, 100 with modifiers of 20 and a fee of 50 not discounted
	// gives 120.
	public double getDiscountableSubtotal() {
		double s = getSubtotalAmountWithoutModifiers();
		List<TicketItemModifier> ticketItemModifiers = getTicketItemModifiers();
		if(ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				if(ticketItemModifier.isLabDoctorFee()) {
					if(ticketItemModifier.isApplyDiscountOnDoctorFee()) {
						s += ticketItemModifier.getSubtotalAmount();
					}
					continue;
				}
				s += ticketItemModifier.getSubtotalAmount();
			}
		}
		
		return s;
	}
	
	// Null clears both the id and the stored name.
	public void putSpecimen(Specimen specimen) {
		if(specimen != null) {
			setSpecimenId(specimen.getId());
			putSpecimenName(specimen.getName());
		}
		else {
			setSpecimenId(null);
			putSpecimenName(null);
		}
	}
	
	public String getSpecimenId() {
		return getProperty("specimen_id", "");
	}
	
	public void setSpecimenId(String specimenId) {
		addProperty("specimen_id", specimenId);
	}
	
	// A stored name wins; otherwise the specimen is looked up by id, and "" results when neither
	// is known.
	public String getSpecimenName() {
		if(hasProperty("specimen_name")) {
			return getProperty("specimen_name", "");
		}
		
		String specimenId = getSpecimenId();
		if(StringUtils.isNotBlank(specimenId)) {
			Specimen specimen = DataProvider.get().getObjectOf(Specimen.class, specimenId);
			if (specimen != null) {
				return specimen.getName();
			}
		}
		return "";
	}
	
	public void putSpecimenName(String specimenName) {
		addProperty("specimen_name", specimenName);
	}
	
	public String getLabTechnicianId() {
		return getProperty("lab.technician_id", "");
	}
	
	public void putLabTechnicianId(String specimenId) {
		addProperty("lab.technician_id", specimenId);
	}

	// Journal entries are added to the given ticket as events; the ticket item id is used when
	// saved, else the menu item id.
	public void logJournalForGoodsAndServiceItem(Ticket ticket) {
		String description = "Item name: " + getNameDisplay();
		description += StringUtils.isNotBlank(getId()) ? ", TicketItem id: " + getId() : ", MenuItem id: " + getMenuItemId();
		
		ticket.addRandomEvent("Item added", description);
	}

    public void logJournalMiscellaneousProduct(Ticket ticket) {
        String description = "Product name: " + getNameDisplay();
		description += ", Product price:" + getSubtotalAmountWithoutModifiers();
		description += ", Tax amount:" + getTaxAmount();
        description += StringUtils.isNotBlank(getId()) ? ", TicketItem id: " + getId() : ", MenuItem id: " + getMenuItemId();

        ticket.addRandomEvent("Misc. product added", description);
    }

	// Only the first discount's id is logged, with the item's total discount amount.
	public void logJournal(Ticket ticket, boolean isEdited) {
		String action = isEdited ? "Item edited" : "Item added";
		String description = "Item name: " + getNameDisplay();
		description += (StringUtils.isNotBlank(getId()) ? ", TicketItem id: " + getId() : ", MenuItem id: " + getMenuItemId());
		StringBuilder builder = new StringBuilder(description);
		builder.append(", Urgent Delivery: " + isUrgentDelivery());
		builder.append(", Price: " + getTotalAmount());
		if (StringUtils.isNotBlank(getLabDoctorId())) {
			builder.append(", Lab doctor: " + getLabDoctorId());
		}
		builder.append(", Lab doctor fee: " + getLabDoctorFee());
		builder.append(", Delivery date: " + getDeliveryDate());
		if (!getDiscounts().isEmpty()) {
			builder.append(", Discount id: " + getDiscounts().get(0).getDiscountId());
			builder.append(", Discount: " + getDiscountAmount());
		}
		builder.append(", Referrer fee: " + getReferrerFeeOnReport());

		ticket.addRandomEvent(action, builder.toString());
	}

	// Sold and purchased default to true when not stored; the other service flags below default to
	// false.
	public Boolean isCanBeSold() {
		return getBooleanProperty("service.can_be_sold", true);
	}

	public void putCanBeSold(Boolean canBeSold) {
		addProperty("service.can_be_sold", String.valueOf(canBeSold));
	}

	public Boolean isCanBePurchased() {
		return getBooleanProperty("service.can_be_purchased", true);
	}

	public void putCanBePurchased(Boolean canBePurchased) {
		addProperty("service.can_be_purchased", String.valueOf(canBePurchased));
	}

	public Boolean isRecurring() {
		return getBooleanProperty("service.recurring", false);
	}

	public void putRecurring(Boolean recurring) {
		addProperty("service.recurring", String.valueOf(recurring));
	}

	public Boolean isCanBeRented() {
		return getBooleanProperty("service.can_be_rented", false);
	}

	public void putCanBeRented(Boolean canBeRented) {
		addProperty("service.can_be_rented", String.valueOf(canBeRented));
	}

	public Boolean isDigitalProduct() {
		return getBooleanProperty("service.digital_product", false);
	}

	public void putDigitalProduct(Boolean digitalProduct) {
		addProperty("service.digital_product", String.valueOf(digitalProduct));
	}

	public Boolean isCanBeDownloaded() {
		return getBooleanProperty("service.can_be_downloaded", false);
	}

	public void putCanBeDownloaded(Boolean canBeDownloaded) {
		addProperty("service.can_be_downloaded", String.valueOf(canBeDownloaded));
	}

	public Boolean isCanBeShipped() {
		return getBooleanProperty("service.can_be_shipped", false);
	}

	public void putCanBeShipped(Boolean canBeShipped) {
		addProperty("service.can_be_shipped", String.valueOf(canBeShipped));
	}

	// Only a line that is the source of a return cannot be deleted; every other item can.
	public boolean canDelete() {
		if (isReturnedSource()) {
			return false;
		}
		if(ProductType.match(getProductType(), ProductType.GOODS)) {
			return true;
		}

		return true;
	}
	
	
	public void putReportType(String reportType) {
		addProperty("report.type", reportType);
	}

	// Tabular report when none is stored.
	@XmlTransient
	@JsonIgnore
	public String getReportType() {
		String property = getProperty("report.type");
		if (StringUtils.isBlank(property)) {
			return ReportType.TABULAR_REPORT.name();
		}
		return property;
	}
	
	// Same storage rules as setTestItems, under the results key.
	public void setTestItemResults(List<TestItemResult> testItemResults) {
		if (testItemResults != null) {
			Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
				public boolean shouldSkipField(FieldAttributes f) {
					if (f.getName().equals("hashCode")) {
						return true;
					}
					return false;
				}

				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).create();
			addTestItemResults(gson.toJson(testItemResults));
		}
	}

	public void addTestItemResults(String testItems) {
		addProperty("test_items.results", testItems);
	}

	// Same reading rules as getTestItems: failures give an empty list, and results are sorted by
	// sort order, nulls last.
	@XmlTransient
	@JsonIgnore
	public List<TestItemResult> getTestItemResults() {
		List<TestItemResult> testItemResults = new ArrayList<>();
		try {
			String testItemsResultsProperty = getProperty("test_items.results");
			if (StringUtils.isEmpty(testItemsResultsProperty)) return testItemResults;
			testItemResults = new Gson().fromJson(testItemsResultsProperty, new TypeToken<ArrayList<TestItemResult>>() {}.getType());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		testItemResults.removeIf(Objects::isNull);
		Comparator<TestItemResult> comparator = Comparator.comparing(TestItemResult::getSortOrder, Comparator.nullsLast(Comparator.naturalOrder()));
		testItemResults.sort(comparator);
		return testItemResults;
	}
	
	
	public void putReportApproved(boolean reportApproved) {
		addProperty("report.approved", String.valueOf(reportApproved));
	}

	@JsonIgnore
	public boolean isReportApproved() {
		return getBooleanProperty("report.approved", false);
	}
	
	
	public void putReportDescription(String reportDescription) {
		addProperty("report.description", reportDescription);
	}

	@XmlTransient
	@JsonIgnore
	public String getReportDescription() {
		String property = getProperty("report.description");
		if (StringUtils.isBlank(property)) {
			return "";
		}
		return property;
	}
	
	public void putPlainReportResultTemplate(String plainReportResult) {
		addProperty("plain_report.result_template", plainReportResult);
	}

	@XmlTransient
	@JsonIgnore
	public String getPlainReportResultTemplate() {
		// A stored template is returned only when the report type is plain; otherwise "".
		String property = getProperty("plain_report.result_template");
		if (StringUtils.isBlank(property)) {
			return "";
		}
		
		ReportType reportType = ReportType.fromString(getReportType());
		if (ReportType.PLAIN_REPORT == reportType) {
			return property;
		}
		
		return "";
	}
	
	
	public void putMachineResultReceived(boolean resultReceived) {
		addProperty("machine.result_received", String.valueOf(resultReceived));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isMachineResultReceived() {
		return getBooleanProperty("machine.result_received", false);
	}
	
	
	@XmlTransient
	@JsonIgnore
	public String getMachineResultTime() {
		return getProperty("machine.result_time", "");
	}

	public void putMachineResultTime(Date resultTime) {
		addProperty("machine.result_time", resultTime == null ? null : DateUtil.formatSyncTime(resultTime));
	}
	
	// Never for returns or return sources. With a lab doctor required, payment is allowed before
	// the lab work when the item permits it, else only once the work is approved.
	public boolean isLabDrFeePaymentAllowed() {
		if (isItemReturned() || isReturnedSource()) return false;

		if (isAllowDrFeeBeforeLabwork() && isLabDoctorRequired()) {
			return true;
		}

		return getLabWorkStatusValue() == LabWorkStatus.APPROVED && isLabDoctorRequired();
	}
	
	@XmlTransient
	@JsonIgnore
	public String getLabTestRoomNo() {
		String property = getProperty("lab.test.room.no");
		if (StringUtils.isBlank(property)) {
			return "";
		}
		return property;
	}

	public void putLabTestRoomNo(String roomNo) {
		addProperty("lab.test.room.no", roomNo);
	}
	
	@XmlTransient
	@JsonIgnore
	public String getLabTestMethod() {
		String property = getProperty("method");
		if (StringUtils.isBlank(property)) {
			return "";
		}
		return property;
	}

	public void putLabTestMethod(String labTestMethod) {
		addProperty("method", labTestMethod);
	}
	
	@XmlTransient
	@JsonIgnore
	public String getContainerId() {
		return getProperty("container_id");
	}

	public void putContainerId(String containerId) {
		addProperty("container_id", containerId);
	}
	
	// The item must be on a ticket. A referrer that is a B2B agent gets 0; any other referrer, or
	// none, gives the fee on the report.
	public Double getExpectedReferrerFeeOnReport() {
		Ticket ticket = getTicket();
		String referrerId = ticket.getReferrerId();
		if(StringUtils.isNotBlank(referrerId)) {
			Customer referrer = DataProvider.get().getObjectOf(Customer.class, referrerId);
			if(referrer instanceof Agent) {
				AgentTypeEnum agentType = AgentTypeEnum.fromString(referrer.getAgentType());
				if (AgentTypeEnum.B2B == agentType) {
					return 0D;
				}
			}
		}
		return getReferrerFeeOnReport();
	}

	public void putFoldType(String foldType) {
		addProperty("fold.type", foldType);
	}
	
	@XmlTransient
	@JsonIgnore
	public FoldType getFoldType() {
		// One fold when none is stored.
		String property = getProperty("fold.type");
		if (StringUtils.isBlank(property)) {
			return FoldType.ONE_FOLD;
		}
		return FoldType.fromString(property);
	}

	@XmlTransient
	@JsonIgnore
	public String getHeaderNote() {
		String property = getProperty("header_note");
		if(property == null) {
			property = "";
		}
		return property;
	}

	public void putHeaderNote(String headerNote) {
		addProperty("header_note", headerNote);
	}

	public void putSalesUnitByStockId(Map<String, Double> collect) {
		addProperty("salesUnitByStockId", new Gson().toJson(collect));
	}

	// Read as a raw map, so Gson's default reading gives each number as a Double.
	public Map<String, Double> getSalesUnitByStockId() {
		return new Gson().fromJson(getProperty("salesUnitByStockId", "{}"), Map.class);
	}

	public void putLabInchargeSignatureVerified(boolean signatureVerified) {
		addProperty("signatur.lab_incharge.verified", String.valueOf(signatureVerified));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isLabInchargeSignatureVerified() {
		return getBooleanProperty("signatur.lab_incharge.verified", false);
	}

	public void putLabTechnicianSignatureVerified(boolean signatureVerified) {
		addProperty("signatur.lab_technician.verified", String.valueOf(signatureVerified));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isLabTechnicianSignatureVerified() {
		return getBooleanProperty("signatur.lab_technician.verified", false);
	}

	public void putLabDoctorSignatureVerified(boolean signatureVerified) {
		addProperty("signatur.lab_doctor.verified", String.valueOf(signatureVerified));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isLabDoctorSignatureVerified() {
		return getBooleanProperty("signatur.lab_doctor.verified", false);
	}

	public void putLabDoctorIdCleared(boolean idCleared) {
		addProperty("lab_doctor_id.cleared", String.valueOf(idCleared));
	}

	@XmlTransient
	@JsonIgnore
	public boolean isLabDoctorIdCleared() {
		return getBooleanProperty("lab_doctor_id.cleared", false);
	}

	@XmlTransient
	@JsonIgnore
	public String getBedId() {
		return getProperty("bedId");
	}

	public void setBedId(String bedId) {
		addProperty("bedId", bedId);
	}

	public void putDescription(String description) {
		addProperty("description", description);
	}

	public String getDescription() {
		return getProperty("description");
	}

	// Subtotal less discount, referrer fee and lab doctor fee: 100 - 10 - 5 - 20 gives 65.
	public double getNetsales() {
		return getSubtotalAmount() - getAdjustedDiscount() - getReferrerFeeOnReport() - getLabDoctorFee();
	}

	public void putShowInAdmissionItemsGrid(boolean b) {
		addProperty("isShowInAdmissionItemsGrid", String.valueOf(b));
	}

	// Shown in the admission grid unless stored otherwise.
	public boolean isShowInAdmissionItemsGrid() {
		return getBooleanProperty("isShowInAdmissionItemsGrid", true);
	}

	public void putBedItem(boolean bedItem) {
		addProperty("bedItem", String.valueOf(bedItem));
	}

	public boolean isBedItem() {
		return getBooleanProperty("bedItem", false);
	}

	public void putAdmissionChargeItem(boolean b) {
		addProperty("admissionChargeItem", String.valueOf(b));
	}

	public boolean isAdmissionChargeItem() {
		return getBooleanProperty("admissionChargeItem", false);
	}

	public void putSurgeonFeeItem(boolean b) {
		addProperty("surgeonsFeeItem", String.valueOf(b));
	}

	public boolean isSurgeonFeeItem() {
		return getBooleanProperty("surgeonsFeeItem", false);
	}
	public void putAssistantSurgeonFeeItem(boolean b) {
		addProperty("assistantSurgeonsFeeItem", String.valueOf(b));
	}

	public boolean isAssistantSurgeonFeeItem() {
		return getBooleanProperty("assistantSurgeonsFeeItem", false);
	}

	public void putVisitedDoctorId(String doctorId) {
		addProperty("visited_doctor_id", doctorId);
	}

	public String getVisitedDoctorId() {
		return getProperty("visited_doctor_id", "");
	}

	public void putVisitedDoctorName(String doctorName) {
		addProperty("visited_doctor_name", doctorName);
	}

	public String getVisitedDoctorName() {
		return getProperty("visited_doctor_name", "");
	}

	public void putDoctorVisitId(String doctorVisitId) {
		addProperty("doctor_visit_id", doctorVisitId);
	}

	public String getDoctorVisitId() {
		return getProperty("doctor_visit_id", "");
	}

	public void putDoctorVisitItem(boolean doctorVisitItem) {
		addProperty("doctor_visit_item", String.valueOf(doctorVisitItem));
	}

	public boolean isDoctorVisitItem() {
		return getBooleanProperty("doctor_visit_item", false);
	}
	
	// Booking and release dates are written and read with the same pattern in the default locale,
	// which also spells the month; text that fails to parse is logged and gives null.
	public void putBookingDate(Date bookingDate) {
		addProperty("bookingDate", bookingDate == null ? null : new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ").format(bookingDate));
	}
	
	public Date getBookingDate() {
		String admissionDateString = getProperty("bookingDate");
		if(StringUtils.isBlank(admissionDateString)) {
			return null;
		}
		try {
			return new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ").parse(admissionDateString);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}
	
	public void putBookingReleaseDate(Date dischargeDate) {
		addProperty("bookingReleaseDate", dischargeDate == null ? null : new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ").format(dischargeDate));
	}
	
	public Date getBookingReleaseDate() {
		String dischargeDateString = getProperty("bookingReleaseDate");
		if(StringUtils.isBlank(dischargeDateString)) {
			return null;
		}
		try {
			return new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSSZ").parse(dischargeDateString);
		} catch (Exception e) {
			PosLog.error(getClass(), e.getMessage());
			return null;
		}
	}
	
	// A stored booking release date wins over the field.
	public Date getBedBookingEndTime() {
		Date bookingReleaseDate = getBookingReleaseDate();
		if (bookingReleaseDate != null)
			return bookingReleaseDate;
		return bedBookingEndTime;
	}
	
	public void setBedBookingEndTime(Date bedBookingTime) {
		this.bedBookingEndTime = bedBookingTime;
	}

	// Bed and admission charges follow their own commission flags, both true by default. Otherwise
	// lab tests, services and OT items always count, and goods and medicine count only when the
	// ticket says so.
	public boolean isRFCalculationApplicable(){
		if(isBedItem()) {
			return isRFCommissionOnBedCharge();
		}
		if(isAdmissionChargeItem()) {
			return isRFCommissionOnAdmission();
		}
		Ticket ticket = getTicket();
		String productType = getProductType();
		return isLabTest()
		        || ProductType.match(productType, ProductType.SERVICES)
				|| ProductType.match(productType, ProductType.OT)
				|| (ticket != null && ProductType.match(productType, ProductType.GOODS) && ticket.isCalculateRFCommissionOnGoods())
				|| (ticket != null && ProductType.match(productType, ProductType.MEDICINE) && ticket.isCalculateRFCommissionOnMedicine());
	}

	// Null clears the id and the stored name, designation, department and phone. Otherwise the
	// name is the first name plus the last name when it is not blank.
	public void setLabDoctor(Doctor labDoctor) {
		if (labDoctor == null) {
			setLabDoctorId(null);
			removeProperty("labdoctorName");
			removeProperty("labdoctorDesignation");
			removeProperty("labdoctorDepartment");
			removeProperty("labdoctorPhone");
			return;
		}
		setLabDoctorId(labDoctor.getId());
		String name = labDoctor.getFirstName();
		if (StringUtils.isNotBlank(labDoctor.getLastName())) {
			name += (" " + labDoctor.getLastName());
		}
		addProperty("labdoctorName", name);
		addProperty("labdoctorDesignation", labDoctor.getDoctorDesignation());
		addProperty("labdoctorDepartment", labDoctor.getDepartmentName());
		addProperty("labdoctorPhone", labDoctor.getMobileNo());
	}

	@XmlTransient
	public String getLabDoctorName() {
		return getProperty("labdoctorName");
	}

	// A null duration is ignored and the stored one stays.
	public void putWarrantyDuration(Integer duration) {
		if (duration == null) {
			return;
		}
		addProperty("warranty.duration", String.valueOf(duration));
	}

	// An unparsable value reads as 0, which getWarrantyDurationDisplay treats as no warranty.
	public Integer getWarrantyDuration() {
		String duration = getProperty("warranty.duration");
		if (StringUtils.isNotBlank(duration)) {
			return NumberUtil.parseOrGetZero(duration).intValue();
		}
		return null;
	}

	public void putWarrantyDurationType(String warrantyDurationType) {
		addProperty("warranty.duration.type", warrantyDurationType);
	}

	public String getWarrantyDurationType() {
		String durationType = getProperty("warranty.duration.type");
		if (StringUtils.isNotBlank(durationType)) {
			return durationType;
		}
		return "";
	}

	// The duration and the name of its type, such as 12 and the months type; null when there is no
	// duration or it is 0.
	public String getWarrantyDurationDisplay() {
		Integer warrantyDuration = getWarrantyDuration();
		if (warrantyDuration == null || warrantyDuration == 0) {
			return null;
		}
		String warrantyDurationType = getWarrantyDurationType();
		DurationType durationType = DurationType.fromString(warrantyDurationType);
		return warrantyDuration + " " + durationType.toString();
	}

	public void putPatientRequired(boolean patientRequired) {
		addProperty("patient_required", String.valueOf(patientRequired));
	}

	public boolean isPatientRequired() {
		return getBooleanProperty("patient_required", false);
	}

	public String getDonorId() {
		return getProperty("donor.id");
	}

	public void putDonorId(String donorId) {
		addProperty("donor.id", donorId);
	}

	public String getDonorName() {
		return getProperty("donor.name");
	}

	public void putDonorName(String donorName) {
		addProperty("donor.name", donorName);
	}

	public String getBloodBagNumber() {
		return getProperty("blood.bag.no");
	}

	public void putBloodBagNumber(String bagNumber) {
		addProperty("blood.bag.no", bagNumber);
	}

	public String getBloodInventoryTransactionId() {
		return getProperty("blood.inventory.transaction");
	}

	public void putBloodInventoryTransactionId(String id) {
		addProperty("blood.inventory.transaction", id);
	}


	public String getSurgeonId() {
		return getProperty("surgeon.id", "");
	}
	
	public void putSurgeonId(String doctorId) {
		addProperty("surgeon.id", doctorId);
	}

	public void putDoctorFeeRate(double doctorFeeRate) {
		addProperty("dr.fee_rate", String.valueOf(doctorFeeRate));
	}
	
	// Without a stored rate, the lab doctor fee is used.
	public double getDoctorFeeRate() {
		if (hasProperty("dr.fee_rate")) {
			return PropertyContainer.parseDouble(getProperty("dr.fee_rate", ""));
		}
		return getLabDoctorFee();
	}
	
	public void putDoctorFeeType(String feeType) {
		addProperty("dr.fee_type", feeType);
	}
	
	// Fixed amount when no type is stored or the stored name is not known.
	public ServiceChargeType getDoctorFeeType() {
		if(!hasProperty("dr.fee_type")) {
			return ServiceChargeType.FIXEDAMOUNT;
		}
		String feeType = getProperty("dr.fee_type");
		return ServiceChargeType.fromName(feeType, ServiceChargeType.FIXEDAMOUNT);
	}
	
	@XmlTransient
	@JsonIgnore
	public double getDoctorFeeDiscountAmount() {
		return PropertyContainer.parseDouble(getProperty("dr.fee_discount_amount", ""));
	}
	
	public void putDoctorFeeDiscountAmount(double doctorFeeDiscountAmount) {
		addProperty("dr.fee_discount_amount",String.valueOf(doctorFeeDiscountAmount));
	}
	
	public boolean isShowInOTItemsGrid() {
		return getBooleanProperty("isShowInOTItemsGrid", true);
	}

	public void putShowInOTItemsGrid(boolean b) {
		addProperty("isShowInOTItemsGrid", String.valueOf(b));
	}
	
	public String getSurgeryName() {
		return getProperty("surgery_name", "");
	}
	
	public void putSurgeryName(String surgeryName) {
		addProperty("surgery_name", surgeryName);
	}

	// Combo children belong to their combo, not to a ticket, so giving one a ticket throws; null
	// is always allowed.
	@Override
	public void setTicket(Ticket ticket) {
		if (ticket != null && isComboChild()) {
			throw new RuntimeException("Attempting to set ticket to a combo child. Item id: " + getId());
		}
		super.setTicket(ticket);
	}

	// The combo's fee plus each child's fee.
	public Double getLabDoctorFeeIncludingComboItem() {

		Double labDoctorFee = getLabDoctorFee();

		if (this instanceof ComboTicketItem) {
			ComboTicketItem comboTicketItem = (ComboTicketItem) this;
			List<TicketItem> comboItems = comboTicketItem.getComboItems();
			if (comboItems != null && !comboItems.isEmpty()) {
				for (TicketItem comboChild : comboItems) {
					labDoctorFee += (comboChild.getLabDoctorFee());
				}
			}
		}

		return labDoctorFee;
	}

	public void putSampleCollectionNeeded(boolean value) {
		addProperty("sample_collection_needed", String.valueOf(value));
	}

	// Sample collection is needed unless stored otherwise.
	public Boolean isSampleCollectionNeeded() {
		return getBooleanProperty("sample_collection_needed", true);
	}

	public boolean isPrintComboChildItem() {
		return printComboChildItem;
	}

	public void setPrintComboChildItem(boolean printComboChildItem) {
		this.printComboChildItem = printComboChildItem;
	}
	
	public boolean isSharedItemCalculated(){
		return getBooleanProperty("sharedItemCalculated",false);
	}
	
	public void putSharedItemCalculated(boolean b) {
		addProperty("sharedItemCalculated", String.valueOf(b));
	}
	
	public List<TicketItem> getDeletedComboChildItems() {
		return deletedComboChildItems;
	}

	public void setDeletedComboChildItem(List<TicketItem> deletedItems) {
		this.deletedComboChildItems = deletedItems;
	}
	
	// Pathology and radiology products are lab tests.
	public boolean isLabTest() {
		ProductType productType = ProductType.fromString(getProductType());
		if(ProductType.PATHOLOGY != productType && ProductType.RADIOLOGY != productType) {
			return false;
		}
		return true;	
	}
	
	public void putBedName(String bedName) {
		addProperty("bedName", bedName);
	}
	
	public String getBedName() {
		return getProperty("bedName");
	}
	
	public void putRoomName(String roomName) {
		addProperty("roomName", roomName);
	}
	
	public String getRoomName() {
		return getProperty("roomName");
	}

	public void setShouldReleaseBed(boolean shouldReleaseBed) {
		this.shouldReleaseBed = shouldReleaseBed;
	}
	
	public boolean isShouldReleaseBed() {
		return shouldReleaseBed;
	}
	
	public void putRFCommissionOnAdmission(boolean enabled) {
		addProperty("rf.commission.admission.enabled", String.valueOf(enabled));
	}
	
	public boolean isRFCommissionOnAdmission() {
		return getBooleanProperty("rf.commission.admission.enabled", true);
	}

	public void putRFCommissionOnBedCharge(boolean enabled) {
		addProperty("rf.commission.bedCharge.enabled", String.valueOf(enabled));
	}
	
	public boolean isRFCommissionOnBedCharge() {
		return getBooleanProperty("rf.commission.bedCharge.enabled", true);
	}

	public void putBarcode(String barcode) {
		addProperty("barcode", barcode);
	}

	// Without a stored barcode, the menu item's barcode is used when there is a menu item id.
	public String getBarcode() {
		String barcode = getProperty("barcode", "");
		if (StringUtils.isNotBlank(getMenuItemId()) && StringUtils.isBlank(barcode)) {
			barcode = getMenuItem().getBarcode();
		}
		return barcode;
	}

	// surgery and assistant surgery items use their adjusted total as the doctor fee
	@Override
	public Double getLabDoctorFee() {
		// Combo children keep the stored fee.
		if (!(this.isComboChild()) && (ServiceType.match(getServiceType(), ServiceType.SURGERY) || ServiceType.match(getServiceType(), ServiceType.SURGERY_ASSIT)))
			return getAdjustedTotal();
		return super.getLabDoctorFee();
	}

	// setCookingInstructions is called with the same list, which writes the property string a
	// second time.
	public void addCookingInstruction(String instruction) {
		TicketItemCookingInstruction cookingInstruction = new TicketItemCookingInstruction();
		cookingInstruction.setDescription(instruction);
		addCookingInstruction(cookingInstruction);
		setCookingInstructions(getCookingInstructions());
	}

	// Objects.equals lets a null id match a group whose id is also null.
	public TicketItemModifierGroup findTicketItemModifierGroup(String modifierGroupId) {
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				if (Objects.equals(modifierGroupId, group.getModifierGroupId())) {
					return group;
				}
			}
		}
		return null;
	}

	// The group is pointed at this item before it is added.
	public void addTicketItemModifierGroup(TicketItemModifierGroup group) {
		group.setParent(this);
		addToticketItemModifierGroups(group);
	}

	/**
	 * A service is billed once, not as a product of a subscription.
	 */
	public boolean isService() {
		// A null service flag reads as false.
		return Boolean.TRUE.equals(getService());
	}

	/**
	 * The billing service's price the item is sold at (its property "price_id").
	 */
	public String getPriceId() {
		return getProperty("price_id"); //$NON-NLS-1$
	}

	/**
	 * A combo whose items are priced one by one (its menu item's "modifiable price for combo item").
	 */
	public boolean isModifiableComboItem() {
		// getMenuItem may load the menu item here.
		return isComboItem() && getMenuItem() != null && getMenuItem().isModifiablePriceForComboItem();
	}

	/**
	 * The billing period of a service item as a price suffix ("/mo", "/yr"...); empty for other
	 * items and one-time payments.
	 */
	public String getShortInterval() {
		ServicePaymentType paymentType = getPaymentType();
		if (paymentType == null) {
			return ""; //$NON-NLS-1$
		}
		switch (paymentType) {
			case DAILY:
				return "/day"; //$NON-NLS-1$
			case WEEKLY:
				return "/wk"; //$NON-NLS-1$
			case MONTHLY:
				return "/mo"; //$NON-NLS-1$
			case QUARTERLY:
				return "/3 mo"; //$NON-NLS-1$
			case HALF_YEARLY:
				return "/6 mo"; //$NON-NLS-1$
			case ANUALLY:
				return "/yr"; //$NON-NLS-1$
			default:
				return ""; //$NON-NLS-1$
		}
	}

	public String getShortIntervalDisplay() {
		return getShortInterval();
	}

	/** Whether the order screen counts down the stock of the item sold. */
	public boolean isShowItemCountdown() {
		return getMenuItem() != null && getMenuItem().isShowItemCountdown();
	}

	/** The Salesforce type and sub type of the item sold (those of its menu item). */
	public String getCmsTypeName() {
		MenuItem menuItem = getMenuItem();
		return menuItem == null ? null : menuItem.getCmsTypeName();
	}

	public String getCmsSubTypeName() {
		MenuItem menuItem = getMenuItem();
		return menuItem == null ? null : menuItem.getCmsSubTypeName();
	}

	/** The revenue splits of the item sold (those of its menu item); none without a menu item. */
	public List<com.telvelix.ui.model.RevenueSplit> getRevenueSplitItems() {
		MenuItem menuItem = getMenuItem();
		return menuItem == null ? new ArrayList<>() : menuItem.getRevenueSplitItems();
	}

	public boolean isHasRevenueSplits() {
		return !getRevenueSplitItems().isEmpty();
	}

	/** The unit prices of the item's modifiers, added up. */
	public double getModifiersUnitPrice() {
		double total = 0;
		List<TicketItemModifier> modifiers = getTicketItemModifiers();
		if (modifiers != null) {
			for (TicketItemModifier modifier : modifiers) {
				total += modifier.getUnitPrice() == null ? 0 : modifier.getUnitPrice();
			}
		}
		return total;
	}

	/** The Salesforce name of the service charge on the item. */
	public String getServiceChargeName() {
		return getProperty("service_charge_name"); //$NON-NLS-1$
	}

	// Service charge fields are plain properties; applicable defaults to false.
	public void setServiceChargeApplicable(boolean applicable) {
		addProperty("service_charge_applicable", String.valueOf(applicable)); //$NON-NLS-1$
	}

	/** The service charge rate (percent) on the item. */
	public void setServiceChargeRate(double rate) {
		addProperty("service_charge_rate", String.valueOf(rate)); //$NON-NLS-1$
	}

	public boolean isPizzaType() {
		return getMenuItem() != null && getMenuItem().isPizzaType();
	}

	public boolean isServiceChargeApplicable() {
		return getBooleanProperty("service_charge_applicable", false); //$NON-NLS-1$
	}

	/** Whether the item's line carries its ticket's guest count to Salesforce. */
	public boolean isSfGuestCountSent() {
		return getBooleanProperty("sf_guest_count_sent", false); //$NON-NLS-1$
	}

	public void putSfGuestCountSent(Boolean sent) {
		addProperty("sf_guest_count_sent", String.valueOf(sent)); //$NON-NLS-1$
	}

	/**
	 * The item's name as a receipt prints it, followed by its modifiers (each on its own line);
	 * modifiers that cost nothing are left out when suppressZeroCostModifiers.
	 */
	public String getNameDisplay(boolean includeComboModifiers, boolean suppressZeroCostModifiers, boolean markVoidedItem) {
		// The base name is the HTML form from getNameDisplay. Each modifier follows on a new text
		// line, priced as unit price plus extra price with nulls as 0.
		StringBuilder display = new StringBuilder(getNameDisplay(getName(), includeComboModifiers, markVoidedItem));
		if (getTicketItemModifiers() != null) {
			for (TicketItemModifier modifier : getTicketItemModifiers()) {
				double price = (modifier.getUnitPrice() == null ? 0 : modifier.getUnitPrice()) + (modifier.getExtraUnitPrice() == null ? 0 : modifier.getExtraUnitPrice());
				if (suppressZeroCostModifiers && price == 0) {
					continue;
				}
				display.append("\n  ").append(modifier.getNameDisplay()); //$NON-NLS-1$
			}
		}
		return display.toString();
	}
}
