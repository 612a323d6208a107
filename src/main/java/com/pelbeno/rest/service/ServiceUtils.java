/*
 * Converts point-of-sale model objects to and from JSON, and XML into a Ticket, for the service
 * layer. It also builds the PosResponse envelopes that carry ticket notifications. Before Gson
 * writes an object graph, the code clears back references such as item to ticket and modifier to
 * item, because Gson does not handle circular references. convertJsonToTicket restores the links
 * that convertTicketToJson strips. updatePosTransactionUsingClassType writes a class type string
 * that convertPosTransactionUsingClassType later reads to rebuild the matching transaction
 * subclass. Most converters log failures through PosLog and return an empty string or null instead
 * of throwing.
 */
package com.pelbeno.rest.service;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Attribute;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashDropTransaction;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.CreditCardTransaction;
import com.telvelix.model.CustomPaymentTransaction;
import com.telvelix.model.CustomerAccountTransaction;
import com.telvelix.model.DebitCardTransaction;
import com.telvelix.model.Department;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.ImageResource;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.LdfPayTransaction;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuShift;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PrescriptionItem;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.ReversalTransaction;
import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.SalaryAdvanceBackTransaction;
import com.telvelix.model.SalaryAdvanceTransaction;
import com.telvelix.model.SalaryTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemCookingInstruction;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.User;
import com.telvelix.model.VoidTransaction;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.webservice.RuntimeTypeAdapterFactory;
import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelbeno.rest.service.mqtt.MqttSender;
import com.pelbeno.rest.service.server.BaseDataServiceDao;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUtils {

	/**
	 * target object into json
	 */
	public static String convertToJson(Object target) throws Exception {
		// A null target and a serialization failure both produce an empty string, so a caller
		// cannot tell the two apart.
		if (target == null)
			return StringUtils.EMPTY;

		try {
			// Uses the common builder without any exclusion strategy, unlike the ticket converters
			// below.
			Gson gson = BaseDataServiceDao.getGsonBuilder().create();
			return gson.toJson(target);

		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			return StringUtils.EMPTY;
		}
	}

	/**
	 * Default exclusion set: store sessions, menu shifts, cooking instructions and departments are
	 * left out of the response JSON.
	 */
	public static String getAsJsonString(PosResponse element) throws Exception {
		return getAsJsonString(element, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);
	}
	
	public static String getAsJsonString(PosResponse element, boolean excludeCashDrawer) throws Exception {
		// When true, CashDrawer is added to the default exclusion set; otherwise the result
		// matches the single-argument overload.
		if(excludeCashDrawer) {
			return getAsJsonString(element, CashDrawer.class, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);	
		}
		return getAsJsonString(element, StoreSession.class, MenuShift.class, TicketItemCookingInstruction.class, Department.class);
	}


	/**
	 * Wraps the given classes in a JsonBeanFieldExcluder and writes without nulls; a null element
	 * or any failure gives an empty string.
	 */
	public static String getAsJsonString(PosResponse element, Class... exclusionClasses) throws Exception {
		if (element == null) {
			return StringUtils.EMPTY;
		}
		try {
			JsonBeanFieldExcluder jsonBeanFieldExcluder = new JsonBeanFieldExcluder(exclusionClasses);
			return getAsJsonString(element, jsonBeanFieldExcluder, false);
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
			return StringUtils.EMPTY;
		}
	}

	public static String getAsJsonString(PosResponse element, JsonBeanFieldExcluder jsonBeanFieldExcluder, boolean serializeNulls) {
		// The PrescriptionItem serializer receives the same serializeNulls flag, so prescription
		// items follow the same null policy as the rest of the output.
		GsonBuilder gsonBuilder = BaseDataServiceDao.getGsonBuilder()
				.registerTypeAdapter(PrescriptionItem.class, new PrescriptionItemJsonSerializer(serializeNulls))
				.setExclusionStrategies(jsonBeanFieldExcluder);

		if (serializeNulls)
			gsonBuilder = gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		return gson.toJson(element);
	}

	/**
	 * Modifies the given kitchen tickets in place, clearing their parent ticket, printer and item
	 * back links, then wraps them in a notification envelope.
	 */
	public static String convertKitTicketsToJsonString(List<KitchenTicket> kitchenTickets) throws Exception {
		List<KitchenTicket> exportKitchenTickets = new ArrayList<>();
		for (KitchenTicket kitchenTicket : kitchenTickets) {
			// A ticket without an id is skipped before anything on it is changed.
			if (kitchenTicket.getId() == null)
				continue;

			kitchenTicket.setParentTicket(null);
			kitchenTicket.setPrinter(null);
			List<KitchenTicketItem> ticketItems = kitchenTicket.getTicketItems();

			// A ticket whose item list is null is left out of the export, even though its parent
			// ticket and printer were already cleared just above.
			if (ticketItems == null)
				continue;

			for (KitchenTicketItem kitchenTicketItem : ticketItems) {
				kitchenTicketItem.setKitchenTicket(null);
			}
			exportKitchenTickets.add(kitchenTicket);
		}

		JSONObject request = new JSONObject();
		// The envelope needs a current terminal and a store from DataProvider; its device id is
		// the terminal id converted to text.
		request.put("deviceId", String.valueOf(DataProvider.get().getCurrentTerminal().getId()));
		request.put("storeId", DataProvider.get().getStore().getUuid());
		request.put("request", "Kitchen Ticket Notification");
		request.put("responseCode", 1);
		try {

			// Unlike convertTicketsToJson, this exclusion set also drops MenuItem and Attribute,
			// but keeps Outlet.
			Gson gson = BaseDataServiceDao.getGsonBuilder()
					.setExclusionStrategies(new JsonBeanFieldExcluder(User.class, StoreSession.class, Terminal.class, MenuShift.class,
							TicketItemCookingInstruction.class, Department.class, MenuItem.class, Attribute.class))
					.create();

			String json = gson.toJson(exportKitchenTickets);
			// The placeholder lets the array go in as raw JSON rather than as an escaped string.
			// For example, {"data":"%data",...} becomes {"data":[{...}],...} after the quoted
			// placeholder is replaced with the Gson output.
			request.put("data", "%data");
			return request.toString().replace("\"%data\"", json);
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
			// Returns null on failure, whereas the other converters in this class return an empty
			// string.
			return null;
		}
	}

	/**
	 * target object into json
	 */
	public static String convertTicketsToJson(Object target) throws Exception {
		if (target == null)
			return "";

		try {
			// Excludes users, outlets, store sessions, terminals, menu shifts, cooking
			// instructions and departments from the ticket graph.
			Gson gson = BaseDataServiceDao.getGsonBuilder()
					.setExclusionStrategies(new JsonBeanFieldExcluder(User.class, Outlet.class, StoreSession.class, Terminal.class, MenuShift.class,
							TicketItemCookingInstruction.class, Department.class))
					.create();
			return gson.toJson(target);
		} catch (Exception ex) {
			PosLog.error(ServiceUtils.class, ex);
			return "";
		}
	}

	/**
	 * xml into Ticket object
	 */

	public static Ticket convertToObject(String target) throws Exception {
		if (target == null)
			return null;

		try {
			// System.setProperty is JVM-wide, so every JAXBContext created later in the process
			// also picks up this factory setting.
			System.setProperty("javax.xml.bind.context.factory", "org.eclipse.persistence.jaxb.JAXBContextFactory");
			JAXBContext messageContext = JAXBContext.newInstance(Ticket.class);

			Unmarshaller unmarshaller = messageContext.createUnmarshaller();
			StringReader reader = new StringReader(target);
			// no DTDs or external entities
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader streamReader = inputFactory.createXMLStreamReader(reader);
			// Unmarshalling goes through the configured stream reader rather than straight from
			// the string, so the two settings above apply: the reader neither reads a DTD nor
			// resolves external entities.
			return (Ticket) unmarshaller.unmarshal(streamReader);

		} catch (Exception e) {
			// Any parse or binding error is logged and gives null, which is the same result as
			// null input.
			PosLog.error(ServiceUtils.class, e);
			return null;
		}
	}

	public static String convertImageIconToString(ImageIcon icon) {
		String imageString = "";
		if (icon != null) {
			try {
				Image image = icon.getImage();

				// The icon's Image is redrawn into an ARGB buffer so ImageIO receives a
				// BufferedImage; the PNG output keeps the alpha channel.
				BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				Graphics2D bGr = bufferedImage.createGraphics();
				bGr.drawImage(image, 0, 0, null);
				bGr.dispose();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "png", baos);
				baos.flush();
				byte[] byteArray = baos.toByteArray();
				// The PNG bytes are Base64-encoded, and the String is built from those ASCII
				// bytes.
				byte[] encoded_data = Base64.encodeBase64(byteArray);
				imageString = new String(encoded_data);

				baos.close();
			} catch (IOException e) {
				// On an IOException, only the message is printed and the method returns an empty
				// string, the same as for a null icon.
				System.out.println(e.getMessage());
			}
		}
		return imageString;
	}

	public static List<Integer> convertJsonToIntList(String request, String key) {
		try {
			JSONObject jsonObj = new JSONObject(request);
			// String.valueOf turns the JSON value into text. For example, a value [1,2] becomes
			// "[1,2]", which the parser below reads. A missing key throws, is logged, and the
			// method returns null.
			String valueString = String.valueOf(jsonObj.get(key));
			return convertStringArrayToList(valueString);
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
		}
		return null;
	}

	public static List<CashDrawer> convertJsonToCashDrawerList(String request) {
		try {
			if (request == null)
				return null;

			List<CashDrawer> cashDrawers = new ArrayList<>();
			// Null input or malformed JSON returns null; an empty array returns an empty list.
			JSONArray jsonArray = new JSONArray(request);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				// Each element is parsed on its own with a plain GsonBuilder, not the common
				// builder, so only the MenuShift exclusion applies.
				CashDrawer cashDrawer = new GsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create()
						.fromJson(json.toString(), CashDrawer.class);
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

	public static List<Integer> convertStringArrayToList(String stringArray) {
		List<Integer> list = new ArrayList<Integer>();
		if (stringArray != null) {
			// Brackets and double quotes are removed before splitting. For example, [1,"2",3]
			// becomes 1,2,3, which gives [1, 2, 3].
			stringArray = stringArray.replace("[", "").replace("]", "").replaceAll("\"", Matcher.quoteReplacement(""));
			String[] splitedTables = stringArray.split(",");
			for (int i = 0; i < splitedTables.length; i++) {
				// Tokens are not trimmed, so "1, 2" throws NumberFormatException at " 2". "[]"
				// also throws, because it leaves one empty token.
				Integer integerValue = Integer.valueOf(splitedTables[i]);
				list.add(integerValue);
			}
		}
		return list;
	}

	public static String createPosResponseAsString(List<Ticket> tickets) throws Exception {
		// Uses DataProvider's MQTT device id as the device id.
		return createPosResponseAsString(tickets, DataProvider.get().getMqttDeviceId());
	}

	public static String createPosResponseAsString(List<Ticket> tickets, String deviceId) throws Exception {
		PosResponse reponse = createPosResponse(tickets, deviceId, MqttSender.OROPOS);
		return ServiceUtils.convertTicketsToJson(reponse);
	}

	public static String createPosResponseAsString(List<Ticket> tickets, String deviceId, String sourceTerminalKey, MqttSender sender) throws Exception {
		PosResponse reponse = createPosResponse(tickets, deviceId, sender);
		// An empty key falls back to the key of the first master terminal found; if there is none,
		// the response gets no source terminal key.
		if (StringUtils.isEmpty(sourceTerminalKey)) {
			List<Terminal> terminals = TerminalDAO.getInstance().findMasterTerminal(null);
			if (terminals != null && !terminals.isEmpty()) {
				Terminal terminal = terminals.get(0);
				reponse.setSourceTerminalKey(terminal.getTerminalKey());
			}
		}
		else {
			reponse.setSourceTerminalKey(sourceTerminalKey);
		}
		return ServiceUtils.convertTicketsToJson(reponse);
	}

	public static String createPosResponseAsString(List<Ticket> tickets, boolean publishToMobileAndOtherDbClients) throws Exception {
		// Builds with a null device id and the MqttSender.OROPOS sender.
		return createPosResponseAsString(tickets, null, publishToMobileAndOtherDbClients, MqttSender.OROPOS);
	}

	public static String createPosResponseAsString(List<Ticket> tickets, String deviceId, boolean publishToMobileAndOtherDbClients, MqttSender sender)
			throws Exception {
		PosResponse reponse = createPosResponse(tickets, deviceId, sender);
		return ServiceUtils.convertTicketsToJson(reponse);
	}

	/**
	 * Builds the ticket notification envelope and prepares each ticket for Gson in place: it loads
	 * the full ticket, tags the transactions and clears back references. The caller's tickets are
	 * changed by this.
	 */
	public static PosResponse createPosResponse(List<Ticket> tickets, String deviceId, MqttSender sender) throws Exception {
		PosResponse reponse = new PosResponse();
		reponse.setResponseCode(1);
		reponse.setSource(sender.name());
		reponse.setRequest("Ticket Notification");
		// One ticket uses message key 30. Otherwise the count is prefixed to key 31; for 3 tickets
		// that gives "3" plus text 31. Key 32 is appended in both cases.
		reponse.setMsg((tickets.size() == 1 ? Messages.getString("ServiceUtils.30") : tickets.size() + Messages.getString("ServiceUtils.31")) + Messages.getString("ServiceUtils.32"));
		reponse.setDeviceId(deviceId);
		Terminal currentTerminal = Application.getInstance().getTerminal();
		String currentOutletId = currentTerminal == null ? null : currentTerminal.getOutletId();
		// Uses the current terminal's outlet id if it is non-empty, otherwise the store's default
		// outlet.
		reponse.setOutletId(StringUtils.isEmpty(currentOutletId) ? DataProvider.get().getStore().getDefaultOutletId() : currentOutletId);

		reponse.setData(tickets);

		for (Ticket ticket : tickets) {
			// The full ticket is loaded first, so the transactions, order type, outlet, terminal
			// and items walked below are the ones that load filled in.
			TicketDAO.getInstance().loadFullTicket(ticket);

			// A terminal id of 0 counts as unset and is replaced with the current terminal's id,
			// when there is one.
			if(ticket.getTerminalId()==0 && currentTerminal!=null)
			    ticket.setTerminalId(currentTerminal.getId());

			Set<PosTransaction> transactions = ticket.getTransactions();
			if (transactions != null && transactions.size() > 0) {
				for (PosTransaction posTransaction : transactions) {
					// Each transaction is tagged with its class type so the receiver can rebuild
					// the subclass. The ticket object is then dropped to break the cycle, while
					// the ticket id is kept as the link.
					updatePosTransactionUsingClassType(posTransaction);
					posTransaction.setTicket(null);
					posTransaction.setTicketId(ticket.getId());
				}
			}

			OrderType orderType = ticket.getOrderType();
			// These order type collections are cleared so they are not written out with every
			// ticket.
			orderType.setDepartments(null);
			orderType.setCategories(null);
			orderType.setTerminalTypes(null);

			Outlet outlet = ticket.getOutlet();
			if (outlet != null) {
				outlet.setDepartments(null);
			}

			Terminal terminal = ticket.getTerminal();
			if (terminal != null) {
				// The terminal's outlet, cash drawer and terminal type are detached so only the
				// terminal's own fields remain.
				terminal.setOutlet(null);
				terminal.setCurrentCashDrawer(null);
				terminal.setTerminalType(null);
			}

			List<TicketItem> ticketItems = ticket.getTicketItems();
			for (TicketItem ticketItem : ticketItems) {
				doRemoveTicketItemsLink(ticketItem);
			}
		}

		return reponse;
	}


	/**
	 * Clears every back reference under a ticket item so Gson can write it without recursing back
	 * up: ticket, size modifier, modifiers, discounts and, for combos, each child's parent.
	 */
	public static void doRemoveTicketItemsLink(TicketItem ticketItem) {
		ticketItem.setTicket(null);

		// The menu item id is saved before the menu item object is dropped and set again
		// afterwards, so the written item still carries the id.
		String menuItemId = ticketItem.getMenuItemId();
		ticketItem.setMenuItem(null);
		ticketItem.setMenuItemId(menuItemId);

		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		if (sizeModifier != null)
			sizeModifier.setTicketItem(null);


		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				ticketItemModifier.setTicketItem(null);
			}
		}

		List<TicketItemDiscount> discountList = ticketItem.getDiscounts();

		if (discountList != null && discountList.size() > 0) {
			for (TicketItemDiscount ticketDiscount : discountList) {
				ticketDiscount.setTicketItem(null);
			}
		}

		// Combo children have their parent cleared and are then processed recursively, so nested
		// combos are handled to any depth.
		if (ticketItem.isComboItem()) {
			List<TicketItem> comboTicketItems = ticketItem.getComboItems();
			if (comboTicketItems != null) {
				for (TicketItem cTicketItem : comboTicketItems) {
					cTicketItem.setParentTicketItem(null);
					doRemoveTicketItemsLink(cTicketItem);
				}
			}
		}

	}

	/**
	 * Unlike the public version, a combo child has only its parent link cleared and keeps its
	 * ticket. Each modifier also loses its menu modifier.
	 */
	private static void doRemoveTicketItemsLink(TicketItem ticketItem, boolean isComboItem) {
		if (isComboItem)
			ticketItem.setParentTicketItem(null);
		else
			ticketItem.setTicket(null);

		String menuItemId = ticketItem.getMenuItemId();
		ticketItem.setMenuItem(null);
		ticketItem.setMenuItemId(menuItemId);

		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		if (sizeModifier != null)
			sizeModifier.setTicketItem(null);

		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				ticketItemModifier.setTicketItem(null);
				ticketItemModifier.setMenuModifier(null);
			}
		}

		List<TicketItemDiscount> discountList = ticketItem.getDiscounts();

		if (discountList != null && discountList.size() > 0) {
			for (TicketItemDiscount ticketDiscount : discountList) {
				ticketDiscount.setTicketItem(null);
			}
		}

		if (ticketItem.isComboItem()) {
			List<TicketItem> comboTicketItems = ticketItem.getComboItems();
			if (comboTicketItems != null) {
				for (TicketItem cTicketItem : comboTicketItems) {
					doRemoveTicketItemsLink(cTicketItem, Boolean.TRUE);
				}
			}
		}

	}

	/**
	 * Tags a transaction with a class type string that convertPosTransactionUsingClassType reads
	 * back. The first matching instanceof check wins, so if one of these types extends another,
	 * the earlier check decides. Subtypes not listed here, such as ExpenseTransaction, keep
	 * whatever class type they already had.
	 */
	public static void updatePosTransactionUsingClassType(PosTransaction t) throws Exception {
		if (t instanceof CashTransaction) {
			t.setClassType("CASH");

		} else if (t instanceof CustomPaymentTransaction) {
			t.setClassType("CUSTOM_PAYMENT");

		} else if (t instanceof GiftCertificateTransaction) {
			t.setClassType("GIFT_CERT");

		} else if (t instanceof CreditCardTransaction) {
			t.setClassType("CREDIT_CARD");

		} else if (t instanceof DebitCardTransaction) {
			t.setClassType("DEBIT_CARD");

		} else if (t instanceof CashDropTransaction) {
			t.setClassType("CASH_DROP");

		} else if (t instanceof RefundTransaction) {
			t.setClassType("REFUND");

		} else if (t instanceof PayOutTransaction) {
			t.setClassType("PAY_OUT");

		} else if (t instanceof VoidTransaction) {
			t.setClassType("VOID_TRANS");

		} else if (t instanceof CustomerAccountTransaction) {
			t.setClassType("CUSTOMER_ACCOUNT");

		} else if (t instanceof ReversalTransaction) {
			t.setClassType("REVERSAL");

		} else if (t instanceof RfPayTransaction) {
			t.setClassType("RF_PAY");

		} else if (t instanceof LdfPayTransaction) {
			t.setClassType("LDF_PAY");

		}
	}

	/**
	 * Rebuilds the concrete subclass named by the class type, for transactions read back as the
	 * plain base type.
	 */
	public static PosTransaction convertPosTransactionUsingClassType(PosTransaction sourceTrans) throws Exception {
		String classType = sourceTrans.getClassType();
		PosTransaction transaction = null;
		// A switch on a null String throws NullPointerException, so a transaction with no class
		// type fails here.
		switch (classType) {
			case "CASH":
				transaction = new CashTransaction();
				break;

			case "CUSTOM_PAYMENT":
				transaction = new CustomPaymentTransaction();
				break;

			case "GIFT_CERT":
				transaction = new GiftCertificateTransaction();
				break;

			case "CREDIT_CARD":
				transaction = new CreditCardTransaction();
				break;

			case "DEBIT_CARD":
				transaction = new DebitCardTransaction();
				break;

			case "CASH_DROP":
				transaction = new CashDropTransaction();
				break;

			case "REFUND":
				transaction = new RefundTransaction();
				break;

			case "PAY_OUT":
				transaction = new PayOutTransaction();
				break;

			case "VOID_TRANS":
				transaction = new VoidTransaction();
				break;
			case "CUSTOMER_ACCOUNT":
				transaction = new CustomerAccountTransaction();
				break;

			case "REVERSAL":
				transaction = new ReversalTransaction();
				break;
			case "RF_PAY":
				transaction = new RfPayTransaction();
				break;
			case "LDF_PAY":
				transaction = new LdfPayTransaction();
				break;
			default:
				// An unrecognised class type returns the source object itself, not a copy.
				return sourceTrans;
		}

		try {
			// Copies bean properties onto the new subclass instance. If that throws, a Gson round
			// trip produces the copy instead.
			PropertyUtils.copyProperties(transaction, sourceTrans);
		}
		catch (Exception e) {
			transaction = (PosTransaction) copy(sourceTrans, transaction.getClass());
		}
		// These flags are set explicitly from the source, whichever copy path ran above.
		transaction.setVoided(sourceTrans.isVoided());
		transaction.setVoidDate(sourceTrans.getVoidDate());
		transaction.setAuthorizable(sourceTrans.isAuthorizable());
		transaction.setCaptured(sourceTrans.isCaptured());
		transaction.setMarkedCaptured(sourceTrans.isMarkedCaptured());
		return transaction;
	}

	private static Object copy(Object source, Class targetClass) {
		try {
			// Serializes the source and reads the JSON back as the target class, skipping
			// MenuShift fields.
			Gson gson = new GsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create();
			return gson.fromJson(gson.toJson(source), targetClass);
		} catch (Exception e) {
			PosLog.error(ServiceUtils.class, e);
			// On failure the original object is returned, so the caller gets the source's own
			// class rather than the target class.
			return source;
		}
	}

	public static byte[] convertImageResourceToByteArray(ImageResource imageResource) {
		// Returns the Base64 encoding as ASCII bytes, not as a String.
		return Base64.encodeBase64(imageResource.getImageBytes());
	}

	/**
	 * Strips the item links in place before writing: the menu item object (keeping its id), the
	 * ticket, and the modifiers' item link when the item reports having modifiers.
	 */
	public static String convertTicketToJson(Ticket ticket) throws Exception {
		if (ticket == null)
			return "";
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			String menuItemId = ticketItem.getMenuItemId();
			ticketItem.setMenuItem(null);
			ticketItem.setMenuItemId(menuItemId);
			if (ticketItem.isHasModifiers()) {
				List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					ticketItemModifier.setTicketItem(null);
				}
			}
			ticketItem.setTicket(null);
		}

		// Uses the polymorphic ticket Gson, so each item and transaction is written with its
		// "type" label.
		Gson gson = getTicketGson();
		return gson.toJson(ticket);
	}

	public static Ticket convertJsonToTicket(String ticketJson) throws Exception {
		// Null, empty or whitespace-only input returns null.
		if (StringUtils.isBlank(ticketJson))
			return null;

		Gson gson = getTicketGson();
		Ticket ticket = gson.fromJson(ticketJson, Ticket.class);

		if (ticket != null) {
			List<TicketItem> ticketItems = ticket.getTicketItems();
			for (TicketItem ticketItem : ticketItems) {
				// Rebuilds the item, modifier and discount back links that convertTicketToJson and
				// doRemoveTicketItemsLink clear, since Gson leaves those fields unset on read.
				ticketItem.setTicket(ticket);
				if (ticketItem.isHasModifiers()) {
					for (TicketItemModifier ticketItemModifier : ticketItem.getTicketItemModifiers()) {
						ticketItemModifier.setTicketItem(ticketItem);
					}
				}

				List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
				if (discounts != null && discounts.size() > 0) {
					for (TicketItemDiscount ticketItemDiscount : discounts) {
						ticketItemDiscount.setTicketItem(ticketItem);
					}
				}
			}
		}

		// Ticket-level discounts are linked back to the ticket as well.
		List<TicketDiscount> discounts = ticket.getDiscounts();
		if (discounts != null && discounts.size() > 0) {
			for (TicketDiscount ticketDiscount : discounts) {
				ticketDiscount.setTicket(ticket);
			}
		}

		return ticket;
	}

	public static Gson getTicketGson() throws Exception {
		// RuntimeTypeAdapterFactory writes a "type" field holding each object's label and reads it
		// back to choose the subclass. The labels must therefore be the same on the writing and
		// reading sides.
		RuntimeTypeAdapterFactory<TicketItem> ticketItemAdapterFactory = RuntimeTypeAdapterFactory.of(TicketItem.class, "type") //
				.registerSubtype(TicketItem.class, "TicketItem") //
				.registerSubtype(ModifiableTicketItem.class, "ModifiableTicketItem") //
				.registerSubtype(ComboTicketItem.class, "ComboTicketItem");

		RuntimeTypeAdapterFactory<PosTransaction> transactionAdapterFactory = RuntimeTypeAdapterFactory.of(PosTransaction.class, "type") //
				.registerSubtype(CashTransaction.class, "CashTransaction") //
				.registerSubtype(CustomPaymentTransaction.class, "CustomPaymentTransaction") //
				.registerSubtype(GiftCertificateTransaction.class, "GiftCertificateTransaction") //
				.registerSubtype(CreditCardTransaction.class, "CreditCardTransaction") //
				.registerSubtype(DebitCardTransaction.class, "DebitCardTransaction") //
				.registerSubtype(CashDropTransaction.class, "CashDropTransaction") //
				.registerSubtype(RefundTransaction.class, "RefundTransaction") //
				.registerSubtype(ExpenseTransaction.class, ExpenseTransaction.REF) //
				.registerSubtype(SalaryTransaction.class, (SalaryTransaction.REF)) //
				.registerSubtype(SalaryAdvanceTransaction.class, (SalaryAdvanceTransaction.REF)) //
				.registerSubtype(SalaryAdvanceBackTransaction.class, (SalaryAdvanceBackTransaction.REF)) //
				.registerSubtype(PayOutTransaction.class, "PayOutTransaction") //
				.registerSubtype(VoidTransaction.class, "VoidTransaction") //
				.registerSubtype(CustomerAccountTransaction.class, "CustomerAccountTransaction") //
				.registerSubtype(ReversalTransaction.class, "ReversalTransaction") //
				.registerSubtype(RfPayTransaction.class, RfPayTransaction.REF) //
				.registerSubtype(LdfPayTransaction.class, LdfPayTransaction.REF) //
				.registerSubtype(PurchaseTransaction.class, PurchaseTransaction.REF) //
		;

		// Unlike convertTicketsToJson, this exclusion set keeps TicketItemCookingInstruction, so
		// cooking instructions survive the round trip.
		GsonBuilder gsonBuilder = BaseDataServiceDao.getGsonBuilder()
				.setExclusionStrategies(new JsonBeanFieldExcluder(User.class, Outlet.class, StoreSession.class, Terminal.class, MenuShift.class,
						Department.class));

		gsonBuilder.registerTypeAdapterFactory(ticketItemAdapterFactory);
		gsonBuilder.registerTypeAdapterFactory(transactionAdapterFactory);
		return gsonBuilder.create();
	}

	public static PosResponse createWoocomPosResponse(String ticketGson, String deviceId, MqttSender sender) throws Exception {
		PosResponse reponse = new PosResponse();
		reponse.setResponseCode(1);
		reponse.setSource(sender.name());
		reponse.setRequest("Ticket Notification");
		reponse.setDeviceId(deviceId);
		// The data is the already-serialized ticket string. No message or outlet id is set, unlike
		// createPosResponse.
		reponse.setData(ticketGson);
		return reponse;
	}

	/**
	 * A JSON array of tickets, each read as convertJsonToTicket reads one.
	 */
	public static List<Ticket> convertJsonToTicketList(String ticketsJson) throws Exception {
		List<Ticket> tickets = new ArrayList<>();
		// Each array element is turned back into text and parsed by convertJsonToTicket. Malformed
		// input makes the JSONArray constructor throw, and that exception reaches the caller.
		JSONArray jsonArray = new JSONArray(ticketsJson);
		for (int i = 0; i < jsonArray.length(); i++) {
			tickets.add(convertJsonToTicket(jsonArray.getJSONObject(i).toString()));
		}
		return tickets;
	}

	/**
	 * The IPv4 addresses of this machine's network interfaces that are up, where mobiles reach the
	 * service.
	 */
	public static List<String> getLocalIPAddressList() throws UnknownHostException, SocketException {
		List<String> addresses = new ArrayList<>();
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!networkInterface.isUp()) {
				continue;
			}
			for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
				if (address instanceof Inet4Address) {
					addresses.add(address.getHostAddress());
				}
			}
		}
		// If no IPv4 address was found, the address of the local host name is used, so the list
		// has at least one entry.
		if (addresses.isEmpty()) {
			addresses.add(InetAddress.getLocalHost().getHostAddress());
		}
		return addresses;
	}

	public static String getHostAddress() {
		// Delegates to the embedded Tomcat instance held by EmbeddedTomcatFactory.
		return EmbeddedTomcatFactory.getEmbeddedTomcat().getHostAddress();
	}
}
