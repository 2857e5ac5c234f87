/*
 * JPA entity pairing an email address with an ip string, one row per instance, with a
 * database-generated identity id; as in the other entities, @Id on the getter makes JPA use
 * property access.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String email;
	private String ip;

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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
