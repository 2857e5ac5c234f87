/*
 * Holds one region's completed and associated task counts and its time spent. The getters return
 * null for unset values, with no zero default.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.utils.PeriodFormat;

import java.io.Serializable;

public class RegionStatisticsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String region;
	private Long tasksCompleted;
	private Long tasksAssociated;
	private Long timeSpent;
	
	public RegionStatisticsModel() {}
	
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Long getTasksCompleted() {
		return tasksCompleted;
	}

	public void setTasksCompleted(Long tasksCompleted) {
		this.tasksCompleted = tasksCompleted;
	}

	public Long getTasksAssociated() {
		return tasksAssociated;
	}

	public void setTasksAssociated(Long tasksAssociated) {
		this.tasksAssociated = tasksAssociated;
	}

	public Long getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(Long timeSpent) {
		this.timeSpent = timeSpent;
	}
	
	/**
	 * Formats time spent as it is stored; when it was never set, PeriodFormat receives null.
	 */
	public String  getTimeSpentString() {
		return PeriodFormat.format(getTimeSpent());		
	}
	
	
}
