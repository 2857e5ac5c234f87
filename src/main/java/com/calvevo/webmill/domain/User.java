/*
 * JPA entity for an account: email, password bytes, verified, disabled and admin flags, last
 * login, a verification code and profile fields. Verified and disabled start false on every new
 * instance, while admin stays null until it is set. Tasks completed and time spent are transient,
 * so values set on them live only on the object and are never stored.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String email;
	private byte[] password;
	/**
	 * These initializers run for both constructors, so a copied user also starts unverified
	 * whatever the parent's state; the copy constructor then overwrites disabled.
	 */
	private Boolean verified = false;
	private Boolean disabled = false;
	private Boolean admin;
	private Date lastLogin;
	private String verificationCode;
	private String nickname;
	private String firstname;
	private String lastname;
	private Date dateOfBirth;
	private String country;
	private Long tasksCompleted;
	private String timespent;

	public User() {
	}

	/**
	 * A copy of the parent's profile, waiting for its own verification.
	 */
	public User(User parent) {
		// Copies the login and profile fields but not id, verified, verificationCode or the
		// transient counters, so the copy becomes a new row once saved and keeps verified false
		// from the field default. The password array is shared with the parent, because
		// getPassword returns the field itself, so changing its contents affects both objects. A
		// null disabled on the parent also makes the copy's disabled null.
		email = parent.getEmail();
		password = parent.getPassword();
		disabled = parent.getDisabled();
		admin = parent.getAdmin();
		lastLogin = parent.getLastLogin();
		nickname = parent.getNickname();
		firstname = parent.getFirstname();
		lastname = parent.getLastname();
		dateOfBirth = parent.getDateOfBirth();
		country = parent.getCountry();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public Boolean getVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Date lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * Stored as a date only, so any time of day in the value is dropped when it is saved.
	 */
	@Temporal(TemporalType.DATE)
	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Transient
	public Long getTasksCompleted() {
		return tasksCompleted;
	}

	public void setTasksCompleted(Long tasksCompleted) {
		this.tasksCompleted = tasksCompleted;
	}

	@Transient
	public String getTimespent() {
		return timespent;
	}

	public void setTimespent(String timespent) {
		this.timespent = timespent;
	}

	/**
	 * Prints only id and email, so the password and personal fields stay out of any log line built
	 * from this string.
	 */
	public String toString() {
		return "User[" + id + ", " + email + "]";
	}
}
