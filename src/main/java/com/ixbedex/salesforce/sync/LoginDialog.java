/*
 * Dialog that collects the Salesforce connection credentials, prefilled from store properties and
 * written back to them on OK. The constructor builds the six input fields, then initData reloads
 * the store and fills the fields, decrypting the password, security token and client secret with
 * AESencrp. doOk requires every field, encrypts the three secret values and saves the store. It
 * then closes the dialog as not canceled.
 */
package com.ixbedex.salesforce.sync;

import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.AESencrp;
import com.telvelix.util.POSUtil;

import java.awt.HeadlessException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class LoginDialog extends OkCancelOptionDialog {

	private JTextField tfUserName;
	private JPasswordField tfPassword;
	private JPasswordField tfSecurityToken;
	private POSTextField tfLoginUrl;
	private POSTextField tfClientId;
	private JPasswordField tfClientSecret;
	
	/**
	 * The store loaded in initData; doOk writes the new properties into this same object before
	 * saving it.
	 */
	private Store store;

	public LoginDialog() throws HeadlessException {
		super(POSUtil.getFocusedWindow());

		setTitle("Salesforce login failure");
		setCaption("Please enter salesforce credential");

		// The fields must exist before initData sets their text, so this order is required.
		initComponents();
		initData();

	}

	private void initComponents() {

		JPanel panel = new JPanel(new MigLayout());

		tfUserName = new JTextField(30);
		tfPassword = new JPasswordField(30);
		
		JLabel lblSecurityToken = new JLabel("Security token");
		tfSecurityToken = new JPasswordField(30);
		
		JLabel lblLoginUrl = new JLabel("Login url");
		tfLoginUrl = new POSTextField(30);
		
		JLabel lblClientId = new JLabel("Client id");
		tfClientId = new POSTextField(30);
		
		JLabel lblClientSecret = new JLabel("Client secret");
		tfClientSecret = new JPasswordField(30);

		panel.add(new JLabel("User name:"));
		panel.add(tfUserName, "wrap");
		panel.add(new JLabel("Password:"));
		panel.add(tfPassword, "wrap");
		
		panel.add(lblSecurityToken, "");
		panel.add(tfSecurityToken, "wrap");
		panel.add(lblLoginUrl, "");
		panel.add(tfLoginUrl, "wrap");
		panel.add(lblClientId, "");
		panel.add(tfClientId, "wrap");
		panel.add(lblClientSecret, "");
		panel.add(tfClientSecret, "wrap");

		getContentPanel().add(panel);
	}

	private void initData() {
		try {
			// The store is refreshed first so the dialog shows the latest saved credentials.
			Application.getInstance().refreshStore();
			store = Application.getInstance().getStore();
			tfUserName.setText(store.getProperty("salesforce.username"));

			String password = store.getProperty("salesforce.password");
			String securityToken = store.getProperty("salesforce.securityToken");
			tfLoginUrl.setText(store.getProperty("salesforce.loginurl"));
			tfClientId.setText(store.getProperty("salesforce.clientId"));
			String clientSecret = store.getProperty("salesforce.clientSecret");
			
			// Secrets are stored encrypted and decrypted only when a value is present; an empty
			// property leaves its field blank.
			if (StringUtils.isNotEmpty(password)) {
				password = AESencrp.decrypt(password);
				tfPassword.setText(password);
			}
			
			if (StringUtils.isNotEmpty(securityToken)) {
				securityToken = AESencrp.decrypt(securityToken);
				tfSecurityToken.setText(securityToken);
			}
			
			if (StringUtils.isNotEmpty(clientSecret)) {
				clientSecret = AESencrp.decrypt(clientSecret);
				tfClientSecret.setText(clientSecret);
			}
			
		} catch (Exception e) {
			// Any failure while loading or decrypting is shown as an error, and the dialog still
			// opens with whatever fields were already filled.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	@Override
	public void doOk() {

		try {
			String username = tfUserName.getText();
			String password = new String(tfPassword.getPassword());
			String securityToken = new String(tfSecurityToken.getPassword());
			String loginUrl = tfLoginUrl.getText();
			String clientId = tfClientId.getText();
			String clientSecret = new String(tfClientSecret.getPassword());

			// Each empty field shows a message and returns without closing, so the user can
			// correct it; fields are checked in the order they appear.
			if (StringUtils.isEmpty(username)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter username.");
				return;
			}

			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter password.");
				return;
			}
			
			if (StringUtils.isEmpty(securityToken)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter security token.");
				return;
			}
			
			if (StringUtils.isEmpty(loginUrl)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter login url.");
				return;
			}
			
			if (StringUtils.isEmpty(clientId)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter client id.");
				return;
			}
			
			if (StringUtils.isEmpty(clientSecret)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), "Please enter client secret.");
				return;
			}

			// Only the three secrets are encrypted; user name, login url and client id are stored
			// as plain text.
			store.addProperty("salesforce.username", username);
			store.addProperty("salesforce.loginurl", loginUrl);
			store.addProperty("salesforce.clientId", clientId);

			if (StringUtils.isNotEmpty(password)) {
				String encryptedPassword = AESencrp.encrypt(password);
				store.addProperty("salesforce.password", encryptedPassword);
			}
			if (StringUtils.isNotEmpty(securityToken)) {
				String encryptedSecurityToken = AESencrp.encrypt(securityToken);
				store.addProperty("salesforce.securityToken", encryptedSecurityToken);
			}
			
			if (StringUtils.isNotEmpty(clientSecret)) {
				String encryptedClientSecret = AESencrp.encrypt(clientSecret);
				store.addProperty("salesforce.clientSecret", encryptedClientSecret);
			}

			StoreDAO.getInstance().saveOrUpdate(store);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}

		// Also reached after a save error, because the exception is caught above, so the dialog
		// closes as not canceled either way.
		setCanceled(false);
		dispose();
	}
}
