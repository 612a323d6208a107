package com.telvelix.util;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Hibernate;

import com.telvelix.PosLog;

/**
 * Readies a stored object to be written out (XML/JSON) after its session is closed: the links and
 * collections that were never loaded are cut (set to null), so writing it reads no more than what
 * was loaded.
 */
public class XMLTransientUtil {

	public static void makeXMLTransient(Object model) {
		// An identity set marks visited objects, so a link back to a parent ends the walk instead
		// of recursing forever, whatever equals says.
		makeXMLTransient(model, Collections.newSetFromMap(new IdentityHashMap<>()));
	}

	/** The loaded model objects it links to are readied too, since writing the object writes them. */
	private static void makeXMLTransient(Object model, Set<Object> done) {
		if (model == null || !done.add(model)) {
			return;
		}
		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(model)) {
			// A property needs both a getter and a setter: it is read to be checked and written to
			// be cut.
			if (descriptor.getReadMethod() == null || descriptor.getWriteMethod() == null) {
				continue;
			}
			try {
				Object value = PropertyUtils.getProperty(model, descriptor.getName());
				// The load check comes first, so an unloaded link or collection is cut before
				// anything touches it and is never loaded.
				if (value != null && !Hibernate.isInitialized(value)) {
					PropertyUtils.setProperty(model, descriptor.getName(), null);
				}
				else if (value != null && value.getClass().getName().startsWith("com.telvelix.model.")) { //$NON-NLS-1$
					makeXMLTransient(value, done);
				}
				else if (value instanceof java.util.Collection) {
					for (Object element : (java.util.Collection<?>) value) {
						if (element != null && element.getClass().getName().startsWith("com.telvelix.model.")) { //$NON-NLS-1$
							makeXMLTransient(element, done);
						}
					}
				}
			} catch (Exception e) {
				PosLog.error(XMLTransientUtil.class, e);
			}
		}
	}

	public static void makeXMLTransientCollection(Object model) {
		makeXMLTransient(model);
	}

	public static void makeTransientCommonMenuItem(Object menuItem) {
		makeXMLTransient(menuItem);
	}

	/**
	 * Cuts the object's collections that were never loaded (left lazy), so that writing it reads no
	 * more than what was loaded; the loaded ones (e.g. a purchase order's items) stay with it, their
	 * own unloaded links cut.
	 */
	public static void makeLazy(Object model) {
		cutCollections(model, false);
	}

	private static void cutCollections(Object model, boolean loadedToo) {
		for (PropertyDescriptor descriptor : collectionProperties(model)) {
			try {
				Object value = PropertyUtils.getProperty(model, descriptor.getName());
				// With loadedToo every collection is cut. Otherwise only unloaded ones are, and a
				// null collection stays null either way.
				if (loadedToo || !Hibernate.isInitialized(value)) {
					PropertyUtils.setProperty(model, descriptor.getName(), null);
				}
				else if (value != null) {
					((java.util.Collection<?>) value).forEach(XMLTransientUtil::makeXMLTransient);
				}
			} catch (Exception e) {
				PosLog.error(XMLTransientUtil.class, e);
			}
		}
	}

	/**
	 * Splits off the object's links: gives a copy that holds its (non-empty) collections, to be
	 * stored once the rows they link to are stored, or null when it has none; the object itself is
	 * left with no collections.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getLazyData(T model) {
		T copy = null;
		try {
			for (PropertyDescriptor descriptor : collectionProperties(model)) {
				java.util.Collection<?> value = (java.util.Collection<?>) PropertyUtils.getProperty(model, descriptor.getName());
				// Only a loaded, non-empty collection calls for a copy; unloaded or empty ones
				// don't.
				if (value != null && Hibernate.isInitialized(value) && !value.isEmpty()) {
					// The class needs an accessible no-argument constructor; without one the
					// failure is logged and null is returned.
					copy = (T) model.getClass().getDeclaredConstructor().newInstance();
					// The copy holds the same collection objects. Cutting the model below sets
					// only the model's properties to null, so the copy keeps them.
					PropertyUtils.copyProperties(copy, model);
					break;
				}
			}
		} catch (Exception e) {
			// A failure is logged, not thrown; the model's collections are cut regardless.
			PosLog.error(XMLTransientUtil.class, e);
		}
		cutCollections(model, true);
		return copy;
	}

	private static java.util.List<PropertyDescriptor> collectionProperties(Object model) {
		java.util.List<PropertyDescriptor> properties = new java.util.ArrayList<>();
		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(model)) {
			if (descriptor.getReadMethod() != null && descriptor.getWriteMethod() != null
					&& java.util.Collection.class.isAssignableFrom(descriptor.getPropertyType())) {
				properties.add(descriptor);
			}
		}
		return properties;
	}
}
