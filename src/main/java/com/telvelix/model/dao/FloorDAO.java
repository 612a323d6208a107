/*
 * Adds nothing to BaseFloorDAO; every behaviour comes from that superclass unchanged.
 */
package com.telvelix.model.dao;

public class FloorDAO extends BaseFloorDAO {
}
