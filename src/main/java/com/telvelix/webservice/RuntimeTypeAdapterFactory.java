/*
 * Lets Gson write and read objects declared as one base type while keeping their real class. Each
 * registered subclass gets a label: write puts that label in the type field ahead of the
 * subclass's own fields, and read removes it and hands the rest to that subclass's adapter.
 * Register every subtype before the factory reaches Gson, because create copies the registrations
 * at that moment.
 */
package com.telvelix.webservice;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Keeps the kind of an object declared as a base type (a ticket item, a transaction) in its
 * JSON: written objects carry their registered label in the type field, and read objects are
 * made as the class their label names.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
	private final Class<T> baseType;
	private final String typeFieldName;
	/**
	 * Kept in both directions, and registerSubtype keeps the two maps one-to-one.
	 */
	private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
	private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

	private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
		this.baseType = baseType;
		this.typeFieldName = typeFieldName;
	}

	public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
		return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
	}

	public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
		// A label or class that is already present is rejected, so each label reads back to
		// exactly one class.
		if (labelToSubtype.containsKey(label) || subtypeToLabel.containsKey(type)) {
			throw new IllegalArgumentException("label or class registered twice: " + label); //$NON-NLS-1$
		}
		labelToSubtype.put(label, type);
		subtypeToLabel.put(type, label);
		return this;
	}

	@Override
	public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
		// Only the exact base type is handled here; for any other type, a subclass included, it
		// returns null so that Gson picks another adapter.
		if (type.getRawType() != baseType) {
			return null;
		}
		Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
		Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
		for (Map.Entry<String, Class<? extends T>> entry : labelToSubtype.entrySet()) {
			// Gets the adapter Gson would use without this factory, so each subclass is written by
			// its own normal adapter instead of looping back here.
			TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
			labelToDelegate.put(entry.getKey(), delegate);
			subtypeToDelegate.put(entry.getValue(), delegate);
		}
		return new TypeAdapter<R>() {
			@Override
			public void write(JsonWriter out, R value) throws IOException {
				if (value == null) {
					out.nullValue();
					return;
				}
				// Looked up by exact class, so a subclass of a registered subclass has no delegate
				// and fails.
				Class<?> srcType = value.getClass();
				String label = subtypeToLabel.get(srcType);
				@SuppressWarnings("unchecked")
				TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
				if (delegate == null) {
					throw new JsonParseException(srcType.getName() + " is not a registered kind of " + baseType.getName()); //$NON-NLS-1$
				}
				// Rebuilt with the label first, and any field of the object with the same name is
				// dropped so the label wins.
				JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
				JsonObject clone = new JsonObject();
				clone.addProperty(typeFieldName, label);
				for (Map.Entry<String, JsonElement> e : jsonObject.entrySet()) {
					if (!typeFieldName.equals(e.getKey())) {
						clone.add(e.getKey(), e.getValue());
					}
				}
				gson.toJson(clone, out);
			}

			@Override
			public R read(JsonReader in) throws IOException {
				JsonElement jsonElement = JsonParser.parseReader(in);
				if (jsonElement.isJsonNull()) {
					return null;
				}
				// Removing the label leaves only the subclass's own fields for its adapter; an
				// element that is not an object throws here.
				JsonElement labelElement = jsonElement.getAsJsonObject().remove(typeFieldName);
				if (labelElement == null) {
					throw new JsonParseException("no " + typeFieldName + " field to tell the kind of " + baseType.getName()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				String label = labelElement.getAsString();
				@SuppressWarnings("unchecked")
				TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
				if (delegate == null) {
					throw new JsonParseException("unknown kind of " + baseType.getName() + ": " + label); //$NON-NLS-1$
				}
				return delegate.fromJsonTree(jsonElement);
			}
		}.nullSafe();
	}
}
