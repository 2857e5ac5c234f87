/*
 * Supplies a list of country names and a single country looked up by key.
 */
package com.calvevo.webmill.managers;

import java.util.List;

public interface CountryManager {
	public List<String> getCountryList();
	public String getCountry(String key);
}
