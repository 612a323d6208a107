/*
 * Drives licence activation for a point-of-sale terminal inside a modal dialog, offering three
 * paths picked by radio buttons: load a licence file from disk, fetch one online by email and
 * order id, or request a demo licence. Every path ends in activateLicenseFile, which validates the
 * file against the product name, version and this machine's terminal key, copies it into place,
 * stores the result in the license field and closes the dialog on success. The network helpers
 * post form data or query parameters to the licence server named in AppConfig and turn its JSON
 * replies into files or errors. The static helpers (online revalidation, the active check, error
 * text) can be called without showing the dialog.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.licensing.ProductLicenseInfo;
import com.telvelix.main.Application;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.LicenseFileUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.ui.POSCommonMessageDialog;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.InvalidLicenseException;
import com.pelbeno.licensemanager.InvalidProductException;
import com.pelbeno.licensemanager.InvalidTerminalException;
import com.pelbeno.licensemanager.LicenseExpiredException;
import com.pelbeno.licensemanager.LicenseNotFoundException;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.PluginFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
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
import org.apache.commons.validator.routines.EmailValidator;
import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Radio selection drives which option panel is shown; see itemStateChanged for how the panels are
 * switched and the dialog re-centred.
 */
public class OroLicenceActivationDialog extends POSDialog implements ItemListener {

	public static final String NOT_IMPLEMENTED_YET = "Not implemented yet.";
	/** Settings that name the shop and the licence server (by default the vendor's). */
	public static final String SHOP_SERVER_URL = "shop_server_url"; //$NON-NLS-1$
	public static final String LICENSE_SERVER_URL = "license_server_url"; //$NON-NLS-1$

	/**
	 * Keeps the three radio buttons mutually exclusive, so exactly one option panel logic branch
	 * applies at a time.
	 */
	private ButtonGroup optionGroup;
	private JRadioButton haveLicenseRadio;
	private JRadioButton activeOnlineRadio;
	private JRadioButton requestDemoRadio;
	private JPanel contentPanel;

	private PosSmallButton browseButton;

	private PosSmallButton activateButton;

	/**
	 * Option panels are all added to optionsPanel up front and only their visibility changes; the
	 * "hidemode 3" layout constraint lets hidden panels take no space.
	 */
	private JPanel requestDemoPanel;
	private JPanel activeOnlinePanel;

	private JPanel optionsPanel;

	private JTextField demoEmailField;

	private JPanel haveLicensePanel;

	private JTextField orderIdField;

	/**
	 * Result of the last successful load through activateLicenseFile; null until then, which makes
	 * isValidLicense return false.
	 */
	private OroLicense license;

	/**
	 * Licence passed in by the caller, used only to prefill the online form and to decide whether
	 * cancelling needs confirmation.
	 */
	private OroLicense initialLicense;

	/**
	 * Purchase button in the terminal-key area; it is the only purchase button whose visibility
	 * itemStateChanged toggles.
	 */
	private PosSmallButton purchaseButton;

	private String productName;

	private String productVersion;

	private JTextField emailField;

	private JTextField terminalKeyField;

	private JTextField demoExtraField;

	private JCheckBox kdsCheckBox;

	/**
	 * Must be assigned before buildUI runs, since buildUI reads it for the title panel.
	 */
	private String title;

	/**
	 * Fields are set before buildUI because the UI reads title and the initial licence; prefill
	 * happens after buildUI so the text fields exist. getOrderId returns null when the licence has
	 * no order feature, which leaves the order field empty.
	 */
	public OroLicenceActivationDialog(Frame parent, String title, String productName, String productVersion, OroLicense initialLicense) {
		super(parent, true);
		this.productName = productName;
		this.productVersion = productVersion;

		this.title = title;
		this.initialLicense = initialLicense;
		buildUI();

		fillTerminalKey();
		if (initialLicense != null) {
			orderIdField.setText(getOrderId(initialLicense));
			emailField.setText(initialLicense.getHolderEmail());
		}
	}

	/**
	 * Shows this machine's UID, the same value sent to the server and checked by LicenseUtil, so
	 * the user can quote it when buying.
	 */
	private void fillTerminalKey() {
		terminalKeyField.setText(TerminalUtil.getSystemUID());
	}

	/**
	 * Lays out the title, the option selector, the read-only terminal key row and the option
	 * panels. Listeners are attached to the radios before the panels exist, so the initial
	 * selection must stay the last step: selecting earlier would fire itemStateChanged against
	 * null panels.
	 */
	private void buildUI() {
		JPanel wrapperPanel = new JPanel(new BorderLayout());
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(title);
		add(titlePanel, BorderLayout.NORTH);
		add(wrapperPanel);

		contentPanel = new JPanel(new BorderLayout());
		wrapperPanel.add(contentPanel);

		optionsPanel = new JPanel(new MigLayout("center, hidemode 3", "[grow][][]", ""));//$NON-NLS-1$ //$NON-NLS-2$

		haveLicenseRadio = new JRadioButton(Messages.getString("OroLicenceActivationDialog.33")); //$NON-NLS-1$
		activeOnlineRadio = new JRadioButton(Messages.getString("OroLicenceActivationDialog.35")); //$NON-NLS-1$
		requestDemoRadio = new JRadioButton(Messages.getString("OroLicenceActivationDialog.37")); //$NON-NLS-1$

		optionGroup = new ButtonGroup();
		optionGroup.add(haveLicenseRadio);
		optionGroup.add(activeOnlineRadio);
		optionGroup.add(requestDemoRadio);

		JPanel selectorPanel = new JPanel(new MigLayout("center", "[]15[]15[]", ""));//$NON-NLS-1$ //$NON-NLS-2$
		selectorPanel.add(new JLabel(Messages.getString("OroLicenceActivationDialog.38")), "right"); //$NON-NLS-1$ //$NON-NLS-2$
		selectorPanel.add(haveLicenseRadio);
		selectorPanel.add(activeOnlineRadio);
		selectorPanel.add(requestDemoRadio);

		contentPanel.add(selectorPanel, BorderLayout.NORTH);

		haveLicenseRadio.addItemListener(this);
		activeOnlineRadio.addItemListener(this);
		requestDemoRadio.addItemListener(this);

		JLabel termLabel = new JLabel(Messages.getString("OroLicenceActivationDialog.9")); //$NON-NLS-1$
		termLabel.setFont(termLabel.getFont().deriveFont(Font.BOLD));
		terminalKeyField = new JTextField(30);
		terminalKeyField.setEditable(false);
		terminalKeyField.setText(TerminalUtil.getSystemUID());

		PosSmallButton copyButton = new PosSmallButton(POSConstants.COPY);

		copyButton.addActionListener(e -> copyTerminalKey());

		JPanel terminalKeyPanel = new JPanel(new MigLayout("center,hidemode 3", "[][grow][]", ""));//$NON-NLS-1$ //$NON-NLS-2$
		terminalKeyPanel.setBorder(new EmptyBorder(20, 5, 20, 5));
		terminalKeyPanel.add(termLabel, "growy"); //$NON-NLS-1$
		terminalKeyPanel.add(terminalKeyField, "grow"); //$NON-NLS-1$
		terminalKeyPanel.add(copyButton, "wrap"); //$NON-NLS-1$

		terminalKeyPanel.add(purchaseButton = createPurchaseButton(Messages.getString("OroLicenceActivationDialog.43")), "center,span 3,wrap"); //$NON-NLS-1$ //$NON-NLS-2$

		contentPanel.add(terminalKeyPanel);
		contentPanel.add(optionsPanel, BorderLayout.SOUTH);
		initHaveLicenseUI();
		initActiveOnlineUI();
		initRequestDemoUI();
		activeOnlineRadio.setSelected(true);
	}

	/**
	 * Returns quietly when the chooser yields no file, and rejects a path that does not exist
	 * before any validation is attempted.
	 */
	private void chooseLicenseFile() {
		File licenseFile = PluginFileChooser.selectPluginFile(Application.getPosWindow());
		if (licenseFile == null) {
			return;
		}

		if (!licenseFile.exists()) {
			POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.41")); //$NON-NLS-1$
			return;
		}

		activateLicenseFile(licenseFile);
	}

	/**
	 * Validation comes before the copy, so a file that fails loadAndValidate throws before it is
	 * copied and before license is changed. On success the info dialog is shown and this dialog is
	 * disposed; if the loaded licence reports itself invalid, an error is shown and the dialog
	 * stays open. InvalidLicenseException is caught before the generic handler so its subtypes get
	 * the tailored text from buildErrorMessage.
	 */
	private void activateLicenseFile(File licenseFile) {
		OroLicense license = null;

		try {
			license = LicenseUtil.loadAndValidate(licenseFile, productName, productVersion, TerminalUtil.getSystemUID());
			LicenseUtil.copyLicenseFile(licenseFile, productName);

			setLicense(license);

			if (isValidLicense()) {
				OroLicenseInfoDialog dialog = new OroLicenseInfoDialog(license, Boolean.FALSE);
				dialog.setSize(PosUIManager.getSize(500, 500));
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dispose();
			}
			else {
				POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.17")); //$NON-NLS-1$
			}

		} catch (InvalidLicenseException e) {
			POSMessageDialog.showError(buildErrorMessage(e));
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	/**
	 * Reflects only the licence loaded in this dialog, not initialLicense.
	 */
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
	 * Each missing input shows a message and stops before any network call. When the KDS box is
	 * ticked, a fixed product name and id replace the dialog's own product name and the
	 * VersionInfo id for the request; the version stays the dialog's. A PosException carries the
	 * server's own message, so it is shown without logging, while other failures are logged first.
	 */
	private void activateOnlineLicense() {
		String email = emailField.getText();
		String orderId = orderIdField.getText();
		boolean kds = kdsCheckBox.isSelected();

		if (StringUtils.isBlank(email)) {
			POSMessageDialog.showMessage(Messages.getString("OroLicenceActivationDialog.28")); //$NON-NLS-1$
			return;
		}

		if (StringUtils.isEmpty(orderId)) {
			POSMessageDialog.showMessage(Messages.getString("OroLicenceActivationDialog.20")); //$NON-NLS-1$
			return;
		}

		try {

			String productName = this.productName;
			String productId = VersionInfo.getProductid();

			if (kds) {
				productName = "OROPOS KDS";
				productId = "46132442";
			}

			File licenseFileUsingEmailAndOrderNo = getLicenseFileUsingEmailAndOrderNo(productName, productId, productVersion, email, orderId);
			activateLicenseFile(licenseFileUsingEmailAndOrderNo);

		} catch (PosException e) {
			POSMessageDialog.showError(e.getMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(e.getMessage());
		}
	}

	/**
	 * Re-downloads and revalidates a stored licence using the email, product and order id recorded
	 * in it, applying the same KDS substitution as the dialog. Returns null when the licence
	 * carries no order id or the fetched licence is not valid. Network, parse and validation
	 * failures are not caught here and reach the caller.
	 */
	public static OroLicense loadAndValidateOnlineLicense(OroLicense license) throws Exception {
		String productName = license.getProductName();
		String productId = license.getProductId();
		String productVersion = license.getProductVersion();
		String email = license.getHolderEmail();
		if (license.isKdsOnly()) {
			productName = "OROPOS KDS";
			productId = "46132442";
		}
		String orderId = getOrderId(license);
		if (StringUtils.isBlank(orderId)) {
			return null;
		}
		File licenseFileUsingEmailAndOrderNo = getLicenseFileUsingEmailAndOrderNo(productName, productId, productVersion, email, orderId);
		license = LicenseUtil.loadAndValidate(licenseFileUsingEmailAndOrderNo, productName, productVersion, TerminalUtil.getSystemUID());
		LicenseUtil.copyLicenseFile(licenseFileUsingEmailAndOrderNo, productName);
		if (license != null && license.isValid()) {
			return license;
		}
		return null;
	}

	/**
	 * Looks for the first feature starting with "orderId:" and returns the part after the first
	 * colon, trimmed. Example: "orderId: 12345" splits into ["orderId", " 12345"] and yields
	 * "12345"; "orderId:A:B" yields "A". "orderId:" splits to a single element, so it is skipped
	 * and the search continues. Null features are skipped, and null is returned when nothing
	 * matches.
	 */
	private static String getOrderId(OroLicense license) {
		List<String> featureList = license.getFeatureList();
		if (featureList == null || featureList.isEmpty()) {
			return null;
		}

		try {
			for (Iterator iterator = featureList.iterator(); iterator.hasNext();) {
				String feature = (String) iterator.next();
				if (feature == null) {
					continue;
				}
				if (feature.startsWith("orderId:")) {
					String[] split = feature.split(":");
					if (split.length > 1) {
						return split[1].trim();
					}
				}
			}
		} catch (Exception e) {
			PosLog.error(OroLicenceActivationDialog.class, e.getMessage());
		}
		return null;
	}

	/**
	 * Posts the product, product id, email, order id, version and this machine's terminal key as a
	 * UTF-8 form to the getlicense service. The body is read and parsed as a JSON object before
	 * the status is checked, because a non-200 reply is expected to carry a "message" field that
	 * becomes the PosException text. A 200 reply is handed to LicenseFileUtil to be written out as
	 * a licence file. The connection is released in finally on every path.
	 */
	public static File getLicenseFileUsingEmailAndOrderNo(String productName, String productId, String productVersion, String email, String orderId)
			throws IOException, ClientProtocolException, Exception {
		HttpResponse response = null;
		String server = getLicenseServerURL();
		String url = server + "/service/lm/getlicense"; //$NON-NLS-1$

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("product", productName)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("productId", productId)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("email", email)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("order_id", orderId)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("product_version", productVersion)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("terminal_key", TerminalUtil.getSystemUID())); //$NON-NLS-1$

		UrlEncodedFormEntity parameters = new UrlEncodedFormEntity(nameValuePairs, Consts.UTF_8);

		HttpPost post = new HttpPost(url);
		post.setEntity(parameters);
		try {
			HttpClient httpclient = HttpClients.createDefault();
			response = httpclient.execute(post);

			if (response == null) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.24")); //$NON-NLS-1$
			}

			String responseAsString = EntityUtils.toString(response.getEntity());

			if (StringUtils.isEmpty(responseAsString)) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.25")); //$NON-NLS-1$
			}

			JsonObject jobj = Json.createReader(new StringReader(responseAsString)).readObject();

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				String message = jobj.getString("message");
				throw new PosException(message);
			}

			return LicenseFileUtil.convertJsonObjectToFile(jobj);
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}
	}

	/**
	 * Asks the server whether the licence's uuid and terminal key are still active, passing them
	 * as GET query parameters. Only a body equal to "false", ignoring case, yields false; any
	 * other body, including "true" or an empty string, yields true.
	 */
	public static boolean isLicenseActive(OroLicense license) {
		try {
			HttpResponse response = null;
			String server = getLicenseServerURL();
			String url = server + "/service/lm/isLicenseActive"; //$NON-NLS-1$

			URIBuilder builder = new URIBuilder(url);
			builder.addParameter("uuid", license.getUuid());
			builder.addParameter("terminalKey", license.getTerminalKey());
			builder.addParameter("productName", license.getProductName());
			builder.addParameter("productId", license.getProductId());

			HttpGet get = new HttpGet(builder.build());
			try {
				HttpClient httpclient = HttpClients.createDefault();
				response = httpclient.execute(get);
				if (response == null) {
					throw new Exception(Messages.getString("OroLicenceActivationDialog.24")); //$NON-NLS-1$
				}

				String responseAsString = EntityUtils.toString(response.getEntity());
				if (responseAsString != null && responseAsString.equalsIgnoreCase("false")) {
					return false;
				}
			} finally {
				if (get != null) {
					get.releaseConnection();
				}
			}
		} catch (Throwable e) {
			// any failure to reach the server counts as active
		}
		return true;
	}

	/**
	 * Requests a demo licence by form POST. A 404 reply means the demo service is absent, so the
	 * shop's browser flow is opened instead and the body is never read. Otherwise the JSON body
	 * must have a 200 status, a non-empty "message" and a "content" value; the content is
	 * Base64-decoded into a ".lic" file in the system temp directory named by the "product" field,
	 * and that file goes through the normal activation path.
	 */
	protected void doReqDemoLicense(String customerName, String customerEmail, String product, String productVersion, int numericVersion, String terminalKey)
			throws Exception {
		String server = getLicenseServerURL();

		String url = server + "/service/lm/get_demo_lic"; //$NON-NLS-1$ //$NON-NLS-2$

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("customerName", customerName)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("customerEmail", customerEmail)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("product", product)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("product_id", VersionInfo.getProductid())); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("product_version", productVersion)); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("numeric_version", String.valueOf(numericVersion))); //$NON-NLS-1$
		nameValuePairs.add(new BasicNameValuePair("terminal_key", terminalKey)); //$NON-NLS-1$

		UrlEncodedFormEntity parameters = new UrlEncodedFormEntity(nameValuePairs, Consts.UTF_8);

		HttpPost post = new HttpPost(url);
		post.setEntity(parameters);

		HttpResponse response = null;

		try {
			HttpClient httpclient = HttpClients.createDefault();
			response = httpclient.execute(post);

			if (response == null) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.24")); //$NON-NLS-1$
			}

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 404) {
				doActivateDemoLicenseFromOroShop();
				return;
			}

			String responseAsString = EntityUtils.toString(response.getEntity());

			if (StringUtils.isEmpty(responseAsString)) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.25")); //$NON-NLS-1$
			}

			JsonObject jobj = Json.createReader(new StringReader(responseAsString)).readObject();

			if (statusCode != HttpStatus.SC_OK) {
				String message = jobj.getString("message");
				throw new Exception(message);
			}

			if (StringUtils.isEmpty(jobj.getString("message"))) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.29")); //$NON-NLS-1$
			}

			JsonValue jsonValue = jobj.get("content");
			String fileName = jobj.getString("product");

			if (jsonValue == null) {
				throw new Exception(Messages.getString("OroLicenceActivationDialog.32")); //$NON-NLS-1$
			}
			else {
				String tempDirPath = System.getProperty("java.io.tmpdir") + File.separator;
				String tempLicenseFilePath = tempDirPath + fileName + ".lic"; //$NON-NLS-1$ //$NON-NLS-2$
				File licenseFile = new File(tempLicenseFilePath);
				FileUtils.writeByteArrayToFile(licenseFile, Base64.decodeBase64(jsonValue.toString()));

				activateLicenseFile(licenseFile);
			}
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
		}
	}

	/**
	 * Reads the shop base URL from AppConfig, falling back to a built-in default when the setting
	 * is absent.
	 */
	public static String getOrostoreServerURL() {
		return AppConfig.getString(SHOP_SERVER_URL, "https://shop.vendor.example"); //$NON-NLS-1$
	}

	/**
	 * All licence service paths are appended to this base, so a configured value should not end
	 * with a slash.
	 */
	public static String getLicenseServerURL() {
		return AppConfig.getString(LICENSE_SERVER_URL, "https://shop.vendor.example/lm"); //$NON-NLS-1$
	}

	/**
	 * Places the terminal key on the system clipboard and confirms with a message.
	 */
	private void copyTerminalKey() {
		StringSelection stringSelection = new StringSelection(terminalKeyField.getText());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
		terminalKeyField.copy();

		POSMessageDialog.showMessage(Messages.getString("OroLicenceActivationDialog.26")); //$NON-NLS-1$
	}

	/**
	 * Builds the file-based option: a browse button that opens the file chooser and a cancel
	 * button. The panel starts hidden until selected.
	 */
	public void initHaveLicenseUI() {
		haveLicensePanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]"));
		haveLicensePanel.setVisible(false);
		browseButton = new PosSmallButton(Messages.getString("OroLicenceActivationDialog.15"));
		browseButton.addActionListener(e -> chooseLicenseFile());
		PosSmallButton cancelButton = new PosSmallButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> cancelDialog());
		haveLicensePanel.add(browseButton, "center, split 2");
		haveLicensePanel.add(cancelButton);
		optionsPanel.add(haveLicensePanel, "grow");
	}

	/**
	 * Builds the online option: email and order id fields, the KDS checkbox, a notice label,
	 * purchase, activate and cancel buttons, and a key pad under the form. The form's values are
	 * read only when activate is pressed.
	 */
	public void initActiveOnlineUI() {
		activeOnlinePanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]"));
		JPanel formPanel = new JPanel(new MigLayout("center", "[][grow][]", ""));
		formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), new EmptyBorder(10, 10, 10, 10)));
		activeOnlinePanel.setVisible(false);
		optionsPanel.add(activeOnlinePanel, "grow");

		JLabel orderIdLabel = new JLabel(Messages.getString("OroLicenceActivationDialog.18")); //$NON-NLS-1$
		orderIdField = new JTextField();

		activateButton = new PosSmallButton(Messages.getString("OroLicenceActivationDialog.19")); //$NON-NLS-1$
		activateButton.addActionListener(e -> activateOnlineLicense());
		PosSmallButton cancelButton = new PosSmallButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> cancelDialog());

		JLabel emailLabel = new JLabel(Messages.getString("OroLicenceActivationDialog.21")); //$NON-NLS-1$
		emailField = new JTextField();

		formPanel.add(emailLabel, "trailing");
		formPanel.add(emailField, "growx, wrap");

		formPanel.add(orderIdLabel);
		formPanel.add(orderIdField, "growx, wrap");

		kdsCheckBox = new JCheckBox(Messages.getString("OroLicenceActivationDialog.45")); //$NON-NLS-1$
		formPanel.add(kdsCheckBox, "skip 1, wrap"); //$NON-NLS-1$
		JLabel atLeastLabel = new JLabel(Messages.getString("OroCommonLicenceActivationDialog.9"));
		atLeastLabel.setBackground(Color.YELLOW);
		atLeastLabel.setOpaque(true);
		formPanel.add(atLeastLabel, "w 150px, h 40px,gaptop 20px,span, grow, center,gapbottom 20");

		// This purchase button is local and separate from the purchaseButton field, so
		// itemStateChanged never hides it.
		PosSmallButton purcaseLicense = createPurchaseButton(Messages.getString("OroLicenceActivationDialog.47"));
		activateButton.setBackground(Color.YELLOW);
		formPanel.add(purcaseLicense);
		formPanel.add(activateButton, "split 2, right");
		formPanel.add(cancelButton);

		activeOnlinePanel.add(formPanel, "growx,wrap");

		QwertyKeyPad keyPad = new QwertyKeyPad();
		activeOnlinePanel.add(keyPad, "grow");
	}

	/**
	 * Creates a purchase button wired to doPurchaseNow; used for both the terminal-key row and the
	 * online form.
	 */
	private PosSmallButton createPurchaseButton(String text) {
		PosSmallButton purchaseNowButton = new PosSmallButton(text);
		purchaseNowButton.addActionListener(e -> {
			doPurchaseNow();
		});
		purchaseNowButton.setBackground(Color.GREEN);
		return purchaseNowButton;
	}

	/**
	 * Opens the shop with a products parameter carrying the Base64 terminal info from
	 * encodeTerminalInfo. When the desktop API is unsupported nothing happens and no message is
	 * shown; failures such as a malformed URI are reported in an error dialog.
	 */
	public void doPurchaseNow() {
		try {
			String s = "?products=%s"; //$NON-NLS-1$
			String url = getOrostoreServerURL();
			URI uri = new URI(String.format(url + s, encodeTerminalInfo(VersionInfo.getProductid(), productName, TerminalUtil.getSystemUID())));
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(uri);
			}
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
			return;
		}
	}

	/**
	 * Wraps the product id, name and terminal key in a one-element JSON array, e.g.
	 * [{"id":"…","name":"…","termkey":"…"}], and Base64-encodes its bytes in the platform default
	 * charset.
	 */
	private String encodeTerminalInfo(String productId, String productName, String terminalKey) {
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("id", productId); //$NON-NLS-1$
		json.put("name", productName); //$NON-NLS-1$
		json.put("termkey", terminalKey); //$NON-NLS-1$
		array.put(json);

		return java.util.Base64.getEncoder().encodeToString(array.toString().getBytes());
	}

	/**
	 * Confirmation is asked when there is no initial licence, or it is invalid or expired;
	 * answering No keeps the dialog open. Otherwise, or after Yes, the dialog is marked cancelled
	 * and closed, which lets callers tell cancellation from success.
	 */
	private void cancelDialog() {
		// don't interrupt if license is valid
		if (initialLicense == null || !initialLicense.isValid() || new ProductLicenseInfo(initialLicense).isExpired()) {
			int option = POSMessageDialog.showYesNoQuestionDialog(this, Messages.getString("OroLicenceActivationDialog.39"), //$NON-NLS-1$
					POSConstants.CONFIRM);
			if (option == JOptionPane.NO_OPTION) {
				return;
			}
		}

		setCanceled(true);
		dispose();
	}

	/**
	 * Builds the demo option: an email field, a request button that calls requestDemoLicense, a
	 * cancel button and a key pad. The panel starts hidden.
	 */
	public void initRequestDemoUI() {
		requestDemoPanel = new JPanel(new MigLayout("center", "[grow]", "[]10[]"));
		JPanel formPanel = new JPanel(new MigLayout("center", "[][grow][]", ""));
		formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), new EmptyBorder(10, 20, 20, 20)));
		requestDemoPanel.setVisible(false);
		optionsPanel.add(requestDemoPanel, "grow");

		JLabel emailLabel = new JLabel(Messages.getString("OroLicenceActivationDialog.21")); //$NON-NLS-1$
		demoEmailField = new JTextField();
		demoEmailField.requestFocus();

		demoExtraField = new JTextField();

		PosSmallButton downloadButton = new PosSmallButton(Messages.getString("OroLicenceActivationDialog.40"));
		downloadButton.addActionListener(e -> {
			openDownloadPage();
		});
		PosSmallButton button = new PosSmallButton(Messages.getString("OroLicenceActivationDialog.19")); //$NON-NLS-1$
		button.addActionListener(e -> requestDemoLicense());
		PosSmallButton cancelButton = new PosSmallButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> cancelDialog());

		formPanel.add(emailLabel);
		formPanel.add(demoEmailField, "grow, wrap");

		formPanel.add(button, "skip 1, split 2, center");
		formPanel.add(cancelButton);

		requestDemoPanel.add(formPanel, "growx, wrap");

		QwertyKeyPad keyPad = new QwertyKeyPad();
		requestDemoPanel.add(keyPad, "spanx, grow");
	}

	/**
	 * Requires a non-blank, well-formed email before opening the fixed download page in the
	 * browser; the email itself is not part of that URL.
	 */
	private void openDownloadPage() {
		String email = ""; //$NON-NLS-1$
		if (demoEmailField.getText() != null) {
			email = demoEmailField.getText().trim();
		}
		if (StringUtils.isBlank(email)) {
			POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.28")); //$NON-NLS-1$
			return;
		}
		if (!validateEmail(email)) {
			return;
		}
		try {
			Desktop.getDesktop().browse(new URL("https://www.vendor.example/download?businessType=Quick%20Service&product=oropos&step=3").toURI());
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
			return;
		}
	}

	/**
	 * The text is trimmed before the blank and format checks, and the customer name sent is always
	 * "demo". A ConnectException is caught first so an unreachable server gets its own message;
	 * any other failure shows the exception's message.
	 */
	private void requestDemoLicense() {

		try {
			String email = ""; //$NON-NLS-1$
			if (demoEmailField.getText() != null) {
				email = demoEmailField.getText().trim();
			}
			if (StringUtils.isBlank(email)) {
				POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.28")); //$NON-NLS-1$
				return;
			}
			if (!validateEmail(email)) {
				return;
			}
			doReqDemoLicense("demo", email, VersionInfo.getAppName(), VersionInfo.getVersion(), VersionInfo.getNumericVersion(), TerminalUtil.getSystemUID());
		} catch (ConnectException e) {
			POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.36")); //$NON-NLS-1$
			return;
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return;
		}
	}

	/**
	 * Fallback used when the demo service answers 404: opens the shop login page with the demo
	 * email, product id, product name and terminal key filled into the query, asking the shop to
	 * generate a demo.
	 */
	public void doActivateDemoLicenseFromOroShop() {
		try {
			String s = "/login/?email=%s&product_id=%s&product=%s&terminal=%s&generate_demo=true"; //$NON-NLS-1$
			String url = getOrostoreServerURL();
			URI uri = new URI(
					String.format(url + s, demoEmailField.getText(), VersionInfo.getProductid(), productName, TerminalUtil.getSystemUID()));
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				desktop.browse(uri);

			}
		} catch (Exception e) {
			POSCommonMessageDialog.showError(e.getMessage(), e);
			return;
		}
	}

	/**
	 * Shows the format error itself, so callers only need to return when this gives false.
	 */
	private boolean validateEmail(String email) {
		boolean valid = EmailValidator.getInstance().isValid(email);
		if (!valid) {
			POSMessageDialog.showError(Messages.getString("OroLicenceActivationDialog.42")); //$NON-NLS-1$
			return false;
		}

		return valid;
	}

	/**
	 * Called for both the deselect and the select event of each change, so it runs twice per
	 * switch; each run reads which radio is selected now, so the result is the same. After
	 * toggling the panels, pack resizes the dialog to the visible panel and it is re-centred: a
	 * 1920-pixel-wide screen and an 800-pixel-wide dialog give x = 960 − 400 = 560.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (haveLicenseRadio.isSelected()) {
			haveLicensePanel.setVisible(false);
			activeOnlinePanel.setVisible(true);
			requestDemoPanel.setVisible(false);
			purchaseButton.setVisible(false);
		}
		else if (activeOnlineRadio.isSelected()) {
			activeOnlinePanel.setVisible(false);
			haveLicensePanel.setVisible(true);
			requestDemoPanel.setVisible(false);
			purchaseButton.setVisible(true);
		}

		else if (requestDemoRadio.isSelected()) {
			requestDemoPanel.setVisible(true);
			haveLicensePanel.setVisible(false);
			activeOnlinePanel.setVisible(false);
			purchaseButton.setVisible(false);
		}
		pack();
		setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getWidth() / 2,
				Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getHeight() / 2);
	}

	@SuppressWarnings("unused")
	private String fetchPinByEmail(String email) throws Exception {
		try (InputStream is = new URL(getLicenseServerURL() + "/PIN_SERVICE_KEY/getpin/?email=" + email).openConnection().getInputStream();) {
			return IOUtils.toString(is);
		}
	}

	/**
	 * Turns a licence exception into HTML dialog text, choosing the wording by its runtime type.
	 * The specific subtypes are tested first, so the final InvalidLicenseException branch handles
	 * only other subtypes. A null argument matches no branch and yields an empty string. Only the
	 * expired case includes the exception's own message.
	 */
	public static String buildErrorMessage(InvalidLicenseException e) {
		StringBuilder builder = new StringBuilder();
		if (e instanceof InvalidTerminalException) {
			builder.append("<html>");
			builder.append("<div>");
			builder.append(VersionInfo.getAppName());
			builder.append(" " + Messages.getString("Application.3") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			builder.append(Messages.getString("Application.7")); //$NON-NLS-1$
			builder.append("</div></html>"); //$NON-NLS-1$
		}
		else if (e instanceof InvalidProductException) {
			builder.append("<html>");
			builder.append("<div>");
			builder.append(Messages.getString("Application.13") + " " + VersionInfo.getAppName() + ". " + Messages.getString("Application.7") + ""); //$NON-NLS-1$
			builder.append("</div></html>"); //$NON-NLS-1$
		}
		else if (e instanceof LicenseNotFoundException) {
			builder.append("<html>");
			builder.append("<div>");
			builder.append(Messages.getString("Application.24") + " " + VersionInfo.getAppName() + " " + Messages.getString("Application.28") + ""); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
			builder.append("</div></html>"); //$NON-NLS-1$
		}
		else if (e instanceof LicenseExpiredException) {
			builder.append("<html>");
			builder.append("<div>");
			builder.append(Messages.getString("Application.13") + " " + VersionInfo.getAppName() + ". " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			builder.append("</div></html>"); //$NON-NLS-1$
		}
		else if (e instanceof InvalidLicenseException) {
			builder.append("<html>");
			builder.append("<div>");
			builder.append(Messages.getString("Application.13") + " " + VersionInfo.getAppName() + ". " + Messages.getString("Application.7") + ""); //$NON-NLS-1$ //$NON-NLS-2$
			builder.append("</div></html>"); //$NON-NLS-1$
		}

		return builder.toString();
	}
}
