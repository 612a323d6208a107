package com.telvelix.model;

/**
 * How a card's data reaches the program: swiped (track data), typed in by hand, or read by an
 * external terminal.
 */
public enum CardReader {
	SWIPE, MANUAL, EXTERNAL_TERMINAL;
}
