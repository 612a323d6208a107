/*
 * Shows a modal Swing dialog that lets the terminal obtain a product licence in one of three ways:
 * choosing a licence file, downloading a licence by holder email and order number, or requesting a
 * demo. A radio group drives itemStateChanged, which shows exactly one of the three option panels
 * built by the init methods. Online activation and demo requests both POST form fields, including
 * the system UID, to a licence server, read a JSON reply, decode its base64 content into a .lic
 * file in the temp directory and hand it to activateLicenseFile. That method validates, copies and
 * stores the licence, then closes the dialog with the canceled flag cleared. Server and shop base
 * URLs are looked up by reflection, with built-in fallbacks.
 */
package com.pelbeno.common.about.dialog;

import com.telvelix.Messages;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.ui.TitlePanel;
import com.pelbeno.common.OroCommonMessages;
import com.pelbeno.common.ui.CommonPosButton;
import com.pelbeno.common.ui.POSCommonMessageDialog;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.InvalidLicenseException;
import com.pelbeno.licensemanager.LicenseExpiredException;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.LicenseSelectionListener;
import com.pelbeno.licensemanager.ui.PluginFileChooser;
import com.pelbeno.licensemanager.ui.PluginMessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the item listener of all three radio buttons, so each selection change
 * re-runs itemStateChanged to swap the visible option panel and re-centre the dialog.
 */
public class OroCommonLicenceActivationDialog extends POSLicenseDialog implements ItemListener {
	public final static String NOT_IMPLEMENTED_YET = OroCommonMessages.getString("OroCommonLicenceActivationDialog.0");
	private String productName;
	private String productVersion;
	/**
	 * Holds the last licence loaded by activateLicenseFile or given through setLicense;
	 * isValidLicense reads it, and null counts as not valid.
	 */
	private OroLicense license;

	private ButtonGroup licenseTypeGroup;
	private JRadioButton haveLicenseRadio;
	private JRadioButton activateOnlineRadio;
	private JRadioButton requestDemoRadio;
	private JPanel centerPanel;
	private CommonPosButton selectFileButton;
	private CommonPosButton activateOnlineButton;
	private JPanel requestDemoPanel;
	private JPanel activateOnlinePanel;
	private JPanel optionsPanel;
	private JTextField systemUidField;
	private JTextField orderNoField;
	private JTextField demoEmailField;
	private JPanel haveLicensePanel;
	/**
	 * Owner for the file chooser and the message dialogs; only the Frame constructors assign it.
	 */
	private Component parentFrame;
	private JTextField holderEmailField;
	/**
	 * Receives a chosen licence file in the have-licence flow and supplies an existing licence to
	 * prefill the display name, holder email and order number; every use in buildUi checks it for
	 * null.
	 */
	private LicenseSelectionListener licenseSelectionListener;
	/**
	 * Purchase button on the hardware panel; itemStateChanged shows it only while the have-licence
	 * option is selected.
	 */
	private CommonPosButton purchaseButton;

	public OroCommonLicenceActivationDialog(Frame frame, LicenseSelectionListener licenseSelectionListener, String title, String imagePath, String productName, String productCode) {
		// Passes an empty string as the nonce value, so after construction both email fields are
		// blank.
		this(frame, licenseSelectionListener, title, imagePath, productName, productCode, ""); //$NON-NLS-1$
	}

	public OroCommonLicenceActivationDialog(Frame frame, LicenseSelectionListener licenseSelectionListener, String title, String imagePath, String productName, String productCode,
			String requestNoncevalue) {
		// buildUi must run before refreshSystemUid and the two setText calls, because those fields
		// are only created inside it.
		super(frame, title, true);
		this.productName = productName;
		this.productVersion = productCode;
		parentFrame = frame;
		this.licenseSelectionListener = licenseSelectionListener;
		setIconImage(frame.getIconImage());
		buildUi();
		refreshSystemUid();
		// These calls run after buildUi, so the passed value replaces any holder email that
		// buildUi copied from an existing licence.
		holderEmailField.setText(requestNoncevalue);
		demoEmailField.setText(requestNoncevalue);
	}

	public OroCommonLicenceActivationDialog(Image image, LicenseSelectionListener licenseSelectionListener, String productName, String productVersion, String imagePath) {
		this(image, licenseSelectionListener, productName, productVersion, imagePath, ""); //$NON-NLS-1$
	}

	public OroCommonLicenceActivationDialog(Image image, LicenseSelectionListener licenseSelectionListener, String title, String productName, String productVersion, String requestNoncevalue) {
		// Sets the modal flag and the title itself rather than passing them to a super
		// constructor; parentFrame stays unassigned here.
		setModal(true);
		setTitle(title);
		this.productName = productName;
		this.productVersion = productVersion;
		this.licenseSelectionListener = licenseSelectionListener;
		setIconImage(image);
		buildUi();
		refreshSystemUid();
		holderEmailField.setText(requestNoncevalue);
		demoEmailField.setText(requestNoncevalue);
	}

	private void refreshSystemUid() {
		systemUidField.setText(TerminalUtil.getSystemUID());
	}

	/**
	 * Builds the title panel, radio row, hardware panel with the system UID and purchase button,
	 * and the three hidden option panels, then selects the online option.
	 */
	private void buildUi() {
		String productDisplayName = productName;

		// Any exception while reading the listener's licence is ignored, and the title keeps using
		// productName.
		try {
			if (licenseSelectionListener != null && licenseSelectionListener.getLicense() != null && StringUtils.isNotBlank(licenseSelectionListener.getLicense().getDisplayName())) {
				productDisplayName = licenseSelectionListener.getLicense().getDisplayName();
			}
		} catch (Exception e) {
		}

		JPanel contentPane = new JPanel(new BorderLayout());

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("Activate") + " " + productDisplayName); //$NON-NLS-1$ //$NON-NLS-2$
		add(titlePanel, BorderLayout.NORTH);
		add(contentPane);

		centerPanel = new JPanel(new BorderLayout());
		contentPane.add(centerPanel);

		// hidemode 3 makes hidden option panels take no space, so only the visible one affects the
		// layout and pack size.
		optionsPanel = new JPanel(new MigLayout("center, hidemode 3", "[grow][][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		haveLicenseRadio = new JRadioButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.38")); //$NON-NLS-1$
		activateOnlineRadio = new JRadioButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.39")); //$NON-NLS-1$
		requestDemoRadio = new JRadioButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.40")); //$NON-NLS-1$
		licenseTypeGroup = new ButtonGroup();

		licenseTypeGroup.add(haveLicenseRadio);
		licenseTypeGroup.add(activateOnlineRadio);
		licenseTypeGroup.add(requestDemoRadio);

		JPanel radioButtonPanel = new JPanel(new MigLayout("center", "[]15[]15[]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JLabel label = new JLabel(OroCommonMessages.getString("OroCommonLicenceActivationDialog.41")); //$NON-NLS-1$

		radioButtonPanel.add(label, "right"); //$NON-NLS-1$
		radioButtonPanel.add(activateOnlineRadio);
		radioButtonPanel.add(haveLicenseRadio);
		radioButtonPanel.add(requestDemoRadio);
		centerPanel.add(radioButtonPanel, BorderLayout.NORTH);

		haveLicenseRadio.addItemListener(this);
		activateOnlineRadio.addItemListener(this);
		requestDemoRadio.addItemListener(this);

		JLabel lblYourSystemUuid = new JLabel(OroCommonMessages.getString("OroCommonLicenceActivationDialog.5")); //$NON-NLS-1$
		lblYourSystemUuid.setFont(lblYourSystemUuid.getFont().deriveFont(Font.BOLD));

		systemUidField = new JTextField(30);
		systemUidField.setEditable(false);

		// Called again by refreshSystemUid right after construction, so the field always ends up
		// showing the current terminal UID.
		systemUidField.setText(TerminalUtil.getSystemUID());

		CommonPosButton copyBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.6")); //$NON-NLS-1$
		copyBtn.addActionListener(e -> copySystemUid());

		JPanel hardwarePanel = new JPanel(new MigLayout("center,hidemode 3", "[][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int gap = PosUIManager.getSize(20);
		int ins = PosUIManager.getSize(5);
		hardwarePanel.setBorder(new EmptyBorder(gap, ins, gap, ins));
		hardwarePanel.add(lblYourSystemUuid, "growy"); //$NON-NLS-1$
		hardwarePanel.add(systemUidField, String.format("gapleft %s, grow", ins));//$NON-NLS-1$
		hardwarePanel.add(copyBtn, "wrap");//$NON-NLS-1$
		// Must be created before the online radio is selected below, because itemStateChanged
		// calls setVisible on it.
		purchaseButton = createPurchaseButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.45")); //$NON-NLS-1$
		hardwarePanel.add(purchaseButton, String.format("gaptop %s, center,span 3,wrap", ins)); //$NON-NLS-1$

		centerPanel.add(hardwarePanel);
		centerPanel.add(optionsPanel, BorderLayout.SOUTH);

		//initiate different UI
		initHaveLicenseUI();
		// All three panels have to exist before setSelected below, since that call fires
		// itemStateChanged, which touches every panel.
		initActiveOnlineUI();
		initRequestDemoUI();

		// Selecting this radio fires the listener, so the online panel opens visible and the
		// purchase button is hidden.
		activateOnlineRadio.setSelected(true);

		// Prefills the online form from an existing licence; the order number comes from its
		// orderId feature. A failure is swallowed and leaves the fields as they were.
		try {
			if (licenseSelectionListener != null && licenseSelectionListener.getLicense() != null) {
				holderEmailField.setText(licenseSelectionListener.getLicense().getHolderEmail());
				orderNoField.setText(getOrderId(licenseSelectionListener.getLicense()));
			}
		} catch (Exception e) {
		}
	}

	private void selectLicenseFile() {
		// A null result means the chooser was dismissed, so nothing happens and the dialog stays
		// open.
		File selectPluginFile = PluginFileChooser.selectPluginFile(parentFrame);

		if (selectPluginFile == null) {
			return;
		}

		if (!selectPluginFile.exists()) {
			POSCommonMessageDialog.showError(OroCommonMessages.getString("OroCommonLicenceActivationDialog.8")); //$NON-NLS-1$
			return;
		}

		// Validation is left to the listener. On success a confirmation is shown and the dialog
		// closes as not canceled; on any exception its message is shown and the dialog stays open
		// for another try.
		try {
			licenseSelectionListener.licenseFileSelected(selectPluginFile);
			PluginMessageDialog.show(parentFrame, licenseSelectionListener, null, OroCommonMessages.getString("OroCommonLicenceActivationDialog.7"), false); //$NON-NLS-1$
			setCanceled(false);
			dispose();
		} catch (Exception e1) {
			PluginMessageDialog.show(parentFrame, licenseSelectionListener, e1.getMessage(), OroCommonMessages.getString("OroCommonLicenceActivationDialog.7"), true); //$NON-NLS-1$
		}
	}

	/**
	 * Validates the file against this dialog's product name, version and the current system UID,
	 * copies it to the licence location, and stores the result. Only a licence that reports
	 * isValid closes the dialog; expired and invalid licences each get their own message.
	 */
	private void activateLicenseFile(File file) {
		OroLicense license = null;
		try {
			license = LicenseUtil.loadAndValidate(file, productName, productVersion, TerminalUtil.getSystemUID());
			// The copy happens before the isValid check, so a file that loads without throwing is
			// copied even when it then reports invalid.
			LicenseUtil.copyLicenseFile(file, productName);

			this.setLicense(license);

			if (this.isValidLicense()) {
				PluginMessageDialog.show(parentFrame, licenseSelectionListener, null, OroCommonMessages.getString("OroCommonLicenceActivationDialog.7"), false); //$NON-NLS-1$
				setCanceled(false);
				dispose();
			}
			else {
				POSCommonMessageDialog.showError(OroCommonMessages.getString("OroCommonLicenceActivationDialog.10")); //$NON-NLS-1$
			}

		} catch (LicenseExpiredException e) {
			POSCommonMessageDialog.showError(OroCommonMessages.getString("OroCommonLicenceActivationDialog.11")); //$NON-NLS-1$

		} catch (InvalidLicenseException e) {
			POSCommonMessageDialog.showError(OroCommonMessages.getString("OroCommonLicenceActivationDialog.12")); //$NON-NLS-1$

		} catch (Exception e) {
			// Unexpected failures show their own message and keep the dialog open.
			POSCommonMessageDialog.showError(getFocusedWindow(), e.getMessage(), e);

		}
	}

	public boolean isValidLicense() {
		if (license != null) {
			return license.isValid();
		}
		return false;
	}

	public OroLicense getLicense() {
		return license;
	}

	public void setLicense(OroLicense license) {
		this.license = license;
	}

	/**
	 * Checks run in order: a blank holder email (whitespace counts as blank), then an empty order
	 * number, then a yes/no confirmation. Any of them can stop before the network call.
	 */
	private void activateOnline() {
		String holderEmail = holderEmailField.getText();

		if (StringUtils.isBlank(holderEmail)) {
			POSCommonMessageDialog.showMessage(OroCommonMessages.getString("OroCommonLicenceActivationDialog.34")); //$NON-NLS-1$
			return;
		}

		String orderId = orderNoField.getText();

		// isEmpty, not isBlank, so an order number of only spaces passes this check and is sent to
		// the server.
		if (StringUtils.isEmpty(orderId)) {
			POSCommonMessageDialog.showMessage(OroCommonMessages.getString("OroCommonLicenceActivationDialog.13")); //$NON-NLS-1$
			return;
		}

		String confirmMsg = OroCommonMessages.getString("OroCommonLicenceActivationDialog.9") //$NON-NLS-1$
											+ OroCommonMessages.getString("OroCommonLicenceActivationDialog.42"); //$NON-NLS-1$

		int option = POSCommonMessageDialog.showYesNoQuestionDialog(parentFrame, confirmMsg, OroCommonMessages.getString("OroCommonLicenceActivationDialog.43"), null, null); //$NON-NLS-1$

		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		// Download and activation errors are both shown as a message dialog; activateLicenseFile
		// catches its own failures, so most of them surface from the download step.
		try {
			File licenseFile = getLicenseFileUsingEmailAndOrderNo(productName, productVersion, holderEmail, orderId);

			activateLicenseFile(licenseFile);

		} catch (Exception e) {
			POSCommonMessageDialog.showError(parentFrame, e.getMessage(), e);
		}
	}

	/**
	 * Static, so it can be used without a dialog, as loadAndValidateOnlineLicense does. Returns
	 * the path of the decoded licence file and throws with the server's message or a local one on
	 * any failure.
	 */
	public static File getLicenseFileUsingEmailAndOrderNo(String product, String productVersion, String holderEmail, String orderId) throws IOException, ClientProtocolException, Exception {
		HttpPost request = null;
		try {

			String logServiceUrl = getLicenseServerUrl() + "/service/lm/getlicense"; //$NON-NLS-1$

			List<NameValuePair> urlParameters = new ArrayList<>();

			urlParameters.add(new BasicNameValuePair("product", product)); //$NON-NLS-1$
			urlParameters.add(new BasicNameValuePair("email", holderEmail)); //$NON-NLS-1$
			urlParameters.add(new BasicNameValuePair("order_id", orderId)); //$NON-NLS-1$
			urlParameters.add(new BasicNameValuePair("product_version", productVersion)); //$NON-NLS-1$

			// The terminal key is always the current system UID, not a value taken from the
			// caller.
			urlParameters.add(new BasicNameValuePair("terminal_key", TerminalUtil.getSystemUID())); //$NON-NLS-1$

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, Consts.UTF_8);

			request = new HttpPost(logServiceUrl);
			request.setEntity(entity);

			HttpClient httpClient = HttpClients.createDefault();

			HttpResponse response = httpClient.execute(request);

			if (response == null) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.14")); //$NON-NLS-1$
			}

			String content = EntityUtils.toString(response.getEntity());

			if (StringUtils.isEmpty(content)) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.15")); //$NON-NLS-1$
			}

			// The body is parsed before the status check so that a non-200 reply can report the
			// server's own message field.
			StringReader strReader = new StringReader(content);
			JsonReader jsonReader = Json.createReader(strReader);
			JsonObject jsonObject = jsonReader.readObject();

			if (response.getStatusLine().getStatusCode() != 200) {
				String errorMessage = jsonObject.getString("message"); //$NON-NLS-1$
				throw new Exception(errorMessage);
			}

			// javax.json getString throws if message is missing or not a string, so a 200 reply
			// must carry a non-empty message to get past this point.
			if (StringUtils.isEmpty(jsonObject.getString("message"))) { //$NON-NLS-1$
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.16")); //$NON-NLS-1$
			}

			JsonValue jsonValue = jsonObject.get("content"); //$NON-NLS-1$
			// The product name returned by the server, not the one that was requested, decides the
			// temp file name.
			String prodName = jsonObject.getString("product"); //$NON-NLS-1$

			if (jsonValue == null) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.17")); //$NON-NLS-1$
			}

			File file = getTemporaryLicenseFile(prodName);
			// Overwrites any existing file of the same name in the temp directory.
			FileUtils.writeByteArrayToFile(file, Base64.decodeBase64(jsonValue.toString()));

			return file;

		} finally {
			// Releases the connection on both success and exception paths; request stays null only
			// if building the URL or entity failed first.
			if (request != null) {
				request.releaseConnection();
			}
		}
	}

	/**
	 * Downloads a fresh licence again using the product, version, holder email and order number
	 * stored in an existing licence. Returns null when no order number can be found or the
	 * downloaded licence is not valid, and throws on network or parsing errors.
	 */
	public static OroLicense loadAndValidateOnlineLicense(OroLicense license) throws Exception {

		String product = license.getProductName();
		String productVersion = license.getProductVersion();
		String holderEmail = license.getHolderEmail();
		String orderId = getOrderId(license);

		if (StringUtils.isBlank(orderId)) {
			return null;
		}

		File file = getLicenseFileUsingEmailAndOrderNo(product, productVersion, holderEmail, orderId);

		OroLicense nnl = LicenseUtil.loadAndValidate(file, product, productVersion, TerminalUtil.getSystemUID());

		// As in activateLicenseFile, the file is copied before the validity check.
		LicenseUtil.copyLicenseFile(file, product);

		if (nnl != null && nnl.isValid()) {
			return nnl;
		}

		return null;
	}

	/**
	 * Looks for the first feature entry starting with orderId: and returns the text after the
	 * first colon, trimmed. For example, "orderId: 4711 " gives "4711", and "orderId:A:B" gives
	 * "A".
	 */
	private static String getOrderId(OroLicense license) {
		List<String> licList = license.getFeatureList();

		if (licList == null || licList.isEmpty()) {
			return null;
		}

		// A bare "orderId:" splits into a single element, so index 1 throws; the catch turns that
		// into a null result.
		try {
			for (String feature : licList) {
				if (feature != null && feature.startsWith("orderId:")) { //$NON-NLS-1$
					return feature.split(":")[1].trim(); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// do nothing
		}

		return null;
	}

	/**
	 * Uses the same request and reply handling as getLicenseFileUsingEmailAndOrderNo but against
	 * the demo endpoint. It is an instance method because it finishes by activating the licence
	 * file in this dialog.
	 */
	protected void doReqDemoLicense(String custName, String custEmail, String product, String productVersion, String termKey) throws Exception {

		String logServiceUrl = getLicenseServerUrl() + "/service/lm/demoLicReq"; //$NON-NLS-1$

		List<NameValuePair> urlParameters = new ArrayList<>();

		urlParameters.add(new BasicNameValuePair("customerName", custName)); //$NON-NLS-1$
		urlParameters.add(new BasicNameValuePair("customerEmail", custEmail)); //$NON-NLS-1$
		urlParameters.add(new BasicNameValuePair("product", product)); //$NON-NLS-1$
		urlParameters.add(new BasicNameValuePair("product_version", productVersion)); //$NON-NLS-1$
		urlParameters.add(new BasicNameValuePair("terminal_key", termKey)); //$NON-NLS-1$

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(urlParameters, Consts.UTF_8);

		HttpPost request = new HttpPost(logServiceUrl);
		request.setEntity(entity);

		try {
			HttpClient httpClient = HttpClients.createDefault();

			HttpResponse response = httpClient.execute(request);

			if (response == null) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.18")); //$NON-NLS-1$
			}

			String content = EntityUtils.toString(response.getEntity());

			if (StringUtils.isEmpty(content)) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.19")); //$NON-NLS-1$
			}

			StringReader strReader = new StringReader(content);
			JsonReader jsonReader = Json.createReader(strReader);
			JsonObject jsonObject = jsonReader.readObject();

			if (response.getStatusLine().getStatusCode() != 200) {
				String errorMessage = jsonObject.getString("message"); //$NON-NLS-1$
				throw new Exception(errorMessage);
			}

			if (StringUtils.isEmpty(jsonObject.getString("message"))) { //$NON-NLS-1$
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.20")); //$NON-NLS-1$
			}

			JsonValue jsonValue = jsonObject.get("content"); //$NON-NLS-1$
			String productName = jsonObject.getString("product"); //$NON-NLS-1$

			if (jsonValue == null) {
				throw new Exception(OroCommonMessages.getString("OroCommonLicenceActivationDialog.21")); //$NON-NLS-1$
			}

			File file = getTemporaryLicenseFile(productName);
			FileUtils.writeByteArrayToFile(file, Base64.decodeBase64(jsonValue.toString()));

			// Validation, copying and closing the dialog are left to activateLicenseFile, which
			// reports its own errors rather than throwing.
			activateLicenseFile(file);
		} finally {
			if (request != null) {
				request.releaseConnection();
			}
		}
	}

	/**
	 * Puts the file directly in the normalized temp directory as prodName plus .lic. For example,
	 * "pos" becomes tmpdir/pos.lic, while "../x" normalizes outside tmpdir and is rejected with an
	 * IOException.
	 */
	private static File getTemporaryLicenseFile(String prodName) throws IOException {
		Path temporaryDirectory = Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath().normalize(); //$NON-NLS-1$
		Path licFile = temporaryDirectory.resolve(prodName + ".lic").normalize(); //$NON-NLS-1$
		if (!licFile.startsWith(temporaryDirectory) || licFile.equals(temporaryDirectory)) {
			throw new IOException("Invalid product name: " + prodName); //$NON-NLS-1$
		}
		return licFile.toFile();
	}

	/**
	 * Asks a class that is looked up by name for a static getOrostoreServerURL method. A missing
	 * class, missing method or failed call falls back to the built-in address.
	 */
	private static String getShopUrl() {
		try {
			Class<?> cs = Class.forName("com.telvelix.ui.dialog.OroLicenceActivationDialog"); //$NON-NLS-1$
			Method getOrostoreServerURL = cs.getMethod("getOrostoreServerURL"); //$NON-NLS-1$

			// invoke(null) only works for a static method; a non-String result fails the cast and
			// also falls back.
			return (String) getOrostoreServerURL.invoke(null);
		} catch (Exception e) {

		}

		return "https://shop.vendor.example";
	}

	/**
	 * Same reflective lookup as getShopUrl but calls getLicenseServerURL; every server endpoint in
	 * this dialog builds on this base.
	 */
	private static String getLicenseServerUrl() {
		try {
			Class<?> cs = Class.forName("com.telvelix.ui.dialog.OroLicenceActivationDialog"); //$NON-NLS-1$
			Method getOrostoreServerURL = cs.getMethod("getLicenseServerURL"); //$NON-NLS-1$

			return (String) getOrostoreServerURL.invoke(null);
		} catch (Exception e) {

		}
		return "https://shop.vendor.example/lm";
	}

	private void copySystemUid() {
		StringSelection stringSelection = new StringSelection(systemUidField.getText());
		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		clpbrd.setContents(stringSelection, null);
		// JTextComponent.copy only transfers selected text, so the explicit clipboard call above
		// is what guarantees the whole UID is copied.
		systemUidField.copy();
		POSCommonMessageDialog.showMessage(OroCommonMessages.getString("OroCommonLicenceActivationDialog.22")); //$NON-NLS-1$
	}

	/**
	 * Builds the file-selection panel, hidden until the have-licence radio is selected.
	 */
	public void initHaveLicenseUI() {
		haveLicensePanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		haveLicensePanel.setVisible(false);
		selectFileButton = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.23")); //$NON-NLS-1$
		selectFileButton.addActionListener(e -> selectLicenseFile());
		CommonPosButton cancelBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.24")); //$NON-NLS-1$
		cancelBtn.addActionListener(e -> cancel());
		haveLicensePanel.add(selectFileButton, "center, split 2"); //$NON-NLS-1$
		haveLicensePanel.add(cancelBtn);
		optionsPanel.add(haveLicensePanel, "grow"); //$NON-NLS-1$
	}

	public void initActiveOnlineUI() {
		activateOnlinePanel = new JPanel(new BorderLayout());
		// This assignment replaces the panel created on the line above, so only the MigLayout
		// panel is used.
		activateOnlinePanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JPanel activateOnlineInputPanel = new JPanel(new MigLayout("center", "[][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		activateOnlineInputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), new EmptyBorder(10, 10, 10, 10)));
		activateOnlinePanel.setVisible(false);
		optionsPanel.add(activateOnlinePanel, "grow"); //$NON-NLS-1$

		JLabel lblSelectLicenseFile = new JLabel(OroCommonMessages.getString("OroCommonLicenceActivationDialog.25")); //$NON-NLS-1$
		orderNoField = new JTextField();

		activateOnlineButton = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.26")); //$NON-NLS-1$
		activateOnlineButton.addActionListener(e -> activateOnline());

		CommonPosButton cancelBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.27")); //$NON-NLS-1$
		cancelBtn.addActionListener(e -> cancel());
		JLabel lblSelectLicenseFile_1 = new JLabel(OroCommonMessages.getString("OroCommonLicenceActivationDialog.28")); //$NON-NLS-1$

		holderEmailField = new JTextField();
		activateOnlineInputPanel.add(lblSelectLicenseFile_1, "trailing"); //$NON-NLS-1$
		activateOnlineInputPanel.add(holderEmailField, "growx, wrap"); //$NON-NLS-1$
		activateOnlineInputPanel.add(lblSelectLicenseFile);
		activateOnlineInputPanel.add(orderNoField, "growx, wrap,gapbottom 20"); //$NON-NLS-1$

		activateOnlineButton.setBackground(Color.YELLOW);
		// A second purchase button inside the online form, separate from the purchaseButton field,
		// so it stays visible while the online option is selected.
		activateOnlineInputPanel.add(createPurchaseButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.44"))); //$NON-NLS-1$
		activateOnlineInputPanel.add(activateOnlineButton, "split 2, right"); //$NON-NLS-1$
		activateOnlineInputPanel.add(cancelBtn);
		activateOnlinePanel.add(activateOnlineInputPanel, "growx,wrap"); //$NON-NLS-1$
		QwertyKeyPad keypad = new QwertyKeyPad();
		activateOnlinePanel.add(keypad, "grow"); //$NON-NLS-1$
	}

	/**
	 * Every purchase button built here opens the shop through doPurchaseNow.
	 */
	private CommonPosButton createPurchaseButton(String text) {
		CommonPosButton button = new CommonPosButton(text);
		button.addActionListener(e -> doPurchaseNow());
		button.setBackground(Color.GREEN);

		return button;
	}

	/**
	 * Opens the shop with the product and terminal key passed as one base64 products parameter. If
	 * desktop browsing is not supported, nothing happens and no message is shown.
	 */
	public void doPurchaseNow() {
		try {
			String appUrl = getShopUrl() + "?products=%s"; //$NON-NLS-1$
			URI url = new URI(String.format(appUrl, buildPurchaseParams(productName, TerminalUtil.getSystemUID())));

			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(url);
			}
		} catch (Exception e) {
			POSCommonMessageDialog.showError(e.getMessage(), e);
		}
	}

	/**
	 * Encodes a one-element JSON array such as [{"name":"Pos","termkey":"K1"}] as standard base64,
	 * using the platform default charset for the bytes.
	 */
	private String buildPurchaseParams(String product, String systemKey) {

		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		object.put("name", product); //$NON-NLS-1$
		object.put("termkey", systemKey); //$NON-NLS-1$
		array.put(object);

		return java.util.Base64.getEncoder().encodeToString(array.toString().getBytes());
	}

	/**
	 * Null arguments become empty strings so that the fields never hold null text.
	 */
	public void setHolderEmailAndOrderNo(String email, String orderNo) {
		holderEmailField.setText(email == null ? "" : email); //$NON-NLS-1$
		orderNoField.setText(orderNo == null ? "" : orderNo); //$NON-NLS-1$
	}

	/**
	 * Marks the dialog as canceled before closing, so a caller reading the flag after the modal
	 * dialog returns sees a cancel.
	 */
	private void cancel() {
		setCanceled(true);
		dispose();
	}

	public void initRequestDemoUI() {
		requestDemoPanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		JPanel requestDemoInputPanel = new JPanel(new MigLayout("center", "[][grow][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		requestDemoInputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), new EmptyBorder(10, 20, 20, 20)));
		requestDemoPanel.setVisible(false);
		optionsPanel.add(requestDemoPanel, "grow"); //$NON-NLS-1$

		JLabel lblSelectLicenseFile = new JLabel(OroCommonMessages.getString("OroCommonLicenceActivationDialog.28")); //$NON-NLS-1$
		demoEmailField = new JTextField();
		// The field has no window yet when it asks for focus here.
		demoEmailField.requestFocus();

		// this button is not placed on the panel
		CommonPosButton generatePinBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.30")); //$NON-NLS-1$
		generatePinBtn.addActionListener(e -> openRequestPin());
		CommonPosButton requestDemoBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.31")); //$NON-NLS-1$
		requestDemoBtn.addActionListener(e -> requestDemoLicense());

		CommonPosButton cancelBtn = new CommonPosButton(OroCommonMessages.getString("OroCommonLicenceActivationDialog.32")); //$NON-NLS-1$
		cancelBtn.addActionListener(e -> cancel());
		requestDemoInputPanel.add(lblSelectLicenseFile);
		requestDemoInputPanel.add(demoEmailField, "grow, wrap"); //$NON-NLS-1$

		requestDemoInputPanel.add(requestDemoBtn, "skip 1, split 2, center"); //$NON-NLS-1$
		requestDemoInputPanel.add(cancelBtn);
		requestDemoPanel.add(requestDemoInputPanel, "growx, wrap"); //$NON-NLS-1$
		QwertyKeyPad keypad = new QwertyKeyPad();
		requestDemoPanel.add(keypad, "spanx, grow"); //$NON-NLS-1$
	}

	/**
	 * Checks only that an email was typed; the email is not sent along, and the browser opens a
	 * fixed page.
	 */
	private void openRequestPin() {

		if (StringUtils.isEmpty(demoEmailField.getText())) {
			POSCommonMessageDialog.showMessage(OroCommonMessages.getString("OroCommonLicenceActivationDialog.33")); //$NON-NLS-1$
			return;
		}
		try {
			Desktop.getDesktop().browse(new URL("https://pos.vendor.example/request-pin/").toURI()); //$NON-NLS-1$
		} catch (Exception e) {
			POSCommonMessageDialog.showError(e.getMessage(), e);
		}
	}

	private void requestDemoLicense() {
		try {

			String email = demoEmailField.getText();

			if (StringUtils.isBlank(email)) {
				POSCommonMessageDialog.showMessage(OroCommonMessages.getString("OroCommonLicenceActivationDialog.34")); //$NON-NLS-1$
				return;
			}

			// The customer name is the fixed string demo, and the terminal key is the current
			// system UID.
			doReqDemoLicense("demo", email, productName, productVersion, TerminalUtil.getSystemUID()); //$NON-NLS-1$
		} catch (ConnectException ex) {
			POSCommonMessageDialog.showError(OroCommonMessages.getString("OroCommonLicenceActivationDialog.37")); //$NON-NLS-1$

		} catch (Exception e) {
			POSCommonMessageDialog.showError(e.getMessage());
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (haveLicenseRadio.isSelected()) {
			haveLicensePanel.setVisible(true);
			activateOnlinePanel.setVisible(false);
			requestDemoPanel.setVisible(false);
			purchaseButton.setVisible(true);
		}
		else if (activateOnlineRadio.isSelected()) {
			activateOnlinePanel.setVisible(true);
			haveLicensePanel.setVisible(false);
			requestDemoPanel.setVisible(false);
			purchaseButton.setVisible(false);
		}
		else if (requestDemoRadio.isSelected()) {
			requestDemoPanel.setVisible(true);
			haveLicensePanel.setVisible(false);
			activateOnlinePanel.setVisible(false);
			purchaseButton.setVisible(false);
		}

		// Re-packs because a different panel is visible now, then centres the dialog. For example,
		// a 1920-pixel-wide screen and a 600-pixel-wide dialog give x = 960 - 300 = 660.
		this.pack();
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - this.getWidth() / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2
				- this.getHeight() / 2);
	}

	@SuppressWarnings("unused")
	private String requestPin(String email) throws Exception {
		String url = getLicenseServerUrl() + "/PIN_SERVICE_KEY/getpin/?email=" + URLEncoder.encode(String.valueOf(email), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		URL urlObject = new URL(url);
		URLConnection connection = urlObject.openConnection();
		try (InputStream inputStream = connection.getInputStream()) {
			// IOUtils.toString without a charset decodes with the platform default.
			return IOUtils.toString(inputStream);
		}
	}
}
