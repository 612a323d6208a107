/*
 * A Swing editor form for a table type bean, with a name field capped at 40 characters and a
 * description area capped at 120, laid out in a MigLayout panel. The inherited BeanEditor holds
 * the bean. updateView copies the bean's values into the fields, and updateModel copies them back,
 * refusing an empty name. save runs updateModel, persists through ShopTableTypeDAO, then reloads
 * the view. delete asks for confirmation, removes the bean through the DAO and blanks both fields,
 * while createNew installs a fresh bean.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.dao.ShopTableTypeDAO;
import com.telvelix.model.util.IllegalModelStateException;
import com.telvelix.swing.FixedLengthDocument;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.hibernate.StaleObjectStateException;

public class ShopTableTypeForm extends BeanEditor<ShopTableType> {
    private JTextArea descriptionArea;
    private FixedLengthTextField nameField;
    private JPanel panel = new JPanel();
    private JLabel nameLabel;
    private JLabel descriptionLabel;

    /**
     * The FixedLengthDocument enforces the 120-character limit on the description whether text is
     * typed or pasted. "top" pins its label to the area's first row instead of centering it, and
     * "grow" lets the scrolled area take the remaining space.
     */
    public ShopTableTypeForm() {
        panel.setLayout(new MigLayout());
        nameField = new FixedLengthTextField(40);
        descriptionArea = new JTextArea(10, 30);
        descriptionArea.setDocument(new FixedLengthDocument(120));

        nameLabel = new JLabel(Messages.getString("ShopTabeTypeForm.0"));
        descriptionLabel = new JLabel(Messages.getString("ShopTabeTypeForm.1"));

        panel.add(nameLabel);
        panel.add(nameField, "wrap");
        panel.add(descriptionLabel, "top");
        panel.add(new JScrollPane(descriptionArea), "wrap,grow");

        add(panel);
    }

    public void setFieldsEditable(boolean editable) {
        nameField.setEditable(editable);
        descriptionArea.setEditable(editable);
    }

    /**
     * Makes both text fields read-only, the same effect as setFieldsEditable(false).
     */
    public void setOnlyStatusEnable() {
        nameField.setEditable(false);
        descriptionArea.setEditable(false);
    }

    public void createNew() {
        setBean(new ShopTableType());
    }

    /**
     * Returns false without a dialog when no bean is loaded, and false when the answer is anything
     * but yes. It also returns false after an error dialog if the DAO throws. Only a completed
     * delete returns true, and only then are the fields cleared, so the removed type's text is not
     * left on screen.
     */
    public boolean delete() {
        try {
            ShopTableType tableType = getBean();
            if (tableType == null) {
                return false;
            }

            int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("ShopTabeTypeForm.2"), Messages.getString("ShopTabeTypeForm.3")); //$NON-NLS-1$
            if (option != JOptionPane.YES_OPTION) {
                return false;
            }

            ShopTableTypeDAO dao = ShopTableTypeDAO.getInstance();
            dao.delete(tableType);
            descriptionArea.setText(StringUtils.EMPTY);
            nameField.setText(StringUtils.EMPTY);

            return true;
        } catch (Exception e) {
            POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * Unlike setFieldsEditable, this greys the components out rather than only blocking edits.
     */
    public void setFieldsEnable(boolean enable) {
        nameField.setEnabled(enable);
        descriptionArea.setEnabled(enable);
    }

    /**
     * Validation runs first, so an empty name ends here with false and nothing is written. After
     * saveOrUpdate the fields are reloaded from the bean. A Hibernate StaleObjectStateException,
     * raised when the row changed since it was loaded, shows an error and returns false. An
     * IllegalModelStateException returns false with no message.
     */
    public boolean save() {
        try {
            if (!updateModel()) {
                return false;
            }
            ShopTableType tableType = getBean();
            ShopTableTypeDAO dao = ShopTableTypeDAO.getInstance();
            dao.saveOrUpdate(tableType);
            updateView();
            return true;
        } catch (IllegalModelStateException e) {
        } catch (StaleObjectStateException e) {
            BOMessageDialog.showError(this, Messages.getString("ShopTabeTypeForm.4")); //$NON-NLS-1$
        }
        return false;
    }

    /**
     * With no bean loaded, the fields keep whatever text they already hold.
     */
    protected void updateView() {
        ShopTableType tableType = getBean();
        if (tableType == null)
            return;
        nameField.setText(tableType.getName());
        descriptionArea.setText(tableType.getDescription());
    }

    /**
     * When no bean is set, a new one is created and attached with a second argument of false
     * before the fields are read. The name check uses isEmpty, so a name of just spaces such as "
     * " passes and is stored unchanged. The description may be empty. The bean is only modified
     * after the name check passes.
     */
    protected boolean updateModel() throws IllegalModelStateException {
        ShopTableType tableType = getBean();

        if (tableType == null) {
            tableType = new ShopTableType();
            setBean(tableType, false);
        }
        String name = nameField.getText();
        String description = descriptionArea.getText();

        if (StringUtils.isEmpty(name)) {
            JOptionPane.showMessageDialog(null, Messages.getString("ShopTabeTypeForm.5")); //$NON-NLS-1$
            return false;
        }

        tableType.setName(name);
        tableType.setDescription(description);

        return true;
    }

    public String getDisplayText() {
        return Messages.getString("ShopTableTypeForm.0"); //$NON-NLS-1$
    }
}
