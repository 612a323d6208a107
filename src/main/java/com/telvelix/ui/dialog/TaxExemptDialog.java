/*
 * Collects a tax exempt ID and an organization name through two text fields and an on-screen
 * keyboard. Done closes the dialog only when both fields are filled. Callers then check the
 * canceled flag and read the values through the getters.
 */
package com.telvelix.ui.dialog;

import com.telvelix.swing.PosButton;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class TaxExemptDialog extends POSDialog {
	
	private JLabel lblTaxExemptId;
	private JLabel lblTaxExemptName;
	private JTextField tfTaxExemptId;
	private JTextField tfTaxExemptName;
	private PosButton btnSave;
	private PosButton btnCancel;
	private QwertyKeyPad qwertyKeyPad;
	
	public TaxExemptDialog() {
		initDialog();
	}
	
	/**
	 * The ID and name rows sit at the top, the keyboard fills the center, and Done and Cancel sit
	 * at the bottom.
	 */
	private void initDialog() {
		
		setLayout(new BorderLayout());
		
		JPanel northPanel = new JPanel(new MigLayout("fill", "[][fill]", ""));
		JPanel southPanel = new JPanel();
		JPanel centerPanel = new JPanel(new MigLayout("fill", "[grow]","[grow]"));
		centerPanel.setBorder(BorderFactory.createTitledBorder(""));
		
				lblTaxExemptId = new JLabel("Tax exempt ID :");
				northPanel.add(lblTaxExemptId);
				
				tfTaxExemptId = new JTextField(50);
				northPanel.add(tfTaxExemptId, "wrap");
				
				lblTaxExemptName = new JLabel("Organization name :");
				northPanel.add(lblTaxExemptName);
				
				tfTaxExemptName = new JTextField(50);
				northPanel.add(tfTaxExemptName, "wrap");
				
				btnSave = new PosButton("Done");
				southPanel.add(btnSave);
				
				
				btnSave.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							doSave();
						} catch (Exception e2) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
						}
					}
				});
				
				btnCancel = new PosButton("Cancel");
				southPanel.add(btnCancel);
				
				btnCancel.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// Cancel marks the dialog as canceled before disposing, so callers can
							// tell it apart from a successful Done.
							setCanceled(true);;
							dispose();
						} catch (Exception e2) {
							POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
						}
					}
				});
				
				
				qwertyKeyPad = new QwertyKeyPad();
				centerPanel.add(qwertyKeyPad, "grow");
				
				add(northPanel, BorderLayout.NORTH);
				add(centerPanel, BorderLayout.CENTER);
				add(southPanel, BorderLayout.SOUTH);
	}
	
	private void doSave() {
		
		// StringUtils.isEmpty treats both null and "" as empty, but text made only of spaces
		// passes this check.
		if(StringUtils.isEmpty(getTaxExemptId()) || StringUtils.isEmpty(getTaxExemptName())) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), "ID and name can not be empty!");
			return;
		}
		
		// The dialog is marked as not canceled only after both fields have passed the check; on
		// failure it stays open for correction.
		setCanceled(false);
		dispose();
	}
	
	/**
	 * The text field is read directly, so the value stays readable after dispose because the
	 * fields are still held.
	 */
	public String getTaxExemptId() {
		return tfTaxExemptId.getText();
	}
	
	public String getTaxExemptName() {
		return tfTaxExemptName.getText();
	}
}
