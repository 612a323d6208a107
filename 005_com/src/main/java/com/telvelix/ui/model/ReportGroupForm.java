/*
 * Edits a report group's name and description in a two-row MigLayout form and saves it through
 * ReportGroupDAO. save runs updateModel first, which rejects a null bean and checks the name for
 * clashes with other report groups, then copies both fields into the bean. A PosException is shown
 * through POSMessageDialog, and any other exception goes to MessageDialog; both make save return
 * false.
 */
package com.telvelix.ui.model;

import com.telvelix.PosException;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.MessageDialog;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ReportGroupForm extends BeanEditor<ReportGroup> {
	private JLabel descriptionLabel;
	private FixedLengthTextField descriptionField;
	private JLabel nameLabel;
	private FixedLengthTextField nameField;

	/**
	 * Create the panel.
	 */
	public ReportGroupForm() {
		// Unlike the other constructor, this one starts from a fresh ReportGroup, so updateModel
		// never sees a null bean from it.
		initComponents();
		setBean(new ReportGroup());
	}

	public ReportGroupForm(ReportGroup d) {
		initComponents();
		setBean(d);
	}

	private void initComponents() {
		setLayout(new MigLayout("", "[70px][289px,grow][6px][49px]", ""));
		setPreferredSize(new Dimension(600, 250));
		nameLabel = new JLabel();
		nameField = new FixedLengthTextField(120);
		
				nameLabel.setText("ReportGroup Name:");
				descriptionLabel = new JLabel("Report Description:");
		add(descriptionLabel, "cell 0 1,alignx trailing");
		descriptionField = new FixedLengthTextField(120);
		add(descriptionField, "cell 1 1,growx");
		
				add(nameLabel, "cell 0 0,alignx left,aligny center");
				add(nameField, "cell 1 0,growx");
	}

	@Override
	public boolean save() {
		try {
			if (!updateModel()) {
				return false;
			}

			ReportGroup d = getBean();

			ReportGroupDAO PriceTableDAO = new ReportGroupDAO();
			PriceTableDAO.saveOrUpdate(d);

			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		} catch (Exception e) {
			MessageDialog.showError(e);
			return false;
		}
	}

	@Override
	protected void updateView() {
	}

	@Override
	protected boolean updateModel() {
		ReportGroup d = getBean();
		if (d == null) {
			return false;
		}

		String text = nameField.getText();
		// The name is checked and stored as typed, without trimming or a blank check.
		GenericDAO.getInstance().checkIdOrNameExists(d.getId(), text, ReportGroup.class);

		d.setName(text);
		d.setDescription(descriptionField.getText());

		return true;
	}

	@Override
	public String getDisplayText() {
		return "Add Report Group";
	}

}
