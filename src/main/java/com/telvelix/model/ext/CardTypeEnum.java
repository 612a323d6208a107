package com.telvelix.model.ext;

/**
 * The card brands the reports name; any other brand counts as "others".
 */
public enum CardTypeEnum {
	/**
	 * Declaration order fixes ordinal() and values(); inserting a constant shifts both.
	 */
	VISA, MASTER_CARD, AMERICAN_EXPRESS, DISCOVER
}
