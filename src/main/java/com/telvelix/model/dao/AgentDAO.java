/*
 * An empty subclass of BaseAgentDAO; everything is inherited from it.
 */
package com.telvelix.model.dao;

public class AgentDAO extends BaseAgentDAO {
}
