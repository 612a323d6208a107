/*
 * Adds nothing to BaseDischargeRecordDAO; every behaviour comes from that superclass unchanged.
 */
package com.telvelix.model.dao;

public class DischargeRecordDAO extends BaseDischargeRecordDAO {
}
