/*
 * Adds lookup of a Notification by email and IP address to the generic operations.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Notification;

public interface NotificationDao extends GeneralDao {

	Notification find(String email, String ip);

}
