/*
 * Provides the settings page that turns the embedded Tomcat data service on or off, stores its
 * port and enable flag in global config, and shows the server address and a QR view. initialize
 * builds the layout once, loads the saved values, and then syncs the QR view and controls with the
 * server's current state. Until then, save and validationComplete return true without touching the
 * widgets. The buttons and the enable checkbox drive checkPort, startServer, stopServer and
 * refreshControls, which all query the server returned by EmbeddedTomcatFactory. Only the master
 * terminal gets usable controls; on other terminals they are disabled and an instruction label is
 * shown.
 */
package com.telvelix.config.ui;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.UpdatableView;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.StoreUtil;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * FocusListener is implemented so the address can be rebuilt when the port field loses focus.
 */
public class OroposMobileConfigurationView extends ConfigurationView implements RefreshableView, UpdatableView, FocusListener {
	/**
	 * Passed to StoreUtil for the configured host address and to the QR view; refresh() replaces
	 * it.
	 */
	private Store store;

	private IntegerTextField portField;
	private JCheckBox enableCheckBox;
	private JPanel imagePanel;

	private OroposMobileQRView qrView;
	private JButton checkPortButton;
	private JButton startServerButton;
	private JButton stopServerButton;

	private JLabel addressLabel;
	private JTextField addressField;

	/**
	 * Only stores the store; the widgets exist only after initialize() has called buildLayout, so
	 * every method that touches them must run after that.
	 */
	public OroposMobileConfigurationView(Store store) {
		this.store = store;
	}

	/**
	 * Puts the instruction HTML on top, the settings grid and button panel in the center, and a
	 * phone image on the east side, all inside a scroll pane that scrolls only vertically.
	 */
	private void buildLayout() {
		this.setLayout(new BorderLayout());
		// ROOT
		JPanel root = new JPanel();
		root.setLayout(new BorderLayout());
		// content panel
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(new EmptyBorder(10, 0, 0, 0));
		content.setPreferredSize(PosUIManager.getSize(400, 420));
		// welcome label
		JLabel titleLabel = new JLabel(getInstructionsHtml());
		// top panel with server settings
		JPanel settingsPanel = new JPanel(new MigLayout("ins 0 0 0 10,hidemode 3", "[][grow][]", ""));

		JLabel portLabel = new JLabel(Messages.getString("OroposMobileConfigurationView.0") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		addressLabel = new JLabel(Messages.getString("OroposMobileConfigurationView.1") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		addressField = new JTextField();
		addressField.setEditable(false);
		addressField.setBorder(null);
		enableCheckBox = new JCheckBox(Messages.getString("OroposMobileConfigurationView.18")); //$NON-NLS-1$
		portField = new IntegerTextField(5, 5);
		checkPortButton = new JButton(Messages.getString("OroposMobileConfigurationView.2")); //$NON-NLS-1$
		startServerButton = new JButton(Messages.getString("OroposMobileConfigurationView.3")); //$NON-NLS-1$
		stopServerButton = new JButton(Messages.getString("OroposMobileConfigurationView.4")); //$NON-NLS-1$

		// The three button handlers catch their own exceptions and report or log them; the
		// checkbox handler goes through refreshControls, which catches nothing itself.
		checkPortButton.addActionListener(e -> checkPort());
		startServerButton.addActionListener(e -> startServer());
		stopServerButton.addActionListener(e -> stopServer());
		enableCheckBox.addActionListener(e -> onEnableToggled());
		portField.addFocusListener(this);

		settingsPanel.add(enableCheckBox, "wrap"); //$NON-NLS-1$
		settingsPanel.add(portLabel);
		settingsPanel.add(portField, "growx"); //$NON-NLS-1$
		settingsPanel.add(checkPortButton, "wrap"); //$NON-NLS-1$

		settingsPanel.add(addressLabel, "growx"); //$NON-NLS-1$
		settingsPanel.add(addressField, "growx,wrap"); //$NON-NLS-1$

		// skip 1 leaves the label column empty so the start and stop buttons line up under the
		// port field, and split lets the stop button share that cell.
		settingsPanel.add(startServerButton, "skip 1,split 3"); //$NON-NLS-1$
		settingsPanel.add(stopServerButton, "wrap"); //$NON-NLS-1$
		qrView = new OroposMobileQRView();
		// Stays hidden until refreshControls shows it; the panel's hidemode 3 means it takes no
		// space while hidden.
		qrView.setVisible(false);
		settingsPanel.add(qrView, "grow,span 3,push"); //$NON-NLS-1$

		// instructions label
		JLabel instructionLabel = new JLabel("<html>" + Messages.getString("StoreSessionConfigurationView.6") + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		instructionLabel.setFont(instructionLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getDefaultFontSize() + 12));
		imagePanel = new JPanel();
		buildImagePanel();

		// app buttons
		JPanel buttonPanel = new JPanel(new MigLayout("hidemode 3,fill")); //$NON-NLS-1$

		// add all top panels in a content panel
		content.add(settingsPanel, BorderLayout.NORTH);
		content.add(buttonPanel, BorderLayout.CENTER);
		// add components in root panel
		root.add(titleLabel, BorderLayout.NORTH);
		root.add(content, BorderLayout.CENTER);
		root.add(imagePanel, BorderLayout.EAST);

		// A non-master terminal gets every control disabled and the instruction label; only the
		// master reflects the live server state.
		Boolean masterTerminal = DataProvider.get().getCurrentTerminal().isMasterTerminal();

		setControlsEnabled(masterTerminal);
		enableCheckBox.setEnabled(masterTerminal);
		if (masterTerminal) {
			// update
			setRunningControls(EmbeddedTomcatFactory.getEmbeddedTomcat().isRunning());
		} else {
			buttonPanel.add(instructionLabel, "left"); //$NON-NLS-1$
		}

		JScrollPane scrollPane = new JScrollPane(root, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		// A unit increment of 10 pixels speeds up mouse-wheel and arrow scrolling over the
		// default.
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The two localized lines are joined with a line break inside html tags so the JLabel renders
	 * them on separate lines.
	 */
	private String getInstructionsHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>"); //$NON-NLS-1$
		builder.append("<p>"); //$NON-NLS-1$
		builder.append(Messages.getString("OroposMobileConfigurationView.16")); //$NON-NLS-1$
		builder.append("<br/>"); //$NON-NLS-1$
		builder.append(Messages.getString("OroposMobileConfigurationView.17")); //$NON-NLS-1$
		builder.append(""); //$NON-NLS-1$
		builder.append("</p>"); //$NON-NLS-1$
		builder.append("</html>"); //$NON-NLS-1$
		return builder.toString();
	}

	private void buildImagePanel() {
		Image image = IconFactory.getIcon("/images/", "android_mobile.png").getImage(); //$NON-NLS-1$ //$NON-NLS-2$

		imagePanel.setLayout(new MigLayout("ins 0", "grow")); //$NON-NLS-1$ //$NON-NLS-2$

		JLabel label = new JLabel();
		// Scaled to a fixed 300x500, independent of the PosUIManager scaling used elsewhere on
		// this page.
		label.setIcon(new ImageIcon(image.getScaledInstance(300, 500, Image.SCALE_DEFAULT)));
		label.setHorizontalAlignment(SwingConstants.CENTER);

		imagePanel.add(label, "right"); //$NON-NLS-1$
	}

	/**
	 * Tests the typed port in three stages: it refuses while the server is running, then requires
	 * the network to be available, then asks whether the port is free. A blank port arrives as
	 * getServerPort's PosException and is shown in a dialog. Non-numeric text throws
	 * NumberFormatException, which is only logged.
	 */
	private void checkPort() {
		try {
			EmbeddedTomcat embeddedTomcat = EmbeddedTomcatFactory.getEmbeddedTomcat();
			if (embeddedTomcat.isRunning()) {
				POSMessageDialog.showMessage(Messages.getString("OroposMobileConfigurationView.5")); //$NON-NLS-1$
				return;
			}
			if (!embeddedTomcat.isNetAvailable()) {
				POSMessageDialog.showMessage(Messages.getString("OroposMobileConfigurationView.6")); //$NON-NLS-1$
				return;
			}
			int port = getServerPort();
			if (embeddedTomcat.isAvailable(port)) {
				POSMessageDialog.showMessage(Messages.getString("OroposMobileConfigurationView.7") + port + Messages.getString("OroposMobileConfigurationView.8")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				POSMessageDialog.showError(Messages.getString("OroposMobileConfigurationView.9") + port + Messages.getString("OroposMobileConfigurationView.10")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (PosException e) {
			POSMessageDialog.showMessage(e.getMessage());
		} catch (Exception e) {
			PosLog.error(OroposMobileConfigurationView.class, e);
		}
	}

	/**
	 * Saves the port and enable flag before the running check, so the settings persist even when
	 * the start is refused. This view and the POS window are registered as listeners before
	 * startServer is called. If startServer throws, the controls stay unchanged and only a
	 * PosException reaches the user.
	 */
	private void startServer() {
		try {
			String portString = portField.getText();
			if (StringUtils.isBlank(portString)) {
				throw new PosException(Messages.getString("OroposMobileConfigurationView.15")); //$NON-NLS-1$
			}
			GlobalConfigDAO.getInstance().saveOrUpdate("data_service.port", portString); //$NON-NLS-1$
			GlobalConfigDAO.getInstance().saveOrUpdate("data_service.enable", String.valueOf(enableCheckBox.isSelected())); //$NON-NLS-1$

			EmbeddedTomcat embeddedTomcat = EmbeddedTomcatFactory.getEmbeddedTomcat();
			if (embeddedTomcat.isRunning()) {
				POSMessageDialog.showMessage(Messages.getString("OroposMobileConfigurationView.11")); //$NON-NLS-1$
				return;
			}
			embeddedTomcat.setUpdatableViewListener(this);
			embeddedTomcat.addTomcatServerListener(Application.getPosWindow());
			embeddedTomcat.startServer(true, getServerPort());
			setRunningControls(true);
		} catch (PosException e) {
			POSMessageDialog.showError(this, e.getMessage());
		} catch (Exception e) {
			PosLog.error(OroposMobileConfigurationView.class, e);
		}
	}

	private void stopServer() {
		try {
			EmbeddedTomcat embeddedTomcat = EmbeddedTomcatFactory.getEmbeddedTomcat();
			// Returns quietly when the server is already stopped, so the call from refreshControls
			// shows no dialog on an idle server.
			if (!embeddedTomcat.isRunning()) {
				return;
			}
			embeddedTomcat.setUpdatableViewListener(this);
			embeddedTomcat.stopServer();
			POSMessageDialog.showMessage(Messages.getString("OroposMobileConfigurationView.13")); //$NON-NLS-1$
			// The controls follow the state the server reports after stopServer rather than
			// assuming it stopped.
			setRunningControls(embeddedTomcat.isRunning());
		} catch (Exception e) {
			PosLog.error(OroposMobileConfigurationView.class, e);
		}
	}

	private void onEnableToggled() {
		refreshControls(EmbeddedTomcatFactory.getEmbeddedTomcat().isRunning());
	}

	/**
	 * Unchecking enable stops a running server first. Controls work only on the master terminal
	 * with enable checked, and then start and stop follow serverRunning; otherwise only the QR
	 * view's visibility follows the checkbox. serverRunning may be out of date after stopServer,
	 * but it is only used when enable is checked, and in that case no stop happened.
	 */
	private void refreshControls(boolean serverRunning) {
		boolean enabled = enableCheckBox.isSelected();
		if (!enabled) {
			stopServer();
		}
		Boolean masterTerminal = DataProvider.get().getCurrentTerminal().isMasterTerminal();
		setControlsEnabled(masterTerminal && enabled);
		enableCheckBox.setEnabled(masterTerminal);
		if (masterTerminal && enabled) {
			// update
			setRunningControls(serverRunning);
		} else {
			qrView.setVisible(enabled);
		}
	}

	private void setControlsEnabled(boolean enabled) {
		portField.setEnabled(enabled);
		imagePanel.setEnabled(enabled);

		checkPortButton.setEnabled(enabled);
		startServerButton.setEnabled(enabled);
		stopServerButton.setEnabled(enabled);
	}

	/**
	 * Exactly one of start and stop is enabled, and while the server runs the port can be neither
	 * edited nor checked.
	 */
	private void setRunningControls(boolean running) {
		portField.setEnabled(!running);
		checkPortButton.setEnabled(!running);
		startServerButton.setEnabled(!running);
		stopServerButton.setEnabled(running);
	}

	/**
	 * Blank text throws PosException; non-numeric text such as "abc" makes parseInt throw
	 * NumberFormatException.
	 */
	public int getServerPort() {
		String portString = portField.getText();
		if (StringUtils.isBlank(portString)) {
			throw new PosException(Messages.getString("OroposMobileConfigurationView.15")); //$NON-NLS-1$
		}
		return Integer.parseInt(portString);
	}

	@Override
	public boolean save() throws Exception {
		// Before initialize() there are no widgets, so the call reports success without writing.
		// Afterwards it writes the same two global config keys as startServer.
		if (!isInitialized()) {
			return true;
		}
		if (!validationComplete()) {
			return false;
		}
		GlobalConfigDAO.getInstance().saveOrUpdate("data_service.port", portField.getText()); //$NON-NLS-1$
		GlobalConfigDAO.getInstance().saveOrUpdate("data_service.enable", String.valueOf(enableCheckBox.isSelected())); //$NON-NLS-1$
		return true;
	}

	@Override
	public boolean validationComplete() {
		if (!isInitialized()) {
			return true;
		}
		String portString = portField.getText();
		if (enableCheckBox.isSelected() && StringUtils.isBlank(portString)) {
			throw new PosException(Messages.getString("OroposMobileConfigurationView.15")); //$NON-NLS-1$
		}
		return true;
	}

	@Override
	public void initialize() throws Exception {
		// Guarded so repeated calls never rebuild the layout. The layout comes first so the
		// widgets exist, then the saved values are loaded, and the running state is read once and
		// applied to both the QR view and the controls. The enable flag falls back to false
		// through the default passed to POSUtil.getBoolean.
		if (isInitialized()) {
			return;
		}
		buildLayout();
		int port = GlobalConfigDAO.getInstance().getEmbdedServerPort();
		boolean enable = POSUtil.getBoolean(GlobalConfigDAO.getInstance().getValueByKey("data_service.enable"), false); //$NON-NLS-1$
		portField.setText(String.valueOf(port));

		updateAddressField(String.valueOf(port));

		enableCheckBox.setSelected(enable);
		boolean serverRunning = EmbeddedTomcatFactory.getEmbeddedTomcat().isRunning();
		updateView(serverRunning);
		// If the saved flag is disabled, this stops a server that is already running, through
		// stopServer.
		refreshControls(serverRunning);
		setInitialized(true);
	}

	/**
	 * Joins the http scheme, host, a colon, the port and a trailing slash. The host is the store's
	 * configured address when one is set; otherwise only the master terminal asks the embedded
	 * server for its host. A non-master terminal without a configured host, or a failed lookup,
	 * shows the localized could-not-determine text, and an outer failure shows the exception's
	 * message.
	 */
	private void updateAddressField(String port) {

		try {
			String fullAddress = StringUtils.EMPTY;
			String address = StoreUtil.getEmbdedServerHostAddress(store);

			if (StringUtils.isBlank(address)) {
				fullAddress = Messages.getString("IP_address_could_not_be_determind"); //$NON-NLS-1$
				Boolean masterTerminal = DataProvider.get().getCurrentTerminal().isMasterTerminal();
				if (masterTerminal) {
					try {
						// If this throws, fullAddress keeps the "could not be determined" text.
						fullAddress = "http://" + EmbeddedTomcatFactory.getEmbeddedTomcat().getHostAddress() + ":" + port + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					} catch (Exception ex) {
						fullAddress = Messages.getString("IP_address_could_not_be_determind"); //$NON-NLS-1$

					}
				}

			} else {
				fullAddress = "http://" + address + ":" + port + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			addressField.setText(fullAddress);
		} catch (Exception ex) {
			addressField.setText(ex.getMessage());
		}
	}

	@Override
	public String getName() {
		return Messages.getString("OroposMobileConfigurationView.14"); //$NON-NLS-1$
	}

	@Override
	public void focusGained(FocusEvent event) {
	}

	@Override
	public void focusLost(FocusEvent event) {
		updateAddressField(portField.getText());
	}

	@Override
	public void refresh() {
		Application.getInstance().refreshStore();
		this.store = DataProvider.get().getStore();
	}

	@Override
	public void updateView() {
		updateView(EmbeddedTomcatFactory.getEmbeddedTomcat().isRunning());
		updateAddressField(portField.getText());
	}

	/**
	 * The address row is visible only while the server is running, and the QR view gets the same
	 * flag.
	 */
	public void updateView(boolean serverRunning) {
		qrView.updateView(store, serverRunning);
		addressLabel.setVisible(serverRunning);
		addressField.setVisible(serverRunning);
	}

}
