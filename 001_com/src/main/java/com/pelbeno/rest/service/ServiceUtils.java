/*
 * Converts POS model objects to and from JSON and Base64 text for the REST and MQTT services. The
 * ticket path runs createPosResponse, then convertTicketsToJson. createPosResponse loads each
 * ticket in full, tags its payment transactions with a class type string and clears the parent
 * links that would lead Gson back up the object graph. On the receiving side,
 * convertPosTransactionUsingClassType turns a generic transaction back into the matching subclass
 * from that tag. These methods change the caller's objects in place and share no state, except the
 * JAXB factory system property that the JAXB methods set for the whole JVM.
 */
package com.pelbeno.rest.service;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Attribute;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.Department;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.ImageResource;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuShift;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.ReversalTransaction;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemCookingInstruction;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.User;
import com.telvelix.model.VoidTransaction;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelbeno.rest.service.mqtt.MqttSender;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static. The only process-wide effect is the JAXB context factory property set by
 * convertToJson and convertToObject.
 */
public class ServiceUtils {
	
	/**
	 * Marshals with JAXB through the EclipseLink factory, so the root element name wraps the
	 * output. Null input gives "", and any marshalling failure is logged and also gives "", even
	 * though the method declares Exception.
	 */
	public static String convertToJson(Object objectToConvert) throws Exception {
		if (objectToConvert == null) {
			return "";
		}
		String jsonString = "";
		try {
			// Must be set before JAXBContext.newInstance so that the EclipseLink implementation is
			// picked. Being a system property, it also affects any other JAXB use in the JVM.
			System.setProperty("javax.xml.bind.context.factory", "org.eclipse.persistence.jaxb.JAXBContextFactory");

			JAXBContext jc = JAXBContext.newInstance(objectToConvert.getClass());
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty("eclipselink.media-type", "application/json");
			marshaller.setProperty("eclipselink.json.include-root", true);

			// When the media type is application/json the marshal method can be used to write to the output stream
			StringWriter writer = new StringWriter();
			marshaller.marshal(objectToConvert, writer);
			jsonString = writer.toString();

			return jsonString;
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return "";
	}

	/**
	 * Uses the default set of four classes passed to JsonBeanFieldExcluder.
	 */
	public static String getAsJsonString(PosResponse posResponse) throws Exception {
		return getAsJsonString(posResponse, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);
	}

	/**
	 * When the flag is true, CashDrawer is passed to JsonBeanFieldExcluder along with the default
	 * four classes. When it is false, the call is the same as the one-argument overload.
	 */
	public static String getAsJsonString(PosResponse posResponse, boolean includeCashDrawer) throws Exception {
		if (includeCashDrawer) {
			return getAsJsonString(posResponse, CashDrawer.class, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);
		}
		return getAsJsonString(posResponse, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);
	}

	/**
	 * Starts from the project's shared Gson configuration and adds a JsonBeanFieldExcluder built
	 * from the given classes. A null response gives "", and a serialization failure is logged and
	 * gives "".
	 */
	public static String getAsJsonString(PosResponse posResponse, Class... classes) throws Exception {
		if (posResponse == null) {
			return "";
		}
		try {
			GsonBuilder builder = BaseDataServiceDao.getGsonBuilder();
			builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(classes) });
			return builder.create().toJson(posResponse);

		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return "";
	}

	/**
	 * Builds a kitchen ticket notification envelope. Tickets without an id are skipped. A ticket
	 * whose item list is null is also skipped, but only after its parent ticket and printer have
	 * already been cleared. The envelope lookups sit outside the try, so a missing terminal or
	 * store, or a null list, throws to the caller. A Gson failure is logged and gives null, not
	 * "".
	 */
	public static String convertKitTicketsToJsonString(List<KitchenTicket> kitchenTickets) throws Exception {

		List<KitchenTicket> ticketsToSent = new ArrayList<>();
		
		for (KitchenTicket kitchenTicket : kitchenTickets) {
			if (kitchenTicket.getId() == null) {
				continue;
			}
			// Clearing these links, and each item's link back to its kitchen ticket, keeps the
			// serialized tickets free of references to their owners.
			kitchenTicket.setParentTicket(null);
			kitchenTicket.setPrinter(null);
			List<KitchenTicketItem> kitchenTicketItems = kitchenTicket.getTicketItems();
			if (kitchenTicketItems == null) {
				continue;
			}
			for (KitchenTicketItem kitchenTicketItem : kitchenTicketItems) {
				kitchenTicketItem.setKitchenTicket(null);
			}
			ticketsToSent.add(kitchenTicket);
		}

		
		JSONObject jsonResponse = new JSONObject();
		jsonResponse.put("deviceId", String.valueOf(DataProvider.get().getCurrentTerminal().getId()));
		jsonResponse.put("storeId", DataProvider.get().getStore().getId());
		jsonResponse.put("outletId", Application.getInstance().getCurrentTerminalOutletId());
		jsonResponse.put("request", "Kitchen Ticket Notification");
		jsonResponse.put("responseCode", 1);

		try {
			GsonBuilder builder = BaseDataServiceDao.getGsonBuilder();
			builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(User.class, StoreSession.class, Terminal.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class, MenuItem.class, Attribute.class) });
			String tickets = builder.create().toJson(ticketsToSent);
				// placeholder value is replaced by the raw tickets JSON
				jsonResponse.put("data", "%data");
				String response = jsonResponse.toString().replace("\"%data\"", tickets);
				return response;
			} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
		return null;
	}

	/**
	 * Takes any object, and createPosResponseAsString uses it to serialize a whole PosResponse.
	 * Null gives "", and a failure is logged and gives "".
	 */
	public static String convertTicketsToJson(Object ticket) throws Exception {

		if (ticket == null) {
			return "";
		}
		try {
			GsonBuilder builder = BaseDataServiceDao.getGsonBuilder();
			builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(User.class, Outlet.class, StoreSession.class, Terminal.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class) });
			
			String ticketAsJson = builder.create().toJson(ticket);
			return ticketAsJson;
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return "";
	}

	/**
	 * Reverse of the JAXB path, reading JSON text into a Ticket through EclipseLink. Null input or
	 * any parse failure gives null.
	 */
	public static Ticket convertToObject(String jsonString) throws Exception {
		if (jsonString == null) {
			return null;
		}

		Ticket ticket = null;
		try {
			System.setProperty("javax.xml.bind.context.factory", "org.eclipse.persistence.jaxb.JAXBContextFactory");

			JAXBContext jc = JAXBContext.newInstance(Ticket.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			unmarshaller.setProperty("eclipselink.media-type", "application/json");

			ticket = (Ticket) unmarshaller.unmarshal(new StringReader(jsonString));
			return ticket;
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return null;
	}

	/**
	 * Gives the icon as Base64 text of a PNG, or "" for a null icon or a write failure. Only
	 * IOException is caught. An image whose size is not yet known reports -1, and the
	 * IllegalArgumentException from the BufferedImage constructor reaches the caller.
	 */
	public static String convertImageIconToString(ImageIcon icon) {
		String encodedImage = "";
		if (icon != null) {
			try {
				Image image = icon.getImage();

				// Drawing into a fresh ARGB buffer turns any Image into a BufferedImage that
				// ImageIO can write, and keeps transparency.
				BufferedImage bufImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				Graphics2D bGr = bufImage.createGraphics();

				bGr.drawImage(image, 0, 0, null);
				bGr.dispose();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(bufImage, "png", baos); // Passing: (BufferedImage, String, OutputStream)
				baos.flush();
				// Base64 output is ASCII, so building the String with the platform charset does
				// not change it.
				byte[] imageInByte = Base64.encodeBase64(baos.toByteArray());

				encodedImage = new String(imageInByte);
				baos.close();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
		}
		return encodedImage;
	}

	/**
	 * Reads the value under key and parses its text form. For example, {"t":[1,"2"]} gives the
	 * text [1,"2"], which is stripped to 1,2 and becomes [1, 2]. A missing key, a non-numeric
	 * entry or an empty array is logged and gives null.
	 */
	public static List<Integer> convertJsonToIntList(String json, String key) {
		List<Integer> terminalNumbers = null;
		try {
			JSONObject jObjectList = new JSONObject(json);
			Object objList = jObjectList.get(key);
			terminalNumbers = convertStringArrayToList(String.valueOf(objList));
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return terminalNumbers;
	}

	/**
	 * Each array element is turned back into text and parsed with its own Gson, so an element that
	 * parses to null is left out. Null input gives null, and any failure throws away the partial
	 * list and gives null.
	 */
	public static List<ShopTableStatus> convertJsonToShopTableStatusList(String json) {
		try {
			if (json == null) {
				return null;
			}
			List<ShopTableStatus> shopTableStatuses = new ArrayList<ShopTableStatus>();

			JSONArray shopTables = new JSONArray(json);

			for (int i = 0; i < shopTables.length(); i++) {
				JSONObject explrObject = shopTables.getJSONObject(i);
				GsonBuilder builder = new GsonBuilder();
				// The varargs array holds MenuShift.class and a null entry.
				builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) });
				ShopTableStatus shopStatus = builder.create().fromJson(explrObject.toString(), ShopTableStatus.class);
				if (shopStatus != null) {
					shopTableStatuses.add(shopStatus);
				}

			}
			return shopTableStatuses;
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
		return null;
	}

	/**
	 * Same per-element parsing as convertJsonToShopTableStatusList, applied to cash drawers, with
	 * the same null results on null input or failure.
	 */
	public static List<CashDrawer> convertJsonToCashDrawerList(String json) {
		try {
			if (json == null) {
				return null;
			}
			List<CashDrawer> cashDrawers = new ArrayList<CashDrawer>();
			JSONArray cashDrawerArray = new JSONArray(json);
			for (int i = 0; i < cashDrawerArray.length(); i++) {
				JSONObject explrObject = cashDrawerArray.getJSONObject(i);
				GsonBuilder builder = new GsonBuilder();
				builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) });
				CashDrawer cashDrawer = builder.create().fromJson(explrObject.toString(), CashDrawer.class);
				if (cashDrawer != null) {
					cashDrawers.add(cashDrawer);
				}
			}
			return cashDrawers;
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
		return null;
	}

	/**
	 * Strips all brackets and double quotes, then splits on commas. For example, ["3","5"] becomes
	 * 3,5 and then [3, 5]. Null gives an empty list. An empty array leaves "", and "1, 2" leaves "
	 * 2"; either makes Integer.valueOf throw a NumberFormatException, which is not caught here.
	 */
	public static List<Integer> convertStringArrayToList(String termInfo) {
		List<Integer> terminalNumbers = new ArrayList<Integer>();

		if (termInfo != null) {
			termInfo = termInfo.replace("[", "").replace("]", "").replaceAll("\"", Matcher.quoteReplacement(""));
			String[] terminalInfos = termInfo.split(",");
			for (int i = 0; i < terminalInfos.length; i++) {
				terminalNumbers.add(Integer.valueOf(terminalInfos[i]));
			}
		}
		return terminalNumbers;
	}
	
	/**
	 * Uses the MQTT device id as the machine id and goes through the two-argument overload.
	 */
	public static String createPosResponseAsString(List<Ticket> ticketList) throws Exception {
		String machineId = Application.getInstance().getMqttDeviceId();
		return createPosResponseAsString(ticketList, machineId);
	}

	public static String createPosResponseAsString(List<Ticket> ticketList, String machineId) throws Exception {
		// Always marks the response as coming from OROPOS and never sets a block terminal id.
		PosResponse response = createPosResponse(ticketList, machineId, MqttSender.OROPOS);
		String ticketAsJsonString = ServiceUtils.convertTicketsToJson(response);
		return ticketAsJsonString;
	}
	
	/**
	 * Fills in the MQTT device id and the OROPOS source, then passes the blocking flag on.
	 */
	public static String createPosResponseAsString(List<Ticket> ticketList, boolean blockTerminal) throws Exception {
		String machineId = Application.getInstance().getMqttDeviceId();
		return createPosResponseAsString(ticketList, machineId, blockTerminal, MqttSender.OROPOS);
	}
	
	public static String createPosResponseAsString(List<Ticket> ticketList, String deviceId, boolean blockTerminal, MqttSender source) throws Exception {
		PosResponse response = createPosResponse(ticketList, deviceId, source);
		
		// When blocking is asked for, the master terminal's id is put on the response.
		if (blockTerminal) {
			response.setBlockTerminalId(TerminalDAO.getInstance().getMasterTerminalId());
		}
		String ticketAsJsonString = ServiceUtils.convertTicketsToJson(response);
		
		return ticketAsJsonString;
	}

	/**
	 * Fills in the response envelope, then prepares each ticket in place. The list set as data is
	 * the same list changed in the loop, so the serialized response reflects those changes.
	 */
	public static PosResponse createPosResponse(List<Ticket> ticketList, String deviceId, MqttSender source) throws Exception {
		PosResponse response = new PosResponse();
		response.setResponseCode(1);
		response.setSource(source.name());
		response.setRequest("Ticket Notification");

		StringBuilder builderTableNumbers = new StringBuilder();

		int size = ticketList.size();
		// One ticket uses message ServiceUtils.30. Any other count puts the number before
		// ServiceUtils.31, so three tickets give "3" followed by that text. ServiceUtils.32 is
		// then appended in both cases.
		String requestMessage = size == 1 ? Messages.getString("ServiceUtils.30") : size + Messages.getString("ServiceUtils.31");
		builderTableNumbers.append(requestMessage + Messages.getString("ServiceUtils.32"));
		response.setMsg(builderTableNumbers.toString());
		response.setDeviceId(deviceId);
		Terminal terminal = Application.getInstance().getTerminal();
		String outletId = terminal == null ? null : terminal.getOutletId();
		// The current terminal's outlet wins. Only when there is no terminal, or its outlet id is
		// null or empty, is the store's default outlet used.
		if (StringUtils.isEmpty(outletId)) {
			outletId = DataProvider.get().getStore().getDefaultOutletId();
		}
		response.setOutletId(outletId);
		response.setData(ticketList);

		for (Ticket ticket : ticketList) {
			// Loading comes first so that the collections cleared and walked below are filled in
			// before links are removed.
			TicketDAO.getInstance().loadFullTicket(ticket);

			// A terminal id of 0 is treated as unset and takes the current terminal's id when one
			// exists.
			if (ticket.getTerminalId() == 0 && terminal != null) {
				ticket.setTerminalId(terminal.getId());
			}

			Set<PosTransaction> transactions = ticket.getTransactions();
			if (transactions != null && transactions.size() > 0) {
				for (PosTransaction trans : transactions) {
					// The class type tag lets the receiver rebuild the subclass with
					// convertPosTransactionUsingClassType. Each transaction's ticket object is
					// swapped for the ticket id, so the link survives without nesting the ticket.
					updatePosTransactionUsingClassType(trans);
					trans.setTicket(null);
					trans.setTicketId(ticket.getId());

				}
			}

			// getOrderType must not return null here, or this throws. The ticket item list below
			// must also be non-null.
			OrderType orderType = ticket.getOrderType();
			orderType.setDepartments(null);
			orderType.setCategories(null);
			orderType.setTerminalTypes(null);
			
			Outlet outlet = ticket.getOutlet();
			if(outlet != null) {
				outlet.setDepartments(null);
			}
			
			Terminal objterminal = ticket.getTerminal();
			if(objterminal != null) {
				objterminal.setOutlet(null);
				objterminal.setCurrentCashDrawer(null);
				objterminal.setTerminalType(null);
			}

			List<TicketItem> ticketItems = ticket.getTicketItems();
			for (TicketItem ticketItem : ticketItems) {
				doRemoveTicketItemsLink(ticketItem);
			}

		}
		return response;
	}

	/**
	 * Removes each item's link to its ticket and menu item, and the links back from its size
	 * modifier, modifiers and discounts. It then does the same for combo children, recursively.
	 */
	private static void doRemoveTicketItemsLink(TicketItem ticketItem) {
		ticketItem.setTicket(null);
		// The id is read first and written back after the menu item is cleared, so the serialized
		// item keeps its menu item id whatever setMenuItem does to it.
		String menuItemId = ticketItem.getMenuItemId();
		ticketItem.setMenuItem(null);
		ticketItem.setMenuItemId(menuItemId);

		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		if (sizeModifier != null) {
			sizeModifier.setTicketItem(null);
		}
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier m : ticketItemModifiers) {
				m.setTicketItem(null);
			}
		}
		List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
		if (discounts != null && discounts.size() > 0) {
			for (TicketItemDiscount discount : discounts) {
				discount.setTicketItem(null);
			}
		}
		if (ticketItem.isComboItem()) {
			List<TicketItem> comboItems = ticketItem.getComboItems();
			if (comboItems != null) {
				for (TicketItem ticItem : comboItems) {
					doRemoveTicketItemsLink(ticItem);
				}
			}
		}

	}

	/**
	 * The first matching check wins, so if one of these types extends another, the earlier branch
	 * sets the tag. A transaction matching none keeps its current class type. The strings must
	 * match the cases in convertPosTransactionUsingClassType.
	 */
	public static void updatePosTransactionUsingClassType(PosTransaction transaction) throws Exception {

		if (transaction instanceof CashTransaction) {
			transaction.setClassType("CASH");
		} else if (transaction instanceof CustomPaymentTransaction) {
			transaction.setClassType("CUSTOM_PAYMENT");
		} else if (transaction instanceof GiftCertificateTransaction) {
			transaction.setClassType("GIFT_CERT");
		} else if (transaction instanceof CreditCardTransaction) {
			transaction.setClassType("CREDIT_CARD");
		} else if (transaction instanceof DebitCardTransaction) {
			transaction.setClassType("DEBIT_CARD");
		} else if (transaction instanceof CashDropTransaction) {
			transaction.setClassType("CASH_DROP");
		} else if (transaction instanceof RefundTransaction) {
			transaction.setClassType("REFUND");
		} else if (transaction instanceof PayOutTransaction) {
			transaction.setClassType("PAY_OUT");
		} else if (transaction instanceof VoidTransaction) {
			transaction.setClassType("VOID_TRANS");
		} else if (transaction instanceof CustomerAccountTransaction) {
			transaction.setClassType("CUSTOMER_ACCOUNT");
		} else if (transaction instanceof ReversalTransaction) {
			transaction.setClassType("REVERSAL");
		}
	}
	
	/**
	 * The strings here must match those set in updatePosTransactionUsingClassType. A null class
	 * type throws in the switch, and an unknown one returns the transaction as it is.
	 */
	public static PosTransaction convertPosTransactionUsingClassType(PosTransaction transaction) throws Exception {
		PosTransaction posTransaction = null;
		
		switch (transaction.getClassType()) {
			case "CASH":
				posTransaction = new CashTransaction();
				break;
			case "CUSTOM_PAYMENT":
				posTransaction = new CustomPaymentTransaction();
				break;
			case "GIFT_CERT":
				posTransaction = new GiftCertificateTransaction();
				break;
			case "CREDIT_CARD":
				posTransaction = new CreditCardTransaction();
				break;
			case "DEBIT_CARD":
				posTransaction = new DebitCardTransaction();
				break;
			case "CASH_DROP":
				posTransaction = new CashDropTransaction();
				break;
			case "REFUND":
				posTransaction = new RefundTransaction();
				break;
			case "PAY_OUT":
				posTransaction = new PayOutTransaction();
				break;
			case "VOID_TRANS":
				posTransaction = new VoidTransaction();
				break;
			case "CUSTOMER_ACCOUNT":
				posTransaction = new CustomerAccountTransaction();
				break;
			case "REVERSAL":
				posTransaction = new ReversalTransaction();
				break;
			default:
				return transaction;
		}
		
		// Copies the bean properties onto the new subclass instance. If that throws, a Gson round
		// trip through copy builds the subclass instead.
		try {
			PropertyUtils.copyProperties(posTransaction, transaction);
		} catch (Exception ex) {
			posTransaction = (PosTransaction) copy(transaction, posTransaction.getClass());	
		}
		
		// Set explicitly after either copy path, so these five values always come from the
		// incoming transaction.
		posTransaction.setVoidDate(transaction.getVoidDate());
		posTransaction.setVoided(transaction.isVoided());
		posTransaction.setAuthorizable(transaction.isAuthorizable());
		posTransaction.setCaptured(transaction.isCaptured());
		posTransaction.setMarkedCaptured(transaction.isMarkedCaptured());
		
		return posTransaction;
	}
	
	/**
	 * Serializes base and reads the text back as clazz, giving a new object of that type with the
	 * fields Gson carried over. On failure it logs and returns base itself, so the caller then
	 * gets the original, unconverted transaction.
	 */
	private static Object copy(Object base, Class clazz) {
		try {
			GsonBuilder builder = new GsonBuilder();
			builder.setExclusionStrategies(new ExclusionStrategy[] { new JsonBeanFieldExcluder(MenuShift.class, null) });
			Gson gson = builder.create();
			
			String jsonString = gson.toJson(base);
			Object fromJson = gson.fromJson(jsonString, clazz);
			return fromJson;

		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
		}
		return base;
	}

	/**
	 * Returns the Base64 text as ASCII bytes, not a String. A null resource throws a
	 * NullPointerException.
	 */
	public static byte[] convertImageResourceToByteArray(ImageResource imageResource) {
		byte[] base64EncodedImageBytes = Base64.encodeBase64(imageResource.getImageBytes());
		return base64EncodedImageBytes;
	}
}
