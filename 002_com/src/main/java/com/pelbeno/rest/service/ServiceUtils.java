/*
 * Converts point-of-sale model objects to and from JSON, plus one XML path, for the REST and MQTT
 * messaging layer. Ticket lists are wrapped in a PosResponse by createPosResponse. It loads each
 * full ticket, tags each transaction with a string class type, and nulls back-references and heavy
 * associations so Gson can serialize the graph without following cycles. convertTicketsToJson then
 * renders the response. On the receiving side, convertPosTransactionUsingClassType rebuilds the
 * transaction subclass from the same tags, and convertJsonToTicket restores the parent links that
 * convertTicketToJson cleared. Most converters log failures and return an empty string or null
 * instead of throwing.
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
import com.telvelix.model.GiftCertificateTransaction;
import com.telvelix.model.ImageResource;
import com.telvelix.model.KitchenTicket;
import com.telvelix.model.KitchenTicketItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuShift;
import com.telvelix.model.ModifiableTicketItem;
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
import com.telvelix.webservice.RuntimeTypeAdapterFactory;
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
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceUtils {

    /**
     * Uses EclipseLink MOXy as the JAXB implementation, so the media-type property makes the
     * marshaller write JSON instead of XML, and include-root wraps the output in the root element
     * name. A new JAXBContext is built for the element's runtime class on every call. Null input
     * and any marshalling failure both yield an empty string, the failure after being logged.
     */
    public static String convertToJson(Object element) throws Exception {
        if (element == null) {
            return "";
        }
        String resp = "";
        try {
            // This is a JVM-wide system property, so it also selects MOXy for every later
            // JAXBContext.newInstance call in the process, not just this one.
            System.setProperty("javax.xml.bind.context.factory", "org.eclipse.persistence.jaxb.JAXBContextFactory");
            JAXBContext messageContext = JAXBContext.newInstance(element.getClass());
            Marshaller marshaller = messageContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setProperty("eclipselink.media-type", "application/json");
            marshaller.setProperty("eclipselink.json.include-root", true);
            StringWriter dataWriter = new StringWriter();
            marshaller.marshal(element, dataWriter);
            resp = dataWriter.toString();

            return resp;
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
        }
        return "";
    }

    /**
     * Default exclusion set: the same four classes the boolean overload uses when
     * excludeCashDrawer is false.
     */
    public static String getAsJsonString(PosResponse element) throws Exception {
        return getAsJsonString(element, StoreSession.class, MenuShift.class,
            TicketItemCookingInstruction.class, Department.class);
    }

    /**
     * Passing true adds CashDrawer to the classes handed to JsonBeanFieldExcluder; the other four
     * stay the same.
     */
    public static String getAsJsonString(PosResponse element, boolean excludeCashDrawer) throws Exception {
        if (excludeCashDrawer) {
            return getAsJsonString(element, CashDrawer.class, StoreSession.class, MenuShift.class,
                TicketItemCookingInstruction.class, Department.class);
        }
        return getAsJsonString(element, StoreSession.class, MenuShift.class,
            TicketItemCookingInstruction.class, Department.class);
    }


    /**
     * Each call creates a Gson from BaseDataServiceDao's builder with a JsonBeanFieldExcluder
     * built from the given classes. A null element gives an empty string, and a serialization
     * failure is logged and also gives an empty string, so callers cannot tell the two apart.
     */
    public static String getAsJsonString(PosResponse element, Class... exclusionClasses) throws Exception {
        if (element == null) {
            return "";
        }
        try {
            Gson gson = BaseDataServiceDao.getGsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(exclusionClasses)).create();
            String json = gson.toJson(element);
            return json;
        } catch (Exception ex) {
            PosLog.error(ServiceUtils.class, ex);
            return "";
        }
    }

    /**
     * Mutates the passed kitchen tickets: each one with an id loses its parent ticket and printer,
     * and each of its items loses its kitchen-ticket link. Tickets without an id are skipped
     * untouched. Tickets with an id but a null item list are skipped after their parent and
     * printer were already cleared.
     */
    public static String convertKitTicketsToJsonString(List<KitchenTicket> kitchenTickets) throws Exception {
        List<KitchenTicket> exportKitchenTickets = new ArrayList<>();
        for (KitchenTicket kitchenTicket : kitchenTickets) {
            if (kitchenTicket.getId() == null) continue;

            kitchenTicket.setParentTicket(null);
            kitchenTicket.setPrinter(null);
            List<KitchenTicketItem> ticketItems = kitchenTicket.getTicketItems();
            if (ticketItems == null) continue;

            for (KitchenTicketItem kitchenTicketItem : ticketItems) {
                // Clearing the item's back-reference keeps Gson from walking from the ticket into
                // its items and back to the ticket again.
                kitchenTicketItem.setKitchenTicket(null);
            }
            exportKitchenTickets.add(kitchenTicket);
        }
        JSONObject request = new JSONObject();
        // The terminal id and store uuid are read outside the try block, so a failure in
        // DataProvider propagates to the caller instead of being logged.
        request.put("deviceId", String.valueOf(DataProvider.get().getCurrentTerminal().getId()));
        request.put("storeId", DataProvider.get().getStore().getUuid());
        request.put("request", "Kitchen Ticket Notification");
        request.put("responseCode", 1);
        try {
            Gson gson = BaseDataServiceDao.getGsonBuilder().setExclusionStrategies(
                new JsonBeanFieldExcluder(User.class, StoreSession.class, Terminal.class, MenuShift.class,
                    TicketItemCookingInstruction.class, Department.class, MenuItem.class,
                    Attribute.class)).create();
            String json = gson.toJson(exportKitchenTickets);
            // The envelope is built with org.json, but the payload must come from Gson with its
            // exclusions. The quoted placeholder is therefore swapped for the raw Gson array text.
            // For example, {"data":"%data",...} becomes {"data":[{...}],...}, so the tickets
            // appear as a JSON array rather than an escaped string.
            request.put("data", "%data");
            return request.toString().replace("\"%data\"", json);
        } catch (Exception ex) {
            PosLog.error(ServiceUtils.class, ex);

            return null;
        }
    }


    /**
     * Accepts any object; createPosResponseAsString passes a PosResponse. This exclusion list adds
     * User, Outlet and Terminal to the defaults used by getAsJsonString.
     */
    public static String convertTicketsToJson(Object tickets) throws Exception {
        if (tickets == null) {
            return "";
        }
        try {
            Gson gson = BaseDataServiceDao.getGsonBuilder().setExclusionStrategies(
                new JsonBeanFieldExcluder(User.class, Outlet.class, StoreSession.class, Terminal.class, MenuShift.class,
                    TicketItemCookingInstruction.class, Department.class)).create();
            String json = gson.toJson(tickets);
            return json;
        } catch (Exception ex) {
            PosLog.error(ServiceUtils.class, ex);

            return "";
        }
    }

    /**
     * Reads XML, not JSON, into a Ticket through MOXy JAXB via a StAX reader. Null input,
     * malformed XML, or a root element that does not unmarshal to a Ticket (the cast then fails)
     * all end in a logged error and a null result.
     */
    public static Ticket convertToObject(String element) throws Exception {
        if (element == null) {
            return null;
        }
        try {
            System.setProperty("javax.xml.bind.context.factory", "org.eclipse.persistence.jaxb.JAXBContextFactory");
            JAXBContext messageContext = JAXBContext.newInstance(Ticket.class);
            Unmarshaller unmarshaller = messageContext.createUnmarshaller();

            StringReader reader = new StringReader(element);
            // parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(reader);
            Ticket ticket = (Ticket) unmarshaller.unmarshal(xmlReader);
            return ticket;
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
        }
        return null;
    }

    /**
     * The icon's image is redrawn onto an ARGB BufferedImage so ImageIO receives a RenderedImage
     * it can encode as PNG, whatever Image subclass the icon holds. The PNG bytes are then
     * Base64-encoded. Width and height are read with a null observer, so the image must already be
     * fully loaded. A null icon or an IOException gives an empty string.
     */
    public static String convertImageIconToString(ImageIcon imageIcon) {
        String imageString = "";
        if (imageIcon != null) {
            try {
                Image image = imageIcon.getImage();
                BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
                    image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                Graphics2D bGr = bufferedImage.createGraphics();
                bGr.drawImage(image, 0, 0, null);
                bGr.dispose();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ImageIO.write(bufferedImage, "png", baos);
                baos.flush();
                byte[] byteArray = baos.toByteArray();
                byte[] encoded_data = Base64.encodeBase64(byteArray);

                imageString = new String(encoded_data);
                baos.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        return imageString;
    }

    /**
     * The value under key is turned into text with String.valueOf and parsed by
     * convertStringArrayToList. For example, {"ids":[3,"7"]} gives the text [3,"7"] and then the
     * list [3, 7]. A missing key or invalid JSON is logged and returns null.
     */
    public static List<Integer> convertJsonToIntList(String request, String key) {
        try {
            JSONObject jsonObj = new JSONObject(request);
            String valueString = String.valueOf(jsonObj.get(key));
            return convertStringArrayToList(valueString);
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
            return null;
        }

    }

    /**
     * Each array element is re-serialized and parsed separately by a plain new GsonBuilder, not
     * BaseDataServiceDao's builder. A single bad element makes the whole call log and return null.
     * Null input also returns null, while an empty array returns an empty list.
     */
    public static List<ShopTableStatus> convertJsonToShopTableStatusList(String request) {
        try {
            if (request == null) {
                return null;
            }
            List<ShopTableStatus> shopTableStatusList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(request);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ShopTableStatus shopTableStatus = new GsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create().fromJson(json.toString(), ShopTableStatus.class);
                if (shopTableStatus != null) {
                    shopTableStatusList.add(shopTableStatus);
                }
            }
            return shopTableStatusList;
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
            return null;
        }
    }


    /**
     * Same element-by-element parsing as the shop table status list, with the same null and
     * failure behaviour, but producing CashDrawer objects.
     */
    public static List<CashDrawer> convertJsonToCashDrawerList(String request) {
        try {
            if (request == null) {
                return null;
            }
            List<CashDrawer> cashDrawers = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(request);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CashDrawer cashDrawer = new GsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create().fromJson(json.toString(), CashDrawer.class);
                if (cashDrawer != null) {
                    cashDrawers.add(cashDrawer);
                }
            }
            return cashDrawers;
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
            return null;
        }
    }

    /**
     * Every '[', ']' and double quote anywhere in the text is removed, then the rest is split on
     * commas. For example, ["4","12"] becomes 4,12 and then [4, 12]. Spaces are not trimmed, so
     * "[1, 2]" throws NumberFormatException on " 2". "[]" leaves an empty string, which also
     * throws. Null input returns an empty list.
     */
    public static List<Integer> convertStringArrayToList(String stringArray) {
        List<Integer> list = new ArrayList<>();
        if (stringArray != null) {
            stringArray = stringArray.replace("[", "").replace("]", "").replaceAll("\"", Matcher.quoteReplacement(""));
            String[] splitedTables = stringArray.split(",");
            for (int i = 0; i < splitedTables.length; i++) {
                Integer integerValue = Integer.valueOf(splitedTables[i]);
                list.add(integerValue);
            }
        }
        return list;
    }

    /**
     * The device id comes from the application's MQTT device id, and the source is fixed to
     * MqttSender.OROPOS by the next overload.
     */
    public static String createPosResponseAsString(List<Ticket> tickets) throws Exception {
        return createPosResponseAsString(tickets, Application.getInstance().getMqttDeviceId());
    }

    public static String createPosResponseAsString(List<Ticket> tickets, String deviceId) throws Exception {
        PosResponse reponse = createPosResponse(tickets, deviceId, MqttSender.OROPOS);
        String jsonResponse = convertTicketsToJson(reponse);
        return jsonResponse;
    }

    /**
     * When publishToMobileAndOtherDbClients is true, the master terminal id from TerminalDAO is
     * stored as the response's block terminal id before serialization; otherwise that field is
     * left unset.
     */
    public static String createPosResponseAsString(List<Ticket> tickets, String deviceId, boolean publishToMobileAndOtherDbClients, MqttSender sender) throws Exception {
        PosResponse reponse = createPosResponse(tickets, deviceId, sender);

        if (publishToMobileAndOtherDbClients) {
            Integer masterTerminal = TerminalDAO.getInstance().getMasterTerminalId();
            reponse.setBlockTerminalId(masterTerminal);
        }

        String jsonResponse = convertTicketsToJson(reponse);
        return jsonResponse;
    }

    /**
     * Builds the response around the caller's tickets, mutating them in place. tickets and sender
     * must be non-null. The message uses key ServiceUtils.30 for exactly one ticket; otherwise it
     * is the count plus key ServiceUtils.31, for example "3" followed by that text. Key
     * ServiceUtils.32 is always appended. The outlet id falls back to the store's default outlet
     * when there is no current terminal or its outlet id is empty.
     */
    public static PosResponse createPosResponse(List<Ticket> tickets, String deviceId, MqttSender sender) throws Exception {
        PosResponse reponse = new PosResponse();
        reponse.setResponseCode(1);
        reponse.setSource(sender.name());
        reponse.setRequest("Ticket Notification");
        reponse.setMsg((tickets.size() == 1 ? Messages.getString("ServiceUtils.30") : tickets.size() + Messages.getString("ServiceUtils.31")) + Messages.getString("ServiceUtils.32")); //$NON-NLS-1$
        reponse.setDeviceId(deviceId);

        Terminal currentTerminal = Application.getInstance().getTerminal();
        String currentOutletId = currentTerminal == null ? null : currentTerminal.getOutletId();
        reponse.setOutletId(StringUtils.isEmpty(currentOutletId) ? DataProvider.get().getStore().getDefaultOutletId() : currentOutletId);

        for (Ticket ticket : tickets) {
            // Called before any field is read or cleared, so the stripping below runs on the
            // ticket as TicketDAO fills it in.
            TicketDAO.getInstance().loadFullTicket(ticket);
            // A terminal id of 0 is treated as unset and replaced by the current terminal's id;
            // with no current terminal it stays 0.
            if (ticket.getTerminalId() == 0 && currentTerminal != null) {
                ticket.setTerminalId(currentTerminal.getId());
            }

            Set<PosTransaction> transactions = ticket.getTransactions();
            if (transactions != null && transactions.size() > 0) {
                for (PosTransaction posTransaction : transactions) {
                    // The class type tag is written before serialization so the receiver can
                    // recreate the subclass. Replacing the ticket object with its id keeps the
                    // link while stopping Gson from recursing from the transaction back into the
                    // ticket.
                    updatePosTransactionUsingClassType(posTransaction);
                    posTransaction.setTicket(null);
                    posTransaction.setTicketId(ticket.getId());
                }
            }

            OrderType orderType = ticket.getOrderType();
            // The order type is read without a null check, so each ticket must have one. Its
            // departments, categories and terminal types are dropped from the payload.
            orderType.setDepartments(null);
            orderType.setCategories(null);
            orderType.setTerminalTypes(null);
            Outlet outlet = ticket.getOutlet();
            if (outlet != null) {
                outlet.setDepartments(null);
            }

            Terminal terminal = ticket.getTerminal();
            if (terminal != null) {
                terminal.setOutlet(null);
                terminal.setCurrentCashDrawer(null);
                terminal.setTerminalType(null);
            }

            // Top-level items are stripped with isComboItem false, so their ticket link is
            // cleared; the recursion handles combo children differently.
            for (TicketItem ticketItem : ticket.getTicketItems()) {
                doRemoveTicketItemsLink(ticketItem, Boolean.FALSE);
            }
        }
        reponse.setData(tickets);
        return reponse;
    }

    /**
     * A top-level item loses its ticket link, while a combo child loses its parent-item link and
     * keeps its ticket link. The menu item id is read before the menu item is cleared and written
     * back afterwards, so the id survives even if the setter resets it. Size modifiers, modifiers
     * and discounts lose their item links. Combo children are handled recursively to any nesting
     * depth.
     */
    private static void doRemoveTicketItemsLink(TicketItem ticketItem, boolean isComboItem) {
        if (isComboItem) {
            ticketItem.setParentTicketItem(null);
        } else {
            ticketItem.setTicket(null);
        }
        String menuItemId = ticketItem.getMenuItemId();
        ticketItem.setMenuItem(null);
        ticketItem.setMenuItemId(menuItemId);

        TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
        if (sizeModifier != null) {
            sizeModifier.setTicketItem(null);
        }

        List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
        if (ticketItemModifiers != null)
            for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
                ticketItemModifier.setTicketItem(null);
                // Modifiers also drop their menu modifier, so only the modifier's own fields are
                // serialized.
                ticketItemModifier.setMenuModifier(null);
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
     * The first matching instanceof wins, so if one listed type extends another, the more specific
     * one must come first. A transaction matching none of the types keeps its current class type.
     * These tags must match the cases in convertPosTransactionUsingClassType.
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
        }
    }

    /**
     * Creates an empty instance of the tagged subclass and copies bean properties into it with
     * PropertyUtils. If that throws, a Gson round trip into the subclass is used instead. An
     * untagged subclass instance therefore comes back as the same object, while a tagged one comes
     * back as a new object.
     */
    public static PosTransaction convertPosTransactionUsingClassType(PosTransaction sourceTrans) throws Exception {
        String classType = sourceTrans.getClassType();
        PosTransaction transaction = null;
        // An unknown classType returns the source as it is, and a null classType makes switch
        // throw NullPointerException. The tags must match those written in
        // updatePosTransactionUsingClassType.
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
            default:
                return sourceTrans;
        }

        try {
            PropertyUtils.copyProperties(transaction, sourceTrans);
        } catch (Exception e) {
            // If the Gson round trip also fails, copy returns sourceTrans itself, so the result
            // can be the unconverted source object.
            transaction = (PosTransaction) copy(sourceTrans, (Class) transaction.getClass());
        }


        // These four flags are set explicitly after either copy path, so they match the source
        // whichever path produced the transaction.
        transaction.setVoided(sourceTrans.isVoided());
        transaction.setAuthorizable(sourceTrans.isAuthorizable());
        transaction.setCaptured(sourceTrans.isCaptured());
        transaction.setMarkedCaptured(sourceTrans.isMarkedCaptured());

        return transaction;
    }

    /**
     * Serializes source to JSON and parses it as targetClass, so only fields that exist in both
     * classes carry over. On failure it logs and returns source unchanged.
     */
    private static Object copy(Object source, Class targetClass) {
        try {
            Gson gson = new GsonBuilder().setExclusionStrategies(new JsonBeanFieldExcluder(MenuShift.class, null)).create();
            return gson.fromJson(gson.toJson(source), targetClass);
        } catch (Exception e) {
            PosLog.error(ServiceUtils.class, e);
        }
        return source;
    }

    /**
     * Returns the Base64 encoding as bytes, not a String; the resource must be non-null.
     */
    public static byte[] convertImageResourceToByteArray(ImageResource imageResource) {
        return Base64.encodeBase64(imageResource.getImageBytes());
    }

    /**
     * Mutates the ticket before serializing: each item loses its menu item and ticket links, and
     * its modifiers lose their item link only when isHasModifiers is true. Unlike
     * doRemoveTicketItemsLink, discounts and combo children are left linked. Serialization uses
     * getTicketGson, so subtypes are written with a "type" label that convertJsonToTicket reads
     * back.
     */
    public static String convertTicketToJson(Ticket ticket) throws Exception {
        if (ticket == null) {
            return "";
        }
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

        Gson gson = getTicketGson();
        return gson.toJson(ticket);
    }

    /**
     * A blank string returns null. After parsing, the links that convertTicketToJson cleared are
     * restored: each item points to the ticket, combo children point to their parent item, and
     * modifiers point to their item. The parsed ticket must have a non-null item list.
     */
    public static Ticket convertJsonToTicket(String ticketJson) throws Exception {
        if (StringUtils.isBlank(ticketJson)) {
            return null;
        }
        Gson gson = getTicketGson();
        Ticket ticket = gson.fromJson(ticketJson, Ticket.class);
        if (ticket != null) {
            List<TicketItem> ticketItems = ticket.getTicketItems();

            for (TicketItem ticketItem : ticketItems) {
                ticketItem.setTicket(ticket);

                if (ticketItem.isComboItem()) {
                    List<TicketItem> comboItems = ticketItem.getComboItems();
                    if (comboItems != null && comboItems.size() > 0) {
                        for (TicketItem comboTicketItem : comboItems) {
                            comboTicketItem.setParentTicketItem(ticketItem);
                        }
                    }
                }
                if (ticketItem.isHasModifiers()) {
                    for (TicketItemModifier ticketItemModifier : ticketItem.getTicketItemModifiers()) {
                        ticketItemModifier.setTicketItem(ticketItem);
                    }
                }
            }
        }
        return ticket;
    }

    /**
     * Both factories write a "type" field holding the registered label and use it when reading to
     * choose the subclass, so JSON without that field cannot be mapped to a registered subtype.
     * These labels, such as "CashTransaction", are separate from the classType tags such as
     * "CASH". The exclusion list, unlike convertTicketsToJson's, does not name
     * TicketItemCookingInstruction. A new Gson is built on every call.
     */
    public static Gson getTicketGson() throws Exception {
        RuntimeTypeAdapterFactory<TicketItem> ticketItemAdapterFactory = RuntimeTypeAdapterFactory
                .of(TicketItem.class, "type")
                .registerSubtype(TicketItem.class, "TicketItem")
                .registerSubtype(ModifiableTicketItem.class, "ModifiableTicketItem")
                .registerSubtype(ComboTicketItem.class, "ComboTicketItem");

        RuntimeTypeAdapterFactory<PosTransaction> transactionAdapterFactory = RuntimeTypeAdapterFactory
                .of(PosTransaction.class, "type")
                .registerSubtype(CashTransaction.class, "CashTransaction")
                .registerSubtype(CustomPaymentTransaction.class, "CustomPaymentTransaction")
                .registerSubtype(GiftCertificateTransaction.class, "GiftCertificateTransaction")
                .registerSubtype(CreditCardTransaction.class, "CreditCardTransaction")
                .registerSubtype(DebitCardTransaction.class, "DebitCardTransaction")
                .registerSubtype(CashDropTransaction.class, "CashDropTransaction")
                .registerSubtype(RefundTransaction.class, "RefundTransaction")
                .registerSubtype(PayOutTransaction.class, "PayOutTransaction")
                .registerSubtype(VoidTransaction.class, "VoidTransaction")
                .registerSubtype(CustomerAccountTransaction.class, "CustomerAccountTransaction")
                .registerSubtype(ReversalTransaction.class, "ReversalTransaction");
        GsonBuilder gsonBuilder = BaseDataServiceDao.getGsonBuilder().setExclusionStrategies(
                new JsonBeanFieldExcluder(User.class, Outlet.class, StoreSession.class, Terminal.class, MenuShift.class, Department.class));
        gsonBuilder.registerTypeAdapterFactory(ticketItemAdapterFactory);
        gsonBuilder.registerTypeAdapterFactory(transactionAdapterFactory);
        return gsonBuilder.create();
    }
}
