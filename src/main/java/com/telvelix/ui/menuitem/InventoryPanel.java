/*
 * Shows and edits a menu item's SKU, reorder level, replenish level and its list of vendor items.
 * The constructor builds the widgets, then setMenuItem fills the fields and reloads vendor items
 * from InventoryVendorItemsDAO into vendorItemModel, the model behind the list. The add button
 * runs openVendorSelectionDialog, which appends the picked vendor items whose vendor is not
 * already listed. The remove button deletes the selected entry after a yes/no prompt. Callers read
 * the edited values back through the getters, and getVendorItems returns the list's current
 * contents.
 */
package com.telvelix.ui.menuitem;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class InventoryPanel extends TransparentPanel{
	private FixedLengthTextField skuField;
	private IntegerTextField reOrderLevelField;
	private IntegerTextField replenishLevelField;
	private JLabel skuLabel;
	private JList<InventoryVendorItems> vendorItemList;
	private MenuItem menuItem;
	/**
	 * Backs vendorItemList and is created in initComponents, so initComponents must run before
	 * setMenuItem or loadVendorItems touch it.
	 */
	private DefaultListModel vendorItemModel;
	
	/**
	 * initComponents must come first because setMenuItem writes into the fields and model it
	 * creates; a null menuItem leaves every field empty, since setMenuItem returns early.
	 */
	public InventoryPanel(MenuItem menuItem) {
		this.menuItem = menuItem;
		initComponents();
		setMenuItem(menuItem);
	}
	
	/**
	 * Appends to the model; setMenuItem clears it first.
	 */
	private void loadVendorItems() {
		if(this.menuItem==null)return;
		// A null result leaves the model as it is, so the list stays empty after the clear in
		// setMenuItem.
		List<InventoryVendorItems> vendorItems = InventoryVendorItemsDAO.getInstance().findByItem(menuItem);
		if(vendorItems!=null){
			for(InventoryVendorItems vendorItem: vendorItems){
				vendorItemModel.addElement(vendorItem);
			}
		}
	}
	
	/**
	 * A null argument is ignored, so the previously shown item and its vendor list stay in place.
	 * Levels are floored before formatting; for example, a reorder level of 12.7 is shown from
	 * 12.0 and -2.5 from -3.0.
	 */
	public void setMenuItem(MenuItem menuItem){
		if(menuItem==null)return;
		this.menuItem = menuItem;
		vendorItemModel.clear();
		skuField.setText(menuItem.getSku());
		reOrderLevelField.setText(NumberUtil.toString(Math.floor(menuItem.getReorderLevel())));
		replenishLevelField.setText(NumberUtil.toString(Math.floor(menuItem.getReplenishLevel())));
		loadVendorItems();
	}
	
	private void initComponents() {
		setLayout(new MigLayout("hidemode 3,insets 20", "[][]", ""));
		
		skuLabel = new JLabel(Messages.getString("MenuItemForm.59"));  //$NON-NLS-1$
		skuField = new FixedLengthTextField();
		skuField.setLength(90);
		
		JLabel reOrderLevelLabel = new JLabel(Messages.getString("InventoryPanel.8")); //$NON-NLS-1$
		reOrderLevelField = new IntegerTextField(20);
		
		JLabel replenishLevelLabel = new JLabel(Messages.getString("InventoryPanel.9")); //$NON-NLS-1$
		replenishLevelField = new IntegerTextField(20);
		
		JLabel vendorItemLabel = new JLabel(Messages.getString("InventoryPanel.11")); //$NON-NLS-1$
		vendorItemLabel.setVerticalAlignment(SwingConstants.TOP);
		vendorItemLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		
		vendorItemList = new JList<>();
		vendorItemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		vendorItemModel = new DefaultListModel<>();
		vendorItemList.setModel(vendorItemModel);
		
		JButton addVendorBtn = new JButton(Messages.getString("InventoryPanel.12")); //$NON-NLS-1$
		JButton removeVendorBtn = new JButton(Messages.getString("InventoryPanel.13")); //$NON-NLS-1$
		
		addVendorBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				openVendorSelectionDialog();
			}
		});
		
		removeVendorBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelectedVendor();
			}
		});
		
		add(skuLabel,"alignx right"); //$NON-NLS-1$
		add(skuField , "wrap"); //$NON-NLS-1$
		
		add(reOrderLevelLabel,"alignx right"); //$NON-NLS-1$
		add(reOrderLevelField, "wrap"); //$NON-NLS-1$
		
		add(replenishLevelLabel,"alignx right"); //$NON-NLS-1$
		add(replenishLevelField,"wrap"); //$NON-NLS-1$
		
		add(vendorItemLabel, "right, grow"); //$NON-NLS-1$
		JScrollPane vendorScroll = new JScrollPane(vendorItemList);
		vendorScroll.setPreferredSize(PosUIManager.getSize(220,300));
		add(vendorScroll,"grow, wrap"); //$NON-NLS-1$
		// "skip 1" leaves the label column empty so the buttons sit under the list, and "split 2"
		// puts both buttons in that one cell.
		add(addVendorBtn, "skip 1,split 2, grow"); //$NON-NLS-1$
		add(removeVendorBtn, "grow, wrap"); //$NON-NLS-1$
	}

	public String getSku() {
		return skuField.getText();
	}

	public void setSku(String sku) {
		skuField.setText(sku);
	}

	/**
	 * The field holds an integer, so a level set from 12.7 comes back as 12.0.
	 */
	public double getReOrderLevel() {
		return reOrderLevelField.getInteger();
	}

	public void setReOrderLevel(double reOrderLevel) {
		reOrderLevelField.setText(NumberUtil.toString(Math.floor(reOrderLevel)));
	}

	public double getReplenishLevel() {
		return replenishLevelField.getInteger();
	}

	public void setReplenishLevel(double replenishLevel) {
		replenishLevelField.setText(NumberUtil.toString(Math.floor(replenishLevel)));
	}

	/**
	 * The layout uses "hidemode 3", so the hidden label and field take no space and the SKU row
	 * collapses.
	 */
	public void setSkuInvisible() {
		skuLabel.setVisible(false);
		skuField.setVisible(false);
	}
	
	/**
	 * Builds a new list from the JList's model on each call, so adding to or removing from the
	 * result does not change the panel; the elements are the same objects as in the model.
	 */
	public List<InventoryVendorItems> getVendorItems(){
		List vendorItems = new ArrayList();
		ListModel vendorItemModel = vendorItemList.getModel();
		for(int i=0; i<vendorItemModel.getSize(); i++ ){
			vendorItems.add((vendorItemModel.getElementAt(i)));
		}
		return vendorItems;
		
	}
	
	/**
	 * The dialog's choice is read only after open() returns and only if it was not canceled.
	 */
	private void openVendorSelectionDialog(){
		try{
			VendorSelectionDialog vendorSelectionDialog = new VendorSelectionDialog();
			vendorSelectionDialog.setMenuItem(menuItem);
			vendorSelectionDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			vendorSelectionDialog.setSize(PosUIManager.getSize(500,550));
			vendorSelectionDialog.open();
			if(vendorSelectionDialog.isCanceled())return;
			List<InventoryVendorItems> selectedVendorItems = vendorSelectionDialog.getVendorItems();
			// Items are matched by vendor id, which also filters repeats within one selection. For
			// example, with vendors A and B listed and a selection for B, C and C, only the first
			// C is appended. An existing entry with a null vendor never counts as a match.
			for(InventoryVendorItems vendorItem: selectedVendorItems){
				boolean foundInList = false;
				if(vendorItemModel.getSize()>0){
					for(int i=0; i<vendorItemModel.getSize(); i++){
						InventoryVendorItems vendoItem = (InventoryVendorItems)(vendorItemModel.getElementAt(i));
						if(vendoItem.getVendor()!=null && vendoItem.getVendor().getId().equals(vendorItem.getVendor().getId())){
							foundInList = true;
							break;
						}
					}
					if(!foundInList){
						vendorItemModel.addElement(vendorItem);
					}
				}else{
					vendorItemModel.addElement(vendorItem);
				}
			}
		}catch (Exception e) {
			PosLog.error(InventoryPanel.class, e.getMessage(), e);
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("InventoryPanel.18")); //$NON-NLS-1$
		}
	}
	
	private void removeSelectedVendor(){
		try{
			// SINGLE_SELECTION mode means at most one entry is selected and removed.
			InventoryVendorItems selectedVendor = vendorItemList.getSelectedValue();
			if(selectedVendor==null){
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("InventoryPanel.19")); //$NON-NLS-1$
				return;
			}
			int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("InventoryPanel.20"), Messages.getString("InventoryPanel.21")); //$NON-NLS-1$ //$NON-NLS-2$
			if(confirm!=JOptionPane.YES_OPTION)return;
			// Removes the first element equal to the selection; the change lives only in the model
			// until a caller reads getVendorItems.
			vendorItemModel.removeElement(selectedVendor);
		}catch (Exception e) {
			PosLog.error(InventoryPanel.class, e.getMessage(), e);
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("InventoryPanel.23")); //$NON-NLS-1$
		}
	}
}
