/*
 * Manages user accounts on top of table-style paging. It covers authentication to an id and that
 * user's roles, and registration and updates that can reject a duplicated email. It also handles
 * verification by code, changes of password and email, disabling, admin role changes, and
 * verification or new-password mails.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.exceptions.DuplicatedEmailException;
import com.calvevo.webmill.managers.exceptions.IncorrectPasswordException;
import com.calvevo.webmill.managers.exceptions.UserAlreadyVerifiedException;
import com.calvevo.webmill.managers.exceptions.UserNotExistException;

import java.util.List;

import javax.mail.MessagingException;

import org.apache.wicket.authorization.strategies.role.Roles;

public interface UserManager extends TableManager<User> {

	/**
	 * Yields a Long user id rather than a User; getRoles and getUser(Long) take that id.
	 */
	public Long authenticate(String email, String password);

	public Roles getRoles(Long id);

	public User getUser(String username);

	public User getUser(Long userId);

	public User registerUser(User user) throws DuplicatedEmailException, MessagingException;

	public User updateUser(User user) throws DuplicatedEmailException;

	public void remove(User user);

	public User verifyUser(String verificationCode) throws UserAlreadyVerifiedException;

	/**
	 * The two-code variant declares UserNotExistException instead of UserAlreadyVerifiedException.
	 */
	User verifyUser(String verificationCode, String parentVerificationCode) throws UserNotExistException;

	public void changePassword(Long userId, String oldPassword, String newPassword) throws IncorrectPasswordException;

	public void changeEmail(Long userId, String newEmail) throws DuplicatedEmailException, MessagingException;

	public void setDisabled(Long userId);

	public List<User> findAll(Boolean includeDisabled);

	public void sendVerificationEmail(User user) throws MessagingException;

	void sendNewPassword(String email) throws UserNotExistException, MessagingException;

	void updateAdminRole(Long userId, Boolean makeAdmin);
}
