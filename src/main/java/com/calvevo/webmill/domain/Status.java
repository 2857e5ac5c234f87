/*
 * JPA entity holding one user's figures for one region: interrater and intrarater values, time
 * spent, the time of the last update and a statistics blob. The statistics are stored as bytes and
 * read back as floats through getStatisticsAsArray, which decodes them with
 * FloatArray.asFloatArray.
 */
package com.calvevo.webmill.domain;

import com.calvevo.webmill.utils.FloatArray;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
public class Status implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private User user;
	private Region region;
	private Float interrater;
	private Float intrarater;
	private Long timespent;
	private Date updatetime;
	private byte[] statistics;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@ManyToOne
	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public Float getInterrater() {
		return interrater;
	}

	public void setInterrater(Float interrater) {
		this.interrater = interrater;
	}

	public Float getIntrarater() {
		return intrarater;
	}

	public void setIntrarater(Float intrarater) {
		this.intrarater = intrarater;
	}

	public Long getTimespent() {
		return timespent;
	}

	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}

	/**
	 * Stored with both date and time, so the moment of the last update is kept to the time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	@Lob
	public byte[] getStatistics() {
		return statistics;
	}

	public void setStatistics(byte[] statistics) {
		this.statistics = statistics;
	}

	@Transient
	public float[] getStatisticsAsArray() {
		try {
			return FloatArray.asFloatArray(statistics);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
