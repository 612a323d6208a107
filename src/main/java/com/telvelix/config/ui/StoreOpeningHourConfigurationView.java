/*
 * Builds the store's opening-hours settings page and copies values between its Swing controls and
 * the Store. initialize must run before any values can be read or written: buildLayout creates a
 * start-of-week combo box and seven day rows on one panel, and loadValues then fills them from the
 * store through StoreUtil. Each day row is an OpenHourConfiguration holding a check box plus open
 * and close time combos, all added to the shared panel. save writes the chosen start day, then
 * asks each row to push its hours back into the store.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.model.DayOfWeek;
import com.telvelix.model.Store;
import com.telvelix.swing.time.TimeComboBox;
import com.telvelix.util.StoreUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class StoreOpeningHourConfigurationView extends ConfigurationView {
	private Store store;
	/**
	 * Filled only by buildLayout, one entry per day from Sunday through Saturday in that order;
	 * save and loadValues walk it in the same order.
	 */
	private List<OpenHourConfiguration> openHourConfigurations = new ArrayList<OpenHourConfiguration>();

	private JComboBox<DayOfWeek> startDayComboBox;

	public StoreOpeningHourConfigurationView(Store store) {
		this.store = store;
	}

	@Override
	public boolean save() throws Exception {
		// Before initialize runs, startDayComboBox is still null and no rows exist, so save leaves
		// the store untouched and still reports success.
		if (!isInitialized()) {
			return true;
		}

		// The combo is built from DayOfWeek.values(), so the selected item is a DayOfWeek; its int
		// value is the same form that loadValues reads back through DayOfWeek.getDayOfWeek.
		DayOfWeek selectedItem = (DayOfWeek) startDayComboBox.getSelectedItem();
		StoreUtil.setStartDayOfWeek(store,selectedItem.getValue());

		for (OpenHourConfiguration openHourConfiguration : openHourConfigurations) {
			openHourConfiguration.updateModel();
		}

		return true;
	}

	@Override
	public void initialize() throws Exception {
		buildLayout();
		loadValues();
		setInitialized(true);
	}

	private void buildLayout() {
		setLayout(new BorderLayout());

		// Three columns with 10-pixel gaps: the label and combo on the first row, then check box,
		// open time and close time on each day row.
		JPanel panel = new JPanel(new MigLayout("hidemode 3", "[]10[]10[]", ""));

		JLabel dayLabel = new JLabel(Messages.getString("StoreOpeningHourConfigurationView.0") + ":");

		startDayComboBox = new JComboBox<>(DayOfWeek.values());
		panel.add(dayLabel);
		// Spanning the last two columns and wrapping puts the combo on its own row, so each day
		// row starts in the first column.
		panel.add(startDayComboBox, "span 2,wrap,grow");

		// The day captions are fixed English text, unlike the label above, which comes from
		// Messages.
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Sunday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Monday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Tuesday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Wednesday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Thursday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Friday"));
		openHourConfigurations.add(new OpenHourConfiguration(panel, "Saturday"));

		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setBorder(null);
		add(scrollPane);
	}

	private void loadValues() {
		int startDayOfWeek = StoreUtil.getStartDayOfWeek(store);
		startDayComboBox.setSelectedItem(DayOfWeek.getDayOfWeek(startDayOfWeek));
		for (OpenHourConfiguration openHourConfiguration : openHourConfigurations) {
			openHourConfiguration.updateView();
		}
	}

	@Override
	public String getName() {
		return Messages.getString("StoreOpeningHourConfigurationView.1"); //$NON-NLS-1$
	}

	/**
	 * One day row: its constructor adds three controls to the panel passed in, so rows appear in
	 * the order they are created; updateView and updateModel both hand the outer store and these
	 * three controls to StoreUtil.
	 */
	private class OpenHourConfiguration {
		private JCheckBox dayCheckBox;
		private JComboBox<Date> openTimeBox;
		private JComboBox<Date> closeTimeBox;

		public OpenHourConfiguration(JPanel panel, String day) {
			dayCheckBox = new JCheckBox(day);
			TimeComboBox comboBox = new TimeComboBox();
			openTimeBox = comboBox.getDefaultTimeComboBox15();
			closeTimeBox = comboBox.getDefaultTimeComboBox15();
			panel.add(dayCheckBox);
			panel.add(openTimeBox);
			// The wrap ends this day's row after the close-time box, so the next row starts on a
			// new line.
			panel.add(closeTimeBox, "wrap");
		}

		public void updateView() {
			StoreUtil.updateHourFromStoreProperty(store, dayCheckBox, openTimeBox, closeTimeBox);
		}

		public void updateModel() {
			StoreUtil.addWorkingHoursToStoreProperty(store, dayCheckBox, openTimeBox, closeTimeBox);
		}
	}
}
