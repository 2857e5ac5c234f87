/*
 * JPA entity storing a username with a series and token pair, one row each, keyed by an id the
 * database assigns through its identity column. Because @Id sits on the getter, JPA uses property
 * access and reads and writes every column through the getters and setters, not the fields.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Cookie implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String username;
	private String series;
	private String token;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
