/*
 * Subclass of User for JSON: "PIN" carries the plain-text short password and "password" carries
 * the plain-text long password, both taken from the parent.
 */
package com.pelbeno.oropos.rest.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telvelix.model.User;

public class UserV2 extends User {

	@Override
	@JsonProperty(value = "PIN")
	public String getPassword() {
		return super.getPasswordAsPlainText();
	}

	@Override
	@JsonProperty(value = "password")
	public String getLongPassword() {
		return super.getLongPasswordAsPlainText();
	}
}
