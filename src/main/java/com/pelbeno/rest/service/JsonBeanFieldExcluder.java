package com.pelbeno.rest.service;

import java.util.HashSet;
import java.util.Set;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves out of a bean's JSON the fields of the given types (beans that are sent on their own,
 * such as users, terminals or menu shifts) and the fields named with skipField.
 */
public class JsonBeanFieldExcluder implements ExclusionStrategy {
	private final Set<Class<?>> skippedClasses = new HashSet<>();
	private final Set<String> skippedFields = new HashSet<>();

	public JsonBeanFieldExcluder(Class<?>... skippedClasses) {
		if (skippedClasses != null) {
			for (Class<?> clazz : skippedClasses) {
				// Null entries are ignored.
				if (clazz != null) {
					this.skippedClasses.add(clazz);
				}
			}
		}
	}

	public void skipField(String fieldName) {
		skippedFields.add(fieldName);
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		// A name given to skipField drops that field on every class. A field is also dropped when
		// its declared type is one of the skipped classes.
		return skippedFields.contains(field.getName()) || skippedClasses.contains(field.getDeclaredClass());
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		// A skipped class is also dropped wherever Gson meets it, not only as a field type.
		return skippedClasses.contains(clazz);
	}
}
