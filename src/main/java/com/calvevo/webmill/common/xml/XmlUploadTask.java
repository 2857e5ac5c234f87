/*
 * Describes a task to upload as a JAXB XML root element, named xmlUploadTask by default, with null
 * properties left out of the XML. Project and region are plain strings here, whereas
 * Task.setProject and Task.setRegion take Project and Region entities, so building a Task from
 * this object needs those names resolved to entities first. Notes, importance, the probability
 * bounds and the example and catch trial flags match Task fields of the same name and type and can
 * be copied across directly.
 */
package com.calvevo.webmill.common.xml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class XmlUploadTask {

	private String project;
	private String region;
	private String notes;
	private Integer importance;
	private Float probabilityMin;
	private Float probabilityMax;
	private Boolean exampleTrial;
	private Boolean catchTrial;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Integer getImportance() {
		return importance;
	}

	public void setImportance(Integer importance) {
		this.importance = importance;
	}

	public Float getProbabilityMin() {
		return probabilityMin;
	}

	public void setProbabilityMin(Float probabilityMin) {
		this.probabilityMin = probabilityMin;
	}

	public Float getProbabilityMax() {
		return probabilityMax;
	}

	public void setProbabilityMax(Float probabilityMax) {
		this.probabilityMax = probabilityMax;
	}

	public Boolean getExampleTrial() {
		return exampleTrial;
	}

	public void setExampleTrial(Boolean exampleTrial) {
		this.exampleTrial = exampleTrial;
	}

	public Boolean getCatchTrial() {
		return catchTrial;
	}

	public void setCatchTrial(Boolean catchTrial) {
		this.catchTrial = catchTrial;
	}
}
