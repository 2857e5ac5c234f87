/*
 * JPA entity holding counters for one user, project and region: tutorial tasks completed, tasks
 * completed and time spent, with each of the three links many-to-one. The mapping declares no
 * uniqueness on that triple, so several rows for the same user, project and region can exist.
 */
package com.calvevo.webmill.domain;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class UserQualification implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private User user;
	private Project project;
	private Region region;
	/**
	 * The counters are Long wrappers, so a new row holds null rather than zero until they are set,
	 * and unboxing one for arithmetic before that throws a NullPointerException.
	 */
	private Long tutorialTasksCompleted;
	private Long numberOfTasksCompleted;
	private Long timeSpent;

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

	public Long getTutorialTasksCompleted() {
		return tutorialTasksCompleted;
	}

	public void setTutorialTasksCompleted(Long tutorialTasksCompleted) {
		this.tutorialTasksCompleted = tutorialTasksCompleted;
	}

	public Long getNumberOfTasksCompleted() {
		return numberOfTasksCompleted;
	}

	public void setNumberOfTasksCompleted(Long numberOfTasksCompleted) {
		this.numberOfTasksCompleted = numberOfTasksCompleted;
	}

	public Long getTimeSpent() {
		return timeSpent;
	}

	public void setTimeSpent(Long timeSpent) {
		this.timeSpent = timeSpent;
	}
}
