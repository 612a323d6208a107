/*
 * A modal Swing dialog that shows the device's terminal key and gets a license in one of two ways:
 * the user picks a license file, or the dialog requests a demo license from a license server over
 * HTTP. Both ways end in doSelectLicense. It loads the file and validates it against the product
 * name, version and terminal key. On success it copies the file into place, shows the license
 * details and closes the dialog. The license is kept in a static field, so showDialog can read it
 * after the dialog instance has closed.
 */
package com.pelbeno.rest.service;

import com.telvelix.PosLog;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.config.AppConfig;
import com.telvelix.config.AppProperties;
import com.telvelix.main.Application;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosOptionPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.OroLicenseInfoDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.PluginFileChooser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OroMobileLicenseActivationDialog extends POSDialog {

	private String productName;
	private String productVersion;
	/**
	 * Static and shared by every instance, so the value set during a dialog's lifetime is what
	 * showDialog returns afterwards.
	 */
	private static OroLicense license;
	private POSTextField tfTerminalKey;
	private String terminalKey;

	public OroMobileLicenseActivationDialog(String productName, String productVersion, String terminalKey) {

		setIconImage(new ImageIcon(getClass().getResource("/icons/icon.png")).getImage());

		this.productName = productName;
		this.productVersion = productVersion;
		this.terminalKey = terminalKey;

		setModal(true);

		// init must run first because initData writes into the text field that init creates.
		init();
		initData();
	}

	private void initData() {
		if (StringUtils.isNotEmpty(terminalKey)) {
			tfTerminalKey.setText(terminalKey);
		}
	}

	private void init() {
		setTitle(AppProperties.getAppName() + " License Activation");
		setSize(600, 350);
		setLayout(new BorderLayout(5, 5));

		JPanel centerPanel = new JPanel(new MigLayout("fill", "[][grow][]", ""));
		JLabel lblActivationMsg = new JLabel("Please enter license to register your device");
		lblActivationMsg.setFont(new Font(lblActivationMsg.getFont().getName(), Font.BOLD, 20));
		lblActivationMsg.setHorizontalAlignment(JLabel.CENTER);

		JLabel lblTerminalKey = new JLabel("Terminal key:");
		tfTerminalKey = new POSTextField();
		// Display-only. The Copy button and the demo request read the key back from this field,
		// while validation uses the terminalKey field, so the two stay equal only because the user
		// cannot edit it.
		tfTerminalKey.setEditable(false);

		JButton btnCopy = new JButton("Copy");
		btnCopy.setPreferredSize(PosUIManager.getSize(70, 0));
		btnCopy.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String terminalKey = tfTerminalKey.getText();
				if (StringUtils.isEmpty(terminalKey)) {
					return;
				}
				StringSelection selection = new StringSelection(terminalKey);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// StringSelection is also a ClipboardOwner, so it serves both as the contents and
				// as the owner that is told when the contents are replaced.
				clipboard.setContents(selection, selection);
			}
		});

		add(lblActivationMsg, BorderLayout.NORTH);

		centerPanel.add(lblTerminalKey, "align trailing");
		centerPanel.add(tfTerminalKey, "growx");
		centerPanel.add(btnCopy, "");

		add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new MigLayout("al center", "sg, fill", ""));

		PosButton btnSelectLicense = new PosButton("Select license");
		btnSelectLicense.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// doSelectLicense ignores a null file, so a chooser that yields no file leaves the
				// dialog open and unchanged.
				doSelectLicense(PluginFileChooser.selectPluginFile(Application.getPosWindow()));
			}
		});
		
		PosButton btnReqDemoLic = new PosButton("Request Demo License");
		buttonPanel.add(btnReqDemoLic, "grow");
		btnReqDemoLic.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				try {
					String terminalKey = tfTerminalKey.getText();
					// With no key there is nothing to request, so the click does nothing and shows
					// no message.
					if (StringUtils.isEmpty(terminalKey)) {
						return;
					}
					doReqDemoLicense(productName, productVersion, terminalKey);
				}
				catch (HttpHostConnectException e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), "Unable to connect host server. please try again later.");
				}
				catch (Exception e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
				}
			}
		});

		buttonPanel.add(btnReqDemoLic);
		buttonPanel.add(btnSelectLicense, "grow");
		buttonPanel.add(new PosButton(new CloseDialogAction(this, "Exit")));

		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Asks for an email address, posts it with the product, version and key as a UTF-8 form, and
	 * reads a JSON reply. It then decodes the license content into a file under the temp directory
	 * and passes that file to doSelectLicense.
	 */
	protected void doReqDemoLicense(String productName, String productVersion, String terminalKey) throws Exception {

		String url = AppConfig.getString("license_server_url", "https://licenses.example/lm") + "/service/lm/androidDemoRequest";
		String emailAddress = PosOptionPane.showEmailInputDialog("Enter email address", "");
		// A null address means the user cancelled the input dialog, so nothing is sent.
		if (emailAddress == null) {
			return;
		}
		if (StringUtils.isEmpty(emailAddress)) {
			POSMessageDialog.showMessage("Please enter email address");
			// Empty input re-prompts by recursion. The return that follows stops this outer call
			// from going on with the rejected address.
			doReqDemoLicense(productName, productVersion, terminalKey);
			return;
		}
		// Requires a local part of letters, digits, underscores, hyphens or plus signs with
		// optional dot-separated parts, then an @, then a domain. The domain must end in a label
		// of at least two letters, so a one-letter ending is rejected.
		Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = pattern.matcher(emailAddress);
		if (!matcher.matches()) {
			POSMessageDialog.showMessage("Please enter valid email address");
			doReqDemoLicense(productName, productVersion, terminalKey);
			return;
		}
		List<NameValuePair> form = new ArrayList<>();

		form.add(new BasicNameValuePair("customerName", "Demo User"));
		form.add(new BasicNameValuePair("customerEmail", emailAddress));

		form.add(new BasicNameValuePair("product", productName));
		form.add(new BasicNameValuePair("product_version", productVersion));
		form.add(new BasicNameValuePair("terminal_key", terminalKey));

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(form, Consts.UTF_8);

		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);

		HttpClient httpclient = HttpClients.createDefault();
		HttpResponse httpResponse = httpclient.execute(httpPost);

		if (httpResponse == null) {
			throw new Exception("Response not found!");
		}
		String getResult = EntityUtils.toString(httpResponse.getEntity());

		if (StringUtils.isEmpty(getResult)) {
			throw new Exception("Error: result null or empty!");
		}

		// The body is parsed before the status is checked, so that an error reply's message can be
		// read from it; a body that is not a JSON object makes readObject throw.
		JsonReader reader = Json.createReader(new StringReader(getResult));

		JsonObject readObject = reader.readObject();
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode != 200) {

			// With javax.json, getString throws if the key is absent or not a string, so a reply
			// without a message surfaces as that exception instead.
			String errorMessage = readObject.getString("message");
			throw new Exception("Error: " + errorMessage);
		}

		JsonValue jsonValue = readObject.get("content");
		// Read before the content check, so a reply missing a product string fails here first.
		String product = readObject.getString("product");
		if (jsonValue == null) {
			throw new Exception("No content found!");
		}
		// The license arrives base64 encoded; store it in the temp dir before loading it
		String tempDirPath = System.getProperty("java.io.tmpdir");
		String pathName = tempDirPath + File.separator;
		pathName += product + "_" + terminalKey + ".lic";
		File pluginFile = new File(pathName);
		// Rejects a product value that resolves outside the temp directory. For example, a product
		// of "../x" with key K gives tmp/../x_K.lic, whose canonical path lies in tmp's parent, so
		// this throws.
		if (!pluginFile.getCanonicalFile().toPath().startsWith(new File(tempDirPath).getCanonicalFile().toPath())) {
			throw new Exception("Invalid license file name: " + product);
		}
		// toString on a JSON string keeps its surrounding quotes; Base64.decodeBase64 skips
		// characters outside the base64 alphabet, so the quotes do not reach the decoded bytes.
		byte[] decodedContent = Base64.decodeBase64(jsonValue.toString());

		FileUtils.writeByteArrayToFile(pluginFile, decodedContent);

		// doSelectLicense catches its own errors and reports them, so a bad downloaded file shows
		// a message instead of reaching the button's error handler.
		doSelectLicense(pluginFile);
		
		if (httpPost != null) {
			httpPost.releaseConnection();
		}
	}

	private void doSelectLicense(File licenseFile) {
		if (licenseFile == null) {
			return;
		}
		try {
			// The result replaces the static license before it is checked, so isValidLicense
			// judges this new value.
			license = LicenseUtil.loadAndValidate(licenseFile, productName, productVersion, terminalKey);

			if (isValidLicense()) {
				// Stored under the name productName_terminalKey.
				LicenseUtil.copyLicenseFile(licenseFile, productName + "_" + terminalKey);
				setLicense(license);
				showLicenseInfo();
				// Only success closes the dialog; on failure it stays open for another try.
				dispose();
			}
			else {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "License invalid");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "License is invalid, Please select valid license.");
		}
	}

	private void showLicenseInfo() {
		try {
			OroLicenseInfoDialog licenseInfoDialog = new OroLicenseInfoDialog(license, Boolean.FALSE);
			licenseInfoDialog.setSize(PosUIManager.getSize(500, 500));
			licenseInfoDialog.setLocationRelativeTo(null);
			licenseInfoDialog.setVisible(true);
		} catch (Exception e) {
			// A failure to show details is only logged, so activation still finishes.
			PosLog.error(getClass(), e);
		}
	}

	public static OroLicense showDialog(String productName, String productVersion, String terminalKey) {
		OroMobileLicenseActivationDialog dialog = new OroMobileLicenseActivationDialog(productName, productVersion, terminalKey);
		dialog.open();

		// A cancelled dialog yields null; otherwise the caller gets whatever the static field
		// holds.
		if (dialog.isCanceled()) {
			return null;
		}

		return license;
	}

	public boolean isValidLicense() {
		// With no license loaded the answer is false.
		if (license != null) {
			return license.isValid();
		}
		return false;
	}

	public OroLicense getLicense() {
		return license;
	}

	public void setLicense(OroLicense license) {
		OroMobileLicenseActivationDialog.license = license;
	}
}
