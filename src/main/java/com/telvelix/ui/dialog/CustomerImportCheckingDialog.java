/*
 * Shows the customers read from a UTF-8 CSV file in an editable table, so they can be checked,
 * trimmed and accepted before import. The constructor caches membership attributes by name and
 * customer groups by lower-cased name. It then builds the table and parses the file. Parsing also
 * fills memberIdCounts and loyaltyNoCounts, which the row highlighter, row deletion and saving all
 * share. Each row adds 1 to the count for its value, or 2 when the database already holds that
 * value for another customer, so any count above 1 marks a conflict. Saving is refused while a
 * conflict remains or a field is too long; otherwise the remaining rows are copied into customers
 * and the dialog closes.
 */
package com.telvelix.ui.dialog;

import com.telvelix.DuplicateDataException;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.Attribute;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.AttributeDAO;
import com.telvelix.model.dao.CustomerGroupDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DateUtil;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ComboBoxEditor;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Rows live in customerTableModel; the customers field stays null until saveAndClose gets past its
 * empty-table check and copies the rows into it.
 */
public class CustomerImportCheckingDialog extends POSDialog {
	private BeanTableModel<Customer> customerTableModel;
	private PosTable customerTable;

	private File sourceFile;
	private List<Customer> customers;
	private TitlePanel titlePanel;

	/**
	 * Keyed by exact attribute name, as read from the CSV and as chosen in the column 10 combo;
	 * the attribute's id becomes the customer's membership type.
	 */
	private Map<String, Attribute> membershipAttributes;
	private List<String> salutations;
	/**
	 * Keys are lower-cased group names, and CSV lookups lower-case too, so case is ignored: a file
	 * value of "Gold" finds a group named "GOLD".
	 */
	private Map<String, CustomerGroup> customerGroupsByName;

	/**
	 * Per value, each table row holding it adds 1, or 2 when the database already has it for a
	 * different customer. parseCustomers fills it, deleteSelectedRow lowers it, and the
	 * highlighter and saveAndClose read it, treating any count above 1 as a conflict.
	 */
	private Map<String, Integer> memberIdCounts;
	/**
	 * Counted exactly as memberIdCounts, but for loyalty numbers.
	 */
	private Map<String, Integer> loyaltyNoCounts;

	public CustomerImportCheckingDialog(File sourceFile) {
		this.sourceFile = sourceFile;

		memberIdCounts = new HashMap<String, Integer>();
		loyaltyNoCounts = new HashMap<String, Integer>();

		membershipAttributes = new HashMap<String, Attribute>();
		// A null list from the DAO leaves the map empty, so every membership type lookup then
		// misses.
		List<Attribute> membershipAttributeList = AttributeDAO.getInstance().findMembershipAttribute();
		if (membershipAttributeList != null) {
			for (Attribute attribute : membershipAttributeList) {
				membershipAttributes.put(attribute.getName(), attribute);
			}
		}

		salutations = new ArrayList<String>();
		salutations.add(null);
		salutations.add(Messages.getString("CustomerForm.2"));
		salutations.add(Messages.getString("CustomerForm.4"));
		salutations.add(Messages.getString("CustomerForm.5"));
		salutations.add(Messages.getString("CustomerForm.6"));

		customerGroupsByName = new HashMap<String, CustomerGroup>();
		List<CustomerGroup> groupList = CustomerGroupDAO.getInstance().findAll();
		if (groupList != null) {
			for (CustomerGroup group : groupList) {
				customerGroupsByName.put(group.getName().toLowerCase(), group);
			}
		}

		// initUI must come first because loadCustomers writes into customerTableModel and
		// titlePanel, which initUI creates.
		initUI();
		loadCustomers();
	}

	private void loadCustomers() {
		try {
			// Parse failures arrive here as PosException from parseCustomers and are shown to the
			// user instead of leaving the constructor; the table then stays empty.
			List<Customer> customers = readCustomers(sourceFile.toURI().toURL());
			if (customers == null) {
				return;
			}

			// The parsed list goes only to the table model; the customers field is not touched
			// here.
			customerTableModel.setRows(customers);

			updateTitle(customers.size());
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CustomerImportCheckingDialog.0"), e);
		}
	}

	private void updateTitle(int size) {
		// Called after loading and after each deletion, so the header tracks the rows left: 12
		// loaded and one deleted shows 11.
		titlePanel.setTitle("Imported " + size + Messages.getString("CustomerImportCheckingDialog.1")); //$NON-NLS-2$
	}

	private void initUI() {
		setTitle(VersionInfo.getAppName());
		titlePanel = new TitlePanel();
		setLayout(new BorderLayout(5, 5));

		// The model and its columns are built before the table because initMembershipTypeEditor
		// looks up column 10 in the table's column model right after the table is created.
		customerTableModel = new BeanTableModel<Customer>(Customer.class);
		addTableColumns();

		customerTable = new PosTable(customerTableModel) {
			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				Customer selected = customerTableModel.getRow(convertRowIndexToModel(row));
				// Column 10 is the membership type column, the eleventh one added in
				// addTableColumns; it is editable only for rows whose member flag is set.
				if (column == 10) {
					return selected.isMember();
				}

				return super.isCellEditable(row, column);
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				Customer customer = customerTableModel.getRow(convertRowIndexToModel(row));
				// Turns the chosen attribute name into its id before super writes the display
				// string. A blank choice clears the type, and a name not in membershipAttributes
				// leaves the stored id unchanged.
				if (column == 10) {
					if (value instanceof String) {
						String name = (String) value;
						if (StringUtils.isNotBlank(name)) {
							Attribute attribute = membershipAttributes.get(name);
							if (attribute != null) {
								customer.setMembershipType(attribute.getId());
							}
						}
						else {
							customer.setMembershipType(null);
						}
					}
				}
				super.setValueAt(value, row, column);
			}
		};
		initMembershipTypeEditor();
		initHighlighters();

		// With auto-resize off, the table keeps the widths set by resizeColumnWidth and scrolls
		// sideways instead of squeezing all 28 columns into the window.
		customerTable.setAutoResizeMode(PosTable.AUTO_RESIZE_OFF);
		// This runs before loadCustomers fills the table, so with no rows each column gets its
		// header-based width: a header whose renderer prefers 40 pixels gets max(50, 40) + 20 =
		// 70.
		resizeColumnWidth(customerTable);
		customerTableModel.initTableRenderer(customerTable);
		customerTable.setDefaultRenderer(Object.class, new CustomCellRenderer());
		customerTable.setRowHeight(PosUIManager.getSize(30));

		add(titlePanel, BorderLayout.NORTH);
		add(new JScrollPane(customerTable), BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new MigLayout("fill, ins 4 8 6 0", "[][center][]", ""));

        // A red swatch that keys the highlight colour used for conflicting rows.
        JLabel labelColor = new JLabel();
        labelColor.setBackground(Color.RED);
        labelColor.setOpaque(true);

        JLabel legendLbl = new JLabel(Messages.getString("CustomerImportCheckingDialog.2"));

		PosButton btnSave = new PosButton(POSConstants.SAVE);
		btnSave.addActionListener(e -> saveAndClose());

		PosButton btnDelete = new PosButton(Messages.getString("DELETE"));
		btnDelete.addActionListener(e -> deleteSelectedRow());

		// split 2 keeps the swatch and legend together in the first cell; split 4 groups the save,
		// delete and cancel buttons in the centered column.
		bottomPanel.add(labelColor, "left,w 20!,h 12!,split 2");
		bottomPanel.add(legendLbl);
		bottomPanel.add(btnSave, "split 4");
		bottomPanel.add(btnDelete);
		bottomPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("CANCEL"))));
		add(bottomPanel, BorderLayout.SOUTH);
	}

	private void addTableColumns() {
		// Column order fixes the view indexes used elsewhere: membership type must stay at index
		// 10 for isCellEditable, setValueAt and initMembershipTypeEditor.
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.4"), Customer.PROP_MEMBER_ID); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.5"), Customer.PROP_FIRST_NAME); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.6"), Customer.PROP_LAST_NAME); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.7"), Customer.PROP_LOYALTY_NO); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.8"), Customer.PROP_LOYALTY_POINT, 11, BeanTableModel.DataType.INTEGER); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.9"), Customer.PROP_MOBILE_NO); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.10"), Customer.PROP_EMAIL); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.11"), Customer.PROP_SALUTATION); //$NON-NLS-1$

		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.12"), Customer.PROP_MEMBER); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.13"), Customer.PROP_LIFE_TIME_MEMBER); //$NON-NLS-1$
		// Bound to a display-string property rather than to the stored type id; the overridden
		// setValueAt maps the chosen name back to an id.
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.14"), "membershipTypeDisplayString", BeanTableModel.EditMode.EDITABLE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.16"), Customer.PROP_MEMBERSHIP_START_DATE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.17"), Customer.PROP_MEMBERSHIP_RENEW_DATE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.18"), Customer.PROP_MEMBERSHIP_EXPIRY_DATE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.19"), Customer.PROP_MEMBERSHIP_ACTIVE); //$NON-NLS-1$

		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.20"), Customer.PROP_DOB); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.21"), Customer.PROP_SSN); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.22"), Customer.PROP_ADDRESS); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.23"), Customer.PROP_CITY); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.24"), Customer.PROP_STATE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.25"), Customer.PROP_ZIP_CODE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.26"), Customer.PROP_COUNTRY); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.27"), Customer.PROP_VIP); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.28"), Customer.PROP_CREDIT_LIMIT, 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.30"), Customer.PROP_NOTE); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.31"), Customer.PROP_TAX_EXEMPT); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.32"), "customerGroup"); //$NON-NLS-1$
		customerTableModel.addColumn(Messages.getString("CustomerImportCheckingDialog.35"), Customer.PROP_ACTIVE); //$NON-NLS-1$
	}

	private void initHighlighters() {
		// Rows for which DuplicateCustomersHighlighter returns true get a light red background
		// with white text.
		customerTable.setHighlighters(
				new ColorHighlighter(new DuplicateCustomersHighlighter(), new Color(255, 77, 77), Color.WHITE));
	}

	private void initMembershipTypeEditor() {
		JComboBox membershipTypeBox = new JComboBox();

		// The leading null entry gives the combo an empty first choice ahead of the attribute
		// names.
		List membershipTypeList = new ArrayList();
		membershipTypeList.add(null);
		// The names come from a HashMap key set, so their order in the list is not sorted.
		membershipTypeList.addAll(membershipAttributes.keySet());
		ComboBoxModel membershipTypeModel = new ComboBoxModel(membershipTypeList);
		membershipTypeBox.setModel(membershipTypeModel);

		// The listeners go on the text field inside the combo because that component, not the
		// combo, receives keys and focus while a cell is edited.
		JTextComponent editorComponent = (JTextComponent) membershipTypeBox.getEditor().getEditorComponent();
		editorComponent.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
			}

			@Override
			public void keyPressed(KeyEvent event) {
				char keyChar = event.getKeyChar();
				// Enter moves the table selection to row 0, column 1. The cast chain depends on
				// the text field's parent being the combo and the combo's parent being the table
				// while the cell is being edited.
				if (keyChar == '\n') {
					JComboBox rootCombo = (JComboBox) ((JComponent) event.getSource()).getParent();
					JTable actualTable = (JTable) rootCombo.getParent();
					actualTable.changeSelection(0, 1, false, false);
				}
			}
		});
		editorComponent.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent event) {
			}

			@Override
			public void focusGained(FocusEvent event) {

				// Opening the popup and selecting all the text on focus lets a typed name replace
				// the current one at once.
				JComponent rootCombo = (JComponent) ((JComponent) event.getSource()).getParent();
				((JComboBox) rootCombo).setPopupVisible(true);

				JComboBox editableCombo = (JComboBox) rootCombo;
				JTextComponent editor = (JTextComponent) editableCombo.getEditor().getEditorComponent();

				editor.setSelectionStart(0);
				editor.setSelectionEnd(editor.getText().length());
			}
		});

		// Fetched from the column model right after the table is created, while view and model
		// column order still match.
		TableColumn column = customerTable.getColumnModel().getColumn(10);
		// Made editable so a name can be typed as well as picked from the list.
		membershipTypeBox.setEditable(true);
		column.setCellEditor(new ComboBoxEditor(membershipTypeBox));
	}

	private void deleteSelectedRow() {
		// The selected row is a view index; it is converted to a model index after confirmation
		// because sorting can make the two differ.
		int row = customerTable.getSelectedRow();
		if (row < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("UserTypeExplorer.1")); //$NON-NLS-1$
			return;
		}

		int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.9"), Messages.getString("GiftCardImportCheckingDialog.10")); //$NON-NLS-1$ //$NON-NLS-2$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		int modelRow = customerTable.convertRowIndexToModel(row);
		Customer selected = customerTableModel.getRow(modelRow);
		String memberId = selected.getMemberId();
		// Lowering the counts keeps the highlighter and the save check in step with the rows left:
		// a member id that appeared in two rows has count 2, deleting one leaves 1, and the other
		// row is no longer marked.
		if (StringUtils.isNotBlank(memberId)) {
			Integer count = memberIdCounts.get(memberId);
			if (count != null) {
				count = count - 1;
				memberIdCounts.put(memberId, count);
			}
		}

		String loyaltyNo = selected.getLoyaltyNo();
		if (StringUtils.isNotBlank(loyaltyNo)) {
			Integer count = loyaltyNoCounts.get(loyaltyNo);
			if (count != null) {
				count = count - 1;
				loyaltyNoCounts.put(loyaltyNo, count);
			}
		}

		customerTableModel.removeRow(modelRow);
		updateTitle(customerTableModel.getRows().size());
	}

	private List<Customer> readCustomers(URL url) {
		return parseCustomers(url);
	}

	private List<Customer> parseCustomers(URL url) {
		InputStream inStream = null;
		try {
			// The finally block closes the stream whatever happens; closeQuietly ignores a null
			// stream if openStream itself failed.
			inStream = url.openStream();

			Reader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8")); //$NON-NLS-1$

			List<Customer> customers = new ArrayList<Customer>();

			// withHeader() takes the first record as the header row, so each field below is looked
			// up by column title and the column order in the file does not matter.
			CSVParser csvFileParser = CSVFormat.DEFAULT.withHeader().parse(reader);

			for (CSVRecord csvRecord : csvFileParser) {
				// Each helper returns null for an empty cell, a missing column or an unparsable
				// value, so a sparse file still yields one customer per row.
				String memberId = parseString("Member Id", csvRecord); //$NON-NLS-1$
				String firstName = parseString("First Name", csvRecord); //$NON-NLS-1$
				String lastName = parseString("Last Name", csvRecord); //$NON-NLS-1$
				String secretCode = parseString("Secret Code", csvRecord); //$NON-NLS-1$
				String loyaltyNo = parseString("Loyalty No", csvRecord); //$NON-NLS-1$
				// parseInteger yields null for text such as 12.5 or abc, which leaves loyalty
				// points unset instead of failing the row.
				Integer loyaltyPoint = parseInteger("Loyalty Point", csvRecord); //$NON-NLS-1$
				String mobileNo = parseString("Phone", csvRecord); //$NON-NLS-1$
				String email = parseString("Email", csvRecord); //$NON-NLS-1$
				String salutation = parseString("Salutation", csvRecord); //$NON-NLS-1$

				// parseBoolean treats only "true", in any letter case, as true; "yes" or "1" give
				// false, and an empty cell gives null.
				Boolean member = parseBoolean("Member", csvRecord); //$NON-NLS-1$
				Boolean lifeTimeMember = parseBoolean("Life Time Member", csvRecord); //$NON-NLS-1$
				String membershipType = parseString("Membership Type", csvRecord); //$NON-NLS-1$
				Date membershipStartDate = parseDate("Membership Start Date", csvRecord); //$NON-NLS-1$
				Date membershipRenewDate = parseDate("Membership Renew Date", csvRecord); //$NON-NLS-1$
				Date membershipExpiryDate = parseDate("Membership Expiry Date", csvRecord); //$NON-NLS-1$
				Boolean membershipActive = parseBoolean("Membership Active", csvRecord); //$NON-NLS-1$

				Date dob = parseDate("DoB", csvRecord); //$NON-NLS-1$
				String ssn = parseString("Ssn", csvRecord); //$NON-NLS-1$
				String address = parseString("Address", csvRecord); //$NON-NLS-1$
				String city = parseString("City", csvRecord); //$NON-NLS-1$
				String state = parseString("State", csvRecord); //$NON-NLS-1$
				String zipCode = parseString("Zip", csvRecord); //$NON-NLS-1$
				String country = parseString("Country", csvRecord); //$NON-NLS-1$
				Boolean vip = parseBoolean("Vip", csvRecord); //$NON-NLS-1$
				Double creditLimit = parseDouble("Credit Limit", csvRecord); //$NON-NLS-1$
				String note = parseString("Note", csvRecord); //$NON-NLS-1$
				Boolean taxExempt = parseBoolean("Tax Exempt", csvRecord); //$NON-NLS-1$
				String pin = parseString("Pin", csvRecord); //$NON-NLS-1$
				String customerGroupName = parseString("Customer Group Name", csvRecord); //$NON-NLS-1$
				Boolean active = parseBoolean("Active", csvRecord); //$NON-NLS-1$

				Customer c = new Customer();
				c.setMemberId(memberId);
				c.setFirstName(firstName);
				c.setLastName(lastName);
				// The display name joins both parts and trims them: first name "Ann" with no last
				// name gives "Ann", and with neither part the name is an empty string.
				c.setName(StringUtils.trim(StringUtils.defaultString(firstName) + " " + StringUtils.defaultString(lastName))); //$NON-NLS-1$
				c.setSecretCode(secretCode);
				c.setLoyaltyNo(loyaltyNo);
				c.setMobileNo(mobileNo);
				c.setLoyaltyPoint(loyaltyPoint);
				c.setEmail(email);
				c.setSalutation(salutation);

				c.setMember(member);
				c.setLifeTimeMember(lifeTimeMember);
				// Membership type is matched by exact name, unlike customer groups; an unknown or
				// empty type leaves the customer without one.
				Attribute membershipAttribute = membershipAttributes.get(membershipType);
				if (membershipAttribute != null) {
					c.setMembershipType(membershipAttribute.getId());
				}
				c.setMembershipStartDate(membershipStartDate);
				c.setMembershipRenewDate(membershipRenewDate);
				c.setMembershipExpiryDate(membershipExpiryDate);
				c.setMembershipActive(membershipActive);

				if (dob != null) {
					// The birth date is stored as text, formatted again with the same gift card
					// date format used to parse it.
					c.setDob(DateUtil.formatAsGiftCardDateFormat(dob));
				}
				c.setSsn(ssn);
				c.setAddress(address);
				c.setCity(city);
				c.setState(state);
				c.setZipCode(zipCode);
				c.setCountry(country);
				c.setVip(vip);
				c.setCreditLimit(creditLimit);
				c.setNote(note);
				c.setTaxExempt(taxExempt);
				c.setPin(pin);

				if (StringUtils.isNotBlank(customerGroupName)) {
					// Lower-casing matches the map keys built in the constructor; an unknown group
					// name sets the group to null.
					CustomerGroup group = customerGroupsByName.get(customerGroupName.toLowerCase());
					c.setCustomerGroup(group);
				}
				c.setActive(active);
				customers.add(c);

				// Counting happens per row as it is parsed. The first row with a value the
				// database lacks gives 1, a second row with that value gives 2, and a value the
				// database already holds for another customer gives 2 at once.
				if (StringUtils.isNotBlank(memberId)) {
					Integer count = memberIdCounts.get(memberId);
					if (count == null) {
						count = 0;
					}
					try {
						GenericDAO dao = GenericDAO.getInstance();
						// A DuplicateDataException from this check adds 2 instead of 1, which by
						// itself pushes the count past the conflict threshold of 1.
						dao.checkDifferentObjectExists(c.getId(), memberId, Customer.class, Customer.PROP_MEMBER_ID);
						count = count + 1;
					} catch (DuplicateDataException e) {
						count = count + 2;
					}

					memberIdCounts.put(memberId, count);
				}

				// Loyalty numbers are counted the same way, in their own map.
				if (StringUtils.isNotBlank(loyaltyNo)) {
					Integer count = loyaltyNoCounts.get(loyaltyNo);
					if (count == null) {
						count = 0;
					}
					try {
						GenericDAO dao = GenericDAO.getInstance();
						dao.checkDifferentObjectExists(c.getId(), loyaltyNo, Customer.class, Customer.PROP_LOYALTY_NO);
						count = count + 1;
					} catch (DuplicateDataException e) {
						count = count + 2;
					}

					loyaltyNoCounts.put(loyaltyNo, count);
				}
			}

			return customers;
		} catch (Exception x) {
			// Any failure, including a missing file or a malformed CSV, is logged and rethrown as
			// a PosException with the same text, which loadCustomers shows to the user.
			PosLog.error(CustomerImportCheckingDialog.class, Messages.getString("MessageDialog.0") + x.getMessage()); //$NON-NLS-1$
			throw new PosException(Messages.getString("MessageDialog.0") + x.getMessage()); //$NON-NLS-1$
		}
		finally {
			IOUtils.closeQuietly(inStream);
		}
	}

	/**
	 * Reads a date cell with the gift card date format; any failure, including a missing column or
	 * unparsable text, returns null.
	 */
	private Date parseDate(String relativeFile, CSVRecord csvRecord) {
		try {
			if (StringUtils.isEmpty(relativeFile)) {
				return null;
			}

			String string = csvRecord.get(relativeFile);
			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			Date date = DateUtil.parseByGiftCardDateFormat(string);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			int year = calendar.get(Calendar.YEAR);
			// Shifts two-digit years up by 2000: a parsed year 24 becomes 2024, while a year of
			// 100 or more is kept as read.
			if (year < 100) {
				calendar.add(Calendar.YEAR, 2000); // two-digit years are taken as 20xx
			}

			date = calendar.getTime();
			return date;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * All the parse helpers follow the same pattern: an empty cell becomes null, and the exception
	 * that CSVRecord.get throws for a column absent from the header is caught and also turned into
	 * null.
	 */
	private String parseString(String str, CSVRecord record) {
		try {
			String string = record.get(str);
			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			return string;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Double.parseDouble accepts forms such as 1e3, so a credit limit written that way reads as
	 * 1000.0; other non-numeric text gives null.
	 */
	private Double parseDouble(String census, CSVRecord record) {
		try {
			String string = record.get(census);
			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			return Double.parseDouble(string);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Integer.parseInt does not trim spaces, so a cell of " 5" fails and gives null.
	 */
	private Integer parseInteger(String census, CSVRecord record) {
		try {
			String string = record.get(census);
			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			return Integer.parseInt(string);
		} catch (Exception e) {
			return null;
		}
	}

	private Boolean parseBoolean(String census, CSVRecord record) {
		try {
			String string = record.get(census);
			if (!StringUtils.isNotEmpty(string)) {
				return null;
			}
			return Boolean.parseBoolean(string);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null until saveAndClose gets past its empty-table check; after that, the list of rows copied
	 * from the table.
	 */
	public List<Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(List<Customer> customers) {
		this.customers = customers;
	}

	private void saveAndClose() {
		// An empty table, for example after every row was deleted, is refused before anything else
		// is checked.
		if (customerTableModel.getRows().size() < 1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("GiftCardImportCheckingDialog.3")); //$NON-NLS-1$
			return;
		}

		// A fresh list, so later changes to the model's own row list do not reach it.
		customers = new ArrayList<Customer>();
		customers.addAll(customerTableModel.getRows());

		// Any value still counted above 1 blocks saving with one generic message; the red rows
		// show which customers are involved.
		Set<String> memberIds = memberIdCounts.keySet();
		if (memberIds != null) {
			for (String memberId : memberIds) {
				Integer count = memberIdCounts.get(memberId);
				if (count > 1) {
					POSMessageDialog.showError(Messages.getString("CustomerImportCheckingDialog.36")); //$NON-NLS-1$
					return;
				}
			}
		}

		Set<String> loyaltyNos = loyaltyNoCounts.keySet();
		if (loyaltyNos != null) {
			for (String loyaltyNo : loyaltyNos) {
				Integer count = loyaltyNoCounts.get(loyaltyNo);
				if (count > 1) {
					POSMessageDialog.showError(Messages.getString("CustomerImportCheckingDialog.36")); //$NON-NLS-1$
					return;
				}
			}
		}

		// The length checks run only once no duplicates remain; their collected report is shown in
		// a details dialog and this dialog stays open.
		try {
			validateCustomers();
		} catch (PosException e) {
			new DetailsInfoDialog(Messages.getString("CustomerImportCheckingDialog.51"), e.getMessage()).open();
			return;
		}

		// Within this class, only this path marks the dialog as not canceled before closing; the
		// cancel button closes it through CloseDialogAction.
		setCanceled(false);
		dispose();
	}

	/**
	 * Blank values never exceed a limit; otherwise the length must be strictly greater, so a
	 * 30-character member id passes a limit of 30 and a 31-character one fails.
	 */
	private boolean exceedsLength(String str, int length) {
		if (StringUtils.isNotBlank(str)) {
			if (str.length() > length) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Numbers each entry and starts a new line before every entry except the first: two errors
	 * read "1. idA..." then a line break and "2. idB...".
	 */
	private String appendError(String error, int counter, String id) {
		if (StringUtils.isNotBlank(error)) {
			error += " \n"; //$NON-NLS-1$
		}
		error += counter + ". " + id; //$NON-NLS-1$
		return error;
	}

	/**
	 * Checks customers in table order and reports at most one field per customer, the first over
	 * its limit, because each hit ends that customer's checks with continue.
	 */
	private void validateCustomers() {
		if (customers.isEmpty()) {
			return;
		}

		String error = "";

		int counter = 1;
		for (Customer customer : customers) {
			String id = customer.getId();

			// Limits range from 10 for zip codes to 255 for address and note. Each hit adds the
			// running number, the customer id and a localized message filled with the limit. The
			// counter counts failing customers, not rows, so an 11-character zip on the third
			// failing customer adds an entry numbered 3.
			if (exceedsLength(id, 128)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.33"), 128);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getMemberId(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.37"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getFirstName(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.38"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getLastName(), 128)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.39"), 128);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getLoyaltyNo(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.40"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getMobileNo(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.41"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getEmail(), 128)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.42"), 128);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getSsn(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.43"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getAddress(), 255)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.44"), 255);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getCity(), 160)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.45"), 160);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getState(), 30)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.46"), 30);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getZipCode(), 10)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.47"), 10);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getCountry(), 160)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.48"), 160);
				counter++;
				continue;
			}
			if (exceedsLength(customer.getNote(), 255)) {
				error = appendError(error, counter, id);
				error += String.format(Messages.getString("CustomerImportCheckingDialog.49"), 255);
				continue;
			}
		}

		// Every customer is checked before the method fails, so the report lists all failing
		// customers at once.
		if (StringUtils.isNotBlank(error)) {
			throw new PosException(error);
		}

	}

	/**
	 * Row predicate for the highlighter: it converts the view row to a model row and flags the
	 * customer when either its member id or its loyalty number has a count above 1 in the shared
	 * maps.
	 */
	class DuplicateCustomersHighlighter implements HighlightPredicate {
		@Override
		public boolean isHighlighted(Component renderer, ComponentAdapter adapter) {
			int row = adapter.row;
			// The conversion matters once the table is sorted, since adapter.row is a view index.
			int rowIndex = customerTable.convertRowIndexToModel(row);

			Customer customer = customerTableModel.getRow(rowIndex);
			String memberId = customer.getMemberId();
			if (StringUtils.isNotBlank(memberId)) {
				Integer count = memberIdCounts.get(memberId);
				if (count > 1) {
					return true;
				}
			}

			String loyaltyNo = customer.getLoyaltyNo();
			if (StringUtils.isNotBlank(loyaltyNo)) {
				Integer count = loyaltyNoCounts.get(loyaltyNo);
				if (count > 1) {
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Sets each column's preferred width to the larger of its widest rendered cell and its header,
	 * each padded as computed below.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		for (int col = 0; col < table.getColumnCount(); col++) {
			int dataWidth = computeCellWidth(table, col);
			int headerWidth = computeHeaderWidth(table, col);
			if (dataWidth > headerWidth) {
				columnModel.getColumn(col).setPreferredWidth(dataWidth);
			}
			else {
				columnModel.getColumn(col).setPreferredWidth(headerWidth);
			}
		}
	}

	private int computeHeaderWidth(JTable table, int col) {
		int MIN_WIDTH = 50;
		TableColumn column = table.getColumnModel().getColumn(col);
		TableCellRenderer headerRenderer = column.getHeaderRenderer();

		if (headerRenderer == null) {
			headerRenderer = table.getTableHeader().getDefaultRenderer();
		}
		Object headerValue = column.getHeaderValue();
		Component comp = headerRenderer.getTableCellRendererComponent(table, headerValue, false, false, 0, col);
		// At least 50 pixels plus 20 of padding, so every header gets 70 or more.
		return Math.max(MIN_WIDTH, comp.getPreferredSize().width) + 20;
	}

	private int computeCellWidth(JTable table, int col) {
		int PAD = 1;
		int MIN_WIDTH = 50;
		int preferredWidth = MIN_WIDTH;
		int maxRows = table.getRowCount();

		// Every row is rendered to measure it, so the cost grows with rows times columns. The
		// widest cell plus 1 wins, with a floor of 50, and then 20 is added: a widest cell of 120
		// gives 141.
		for (int i = 0; i < maxRows; i++) {
			TableCellRenderer cellRenderer = table.getCellRenderer(i, col);
			Component c = table.prepareRenderer(cellRenderer, i, col);
			int width = c.getPreferredSize().width + PAD;
			preferredWidth = Math.max(width, preferredWidth);
		}
		return preferredWidth + 20;
	}
}
