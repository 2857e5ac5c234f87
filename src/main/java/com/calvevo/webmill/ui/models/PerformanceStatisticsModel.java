/*
 * Holds one region's rater agreement values, time spent, update time and an array of statistics.
 * Unlike GeneralStatisticsModel and ProjectStatisticsModel, its getters return exactly what was
 * set, including null.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.utils.PeriodFormat;

import java.io.Serializable;

public class PerformanceStatisticsModel implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String region;
	private Float intrarater;
	private Float interrater;
	private Long timespent;
	private String updatetime;
	/**
	 * The setter stores the array and the getter returns that same array, so changes made through
	 * either reference are seen by all holders.
	 */
	private float[] statistics;
	
	public PerformanceStatisticsModel() {}
	
	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public Float getIntrarater() {
		return intrarater;
	}

	public void setIntrarater(Float intrarater) {
		this.intrarater = intrarater;
	}
	public Float getInterrater() {
		return interrater;
	}

	public void setInterrater(Float interrater) {
		this.interrater = interrater;
	}

	public Long getTimespent() {
		return timespent;
	}

	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}

	public String  getTimeSpentString() {
		// Passes time spent as it is, null included, so the result for an unset value depends on
		// PeriodFormat.
		return PeriodFormat.format(getTimespent());		
	}
	
	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public float[] getStatistics() {
		return statistics;
	}

	public void setStatistics(float[] statistics) {
		this.statistics = statistics;
	}
}
