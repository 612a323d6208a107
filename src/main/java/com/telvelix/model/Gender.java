package com.telvelix.model;

/**
 * A person's gender, stored by its name (Customer.gender).
 */
public enum Gender {
	/**
	 * Stored by name, so the constants' spelling and case are part of the stored data.
	 */
	Male, Female
}
