/*
 * Wraps _RootDAO in Agent-typed calls and keeps one lazily created shared AgentDAO. The save
 * overloads return the key cast to String.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;

import com.telvelix.model.Agent;

/**
 * DAO of Agent: the generic calls of _RootDAO typed to Agent, with String keys.
 */
public abstract class BaseAgentDAO extends _RootDAO {

	public static AgentDAO instance;

	public static AgentDAO getInstance() {
		if (null == instance) {
			instance = new AgentDAO();
		}
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return Agent.class;
	}

	public Agent get(String key) throws HibernateException {
		return (Agent) get(getReferenceClass(), key);
	}

	public Agent get(String key, Session s) throws HibernateException {
		return (Agent) get(getReferenceClass(), key, s);
	}

	/**
	 * super.save reaches the _RootDAO method directly, so no cast is needed to avoid recursion.
	 */
	public String save(Agent agent) throws HibernateException {
		return (String) super.save(agent);
	}

	/**
	 * Casting to Object selects the _RootDAO save. Without it, the call would bind to this same
	 * overload and recurse.
	 */
	public String save(Agent agent, Session s) throws HibernateException {
		return (String) save((Object) agent, s);
	}

	public void update(Agent agent) throws HibernateException {
		update((Object) agent);
	}

	public void delete(Agent agent) throws HibernateException {
		delete((Object) agent);
	}
}
