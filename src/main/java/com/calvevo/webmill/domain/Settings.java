/*
 * JPA entity holding one named string value per row, with a database-generated identity id. No
 * unique constraint is declared on name, so code that looks a setting up by name has to allow for
 * several rows sharing one name.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class Settings implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String value;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
