/*
 * Offers a single call that returns the list of Status entities.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.domain.Status;

import java.util.List;

public interface StatusManager {
	public List<Status> findAll();	
}
