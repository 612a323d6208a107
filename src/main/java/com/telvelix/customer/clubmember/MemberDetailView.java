/*
 * Shows a club member's details in a POS dialog: a header with name, customer id and status, and
 * five tabs of tables for reservations, subscriptions, lessons, storages and classes. The Customer
 * constructor builds the components, attaches one AbstractTableModel per tab, then calls doSearch,
 * which pulls the member record and each related list from Salesforce through SFUtil and feeds
 * every record to its model's add. Each inner model reads and lazily creates one list field of the
 * enclosing dialog, skips records whose Id is already present, and renders cells from named JSON
 * fields, turning a missing field or unparseable date into an empty cell. Focusing the
 * reservation, lesson or class table clears the selection in the other two, and openTicket hands
 * the stored ticket to the order view and switches to it.
 */
package com.telvelix.customer.clubmember;

import com.telvelix.model.Customer;
import com.telvelix.model.Ticket;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.order.OrderView;
import com.telvelix.ui.views.order.RootView;
import com.ixbedex.salesforce.sync.SFConnectionException;
import com.ixbedex.salesforce.sync.SFException;
import com.ixbedex.salesforce.sync.SFUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

import org.json.JSONObject;

/**
 * Each record list is private to this dialog and changed only through its matching inner model,
 * which calls fireTableDataChanged after every add or remove so the list and the table stay in
 * step.
 */
public class MemberDetailView extends POSDialog {
	
	public static final String VIEW_NAME = "MEMBER_DETAIL_VIEW";
	
	/**
	 * Parses strings shaped like 2015-03-04T09:30:00.000+0000. Z takes an RFC 822 offset such as
	 * +0000, and HH reads the 0-23 hour field. Shared statically by every caller of the format methods.
	 */
	private static final SimpleDateFormat SFDCDATETIMEFORMAT
		= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
	/**
	 * Output pattern for displayed dates: unpadded month and day, 12-hour clock with an AM/PM
	 * marker and no space before it, then the full weekday name, for example 3/4/2015 9:30AM
	 * Wednesday.
	 */
	private static SimpleDateFormat altDateTimeFormat = new SimpleDateFormat("M/d/yyyy h:mma EEEE");

	private Ticket ticket;
	private JSONObject member;
	/**
	 * When non-null, openTicket selects this row in the order view's ticket view; nothing in this
	 * class assigns it, so callers set it directly.
	 */
	public Integer reservationIndex;
	/**
	 * Set only by the one-argument constructor, so a dialog made with the no-argument constructor
	 * keeps it null and doSearch returns without loading anything.
	 */
	private Customer clubMember;
	
	private static MemberDetailView instance;
	private JTabbedPane tabbedPane;
	private JButton btnOpenTicket;
	private JPanel panelReservation;
	private JPanel panelClasses;
	private JPanel panelLessons;
	private JPanel panelSubscriptions;
	private JPanel panelButtons;
	private JPanel panelStorage;
	private JPanel panelGrid;
	private JPanel headerPanel;
	private JScrollPane scrollReservations;
	private JScrollPane scrollClasses;
	private JScrollPane scrollLessons;
	private JScrollPane scrollSubscriptions;
	private JScrollPane scrollStorages;
	private JLabel lblMemName;
	private JLabel lblMemId;
	private JLabel lblMemberStatus;
	private JTable tableClasses;
	private JTable tableLessons;
	private JTable tableReservations;
	private JTable tableStorages;
	private JTable tableSubscriptions;
	/**
	 * Each record list stays null until its model's first add creates it; every getRowCount treats
	 * null as zero rows.
	 */
	private List<JSONObject> reservations;
	private ReservationListModel reservationListModel;
	private List<JSONObject> lessons;
	private LessonListModel lessonListModel;
	private List<JSONObject> classes;
	private ClassListModel classListModel;
	private List<JSONObject> subscriptions;
	private SubscriptionListModel subscriptionListModel;
	private List<JSONObject> storages;
	private StorageListModel storagesListModel;
	
	/**
	 * Builds the UI and empty models without loading data; getInstance uses this form.
	 * initComponents must run first because it creates the tables, and the list models set here
	 * replace the placeholder models it installs.
	 */
	public MemberDetailView() {
		
		initComponents();
		
		reservationListModel = new ReservationListModel();
		tableReservations.setModel(reservationListModel);
		
		lessonListModel = new LessonListModel();
		tableLessons.setModel(lessonListModel);
		
		classListModel = new ClassListModel();
		tableClasses.setModel(classListModel);
		
		subscriptionListModel = new SubscriptionListModel();
		tableSubscriptions.setModel(subscriptionListModel);
		
		storagesListModel = new StorageListModel();
		tableStorages.setModel(storagesListModel);
	}
	
	/**
	 * Same setup as the no-argument constructor, followed by an immediate Salesforce load for cm.
	 * Connection and Salesforce errors are printed and swallowed, leaving the default header text
	 * and whatever rows were added before the failure; runtime exceptions, such as a JSONException
	 * from a record lacking Id in a model's add, are not caught and leave the constructor.
	 */
	public MemberDetailView(Customer cm) {
		
		this.clubMember = cm;
		
		initComponents();
		
		reservationListModel = new ReservationListModel();
		tableReservations.setModel(reservationListModel);
		
		lessonListModel = new LessonListModel();
		tableLessons.setModel(lessonListModel);
		
		classListModel = new ClassListModel();
		tableClasses.setModel(classListModel);
		
		subscriptionListModel = new SubscriptionListModel();
		tableSubscriptions.setModel(subscriptionListModel);
		
		storagesListModel = new StorageListModel();
		tableStorages.setModel(storagesListModel);
		
		try{
			doSearch();
		}catch (SFConnectionException e){
			e.printStackTrace();
		}catch (SFException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs when the reservation, lesson or class table gains focus: the focused table keeps its
	 * selection and the other two are cleared, so only the table in use shows a selected row. The
	 * subscription and storage tables are not touched.
	 */
	private void clearSelections(){
		
		if (!tableReservations.hasFocus()) { tableReservations.clearSelection(); }
		
		if (!tableLessons.hasFocus()) { tableLessons.clearSelection(); }
		
		if (!tableClasses.hasFocus()) { tableClasses.clearSelection(); }
	}
	
	public Ticket getTicket() {
		return ticket;
	}
	
	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	
	/**
	 * Reads the member's Salesforce record for the header and fills each tab with the member's
	 * reservations, lessons, classes, subscriptions and storages.
	 */
	public void doSearch() throws SFConnectionException, SFException {
		// The dialog built by getInstance always takes this return, since its clubMember is never
		// set.
		if (clubMember == null) {
			return;
		}
		String memId = clubMember.getId();
		// Header labels use optString, so a missing field shows as an empty label instead of
		// throwing. The same constant second argument goes to every SFUtil call in this method.
		member = SFUtil.getFullMember(memId, 1);
		lblMemName.setText(member.optString("Name"));
		lblMemId.setText(member.optString("Customer_Id__c"));
		lblMemberStatus.setText(member.optString("Status__c"));

		// Records go through the models rather than straight into the lists so each is checked
		// against existing Ids and the table refreshes. Running doSearch again appends only
		// records with new Ids and never replaces or removes old rows. Each add scans the whole
		// list, so n distinct records cost n(n-1)/2 Id comparisons, e.g. 100 records make 4,950.
		for (JSONObject reservation : SFUtil.getMemberReservations(memId, 1)) {
			reservationListModel.add(reservation);
		}
		for (JSONObject lesson : SFUtil.getMemberLessons(memId, 1)) {
			lessonListModel.add(lesson);
		}
		for (JSONObject cls : SFUtil.getMemberClasses(memId, 1)) {
			classListModel.add(cls);
		}
		for (JSONObject subscription : SFUtil.getMemberSubscriptions(memId, 1)) {
			subscriptionListModel.add(subscription);
		}
		for (JSONObject storage : SFUtil.getMemberStorages(memId, 1)) {
			storagesListModel.add(storage);
		}
	}
	
	/**
	 * Creates one shared dialog on the first call; synchronized keeps two concurrent first callers
	 * from building two instances. It is built without a Customer, so doSearch loads nothing for
	 * it.
	 */
	public static synchronized MemberDetailView getInstance() {
		if (instance == null) {
			instance = new MemberDetailView();
		}
		return instance;
	}

	/** Builds and lays out the dialog's components.
     */
    private void initComponents() {

        tabbedPane = new JTabbedPane();
        panelButtons = new JPanel();
        btnOpenTicket = new JButton();
        panelGrid = new JPanel();
        panelReservation = new JPanel();
        scrollReservations = new JScrollPane();
        tableReservations = new JTable();
        panelSubscriptions = new JPanel();
        scrollSubscriptions = new JScrollPane();
        tableSubscriptions = new JTable();
        panelLessons = new JPanel();
        scrollLessons = new JScrollPane();
        tableLessons = new JTable();
        panelStorage = new JPanel();
        scrollStorages = new JScrollPane();
        tableStorages = new JTable();
        panelClasses = new JPanel();
        scrollClasses = new JScrollPane();
        tableClasses = new JTable();
        headerPanel = new JPanel();
        lblMemName = new JLabel();
        lblMemberStatus = new JLabel();
        lblMemId = new JLabel();

        setLayout(new BorderLayout());

        // Each section panel is added to this grid first, but the addTab calls further down
        // reparent it, since a Swing component has only one parent; the tabbed pane is where the
        // panels end up.
        panelGrid.setPreferredSize(new java.awt.Dimension(15000, 15000));
        panelGrid.setLayout(new java.awt.GridLayout(3, 2));

        // The reservation section's border reads Sports while its tab reads RESERVATION.
        panelReservation.setBorder(BorderFactory.createTitledBorder(null, "Sports", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        // Placeholder model of four empty rows and no columns, like those of the other four
        // tables; the constructors replace it with a list model as soon as this method returns.
        tableReservations.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        // Gaining focus here makes clearSelections drop the lessons and classes selections.
        tableReservations.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tableReservationsFocusGained(evt);
            }
        });
        scrollReservations.setViewportView(tableReservations);

        // Horizontally the scroll pane prefers 641 pixels and may grow without limit, so it fills
        // the panel width. Vertically its minimum is tied to a preferred height of 0, unlike the
        // 115 used by the other sections, so this table can shrink to nothing when space is short.
        GroupLayout reservationLayout = new GroupLayout(panelReservation);
        panelReservation.setLayout(reservationLayout);
        reservationLayout.setHorizontalGroup(
            reservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollReservations, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        reservationLayout.setVerticalGroup(
            reservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollReservations, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        panelGrid.add(panelReservation);

        panelSubscriptions.setBorder(BorderFactory.createTitledBorder(null, "Subscriptions", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        tableSubscriptions.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        scrollSubscriptions.setViewportView(tableSubscriptions);

        GroupLayout subscriptionsLayout = new GroupLayout(panelSubscriptions);
        panelSubscriptions.setLayout(subscriptionsLayout);
        subscriptionsLayout.setHorizontalGroup(
            subscriptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollSubscriptions, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        subscriptionsLayout.setVerticalGroup(
            subscriptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollSubscriptions, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
        );

        panelGrid.add(panelSubscriptions);

        panelLessons.setBorder(BorderFactory.createTitledBorder(null, "Lessons", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        tableLessons.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        // Gaining focus here makes clearSelections drop the reservation and class selections.
        tableLessons.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tableLessonsFocusGained(evt);
            }
        });
        scrollLessons.setViewportView(tableLessons);

        GroupLayout lessonsLayout = new GroupLayout(panelLessons);
        panelLessons.setLayout(lessonsLayout);
        lessonsLayout.setHorizontalGroup(
            lessonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollLessons, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        lessonsLayout.setVerticalGroup(
            lessonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollLessons, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
        );

        panelGrid.add(panelLessons);

        panelStorage.setBorder(BorderFactory.createTitledBorder(null, "Storage", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        tableStorages.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        scrollStorages.setViewportView(tableStorages);

        GroupLayout storageLayout = new GroupLayout(panelStorage);
        panelStorage.setLayout(storageLayout);
        storageLayout.setHorizontalGroup(
            storageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollStorages, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        storageLayout.setVerticalGroup(
            storageLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollStorages, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
        );

        panelGrid.add(panelStorage);

        panelClasses.setBorder(BorderFactory.createTitledBorder(null, "Classes", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));

        tableClasses.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        // Gaining focus here makes clearSelections drop the reservation and lesson selections.
        tableClasses.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tableClassesFocusGained(evt);
            }
        });
        scrollClasses.setViewportView(tableClasses);

        GroupLayout classesLayout = new GroupLayout(panelClasses);
        panelClasses.setLayout(classesLayout);
        classesLayout.setHorizontalGroup(
            classesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollClasses, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        classesLayout.setVerticalGroup(
            classesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrollClasses, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
        );

        panelGrid.add(panelClasses);

        // A 2 by 2 grid filled in add order: name and status share the first row, id sits alone at
        // the left of the second. Preferred height 50 keeps the header a thin strip above the
        // tabs.
        headerPanel.setPreferredSize(new java.awt.Dimension(1306, 50));
        headerPanel.setLayout(new java.awt.GridLayout(2, 2));

        // These default texts stay visible when doSearch never runs or fails before the labels are
        // set.
        lblMemName.setText("Member Name");
        headerPanel.add(lblMemName);

        lblMemberStatus.setText("Member Status");
        headerPanel.add(lblMemberStatus);

        lblMemId.setText("Member Id");
        headerPanel.add(lblMemId);

        // Adding each section panel here moves it out of panelGrid; the upper-case tab title sits
        // outside while the panel's own titled border stays inside the tab.
        tabbedPane.addTab("RESERVATION", panelReservation);
        tabbedPane.addTab("SUBSCRIPTIONS", panelSubscriptions);
        tabbedPane.addTab("LESSONS", panelLessons);
        tabbedPane.addTab("STORAGE", panelStorage);
        tabbedPane.addTab("CLASSES", panelClasses);
        
        // Empty 10-pixel borders pad the tabs and the header on all four sides.
        tabbedPane.setBorder(BorderFactory.createEmptyBorder (10, 10, 10, 10));
        headerPanel.setBorder(BorderFactory.createEmptyBorder (10, 10, 10, 10));
        
		// Header above, tabs in the center, all inside one panel titled Member Info that fills the
		// dialog's BorderLayout center.
		JPanel mainPanel = new JPanel(new BorderLayout());
		TitledBorder centerBorder = BorderFactory.createTitledBorder("Member Info");
		centerBorder.setTitleJustification(TitledBorder.CENTER);
		mainPanel.setBorder(centerBorder);
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		mainPanel.add(tabbedPane, BorderLayout.CENTER); 
		this.add(mainPanel, BorderLayout.CENTER);
    }

    private void btnOpenTicketActionPerformed(ActionEvent evt) {
    	
    	openTicket();
	}
    
    private void btnSelectReservationActionPerformed(ActionEvent evt) {
    	
    	openTicket();
	}
    
    private void tableClassesFocusGained(java.awt.event.FocusEvent evt) {
        clearSelections();
    }

    private void tableReservationsFocusGained(java.awt.event.FocusEvent evt) {
        clearSelections();
    }

    private void tableLessonsFocusGained(java.awt.event.FocusEvent evt) {
        clearSelections();
    }
    
    /**
     * Setting the ticket comes before the row selection, so reservationIndex is applied after the
     * ticket view has been given this dialog's ticket. The order view is then brought forward by
     * the name ORDER_VIEW; with no index set, no row is selected.
     */
    private void openTicket() {
    	
    	OrderView.getInstance().setCurrentTicket(ticket);
    	if (reservationIndex != null){
    		OrderView.getInstance().getTicketView().selectRow(reservationIndex);
    	}
		RootView.getInstance().showView("ORDER_VIEW");
	}

    /**
     * Four-column model over the enclosing reservations list. Being a non-static inner class, it
     * reads and writes the dialog's field directly, so this model and getSelectedReservation see
     * the same rows in the same order.
     */
    class ReservationListModel extends AbstractTableModel {
    	
    	String[] columnNames = {"Name", "Start Time", "Status", "Solo"};
    	
		@Override
		public int getRowCount() {
			// Treating a never-created list as zero rows also keeps JTable from calling getValueAt
			// on a null list.
			if (reservations == null) {
				return 0;
			}
			return reservations.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			// The row is read outside the try, so an out-of-range index throws; JTable only asks
			// for rows below getRowCount.
			JSONObject jobjReservation = reservations.get(rowIndex);
			
			// Any exception inside, such as a missing key from getString or getBoolean, yields a
			// null cell that the table draws empty. formatSFDCDateTime also returns null on a bad
			// date, so Start Time blanks the same way.
			try
			{
				switch (columnIndex){
				
				case 0:
					return jobjReservation.getString("Name");
					
				case 1:
					// For 2015-03-04T09:30:00.000+0000 with a UTC default zone and English locale
					// this shows 3/4/2015 9:30AM Wednesday; other zones shift the hour and
					// possibly the day.
					return formatSFDCDateTime(jobjReservation.getString("StartTime__c"));
					
				case 2:
					return jobjReservation.getString("Status__c");
					
				case 3:
					// Solo shows Yes only when Practice__c is true and stays blank when it is
					// false.
					if(jobjReservation.getBoolean("Practice__c")) { return "Yes"; }
					return "";
					
				default: return null;
				}
			} catch (Exception e){
				return null;
			}
			
		}
		
        public JSONObject get(int index) {
        	return reservations.get(index);
        }
        
    	/**
    	 * Creates the shared list on first use, then appends the record unless an existing one has
    	 * the same Id string. The first record into an empty list is added without any Id lookup;
    	 * after that both records need an Id, since getString throws JSONException otherwise. The
    	 * table refreshes even when the record was a duplicate.
    	 */
    	public void add(JSONObject reservation) {
    		
    		if (reservations == null) {
    			MemberDetailView.this.reservations = new ArrayList<JSONObject>();
    		}
    		
    		Boolean found = false;
    		for (JSONObject o : reservations) {
    			if (o.getString("Id").equals(reservation.getString("Id"))) { found = true; }
    		}
    		if (!found) { MemberDetailView.this.reservations.add(reservation); }
    		
    		fireTableDataChanged();
    	}
    	
    	/**
    	 * The index goes straight to List.remove, so one outside 0 to size-1 throws
    	 * IndexOutOfBoundsException; a list not yet created makes this a no-op.
    	 */
    	public void remove(int index) {
    		
    		if (reservations == null) {
    			return;
    		}
    		
    		MemberDetailView.this.reservations.remove(index);
    		fireTableDataChanged();
    	}
    	
    	/**
    	 * List.remove(Object) drops the first element equal to the argument and does nothing when
    	 * none matches; the table refreshes either way.
    	 */
    	public void remove(JSONObject reservation) {
    		
    		if (reservations == null) {
    			return;
    		}
    		
    		MemberDetailView.this.reservations.remove(reservation);
    		fireTableDataChanged();
    	}
    }
    
    /**
     * Same structure as ReservationListModel over the lessons list, with three columns and no Solo
     * column.
     */
    class LessonListModel extends AbstractTableModel {

    	String[] columnNames = {"Name", "Start Time", "Status"};
    	
		@Override
		public int getRowCount() {
			if (lessons == null) {
				return 0;
			}
			return lessons.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			JSONObject jobjLesson = lessons.get(rowIndex);
			
			try
			{
				switch (columnIndex){
				
				case 0:
					return jobjLesson.getString("Name");
					
				case 1:
					return formatSFDCDateTime(jobjLesson.getString("StartTime__c"));
					
				case 2:
					return jobjLesson.getString("Status__c");
					
				default: return null;
				}
			} catch (Exception e){
				return null;
			}
			
		}
		
        public JSONObject get(int index) {
        	return lessons.get(index);
        }
        
    	public void add(JSONObject lesson) {
    		
    		if (lessons == null) {
    			MemberDetailView.this.lessons = new ArrayList<JSONObject>();
    		}
    		
    		Boolean found = false;
    		for (JSONObject o : lessons) {
    			if (o.getString("Id").equals(lesson.getString("Id"))) { found = true; }
    		}
    		if (!found) { MemberDetailView.this.lessons.add(lesson); }
    		
    		fireTableDataChanged();
    	}
    	
    	public void remove(int index) {
    		
    		if (lessons == null) {
    			return;
    		}
    		
    		MemberDetailView.this.lessons.remove(index);
    		fireTableDataChanged();
    	}
    	
    	public void remove(JSONObject lesson) {
    		
    		if (lessons == null) {
    			return;
    		}
    		
    		MemberDetailView.this.lessons.remove(lesson);
    		fireTableDataChanged();
    	}
    }
    
    /**
     * Same structure as LessonListModel over the classes list, with the same three columns.
     */
    class ClassListModel extends AbstractTableModel {

    	String[] columnNames = {"Name", "Start Time", "Status"};
    	
		@Override
		public int getRowCount() {
			if (classes == null) {
				return 0;
			}
			return classes.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			JSONObject jobjClass = classes.get(rowIndex);
			
			try
			{
				switch (columnIndex){
				
				case 0:
					return jobjClass.getString("Name");
					
				case 1:
					return formatSFDCDateTime(jobjClass.getString("StartTime__c"));
					
				case 2:
					return jobjClass.getString("Status__c");
					
				default: return null;
				}
			} catch (Exception e){
				return null;
			}
			
		}
		
        public JSONObject get(int index) {
        	return classes.get(index);
        }
        
    	public void add(JSONObject cls) {
    		
    		if (classes == null) {
    			MemberDetailView.this.classes = new ArrayList<JSONObject>();
    		}
    		
    		Boolean found = false;
    		for (JSONObject o : classes) {
    			if (o.getString("Id").equals(cls.getString("Id"))) { found = true; }
    		}
    		if (!found) { MemberDetailView.this.classes.add(cls); }
    		
    		fireTableDataChanged();
    	}
    	
    	public void remove(int index) {
    		
    		if (classes == null) {
    			return;
    		}
    		
    		MemberDetailView.this.classes.remove(index);
    		fireTableDataChanged();
    	}
    	
    	public void remove(JSONObject cls) {
    		
    		if (classes == null) {
    			return;
    		}
    		
    		MemberDetailView.this.classes.remove(cls);
    		fireTableDataChanged();
    	}
    }
    
    /**
     * Columns come from Name, the Name inside the nested Category__r object, and Start_Date__c;
     * add and remove follow ReservationListModel.
     */
    class SubscriptionListModel extends AbstractTableModel {

    	String[] columnNames = {"Name", "Category", "Effective Date"};
    	
		@Override
		public int getRowCount() {
			if (subscriptions == null) {
				return 0;
			}
			return subscriptions.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			JSONObject jobjClass = subscriptions.get(rowIndex);
			
			try
			{
				switch (columnIndex){
				
				case 0:
					return jobjClass.getString("Name");
					
				case 1:
					// A missing or null Category__r makes getJSONObject throw, which the catch
					// turns into a blank Category cell.
					return jobjClass.getJSONObject("Category__r").getString("Name");
					
				case 2:
					// formatSFDCDate parses with the full date-time pattern, so a value such as
					// 2015-03-04T00:00:00.000+0000 shows 3/4/2015 12:00AM Wednesday in UTC, while
					// a bare 2015-03-04 fails at the missing T and leaves the cell blank.
					return formatSFDCDate(jobjClass.getString("Start_Date__c"));
					
				default: return null;
				}
			} catch (Exception e){
				return null;
			}
			
		}
		
        public JSONObject get(int index) {
        	return subscriptions.get(index);
        }
        
    	public void add(JSONObject cls) {
    		
    		if (subscriptions == null) {
    			MemberDetailView.this.subscriptions = new ArrayList<JSONObject>();
    		}
    		
    		Boolean found = false;
    		for (JSONObject o : subscriptions) {
    			if (o.getString("Id").equals(cls.getString("Id"))) { found = true; }
    		}
    		if (!found) { MemberDetailView.this.subscriptions.add(cls); }
    		
    		fireTableDataChanged();
    	}
    	
    	public void remove(int index) {
    		
    		if (subscriptions == null) {
    			return;
    		}
    		
    		MemberDetailView.this.subscriptions.remove(index);
    		fireTableDataChanged();
    	}
    	
    	public void remove(JSONObject cls) {
    		
    		if (subscriptions == null) {
    			return;
    		}
    		
    		MemberDetailView.this.subscriptions.remove(cls);
    		fireTableDataChanged();
    	}
    }

    /**
     * Four-column model over the storages list; Number comes from the Name of the nested
     * Storage__r object, and Type, Start Date and End Date from the record itself.
     */
    class StorageListModel extends AbstractTableModel {

    	String[] columnNames = {"Number", "Type", "Start Date", "End Date"};
    	
		@Override
		public int getRowCount() {
			if (storages == null) {
				return 0;
			}
			return storages.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}
		
		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			JSONObject jobjClass = storages.get(rowIndex);
			
			try
			{
				switch (columnIndex){
				
				case 0:
					return jobjClass.getJSONObject("Storage__r").getString("Name");
					
				case 1:
					return jobjClass.getString("Type__c");
					
				case 2:
					// Both date columns go through formatSFDCDate, so each cell shows date, time
					// and weekday, or stays blank when its field is missing or does not parse.
					return formatSFDCDate(jobjClass.getString("Start_Date__c"));
					
				case 3:
					return formatSFDCDate(jobjClass.getString("End_Date__c"));
					
				default: return null;
				}
			} catch (Exception e){
				return null;
			}
			
		}
		
        public JSONObject get(int index) {
        	return storages.get(index);
        }
        
    	public void add(JSONObject cls) {
    		
    		if (storages == null) {
    			MemberDetailView.this.storages = new ArrayList<JSONObject>();
    		}
    		
    		Boolean found = false;
    		for (JSONObject o : storages) {
    			if (o.getString("Id").equals(cls.getString("Id"))) { found = true; }
    		}
    		if (!found) { MemberDetailView.this.storages.add(cls); }
    		
    		fireTableDataChanged();
    	}
    	
    	public void remove(int index) {
    		
    		if (storages == null) {
    			return;
    		}
    		
    		MemberDetailView.this.storages.remove(index);
    		fireTableDataChanged();
    	}
    	
    	public void remove(JSONObject cls) {
    		
    		if (storages == null) {
    			return;
    		}
    		
    		MemberDetailView.this.storages.remove(cls);
    		fireTableDataChanged();
    	}
    }

    /**
     * Returns the record behind the selected row, or null when getSelectedRow gives -1. The view
     * row serves directly as the list index, which matches because no row sorter is set on these
     * tables; the lesson and class versions below work the same way.
     */
    private JSONObject getSelectedReservation() {
    	int row = tableReservations.getSelectedRow();
    	if (row < 0) { return null; }
    	return reservations.get(row);
    }
    
    private JSONObject getSelectedLesson() {
    	int row = tableLessons.getSelectedRow();
    	if (row < 0) { return null; }
    	return lessons.get(row);
    }
    
    private JSONObject getSelectedClass() {
    	int row = tableClasses.getSelectedRow();
    	if (row < 0) { return null; }
    	return classes.get(row);
    }
    
	/**
	 * Parses with SFDCDATETIMEFORMAT and reformats with altDateTimeFormat in the JVM's default
	 * zone and locale. Any exception from parsing, such as a ParseException for a non-matching
	 * string, is printed and becomes a null result, which table cells show as blank. Example:
	 * 2015-03-04T21:05:00.000+0000 with a UTC default zone gives 3/4/2015 9:05PM Wednesday.
	 */
	public static String formatSFDCDateTime(String sDT){
		
		try{
			Date dateTime = SFDCDATETIMEFORMAT.parse(sDT);
			return altDateTimeFormat.format(dateTime);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
    
	/**
	 * Runs exactly the same parse and format as formatSFDCDateTime, so a full timestamp yields
	 * date, time and weekday, and a date-only string yields null after a printed stack trace.
	 */
	public static String formatSFDCDate(String sDT){
		
		try{
			Date dateTime = SFDCDATETIMEFORMAT.parse(sDT);
			return altDateTimeFormat.format(dateTime);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
