/*
 * Copies data from a source database, chosen in a configuration dialog, into a destination
 * database, then rebuilds derived records and restarts the application. migrateDatabase collects
 * both connections, asks for confirmation and runs the work inside a progress dialog. That work
 * updates the destination schema, empties the destination, pairs a fixed set of source tables with
 * destination tables, maps their columns and copies rows one at a time with per-table value
 * rewrites. It then updates the schema again, widens administrator permissions, rebuilds tax
 * groups and menu links, and stamps the store version. The two connection-info fields are shared
 * state: the dialog sets them and every JDBC helper reads them, so the dialog must run first.
 */
package com.telvelix.bo.actions;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.PosAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.Tax;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.dao.UserTypeDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressDialog;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.AESencrp;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.datamigrate.DbConnectionInfo;
import com.telvelix.util.datamigrate.DbTable;
import com.telvelix.util.datamigrate.DbTableColumn;
import com.telvelix.util.datamigrate.MigrateDatabaseConfigurationDialog;
import com.telvelix.versioning.VersionInfo;
import com.telvelix.util.GlobalIdGenerator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.hibernate.dialect.Dialect;

/**
 * Back-office action that only users holding the administrative-task permission can run.
 * setCheckDestinationDB switches it into a mode where the destination checkbox is fixed and the
 * overwrite prompt is skipped.
 */
public class MigrateTelvelixAction extends PosAction {

    /**
     * Column labels read by name from JDBC DatabaseMetaData result sets:
     * getImportedKeys/getExportedKeys give FK_NAME and FKTABLE_NAME, getTables gives TABLE_NAME,
     * and getColumns gives COLUMN_NAME and TYPE_NAME.
     */
    private static final String FK_NAME_COLUMN = "FK_NAME"; //$NON-NLS-1$
    private static final String FKTABLE_NAME_COLUMN = "FKTABLE_NAME"; //$NON-NLS-1$
    private static final String TABLE_NAME_COLUMN = "TABLE_NAME"; //$NON-NLS-1$
    private static final String TYPE_NAME_COLUMN = "TYPE_NAME"; //$NON-NLS-1$
    private static final String COLUMN_NAME_COLUMN = "COLUMN_NAME"; //$NON-NLS-1$
    /**
     * Table-type filter passed to getTables, so views and system tables are not listed.
     */
    private static final String TABLE_TYPE = "TABLE"; //$NON-NLS-1$

    /**
     * Tables that are neither copied in loadSourceDBToDestinationDB nor emptied in
     * clearDestinationDatabase. HashSet lookup is case-sensitive, so only the lowercase spellings
     * listed here match.
     */
    private static final Set<String> skippedTables = new HashSet<>();
    static {
        skippedTables.add("databasechangelog"); //$NON-NLS-1$
        skippedTables.add("databasechangeloglock"); //$NON-NLS-1$
        skippedTables.add("trace_xe_action_map"); //$NON-NLS-1$
        skippedTables.add("trace_xe_event_map"); //$NON-NLS-1$
    }

    /**
     * Null until showConfigurationDialog returns true; after that, every JDBC helper reads its
     * connection from these fields rather than from its parameters.
     */
    private DbConnectionInfo sourceConnectionInfo;
    private DbConnectionInfo destinationConnectionInfo;
    private MigrateDatabaseConfigurationDialog configurationDialog;

    /**
     * When true, the dialog's destination checkbox is forced on and disabled, a super title is
     * shown, and migrateDatabase skips the yes/no overwrite prompt.
     */
    private boolean checkDestinationDB;

    public MigrateTelvelixAction() {
        // Makes the administrative-task permission mandatory, so users without it cannot run the
        // action.
        super(Messages.getString("MigrateDatabase.1"), UserPermission.PERFORM_ADMINISTRATIVE_TASK); //$NON-NLS-1$
        setMandatoryPermission(true);
    }

    @Override
    public void execute() {
        migrateDatabase();
    }

    /**
     * Builds a fresh dialog on every call and reads its results after open() returns. On cancel it
     * returns false and leaves both connection fields as they were; otherwise it stores both
     * connection infos.
     */
    private boolean showConfigurationDialog() {
        configurationDialog = new MigrateDatabaseConfigurationDialog();
        configurationDialog.setTitle(Messages.getString("MigrateTelvelixAction.6")); //$NON-NLS-1$
        configurationDialog.setSize(PosUIManager.getSize(830, 430));
        // The checkbox mirrors checkDestinationDB and is disabled when that flag is set, so the
        // user cannot untick it.
        configurationDialog.getCheckDestinationDB().setSelected(checkDestinationDB);
        configurationDialog.getCheckDestinationDB().setEnabled(!checkDestinationDB);

        if (checkDestinationDB) {
            configurationDialog.setSuperTitle(Messages.getString("MigrateTelvelixAction.0")); //$NON-NLS-1$
        }
        configurationDialog.open();

        if (configurationDialog.isCanceled())
            return false;

        sourceConnectionInfo = configurationDialog.getSourceConnectionInfo();
        destinationConnectionInfo = configurationDialog.getDestinationConnectionInfo();

        return true;
    }

    /**
     * The cancel, identical-connection and declined-prompt cases each return before any connection
     * is opened or any data is touched.
     */
    private void migrateDatabase() {
        if (!showConfigurationDialog())
            return;

        // Equality comes from DbConnectionInfo.equals; when it reports the two sides as the same
        // database, migrating would empty the source, so the action stops with an error.
        if (sourceConnectionInfo.equals(destinationConnectionInfo)) {
            POSMessageDialog.showError(BackOfficeWindow.getInstance(), Messages.getString("MigrateTelvelixAction.7")); //$NON-NLS-1$
            return;
        }

        if (!checkDestinationDB) {
            String message = Messages.getString("MigrateTelvelixAction.8"); //$NON-NLS-1$
            int option = JOptionPane.showConfirmDialog(POSUtil.getBackOfficeWindow(), message, Messages.getString("MigrateTelvelixAction.9"), //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION);

            // In a YES_NO dialog the Yes button returns YES_OPTION, which has the same int value
            // as OK_OPTION. Pressing No or closing the window cancels.
            if (option != JOptionPane.OK_OPTION) {
                return;
            }
        }

        // The whole pipeline runs inside execute. The progress dialog is indeterminate and not
        // cancelable, so the pipeline runs until it finishes or the first exception ends it.
        ProgressDialog d = new ProgressDialog() {

            @Override
            public void execute(ProgressObserver observer) {
                try {
                    // The destination's Database entry supplies the Hibernate dialect and driver
                    // class for both schema updates and for Hibernate initialization.
                    Database database = destinationConnectionInfo.getSelectedDatabase();
                    sourceConnectionInfo.openConnection();
                    destinationConnectionInfo.openConnection();

                    // The first schema update makes sure the destination has the expected tables
                    // before their names and columns are read for mapping.
                    DatabaseUtil.updateSchema(destinationConnectionInfo.getConnectionString(), database.getHibernateDialect(),
                            database.getHibernateConnectionDriverClass(), destinationConnectionInfo.getUserName(), destinationConnectionInfo.getPassword());

                    // Reads the table lists of both sides and hands them to compareColumns.
                    // Nothing it computes is returned or used by the copy.
                    loadTableNames(sourceConnectionInfo, destinationConnectionInfo);

                    // Clearing must come before the copy. It removes existing rows that could
                    // collide with copied keys, and it drops foreign keys and relaxes NOT NULL
                    // columns so tables can be filled in any order.
                    clearDestinationDatabase(destinationConnectionInfo);
                    loadSourceDBToDestinationDB(sourceConnectionInfo, destinationConnectionInfo);

                    // The schema update runs a second time, now against the destination that
                    // clearDestinationDatabase altered and the copy filled.
                    DatabaseUtil.updateSchema(destinationConnectionInfo.getConnectionString(), database.getHibernateDialect(),
                            database.getHibernateConnectionDriverClass(), destinationConnectionInfo.getUserName(), destinationConnectionInfo.getPassword());

                    // Hibernate is pointed at the destination here. The DAO calls that follow
                    // (auto menu pages, tax groups, store) therefore read and write the migrated
                    // database.
                    initializeDatabaseAndPermissions(database);
                    DataImportAction.generateAutoMenuPages();

                    migrateTaxAndMenuGroups();
                    updateStoreVersion();

                    // The success message and restart come only after every earlier step returned
                    // without throwing.
                    POSMessageDialog.showMessage(Messages.getString("MigrateTelvelixAction.10")); //$NON-NLS-1$

                    ProcessUtil.restart();

                } catch (Exception e) {
                    // Any exception skips all remaining steps and shows this message plus the
                    // exception text. Rows already inserted stay, because copyTable commits after
                    // each row.
                    String message = Messages.getString("MigrateTelvelixAction.11"); //$NON-NLS-1$
                    message += Messages.getString("MigrateTelvelixAction.12") + e.getMessage(); //$NON-NLS-1$
                    POSMessageDialog.showError(BackOfficeWindow.getInstance(), message, e);

                } finally {
                    // Runs on success and on failure. Closing the connections first lets the
                    // embedded Derby database be shut down afterwards.
                    try {
                        sourceConnectionInfo.getConnection().close();
                        destinationConnectionInfo.getConnection().close();

                        // For the embedded Derby driver, connecting with ";shutdown=true" stops
                        // that database. Derby reports a shutdown by throwing SQLException, which
                        // is logged below. Because one catch covers the whole block, an exception
                        // from the source shutdown skips the destination lines.
                        if (Database.DERBY_SINGLE.getHibernateConnectionDriverClass().equals(sourceConnectionInfo.getDriverClass())) {
                            DriverManager.getConnection(sourceConnectionInfo.getConnectionString() + ";shutdown=true", sourceConnectionInfo.getUserName(), //$NON-NLS-1$
                                    sourceConnectionInfo.getPassword());
                        }
                        if (Database.DERBY_SINGLE.getHibernateConnectionDriverClass().equals(destinationConnectionInfo.getDriverClass())) {
                            DriverManager.getConnection(destinationConnectionInfo.getConnectionString() + ";shutdown=true", destinationConnectionInfo.getUserName(), //$NON-NLS-1$
                                    destinationConnectionInfo.getPassword());
                        }
                    } catch (SQLException e) {
                        PosLog.error(getClass(), e);
                    }
                }
            }

            // Stamps the store row with database version 299 and the running software's version
            // and numeric version from VersionInfo. Does nothing when no store row exists.
            private void updateStoreVersion() {
                Store store = StoreDAO.getRestaurant();
                if (store != null) {
                    store.setDatabaseVersion(299);
                    store.setSoftwareVersion(VersionInfo.getVersion());
                    store.setSoftwareNumericVersion(VersionInfo.getNumericVersion());
                    StoreDAO.getInstance().saveOrUpdate(store);
                }
            }

            // Creates one TaxGroup per Tax, named after that tax and holding it, and keys it by
            // the tax id. Each menu item is then relinked: its menu group is reloaded and given
            // its category, and its tax_group_id, which copyTable filled from the source tax_id
            // column, is looked up in the map. For example, an item whose id is "5" gets the group
            // built from tax "5"; an id with no entry gets a null tax group.
            private void migrateTaxAndMenuGroups() {
                Map<String, TaxGroup> groupMap = new HashMap<>();
                List<Tax> taxes = TaxDAO.getInstance().findAll();
                for (Tax tax : taxes) {
                    TaxGroup group = new TaxGroup();
                    group.setName(tax.getName());
                    group.addTotaxes(tax);
                    TaxGroupDAO.getInstance().save(group);
                    groupMap.put(tax.getId(), group);
                }

                List<MenuItem> menuItems = MenuItemDAO.getInstance().findAll();

                for (MenuItem item : menuItems) {
                    // Items without a menu group id keep no group link, and only their tax group
                    // is updated.
                    String menuGroupId = item.getMenuGroupId();
                    if (menuGroupId != null) {
                        MenuGroup menuGroup = MenuGroupDAO.getInstance().get(menuGroupId);
                        String categoryId = menuGroup.getMenuCategoryId();
                        // The menu group is saved only when it has a category id; otherwise it is
                        // attached to the item unchanged.
                        if (categoryId != null) {
                            menuGroup.setMenuCategory(MenuCategoryDAO.getInstance().get(categoryId));
                            MenuGroupDAO.getInstance().update(menuGroup);
                        }
                        item.setMenuGroup(menuGroup);
                    }
                    if (item.getTaxGroupId() != null) {
                        item.setTaxGroup(groupMap.get(item.getTaxGroupId()));
                    }
                    MenuItemDAO.getInstance().update(item);
                }
            }

            // Initializes Hibernate against the destination using the named configuration file.
            // Then, for every user type that already has the administrative-task permission, it
            // adds each entry of UserPermission.permissions and saves the type. User types without
            // that permission are left as they are.
            private void initializeDatabaseAndPermissions(Database database) {
                DatabaseUtil.initialize("oropos.hibernate.cfg.xml", database.getHibernateDialect(), database.getHibernateConnectionDriverClass(), //$NON-NLS-1$
                        destinationConnectionInfo.getConnectionString(), destinationConnectionInfo.getUserName(), destinationConnectionInfo.getPassword());

                List<UserType> allUserTypes = UserTypeDAO.getInstance().findAll();

                for (UserType userType : allUserTypes) {
                    if (userType.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK)) {
                        for (UserPermission permission : UserPermission.permissions) {
                            userType.addTopermissions(permission);
                        }
                        UserTypeDAO.getInstance().update(userType);
                    }
                }
            }
        };

        // Configures the progress window; the pipeline runs from the execute override above.
        d.setTitle(Messages.getString("MigrateTelvelixAction.13")); //$NON-NLS-1$
        d.setProgressLabelText(Messages.getString("MigrateTelvelixAction.14")); //$NON-NLS-1$
        d.setSize(PosUIManager.getSize(500, 150));
        d.setIndeterminate(true);
        d.setCancelable(false);
        d.open();
    }

    /**
     * Reads its connections from the fields, not the parameters; execute passes those same fields,
     * so the two agree. Tables are processed in destination metadata order, and column mappings
     * are built fresh for each table before its rows are copied.
     */
    protected void loadSourceDBToDestinationDB(DbConnectionInfo sourceConnectionInfo, DbConnectionInfo destinationConnectionInfo) throws SQLException {

        ArrayList<DbTable> tableList = getTableMappings(getSourceTables(), getDestinationTables());

        Connection sourceConnection = this.sourceConnectionInfo.getConnection();
        DatabaseMetaData sourceMetaData = sourceConnection.getMetaData();

        Connection destinationConnection = this.destinationConnectionInfo.getConnection();
        DatabaseMetaData destinationMetaData = destinationConnection.getMetaData();

        for (DbTable table : tableList) {

            // The skip check uses the destination name, so a skipped destination table receives no
            // rows even when it has a mapped source.
            if (skippedTables.contains(table.getDestTableName())) {
                continue;
            }
            PosLog.debug(getClass(), table.getSourceTableName() + " -> " + table.getDestTableName()); //$NON-NLS-1$
            ArrayList<DbTableColumn> columnMappings = getColumnMappings(table, sourceMetaData, destinationMetaData);
            copyTable(destinationConnection, sourceConnection, table, columnMappings);

        }
    }

    /**
     * For Derby, tables are limited to the schema named after the upper-cased user name, which is
     * Derby's default schema for that user. Other databases get no schema filter, so tables from
     * every visible schema are listed.
     */
    private ResultSet getSourceTables() throws SQLException {
        ResultSet sourceTables = null;

        DatabaseMetaData meta = sourceConnectionInfo.getConnection().getMetaData();
        Database selectedDatabase = sourceConnectionInfo.getSelectedDatabase();

        if (selectedDatabase == Database.DERBY_SERVER || selectedDatabase == Database.DERBY_SINGLE) {
            sourceTables = meta.getTables(null, sourceConnectionInfo.getUserName().toUpperCase(), null, new String[] { TABLE_TYPE });
        } else {
            sourceTables = meta.getTables(null, null, null, new String[] { TABLE_TYPE });
        }
        return sourceTables;
    }

    /**
     * Applies the same Derby schema rule as getSourceTables, but to the destination connection.
     */
    private ResultSet getDestinationTables() throws SQLException {
        ResultSet destinationTables = null;

        DatabaseMetaData meta = destinationConnectionInfo.getConnection().getMetaData();
        Database selectedDatabase = destinationConnectionInfo.getSelectedDatabase();

        if (selectedDatabase == Database.DERBY_SERVER || selectedDatabase == Database.DERBY_SINGLE) {
            destinationTables = meta.getTables(null, destinationConnectionInfo.getUserName().toUpperCase(), null, new String[] { TABLE_TYPE });
        } else {
            destinationTables = meta.getTables(null, null, null, new String[] { TABLE_TYPE });
        }

        return destinationTables;
    }

    /**
     * For each source row, this fills a value into every column mapping using table-specific
     * rules, then builds, binds and runs one INSERT, committing after each row. Values live on the
     * shared DbTableColumn objects and are overwritten row by row. A column that a rule skips
     * without assigning keeps whatever value it last held.
     */
    private void copyTable(Connection destinationConnection, Connection sourceConnection, DbTable table, ArrayList<DbTableColumn> columnMappings)
            throws SQLException {

        // Reads every column of the source table; mappings later pick the needed values by source
        // column name.
        String query = "select * from " + table.getSourceTableName(); //$NON-NLS-1$
        Statement createStatement = sourceConnection.createStatement();
        ResultSet result = createStatement.executeQuery(query);

        String destTablename, insertQueryDestination, questionMarkString;
        PreparedStatement preparedStatement = null;

        while (result.next()) {
            for (DbTableColumn column : columnMappings) {
                // SHIFT.TYPE is always written as 2 and never read from the source.
                // getColumnMappings maps it to itself, so the source table does not need to have
                // it.
                if (table.getDestTableName().equalsIgnoreCase("SHIFT") //$NON-NLS-1$
                        && column.getDestColumnName().equalsIgnoreCase("TYPE")) { //$NON-NLS-1$
                    column.setColumnValue(2);
                    continue;
                }

                // ORDER_TYPE.PROPERTIES is never assigned here, so the insert binds whatever value
                // that mapping object already holds.
                if (table.getDestTableName().equalsIgnoreCase("ORDER_TYPE") //$NON-NLS-1$
                        && column.getDestColumnName().equalsIgnoreCase("PROPERTIES")) { //$NON-NLS-1$
                    continue;
                }

                // Every MULTIPLIER column is handled in this block, and each path ends in
                // continue, so the general rules below never apply to it. ID takes the lower-cased
                // NAME: for example "Half" becomes "half", and a null NAME becomes "null".
                // VERSION_NO is set to 1 and GLOBAL_ID is newly generated.
                if (table.getDestTableName().equalsIgnoreCase("MULTIPLIER")) { //$NON-NLS-1$
                    if (column.getDestColumnName().equalsIgnoreCase("ID") && column.getSourceColumnName().equalsIgnoreCase("NAME")) { //$NON-NLS-1$ //$NON-NLS-2$
                        column.setColumnValue(String.valueOf(result.getObject("NAME")).toLowerCase()); //$NON-NLS-1$
                        continue;
                    }
                    if (column.getDestColumnName().equalsIgnoreCase("VERSION_NO")) { //$NON-NLS-1$
                        column.setColumnValue(1);
                        continue;
                    }

                    if (column.getDestColumnName().equalsIgnoreCase("GLOBAL_ID")) { //$NON-NLS-1$
                        column.setColumnValue(GlobalIdGenerator.generate());
                        continue;
                    }

                    // Converts integer source columns to boolean destination columns: 1 becomes
                    // true, and any other number or null becomes false. The cast assumes the
                    // driver returns Integer for these columns.
                    if (column.getSourceColumnType().contains("INT") && column.getDestColumnType().equalsIgnoreCase("bool")) { //$NON-NLS-1$ //$NON-NLS-2$
                        Object object = result.getObject(column.getSourceColumnName());
                        if (object != null) {
                            column.setColumnValue(((Integer) object).intValue() == 1);
                        }
                        else {
                            column.setColumnValue(false);
                        }
                    }
                    else {
                        column.setColumnValue(result.getObject(column.getSourceColumnName()));
                    }

                    continue;
                }

                // For MODIFIER_GROUP, ID is stored as text (source 7 becomes "7"), NAME is
                // lower-cased and VERSION_NO is set to 1. No other column of this table is
                // assigned.
                if (table.getDestTableName().equalsIgnoreCase("MODIFIER_GROUP")) { //$NON-NLS-1$
                    if (column.getDestColumnName().equalsIgnoreCase("ID")) { //$NON-NLS-1$
                        column.setColumnValue(String.valueOf(result.getObject("ID"))); //$NON-NLS-1$
                        continue;
                    }
                    if (column.getDestColumnName().equalsIgnoreCase("NAME")) { //$NON-NLS-1$
                        column.setColumnValue(String.valueOf(result.getObject("NAME")).toLowerCase()); //$NON-NLS-1$
                        continue;
                    }
                    if (column.getDestColumnName().equalsIgnoreCase("VERSION_NO")) { //$NON-NLS-1$
                        column.setColumnValue(1);
                    }
                    continue;
                }

                if (table.getDestTableName().equalsIgnoreCase("menu_item")) { //$NON-NLS-1$
                    if (column.getDestColumnName().equalsIgnoreCase("tax_group_id")) {
                        column.setColumnValue(String.valueOf(result.getObject(column.getSourceColumnName())));
                    }
                }

                // Mappings with a null source name are the ones getColumnMappings added for
                // VERSION_NO, GLOBAL_ID and ROOT when the source lacks them. These get 1, a new
                // global id and true.
                if (column.getSourceColumnName() == null) {
                    if (column.getDestColumnName().equalsIgnoreCase("VERSION_NO")) { //$NON-NLS-1$
                        column.setColumnValue(1);
                        continue;
                    }
                } else if (column.getSourceColumnName() != null) {
                    // Passwords are routed through copyUserPassword so that values stored
                    // unencrypted are encrypted on the way.
                    if (column.getSourceColumnName().equalsIgnoreCase("USER_PASS")) { //$NON-NLS-1$
                        copyUserPassword(result, column);
                        continue;
                    }
                }
                if (column.getSourceColumnName() == null) {
                    if (column.getDestColumnName().equalsIgnoreCase("GLOBAL_ID")) { //$NON-NLS-1$
                        column.setColumnValue(GlobalIdGenerator.generate());
                        continue;
                    }
                    if (column.getDestColumnName().equalsIgnoreCase("ROOT")) { //$NON-NLS-1$
                        column.setColumnValue(true);
                        continue;
                    }
                }
                // CLOCKED_IN is written as false for every table that has it, whatever the source
                // holds.
                if (column.getDestColumnName().equalsIgnoreCase("CLOCKED_IN")) { //$NON-NLS-1$
                    column.setColumnValue(false);
                    continue;
                }

                // This is the general rule for all remaining columns. Integer-to-boolean columns
                // convert as in the MULTIPLIER block, and every other value is copied unchanged.
                if (column.getSourceColumnType().contains("INT") && column.getDestColumnType().equalsIgnoreCase("bool")) { //$NON-NLS-1$ //$NON-NLS-2$
                    Object object = result.getObject(column.getSourceColumnName());
                    if (object != null) {
                        column.setColumnValue(((Integer) object).intValue() == 1);
                    }
                    else {
                        column.setColumnValue(false);
                    }
                }
                else {
                    column.setColumnValue(result.getObject(column.getSourceColumnName()));
                }
            }
            // The column list follows mapping order. For example, mappings ID and NAME on TAX give
            // "insert into TAX (ID,NAME) values (?,?)".
            destTablename = table.getDestTableName();

            insertQueryDestination = "insert into " + destTablename + " ("; //$NON-NLS-1$ //$NON-NLS-2$

            for (Iterator<DbTableColumn> iterator = columnMappings.iterator(); iterator.hasNext();) {
                DbTableColumn dbColumn = iterator.next();
                String column = dbColumn.getDestColumnName();

                insertQueryDestination += column;

                if (iterator.hasNext()) {
                    insertQueryDestination += ","; //$NON-NLS-1$
                }
            }

            questionMarkString = insertQueryDestination;
            questionMarkString += ") values ("; //$NON-NLS-1$

            for (Iterator<DbTableColumn> iterator = columnMappings.iterator(); iterator.hasNext();) {
                questionMarkString += "?"; //$NON-NLS-1$
                iterator.next();
                if (iterator.hasNext()) {
                    questionMarkString += ","; //$NON-NLS-1$
                }
            }

            questionMarkString += ")"; //$NON-NLS-1$

            // Parameter positions match the order of the column list, so binding index i+1 to
            // mapping i lines each value up with its column.
            preparedStatement = destinationConnection.prepareStatement(questionMarkString);

            // A group_modifier_mapping row whose modifiergroup_id value is null is not inserted at
            // all. The comparison uses exact lowercase names, unlike the case-insensitive checks
            // elsewhere.
            boolean isInsertDesired = true;

            for (Iterator<DbTableColumn> iterator = columnMappings.iterator(); iterator.hasNext();) {
                DbTableColumn next = iterator.next();
                for (int i = 0; i < columnMappings.size(); i++) {
                    DbTableColumn column = columnMappings.get(i);
                    if (table.getDestTableName().equals("group_modifier_mapping") && column.getDestColumnName().equals("modifiergroup_id")) { //$NON-NLS-1$ //$NON-NLS-2$
                        if (column.getColumnValue() == null) {
                            isInsertDesired = false;
                        }
                    }
                    // setObject leaves conversion from the source value's Java type to the
                    // destination column type up to the driver.
                    preparedStatement.setObject(i + 1, column.getColumnValue());
                }
            }
            // Each inserted row is committed on its own, so a failure on a later row leaves
            // earlier rows in place.
            if (isInsertDesired) {
                preparedStatement.executeUpdate();
                destinationConnection.commit();
            }
        }
    }

    /**
     * If the stored value decrypts without throwing, it is treated as already encrypted and copied
     * unchanged. Otherwise it is treated as plain text and encrypted, and if encryption also
     * throws, the original value is copied.
     */
    private void copyUserPassword(ResultSet result, DbTableColumn column) throws SQLException {
        Object columnValue = result.getObject(column.getSourceColumnName());
        String encryptedValue = columnValue.toString();
        try {
            AESencrp.decrypt(encryptedValue);
            column.setColumnValue(columnValue);
        } catch (Exception ignore) {
            try {
                encryptedValue = AESencrp.encrypt(encryptedValue);
                column.setColumnValue(encryptedValue);
            } catch (Exception e) {
                column.setColumnValue(columnValue);
            }
        }
    }

    /**
     * Lists the destination tables, keeps only the source tables named in the list below, and
     * pairs each destination table with the first kept source table whose name matches or is a
     * known rename. Destination tables with no pair are left out and receive no rows.
     */
    private ArrayList<DbTable> getTableMappings(ResultSet sourceTables, ResultSet destinationTables) throws SQLException {
        //Fetch the existing table and convert it into list
        ArrayList<String> sourceTablesList = new ArrayList<>();
        ArrayList<String> destinationTableList = new ArrayList<>();
        ArrayList<DbTable> tableNamesList = new ArrayList<>();

        // Destination names are read first so the pairing loop can walk them in destination
        // metadata order.
        while (destinationTables.next()) {
            String destinationTableName = destinationTables.getString(TABLE_NAME_COLUMN);
            destinationTableList.add(destinationTableName);
        }

        while (sourceTables.next()) {
            String tableName = sourceTables.getString(TABLE_NAME_COLUMN);

            PosLog.debug(getClass(), tableName);

            // Names are compared case-insensitively. Any source table not in this list is never
            // considered for copying.
            if (tableName.equalsIgnoreCase("RESTAURANT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }
            if (tableName.equalsIgnoreCase("STORE")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }
            if (tableName.equalsIgnoreCase("STORE_PROPERTIES")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("USERS")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("USER_PERMISSION")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MENU_ITEM")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MENU_GROUP")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MENU_CATEGORY")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }
            if (tableName.equalsIgnoreCase("CURRENCY")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("CUSTOMER")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("CUSTOM_PAYMENT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("DELIVERY_ADDRESS")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("DELIVERY_CONFIGURATION")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }
            if (tableName.equalsIgnoreCase("SHIFT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("SHOP_FLOOR")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("SHOP_TABLE")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("TAX")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("TAX_GROUP")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("ZIP_CODE_VS_DELIVERY_CHARGE")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("USER_TYPE")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("USER_USER_PERMISSION")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("ORDER_TYPE")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MULTIPLIER")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("PACKAGING_UNIT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("COOKING_INSTRUCTION")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("COUPON_AND_DISCOUNT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("INVENTORY_LOCATION")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("INVENTORY_UNIT")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MENU_MODIFIER")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }

            if (tableName.equalsIgnoreCase("MENU_MODIFIER_GROUP")) { //$NON-NLS-1$
                sourceTablesList.add(tableName);
                continue;
            }
        }

        //pair each destination table with its source table
        for (String destinationTableName : destinationTableList) {

            // The first source name that matches wins, and each destination gets at most one pair.
            // One source may feed several destinations: MENU_MODIFIER pairs with a MENU_MODIFIER
            // destination and also with GROUP_MODIFIER_MAPPING.
            for (String sourceTableName : sourceTablesList) {

                if (destinationTableName.equalsIgnoreCase(sourceTableName)) {
                    tableNamesList.add(new DbTable(sourceTableName, destinationTableName));
                    break;
                } else if (destinationTableName.equalsIgnoreCase("STORE") && sourceTableName.equalsIgnoreCase("RESTAURANT")) { //$NON-NLS-1$ //$NON-NLS-2$
                    tableNamesList.add(new DbTable(sourceTableName, destinationTableName));
                    break;
                } else if (destinationTableName.equalsIgnoreCase("MODIFIER_GROUP") && sourceTableName.equalsIgnoreCase("MENU_MODIFIER_GROUP")) { //$NON-NLS-1$ //$NON-NLS-2$
                    tableNamesList.add(new DbTable(sourceTableName, destinationTableName));
                    break;
                } else if (destinationTableName.equalsIgnoreCase("GROUP_MODIFIER_MAPPING") && sourceTableName.equalsIgnoreCase("MENU_MODIFIER")) { //$NON-NLS-1$ //$NON-NLS-2$
                    tableNamesList.add(new DbTable(sourceTableName, destinationTableName));
                    break;
                }
            }
        }

        return tableNamesList;
    }

    /**
     * Builds the source-to-destination column pairs for one table, walking destination columns in
     * metadata order and applying table-specific rules before plain name matching. It then looks
     * up the type name of each side for copyTable's conversions.
     */
    private ArrayList<DbTableColumn> getColumnMappings(DbTable table, DatabaseMetaData sourceMetaData, DatabaseMetaData destinationMetaData)
            throws SQLException {

        ArrayList<String> sourceColumnList = new ArrayList<>();
        ArrayList<String> destinationColumnList = new ArrayList<>();

        Database selectedDatabase = sourceConnectionInfo.getSelectedDatabase();
        ResultSet rsColumns = null;

        // Derby sources are filtered by the upper-cased user name as schema, matching how
        // getSourceTables listed them.
        if (selectedDatabase == Database.DERBY_SERVER || selectedDatabase == Database.DERBY_SINGLE) {
            rsColumns = sourceMetaData.getColumns(null, sourceConnectionInfo.getUserName().toUpperCase(), table.getSourceTableName(), null);
        } else {
            rsColumns = sourceMetaData.getColumns(null, null, table.getSourceTableName(), null);
        }

        while (rsColumns.next()) {
            String column = rsColumns.getString(COLUMN_NAME_COLUMN);
            sourceColumnList.add(column);
        }

        Database destinationDatabase = destinationConnectionInfo.getSelectedDatabase();
        ResultSet destinationRsColumns = null;
        if (destinationDatabase == Database.DERBY_SERVER || destinationDatabase == Database.DERBY_SINGLE) {
            destinationRsColumns = destinationMetaData.getColumns(null, destinationConnectionInfo.getUserName().toUpperCase(), table.getDestTableName(), null);
        } else {
            destinationRsColumns = destinationMetaData.getColumns(null, null, table.getDestTableName(), null);
        }

        while (destinationRsColumns.next()) {
            String destinationTableColumns = destinationRsColumns.getString(COLUMN_NAME_COLUMN);
            destinationColumnList.add(destinationTableColumns);
        }

        ArrayList<DbTableColumn> columnMappings = new ArrayList<>();

        for (String destinationColumnName : destinationColumnList) {
            // For GROUP_MODIFIER_MAPPING only two pairs are made, MODIFIER_ID from ID and
            // MODIFIERGROUP_ID from GROUP_ID. Every other destination column of that table is
            // skipped.
            if (table.getDestTableName().equalsIgnoreCase("GROUP_MODIFIER_MAPPING")) { //$NON-NLS-1$
                for (String sourceColumnName : sourceColumnList) {
                    if (sourceColumnName.equalsIgnoreCase("ID") && destinationColumnName.equalsIgnoreCase("MODIFIER_ID")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    } else if (sourceColumnName.equalsIgnoreCase("GROUP_ID") && destinationColumnName.equalsIgnoreCase("MODIFIERGROUP_ID")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }
                continue;
            }

            // SHIFT.TYPE is paired with itself as its source name; copyTable writes a fixed value
            // for it instead of reading the source.
            if (table.getDestTableName().equalsIgnoreCase("SHIFT")) { //$NON-NLS-1$
                if (destinationColumnName.equalsIgnoreCase("TYPE")) { //$NON-NLS-1$
                    columnMappings.add(new DbTableColumn(destinationColumnName, destinationColumnName));
                    continue;
                }
            }
            // PACKAGING_UNIT.CODE takes its value from SHORT_NAME. There is no continue here, so
            // the general loop below can add a second pair for CODE if the source also has a CODE
            // column.
            if (table.getDestTableName().equalsIgnoreCase("PACKAGING_UNIT")) { //$NON-NLS-1$
                for (String sourceColumnName : sourceColumnList) {
                    if (sourceColumnName.equalsIgnoreCase("SHORT_NAME") && destinationColumnName.equalsIgnoreCase("CODE")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }
            }

            // If the source lacks VERSION_NO, GLOBAL_ID or ROOT, a pair with a null source name is
            // added, and copyTable fills it with a generated value. Only the all-upper and
            // all-lower spellings are checked, so a mixed-case source name counts as missing.
            if (destinationColumnName.equalsIgnoreCase("VERSION_NO") && //$NON-NLS-1$
                    (!sourceColumnList.contains("VERSION_NO") && !sourceColumnList.contains("VERSION_NO".toLowerCase()))) { //$NON-NLS-1$ //$NON-NLS-2$
                columnMappings.add(new DbTableColumn(null, destinationColumnName));
            } else if (destinationColumnName.equalsIgnoreCase("GLOBAL_ID") && //$NON-NLS-1$
                    (!sourceColumnList.contains("GLOBAL_ID") && !sourceColumnList.contains("GLOBAL_ID".toLowerCase()))) { //$NON-NLS-1$ //$NON-NLS-2$
                columnMappings.add(new DbTableColumn(null, destinationColumnName));
            } else if (destinationColumnName.equalsIgnoreCase("ROOT") && (!sourceColumnList.contains("ROOT") && !sourceColumnList.contains("ROOT".toLowerCase()))) { //$NON-NLS-1$ //$NON-NLS-2$
                columnMappings.add(new DbTableColumn(null, destinationColumnName));
            }

            // This is the general match: the first source column that satisfies a rule wins. The
            // outcome depends on source column order. For MULTIPLIER.ID with source columns [ID,
            // NAME], the same-name rule pairs ID with ID; with [NAME, ID], NAME is reached first
            // and ID is filled from NAME.
            for (String sourceColumnName : sourceColumnList) {
                if (!table.getDestTableName().equalsIgnoreCase("USERS")) { //$NON-NLS-1$
                    if (destinationColumnName.equalsIgnoreCase(sourceColumnName)) {
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    } else if (destinationColumnName.equalsIgnoreCase("ID") && sourceColumnName.equalsIgnoreCase("auto_id")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }

                if (table.getDestTableName().equalsIgnoreCase("MULTIPLIER")) { //$NON-NLS-1$
                    if (destinationColumnName.equalsIgnoreCase("ID") && sourceColumnName.equalsIgnoreCase("NAME")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }

                // For USERS, ID comes from user_id, and other columns match by name,
                // case-insensitively.
                if (table.getDestTableName().equalsIgnoreCase("USERS")) { //$NON-NLS-1$
                    if (destinationColumnName.equalsIgnoreCase("ID") && sourceColumnName.equalsIgnoreCase("user_id")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                    else if (destinationColumnName.equalsIgnoreCase(sourceColumnName)) {
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }
                // For menu_item, tax_group_id comes from the source tax_id, which
                // migrateTaxAndMenuGroups later resolves to a new tax group.
                if (table.getDestTableName().equalsIgnoreCase("menu_item")) { //$NON-NLS-1$
                    if (destinationColumnName.equalsIgnoreCase("tax_group_id") && sourceColumnName.equalsIgnoreCase("tax_id")) { //$NON-NLS-1$ //$NON-NLS-2$
                        columnMappings.add(new DbTableColumn(sourceColumnName, destinationColumnName));
                        break;
                    }
                }
            }
        }

        // Type names are looked up without a schema filter and only the first matching row is
        // used. If no row matches, that side's type stays unset.
        for (DbTableColumn dbTableColumn : columnMappings) {
            ResultSet sourceColumnType = sourceMetaData.getColumns(null, null, table.getSourceTableName(), dbTableColumn.getSourceColumnName());
            if (sourceColumnType.next()) {
                dbTableColumn.setSourceColumnType(sourceColumnType.getString(TYPE_NAME_COLUMN));
            }

            ResultSet destinationColumnType = destinationMetaData.getColumns(null, null, table.getDestTableName(), dbTableColumn.getDestColumnName());
            if (destinationColumnType.next()) {
                dbTableColumn.setColumnType(destinationColumnType.getString(TYPE_NAME_COLUMN));
                dbTableColumn.setDestColumnType(destinationColumnType.getString(TYPE_NAME_COLUMN));
            }

        }
        return columnMappings;
    }

    /**
     * Opens both connections and lists every table on each side with no schema filter, including
     * the Derby case, then passes both lists to compareColumns.
     */
    private void loadTableNames(DbConnectionInfo sourceConnectionInfo, DbConnectionInfo destinationConnectionInfo) throws Exception {

        sourceConnectionInfo.openConnection();
        destinationConnectionInfo.openConnection();

        ResultSet sourceTables, destinationTables;
        DatabaseMetaData sourceMeta = sourceConnectionInfo.getConnection().getMetaData();
        DatabaseMetaData destinationMetaData = destinationConnectionInfo.getConnection().getMetaData();

        sourceTables = sourceMeta.getTables(null, null, null, new String[] { TABLE_TYPE });
        destinationTables = destinationMetaData.getTables(null, null, null, new String[] { TABLE_TYPE });

        ArrayList<String> sourceTableList = new ArrayList<>();
        ArrayList<String> destinationTableList = new ArrayList<>();

        while (sourceTables.next()) {
            String sourceTableName = sourceTables.getString(TABLE_NAME_COLUMN);
            sourceTableList.add(sourceTableName);
        }

        while (destinationTables.next()) {
            String destinationTableName = destinationTables.getString(TABLE_NAME_COLUMN);
            destinationTableList.add(destinationTableName);
        }
        compareColumns(sourceTableList, destinationTableList, sourceConnectionInfo, destinationConnectionInfo);
    }

    /**
     * For each destination table name, reads the column names on both sides and computes
     * differences in local lists. Nothing is returned or stored, and a SQLException is printed
     * rather than thrown, so this step never stops the migration.
     */
    private void compareColumns(ArrayList<String> sourceTableList, ArrayList<String> destinationTableList, DbConnectionInfo sourceConnectionInfo,
            DbConnectionInfo destinationConnectionInfo) {

        ArrayList<String> commonList = new ArrayList<String>();

        commonList.addAll(destinationTableList);
        commonList.retainAll(destinationTableList);

        Connection sourceConnection = sourceConnectionInfo.getConnection();
        Connection destinationConnection = destinationConnectionInfo.getConnection();

        try {
            DatabaseMetaData sourceMetaData = sourceConnection.getMetaData();
            DatabaseMetaData destinationMetaData = destinationConnection.getMetaData();

            for (String tableName : commonList) {
                ArrayList<String> sourceColumnList = new ArrayList<>();
                ArrayList<String> destinationColumnList = new ArrayList<>();
                ArrayList<String> sourceColumnDifference = new ArrayList<>();

                ResultSet rsColumns1 = sourceMetaData.getColumns(null, null, tableName, null);
                while (rsColumns1.next()) {
                    String column = rsColumns1.getString(COLUMN_NAME_COLUMN);
                    sourceColumnList.add(column);
                }

                ResultSet rsColumns2 = destinationMetaData.getColumns(null, null, tableName, null);
                while (rsColumns2.next()) {
                    String column = rsColumns2.getString(COLUMN_NAME_COLUMN);
                    destinationColumnList.add(column);
                }

                sourceColumnDifference.addAll(destinationColumnList);

                destinationColumnList.removeAll(sourceColumnList);
                sourceColumnList.removeAll(sourceColumnDifference);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns A minus B when isADifference is true, otherwise B minus A. For example, A=[x,y] and
     * B=[y] give [x] when true and [] when false.
     */
    private ArrayList<String> subtractLists(ArrayList<String> A, ArrayList<String> B, boolean isADifference) {

        ArrayList<String> differentInA = new ArrayList<String>();

        if (isADifference) {
            differentInA.addAll(A);
            differentInA.removeAll(B);
        } else {
            differentInA.addAll(B);
            differentInA.removeAll(A);
        }

        return differentInA;
    }

    /**
     * Empties the destination in two passes. The first pass drops every foreign key touching each
     * table and makes each NOT NULL non-key column nullable. The second pass deletes all rows
     * except in skipped tables and commits once. Dropping all constraints before deleting lets the
     * deletes and later inserts run in any table order.
     */
    private void clearDestinationDatabase(DbConnectionInfo dbConnectionInfo) throws Exception {
        DatabaseMetaData metaData;

        Statement statement = null;
        ResultSet rs = null;
        try {
            Connection connection = dbConnectionInfo.getConnection();
            metaData = connection.getMetaData();

            String dialect = dbConnectionInfo.getSelectedDatabase().getHibernateDialect();
            // The Hibernate dialect class named by the selected Database is instantiated only to
            // get its drop-constraint SQL fragment. If the class cannot be loaded, the method
            // throws before anything is dropped.
            Class<?> forName = Class.forName(dialect);
            Dialect dialectInstance = (Dialect) forName.newInstance();
            // In Hibernate's base Dialect this fragment is " drop constraint ", which gives
            // statements such as "alter table A drop constraint FK_X".
            String dropForeignKeyString = dialectInstance.getDropForeignKeyString();

            statement = connection.createStatement();

            rs = metaData.getTables(null, null, null, new String[] { "TABLE" }); //$NON-NLS-1$
            while (rs.next()) {
                String tableName = rs.getString(TABLE_NAME_COLUMN);

                //drop foreign keys
                ResultSet foreignKeys = metaData.getImportedKeys(null, null, tableName);
                // Drops the foreign keys that this table itself declares.
                while (foreignKeys.next()) {
                    String fkName = foreignKeys.getString(FK_NAME_COLUMN);

                    statement.execute("alter table " + tableName + dropForeignKeyString + fkName); //$NON-NLS-1$
                }

                //drop reverse reference of foreign keys
                ResultSet exportedKeys = metaData.getExportedKeys(null, null, tableName);
                // Drops the foreign keys in other tables that point at this table, using the
                // referencing table's name. Metadata is queried afresh, so keys already dropped
                // earlier no longer appear.
                while (exportedKeys.next()) {
                    String fkTableName = exportedKeys.getString(FKTABLE_NAME_COLUMN);
                    String fkName = exportedKeys.getString(FK_NAME_COLUMN);

                    statement.execute("alter table " + fkTableName + dropForeignKeyString + fkName); //$NON-NLS-1$
                }

                // Primary-key column names are collected so those columns keep their NOT NULL
                // constraint in the loop below.
                ArrayList<String> primaryKeyNames = new ArrayList<>();

                ResultSet columns = metaData.getColumns(null, null, tableName, null);
                ResultSet primaryKeys = metaData.getPrimaryKeys(null, null, tableName);

                while (primaryKeys.next()) {
                    String primaryKeyName = primaryKeys.getString(COLUMN_NAME_COLUMN);
                    primaryKeyNames.add(primaryKeyName);
                }
                ResultSetMetaData metadata = columns.getMetaData();
                int columnCount = metadata.getColumnCount();
                int columnIndex = 1;
                while (columns.next()) {
                    String columnName = columns.getString(COLUMN_NAME_COLUMN);
                    int nullable = columns.getInt("NULLABLE"); //$NON-NLS-1$
                    // Only columns reported as columnNoNulls are altered; columns that are
                    // nullable or of unknown nullability are left unchanged.
                    if (nullable == DatabaseMetaData.columnNoNulls) {
                        if (!primaryKeyNames.contains(columnName)) {
                            statement.execute("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " null"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                    columnIndex++;
                }
            }

            // Table names are listed again for the delete pass, which runs only after every
            // table's constraints are gone. The skip check is case-sensitive against the lowercase
            // names in skippedTables.
            rs = metaData.getTables(null, null, null, new String[] { "TABLE" }); //$NON-NLS-1$
            while (rs.next()) {
                String tableName = rs.getString(TABLE_NAME_COLUMN);
                if (skippedTables.contains(tableName)) {
                    continue;
                }
                statement.execute("DELETE from " + tableName); //$NON-NLS-1$
            }

            // All deletes are committed together. The finally block closes only the statement, and
            // the connection stays open for the copy step.
            connection.commit();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Must be called before execute for the flag to affect the dialog and the confirmation prompt.
     */
    public void setCheckDestinationDB(boolean checkDestinationDB) {
        this.checkDestinationDB = checkDestinationDB;
    }
}
