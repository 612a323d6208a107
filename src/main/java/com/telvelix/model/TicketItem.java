package com.telvelix.model;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonReader;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.json.JSONObject;

import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.pricecalc.TicketItemCalcFactory;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.OrgJsonUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.model.base.BaseTicketItem;

public class TicketItem extends BaseTicketItem {
	private static final long serialVersionUID = 1L;

	public static final String JSON_PROP_VOIDED_BY_USER = "voidedByUser";
	public static final String JSON_PROP_MODIIFIER_VOID_IDS = "modifierVoidIds";
	public static final String JSON_PROP_VOID_REASON = "voidReason";
	public static final String JSON_PROP_VOID_QUANTITY = "voidQuantity";
	public static final String JSON_PROP_WASTED = "wasted";
	public static final String JSON_PROP_PRINTED_TO_KITCHEN = "originalItemPrintedToKitchen";
	public static final String JSON_PROP_RETURNED = "returned";

	private List<TicketItemCookingInstruction> cookingInstructions;
	private List<TicketItemTax> taxes;
	private List<TicketItemDiscount> discounts;
	private transient TicketItem parentTicketItem;

	public TicketItem() {
	}

	public TicketItem(java.lang.String id) {
		super(id);
	}

	/**
	 * Instructions can't be added once the item has been printed to the kitchen.
	 */
	public boolean canAddCookingInstruction() {
		return !isPrintedToKitchen();
	}

	public void addCookingInstruction(String instruction) {
		TicketItemCookingInstruction cookingInstruction = new TicketItemCookingInstruction();
		cookingInstruction.setDescription(instruction);
		addCookingInstruction(cookingInstruction);
		setCookingInstructions(getCookingInstructions());
	}

	public TicketItemModifierGroup findTicketItemModifierGroup(String modifierGroupId) {
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				if (java.util.Objects.equals(modifierGroupId, group.getModifierGroupId())) {
					return group;
				}
			}
		}
		return null;
	}

	public void addTicketItemModifierGroup(TicketItemModifierGroup group) {
		group.setParent(this);
		addToticketItemModifierGroups(group);
	}

	public void calculatePrice() {
		TicketItemCalcFactory.getCalc(this).calculatePrice(this);
	}

	public MenuItem getMenuItem() {
		return getItemId() == null ? null : MenuItemDAO.getInstance().get(getItemId());
	}

	/**
	 * A service is billed once, not as a product of a subscription.
	 */
	public boolean isService() {
		return Boolean.TRUE.equals(getService());
	}

	/**
	 * The billing service's price the item is sold at (its property "price_id").
	 */
	public String getPriceId() {
		return getProperty("price_id"); //$NON-NLS-1$
	}

	/**
	 * The value stored under the key in this item's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * The yes/no stored under the key ("true" in any case), or the default where none is stored.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		return POSUtil.getBoolean(getProperty(key), defaultValue);
	}

	public void addProperty(String key, String value) {
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	public void putDonorId(String donorId) {
		addProperty("donor_id", donorId); //$NON-NLS-1$
	}

	public void putDonorName(String donorName) {
		addProperty("donor_name", donorName); //$NON-NLS-1$
	}

	public void putBloodBagNumber(String bloodBagNumber) {
		addProperty("blood_bag_number", bloodBagNumber); //$NON-NLS-1$
	}

	public void putBloodInventoryTransactionId(String bloodInventoryTransactionId) {
		addProperty("blood_inventory_transaction_id", bloodInventoryTransactionId); //$NON-NLS-1$
	}

	public List<TicketItemModifier> getTicketItemModifiers() {
		return null;
	}

	public void setTicketItemModifiers(List<TicketItemModifier> ticketItemModifiers) {
	}

	public void addToticketItemModifiers(TicketItemModifier ticketItemModifier) {
	}

	public TicketItemModifier getSizeModifier() {
		return null;
	}

	public void setSizeModifier(TicketItemModifier sizeModifier) {
	}

	public List<TicketItem> getComboItems() {
		return null;
	}

	public void setComboItems(List<TicketItem> comboItems) {
	}

	public void addTocomboItems(TicketItem item) {
	}

	public TicketItem getParentTicketItem() {
		return parentTicketItem;
	}

	@XmlTransient
	@JsonIgnore
	public void setParentTicketItem(TicketItem parentTicketItem) {
		this.parentTicketItem = parentTicketItem;
	}

	// Replaces the list and immediately re-serializes it into the stored property.
	public void setTaxes(List<TicketItemTax> taxes) {
		this.taxes = taxes;
		buildTaxes();
	}

	// Parses the stored taxes JSON once and caches the list. Only id, name, rate and tax amount
	// are restored. Later changes to the stored string are not re-read while the cache is set.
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

					taxes.add(tit);
				}
			}
		}
		return taxes;
	}

	// Adds to the cached list only. The stored taxes property changes when buildTaxes runs.
	public void addTotaxes(TicketItemTax tax) {
		taxes = getTaxes();
		if (taxes == null) {
			taxes = new ArrayList<>();
		}

		taxes.add(tax);
	}

	// Keeps the stored JSON in step with the list. A null or empty list clears the property
	// instead of storing "[]".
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

	// Unlike setTaxes, this does not re-serialize. Call buildDiscounts to update the stored
	// property.
	public void setDiscounts(List<TicketItemDiscount> discounts) {
		this.discounts = discounts;
	}

	// Parses the stored discounts JSON once and caches the list. Each discount is linked back to
	// this item. The amount without modifiers is read from the key "amountWithoutModifier".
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

	public void addTodiscounts(TicketItemDiscount discount) {
		discounts = getDiscounts();
		if (discounts == null) {
			discounts = new ArrayList<>();
		}

		discounts.add(discount);
	}

	// A null or empty list clears the stored property instead of storing "[]".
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

	// Sums the rates. Example: 5 and 2.5 give 7.5.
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

	// Lab doctor fee modifiers count only when the discount applies to the doctor fee. Example:
	// 100 base, a 20 modifier and a 50 fee without that flag give 120.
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

	// Written to both the property and the returned column; isReturned reads only the property.
	public void setReturned(Boolean returned) {
		addProperty(JSON_PROP_RETURNED, String.valueOf(returned));
		super.setItemReturned(returned);
	}

	public boolean isReturned() {
		return Boolean.valueOf(getProperty(JSON_PROP_RETURNED));
	}

	// Only non-info modifiers of the given group count, and their multiplier names are cleared
	// before pricing.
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


			// An empty group leaves prices untouched and avoids dividing by zero below.
			if (numOfModifiers == 0) {
				return;
			}

			// The price tier is looked up by the integer part of the summed item quantities, so
			// 2.5 units count as tier 2. The spec, when given, takes precedence over the group.
			Double groupPrice =  spec != null ? spec.getPrice((int) numOfModifiers) : group.getPrice((int) numOfModifiers);
			if (groupPrice != null) {
				updateModifiersUnitPriceByGroup(groupModifiers, numOfModifiers, groupPrice);
			} else {
				updateTicketItemModifiersPrice(groupModifiers, spec, group);
			}
		}

	}

	// Splits the group price evenly by the whole modifier count, rounds each share, and adds the
	// rounding leftover to the last modifier so the shares sum back to the group price. Example:
	// price 10 over 3 modifiers gives 3.33, 3.33 and then 3.33 + 0.01 = 3.34, assuming
	// getMultiplierPrice returns the share unchanged.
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

	// Multipliers are fetched once per name within a call. A modifier whose menu modifier cannot
	// be resolved keeps its current price.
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

	// Never returns null; a missing cache is rebuilt from the stored property.
	public List<TicketItemCookingInstruction> getCookingInstructions() {
		if (cookingInstructions == null)
			convertCookingInstructionPropertyToList();
		return cookingInstructions;
	}

	// Always replaces the cached list, then fills it from the stored JSON. Each instruction gets
	// this item as its parent.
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

	public void setCookingInstructions(List<TicketItemCookingInstruction> cookingInstructions) {
		this.cookingInstructions = cookingInstructions;
		buildCoookingInstructions();
	}

	public void addCookingInstruction(TicketItemCookingInstruction cookingInstruction) {
		cookingInstructions = getCookingInstructions();
		if (cookingInstructions == null) {
			cookingInstructions = new ArrayList<TicketItemCookingInstruction>();
			return;
		}
		cookingInstructions.add(cookingInstruction);
		buildCoookingInstructions();
	}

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

}
