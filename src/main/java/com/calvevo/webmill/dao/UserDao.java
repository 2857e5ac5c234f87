/*
 * Adds counting and ordered listing of User records that match a UserFilterModel, plus a full
 * listing that can include disabled users.
 */
package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.ui.models.UserFilterModel;

import java.util.List;

public interface UserDao extends GeneralDao {
	
	long count(UserFilterModel filter);
	
	List<User> filter(UserFilterModel filter, String orderBy, Boolean orderAsc, int... optional);

	List<User> findAll(Boolean includeDisabled);
}
