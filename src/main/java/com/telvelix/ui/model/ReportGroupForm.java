/*
 * Edits a ReportGroup's name and description in a two-row form. save calls updateModel, which runs
 * a name check through GenericDAO and then copies the field text onto the bean. The bean is then
 * written with ReportGroupDAO.saveOrUpdate. A PosException is shown as its message; any other
 * exception goes through MessageDialog. In both cases save returns false.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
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

	public ReportGroupForm() {
		initComponents();
		setBean(new ReportGroup());
	}

	public ReportGroupForm(ReportGroup bean) {
		initComponents();
		setBean(bean);
	}

	private void initComponents() {
		// The name is placed in row 0 and the description in row 1 through cell constraints, even
		// though the description is added first.
		setLayout(new MigLayout("", "[70px][289px,grow][6px][49px]", ""));
		setPreferredSize(new Dimension(600, 250));

		nameLabel = new JLabel();
		nameField = new FixedLengthTextField(60);

		nameLabel.setText(Messages.getString("ReportGroupForm.0")); //$NON-NLS-1$

		descriptionLabel = new JLabel(Messages.getString("ReportGroupForm.1")); //$NON-NLS-1$
		add(descriptionLabel, "cell 0 1,alignx trailing"); //$NON-NLS-1$

		descriptionField = new FixedLengthTextField(128);
		add(descriptionField, "cell 1 1,growx"); //$NON-NLS-1$

		add(nameLabel, "cell 0 0,alignx left,aligny center"); //$NON-NLS-1$
		add(nameField, "cell 1 0,growx"); //$NON-NLS-1$
	}

	@Override
	public boolean save() {
		try {
			// A false result from updateModel, such as when there is no bean, ends the save before
			// the DAO is used.
			if (!updateModel()) {
				return false;
			}
			ReportGroup bean = getBean();
			ReportGroupDAO dao = new ReportGroupDAO();
			dao.saveOrUpdate(bean);
			return true;
		}
		catch (PosException e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage());
			return false;
		}
		catch (Exception e) {
			MessageDialog.showError(e);
			return false;
		}
	}

	@Override
	protected void updateView() {

	}

	@Override
	protected boolean updateModel() {
		ReportGroup bean = getBean();
		if (bean == null)
			return false;
		String name = nameField.getText();
		// The check runs before any field is copied, so if it throws, the bean keeps its earlier
		// name and description.
		GenericDAO.getInstance().checkIdOrNameExists(bean.getId(), name, ReportGroup.class);
		bean.setName(name);
		bean.setDescription(descriptionField.getText());
		return true;
	}

	@Override
	public String getDisplayText() {
		// The title is the same fixed text whether the bean is new or already existing.
		return "Add Report Group";
	}
}
