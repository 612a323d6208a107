/*
 * Shows a paged table of customers, filtered by a name search or by a customer group, where the
 * user ticks customers to build a selection that survives paging and new searches. The selection
 * lives in a map keyed by customer id. refreshTable reloads the model and then copies each row's
 * tick state back from that map. Clicks, the page checkbox and the show-ticked checkbox all change
 * that map first and then repaint the table. The constructor builds the widgets, resets the model
 * to its first page and seeds the selection, and it must run before any other call.
 */
package com.telvelix.ui.model;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.bo.ui.explorer.ExplorerButtonPanel;
import com.telvelix.model.Customer;
import com.telvelix.model.CustomerGroup;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.forms.CustomerForm;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import jiconfont.icons.GoogleMaterialDesignIcons;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class MultipleCustomerSelectionView extends JPanel {
	private JXTable table;
	private BeanTableModel<Customer> model;

	private JTextField searchField;
	/**
	 * Customer that can never be ticked. Both row clicks and page-wide ticking skip the row with
	 * this customer's id.
	 */
	private Customer parentCustomer;
	private JButton nextButton;
	private JButton previousButton;
	/**
	 * When non-null, refreshTable loads this group's customers and ignores the search text.
	 */
	private CustomerGroup customerGroup;

	private JLabel pageLabel = new JLabel();
	private JLabel searchLabel;
	private JButton searchItemButton;
	private JPanel searchPanel;
	/**
	 * Ticked customers keyed by id, kept across page changes and reloads. The count label and
	 * getSelectedCustomerList read from here, not from the table rows.
	 */
	private Map<String, Customer> selectedCustomers = new HashMap<String, Customer>();
	private JCheckBox selectAllCheckBox;
	private JCheckBox selectPageCheckBox;
	/**
	 * When true, clicks no longer toggle ticks, so the map keeps only what setCustomer seeded.
	 */
	private boolean singleSelection;

	public MultipleCustomerSelectionView(List<Customer> customers) {
		initLayout();
		// Starts at the first page before the initial load inside setCustomer.
		model.setCurrentRowIndex(0);
		setCustomer(customers);
	}

	private void initLayout() {
		setLayout(new BorderLayout(5, 5));

		model = new BeanTableModel<Customer>(Customer.class);
		// The untitled first column is bound to the customer's selected flag, which
		// syncSelectionWithRows and the toggle code keep in line with selectedCustomers.
		model.addColumn("", "selected"); //$NON-NLS-1$ //$NON-NLS-2$
		model.addColumn(POSConstants.NAME.toUpperCase(), "name"); //$NON-NLS-1$

		model.setPageSize(200);

		table = new JXTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());
		table.setRowHeight(PosUIManager.getSize(30));
		// Runs after the click has already moved the table's row selection, so toggleSelectedRow
		// acts on the clicked row.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				toggleSelectedRow();
			}
		});

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new EmptyBorder(10, 5, 10, 5));
		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(PosUIManager.getSize(500, 250));
		tablePanel.add(sp);
		tablePanel.add(createSearchPanel(), BorderLayout.NORTH);

		add(tablePanel);

		// Widths are applied by view position, so this must follow the table's creation with its
		// two columns.
		resizeColumnWidth(table);

		JPanel bottomPanel = new JPanel(new MigLayout("ins 5 0 0 0,fillx", "[left,grow][][][]", ""));

		TransparentPanel buttonPanel = createExplorerPanel();
		bottomPanel.add(buttonPanel, "left,split 2"); //$NON-NLS-1$

		selectAllCheckBox = new JCheckBox(Messages.getString("MultipleCustomerSelectionView.0")); //$NON-NLS-1$
		selectAllCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When ticked, the table is replaced by just the ticked customers and paging is
				// turned off, because these rows do not come from a server page. Unticking reloads
				// the current page through refreshTable.
				if (selectAllCheckBox.isSelected()) {
					List<Customer> rows = new ArrayList<Customer>(selectedCustomers.values());
					model.setRows(rows);
					syncSelectionWithRows();
					updateSelectionCount();

					pageLabel.setText(""); //$NON-NLS-1$
					previousButton.setEnabled(false);
					nextButton.setEnabled(false);

					table.repaint();
				}
				else {
					refreshTable();
				}
			}
		});

		bottomPanel.add(selectAllCheckBox);
		bottomPanel.add(pageLabel, "split 3,center"); //$NON-NLS-1$
		int buttonWith = PosUIManager.getSize(16);
		previousButton = new JButton();
		previousButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_BEFORE, buttonWith));
		bottomPanel.add(previousButton, "center"); //$NON-NLS-1$

		PosButton posbutton = new PosButton();
		posbutton.setBorder(null);
		posbutton.setOpaque(false);
		posbutton.setContentAreaFilled(false);
		posbutton.setIcon(IconFactory.getIcon("/ui_icons/", "dot.png")); //$NON-NLS-1$

		nextButton = new JButton();
		nextButton.setIcon(IconFontSwing.buildIcon(GoogleMaterialDesignIcons.NAVIGATE_NEXT, buttonWith));
		bottomPanel.add(nextButton);

		bottomPanel.add(new JSeparator(), "newline,span,grow"); //$NON-NLS-1$

		tablePanel.add(bottomPanel, BorderLayout.SOUTH);

		// Shared by both paging buttons. Any exception from the page load is shown as an error
		// dialog instead of escaping the event thread.
		ActionListener buttonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Object source = e.getSource();
					if (source == previousButton) {
						goToPreviousPage();
					}
					else if (source == nextButton) {
						goToNextPage();
					}
				} catch (Exception e1) {
					POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e1.getMessage(), e1);
				}
			}
		};

		previousButton.addActionListener(buttonActionListener);
		nextButton.addActionListener(buttonActionListener);

		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
	}

	private JPanel createSearchPanel() {
		searchPanel = new JPanel();

		searchPanel.setLayout(new MigLayout("inset 0,fillx,hidemode 3", "", "[][]")); //$NON-NLS-1$

		searchLabel = new JLabel(POSConstants.NAME);

		searchField = new FixedLengthTextField(255);

		searchItemButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);

		searchPanel.add(searchLabel, "align label,split 5"); //$NON-NLS-1$
		searchPanel.add(searchField, "grow"); //$NON-NLS-1$

		JButton searchBtn = new JButton(Messages.getString("Search")); //$NON-NLS-1$
		searchBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Jumps back to the first page because the old offset may lie past the end of the
				// new result.
				model.setCurrentRowIndex(0);
				refreshTable();
			}
		});

		searchPanel.add(searchBtn, "wrap"); //$NON-NLS-1$

		selectPageCheckBox = new JCheckBox(Messages.getString("MultipleCustomerSelectionView.19")); //$NON-NLS-1$
		selectPageCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The checkbox's new state decides whether the whole page gets ticked or unticked.
				selectAllOnPage();
			}

		});
		searchPanel.add(selectPageCheckBox, "left"); //$NON-NLS-1$

		searchItemButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				model.setCurrentRowIndex(0);
				refreshTable();
			}
		});

		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				model.setCurrentRowIndex(0);
				refreshTable();
			}
		});

		return searchPanel;
	}

	/**
	 * Reloads the current page: the selected group's customers when a group is set (the search text
	 * is then not applied), else those matching the search text. The total must be set before
	 * loading so the model knows the page bounds. The tick flags are reapplied after loading
	 * because the rows are fresh objects.
	 */
	private void refreshTable() {
		CustomerDAO dao = CustomerDAO.getInstance();

		String inputText = searchField.getText();

		if (customerGroup != null) {
			dao.loadCustomers(customerGroup, model);
		}
		else {
			int rowCount = dao.getRowCount(inputText);
			model.setNumRows(rowCount);

			dao.loadCustomers(inputText, model);
		}

		// Empty hook that runs between loading and updating the page label.
		onRefreshed();

		updatePageInfo();

		syncSelectionWithRows();

		table.repaint();

		// The table now shows a normal page again, so the show-ticked mode is cleared.
		selectAllCheckBox.setSelected(false);
	}

	private void selectAllOnPage() {
		List<Customer> rows = model.getRows();
		// On an empty page the box is unticked again and a message is shown. The count label is
		// still refreshed below.
		if (rows == null || rows.size() <= 0) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
					Messages.getString("MultipleCustomerSelectionView.21")); //$NON-NLS-1$
			selectPageCheckBox.setSelected(false);
		}
		else {
			for (Customer customer : rows) {
				if (parentCustomer != null && parentCustomer.getId() != null) {
					if (parentCustomer.getId().equals(customer.getId())) {
						continue;
					}
				}
				customer.setSelected(selectPageCheckBox.isSelected());

				if (customer.isSelected()) {
					// Removing by id also works when the map holds a different object for the same
					// customer from an earlier page load.
					selectedCustomers.put(customer.getId(), customer);
				}
				else {
					selectedCustomers.remove(customer.getId());
				}
			}
		}

		updateSelectionCount();

		table.repaint();
	}

	private void updateSelectionCount() {
		// Appends the number of ticked customers in parentheses, so three ticks produce the text
		// followed by "(3)".
		selectAllCheckBox.setText(Messages.getString("MultipleCustomerSelectionView.3") + "(" + selectedCustomers.values().size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void syncSelectionWithRows() {
		List<Customer> rows = model.getRows();
		if (rows == null) {
			return;
		}

		// Rows are rebuilt on each load, so every flag is set from the map by id. Rows whose id is
		// not in the map are explicitly unticked.
		for (Customer customer : rows) {
			Customer selectedCustomer = selectedCustomers.get(customer.getId());
			customer.setSelected(selectedCustomer != null);
		}
	}

	private void updatePageInfo() {
		// Label values are 1-based and the end is clamped to the total. If the model reports index
		// 200, next index 400 and 350 rows, the label gets 201, 350 and 350.
		int startRow = model.getCurrentRowIndex() + 1;
		int endRow = model.getNextRowIndex();
		int numRows = model.getNumRows();

		if (endRow > numRows) {
			endRow = numRows;
		}

		String pageInfo = Messages.getString("MultipleCustomerSelectionView.22"); //$NON-NLS-1$
		pageLabel.setText(String.format(pageInfo, startRow, endRow, numRows));

		previousButton.setEnabled(model.hasPrevious());
		nextButton.setEnabled(model.hasNext());

		if (model.getRowCount() > 0) {
			// Selects the first row after each load so getSelectedRow and edit have a row to act
			// on.
			table.setRowSelectionInterval(0, 0);
		}

		updateSelectionCount();
	}

	private TransparentPanel createExplorerPanel() {
		ExplorerButtonPanel buttonPanel = new ExplorerButtonPanel();

		JButton btnEdit = buttonPanel.getEditButton();
		JButton btnAdd = buttonPanel.getAddButton();

		btnAdd.setText(POSConstants.ADD);
		btnEdit.setText(POSConstants.EDIT);

		btnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectedCustomer();
			}
		});

		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					CustomerForm editor = new CustomerForm();
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
					dialog.open();

					if (dialog.isCanceled()) {
						return;
					}
					Customer customer = editor.getBean();
					// Appends the saved customer to the rows in view and raises the total by one,
					// so the label counts it without a reload. It is not ticked.
					model.addRow(customer);
					model.setNumRows(model.getNumRows() + 1);
					updatePageInfo();

				} catch (Throwable ex) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});

		return new TransparentPanel(new MigLayout("center,ins 0", "sg,fill", "")); //$NON-NLS-1$
	}

	/**
	 * Width i is taken from a three-entry list, so a table with more than three columns makes get
	 * throw IndexOutOfBoundsException.
	 */
	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < table.getColumnCount(); i++) {
			int width = (Integer) getColumnWidths().get(i);
			columnModel.getColumn(i).setPreferredWidth(width);
		}
	}

	private List getColumnWidths() {
		List<Integer> widths = new ArrayList<Integer>();
		widths.add(PosUIManager.getSize(70));
		widths.add(PosUIManager.getSize(250));
		widths.add(PosUIManager.getSize(70));
		return widths;
	}

	private void editSelectedCustomer() {
		try {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}

			// Converts the view index to the model index so the correct customer is edited when
			// the view is sorted.
			selectedRow = table.convertRowIndexToModel(selectedRow);

			Customer customer = model.getRow(selectedRow);
			model.setRow(selectedRow, customer);

			CustomerForm editor = new CustomerForm();
			editor.setBean(customer);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);

			dialog.open();

			// A saved edit changes the same object held in the model's rows, so a repaint is
			// enough to show it.
			if (dialog.isCanceled()) {
				return;
			}
			table.repaint();
		} catch (Throwable ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	public List<Customer> getSelectedCustomerList() {
		// Returns a new list, so callers cannot change the selection through it. Its order follows
		// the hash map, not the order of ticking.
		return new ArrayList<Customer>(selectedCustomers.values());
	}
	
	public void setCustomer(List<Customer> customers) {
		if (customers != null) {
			for (Customer customer : customers) {
				// Seeds the selection before loading, so these customers show up ticked on
				// whichever page they appear. Entries with the same id collapse into one, and a
				// null list only reloads.
				selectedCustomers.put(customer.getId(), customer);
			}
		}
		refreshTable();
	}
	
	public void setParentCustomer(Customer cust) {
		parentCustomer = cust;
	}

	private void goToNextPage() {
		// The page offset moves first, because refreshTable loads from the model's current index.
		model.setCurrentRowIndex(model.getNextRowIndex());
		refreshTable();
	}

	private void goToPreviousPage() {
		model.setCurrentRowIndex(model.getPreviousRowIndex());
		refreshTable();
	}

	public void setSelectedCustomerGroup(Object value) {
		// Any value that is not a group, including null, clears the group filter, and the search
		// text applies again.
		if (value instanceof CustomerGroup) {
			customerGroup = (CustomerGroup) value;
		}
		else {
			customerGroup = null;
		}
		refreshTable();
	}

	private void toggleSelectedRow() {
		// Returns when no row is selected, for example after a click below the last row.
		if (table.getSelectedRow() < 0) {
			return;
		}

		if (singleSelection) {
			return;
		}

		int selectedRow = table.getSelectedRow();
		selectedRow = table.convertRowIndexToModel(selectedRow);
		Customer customer = model.getRow(selectedRow);
		if (parentCustomer != null && parentCustomer.getId() != null) {
			if (parentCustomer.getId().equals(customer.getId())) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(),
						Messages.getString("MultipleCustomerSelectionView.28")); //$NON-NLS-1$
				return;
			}
		}
		// Flips the row's flag and then mirrors the new state into the map.
		customer.setSelected(!customer.isSelected());

		if (customer.isSelected()) {
			selectedCustomers.put(customer.getId(), customer);
		}
		else {
			selectedCustomers.remove(customer.getId());
		}

		updateSelectionCount();
		table.repaint();
	}

	private void onRefreshed() {
	}

	public BeanTableModel<Customer> getModel() {
		return model;
	}

	public int getSelectedRow() {
		// Returns the model index of the selected row, or -1 when none is selected.
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return -1;
		}

		selectedRow = table.convertRowIndexToModel(selectedRow);

		return selectedRow;
	}

	public void repaintTable() {
		table.repaint();
	}

	public void setSingleSelectionEnable(boolean b) {
		this.singleSelection = b;
		// Hides the tick column and every paging and bulk-select control, then reloads. Passing
		// false changes only the flag and shows nothing again.
		if (b) {
			selectAllCheckBox.setVisible(false);
			selectPageCheckBox.setVisible(false);
			pageLabel.setVisible(false);
			nextButton.setVisible(false);
			previousButton.setVisible(false);

			// The cast needs the JXTable column model, which supports hiding a column while
			// keeping it in the model.
			TableColumnModelExt columnModel = (TableColumnModelExt) table.getColumnModel();
			columnModel.getColumnExt(0).setVisible(false);

			refreshTable();
		}
	}
	
	public void setSelectedGroup(CustomerGroup group) {
		if (customerGroup != null) {
			// Skips the reload when the same group id is already set. The argument must not be
			// null while a group is set, because its id is read here.
			if (customerGroup.getId().equals(group.getId())) {
				return;
			}
		}
		
		customerGroup = group;
		refreshTable();

	}
}
