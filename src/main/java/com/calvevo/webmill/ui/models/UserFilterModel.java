/*
 * Serializable holder of one email string, read and written through its getter and setter.
 */
package com.calvevo.webmill.ui.models;

import java.io.Serializable;

public class UserFilterModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
