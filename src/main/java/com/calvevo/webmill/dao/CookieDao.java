/*
 * Adds lookup of a Cookie by username and series to the generic operations.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Cookie;

public interface CookieDao extends GeneralDao {

	Cookie find(String username, String series);

}
