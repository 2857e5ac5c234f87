/*
 * Carries a task's time spent and its metrics as a JAXB XML root element; both properties bind
 * through their getter and setter pairs and are left out of the XML while null.
 */
package com.calvevo.webmill.common.xml;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class XmlTaskResult {

	private Long timespent;
	private float[] metrics;

	public Long getTimespent() {
		return timespent;
	}

	public void setTimespent(Long timespent) {
		this.timespent = timespent;
	}

	public float[] getMetrics() {
		return metrics;
	}

	public void setMetrics(float[] metrics) {
		this.metrics = metrics;
	}
}
