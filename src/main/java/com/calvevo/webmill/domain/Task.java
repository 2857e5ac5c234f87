/*
 * JPA entity for one unit of work. It links a Slice, a Project and a Region through many-to-one
 * relations and adds notes, importance, a probability range, example and catch trial flags, an
 * initial mask and a truth result. Result rows point back to a task. The previous and next slices
 * are transient: JPA never saves or restores them, so they are null on every freshly loaded task
 * until code sets them.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String guid;
	private Slice slice;
	private Project project;
	private Region region;
	private String notes;
	private Integer importance;
	private Float probabilityMin;
	private Float probabilityMax;
	private Boolean exampleTrial;
	private Boolean catchTrial;
	private byte[] initialMask;
	private byte[] truthResult;
	private Slice previousSlice;
	private Slice nextSlice;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	@ManyToOne
	public Slice getSlice() {
		return slice;
	}

	public void setSlice(Slice slice) {
		this.slice = slice;
	}

	@ManyToOne
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	@ManyToOne
	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	/**
	 * Declared with length 4000, so the generated schema sizes the notes column to 4000
	 * characters; longer notes do not fit the column.
	 */
	@Column(length = 4000)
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

	/**
	 * The initial mask and the truth result are large objects capped at ImageConst.MAX_SIZE, the
	 * same bound used for the slice images.
	 */
	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getInitialMask() {
		return initialMask;
	}

	public void setInitialMask(byte[] initialMask) {
		this.initialMask = initialMask;
	}

	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getTruthResult() {
		return truthResult;
	}

	public void setTruthResult(byte[] truthResult) {
		this.truthResult = truthResult;
	}

	/**
	 * Transient, like nextSlice, so JPA maps neither of them; setting either one changes nothing
	 * in the database.
	 */
	@Transient
	public Slice getPreviousSlice() {
		return previousSlice;
	}

	public void setPreviousSlice(Slice previousSlice) {
		this.previousSlice = previousSlice;
	}

	@Transient
	public Slice getNextSlice() {
		return nextSlice;
	}

	public void setNextSlice(Slice nextSlice) {
		this.nextSlice = nextSlice;
	}
}
