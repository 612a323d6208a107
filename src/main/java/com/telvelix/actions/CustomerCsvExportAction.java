/*
 * Swing action that writes every customer returned by CustomerDAO to a CSV file the user picks.
 * actionPerformed calls exportCustomers, which loads the customers, asks for a save location, adds
 * a .csv extension when none is typed, confirms any overwrite, then writes a header row and one
 * 30-column row per customer. Errors are shown in error dialogs instead of propagating out of the
 * action.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import liquibase.util.file.FilenameUtils;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class CustomerCsvExportAction extends AbstractAction {
    /**
     * Looked up once when the class loads, so this default label stays fixed for the life of the
     * class.
     */
    private static final String actionName = Messages.getString("CustomerCsvExportAction.0");

    /**
     * These strings are the CSV header labels; their column order is set in exportCustomers, not
     * here.
     */
    public static final String JSON_PROP_MEMBER_ID = "Member Id";
    public static final String JSON_PROP_SALUTATION = "Salutation";
    public static final String JSON_PROP_FIRST_NAME = "First Name";
    public static final String JSON_PROP_LAST_NAME = "Last Name";
    public static final String JSON_PROP_SECRET_CODE = "Secret Code";
    public static final String JSON_PROP_LOYALTY_NO = "Loyalty No";
    public static final String JSON_PROP_LOYALTY_POINT = "Loyalty Point";
    public static final String JSON_PROP_PHONE = "Phone";
    public static final String JSON_PROP_EMAIL = "Email";
    public static final String JSON_PROP_IS_MEMBER = "Member";
    public static final String JSON_PROP_LIFE_TIME_MEMBER = "Life Time Member";
    public static final String JSON_PROP_MEMBERSHIP_TYPE = "Membership Type";
    public static final String JSON_PROP_MEMBERSHIP_START_DATE = "Membership Start Date";
    public static final String JSON_PROP_MEMBERSHIP_RENEW_DATE = "Membership Renew Date";
    public static final String JSON_PROP_MEMBERSHIP_EXPIRY_DATE = "Membership Expiry Date";
    public static final String JSON_PROP_MEMBERSHIP_ACTIVE = "Membership Active";
    public static final String JSON_PROP_DOB = "DoB";
    public static final String JSON_PROP_SSN = "Ssn";
    public static final String JSON_PROP_ADDRESS = "Address";
    public static final String JSON_PROP_CITY = "City";
    public static final String JSON_PROP_STATE = "State";
    public static final String JSON_PROP_COUNTRY = "Country";
    public static final String JSON_PROP_ZIP = "Zip";
    public static final String JSON_PROP_VIP = "Vip";
    public static final String JSON_PROP_CREDIT_LIMIT = "Credit Limit";
    public static final String JSON_PROP_NOTE = "Note";
    public static final String JSON_PROP_TAX_EXEMPT = "Tax Exempt";
    public static final String JSON_PROP_PIN = "Pin";
    public static final String JSON_PROP_CUSTOMER_GROUP_NAME = "Customer Group Name";
    public static final String JSON_PROP_ACTIVE = "Active";

    /**
     * Uses the localized default label; the other constructors take a name, and optionally an
     * icon, from the caller.
     */
    public CustomerCsvExportAction() {
        super(actionName);
    }

    public CustomerCsvExportAction(String name) {
        super(name);
    }

    public CustomerCsvExportAction(String name, Icon icon) {
        super(name, icon);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            exportCustomers();
        } catch (FileNotFoundException fe) {
            POSMessageDialog.showError(fe.getMessage());
        } catch (Exception ex) {
            POSMessageDialog.showError(ex.getMessage(), ex);
        }
    }

    private void exportCustomers() throws Exception {
        // Only a null result stops here; an empty list still produces a file holding just the
        // header row.
        List<Customer> customers = CustomerDAO.getInstance().findAll();
        if(customers == null) {
            POSMessageDialog.showMessage(Messages.getString("CustomerExplorer.12"));
            return;
        }

        JFileChooser fileChooser = createFileChooser();
        // Any result but approval, such as cancel or an error, ends the export without writing.
        int returnVal = fileChooser.showSaveDialog(POSUtil.getBackOfficeWindow());
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File chooserFile = fileChooser.getSelectedFile();
        String path = chooserFile.getPath();
        // The check looks at the name alone; for example "customers" becomes "customers.csv",
        // while "customers.txt" is kept as typed.
        String ext = FilenameUtils.getExtension(chooserFile.getName());
        if(StringUtils.isBlank(ext)){
            path += ".csv";
            // The chooser is updated too, because confirmOverwrite and the writer both read the
            // file back from it.
            fileChooser.setSelectedFile(new File(path));
        }
        CSVPrinter csvFilePrinter = null;
        FileWriter fileWriter = null;

        try {
            // Inside the try so the finally still runs; writer and printer are both null here, so
            // declining opens and writes nothing.
            if (!confirmOverwrite(fileChooser)) {
                return;
            }

            File outputFile = fileChooser.getSelectedFile();
            // FileWriter creates or truncates the file; a FileNotFoundException here goes to its
            // own handler in actionPerformed.
            fileWriter = new FileWriter(outputFile);
            // DEFAULT quotes and escapes fields as needed; only the record separator changes, from
            // CRLF to a bare newline.
            CSVFormat csvFileFormat = CSVFormat.DEFAULT.withRecordSeparator("\n");
            csvFilePrinter = new CSVPrinter(fileWriter, csvFileFormat);

            //write header
            Object [] headerObjs = new Object[30];
            headerObjs[0] = JSON_PROP_MEMBER_ID;
            headerObjs[1] = JSON_PROP_SALUTATION;
            headerObjs[2] = JSON_PROP_FIRST_NAME;
            headerObjs[3] = JSON_PROP_LAST_NAME;
            headerObjs[4] = JSON_PROP_SECRET_CODE;
            headerObjs[5] = JSON_PROP_LOYALTY_NO;
            headerObjs[6] = JSON_PROP_LOYALTY_POINT;
            headerObjs[7] = JSON_PROP_PHONE;
            headerObjs[8] = JSON_PROP_EMAIL;
            headerObjs[9] = JSON_PROP_IS_MEMBER;
            headerObjs[10] = JSON_PROP_LIFE_TIME_MEMBER;
            headerObjs[11] = JSON_PROP_MEMBERSHIP_TYPE;
            headerObjs[12] = JSON_PROP_MEMBERSHIP_START_DATE;
            headerObjs[13] = JSON_PROP_MEMBERSHIP_RENEW_DATE;
            headerObjs[14] = JSON_PROP_MEMBERSHIP_EXPIRY_DATE;
            headerObjs[15] = JSON_PROP_MEMBERSHIP_ACTIVE;
            headerObjs[16] = JSON_PROP_DOB;
            headerObjs[17] = JSON_PROP_SSN;
            headerObjs[18] = JSON_PROP_ADDRESS;
            headerObjs[19] = JSON_PROP_CITY;
            headerObjs[20] = JSON_PROP_STATE;
            headerObjs[21] = JSON_PROP_COUNTRY;
            headerObjs[22] = JSON_PROP_ZIP;
            headerObjs[23] = JSON_PROP_VIP;
            headerObjs[24] = JSON_PROP_CREDIT_LIMIT;
            headerObjs[25] = JSON_PROP_NOTE;
            headerObjs[26] = JSON_PROP_TAX_EXEMPT;
            headerObjs[27] = JSON_PROP_PIN;
            headerObjs[28] = JSON_PROP_CUSTOMER_GROUP_NAME;
            headerObjs[29] = JSON_PROP_ACTIVE;
            csvFilePrinter.printRecord(headerObjs);

            for (Customer customer : customers) {
                Object [] objs = new Object[30];
                // Blank member ids and emails are written as empty strings, so whitespace-only
                // values are cleared.
                objs[0] = StringUtils.isBlank(customer.getMemberId())?"":customer.getMemberId();
                objs[1] = customer.getSalutation();
                objs[2] = customer.getFirstName();
                objs[3] = customer.getLastName();
                objs[4] = customer.getSecretCode();
                objs[5] = customer.getLoyaltyNo();
                objs[6] = customer.getLoyaltyPoint();
                // The Phone column is filled from the mobile number.
                objs[7] = customer.getMobileNo();
                objs[8] = StringUtils.isBlank(customer.getEmail())?"":customer.getEmail();
                // Boolean flags are written as their true or false text.
                objs[9] = customer.isMember();
                objs[10] = customer.isLifeTimeMember();
                objs[11] = customer.getMembershipTypeDisplayString();
                // Membership dates use the gift card date format; a missing date becomes an empty
                // cell.
                objs[12] = customer.getMembershipStartDate()== null ? "": DateUtil.formatAsGiftCardDateFormat(customer.getMembershipStartDate());
                objs[13] = customer.getMembershipRenewDate()== null ? "": DateUtil.formatAsGiftCardDateFormat(customer.getMembershipRenewDate());
                objs[14] = customer.getMembershipExpiryDate()== null ? "": DateUtil.formatAsGiftCardDateFormat(customer.getMembershipExpiryDate());
                objs[15] = customer.isMembershipActive();
                // Date of birth is written as returned, without the gift card formatting the
                // membership dates get.
                objs[16] = customer.getDob();
                objs[17] = customer.getSsn();
                objs[18] = customer.getAddress();
                objs[19] = customer.getCity();
                objs[20] = customer.getState();
                objs[21] = customer.getCountry();
                objs[22] = customer.getZipCode();
                objs[23] = customer.isVip();
                objs[24] = customer.getCreditLimit();
                objs[25] = customer.getNote();
                objs[26] = customer.isTaxExempt();
                objs[27] = customer.getPin();
                // A customer without a group gets an empty group name cell.
                CustomerGroup customerGroup = customer.getCustomerGroup();
                String name = "";
                if(customerGroup != null){
                    name = customerGroup.getName();
                }
                objs[28] = name;
                objs[29] = customer.isActive();

                csvFilePrinter.printRecord(objs);
            }

        } finally {

            // Runs on every exit, including the early return after a declined overwrite.
            if(fileWriter!=null){
                IOUtils.closeQuietly(fileWriter);
            }
            if(csvFilePrinter != null){
                csvFilePrinter.close();
            }
        }
    }

    private JFileChooser createFileChooser() {
        // The chooser takes a single file and offers only the csv filter, with a default name from
        // messages plus .csv already selected.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);

        FileNameExtensionFilter filter = new FileNameExtensionFilter("*.csv", "csv");
        fileChooser.addChoosableFileFilter(filter);

        fileChooser.setSelectedFile(new File(Messages.getString("CustomerExplorer.14") + ".csv"));

        return fileChooser;
    }

    /**
     * Returns true when the chosen file is new or the user agrees to overwrite it. On refusal the
     * save dialog opens again and the new choice is checked the same way, recursively; cancelling
     * that dialog returns false. For example, refusing once and then picking a fresh name returns
     * true with the fresh file selected.
     */
    private boolean confirmOverwrite(JFileChooser fileChooser) {
        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile.exists()) {
            int confirm = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("CustomerExplorer.18"), Messages.getString("CONFIRM"));
            if (confirm != JOptionPane.YES_OPTION) {
                int returnVal = fileChooser.showSaveDialog(POSUtil.getBackOfficeWindow());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    return confirmOverwrite(fileChooser);
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
