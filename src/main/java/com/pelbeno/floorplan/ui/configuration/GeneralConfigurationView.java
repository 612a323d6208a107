/*
 * Edits how tables are drawn on the floor plan: whether a table shows its number or its name,
 * which extra details appear, two font sizes, and a foreground and background colour for each of
 * four table statuses. The constructor builds the widgets, then loadSettings copies values from
 * the Store given by DataProvider into them and into eight colour fields. Each status row's change
 * button opens CustomColorChooserDialog, updates the matching colour pair and repaints that row's
 * swatches. saveSettings checks the font sizes, writes the widgets and colour fields back onto the
 * Store and saves it through StoreDAO.
 */
package com.pelbeno.floorplan.ui.configuration;

import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class GeneralConfigurationView extends TransparentPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JRadioButton tableNumberRadio;
	private JRadioButton tableNameRadio;
	private JCheckBox serverNameCheck;
	private JCheckBox tokenNumberCheck;
	private IntegerTextField primaryFontSizeField;
	private IntegerTextField secondaryFontSizeField;
	/**
	 * These colour fields, not the swatches, are what saveSettings writes, so a chosen colour
	 * reaches the Store only on save.
	 */
	private Color seatForeColor;
	private Color seatBgColor;
	/**
	 * Maps a status label plus "FC" or "BC" to that row's foreground or background swatch; for a
	 * label "L" the keys are "LFC" and "LBC". The four labels must differ, or a later row's
	 * swatches replace an earlier row's entries.
	 */
	private Map<String, JButton> colorButtons = new HashMap<>();
	/**
	 * Index order fixes which colour pair a status uses: 0 free, 1 book, 2 seat, 3 serving, as
	 * matched in loadSettings and actionPerformed.
	 */
	private String[] tableStatuses;
	private Color freeForeColor, freeBgColor;
	private Color bookForeColor, bookBgColor;
	private Color servingForeColor, servingBgColor;
	private JCheckBox customerNameCheck;
	private JCheckBox resIdCheck;
	private JCheckBox tableStatusCheck;

	public GeneralConfigurationView() {

		// initComponents must come first, because loadSettings reads tableStatuses and
		// colorButtons, which initComponents fills.
		initComponents();
		loadSettings();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder(null, Messages.getString("GeneralConfigurationView.0"), TitledBorder.CENTER, //$NON-NLS-1$
				TitledBorder.TOP, null, null));

		JPanel formPanel = new JPanel(new MigLayout("", "[][][]", ""));

		tableNumberRadio = new JRadioButton(Messages.getString("GeneralConfigurationView.4")); //$NON-NLS-1$
		tableNameRadio = new JRadioButton(Messages.getString("GeneralConfigurationView.5")); //$NON-NLS-1$
		serverNameCheck = new JCheckBox(Messages.getString("GeneralConfigurationView.6")); //$NON-NLS-1$
		tokenNumberCheck = new JCheckBox(Messages.getString("GeneralConfigurationView.7")); //$NON-NLS-1$
		customerNameCheck = new JCheckBox(Messages.getString("GeneralConfigurationView.8"));
		resIdCheck = new JCheckBox(Messages.getString("GeneralConfigurationView.9"));
		tableStatusCheck = new JCheckBox(Messages.getString("GeneralConfigurationView.10"));

		// Grouping makes the two radios exclusive, so at most one of the two show flags is saved
		// as true.
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(tableNumberRadio);
		radioGroup.add(tableNameRadio);

		primaryFontSizeField = new IntegerTextField(10);

		secondaryFontSizeField = new IntegerTextField(10);

		formPanel.add(tableNumberRadio, "wrap");
		formPanel.add(tableNameRadio, "wrap");
		formPanel.add(new JSeparator(), "gapleft 20,grow,span, wrap");
		formPanel.add(serverNameCheck, "wrap");
		formPanel.add(tokenNumberCheck, "wrap");
		formPanel.add(customerNameCheck, "wrap");
		formPanel.add(new JSeparator(), "gapleft 20,grow,span, wrap");
		formPanel.add(resIdCheck, "wrap");
		formPanel.add(tableStatusCheck, "wrap");
		formPanel.add(new JSeparator(), "gapleft 20,grow,span, wrap");

		formPanel.add(new JLabel(Messages.getString("GeneralConfigurationView.21")), "");
		formPanel.add(primaryFontSizeField, "wrap");

		formPanel.add(new JLabel(Messages.getString("GeneralConfigurationView.24")), "");
		formPanel.add(secondaryFontSizeField, "wrap");

		formPanel.add(new JSeparator(), "gapleft 20,grow,span, wrap");

		// Each label becomes both a row title and the key stem in colorButtons.
		tableStatuses = new String[] { Messages.getString("GeneralConfigurationView.28"), //$NON-NLS-1$
				Messages.getString("GeneralConfigurationView.29"), //$NON-NLS-1$
				Messages.getString("GeneralConfigurationView.30"), //$NON-NLS-1$
				Messages.getString("GeneralConfigurationView.31") }; //$NON-NLS-1$

		for (String status : tableStatuses) {
			formPanel.add(createColorRow(status), "span, grow, wrap");
		}

		JPanel buttonPanel = new JPanel(new MigLayout("center"));

		PosButton btnSave = new PosButton(Messages.getString("GeneralConfigurationView.34"));//$NON-NLS-1$
		btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				saveSettings();
			}
		});

		buttonPanel.add(btnSave);

		add(new JScrollPane(formPanel), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Builds one titled row for a status. Two disabled buttons act as colour swatches through
	 * their background. A change button carries the status label as its action command, so the
	 * shared actionPerformed can tell which row was pressed.
	 */
	private JPanel createColorRow(String status) {
		JPanel colorPanel = new JPanel(new MigLayout("", "[][]20[][]20[]", ""));
		colorPanel.setBorder(BorderFactory.createTitledBorder(status));

		JLabel foreLabel = new JLabel(Messages.getString("GeneralConfigurationView.38")); //$NON-NLS-1$
		JButton btnForeColor = new JButton();
		// Disabled so a click on the swatch does nothing; only its background colour matters.
		btnForeColor.setEnabled(false);
		btnForeColor.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		JLabel bgLabel = new JLabel(Messages.getString("GeneralConfigurationView.39")); //$NON-NLS-1$
		JButton btnBgColor = new JButton();
		btnBgColor.setEnabled(false);
		btnBgColor.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		JButton btnChange = new JButton(Messages.getString("GeneralConfigurationView.40")); //$NON-NLS-1$
		btnChange.setActionCommand(status);
		btnChange.addActionListener(this);

		// Registering here is what lets loadSettings and actionPerformed find the swatches later.
		colorButtons.put(status + "FC", btnForeColor); //$NON-NLS-1$
		colorButtons.put(status + "BC", btnBgColor); //$NON-NLS-1$

		colorPanel.add(foreLabel);
		colorPanel.add(btnForeColor, "w 30!, grow");
		colorPanel.add(bgLabel);
		colorPanel.add(btnBgColor, "w 30!,grow");
		colorPanel.add(btnChange);

		return colorPanel;
	}

	/**
	 * Reads the current Store and copies its settings into the widgets and colour fields; it is
	 * called once, from the constructor.
	 */
	private void loadSettings() {
		Store store = DataProvider.get().getStore();
		servingForeColor = store.getTableServingForeColor();
		servingBgColor = store.getTableServingBGColor();
		seatForeColor = store.getTableSeatForeColor();
		seatBgColor = store.getTableSeatBGColor();
		bookForeColor = store.getTableBookForeColor();
		bookBgColor = store.getTableBookBGColor();
		freeForeColor = store.getTableFreeForeColor();
		freeBgColor = store.getTableFreeBGColor();

		// Both setters run on grouped radios, so if both store flags are true the second call
		// leaves only the number radio selected. If both are false, neither radio is selected.
		tableNameRadio.setSelected(store.isShowTableNameOnTable());
		tableNumberRadio.setSelected(store.isShowTableNumberOnTable());
		serverNameCheck.setSelected(store.isShowServerNameOnTable());
		tokenNumberCheck.setSelected(store.isShowTokenNumberOnTable());
		customerNameCheck.setSelected(store.isShowCustomerNameOnTable());
		resIdCheck.setSelected(store.isShowResIdOnTable());
		tableStatusCheck.setSelected(store.isShowTableStatusOnTable());

		// String concatenation turns each stored size into the field's text.
		primaryFontSizeField.setText("" + store.getTablePrimaryFontSize());
		secondaryFontSizeField.setText("" + store.getTableSecondaryFontSize());

		for (String status : tableStatuses) {
			JButton foreButton = colorButtons.get(status + "FC"); //$NON-NLS-1$
			JButton bgButton = colorButtons.get(status + "BC"); //$NON-NLS-1$
			// Guards against a label with no registered swatches.
			if (foreButton == null || bgButton == null) {
				continue;
			}

			// A row is left untouched only when both of its colours are null. If just one is null,
			// setBackground(null) makes that swatch take its parent's background.
			if (status.equals(tableStatuses[0])) {
				if (freeForeColor == null && freeBgColor == null) {
					continue;
				}
				foreButton.setBackground(freeForeColor);
				bgButton.setBackground(freeBgColor);
			}
			else if (status.equals(tableStatuses[1])) {
				if (bookForeColor == null && bookBgColor == null) {
					continue;
				}
				foreButton.setBackground(bookForeColor);
				bgButton.setBackground(bookBgColor);
			}
			else if (status.equals(tableStatuses[2])) {
				if (seatForeColor == null && seatBgColor == null) {
					continue;
				}
				foreButton.setBackground(seatForeColor);
				bgButton.setBackground(seatBgColor);
			}
			else if (status.equals(tableStatuses[3])) {
				if (servingForeColor == null && servingBgColor == null) {
					continue;
				}
				foreButton.setBackground(servingForeColor);
				bgButton.setBackground(servingBgColor);
			}
		}
	}

	/**
	 * Rejects the save with an error when either font size is negative; zero passes. Otherwise
	 * every setting is set on the Store before one saveOrUpdate call and a confirmation message,
	 * including colours the user did not change, which still hold the loaded values.
	 */
	private void saveSettings() {
		if (primaryFontSizeField.getInteger() < 0 || secondaryFontSizeField.getInteger() < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GeneralConfigurationView.49"));
			return;
		}

		Store store = DataProvider.get().getStore();
		store.setShowTableNameOnTable(tableNameRadio.isSelected());
		store.setShowTableNumberOnTable(tableNumberRadio.isSelected());
		store.setShowServerNameOnTable(serverNameCheck.isSelected());
		store.setShowTokenNumberOnTable(tokenNumberCheck.isSelected());
		store.setShowCustomerNameOnTable(customerNameCheck.isSelected());
		store.setShowResIdOnTable(resIdCheck.isSelected());
		store.setShowTableStatusOnTable(tableStatusCheck.isSelected());

		store.setTablePrimaryFontSize(primaryFontSizeField.getInteger());
		store.setTableSecondaryFontSize(secondaryFontSizeField.getInteger());

		store.setTableServingBGColor(servingBgColor);
		store.setTableServingForeColor(servingForeColor);

		store.setTableFreeBGColor(freeBgColor);
		store.setTableFreeForeColor(freeForeColor);

		store.setTableSeatBGColor(seatBgColor);
		store.setTableSeatForeColor(seatForeColor);

		store.setTableBookBGColor(bookBgColor);
		store.setTableBookForeColor(bookForeColor);

		StoreDAO.getInstance().saveOrUpdate(store);

		POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("GeneralConfigurationView.50"));
	}

	/**
	 * Creates, sizes and centres a fresh dialog over the back-office window, then shows it. The
	 * dialog is returned after setVisible, so the caller can read isCanceled and both colours.
	 */
	private CustomColorChooserDialog showColorChooser() {
		CustomColorChooserDialog colorChooser = new CustomColorChooserDialog();
		colorChooser.setSize(PosUIManager.getSize(800, 500));
		colorChooser.setLocationRelativeTo(POSUtil.getBackOfficeWindow());
		// Closing from the window frame disposes the dialog without passing through its OK or
		// Cancel handler, so setCanceled is not called.
		colorChooser.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		colorChooser.setVisible(true);
		return colorChooser;
	}

	/**
	 * Matches the pressed button's action command against the four status labels and runs the same
	 * steps for the matching colour pair: open the chooser, stop on cancel, keep each old colour
	 * whose dialog value is null, and repaint both swatches. For example, choosing only a
	 * background and pressing OK changes that background and leaves the foreground as it was.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			JButton b = (JButton) e.getSource();

			if (b.getActionCommand().equals(tableStatuses[2])) {
				CustomColorChooserDialog colorChooser = showColorChooser();
				if (colorChooser.isCanceled()) {
					return;
				}
				// A null here means the Foreground button was never pressed, so the previous
				// colour is kept.
				if (colorChooser.getForeColor() != null) {
					seatForeColor = colorChooser.getForeColor();
				}
				if (colorChooser.getBgColor() != null) {
					seatBgColor = colorChooser.getBgColor();
				}

				JButton fc = colorButtons.get(tableStatuses[2] + "FC"); //$NON-NLS-1$
				JButton bc = colorButtons.get(tableStatuses[2] + "BC"); //$NON-NLS-1$

				if (fc != null) {
					fc.setBackground(seatForeColor);
				}
				if (bc != null) {
					bc.setBackground(seatBgColor);
				}
			}
			else if (b.getActionCommand().equals(tableStatuses[1])) {
				CustomColorChooserDialog colorChooser = showColorChooser();
				if (colorChooser.isCanceled()) {
					return;
				}
				if (colorChooser.getForeColor() != null) {
					bookForeColor = colorChooser.getForeColor();
				}
				if (colorChooser.getBgColor() != null) {
					bookBgColor = colorChooser.getBgColor();
				}

				JButton fc = colorButtons.get(tableStatuses[1] + "FC"); //$NON-NLS-1$
				JButton bc = colorButtons.get(tableStatuses[1] + "BC"); //$NON-NLS-1$

				if (fc != null) {
					fc.setBackground(bookForeColor);
				}
				if (bc != null) {
					bc.setBackground(bookBgColor);
				}
			}
			else if (b.getActionCommand().equals(tableStatuses[0])) {
				CustomColorChooserDialog colorChooser = showColorChooser();
				if (colorChooser.isCanceled()) {
					return;
				}
				if (colorChooser.getForeColor() != null) {
					freeForeColor = colorChooser.getForeColor();
				}
				if (colorChooser.getBgColor() != null) {
					freeBgColor = colorChooser.getBgColor();
				}

				JButton fc = colorButtons.get(tableStatuses[0] + "FC"); //$NON-NLS-1$
				JButton bc = colorButtons.get(tableStatuses[0] + "BC"); //$NON-NLS-1$

				if (fc != null) {
					fc.setBackground(freeForeColor);
				}
				if (bc != null) {
					bc.setBackground(freeBgColor);
				}
			}
			else if (b.getActionCommand().equals(tableStatuses[3])) {
				CustomColorChooserDialog colorChooser = showColorChooser();
				if (colorChooser.isCanceled()) {
					return;
				}
				if (colorChooser.getForeColor() != null) {
					servingForeColor = colorChooser.getForeColor();
				}
				if (colorChooser.getBgColor() != null) {
					servingBgColor = colorChooser.getBgColor();
				}

				JButton fc = colorButtons.get(tableStatuses[3] + "FC"); //$NON-NLS-1$
				JButton bc = colorButtons.get(tableStatuses[3] + "BC"); //$NON-NLS-1$

				if (fc != null) {
					fc.setBackground(servingForeColor);
				}
				if (bc != null) {
					bc.setBackground(servingBgColor);
				}
			}
		} catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}

	}

}
