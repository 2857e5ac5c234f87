/*
 * JPA entity recording one user's outcome on one task: whether it was a tutorial run, when it
 * happened, the time spent, a metrics blob and a result blob. Metrics are held as raw bytes;
 * setMetricsAsArray fills them from a float array by converting through FloatArray.asByteArray.
 */
package com.calvevo.webmill.domain;

import com.calvevo.webmill.utils.FloatArray;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Task task;
	private User user;
	private Boolean tutorial;
	private Date timestamp;
	private Long timespent;
	private byte[] metrics;
	private byte[] result;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@ManyToOne
	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	@ManyToOne
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Boolean getTutorial() {
		return tutorial;
	}

	public void setTutorial(Boolean tutorial) {
		this.tutorial = tutorial;
	}

	/**
	 * Stored with both date and time, unlike User's date of birth, which keeps the date only.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Long getTimespent() {
		return timespent;
	}

	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}

	@Lob
	public byte[] getMetrics() {
		return metrics;
	}

	public void setMetrics(byte[] metrics) {
		this.metrics = metrics;
	}

	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getResult() {
		return result;
	}

	public void setResult(byte[] result) {
		this.result = result;
	}

	/**
	 * The checked IOException is rethrown unchecked as a RuntimeException, so a failed conversion
	 * aborts the caller. Because the assignment happens only after asByteArray returns, a failure
	 * leaves the earlier metrics bytes in place.
	 */
	public void setMetricsAsArray(float[] metrics) {
		try {
			this.metrics = FloatArray.asByteArray(metrics);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
