/*
 * Adds nothing to BaseGuestCheckPrintDAO; every behaviour comes from that superclass unchanged.
 */
package com.telvelix.model.dao;

public class GuestCheckPrintDAO extends BaseGuestCheckPrintDAO {
}
