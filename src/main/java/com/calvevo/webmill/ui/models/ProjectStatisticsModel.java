/*
 * Holds one project's counts of datasets, regions and tasks, with its time spent. Each numeric
 * getter returns 0 for an unset value, while the project name may be null.
 */
package com.calvevo.webmill.ui.models;

import com.calvevo.webmill.utils.PeriodFormat;

import java.io.Serializable;

public class ProjectStatisticsModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String project;
	private Long datasets;
	private Long regions;
	private Long tasks;
	private Long timespent;
	
	public ProjectStatisticsModel() {}
	
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	/**
	 * Null becomes 0, so a project with nothing recorded shows zero counts.
	 */
	public Long getDatasets() { 
		return datasets != null ? datasets : 0l;
	}
	public void setDatasets(Long datasets) {
		this.datasets = datasets;
	}
	public Long getRegions() {
		return regions != null ? regions: 0l;
	}
	public void setRegions(Long regions) {
		this.regions = regions;
	}
	public Long getTasks() {
		return tasks != null ? tasks: 0l;
	}
	public void setTasks(Long tasks) {
		this.tasks = tasks;
	}
	/**
	 * Never null, so getTimeSpentString always formats a number, with 0 for an unset value.
	 */
	public Long getTimespent() {
		return timespent != null ? timespent:0l;
	}
	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}
	
	public String  getTimeSpentString() {
		return PeriodFormat.format(getTimespent());		
	}
}
