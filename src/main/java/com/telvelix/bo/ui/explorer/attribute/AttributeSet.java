/*
 * Wraps a list of attributes as a value whose equality depends only on which attributes it holds,
 * not their order: the constructor sorts the list and folds it into a key string that equals and
 * hashCode both use.
 */
package com.telvelix.bo.ui.explorer.attribute;

import com.telvelix.model.Attribute;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttributeSet {
	List<Attribute> attributes;
	String key = "";

	public AttributeSet() {
	}

	public AttributeSet(List<Attribute> attributes) {
		this.attributes = attributes;
		// Sorts the caller's list in place by name, ignoring case, so the key does not depend on
		// input order; e.g. Red (id 7) then Blue (no id) becomes Blue, Red and the key "Blue7".
		Collections.sort(attributes, new Comparator<Attribute>() {

			@Override
			public int compare(Attribute a1, Attribute a2) {
				return a1.getName().compareToIgnoreCase(a2.getName());
			}
		});
		for (Attribute attribute : attributes) {
			if (StringUtils.isBlank(attribute.getId())) {
				key += attribute.getName();
			}
			else {
				key += attribute.getId();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeSet)) {
			return false;
		}

		AttributeSet attributeSet = (AttributeSet) obj;
		return this.key.equals(attributeSet.key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return key.hashCode();
	}

	public String toString() {
		return this.attributes.toString();
	}
}
