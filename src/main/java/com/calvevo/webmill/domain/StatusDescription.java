/*
 * JPA entity that gives a name to an integer index, one row per pair, with a database-generated
 * identity id.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class StatusDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Integer index;
	private String name;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The backticks make the provider quote the column, because index is an SQL keyword and
	 * unquoted it would break the generated schema and queries.
	 */
	@Column(name = "`index`")
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
