/*
 * Loads a User by id through UserManager on each attach, or supplies a new empty User when the id
 * is null.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.UserManager;

import org.apache.wicket.model.LoadableDetachableModel;

public class UserModel extends LoadableDetachableModel {

	private static final long serialVersionUID = 1L;

	private Long id;

	private final UserManager userManager;

	public UserModel(Long id, UserManager userManager) {
		super();
		this.userManager = userManager;
		this.id = id;
	}

	protected Object load() {
		if (id == null) {
			// A null id yields a fresh, unsaved User, so the same model can back both editing and
			// creating a user.
			return new User();
		}
		return userManager.getUser(id);
	}

	public User getUser() {
		// Casts the loaded object, which triggers load() when the model is detached.
		return (User) getObject();
	}

	public String toString() {
		// Calls getObject, so printing a detached model loads the user.
		return "UserModel[" + getObject() + "]";
	}
}
