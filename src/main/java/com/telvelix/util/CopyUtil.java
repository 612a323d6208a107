package com.telvelix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies of model objects that share nothing with the original.
 */
public class CopyUtil {

	/**
	 * A copy of the object and of everything it refers to, made by serializing it.
	 */
	public static Object deepCopy(Serializable object) throws IOException, ClassNotFoundException {
		// Everything reachable from the object must be Serializable, or writeObject throws
		// NotSerializableException. Transient fields come back with their default values.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}
}
