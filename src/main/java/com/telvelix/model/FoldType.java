package com.telvelix.model;

/**
 * How many folds a printed report takes; stored by name in the item's property "fold.type".
 */
public enum FoldType {
	ONE_FOLD, TWO_FOLD, THREE_FOLD;

	/**
	 * The type of the stored name, one fold when none or unknown.
	 */
	public static FoldType fromString(String name) {
		for (FoldType type : values()) {
			// Unlike DurationType, this match is case-sensitive, so "two_fold" falls back to
			// ONE_FOLD.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return ONE_FOLD;
	}
}
