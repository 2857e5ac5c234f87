/*
 * Implements remember-me login with three cookies (user, series, token), mirrored by a database
 * row keyed on username and series. addRememberMeCookies writes the cookies and upserts that row.
 * getRememberMeCookies compares the browser's token with the row; on a match it calls
 * addRememberMeCookies with the same series and a null token, so the token changes on each use,
 * and on a mismatch it deletes the row. removeRememberMeCookies deletes the row and clears
 * whichever cookies arrived. cookieDao must be set before any call.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.CookieDao;
import com.calvevo.webmill.managers.CookieManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.Cookie;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.wicket.Request;
import org.apache.wicket.Response;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebResponse;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persistent login cookies built from a user, a series and a token.
 */
public class CookieManagerImpl implements CookieManager {
	private static final Logger log = Logger.getLogger(CookieManagerImpl.class);

	// two weeks
	public final static int TWO_WEEKS_IN_SECONDS = 60 * 60 * 24 * 14;

	/**
	 * Cookie names shared by all three methods; reads and writes depend on the same names.
	 */
	public final static String USER_COOKIE = "user";
	public final static String SERIES_COOKIE = "series";
	public final static String TOKEN_COOKIE = "token";

	/**
	 * Set through setCookieDao; every public method uses it, so it must be injected first.
	 */
	private CookieDao cookieDao;

	@Transactional
	@Override
	public void removeRememberMeCookies(Request request, Response response) {
		// The casts require Wicket's HTTP request and response types; any other implementation
		// fails with ClassCastException.
		WebRequest webRequest = (WebRequest) request;
		WebResponse webResponse = (WebResponse) response;
		Cookie loginCookie = webRequest.getCookie(USER_COOKIE);
		Cookie seriesCookie = webRequest.getCookie(SERIES_COOKIE);
		Cookie tokenCookie = webRequest.getCookie(TOKEN_COOKIE);

		// The row is removed only when both the user and series values are present; the token is
		// not needed to find it.
		if (loginCookie != null && seriesCookie != null && loginCookie.getValue() != null && seriesCookie.getValue() != null) {
			String username = loginCookie.getValue();
			// if cookie info found in db, remove it

			if (!StringUtils.isEmpty(username)) {
				try {
					// Reverses the URL encoding applied when the cookie was written, so the lookup
					// uses the raw name stored in the row.
					username = URLDecoder.decode(username, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// reached in practice.
					log.error("Error", e);
				}
				com.calvevo.webmill.domain.Cookie cookie = cookieDao.find(username, seriesCookie.getValue());
				if (cookie != null) {
					log.debug("Cookie found in db");
					cookieDao.remove(cookie);
					log.debug("Cookie removed from db");
				}
			}
		}
		// wipe out cookies in the response sent to the user's browser
		if (loginCookie != null) {
			// Clearing runs for each cookie the browser sent, even when no row was found.
			webResponse.clearCookie(loginCookie);
		}
		if (seriesCookie != null) {
			webResponse.clearCookie(seriesCookie);
		}
		if (tokenCookie != null) {
			webResponse.clearCookie(tokenCookie);
		}
	}

	// true if the series is already in use
	@Transactional(readOnly = true)
	private boolean checkUniqueSeries(String series) {
		List<com.calvevo.webmill.domain.Cookie> cookies = cookieDao.findByProperty(com.calvevo.webmill.domain.Cookie.class, "series", series);
		return cookies != null && cookies.size() != 0;
	}

	@Transactional
	@Override
	public void addRememberMeCookies(Request request, Response response, String username, String series, String token) {
		WebRequest webRequest = (WebRequest) request;
		WebResponse webResponse = (WebResponse) response;
		// A null series means a fresh login: random UUIDs are drawn until one is not already
		// stored as a series. A series that is passed in is kept, which is how token rotation
		// reuses it.
		if (series == null) {
			do {
				series = random();
			} while (checkUniqueSeries(series));
		}
		if (token == null)
			token = random();
		// An application deployed at the root has an empty context path, so the cookies fall back
		// to path "/"; under "/app" they are scoped to "/app".
		String contextPath = StringUtils.defaultIfEmpty(webRequest.getHttpServletRequest().getContextPath(), "/");
		try {
			Cookie loginCookie = new Cookie(USER_COOKIE, URLEncoder.encode(username, "UTF-8"));
			// Max age is 1,209,600 seconds (60*60*24*14), and the cookie is marked secure so
			// browsers send it only over HTTPS.
			loginCookie.setMaxAge(TWO_WEEKS_IN_SECONDS);
			loginCookie.setPath(contextPath);
			loginCookie.setSecure(true);
			webResponse.addCookie(loginCookie);

			Cookie seriesCookie = new Cookie(SERIES_COOKIE, series);
			seriesCookie.setMaxAge(TWO_WEEKS_IN_SECONDS);
			seriesCookie.setPath(contextPath);
			seriesCookie.setSecure(true);
			webResponse.addCookie(seriesCookie);

			Cookie tokenCookie = new Cookie(TOKEN_COOKIE, token);
			tokenCookie.setMaxAge(TWO_WEEKS_IN_SECONDS);
			tokenCookie.setPath(contextPath);
			tokenCookie.setSecure(true); // can be sent only over https
			webResponse.addCookie(tokenCookie);

			// Upsert: the row for this username and series is reused if found, otherwise a new one
			// is created, and merge then stores the current token.
			com.calvevo.webmill.domain.Cookie cookie = cookieDao.find(username, series);
			if (cookie == null)
				cookie = new com.calvevo.webmill.domain.Cookie();
			cookie.setUsername(username);
			cookie.setSeries(series);
			cookie.setToken(token);
			cookieDao.merge(cookie);
			log.debug("Cookie added - username[" + loginCookie.getValue() + "] " + "series[" + seriesCookie.getValue() + "] "
					+ "path[" + contextPath + "]");
		} catch (UnsupportedEncodingException e) {
			log.error("Error", e);
		}
	}

	@Transactional
	@Override
	public String getRememberMeCookies(Request request, Response response) {
		WebRequest webRequest = (WebRequest) request;
		log.debug("Getting cookies");
		Cookie loginCookie = webRequest.getCookie(USER_COOKIE);
		Cookie seriesCookie = webRequest.getCookie(SERIES_COOKIE);
		Cookie tokenCookie = webRequest.getCookie(TOKEN_COOKIE);
		// All three cookies are required; if any is missing, null is returned and nothing is
		// changed.
		if (loginCookie != null && seriesCookie != null && tokenCookie != null) {

			log.debug("Cookie retrieved - username[" + loginCookie.getValue() + "] " + "series[" + seriesCookie.getValue() + "] ");

			String username = loginCookie.getValue();
			if (!StringUtils.isEmpty(username)) {
				try {
					username = URLDecoder.decode(username, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					log.error("Error", e);
				}

				// The row is looked up by the decoded name and the series; when none is found the
				// login is ignored.
				com.calvevo.webmill.domain.Cookie cookie = cookieDao.find(username, seriesCookie.getValue());

				if (cookie == null) {
					log.debug("Ignored (not found in db)");
					return null;
				}

				// is this the token we're looking for?
				if (cookie.getToken().equals(tokenCookie.getValue())) {

					// Looks good, regenerate a new token for this series
					// and send new remember me cookies.
					addRememberMeCookies(request, response, username, cookie.getSeries(), null);

				} else { // no, someone manipulated the cookie! Remove it.
					log.warn("Bad cookie found[" + username + "], removed");
					// Deleting the row ends the whole series, so any other copy of these cookies
					// also stops working.
					cookieDao.remove(cookie);
					return null;
				}
			}

			// The decoded name is returned; on a match the response already carries the rotated
			// cookies.
			return username;
		} else {
			// there is no cookie
			log.debug("No cookies");
			return null;
		}
	}

	private String random() {
		// A random UUID string serves as both the series and the token value.
		return UUID.randomUUID().toString();
	}

	/**
	 * @param cookieDao
	 *            the cookieDao to set
	 */
	public void setCookieDao(CookieDao cookieDao) {
		this.cookieDao = cookieDao;
	}
}
