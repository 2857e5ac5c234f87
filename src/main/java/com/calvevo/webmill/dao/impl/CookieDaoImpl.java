/*
 * Looks up one Cookie by username and series through the inherited named-parameter query helper,
 * returning the first match or null when nothing matches.
 */
package com.calvevo.webmill.dao.impl;

import com.calvevo.webmill.dao.CookieDao;
import com.calvevo.webmill.domain.Cookie;

import java.util.HashMap;
import java.util.List;

public class CookieDaoImpl extends GeneralDaoImpl implements CookieDao {

	public Cookie find(String username, String series) {
		HashMap<String, Object> params = new HashMap<String, Object>(2);
		params.put("series", series);
		params.put("username", username);

		List<Cookie> cookies = findByNamedParams(Cookie.class, "select model from Cookie model " +
				"where model.series=:series and model.username=:username", params);

		// The query has no ordering, so if several rows match, the database decides which one
		// comes first.
		return (cookies != null && cookies.size() != 0) ? cookies.get(0) : null;
	}
}
