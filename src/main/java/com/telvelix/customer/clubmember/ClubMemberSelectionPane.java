/*
 * Provides a touch-screen pane for finding a club member and choosing one for an order. Typing,
 * the Search button and the record-type combo all lead to doSearchMember, which has
 * IxbedexCustomerDAO fill the shared tableModel and then refreshes the "Showing" label and the
 * pager buttons. A single click on a row fills the picture and name panel on the right. A double
 * click or the Select button first passes checkSelectedMember, then stores the member, notifies
 * the listener and closes the enclosing POSDialog. The model's current row index is the paging
 * cursor: each new search resets it to 0, and only Next and Previous move it.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.actions.MemberPreferenceAction;
import com.telvelix.customer.CustomerSelector;
import com.telvelix.main.Application;
import com.telvelix.model.Customer;
import com.telvelix.model.ImageResource;
import com.telvelix.model.MemberType;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.IxbedexCustomerDAO;
import com.telvelix.model.dao.ImageResourceDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.ColoredCircleRenderer;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosSmallButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.QwertyKeyPad;
import com.telvelix.swing.VerticalTouchScrollPane;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.forms.QuickCustomerForm;
import com.telvelix.ui.views.IView;
import com.telvelix.ui.views.order.actions.DataChangeListener;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.ixbedex.salesforce.sync.SFConnectionException;
import com.ixbedex.salesforce.sync.SFException;
import com.ixbedex.salesforce.sync.SFUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.table.TableColumnExt;
import org.json.JSONObject;

public class ClubMemberSelectionPane extends CustomerSelector implements IView {
	public static final String MEMBER_SELECTION_VIEW = "MEMBER_SELECTION_VIEW";
	private MemberTable memberTable;
	private POSTextField tfSearch;
	private PosButton btnHistory;
	private PosButton btnPrefferences;
	private PosButton btnHouseHoldMembers;
	private PosButton btnCancel;
	private JLabel lblPicture;
	private JLabel memberInfo;
	private QwertyKeyPad qwertyKeyPad;
	/**
	 * May be null; both places that call it check for null first.
	 */
	private ClubMemberSelectionListener clubMemberSelectionListener;
	private TitlePanel titlePanel;
	private PosButton btnCreateNewCustomer;
	/**
	 * Shared by the table, the DAO search and the pager; doSearchMember passes the model itself to
	 * the DAO, which fills its rows starting at the model's current row index.
	 */
	private BeanTableModel<Customer> tableModel;

	private PosButton btnNext;
	private PosButton btnPrevious;
	private JLabel lblNumberOfItem;
	/**
	 * The first entry is a plain label string rather than a MemberType; doSearchMember turns any
	 * non-MemberType selection into a null type filter.
	 */
	private JComboBox cbRectype;

	/**
	 * initUI must run first because updateView touches btnCreateNewCustomer and starts a DAO
	 * search that reads every search widget, so building the pane already queries members.
	 */
	public ClubMemberSelectionPane(ClubMemberSelectionListener clubMemberSelectionListener) {
		this.clubMemberSelectionListener = clubMemberSelectionListener;

		initUI();
		updateView(true);
	}

	public void initUI() {

		setLayout(new BorderLayout(5, 5));
		setBorder(new EmptyBorder(0, 0, 10, 10));
		titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("ClubMemberSelectionPane.1")); //$NON-NLS-1$

		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(new EmptyBorder(10, 10, 0, 0));

		// Columns bind to bean properties by name, and the order of these calls fixes the column
		// indexes that getColumn(2) and getColumnWidth rely on.
		tableModel = new BeanTableModel<Customer>(Customer.class, 50);
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.2"), Customer.PROP_MEMBER_TYPE_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.3"), Customer.PROP_MEMBER_ID); //$NON-NLS-1$
		// The empty-header column at index 2 shows the colorPrefs property, drawn as a coloured
		// circle by the renderer set below.
		tableModel.addColumn("", "colorPrefs");
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.4"), "memberShipTypeName");
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.5"), Customer.PROP_FIRST_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.6"), Customer.PROP_LAST_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.7"), Customer.PROP_EMAIL); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.8"), Customer.PROP_TAX_EXEMPT); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.9"), Customer.PROP_ACTIVE); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("ClubMemberSelectionPane.10"), Customer.PROP_RESTRICTED_FROM_P_O_S); //$NON-NLS-1$

		memberTable = new MemberTable();
		memberTable.setDefaultRenderer(Boolean.class, new PosTableRenderer());

		lblPicture = new JLabel("");

		memberInfo = new JLabel(""); //$NON-NLS-1$
		memberInfo.setFont(memberInfo.getFont().deriveFont(14f));

		btnHouseHoldMembers = new PosButton(Messages.getString("ClubMemberSelectionPane.11")); //$NON-NLS-1$
		btnPrefferences = new PosButton(Messages.getString("ClubMemberSelectionPane.12")); //$NON-NLS-1$
		btnHistory = new PosButton(Messages.getString("ClubMemberSelectionPane.13")); //$NON-NLS-1$

		JPanel searchPanel = new JPanel(new MigLayout("ins 0, fill", "[][][grow][][]"));

		Dimension searchButtonSize = PosUIManager.getSize(100, 35);

		tfSearch = new POSTextField(16);
		tfSearch.setFocusCycleRoot(true);
		tfSearch.setFont(tfSearch.getFont().deriveFont(20f));
		// Every fresh search goes back to row 0 so results start on the first page rather than at
		// the old paging position.
		tfSearch.addActionListener(e -> {
			tableModel.setCurrentRowIndex(0);
			doSearchMember();
		});

		tfSearch.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}

			// Searches as the user types once the text is longer than two characters: "sm" does
			// nothing, "smi" searches; emptying the field does not search again.
			public void keyReleased(KeyEvent e) {
				String txtSearch = tfSearch.getText();

				if (StringUtils.isNotEmpty(txtSearch) && txtSearch.length() > 2) {
					tableModel.setCurrentRowIndex(0);
					doSearchMember();
				}
			}

			public void keyPressed(KeyEvent me) {
				if (me.getKeyCode() == KeyEvent.VK_ENTER) {
					tableModel.setCurrentRowIndex(0);
					doSearchMember();
				}
			}
		});

		PosSmallButton btnSearch = new PosSmallButton(Messages.getString("CustomerSelectionDialog.15")); //$NON-NLS-1$
		btnSearch.setFocusable(false);

		btnSearch.addActionListener(e -> {
			tableModel.setCurrentRowIndex(0);
			doSearchMember();
		});

		// Toggles the on-screen keyboard; doSearchMember collapses it again after each successful
		// search.
		PosButton btnKeyboard = new PosButton(IconFactory.getIcon("/images/", "keyboard.png")); //$NON-NLS-1$
		btnKeyboard.addActionListener(e -> {
			qwertyKeyPad.setCollapsed(!qwertyKeyPad.isCollapsed());
		});
		cbRectype = new JComboBox();
		cbRectype.setFocusable(false);
		ComboBoxModel comboBoxModel = new ComboBoxModel();
		comboBoxModel.addElement(Messages.getString("ClubMemberSelectionPane.14"));
		comboBoxModel.addElement(MemberType.MEMBER);
		comboBoxModel.addElement(MemberType.GUEST);
		comboBoxModel.addElement(MemberType.RECIPROCAL_CLUB);
		comboBoxModel.addElement(MemberType.EMPLOYEE);
		comboBoxModel.addElement(MemberType.NON_MEMBER);

		cbRectype.setModel(comboBoxModel);
		((JLabel) cbRectype.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

		btnKeyboard.setPreferredSize(searchButtonSize);
		btnSearch.setPreferredSize(searchButtonSize);

		searchPanel.add(new JLabel(Messages.getString("ClubMemberSelectionPane.15")), "");
		searchPanel.add(cbRectype, "grow");
		searchPanel.add(tfSearch, "grow");
		searchPanel.add(btnKeyboard, "grow");
		searchPanel.add(btnSearch, "grow");

		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

		memberTable.setModel(tableModel);
		memberTable.setFocusable(false);
		memberTable.setRowHeight(PosUIManager.getSize(45));
		memberTable.getTableHeader().setPreferredSize(new Dimension(0, 30));

		// With single selection, getSelectedMember always refers to at most one row.
		memberTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		memberTable.getColumn(2).setCellRenderer(new ColoredCircleRenderer());

		// Swing delivers a click-count-1 event before the count-2 event, so a double click first
		// refreshes the side panel and then selects the member.
		memberTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2) {
					doSelectMember();
				}
				else {
					memberSelected();
				}
			}
		});

		JPanel midPane = new JPanel(new BorderLayout(5, 5));
		JScrollPane scrollPane = new VerticalTouchScrollPane(memberTable);
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(PosUIManager.getSize(20, 0)));
		scrollPane.setFocusable(false);

		JPanel customerListPanel = new JPanel(new BorderLayout(5, 5));

		midPane.add(searchPanel, BorderLayout.NORTH);

		midPane.add(scrollPane, BorderLayout.CENTER);

		qwertyKeyPad = new QwertyKeyPad();
		// Starts expanded, but the search run from the constructor collapses it unless that search
		// throws.
		qwertyKeyPad.setCollapsed(false);
		qwertyKeyPad.setPreferredSize(new Dimension(200, 280));

		midPane.add(qwertyKeyPad, BorderLayout.SOUTH);

		customerListPanel.add(midPane);

		JPanel centerRightPanel = new JPanel();
		centerRightPanel.setLayout(new MigLayout("wrap 1, ins 0 5 1 0, fill", "fill", "fill"));
		centerRightPanel.setPreferredSize(new Dimension(230, 0));

		JPanel picturePanel = new JPanel(new MigLayout("wrap 1, ins 0, fill", "fill", "fill"));
		picturePanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		lblPicture.setHorizontalAlignment(SwingConstants.CENTER);
		memberInfo.setHorizontalAlignment(SwingConstants.CENTER);

		picturePanel.add(lblPicture);
		picturePanel.add(memberInfo);

		centerRightPanel.add(picturePanel);
		centerRightPanel.add(btnPrefferences);
		centerRightPanel.add(btnHistory);
		centerRightPanel.add(btnHouseHoldMembers);

		customerListPanel.add(centerRightPanel, BorderLayout.EAST);

		centerPanel.add(customerListPanel, BorderLayout.CENTER);

		// Ends before opening history when checkSelectedMember fails: no row selected, or the
		// operator declines an inactive or restricted member.
		btnHistory.addActionListener(e -> {
			if (!checkSelectedMember()) {
				return;
			}
			openMemberHistory();
		});

		btnPrefferences.addActionListener(ev -> {
			doOpenPrefferences();
		});

		btnHouseHoldMembers.addActionListener(e -> {
			doSelectHouseHoldMember();
		});
		btnHouseHoldMembers.setEnabled(false);
		contentPanel.add(centerPanel, BorderLayout.CENTER);

		add(contentPanel);

		PosButton btnSelect = new PosButton(POSConstants.SELECT.toUpperCase());
		PosButton btnDetail = new PosButton(Messages.getString("ClubMemberSelectionDialog.49"));
		btnCancel = new PosButton(POSConstants.CANCEL.toUpperCase());

		btnSelect.addActionListener(e -> doSelectMember());
		btnDetail.addActionListener(e -> showMemberDetail());
		// Clears the search text before closing, and passes true so whoever opened the dialog can
		// tell a cancel from a selection.
		btnCancel.addActionListener(e -> {
			if (clubMemberSelectionListener != null) {
				clubMemberSelectionListener.memberSelectionCanceled();
			}
			tfSearch.setText("");
			closeDialog(true);
		});

		btnNext = new PosButton(POSConstants.CAPITAL_NEXT);
		btnPrevious = new PosButton(Messages.getString("ClubMemberSelectionPane.16"));

		// Moves the cursor to the model's next row index and reruns the query with the current
		// text and type filter, so the new page matches the active search.
		btnNext.addActionListener(e -> {
			tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
			doSearchMember();
			setItemNumberText();

			btnPrevious.setEnabled(tableModel.hasPrevious());
			btnNext.setEnabled(tableModel.hasNext());
		});

		btnPrevious.addActionListener(e -> {
			tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
			doSearchMember();
			setItemNumberText();

			btnPrevious.setEnabled(tableModel.hasPrevious());
			btnNext.setEnabled(tableModel.hasNext());

		});

		lblNumberOfItem = new JLabel();

		JPanel leftPanel = new JPanel(new MigLayout("fillx, ins 0 0 0 10", "", ""));
		btnCreateNewCustomer = new PosButton(Messages.getString("CustomerSelectionDialog.25")); //$NON-NLS-1$
		btnCreateNewCustomer.setFocusable(false);
		btnCreateNewCustomer.addActionListener(e -> {
			doCreateNewCustomer();
		});
		// "split 4" puts the create, select, detail and cancel buttons in one cell; "split 3"
		// below does the same for the count label and the two pager buttons.
		leftPanel.add(btnCreateNewCustomer, "align right, split 4");

		leftPanel.add(btnSelect, "");
		leftPanel.add(btnDetail, "");
		leftPanel.add(btnCancel, "");

		leftPanel.add(lblNumberOfItem, "gapleft 20, align right,split 3");
		leftPanel.add(btnPrevious, "w 100!");
		leftPanel.add(btnNext, "w 100!");

		JPanel footerPanel = new JPanel(new BorderLayout());
		footerPanel.add(leftPanel, BorderLayout.CENTER);
		add(footerPanel, BorderLayout.SOUTH);

		// Sets the starting state before any rows exist: default picture, count label, pager
		// buttons enabled from the empty model, and preferred column widths.
		setDefaultMemberPicture();
		setItemNumberText();
		btnPrevious.setEnabled(tableModel.hasPrevious());
		btnNext.setEnabled(tableModel.hasNext());
		resizeColumnWidth(memberTable);

	}

	/**
	 * Any exception from the preference action is shown in an error dialog instead of reaching the
	 * button's event handler.
	 */
	private void doOpenPrefferences() {
		try {
			if (!checkSelectedMember()) {
				return;
			}
			Customer member = getSelectedMember();
			MemberPreferenceAction preferenceAction = new MemberPreferenceAction(member);
			preferenceAction.execute();
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	private void doSelectHouseHoldMember() {
		if (!checkSelectedMember()) {
			return;
		}

		try {
			// Loads the member's record through SFUtil by the row's id; its AccountId links the
			// member to a household.
			JSONObject fullMember = SFUtil.getMemberById(memberTable.getSelectedMember().getId(), 1);
			Object obj = fullMember.get("AccountId");
			// In org.json a JSON null is JSONObject.NULL, whose equals(null) returns true, so a
			// member with a null AccountId gets a message instead of the dialog.
			if (obj.equals(null)) {
				POSMessageDialog.showMessage(Messages.getString("ClubMemberSelectionPane.18"));
				return;
			}
			HouseHoldMembersDialog dialog = new HouseHoldMembersDialog(fullMember.get("AccountId").toString());
			dialog.setSize(Application.getPosWindow().getSize());
			dialog.open();

		}
		catch (SFConnectionException e1) {
			// Connection and service errors are only printed as stack traces; no dialog tells the
			// operator.
			e1.printStackTrace();
		}
		catch (SFException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Widths are matched by index with getColumnWidth, which holds ten entries for the ten columns
	 * added in initUI; a table with more columns would run past the list.
	 */
	public void resizeColumnWidth(JTable table) {
		final TableColumnModel columnModel = table.getColumnModel();
		int columnCount = table.getColumnCount();

		for (int column = 0; column < columnCount; column++) {
			columnModel.getColumn(column).setPreferredWidth(getColumnWidth().get(column));
		}
	}

	/**
	 * Index order follows the columns in initUI: 0 member type, 1 member id, 2 colour circle, 3
	 * membership type, 4 first name, 5 last name, and 10 for email and the three flag columns.
	 */
	private List<Integer> getColumnWidth() {
		List<Integer> columnWidth = new ArrayList<Integer>();
		columnWidth.add(40);
		columnWidth.add(70);
		columnWidth.add(70);
		columnWidth.add(200);
		columnWidth.add(200);
		columnWidth.add(100);
		columnWidth.add(10);
		columnWidth.add(10);
		columnWidth.add(10);
		columnWidth.add(10);
		return columnWidth;
	}

	/**
	 * Start is the zero-based cursor plus one, and end is clamped to the total; with cursor 20,
	 * next index 40 and 35 rows the label reads "Showing 21 to 35 of 35".
	 */
	private void setItemNumberText() {
		int startNumber = tableModel.getCurrentRowIndex() + 1;
		int endNumber = tableModel.getNextRowIndex();
		int totalNumber = tableModel.getNumRows();
		if (endNumber > totalNumber) {
			endNumber = totalNumber;
		}

		lblNumberOfItem.setText(String.format("Showing %s to %s of %s", startNumber, endNumber, totalNumber));
	}

	/**
	 * Does nothing unless the enclosing window is a POSDialog, so the pane can sit in another
	 * container without closing it.
	 */
	private void closeDialog(boolean canceled) {
		Window windowAncestor = SwingUtilities.getWindowAncestor(this);
		if (windowAncestor instanceof POSDialog) {
			((POSDialog) windowAncestor).setCanceled(canceled);
			windowAncestor.dispose();
		}
	}

	/**
	 * The bean from the form is appended to the rows on screen without a new search, so it stays
	 * visible only until the next search replaces the rows.
	 */
	protected void doCreateNewCustomer() {
		boolean setKeyPad = true;
		QuickCustomerForm form = new QuickCustomerForm(setKeyPad);
		form.enableCustomerFields(true);
		BeanEditorDialog dialog = new BeanEditorDialog(form);

		dialog.setResizable(false);
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}

		Customer selectedCustomer = form.getBean();
		BeanTableModel<Customer> model = (BeanTableModel) memberTable.getModel();
		model.addRow(selectedCustomer);
	}

	/**
	 * Gate for every action on a member: no selection shows a message and returns false; an
	 * inactive or restricted member needs a yes answer, and one with both flags is asked twice,
	 * either "no" blocking the action.
	 */
	private boolean checkSelectedMember() {
		Customer selectedMember = getSelectedMember();
		if (selectedMember == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ClubMemberSelectionPane.19")); //$NON-NLS-1$
			return false;
		}

		if (!selectedMember.isActive()) {
			String message = Messages.getString("ClubMemberSelectionPane.20");
			int option = POSMessageDialog.showYesNoQuestionDialog(this, message, POSConstants.CONFIRM);
			if (option != JOptionPane.OK_OPTION) {
				return false;
			}
		}

		if (selectedMember.isRestrictedFromPOS()) {
			String message = Messages.getString("ClubMemberSelectionPane.21");
			int option = POSMessageDialog.showYesNoQuestionDialog(this, message, POSConstants.CONFIRM);
			if (option != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * If no ticket is pending, a temporary one with this member and order type is staged so the
	 * history view can work from it. The finally clears the staged ticket only when it was staged
	 * here; one set elsewhere before this call is kept.
	 */
	private void openMemberHistory() {
		boolean ticketStaged = false;
		try {
			Customer selectedMember = memberTable.getSelectedMember();
			if (DataProvider.get().getTicketToBeCreated() == null) {
				Ticket ticket = new Ticket(true);
				ticket.setOrderType(orderType);
				ticket.setCustomer(selectedMember);
				DataProvider.get().setTicketToBeCreated(ticket);
				ticketStaged = true;
			}
			MemberHistoryView historyView = new MemberHistoryView(selectedMember.getId());
			POSDialog posDialog = new POSDialog();
			posDialog.setTitle(Messages.getString("ClubMemberSelectionPane.22")); //$NON-NLS-1$
			posDialog.getContentPane().add(historyView);
			posDialog.openFullScreen();
			// If the history view reordered a ticket, this selector closes as canceled, so the
			// opener does not treat it as a member choice.
			if (historyView.isTicketReordered()) {
				closeDialog(true);
			}
		}
		finally {
			if (ticketStaged) {
				DataProvider.get().setTicketToBeCreated(null);
			}
		}
	}

	private void setDefaultMemberPicture() {
		lblPicture.setIcon(IconFactory.getIcon("/images/", "generic-profile-pic-v2.png")); //$NON-NLS-1$
	}

	/**
	 * Clears the icon first: a member with no image id keeps an empty picture, while an image id
	 * with no stored resource falls back to the generic picture.
	 */
	private void setMemberPicture() {
		lblPicture.setIcon(null);
		Customer member = memberTable.getSelectedMember();
		if (member.getImageId() != null) {
			ImageResource imageResource = ImageResourceDAO.getInstance().findById(member.getImageId());
			if (imageResource != null) {
				lblPicture.setIcon(imageResource.getScaledImage(210, 260));
			}
			else {
				lblPicture.setIcon(IconFactory.getIcon("/images/", "generic-profile-pic-v2.png"));
			}
		}
	}

	/**
	 * Collects the text, the optional MemberType and a store flag, and lets the DAO fill
	 * tableModel from its current row index; the finally restores the cursor even when the search
	 * fails.
	 */
	protected void doSearchMember() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			String name = tfSearch.getText();
			Object memberTypeObj = cbRectype.getSelectedItem();
			MemberType memberType = null;
			if (memberTypeObj instanceof MemberType) {
				memberType = (MemberType) memberTypeObj;
			}

			Store store = DataProvider.get().getStore();
			// The flag comes from the store property "hideRestrictedMembers", default false, and
			// goes to the DAO as its last argument.
			boolean hideInactiveMembers = store.getBooleanProperty("hideRestrictedMembers", false);

			IxbedexCustomerDAO.getInstance().findCustomer(name, memberType, tableModel, hideInactiveMembers);
			setItemNumberText();
			btnPrevious.setEnabled(tableModel.hasPrevious());
			btnNext.setEnabled(tableModel.hasNext());

			qwertyKeyPad.setCollapsed(true);
		}
		catch (Exception e) {
			// On failure the error is shown and the label, pager buttons and keyboard are left as
			// they were.
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
		finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public Customer getSelectedMember() {
		return memberTable.getSelectedMember();
	}

	public void setCancelButtonVisible(boolean visible) {
		btnCancel.setVisible(visible);
		titlePanel.setVisible(visible);
	}

	/**
	 * Clears the search text and rows but leaves the row index, count label and pager buttons
	 * unchanged.
	 */
	protected void reset() {
		tfSearch.setText(""); //$NON-NLS-1$

		BeanTableModel<Customer> model = (BeanTableModel) memberTable.getModel();
		model.setRows(new ArrayList<Customer>());
	}

	private void memberSelected() {
		Customer selectedMember = memberTable.getSelectedMember();
		if (selectedMember != null) {
			setMemberPicture();
			// Reloads the member by id through CustomerDAO, so the side panel uses the stored
			// record instead of the row held in the table.
			selectedMember = CustomerDAO.getInstance().findById(selectedMember.getId());
			String memberBalance = NumberUtil.formatNumberAcceptNegative(selectedMember.getBalance());
			if (StringUtils.isEmpty(memberBalance)) {
				memberBalance = "0.0"; //$NON-NLS-1$
			}
			String memberId = selectedMember.getMemberId() != null ? selectedMember.getMemberId() : ""; //$NON-NLS-1$
			String firstName = selectedMember.getFirstName() != null ? selectedMember.getFirstName() : ""; //$NON-NLS-1$
			String lastName = selectedMember.getLastName() != null ? selectedMember.getLastName() : ""; //$NON-NLS-1$

			// The names form an h3 heading with the member id on the line below, both centred in
			// the HTML label; missing values become empty strings.
			memberInfo.setText("<html> <center> <h3> " + firstName + " " + lastName + "</h3>" + memberId + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else {
			setDefaultMemberPicture();
			memberInfo.setText(""); //$NON-NLS-1$
		}
	}

	@Override
	public void showOrHideEmailColumn() {
		Store store = DataProvider.get().getStore();
		// Finds the column by its header text, so it must stay the same message key used for the
		// email column in initUI.
		TableColumnExt emailColumnExt = memberTable.getColumnExt(Messages.getString("ClubMemberSelectionPane.7")); //$NON-NLS-1$
		emailColumnExt.setVisible(store.isHideEmailsAndPhoneNumbers() == false);
	}

	@Override
	public void redererCustomers() {
		showOrHideEmailColumn();
		memberTable.clearSelection();
		// If the ticket's customer is among the rows, that row is selected; otherwise the customer
		// is put first in a new row list and row 0 is selected.
		if (ticket != null) {
			String customerId = ticket.getCustomerId();
			if (StringUtils.isNotEmpty(customerId)) {
				BeanTableModel<Customer> model = (BeanTableModel<Customer>) memberTable.getModel();

				boolean existsCustomer = false;
				List<Customer> rows = model.getRows();
				if (rows != null) {
					for (int i = 0; i < rows.size(); i++) {
						Customer member = rows.get(i);
						if (member.getId().equals(customerId)) {
							existsCustomer = true;
							memberTable.getSelectionModel().addSelectionInterval(i, i);
							break;
						}
					}
				}

				if (!existsCustomer) {
					List<Customer> customers = new ArrayList<Customer>();
					Customer addedCustomer = ticket.getCustomer();
					if (addedCustomer != null) {
						customers.add(addedCustomer);
						if (rows != null) {
							customers.addAll(rows);
						}
						model.removeAll();
						model.setRows(customers);
						memberTable.repaint();
						memberTable.getSelectionModel().addSelectionInterval(0, 0);
					}
				}
			}
		}
		// Afterwards updateView always starts a new search from row 0.
		updateView(true);
	}

	public void setFocus() {
		tfSearch.requestFocus();
	}

	/**
	 * Returns the customer stored by setCustomer in doSelectMember, not whatever row is
	 * highlighted now.
	 */
	@Override
	public Customer getSelectedCustomer() {
		return getCustomer();
	}

	@Override
	public void updateView(boolean update) {
		Store store = Application.getInstance().getStore();
		btnCreateNewCustomer.setVisible(store.hasCreateMemberPermission());
		tableModel.setCurrentRowIndex(0);
		doSearchMember();

	}
	
	/**
	 * Clears the text and rows, then searches with empty text and whatever record type is still
	 * selected.
	 */
	public void clearSelection() {
		tfSearch.setText("");
		tableModel.removeAll();
		updateView(true);
	}

	@Override
	public String getViewName() {
		return MEMBER_SELECTION_VIEW;
	}

	@Override
	public Component getViewComponent() {
		return this;
	}

	@Override
	public void refresh() {}

	@Override
	public DataChangeListener getDataChangeListener() {
		return null;
	}

	private void doSelectMember() {
		try {
			if (!checkSelectedMember()) {
				return;
			}

			// The customer is stored before the listener runs, then the text is cleared and the
			// dialog is closed with canceled set to false.
			setCustomer(getSelectedMember());
			if (clubMemberSelectionListener != null) {
				clubMemberSelectionListener.clubMemberSelected(getSelectedMember());
			}
			tfSearch.setText(""); //$NON-NLS-1$
			closeDialog(false);
		} catch (Exception e1) {
			// Errors show only their message, with no stack trace, unlike doOpenPrefferences.
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
		}
	}

	private void showMemberDetail() {
		try {
			if (!checkSelectedMember()) {
				return;
			}
			// The detail dialog gets the same size as the main POS window.
			MemberDetailView dialog = new MemberDetailView(memberTable.getSelectedMember());
			dialog.setSize(Application.getPosWindow().getSize());
			dialog.open();
		} catch (Exception e1) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e1.getMessage());
		}


	}

	/** The member list: the pane's page of members (tableModel), one selectable row each. */
	private class MemberTable extends org.jdesktop.swingx.JXTable {
		MemberTable() {
			super(tableModel);
		}

		/**
		 * Converts the view row to a model row so sorting in the JXTable still returns the right
		 * Customer; a selected row index of -1 yields null.
		 */
		Customer getSelectedMember() {
			int row = getSelectedRow();
			return row < 0 ? null : tableModel.getRow(convertRowIndexToModel(row));
		}
	}

}
