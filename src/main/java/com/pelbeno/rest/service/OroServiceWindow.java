/*
 * Runs a Swing control window for a local service and an MQTT server, lists known Android devices
 * in a table, and shows a Data Matrix image carrying the server addresses a device needs.
 * getInstance builds one window, whose constructor lays out widgets, builds the device table, then
 * loads data, starts the service and MQTT server and draws the image. OroService calls back
 * through ServiceListener to update the status label and device table. The Register and Remove
 * buttons act on the selected row. Closing the window or pressing Shutdown releases the database
 * connection and ends the process.
 */
package com.pelbeno.rest.service;

import com.telvelix.PosLog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.config.AppProperties;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.GlassPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.mqtt.NotificationServiceUtils;
import com.pelbeno.rest.service.mqtt.OroMqttServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.JXTable;

public class OroServiceWindow extends JFrame implements WindowListener, ServiceListener {

	/**
	 * Store property key holding the terminal key of the default device; doInactiveTerminal clears
	 * it when that device is removed.
	 */
	private static final String DEFAULT_ANDROID_DEVICES = "default_android_devices";
	private GlassPane glassPane;
	private JLabel lblServiceStatus;
	private OroService service;
	private JButton btnStartService;
	private JButton btnStopService;
	private JButton btnCancel;
	private TitlePanel titledPanel;
	private BeanTableModel<AndroidDevice> tableModel;
	private AndroidDeviceListTable deviceListTable;
	private JPanel centerPanel;
	private JButton btnRemove;
	private JLabel lblQRCode;
	private JComboBox<String> cbIpAddresses;
	/**
	 * Created on the first getInstance call; setInstance can replace it.
	 */
	private static OroServiceWindow instance;

	/**
	 * Order matters: initTable adds its scroll pane to centerPanel, which initializeComponents
	 * creates, and initData fills tableModel and uses service, so it must run last.
	 */
	private OroServiceWindow() {
		initializeComponents();
		initTable();
		initData();
	}

	private void initializeComponents() {
		// Set first so the property is already in place when initData later calls
		// DataProvider.get().
		System.setProperty("data.provider.class", "com.pelbeno.rest.service.AndroidDataProvider");

		// Applied before any component is built, so every widget created below uses this look and
		// feel.
		setApplicationLook();
		String appTitle = AppProperties.getAppName() + " " + AppProperties.getAppVersion();
		setTitle(appTitle + "- Service Manager");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Replaces the title set two lines above, so the frame shows only the app name and
		// version.
		setTitle(appTitle);

		ImageIcon imageIcon = new ImageIcon(getClass().getResource("/icons/icon.png")); //$NON-NLS-1$
		Application.setApplicationIcon(imageIcon);
		setIconImage(imageIcon.getImage());

		glassPane = new GlassPane();
		glassPane.setOpacity(0.6f);

		setGlassPane(glassPane);

		JPanel statusBarContainer = new JPanel(new MigLayout("fillx,ins 5")); //$NON-NLS-1$
		statusBarContainer.add(new JSeparator(SwingConstants.HORIZONTAL), "North");

		JPanel infoPanel = new JPanel(new MigLayout("fillx, ins 5", //$NON-NLS-1$
				"[]20px[]20px[]", //$NON-NLS-1$
				"[]")); //$NON-NLS-1$
		infoPanel.setOpaque(true);

		lblServiceStatus = new JLabel("Press start button to start service"); //$NON-NLS-1$

		statusBarContainer.add(infoPanel, "growx");
		statusBarContainer.add(lblServiceStatus, "right");

		JPanel centerTopPanel = new JPanel(new MigLayout("right", "sg,fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		btnStartService = new JButton("Start Service"); //$NON-NLS-1$
		btnStartService.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// initData already starts the service at startup, so this guard usually shows the
				// message rather than starting a second time.
				if (service.isRunning()) {
					POSMessageDialog.showMessage("Service already running."); //$NON-NLS-1$
					return;
				}
				service.startService();
			}
		});

		btnStopService = new JButton("Stop Service"); //$NON-NLS-1$
		btnStopService.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				service.stopService();
			}
		});

		btnCancel = new JButton("Shutdown"); //$NON-NLS-1$
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		centerTopPanel.add(btnStartService, "split 3,right");
		centerTopPanel.add(btnStopService, "w 120");
		centerTopPanel.add(btnCancel);

		centerTopPanel.add(new JSeparator(), "newline,span,growx");

		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		centerPanel.add(centerTopPanel, "North");

		titledPanel = new TitlePanel();
		titledPanel.setTitle("Service not started"); //$NON-NLS-1$

		cbIpAddresses = new JComboBox<>();
		// If the local addresses cannot be read, the error is only logged and the combo box keeps
		// no addresses.
		try {
			ComboBoxModel<String> comboBoxModel = new ComboBoxModel<String>(ServiceUtils.getLocalIPAddressList());
			cbIpAddresses.setModel(comboBoxModel);
		} catch (UnknownHostException e1) {
			PosLog.error(getClass(), e1);
		} catch (SocketException e1) {
			PosLog.error(getClass(), e1);
		}

		JButton btnApply = new JButton("Apply"); //$NON-NLS-1$
		btnApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object selectedAddress = cbIpAddresses.getSelectedItem();
				if (selectedAddress != null) {
					OroMqttServer.getInstance().updateStoreProperty("tcp://" + selectedAddress.toString() + ":1883");
					loadBarcode();
				}
			}
		});

		JLabel lblIpAddress = new JLabel("IP Address: "); //$NON-NLS-1$
		// The fixed port shown here is the same 6565 written into the image payload by
		// loadBarcode.
		JLabel lblPort = new JLabel("Port: 6565"); //$NON-NLS-1$

		infoPanel.add(lblIpAddress, "split 4");
		infoPanel.add(cbIpAddresses);
		infoPanel.add(lblPort); //$NON-NLS-1$
		infoPanel.add(btnApply);

		getContentPane().add(titledPanel, "North");
		getContentPane().add(centerPanel, "Center");

		JPanel bottomActionButtonPanel = new JPanel(new MigLayout("center"));

		JButton btnApprove = new JButton("Register"); //$NON-NLS-1$
		btnApprove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doApproveTerminal();
			}
		});

		btnRemove = new JButton("Remove");
		btnRemove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doInactiveTerminal();
			}
		});

		JButton btnSendUpdatedData = new JButton("Refresh Mobile Data");
		btnSendUpdatedData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Any failure while publishing is shown in an error dialog instead of
					// propagating out of the button handler.
					NotificationServiceUtils.publishUpdatedData();
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
				}
			}
		});

		bottomActionButtonPanel.add(btnApprove);
		bottomActionButtonPanel.add(btnRemove);
		bottomActionButtonPanel.add(btnSendUpdatedData);

		statusBarContainer.add(bottomActionButtonPanel, "North");

		getContentPane().add(statusBarContainer, "South");

		// Created after the widgets exist because its listener callbacks write to lblServiceStatus
		// and the table.
		service = new OroService();
		service.setListener(this);

		addWindowListener(this);

		titledPanel.setTitle("Service Manager"); //$NON-NLS-1$

		lblQRCode = new JLabel();
		// A 400 by 400 cell on a white background holds the 250 by 250 image made by loadBarcode.
		JPanel qrCodePanel = new JPanel(new MigLayout("center", "[400]", "[400]"));
		qrCodePanel.setBackground(Color.WHITE);
		qrCodePanel.setBorder(BorderFactory.createTitledBorder(""));
		qrCodePanel.add(lblQRCode, "center");

		centerPanel.add(qrCodePanel, "East"); //$NON-NLS-1$

		setupSizeAndLocation();
	}

	private void initTable() {
		// Each column pairs a header with an AndroidDevice property name that the model reads for
		// every row.
		tableModel = new BeanTableModel<>(AndroidDevice.class);
		tableModel.addColumn("Terminal ID", "terminalId");
		tableModel.addColumn("Device Name", "name"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn("Status", "status");
		tableModel.addColumn("Connection Status", "connectionStatus", 0, null); //$NON-NLS-1$
		deviceListTable = new AndroidDeviceListTable(tableModel);
		deviceListTable.setDefaultRenderer(Object.class, new CustomCellRenderer());
		deviceListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		InputMap inputMap = deviceListTable.getInputMap();

		// Lets the space key start editing the focused cell.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");

		deviceListTable.setDefaultRenderer(Object.class, new CustomCellRenderer());
		deviceListTable.setRowHeight(PosUIManager.getSize(30));

		// Centres the Terminal ID column and removes any icon the shared renderer would have set.
		deviceListTable.getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				label.setIcon(null);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		});

		JScrollPane comp = new JScrollPane(deviceListTable);
		centerPanel.add(comp);
	}

	/**
	 * Dims the window with the glass pane while loading. On any failure it logs the error, shows a
	 * database message and calls windowClosed, which releases the connection and exits the
	 * process.
	 */
	private void initData() {
		try {
			glassPane.setVisible(true);
			_RootDAO.initialize();
			DataProvider.get().initialize();

			refreshDevices();
			service.startService();

			// Started only after the devices are loaded and the service is running, with an
			// identifier built from this machine's system UID.
			OroMqttServer.getInstance().start("service_window_" + TerminalUtil.getSystemUID()); //$NON-NLS-1$
			loadBarcode();
			updateView();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError("Please check your database connection and try again."); //$NON-NLS-1$
			windowClosed(null);
			return;
		} finally {
			glassPane.setVisible(false);
		}
	}

	private void updateView() {
		ComboBoxModel<String> comboBoxModel = (ComboBoxModel<String>) cbIpAddresses.getModel();
		if (comboBoxModel.getSize() > 0) {
			String mqttServerAddress = Application.getInstance().getStore().getProperty("mqtt_server_address");
			//Check selected ip address from list
			List<String> dataList = comboBoxModel.getDataList();
			for (String ipAddress : dataList) {
				if (mqttServerAddress != null && mqttServerAddress.contains(ipAddress)) {
					cbIpAddresses.setSelectedItem(ipAddress);
					break;
				}
			}
		}
	}

	/**
	 * Runs on a new thread so encoding the image and writing the file do not block the caller. The
	 * "Loading..." text is cleared in finally whether or not an icon was produced.
	 */
	private void loadBarcode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					lblQRCode.setText("Loading...");

					Store store = StoreDAO.getRestaurant();

					String text = "<mqttServerAddress>" + store.getProperty("mqtt_server_address") + "</mqttServerAddress>"; //$NON-NLS-1$ //$NON-NLS-2$
					text += "<serverAddress>" + ServiceUtils.getHostAddress() + "</serverAddress>"; //$NON-NLS-1$ //$NON-NLS-2$
					text += "<port>6565</port>"; //$NON-NLS-1$

					// The relative file name resolves against the process working directory, so
					// each call overwrites saved.png there.
					lblQRCode.setIcon(generateBarcodeImageIcon(text, 250, 250, "saved.png")); //$NON-NLS-1$
				} catch (Exception e) {
					PosLog.error(getClass(), e);
				} finally {
					lblQRCode.setText(""); //$NON-NLS-1$
				}
			}
		}).start();

	}

	/**
	 * Encodes the text as a Data Matrix, paints each set module as one black pixel on white, saves
	 * the PNG to filePath and returns the image scaled to width by height. Any failure is logged
	 * and null is returned, which leaves the label without an icon.
	 */
	private static ImageIcon generateBarcodeImageIcon(String myCodeText, int width, int height, String filePath) throws WriterException, IOException {
		final String fileType = "png";
		final File myFile = new File(filePath);
		try {
			Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hintMap.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
			hintMap.put(EncodeHintType.MARGIN, 1);
			hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

			DataMatrixWriter codeWriter;
			codeWriter = new DataMatrixWriter();
			BitMatrix byteMatrix = codeWriter.encode(myCodeText, BarcodeFormat.DATA_MATRIX, width, height);
			// The image is square, with both sides taken from the matrix width.
			int CrunchifyWidth = byteMatrix.getWidth();
			BufferedImage image = new BufferedImage(CrunchifyWidth, CrunchifyWidth, BufferedImage.TYPE_INT_ARGB);
			image.createGraphics();

			Graphics2D graphics = (Graphics2D) image.getGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, CrunchifyWidth, CrunchifyWidth);
			graphics.setColor(Color.BLACK);

			for (int i = 0; i < CrunchifyWidth; i++) {
				for (int j = 0; j < CrunchifyWidth; j++) {
					if (byteMatrix.get(i, j)) {
						graphics.fillRect(i, j, 1, 1);
					}
				}
			}

			ImageIO.write(image, fileType, myFile);

			// Smooth scaling enlarges the module-sized image to the requested size, e.g. 250 by
			// 250 for loadBarcode.
			return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
		} catch (Exception e) {
			PosLog.error(OroServiceWindow.class, e);
			return null;
		}
	}

	/**
	 * Asks for confirmation, clears the default-device property if it names this device,
	 * unregisters the device and repaints the table. It does nothing when no row is selected or
	 * the answer is not yes.
	 */
	protected void doInactiveTerminal() {
		AndroidDevice androidDevice = getSelectedRow();
		if (androidDevice == null) {
			return;
		}
		int option = POSMessageDialog.showYesNoQuestionDialog(this, "Are your sure your want to disable " + androidDevice.getName() + "?", "Confirm");
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		//if default device is disabled; disable it from store properties.
		Store store = StoreDAO.getRestaurant();
		String freeTerminal = store.getProperty(DEFAULT_ANDROID_DEVICES);
		// The property is cleared only when it is non-empty and equals this device's terminal key;
		// otherwise the store is not saved.
		if (StringUtils.isNotEmpty(freeTerminal) && freeTerminal.equals(androidDevice.getTerminalKey())) {
			store.addProperty(DEFAULT_ANDROID_DEVICES, ""); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}

		androidDevice.doUnregister();

		tableModel.fireTableDataChanged();
	}

	/**
	 * Converts the view index to a model index because JXTable rows can be sorted, and returns
	 * null when nothing is selected (index -1).
	 */
	private AndroidDevice getSelectedRow() {
		int selectedRow = deviceListTable.getSelectedRow();
		if (selectedRow < 0)
			return null;
		selectedRow = deviceListTable.convertRowIndexToModel(selectedRow);
		return tableModel.getRow(selectedRow);
	}

	/**
	 * Looks up the stored Terminal by the selected device's terminal key, or returns null with no
	 * selection.
	 */
	private Terminal getSelectedTerminal() {
		AndroidDevice device = getSelectedRow();
		if (device == null) {
			return null;
		}

		return TerminalDAO.getInstance().getByTerminalKey(device.getTerminalKey());
	}

	/**
	 * Registration needs the app name and version that updateVersionInfo fills in when the device
	 * connects. A response code of 1 counts as success and marks the license valid. The table is
	 * repainted after any register attempt.
	 */
	protected void doApproveTerminal() {
		AndroidDevice androidTerminal = getSelectedRow();
		if (androidTerminal == null) {
			return;
		}

		if (StringUtils.isEmpty(androidTerminal.getAppName()) || StringUtils.isEmpty(androidTerminal.getAppVersion())) {
			POSMessageDialog.showMessage(this, "Please connect your device to register.");
		}
		else {
			PosResponse response = androidTerminal.doRegister();
			if (response.getResponseCode() == 1) {
				POSMessageDialog.showMessage(this, "Successfully registered.");
				androidTerminal.setHasValidLicense(true);
			}
			tableModel.fireTableDataChanged();
		}
	}

	/**
	 * Replaces every row with a fresh list and sets the row count to match its size.
	 */
	private void refreshDevices() {
		List<AndroidDevice> deviceList = AndroidDevice.buildList();
		tableModel.setRows(deviceList);
		tableModel.setNumRows(deviceList.size());
	}

	/**
	 * Any failure here is ignored, and the window keeps the default look and feel.
	 */
	private void setApplicationLook() {
		try {
			PlasticXPLookAndFeel.setPlasticTheme(new ExperienceBlue());
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());

			IconFontSwing.register(FontAwesome.getIconFont());
		} catch (Exception e) {
		}
	}

	/**
	 * The requested 1000 by 600 size is passed through PosUIManager.getSize before use.
	 */
	public void setupSizeAndLocation() {
		setSize(PosUIManager.getSize(1000, 600));
	}

	/**
	 * Showing the window centres it on screen, and hiding it stops the service if it is running.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// If visible true then relocate the window to center.
			setLocationRelativeTo(null);
		}
		else {
			if (service.isRunning()) {
				service.stopService();
			}
		}
		super.setVisible(b);
	}

	public static void main(String[] args) {
		OroServiceWindow window = getInstance();
		window.setVisible(true);
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
	}

	/**
	 * Also called directly with a null event by initData when startup fails.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		close();
	}

	/**
	 * Releases the database connection before System.exit, since exiting ends the process at once.
	 */
	private void close() {
		_RootDAO.releaseConnection();
		System.exit(0);
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void serviceStarted(int port) {
		lblServiceStatus.setText("Service running");
	}

	/**
	 * The stopped callback is ignored while the service still reports itself as running.
	 */
	@Override
	public void serviceStopped() {
		if (service.isRunning()) {
			return;
		}
		lblServiceStatus.setText("Press start button to start service.");
	}

	@Override
	public void dataRequested(String data) {
		// Shows the raw request text as the status.
		lblServiceStatus.setText(data);
	}

	@Override
	public void dataResponse(String data) {
		// The response text is ignored, and only a fixed status is shown.
		lblServiceStatus.setText("Service started");
	}

	/**
	 * Selecting any cell immediately starts editing it, through changeSelection.
	 */
	private class AndroidDeviceListTable extends JXTable {

		public AndroidDeviceListTable(TableModel dm) {
			super(dm);
		}

		@Override
		public void changeSelection(int row, int column, boolean toggle, boolean extend) {
			super.changeSelection(row, column, toggle, extend);
			// Uses the outer deviceListTable field, which refers to this same table once initTable
			// has assigned it.
			deviceListTable.editCellAt(row, column);
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			super.setValueAt(value, row, column);
		}
	}

	@Override
	public void dataSetChanged(String data) {
		// Reloads the whole device list and ignores the data text.
		refreshDevices();
	}

	@Override
	public void terminalConnected(String request) {
		// Builds a device from the request and merges it into the table by terminal key.
		AndroidDevice connectedDevice = AndroidDevice.build(request);
		updateVersionInfo(connectedDevice);
	}

	/**
	 * Builds the window on first use, which runs the whole startup sequence in the constructor.
	 */
	public static OroServiceWindow getInstance() {
		if (instance == null) {
			instance = new OroServiceWindow();
		}
		return instance;
	}

	public static void setInstance(OroServiceWindow instance) {
		OroServiceWindow.instance = instance;
	}

	/**
	 * Updates the row whose terminal key matches, or appends the device if none matches, also when
	 * the table is empty.
	 */
	public void updateVersionInfo(AndroidDevice requestedDevice) {
		boolean exists = false;
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			AndroidDevice androidDevice = tableModel.getRow(i);
			// Rows match on terminal key alone, and the first match is updated.
			if (!androidDevice.getTerminalKey().equals(requestedDevice.getTerminalKey())) {
				continue;
			}
			// Records the time of access as text shown in the Connection Status column.
			androidDevice.setConnectionStatus("Last access time:  " + DateUtil.getReportDate());
			androidDevice.setAppName(requestedDevice.getAppName());
			androidDevice.setAppVersion(requestedDevice.getAppVersion());
			// The license flag is copied from the connecting device's access permission, which can
			// also clear an earlier registration flag.
			androidDevice.setHasValidLicense(requestedDevice.hasAccessPermission());
			tableModel.fireTableRowsUpdated(i, i);
			exists = true;
			break;
		}
		if (!exists) {
			tableModel.addRow(requestedDevice);
		}
	}
}
