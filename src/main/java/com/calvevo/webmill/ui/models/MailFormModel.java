/*
 * Serializable holder for the fields of a mail form: recipient, cc, from, subject, body and mime
 * type. ReportAProblemPage takes it from a MailFormPanel and presets the recipient, subject and cc
 * before the form is shown.
 */
package com.calvevo.webmill.ui.models;

import java.io.Serializable;

public class MailFormModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String cc;
	private String from;
	private String subject;
	private String body;
	private String mime;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	/**
	 * Leaves out the body, so logging the model does not write the message text.
	 */
	public String toString() {
		return "MailFormModel[email=" + email + ", cc=" + cc + ", from=" + from + ", subject=" + subject + ", mime=" + mime + "]";
	}
}
