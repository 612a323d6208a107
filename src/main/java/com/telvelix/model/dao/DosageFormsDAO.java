/*
 * Adds nothing to BaseDosageFormsDAO; every behaviour comes from that superclass unchanged.
 */
package com.telvelix.model.dao;

public class DosageFormsDAO extends BaseDosageFormsDAO {
}
