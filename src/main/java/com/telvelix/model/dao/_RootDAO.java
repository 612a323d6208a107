package com.telvelix.model.dao;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.TimedModel;

/**
 * Root of every DAO: holds the one Hibernate session factory of the program and the plain
 * get/load/find/save/update/delete operations the generated Base*DAO classes hand on to.
 * Mappings are every *.hbm.xml file in the classpath folder "hibernate".
 */
public abstract class _RootDAO {
	public static final String MAPPING_FOLDER = "hibernate"; //$NON-NLS-1$

	/**
	 * One factory is shared by every DAO; initialize replaces it and releaseConnection clears it.
	 */
	private static SessionFactory sessionFactory;
	private static Configuration configuration;

	/**
	 * Builds the session factory from the given configuration file (a classpath resource that
	 * holds properties only) and connection settings, with the schema action hbm2ddl (null for
	 * none).
	 */
	public static synchronized Configuration initialize(String configFileName, String dialect, String driverClass,
			String connectString, String user, String password, String hbm2ddl) {
		// The earlier factory is closed first. If the build below fails, the factory stays null
		// while the new configuration is already kept.
		releaseConnection();
		configuration = createConfiguration(configFileName, dialect, driverClass, connectString, user, password);
		// A null action leaves whatever the configuration file sets.
		if (hbm2ddl != null) {
			configuration.setProperty("hibernate.hbm2ddl.auto", hbm2ddl); //$NON-NLS-1$
		}
		sessionFactory = configuration.buildSessionFactory();
		return configuration;
	}

	public static Configuration createConfiguration(String configFileName, String dialect, String driverClass,
			String connectString, String user, String password) {
		Configuration cfg = new Configuration();
		if (configFileName != null) {
			cfg.configure(configFileName);
		}
		addMappings(cfg);
		// These are set after configure(), so they override the file's values.
		cfg.setProperty("hibernate.dialect", dialect); //$NON-NLS-1$
		cfg.setProperty("hibernate.connection.driver_class", driverClass); //$NON-NLS-1$
		cfg.setProperty("hibernate.connection.url", connectString); //$NON-NLS-1$
		// Properties reject null values, so a missing user or password is passed as empty.
		cfg.setProperty("hibernate.connection.username", user == null ? "" : user); //$NON-NLS-1$ //$NON-NLS-2$
		cfg.setProperty("hibernate.connection.password", password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
		return cfg;
	}

	private static void addMappings(Configuration cfg) {
		// Without the folder no mappings are added and no error is raised.
		URL url = _RootDAO.class.getClassLoader().getResource(MAPPING_FOLDER);
		if (url == null) {
			return;
		}
		try {
			// Inside a jar the path reads like "file:/opt/app.jar!/hibernate"; cutting at '!'
			// gives the jar's URL "file:/opt/app.jar". addJar then adds every mapping in the whole
			// jar.
			if ("jar".equals(url.getProtocol())) { //$NON-NLS-1$
				String path = url.getPath();
				cfg.addJar(new File(new URL(path.substring(0, path.indexOf('!'))).toURI()));
			}
			else {
				cfg.addDirectory(new File(url.toURI()));
			}
		} catch (Exception e) {
			// Wrapped unchecked, so initialize declares nothing.
			throw new HibernateException(e);
		}
	}

	public static SessionFactory getSessionFactory() {
		// Reached before initialize or after releaseConnection.
		if (sessionFactory == null) {
			throw new HibernateException("Database is not initialized"); //$NON-NLS-1$
		}
		return sessionFactory;
	}

	public static Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Opens the database the settings name (DatabaseUtil.initialize).
	 */
	public static void initialize() throws Exception {
		com.telvelix.util.DatabaseUtil.initialize();
	}

	public static boolean isInitialized() {
		return sessionFactory != null;
	}

	/**
	 * Synchronized with initialize, so a close and a rebuild never interleave.
	 */
	public static synchronized void releaseConnection() {
		if (sessionFactory != null) {
			sessionFactory.close();
			sessionFactory = null;
		}
	}

	/**
	 * Every call opens a new session, getSession too; the caller must close it.
	 */
	public Session createNewSession() {
		return getSessionFactory().openSession();
	}

	public Session getSession() {
		return createNewSession();
	}

	/**
	 * Tolerates a null or already closed session.
	 */
	public void closeSession(Session session) {
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	public abstract Class getReferenceClass();

	/**
	 * Null means no ordering; subclasses may override it.
	 */
	public Order getDefaultOrder() {
		return null;
	}

	protected Object get(Class refClass, Serializable key) {
		try (Session s = createNewSession()) {
			return get(refClass, key, s);
		}
	}

	protected Object get(Class refClass, Serializable key, Session s) {
		return s.get(refClass, key);
	}

	protected Object load(Class refClass, Serializable key) {
		try (Session s = createNewSession()) {
			Object obj = load(refClass, key, s);
			// load gives a proxy; it is filled before the session closes, and a missing row throws
			// here rather than later.
			org.hibernate.Hibernate.initialize(obj);
			return obj;
		}
	}

	protected Object load(Class refClass, Serializable key, Session s) {
		return s.load(refClass, key);
	}

	public List findAll() {
		try (Session s = createNewSession()) {
			return findAll(s);
		}
	}

	public List findAll(Session s) {
		return findAll(s, getDefaultOrder());
	}

	public List findAll(Order defaultOrder) {
		try (Session s = createNewSession()) {
			return findAll(s, defaultOrder);
		}
	}

	public List findAll(Session s, Order defaultOrder) {
		Criteria crit = s.createCriteria(getReferenceClass());
		if (defaultOrder != null) {
			crit.addOrder(defaultOrder);
		}
		// No deleted filter is applied.
		return crit.list();
	}

	public int rowCount() {
		try (Session s = createNewSession()) {
			Criteria criteria = s.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			return count == null ? 0 : count.intValue();
		}
	}

	/**
	 * The number of rows the criteria matches; the criteria is left without a projection after.
	 */
	public int rowCount(Criteria criteria) {
		// The projection changes the caller's criteria; it is reset to root entities so the
		// criteria can list rows again.
		criteria.setProjection(Projections.rowCount());
		Number count = (Number) criteria.uniqueResult();
		criteria.setProjection(null);
		criteria.setResultTransformer(Criteria.ROOT_ENTITY);
		return count == null ? 0 : count.intValue();
	}

	protected Serializable save(Object obj) {
		try (Session s = createNewSession()) {
			// If the save throws, nothing is committed.
			Transaction tx = s.beginTransaction();
			Serializable id = save(obj, s);
			tx.commit();
			return id;
		}
	}

	protected Serializable save(Object obj, Session s) {
		// The stamp comes first so the stored row carries the times.
		updateTime(obj);
		return s.save(obj);
	}

	protected void saveOrUpdate(Object obj) {
		try (Session s = createNewSession()) {
			Transaction tx = s.beginTransaction();
			saveOrUpdate(obj, s);
			tx.commit();
		}
	}

	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		s.saveOrUpdate(obj);
	}

	protected void update(Object obj) {
		try (Session s = createNewSession()) {
			Transaction tx = s.beginTransaction();
			update(obj, s);
			tx.commit();
		}
	}

	protected void update(Object obj, Session s) {
		updateTime(obj);
		s.update(obj);
	}

	protected void delete(Object obj) {
		try (Session s = createNewSession()) {
			Transaction tx = s.beginTransaction();
			delete(obj, s);
			tx.commit();
		}
	}

	protected void delete(Object obj, Session s) {
		// A delete does not stamp times.
		s.delete(obj);
	}

	protected void refresh(Object obj, Session s) {
		s.refresh(obj);
	}

	/**
	 * Re-reads the object's state from the database.
	 */
	public void refresh(Object obj) {
		try (Session s = createNewSession()) {
			// The object's fields are overwritten with the stored values.
			s.refresh(obj);
		}
	}

	/**
	 * Saves or updates all the given objects in one transaction: all are stored, or none.
	 */
	public void performBatchSave(Object... objects) {
		try (Session s = createNewSession()) {
			Transaction tx = s.beginTransaction();
			for (Object obj : objects) {
				// Null entries are skipped; objects are stored in the order given.
				if (obj != null) {
					saveOrUpdate(obj, s);
				}
			}
			tx.commit();
		}
	}

	/**
	 * Stores the rows received from another terminal or the cloud, all in one transaction (all or
	 * none): a new row is inserted, a known one is overwritten unless the stored copy was changed
	 * later than the received one. The flags say whether storing stamps the rows' last-update
	 * and sync times.
	 */
	public void saveOrUpdateList(List<?> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// A null list stores nothing.
		if (list == null) {
			return;
		}
		try (Session s = createNewSession()) {
			Transaction tx = s.beginTransaction();
			for (Object obj : list) {
				if (obj instanceof TimedModel) {
					TimedModel model = (TimedModel) obj;
					// The id is read through the mapping, whatever the id property is called.
					Serializable id = s.getSessionFactory().getClassMetadata(obj.getClass()).getIdentifier(obj,
							(org.hibernate.engine.spi.SessionImplementor) s);
					// A null id means a new row.
					Object stored = id == null ? null : s.get(obj.getClass(), id);
					// The check must precede updateTime, which may set the received time to now.
					// Received 10:00 against stored 10:05 is skipped; equal or missing times
					// overwrite.
					if (stored instanceof TimedModel && !isNewer(model.getLastUpdateTime(), ((TimedModel) stored).getLastUpdateTime())) {
						continue;
					}
					model.setUpdateLastUpdateTime(updateLastUpdateTime);
					model.setUpdateSyncTime(updateSyncTime);
				}
				updateTime(obj);
				// merge copies onto the stored copy already loaded by get; saveOrUpdate would
				// clash with that loaded instance.
				s.merge(obj);
			}
			tx.commit();
		}
	}

	/**
	 * Loads what the (stored) object holds lazily, so it can be read, sent or copied after its
	 * session is closed; gives the same object back.
	 */
	public <T> T initialize(T obj) {
		if (obj == null) {
			return null;
		}
		// An object of a session still open (the caller's transaction) is loaded in that session.
		org.hibernate.metadata.ClassMetadata classMetadata = getSessionFactory().getClassMetadata(obj.getClass());
		try {
			// Succeeds when the object's own session is still open.
			for (String property : classMetadata.getPropertyNames()) {
				org.hibernate.Hibernate.initialize(classMetadata.getPropertyValue(obj, property));
			}
			return obj;
		} catch (org.hibernate.LazyInitializationException e) {
			// detached: loaded in a session of its own below
		}
		try (Session s = createNewSession()) {
			// Lock mode NONE reattaches the detached object without a version check or database
			// lock, so its lazy properties can load.
			s.buildLockRequest(org.hibernate.LockOptions.NONE).lock(obj);
			org.hibernate.metadata.ClassMetadata metadata = s.getSessionFactory().getClassMetadata(obj.getClass());
			for (String property : metadata.getPropertyNames()) {
				org.hibernate.Hibernate.initialize(metadata.getPropertyValue(obj, property));
			}
		}
		return obj;
	}

	private static boolean isNewer(Date received, Date stored) {
		// Equal times or a missing time count as newer.
		return stored == null || received == null || !received.before(stored);
	}

	/**
	 * Stamps a TimedModel before it is stored: the last-update time and, where asked, the sync
	 * time.
	 */
	public void updateTime(Object obj) {
		if (!(obj instanceof TimedModel)) {
			return;
		}
		TimedModel model = (TimedModel) obj;
		Date now = new Date();
		// With the flags off, the times the object carries are kept.
		if (model.isUpdateLastUpdateTime()) {
			model.setLastUpdateTime(now);
		}
		if (model.isUpdateSyncTime()) {
			model.setLastSyncTime(now);
		}
	}

	/**
	 * Keeps the rows owned by the user: with includeAllRole, by any of the person's roles (the
	 * user ids in User.getRoleIds); else by the user itself. No user: no restriction.
	 */
	public static void addUserWithAllRoleCriteria(Criteria criteria, com.telvelix.model.User user, String userIdProperty, boolean includeAllRole) {
		if (user == null) {
			return;
		}
		if (includeAllRole) {
			criteria.add(Restrictions.in(userIdProperty, user.getRoleIds()));
		}
		else {
			criteria.add(Restrictions.eq(userIdProperty, user.getId()));
		}
	}

	/**
	 * Leaves out rows marked deleted (a null deleted flag counts as not deleted).
	 */
	public void addDeletedFilter(Criteria criteria) {
		// The entity must map a property named "deleted", or the query fails; otherwise use the
		// overload taking a class.
		criteria.add(Restrictions.or(Restrictions.isNull("deleted"), Restrictions.eq("deleted", Boolean.FALSE))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The same filter for a criteria on the given class, where that class has a deleted flag.
	 */
	public void addDeletedFilter(Criteria criteria, Class clazz) {
		if (hasProperty(clazz.getName(), "deleted")) { //$NON-NLS-1$
			addDeletedFilter(criteria);
		}
	}

	/**
	 * Whether the mapped entity (a full class name, or a simple name in com.telvelix.model) has the property.
	 */
	protected boolean hasProperty(String entityName, String property) {
		// A name without a dot is taken from com.telvelix.model.
		String className = entityName.contains(".") ? entityName : "com.telvelix.model." + entityName; //$NON-NLS-1$ //$NON-NLS-2$
		org.hibernate.metadata.ClassMetadata metadata = getSessionFactory().getClassMetadata(className);
		// An unmapped entity gives false.
		return metadata != null && java.util.Arrays.asList(metadata.getPropertyNames()).contains(property);
	}

	/**
	 * Throws the exception on: unchecked as it is, a checked one wrapped in a RuntimeException.
	 */
	protected void throwException(Exception e) {
		// A runtime exception is not wrapped a second time.
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new RuntimeException(e);
	}
}
