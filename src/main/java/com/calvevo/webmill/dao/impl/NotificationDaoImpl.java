/*
 * Finds the Notification stored for an email and IP pair through the inherited named-parameter
 * helper, giving the first match or null when the query returns nothing.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.NotificationDao;
import com.calvevo.webmill.domain.Notification;

import java.util.HashMap;
import java.util.List;

public class NotificationDaoImpl extends GeneralDaoImpl implements NotificationDao {

	public Notification find(String email, String ip) {
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("email", email);
		params.put("ip", ip);
		
		List<Notification> notifications = findByNamedParams(Notification.class, "select model from Notification model " +
				"where model.email=:email and model.ip=:ip", params);
		
		// With no order by clause, the row picked among duplicates is whichever the database
		// returns first.
		return (notifications != null && notifications.size() != 0) ? notifications.get(0) : null;
	}
}
