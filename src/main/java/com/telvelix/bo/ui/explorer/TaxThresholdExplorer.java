/*
 * Edits the store's list of tax threshold rules as a column of TaxThresholdView rows followed by
 * an add button. doRefreshView rebuilds the rows from the store's threshold JSON array, and the
 * add button appends an empty row. Each row's delete button calls back into doDeleteTaxThreshold.
 * The save button checks every row and writes them all back to the store as one JSON string. The
 * add button is kept as the panel's last component, so rows always appear above it.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.JsonUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaxThresholdExplorer extends TransparentPanel {
	private JPanel mainPanel;
	private JButton btnAdd;

	public TaxThresholdExplorer() {
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		btnAdd = new JButton(Messages.getString("TaxThresholdExplorer.0")); //$NON-NLS-1$
		// hidemode 3 makes MigLayout reserve no space for hidden components.
		mainPanel = new JPanel(new MigLayout("hidemode 3")); //$NON-NLS-1$
		mainPanel.add(btnAdd);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(mainPanel);
		btnAdd.addActionListener(e -> doCreateMoreLayout());
		add(scrollPane);
		createButtonPanel();
	}

	/**
	 * Removes the first row in the panel that equals the given view, then revalidates and repaints
	 * so the layout closes the gap. A view that is not found leaves the panel unchanged apart from
	 * the relayout.
	 */
	public void doDeleteTaxThreshold(TaxThresholdView taxThresholdsView) {
		try {
			Component[] components = mainPanel.getComponents();
			if (components != null) {
				for (int i = 0; i < components.length; i++) {
					Component component = components[i];
					if (component instanceof TaxThresholdView) {
						TaxThresholdView thresholdsView2 = (TaxThresholdView) component;
						if (taxThresholdsView.equals(thresholdsView2)) {
							mainPanel.remove(i);
							break;
						}
					}
				}
			}
			mainPanel.revalidate();
			mainPanel.repaint();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Takes the add button out, appends a new row with wrap so it ends its own line, then puts the
	 * button back after it. The returned view lets doRefreshView fill in stored values.
	 */
	public TaxThresholdView doCreateMoreLayout() {
		mainPanel.remove(btnAdd);
		TaxThresholdView taxThresholdsView = new TaxThresholdView(this);
		mainPanel.add(taxThresholdsView, "wrap"); //$NON-NLS-1$
		// gapx 35! gives the button a fixed horizontal gap of 35 pixels.
		mainPanel.add(btnAdd, "gapx 35!"); //$NON-NLS-1$
		revalidate();
		return taxThresholdsView;
	}

	public void doRefreshView() {
		Store store = DataProvider.get().getStore();
		JsonArray thresholdJsonArray = store.getTaxThresholdJsonArray();
		if (thresholdJsonArray != null) {
			// Clears the rows and the add button, then appends the button again; doCreateMoreLayout
			// moves it below each new row. A null array leaves the panel untouched.
			mainPanel.removeAll();
			mainPanel.add(btnAdd);
			for (int i = 0; i < thresholdJsonArray.size(); i++) {
				JsonObject jsonObject = thresholdJsonArray.getJsonObject(i);
				TaxThresholdView taxThresholdsView = doCreateMoreLayout();
				taxThresholdsView.setThresholdTaxType(JsonUtil.getString(jsonObject, "originalTaxType")); //$NON-NLS-1$
				// Each stored object is read by the same keys that save writes.
				// thresholdTaxGroupId is written there but not read back here.
				taxThresholdsView.setThresholdAmount(JsonUtil.getDouble(jsonObject, "thresholdAmount")); //$NON-NLS-1$
				taxThresholdsView.setThresholdTaxName(JsonUtil.getString(jsonObject, "thresholdTaxGroupName")); //$NON-NLS-1$
			}
		}
	}

	private void createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		JButton btnSave = new JButton(Messages.getString("TaxThresholdExplorer.1")); //$NON-NLS-1$
		buttonPanel.add(btnSave);
		btnSave.addActionListener(e -> save());
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void save() {
		try {
			// The add button itself counts as a component, so this branch runs even when there are
			// no rows.
			if (mainPanel != null && mainPanel.getComponentCount() > 0) {
				Store store = DataProvider.get().getStore();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < mainPanel.getComponentCount(); i++) {
					Component component = mainPanel.getComponent(i);
					if (component instanceof TaxThresholdView) {
						TaxThresholdView thresholdsView = (TaxThresholdView) component;
						JSONObject thresholdsObj = new JSONObject();
						String thresholdTaxType = thresholdsView.getThresholdTaxType();
						// Rows are checked in panel order, and the first failing check shows its
						// message and returns, so nothing is stored unless every row passes.
						if (StringUtils.isBlank(thresholdTaxType)) {
							POSMessageDialog.showError(Messages.getString("TaxThresholdExplorer.5")); //$NON-NLS-1$
							return;
						}
						double thresholdAmount = thresholdsView.getThresholdAmount();
						// Any amount below one, such as 0.5, is rejected, while 1.0 passes.
						if (thresholdAmount < 1.0) {
							POSMessageDialog.showError(Messages.getString("TaxThresholdExplorer.6")); //$NON-NLS-1$
							return;
						}

						String thresholdTaxName = thresholdsView.getThresholdTaxName();
						if (StringUtils.isBlank(thresholdTaxName)) {
							POSMessageDialog.showError(Messages.getString("TaxThresholdExplorer.7")); //$NON-NLS-1$
							return;
						}
						thresholdsObj.put("originalTaxType", thresholdTaxType); //$NON-NLS-1$
						thresholdsObj.put("thresholdAmount", thresholdAmount); //$NON-NLS-1$
						thresholdsObj.put("thresholdTaxGroupName", thresholdTaxName); //$NON-NLS-1$
						// The group id is looked up by the selected name in the row's own map,
						// which gives null if the name is not there.
						thresholdsObj.put("thresholdTaxGroupId", thresholdsView.getTaxGroupId(thresholdTaxName)); //$NON-NLS-1$
						jsonArray.put(thresholdsObj);
					}
				}
				// With no rows, an empty array is written, so the stored thresholds are cleared.
				// The whole stored threshold list is replaced by this array.
				store.putTaxThreshold(jsonArray.toString());
				StoreDAO.getInstance().saveOrUpdate(store);

				POSMessageDialog.showMessage(Messages.getString("TaxThresholdExplorer.8")); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), POSConstants.ERROR_MESSAGE, e);
		}

	}
}
