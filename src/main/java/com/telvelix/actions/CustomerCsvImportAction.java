/*
 * Swing action that imports customers from a CSV file. It lets the user pick a file, hands it to
 * CustomerImportCheckingDialog, then saves the customers that dialog returns in one Hibernate
 * transaction, adding each to its customer group when a group id is set. A duplicate member id or
 * any other failure rolls back the whole import and is shown as an error; after the save step a
 * message is shown and the CustomerExplorer, if given, is refreshed.
 */
package com.telvelix.actions;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.customer.CustomerExplorer;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.ui.dialog.CustomerImportCheckingDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CustomerCsvImportAction extends AbstractAction {
    private static final String actionName = Messages.getString("CustomerCsvImportAction.0");

    /**
     * Null when built with the no-argument constructor; then no view is refreshed after import.
     */
    private CustomerExplorer customerExplorer;
    public CustomerCsvImportAction() {
        super(actionName);
    }

    public CustomerCsvImportAction(CustomerExplorer customerExplorer) {
        super(actionName);
        this.customerExplorer = customerExplorer;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);

            FileNameExtensionFilter filter = new FileNameExtensionFilter("*.csv", "csv");
            fileChooser.addChoosableFileFilter(filter);

            int returnVal = fileChooser.showOpenDialog(POSUtil.getFocusedWindow());
            // Only an explicit cancel returns here; other results fall through to the null and
            // existence checks below.
            if (returnVal == JFileChooser.CANCEL_OPTION) {
                return;
            }

            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile == null) {
                return;
            }

            if (!selectedFile.exists()) {
                String message = Messages.getString("GiftCardExplorer.3");//$NON-NLS-1$
                POSMessageDialog.showError(POSUtil.getFocusedWindow(), message);
                return;
            }

            // The customers to save come only from this dialog; a cancelled dialog ends the import
            // with nothing saved.
            CustomerImportCheckingDialog dialog = new CustomerImportCheckingDialog(selectedFile);
            dialog.openFullScreen();

            if(dialog.isCanceled()){
                return;
            }

            List<Customer> customers = dialog.getCustomers();

            // With a null list nothing is saved, yet the completion message below still shows.
            if(customers != null) {
                GenericDAO dao = GenericDAO.getInstance();
                Transaction transaction = null;
                Session session = null;

                try {
                    // One session and one transaction cover the whole list, so either every
                    // customer is saved or none is.
                    session = dao.createNewSession();
                    transaction = session.beginTransaction();

                    for (Customer customer : customers) {
                        String memberId = customer.getMemberId();
                        // Customers with a blank member id skip the uniqueness check.
                        if (StringUtils.isNotBlank(memberId)) {
                            try {
                                // Checks that no customer with a different id already holds this
                                // member id; a clash becomes a PosException so the error dialog
                                // shows a readable message.
                                dao.checkDifferentObjectExists(customer.getId(), memberId, Customer.class, Customer.PROP_MEMBER_ID, session);
                            } catch (DuplicateDataException ex) {
                                throw new PosException(Messages.getString("CustomerExplorer.22"));
                            }
                        }
                        dao.save(customer,session);

                        String customerGroupId = customer.getCustomerGroupId();
                        if (StringUtils.isNotBlank(customerGroupId)) {
                            CustomerGroupDAO cgDao = CustomerGroupDAO.getInstance();
                            // The group is loaded in the same session and initialized before its
                            // customers collection is changed, then saved with the new member in
                            // the same transaction.
                            CustomerGroup customerGroup = cgDao.get(customerGroupId, session);
                            cgDao.initialize(customerGroup);
                            customerGroup.getCustomers().add(customer);
                            dao.saveOrUpdate(customerGroup,session);
                        }
                    }
                    transaction.commit();
                } catch (Exception ex) {
                    // Any failure, a duplicate member id included, undoes every save from this
                    // import before the exception reaches the handlers below.
                    transaction.rollback();
                    throw ex;
                } finally {
                    // The session is closed on every path, after commit or rollback.
                    if (session != null) {
                        session.close();
                    }
                }
            }

            POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CustomerExplorer.24"));//$NON-NLS-1$

            if(customerExplorer != null){
                customerExplorer.updateCustomer();
            }

        }
        catch (PosException ex) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage());
        }
        catch (Exception ex) {
            POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GiftCardExplorer.67"), ex);
        }
    }
}
