/*
 * JPA entity for a region: a title, an order value, reqNum, a tutorial URL and an optional logo,
 * keyed by a database-generated id. Task, Status and UserQualification each point to a region
 * through a many-to-one link.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private Integer order;
	private Integer reqNum;
	private String tutorialURL;
	private byte[] logo;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The backticks ask the persistence provider to quote this column name, because order is an
	 * SQL keyword and unquoted it would break the generated schema and queries.
	 */
	@Column(name = "`order`")
	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getReqNum() {
		return reqNum;
	}

	public void setReqNum(Integer reqNum) {
		this.reqNum = reqNum;
	}

	public String getTutorialURL() {
		return tutorialURL;
	}

	public void setTutorialURL(String tutorialURL) {
		this.tutorialURL = tutorialURL;
	}

	/**
	 * Stored as a large object capped at ImageConst.MAX_SIZE, the same bound the image columns of
	 * Slice, Task and Result use.
	 */
	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}
}
