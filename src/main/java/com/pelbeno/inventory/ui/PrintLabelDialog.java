/*
 * Modal dialog over the back-office window that hosts a PrintLabelForm. A Done button that closes
 * the dialog is added to the form's own bottom panel. The public methods forward to the form,
 * which exists once the constructor has run.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.config.AppProperties;
import com.telvelix.model.LabelItem;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

public class PrintLabelDialog extends POSDialog {

	private PrintLabelForm labelForm;

	public PrintLabelDialog() {
		super(POSUtil.getBackOfficeWindow(), true);
		setTitle(AppProperties.getAppName());
		buildLayout();
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		
		labelForm = new PrintLabelForm();
		// Done goes into the form's bottom panel, next to the form's own buttons, so the dialog
		// needs no panel of its own.
		JPanel bottomPanel = labelForm.getBottomPanel();
		PosButton doneButton = new PosButton(InvMessages.getString("IVPLD.0")); //$NON-NLS-1$
		doneButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				PrintLabelDialog.this.dispose();
			}
		});
		bottomPanel.add(doneButton);
		
		add(labelForm, BorderLayout.CENTER);

	}

	/**
	 * Forwards to the form; labelForm is created in the constructor, so this may be called right
	 * after construction.
	 */
	public void setButtonVisibility(boolean b) {
		labelForm.setButtonVisibility(b);
	}

	public void doAddLabelItems(List<LabelItem> items) {
		labelForm.doAddLabelItems(items);
	}

}
