/*
 * JPA entity for one image slice: a guid, subject and volume identifiers, a slice number, an
 * orientation, and two images stored as bytes, the image data and a localizer image. Tasks refer
 * to a slice through a many-to-one link. A Task can also carry a previous and a next slice, but
 * those links are transient and are not saved with the task.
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
public class Slice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String guid;
	private String subjectId;
	private String volumeId;
	/**
	 * An Integer slice number, not the Slice entity itself; Task.getSlice returns the entity, and
	 * this value is read from it.
	 */
	private Integer slice;
	private String orientation;
	private byte[] imageData;
	private byte[] localizerImage;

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

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public Integer getSlice() {
		return slice;
	}

	public void setSlice(Integer slice) {
		this.slice = slice;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * Both image columns are large objects capped at ImageConst.MAX_SIZE; the entity stores the
	 * bytes as given and neither checks nor decodes them.
	 */
	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	@Lob
	@Column(length = ImageConst.MAX_SIZE)
	public byte[] getLocalizerImage() {
		return localizerImage;
	}

	public void setLocalizerImage(byte[] localizerImage) {
		this.localizerImage = localizerImage;
	}
}
