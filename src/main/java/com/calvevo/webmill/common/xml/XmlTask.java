/*
 * Holds one task as a JAXB XML root element, named xmlTask by default, so it can be marshalled to
 * or read from XML. JAXB binds each public getter and setter pair as a child element, and any
 * property still null is left out of the output. Unlike the domain Task, the slice fields here are
 * plain strings, the mask is a Boolean and the user is a bare Long id, so filling this object
 * means reducing those richer values to simple types first.
 */
package com.calvevo.webmill.common.xml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class XmlTask {

	private String regionName;
	private String taskId;
	private String taskDescription;
	private String slice;
	private String previousSlice;
	private String nextSlice;
	private Boolean initialMask;
	private Long userId;

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	public String getSlice() {
		return slice;
	}

	public void setSlice(String slice) {
		this.slice = slice;
	}

	public String getPreviousSlice() {
		return previousSlice;
	}

	public void setPreviousSlice(String previousSlice) {
		this.previousSlice = previousSlice;
	}

	public String getNextSlice() {
		return nextSlice;
	}

	public void setNextSlice(String nextSlice) {
		this.nextSlice = nextSlice;
	}

	public Boolean getInitialMask() {
		return initialMask;
	}

	public void setInitialMask(Boolean initialMask) {
		this.initialMask = initialMask;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
