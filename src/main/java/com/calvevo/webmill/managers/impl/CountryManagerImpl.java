package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.managers.CountryManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Delegates country lookups to the application object, which holds both the country list and the
 * key-based table.
 */
public class CountryManagerImpl implements CountryManager {
	private static final Logger log = Logger.getLogger(CountryManagerImpl.class);

	/**
	 * Filled by Wicket's SpringBean injection or through the setter; both lookups depend on it.
	 */
	@SpringBean
	private WebMillApplication webMillApplication;

	@Override
	public List<String> getCountryList() {
		return webMillApplication.getCountryList();
	}

	@Override
	public String getCountry(String key) {
		log.debug(key);
		// The key is logged at debug level before being resolved through getCountries().
		return webMillApplication.getCountries().get(key);
	}

	public void setWebMillApplication(WebMillApplication webMillApplication) {
		this.webMillApplication = webMillApplication;
	}	
}
