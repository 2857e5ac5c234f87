package com.calvevo.webmill.dao;

import com.calvevo.webmill.domain.Region;

import java.util.List;

public interface RegionDao extends GeneralDao {
	long count(Long sliceId);

	List<Region> findAll(Long sliceId, String orderBy, Boolean orderAsc, int... optional);

}
