/*
 * Swing editor for one inventory vendor: contact fields on the left, and on the right a paged list
 * of the menu items linked to that vendor. Contact edits reach the bean only through updateModel,
 * which save calls before storing the vendor, then each item in the list model, and then deleting
 * every item the user removed. Adding or removing list items sets a dirty flag that blocks paging
 * until save or cancel clears it. The list, the paging buttons and the page label all share one
 * PaginatedListModel, which loadPage fills through the items DAO.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class InventoryVendorEntryForm extends BeanEditor<InventoryVendor> {
	private JCheckBox visibleCheckBox;
	private FixedLengthTextField name;
	private JTextArea address;
	private FixedLengthTextField city;
	private FixedLengthTextField state;
	private FixedLengthTextField zip;
	private FixedLengthTextField country;
	private FixedLengthTextField phone;
	private FixedLengthTextField fax;
	private FixedLengthTextField email;
	/**
	 * Shows the entries of itemsModel; single selection is what lets removeSelectedItem act on one
	 * index.
	 */
	private JList<InventoryVendorItems> itemList;
	private JButton addItemButton;
	private JButton removeItemButton;
	private JLabel pageInfoLabel;
	private JButton previousButton;
	private JButton nextButton;

	/**
	 * Set by addMenuItems and removeSelectedItem. While true, the next and previous buttons refuse
	 * to load another page, so unsaved list changes are not overwritten by a reload.
	 */
	private boolean dirty = false;

	/**
	 * Items taken out of the list but not yet deleted from storage; save deletes and drains them,
	 * cancel discards them.
	 */
	private List<InventoryVendorItems> removedItems = new ArrayList<>();

	/**
	 * Backs itemList and carries the paging state (current row index, total rows) that
	 * loadVendorItems fills and loadPage reads.
	 */
	private PaginatedListModel<InventoryVendorItems> itemsModel = new PaginatedListModel<InventoryVendorItems>();

	/**
	 * Builds the widgets only; no bean is set and no page is loaded, so the caller must set a bean
	 * before updateView or save.
	 */
	public InventoryVendorEntryForm() {
		setLayout(new BorderLayout());

		initFields();
	}

	/**
	 * Sets the bean before loadFirstPage, because loadPage reads it to decide whether to query
	 * stored items.
	 */
	public InventoryVendorEntryForm(InventoryVendor dataProvider) {
		setLayout(new BorderLayout());

		initFields();

		setBean(dataProvider);

		loadFirstPage();
	}

	/**
	 * The two-column MigLayout places each label in the first column and its field in the second;
	 * the name field spans the row, and the checkbox skips the label column so it lines up under
	 * the fields.
	 */
	private void initFields() {
		JPanel jPanel1 = new JPanel(new MigLayout("fillx,wrap 2"));
		TitledBorder titledBorder = BorderFactory.createTitledBorder(InvMessages.getString("IVVEF.1"));
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		jPanel1.setBorder(titledBorder);

		itemList = new JList<>();
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.setModel(itemsModel);
		itemList.setCellRenderer(new ListCellRenderer());

		JLabel lblName = new JLabel(InvMessages.getString("IVVEF.2"));
		name = new FixedLengthTextField();
		name.setLength(60);
		visibleCheckBox = new JCheckBox(InvMessages.getString("IVVEF.3"), true);

		JLabel lblCi = new JLabel(InvMessages.getString("IVVEF.4"));
		address = new JTextArea(4, 4);
		address.setLineWrap(true);

		JLabel lblCy = new JLabel(InvMessages.getString("IVVEF.5"));
		city = new FixedLengthTextField();
		city.setLength(60);

		JLabel lblState = new JLabel(InvMessages.getString("IVVEF.6"));
		state = new FixedLengthTextField();
		state.setLength(60);

		JLabel lblZi = new JLabel(InvMessages.getString("IVVEF.7"));
		zip = new FixedLengthTextField();
		zip.setLength(60);

		JLabel lblCy1 = new JLabel(InvMessages.getString("IVVEF.8"));
		country = new FixedLengthTextField();
		country.setLength(60);

		JLabel lblEm = new JLabel(InvMessages.getString("IVVEF.9"));
		email = new FixedLengthTextField();
		email.setLength(60);

		JLabel lblPh = new JLabel(InvMessages.getString("IVVEF.10"));
		phone = new FixedLengthTextField();
		phone.setLength(60);

		JLabel lblFa = new JLabel(InvMessages.getString("IVVEF.11"));
		fax = new FixedLengthTextField();
		fax.setLength(60);
		jPanel1.add(lblName, "alignx trailing");
		jPanel1.add(name, "growx,span");
		jPanel1.add(lblCi, "alignx trailing");
		jPanel1.add(new JScrollPane(address), "growx");
		jPanel1.add(lblCy, "alignx trailing");
		jPanel1.add(city, "growx");
		jPanel1.add(lblState, "alignx trailing");
		jPanel1.add(state, "growx");
		jPanel1.add(lblZi, "alignx trailing");
		jPanel1.add(zip, "growx");
		jPanel1.add(lblCy1, "alignx trailing");
		jPanel1.add(country, "growx");
		jPanel1.add(lblEm, "alignx trailing");
		jPanel1.add(email, "growx");
		jPanel1.add(lblPh, "alignx trailing");
		jPanel1.add(phone, "growx");
		jPanel1.add(lblFa, "alignx trailing");
		jPanel1.add(fax, "growx");
		jPanel1.add(visibleCheckBox, "skip 1");
		
		// The "West" and "East" strings are the BorderLayout region names, placing the contact
		// panel left of the item list panel.
		add(jPanel1, "West");
		add(createButtonPanel(), "East");
	}

	private JPanel createButtonPanel() {
		JPanel btnPanel = new JPanel();

		// Errors from the selection dialog or the DAO during adding are shown with the exception's
		// own message.
		addItemButton = new JButton(InvMessages.getString("IVVEF.31"));
		addItemButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					addMenuItems();
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		});
		removeItemButton = new JButton(InvMessages.getString("IVVEF.32"));
		removeItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					removeSelectedItem(e);
				} catch (Exception ex) {
					// Any failure while removing is reported with a fixed localized message, not
					// the exception text.
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVVEF.33"));
				}
			}
		});
		nextButton = new JButton(InvMessages.getString("IVVEF.34"));
		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (dirty) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVVEF.35"));
						return;
					}
					loadPage(itemsModel.getNextRowIndex());
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		});
		previousButton = new JButton(InvMessages.getString("IVVEF.36"));
		previousButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (dirty) {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVVEF.37"));
						return;
					}
					loadPage(itemsModel.getPreviousRowIndex());
				} catch (Exception ex) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
				}
			}
		});
		pageInfoLabel = new JLabel();
		btnPanel.add(addItemButton);
		btnPanel.add(removeItemButton);
		btnPanel.add(pageInfoLabel);
		btnPanel.add(previousButton);
		btnPanel.add(nextButton);

		JPanel btnParentPanel = new JPanel(new MigLayout());
		TitledBorder titledBorder = BorderFactory.createTitledBorder(InvMessages.getString("IVVEF.38"));
		titledBorder.setTitleJustification(TitledBorder.CENTER);
		btnParentPanel.setBorder(titledBorder);

		// The list sits in a scroll pane above the row of add, remove, page label and paging
		// buttons.
		JScrollPane jScrollPane1 = new JScrollPane(itemList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setPreferredSize(PosUIManager.getSize(400, 800));

		btnParentPanel.setPreferredSize(PosUIManager.getSize(350, 190));
		btnParentPanel.add(jScrollPane1, "grow,wrap");
		btnParentPanel.add(btnPanel, "center");
		return btnParentPanel;
	}

	private void loadFirstPage() {
		loadPage(0);
	}

	/**
	 * Moves the model to the given first row, reloads that page for a stored vendor, then updates
	 * the label and buttons. For example, with current row index 10, next row index 20 and 14 rows
	 * in total, the end is clamped to 14 and the label reads "Showing 11 to 14 of 14". With no
	 * rows the start becomes 0, giving "Showing 0 to 0 of 0".
	 */
	private void loadPage(int fFirstRow) {
		itemsModel.setCurrentRowIndex(fFirstRow);

		InventoryVendor bean = getBean();
		// A vendor without an id has no stored items, so the model keeps whatever it already
		// holds.
		if (bean != null && bean.getId() != null) {
			InventoryVendorItemsDAO.getInstance().loadVendorItems(itemsModel, bean);
		}

		int startLabelIndex = itemsModel.getCurrentRowIndex() + 1;
		int endLabelIndex = itemsModel.getNextRowIndex();
		int totalLabelValue = itemsModel.getNumRows();

		if (endLabelIndex > itemsModel.getNumRows()) {
			endLabelIndex = itemsModel.getNumRows();
		}

		if (itemsModel.getNumRows() == 0) {
			startLabelIndex = 0;
		}

		// An unsaved vendor shows all zeros and both paging buttons are disabled, since there is
		// nothing stored to page through.
		if (bean.getId() == null) {
			startLabelIndex = 0;
			endLabelIndex = 0;
			totalLabelValue = 0;
			previousButton.setEnabled(false);
			nextButton.setEnabled(false);
		}

		String text = String.format("Showing %s to %s of %s", startLabelIndex, endLabelIndex, totalLabelValue);
		pageInfoLabel.setText(text);

		// For stored vendors, button state follows the model, so previous is off on the first page
		// and next is off on the last.
		if (bean.getId() != null) {
			previousButton.setEnabled(itemsModel.hasPrevious());
			nextButton.setEnabled(itemsModel.hasNext());
		}
	}

	/**
	 * Returns null when the dialog is cancelled, which addMenuItems treats as "nothing to add".
	 */
	private List<MenuItem> selectMenuItems() {
		MenuItemSelectionDialog selectionDialog = MenuItemSelectionDialog.getInstance();
		selectionDialog.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		selectionDialog.setSize(PosUIManager.getSize(800, 600));
		selectionDialog.open();

		if (selectionDialog.isCanceled())
			return null;
		return selectionDialog.getSelectedItems();
	}

	@Override
	public void setFieldsEnable(boolean enable) {
		name.setEnabled(enable);
		address.setEnabled(enable);
		city.setEnabled(enable);
		state.setEnabled(enable);
		zip.setEnabled(enable);
		country.setEnabled(enable);
		email.setEnabled(enable);
		phone.setEnabled(enable);
		fax.setEnabled(enable);
		visibleCheckBox.setEnabled(enable);

		addItemButton.setEnabled(enable);
		removeItemButton.setEnabled(enable);
		itemList.setEnabled(enable);
	}

	@Override
	public void cancel() {
		removedItems.clear();
		updateView();
		dirty = false;
	}

	@Override
	public void updateView() {
		InventoryVendor dataProvider = getBean();

		if (dataProvider == null) {
			return;
		}

		displayVendorItems(dataProvider);
		loadPage(itemsModel.getPreviousRowIndex());

		name.setText(dataProvider.getName());
		address.setText(dataProvider.getAddress());
		city.setText(dataProvider.getCity());
		country.setText(dataProvider.getCountry());
		fax.setText(dataProvider.getFax());
		phone.setText(dataProvider.getPhone());
		state.setText(dataProvider.getState());
		zip.setText(dataProvider.getZip());
		email.setText(dataProvider.getEmail());

		if (dataProvider.getId() != null) {
			visibleCheckBox.setSelected(POSUtil.getBoolean(dataProvider.isVisible()));
		}
	}

	@Override
	public void createNew() {
		setBean(new InventoryVendor());
		clearFields();
	}

	@Override
	public void clearFields() {
		name.setText("");
		address.setText("");
		city.setText("");
		country.setText("");
		fax.setText("");
		phone.setText("");
		state.setText("");
		zip.setText("");
		email.setText("");
		visibleCheckBox.setSelected(false);
	}

	@Override
	public boolean updateModel() {
		InventoryVendor dataProvider = getBean();

		String vendorName = name.getText();
		String vendorAddress = address.getText();
		String vendorCity = city.getText();
		String vendorState = state.getText();
		String vendorZip = zip.getText();
		String vendorCountry = country.getText();
		String vendorEmail = email.getText();
		String vendorPhone = phone.getText();
		String vendorFax = fax.getText();

		if (StringUtils.isEmpty(vendorName)) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVVEF.51"));
			return false;
		}
		// Only a vendor without an id is checked for a duplicate name. If findByName finds a
		// match, the user must answer yes to continue; any other answer aborts the update.
		if (StringUtils.isEmpty(dataProvider.getId())) {
			List<InventoryVendor> vendorList = InventoryVendorDAO.getInstance().findByName(vendorName);
			if (vendorList != null && !vendorList.isEmpty()) {
				String confirmationTitle = InvMessages.getString("InventoryVendorEntryForm.0");
				String confirmationMessage = InvMessages.getString("InventoryVendorEntryForm.1");
				int confirmationResult = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), confirmationTitle, confirmationMessage);

				if (confirmationResult != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		dataProvider.setName(vendorName);
		dataProvider.setAddress(vendorAddress);
		dataProvider.setCity(vendorCity);
		dataProvider.setState(vendorState);
		dataProvider.setZip(vendorZip);
		dataProvider.setCountry(vendorCountry);
		dataProvider.setEmail(vendorEmail);
		dataProvider.setPhone(vendorPhone);
		dataProvider.setFax(vendorFax);
		dataProvider.setVisible(visibleCheckBox.isSelected());
		return true;
	}

	@Override
	public String getDisplayText() {
		return InvMessages.getString("IVVEF.52");
	}

	@Override
	public boolean delete() {
		try {
			InventoryVendor dataProvider = getBean();
			if (dataProvider == null) {
				return false;
			}

			int result = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), InvMessages.getString("IVVEF.53"),
					InvMessages.getString("IVVEF.54"));
			if (result != JOptionPane.YES_OPTION) {
				return false;
			}
			
			List<InventoryVendorItems> vendorItemList = InventoryVendorItemsDAO.getInstance().findByVendor(dataProvider);
			if (vendorItemList != null) {
				for (InventoryVendorItems item : vendorItemList) {
					InventoryVendorItemsDAO.getInstance().delete(item);
				}
			}
			InventoryVendorDAO.getInstance().delete(dataProvider);

			clearFields();
			// Runs after the vendor is deleted, refreshing the list model from findByVendor.
			displayVendorItems(dataProvider);
			return true;
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), ex.getMessage(), ex);
			return false;
		}
	}
	
	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}

			InventoryVendor dataProvider = getBean();
			Matcher matcher = matchEmail(dataProvider);

			// An empty email is accepted; otherwise the address copied into the bean must match
			// the pattern, or a message is shown and nothing is saved.
			if (StringUtils.isEmpty(email.getText()) || matcher.matches()) {

				InventoryVendorDAO.getInstance().saveOrUpdate(dataProvider);
				// Only the entries currently in the list model are saved, which includes items
				// newly added with addMenuItems.
				for (int i = 0; i < itemsModel.getSize(); i++) {
					InventoryVendorItems vendorItems = itemsModel.getElementAt(i);
					InventoryVendorItemsDAO.getInstance().saveOrUpdate(vendorItems);
					dirty = false;
				}
				if (removedItems != null) {
					for (Iterator<InventoryVendorItems> iterator = removedItems.iterator(); iterator.hasNext();) {
						InventoryVendorItems vendorItems = iterator.next();
						InventoryVendorItemsDAO.getInstance().delete(vendorItems);
						// Each removed item is taken off the pending list after its delete, so a
						// later save does not delete it again.
						iterator.remove();
					}
				}
			}
			else {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), InvMessages.getString("IVVEF.55"));
				return false;
			}
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
		return true;
	}
	
	private Matcher matchEmail(InventoryVendor dataProvider) {
		String PATTERN = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
		String em = dataProvider.getEmail();
		Pattern pattern = Pattern.compile(PATTERN);
		return pattern.matcher(em);
	}

	/**
	 * Replaces the model's contents with the vendor's stored items. Entries with no menu item or
	 * no id are skipped, and filling stops once the model holds 10 entries. Lookup errors are
	 * shown, and the model may be left cleared.
	 */
	public void displayVendorItems(InventoryVendor vendor) {
		try {
			List<InventoryVendorItems> vendorItemList = InventoryVendorItemsDAO.getInstance().findByVendor(vendor);
			itemsModel.getDataList().clear();

			if (vendorItemList != null) {
				for (InventoryVendorItems item : vendorItemList) {
					if (item.getItem() != null && item.getId() != null) {
						itemsModel.addElement(item);
						if (itemsModel.getSize() == 10)
							break;
					}
				}
			}
		}
		catch(Exception error) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), error.getMessage());
		}
	}

	/**
	 * Adds one new unsaved vendor-item entry for each selected menu item that is neither already
	 * shown in the list (matched by name) nor already stored for this vendor.
	 */
	private void addMenuItems() {
		List<MenuItem> selectedItems = selectMenuItems();

		if (selectedItems == null) {
			return;
		}

		InventoryVendor vendor = getBean();
		InventoryVendorItems vendorItems = null;

		List<MenuItem> listExistingItem = new ArrayList<>();
		for (int i = 0; i < itemList.getModel().getSize(); i++) {
			InventoryVendorItems listedVendorItem = itemList.getModel().getElementAt(i);
			MenuItem listedItem = listedVendorItem.getItem();
			// Menu items are matched by name, so two menu items with the same name count as the
			// same item.
			for (MenuItem selItems : selectedItems) {
				if (listedItem.getName().equals(selItems.getName())) {
					listExistingItem.add(selItems);
				}
			}
		}

		if (vendor.getId() != null) {
			for (MenuItem item : selectedItems) {
				vendorItems = InventoryVendorItemsDAO.getInstance().findByItemAndVendor(item, vendor);
				if (vendorItems != null) {
					listExistingItem.add(item);
				}
			}
		}

		// mergedList is the selection plus the already-present items. Taking out every element
		// found in both removes all copies of each present item. For example, selecting A, B and C
		// when A is already listed gives A, B, C, A, intersection A, and B and C remain to be
		// added.
		List<MenuItem> mergedList = new ArrayList<>(selectedItems);
		mergedList.addAll(listExistingItem);

		List<MenuItem> intersectionSet = new ArrayList<>(selectedItems);
		intersectionSet.retainAll(listExistingItem);

		mergedList.removeAll(intersectionSet);

		if (mergedList != null) {
			for (MenuItem items : mergedList) {
				InventoryVendorItems vendoritems = new InventoryVendorItems();
				vendoritems.setItem(items);
				vendoritems.setVendor(vendor);
				itemsModel.addElement(vendoritems);
				dirty = true;
			}
		}
	}

	/**
	 * With no selection a message is shown. Otherwise the entry moves to removedItems, leaves the
	 * model, the selection is cleared, and the form is marked dirty.
	 */
	private void removeSelectedItem(ActionEvent e) {

		int index = itemList.getSelectedIndex();
		if (index < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), InvMessages.getString("IVVEF.57"));
			return;
		}
		if (index != -1) {
			InventoryVendorItems itemToRemove = itemsModel.getElementAt(index);
			removedItems.add(itemToRemove);

			itemsModel.remove(index);
			itemList.setSelectedIndex(-1);
			dirty = true;
		}

	}
	
	/**
	 * Shows a vendor item by its menu item's name. When the menu item is missing or has no id, the
	 * default renderer's text is kept.
	 */
	public class ListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			Component cellComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof InventoryVendorItems) {

				InventoryVendorItems vendorItems = (InventoryVendorItems) value;
				JLabel cellLabel = (JLabel) cellComponent;

				MenuItem item = vendorItems.getItem();

				if (item != null && item.getId() != null) {
					cellLabel.setText(item.getName());
				}

			}
			return cellComponent;
		}

	}

}
