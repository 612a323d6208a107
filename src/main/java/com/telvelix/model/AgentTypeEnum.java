package com.telvelix.model;

/**
 * The kind of a referring agent; stored by name in the agent's type.
 */
public enum AgentTypeEnum {
	B2B, INDOOR_AGENT, INDOOR_DOCTOR, OUTDOOR_DOCTOR;

	/**
	 * The type of the stored name, or null when none or unknown.
	 */
	public static AgentTypeEnum fromString(String name) {
		for (AgentTypeEnum type : values()) {
			// The match is exact and case-sensitive, so lowercase or null names give null.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
