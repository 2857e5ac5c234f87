/*
 * Holds totals for users, projects and time spent. Each getter returns 0 instead of null, so a
 * value that was never set still displays and formats.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.utils.PeriodFormat;

import java.io.Serializable;

public class GeneralStatisticsModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Long users;
	private Long projects;
	private Long timespent;
	
	public GeneralStatisticsModel() {}

	public Long getUsers() {
		// This null-to-zero rule means getTimeSpentString always passes a non-null value to
		// PeriodFormat.
		return users != null ? users : 0l;
	}

	public void setUsers(Long users) {
		this.users = users;
	}

	public Long getProjects() {
		return projects != null ? projects :0l;
	}

	public void setProjects(Long projects) {
		this.projects = projects;
	}

	public Long getTimespent() {
		return timespent != null ? timespent :0l;
	}

	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}
	
	/**
	 * Formats the time spent, which is 0 when it was never set.
	 */
	public String  getTimeSpentString() {
		return PeriodFormat.format(getTimespent());		
	}

}
