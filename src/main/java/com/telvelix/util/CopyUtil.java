package com.telvelix.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/**
 * Copies of objects.
 */
public class CopyUtil {

	/**
	 * A copy of the object and all it holds, by serialization (transient fields are not copied).
	 */
	public static Object deepCopy(Serializable object) {
		return SerializationUtils.clone(object);
	}
}
