/*
 * Serializable form model holding a metric name with month and year values, all as plain strings,
 * so Wicket can store it with the page; no parsing or checking happens here.
 */
package com.calvevo.webmill.ui.models;

import java.io.Serializable;

public class GoogleAnalyticsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String metric;
	private String monthValue;
	private String yearValue;

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	public String getMonthValue() {
		return monthValue;
	}

	public void setMonthValue(String monthValue) {
		this.monthValue = monthValue;
	}

	public String getYearValue() {
		return yearValue;
	}

	public void setYearValue(String yearValue) {
		this.yearValue = yearValue;
	}
}
