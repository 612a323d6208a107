/*
 * A Swing panel that edits receipt layout settings, for customer tickets or for kitchen receipts
 * depending on the constructor flag, and shows a live preview built from a generated sample
 * ticket. Loading reads section text, colors, option flags, per-section font settings and tip
 * suggestions from the shared Store, optionally per order type, and reads paper size and preview
 * system from the current Terminal. applyToStore copies the editor state back into a given Store.
 * Previews and test prints apply it to a serialized clone so nothing is persisted, while save
 * applies it to the refreshed live Store and Terminal and writes them through the DAOs. The
 * orderType field, changed by the order-type buttons, decides which key prefix is read and
 * written, and most handlers rebuild the preview after changing it.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.PrintException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.config.AppConfig;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.main.Application;
import com.telvelix.model.CardReader;
import com.telvelix.model.Course;
import com.telvelix.model.Customer;
import com.telvelix.model.Department;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.OrderType;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosPrinters;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Printer;
import com.telvelix.model.PrinterGroup;
import com.telvelix.model.ReceiptParam;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemCookingInstruction;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemSeat;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.TipSuggestion;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.VirtualPrinter;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.ext.CardTypeEnum;
import com.telvelix.model.ext.ReciptPaperSize;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.qrcode.QRReceiptPlugin;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.ListModel;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.VerticalTouchScrollPanel;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.TipsSuggestionDialog;
import com.telvelix.ui.views.OrderInfoView;
import com.telvelix.util.GlobalIdGenerator;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.NumericGlobalIdGenerator;
import com.telvelix.util.POSUtil;
import com.telvelix.util.ReceiptUtil;
import com.telvelix.util.ShiftUtil;
import com.telvelix.versioning.VersionInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;
import net.sf.jasperreports.engine.util.JRFontNotFoundException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.hibernate.StaleStateException;
import org.jdesktop.swingx.util.OS;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * refresh() from RefreshableView reloads the store, outlet and terminal and then reruns the same
 * loading path that initialize uses the first time.
 */
public class ReceiptConfigurationView extends JPanel implements RefreshableView {
	/**
	 * Set after the first successful load so later initialize calls only refresh. restoreDefaults
	 * clears it to force loadConfiguration to run again.
	 */
	private boolean initialized = false;
	private JTextPane headerPane;
	private JTextPane footerPane;
	private JTextPane bottomPane;
	private JTextPane orderInfoPane;
	private JTextPane extraInfoPane;
	
	private JList<TipSuggestion> tipSuggestionList;
	private JList<ReceiptParam> paramList;
	/**
	 * Current order type whose prefixed keys are read and written. It stays null until the
	 * order-type panel is built. In ticket mode it starts as an "All" placeholder with id
	 * generic_order, and in kitchen mode it starts as the first real order type.
	 */
	private OrderType orderType;
	/**
	 * Group for the two guest-check toggles, kept apart from the order-type group so a guest check
	 * can be selected together with an order type. Pressing an order-type button clears it.
	 */
	private ButtonGroup guestCheckGroup;
	/**
	 * Fixed by the constructor. It selects kitchen.* or ticket.* keys, the preview view that gets
	 * created, and which option controls are visible.
	 */
	private boolean kitchen;
	
	/**
	 * Only the preview view that matches the kitchen flag is ever created, and only once. The
	 * other one stays null.
	 */
	private OrderInfoView orderInfoView = null;
	private KitchenReceiptView kitchenReceiptView = null;
	private JCheckBox showTipsSuggestion = new JCheckBox(Messages.getString("ReceiptConfigurationView.0")); //$NON-NLS-1$
	private JComboBox modifierColorBox = new JComboBox();
	private JComboBox seatColorBox = new JComboBox();
	private JComboBox kitchenHeaderFontFamilyBox = new JComboBox();
	private JComboBox kitchenHeaderFontSizeBox = new JComboBox();
	private JComboBox kitchenFooterFontFamilyBox = new JComboBox();
	private JComboBox kitchenFooterFontSizeBox = new JComboBox();
	private String[] availableFontFamilies;
	private JComboBox instructionColorBox = new JComboBox();
	private JCheckBox showModifierPrice = new JCheckBox(Messages.getString("ReceiptConfigurationView.1")); //$NON-NLS-1$
	private JCheckBox suppressZeroCostModifiers = new JCheckBox(Messages.getString("ZeroCostModifier"));
	private JCheckBox showTipsBlock = new JCheckBox(Messages.getString("ReceiptConfigurationView.2")); //$NON-NLS-1$
	private JCheckBox showTaxBreakdown = new JCheckBox(Messages.getString("ReceiptConfigurationView.3")); //$NON-NLS-1$
	private JCheckBox printTranslatedName = new JCheckBox(Messages.getString("ReceiptConfigurationView.111")); //$NON-NLS-1$
	private JCheckBox printCookingInstruction = new JCheckBox(Messages.getString("ReceiptConfigurationView.4")); //$NON-NLS-1$
	private JCheckBox showGuestNote = new JCheckBox(Messages.getString("ReceiptConfigurationView.5")); //$NON-NLS-1$
	private JCheckBox showQRCodeOnHeader = new JCheckBox(Messages.getString("ReceiptConfigurationView.6"));
	private JCheckBox showQRCodeOnFooter = new JCheckBox(Messages.getString("ReceiptConfigurationView.7"));
	private JCheckBox enableTicketFontNameAndSize = new JCheckBox(Messages.getString("ReceiptConfigurationView.11")); //$NON-NLS-1$
	private JComboBox<Integer> ticketFontSizeBox;
	private JComboBox<String> ticketFontNameBox;
	private JButton ticketFontDefaultsButton;
	private JLabel ticketFontSizeLabel = new JLabel(Messages.getString("FontSize")); //$NON-NLS-1$
	private JCheckBox enableKitchenItemFontNameAndSize = new JCheckBox(Messages.getString("ReceiptConfigurationView.11")); //$NON-NLS-1$
	private JComboBox<Integer> kitchenItemFontSizeBox;
	private JComboBox<String> kitchenItemFontNameBox;
	private JButton kitchenItemFontDefaultsButton;
	private JLabel kitchenItemFontSizeLabel = new JLabel(Messages.getString("FontSize")); //$NON-NLS-1$
	private POSToggleButton allOrderTypesButton;
	private POSToggleButton cashGuestCheckButton;
	private POSToggleButton creditCardGuestCheckButton;
    private JComboBox<ReciptPaperSize> paperSizeBox;
	private JButton addTipButton;
	private JButton editTipButton;
	private JButton deleteTipButton;
	private JScrollPane tipSuggestionScroll;
	private JPanel tipsPanel;
	private JPanel orderTypePanel = null; 
	private JComboBox previewModeBox;
	
	/**
	 * Kitchen
	 */
	private JPanel kitchenOrderTypePanel;

	private FontPropertiesPanel headerFontPanel;
	private FontPropertiesPanel orderInfoFontPanel;
	private FontPropertiesPanel extraInfoFontPanel;
	private FontPropertiesPanel footerFontPanel;
	private FontPropertiesPanel bottomFontPanel;
	private FontPropertiesPanel detailsFontPanel;
	/**
	 * Name of the last font that rendered a preview without error. onOrderTypeSelected falls back
	 * to it when the chosen font cannot be found.
	 */
	private String lastFontName;
	/**
	 * Makes sure the paper-size listener from loadConfiguration is registered only once, although
	 * refresh calls loadConfiguration again.
	 */
	private boolean paperSizeListenerAdded = false;
	
	/**
	 * Ticket mode, meaning customer receipts rather than kitchen receipts.
	 */
	public ReceiptConfigurationView() {
		this(false);
	}
	
	/**
	 * Builds every component right away. Store data is not read until initialize is called.
	 */
	public ReceiptConfigurationView(boolean kitchen) {
		this.kitchen = kitchen;
		buildUi();
	}
	
	/**
	 * The first call performs the full load. Any later call turns into refresh(), which reloads
	 * data from the provider before loading.
	 */
	public void initialize() throws Exception {
		if(initialized) {
			refresh();
			return;
		}
        
        loadConfiguration();
		
		initialized = true;
	}
	
	/**
	 * Reloads store and terminal, fills the parameter list, builds the preview side for the
	 * current mode (only once), loads the section editors, and selects the saved paper size and
	 * preview system.
	 */
	private void loadConfiguration() {
		DataProvider.get().refreshStore();
        DataProvider.get().refreshCurrentTerminal();
		
	    Terminal terminal = DataProvider.get().getCurrentTerminal();
        // Every ReceiptParam value is listed in alphabetical order of its enum name, so the
        // double-click insert list is stable whatever the declaration order.
        List<ReceiptParam> paramsList = Arrays.asList(ReceiptParam.values());
		Collections.sort(paramsList, Comparator.comparing(Enum::name));
		paramList.setModel(new ListModel<ReceiptParam>(paramsList));
		// Paper size and preview system are stored on the Terminal, not the Store, with defaults
		// of ReciptPaperSize.Eighty and "Standard" when unset.
		String ticketPaperSize = terminal.getProperty("main.recipt.paper_size", ReciptPaperSize.Eighty.name());
		
		String kitchenPaperSize = terminal.getProperty("kitchen.recipt.paper_size", ReciptPaperSize.Eighty.name());
        String mainTicketPrintPreviewSystem = terminal.getProperty("main.receipt.print_preview_system", "Standard"); //$NON-NLS-1$
        String kitchenTicketPrintPreviewSystem = terminal.getProperty("kitchen.receipt.print_preview_system", "Standard"); //$NON-NLS-1$
        if (kitchen) {
            initKitchenReceipt();
            loadReceiptSections();
			// ReciptPaperSize.fromName turns the stored name back into the enum before selecting
			// it in the combo box.
			ReciptPaperSize paperSize = ReciptPaperSize.fromName(kitchenPaperSize);
			paperSizeBox.setSelectedItem(paperSize);
            previewModeBox.setSelectedItem(kitchenTicketPrintPreviewSystem);
            updateKitchenFontControls();
		} else {
            initTicketOrderTypes();
            loadReceiptSections();
			ReciptPaperSize paperSize = ReciptPaperSize.fromName(ticketPaperSize);
			paperSizeBox.setSelectedItem(paperSize);
            previewModeBox.setSelectedItem(mainTicketPrintPreviewSystem);
            updateTicketFontControls();
		}
        // Runs after loadReceiptSections because that method shows the font name/size controls by
        // mode alone. This call hides them again when the preview system is EscPOS.
        updatePreviewMode();
        loadTipSuggestions();
		
		// The listener is added on a later event-dispatch turn, so the programmatic paper-size
		// selection made above does not rebuild the preview.
		if (!paperSizeListenerAdded) {
		paperSizeListenerAdded = true;
		SwingUtilities.invokeLater(() -> {
			paperSizeBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// The preview works on a serialized deep copy of the store, so unsaved edits
				// written by applyToStore never reach the shared Store object.
				Store clonedStore = SerializationUtils.clone(DataProvider.get().getStore());
				// Only ticket mode reacts here. Kitchen mode gets its own paper-size listener in
				// initKitchenOrderTypes.
				if (!kitchen) {
					applyToStore(orderType != null, clonedStore);
					refreshTicketReport(false, clonedStore);
				}
			});
        });
		}
	}
	
	/**
	 * Turns a SimpleColor into a "#rrggbb" string by dropping the alpha byte from getRGB. For red,
	 * getRGB is 0xFFFF0000, toHexString gives "ffff0000", substring(2) gives "ff0000", and the
	 * result is "#ff0000". A null color gives "#000000".
	 */
	private String colorToHex(Object color) {
		Color awtColor = Color.black;
		String defaultHex = "#000000";
		String hex = defaultHex;
		if (color != null) {
			SimpleColor simpleColor = (SimpleColor) color;
			awtColor = simpleColor.awtColor;
		}
		try {
			hex = "#" + Integer.toHexString(awtColor.getRGB()).substring(2);
		} catch (Exception e){ //in case to set the default value
		}
		return hex;
	}
	
	/**
	 * Persists the current editor state. It fails first with a PosException when a custom ticket
	 * font is enabled but no font name is selected. storeToOrderType decides whether section keys
	 * carry the current order-type prefix. It returns true or throws.
	 */
	public boolean save(boolean storeToOrderType) throws Exception {
		Object item = ticketFontNameBox.getSelectedItem();
		if(enableTicketFontNameAndSize.isSelected() && item == null) {
			throw new PosException(Messages.getString("ReceiptConfigurationView.12")); //$NON-NLS-1$
		}

		Store store = DataProvider.get().getStore();
        Terminal terminal = DataProvider.get().getCurrentTerminal();
		// Terminal and store are refreshed from the database before the edits are applied, so the
		// edits are written onto the latest persisted state instead of a stale copy.
		TerminalDAO.getInstance().refresh(terminal);
		StoreDAO.getInstance().refresh(store);
		// With no font chosen, any stored ticket font name is removed rather than left in place.
		if (item == null && store.hasProperty("ticket_view_font.name")) {
			store.removeProperty("ticket_view_font.name");
		}
		applyToStore(storeToOrderType, store);
		// Terminal first, then store. After saving, the provider's store, outlet and terminal are
		// reloaded so the rest of the application reads the new values.
		TerminalDAO.getInstance().update(terminal);
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		
        OutletDAO.getInstance().refresh(DataProvider.get().getOutlet());
        
        DataProvider.get().refreshCurrentTerminal();
        // The file paths of the main and kitchen receipt fonts, resolved from the freshly loaded
        // settings, are written to AppConfig.
        saveMainReceiptFontPath();
        saveKitchenReceiptFontPath();
        
        // Notifies other clients through MQTT that Store data changed.
        OroMqttClient.getInstance().notifyDataUpdated(Store.class);
		return true;
	}

	private void saveMainReceiptFontPath() {
		AppConfig.putMainReceiptFontPath(resolveFontPath(DataProvider.get().getTicketViewFont()));
	}
	
	private void saveKitchenReceiptFontPath() {
		AppConfig.putKitchenReceiptFontPath(resolveFontPath(DataProvider.get().getKitchenReciptFont()));
	}

	/**
	 * Finds the font file path behind an AWT Font by reflecting into JDK-internal sun.font
	 * classes. A null font returns null. Any failure, including a returned font object that is not
	 * a PhysicalFont, is logged and leaves the bundled Arial path as the result.
	 */
	private String resolveFontPath(Font font) {
		if (font == null) {
			return null;
		}
		String platName = "fonts/arial/arial.ttf";
		try {
			Object physicalFont2D;
			try {
				// Tries sun.font.FontUtilities.getFont2D first. If that class or method is
				// missing, the catch retries the same static call on sun.font.FontManager.
				Class<?> fontUtilitiesClass = Class.forName("sun.font.FontUtilities");
				Method getFont2DMethod = fontUtilitiesClass.getDeclaredMethod("getFont2D", Font.class);
				physicalFont2D = getFont2DMethod.invoke(null, font);
				PosLog.debug(getClass(), font.getName() + " font is found by FontUtilities.");
			} catch (Throwable e) {
				Class<?> fontManagerClass = Class.forName("sun.font.FontManager");
				Method getFont2DMethod = fontManagerClass.getDeclaredMethod("getFont2D", Font.class);
				physicalFont2D = getFont2DMethod.invoke(null, font);
				PosLog.debug(getClass(), font.getName() + " font is found by FontManager.");
			}

			// The private platName field of PhysicalFont holds the platform file name.
			// setAccessible is needed because the field is not public.
			Class<?> physicalFontClass = Class.forName("sun.font.PhysicalFont");
			Field platNameField = physicalFontClass.getDeclaredField("platName");
			platNameField.setAccessible(true);
			platName = (String) platNameField.get(physicalFont2D);
			PosLog.debug(getClass(), "Font path: " + platName); 
		}catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		return platName;
	}
    
	/**
	 * Writes every editor value into the given Store, and paper size and preview system into the
	 * live current Terminal. Callers pass either a serialized clone (preview, test print) or the
	 * real store (save). Only save persists the Terminal through TerminalDAO.
	 */
	private void applyToStore(boolean storeToOrderType, Store store) {

		// Swing's end-of-line document property makes getText join lines with "<br>" instead of
		// newlines. loadReceiptSections turns "<br>" back into "\n" when loading.
		headerPane.getDocument().putProperty("__EndOfLine__", "<br>");
		orderInfoPane.getDocument().putProperty("__EndOfLine__", "<br>");
		extraInfoPane.getDocument().putProperty("__EndOfLine__", "<br>");
		footerPane.getDocument().putProperty("__EndOfLine__", "<br>");
		bottomPane.getDocument().putProperty("__EndOfLine__", "<br>");

		String header = headerPane.getText();
		String orderInfo = orderInfoPane.getText();
		String extraInfo = extraInfoPane.getText();
		String footer = footerPane.getText();
		String bottom = bottomPane.getText();

		// A section holding only line breaks counts as empty. For example, "\n\n" is read as
		// "<br><br>", becomes "" after the replace, and is stored as an empty string.
		if (header.replaceAll("<br>", "").isEmpty()) {
			header = "";
		}

		if (orderInfo.replaceAll("<br>", "").isEmpty()) {
			orderInfo = "";
		}

		if (extraInfo.replaceAll("<br>", "").isEmpty()) {
			extraInfo = "";
		}

		if (footer.replaceAll("<br>", "").isEmpty()) {
			footer = "";
		}

		if (bottom.replaceAll("<br>", "").isEmpty()) {
			bottom = "";
		}

		String typePrefix = "";

		// The prefix is the order type id plus a dot, for example "X." so that "ticket.header"
		// becomes "X.ticket.header". It is applied only when the caller asks for order-type
		// storage and an order type is set.
		if (orderType != null && storeToOrderType) {
			if (orderType.getId() != "generic_order") {
				typePrefix = orderType.getId() + ".";
			}
		}

		// Tip suggestions are saved as a JSON array of {percentage, sortOrder}, in the list's
		// current order, with the percentage's decimals trimmed by NumberUtil when not needed.
		JSONArray tips = new JSONArray();

		for (int index = 0; index < tipSuggestionList.getModel().getSize(); index++) {
			TipSuggestion tip = tipSuggestionList.getModel().getElementAt(index);
			JSONObject obj = new JSONObject();
			obj.put("percentage", NumberUtil.trimDecilamIfNotNeeded(tip.getPercentage()));
			obj.put("sortOrder", tip.getSortOrder());
			tips.put(obj);
		}

		// The raw property map is passed to POSUtil.storeLongProperty with a 255 argument for the
		// long text values. Short values go through store.addProperty.
		Map properties = store.getProperties();
		ReciptPaperSize paperSize = (ReciptPaperSize) paperSizeBox.getSelectedItem();
		Terminal terminal = DataProvider.get().getCurrentTerminal();

		// Ticket mode writes ticket.* and receipt.* keys. The kitchen branch below writes the
		// matching kitchen.* and kitchen_ticket.* keys.
		if (!kitchen) {

			POSUtil.storeLongProperty(properties, typePrefix + "ticket.header", header, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "ticket.order.info", orderInfo, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "ticket.order.extrainfo1", extraInfo, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "ticket.footer", footer, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "ticket.bottom", bottom, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "tips_suggestion", tips.toString(), 255);

			store.addProperty(typePrefix + "ticket.modifier.color", colorToHex(modifierColorBox.getSelectedItem()));

			store.addProperty(typePrefix + "ticket.seat.color", colorToHex(seatColorBox.getSelectedItem()));

			store.addProperty(typePrefix + "ticket.instruction.color", colorToHex(instructionColorBox.getSelectedItem()));

			store.addProperty(typePrefix + "receipt.show_tips_suggestion", String.valueOf(showTipsSuggestion.isSelected()));

			store.addProperty(typePrefix + "receipt.show_tips_block", String.valueOf(showTipsBlock.isSelected()));

			store.addProperty(typePrefix + "receipt.show_tax_breakdown", String.valueOf(showTaxBreakdown.isSelected()));

			store.addProperty(typePrefix + "kitchen_receipt.print_cooking_instruction", String.valueOf(printCookingInstruction.isSelected()));

			// These two flags are written without the order-type prefix, so they apply to every
			// order type.
			store.addProperty("showModifierPrice", String.valueOf(showModifierPrice.isSelected()));

			store.addProperty("suppress.zerocost.modifiers", String.valueOf(suppressZeroCostModifiers.isSelected()));

			store.setShowQRCodeOnHeader(showQRCodeOnHeader.isSelected());

			store.setShowQRCodeOnFooter(showQRCodeOnFooter.isSelected());

			// The custom ticket font is stored through the Store's own accessors. The name is
			// written only when non-blank, so an empty selection leaves the stored name untouched
			// here.
			store.putEnableTicketViewFontNameAndSize(enableTicketFontNameAndSize.isSelected());

			store.putTicketViewFontSize((Integer) ticketFontSizeBox.getSelectedItem());

			String ticketFontName = (String) ticketFontNameBox.getSelectedItem();
			if (StringUtils.isNotBlank(ticketFontName)) {
				store.putTicketViewFontName(ticketFontName);
			}
			
			// FontPropertiesPanel.updateModel writes these font settings into the Store passed to
			// this method.
			headerFontPanel.updateModel("ticket.header", store);
			orderInfoFontPanel.updateModel("ticket.order.info", store);
			extraInfoFontPanel.updateModel("ticket.order.extrainfo1", store);
			footerFontPanel.updateModel("ticket.footer", store);
			bottomFontPanel.updateModel("ticket.bottom", store);
			detailsFontPanel.updateModel("ticket.details", store);

            // These Terminal keys are set on the provider's current Terminal even when store is a
            // clone.
            terminal.addProperty("main.recipt.paper_size", paperSize.name());
            
            terminal.addProperty("main.receipt.print_preview_system", String.valueOf(previewModeBox.getSelectedItem()));
            
            // Re-evaluates the asterisk on each order-type button, which marks types that have
            // their own header section.
            refreshTicketButtonLabels();
		} else {

			POSUtil.storeLongProperty(properties, typePrefix + "kitchen.header", header, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "kitchen.order.info", orderInfo, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "kitchen.order.extrainfo1", extraInfo, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "kitchen.footer", footer, 255);

			POSUtil.storeLongProperty(properties, typePrefix + "kitchen.bottom", bottom, 255);

			store.addProperty(typePrefix + "kitchen_ticket.modifier.color", colorToHex(modifierColorBox.getSelectedItem()));

			store.addProperty(typePrefix + "kitchen_ticket.seat.color", colorToHex(seatColorBox.getSelectedItem()));

			store.addProperty(typePrefix + "kitchen_ticket.instruction.color", colorToHex(instructionColorBox.getSelectedItem()));

			// Stored without the order-type prefix, like the ticket-mode modifier price flags.
			store.addProperty("kitchen_receipt.print_translated_name", String.valueOf(printTranslatedName.isSelected()));

			store.setShowGuestNote(showGuestNote.isSelected());

			store.putEnableKitchenItemFontNameAndSize(enableKitchenItemFontNameAndSize.isSelected());

			// Unlike ticket mode, the kitchen font name is written even when nothing is selected.
			store.putKitchenItemFontName((String) kitchenItemFontNameBox.getSelectedItem());

			store.putKitchenItemFontSize((Integer) kitchenItemFontSizeBox.getSelectedItem());

			headerFontPanel.updateModel("kitchen.header", store);
			orderInfoFontPanel.updateModel("kitchen.order.info", store);
			extraInfoFontPanel.updateModel("kitchen.order.extrainfo1", store);
			footerFontPanel.updateModel("kitchen.footer", store);
			bottomFontPanel.updateModel("kitchen.bottom", store);
			detailsFontPanel.updateModel("kitchen.details", store);

			terminal.addProperty("kitchen.recipt.paper_size", paperSize.name());

			terminal.addProperty("kitchen.receipt.print_preview_system", String.valueOf(previewModeBox.getSelectedItem()));
			
			refreshKitchenButtonLabels();
		}

		// The logo flag is derived rather than edited. It becomes "true" when any of the five
		// sections contains the STORE_LOGO parameter name, and "false" otherwise, under the same
		// prefix and mode.
		String paramName = ReceiptParam.STORE_LOGO.getParamName();

		if (header.contains(paramName) || extraInfo.contains(paramName) || orderInfo.contains(paramName) || footer.contains(paramName) || bottom.contains(paramName)) {
			POSUtil.storeLongProperty(properties, kitchen ? typePrefix + "kitchen.header.logo.show" : typePrefix + "ticket.header.logo.show", "true", 255);
		} else {
			POSUtil.storeLongProperty(properties, kitchen ? typePrefix + "kitchen.header.logo.show" : typePrefix + "ticket.header.logo.show", "false", 255);
		}
	}
	
	/**
	 * Builds the whole layout once. On the west side are preview mode, paper size and the
	 * parameter list. In the center is a scrollable column of section editors and options. At the
	 * bottom are Restore Defaults and Save. The preview view is added later, on the east side,
	 * during loading.
	 */
	private void buildUi() {
		setLayout(new BorderLayout());
		JPanel editPanel = new JPanel();
		int columnWidth = PosUIManager.getSize(600);
		Dimension sectionSize = PosUIManager.getSize(600, 150);
		
		int size = PosUIManager.getDefaultFontSize();
		// One fixed-width column. Each section takes one row, and the five text-section rows after
		// the first may grow vertically.
		editPanel.setLayout(new MigLayout("hidemode 3,ins 0 5 10 5 ,wrap 1,filly", "[" + columnWidth + "]", "[][grow,][grow,][grow,][grow,][grow,]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		//edit panel
		paramList = new JList<ReceiptParam>();
		// The list cannot take focus, so a double-click leaves keyboard focus in the text pane
		// that insertSelectedParam writes into.
		paramList.setFocusable(false);
		paramList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					insertSelectedParam();
				}
			}
		});
		JScrollPane paramScroll = new JScrollPane(paramList);
		paramScroll.setBorder(BorderFactory.createTitledBorder("Params")); //$NON-NLS-1$
		paramScroll.setPreferredSize(PosUIManager.getSize(180,200));
		
		JPanel parentPanel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		
		JPanel sizeSelPanel = new JPanel(new MigLayout("fill")); //$NON-NLS-1$
		sizeSelPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReceiptConfigurationView.33"))); //$NON-NLS-1$
		// Its selection listeners are attached later, during loading, so filling the box here
		// triggers no preview.
		paperSizeBox = new JComboBox(ReciptPaperSize.values());
		sizeSelPanel.add(paperSizeBox, "grow"); //$NON-NLS-1$

		JPanel previewMode = new JPanel(new MigLayout("fill"));
		previewMode.setBorder(BorderFactory.createTitledBorder("Print preview"));
		previewModeBox = new JComboBox();
		previewModeBox.addItem("Standard"); //$NON-NLS-1$
		previewModeBox.addItem("EscPOS"); //$NON-NLS-1$
		// Changing the preview system shows or hides the per-section font panels and immediately
		// rebuilds the preview from a clone holding the current edits.
		previewModeBox.addItemListener(event -> {
			if (event.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			boolean enableRtl = DataProvider.get().getCurrentTerminal().isEnableRtl();
			boolean showBothNameAndTranslatedName = DataProvider.get().getCurrentTerminal().isShowBothNameAndTranslatedName();
			boolean isEscPOS = previewModeBox.getSelectedItem() != null && previewModeBox.getSelectedItem().toString().equals("EscPOS");
			// The warning appears only when EscPOS is chosen while the terminal uses right-to-left
			// text or shows both the name and the translated name. The change still goes ahead.
			if (isEscPOS && (enableRtl || showBothNameAndTranslatedName)) {
				POSMessageDialog.showMessage(Messages.getString("ReceiptConfigurationView.8"));
			}
			updatePreviewMode();
			Store storeClone = SerializationUtils.clone(DataProvider.get().getStore());
			if (kitchen) {
				applyToStore(true, storeClone);
				refreshKitchenReport(false, storeClone);
			}else {
				applyToStore(orderType != null, storeClone);
				refreshTicketReport(false, storeClone);
				}
		});
		previewMode.add(previewModeBox, "grow"); //$NON-NLS-1$
		
		topPanel.add(sizeSelPanel,"South"); //$NON-NLS-1$
		topPanel.add(previewMode,BorderLayout.NORTH);
		parentPanel.add(topPanel, BorderLayout.NORTH);
		parentPanel.add(paramScroll, BorderLayout.CENTER);
		add(parentPanel, BorderLayout.WEST);
		
		headerFontPanel = new FontPropertiesPanel();
		orderInfoFontPanel = new FontPropertiesPanel();
		extraInfoFontPanel = new FontPropertiesPanel();
		footerFontPanel = new FontPropertiesPanel();
		bottomFontPanel = new FontPropertiesPanel();
		detailsFontPanel = new FontPropertiesPanel();
	
		// One attribute set is reused for several panes, with its alignment changed just before
		// each pane takes it. Header and order info are centered, extra info and bottom are
		// left-aligned, and footer is centered.
		headerPane = new JTextPane();
		SimpleAttributeSet headerAttrs = new SimpleAttributeSet();
		StyleConstants.setFontSize(headerAttrs,size);
		StyleConstants.setAlignment(headerAttrs, StyleConstants.ALIGN_CENTER);
		headerPane.setParagraphAttributes(headerAttrs, true);
		
		editPanel.add(createSection(Messages.getString("ReceiptConfigurationView.26"), headerFontPanel, headerPane,sectionSize),"grow"); //$NON-NLS-1$ //$NON-NLS-2$
		
		orderInfoPane = new JTextPane();
		orderInfoPane.setParagraphAttributes(headerAttrs, true);
		editPanel.add(createSection(Messages.getString("ReceiptConfigurationView.28"), orderInfoFontPanel, orderInfoPane, sectionSize),"grow"); //$NON-NLS-1$ //$NON-NLS-2$

		extraInfoPane = new JTextPane();
		StyleConstants.setAlignment(headerAttrs, StyleConstants.ALIGN_LEFT);
		extraInfoPane.setParagraphAttributes(headerAttrs, true);
		editPanel.add(createSection(Messages.getString("ReceiptConfigurationView.30"), extraInfoFontPanel, extraInfoPane, sectionSize),"grow"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The details font panel has no text pane. It only carries font settings for the item rows
		// and is saved under the ".details" keys.
		detailsFontPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReceiptConfigurationView.14"))); //$NON-NLS-1$
		
		editPanel.add(detailsFontPanel,"grow"); //$NON-NLS-1$

		// Bottom is placed above footer in the editor, although the two are separate keys.
		bottomPane = new JTextPane();
		StyleConstants.setAlignment(headerAttrs, StyleConstants.ALIGN_LEFT);
		bottomPane.setParagraphAttributes(headerAttrs, true);
		editPanel.add(createSection(Messages.getString("ReceiptConfigurationView.37"), bottomFontPanel, bottomPane, sectionSize),"grow"); //$NON-NLS-1$ //$NON-NLS-2$
		
		footerPane = new JTextPane();
        StyleConstants.setAlignment(headerAttrs, StyleConstants.ALIGN_CENTER);
		footerPane.setParagraphAttributes(headerAttrs, true);
		editPanel.add(createSection(Messages.getString("ReceiptConfigurationView.32"), footerFontPanel, footerPane, sectionSize),"grow"); //$NON-NLS-1$ //$NON-NLS-2$

		JPanel panel = createOptionsPanel();
		editPanel.add(panel,"grow"); //$NON-NLS-1$

		JPanel colorPanel = createColorPanel();
		editPanel.add(colorPanel, "grow,wrap,gap bottom 50"); //$NON-NLS-1$

		JPanel tipsPanel = createTipsPanel();
		editPanel.add(tipsPanel, "grow, gap left 50"); //$NON-NLS-1$
		
		JScrollPane sc = new JScrollPane(editPanel);
		sc.setBorder(null);
		// A larger scroll step, because the edit column is tall.
		sc.getVerticalScrollBar().setUnitIncrement(25);
		add(sc);
		
		//buttons
		JPanel actionPanel = new JPanel(new MigLayout("fillx,ins 3 0 3 0")); //$NON-NLS-1$
		actionPanel.add(new JSeparator(), "span,growx"); //$NON-NLS-1$
		
		JButton btnDefaults = new JButton(POSConstants.RESTORE_DEFAULTS);
		btnDefaults.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Defaults are restored only after a Yes. The dialog result is compared with
				// NO_OPTION, so any other answer also proceeds.
				int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("ReceiptConfigurationView.35"), POSConstants.CONFIRM); //$NON-NLS-1$
				if(confirm == JOptionPane.NO_OPTION) {
					return;
				}
				restoreDefaults();
				
			}
		});
		actionPanel.add(btnDefaults, "split 2,center, gapbottom 0"); //$NON-NLS-1$
		
		JButton saveButton = new JButton(POSConstants.SAVE);
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Saves with the order-type prefix, then rebuilds the preview. Each known
					// failure gets its own message: a missing font, a stale row (which offers a
					// reload of this view), a PosException with its own text, and anything else
					// with a generic error.
					save(true);
					if (kitchen) {
						refreshKitchenReport(false, null);
					}else {
						refreshTicketReport(false, null);
					}
					
					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ReceiptConfigurationView.36")); //$NON-NLS-1$
				} 
				catch (JRFontNotFoundException e1) {
					POSMessageDialog.showError(Messages.getString("ReceiptConfigurationView.16")); //$NON-NLS-1$
				}
				catch (StaleStateException e1) {
					POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), ReceiptConfigurationView.this);
				} 
				catch (PosException err) {
					POSMessageDialog.showError(err.getMessage(), err);
				} 
				catch (Exception e1) {
					POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e1);
				}
			}
		});
		actionPanel.add(saveButton);
		
		// A demo license adds a notice to the action bar.
		if (Application.getInstance().getLicense() != null && Application.getInstance().getLicense().isDemoLicense()) {
			actionPanel.add(POSUtil.doCreateDemoMessagePanel(String.format(Messages.getString("StoreConfigurationView.13"), VersionInfo.getAppName()))); //$NON-NLS-1$
		}

		add(actionPanel, BorderLayout.SOUTH);
		
		// These listeners are registered only here, because the controls they use are created
		// inside createOptionsPanel, which runs earlier in this method.
		enableTicketFontNameAndSize.addActionListener(e -> updateTicketFontControls());
		ticketFontDefaultsButton.addActionListener(e->loadTicketTableFont());
		
		enableKitchenItemFontNameAndSize.addActionListener(e -> updateKitchenFontControls());
		kitchenItemFontDefaultsButton.addActionListener(e->loadKitchenTableFont());
		
		// The per-section font panels start hidden. updatePreviewMode shows them only when the
		// EscPOS preview system is selected.
		setFontOptionsVisible(false);

	}
	
	/**
	 * The font name box, size box and defaults button are enabled only while the custom ticket
	 * font checkbox is checked.
	 */
	private void updateTicketFontControls() {
		ticketFontNameBox.setEnabled(enableTicketFontNameAndSize.isSelected());
		ticketFontSizeBox.setEnabled(enableTicketFontNameAndSize.isSelected());
		ticketFontDefaultsButton.setEnabled(enableTicketFontNameAndSize.isSelected());
	}
	
	/**
	 * Copies the name and size of the look-and-feel's table font into the ticket font boxes. The
	 * cast assumes UIManager holds a FontUIResource under "Table.font".
	 */
	private void loadTicketTableFont() {
		FontUIResource fontResource = (FontUIResource) UIManager.get("Table.font"); //$NON-NLS-1$
		String fontName = fontResource.getFontName();
		ticketFontNameBox.setSelectedItem(fontName);
		ticketFontSizeBox.setSelectedItem(fontResource.getSize());
	}

	private void updateKitchenFontControls() {
		kitchenItemFontNameBox.setEnabled(enableKitchenItemFontNameAndSize.isSelected());
		kitchenItemFontSizeBox.setEnabled(enableKitchenItemFontNameAndSize.isSelected());
		kitchenItemFontDefaultsButton.setEnabled(enableKitchenItemFontNameAndSize.isSelected());
	}
	
	private void loadKitchenTableFont() {
		FontUIResource fontResource = (FontUIResource) UIManager.get("Table.font"); //$NON-NLS-1$
		String fontName = fontResource.getFontName();
		kitchenItemFontNameBox.setSelectedItem(fontName);
		kitchenItemFontSizeBox.setSelectedItem(fontResource.getSize());
	}

	/**
	 * Wraps a text pane in a titled, fixed-preferred-size box, with that section's font panel
	 * above the scrolling text.
	 */
	private Component createSection(String title, JPanel propertiesPanel, JTextPane textPane, Dimension sectionSize) {

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setPreferredSize(sectionSize);
		JScrollPane scroll = new JScrollPane(textPane);
		contentPanel.setBorder(BorderFactory.createTitledBorder(title));
		contentPanel.add(propertiesPanel, BorderLayout.NORTH);
		contentPanel.add(scroll);
		return contentPanel;
	}

	/**
	 * Builds the option checkboxes plus two font rows, one for ticket items and one for kitchen
	 * items. Both rows are always built, and loadReceiptSections and setFontOptionsVisible decide
	 * which of them shows.
	 */
	private JPanel createOptionsPanel() {

		JPanel panel = new JPanel(new MigLayout("hidemode 3")); //$NON-NLS-1$

		// Ticking the tip-suggestion option shows the tips editor, and unticking it hides it.
		showTipsSuggestion.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					setTipsPanelVisible(true);
				}
				else {
					setTipsPanelVisible(false);
				}
			}
		});
		// Hidden by default. updateQRCodeVisibility shows them only in ticket mode when a licensed
		// QR receipt plugin is installed.
		showQRCodeOnHeader.setVisible(false);
		showQRCodeOnFooter.setVisible(false);
		
		panel.add(showQRCodeOnHeader, "wrap"); //$NON-NLS-1$
		panel.add(showQRCodeOnFooter, "wrap"); //$NON-NLS-1$
		panel.add(showModifierPrice, "wrap"); //$NON-NLS-1$
		panel.add(suppressZeroCostModifiers, "wrap"); //$NON-NLS-1$
		panel.add(showTipsBlock, "wrap"); //$NON-NLS-1$
		panel.add(showTaxBreakdown, "wrap"); //$NON-NLS-1$
		panel.add(showGuestNote, "wrap"); //$NON-NLS-1$
		panel.add(printTranslatedName, "wrap"); //$NON-NLS-1$
		panel.add(printCookingInstruction, "wrap"); //$NON-NLS-1$
		panel.add(showTipsSuggestion, "wrap"); //$NON-NLS-1$
		// The checkbox shares one row with the font name box, size label, size box and defaults
		// button that follow.
		panel.add(enableTicketFontNameAndSize, "split 6"); //$NON-NLS-1$
		
		/**
		 * Ticket Preview
		 */
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		ticketFontNameBox = new JComboBox<String>();
		List<String> fonts = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			fonts.add(names[i]);
		}

		panel.add(ticketFontNameBox);
		ticketFontNameBox.setModel(new ListComboBoxModel(fonts));
		
		ticketFontSizeBox = new JComboBox<Integer>();
		List<Integer> fontSizes = new ArrayList<Integer>();
		// Offers sizes 8 through 24, which is 17 entries.
		for(int i=8; i<=24; i++) {
			fontSizes.add(i);
		}
		ticketFontSizeBox.setModel(new ListComboBoxModel(fontSizes));
		
		panel.add(ticketFontSizeLabel);
		panel.add(ticketFontSizeBox, ""); //$NON-NLS-1$

		ticketFontDefaultsButton = new JButton(Messages.getString("FontsConfigurationView.1")); //$NON-NLS-1$
		panel.add(ticketFontDefaultsButton, "wrap"); //$NON-NLS-1$

		/**
		 * Kitchen ticket
		 */
		panel.add(enableKitchenItemFontNameAndSize, "split 6"); //$NON-NLS-1$
		names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		kitchenItemFontNameBox = new JComboBox<String>();
		fonts = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			fonts.add(names[i]);
		}

		panel.add(kitchenItemFontNameBox);
		kitchenItemFontNameBox.setModel(new ListComboBoxModel(fonts));
		
		kitchenItemFontSizeBox = new JComboBox<Integer>();
		fontSizes = new ArrayList<Integer>();
		for(int i=8; i<=24; i++) {
			fontSizes.add(i);
		}
		kitchenItemFontSizeBox.setModel(new ListComboBoxModel(fontSizes));
		
		panel.add(kitchenItemFontSizeLabel);
		panel.add(kitchenItemFontSizeBox, ""); //$NON-NLS-1$

		kitchenItemFontDefaultsButton = new JButton(Messages.getString("FontsConfigurationView.1")); //$NON-NLS-1$
		panel.add(kitchenItemFontDefaultsButton, "wrap"); //$NON-NLS-1$

		return panel;
	}

	/**
	 * The tips editor: a list of suggestions with Add, Edit and Delete. Edits change only the list
	 * model. applyToStore writes the list out as JSON.
	 */
	private JPanel createTipsPanel() {

		tipsPanel = new JPanel(new MigLayout("hidemode 3")); //$NON-NLS-1$
		tipsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("TipsSuggestion"))); //$NON-NLS-1$

		tipSuggestionList = new JList<TipSuggestion>();
		tipSuggestionScroll = new JScrollPane(tipSuggestionList);
		tipSuggestionScroll.setPreferredSize(PosUIManager.getSize(130, 120));

		addTipButton = new JButton(POSConstants.ADD_BUTTON_TEXT);
		addTipButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addTipSuggestion();
			}
		});

		editTipButton = new JButton(POSConstants.EDIT);
		editTipButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				editTipSuggestion();
			}
		});

		deleteTipButton = new JButton(POSConstants.DELETE);
		deleteTipButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				deleteTipSuggestion();
			}
		});

		tipsPanel.add(tipSuggestionScroll);
		tipsPanel.add(addTipButton);
		tipsPanel.add(editTipButton);
		tipsPanel.add(deleteTipButton);

		// The panel starts hidden and appears when the tip-suggestion checkbox is selected.
		setTipsPanelVisible(false);

		return tipsPanel;
	}
	
	/**
	 * Each child is toggled as well as the panel itself, so with hidemode 3 nothing leaves an
	 * empty gap.
	 */
	private void setTipsPanelVisible(boolean visible) {
		tipSuggestionScroll.setVisible(visible);
		addTipButton.setVisible(visible);
		editTipButton.setVisible(visible);
		deleteTipButton.setVisible(visible);
		tipsPanel.setVisible(visible);
	}

	private JPanel createKitchenFontPanel() {
		JPanel kitchenFontPanel = new JPanel(new GridLayout(0, 1));
		
		availableFontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		kitchenHeaderFontFamilyBox.setModel(new DefaultComboBoxModel<String>(availableFontFamilies));
		kitchenFooterFontFamilyBox.setModel(new DefaultComboBoxModel<String>(availableFontFamilies));
		
		Integer sizes[] = new Integer[] { 10, 12, 14, 16, 18, 20, 22, 24 };
		kitchenHeaderFontSizeBox.setModel(new DefaultComboBoxModel<Integer>(sizes));
		kitchenFooterFontSizeBox.setModel(new DefaultComboBoxModel<Integer>(sizes));

		JPanel header = new JPanel(new MigLayout("ins 2,fillx", "[]10[]", ""));
		header.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReceiptConfigurationView.72"))); //$NON-NLS-1$
		header.add(new JLabel(Messages.getString("ReceiptConfigurationView.73")), "split 2");
		header.add(kitchenHeaderFontFamilyBox);
		header.add(new JLabel(Messages.getString("ReceiptConfigurationView.74")), "split 2");
		header.add(kitchenHeaderFontSizeBox);
		
		JPanel footer = new JPanel(new MigLayout("ins 2,fillx", "[]10[]", ""));
		footer.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReceiptConfigurationView.71"))); //$NON-NLS-1$
		footer.add(new JLabel(Messages.getString("ReceiptConfigurationView.73")), "split 2");
		footer.add(kitchenFooterFontFamilyBox);
		footer.add(new JLabel(Messages.getString("ReceiptConfigurationView.74")), "split 2");
		footer.add(kitchenFooterFontSizeBox);
		kitchenFontPanel.add(header,"grow, wrap"); //$NON-NLS-1$
		kitchenFontPanel.add(footer, "grow"); //$NON-NLS-1$
		return kitchenFontPanel;
	}

	/**
	 * Three combo boxes, for modifier, seat and cooking-instruction text, all offering the same
	 * SimpleColor choices.
	 */
	private JPanel createColorPanel() {

		JPanel seatColorPanel = new JPanel(new MigLayout("ins 2,fillx")); //$NON-NLS-1$
		seatColorPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReceiptConfigurationView.9"))); //$NON-NLS-1$
		
		modifierColorBox.setModel(new DefaultComboBoxModel<SimpleColor>(SimpleColor.values()));
		instructionColorBox.setModel(new DefaultComboBoxModel<SimpleColor>(SimpleColor.values()));
		seatColorBox.setModel(new DefaultComboBoxModel<SimpleColor>(SimpleColor.values()));

		seatColorPanel.add(new JLabel(Messages.getString("ReceiptConfigurationView.10")), "split 6"); //$NON-NLS-1$
		seatColorPanel.add(modifierColorBox, ""); //$NON-NLS-1$

		seatColorPanel.add(new JLabel(Messages.getString("ReceiptConfigurationView.13"))); //$NON-NLS-1$
		seatColorPanel.add(seatColorBox, ""); //$NON-NLS-1$

		seatColorPanel.add(new JLabel(Messages.getString("ReceiptConfigurationView.15"))); //$NON-NLS-1$
		seatColorPanel.add(instructionColorBox, ""); //$NON-NLS-1$
		return seatColorPanel;
	}

	/**
	 * The only colors offered for receipt text. awtColor is what colorToHex converts and what
	 * getColor matches on.
	 */
	enum SimpleColor {
		black(Color.black), red(Color.red);

		final java.awt.Color awtColor;

		SimpleColor(java.awt.Color color) {
			awtColor = color;
		}

		/**
		 * Maps a stored hex string back to a choice by comparing RGB values. "#FF0000" gives red.
		 * A color with no match, such as "#00FF00", falls back to black, as does a missing or
		 * unparsable value, since getAwtColor returns black for those.
		 */
		public static SimpleColor getColor(String hex) {
			java.awt.Color color = getAwtColor(hex);
            if (color != null) {
                for (SimpleColor simpleColor : SimpleColor.values()) {
                    if (simpleColor.awtColor.getRGB() == color.getRGB()) {
                        return simpleColor;
                    }
                }
            }
			return black;
		}
		
		/**
		 * Color.decode accepts forms such as "#ff0000" or "0xff0000". Any exception it throws,
		 * including on null, is swallowed and black is returned.
		 */
		public static Color getAwtColor(String hex) {
			try {
				return Color.decode(hex);
			}
			catch (Exception e) {}
			return Color.black;
		}

		/**
		 * Builds the names from the list's text form. "[black, red]" has its spaces removed to
		 * give "[black,red]", the brackets are cut off, and the split returns {"black","red"}.
		 */
		static String[] names() {
			String name = Arrays.asList(values()).toString().replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return name.substring(1, name.length() - 1).split(","); //$NON-NLS-1$
		}
	}

	/**
	 * Per-section printer font controls: bold, a two-digit size, and a font type with its code.
	 * Settings are kept under propertyName plus ".font-weight", ".font-size" and ".font-type". The
	 * keys carry no order-type prefix, so they are shared across order types.
	 */
	private class FontPropertiesPanel extends JPanel {
		/**
		 * The two codes stored for the two named font types. getFontCodeForType and
		 * getFontTypeForCode convert in both directions.
		 */
		private static final String FONT_A_CODE = "48";
		private static final String FONT_B_CODE = "01";
		public static final String FONT_TYPE_A = "Font A";
		public static final String FONT_TYPE_B = "Font B";
		private JCheckBox boldCheckBox;
		private JComboBox<Object> fontSizeBox;
        private JComboBox<String> fontTypeBox;
        private FixedLengthTextField fontCodeField;
		
		public FontPropertiesPanel() {
			super();
			setLayout(new MigLayout("center,ins 0 0 3 0"));
			
			boldCheckBox = new JCheckBox(Messages.getString("FontBold"));
			
			// Index 0 is a blank entry meaning no size set, followed by "10" to "39" formatted to
			// two digits, for 31 entries in all.
			List<String> fontSizeList = new ArrayList<>();
			fontSizeList.add("");
			for(int i = 10; i<=39; i++) {
				fontSizeList.add(String.format("%02d", i));
			}
            fontSizeBox = new JComboBox<>(fontSizeList.toArray());
            fontTypeBox = new JComboBox<>(new String[] { "", FONT_TYPE_A, FONT_TYPE_B });
            fontCodeField = new FixedLengthTextField();
            fontCodeField.setLength(2);
            
			add(boldCheckBox);
			add(new JLabel(Messages.getString("FontSize")),"gapleft 10!");
			add(fontSizeBox,String.format("w %s!", PosUIManager.getSize(50)));
			add(new JLabel(Messages.getString("Type")));
			add(fontTypeBox);
			add(fontCodeField, String.format("w %s!", PosUIManager.getSize(50)));
			
			// Only a selection event copies the matching code into the code field. Deselection
			// events are ignored.
			fontTypeBox.addItemListener(event -> {
                if (event.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }
                onFontTypeChanged();
            });
		}
		
		/**
		 * Always reads from the provider's shared store, not a clone. An empty size or type
		 * selects the blank first entry. A stored code that matches neither known code shows a
		 * blank type but keeps the raw code in the code field.
		 */
		public void updateView(String propertyName) {
			try {
				Store store = DataProvider.get().getStore();
				
				boldCheckBox.setSelected(store.getBooleanProperty(propertyName + ".font-weight", false));
				
				String fontSize = store.getProperty(propertyName + ".font-size", "");
                if (StringUtils.isEmpty(fontSize)) {
					fontSizeBox.setSelectedIndex(0);
				}
				else {
					fontSizeBox.setSelectedItem(fontSize);
				}
				
                String fontType = store.getProperty(propertyName + ".font-type", "");
                if (StringUtils.isEmpty(fontType)) {
                    fontTypeBox.setSelectedIndex(0);
                } else {
                    fontTypeBox.setSelectedItem(getFontTypeForCode(fontType));
                }
                fontCodeField.setText(fontType);
			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}
		
		/**
		 * Writes bold as "true" or "false", the size string (blank when the first entry is
		 * selected), and the code field's text as the font type. Failures are logged, not thrown,
		 * so one panel cannot stop the rest of applyToStore.
		 */
		public void updateModel(String propertyName, Store store) {
			try {
				store.addProperty(propertyName + ".font-weight", String.valueOf(boldCheckBox.isSelected()));
				
				store.addProperty(propertyName + ".font-size", fontSizeBox.getSelectedItem() == null ? "" :fontSizeBox.getSelectedItem().toString());
				store.addProperty(propertyName + ".font-type", fontCodeField.getText());

			} catch (Exception e) {
				PosLog.error(getClass(), e);
			}
		}

        /**
         * A blank type clears the code field. Otherwise the field is filled with the code for that
         * type.
         */
        private void onFontTypeChanged() {
            try {
                if (fontTypeBox.getSelectedItem() == null || StringUtils.isBlank(fontTypeBox.getSelectedItem().toString())) {
                    fontCodeField.setText("");
                    return;
                }
                fontCodeField.setText(getFontCodeForType());
            } catch (Exception e) {
                PosLog.error(getClass(), e);
            }
        }

        private String getFontCodeForType() {
            Object selectedType = fontTypeBox.getSelectedItem();
            if (selectedType == null) {
                return "";
            }
            switch (selectedType.toString()) {
                case FONT_TYPE_B:
                    return FONT_B_CODE;
                case FONT_TYPE_A:
                    return FONT_A_CODE;
                default:
                    return "";
            }
        }

        /**
         * The comparison ignores case. Null or an unknown code gives "", which selects the blank
         * entry.
         */
        private String getFontTypeForCode(String code) {
            if (code == null) {
                return "";
            }
            if (FONT_A_CODE.equalsIgnoreCase(code)) {
                return FONT_TYPE_A;
            }
            if (FONT_B_CODE.equalsIgnoreCase(code)) {
                return FONT_TYPE_B;
            }
            return "";
        }
	}

	/**
	 * Loads the default receipt properties for this mode into the shared store, drops the current
	 * order type's overrides, reloads the editor from that state, saves it without prefix, and
	 * rebuilds the preview. Any failure is shown in an error dialog.
	 */
	private void restoreDefaults() {
		try {
			Store store = DataProvider.get().getStore();
			
			if (kitchen) {
				ReceiptUtil.populateDefaultKitchenReceiptProperties(store);
			}
			else {
				ReceiptUtil.populateDefaultTicketReceiptProperties(store);
			}
			
			removeOrderTypeProperties();
			
			// initialize has to reload before save, because save writes whatever the editor
			// currently shows.
			initialized = false;
			initialize();
			save(false);
			
			if (kitchen) {
				refreshKitchenReport(false, store);
			}
			else {
				refreshTicketReport(false, store);
			}
		} 
		catch (Exception e) {
			BOMessageDialog.showError(e.getMessage());
		}
	}
	
	/**
	 * Deletes every prefixed receipt key for the current order type in this mode, saves the store,
	 * and refreshes the application's store and the button labels so the type's asterisk clears.
	 * With no order type it does nothing, and errors are only logged.
	 */
	private void removeOrderTypeProperties() {
		if(orderType == null) return;
		
		String orderTypeId = orderType.getId();
		
		try {
			Store store = DataProvider.get().getStore();
			StoreDAO.getInstance().refresh(store);
			Map properties = store.getProperties();
			
			if (!kitchen) {
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.header");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.order.info");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.footer");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.bottom");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.order.extrainfo1");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.order.extrainfo2");
				store.removeProperty(orderTypeId + "." + "ticket.modifier.color");
				store.removeProperty(orderTypeId + "." + "ticket.seat.color");
				store.removeProperty(orderTypeId + "." + "ticket.instruction.color");
				store.removeProperty(orderTypeId + "." + "receipt.show_tips_suggestion");
				store.removeProperty(orderTypeId + "." + "receipt.show_tips_block");
				store.removeProperty(orderTypeId + "." + "receipt.show_tax_breakdown");
				store.removeProperty(orderTypeId + "." + "showModifierPrice");
				store.removeProperty(orderTypeId + "." + "suppress.zerocost.modifiers");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "tips_suggestion");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "ticket.header.logo.show");
			}
			else {
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "kitchen.header");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "kitchen.order.info");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "kitchen.footer");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "kitchen.order.extrainfo1");
				POSUtil.removeLongProperty(properties, orderTypeId + "." + "kitchen.order.extrainfo2");
				store.removeProperty(orderTypeId + "." + "kitchen_ticket.modifier.color");
				store.removeProperty(orderTypeId + "." + "kitchen_ticket.seat.color");
				store.removeProperty(orderTypeId + "." + "kitchen_ticket.instruction.color");
				store.removeProperty(orderTypeId + "." + "kitchen_receipt.print_translated_name");
				POSUtil.removeLongProperty(properties, orderTypeId + "."	+ "kitchen.bottom");
				POSUtil.removeLongProperty(properties, orderTypeId + "."	+ "kitchen.header.logo.show");
			}

			StoreDAO.getInstance().saveOrUpdate(store);
			Application.getInstance().refreshStore();
			
			if (!kitchen) {
				refreshTicketButtonLabels();
			}
			else {
				refreshKitchenButtonLabels();
			}
		} 
		catch (Exception e) {
			PosLog.error(ReceiptConfigurationView.class, e.getMessage(), e);
		}
	}
	
	
	/**
	 *  Initialize receipt types section
	 */
	private void initTicketOrderTypes() {
	    // Builds the ticket preview and order-type buttons only once. Later loads reuse them.
	    if(orderInfoView != null && orderTypePanel != null) {
	    	return;
		}

        Store store = DataProvider.get().getStore();
        List<OrderType> orderTypes = DataProvider.get().getOrderTypes();
		String cc = "w " + PosUIManager.getSize(90); //$NON-NLS-1$

		// With no order types, a message is shown and every component of this view is removed.
		if(orderTypes == null || orderTypes.isEmpty()) { 			
			showNoOrderTypesMessage();
		}
        else {
			List<Ticket> tickets = new ArrayList<Ticket>();
			try {
				// The preview starts with an empty ticket list. refreshTicketReport gives it a
				// sample ticket at the end of this method.
				orderInfoView = new OrderInfoView(tickets);
				orderInfoView.setPreferredSize(PosUIManager.getSize(550, 0));
				orderInfoView.setBorder(new EmptyBorder(8, 0, 5, 0));
			} catch (Exception e) {
			}

			add(orderInfoView, BorderLayout.EAST);
			orderInfoView.add(createReceiptButtons(), BorderLayout.SOUTH);

			orderTypePanel = new JPanel(new MigLayout("wrap 1,ins 5 3 5 18","sg,fill","")); //$NON-NLS-1$ //$NON-NLS-2$

			ActionListener orderTypeSelectionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					onOrderTypeSelected(e);

				}
			};

			ButtonGroup orderTypeGroup = new ButtonGroup();
			
			// Reset, then immediately set to the "All" placeholder below, so ticket mode starts on
			// the generic settings with the All button selected.
			orderType = null;

			allOrderTypesButton = new POSToggleButton(POSConstants.ALL);
			allOrderTypesButton.addActionListener(orderTypeSelectionListener);
			// The "All" button carries a placeholder OrderType with id generic_order, which
			// loadReceiptSections treats as the unprefixed store-wide settings.
			OrderType orderTypeAll = new OrderType("generic_order");
			allOrderTypesButton.putClientProperty("orderType", orderTypeAll);
			orderTypeGroup.add(allOrderTypesButton);
			orderTypePanel.add(allOrderTypesButton, cc);
			
			
			if (orderType == null) {
				orderType = orderTypeAll;
				allOrderTypesButton.setSelected(true);
			}
			
			for (OrderType orderType : orderTypes) {
                String orderTypeHeaderSection = ReceiptUtil.getReceiptSectionByOrderType(store, "ticket.header", orderType.getId());
				// A trailing asterisk marks order types that already have their own ticket header
				// section.
				POSToggleButton orderTypeBtn = new POSToggleButton("<html><center>" + orderType.getName() + (orderTypeHeaderSection != null ? "*" : "") + "</center></html>");
				orderTypeGroup.add(orderTypeBtn);
				orderTypePanel.add(orderTypeBtn, cc);
				orderTypeBtn.putClientProperty("orderType", orderType); //$NON-NLS-1$
				orderTypeBtn.addActionListener(orderTypeSelectionListener);
				
				if(this.orderType == null) {
					Ticket ticket = createNewTicket(orderType, null);
					tickets.add(ticket);
				}
			}
			
			orderTypePanel.add(new JSeparator(), "gaptop 20");
			
			// The guest-check buttons share the order-type listener but carry a "guestCheck"
			// client property instead of an orderType, so onOrderTypeSelected keeps the current
			// order type and previews a paid guest check.
			guestCheckGroup = new ButtonGroup();
            cashGuestCheckButton = new POSToggleButton("<html><center>Guest Check</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
			cashGuestCheckButton.putClientProperty("guestCheck", "cash"); //$NON-NLS-1$ //$NON-NLS-2$
			cashGuestCheckButton.addActionListener(orderTypeSelectionListener);
			guestCheckGroup.add(cashGuestCheckButton);
			orderTypePanel.add(cashGuestCheckButton, cc);
			
            creditCardGuestCheckButton = new POSToggleButton("<html><center>Guest Check (Credit Card)</center><html>");
			creditCardGuestCheckButton.putClientProperty("guestCheck", "creditCard"); //$NON-NLS-1$ //$NON-NLS-2$
			creditCardGuestCheckButton.addActionListener(orderTypeSelectionListener);
			guestCheckGroup.add(creditCardGuestCheckButton);
			orderTypePanel.add(creditCardGuestCheckButton, cc);

			JScrollPane scrollPane = new JScrollPane(orderTypePanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			orderInfoView.add(scrollPane, BorderLayout.EAST);

			// The saved font selection is applied before the item listeners below are attached, so
			// these programmatic selections do not trigger a preview.
			enableTicketFontNameAndSize.setSelected(store.isEnableTicketViewFontNameAndSize());
			ticketFontNameBox.setSelectedItem(store.getTicketViewFontName());
			ticketFontSizeBox.setSelectedItem(store.getTicketViewFontSize()); 
			
			ticketFontNameBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				refreshTicketPreview();
			});
			ticketFontSizeBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				refreshTicketPreview();
			});
			
			refreshTicketReport(false, store);
		}
	}
	
	
	
	/**
	 * Reads a property under the order-type prefix and falls back to the unprefixed key when that
	 * is empty. For example, id "X" with "ticket.seat.color" tries "X.ticket.seat.color" first and
	 * then "ticket.seat.color". An empty id just reads the plain key.
	 */
	private String getReceiptProperty(String orderTypeId, String propName) {
		
		if(StringUtils.isNotEmpty(orderTypeId)) {
			orderTypeId = orderTypeId + "."; //$NON-NLS-1$
		}
		
		Store store = DataProvider.get().getStore();
		String value = store.getProperty(orderTypeId + propName);
		
		if (StringUtils.isEmpty(value)) {
			value = store.getProperty(propName);
		}
		
		return value;
	}
	
	
	/**
	 * Fills the five section panes, font panels, colors and checkboxes from the shared store for
	 * the current order type and mode, sets which controls the mode shows, and reloads the tip
	 * suggestions.
	 */
	private void loadReceiptSections() {
		String kitchenHeader = "";
		String ticketHeader = "";
		String orderInfo = "";
		String extraInfo = "";
		String footer = "";
		String orderTypeId = "";

		// A null order type, or the generic_order placeholder, leaves the id empty, so unprefixed
		// store-wide sections are read.
		if (orderType != null) {
			if (orderType.getId() != "generic_order") {
				orderTypeId = orderType.getId();
			}
		}
		
        Store store = DataProvider.get().getStore();

		if (!kitchen) {
            // The local names do not follow the sections: kitchenHeader holds the header,
            // ticketHeader the order info, orderInfo the extra info, extraInfo the footer, and
            // footer the bottom section, which is how they are assigned to the panes below.
            kitchenHeader = ReceiptUtil.getReceiptSection(store, "ticket.header", orderTypeId);
            ticketHeader = ReceiptUtil.getReceiptSection(store, "ticket.order.info", orderTypeId);
            orderInfo = ReceiptUtil.getReceiptSection(store, "ticket.order.extrainfo1", orderTypeId);
            extraInfo = ReceiptUtil.getReceiptSection(store, "ticket.footer", orderTypeId);
            footer = ReceiptUtil.getReceiptSection(store, "ticket.bottom", orderTypeId);
	
			headerFontPanel.updateView("ticket.header");
			orderInfoFontPanel.updateView("ticket.order.info");
			extraInfoFontPanel.updateView("ticket.order.extrainfo1");
			footerFontPanel.updateView("ticket.footer");
			bottomFontPanel.updateView("ticket.bottom");
			detailsFontPanel.updateView("ticket.details");

			SimpleColor color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "ticket.modifier.color"));
			modifierColorBox.setSelectedItem(color);
			color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "ticket.seat.color"));
			seatColorBox.setSelectedItem(color);
			color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "ticket.instruction.color"));
			instructionColorBox.setSelectedItem(color);
						
			// These two flags are read without the order-type prefix, matching how applyToStore
			// writes them.
			showModifierPrice.setSelected(POSUtil.getBoolean(store.getProperty("showModifierPrice"))); //$NON-NLS-1$
			suppressZeroCostModifiers.setSelected(POSUtil.getBoolean(store.getProperty("suppress.zerocost.modifiers")));
			showQRCodeOnHeader.setSelected(store.isShowQRCodeOnHeader());
			showQRCodeOnFooter.setSelected(store.isShowQRCodeOnFooter());
			showTipsSuggestion.setSelected(ReceiptUtil.getReceiptBooleanProp(store, "receipt.show_tips_suggestion", orderTypeId));
			showTipsBlock.setSelected(ReceiptUtil.getReceiptBooleanProp(store, "receipt.show_tips_block", orderTypeId));
			showTaxBreakdown.setSelected(ReceiptUtil.getReceiptBooleanProp(store, "receipt.show_tax_breakdown", orderTypeId));
			printCookingInstruction.setSelected(ReceiptUtil.getReceiptBooleanProp(store, "kitchen_receipt.print_cooking_instruction", orderTypeId));
		}
		else {
			kitchenHeader = ReceiptUtil.getReceiptSection(store, "kitchen.header", orderTypeId);
			ticketHeader = ReceiptUtil.getReceiptSection(store, "kitchen.order.info", orderTypeId);
			orderInfo = ReceiptUtil.getReceiptSection(store, "kitchen.order.extrainfo1", orderTypeId);
			extraInfo = ReceiptUtil.getReceiptSection(store, "kitchen.footer", orderTypeId);
			footer = ReceiptUtil.getReceiptSection(store, "kitchen.bottom", orderTypeId);
			
			headerFontPanel.updateView("kitchen.header");
			orderInfoFontPanel.updateView("kitchen.order.info");
			extraInfoFontPanel.updateView("kitchen.order.extrainfo1");
			footerFontPanel.updateView("kitchen.footer");
			bottomFontPanel.updateView("kitchen.bottom");
			detailsFontPanel.updateView("kitchen.details");

			SimpleColor color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "kitchen_ticket.modifier.color"));
			modifierColorBox.setSelectedItem(color);
			color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "kitchen_ticket.seat.color"));
			seatColorBox.setSelectedItem(color);
			color = SimpleColor.getColor(getReceiptProperty(orderTypeId, "kitchen_ticket.instruction.color"));
			instructionColorBox.setSelectedItem(color);			
			
			// A missing property counts as false, and any other value is parsed with
			// Boolean.valueOf.
			boolean showTranslatedName = (store.getProperty("kitchen_receipt.print_translated_name") == null ? false : Boolean.valueOf(store.getProperty("kitchen_receipt.print_translated_name")));  //$NON-NLS-1$
			printTranslatedName.setSelected(showTranslatedName);
			showGuestNote.setSelected(store.isShowGuestNote());
		}
		
		updateQRCodeVisibility();
		
		// Mode-specific controls: modifier price, tax, tip and ticket-font options show only for
		// tickets, and guest note, translated name and kitchen-font options only for kitchen
		// receipts.
		showModifierPrice.setVisible(!kitchen);
		suppressZeroCostModifiers.setVisible(!kitchen);
		showTaxBreakdown.setVisible(!kitchen);
		printCookingInstruction.setVisible(!kitchen);
		showTipsSuggestion.setVisible(!kitchen);
		enableTicketFontNameAndSize.setVisible(!kitchen);
		ticketFontNameBox.setVisible(!kitchen);
		ticketFontSizeBox.setVisible(!kitchen);
		ticketFontDefaultsButton.setVisible(!kitchen);
		ticketFontSizeLabel.setVisible(!kitchen);
		showTipsBlock.setVisible(!kitchen);
		showGuestNote.setVisible(kitchen);
		printTranslatedName.setVisible(kitchen);
		enableKitchenItemFontNameAndSize.setVisible(kitchen);
		kitchenItemFontNameBox.setVisible(kitchen);
		kitchenItemFontSizeBox.setVisible(kitchen);
		kitchenItemFontDefaultsButton.setVisible(kitchen);
		kitchenItemFontSizeLabel.setVisible(kitchen);
		
		// Turns the stored "<br>" separators back into newlines. This is the inverse of the
		// end-of-line setting used in applyToStore.
		kitchenHeader = kitchenHeader.replaceAll("<br>", "\n");
		ticketHeader = ticketHeader.replaceAll("<br>", "\n");
		orderInfo = orderInfo.replaceAll("<br>", "\n");
		extraInfo = extraInfo.replaceAll("<br>", "\n");
		footer = footer.replaceAll("<br>", "\n");

		headerPane.setText(kitchenHeader);
		orderInfoPane.setText(ticketHeader);
		extraInfoPane.setText(orderInfo);
		footerPane.setText(extraInfo);
		bottomPane.setText(footer);
		
		loadTipSuggestions();
	}
	
	/**
	 * The QR options start hidden and are shown only in ticket mode with a licensed QR receipt
	 * plugin present.
	 */
	private void updateQRCodeVisibility() {
		showQRCodeOnHeader.setVisible(false);
		showQRCodeOnFooter.setVisible(false);
		QRReceiptPlugin plugin = (QRReceiptPlugin) ExtensionManager.getPlugin(QRReceiptPlugin.class);
		if (plugin != null && plugin.hasValidLicense()) {
			showQRCodeOnHeader.setVisible(!kitchen);
			showQRCodeOnFooter.setVisible(!kitchen);
		}
	}
	
	/**
	 * EscPOS shows the per-section font panels. Any other mode shows the whole-ticket or
	 * kitchen-item font controls for the current mode instead.
	 */
	private void updatePreviewMode() {
		try {
			boolean isEscPOS = previewModeBox.getSelectedItem() != null && previewModeBox.getSelectedItem().toString().equals("EscPOS");
			setFontOptionsVisible(isEscPOS);
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * The two groups are mutually exclusive. When visible is true, both the ticket and kitchen
	 * font name/size rows are hidden.
	 */
	private void setFontOptionsVisible(boolean visible) {
		headerFontPanel.setVisible(visible);
		orderInfoFontPanel.setVisible(visible);
		extraInfoFontPanel.setVisible(visible);
		footerFontPanel.setVisible(visible);
		bottomFontPanel.setVisible(visible);
		detailsFontPanel.setVisible(visible);
		enableTicketFontNameAndSize.setVisible(!visible && !kitchen);
		ticketFontNameBox.setVisible(!visible && !kitchen);
		ticketFontSizeLabel.setVisible(!visible && !kitchen);
		ticketFontSizeBox.setVisible(!visible && !kitchen);
		ticketFontDefaultsButton.setVisible(!visible && !kitchen);
		enableKitchenItemFontNameAndSize.setVisible(!visible && kitchen);
		kitchenItemFontNameBox.setVisible(!visible && kitchen);
		kitchenItemFontSizeLabel.setVisible(!visible && kitchen);
		kitchenItemFontSizeBox.setVisible(!visible && kitchen);
		kitchenItemFontDefaultsButton.setVisible(!visible && kitchen);
	}
	
	/**
	 *  Initialize kitchen receipt
	 */
	private void initKitchenReceipt() {
		// Builds the kitchen preview once. It loads the saved kitchen item font before attaching
		// listeners, so loading does not re-render, then builds the order-type buttons and renders
		// the first preview. Any error is shown in a dialog.
		try {
			if (kitchenReceiptView != null)
				return;

			kitchenReceiptView = new KitchenReceiptView();
			kitchenReceiptView.setBorder(new EmptyBorder(8, 0, 5, 0));
			kitchenReceiptView.setPreferredSize(PosUIManager.getSize(550, 0));

			add(kitchenReceiptView, BorderLayout.EAST);
			kitchenReceiptView.add(createReceiptButtons(), BorderLayout.SOUTH);

            Store store = DataProvider.get().getStore();
			
			enableKitchenItemFontNameAndSize.setSelected(store.isEnableKitchenItemFontNameAndSize());
			kitchenItemFontNameBox.setSelectedItem(store.getKitchenItemFontName());
			kitchenItemFontSizeBox.setSelectedItem(store.getKitchenItemFontSize());
			
			kitchenItemFontNameBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				refreshKitchenPreview();
			});
			kitchenItemFontSizeBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				refreshKitchenPreview();
			});
			
			initKitchenOrderTypes();
			
			refreshKitchenReport(false, store);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		}
	}

	/**
	 * Reads the provider's shared store, not a preview clone. Buttons without an orderType, such
	 * as the guest-check buttons, are skipped, as are types with an empty name.
	 */
	private void refreshTicketButtonLabels() {
		Component[] components = orderTypePanel.getComponents();
        Store store = DataProvider.get().getStore();
		
		for (Component component : components) {
			if (component instanceof POSToggleButton) {
				POSToggleButton orderTypeBtn = (POSToggleButton) component;
				OrderType type = (OrderType) orderTypeBtn.getClientProperty("orderType");
                if (type == null) {
					continue;
				}
				if (StringUtils.isNotEmpty(type.getName())) {
                    String orderTypeHeaderSection = ReceiptUtil.getReceiptSectionByOrderType(store, "ticket.header", type.getId());
					orderTypeBtn.setText("<html><center>" + type.getName() + (orderTypeHeaderSection != null ? "*" : "") + "</center></html>");
				}
			}
		}
	}
	
	/**
	 * Same as the ticket version, but checks kitchen.header and has no empty-name check.
	 */
	private void refreshKitchenButtonLabels() {
		Component[] components = kitchenOrderTypePanel.getComponents();
        Store store = DataProvider.get().getStore();
		
		for (Component component : components) {
			if (component instanceof POSToggleButton) {
				POSToggleButton orderTypeBtn = (POSToggleButton) component;
				OrderType type = (OrderType) orderTypeBtn.getClientProperty("orderType");
                if (type == null) {
					continue;
				}
                String orderTypeHeaderSection = ReceiptUtil.getReceiptSectionByOrderType(store, "kitchen.header", type.getId());
				orderTypeBtn.setText("<html><center>" + type.getName() + (orderTypeHeaderSection != null ? "*" : "") + "</center></html>");
			}
		}
	}
	
	/**
	 *  Initialize kitchen receipt Order types
	 */
	private void initKitchenOrderTypes() {

        // Kitchen mode has no "All" button. The first order type in the list is selected and
        // becomes orderType.
        Store store = DataProvider.get().getStore();
        List<OrderType> orderTypes = DataProvider.get().getOrderTypes();
		
		if (orderTypes == null || orderTypes.isEmpty()) {
			showNoOrderTypesMessage();
			return;
		}
		
		ButtonGroup orderTypeGroup = new ButtonGroup();
		
		orderType = null;
		
		kitchenOrderTypePanel = new JPanel(new MigLayout("wrap 1,ins 5 3 5 18","sg,fill","")); //$NON-NLS-1$ //$NON-NLS-2$
		
		for (OrderType orderType : orderTypes) {
            String orderTypeHeaderSection = ReceiptUtil.getReceiptSectionByOrderType(store, "kitchen.header", orderType.getId());
			POSToggleButton orderTypeBtn = new POSToggleButton("<html><center>" + orderType.getName() + (orderTypeHeaderSection != null ? "*" : "") + "</center></html>");
			orderTypeGroup.add(orderTypeBtn);
			String cc = "w " + PosUIManager.getSize(90); //$NON-NLS-1$
			kitchenOrderTypePanel.add(orderTypeBtn, cc);
			orderTypeBtn.putClientProperty("orderType", orderType); //$NON-NLS-1$
			// Sets the order type, reloads that type's sections (replacing unsaved pane edits),
			// and re-renders from the store fetched when these buttons were built.
			orderTypeBtn.addActionListener(e -> {
                POSToggleButton btn = (POSToggleButton) e.getSource();
                OrderType clientProperty = (OrderType) btn.getClientProperty("orderType");
                if (clientProperty != null) {
                    this.orderType = clientProperty;
                }

				loadReceiptSections();
				refreshKitchenReport(false, store);
			});
			
			if (this.orderType == null) {
				this.orderType = orderType;
				orderTypeBtn.setSelected(true);
			}
		}
		JScrollPane scrollPane = new JScrollPane(kitchenOrderTypePanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		kitchenReceiptView.add(scrollPane, BorderLayout.EAST);

		// The kitchen counterpart of the ticket paper-size listener. It is deferred so setup
		// selections do not trigger it, and it previews a clone of the store captured here.
		SwingUtilities.invokeLater(() -> {
			paperSizeBox.addItemListener(event -> {
				if (event.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				Store clonedStore = SerializationUtils.clone(store);
				if (kitchen) {
					applyToStore(true, clonedStore);
					refreshKitchenReport(false, clonedStore);
				}
			});
		});
	}
	
	/**
	 * removeAll empties this whole view, not only the preview area.
	 */
	private void showNoOrderTypesMessage() {
		POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ReceiptConfigurationView.66")); //$NON-NLS-1$
		removeAll();
	}
	
	/**
	 * Refresh previews the current unsaved edits by applying them to a clone. Test Print sends a
	 * real print using the same kind of clone.
	 */
	private Component createReceiptButtons() {
		JPanel buttonPanel = new JPanel(new MigLayout("ins 5 5 0 5"));

		JButton refreshButton = new JButton(Messages.getString("ReceiptConfigurationView.64")); //$NON-NLS-1$
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Store storeClone = SerializationUtils.clone(DataProvider.get().getStore());
				if (kitchen) {
					applyToStore(true, storeClone);
					refreshKitchenReport(false, storeClone);
				} else {
					applyToStore(orderType != null, storeClone);
					refreshTicketReport(false, storeClone);
				}
			}
		});

		JButton testPrntButton = new JButton(Messages.getString("ReceiptConfigurationView.65")); //$NON-NLS-1$
		testPrntButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printTestReceipt();
			}
		});
		
		buttonPanel.add(refreshButton, "gapleft 100!,split 2");
		buttonPanel.add(testPrntButton);
		
		return buttonPanel;
	}
	
	/**
	 * Previews from a fresh clone of the shared store, which does not include unsaved pane edits.
	 */
	private void refreshTicketPreview() {
        Store storeClone = SerializationUtils.clone(DataProvider.get().getStore());
		refreshTicketReport(false, storeClone);
	}

	/**
	 * Rebuilds the ticket preview from a new sample ticket. When no guest check is selected, the
	 * clone is passed to createReport. When one is selected, the preview renders the sample
	 * ticket's first transaction. Stale-state errors offer a reload, and other errors show a
	 * dialog.
	 */
	private void refreshTicketReport(boolean saveTicket, Store storeClone) {
		try {
			if (saveTicket) {
				save(true);	
			}

			if (!creditCardGuestCheckButton.isSelected() && !cashGuestCheckButton.isSelected()) {
				List<Ticket> tickets = new ArrayList<Ticket>();
                Ticket ticket = createNewTicket(orderType, null);
				tickets.add(ticket);
				orderInfoView.setTickets(tickets);

				Font newFont = null;
				try {
					String selectedFontName = (String) ticketFontNameBox.getSelectedItem();
					// A custom font is used only when enabled and named. Otherwise null is passed
					// and the report keeps its default font.
					if (enableTicketFontNameAndSize.isSelected() && selectedFontName != null) {
						newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) ticketFontSizeBox.getSelectedItem()).intValue());
					}
					
					orderInfoView.getReportPanel().removeAll();			
					orderInfoView.createReport(storeClone, newFont, true);
					if(newFont != null) {
						lastFontName = selectedFontName;
					}
				}
				catch (JRFontNotFoundException e) {
					ticketFontNameBox.hidePopup();
					POSMessageDialog.showError(Messages.getString("ReceiptConfigurationView.16")); //$NON-NLS-1$
					// After a missing-font error, Linux clears the font selection while other
					// systems restore the stored font name. The preview is then rebuilt.
					if(
							OS.isLinux()
							) {
						ticketFontNameBox.setSelectedItem(null);
					}
					else {
						ticketFontNameBox.setSelectedItem(storeClone.getTicketViewFontName());
					}
					refreshTicketPreview();
				}
                catch (Exception e) {
					PosLog.error(ReceiptConfigurationView.class, e.getMessage());
				}
			}
			else {				
				// The selected guest-check button's client property, "cash" or "creditCard",
				// decides which kind of sample transaction createNewTicket adds.
				String guestCheck = null;
				if(cashGuestCheckButton.isSelected()) {
					guestCheck = (String) cashGuestCheckButton.getClientProperty("guestCheck"); //$NON-NLS-1$
				}
				else if(creditCardGuestCheckButton.isSelected()) {
                    guestCheck = (String) creditCardGuestCheckButton.getClientProperty("guestCheck"); //$NON-NLS-1$
				}
				
				List<Ticket> tickets = new ArrayList<Ticket>();
                Ticket ticket = createNewTicket(orderType, guestCheck);
				tickets.add(ticket);
				orderInfoView.setTickets(tickets);
				
				try {
					orderInfoView.getReportPanel().removeAll();			

					Font newFont = null;
					if (guestCheck == null) {
						String selectedFontName = (String) ticketFontNameBox.getSelectedItem();
						if (enableTicketFontNameAndSize.isSelected()) {
							newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) ticketFontSizeBox.getSelectedItem()).intValue());
						}
						orderInfoView.getReportPanel().removeAll();
						orderInfoView.createReport(newFont);
						if (newFont != null) {
							lastFontName = selectedFontName;
						}
					}
					else {
						String selectedFontName = (String) ticketFontNameBox.getSelectedItem();
						if (enableTicketFontNameAndSize.isSelected()) {
							newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) ticketFontSizeBox.getSelectedItem()).intValue());
						}
						orderInfoView.getReportPanel().removeAll();			
						// createNewTicket always adds exactly one transaction, so next() on the
						// iterator always finds one.
						orderInfoView.createReport(ticket.getTransactions().iterator().next(), newFont);
						if (newFont != null) {
							lastFontName = selectedFontName;
						}
					}
					orderInfoView.revalidate();
					orderInfoView.repaint();
				}
				catch (JRFontNotFoundException e) {
					ticketFontNameBox.hidePopup();
					POSMessageDialog.showError(Messages.getString("ReceiptConfigurationView.16")); //$NON-NLS-1$
					ticketFontNameBox.setSelectedItem(storeClone.getTicketViewFontName());
					refreshTicketPreview();
				}
                catch (Exception e) {
					POSMessageDialog.showError(this, e.getMessage(), e);
				}
			}
			orderInfoView.revalidate();
			orderInfoView.repaint();
		} 
		catch (StaleStateException e) {
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), this);
		} 
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
	
	private void refreshKitchenPreview() {
        Store storeClone = SerializationUtils.clone(DataProvider.get().getStore());
		refreshKitchenReport(false, storeClone);
	}

	/**
	 * Renders the kitchen preview for a new sample ticket with the given store. Rendering errors
	 * are handled inside KitchenReceiptView.createReport.
	 */
	private void refreshKitchenReport(boolean saveTicket, Store storeClone) {
		try {
			if (saveTicket) {
				save(true);	
			}

            Ticket ticket = createNewTicket(orderType, null);
			
			try {
				kitchenReceiptView.getReportPanel().removeAll();
				kitchenReceiptView.createReport(ticket, storeClone);
				kitchenReceiptView.revalidate();
				kitchenReceiptView.repaint();
			}
			catch (Exception e) {
			}
		} 
		catch (StaleStateException e) {
			POSMessageDialog.showMessageDialogWithReloadButton(POSUtil.getFocusedWindow(), this);
		} 
		catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
	
	/**
	 * Builds an unsaved sample ticket for previews and test prints, filled with sample data so
	 * that every receipt parameter has a value. It always carries five items and one payment
	 * transaction. guestCheckType "creditCard" adds a card transaction, and any other value a cash
	 * one.
	 */
	public Ticket createNewTicket(OrderType orderType, String guestCheckType) {
		int numberOfGuests = 4;
		Date deliverydate = null;
		int isCustomerWillPickup = 0;
		String deliveryAddress = null;
		String deliveryInstruction = null;
		String phoneExtension = null;
		String managerInstruction = null;
		Double deliveryCharge = 0.0d;
        Customer customer = new Customer();
        customer.setFirstName("Firstname"); //$NON-NLS-1$
		customer.setLastName("Lastname"); //$NON-NLS-1$
		customer.setMobileNo("+02............"); //$NON-NLS-1$
		customer.setZipCode("565656");
        customer.setMemberId(Messages.getString("ReceiptConfigurationView.97")); //$NON-NLS-1$
        customer.setSignatureImageId(Messages.getString("ReceiptConfigurationView.98")); //$NON-NLS-1$
        customer.setLoyaltyPoint(100);
        customer.putCustomerNo("123"); //$NON-NLS-1$

		// Delivery fields are filled only for delivery order types. Otherwise they stay null.
		if (orderType.isDelivery()) {
			deliverydate = new Date();
			deliveryAddress = "Customer address....."; //$NON-NLS-1$
			deliveryInstruction = Messages.getString("ReceiptConfigurationView.70"); //$NON-NLS-1$
			phoneExtension = "Phone extension.."; //$NON-NLS-1$
			managerInstruction = "Manager instructions.."; //$NON-NLS-1$
			isCustomerWillPickup = 0;
			deliveryCharge = 0D;
        }

		Application instance = Application.getInstance();
        Ticket ticket = new Ticket(true);
        ticket.setTaxIncluded(Application.getInstance().isPriceIncludesTax());
		ticket.setOrderType(orderType);
		ticket.setNumberOfGuests(numberOfGuests);
        ticket.setNote("guest note"); //$NON-NLS-1$
        ticket.addExtraProperty("ticket.sub_order_type", POSConstants.FOR_HERE_TO_GO_BUTTON_TEXT);
		// isCustomerWillPickup is always 0, so the else branch always runs and sets the delivery
		// fields, which are null for non-delivery types.
		if (isCustomerWillPickup != 0) {
			ticket.setCustomerWillPickup(true);
		}
        else {
			ticket.setDeliveryDate(deliverydate);
			ticket.setDeliveryAddress(deliveryAddress);
			ticket.setExtraDeliveryInfo(deliveryInstruction);
			ticket.addProperty("PHONE_EXTENSION", phoneExtension); //$NON-NLS-1$
			ticket.addProperty("MANAGER_INSTRUCTION", managerInstruction); //$NON-NLS-1$
			ticket.setDeliveryCharge(deliveryCharge);
			ticket.setCustomerWillPickup(false);
		}
		if (customer != null) {
			ticket.setCustomer(customer);
		}
		Terminal terminal = instance.getTerminal();
		ticket.setTerminal(terminal);
		
		Department department = terminal.getDepartment();
		if (department != null) {
			ticket.setDepartmentId(department.getId());
		}
		SalesArea salesArea = terminal.getSalesArea();
        if (salesArea != null) {
            ticket.setSalesAreaId(salesArea.getId());
        }
        User user = Application.getCurrentUser();
        ticket.setOwner(user);
        ticket.setAssignedDriver(user);
        ticket.setShortId("123");
        ticket.setShift(ShiftUtil.getCurrentShift());
		// Table numbers 1 and 2 are added based on the view's orderType field, not the parameter.
		if(this.orderType.isShowTableSelection()) {
			List<Integer> tableNumbers = new ArrayList<Integer>();
			tableNumbers.add(1);
			tableNumbers.add(2);
			ticket.setTableNumbers(tableNumbers);
		}
		
		Calendar serverTimeCalendar = DateUtil.getServerTimeCalendar();
		ticket.setCreateDate(serverTimeCalendar.getTime());
		ticket.setCreationHour(serverTimeCalendar.get(Calendar.HOUR_OF_DAY));
		
		ticket.addProperty("printCount", String.valueOf(1)); //$NON-NLS-1$
		ticket.addProperty("previewTicket", String.valueOf(Boolean.TRUE)); //$NON-NLS-1$
		// The split ticket id is the ticket's own id, as for an unsplit ticket.
		ticket.setId(NumericGlobalIdGenerator.generateGlobalId());
		ticket.addProperty("split_ticket_id", ticket.getId());
		ticket.setTokenNo(1);

        // Two sample taxes at 6 and 15 percent, attached to every item.
        TicketItemTax tax1 = new TicketItemTax();
        tax1.setId(GlobalIdGenerator.generateGlobalId());
        tax1.setName(Messages.getString("ReceiptConfigurationView.99"));
		tax1.setRate(6d);

        TicketItemTax tax2 = new TicketItemTax();
        tax2.setId(GlobalIdGenerator.generateGlobalId());
        tax2.setName(Messages.getString("ReceiptConfigurationView.100"));
		tax2.setRate(15d);

		// Items 1 to 5 have quantities 1 to 5 at 2.50 each, which is 15 units or 37.50 before
		// modifiers and taxes. The final totals come from calculatePrice.
		for (int i = 0; i < 5; i++) {

            ModifiableTicketItem ticketItem = new PreviewTicketItem();

            ticketItem.setId(NumericGlobalIdGenerator.generateGlobalId());
            ticketItem.setMenuItemId("0"); //$NON-NLS-1$
            ticketItem.setName("Item " + (i + 1)); //$NON-NLS-1$
			ticketItem.setQuantity(1D * (i + 1));
			ticketItem.setUnitPrice(2.5d);
			ticketItem.setShouldPrintToKitchen(true);
            ticketItem.setTaxes(Arrays.asList(tax1, tax2));

			if (orderType.isEnableCourse()) {
				Course course = new Course(Messages.getString("ReceiptConfigurationView.101") + (i + 1));
				course.setShortName(Messages.getString("ReceiptConfigurationView.101") + (i + 1));
				ticketItem.setCourseId(Messages.getString("ReceiptConfigurationView.101") + (i + 1));
				ticketItem.setCourseName(Messages.getString("ReceiptConfigurationView.101") + (i + 1));
			}

			ticket.addToticketItems(ticketItem);
			ticketItem.setTicket(ticket);

			// The second item gets two modifiers, each with item quantity 2 at 1.50. The third
			// item gets a cooking instruction instead.
			if (i == 1) {
				for (int j = 0; j <= 1; j++) {
					TicketItemModifier modifier = new TicketItemModifier();
					modifier.setId(NumericGlobalIdGenerator.generateGlobalId());
					modifier.setItemId("0"); //$NON-NLS-1$
					modifier.setGroupId("0"); //$NON-NLS-1$
                    modifier.setItemQuantity(2d);
                    modifier.setName("Modifier " + (j + 1));
					modifier.setUnitPrice(1.5d);
					modifier.setShouldPrintToKitchen(true);
					modifier.setTicketItem(ticketItem);
					ticketItem.addToticketItemModifiers(modifier);
				}
			}
            else if (i == 2) {
				TicketItemCookingInstruction instruction = new TicketItemCookingInstruction();
				instruction.setDescription("Fry (Cooking Ins.)"); //$NON-NLS-1$
				ticketItem.addCookingInstruction(instruction);
			}
			
			// Seat separator rows are added after the third item (seat 1) and after the fourth (a
			// shared seat with a null seat number), so seat headings appear in the preview.
			if (i == 2) {
                TicketItem sepItem =  new TicketItem();
                TicketItemSeat seat = new TicketItemSeat();
                sepItem.setName("Seat** 1");
                sepItem.setShouldPrintToKitchen(true);
                sepItem.setTreatAsSeat(true);
                sepItem.setSeatNumber(1);
                sepItem.setPrintedToKitchen(false);
                sepItem.setShouldPrintToKitchen(true);
                sepItem.setSeat(seat);
                sepItem.setTicket(ticket);
                seat.setSeatNumber(1);
                ticket.addToticketItems(sepItem);
            }
			else if (i == 3) {
                TicketItem sepItem =  new TicketItem();
                TicketItemSeat seat = new TicketItemSeat();
                sepItem.setName("Seat** Shared");
                sepItem.setShouldPrintToKitchen(true);
                sepItem.setTreatAsSeat(true);
                sepItem.setSeatNumber(null);
                sepItem.setPrintedToKitchen(false);
                sepItem.setShouldPrintToKitchen(true);
                sepItem.setSeat(seat);
                sepItem.setTicket(ticket);
                seat.setSeatNumber(1);
                ticket.addToticketItems(sepItem);
            }
		}

        // The price must be calculated before the transaction, because the transaction's tender
        // and amount are set to the due amount.
        ticket.calculatePrice();
        PosTransaction transaction = null;
		
		// Sample card details for the credit-card guest check. Only this branch sets the current
		// user as cashier.
		if (guestCheckType != null && guestCheckType.equals("creditCard")) {
			transaction = PaymentType.CREDIT_CARD.createTransaction();
			transaction.setCaptured(false);
            transaction.setCardMerchantGateway("Payment gateway name..");
            transaction.setCardReader(CardReader.MANUAL.name());
            transaction.setCardHolderName("Card holder name");
            transaction.setCardNumber("4111111111111111");
            transaction.setCardExpMonth("12");
            transaction.setCardExpYear("2020");
            transaction.setCardType(CardTypeEnum.VISA.name());
            transaction.setCardAuthCode("00000");
			transaction.setTransactionType(TransactionType.CREDIT.name());
			ticket.setCashier(user);
		}
        else {
			transaction = PaymentType.CASH.createTransaction();
		}
        transaction.setLoyaltyEarnedForPurchase(5);
        transaction.setLoyaltyChargedAmount(3);
		
		// The transaction pays the whole due amount. The ticket is recalculated afterwards, so a
		// due of 0.0 marks it paid and any rounding remainder leaves it open.
		transaction.setTenderAmount(ticket.getDueAmount());
		transaction.setAmount(ticket.getDueAmount());
		transaction.setTicket(ticket);

		ticket.addTotransactions(transaction);
		ticket.setVoided(false);
		ticket.setTerminal(terminal);
		ticket.setPaidAmount(NumberUtil.round(ticket.getPaidAmount() + transaction.getAmount()));
		ticket.calculatePrice();
        Date transactionTime = new Date();
		
		if (ticket.getDueAmount() == 0.0) {
			ticket.setPaid(true);
		}
		else {
			ticket.setPaid(false);
			ticket.setClosed(false);
		}
		
		transaction.setTerminal(terminal);
		transaction.setUser(user);
		transaction.setServer(user);
		transaction.setTransactionTime(transactionTime);
		return ticket;
	}

	/**
	 * Inserts the selected parameter into whichever text component has keyboard focus, replacing
	 * any selected text. For a parameter named P it inserts "<P>$P</P>". It does nothing when
	 * focus is not in a text component or no parameter is selected.
	 */
	private void insertSelectedParam() {
		Component focusComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		
		if (!(focusComponent instanceof JTextComponent)) {
			return;
		}
		
		JTextComponent textComponent = (JTextComponent) focusComponent;
		ReceiptParam selectedParam = paramList.getSelectedValue();
		if (selectedParam == null) {
			return;
		}
		
		String param = selectedParam.getParamName();

		textComponent.replaceSelection("<" + param + ">$" + param + "</" + param + ">");
	}

	/**
	 * A sample ticket item whose printer lookup uses the configured printers directly, so kitchen
	 * previews and test prints find targets.
	 */
	static class PreviewTicketItem extends ModifiableTicketItem {

		private static final long serialVersionUID = 1L;
		
		public PreviewTicketItem() {}

		@Override
		public List<Printer> getPrinters(OrderType orderType) {
			PrinterGroup printerGroup = getPrinterGroup();
			List<Printer> printers = new ArrayList<>();
			// The KDS virtual printer and every sticker printer are always included.
			printers.add(VirtualPrinter.getKdsPrinter());
			PosPrinters posPrinters = DataProvider.get().getPrinters();
			printers.addAll(posPrinters.getStickerPrinters());

			if (printerGroup == null) {
				printers.addAll(posPrinters.getKitchenPrinters());
				return printers;
			}

			// With a printer group, only kitchen printers whose virtual printer name appears in
			// the group's names are added. Without a group, all kitchen printers are added.
			List<String> printerNames = printerGroup.getPrinterNames();
			for (Printer printer : posPrinters.getKitchenPrinters()) {
				if (printerNames.contains(printer.getVirtualPrinter().getName())) {
					printers.add(printer);
				}
			}

			return printers;
		}

	}

	/**
	 * Kitchen preview pane. It remembers the last rendered ticket so print sends that same ticket.
	 */
	public class KitchenReceiptView extends JPanel {
		private JPanel reportPanel;
		private Ticket currentTicket;
		public KitchenReceiptView() {
			createUI();
		}
		
		public void createUI() {
            reportPanel = new VerticalTouchScrollPanel(new MigLayout("wrap 1, ax 50%", "", ""));
			JScrollPane scrollPane = new JScrollPane(reportPanel);
			scrollPane.getVerticalScrollBar().setUnitIncrement(20);
			setLayout(new BorderLayout());
			add(scrollPane);
		}

		/**
		 * Renders through the kitchen print-preview service, using the custom kitchen item font
		 * only when it is enabled. After a missing-font error it restores the store's font name
		 * and re-renders. Other errors show a dialog.
		 */
		public void createReport(Ticket ticket, Store store) throws Exception {
			this.currentTicket = ticket;

			Font newFont = null;
			try {
				String selectedFontName = (String) kitchenItemFontNameBox.getSelectedItem();
				if (enableKitchenItemFontNameAndSize.isSelected()) {
					newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) kitchenItemFontSizeBox.getSelectedItem()).intValue());
				}
                ReceiptPrintService.getKitchenReceiptPrintPreviewService().rendererKitchenReceipt(ticket, store, reportPanel, newFont);
				if (newFont != null) {
					lastFontName = selectedFontName;
				}
			}
			catch (JRFontNotFoundException e) {
				kitchenItemFontNameBox.hidePopup();
				POSMessageDialog.showError(Messages.getString("ReceiptConfigurationView.16")); //$NON-NLS-1$
                kitchenItemFontNameBox.setSelectedItem(store.getKitchenItemFontName());
				refreshKitchenPreview();
			}
			catch (Exception e) {
				POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
			}
		}

		/**
		 * Prints the ticket from the last createReport call with the given store. Before any
		 * render, that ticket is still null.
		 */
		public void print(Store store) throws Exception {
			ReceiptPrintService.printToKitchen(currentTicket, store, false, false);
		}
		
		public JPanel getReportPanel() {
			return reportPanel;
		}
	}
	
	/**
	 * Reloads store, outlet and terminal from the data layer before rebuilding the editor, so
	 * changes saved elsewhere are shown.
	 */
	@Override
	public void refresh() {
		DataProvider.get().refreshStore();
		
        OutletDAO.getInstance().refresh(DataProvider.get().getOutlet());
        
        DataProvider.get().refreshCurrentTerminal();
		loadConfiguration();
	}
	
	/**
	 * Handles both order-type buttons and guest-check buttons. An order-type button changes
	 * orderType and clears the guest-check selection. A guest-check button keeps the order type
	 * and previews a paid guest check of that kind.
	 */
	private void onOrderTypeSelected(ActionEvent e) {
		try {
			POSToggleButton source = (POSToggleButton) e.getSource();
			OrderType clientProperty = (OrderType) source.getClientProperty("orderType");
			if (clientProperty != null ) {
				orderType = clientProperty;
			}
			String guestCheckType = (String) source.getClientProperty("guestCheck"); //$NON-NLS-1$
			if(StringUtils.isEmpty(guestCheckType)) {
				guestCheckType = null;
				guestCheckGroup.clearSelection();
			}
			
			List<Ticket> tickets = new ArrayList<Ticket>();
            Ticket ticket = createNewTicket(orderType, guestCheckType);
			tickets.add(ticket);
			
			// Reloads the stored sections for the selected type, replacing unsaved edits in the
			// panes, before rendering from the shared store.
			loadReceiptSections();
			orderInfoView.setTickets(tickets);	
			orderInfoView.getReportPanel().removeAll();
			Font newFont = null;
			if (guestCheckType == null) {
				String selectedFontName = (String) ticketFontNameBox.getSelectedItem();
				if (enableTicketFontNameAndSize.isSelected()) {
					newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) ticketFontSizeBox.getSelectedItem()).intValue());
				}
				orderInfoView.getReportPanel().removeAll();			
				orderInfoView.createReport(newFont);
				if (newFont != null) {
					lastFontName = selectedFontName;
				}
			}	
			else {
				String selectedFontName = (String) ticketFontNameBox.getSelectedItem();
				if (enableTicketFontNameAndSize.isSelected()) {
					newFont = new Font(selectedFontName, Font.PLAIN, ((Integer) ticketFontSizeBox.getSelectedItem()).intValue());
				}
				orderInfoView.getReportPanel().removeAll();			
				orderInfoView.createReport(ticket.getTransactions().iterator().next(), newFont);
				if (newFont != null) {
					lastFontName = selectedFontName;
				}
			}
			orderInfoView.revalidate();
			orderInfoView.repaint();
		}
		catch (JRFontNotFoundException e1) {
			// After a missing-font error, the last font that rendered successfully is restored, if
			// there is one, and the preview is rebuilt. With none, only the error is shown.
			ticketFontNameBox.hidePopup();
			POSMessageDialog.showError(Messages.getString("ReceiptConfigurationView.16")); //$NON-NLS-1$
			if(StringUtils.isBlank(lastFontName)) {
				return;
			}
			ticketFontNameBox.setSelectedItem(lastFontName);
			refreshTicketPreview();
		} 
		catch (Exception ex) {
			POSMessageDialog.showError(this, ex.getMessage(), ex);
		}		
	}
	
	/**
	 * Opens the dialog with the existing percentages, appends the new suggestion, and re-sorts the
	 * list by sortOrder. The change stays in the list model until save.
	 */
	private void addTipSuggestion() {
		
		try {
			TipsSuggestionDialog dialog = new TipsSuggestionDialog(Messages.getString("AddTips"), getOtherTipPercentages(null));
			dialog.setSize(PosUIManager.getSize(400, 250));
			
			dialog.open();
			
			if (dialog.isCanceled()) {
				return;
			}
			
			List<TipSuggestion> tipSuggestions = new ArrayList<TipSuggestion>();
			 
			for (int index = 0; index < tipSuggestionList.getModel().getSize(); index++) {
				tipSuggestions.add(tipSuggestionList.getModel().getElementAt(index));
			}
			tipSuggestions.add(dialog.getTipSuggestion());
			
			// Sorts ascending by sortOrder. Subtraction is used, so equal orders keep their
			// relative position because the sort is stable.
			Collections.sort(tipSuggestions, (TipSuggestion o1, TipSuggestion o2) -> {
					return o1.getSortOrder() - o2.getSortOrder();
			});
			
			setTipSuggestions(tipSuggestions);
		}  
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	/**
	 * Collects the percentages of all suggestions except those equal to the excluded one's
	 * percentage. Passing null keeps them all. The result is passed to the tips dialog.
	 */
	private List<Double> getOtherTipPercentages(TipSuggestion excludedSuggestion) {
		List<Double> percentages = new ArrayList<Double>();
		
		for (int index = 0; index < tipSuggestionList.getModel().getSize(); index++) {
			TipSuggestion tipSuggestion = tipSuggestionList.getModel().getElementAt(index);
			
			if(excludedSuggestion == null || excludedSuggestion.getPercentage() != tipSuggestion.getPercentage()) {
				percentages.add(Double.valueOf(tipSuggestion.getPercentage()));
			}
		}
		
		return percentages;
	}
	
	/**
	 * Replaces the selected suggestion in place with the dialog's result and re-sorts. Without a
	 * selection it shows an error and changes nothing.
	 */
	private void editTipSuggestion() {
		
		try {
			TipSuggestion selectedTipSuggestion = tipSuggestionList.getSelectedValue();
			if (selectedTipSuggestion == null) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SelectTipSuggestion")); //$NON-NLS-1$
				return;
			}
			
			TipsSuggestionDialog dialog = new TipsSuggestionDialog(Messages.getString("EditTips"), getOtherTipPercentages(selectedTipSuggestion));
			dialog.setTipsPercentage(selectedTipSuggestion.getPercentage());
			dialog.setTipsSortOrder(selectedTipSuggestion.getSortOrder());
			dialog.setSize(PosUIManager.getSize(400, 250));
			
			dialog.open();
			
			if (dialog.isCanceled()) {
				return;
			}
			// The index is read after the dialog closes. The list cannot change while the dialog
			// is open, so it still points at the edited entry.
			int selectedIndex = tipSuggestionList.getSelectedIndex();
			
			List<TipSuggestion> allTipSuggestions = new ArrayList<TipSuggestion>();
			
			for (int index = 0; index < tipSuggestionList.getModel().getSize(); index++) {
				allTipSuggestions.add(tipSuggestionList.getModel().getElementAt(index));
			}
			
			allTipSuggestions.remove(selectedIndex);
			allTipSuggestions.add(selectedIndex, dialog.getTipSuggestion());
			
			Collections.sort(allTipSuggestions, (TipSuggestion o1, TipSuggestion o2) -> {
					return o1.getSortOrder() - o2.getSortOrder();
			});
			
			setTipSuggestions(allTipSuggestions);
		}  
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}
	
	/**
	 * Removes the selected suggestion from a copy of the model and installs the copy. Index -1,
	 * meaning no selection, shows an error instead.
	 */
	private void deleteTipSuggestion() {
		
		try {
			int selectedIndex = tipSuggestionList.getSelectedIndex();
			
			if (selectedIndex == -1) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SelectTipSuggestion")); //$NON-NLS-1$
				return;
			}
			
			List<TipSuggestion> allTipSuggestions = new ArrayList<TipSuggestion>();
			
			for (int index = 0; index < tipSuggestionList.getModel().getSize(); index++) {
				allTipSuggestions.add(tipSuggestionList.getModel().getElementAt(index));
			}
			
			allTipSuggestions.remove(selectedIndex);
			
			setTipSuggestions(allTipSuggestions);
		}  
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}
	
	/**
	 * A new model replaces the old one each time, rather than the old one being changed in place.
	 */
	private void setTipSuggestions(List<TipSuggestion> tipSuggestions) {
		ListModel<TipSuggestion> listModel = new ListModel<TipSuggestion>(tipSuggestions);
		tipSuggestionList.setModel(listModel);
		tipSuggestionList.revalidate();
		tipSuggestionList.repaint();
	}
	
	/**
	 * Loads tip suggestions for the current order type. With no order type set it does nothing.
	 * JSON parse errors propagate to the caller.
	 */
	private void loadTipSuggestions() throws JSONException, JsonSyntaxException {
		
        if (this.orderType == null) {
            return;
        }
        Store store = DataProvider.get().getStore();
        // Unlike loadReceiptSections, the id is passed as is, so the "All" placeholder looks up
        // its generic_order id here.
        String tips = ReceiptUtil.getReceiptSection(store, "tips_suggestion", orderType.getId());
		
        if (tips == null) {
			// When nothing is stored, the default is four suggestions: 25, 20, 18 and 15 percent
			// with sort orders 1 to 4.
			tips = "[{\"percentage\":25,\"sortOrder\":1},{\"percentage\":20,\"sortOrder\":2},{\"percentage\":18,\"sortOrder\":3},{\"percentage\":15,\"sortOrder\":4}]";
		}
		
		// The text is parsed with org.json, and each element's JSON text is then mapped by Gson
		// onto TipSuggestion. Null elements are skipped.
		JSONArray jsonArray = new JSONArray(tips);
		
		Gson gson = new GsonBuilder().create();
		
		List<TipSuggestion> tipSuggestions = new ArrayList<TipSuggestion>();
		
		for (int index = 0; index < jsonArray.length(); index++) {
			Object obj = jsonArray.get(index);
			if (obj != null) {
				TipSuggestion tipSuggestion = gson.fromJson(obj.toString(), TipSuggestion.class);
				tipSuggestions.add(tipSuggestion);
			}
		}
		
		Collections.sort(tipSuggestions, (TipSuggestion o1, TipSuggestion o2) -> {
				return o1.getSortOrder() - o2.getSortOrder();
		});
		
		setTipSuggestions(tipSuggestions);
	}
	
	/**
	 * Prints a real test receipt using the current unsaved edits, applied to a clone of the store.
	 * It stops with an error when no printer of the needed kind is configured.
	 */
	private void printTestReceipt() {
		try {
			if ((kitchen && ReceiptPrintService.hasNoKitchenReceiptPrinters()) || (!kitchen && ReceiptPrintService.hasNoReceiptPrinters())) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NoPrinterIsConfigured")); //$NON-NLS-1$
				return;
			}
			
            Store storeClone = SerializationUtils.clone(DataProvider.get().getStore());

			if (kitchen) {
				// Kitchen mode applies the edits under the order-type prefix and prints the ticket
				// last shown in the kitchen preview.
				applyToStore(true, storeClone);
				kitchenReceiptView.print(storeClone);
			}
            else {
				// Ticket mode applies the edits without a prefix, so they land on the clone's
				// store-wide keys, and prints the first ticket currently in the preview.
				applyToStore(false, storeClone);
				ReceiptPrintService.printTestTicket(orderInfoView.getTickets().get(0), storeClone);
			}
		} 
		catch (PrintException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
		} 
		catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}
}
